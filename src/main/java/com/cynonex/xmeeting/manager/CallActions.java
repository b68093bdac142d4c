package com.cynonex.xmeeting.manager;

import com.cynonex.xmeeting.connect.PhoneJNI;

/**
 * Commands sent to the meeting call through the phone engine.
 */
public class CallActions {
    /** Starts sending the local camera to the meeting. */
    public static final int CMD_SHARE_CAMERA = 130;
    /** Stops sending the local camera. */
    public static final int CMD_STOP_SHARE_CAMERA = 131;

    /** Sends the command; arg is its parameter (0 when it has none). */
    public static void sendMessage(int what, int arg) {
        // The camera-shared flag is updated before the command goes out. Any other command leaves
        // the flag unchanged.
        if (what == CMD_SHARE_CAMERA) {
            AppConfig.getInstance().setCameraShared(true);
        } else if (what == CMD_STOP_SHARE_CAMERA) {
            AppConfig.getInstance().setCameraShared(false);
        }
        PhoneJNI.instance().sendCommand(what);
    }
}
