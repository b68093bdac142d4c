/*
 * Robolectric tests of entering a video room through TRTCMainActivity and of the meeting screen it
 * hands over to. setUp grants camera, microphone and storage, uninitialises the engine and gives
 * AVDManager default authentication. Each test builds the entry screen with room extras, waits for
 * it to start CTMeetingActivity and builds that screen from the same intent, then plays a remote
 * doctor's camera through MVideo.remoteCamera and checks the views and icons. The video-started
 * flag in XKVideoServLib and the room's joined state are checked after the session ends, both when
 * the meeting screen closes and when the entry screen is hung up early.
 */
package com.cyvofen.xkvideolibrary.ctrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvofen.xksocket.XKVideoServLib;
import com.cyvofen.xkvideolibrary.R;
import com.cyvofen.xkvideolibrary.trtc.TRTCMainActivity;
import com.neusoft.gopaynt.TestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.priladex.avd.AVDEngine;
import cn.priladex.avd.MVideo;
import cn.priladex.avd.Room;
import cn.priladex.common_base.service.AVDManager;
import cn.priladex.common_base.service.RoomManager;
import cn.priladex.common_base.service.Setting;
import cn.priladex.common_base.view.T3VideoView;

@RunWith(RobolectricTestRunner.class)
public class CTMeetingActivityTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AVDEngine.instance().uninit(); // a fresh engine, as in a new process
        // Default authentication; the refusal test swaps in one with empty key and secret and then
        // restores this one.
        AVDManager.getInstance().AVDAuthentication(new Setting.AVDAuthentication());
    }

    private ActivityController<TRTCMainActivity> enterRoom() {
        // setup runs the whole lifecycle including idle, unlike enteringRoom, which leaves the
        // lifecycle to the caller.
        return enteringRoom().setup();
    }

    private static ActivityController<TRTCMainActivity> enteringRoom() {
        // roomId 4321 is non-zero and userId "patient4321" is non-empty, so the entry screen
        // passes its parameter check and starts joining.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TRTCMainActivity.class)
                .putExtra("roomId", 4321).putExtra("userId", "patient4321").putExtra("sdkAppId", 1).putExtra("userSig", "s");
        return Robolectric.buildActivity(TRTCMainActivity.class, intent);
    }

    private static int shownIcon(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void joinsRoomPublishesCameraShowsPeerTogglesDevicesAndLeaves() {
        TRTCMainActivity entry = enterRoom().get();
        // Waits until the entry screen has started an activity; getNextStartedActivity then takes
        // it off the queue.
        TestBackend.idleUntil(() -> shadowOf(entry).peekNextStartedActivity() != null);
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals(CTMeetingActivity.class.getName(), next.getComponent().getClassName());
        // Handing over finishes the entry screen.
        assertTrue(entry.isFinishing());
        assertTrue(XKVideoServLib.getInstance().isVideoStart());
        Room room = RoomManager.getInstance().getRoom();
        assertTrue(room.isJoined());

        // Built from the exact intent the entry screen started, so the meeting screen gets what it
        // was sent.
        ActivityController<CTMeetingActivity> controller = Robolectric.buildActivity(CTMeetingActivity.class, next).setup();
        CTMeetingActivity meeting = controller.get();
        ImageView camera = meeting.findViewById(R.id.iv_camera);
        ImageView mic = meeting.findViewById(R.id.iv_microphone);
        T3VideoView top = meeting.findViewById(R.id.videoTop);
        T3VideoView bg = meeting.findViewById(R.id.videoBg);
        // camera and microphone open on their own (default option); the own camera goes to the small view
        TestBackend.idleUntil(() -> camera.getDrawable() != null && mic.getDrawable() != null && top.hasVideo());
        assertEquals(R.drawable.img_open_camera, shownIcon(camera));
        assertEquals(R.drawable.img_open_microphone, shownIcon(mic));

        // the doctor publishes a camera: it is subscribed and shown in the big view with the doctor's name
        MVideo.getVideo(room).remoteCamera(new MVideo.Camera("doctor_cam", "doctor4321", "王医生", MVideo.CameraType.front), true);
        TestBackend.idleUntil(bg::hasVideo);
        // The big view holds the doctor's camera id, and its last child is the name label.
        assertEquals("doctor_cam", bg.getVideoId());
        assertEquals("王医生", ((TextView) bg.getChildAt(bg.getChildCount() - 1)).getText().toString());

        meeting.findViewById(R.id.tll_camera).performClick();
        meeting.findViewById(R.id.tll_microphone).performClick();
        // Closing the own camera must empty the small view.
        TestBackend.idleUntil(() -> !top.hasVideo());
        assertEquals(R.drawable.img_close_camera, shownIcon(camera));
        assertEquals(R.drawable.img_close_microphone, shownIcon(mic));

        controller.pause().stop().destroy(); // leave
        assertFalse(XKVideoServLib.getInstance().isVideoStart());
        // Destroying the meeting screen must clear the video flag and leave the room.
        assertFalse(room.isJoined());
    }

    @Test
    public void engineRefusalIsShownAndPeerHangUpEmptiesItsView() {
        // With empty key and secret the engine refuses to initialise, and the entry screen shows
        // the error text it gets.
        AVDManager.getInstance().AVDAuthentication(new Setting.AVDAuthentication("http://dev.example:81", "", ""));
        ActivityController<TRTCMainActivity> failed = enterRoom();
        TextView status = failed.get().findViewById(R.id.tv_trtc_status);
        // The status is set through runOnUiThread, so the test waits for it rather than reading it
        // at once.
        TestBackend.idleUntil(() -> status.getText().length() > 0);
        assertEquals("初始化引擎失败：" + AVDEngine.ERR_BAD_PARAM, status.getText().toString());
        // The join never succeeded, so no meeting screen was started.
        assertNull(shadowOf(failed.get()).peekNextStartedActivity());
        failed.pause().stop().destroy();
        // The entry screen had started but not handed over, so its destroy reset the flag.
        assertFalse(XKVideoServLib.getInstance().isVideoStart());

        AVDManager.getInstance().AVDAuthentication(new Setting.AVDAuthentication());
        TRTCMainActivity entry = enterRoom().get();
        TestBackend.idleUntil(() -> shadowOf(entry).peekNextStartedActivity() != null);
        ActivityController<CTMeetingActivity> controller =
                Robolectric.buildActivity(CTMeetingActivity.class, shadowOf(entry).getNextStartedActivity()).setup();
        T3VideoView bg = controller.get().findViewById(R.id.videoBg);
        MVideo video = MVideo.getVideo(RoomManager.getInstance().getRoom());
        MVideo.Camera doctor = new MVideo.Camera("doctor_cam", "doctor4321", "王医生", MVideo.CameraType.front);
        // Waits for the own camera in the small view before publishing the doctor's, so the
        // doctor's camera goes to the big view.
        TestBackend.idleUntil(() -> controller.get().findViewById(R.id.videoTop) != null
                && ((T3VideoView) controller.get().findViewById(R.id.videoTop)).hasVideo());
        video.remoteCamera(doctor, true);
        TestBackend.idleUntil(bg::hasVideo);
        video.remoteCamera(doctor, false); // the doctor hangs up
        TestBackend.idleUntil(() -> !bg.hasVideo());
        assertFalse(bg.hasVideo());
        // Unpublishing also removes the doctor's camera from the subscribed list.
        assertTrue(video.getSubscribedCameras().stream().noneMatch(c -> c.getId().equals("doctor_cam")));
        controller.pause().stop().destroy();
    }

    @Test
    public void hangingUpBeforeTheMeetingScreenLeavesTheRoomSoTheNextCallJoins() {
        // shown without idling the main looper, so the engine's answers (posted to it) wait: the join is under way
        ActivityController<TRTCMainActivity> first = enteringRoom().create().start().resume();
        // Hanging up only finishes the screen; the room is left when the screen is destroyed
        // below.
        first.get().findViewById(R.id.btn_trtc_hangup).performClick();
        assertTrue(first.get().isFinishing());
        first.pause().stop().destroy();
        assertNull(shadowOf(first.get()).peekNextStartedActivity()); // it never reached the meeting screen
        assertFalse(XKVideoServLib.getInstance().isVideoStart());
        shadowOf(Looper.getMainLooper()).idle(); // the engine's late answers for the left session

        // This join works only because the first screen's destroy disposed AVDManager.
        TRTCMainActivity again = enterRoom().get(); // a later call joins afresh
        TestBackend.idleUntil(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(CTMeetingActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(RoomManager.getInstance().getRoom().isJoined());
        AVDManager.getInstance().dispose(); // what the meeting screen does when it closes
    }
}
