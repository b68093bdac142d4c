/*
 * Runs the account screens against a BackendServer: registration, password recovery, phone change
 * and account settings. Getting an SMS code opens a slider puzzle dialog, then a confirm dialog,
 * after which the server records the code it issued for that phone. passCaptchaAndGetSms performs
 * those steps and reads that code back, so the caller must have tapped "get code" first. Each test
 * starts its own server and saves a current city. Tests that need a session log in through
 * LoginModel.doLoginBackend with an RSA-encrypted password and wait for hasLogin.
 */
package com.neusoft.gopaynt.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.TestBackend;
import com.neusoft.gopaynt.base.utils.PasswordUtil;
import com.neusoft.gopaynt.city.data.AreaEntity;
import com.neusoft.gopaynt.city.utils.CityUtils;
import com.neusoft.gopaynt.function.account.LoginModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Registration, finding a password and changing the phone number, each with the SMS code the stand-in issues. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    private BackendServer server;

    @Before
    public void setUp() {
        server = TestBackend.start();
        AreaEntity city = new AreaEntity();
        city.setCode("320600");
        city.setName("南通市");
        CityUtils.saveCity(RuntimeEnvironment.getApplication(), city);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Depth-first search for the first SeekBar in the view tree, returning null when there is
     * none. slide calls isEnabled on the result, so a dialog without a SeekBar throws instead of
     * waiting.
     */
    private static SeekBar seekBar(View v) {
        if (v instanceof SeekBar) return (SeekBar) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                SeekBar s = seekBar(((ViewGroup) v).getChildAt(i));
                if (s != null) return s;
            }
        }
        return null;
    }

    /** Once the puzzle has loaded, slides its piece to x (in the picture's pixels) and lets go. */
    private static SeekBar slide(Dialog puzzle, java.util.function.IntSupplier x) {
        // The bar stays disabled until the puzzle's pictures have arrived, so waiting for it to
        // enable waits for the load.
        TestBackend.idleUntil(() -> seekBar(puzzle.getWindow().getDecorView()).isEnabled());
        SeekBar bar = seekBar(puzzle.getWindow().getDecorView());
        // The position is read only after loading, since a new puzzle is served after a failed
        // slide and its answer may differ.
        bar.setProgress(x.getAsInt());
        // setProgress alone only moves the piece; the listener's onStopTrackingTouch is what
        // submits the position.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        return bar;
    }

    /** Slides the puzzle's piece to its place, then confirms the "send SMS" dialog; returns the code the stand-in sent. */
    private String passCaptchaAndGetSms(String phone) {
        // The latest dialog has to be the puzzle that the caller's "get code" tap opened.
        slide(ShadowDialog.getLatestDialog(), server::captchaX);
        TestBackend.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the dialog hands the click on through the main looper
        // The code is read from the server once it has one recorded for this phone.
        TestBackend.idleUntil(() -> server.smsCode(phone) != null);
        return server.smsCode(phone);
    }

    @Test
    public void registerWithSmsCodeAndAgreementLogsTheNewUserIn() {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        TextView siType = a.findViewById(R.id.textViewSitype);
        // The insurance-type label is filled from a startup request; waiting for text means that
        // request has finished.
        TestBackend.idleUntil(() -> siType.getText().length() > 0);
        type(a, R.id.editTextName, "李四");
        type(a, R.id.editTextIDCard, "32060219920202111x");
        type(a, R.id.editTextPhoneNo, "13900000002");
        a.findViewById(R.id.buttonGetCode).performClick();
        type(a, R.id.editTextPhoneSMS, passCaptchaAndGetSms("13900000002"));
        type(a, R.id.editTextPwd, "Abc12345");
        type(a, R.id.editTextPwdConfirm, "Abc12345");
        ((CheckBox) a.findViewById(R.id.checkBoxRead)).setChecked(true);
        a.findViewById(R.id.buttonRegister).performClick();
        // Registration logs the new user in, and hasLogin turning true ends the wait.
        TestBackend.idleUntil(LoginModel::hasLogin);
        assertTrue(LoginModel.hasLogin());
        assertEquals("李四", LoginModel.getLoginName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void registerRefusesBadPhoneCodePasswordAndMissingAgreement() {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        TestBackend.idleUntil(() -> ((TextView) a.findViewById(R.id.textViewSitype)).getText().length() > 0);
        type(a, R.id.editTextName, "李四");
        type(a, R.id.editTextIDCard, "320602199202021112");
        // Rows are tried in order on one screen: a ten-digit phone, a five-digit code, a code with
        // a letter, a confirmation that differs, digits only, too short, and finally all valid.
        // The agreement box is unchecked throughout, so the last row is refused for that alone.
        // All checks are local, so each toast is read right after the click.
        String[][] cases = {
                // phone, sms, pwd, confirm, expected message
                {"1390000000", "123456", "Abc12345", "Abc12345", a.getString(R.string.error_account_error_phone)},
                {"13900000002", "12345", "Abc12345", "Abc12345", a.getString(R.string.error_account_error_verify)},
                {"13900000002", "12a456", "Abc12345", "Abc12345", a.getString(R.string.error_account_error_verify)},
                {"13900000002", "123456", "Abc12345", "Abc12346", a.getString(R.string.error_account_diff_pwd)},
                {"13900000002", "123456", "12345678", "12345678", a.getString(R.string.error_account_rule_pwd)},
                {"13900000002", "123456", "Ab1", "Ab1", a.getString(R.string.error_account_rule_pwd)},
                {"13900000002", "123456", "Abc12345", "Abc12345", a.getString(R.string.error_account_agreement)},
        };
        for (String[] c : cases) {
            type(a, R.id.editTextPhoneNo, c[0]);
            type(a, R.id.editTextPhoneSMS, c[1]);
            type(a, R.id.editTextPwd, c[2]);
            type(a, R.id.editTextPwdConfirm, c[3]);
            a.findViewById(R.id.buttonRegister).performClick();
            // The failure message names the row's phone, code and password.
            assertEquals(c[0] + "/" + c[1] + "/" + c[2], c[4], ShadowToast.getTextOfLatestToast());
        }
        // a wrong SMS code gets through the checks and is refused by the server
        ((CheckBox) a.findViewById(R.id.checkBoxRead)).setChecked(true);
        // The last row's values are still in the fields, so with the box checked only the server's
        // reply refuses the code.
        a.findViewById(R.id.buttonRegister).performClick();
        TestBackend.idleUntil(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("短信验证码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(LoginModel.hasLogin());
    }

    @Test
    public void puzzleShowsTheServersPicturesAndSendsNoCodeForAWrongPosition() {
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(a, R.id.editTextPhoneNo, "13900000002");
        a.findViewById(R.id.buttonGetCode).performClick();
        Dialog puzzle = ShadowDialog.getLatestDialog();
        // Slides 20 pixels past the answer so the position is refused.
        SeekBar bar = slide(puzzle, () -> server.captchaX() + 20);
        // The pictures sit in the second child of the bar's parent: background first, piece
        // second.
        ViewGroup pictures = (ViewGroup) ((ViewGroup) bar.getParent()).getChildAt(1);
        ImageView background = (ImageView) pictures.getChildAt(0), piece = (ImageView) pictures.getChildAt(1);
        assertNotNull(background.getDrawable());
        assertNotNull(piece.getDrawable());
        assertTrue(piece.getTranslationX() > 0); // the piece moves with the slider
        TestBackend.idleUntil(() -> "验证失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        // The same dialog stays up with a new puzzle, and no code is recorded for the phone.
        assertTrue(puzzle.isShowing()); // a new puzzle to try again
        assertEquals(null, server.smsCode("13900000002"));
        // Sliding to the new answer then sends a code.
        assertNotNull(passCaptchaAndGetSms("13900000002"));
    }

    @Test
    public void findPasswordBySmsLetsTheNewPasswordLogIn() {
        FindPwdActivity a = Robolectric.buildActivity(FindPwdActivity.class).setup().get();
        type(a, R.id.editTextName, "张三");
        type(a, R.id.editTextIDCard, "320602199001011234");
        type(a, R.id.editTextMobile, "13800000001");
        a.findViewById(R.id.buttonGetCode).performClick();
        type(a, R.id.editTextSms, passCaptchaAndGetSms("13800000001"));
        type(a, R.id.editTextPwd, "New12345");
        type(a, R.id.editTextPwdConfirm, "New12345");
        a.findViewById(R.id.buttonSubmit2).performClick();
        TestBackend.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // Confirming the success dialog closes the screen; the click reaches it through the main
        // looper.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle(); // the dialog hands the click on through the main looper
        assertTrue(a.isFinishing());
        // Logging in with the new password, RSA-encrypted as the screens send it, shows the server
        // stored it.
        LoginModel.Instance(a).doLoginBackend("13800000001", PasswordUtil.encryptByRSA("New12345"));
        TestBackend.idleUntil(LoginModel::hasLogin);
        assertTrue(LoginModel.hasLogin());
    }

    @Test
    public void changePhoneNumberStoresTheNewNumber() {
        LoginModel.Instance(RuntimeEnvironment.getApplication()).doLoginBackend("13800000001", PasswordUtil.encryptByRSA("Test1234"));
        TestBackend.idleUntil(LoginModel::hasLogin);
        ModPhoneActivity a = Robolectric.buildActivity(ModPhoneActivity.class).setup().get();
        type(a, R.id.editTextPhoneNo, "13700000003");
        a.findViewById(R.id.buttonGetCode).performClick();
        type(a, R.id.editTextPhoneSMS, passCaptchaAndGetSms("13700000003"));
        a.findViewById(R.id.buttonSubmit).performClick();
        TestBackend.idleUntil(a::isFinishing);
        assertEquals(a.getString(R.string.activity_mod_phone_success), ShadowToast.getTextOfLatestToast());
        // The session's phone is updated to the new number, and the screen returns RESULT_OK to
        // its caller.
        assertEquals("13700000003", LoginModel.getLoginPhone());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void accountSettingsShowTheMaskedAccountLeadToItsScreensAndLogOut() {
        LoginModel.Instance(RuntimeEnvironment.getApplication()).doLoginBackend("13800000001", PasswordUtil.encryptByRSA("Test1234"));
        TestBackend.idleUntil(LoginModel::hasLogin);
        AccountSettingActivity a = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
        // The logged-in phone is shown as its first three digits, four stars and its last four.
        assertEquals("138****0001", ((TextView) a.findViewById(R.id.textViewPhone)).getText().toString());
        a.findViewById(R.id.layoutModPhone).performClick();
        // Each row starts its screen with no request; the gesture screen is started for a result.
        assertEquals(ModPhoneActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.textViewGesture).performClick();
        assertEquals(com.neusoft.gopaynt.gesturelock.GestureSetupActivity.class.getName(),
                shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
        a.findViewById(R.id.buttonLogout).performClick();
        // Logging out clears the session at once, with no wait for the server, and closes the
        // screen.
        assertFalse(LoginModel.hasLogin());
        assertTrue(a.isFinishing());
    }
}
