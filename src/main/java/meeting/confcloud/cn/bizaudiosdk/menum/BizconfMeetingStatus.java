package meeting.confcloud.cn.bizaudiosdk.menum;

import us.zoom.sdk.MeetingStatus;

/**
 * The meeting status as the audio service reports it, one for each SDK status.
 */
public enum BizconfMeetingStatus {
    MEETING_STATUS_IDLE,
    MEETING_STATUS_CONNECTING,
    MEETING_STATUS_WAITINGFORHOST,
    MEETING_STATUS_INMEETING,
    MEETING_STATUS_DISCONNECTING,
    MEETING_STATUS_RECONNECTING,
    MEETING_STATUS_FAILED,
    MEETING_STATUS_UNKNOWN;

    /** The status for the SDK's; UNKNOWN for null. */
    public static BizconfMeetingStatus getmValue(MeetingStatus status) {
        // Mapping is by constant name, so names here must match MeetingStatus exactly. An SDK
        // status with no same-named constant becomes UNKNOWN.
        if (status == null) {
            return MEETING_STATUS_UNKNOWN;
        }
        try {
            return valueOf(status.name());
        } catch (IllegalArgumentException e) {
            return MEETING_STATUS_UNKNOWN;
        }
    }
}
