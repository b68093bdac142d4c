/*
 * Exercises the e-card screens reached from the account and insured-person screens, against the
 * test backend, with a login made in setUp. loadSelf fetches the account's insured persons and
 * returns the own record that InsuranceUtils then holds. assertRefused submits a form and waits
 * for a given server message. The tests cover: the account gate before and after the own record is
 * loaded; binding a child with an offline code and then changing that password; the entry screen's
 * next step; reset and unbind with the right code; the form's own password checks; and refusals of
 * wrong passwords and codes. Each screen is built from the intent the one before it recorded.
 */
package com.neusoft.gopaynt.ecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.TestBackend;
import com.neusoft.gopaynt.account.AccountSettingActivity;
import com.neusoft.gopaynt.insurance.data.PersonInfoEntity;
import com.neusoft.gopaynt.insurance.utils.DefaultInsuranceAgent;
import com.neusoft.gopaynt.insurance.utils.InsuranceUtils;
import com.neusoft.gopaynt.jtcweb.subs.activity.AppSiWebViewActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.BackendServer;
import retrofit.client.Header;

/** The e-card from the account screen: the gate without an own insured person, card info, password change, reset and unbind codes.
 *  The server refuses an original password or a code that is not the person's. */
@RunWith(RobolectricTestRunner.class)
public class LocalEcardTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        // The login comes from the helper in AppSiWebViewActivityTest, which the tests here also
        // use to update persons and drain started activities.
        AppSiWebViewActivityTest.login();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Reads the account's insured persons as the app does on start; the own record is cached. */
    public static PersonInfoEntity loadSelf() {
        // A one-element array lets the anonymous agent store the result from its callback while
        // the wait below polls it.
        PersonInfoEntity[] got = new PersonInfoEntity[1];
        new DefaultInsuranceAgent(RuntimeEnvironment.getApplication()) {
            @Override
            protected void onGetDataSuccess(PersonInfoEntity p) {
                got[0] = p;
            }

            // Errors are ignored, so a failed load leaves got[0] null and the wait below
            // unsatisfied.
            @Override
            protected void onGetDataError(int statusCode, List<Header> headers, int errorCode, String errorMsg, Throwable error) {
            }
        }.getData();
        TestBackend.idleUntil(() -> got[0] != null);
        // The value returned is read from InsuranceUtils, not from got[0]; the callback only
        // signals that the load finished.
        return InsuranceUtils.getSelf(RuntimeEnvironment.getApplication());
    }

    @Test
    public void ecardFromAccountNeedsOwnPersonThenShowsCard() {
        AccountSettingActivity account = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
        // Run before the tap whose started activity is read next.
        AppSiWebViewActivityTest.drainStarted(account);
        account.findViewById(R.id.layoutEcard).performClick();
        // Before loadSelf there is no own record, so the tap only shows this toast and starts
        // nothing.
        assertEquals("请先添加本人的参保信息", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(account).getNextStartedActivity());

        // After the persons are loaded, the same tap opens the card info instead of showing the
        // toast.
        PersonInfoEntity self = loadSelf();
        assertNotNull(self);
        account.findViewById(R.id.layoutEcard).performClick();
        Intent info = shadowOf(account).getNextStartedActivity();
        assertEquals(LocalEcardInfoActivity.class.getName(), info.getComponent().getClassName());

        LocalEcardInfoActivity card = Robolectric.buildActivity(LocalEcardInfoActivity.class, info).setup().get();
        assertEquals(self.getName(), ((TextView) card.findViewById(R.id.textViewName)).getText().toString());
        // The id is masked as 14 asterisks followed by the characters from index 14 on, so an
        // 18-character id shows only its last four.
        assertEquals("**************" + self.getIdCardNo().substring(14), ((TextView) card.findViewById(R.id.textViewIdNo)).getText().toString());
        assertFalse(card.isFinishing());
        for (int row : new int[] {R.id.layoutPwdChange, R.id.layoutPwdReset, R.id.layoutDegrade}) {
            assertTrue(card.findViewById(row).isShown() && card.findViewById(row).getHeight() > 0); // labelled rows one can tap
        }

        // Channel "1" (offline code) persons reset and unbind with codes.
        card.findViewById(R.id.layoutPwdReset).performClick();
        // Reset starts the offline-code screen with a plain start, while unbind below is started
        // for a result.
        assertEquals(LocalEcardOfflineActivity.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());
        card.findViewById(R.id.layoutDegrade).performClick();
        assertEquals(LocalEcardUnbindCodeActivity.class.getName(),
                shadowOf(card).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void childGetsEcardWithOfflineCode() throws Exception {
        // The child's id is the login's public id with "02" appended.
        String childId = com.neusoft.gopaynt.function.account.LoginModel.readLoginAuthDTO().getPublicid() + "02";
        // updatePerson changes that person's id-card number on the backend before the hub loads
        // the list.
        AppSiWebViewActivityTest.updatePerson(server, childId, "\"idCardNo\":\"320602201505050013\"");
        com.neusoft.gopaynt.insurance.InsuranceManagementActivity hub =
                Robolectric.buildActivity(com.neusoft.gopaynt.insurance.InsuranceManagementActivity.class).setup().get();
        android.widget.ListView list = hub.findViewById(R.id.listview);
        // More than one entry means the own record and at least one other person are listed, and
        // item 1 is the second of them.
        TestBackend.idleUntil(() -> list.getAdapter().getCount() > 1);
        PersonInfoEntity child = (PersonInfoEntity) list.getAdapter().getItem(1);
        AppSiWebViewActivityTest.drainStarted(hub);
        LocalEcardInfoActivity.startLocalEcard(hub, child); // not yet authenticated: the entry screen
        Intent entryIntent = shadowOf(hub).getNextStartedActivity();
        assertEquals(LocalEcardEntryActivity.class.getName(), entryIntent.getComponent().getClassName());
        LocalEcardEntryActivity entry = Robolectric.buildActivity(LocalEcardEntryActivity.class, entryIntent).setup().get();
        AppSiWebViewActivityTest.drainStarted(entry);

        // With the rules box unticked, the button only shows the rule reminder.
        entry.findViewById(R.id.buttonU16).performClick();
        assertEquals(entry.getString(R.string.ecard_rule_check), ShadowToast.getTextOfLatestToast());
        ((android.widget.CheckBox) entry.findViewById(R.id.checkBoxRule)).setChecked(true);
        entry.findViewById(R.id.buttonU16).performClick();
        // With the rules ticked, the tap waits on a request before it starts anything, so the wait
        // peeks at the pending start without taking it.
        TestBackend.idleUntil(() -> shadowOf(entry).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult code = shadowOf(entry).getNextStartedActivityForResult();
        assertEquals(LocalEcardOfflineActivity.class.getName(), code.intent.getComponent().getClassName());

        LocalEcardOfflineActivity form = Robolectric.buildActivity(LocalEcardOfflineActivity.class, code.intent).setup().get();
        ((EditText) form.findViewById(R.id.editTextCode)).setText("AB12CD"); // the child's offline code
        ((EditText) form.findViewById(R.id.editTextPwd)).setText("135790");
        ((EditText) form.findViewById(R.id.editTextPwdConfirm)).setText("135790");
        form.findViewById(R.id.buttonSubmit).performClick();
        // A code with matching passwords finishes the form with RESULT_OK, which is checked next.
        TestBackend.idleUntil(form::isFinishing);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(form).getResultCode());

        // The form's result is handed back to the entry screen by hand; the entry screen then
        // opens the card info and finishes.
        shadowOf(entry).receiveResult(code.intent, android.app.Activity.RESULT_OK, shadowOf(form).getResultIntent());
        assertEquals(LocalEcardInfoActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
        assertTrue(entry.isFinishing());

        // The password set with the code is now the child's: the e-card password change takes it as the original.
        LocalEcardPwdChangeActivity change = Robolectric.buildActivity(LocalEcardPwdChangeActivity.class,
                new Intent().putExtra("personInfo", child)).setup().get();
        ((EditText) change.findViewById(R.id.editTextOriginalPwd)).setText("135790");
        ((EditText) change.findViewById(R.id.editTextPwd)).setText("246810");
        ((EditText) change.findViewById(R.id.editTextPwdConfirm)).setText("246810");
        // The original password is the one set with the code, so the form finishing shows the
        // server accepted it as the child's.
        change.findViewById(R.id.buttonSubmit).performClick();
        TestBackend.idleUntil(change::isFinishing);
    }

    @Test
    public void nextOnTheEntryScreenGoesOnToTheFaceCheck() {
        com.neusoft.gopaynt.insurance.InsuranceManagementActivity hub =
                Robolectric.buildActivity(com.neusoft.gopaynt.insurance.InsuranceManagementActivity.class).setup().get();
        android.widget.ListView list = hub.findViewById(R.id.listview);
        TestBackend.idleUntil(() -> list.getAdapter().getCount() > 1);
        AppSiWebViewActivityTest.drainStarted(hub);
        LocalEcardInfoActivity.startLocalEcard(hub, (PersonInfoEntity) list.getAdapter().getItem(1)); // the adult relative, not bound
        LocalEcardEntryActivity entry = Robolectric.buildActivity(LocalEcardEntryActivity.class,
                shadowOf(hub).getNextStartedActivity()).setup().get();
        TestBackend.idleUntil(() -> entry.findViewById(R.id.stepView).isShown()); // the person-type answer enables the buttons
        AppSiWebViewActivityTest.drainStarted(entry);

        ((android.widget.CheckBox) entry.findViewById(R.id.checkBoxRule)).setChecked(true);
        ((EditText) entry.findViewById(R.id.editTextPhone)).setText("13800000002");
        // With the rules ticked and a phone number entered, next starts the following step for a
        // result.
        entry.findViewById(R.id.buttonNext).performClick();
        TestBackend.idleUntil(() -> shadowOf(entry).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult face = shadowOf(entry).getNextStartedActivityForResult();
        assertNotNull("next started nothing", face);
        assertEquals(LocalEcardGetAvtivity.class.getName(), face.intent.getComponent().getClassName());
        assertEquals(LocalEcardEntryActivity.REQUEST_CODE_AUTH_FACE, face.requestCode); // an insured person: three steps
    }

    @Test
    public void resetPasswordAndUnbindWithCodes() {
        PersonInfoEntity self = loadSelf();
        LocalEcardInfoActivity card = Robolectric.buildActivity(LocalEcardInfoActivity.class,
                new Intent().putExtra("personInfo", self)).setup().get();
        AppSiWebViewActivityTest.drainStarted(card);

        card.findViewById(R.id.layoutPwdReset).performClick();
        LocalEcardOfflineActivity reset = Robolectric.buildActivity(LocalEcardOfflineActivity.class,
                shadowOf(card).getNextStartedActivity()).setup().get();
        // With no code entered the form refuses locally with an error toast before making any
        // request.
        reset.findViewById(R.id.buttonSubmit).performClick();
        assertEquals(reset.getString(R.string.insurance_pwd_off_err), ShadowToast.getTextOfLatestToast()); // no code
        ((EditText) reset.findViewById(R.id.editTextCode)).setText("CD34EF"); // the person's offline code
        ((EditText) reset.findViewById(R.id.editTextPwd)).setText("246810");
        ((EditText) reset.findViewById(R.id.editTextPwdConfirm)).setText("246810");
        reset.findViewById(R.id.buttonSubmit).performClick();
        // Reset with the person's own code finishes the form and shows the success toast.
        TestBackend.idleUntil(reset::isFinishing);
        assertEquals(reset.getString(R.string.insurance_pwd_reset_success), ShadowToast.getTextOfLatestToast());

        // Drained again so that the unbind tap's intent is the next one read.
        AppSiWebViewActivityTest.drainStarted(card);
        card.findViewById(R.id.layoutDegrade).performClick();
        ShadowActivity.IntentForResult unbindIntent = shadowOf(card).getNextStartedActivityForResult();
        LocalEcardUnbindCodeActivity unbind = Robolectric.buildActivity(LocalEcardUnbindCodeActivity.class, unbindIntent.intent).setup().get();
        ((EditText) unbind.findViewById(R.id.editTextCode)).setText("CD34EF");
        unbind.findViewById(R.id.buttonSubmit).performClick();
        TestBackend.idleUntil(unbind::isFinishing);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(unbind).getResultCode());
        // The result intent carries the person, now no longer authenticated.
        PersonInfoEntity unbound = (PersonInfoEntity) shadowOf(unbind).getResultIntent().getSerializableExtra("PersonInfoEntity");
        assertFalse(unbound.isAuth());
        // Receiving the unbind result finishes the card screen.
        shadowOf(card).receiveResult(unbindIntent.intent, android.app.Activity.RESULT_OK, shadowOf(unbind).getResultIntent());
        assertTrue(card.isFinishing());
        assertFalse(loadSelf().isAuth()); // the server has it unbound too
    }

    @Test
    public void changeEcardPassword() {
        PersonInfoEntity self = loadSelf();
        LocalEcardInfoActivity card = Robolectric.buildActivity(LocalEcardInfoActivity.class,
                new Intent().putExtra("personInfo", self)).setup().get();
        card.findViewById(R.id.layoutPwdChange).performClick();
        ShadowActivity.IntentForResult change = shadowOf(card).getNextStartedActivityForResult();
        LocalEcardPwdChangeActivity form = Robolectric.buildActivity(LocalEcardPwdChangeActivity.class, change.intent).setup().get();
        ((EditText) form.findViewById(R.id.editTextOriginalPwd)).setText("123456");
        ((EditText) form.findViewById(R.id.editTextPwd)).setText("222222");
        ((EditText) form.findViewById(R.id.editTextPwdConfirm)).setText("222223");
        // A confirmation that differs from the new password is refused with the mismatch toast.
        form.findViewById(R.id.buttonSubmit).performClick();
        assertEquals(form.getString(R.string.error_account_diff_pwd), ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.editTextPwd)).setText("22222");
        ((EditText) form.findViewById(R.id.editTextPwdConfirm)).setText("22222");
        // Matching passwords only five digits long are refused with a different error toast.
        form.findViewById(R.id.buttonSubmit).performClick();
        assertEquals(form.getString(R.string.insurance_pwd_change_err1), ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.editTextPwd)).setText("222222");
        ((EditText) form.findViewById(R.id.editTextPwdConfirm)).setText("222222");
        // Six matching digits go to the server, which accepts this original password and finishes
        // the form.
        form.findViewById(R.id.buttonSubmit).performClick();
        TestBackend.idleUntil(form::isFinishing);
        assertTrue(form.isFinishing());
        assertEquals(form.getString(R.string.insurance_pwd_change_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongOldPasswordOrCodeIsRefusedAndShown() {
        LocalEcardInfoActivity card = Robolectric.buildActivity(LocalEcardInfoActivity.class,
                new Intent().putExtra("personInfo", loadSelf())).setup().get();
        AppSiWebViewActivityTest.drainStarted(card);
        card.findViewById(R.id.layoutPwdChange).performClick();
        LocalEcardPwdChangeActivity change = Robolectric.buildActivity(LocalEcardPwdChangeActivity.class,
                shadowOf(card).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) change.findViewById(R.id.editTextOriginalPwd)).setText("111111");
        // The server rejects this original password, and assertRefused fills in the new passwords
        // before submitting.
        assertRefused(change, "原密码错误");

        card.findViewById(R.id.layoutPwdReset).performClick();
        LocalEcardOfflineActivity reset = Robolectric.buildActivity(LocalEcardOfflineActivity.class,
                shadowOf(card).getNextStartedActivity()).setup().get();
        ((EditText) reset.findViewById(R.id.editTextCode)).setText("AB12CD"); // another person's code
        // This code belongs to another person, so the server refuses the reset.
        assertRefused(reset, "认证码错误");

        card.findViewById(R.id.layoutDegrade).performClick();
        LocalEcardUnbindCodeActivity unbind = Robolectric.buildActivity(LocalEcardUnbindCodeActivity.class,
                shadowOf(card).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) unbind.findViewById(R.id.editTextCode)).setText("UB1234");
        // The unbind code is refused as well; the form has no password fields, which assertRefused
        // skips.
        assertRefused(unbind, "认证码错误");
        assertTrue(loadSelf().isAuth()); // still bound
    }

    /** Submits the form (with a new password where it asks for one); the server's refusal is shown and the form stays. */
    private static void assertRefused(android.app.Activity form, String msg) {
        // Fills the new-password fields only on forms that have them, so the same helper serves
        // the unbind form, which has none.
        for (int id : new int[]{R.id.editTextPwd, R.id.editTextPwdConfirm}) {
            if (form.findViewById(id) != null) ((EditText) form.findViewById(id)).setText("246810");
        }
        // Cleared so that the wait matches only a toast from this submit.
        ShadowToast.reset();
        form.findViewById(R.id.buttonSubmit).performClick();
        // The wait is for the exact server message, which also proves the request went out.
        TestBackend.idleUntil(() -> msg.equals(ShadowToast.getTextOfLatestToast()));
        // A refusal leaves the form open so the input can be corrected.
        assertFalse(form.isFinishing());
    }
}
