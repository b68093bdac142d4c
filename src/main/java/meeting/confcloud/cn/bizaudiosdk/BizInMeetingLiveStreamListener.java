package meeting.confcloud.cn.bizaudiosdk;

import us.zoom.sdk.InMeetingLiveStreamController;

/**
 * Told when the meeting's live stream changes state.
 */
public interface BizInMeetingLiveStreamListener {
    /**
     * status is passed through exactly as the SDK reports it.
     */
    void onLiveStreamStatusChange(InMeetingLiveStreamController.MobileRTCLiveStreamStatus status);
}
