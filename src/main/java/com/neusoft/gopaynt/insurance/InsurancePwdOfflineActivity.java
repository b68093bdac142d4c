/*
 * Collects an offline verification code and a new password typed twice, checks them on the device,
 * then sends the person id, the code and the RSA-encrypted password through
 * InsuranceNetOperate.authByOffCode. onCreate calls initView, initData and initEvent in that
 * order. Views must be bound before initData sets the title, hint and example image from codeType,
 * and the intent must be read before the submit handler uses personId. A single loading dialog is
 * shown while the request runs and is hidden in both callbacks. The caller gets RESULT_OK only
 * when the server answers "OK", and RESULT_CANCELED on back navigation.
 */
package com.neusoft.gopaynt.insurance;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.ui.DrugLoadingDialog;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.PasswordUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.insurance.net.InsuranceNetOperate;

import java.util.List;

import retrofit.client.Header;

public class InsurancePwdOfflineActivity extends SiActivity {
    private Button buttonSubmit;
    private EditText editTextCode, //
            editTextPwd, //
            editTextPwdConfirm;
    private ImageView imageViewEg;

    /**
     * Read from the "codeType" intent extra, which defaults to 1. Any value other than 1 selects
     * the second title, hint and empty-code message, hides the example image and sends "0" instead
     * of "1" to the server.
     */
    private int codeType = 1;

    /**
     * Read from the "personid" extra and sent with every request; when it is empty the activity
     * finishes with RESULT_CANCELED.
     */
    private String personId;

