/*
 * Exercises two face-based flows for an insured person against the test backend, each ending on
 * the password reset screen: authentication chosen from the hub and run through ServiceFactory,
 * and the upgrade screen driven by the face liveness activities. setUp logs in, builds the home
 * screen once and grants camera, storage and phone-state permissions; tearDown sets ServiceFactory
 * back to a cancelled result, so a success set in one test cannot reach the next, then stops the
 * backend. The helpers chain screens by taking started intents off the shadow queue, building the
 * next activity from each one and handing results back with receiveResult. The hub and its auth
 * request are kept in fields so a test can deliver the auth result to the hub afterwards.
 */
package com.neusoft.gopaynt.insurance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.util.Base64;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.mobile.android.verify.sdk.ServiceFactory;
import com.baidu.idl.face.platform.FaceStatusEnum;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.TestBackend;
import com.neusoft.gopaynt.home.HomeActivity;
import com.neusoft.gopaynt.insurance.data.PersonInfoEntity;
import com.neusoft.gopaynt.jtcweb.subs.activity.AppSiWebViewActivityTest;
import com.neusoft.sdk.activity.FaceLivenessExpActivity;
import com.neusoft.sdk.activity.LoadingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.text.MessageFormat;
import java.util.HashMap;

import backend.BackendServer;

/** Authentication of an insured person by face (Alipay scan, InsuranceAuthInfoActivity) and the upgrade by face
 *  (CommBDFaceManager, InsuranceAuthUpgradeActivity), each ending with a new insurance password. The hub opens the
 *  first for an unauthenticated choice; nothing in the app starts the upgrade, so it is started with the extras it reads. */
