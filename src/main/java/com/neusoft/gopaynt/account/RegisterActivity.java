/*
 * Runs a registration screen where the user enters name, ID number, insurance type, phone, SMS
 * code and a password twice, ticks the agreement box and submits, optionally with a recommendation
 * code. An SMS code is requested only after a sliding block-puzzle captcha and a confirmation
 * dialog. A successful send starts a 60-second countdown on the code button: a Timer thread posts
 * the remaining seconds to a main-thread Handler, which updates the text. The insurance type is
 * prefilled from the first entry of a server list for the current city and can be replaced through
 * a picker activity. After the server accepts the registration, the activity starts a backend
 * login with the same ID number and encrypted password, then closes.
 */
package com.neusoft.gopaynt.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.aboutus.AgreementsActivity;
import com.neusoft.gopaynt.aboutus.PoliciesActivity;
import com.neusoft.gopaynt.account.data.CzauthSendByMobile;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.ui.DrugLoadingDialog;
import com.neusoft.gopaynt.base.ui.captcha.widget.BlockPuzzleDialog;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.PasswordUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.city.utils.CityUtils;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.function.account.AccountUnify;
import com.neusoft.gopaynt.function.account.LoginModel;
import com.neusoft.gopaynt.function.account.data.BaseUser;
import com.neusoft.gopaynt.function.account.data.SITypeEntity;
import com.neusoft.gopaynt.function.actionbar.SiToolBar;
import com.neusoft.gopaynt.insurance.InsuranceSiTypeListActivity;

import java.text.MessageFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.client.Header;

public class RegisterActivity extends SiActivity {
    //region 本地变量
    private EditText editTextName,editTextIDCard;
    /**
     * Shows the name of the chosen insurance type; tapping it opens the picker, and the picker's
     * result is written back here by onActivityResult.
     */
    private TextView textViewSitype;
    private EditText editTextPhoneNo,editTextPhoneSMS;
    private Button buttonGetCode;
    private EditText editTextPwd,editTextPwdConfirm;
    private Button buttonRegister;
    private CheckBox checkBoxRead;
    private TextView textViewPolicies,textViewAgreements;
    private TextView textViewRecommend;

    //手机验证码倒计时
    private int allTime = 60;
    /**
     * Created in initEvent on the main thread, so it is bound to the main looper; the countdown
     * task sends it one message per second with the remaining seconds in what, which lets a
     * background timer change the button safely.
     */
    private Handler handler;
    /**
     * A new Timer is created on each successful SMS send; it is cancelled by the handler when the
     * count reaches 0 and again in onDestroy.
     */
    private Timer timer;
    private TimerTask timerTask;

    /**
     * Built once, on first use in showRecommendDialog, and reused for every later opening.
     */
    private Dialog dialogRecommend;
    /**
     * Rebound to the newly inflated field each time the dialog's content view is set.
     */
    private EditText editTextRecommend;
    /**
     * Stays null until the default list loads or the picker returns a type; submitting is refused
     * while it is null.
     */
    private SITypeEntity siTypeEntity = null;
    /**
     * Empty means no code; it changes only through the dialog's OK button or keyboard action, and
     * it is sent only when non-empty.
     */
    private String recommendCode = "";

    private DrugLoadingDialog loadingDialog;

    /**
     * One captcha dialog shared across taps; showCaptchaDialog replaces its result listener before
     * each show.
     */
    private  BlockPuzzleDialog blockPuzzleDialog;
    //endregion

