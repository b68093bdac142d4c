package meeting.confcloud.cn.bizaudiosdk;

/**
 * State of the audio service shared across the process.
 */
public class BizVideoService {
    /** Whether the last authentication succeeded. */
    public static boolean isAutoSuccessed = false;
}
