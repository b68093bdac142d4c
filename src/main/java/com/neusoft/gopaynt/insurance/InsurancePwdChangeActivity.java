/*
 * Password-change screen for an insurance account. Three password fields are checked locally, and
 * when they pass, the original and new passwords are sent through InsuranceNetOperate.pwdChange
 * together with the id of the PersonInfoEntity passed in under the "personInfo" extra. A reply of
 * exactly "OK" sets RESULT_OK and closes the screen; any other reply or a failure keeps it open
 * with a message. Leaving by back sets RESULT_CANCELED, so the caller can tell the two outcomes
 * apart. The loading dialog stays up for the length of the request and is hidden in both
 * callbacks.
 */
package com.neusoft.gopaynt.insurance;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.neusoft.gopaynt.insurance.data.PersonInfoEntity;
import com.neusoft.gopaynt.insurance.net.InsuranceNetOperate;

import java.util.List;

import retrofit.client.Header;

/**
 * 医保账户密码修改
 */
public class InsurancePwdChangeActivity extends SiActivity {
    //原密码 editTextOriginalPwd
    private EditText editTextOriginalPwd;
    //密码 editTextPwd
    private EditText editTextPwd;
    //密码确认 editTextPwdConfirm
    private EditText editTextPwdConfirm;
    //提交按钮 buttonSubmit
    private Button buttonSubmit;
    //DrugLoadingDialog loadingDialog参数
    private DrugLoadingDialog loadingDialog;
    // 带入的个人信息
    private PersonInfoEntity personInfo;

    /**
     * initView has to come before initEvent, since the listener and focus calls use the fields it
     * fills.
     */
    protected void onCreate(Bundle savedInstanceState) {
        // 调用父类方法
        super.onCreate(savedInstanceState);

        //设置内容视图
        this.setContentView(R.layout.activity_insurance_pwd_change);

        //初始化控件
        this.initView();

        //初始化数据
        this.initData();

        //初始化事件
        this.initEvent();
    }

    @Override
    protected void initView() {
        //原密码
        editTextOriginalPwd = (EditText) this.findViewById(R.id.editTextOriginalPwd);
        //密码
        editTextPwd = (EditText) this.findViewById(R.id.editTextPwd);
        //密码确认
        editTextPwdConfirm = (EditText) this.findViewById(R.id.editTextPwdConfirm);
        //提交按钮
        buttonSubmit = (Button) this.findViewById(R.id.buttonSubmit);

        // Shared by every submit attempt; showLoading is guarded by isShow so that a second tap
        // does not stack dialogs.
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        // 获得intent的信息
        this.getIntentData();

        // The back arrow goes through onBackPressed rather than finish, so it also hides the
        // keyboard and sets RESULT_CANCELED.
        SiActionBar.getTitleAndBackActionBar(this.getSupportActionBar(),
                new View.OnClickListener() {
                    public void onClick(View view) {
                        onBackPressed();
                    }
                },
                this.getResources().getString(R.string.insurance_pwd_entry_change));
    }

