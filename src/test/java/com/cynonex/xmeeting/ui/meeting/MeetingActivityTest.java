/*
 * Robolectric tests of the meeting screen, joined through JoinService against a local backend
 * started for each test. Before each test, statics left by earlier tests are reset by reflection,
 * then the backend is started, microphone and camera are granted, the API server preference is
 * pointed at the backend and a host activity is made for JoinService. A join is followed by
 * finding the MeetingActivity intent among the host's started activities and building that screen,
 * whose controller is recorded so tearDown destroys it before it restores the network, stops video
 * and stops the backend. The tests drive the screen by clicks and read dialogs, fragments and list
 * adapters.
 */
package com.cynonex.xmeeting.ui.meeting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonex.xmeeting.R;
import com.cynonex.xmeeting.common.SharePreferenceUtil;
import com.cynonex.xmeeting.connect.PhoneJNI;
import com.cynonex.xmeeting.entity.xml.User;
import com.cynonex.xmeeting.enums.UserRoleEnum;
import com.cynonex.xmeeting.manager.AppConfig;
import com.cynonex.xmeeting.manager.CallController;
import com.cynonex.xmeeting.service.JoinService;
import com.cynonex.xmeeting.settings.SettingsManager;
import com.cynonex.xmeeting.video.VideoController;
import com.neusoft.gopaynt.TestBackend;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MeetingActivityTest {
    private BackendServer server;
    private Activity host;
    private JoinService join;
    /**
     * Every screen meetingScreen builds is kept here for tearDown; a test that destroys a screen
     * itself removes it first, so it is not destroyed twice.
     */
    private final List<ActivityController<MeetingActivity>> screens = new ArrayList<>();

    @Before
    public void setUp() {
        // Runs first so this test's join and backend connection start from reset statics rather
        // than from what an earlier test left.
        asNewProcess();
        server = TestBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        // The join flow reads its API server from this preference, so every request of the test
        // goes to the local backend.
        SharePreferenceUtil.setString(app, SharePreferenceUtil.PREFERENCE_KEY_API_SERVER, server.url());
        host = Robolectric.buildActivity(Activity.class).setup().get();
        join = new JoinService(host);
    }

    @After
    public void tearDown() {
        for (ActivityController<MeetingActivity> c : screens) c.pause().stop().destroy(); // unregisters its listeners
        join.removeListener();
        CallController.getInstance(host).k();
        // PhoneJNI is shared across tests, so a test that left the network unreachable would
        // otherwise make the next one's call drop.
        PhoneJNI.instance().setNetworkReachable(true);
        VideoController.getInstance().stopVideo();
        server.stop();
    }

    /** Joins through JoinService and returns the meeting screen it opens. */
    private ActivityController<MeetingActivity> joinMeeting() {
        return joinMeeting(null);
    }

    /** Joins as attendee (hostCode null) or host. */
    private ActivityController<MeetingActivity> joinMeeting(String hostCode) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // ActivityToastHelper ignores a join repeated within 1 s
        // The host form passes the host code between the meeting number and the name; both forms
        // use the same meeting number and user.
        if (hostCode == null) join.joinMeeting("20240501", "张三", "zhang@example.com");
        else join.joinMeeting("20240501", hostCode, "张三", "zhang@example.com");
        return meetingScreen();
    }

    /** The meeting screen the join flow starts (from the joining screen), created. */
    private ActivityController<MeetingActivity> meetingScreen() {
        // A one-element array lets the lambda below record the intent it finds, as a lambda can
        // only capture effectively final locals.
        Intent[] found = {null};
        ShadowActivity shadow = shadowOf(host);
        // Each poll drains the started intents in order and skips the others, such as the joining
        // screen, until the MeetingActivity one; intents after it stay queued for the next call.
        TestBackend.idleUntil(() -> {
            for (Intent i = shadow.getNextStartedActivity(); i != null && found[0] == null; i = shadow.getNextStartedActivity()) {
                if (MeetingActivity.class.getName().equals(i.getComponent().getClassName())) found[0] = i;
            }
            return found[0] != null;
        });
        assertNotNull("meeting screen not started", found[0]);
        // Built from the intent the join flow started, so the screen gets the extras the flow put
        // in; setup runs it through create, start, resume and visible.
        ActivityController<MeetingActivity> screen = Robolectric.buildActivity(MeetingActivity.class, found[0]).setup();
        screens.add(screen);
        return screen;
    }

    private static void clickOk(Dialog dialog) {
        // The leave, reconnect and delete-message confirmations share this dialog layout, so one
        // OK button id serves all three.
        dialog.findViewById(R.id.input_dialog_bt_ok).performClick();
    }

    @Test
    public void leavingAsksForConfirmationThenHangsUp() {
        MeetingActivity meeting = joinMeeting().get();
        assertTrue(CallController.getInstance(meeting).n());

        // The leave control is the right_parent view inside the meeting_title bar.
        meeting.findViewById(R.id.meeting_title).findViewById(R.id.right_parent).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertEquals(meeting.getString(R.string.leave_meeting),
                ((TextView) confirm.findViewById(R.id.input_dialog_title)).getText().toString());
        clickOk(confirm);
        assertTrue(meeting.isFinishing());
        assertFalse(CallController.getInstance(meeting).n());
    }

    @Test
    public void droppedCallClosesAudioMeetingButOffersReconnectWithVideo() {
        MeetingActivity audioOnly = joinMeeting().get();
        PhoneJNI.instance().setNetworkReachable(false); // the network goes: the call drops
        // An audio-only meeting is expected to finish by itself once the call drops, with no
        // dialog.
        TestBackend.idleUntil(audioOnly::isFinishing);
        assertTrue(audioOnly.isFinishing());
        PhoneJNI.instance().setNetworkReachable(true);

        // a host's meeting (a reconnect repeats the join with the host code) showing remote video
        MeetingActivity withVideo = joinMeeting("8888").get();
        VideoController.getInstance().startVideo(); // what the remote video decoder does once its surface is up
        PhoneJNI.instance().setNetworkReachable(false);
        // Here the test waits for a dialog instead of for the screen to finish, as with video
        // shown the drop offers a reconnect.
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog reconnect = ShadowDialog.getLatestDialog();
        assertEquals(withVideo.getString(R.string.reconnect_show),
                ((TextView) reconnect.findViewById(R.id.input_dialog_title)).getText().toString());
        assertFalse(withVideo.isFinishing());
        PhoneJNI.instance().setNetworkReachable(true);
        // Advances the clock past the one-second join guard, since OK repeats the join and a join
        // within 1 s would be ignored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        clickOk(reconnect);
        assertTrue(withVideo.isFinishing());
        // Picks the new meeting screen the repeated join started from the host's queue.
        meetingScreen(); // joined again
        assertTrue(CallController.getInstance(withVideo).n());
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View v, Class<T> type, String text) {
        // Returns the first match depth first; the text is compared only when given, and then the
        // view is cast to TextView, so a text may be passed only with TextView types such as
        // Button or EditText.
        if (type.isInstance(v) && (text == null || text.equals(((TextView) v).getText().toString()))) return (T) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type, text);
                if (t != null) return t;
            }
        }
        return null;
    }

    @Test
    public void groupChatSendsMessageKeepsHistoryAndClearsIt() {
        MeetingActivity meeting = joinMeeting().get();
        assertFalse(meeting.findViewById(R.id.btn_message).findViewById(R.id.image_unread_tag).isShown()); // no badge while nothing is unread
        meeting.findViewById(R.id.btn_chat).performClick();
        FragmentManager fm = meeting.getFragmentManager();
        // The chat tab's fragment view is itself a ListView whose first item is the group chat.
        ListView chats = (ListView) fm.findFragmentByTag("chat_tag").getView();
        assertEquals("群聊", chats.getAdapter().getItem(0));
        chats.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        View detail = fm.findFragmentByTag("chat_detail_tag").getView();
        find(detail, EditText.class, null).setText("大家好");
        // Sending appends one row to the history, written with the prefix "我: " before the
        // message.
        find(detail, Button.class, "发送").performClick();
        ListView history = find(detail, ListView.class, null);
        assertEquals(1, history.getAdapter().getCount());
        assertTrue(String.valueOf(history.getAdapter().getItem(0)).startsWith("我: 大家好"));

        ((ViewGroup) meeting.findViewById(R.id.meeting_chat_title)).getChildAt(4).performClick(); // clear
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(meeting.getString(R.string.delete_msg),
                ((TextView) confirm.findViewById(R.id.input_dialog_title)).getText().toString());
        clickOk(confirm);
        // After confirming, the same adapter holds no rows, so the history is emptied in place.
        assertEquals(0, history.getAdapter().getCount());
    }

    /** The participants tab's row of the local user (the SIP account 7001 the meeting server gave). */
    private static View ownRow(MeetingActivity meeting) {
        shadowOf(Looper.getMainLooper()).idle();
        View tab = meeting.getFragmentManager().findFragmentByTag("participant_tag").getView();
        ExpandableListView list = find(tab, ExpandableListView.class, null);
        // Measures and lays the list out at 1080 by 1920, as an ExpandableListView creates its row
        // views only in a layout pass and there would be nothing to search.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        // The row is found by the account name shown in it, and the name's parent is taken as the
        // whole row.
        TextView name = find(list, TextView.class, "7001");
        assertNotNull("own row not listed", name);
        return (View) name.getParent();
    }

    private static int voiceIcon(View row) {
        // Reads the resource id the drawable was loaded from, so the icon can be compared with
        // drawable resource ids.
        return shadowOf(((ImageView) row.findViewById(R.id.chat_item_voice)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void participantsTabListsTheMembersTheEngineReports() {
        MeetingActivity meeting = joinMeeting().get();
        meeting.findViewById(R.id.btn_contacts).performClick();
        View row = ownRow(meeting);
        assertTrue(row.isShown());
        assertEquals("(我)", ((TextView) row.findViewById(R.id.chat_item_access)).getText().toString());
        ExpandableListView list = (ExpandableListView) row.getParent();
        assertEquals(0, list.getExpandableListAdapter().getChildrenCount(0)); // no host among them
        // Group 1 has exactly one child, the local user, as the only member in this meeting.
        assertEquals(1, list.getExpandableListAdapter().getChildrenCount(1));
    }

    @Test
    public void ownMicrophoneIsMutedAndUnmutedFromTheParticipantList() {
        MeetingActivity meeting = joinMeeting().get();
        meeting.findViewById(R.id.btn_contacts).performClick();
        // While the microphone is open the row shows the mute selector.
        assertEquals(R.drawable.list_mute_icon_selector, voiceIcon(ownRow(meeting)));

        // ownRow is called again after each click, idling and laying the list out anew, so the row
        // checked is one built after the engine's report.
        ownRow(meeting).findViewById(R.id.chat_item_voice_layout).performClick();
        View row = ownRow(meeting); // the engine reports the line muted in the member list
        assertTrue(AppConfig.getInstance().getCurrentUser().isMuteBySelf());
        assertEquals(R.drawable.list_unmute_icon_selector, voiceIcon(row));

        row.findViewById(R.id.chat_item_voice_layout).performClick();
        assertEquals(R.drawable.list_mute_icon_selector, voiceIcon(ownRow(meeting)));
        assertFalse(AppConfig.getInstance().getCurrentUser().isMuteBySelf());
    }

    @Test
    public void cameraIsSharedAndStoppedFromTheCameraView() {
        MeetingActivity meeting = joinMeeting().get();
        // The camera entry is found by its label inside the meeting tab's fragment view.
        TextView camera = find(meeting.getFragmentManager().findFragmentByTag("meeting_tag").getView(), TextView.class, "摄像头");
        assertTrue(camera.isShown()); // the meeting tab is the one shown on entering
        camera.performClick();
        View cameraView = meeting.findViewById(R.id.meeting_camera_view);
        assertTrue(cameraView.isShown());
        TextView share = cameraView.findViewById(R.id.meeting_open_camera);
        // The share button reads open before sharing and close while sharing.
        assertEquals(meeting.getString(R.string.open), share.getText().toString());

        share.performClick();
        // Lets the engine's member-list report run, which is what sets the local user's
        // camera-share flag checked below.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(meeting.getString(R.string.close), share.getText().toString());
        User me = AppConfig.getInstance().getCurrentUser();
        assertTrue(me.isCameraShare()); // as the engine reports it in the member list

        share.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(meeting.getString(R.string.open), share.getText().toString());
        assertFalse(AppConfig.getInstance().getCurrentUser().isCameraShare());
    }

    @Test
    public void qaTabTakesQuestionsWhileQaIsOpen() {
        MeetingActivity meeting = joinMeeting().get(); // the meeting's info has Q&A open
        meeting.findViewById(R.id.btn_qa).performClick();
        View qa = meeting.getFragmentManager().findFragmentByTag("qa_tag").getView();
        assertTrue(qa.isShown());
        find(qa, EditText.class, null).setText("术后多久复查？");
        find(qa, Button.class, "提问").performClick();
        ListView questions = find(qa, ListView.class, null);
        // The new question is expected as the last item of the list.
        assertEquals("术后多久复查？", questions.getAdapter().getItem(questions.getAdapter().getCount() - 1));
    }

    @Test
    public void aClosedMeetingScreenNoLongerFollowsRoleChanges() {
        ActivityController<MeetingActivity> screen = joinMeeting();
        MeetingActivity meeting = screen.get();
        SettingsManager roles = SettingsManager.getInstance(meeting);
        roles.notifyRoleChanged(UserRoleEnum.HOST);
        assertTrue(meeting.isHost()); // an open screen follows the role
        // Back to NORMAL, so the later HOST notice is the only one that could turn the closed
        // screen into host.
        roles.notifyRoleChanged(UserRoleEnum.NORMAL);

        // Removed first because this test destroys the screen itself, and tearDown must not
        // destroy it a second time.
        screens.remove(screen);
        screen.pause().stop().destroy();
        roles.notifyRoleChanged(UserRoleEnum.HOST);
        assertFalse(meeting.isHost()); // the closed one is no longer told
    }

    /**
     * As in a new process: the join guard (no second join within 1 s) forgets an earlier test's join (the clock
     * restarts per test) and the meeting server connector drops the Application of an earlier test.
     */
    public static void asNewProcess() {
        try {
            // lastJoin is a static long; 0 makes the next join count as the first.
            java.lang.reflect.Field f = com.cynonex.xmeeting.common.ActivityToastHelper.class.getDeclaredField("lastJoin");
            f.setAccessible(true);
            f.setLong(null, 0);
            // Clearing the static instance makes the next use create a new connector for this
            // test's Application.
            f = com.cynonex.xmeeting.c.RoomConnector.class.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A reflective failure, such as a renamed field, fails the test instead of letting it
            // run on stale statics.
            throw new AssertionError(e);
        }
    }
}
