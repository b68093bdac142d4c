package com.cynonex.xmeeting.channel;

import com.cynonex.xmeeting.b.AccountStatusListener;
import com.cynonex.xmeeting.b.JoinResultListener;
import com.cynonex.xmeeting.b.MeetingStateListener;
import com.cynonex.xmeeting.b.ReconnectListener;
import com.cynonex.xmeeting.b.RegisterResultListener;
import com.cynonex.xmeeting.callback.MeetingCallback;
import com.cynonex.xmeeting.common.Log;
import com.cynonex.xmeeting.enums.JoinEventEnum;
import com.cynonex.xmeeting.manager.CallController;
import com.cynonex.xmeeting.sdk.room.IPVTRoomInfo;
import com.cynonex.xmeeting.sdk.room.IPVTRoomStatusListener;
import com.cynonex.xmeeting.service.JoinService;

import java.util.ArrayList;
import java.util.List;

/**
 * The module's listener hub: audio-route listeners, the join flow's listeners (account, join
 * result, meeting state, registration, reconnect), the meeting screens, and the app's
 * IPVTRoomStatusListener. The call engine reports here and this passes it on.
 *
 * The join flow's one-letter names: d() the instance, a(code, message) a status report,
 * a(event, data) a join event, a(roomInfo) the room entered, a(listener)/b(listener) add/remove.
 */
public class HeadsetStateManager {
    private static final String TAG = "HeadsetStateManager";
    /** Status code of an error report. */
    public static final int CODE_ERROR = 1000;

    /**
     * Created eagerly. getInstance() and d() return this same object.
     */
    private static final HeadsetStateManager INSTANCE = new HeadsetStateManager();

    private final List<VoiceChannelListener> voiceListeners = new ArrayList<>();
    private final List<AccountStatusListener> accountListeners = new ArrayList<>();
    private final List<JoinResultListener> joinListeners = new ArrayList<>();
    private final List<MeetingStateListener> meetingStateListeners = new ArrayList<>();
    private final List<RegisterResultListener> registerListeners = new ArrayList<>();
    private final List<ReconnectListener> reconnectListeners = new ArrayList<>();
    private final List<MeetingCallback> meetingCallbacks = new ArrayList<>();
    private IPVTRoomStatusListener roomStatusListener;

    private int lastCode;
    private String lastMessage;
    private JoinEventEnum lastEvent;
    private IPVTRoomInfo roomInfo;

    private HeadsetStateManager() {
    }

    public static HeadsetStateManager getInstance() {
        return INSTANCE;
    }

    public static HeadsetStateManager d() {
        return INSTANCE;
    }

    // ---- audio route

    public void addListener(VoiceChannelListener l) {
        // Null and repeated listeners are ignored, so a listener added twice is called once.
        if (l != null && !voiceListeners.contains(l)) {
            voiceListeners.add(l);
        }
    }

    public void removeListener(VoiceChannelListener l) {
        voiceListeners.remove(l);
    }

    /** The audio route may have changed. */
    public void notifyChanged() {
        // Each notify loop walks a copy of the list, so a listener may add or remove itself while
        // being called.
        for (VoiceChannelListener l : new ArrayList<>(voiceListeners)) {
            l.onVoiceChannelChanged();
        }
    }

    // ---- status reports to the app

    public void setRoomStatusListener(IPVTRoomStatusListener listener) {
        roomStatusListener = listener;
    }

    /** A status report of the join: CODE_ERROR carries an error message, other codes a note. */
    public void a(int code, String message) {
        // Code and message are kept for every report, error or not.
        lastCode = code;
        lastMessage = message;
        Log.d(TAG, "status " + code + ": " + message);
        // Only CODE_ERROR reaches the app's listener. Other codes are only logged and kept.
        if (code == CODE_ERROR && roomStatusListener != null) {
            roomStatusListener.onError(message);
        }
    }

    /** A join event; data is the event's detail (may be null). */
    public void a(JoinEventEnum event, Object data) {
        // Recorded before the checks, so a null event or a missing listener still replaces the
        // last event.
        lastEvent = event;
        if (roomStatusListener == null || event == null) {
            return;
        }
        switch (event) {
            case EVENT_EXIT_ROOM:
                roomStatusListener.onExitRoom();
                break;
            case EVENT_JOIN_USER:
                // Null data becomes "". The time passed on is when this report is delivered.
                roomStatusListener.onJoinUser(data == null ? "" : String.valueOf(data), System.currentTimeMillis());
                break;
            // Other events are only recorded.
            default:
                break;
        }
    }

    /** The room was entered. */
    public void a(IPVTRoomInfo info) {
        roomInfo = info;
        // Entering the room always counts as EVENT_JOIN_SUCCESS for getLastEvent().
        lastEvent = JoinEventEnum.EVENT_JOIN_SUCCESS;
        if (roomStatusListener != null) {
            roomStatusListener.onEnterRoom(info);
        }
    }