    @Override
    protected void initEvent() {
        // 提交按钮断点 buttonSubmit
        buttonSubmit.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 隐藏软键盘
                hideInputMethod();

                // 验证输入值
                boolean isError = checkNull();
                // checkNull returns true when the input is valid, despite the variable's name, so
                // a true value is what leads to the request being sent.
                if (isError == true) {
                    // 调用修改密码
                    submitPwdData();
                }
            }
        });

        // 设置默认焦点
        editTextOriginalPwd.setFocusable(true);
        editTextOriginalPwd.setFocusableInTouchMode(true);
        // Focus is made explicit on the original-password field so the keyboard opened below types
        // into it.
        editTextOriginalPwd.requestFocus();

        // 显示软键盘
        Handler handler = new Handler();
        // The keyboard is toggled 100 ms later instead of at once, after the focus request made
        // just above.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager mgr = (InputMethodManager) InsurancePwdChangeActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                // toggleSoftInput flips the keyboard's state instead of forcing it open, so it
                // opens only if it was hidden at that moment.
                mgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 100);
    }

    /**
     * 获得intent的信息
     */
    private void getIntentData() {
        // 获得intent中的数据
        Intent intent = getIntent();
        if (intent == null) {
            // Without an intent, personInfo stays null, and submitPwdData later reads its id.
            return;
        }
        // 获得intent信息
        personInfo = (PersonInfoEntity) intent.getSerializableExtra("personInfo");
    }

    /**
     * The checks run in a fixed order and stop at the first failure, each with its own toast:
     * original empty, new empty, confirm empty, mismatch, then length. All values are trimmed
     * first, so "123456 " counts as "123456".
     */
    protected boolean checkNull() {
        // 验证结果标识
        boolean isError = true;
        // 取得各控件值
        String originalPwd = editTextOriginalPwd.getText().toString().trim();
        String pwd = editTextPwd.getText().toString().trim();
        String rePwd = editTextPwdConfirm.getText().toString().trim();

        // 判断 各输入值 是否为空
        boolean isNotOriginalPwd = StrUtil.isNotEmpty(originalPwd);
        boolean isNotPwd = StrUtil.isNotEmpty(pwd);
        boolean isNotRePwd = StrUtil.isNotEmpty(rePwd);
        boolean isEqualsPwd = pwd.equals(rePwd);
        // Only the confirmation's length is checked, but the equality check runs first, so by then
        // the new password has the same length. For example, "12345"/"12345" passes equality and
        // then fails here.
        boolean isPwdLength = (rePwd.length() == 6) ? true : false;

        // 验证原密码是否为空
        if (isNotOriginalPwd != true) {
            Toast.makeText(this, this.getString(R.string.error_account_no_pwd), Toast.LENGTH_LONG)
                    .show();
            return false;
        }

        // 验证新密码是否为空
        if (isNotPwd != true) {
            // An empty new password reuses the same message as an empty original password.
            Toast.makeText(this, this.getString(R.string.error_account_no_pwd), Toast.LENGTH_LONG)
                    .show();
            return false;
        }

        // 验证确认密码是否为空
        if (isNotRePwd != true) {
            Toast.makeText(this, this.getString(R.string.error_account_no_repwd),
                    Toast.LENGTH_LONG).show();
            return false;
        }

        // 验证新密码与确认密码是否相等
        if (isEqualsPwd != true) {
            // Because this check comes before the length check, a mismatched pair of any length
            // gets the mismatch message.
            Toast.makeText(this, this.getString(R.string.error_account_diff_pwd), Toast.LENGTH_LONG)
                    .show();
            return false;
        }

        // 验证密码长度是否为6位
        if (isPwdLength == false) {
            Toast.makeText(this, this.getString(R.string.insurance_pwd_change_err1),
                    Toast.LENGTH_LONG).show();
            return false;
        }
        // 设置为验证通过
        if ((isNotOriginalPwd == true) && (isNotPwd == true) && (isEqualsPwd == true) && (isPwdLength == true)) {
            // Every earlier check has returned already if it failed, so the method reaches this
            // point only with valid input and returns true.
            isError = true;
        } else {
            isError = false;
        }

        return isError;
    }

    /**
     * 提交密码
     */
    private void submitPwdData() {
        // 取得各控件值
        String pwd = editTextPwd.getText().toString().trim();
        // The fields are read and trimmed again here, giving the same values that checkNull just
        // accepted.
        String originalPwd = editTextOriginalPwd.getText().toString().trim();
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        InsuranceNetOperate op = new NRestAdapter<InsuranceNetOperate>(this,
                HttpHelper.loadBaseHttpUrl(this), InsuranceNetOperate.class).setCookie(cookieStore).create();
        // If no client can be built, the method returns before the dialog appears, and the tap
        // does nothing visible.
        if (op == null) {
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        // Both passwords go through PasswordUtil.encryptByRSA before sending; the id comes from
        // the personInfo extra read in initData.
        op.pwdChange(personInfo.getId(), PasswordUtil.encryptByRSA(originalPwd), PasswordUtil.encryptByRSA(pwd),
                new NCallback<String>(InsurancePwdChangeActivity.this,
                        String.class) {
                    @Override
                    public void onSuccess(int statusCode,
                                          List<Header> headers, String response) {
                        // Only the exact string "OK" counts as success; any other body, including
                        // null, shows the err2 message and leaves the form in place.
                        if ("OK".equals(response)) {
                            Toast.makeText(InsurancePwdChangeActivity.this,
                                    InsurancePwdChangeActivity.this.getString(R.string.insurance_pwd_change_success),
                                    Toast.LENGTH_LONG).show();
                            // 隐藏软键盘
                            hideInputMethod();
                            // RESULT_OK is set before finish so that the calling activity receives
                            // it.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Toast.makeText(InsurancePwdChangeActivity.this,
                                    InsurancePwdChangeActivity.this.getString(R.string.insurance_pwd_change_err2),
                                    Toast.LENGTH_LONG).show();
                        }
                        // 隐藏loadingDialog
                        if (loadingDialog != null && loadingDialog.isShow()) {
                            // This runs after finish on the success path too, so the dialog is
                            // dismissed whichever branch was taken.
                            loadingDialog.hideLoading();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode,
                                          List<Header> headers, int errorCode,
                                          String rawResponse,
                                          Throwable throwable) {
                        // Same rule as elsewhere: only error codes from -9 to 9 with a non-empty
                        // body toast the server text, for example code 0 with text; other codes
                        // are only logged.
                        if (errorCode > -10
                                && errorCode < 10
                                && StrUtil.isNotEmpty(rawResponse)) {

                            Toast.makeText(InsurancePwdChangeActivity.this,
                                    rawResponse, Toast.LENGTH_LONG).show();
                        }

                        LogUtil.e(InsurancePwdChangeActivity.class.getSimpleName(),
                                rawResponse);

                        // 隐藏loadingDialog
                        if (loadingDialog != null && loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }

                        // 隐藏软键盘
                        hideInputMethod();
                    }
                });


    }

    /**
     * Every exit by back, whether from the hardware key or the action bar arrow, passes through
     * here.
     */
    @Override
    public void onBackPressed() {
        // 隐藏软键盘
        hideInputMethod();
        // The result is set before super.onBackPressed finishes the activity, so the caller sees
        // RESULT_CANCELED.
        this.setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
