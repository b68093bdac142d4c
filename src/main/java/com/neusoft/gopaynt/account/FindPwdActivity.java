/*
 * Resets a forgotten account password, either by SMS code or by face verification. On the SMS
 * path, a valid phone number opens a slider captcha, then a confirm dialog, then a server request
 * for the code; after a successful send a Timer thread posts one message per second to a
 * main-thread Handler, which counts down on the get-code button. Submitting checks every field in
 * checkNull and posts the data with the new password RSA-encrypted. On the face path,
 * getPermission leads to a face token request, then the verification SDK, then a reset keyed by
 * the server's request id. A successful reset on either path shows a dialog that opens login and
 * closes this screen.
 */
package com.neusoft.gopaynt.account;

import android.Manifest;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alipay.mobile.android.verify.sdk.ServiceFactory;
import com.alipay.mobile.android.verify.sdk.interfaces.ICallback;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.account.data.CzauthSendByMobile;
import com.neusoft.gopaynt.account.data.PasswordData;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.ui.DrugLoadingDialog;
import com.neusoft.gopaynt.base.ui.captcha.widget.BlockPuzzleDialog;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.PasswordUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.function.account.AccountUnify;
import com.neusoft.gopaynt.function.account.LoginManager;
import com.neusoft.gopaynt.function.actionbar.SiToolBar;
import com.neusoft.gopaynt.insurance.data.CzauthPasswordRestByFaceRequest;
import com.neusoft.gopaynt.insurance.data.PhotoCompareRequest;
import com.neusoft.gopaynt.insurance.data.PhotoCompareResponse;
import com.neusoft.gopaynt.insurance.net.InsuranceNetOperate;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit.client.Header;

/**
 * 找回密码
 */
