/*
 * Shared base for the e-card form screens: it validates whichever input fields the subclass layout
 * contains, opens an EcardNetOperate client and hands the trimmed inputs to the subclass's submit.
 * onCreate runs initView, initData and initEvent in that order, because data setup touches the
 * views that initView found and the click handler needs the button. Each subclass passes
 * okCallback or personCallback with its request. Both hide the loading dialog, report failures
 * through showError and, on success, close the screen with RESULT_OK and a person under
 * "PersonInfoEntity".
 */
package com.neusoft.gopaynt.ecard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.ui.DrugLoadingDialog;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.ecard.net.EcardNetOperate;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.insurance.data.PersonInfoEntity;

import java.util.List;

import retrofit.client.Header;

/**
 * 电子医保卡表单页的公共部分：验证码 / 原密码 / 新密码（两次）中布局里有哪些就校验哪些，
 * 提交给 EcardNetOperate；参保人取 "personInfo"。
 */
abstract class EcardFormActivity extends SiActivity {

    /**
     * Each field stays null when the subclass layout has no view with that id; check and text
     * treat null as "field absent" rather than as empty input.
     */
    protected EditText editTextCode;
    protected EditText editTextOriginalPwd;
    protected EditText editTextPwd;
    protected EditText editTextPwdConfirm;
    private Button buttonSubmit;
    private DrugLoadingDialog loadingDialog;

    protected PersonInfoEntity personInfo;
    /** 1 为认证码，其他为激活码 */
    protected int codeType = 1;

    protected abstract int getLayoutRes();

    protected abstract String getTitleText();

    /** 输入校验通过后提交 */
    protected abstract void submit(EcardNetOperate operate, String code, String originalPwd, String pwd);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutRes());
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        editTextCode = (EditText) findViewById(R.id.editTextCode);
        editTextOriginalPwd = (EditText) findViewById(R.id.editTextOriginalPwd);
        editTextPwd = (EditText) findViewById(R.id.editTextPwd);
        editTextPwdConfirm = (EditText) findViewById(R.id.editTextPwdConfirm);
        buttonSubmit = (Button) findViewById(R.id.buttonSubmit);
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        personInfo = (PersonInfoEntity) intent.getSerializableExtra("personInfo");
        // Read before getTitleText is evaluated in the call below, so subclasses that pick their
        // title by codeType see the intent value; a missing extra falls back to 1.
        codeType = intent.getIntExtra("codeType", 1);
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, getTitleText());
        // Only layouts with a code field get the hint; codeType 1 selects the first hint text, and
        // any other value selects the second.
        if (editTextCode != null) {
            editTextCode.setHint(codeType == 1 ? R.string.insurance_pwd_off_code_hint : R.string.insurance_pwd_off_code_hint2);
        }
    }

    @Override
    protected void initEvent() {
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputMethod();
                if (!check()) {
                    return;
                }
                EcardNetOperate operate = new NRestAdapter<EcardNetOperate>(EcardFormActivity.this,
                        HttpHelper.loadBaseHttpUrl(EcardFormActivity.this), EcardNetOperate.class)
                        .setCookie(new PersistentCookieStore(EcardFormActivity.this)).create();
                // A null client ends the click silently, before the loading dialog appears, so
                // nothing is left spinning.
                if (operate == null) {
                    return;
                }
                if (loadingDialog != null && !loadingDialog.isShow()) {
                    loadingDialog.showLoading(null);
                }
                // Fields missing from the layout arrive as null; originalPwd and pwd are still
                // plain text here, and each subclass decides how to transform them before sending.
                submit(operate, text(editTextCode), text(editTextOriginalPwd), text(editTextPwd));
            }
        });
    }

    private static String text(EditText editText) {
        // Trims surrounding spaces, so an input of only spaces counts as empty in check.
        return editText == null ? null : editText.getText().toString().trim();
    }

    /**
     * Stops at the first failing rule and toasts its message. The order is: code, original
     * password, new password empty, confirmation empty, mismatch, and finally length. For example,
     * "12345" typed twice passes the match test but fails because its length is 5, not 6; any six
     * characters pass, since no rule on content is applied.
     */
    private boolean check() {
        if (editTextCode != null && StrUtil.isEmpty(text(editTextCode))) {
            return toast(codeType == 1 ? R.string.insurance_pwd_off_err : R.string.insurance_pwd_off_err2);
        }
        if (editTextOriginalPwd != null && StrUtil.isEmpty(text(editTextOriginalPwd))) {
            return toast(R.string.error_account_no_pwd);
        }
        if (editTextPwd != null) {
            String pwd = text(editTextPwd);
            String confirm = text(editTextPwdConfirm);
            if (StrUtil.isEmpty(pwd)) {
                return toast(R.string.error_account_no_pwd);
            }
            if (StrUtil.isEmpty(confirm)) {
                return toast(R.string.error_account_no_repwd);
            }
            if (!pwd.equals(confirm)) {
                return toast(R.string.error_account_diff_pwd);
            }
            if (pwd.length() != 6) {
                return toast(R.string.insurance_pwd_change_err1);
            }
        }
        return true;
    }

    /**
     * Always returns false, so check can show a message and fail in one return statement.
     */
    private boolean toast(int res) {
        Toast.makeText(this, getString(res), Toast.LENGTH_LONG).show();
        return false;
    }

    private void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShow()) {
            loadingDialog.hideLoading();
        }
    }

    private void showError(int errorCode, String errorMsg) {
        hideLoading();
        // Only error codes from -9 to 9 with a non-empty message are shown; a code such as 500 is
        // only logged, and the loading dialog is hidden in every case.
        if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(errorMsg)) {
            Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show();
        }
        LogUtil.e(getClass().getSimpleName(), errorMsg);
    }

    /**
     * 服务端答 "OK" 时提示 successRes，返回 RESULT_OK（带 "PersonInfoEntity"，用 unbind 表示已解除）后关闭
     */
    protected NCallback<String> okCallback(final int successRes, final boolean unbind) {
        return new NCallback<String>(this, String.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, String result) {
                hideLoading();
                // Matches "OK" in any letter case. Any other non-empty reply is shown as a toast
                // and the screen stays open for another try; an empty reply only hides the dialog.
                if ("OK".equalsIgnoreCase(result)) {
                    Toast.makeText(EcardFormActivity.this, successRes, Toast.LENGTH_LONG).show();
                    // Unbind clears the auth flag on the same object that is returned, so the
                    // returned person carries auth false; a null personInfo is returned as null.
                    if (unbind && personInfo != null) {
                        personInfo.setAuth(false);
                    }
                    finishWith(personInfo);
                } else if (StrUtil.isNotEmpty(result)) {
                    Toast.makeText(EcardFormActivity.this, result, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMsg, Throwable error) {
                showError(errorCode, errorMsg);
            }
        };
    }

    /**
     * 服务端返回激活后的参保人，以 "PersonInfoEntity" 返回（RESULT_OK）
     */
    protected NCallback<PersonInfoEntity> personCallback() {
        return new NCallback<PersonInfoEntity>(this, PersonInfoEntity.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, PersonInfoEntity result) {
                hideLoading();
                // A null body only hides the dialog; the screen stays open with no message.
                if (result != null) {
                    finishWith(result);
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMsg, Throwable error) {
                showError(errorCode, errorMsg);
            }
        };
    }

    private void finishWith(PersonInfoEntity person) {
        Intent data = new Intent();
        data.putExtra("PersonInfoEntity", person);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        hideInputMethod();
        // Set before super, so the caller receives RESULT_CANCELED when the user leaves with Back.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }
}
