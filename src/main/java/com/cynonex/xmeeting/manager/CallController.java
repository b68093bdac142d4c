package com.cynonex.xmeeting.manager;

import android.content.Context;
import android.text.TextUtils;

import com.cynonex.xmeeting.channel.HeadsetStateManager;
import com.cynonex.xmeeting.common.Log;
import com.cynonex.xmeeting.connect.PhoneJNI;
import com.cynonex.xmeeting.entity.xml.AllUser;
import com.cynonex.xmeeting.entity.xml.Reason;
import com.cynonex.xmeeting.entity.xml.User;
import com.cynonex.xmeeting.enums.LineStateEnum;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.DomDriver;

/**
 * The meeting call: the meeting number and passwords of the current join, dialling it through the
 * phone engine once the SIP account is registered, and the call's state (calling, in the
 * meeting, reconnecting). Line states from the engine are passed on to HeadsetStateManager.
 *
 * The one-letter methods are the join flow's names: a(Context) the instance, a(number, password)
 * set the target, a(boolean) calling, a(registered, room) dial, d(boolean) in meeting, e() the
 * pending event, a(Integer) acknowledge an error, k() reset, l()/n() in meeting.
 */
public class CallController implements PhoneJNI.PhoneEventListener {
    private static final String TAG = "CallController";
    /**
     * Created lazily under the class lock in getInstance.
     */
    private static CallController instance;

    private Context context;
    private String meetingNum;
    private String password;
    private String hostCode;
    private boolean calling;
    private boolean inMeeting;
    private boolean joinRoom;
    private boolean reconnecting;
    /**
     * -1 means no line. Otherwise this is the engine's line number for the current call, and it
     * ties callbacks to that call.
     */
    private int line = -1;
    /**
     * Never null. A CallEvent with a null code stands for "no pending event".
     */
    private CallEvent pendingEvent = new CallEvent(null, null);
    private boolean listening;

    private CallController() {
    }

