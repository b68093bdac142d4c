package meeting.confcloud.cn.bizaudiosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.neusoft.gopaynt.TestBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import us.zoom.sdk.DialOutStatusListener;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.ZoomSDK;

/** The bizconf audio service: its SDK authorisation is a licence check that the stand-in always refuses, so the jobs
 *  (join, dial out, leave) run on the Zoom stand-in that the test initialises by its own call. */
@RunWith(RobolectricTestRunner.class)
public class AudioServersTest {
    private BackendServer server;

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void authorisationIsRefusedThenJoinsDialsOutAndLeaves() {
        server = TestBackend.start();
        Context app = RuntimeEnvironment.getApplication();
        // Points the audio service at this server. commit() writes the value before authSdk reads
        // it.
        app.getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putString("web_server", server.url()).commit();
        MeetingService.setMeetingServerReachable(true);
        List<String> events = new ArrayList<>();
        AudioServers audio = AudioServers.getInstance(app);
        audio.addActionListener((action, code) -> events.add(action + ":" + code));
        audio.addBizConfMeetingServiceListener((status, error, internal) -> events.add(status.name()));
        audio.addMeetingFinishedListener(new BizMeetingFinishedListener() {
            @Override
            public void inMeetingStatus() {
                events.add("in meeting");
            }

            @Override
            public void onMeetingFinished() {
                events.add("finished");
            }
        });

        // The failure is reported to the action listener once, and the service stays
        // uninitialised.
        server.failNext("/api/sdk/auth", 500, 500, "down"); // no answer from the web server: reported, not initialised
        audio.authSdk("channel-1", "secret");
        TestBackend.idleUntil(() -> !events.isEmpty());
        assertEquals("[1000:0]", events.toString());
        assertFalse(audio.isInitialized());
        events.clear();

        audio.authSdk("channel-1", "secret"); // refused (status 0): no key, so the SDK is not initialised and nothing joins
        // Waits for the authorisation report before joining, so the two reports arrive in a fixed
        // order.
        TestBackend.idleUntil(() -> !events.isEmpty());
        audio.joinMeeting("张三", "123456789", "u1", "c1");
        assertEquals("[1002:1001, 1003:0]", events.toString());
        assertFalse(audio.isInitialized());
        events.clear();

        ZoomSDK.setInitializeResult(0); // the test's own initialisation, reported to the audio service
        // The audio service is passed as the initialise listener, so it receives the result and
        // reports "1007:0".
        ZoomSDK.getInstance().initialize(app, "test-app", "test-secret", "cc.bizvideo.cn", audio, true);
        TestBackend.idleUntil(() -> events.contains("1007:0"));
        assertTrue(audio.isInitialized());

        audio.joinMeeting("张三", "123456789", "u1", "c1");
        TestBackend.idleUntil(() -> events.contains("in meeting"));
        assertEquals("[1007:0, MEETING_STATUS_CONNECTING, MEETING_STATUS_INMEETING, in meeting]", events.toString());

        // Registered before dialling, so it gets both the calling and the cancelled status.
        List<Integer> dial = new ArrayList<>();
        audio.addDialOutListener(dial::add);
        assertTrue(audio.dialOutUser("13800000001", "李四", false));
        assertFalse(audio.dialOutUser("13800000002", "王五", false)); // one dial-out at a time
        assertTrue(audio.cancelDialOut(false));
        assertEquals(List.of(DialOutStatusListener.DIALOUT_STATUS_CALLING, DialOutStatusListener.DIALOUT_STATUS_CANCELED), dial);

        // Cleared, so that only the events of leaving are compared.
        events.clear();
        audio.leaveCurrentMeeting(false);
        assertEquals("[MEETING_STATUS_DISCONNECTING, MEETING_STATUS_IDLE, finished]", events.toString());
    }
}
