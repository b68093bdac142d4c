/*
 * Runs the face-scan log-in from FaceScanManager.run through FSLoginActivity, the AuthExistService
 * existence check, face capture in FaceLivenessActivity with a camera result, BridgeActivity, and
 * ResultActivity, with every screen and the service built by hand from the recorded Intents.
 * Storage "fs", backed by RipSingleton, holds the outcome the tests read: the log-in flag, the
 * auth token and the faceFetch value. The agent keeps the factory that executeResult receives, so
 * a non-null result means the run reached executeResult. Backend flags set with server.set
 * ("facePass", "faceTest") choose which answers the log-in gets.
 */
package com.neusoft.si.facescan.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.megvii.livenessdetection.LivenessLicenseManager;
import com.neusoft.gopaynt.TestBackend;
import com.neusoft.si.facescan.R;
import com.neusoft.si.facescan.config.FaceScanRunConfig;
import com.neusoft.si.facescan.result.ResultActivity;
import com.neusoft.si.facescan.result.TestPasswordActivity;
import com.neusoft.si.facescan.service.AuthExistService;
import com.neusoft.si.inspay.retiredliveness.activity.RetiredCertiActivity;
import com.neusoft.si.inspay.retiredliveness.activity.RetiredLivenessActivity;
import com.neusoft.si.lib.lvrip.base.config.StorageRunConfig;
import com.neusoft.si.lib.lvrip.base.singleton.AbsSingleton;
import com.neusoft.si.lib.lvrip.base.storage.IStorageFactory;
import com.neusoft.si.lib.lvrip.base.storage.StorageFactory;
import com.neusoft.si.liveness.activity.FaceLivenessActivity;
import com.neusoft.si.liveness.auth.AuthManager;
import com.neusoft.si.lvrip.lib.config.RipRunConfig;
import com.neusoft.si.lvrip.lib.manager.RipAgent;
import com.neusoft.si.lvrip.lib.manager.RipManager;
import com.neusoft.si.singleton.RipSingleton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import backend.BackendServer;

/** Face-scan log-in: ID number, existence check, face capture, log-in or registration, result screen. */
@RunWith(RobolectricTestRunner.class)
public class FaceScanTest {
    private BackendServer server;
    private Application app;
    /**
     * Set only by the agent's executeResult. The tests reset it to null before a second run, so
     * that each run's outcome is checked separately.
     */
    private IStorageFactory result;

    private final FaceScanAgent agent = new FaceScanAgent() {
        @Override
        public void executeResult(IStorageFactory factory) {
            result = factory;
        }
    };

