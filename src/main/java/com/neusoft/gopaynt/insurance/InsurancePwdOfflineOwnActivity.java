/*
 * Asks only for an offline verification code and sends it with the person id and a code-type flag
 * through InsuranceNetOperate.authByOffCodeOwn; no password is collected. onCreate runs initView,
 * initData and initEvent in that order. This lets initData style the bound views from codeType,
 * and lets the submit handler use the personId read from the intent. A shared loading dialog
 * covers the request and is hidden in both callbacks. The caller gets RESULT_OK only on an "OK"
 * reply, and RESULT_CANCELED when the user goes back.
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
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.insurance.net.InsuranceNetOperate;

import java.util.List;

import retrofit.client.Header;

public class InsurancePwdOfflineOwnActivity extends SiActivity {
    private Button buttonSubmit;
    private EditText editTextCode;
    private ImageView imageViewEg;

    /**
     * Taken from the "codeType" extra with a default of 1. Type 1 gets the first title, hint and
     * example image and sends "1"; any other value gets the second texts, hides the image and
     * sends "0".
     */
    private int codeType = 1;

    /**
     * Taken from the "personid" extra; when it is empty the activity finishes with a cancel
     * result.
     */
    private String personId;

    private DrugLoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_pwd_offline_own);

        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        editTextCode = (EditText) findViewById(R.id.editTextCode);
        buttonSubmit = (Button) findViewById(R.id.buttonSubmit);
        imageViewEg = (ImageView) findViewById(R.id.imageViewEg);

        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        getIntentData();
        String rightTitle = "";
        // The example image is visible only for code type 1. For other types it is GONE, so it
        // takes no space.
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
                    // The code is trimmed the same way checkNull trimmed it, so a value that
                    // passed validation is the one sent.
                    String code = editTextCode.getText().toString().trim();
                    hideInputMethod();
                    verifyOffCode(code);
                }
            }
        });
        // The code field is focused so the user can type without tapping it first.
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
        // finish() only schedules closing, so initData still runs and sets up the views
        // afterwards.
        if (StrUtil.isEmpty(personId)) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Returns true whenever the trimmed code is non-empty. Input of only spaces counts as empty
     * and shows the message for the current code type.
     */
    protected boolean checkNull() {
        String code = editTextCode.getText().toString().trim();

        if (StrUtil.isEmpty(code)) {
            Toast.makeText(this, getString(codeType == 1 ? R.string.insurance_pwd_off_err : R.string.insurance_pwd_off_err2),
                    Toast.LENGTH_LONG).show();
            return false;
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        hideInputMethod();
        // The cancel result is set before super.onBackPressed() so the caller receives it; the
        // action bar back arrow routes here too.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * 验证离线认证码
     */
    public void verifyOffCode(String code) {
        // Each submit builds its own client with a persistent cookie store attached.
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        InsuranceNetOperate verifyCodeOperation = (InsuranceNetOperate) new NRestAdapter<>(this,
                HttpHelper.loadBaseHttpUrl(this), InsuranceNetOperate.class)
                .setCookie(cookieStore)
                .create();
        // A null client ends the attempt before the dialog appears, leaving the form usable.
        if (verifyCodeOperation == null) {
            return;
        }
        // Guarding on isShow keeps a second tap from opening another dialog.
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        // The request carries the person id, the trimmed code and "1" or "0" from codeType.
        verifyCodeOperation.authByOffCodeOwn(personId,
                code,
                (codeType == 1 ? "1" : "0"),
                new NCallback<String>(this, String.class) {
                    @Override
                    public void onSuccess(int statusCode, List<Header> headers, String result) {
                        if (loadingDialog != null && loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                        // Success requires the body to equal "OK" exactly. Any other reply shows
                        // the retry toast and leaves the screen open for another attempt.
                        if ("OK".equals(result)) {
                            Toast.makeText(InsurancePwdOfflineOwnActivity.this, "认证成功！", Toast.LENGTH_LONG).show();
                            setResult(Activity.RESULT_OK);
                            InsurancePwdOfflineOwnActivity.this.finish();
                        }
                        else {
                            Toast.makeText(InsurancePwdOfflineOwnActivity.this, "认证失败，请重试", Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, List<Header> headers, int code, String error, Throwable e) {
                        // Error text is shown only for codes from -9 to 9 with non-empty text, for
                        // example code 0. Larger codes such as 404 are only logged. The dialog is
                        // hidden either way.
                        if (code > -10 && code < 10 && StrUtil.isNotEmpty(error)) {
                            Toast.makeText(InsurancePwdOfflineOwnActivity.this, error.trim(), Toast.LENGTH_LONG).show();
                        }
                        LogUtil.e(InsurancePwdOfflineOwnActivity.class, error);
                        if (loadingDialog != null && loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                    }
                });
    }
}
