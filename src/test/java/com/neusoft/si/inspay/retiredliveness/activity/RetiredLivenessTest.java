/*
 * Runs the retired-person certification flow end to end under Robolectric against a local backend
 * server. Each run goes through `RipManager.run` with a fixed storage name and region. The entry
 * screen then decides which screen comes next: certification, already certified, or its own error
 * panel. The agent's callbacks are written into a shared log, so the assertions check which
 * callbacks fired and in what order. In the first test, the second run depends on what the server
 * kept in memory from the first run.
 */
package com.neusoft.si.inspay.retiredliveness.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.neusoft.gopaynt.TestBackend;
import com.neusoft.si.lib.lvrip.base.config.StorageRunConfig;
import com.neusoft.si.lib.lvrip.base.storage.StorageFactory;
import com.neusoft.si.lib.lvrip.base.token.AuthToken;
import com.neusoft.si.lvrip.lib.config.RipRunConfig;
import com.neusoft.si.lvrip.lib.manager.RipAgent;
import com.neusoft.si.lvrip.lib.manager.RipManager;
import com.neusoft.si.mobile.android.module.lvrip.R;
import com.neusoft.si.singleton.RipSingleton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import backend.BackendServer;

/** Retired-person certification: entry screen, certification with the captured face, success and already-done screens. */
@RunWith(RobolectricTestRunner.class)
public class RetiredLivenessTest {
    private BackendServer server;
    /**
     * Each agent callback appends a fixed token ending in ';'. A string such as "next;done;"
     * therefore shows both which callbacks fired and their order.
     */
    private final StringBuilder events = new StringBuilder();

    /**
     * The single agent passed to every `RipManager.run` call. `onCancel` is recorded too, so an
     * unexpected cancel makes the exact-string assertions fail.
     */
    private final RipAgent agent = new RipAgent() {
        @Override
        public void onRipDone() {
            events.append("done;");
        }

        @Override
        public void onCancel() {
            events.append("cancel;");
        }

        @Override
        public void onTurntoNextRip() {
            events.append("next;");
        }
    };

