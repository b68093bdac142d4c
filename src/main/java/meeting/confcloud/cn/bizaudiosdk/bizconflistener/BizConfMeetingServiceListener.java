package meeting.confcloud.cn.bizaudiosdk.bizconflistener;

import meeting.confcloud.cn.bizaudiosdk.menum.BizconfMeetingStatus;

/**
 * Told when the meeting's status changes.
 */
public interface BizConfMeetingServiceListener {
    /**
     * Both error codes arrive together with each status change.
     */
    void onMeetingStatusChanged(BizconfMeetingStatus status, int errorCode, int internalErrorCode);
}