    @Before
    public void setUp() {
        server = TestBackend.start();
        app = RuntimeEnvironment.getApplication();
        // Both FaceScanRunConfig and RipRunConfig name storage "fs", so the face log-in and the
        // retired-person certification share the same RipSingleton state.
        StorageFactory.init(app, StorageRunConfig.newBuilder().put("fs", RipSingleton.class).build());
        // The license is issued for 86,400,000 ms, one day from now.
        LivenessLicenseManager.issueLicense(System.currentTimeMillis() + 86_400_000L);
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        // This camera activity answers ACTION_IMAGE_CAPTURE in the DEFAULT category, so the
        // capture Intent that the face screen sends has an activity to resolve to.
        ComponentName camera = new ComponentName("com.example.camera", "com.example.camera.Capture");
        pm.addActivityIfNotPresent(camera);
        IntentFilter filter = new IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(camera, filter);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private AbsSingleton singleton() {
        return StorageFactory.getFactory("fs").getSingleton(app, RipSingleton.class);
    }

    /** Runs the flow for one ID number up to the result screen. */
    private ResultActivity logIn(String idCard) {
        FaceScanManager.run(app, agent, FaceScanRunConfig.newBuilder().withStorageName("fs").withRegion("320600")
                .withScopeAuth("rip").withGrantType("face").withRegistType("app").build());
        // The manager's first start is recorded on the application's shadow and is built here as
        // the login screen.
        FSLoginActivity login = Robolectric.buildActivity(FSLoginActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The ID number is entered only after AuthManager holds its auth.
        TestBackend.idleUntil(AuthManager::hasAuth);
        ((EditText) login.findViewById(R.id.editTextIdCard)).setText(idCard);
        login.findViewById(R.id.btnLogin).performClick();

        // The existence check runs as a service while the face is captured.
        Intent service = shadowOf(login).getNextStartedService();
        assertEquals(AuthExistService.class.getName(), service.getComponent().getClassName());
        // The started service is only recorded, so it is created and given one start command here.
        // faceFetch is set once its check completes.
        Robolectric.buildService(AuthExistService.class, service).create().startCommand(0, 1);
        TestBackend.idleUntil(() -> singleton().getFaceFetch() != null);

        Intent capture = shadowOf(login).getNextStartedActivity();
        FaceLivenessActivity face = Robolectric.buildActivity(FaceLivenessActivity.class, capture).setup().get();
        ((ViewGroup) ((ViewGroup) face.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1).performClick();
        // Clicking the second child of the face screen's root layout starts the camera for a
        // result.
        Intent camera = shadowOf(face).getNextStartedActivityForResult().intent;
        // The face screen receives a 4×4 bitmap under "data" as the camera's result.
        shadowOf(face).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));

        // Results between hand-built activities are not delivered automatically, so the bridge's
        // result code and Intent are passed to the login screen by hand.
        ShadowActivity.IntentForResult bridgeIntent = shadowOf(login).getNextStartedActivityForResult();
        BridgeActivity bridge = Robolectric.buildActivity(BridgeActivity.class, bridgeIntent.intent).setup().get();
        TestBackend.idleUntil(bridge::isFinishing);
        shadowOf(login).receiveResult(bridgeIntent.intent, shadowOf(bridge).getResultCode(), shadowOf(bridge).getResultIntent());
        // The login screen closes once it has the bridge's result and starts the result screen
        // instead.
        assertTrue(login.isFinishing());
        return Robolectric.buildActivity(ResultActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    @Test
    public void knownFaceLogsInAndNewFaceRegisters() {
        // With facePass set, the known ID number logs in: the token has the form fs-login-<ID
        // number>, and faceFetch is OK.
        server.set("facePass", "true"); // the run's own pass: the face log-in says yes
        logIn("320602195506013013");
        assertNotNull(result);
        assertTrue(singleton().isLogin());
        assertEquals("fs-login-320602195506013013", singleton().getAuthToken().getToken());
        assertEquals("OK", singleton().getFaceFetch());

        // The log-in's token names the person: the retired-person certification that follows finds her.
        RipManager.run(app, new RipAgent() {
            @Override
            public void onRipDone() {
            }

            @Override
            public void onCancel() {
            }
        }, RipRunConfig.newBuilder().withStorageName("fs").withRegion("320600").build());
        // The certification entry screen finishes on its own and starts RetiredCertiActivity,
        // which finds the person through the shared log-in token.
        RetiredLivenessActivity entry = Robolectric.buildActivity(RetiredLivenessActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        TestBackend.idleUntil(entry::isFinishing);
        RetiredCertiActivity certi = Robolectric.buildActivity(RetiredCertiActivity.class, shadowOf(entry).getNextStartedActivity()).setup().get();
        TextView name = certi.findViewById(com.neusoft.si.mobile.android.module.lvrip.R.id.tv_retired_liveness_name);
        TestBackend.idleUntil(() -> "王秀英".contentEquals(name.getText()));

        result = null;
        // For this ID number faceFetch comes back FAILED, so the flow registers the person and
        // stores a fs-reg- token instead.
        logIn("320602198505052014");
        assertNotNull(result);
        assertEquals("FAILED", singleton().getFaceFetch());
        assertEquals("fs-reg-320602198505052014", singleton().getAuthToken().getToken());
    }

    @Test
    public void testAccountLogsInWithPasswordAndFailedLogInOffersRetry() {
        // With faceTest set, the result screen asks for a password in TestPasswordActivity, and
        // the resulting token has the form pwd-<ID number>.
        server.set("faceTest", "true");
        ResultActivity screen = logIn("320602195506013013");
        ShadowActivity.IntentForResult pwd = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(TestPasswordActivity.class.getName(), pwd.intent.getComponent().getClassName());
        TestPasswordActivity test = Robolectric.buildActivity(TestPasswordActivity.class, pwd.intent).setup().get();
        ((EditText) test.findViewById(R.id.editTextIdcard)).setText("secret");
        test.findViewById(R.id.btnLogin).performClick();
        TestBackend.idleUntil(test::isFinishing);
        // The password screen's result is passed back to the result screen by hand, which then
        // completes the run and calls executeResult.
        shadowOf(screen).receiveResult(pwd.intent, shadowOf(test).getResultCode(), shadowOf(test).getResultIntent());
        assertNotNull(result);
        assertEquals("pwd-320602195506013013", singleton().getAuthToken().getToken());

        // No face pass set: the log-in service refuses, the result screen shows its message and offers another try.
        server.set("faceTest", "false");
        result = null;
        screen = logIn("320602195506013013");
        // A refused log-in never reaches executeResult, so result stays null.
        assertNull(result);
        assertEquals("人脸比对未通过", ((android.widget.TextView) screen.findViewById(R.id.tv_result)).getText().toString());
        // The retry button starts FSLoginActivity again for another attempt.
        screen.findViewById(R.id.btn_login_relogin).performClick();
        assertEquals(FSLoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