    /**
     * Stops the server that each test starts itself, so the next test's `TestBackend.start` begins
     * with fresh in-memory state.
     */
    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the flow as a caller does after the face-scan log-in, and returns the screen the entry screen goes on to. */
    private Intent runEntry(Application app) {
        RipManager.run(app, agent, RipRunConfig.newBuilder().withStorageName("rip").withRegion("320600").build());
        // The entry screen is built from the intent that `RipManager.run` started on the
        // application, not from a hand-made intent.
        RetiredLivenessActivity entry = Robolectric.buildActivity(RetiredLivenessActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The entry screen finishes only after it has chosen its next screen. Reading the started
        // intent before that point would return null.
        TestBackend.idleUntil(entry::isFinishing);
        return shadowOf(entry).getNextStartedActivity();
    }

    @Test
    public void retiredPersonCertifiesWithFaceAndIsThenShownAsDone() {
        server = TestBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        // Registers `RipSingleton` under "rip", the same storage name the run config passes. This
        // is how the flow reads the token, ID number and face image set below.
        StorageFactory.init(app, StorageRunConfig.newBuilder().put("rip", RipSingleton.class).build());
        RipSingleton singleton = StorageFactory.getFactory("rip").getSingleton(app, RipSingleton.class);
        AuthToken token = new AuthToken();
        token.setToken("pwd-320602195506013013"); // the passport's token names the person
        singleton.setAuthToken(token);
        singleton.setIdCard("320602195506013013");
        HashMap<String, byte[]> face = new HashMap<>();
        face.put("image_best", new byte[]{1, 2, 3});
        singleton.setFaceImgMap(face);

        Intent next = runEntry(app);
        assertEquals(RetiredCertiActivity.class.getName(), next.getComponent().getClassName());
        RetiredCertiActivity certi = Robolectric.buildActivity(RetiredCertiActivity.class, next).setup().get();
        // The motion button is awaited as the sign that the certification data have loaded. The
        // texts are read only after that.
        TestBackend.idleUntil(() -> certi.findViewById(R.id.btn_motion).isEnabled());
        assertEquals("王秀英", text(certi, R.id.tv_retired_liveness_name));
        assertEquals("2026年01月-2026年12月", text(certi, R.id.tv_retired_liveness_bussYear));
        assertEquals("2026年01月01日至2026年12月31日", text(certi, R.id.tv_retired_liveness_bussTime));

        // Clicking certifies with the face image stored in the singleton.
        certi.findViewById(R.id.btn_motion).performClick();
        TestBackend.idleUntil(certi::isFinishing);
        Intent success = shadowOf(certi).getNextStartedActivity();
        assertEquals(RetiredLivenessSuccessActivity.class.getName(), success.getComponent().getClassName());
        Activity done = Robolectric.buildActivity(RetiredLivenessSuccessActivity.class, success).setup().get();
        // The help-others button reports `onTurntoNextRip` and closes the success screen. The log
        // must hold "next;" alone, so neither done nor cancel may have fired.
        done.findViewById(R.id.btn_helpothercerti).performClick();
        assertEquals("next;", events.toString());
        assertTrue(done.isFinishing());

        // The server now has this period certified: the entry screen goes to the already-done screen.
        singleton = StorageFactory.getFactory("rip").getSingleton(app, RipSingleton.class);
        singleton.setAuthToken(token);
        next = runEntry(app);
        assertEquals(RetiredLivenessedActivity.class.getName(), next.getComponent().getClassName());
        Activity already = Robolectric.buildActivity(RetiredLivenessedActivity.class, next).setup().get();
        assertEquals("王秀英", text(already, R.id.tv_name));
        assertEquals("2027年01月", text(already, R.id.tv_nextTime));
        // Leaving the already-done screen reports `onRipDone`, which is appended after the earlier
        // "next;".
        already.onBackPressed();
        assertEquals("next;done;", events.toString());
        assertTrue(already.isFinishing());
    }

    @Test
    public void unknownOrNotRetiredPersonOrFailingServerShowsTheErrorPanel() {
        server = TestBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        StorageFactory.init(app, StorageRunConfig.newBuilder().put("rip", RipSingleton.class).build());
        AuthToken token = new AuthToken();
        // Each case is a passport token paired with the error text the entry screen must show for
        // it.
        for (String[] c : new String[][]{{"pwd-320602200001010000", "您尚未退休，不能进行认证，如有问题，请联系工作人员"}, // unknown
                {"pwd-320602199001011234", "您尚未退休，不能进行认证，如有问题，请联系工作人员"}, {"pwd-320602195506013013", "认证服务暂停"}}) {
            token.setToken(c[0]);
            StorageFactory.getFactory("rip").getSingleton(app, RipSingleton.class).setAuthToken(token);
            // Failures are keyed by path part, and arming one replaces the previous entry, so at
            // most one stays pending across passes. Only the third case expects the armed message;
            // the first two expect the not-retired text.
            server.failNext("/pensqfy/", 500, 1, "认证服务暂停");
            RipManager.run(app, agent, RipRunConfig.newBuilder().withStorageName("rip").withRegion("320600").build());
            RetiredLivenessActivity entry = Robolectric.buildActivity(RetiredLivenessActivity.class,
                    shadowOf(app).getNextStartedActivity()).setup().get();
            TestBackend.idleUntil(() -> entry.findViewById(R.id.layout_error).getVisibility() == View.VISIBLE);
            assertEquals(c[1], text(entry, R.id.textview_error));
            // An error keeps the entry screen open instead of moving on to another screen.
            assertFalse(entry.isFinishing());
        }
    }

    /**
     * Fails with `ClassCastException` if the id names a view that is not a `TextView`.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
