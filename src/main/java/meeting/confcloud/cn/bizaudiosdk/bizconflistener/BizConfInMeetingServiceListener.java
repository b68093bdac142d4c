package meeting.confcloud.cn.bizaudiosdk.bizconflistener;

import us.zoom.sdk.InMeetingChatMessage;

/**
 * Told about chat messages received in the meeting.
 */
public interface BizConfInMeetingServiceListener {
    /**
     * The message object is passed through from the SDK.
     */
    void onChatMessageReceived(InMeetingChatMessage message);
}