@RunWith(RobolectricTestRunner.class)
public class InsuranceAuthTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        // Uses the shared login of another test class, so the hub lists that account's persons.
        AppSiWebViewActivityTest.login();
        Robolectric.buildActivity(HomeActivity.class).setup(); // the app's start (it sets the city)
        // Granted up front so the screens that check these permissions go on without a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        // setResultStatus is a static setter, so the status would otherwise remain set for later
        // tests.
        ServiceFactory.setResultStatus(ServiceFactory.CANCELLED);
        server.stop();
    }

    /**
     * Builds a fresh hub each time, so its list is read from the backend again and shows what the
     * server stored.
     */
    private static ListView hubList() {
        InsuranceManagementActivity hub = Robolectric.buildActivity(InsuranceManagementActivity.class).setup().get();
        ListView list = hub.findViewById(R.id.listview);
        TestBackend.idleUntil(() -> list.getAdapter().getCount() > 1);
        return list;
    }

    private InsuranceManagementActivity hub;
    /**
     * Set by openAuth; the success test later hands the auth screen's result back to the hub with
     * this request's intent.
     */
    private ShadowActivity.IntentForResult authRequest;

    /** The hub, choosing an insured person, sends its second person (李四, not authenticated) to the face-authentication screen. */
    private InsuranceAuthInfoActivity openAuth() {
        hub = Robolectric.buildActivity(InsuranceManagementActivity.class, new Intent().putExtra("isSelectMode", true)).setup().get();
        ListView list = hub.findViewById(R.id.listview);
        TestBackend.idleUntil(() -> list.getAdapter().getCount() > 1);
        // In select mode, clicking the second person, who is not authenticated, starts the
        // authentication screen.
        shadowOf(list).performItemClick(1);
        authRequest = next(hub, InsuranceAuthInfoActivity.class);
        InsuranceAuthInfoActivity auth = Robolectric.buildActivity(InsuranceAuthInfoActivity.class, authRequest.intent).setup().get();
        assertEquals("李四", ((TextView) auth.findViewById(R.id.textViewName)).getText().toString());
        return auth;
    }

    /** Waits for the screen of class cls to be started (Robolectric keeps one queue of started screens for the app). */
    private static ShadowActivity.IntentForResult next(Activity a, Class<?> cls) {
        // A one-element array lets the lambda record the match, since a captured local must be
        // effectively final.
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        TestBackend.idleUntil(() -> {
            // Drains the queue until a match is found; entries for other screens are taken off and
            // dropped, so an earlier screen cannot be returned by a later call.
            for (ShadowActivity.IntentForResult n; found[0] == null && (n = shadowOf(a).getNextStartedActivityForResult()) != null; ) {
                found[0] = cls.getName().equals(n.intent.getComponent().getClassName()) ? n : null;
            }
            return found[0] != null;
        });
        // Fails the test here if no started screen of that class was found.
        assertTrue(found[0] != null);
        return found[0];
    }

    private static void assertNoPasswordForm(Activity a) {
        // Empties the whole queue and fails if any started screen is the password reset form.
        for (ShadowActivity.IntentForResult n; (n = shadowOf(a).getNextStartedActivityForResult()) != null; ) {
            assertFalse(InsurancePwdResetActivity.class.getName().equals(n.intent.getComponent().getClassName()));
        }
    }

    /** Types the new password on the reset screen the given screen opened and hands the result back. */
    private static void newPassword(Activity caller) {
        ShadowActivity.IntentForResult reset = next(caller, InsurancePwdResetActivity.class);
        InsurancePwdResetActivity form = Robolectric.buildActivity(InsurancePwdResetActivity.class, reset.intent).setup().get();
        ((EditText) form.findViewById(R.id.editTextPwd)).setText("135790");
        ((EditText) form.findViewById(R.id.editTextPwdConfirm)).setText("135790");
        form.findViewById(R.id.buttonSubmit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // The form's result is delivered to the caller, which continues its own flow from it.
        shadowOf(caller).receiveResult(reset.intent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
    }

    @Test
    public void faceAuthSetsPasswordAndAuthenticates() {
        InsuranceAuthInfoActivity auth = openAuth();
        // Sets the status ServiceFactory will return for the next scan, and the backend flag that
        // lets the face check pass.
        ServiceFactory.setResultStatus("9000");
        server.set("facePass", "true");
        auth.findViewById(R.id.buttonFace).performClick();
        newPassword(auth);
        // The certify id handed to ServiceFactory begins with "req".
        assertTrue(String.valueOf(ServiceFactory.getLastRequest().get("certifyId")).startsWith("req"));
        TestBackend.idleUntil(auth::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
        assertTrue(((PersonInfoEntity) shadowOf(auth).getResultIntent().getSerializableExtra("personInfoEntity")).isAuth());
        // A newly read hub shows the second person as authenticated.
        assertTrue(((PersonInfoEntity) hubList().getAdapter().getItem(1)).isAuth()); // stored on the server
        // Handing the auth result to the hub makes it finish and return that person as the choice.
        shadowOf(hub).receiveResult(authRequest.intent, Activity.RESULT_OK, shadowOf(auth).getResultIntent());
        assertTrue(hub.isFinishing()); // the authenticated person is the one chosen
        assertEquals("李四", ((PersonInfoEntity) shadowOf(hub).getResultIntent().getSerializableExtra("PersonInfoEntity")).getName());
    }

    @Test
    public void cancelledScanAndRefusedAuthKeepScreenOpen() {
        InsuranceAuthInfoActivity auth = openAuth();
        // The offline code is only for people under 16.
        auth.findViewById(R.id.textViewCode).performClick();
        // The code link shows the under-16 toast instead of opening anything.
        assertEquals(auth.getString(R.string.insurance_auth_face_err16), ShadowToast.getTextOfLatestToast());

        auth.findViewById(R.id.buttonFace).performClick();
        // With no status set in this test, ServiceFactory returns CANCELLED, which the error
        // text's MessageFormat placeholder receives.
        String cancelled = MessageFormat.format(auth.getString(R.string.activity_findpwd_face_error), ServiceFactory.CANCELLED);
        TestBackend.idleUntil(() -> cancelled.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(cancelled, ShadowToast.getTextOfLatestToast());
        // A cancelled scan must not lead to the password form.
        assertNoPasswordForm(auth);

        ServiceFactory.setResultStatus("9000");
        server.set("facePass", "true");
        // The next call to /authByFace/ fails once with HTTP 400 and this message, after the scan
        // and the password step succeed.
        server.failNext("/authByFace/", 400, 1, "认证信息不符");
        auth.findViewById(R.id.buttonFace).performClick();
        newPassword(auth);
        TestBackend.idleUntil(() -> "认证信息不符".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("认证信息不符", ShadowToast.getTextOfLatestToast());
        // The screen stays open and the server keeps the person unauthenticated.
        assertFalse(auth.isFinishing());
        assertFalse(((PersonInfoEntity) hubList().getAdapter().getItem(1)).isAuth());
    }

    private static InsuranceAuthUpgradeActivity openUpgrade(Intent intent, String name) {
        InsuranceAuthUpgradeActivity upgrade = Robolectric.buildActivity(InsuranceAuthUpgradeActivity.class, intent).setup().get();
        TextView title = upgrade.findViewById(R.id.textViewTitle);
        TextView org = upgrade.findViewById(R.id.textViewOrg);
        // Waits until the title shows the expected person and the organisation field is filled.
        TestBackend.idleUntil(() -> name.contentEquals(title.getText()) && org.getText().length() > 0);
        assertEquals(name, title.getText().toString());
        return upgrade;
    }

    /** Starts the face SDK as the upgrade screen does and lets it see a face; returns the loading screen. */
    private static LoadingActivity scanFace(Activity caller) {
        // The upgrade screen starts LoadingActivity, which in turn starts the liveness screen.
        Intent loadingIntent = next(caller, LoadingActivity.class).intent;
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, loadingIntent).setup().get();
        Intent faceIntent = next(loading, FaceLivenessExpActivity.class).intent;
        HashMap<String, String> images = new HashMap<>();
        // A small Base64-encoded byte array stands as the best captured image that the liveness
        // screen reports.
        images.put("bestImage0", Base64.encodeToString(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3}, Base64.NO_WRAP));
        // setNextResult sets the status and images the next liveness activity reports once it is
        // built.
        FaceLivenessActivity.setNextResult(FaceStatusEnum.OK, images);
        FaceLivenessExpActivity face = Robolectric.buildActivity(FaceLivenessExpActivity.class, faceIntent).setup().get();
        // The liveness result goes to the loading screen, which finishes after it has handled it.
        shadowOf(loading).receiveResult(faceIntent, shadowOf(face).getResultCode(), shadowOf(face).getResultIntent());
        TestBackend.idleUntil(loading::isFinishing);
        return loading;
    }

    @Test
    public void upgradeByFaceOfSelfPayingPerson() throws Exception {
        // The person to change has the logged-in account's public id with "02" appended.
        String id = com.neusoft.gopaynt.function.account.LoginModel.readLoginAuthDTO().getPublicid() + "02";
        // Sets that person's sitype to false on the backend.
        AppSiWebViewActivityTest.updatePerson(server, id, "\"sitype\":false");
        // Without a person given, the first one not yet on local insurance is chosen.
        InsuranceAuthUpgradeActivity upgrade = openUpgrade(new Intent(), "李四");
        server.set("facePass", "true");
        upgrade.findViewById(R.id.buttonFace).performClick();
        scanFace(upgrade);
        newPassword(upgrade);
        TestBackend.idleUntil(upgrade::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(upgrade).getResultCode());
        PersonInfoEntity stored = (PersonInfoEntity) hubList().getAdapter().getItem(1);
        // After the upgrade, the stored person is both authenticated and has sitype true.
        assertTrue(stored.isAuth() && stored.isSitype());
    }

    @Test
    public void upgradeRefusedWhenDoneOrFaceNotMatched() {
        // The first person in the list is the one whose upgrade counts as done, so pressing face
        // only shows the done toast.
        PersonInfoEntity self = (PersonInfoEntity) hubList().getAdapter().getItem(0);
        InsuranceAuthUpgradeActivity done = openUpgrade(new Intent().putExtra("personInfoEntity", self), self.getName());
        done.findViewById(R.id.buttonFace).performClick();
        assertEquals(done.getString(R.string.insurance_auth_upgrade_done), ShadowToast.getTextOfLatestToast());

        PersonInfoEntity other = (PersonInfoEntity) hubList().getAdapter().getItem(1);
        InsuranceAuthUpgradeActivity upgrade = openUpgrade(new Intent().putExtra("personInfoEntity", other), "李四");
        upgrade.findViewById(R.id.buttonFace).performClick(); // the run has set no pass: the comparison fails
        scanFace(upgrade);
        TestBackend.idleUntil(() -> "人脸比对未通过".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("人脸比对未通过", ShadowToast.getTextOfLatestToast());
        // A failed face comparison neither opens the password form nor closes the screen.
        assertNoPasswordForm(upgrade);
        assertFalse(upgrade.isFinishing());
    }
}