    public int getLastCode() {
        return lastCode;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public JoinEventEnum getLastEvent() {
        return lastEvent;
    }

    public IPVTRoomInfo getRoomInfo() {
        return roomInfo;
    }

    /** Clears the last reports, after a meeting ended. */
    public void reset() {
        // Listeners, including the app's room status listener, stay registered.
        lastCode = 0;
        lastMessage = null;
        lastEvent = null;
        roomInfo = null;
    }

    // ---- join flow listeners

    public void a(AccountStatusListener l) {
        add(accountListeners, l);
    }

    public void a(JoinResultListener l) {
        add(joinListeners, l);
    }

    public void a(MeetingStateListener l) {
        add(meetingStateListeners, l);
    }

    public void a(RegisterResultListener l) {
        add(registerListeners, l);
    }

    public void a(ReconnectListener l) {
        add(reconnectListeners, l);
    }

    public void b(AccountStatusListener l) {
        accountListeners.remove(l);
    }

    public void b(JoinResultListener l) {
        joinListeners.remove(l);
    }

    public void b(MeetingStateListener l) {
        meetingStateListeners.remove(l);
    }

    public void b(RegisterResultListener l) {
        registerListeners.remove(l);
    }

    public void b(ReconnectListener l) {
        reconnectListeners.remove(l);
    }

    public void addMeetingCallback(MeetingCallback callback) {
        add(meetingCallbacks, callback);
    }

    public void removeMeetingCallback(MeetingCallback callback) {
        meetingCallbacks.remove(callback);
    }

    /**
     * Shared by the join-flow lists with the same rule: null and duplicates are dropped.
     */
    private static <T> void add(List<T> list, T l) {
        if (l != null && !list.contains(l)) {
            list.add(l);
        }
    }

    // ---- engine reports

    /** Result of the SIP registration: 0 registered, else the failure code. */
    public void onAccountStatus(int code) {
        for (AccountStatusListener l : new ArrayList<>(accountListeners)) {
            // The first argument is always true; only the code varies.
            l.handleAccountStatus(true, code);
        }
    }

    /** The meeting call is connected. */
    public void onCallConnected() {
        for (JoinResultListener l : new ArrayList<>(joinListeners)) {
            l.onSuccess(true);
        }
    }

    /** The meeting call could not be placed. */
    public void onCallFailed(int code) {
        // Sent to the account listeners as an account status. They cannot tell it from a
        // registration result with the same code.
        onAccountStatus(code);
    }

    /** The connected call dropped; the meeting screen offers to reconnect. */
    public void onCallDropped() {
        for (MeetingCallback c : new ArrayList<>(meetingCallbacks)) {
            c.onDisconnected();
        }
    }

    /** The engine sent the meeting's participant list (now in AppConfig). */
    public void onParticipantsChanged() {
        for (MeetingCallback c : new ArrayList<>(meetingCallbacks)) {
            c.refreshParticipants();
        }
    }

    /** The meeting call ended. */
    public void onCallEnded() {
        // Order: join-flow listeners, then meeting screens, then the app's onExitRoom last.
        for (MeetingStateListener l : new ArrayList<>(meetingStateListeners)) {
            l.handleLeaveMeeting();
        }
        for (MeetingCallback c : new ArrayList<>(meetingCallbacks)) {
            c.onLeaveMeeting();
        }
        // This also leaves EVENT_EXIT_ROOM as the last event. The other kept reports stay until
        // reset().
        a(JoinEventEnum.EVENT_EXIT_ROOM, null);
    }

    /** The network changed during the meeting (the state of ConnectivityManager, -1 for none). */
    public void onNetworkChange(int state) {
        for (MeetingStateListener l : new ArrayList<>(meetingStateListeners)) {
            l.handleNetworkChange(state);
        }
    }

    /** Asks the join flow to join the dropped meeting again. */
    public void reconnect() {
        for (ReconnectListener l : new ArrayList<>(reconnectListeners)) {
            l.handleReconnect();
        }
    }

    /** Result of a registration on the meeting's web page. */
    public void onRegisterResult(String code, String message, String data, boolean success, String extra) {
        for (RegisterResultListener l : new ArrayList<>(registerListeners)) {
            l.handlerRegisterResult(code, message, data, success, extra);
        }
    }

    /**
     * Joins the meeting the registration page sent the user to: the password is kept for the
     * password prompt, and every join flow listening starts the join (only when autoJoin).
     */
    public void joinMeeting(String meetingNum, String userName, String email, boolean autoJoin, String password) {
        // Stored before any listener is told, so it is in place for whatever they start.
        CallController.getInstance(null).setPassword(password);
        // Reported as a success with code "0", the meeting number as data and the e-mail as extra.
        // This happens even when autoJoin is false.
        onRegisterResult("0", "registered", meetingNum, true, email);
        if (!autoJoin) {
            return;
        }
        for (AccountStatusListener l : new ArrayList<>(accountListeners)) {
            // Only account listeners that are JoinService instances start a join. With none
            // registered nothing joins, and each one registered starts its own.
            if (l instanceof JoinService) {
                ((JoinService) l).joinMeeting(meetingNum, userName, email);
            }
        }
    }
}
