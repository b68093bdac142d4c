/*
 * Checks the face comparison as the insurance password screens start it, under Robolectric against
 * a test backend. setUp grants four permissions, logs in with an ID number and drains the screens
 * the login opened. start opens the password entry screen, waits for the insured person's name,
 * taps reset and returns the loading screen it launched. FaceLivenessActivity.setNextResult is
 * queued before the liveness screen is built, so that screen finishes during setup with the queued
 * status. Its result is then handed back to the loading screen with receiveResult. Server switches
 * are made before start, so the first request already sees them.
 */
package com.neusoft.sdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Base64;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.TestBackend;
import com.neusoft.gopaynt.base.utils.PasswordUtil;
import com.neusoft.gopaynt.function.account.LoginModel;
import com.neusoft.gopaynt.insurance.InsurancePwdEntryActivity;
import com.neusoft.gopaynt.insurance.InsurancePwdResetActivity;
import com.neusoft.sdk.activity.FaceLivenessExpActivity;
import com.neusoft.sdk.activity.LoadingActivity;
import com.neusoft.sdk.bean.CompareResultBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashMap;

import backend.BackendServer;

/** The face comparison as the insurance screens start it: face token from the backend, CommBDFaceManager.async, the
 *  loading screen and the face SDK, the comparison request, and the request id handed back to the insurance screen. */
