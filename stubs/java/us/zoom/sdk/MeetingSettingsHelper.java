// Stand-in for the Zoom Meeting SDK 4.x (us.zoom.sdk.MeetingSettingsHelper): the meeting settings, kept by name.
package us.zoom.sdk;

import java.util.HashMap;
import java.util.Map;

public class MeetingSettingsHelper {
    private final Map<String, Boolean> settings = new HashMap<>();

    /**
     * The get method exists only in this stub, so tests can read back what the setters stored; a
     * name never set gives false.
     */
    public boolean get(String name) {
        Boolean v = settings.get(name);
        return v != null && v;
    }

    public void setAutoConnectVoIPWhenJoinMeeting(boolean b) {
        settings.put("autoConnectVoIP", b);
    }

    public void setMuteMyMicrophoneWhenJoinMeeting(boolean b) {
        settings.put("muteMyMicrophone", b);
    }

    public void setTurnOffMyVideoWhenJoinMeeting(boolean b) {
        settings.put("turnOffMyVideo", b);
    }

    public void setLargeShareVideoSceneEnabled(boolean b) {
        settings.put("largeShareVideoScene", b);
    }

    public void setNoUserJoinOrLeaveTipEnabled(boolean b) {
        settings.put("noUserJoinOrLeaveTip", b);
    }

    public void setNoInviteH323RoomCallOutEnabled(boolean b) {
        settings.put("noInviteH323RoomCallOut", b);
    }

    public void setNoInviteH323RoomCallInEnabled(boolean b) {
        settings.put("noInviteH323RoomCallIn", b);
    }

    public void setClosedCaptionHidden(boolean b) {
        settings.put("closedCaptionHidden", b);
    }

    public void setNoLeaveMeetingButtonForHostEnabled(boolean b) {
        settings.put("noLeaveMeetingButtonForHost", b);
    }
}