    public static synchronized CallController getInstance(Context context) {
        if (instance == null) {
            instance = new CallController();
        }
        // The first non-null context is kept, as its application context so no activity is held.
        // Later contexts are ignored.
        if (context != null && instance.context == null) {
            instance.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        return instance;
    }

    public static CallController a(Context context) {
        return getInstance(context);
    }

    /** Sets the meeting to call; a null password keeps the one known. */
    public void a(String meetingNum, String password) {
        this.meetingNum = meetingNum;
        // Null keeps the earlier password, so a retry given only the number still dials with it.
        if (password != null) {
            this.password = password;
        }
        AppConfig.getInstance().setCallTarget(meetingNum);
    }

    /** Marks the call as being placed. */
    public void a(boolean calling) {
        this.calling = calling;
    }

    /**
     * The SIP account is registered: dials the meeting (or room) through the phone engine. The
     * line's states come back through guiCallBack.
     */
    public void a(boolean registered, boolean room) {
        // The room flag is stored even when nothing gets dialled.
        joinRoom = room;
        // Nothing is dialled before registration or without a meeting number, and the calling flag
        // is left as it was.
        if (!registered || TextUtils.isEmpty(meetingNum)) {
            return;
        }
        // The listener is registered before dialling, so states the engine sends for the new line
        // reach guiCallBack. listen() adds it only once.
        listen();
        calling = true;
        line = PhoneJNI.instance().handleGuiEvent("call", meetingNum, password == null ? "" : password);
        // A negative line means the engine did not start the call. The failure becomes the pending
        // event with code 1000004 and is reported at once.
        if (line < 0) {
            calling = false;
            pendingEvent = new CallEvent(1000004, "call failed");
            HeadsetStateManager.getInstance().onCallFailed(1000004);
        }
    }

    /** Sets whether the meeting screen is on. */
    public void d(boolean inMeeting) {
        this.inMeeting = inMeeting;
        // Entering the meeting ends any reconnect wait. Leaving the meeting does not change
        // reconnecting.
        if (inMeeting) {
            reconnecting = false;
        }
    }

    public CallEvent e() {
        return pendingEvent;
    }

    /** Replaces the pending event. */
    public void a(CallEvent event) {
        pendingEvent = event == null ? new CallEvent(null, null) : event;
    }

    /** The pending error was shown: the call it ended is cleared. */
    public void a(Integer errorCode) {
        Log.d(TAG, "error acknowledged: " + errorCode);
        k();
    }

    /** Ends the call (if any) and clears the call state. */
    public void k() {
        // line is cleared before the hangup, so the idle state the engine then reports for the old
        // line no longer matches in guiCallBack.
        if (line >= 0) {
            int l = line;
            line = -1;
            PhoneJNI.instance().handleGuiEvent("hangup", l);
        }
        calling = false;
        inMeeting = false;
        reconnecting = false;
    }

    public boolean l() {
        return inMeeting;
    }

    public boolean n() {
        return inMeeting;
    }

    public boolean isInCall() {
        return inMeeting || reconnecting;
    }

    public boolean isCalling() {
        return calling;
    }

    public boolean isReconnecting() {
        return reconnecting;
    }

    /** The call dropped: the event is kept and the call waits to be reconnected. */
    public void sendEvent(CallEvent event) {
        // Unlike a(CallEvent), this also starts the reconnect wait, so isInCall() stays true.
        a(event);
        reconnecting = true;
    }

    public boolean isJoinRoom() {
        return joinRoom;
    }

    /** 1 for a webinar, 0 for a meeting (the meeting info's type). */
    public int getMeetingType() {
        String type = AppConfig.getInstance().getMeetingInfo().getType();
        try {
            // A missing or non-numeric type counts as a meeting (0). Surrounding spaces are
            // ignored, so " 1 " gives 1.
            return TextUtils.isEmpty(type) ? 0 : Integer.parseInt(type.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getMeetingNum() {
        return meetingNum;
    }

    public String getConferenceId() {
        return meetingNum;
    }

    public String getPassword() {
        return password;
    }

    public String getMeetingPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getHostCode() {
        return hostCode;
    }

    public void setHostCode(String hostCode) {
        this.hostCode = hostCode;
    }

    public void setCameraShared(boolean shared) {
        AppConfig.getInstance().setCameraShared(shared);
    }

    /** Mutes (true) or unmutes the local microphone on the meeting call. */
    public void mute(boolean mute) {
        // Without a line there is no call to mute, and the request is dropped.
        if (line >= 0) {
            PhoneJNI.instance().handleGuiEvent("mute", line, mute ? 1 : 0);
        }
    }

    private void listen() {
        if (!listening) {
            listening = true;
            PhoneJNI.instance().addPhoneEventListenerUnBlock(this);
        }
    }

    /**
     * Line states of the meeting call from the phone engine, and the meeting's conference-info
     * (the participant list with their flags).
     */
    @Override
    public EventResult guiCallBack(String cmd, Object[] args) {
        // conf_info is accepted only for the current line. args[1] holds the participant list as
        // XML, and it replaces the list in AppConfig.
        if ("conf_info".equals(cmd) && args != null && args.length > 1 && toInt(args[0]) == line) {
            XStream xstream = new XStream(new DomDriver());
            // The XML may only produce these three classes.
            xstream.allowTypes(new Class[]{AllUser.class, User.class, Reason.class});
            xstream.processAnnotations(AllUser.class);
            AppConfig.getInstance().a((AllUser) xstream.fromXML(String.valueOf(args[1])));
            HeadsetStateManager.getInstance().onParticipantsChanged();
            return new EventResult(true);
        }
        // Other commands and short argument lists return null, as do states of other lines.
        if (!"line_state".equals(cmd) || args == null || args.length < 2) {
            return null;
        }
        int l = toInt(args[0]);
        int state = toInt(args[1]);
        // States of other lines, including a line already hung up, are ignored.
        if (l != line) {
            return null;
        }
        if (state == LineStateEnum.STATUS_CONNECTED.getState()) {
            calling = false;
            HeadsetStateManager.getInstance().onCallConnected();
        } else if (state == LineStateEnum.STATUS_FAILED.getState()) {
            // A failure after the meeting screen is on counts as a drop and starts the reconnect
            // wait. A failure before that is a failed join with code 1000004.
            boolean wasInMeeting = inMeeting;
            calling = false;
            line = -1;
            if (wasInMeeting) {
                reconnecting = true;
                HeadsetStateManager.getInstance().onCallDropped();
            } else {
                HeadsetStateManager.getInstance().onCallFailed(1000004);
            }
        } else if (state == LineStateEnum.STATUS_IDLE.getState() && line >= 0) {
            line = -1;
            calling = false;
            if (inMeeting) {
                inMeeting = false;
                HeadsetStateManager.getInstance().onCallEnded();
            }
        }
        return new EventResult(true);
    }

    /**
     * Engine arguments may arrive as numbers or as text. Anything unreadable becomes -1, the same
     * value as "no line".
     */
    private static int toInt(Object o) {
        if (o instanceof Number) {
            return ((Number) o).intValue();
        }
        try {
            return Integer.parseInt(String.valueOf(o));
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
