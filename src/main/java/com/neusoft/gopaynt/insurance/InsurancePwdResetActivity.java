/*
 * Asks for a new password twice and, once it passes the checks, returns it to the caller as the
 * "pwd" extra with RESULT_OK, then finishes. Back returns RESULT_CANCELED. The first field takes
 * focus and the soft keyboard is toggled shortly after the screen opens.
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
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;

/**
 * 社保密码重置页面
 */
public class InsurancePwdResetActivity extends SiActivity {

    private EditText editTextPwd, editTextPwdConfirm;
    private Button buttonSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_pwd_reset);
        this.initView();
        this.initData();
        this.initEvent();
    }

    @Override
    protected void initView() {
        this.editTextPwd = (EditText) this.findViewById(R.id.editTextPwd);
        this.editTextPwdConfirm = (EditText) this.findViewById(R.id.editTextPwdConfirm);
        this.buttonSubmit = (Button) this.findViewById(R.id.buttonSubmit);
    }

    @Override
    protected void initData() {
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, getResources().getString(R.string.insurance_pwd_reset_title));
    }

    @Override
    protected void initEvent() {
        this.buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputMethod();
                // Nothing is returned unless checkNull passes; the returned value is the trimmed
                // first field.
                if (checkNull()) {
                    String pwd = editTextPwd.getText().toString().trim();
                    hideInputMethod();
                    Intent intent = new Intent();
                    intent.putExtra("pwd", pwd);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        this.editTextPwd.setFocusable(true);
        this.editTextPwd.setFocusableInTouchMode(true);
        this.editTextPwd.requestFocus();

        // Focus is requested first, then the keyboard toggle is posted to run 100 ms later on this
        // thread's handler. The toggle shows the keyboard when it is hidden.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 100);
    }

    /***
     * 检测输入框值是否为空
     */
    protected boolean checkNull() {
        //获取输入框中的信息
        String password = this.editTextPwd.getText().toString().trim();
        // Both values are trimmed before every check, so a 6-character value padded with spaces
        // still counts as length 6.
        String repeatPassword = this.editTextPwdConfirm.getText().toString().trim();
        boolean isNotEmptyPassword = StrUtil.isNotEmpty(password);
        boolean isNotEmptyRepeatPassword = StrUtil.isNotEmpty(repeatPassword);
        // Checks run in a fixed order: empty password, empty confirmation, mismatch, length. Only
        // the first failure is shown. For example, "12345" typed twice passes the first three
        // checks and fails the length check, since 5 is not 6.
        boolean equalPassword = password.equals(repeatPassword);
        int length = repeatPassword.length();
        // The length is read from the confirmation, which equals the password once the mismatch
        // check has passed.
        boolean lengthPassord = length == 6;
        if (!isNotEmptyPassword) {
            Toast.makeText(this, getString(R.string.error_account_no_pwd), Toast.LENGTH_LONG).show();
            return false;
        }
        if (!isNotEmptyRepeatPassword) {
            Toast.makeText(this, getString(R.string.error_account_no_repwd), Toast.LENGTH_LONG).show();
            return false;
        }
        if (!equalPassword) {
            Toast.makeText(this, getString(R.string.error_account_diff_pwd), Toast.LENGTH_LONG).show();
            return false;
        }
        if (!lengthPassord) {
            Toast.makeText(this, getString(R.string.insurance_pwd_change_err1), Toast.LENGTH_LONG).show();
            return false;
        }
        // Every earlier failure already returned false, so reaching here always yields true.
        return isNotEmptyPassword && equalPassword && lengthPassord;
    }

    @Override
    public void onBackPressed() {
        hideInputMethod();
        // RESULT_CANCELED makes the caller's REQUEST_CODE_PWD_RESET branch skip the reset
        // submission.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }
}