@RunWith(RobolectricTestRunner.class)
public class CommBDFaceManagerTest {
    /**
     * Created in setUp and stopped in tearDown, so each test starts with the default answers.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        Application app = RuntimeEnvironment.getApplication();
        // Granted on the shadow application, so permission checks for these four report granted
        // during the flow.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        LoginModel.Instance(app).doLoginBackend("320602199001011234", PasswordUtil.encryptByRSA("Test1234"));
        TestBackend.idleUntil(LoginModel::hasLogin);
        // Makes setUp fail here if the login never completed, not in a later step.
        assertTrue(LoginModel.hasLogin());
        while (shadowOf(app).getNextStartedActivity() != null) {
            // screens the log-in itself opens (gesture guide)
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the password screen of the insured person, taps "reset" and returns the face SDK's loading screen. */
    private LoadingActivity start(InsurancePwdEntryActivity[] entryOut) {
        InsurancePwdEntryActivity entry = Robolectric.buildActivity(InsurancePwdEntryActivity.class, new Intent()).setup().get();
        entryOut[0] = entry;
        // The title shows the insured person's name once their data has loaded; reset is tapped
        // only after that.
        TestBackend.idleUntil(() -> "张三".equals(((android.widget.TextView) entry.findViewById(R.id.textViewTitle)).getText().toString()));
        entry.findViewById(R.id.layoutPwdReset).performClick();
        // Peeking leaves the intent queued for the getNextStartedActivity call that follows.
        TestBackend.idleUntil(() -> shadowOf(entry).peekNextStartedActivity() != null);
        Intent loading = shadowOf(entry).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), loading.getComponent().getClassName());
        return Robolectric.buildActivity(LoadingActivity.class, loading).setup().get();
    }

    @Test
    public void capturedFaceIsComparedAndInsuranceScreenOpensPasswordReset() {
        InsurancePwdEntryActivity[] entry = new InsurancePwdEntryActivity[1];
        server.set("facePass", "true"); // the run's own pass: the comparison and its result say yes
        LoadingActivity loading = start(entry);
        ShadowActivity shadow = shadowOf(loading);
        // The loading screen starts the liveness screen for a result only after it has the face
        // token and config from the server.
        TestBackend.idleUntil(() -> shadow.peekNextStartedActivityForResult() != null);
        // The server's action list configures the face SDK.
        assertEquals(Arrays.asList(LivenessTypeEnum.Eye, LivenessTypeEnum.Mouth),
                FaceSDKManager.getInstance().getFaceConfig().getLivenessTypeList());

        Intent faceIntent = shadow.getNextStartedActivityForResult().intent;
        HashMap<String, String> images = new HashMap<>();
        // Encoded with NO_WRAP under the key bestImage0, the form in which images reach the face
        // result map.
        images.put("bestImage0", Base64.encodeToString(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3}, Base64.NO_WRAP));
        // Queued before build, so the liveness screen ends during setup() with status OK and these
        // images.
        FaceLivenessActivity.setNextResult(FaceStatusEnum.OK, images);
        FaceLivenessExpActivity face = Robolectric.buildActivity(FaceLivenessExpActivity.class, faceIntent).setup().get();
        // The liveness screen must already be finishing after setup, so its result code and intent
        // are set by now.
        assertTrue(face.isFinishing());

        shadow.receiveResult(faceIntent, shadowOf(face).getResultCode(), shadowOf(face).getResultIntent());
        // Waits for both effects of a passed comparison: the entry screen starts the next screen
        // for a result, and the loading screen closes.
        TestBackend.idleUntil(() -> shadowOf(entry[0]).peekNextStartedActivityForResult() != null && loading.isFinishing());
        assertTrue(loading.isFinishing());
        // A passed comparison opens password reset from the entry screen, not from the loading
        // screen.
        assertEquals(InsurancePwdResetActivity.class.getName(),
                shadowOf(entry[0]).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void expiredTokenAndFaceTimeoutAreToldOnTheInsuranceScreen() {
        InsurancePwdEntryActivity[] entry = new InsurancePwdEntryActivity[1];
        // Refuses the next request to the face check path with HTTP 401.
        server.failNext("/face/check/async/", 401, -1, "token expired");
        LoadingActivity loading = start(entry);
        TestBackend.idleUntil(loading::isFinishing);
        // An expired face token closes the loading screen with this toast, and no liveness screen
        // is started.
        assertEquals("无效的FaceToken", ShadowToast.getTextOfLatestToast());

        // No face seen: the liveness screen times out, the message reaches the insurance screen, no comparison follows.
        loading = start(entry);
        ShadowActivity shadow = shadowOf(loading);
        TestBackend.idleUntil(() -> shadow.peekNextStartedActivityForResult() != null);
        Intent faceIntent = shadow.getNextStartedActivityForResult().intent;
        // A timeout with no images; the liveness screen must cancel and not return a result.
        FaceLivenessActivity.setNextResult(FaceStatusEnum.Error_DetectTimeout, null);
        FaceLivenessExpActivity face = Robolectric.buildActivity(FaceLivenessExpActivity.class, faceIntent).setup().get();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(face).getResultCode());
        assertEquals("活体检测失败", ShadowToast.getTextOfLatestToast());
        // Delivered with a null intent, as a cancel carries no data.
        shadow.receiveResult(faceIntent, Activity.RESULT_CANCELED, null);
        assertTrue(loading.isFinishing());
        // Runs the messages posted on the main looper, so the toast is checked after the loading
        // screen has handed on the failure.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("活体检测失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backOnTheLivenessScreenInSyncModeTellsTheCallerOfTheCancel() {
        Application app = RuntimeEnvironment.getApplication();
        StringBuilder told = new StringBuilder();
        // In sync mode the caller gets the images itself; each callback appends its name to told,
        // so both which calls happened and their order can be checked.
        CommBDFaceManager.sync(app, new CommBDFaceAgent() {
            @Override public void onSyncSuccess(HashMap<String, String> base64ImageMap) { told.append("success;"); }
            @Override public void onAsyncSuccess(CompareResultBean result) { told.append("async;"); }
            @Override public void onFail(String error) { told.append("fail;"); }
            @Override public void onCancel() { told.append("cancel;"); }
            @Override public void onTokenError() { told.append("token;"); }
        }, "scope%3Dtest", "YOUR_FACE_LICENSE_ID", "idl-license.face-android");
        // sync starts the loading screen from the application context, so its intent is queued on
        // the application's shadow.
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        TestBackend.idleUntil(loading::isFinishing); // config fetched, liveness screen started, loading screen closed
        // In sync mode the liveness screen is started as a plain activity, not for a result.
        Intent faceIntent = shadowOf(loading).getNextStartedActivity();
        assertEquals(FaceLivenessExpActivity.class.getName(), faceIntent.getComponent().getClassName());

        FaceLivenessExpActivity face = Robolectric.buildActivity(FaceLivenessExpActivity.class, faceIntent).setup().get();
        face.onBackPressed();
        assertTrue(face.isFinishing());
        // Back must call onCancel exactly once, and none of the other callbacks.
        assertEquals("cancel;", told.toString());
    }
}
