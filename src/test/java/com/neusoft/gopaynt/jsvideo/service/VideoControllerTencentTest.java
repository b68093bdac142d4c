/*
 * Robolectric tests of XKVideoServLib's call signalling against a local backend and a signal
 * server. setUp starts both, initialises the library with APP and the signal server's URL and
 * waits until a device token is stored. call() asks a doctor's device for a video; its listener
 * records each answer in order, and on accept starts the meeting through VideoControllerTencent,
 * which opens TRTCMainActivity and sends the room info to the doctor. Tests add peers with the
 * code they answer with ("0" accepts, "3001" refuses, as the answers show), read what each peer
 * received, and emit calls from a peer to this device.
 */
package com.neusoft.gopaynt.jsvideo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cyvofen.xksocket.XKVideoServLib;
import com.cyvofen.xkvideolibrary.trtc.TRTCMainActivity;
import com.neusoft.gopaynt.TestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import backend.SignalServer;

@RunWith(RobolectricTestRunner.class)
public class VideoControllerTencentTest {
    private static final String APP = "9a0047a0"; // the app id VideoControllerTencent sends the room info under

    private BackendServer server;
    private SignalServer signal;
    private Activity host;
    private XKVideoServLib lib;
    /**
     * Answers in the order they arrive, compared as a whole string such as "[refuse, accept]".
     */
    private final List<String> answers = new ArrayList<>();

    @Before
    public void setUp() {
        server = TestBackend.start();
        signal = SignalServer.start();
        host = Robolectric.buildActivity(Activity.class).setup().get();
        lib = XKVideoServLib.getInstance();
        lib.initWithAppId(host, APP, signal.url());
        TestBackend.idleUntil(() -> lib.getDeviceToken(host, APP) != null); // registered: token stored
    }

    @After
    public void tearDown() {
        lib.disconnect();
        signal.stop();
        server.stop();
    }

    private void call(String doctor, String brand) {
        lib.requestVideo(APP, brand, doctor, "视频问诊", new XKVideoServLib.VideoCallResponseListener() {
            @Override
            public void accept(String msg) {
                answers.add("accept");
                VideoControllerTencent c = VideoControllerTencent.getInstance(host);
                // The host is set as context so the activity the meeting starts shows on the
                // host's shadow.
                c.setContext(host);
                c.startMeeting(brand, doctor);
            }

            @Override
            public void refuse(String msg) {
                answers.add("refuse");
            }

            @Override
            public void unsupported(String msg) {
                answers.add("unsupported");
            }
        });
    }

    @Test
    public void acceptedCallCreatesRoomSendsItToDoctorAndOpensRtcScreen() {
        signal.addPeer("doctor-1", "0");
        call("doctor-1", "tencent");
        ShadowActivity shadow = shadowOf(host);
        // Waits for the screen and for both messages to the doctor: the call notification first,
        // then the room info.
        TestBackend.idleUntil(() -> shadow.peekNextStartedActivity() != null && signal.received("doctor-1").size() == 2);

        Intent rtc = shadow.getNextStartedActivity();
        assertEquals(TRTCMainActivity.class.getName(), rtc.getComponent().getClassName());
        int room = rtc.getIntExtra("roomId", 0);
        // The ids follow from the room: for room 4321 the patient is "patient4321" and the doctor
        // "doctor4321".
        assertEquals("patient" + room, rtc.getStringExtra("userId")); // the app's user is the patient
        assertTrue(rtc.getIntExtra("sdkAppId", 0) > 0);
        List<String> got = signal.received("doctor-1");
        assertTrue(got.get(0), got.get(0).startsWith("videoCallNotification") && got.get(0).contains("视频问诊"));
        assertTrue(got.get(1), got.get(1).startsWith("videoInfoNotification") && got.get(1).contains("doctor" + room));
    }

    @Test
    public void aBrandWithOneRoomInfoSendsItToTheDoctorToo() {
        signal.addPeer("doctor-4", "0");
        call("doctor-4", "chinaMobile");
        ShadowActivity shadow = shadowOf(host);
        TestBackend.idleUntil(() -> shadow.peekNextStartedActivity() != null && signal.received("doctor-4").size() == 2);
        int room = shadow.getNextStartedActivity().getIntExtra("roomId", 0);
        assertTrue(signal.received("doctor-4").get(1).contains("patient" + room)); // the one room, joined by both
    }

    @Test
    public void refusedCallLeavesNextCallToItsDoctorAndIncomingCallsWhileBusyOrOfUnknownBrandAreAnswered() {
        signal.addPeer("doctor-2", "3001");
        call("doctor-2", "tencent");
        TestBackend.idleUntil(() -> !answers.isEmpty());
        assertEquals("[refuse]", answers.toString());
        // A refused call opens no screen.
        assertEquals(null, shadowOf(host).peekNextStartedActivity());

        // the next doctor accepts: the meeting starts with that doctor, the one who refused hears no more
        signal.addPeer("doctor-4", "0");
        call("doctor-4", "tencent");
        TestBackend.idleUntil(() -> shadowOf(host).peekNextStartedActivity() != null && signal.received("doctor-4").size() == 2);
        assertEquals("[refuse, accept]", answers.toString());
        assertTrue(signal.received("doctor-4").toString(), signal.received("doctor-4").get(1).startsWith("videoInfoNotification"));
        // The doctor who refused received only the first call notification.
        assertEquals(1, signal.received("doctor-2").size());

        String me = lib.getDeviceToken(host, APP);
        signal.addPeer("doctor-3", "0");
        // An incoming call of brand huawei to this device gets an answer carrying code 3002.
        signal.peerEmit(me, "videoCallNotification",
                "{\"appId\":\"" + APP + "\",\"brand\":\"huawei\",\"deviceToken\":\"doctor-3\",\"targetDeviceToken\":\"" + me + "\"}");
        List<String> got = signal.received("doctor-3");
        TestBackend.idleUntil(() -> got.size() == 1);
        // Marks a video as running, so the next incoming call, though of brand tencent, gets code
        // 3004.
        lib.setVideoStart(true);
        signal.peerEmit(me, "videoCallNotification",
                "{\"appId\":\"" + APP + "\",\"brand\":\"tencent\",\"deviceToken\":\"doctor-3\",\"targetDeviceToken\":\"" + me + "\"}");
        TestBackend.idleUntil(() -> got.size() == 2);
        assertTrue(got.toString(), got.get(0).contains("\"code\":\"3002\"") && got.get(1).contains("\"code\":\"3004\""));
    }

    @Test
    public void loginWithSignTellsTheLoginListenerTheServersAnswer() {
        List<String> told = new java.util.concurrent.CopyOnWriteArrayList<>();
        lib.setLoginListener((isSuccess, msg) -> told.add(isSuccess + ":" + msg));
        assertTrue(lib.loginWithSign(host, "sign-1"));
        TestBackend.idleUntil(() -> !told.isEmpty());
        assertEquals("[true:]", told.toString()); // the stand-in answers a login with code 0 and an empty message
    }
}
