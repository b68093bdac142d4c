/*
 * Drives the insurance password screens against a local test backend with a logged-in user. The
 * entry screen opens the change form for a result, and the change form is checked against its
 * local rules and against a server refusal. The offline form sets a password from a code, after
 * which the management hub lists the person as authenticated. setUp starts the backend and logs in
 * before each test, and tearDown stops the server, so no server state carries from one test to the
 * next.
 */
package com.neusoft.gopaynt.insurance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.TestBackend;
import com.neusoft.gopaynt.jtcweb.subs.activity.AppSiWebViewActivityTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The insurance password menu: change the password of the current person; set one with an offline code. The server
 *  refuses an original password or a code that is not the person's. */
@RunWith(RobolectricTestRunner.class)
public class InsurancePwdTest {

    /**
     * A new server is started for each test and stopped in tearDown.
     */
    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        // Logging in comes after the start because it talks to the server that was just started.
        AppSiWebViewActivityTest.login();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Fills the form and submits it. A null code leaves the code field alone, which suits the
     * change form; the offline form passes a value, even an empty one, so its code field is set
     * too.
     */
    private static void fill(Activity a, String code, String pwd, String confirm) {
        if (code != null) {
            ((EditText) a.findViewById(R.id.editTextCode)).setText(code);
        }
        ((EditText) a.findViewById(R.id.editTextPwd)).setText(pwd);
        ((EditText) a.findViewById(R.id.editTextPwdConfirm)).setText(confirm);
        a.findViewById(R.id.buttonSubmit).performClick();
    }

    @Test
    public void changePasswordOfCurrentPerson() {
        InsurancePwdEntryActivity entry = Robolectric.buildActivity(InsurancePwdEntryActivity.class).setup().get();
        AppSiWebViewActivityTest.drainStarted(entry);
        TextView reset = entry.findViewById(R.id.textViewPwdReset);
        String forAuthenticated = entry.getString(R.string.insurance_pwd_entry_reset);
        // The reset row shows this text only once the current person has come back from the
        // server, so the wait ends after that load.
        TestBackend.idleUntil(() -> forAuthenticated.contentEquals(reset.getText())); // the current person is loaded
        // The change row must have a nonzero laid-out height, and the reset text must sit inside
        // its own row layout, so that both rows can take taps.
        assertTrue(entry.findViewById(R.id.layoutPwdChange).getHeight() > 0 && reset.getParent() == entry.findViewById(R.id.layoutPwdReset)); // rows one can tap
        entry.findViewById(R.id.layoutPwdChange).performClick();
        // The entry screen starts the change form for a result, so the intent is read from the
        // for-result queue rather than the plain started queue.
        ShadowActivity.IntentForResult change = shadowOf(entry).getNextStartedActivityForResult();
        assertEquals(InsurancePwdChangeActivity.class.getName(), change.intent.getComponent().getClassName());

        InsurancePwdChangeActivity form = Robolectric.buildActivity(InsurancePwdChangeActivity.class, change.intent).setup().get();
        ((EditText) form.findViewById(R.id.editTextOriginalPwd)).setText("111111");
        fill(form, null, "654321", "654321");
        // A wrong original password passes the local checks, and the server refusal arrives later
        // as a toast, so the test waits for it.
        TestBackend.idleUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast())); // not the person's password
        assertFalse(form.isFinishing());
        ((EditText) form.findViewById(R.id.editTextOriginalPwd)).setText("123456");
        fill(form, null, "654321", "654322");
        // Mismatched new passwords are refused locally: the toast is already there without idling,
        // so no request was made.
        assertEquals(form.getString(R.string.error_account_diff_pwd), ShadowToast.getTextOfLatestToast());
        fill(form, null, "6543", "6543");
        // A four-digit password breaks the length rule and is also refused locally.
        assertEquals(form.getString(R.string.insurance_pwd_change_err1), ShadowToast.getTextOfLatestToast());
        fill(form, null, "654321", "654321");
        // With valid input the form finishes with RESULT_OK once the server accepts the change.
        TestBackend.idleUntil(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
    }

    @Test
    public void offlineCodeSetsPasswordAndAuthenticates() {
        // The person id is the logged-in user's public id with "02" appended; the code that is
        // accepted below belongs to this id.
        String personId = com.neusoft.gopaynt.function.account.LoginModel.readLoginAuthDTO().getPublicid() + "02";
        InsurancePwdOfflineActivity form = Robolectric.buildActivity(InsurancePwdOfflineActivity.class,
                new Intent().putExtra("personid", personId)).setup().get();
        // An empty code is refused before any request is made, so the form stays open without any
        // waiting.
        fill(form, "", "123456", "123456");
        assertFalse(form.isFinishing());
        fill(form, "AB12CE", "123456", "123456");
        // AB12CE differs from the accepted code only in its last character, and the server refuses
        // it.
        TestBackend.idleUntil(() -> "认证码错误".equals(ShadowToast.getTextOfLatestToast())); // not the person's code
        assertFalse(form.isFinishing());
        fill(form, "AB12CD", "123456", "123456");
        TestBackend.idleUntil(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());

        // The person is now authenticated on the server: the hub shows it so.
        InsuranceManagementActivity hub = Robolectric.buildActivity(InsuranceManagementActivity.class).setup().get();
        android.widget.ListView list = hub.findViewById(R.id.listview);
        // The hub fills its list asynchronously, so the test waits for at least two entries; the
        // entry at position 1 must then report that it is authenticated.
        TestBackend.idleUntil(() -> list.getAdapter().getCount() > 1);
        assertTrue(((com.neusoft.gopaynt.insurance.data.PersonInfoEntity) list.getAdapter().getItem(1)).isAuth());
    }
}