public class FindPwdActivity extends SiActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Form inputs read by checkNull and by the submit listener; each value is trimmed before use,
     * and the ID number is also upper-cased in both places, so validation and submission see the
     * same text.
     */
    private EditText editTextName,  editTextIDCard, editTextMobile, editTextSms, editTextPwd, editTextPwdConfirm;
    /**
     * buttonGetCode doubles as the countdown display: getVerify and the handler switch its text,
     * colour and clickable state while a code is pending.
     */
    private Button buttonGetCode, buttonSubmit2, buttonSend, buttonSubmit;
    private TextView textViewPhoneVerify;
    /**
     * Shared by showLoading, hideLoading and the face-token call; every caller checks isShow
     * first, so a second show or hide is skipped.
     */
    private DrugLoadingDialog loadingDialog;
    /**
     * Built once and reused; each showCaptchaDialog call installs a new result listener that
     * captures the current phone number.
     */
    private BlockPuzzleDialog blockPuzzleDialog;


    //定时器
    private int allTime = 60;
    /**
     * Countdown timer, replaced on each successful SMS send, cancelled by the handler when the
     * count reaches 0 and again in onDestroy.
     */
    private Timer timer;
    private TimerTask timerTask;

    private Dialog dialogPhoneSms;

    /**
     * Created in initEvent on the main thread, so handleMessage runs on the UI thread and may
     * touch views for messages sent from the Timer thread.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run first, because initData and initEvent use the views and dialogs it
        // looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findpwd);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        editTextName = (EditText) findViewById(R.id.editTextName);
        editTextIDCard = (EditText) findViewById(R.id.editTextIDCard);
        editTextMobile = (EditText) findViewById(R.id.editTextMobile);
        editTextSms = (EditText) findViewById(R.id.editTextSms);
        buttonGetCode = (Button) findViewById(R.id.buttonGetCode);

        editTextPwd = (EditText) findViewById(R.id.editTextPwd);
        editTextPwdConfirm = (EditText) findViewById(R.id.editTextPwdConfirm);
        buttonSubmit = (Button) findViewById(R.id.buttonSubmit);
        buttonSubmit2 = (Button) findViewById(R.id.buttonSubmit2);
        textViewPhoneVerify = (TextView) findViewById(R.id.textViewPhoneVerify);

        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
        blockPuzzleDialog = new BlockPuzzleDialog(FindPwdActivity.this);
    }

    @Override
    protected void initData() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The back action calls the overridden finish, which also hides the soft keyboard.
        SiToolBar.getTitleAndBackToolBar(toolbar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, getResources().getString(R.string.activity_findpwd_title));

    }

    @Override
    protected void initEvent() {
        // The no-argument Handler binds to the calling thread's looper, here the main thread;
        // msg.what carries the seconds left.
        handler = new Handler() {
            String countMsg = "重新发送({0})";

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // For example, what = 59 shows "重新发送(59)"; for what = 0 this text is replaced a
                // few lines below.
                buttonGetCode.setText(MessageFormat.format(countMsg, msg.what));
                if (msg.what == 0) {
                    // Relies on the timer field set in getVerify before any message is scheduled.
                    timer.cancel();
                    buttonGetCode.setText("获取验证码");
                    buttonGetCode.setClickable(true);
                    buttonGetCode.setTextColor(getResources().getColor(R.color.gray_orginal));
                }

            }
        };

        buttonGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone is checked before the captcha appears, so the puzzle only opens for a
                // non-empty number that passes the length check.
                final String phone = editTextMobile.getText().toString().trim();
                if (checkPhone(phone)) {
                    showCaptchaDialog(phone);
                }
            }
        });

        buttonSubmit2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // checkNull shows a toast for the first invalid field and returns false, so
                // nothing is sent until every field passes.
                if (checkNull()) {
                    hideInputMethod();
                    String name = editTextName.getText().toString().trim();
                    // Upper-cased and trimmed exactly as in checkNull, so the checked value and
                    // the sent value match.
                    String idcard = editTextIDCard.getText().toString().toUpperCase().trim();
                    String phone = editTextMobile.getText().toString().trim();
                    String sms = editTextSms.getText().toString().trim();
                    // Trimmed as in checkNull's comparison, so leading or trailing spaces never
                    // become part of the new password.
                    String pwd = editTextPwd.getText().toString().trim();
                    submitFindPwd(name, idcard, phone, sms, pwd);
                }
            }
        });

        //自动弹出软键盘
        editTextName.setFocusable(true);
        editTextName.setFocusableInTouchMode(true);
        editTextName.requestFocus();
        // This local Timer shadows the countdown field, so onDestroy does not touch it; its task
        // runs once, 300 ms later, on the Timer's background thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // SHOW_FORCED opens the keyboard for the focused name field even though no touch
                // occurred.
                inputManager.toggleSoftInput(0, InputMethodManager.SHOW_FORCED);
            }

        }, 300);
    }

    //获取系统权限
    private String[] permissionArray = {Manifest.permission.CAMERA,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_PHONE_STATE};
    /**
     * EasyPermissions calls this method again once every permission for request code 10003 is
     * granted; the same code is passed to requestPermissions below.
     */
    @AfterPermissionGranted(10003)
    private void getPermission() {
        if (EasyPermissions.hasPermissions(this, permissionArray)) {
            // Reads the face_* fields, so they must hold the user's name, ID number and password
            // before this runs.
            getFaceDetectToken(face_name, face_idNumber, face_passwd);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_rationale_txt), 10003, permissionArray);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to EasyPermissions, which dispatches to the callbacks below and to the
        // @AfterPermissionGranted method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    //验证手机号
    protected boolean checkPhone(String phone) {
        // Both checks run up front, but emptiness is reported first, so an empty field shows the
        // no-phone message rather than the format error.
        boolean flag1 = StrUtil.isNotEmpty(phone);
        boolean flag2 = StrUtil.isMobileNoLength(phone);
        if (!flag1) {
            Toast.makeText(FindPwdActivity.this, getString(R.string.error_account_no_phone), Toast.LENGTH_LONG).show();
            return false;
        } else if (!flag2) {
            Toast.makeText(FindPwdActivity.this, getString(R.string.error_account_error_phone), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    //滑块验证通过后发送验证码
    private void showCaptchaDialog(final String mobileNo) {
        blockPuzzleDialog.setOnResultsListener(new BlockPuzzleDialog.OnResultsListener() {
            @Override
            public void onResultsClick(final String captchaVerification) {
                // Waits 1200 ms on the main thread after the puzzle passes before opening the
                // confirm dialog.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The captchaVerification token from the puzzle is passed through to
                        // getVerify and sent as the captcha token.
                        sendSMSCode(mobileNo, captchaVerification);
                    }
                }, 1200);
            }
        });
        blockPuzzleDialog.show();
    }

    private void sendSMSCode(final String phone,String captchaVerification) {
        // Not cancelable, so the user must pick confirm or cancel; cancel only dismisses the
        // dialog, sends nothing and leaves the button usable.
        new MaterialDialog.Builder(this)
                .title(R.string.activity_register_getcode)
                .content(getResources().getString(R.string.activity_register_sendto) + phone)
                .positiveText(R.string.action_confirm)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        //获取短信验证码
                        getVerify(phone,captchaVerification);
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

    private void getVerify(String phone,String captchaVerification) {

        // Disabled before the request to block repeat sends; it is enabled again on a non-OK
        // reply, on failure, or when the countdown reaches 0.
        buttonGetCode.setClickable(false);
            buttonGetCode.setTextColor(getResources().getColor(R.color.main_text_color_disabled));
        AccountUnify accountUnify = (AccountUnify) new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this), AccountUnify.class).create();
        if (accountUnify == null) {
            return;
        }
        CzauthSendByMobile czauthSendByMobile = new CzauthSendByMobile();
        czauthSendByMobile.setMobilenumber(phone);
        czauthSendByMobile.setBiz("3");
        czauthSendByMobile.setCaptchaType("blockPuzzle");
        czauthSendByMobile.setCaptchaToken(captchaVerification);

        showLoading("正在发送短信");
        accountUnify.smsByPhone(czauthSendByMobile, new NCallback<String>(this, String.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, String response) {
                hideLoading();
                // Any body other than "OK" (compared case-insensitively) counts as failure: the
                // button is restored and no countdown starts.
                if(!"OK".equalsIgnoreCase(response)){
                    buttonGetCode.setClickable(true);
                    buttonGetCode.setTextColor(getResources().getColor(R.color.gray_orginal));
                    Toast.makeText(FindPwdActivity.this, R.string.activity_login_push_not_available, Toast.LENGTH_LONG).show();
                    return;
                }

                timer = new Timer();
                // Each task keeps its own counter, starting from allTime (60).
                timerTask = new TimerTask() {
                    int i = allTime;

                    @Override
                    public void run() {
                        Message message = new Message();
                        // Post-decrement sends 60, 59, ..., 0; after sending 0, i becomes -1 and
                        // the task cancels itself, giving 61 messages over about 60 seconds.
                        message.what = i--;
                        handler.sendMessage(message);
                        if (i < 0) {
                            cancel();
                        }
                    }
                };
                // A delay of 0 shows "重新发送(60)" at once; after that a message is sent every 1000
                // ms.
                timer.schedule(timerTask, 0, 1000);

            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorId, String message, Throwable throwable) {
                buttonGetCode.setClickable(true);
                buttonGetCode.setTextColor(getResources().getColor(R.color.gray_orginal));
                hideLoading();
                // Only an errorId strictly between -10 and 10 that has a non-empty message is
                // shown to the user; every failure message is logged.
                if(errorId>-10&&errorId<10&&StrUtil.isNotEmpty(message)){
                    Toast.makeText(FindPwdActivity.this, message, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(FindPwdActivity.class, message);
            }
        });
    }

    private void submitFindPwd(String name, String idcard, String phone, String sms, final String pwd) {
        AccountUnify accountUnify = (AccountUnify) new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this), AccountUnify.class).create();
        if (accountUnify == null) {
            return;
        }
        PasswordData passwordData = new PasswordData();
        // The password is encrypted with PasswordUtil.encryptByRSA before it is placed in the
        // request, so the request never carries plain text.
        passwordData.setNewPassword(PasswordUtil.encryptByRSA(pwd));
        passwordData.setMobilenumber(phone);
        passwordData.setCaptcha(sms);
        passwordData.setName(name);
        passwordData.setIdNumber(idcard);

        // A null message leaves the dialog's default loading text.
        showLoading(null);
        accountUnify.findPwd(passwordData, new NCallback<String>(this, String.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, String response) {
                hideLoading();
                // Same success rule as the SMS send: only a case-insensitive "OK" shows the
                // success dialog; any other body shows the fail toast.
                if ("OK".equalsIgnoreCase(response)) {
                    showSuccessDialog();
                } else {
                    Toast.makeText(FindPwdActivity.this, getResources().getString(R.string.activity_findpwd_fail), Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorId, String message, Throwable throwable) {
                hideLoading();
                if(errorId>-10&&errorId<10&&StrUtil.isNotEmpty(message)){
                    Toast.makeText(FindPwdActivity.this, message, Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    /**
     * Holds the token from the most recent face-token response.
     */
    private String token;
    /**
     * Inputs for the face path, read by getPermission when it starts getFaceDetectToken.
     */
    private String face_name, face_idNumber, face_passwd;
    private void getFaceDetectToken(String name, String idCard, final String password) {
        InsuranceNetOperate insuranceNetOperate = (InsuranceNetOperate) new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this), InsuranceNetOperate.class).create();
        if (insuranceNetOperate == null) {
            return;
        }
        // The same guard as showLoading, inlined, so an already visible dialog is not shown twice.
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }

        PhotoCompareRequest request = new PhotoCompareRequest();

        request.setApiType("live");
        request.setIdType("1");
        request.setIdNumber(idCard);
        request.setName(name);
        request.setBusinessType("GGFW_RLSB_003");
        request.setClientType("GGFW_JRXT_002");
        request.setBizId("FACE_SDK");

        // On success the loading dialog is hidden before the response is checked, so a null
        // response ends quietly with no toast.
        insuranceNetOperate.getFaceTokenLogout(request, new NCallback<PhotoCompareResponse>(this, PhotoCompareResponse.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, PhotoCompareResponse response) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                if(response==null)return;
                token = response.getToken();
                // The response is passed whole because srartFaceSDK needs its reqId both to start
                // the SDK and to submit the reset.
                srartFaceSDK(response, name, idCard, password);
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorId, String message, Throwable throwable) {

                Toast.makeText(FindPwdActivity.this, getString(R.string.insurance_auth_face_token_err), Toast.LENGTH_LONG).show();
                LogUtil.e("FindPwdActivity", message);
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }

    private void srartFaceSDK(final PhotoCompareResponse photoCompareResponse, final String name, final String idCard, final String password) {
        Map<String, Object> map = new HashMap<>();
        // The server's reqId is the SDK's certifyId and is later sent as requestId in
        // submitPwdByFace, which ties the face check to the reset.
        map.put("certifyId", photoCompareResponse.getReqId());
        map.put("bizCode", "FACE_SDK");
        ServiceFactory.create(this)
                .build()
                .startService(map, true, new ICallback() {
                    @Override
                    public void onResponse(Map<String, String> result) {
                        // Only the exact string "9000" in resultStatus goes on to the reset; any
                        // other status, including a missing one, is shown as {0} in the error
                        // message.
                        if ("9000".equals(result.get("resultStatus"))) {
                            submitPwdByFace(photoCompareResponse.getReqId(), name, idCard, password);
                        } else {
                            Toast.makeText(FindPwdActivity.this, MessageFormat.format(
                                    getString(R.string.activity_findpwd_face_error), result.get("resultStatus")),Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }

    /**
     * Unlike submitFindPwd, this sends no phone number or SMS code; the face requestId takes their
     * place.
     */
    private void submitPwdByFace(String requestId, final String name, final String idcard, String password) {
        AccountUnify accountUnify = (AccountUnify) new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this), AccountUnify.class).create();
        if (accountUnify == null) {
            return;
        }
        CzauthPasswordRestByFaceRequest request = new CzauthPasswordRestByFaceRequest();
        request.setName(name);
        request.setIdNumber(idcard);
        // Encrypted with the same RSA helper as the SMS path.
        request.setNewPassword(PasswordUtil.encryptByRSA(password));
        request.setRequestId(requestId);

        showLoading("正在操作");

        accountUnify.findPwdByFace(request, new NCallback<String>(this, String.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, String response) {
                hideLoading();
                if ("OK".equalsIgnoreCase(response)) {
                    showSuccessDialog();
                } else {
                    Toast.makeText(FindPwdActivity.this, getResources().getString(R.string.activity_findpwd_fail), Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorId, String message, Throwable throwable) {
                // Same message filter as the other calls; unlike getVerify, nothing is logged
                // here.
                if(errorId>-10&&errorId<10&&StrUtil.isNotEmpty(message)){
                    Toast.makeText(FindPwdActivity.this, message, Toast.LENGTH_LONG).show();
                }
                hideLoading();
            }
        });
    }

    /**
     * Not cancelable, so the only way out is its single button.
     */
    private void showSuccessDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.activity_findpwd_success_title)
                .content(R.string.activity_findpwd_success)
                .positiveText(R.string.activity_findpwd_jump)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        dialog.dismiss();
                        // Login is started before this activity finishes, so the user lands on the
                        // login screen.
                        LoginManager.startUnionLogin(FindPwdActivity.this);
                        FindPwdActivity.this.finish();
                    }
                }).cancelable(false)
                .show();
    }

    /**
     * Fields are checked in screen order: name, ID number, phone, SMS code, then password; the
     * first failure shows its own toast and stops the check.
     */
    private boolean checkNull() {

        // 验证姓名
        String name = editTextName.getText().toString().trim();
        if (StrUtil.isEmpty(name)) {
            Toast.makeText(FindPwdActivity.this, getString(R.string.activity_register_name_hint), Toast.LENGTH_LONG).show();
            return false;
        }

        // 验证身份证号
        String idCard = editTextIDCard.getText().toString().toUpperCase().trim();
        if (StrUtil.isEmpty(idCard)) {
            Toast.makeText(FindPwdActivity.this, getString(R.string.activity_register_idcard_hint0), Toast.LENGTH_LONG).show();
            return false;
        }

        // 验证手机号
        String phone = editTextMobile.getText().toString().trim();
        if (!checkPhone(phone)) {
            return false;
        }

        // 验证短信验证码
        String sms = editTextSms.getText().toString().trim();
        // An empty code gets the "no code" message; a non-empty code then has to pass
        // StrUtil.isExtraLenghNum with 6.
        if (!StrUtil.isNotEmpty(sms)) {
            Toast.makeText(FindPwdActivity.this, getString(R.string.error_account_no_verify), Toast.LENGTH_LONG).show();
            return false;
        } else if (!StrUtil.isExtraLenghNum(sms, 6)) {
            Toast.makeText(FindPwdActivity.this, getString(R.string.error_account_error_verify), Toast.LENGTH_LONG).show();
            return false;
        }

        // 验证密码
        String newPwd = editTextPwd.getText().toString().trim();
        String newPwdConfirm = editTextPwdConfirm.getText().toString().trim();
        // The password checks run in order: empty password, empty confirmation, mismatch, then
        // strength.
        if (!StrUtil.isNotEmpty(newPwd)) {
            Toast.makeText(FindPwdActivity.this, getString(R.string.error_account_no_pwd), Toast.LENGTH_LONG).show();
            return false;
        } else if (!StrUtil.isNotEmpty(newPwdConfirm)) {
            Toast.makeText(FindPwdActivity.this, getString(R.string.error_account_no_repwd), Toast.LENGTH_LONG).show();
            return false;
        } else if (!newPwd.equals(newPwdConfirm)) {
            Toast.makeText(FindPwdActivity.this, getString(R.string.error_account_diff_pwd), Toast.LENGTH_LONG).show();
            return false;
        } else if (!PasswordUtil.isPasswordSafe(newPwd)) {
            Toast.makeText(FindPwdActivity.this, getString(R.string.error_account_rule_pwd), Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Shared loading helper; the isShow check prevents stacking a second show on a visible dialog.
     */
    public void showLoading(String msg) {
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(msg);
        }
    }

    /**
     * Safe to call when nothing is showing, which is why each callback can call it without
     * tracking state.
     */
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShow()) {
            loadingDialog.hideLoading();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    public void finish() {
        // Hides the soft keyboard before closing, which also covers the toolbar back action and
        // the success dialog.
        super.hideInputMethod();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so no further messages reach the handler, which would otherwise
        // update buttonGetCode after the screen is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Cancelled separately, because TimerTask.cancel also marks the task itself as cancelled.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        super.onDestroy();
    }
}