    private DrugLoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_pwd_offline);

        // The order matters because initData and initEvent both dereference the views that
        // initView binds.
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        editTextCode = (EditText) findViewById(R.id.editTextCode);
        editTextPwd = (EditText) findViewById(R.id.editTextPwd);
        editTextPwdConfirm = (EditText) findViewById(R.id.editTextPwdConfirm);
        buttonSubmit = (Button) findViewById(R.id.buttonSubmit);
        imageViewEg = (ImageView) findViewById(R.id.imageViewEg);

        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        getIntentData();
        String rightTitle = "";
        // Code type 1 uses the first title and hint and shows the example image; every other value
        // uses the second set and removes the image from layout.
        if (codeType == 1) {
            rightTitle = getResources().getString(R.string.insurance_pwd_off_title);
            editTextCode.setHint(getResources().getString(R.string.insurance_pwd_off_code_hint));
            imageViewEg.setVisibility(View.VISIBLE);
        }
        else {
            rightTitle = getResources().getString(R.string.insurance_pwd_off_title2);
            editTextCode.setHint(getResources().getString(R.string.insurance_pwd_off_code_hint2));
            imageViewEg.setVisibility(View.GONE);
        }
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, rightTitle);
    }

    @Override
    protected void initEvent() {
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideInputMethod();
                if (checkNull()) {
                    // Both values are re-read and trimmed exactly as checkNull read them, so the
                    // values sent are the ones that were validated.
                    String code = editTextCode.getText().toString().trim();
                    String pwd = editTextPwd.getText().toString().trim();
                    hideInputMethod();
                    verifyOffCode(code, pwd);
                }
            }
        });
        // Focus starts in the code field, so typing begins with the verification code.
        editTextCode.setFocusable(true);
        editTextCode.setFocusableInTouchMode(true);
        editTextCode.requestFocus();
    }

    private void getIntentData() {
        Intent getIntent = getIntent();
        if (getIntent == null) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
        codeType = getIntent.getIntExtra("codeType", 1);

        personId = getIntent.getStringExtra("personid");
        // finish() does not return from this method, so initData still configures the views before
        // the activity closes.
        if (StrUtil.isEmpty(personId)) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Checks run in a fixed order, and the first failure shows its own toast and returns false, so
     * only one message appears per tap. For example, code "12", password "123456" and confirmation
     * "123457" pass the empty checks and stop at the mismatch with error_account_diff_pwd. The
     * null* flags hold "is not empty" in spite of their names.
     */
    protected boolean checkNull() {
        boolean noSuccess = false;

        String code = editTextCode.getText().toString().trim();
        String pwd = editTextPwd.getText().toString().trim();
        String pwdConfirm = editTextPwdConfirm.getText().toString().trim();

        boolean nullCode = StrUtil.isNotEmpty(code);
        boolean nullPwd = StrUtil.isNotEmpty(pwd);
        boolean nullPwdRe = StrUtil.isNotEmpty(pwdConfirm);
        // All three inputs are trimmed first, so surrounding spaces never cause a mismatch.
        boolean truePwd = pwd.equals(pwdConfirm);
        // Only the confirmation's length is checked, and by this point it already equals the
        // password, so this enforces exactly six characters. Five or seven characters give
        // insurance_pwd_change_err1.
        boolean trueLength = pwdConfirm.length() == 6;

        if (!nullCode) {
            Toast.makeText(this, getString(codeType == 1 ? R.string.insurance_pwd_off_err : R.string.insurance_pwd_off_err2),
                    Toast.LENGTH_LONG).show();
            return false;
        }
        else if (!nullPwd) {
            Toast.makeText(this, getString(R.string.error_account_no_pwd), Toast.LENGTH_LONG).show();
            return false;
        }
        else if (!nullPwdRe) {
            Toast.makeText(this, getString(R.string.error_account_no_repwd), Toast.LENGTH_LONG).show();
            return false;
        }
        else if (!truePwd) {
            Toast.makeText(this, getString(R.string.error_account_diff_pwd), Toast.LENGTH_LONG).show();
            return false;
        }
        else if (!trueLength) {
            Toast.makeText(this, getString(R.string.insurance_pwd_change_err1), Toast.LENGTH_LONG).show();
            return false;
        }
        // Reaching this line means every earlier check passed, so the method returns true.
        if (nullCode && nullPwd && truePwd && trueLength) {
            noSuccess = true;
        }
        return noSuccess;
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed() finishes the activity, so the caller sees
        // a cancel. The action bar back button also comes through here.
        hideInputMethod();
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * 验证离线认证码并提交新密码
     */
    public void verifyOffCode(String code, String pwd) {
        // A new REST client is built on each submit, with a persistent cookie store attached to
        // the request.
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        InsuranceNetOperate verifyCodeOperation = (InsuranceNetOperate) new NRestAdapter<>(this,
                HttpHelper.loadBaseHttpUrl(this), InsuranceNetOperate.class)
                .setCookie(cookieStore)
                .create();
        // When no client can be created, nothing is sent and the dialog is never shown.
        if (verifyCodeOperation == null) {
            return;
        }
        // The dialog is shown only if it is not already showing, so repeated taps do not stack
        // dialogs.
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        // The password is encrypted with PasswordUtil.encryptByRSA before it is sent. The last
        // string argument is "1" for code type 1 and "0" otherwise.
        verifyCodeOperation.authByOffCode(personId,
                code,
                PasswordUtil.encryptByRSA(pwd),
                (codeType == 1 ? "1" : "0"),
                new NCallback<String>(this, String.class) {
                    @Override
                    public void onSuccess(int statusCode, List<Header> headers, String result) {
                        if (loadingDialog != null && loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                        // Only the exact body "OK" counts as success. Any other body, including
                        // null, shows the retry toast and keeps the form open.
                        if ("OK".equals(result)) {
                            Toast.makeText(InsurancePwdOfflineActivity.this, "认证成功！", Toast.LENGTH_LONG).show();
                            setResult(Activity.RESULT_OK);
                            InsurancePwdOfflineActivity.this.finish();
                        }
                        else {
                            Toast.makeText(InsurancePwdOfflineActivity.this, "认证失败，请重试", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, List<Header> headers, int code, String error, Throwable e) {
                        // The server's message is shown only when the error code lies from -9 to 9
                        // and the text is non-empty. A code of 3 shows the message, while 500 is
                        // only logged. The screen stays open either way.
                        if (code > -10 && code < 10 && StrUtil.isNotEmpty(error)) {
                            Toast.makeText(InsurancePwdOfflineActivity.this, error.trim(), Toast.LENGTH_LONG).show();
                        }
                        LogUtil.e(InsurancePwdOfflineActivity.class, error);
                        if (loadingDialog != null && loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                    }
                });
    }
}
