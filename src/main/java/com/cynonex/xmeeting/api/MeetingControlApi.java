package com.cynonex.xmeeting.api;

import android.app.Activity;
import android.text.TextUtils;

import com.cynonex.xmeeting.channel.HeadsetStateManager;
import com.cynonex.xmeeting.common.Log;
import com.cynonex.xmeeting.connect.PhoneJNI;
import com.cynonex.xmeeting.manager.AppConfig;
import com.cynonex.xmeeting.manager.CallController;

/**
 * Registers the meeting's SIP account with the phone engine, and sends the host's meeting
 * controls (mute, raised hands, who may see the list). The registration result reaches
 * HeadsetStateManager as an account status.
 *
 * The join flow's names: a(name, number, domain, password, email, hostCode, activity) registers,
 * a() cancels a registration in progress.
 */
public class MeetingControlApi {
    private static final String TAG = "MeetingControlApi";
    private static final String SIP_PORT = "5060";

    /**
     * Static, so one registration is awaited at a time across the process. A second a(..) before
     * the result shares the same flag.
     */
    private static boolean pending;
    private static boolean listening;

    /** Registers the SIP account; the result comes as HeadsetStateManager.onAccountStatus. */
    public static void a(String name, String voipNum, String sipDomain, String voipPassword,
                         String email, String hostCode, Activity activity) {
        Log.d(TAG, "register " + voipNum + "@" + sipDomain + " as " + name);
        // The listener is added once and before the engine call, so a quick result cannot arrive
        // unheard.
        listen();
        pending = true;
        // Null arguments reach the engine as "", and the port is always SIP_PORT.
        PhoneJNI.instance().init(sipDomain == null ? "" : sipDomain, SIP_PORT,
                voipNum == null ? "" : voipNum, voipPassword == null ? "" : voipPassword);
    }

    /** Cancels the registration in progress; its result is then ignored. */
    public static void a() {
        pending = false;
    }

    public static boolean isRegistering() {
        return pending;
    }

    private static void listen() {
        if (listening) {
            return;
        }
        listening = true;
        PhoneJNI.instance().addPhoneEventListenerUnBlock(new PhoneJNI.PhoneEventListener() {
            @Override
            public EventResult guiCallBack(String cmd, Object[] args) {
                // Only account_status events with at least two arguments are handled; the status
                // code is at index 1.
                if (!"account_status".equals(cmd) || args == null || args.length < 2) {
                    return null;
                }
                // After a() cancelled, or with nothing pending, the result is consumed without
                // telling HeadsetStateManager.
                if (!pending) {
                    return new EventResult(true);
                }
                // Cleared before delivery, so each registration reports at most one status.
                pending = false;
                int code;
                try {
                    code = Integer.parseInt(String.valueOf(args[1]));
                } catch (NumberFormatException e) {
                    // An unreadable status is reported as 901.
                    code = 901;
                }
                HeadsetStateManager.getInstance().onAccountStatus(code);
                return new EventResult(true);
            }
        });
    }

    /**
     * Mutes or unmutes the target ("all" or a participant) of the meeting; the local user's own
     * microphone is muted on the call through the phone engine.
     */
    public static void setMute(String target, String meetingNum, boolean mute) {
        // Without a meeting number nothing is changed or reported.
        if (TextUtils.isEmpty(meetingNum)) {
            return;
        }
        if ("all".equals(target)) {
            AppConfig.getInstance().setAllMuted(mute);
        } else if (target != null && target.equals(AppConfig.getInstance().getSelfEntity())) {
            // Only a target equal to the local user's entity changes the local microphone. Other
            // participants are only reported.
            CallController.getInstance(null).mute(mute);
        }
        // Event 1008 is reported for every target, including targets that matched neither case
        // above.
        HeadsetStateManager.getInstance().a(1008, (mute ? "mute " : "unmute ") + target);
    }

    /** Raises or lowers the hand of the target ("all" or a participant). */
    public static void setHandUp(String target, String meetingNum, boolean up) {
        if (TextUtils.isEmpty(meetingNum)) {
            return;
        }
        HeadsetStateManager.getInstance().a(1009, (up ? "hand up " : "hand down ") + target);
    }

    /** Whether every participant may see the participant list. */
    public static void setAllowViewList(String meetingNum, boolean allow) {
        if (TextUtils.isEmpty(meetingNum)) {
            return;
        }
        AppConfig.getInstance().setAllowViewListAll(allow);
    }

    /** Whether participants are muted when they enter. */
    public static void setMuteOnEnter(String meetingNum, boolean mute) {
        if (TextUtils.isEmpty(meetingNum)) {
            return;
        }
        AppConfig.getInstance().setMuteEnter(mute);
    }
}
