package meeting.confcloud.cn.bizaudiosdk;

/**
 * Told when the meeting is running and when it has finished.
 */
public interface BizMeetingFinishedListener {
    /**
     * No arguments: listeners learn only that the state was reached.
     */
    void inMeetingStatus();

    void onMeetingFinished();
}
