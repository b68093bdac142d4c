/*
 * Drives the log-in screen end to end under Robolectric against a local test backend that is
 * started before and stopped after each test. Most tests build the activity with open(), fill the
 * account and password fields and click log-in through login(), then wait with
 * TestBackend.idleUntil for the asynchronous reply. They then assert on the shared LoginModel
 * session, the stored account history preference, toasts and whether the screen finishes. Other
 * cases cover the stored-history drop-down, the password visibility toggle and the two third-party
 * log-ins, neither of which ends with a session.
 */
package com.neusoft.gopaynt.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.TestBackend;
import com.neusoft.gopaynt.core.helper.AppGlobalHelper;
import com.neusoft.gopaynt.function.account.LoginModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private BackendServer server;

    @Before
    public void setUp() {
        // Started before any activity is built so that log-in requests have a server to reach;
        // tearDown stops it after each test.
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private LoginActivity open() {
        // setup() takes the activity through create, start and resume, so its views exist and any
        // stored history is already shown when a test reads them.
        return Robolectric.buildActivity(LoginActivity.class, new Intent()).setup().get();
    }

    private void login(LoginActivity a, String account, String password) {
        ((EditText) a.findViewById(R.id.autoCompleteTextViewAcc)).setText(account);
        ((EditText) a.findViewById(R.id.editTextPwd)).setText(password);
        // The click runs the activity's own input checks. Only input that passes them sends a
        // request, which is why tests with valid input must then wait on TestBackend.idleUntil.
        a.findViewById(R.id.buttonLogin).performClick();
    }

    @Test
    public void phoneAndPasswordLogInStoresSessionAndHistory() {
        LoginActivity a = open();
        login(a, "13800000001", "Test1234");
        // The log-in reply arrives asynchronously, so asserting before this wait would still see
        // the logged-out state.
        TestBackend.idleUntil(LoginModel::hasLogin);
        assertTrue(LoginModel.hasLogin());
        assertEquals("张三", LoginModel.getLoginName());
        // History is kept as a comma-terminated list, so one successful log-in leaves a single
        // entry followed by a comma.
        assertEquals("13800000001,", AppGlobalHelper.getSharePrefStr(a, "pref_history"));
        // A successful log-in closes the screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void wrongPasswordShowsTheServersMessageAndStaysLoggedOut() {
        LoginActivity a = open();
        login(a, "13800000001", "wrong");
        // Waits for any toast, because the failed log-in shows up only as a toast carrying the
        // server's message.
        TestBackend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(LoginModel.hasLogin());
        // After a failure the screen stays open so the user can try again.
        assertFalse(a.isFinishing());
    }

    @Test
    public void emptyFieldsAreRefusedBeforeAnyRequest() {
        LoginActivity a = open();
        // A password of one space counts as empty. The toast is read without any wait, which shows
        // the refusal happens before a request is sent.
        login(a, "", " ");
        assertEquals(a.getString(R.string.error_account_no_idcard_pwd), ShadowToast.getTextOfLatestToast());
        // An account with no password gets a different message from the both-empty case, so the
        // two checks are told apart.
        login(a, "13800000001", "");
        assertEquals(a.getString(R.string.error_account_no_pwd), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void historyDropDownMasksStoredAccountsAndPicksOne() {
        // Seeded before the activity is built, so it reads two history entries as it is created.
        AppGlobalHelper.setSharePref(RuntimeEnvironment.getApplication(), "pref_history", "13800000001,320602199001011234,");
        LoginActivity a = open();
        EditText acc = a.findViewById(R.id.autoCompleteTextViewAcc);
        // The first stored account is shown masked: 13800000001 keeps its first three and last
        // four digits and becomes 138****0001.
        assertEquals("138****0001", acc.getText().toString());
        a.findViewById(R.id.imageHistory).performClick();
        ListView list = a.findViewById(R.id.listViewHistory);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
        // Picking the second entry, the id number, hides the list and puts that entry in the
        // field, masked as well.
        shadowOf(list).performItemClick(1);
        assertEquals(View.GONE, list.getVisibility());
        assertTrue(acc.getText().toString().contains("*"));
        // the picked (unmasked) id number is what logs in
        ((EditText) a.findViewById(R.id.editTextPwd)).setText("Test1234");
        a.findViewById(R.id.buttonLogin).performClick();
        TestBackend.idleUntil(LoginModel::hasLogin);
        assertTrue(LoginModel.hasLogin());
    }

    @Test
    public void showHidePasswordTogglesTheTransformation() {
        LoginActivity a = open();
        EditText pwd = a.findViewById(R.id.editTextPwd);
        // The first click reveals the password by replacing the masking transformation, and the
        // second click restores it.
        a.findViewById(R.id.imageHidePwd).performClick();
        assertFalse(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        a.findViewById(R.id.imageHidePwd).performClick();
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void qqLogInReachesQqAndEndsCancelledWithoutAnAnswer() {
        LoginActivity a = open();
        a.findViewById(R.id.textViewQQ).performClick();
        Intent qq = shadowOf(a).getNextStartedActivity();
        // The started intent may name its target by component or by package alone, so whichever is
        // present is read.
        assertEquals("com.tencent.mobileqq", qq.getComponent() != null ? qq.getComponent().getPackageName() : qq.getPackage());
        // A cancelled result with no data stands for the other app returning without an answer.
        shadowOf(a).receiveResult(qq, android.app.Activity.RESULT_CANCELED, null);
        assertEquals("登录被取消", ShadowToast.getTextOfLatestToast());
        assertFalse(LoginModel.hasLogin());
    }

    @Test
    public void weChatLogInWithoutTheAppEndsWithoutALogIn() {
        LoginActivity a = open();
        a.findViewById(R.id.textViewWechat).performClick();
        // WeChat answers through onNewIntent; without a code the spinner goes and nobody is logged in
        a.onNewIntent(new Intent());
        assertFalse(LoginModel.hasLogin());
        // With a code present a request goes out, and the backend's reply that no account is bound
        // shows as a toast.
        a.onNewIntent(new Intent().putExtra("code", "wx-code"));
        TestBackend.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("未绑定微信账号，请使用账号密码登录", ShadowToast.getTextOfLatestToast());
    }
}
