/*
 * Checks app start with fingerprint unlock turned on. After a backend login, the test saves the
 * fingerprint status, sets the privacy-policy flag, and gives the shadow FingerprintManager
 * detected hardware and one enrolled fingerprint. InitialActivity must then start
 * FingerprintVerifyActivity, and a successful authentication must finish it and open HomeActivity.
 */
package com.neusoft.gopaynt.fingerprint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;

import com.neusoft.gopaynt.TestBackend;
import com.neusoft.gopaynt.base.utils.PasswordUtil;
import com.neusoft.gopaynt.core.helper.AppGlobalHelper;
import com.neusoft.gopaynt.fingerprint.util.FingerprintUtil;
import com.neusoft.gopaynt.function.account.LoginModel;
import com.neusoft.gopaynt.home.HomeActivity;
import com.neusoft.gopaynt.init.InitialActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class FingerprintVerifyActivityTest {

    /**
     * Started fresh before each test and stopped after it.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void startAsksForTheFingerprintWhenTurnedOnAndARecognisedFingerOpensHome() {
        Application app = RuntimeEnvironment.getApplication();
        LoginModel.Instance(app).doLoginBackend("13800000001", PasswordUtil.encryptByRSA("Test1234"));
        TestBackend.idleUntil(LoginModel::hasLogin);
        // Activities the login queued are cleared so they are not confused with what the start
        // screen opens.
        shadowOf(app).clearNextStartedActivities();
        FingerprintUtil.saveFpStatus(app, "1");
        AppGlobalHelper.setSharePref(app, "PRIVACY_POLICY_FLAG", 1);
        // The system feature, detected hardware and one enrolled fingerprint together make the
        // device report that it can verify a fingerprint.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fm = Shadow.extract(app.getSystemService(FingerprintManager.class));
        fm.setIsHardwareDetected(true);
        fm.setDefaultFingerprints(1);

        InitialActivity start = Robolectric.buildActivity(InitialActivity.class).setup().get();
        // The start screen chooses its next screen asynchronously, so the wait holds until it has
        // started one.
        TestBackend.idleUntil(() -> shadowOf(start).peekNextStartedActivity() != null);
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(FingerprintVerifyActivity.class.getName(), next.getComponent().getClassName());

        FingerprintVerifyActivity verify = Robolectric.buildActivity(FingerprintVerifyActivity.class, next).setup().get();
        // The main looper is run 200 ms forward so work the verify screen posts with a delay has
        // run before the successful finger is reported.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        fm.authenticationSucceeds();
        TestBackend.idleUntil(verify::isFinishing);
        assertTrue(verify.isFinishing());
        // A recognised finger must lead to HomeActivity.
        assertEquals(HomeActivity.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
    }
}
