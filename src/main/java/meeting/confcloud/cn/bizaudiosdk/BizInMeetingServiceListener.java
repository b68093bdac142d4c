package meeting.confcloud.cn.bizaudiosdk;

/**
 * Told when a participant joins or leaves the meeting.
 */
public interface BizInMeetingServiceListener {
    /**
     * Each call carries the id of the participant who joined or left.
     */
    void getMeetingUserJoin(long userId);

    void getMeetingUserLeave(long userId);
}
