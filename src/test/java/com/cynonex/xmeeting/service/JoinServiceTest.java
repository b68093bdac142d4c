/*
 * Robolectric tests of JoinService against a local TestBackend. setUp grants audio and camera
 * permissions, points the stored API server at the backend and records every room callback from
 * HeadsetStateManager as a short string in events. Each test drives a join or a reconnect and
 * idles the looper until MeetingActivity is started or an error event appears. It then checks the
 * events, the call state from CallController's n and the stored user name. tearDown removes the
 * listener, calls k on CallController and stops the backend.
 */
package com.cynonex.xmeeting.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cynonex.xmeeting.R;
import com.cynonex.xmeeting.channel.HeadsetStateManager;
import com.cynonex.xmeeting.common.SharePreferenceUtil;
import com.cynonex.xmeeting.manager.CallController;
import com.cynonex.xmeeting.sdk.room.IPVTRoomInfo;
import com.cynonex.xmeeting.sdk.room.IPVTRoomStatusListener;
import com.cynonex.xmeeting.ui.meeting.MeetingActivity;
import com.cynonex.xmeeting.ui.meeting.MeetingActivityTest;
import com.neusoft.gopaynt.TestBackend;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class JoinServiceTest {
    private BackendServer server;
    private Activity host;
    private JoinService join;
    /**
     * Room callbacks in arrival order, as "enter <roomId>", "user <name>", "exit" or "error
     * <message>".
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        // Called first, before any singleton below is touched.
        MeetingActivityTest.asNewProcess();
        server = TestBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // Stored before any join, so requests go to the local backend.
        SharePreferenceUtil.setString(app, SharePreferenceUtil.PREFERENCE_KEY_API_SERVER, server.url());
        HeadsetStateManager.getInstance().setRoomStatusListener(new IPVTRoomStatusListener() {
            @Override
            public void onEnterRoom(IPVTRoomInfo roomInfo) {
                events.add("enter " + roomInfo.roomId);
            }

            @Override
            public void onJoinUser(String userName, long joinTime) {
                events.add("user " + userName);
            }

            @Override
            public void onExitRoom() {
                events.add("exit");
            }

            @Override
            public void onError(String errorMessage) {
                events.add("error " + errorMessage);
            }
        });
        // A plain started Activity acts as the host; the activities it starts are read from its
        // shadow.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        join = new JoinService(host);
    }

    @After
    public void tearDown() {
        join.removeListener();
        CallController.getInstance(host).k();
        server.stop();
    }

    /** Started activities until the meeting screen, or null. */
    private Intent meetingScreen() {
        ShadowActivity shadow = shadowOf(host);
        // Drains started intents in order and returns the first MeetingActivity intent; the
        // intents it skips are consumed.
        for (Intent i = shadow.getNextStartedActivity(); i != null; i = shadow.getNextStartedActivity()) {
            if (MeetingActivity.class.getName().equals(i.getComponent().getClassName())) return i;
        }
        return null;
    }

    private Intent joinAndWait(String number) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // ActivityToastHelper ignores a join repeated within 1 s
        join.joinMeeting(number, "张三", "zhang@example.com");
        Intent[] found = {null};
        // found keeps the first meeting intent seen, because meetingScreen consumes the queue and
        // a later call would return null; the wait also ends on any error event.
        TestBackend.idleUntil(() -> (found[0] = found[0] != null ? found[0] : meetingScreen()) != null
                || events.stream().anyMatch(e -> e.startsWith("error")));
        return found[0];
    }

    @Test
    public void joinByNumberRegistersCallsAndOpensMeetingScreen() {
        Intent screen = joinAndWait("20240501");
        // events is the failure message, so a failed join shows what the listener received.
        assertEquals(events.toString(), MeetingActivity.class.getName(), screen == null ? null : screen.getComponent().getClassName());
        // Only the enter event: no user or error callback arrives during the join.
        assertEquals("[enter 20240501]", events.toString());
        assertTrue(CallController.getInstance(host).n());
        // The display name passed to joinMeeting is stored as the user name.
        assertEquals("张三", SharePreferenceUtil.getUserName(host));
    }

    @Test
    public void joinIsRefusedForWrongInputAndForMeetingNotStarted() {
        // An invalid email is refused without idling the looper, so the error is already recorded
        // when the next line checks.
        join.joinMeeting("20240502", "张三", "not-an-email");
        assertEquals("[error " + host.getString(R.string.email_incorrect) + "]", events.toString());
        events.clear();

        // The backend answers the next meeting info request with HTTP 400 and code 20008, which
        // must surface as the code_20008 string.
        server.failNext("/api/meeting/info", 400, 20008, "会议未开始");
        assertEquals(null, joinAndWait("20240502"));
        assertEquals("[error " + host.getString(R.string.code_20008) + "]", events.toString());
        // No call is active after the refused join.
        assertTrue(!CallController.getInstance(host).n());
    }

    @Test
    public void reconnectAfterJoinByNumberJoinsTheSameMeetingAgain() {
        Intent screen = joinAndWait("20240501");
        assertEquals(events.toString(), MeetingActivity.class.getName(), screen == null ? null : screen.getComponent().getClassName());
        events.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // ActivityToastHelper ignores a join repeated within 1 s
        // Reconnect takes no number, yet the room entered must be the one joined before.
        join.handleReconnect();
        // joinAndWait already drained the intents up to the first meeting screen, so this finds
        // only the one the reconnect started.
        TestBackend.idleUntil(() -> meetingScreen() != null || events.stream().anyMatch(e -> e.startsWith("error")));
        assertEquals("[enter 20240501]", events.toString());
        assertTrue(CallController.getInstance(host).n());
    }
}