    //region Activity 生命周期管理
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_new);

        // Views must be bound before initData and initEvent touch them, so this order matters.
        initView();
        initData();
        initEvent();
    }
    //endregion

    //region 初始化UI
    @Override
    protected void initView() {
        androidx.appcompat.widget.Toolbar toolbar = findViewById(R.id.toolbar);
        SiToolBar.getTitleAndBackToolBar(toolbar, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        },getResources().getString(R.string.activity_register_title));

        editTextName = findViewById(R.id.editTextName);
        editTextIDCard = findViewById(R.id.editTextIDCard);
        textViewSitype = findViewById(R.id.textViewSitype);
        editTextPhoneNo = findViewById(R.id.editTextPhoneNo);
        editTextPhoneSMS = findViewById(R.id.editTextPhoneSMS);
        buttonGetCode = findViewById(R.id.buttonGetCode);
        editTextPwd = findViewById(R.id.editTextPwd);
        editTextPwdConfirm = findViewById(R.id.editTextPwdConfirm);
        buttonRegister = findViewById(R.id.buttonRegister);
        checkBoxRead = findViewById(R.id.checkBoxRead);
        textViewPolicies = findViewById(R.id.textViewPolicies);
        textViewAgreements = findViewById(R.id.textViewAgreements);
        textViewRecommend = findViewById(R.id.textViewRecommend);

        // Created once and reused by showLoading and hideLoading for both network calls.
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
        blockPuzzleDialog = new BlockPuzzleDialog(this);
    }
    //endregion

    //region 初始化数据
    @Override
    protected void initData() {
        // The agreement box starts unticked, so registration needs an explicit tick from the user.
        checkBoxRead.setChecked(false);
    }
    //endregion

    //region 事件
    @Override
    protected void initEvent() {
        // Countdown display: each message shows the resend label with the number from what, and
        // the 0 message stops the timer and restores the button's text, clickability and color.
        // With 60 to 0 sent one second apart, the button stays disabled for about a minute.
        handler = new Handler() {
            String countMsg = "重新发送({0})";
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                buttonGetCode.setText(MessageFormat.format(countMsg, msg.what));
                // The countdown text is set first and then, for 0, replaced at once by the normal
                // label, so "重新发送(0)" is never visible for long.
                if(msg.what == 0){
                    timer.cancel();
                    buttonGetCode.setText("获取验证码");
                    buttonGetCode.setClickable(true);
                    buttonGetCode.setTextColor(getResources().getColor(R.color.gray_orginal));
                }
            }
        };

        textViewSitype.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(RegisterActivity.this, InsuranceSiTypeListActivity.class);
                // Request code 2 is the one onActivityResult checks; selectType 1 is passed to the
                // picker as it stands.
                intent.putExtra("selectType",1);
                startActivityForResult(intent, 2);
            }
        });

        buttonGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The phone number is checked before the captcha, so an empty or wrong-length
                // number never reaches the puzzle.
                String mobileNo = editTextPhoneNo.getText().toString().trim();
                if(!checkPhone(mobileNo)){
                    return;
                }

                //调用滑动拖拽验证功能
                showCaptchaDialog(mobileNo);
            }
        });

        buttonRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in field order and stop at the first failure with a toast, so each
                // tap reports at most one problem.
                String name = editTextName.getText().toString().trim();
                if(StrUtil.isEmpty(name)){
                    Toast.makeText(RegisterActivity.this, getString(R.string.activity_register_name_hint), Toast.LENGTH_LONG).show();
                    return;
                }
                // Upper-casing happens before the value is stored, so a lowercase letter in the ID
                // number is sent in upper case; for example a trailing "x" becomes "X".
                String idcard = editTextIDCard.getText().toString().toUpperCase().trim();
                if(StrUtil.isEmpty(idcard)){
                    Toast.makeText(RegisterActivity.this, getString(R.string.activity_register_idcard_hint0), Toast.LENGTH_LONG).show();
                    return;
                }
                if(siTypeEntity == null){
                    Toast.makeText(RegisterActivity.this, getString(R.string.insurance_sitype_err), Toast.LENGTH_LONG).show();
                    return;
                }

                String mobileNo = editTextPhoneNo.getText().toString().trim();
                if(!checkPhone(mobileNo)){
                    return;
                }

                // An empty code gets the missing-code message; a non-empty code that fails
                // StrUtil.isExtraLenghNum with 6 gets the wrong-code message.
                String sms = editTextPhoneSMS.getText().toString().trim();
                if(!StrUtil.isNotEmpty(sms)){
                    Toast.makeText(RegisterActivity.this, getString(R.string.error_account_no_verify), Toast.LENGTH_LONG).show();
                    return;
                } else if(!StrUtil.isExtraLenghNum(sms, 6)){
                    Toast.makeText(RegisterActivity.this, getString(R.string.error_account_error_verify), Toast.LENGTH_LONG).show();
                    return;
                }

                String pwd = editTextPwd.getText().toString().trim();
                String pwdConfirm = editTextPwdConfirm.getText().toString().trim();
                // Order of password checks: first present, confirmation present, both equal, then
                // PasswordUtil.isPasswordSafe; the rule check is reached only when the two entries
                // match.
                if(!StrUtil.isNotEmpty(pwd)){
                    Toast.makeText(RegisterActivity.this, getString(R.string.error_account_no_pwd), Toast.LENGTH_LONG).show();
                    return;
                } else if(!StrUtil.isNotEmpty(pwdConfirm)){
                    Toast.makeText(RegisterActivity.this, getString(R.string.error_account_no_repwd), Toast.LENGTH_LONG).show();
                    return;
                } else if(!pwd.equals(pwdConfirm)){
                    Toast.makeText(RegisterActivity.this, getString(R.string.error_account_diff_pwd), Toast.LENGTH_LONG).show();
                    return;
                } else if (!PasswordUtil.isPasswordSafe(pwd)) {
                    Toast.makeText(RegisterActivity.this, getString(R.string.error_account_rule_pwd), Toast.LENGTH_LONG).show();
                    return;
                }

                // The null guard means a missing checkbox does not block registration.
                if(checkBoxRead != null  && !checkBoxRead.isChecked()){
                    Toast.makeText(RegisterActivity.this, getString(R.string.error_account_agreement), Toast.LENGTH_LONG).show();
                    return;
                }
                BaseUser baseUser = new BaseUser();
                baseUser.setUsername(name);
                baseUser.setIdNumber(idcard);
                baseUser.setPhone(mobileNo);
                // The flag is false only when the selected code equals the literal "999999999";
                // every other code sets it true.
                baseUser.setSitype(!"999999999".equals(siTypeEntity.getCode()));
                baseUser.setSiTypeCode(siTypeEntity.getCode());
                // Only the RSA-encrypted form goes into the user object, and that encrypted value
                // is the one later passed to the backend login.
                baseUser.setPassword(PasswordUtil.encryptByRSA(pwd));
                // With no recommendation code the field is left unset rather than set to an empty
                // string.
                if(StrUtil.isNotEmpty(recommendCode)){
                    baseUser.setRecommendCode(recommendCode);
                }
                String url = HttpHelper.loadBaseHttpUrl(RegisterActivity.this);
                NRestAdapter<AccountUnify> restAdapter = new NRestAdapter<AccountUnify>(RegisterActivity.this, url, AccountUnify.class);
                final AccountUnify accountOperation = restAdapter.create();
                // A null proxy ends the tap quietly, before any loading dialog is shown.
                if (accountOperation == null) {
                    return;
                }

                // The loading dialog is shown before the call, and both callbacks hide it first.
                showLoading("正在注册");
                accountOperation.regist(sms, baseUser, new NCallback<String>(RegisterActivity.this, String.class) {
                    @Override
                    public void onSuccess(int statusCode, List<Header> headers, String object) {
                        hideLoading();
                        // Only a body equal to "OK", ignoring case, counts as success; any other
                        // body from a successful call shows the generic failure toast and keeps
                        // the form open for another try.
                        if ("OK".equalsIgnoreCase(object)) {
                            // The login is started with the ID number and the already encrypted
                            // password, and then the screen closes.
                            LoginModel.Instance(getApplicationContext()).doLoginBackend(baseUser.getIdNumber(), baseUser.getPassword());
                            Toast.makeText(RegisterActivity.this, R.string.activity_register_success, Toast.LENGTH_LONG).show();
                            RegisterActivity.this.finish();
                        } else {
                            Toast.makeText(RegisterActivity.this,
                                    getResources().getString(R.string.activity_register_fail), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, List<Header> headers, int errorCode, String message, Throwable error) {
                        hideLoading();
                        // The server's message is shown as is and also logged.
                        Toast.makeText(RegisterActivity.this, message, Toast.LENGTH_LONG).show();
                        LogUtil.e(RegisterActivity.class, message);
                    }
                });
            }
        });

        textViewPolicies.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(RegisterActivity.this, PoliciesActivity.class);
                startActivity(intent);
            }
        });

        textViewAgreements.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(RegisterActivity.this, AgreementsActivity.class);
                startActivity(intent);
            }
        });

        textViewRecommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showRecommendDialog();
            }
        });

        // The name field is focused first so the keyboard opened 500 ms later types into it; the
        // delay runs on a separate Timer thread.
        int openCloseDelay = 500;
        editTextName.setFocusable(true);
        editTextName.setFocusableInTouchMode(true);
        editTextName.requestFocus();
        new Timer().schedule(new TimerTask(){
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(RegisterActivity.this.INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.RESULT_SHOWN);
            }
        }, openCloseDelay);//延时0.5秒打开软键盘

        // The default type request starts last, after every listener is in place.
        loadDefaultSitype();
    }
    //endregion

    //region 注册提示框
    private void showAlertDialog(){
        // Notice dialog that cannot be cancelled; its button dismisses it, refocuses the name
        // field and reopens the keyboard after 300 ms.
        new MaterialDialog.Builder(this)
                .title(R.string.prompt_alert)
                .content(R.string.activity_register_alert)
                .positiveText(R.string.alert_iknow)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();

                        editTextName.setFocusable(true);
                        editTextName.setFocusableInTouchMode(true);
                        editTextName.requestFocus();
                        new Timer().schedule(new TimerTask(){
                            public void run() {
                                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(RegisterActivity.this.INPUT_METHOD_SERVICE);
                                inputMethodManager.toggleSoftInput(0, InputMethodManager.RESULT_SHOWN);
                            }
                        }, 300);
                    }
                })
                .cancelable(false)
                .show();
    }
    //endregion

    //region 参保类别选择结果
    @Override
    protected void onActivityResult(int requestCode, final int resultCode, final Intent data) {
        // Handles only request code 2 with RESULT_OK. The returned type replaces the current one
        // when none is set yet or when its code differs, so picking the same type again leaves the
        // field unchanged.
        super.onActivityResult(requestCode, resultCode, data);
        // 选择险种信息回显
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            SITypeEntity siTypeEntityFilter = (SITypeEntity) data.getSerializableExtra("SITypeEntity");
            if ((siTypeEntityFilter != null && siTypeEntity == null)
                    || (siTypeEntityFilter != null && !siTypeEntityFilter.getCode().equals(siTypeEntity.getCode()))) {
                siTypeEntity = siTypeEntityFilter;
                textViewSitype.setText(siTypeEntity.getName());
            }
        }
    }
    //endregion

    //region 显示注册成功提示框
    private void showSuccessDialog(){
        // Success dialog that cannot be cancelled; confirming sends the
        // "MAINACTIVITY_LOGIN_ACTION" broadcast, then finishes this activity.
        new MaterialDialog.Builder(this)
                .title(R.string.activity_register_success_title)
                .content(R.string.activity_register_success)
                .positiveText(R.string.action_confirm)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Intent intent = new Intent();
                        intent.setAction("MAINACTIVITY_LOGIN_ACTION");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        sendBroadcast(intent);
                        RegisterActivity.this.finish();
                        dialog.dismiss();
                    }
                })
                .cancelable(false)
                .show();
    }
    //endregion

    //region 预先加载默认参保类别
    private void loadDefaultSitype(){
        // Without a city id the type list cannot be requested, so the screen shows an error and
        // closes itself.
        String cityId = CityUtils.getCityId(RegisterActivity.this);
        if(StrUtil.isEmpty(cityId)){
            Toast.makeText(RegisterActivity.this, getResources().getString(R.string.insurance_sitype_load_error), Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        NRestAdapter<InsuranceSiTypeListActivity.SitypeOperation> sitypeOperationNRestAdapter = new NRestAdapter<InsuranceSiTypeListActivity.SitypeOperation>(RegisterActivity.this,
                HttpHelper.loadBaseHttpUrl(RegisterActivity.this), InsuranceSiTypeListActivity.SitypeOperation.class);
        InsuranceSiTypeListActivity.SitypeOperation sitypeOperation = sitypeOperationNRestAdapter.create();
        if(sitypeOperation == null){
            return;
        }

        // Asks for the city's types with "0" as the second argument; the first entry becomes the
        // default, and a null or empty list leaves the field as it is.
        sitypeOperation.getList(cityId, "0", new NCallback<List<SITypeEntity>>(RegisterActivity.this, new TypeReference<List<SITypeEntity>>() {}){
            @Override
            public void onSuccess(int statusCode, List<Header> headers, List<SITypeEntity> object) {
                if(object == null || object.size() == 0){
                    return;
                }
                RegisterActivity.this.siTypeEntity = object.get(0);
                RegisterActivity.this.textViewSitype.setText(RegisterActivity.this.siTypeEntity.getName());
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String message, Throwable error) {
                // A toast appears only for error codes from -9 to 9 with a non-empty message; for
                // example code 10 is only logged. Every failure is logged.
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(message)) {
                    Toast.makeText(RegisterActivity.this, message, Toast.LENGTH_LONG).show();
                }
                LogUtil.e("RegisterActivity", message);
            }
        });
    }
    //endregion

    //region 验证手机号码
    protected boolean checkPhone(String phoneStr){
        // Emptiness is checked before length, so an empty number always gets the missing-phone
        // message; either failure shows a toast and returns false.
        boolean emptyStr = StrUtil.isNotEmpty(phoneStr);
        boolean phoneStrLen = StrUtil.isMobileNoLength(phoneStr);

        if(!emptyStr){
            Toast.makeText(RegisterActivity.this, getString(R.string.error_account_no_phone), Toast.LENGTH_LONG).show();
            return false;
        } else if(!phoneStrLen){
            Toast.makeText(RegisterActivity.this, getString(R.string.error_account_error_phone), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }
    //endregion

    //region 获取短信验证码
    private void showCaptchaDialog(String mobileNo){
        // After the puzzle is solved, the confirmation waits 1200 ms on the main thread; mobileNo
        // is the value read when the button was tapped, not the field's current text.
        blockPuzzleDialog.setOnResultsListener(new BlockPuzzleDialog.OnResultsListener() {
            @Override
            public void onResultsClick(String result) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendSMSCode(mobileNo,result);

                    }
                }, 1200);
            }
        });
        blockPuzzleDialog.show();
    }

    /**
     * Confirms the target number before anything is sent: only the positive button calls
     * getVerify, while cancel just closes, leaving the code button enabled and sending nothing.
     */
    private void sendSMSCode(String phoneStr, String captchaResult){
        new MaterialDialog.Builder(this)
                .title(R.string.activity_register_getcode)
                .content(getResources().getString(R.string.activity_register_sendto) + phoneStr)
                .positiveText(R.string.action_confirm)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        getVerify(phoneStr,captchaResult);
                        dialog.dismiss();
                    }
                })
                .negativeText(R.string.action_cancel)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .cancelable(false)
                .show();
    }

    /**
     * The code button is disabled before the request to block repeated taps. An "OK" reply starts
     * the countdown, which re-enables it at 0; any other reply or a failure re-enables it at once.
     */
    private void getVerify(String mobileNo, String captchaResult){
        buttonGetCode.setClickable(false);
        buttonGetCode.setTextColor(this.getResources().getColor(R.color.main_text_color_disabled));

        String url = HttpHelper.loadBaseHttpUrl(RegisterActivity.this);
        NRestAdapter<AccountUnify> restAdapter = new NRestAdapter<AccountUnify>(RegisterActivity.this, url, AccountUnify.class);
        final AccountUnify accountOperation = restAdapter.create();
        if (accountOperation == null) {
            return;
        }

        CzauthSendByMobile czauthSendByMobile = new CzauthSendByMobile();
        czauthSendByMobile.setMobilenumber(mobileNo);
        // Request body: biz "1", captcha type "blockPuzzle", and the token returned by the puzzle.
        czauthSendByMobile.setBiz("1");
        czauthSendByMobile.setCaptchaType("blockPuzzle");
        czauthSendByMobile.setCaptchaToken(captchaResult);

        showLoading("正在发送短信");
        accountOperation.smsByPhone(czauthSendByMobile, new NCallback<String>(RegisterActivity.this, String.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, String object) {
                hideLoading();
                if (!"OK".equalsIgnoreCase(object)) {
                    RegisterActivity.this.buttonGetCode.setClickable(true);
                    RegisterActivity.this.buttonGetCode.setTextColor(RegisterActivity.this.getResources().getColor(R.color.gray_orginal));
                    Toast.makeText(RegisterActivity.this, R.string.activity_login_push_not_available, Toast.LENGTH_LONG).show();
                } else {
                    // 定时触发
                    timer = new Timer();
                    // Each run sends i and then decrements it, starting from allTime (60). After 0
                    // is sent, i becomes -1 and the task cancels itself, so 61 messages, 60 down
                    // to 0, go out.
                    timerTask = new TimerTask() {
                        int i = allTime;
                        public void run() {
                            android.os.Message msg = new android.os.Message();
                            msg.what = i--;
                            handler.sendMessage(msg);
                            if(i < 0){
                                this.cancel();
                            }
                        }
                    };
                    // The first tick runs at once and the rest follow every 1000 ms.
                    timer.schedule(timerTask, 0, 1000);
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String message, Throwable error) {
                RegisterActivity.this.buttonGetCode.setClickable(true);
                RegisterActivity.this.buttonGetCode.setTextColor(RegisterActivity.this.getResources().getColor(R.color.gray_orginal));
                hideLoading();
                // Same toast rule as the type list: only codes -9 to 9 with a message are shown;
                // the button is restored in every failure case.
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(message)) {
                    Toast.makeText(RegisterActivity.this, message, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(RegisterActivity.class, message);
            }
        });
    }
    //endregion

    //region 推荐码
    private void showRecommendDialog(){
        // Created once with a no-title style, not closed by touches outside, with a centered
        // wrap-content window.
        if(dialogRecommend == null){
            dialogRecommend = new Dialog(this, R.style.no_title_dialog_bg);
            dialogRecommend.setCanceledOnTouchOutside(false);

            Window window = dialogRecommend.getWindow();
            WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
            wl.width  = WindowManager.LayoutParams.WRAP_CONTENT;
            wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wl.alpha = 1.0f;
            wl.gravity = Gravity.CENTER;
            window.setAttributes(wl);
        }

        // The content view is set on every call, which inflates new views, so the field and both
        // buttons are looked up and wired again each time.
        dialogRecommend.setContentView(R.layout.view_dialog_recommend_code);
        editTextRecommend = dialogRecommend.findViewById(R.id.editTextRecommend);
        // Prefills the current code and puts the cursor after its last character.
        if(StrUtil.isNotEmpty(recommendCode)){
            editTextRecommend.setText(recommendCode);
            editTextRecommend.setSelection(recommendCode.length());
        }
        // The keyboard action commits the trimmed text exactly like OK and returns true to consume
        // the event.
        editTextRecommend.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                recommendCode = editTextRecommend.getText().toString().trim();
                dialogRecommend.dismiss();
                hideInputMethod();
                refreshRecommend();
                return true;
            }
        });

        Button buttonPwdCancel = dialogRecommend.findViewById(R.id.buttonPwdCancel);
        // Cancel closes the dialog without touching recommendCode.
        buttonPwdCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogRecommend.dismiss();
                hideInputMethod();
            }
        });

        Button buttonPwdOkay = dialogRecommend.findViewById(R.id.buttonPwdOkay);
        buttonPwdOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recommendCode = editTextRecommend.getText().toString().trim();
                dialogRecommend.dismiss();
                hideInputMethod();
                refreshRecommend();
            }
        });

        dialogRecommend.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // Focus is requested 200 ms after showing, once the window can take input.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        editTextRecommend.requestFocus();
                        editTextRecommend.setFocusableInTouchMode(true);
                    }
                }, 200);
            }
        });

        // Every dismissal, including Cancel, hides the keyboard and refreshes the label 200 ms
        // later, so the label shows recommendCode whichever button closed the dialog.
        dialogRecommend.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        hideInputMethod();
                        refreshRecommend();
                    }
                }, 200);
            }
        });
        // Asks for the keyboard to be shown when the dialog window gets focus.
        dialogRecommend.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialogRecommend.show();
    }

    /**
     * Sets the label to the prefix string followed by the code, or to the plain prompt when the
     * code is empty.
     */
    private void refreshRecommend(){
        if(textViewRecommend == null){
            return;
        }
        if(StrUtil.isNotEmpty(recommendCode)){
            textViewRecommend.setText(getString(R.string.activity_register_recommend_code) + recommendCode);
        } else {
            textViewRecommend.setText(getString(R.string.activity_register_recommend));
        }
    }
    //endregion

    //region 载入页面
    public void showLoading(String info) {
        // Shows the dialog only when it is not already visible, so overlapping calls do not stack
        // dialogs.
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(info);
        }
    }

    /**
     * Hides only a visible dialog, so extra calls do nothing.
     */
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShow()) {
            loadingDialog.hideLoading();
        }
    }
    //endregion

    @Override
    public void finish() {
        // Hides the keyboard on every way out: toolbar back, successful registration, and missing
        // city id.
        super.hideInputMethod();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Stops any running countdown so no tick reaches the handler after the activity is gone;
        // both references are cleared.
        if (timer!=null){
            timer.cancel();
            timer=null;
        }
        if (timerTask!=null){
            timerTask.cancel();
            timerTask=null;
        }
        super.onDestroy();
    }
}
