// Stand-in for the Zoom Meeting SDK 4.x (us.zoom.sdk.InMeetingChatController): sends chat messages in the current meeting and keeps them.
package us.zoom.sdk;

import java.util.ArrayList;
import java.util.List;

public class InMeetingChatController {
    public enum MobileRTCChatGroup {
        MobileRTCChatGroup_All, MobileRTCChatGroup_Panelists
    }

    private final InMeetingService service;
    private final List<String> sent = new ArrayList<>();

    InMeetingChatController(InMeetingService service) {
        this.service = service;
    }

    public MobileRTCSDKError sendChatToUser(long userId, String content) {
        if (!service.inMeeting()) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        if (service.getUserInfoById(userId) == null) {
            return MobileRTCSDKError.SDKERR_INVALID_PARAMETER;
        }
        sent.add(userId + ":" + content);
        return MobileRTCSDKError.SDKERR_SUCCESS;
    }

    public MobileRTCSDKError sendChatToGroup(MobileRTCChatGroup group, String content) {
        if (!service.inMeeting()) {
            return MobileRTCSDKError.SDKERR_WRONG_USEAGE;
        }
        sent.add(group + ":" + content);
        return MobileRTCSDKError.SDKERR_SUCCESS;
    }

    public List<String> getSentMessages() {
        return new ArrayList<>(sent);
    }
}
