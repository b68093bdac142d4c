/*
 * Lets the user replace their account's mobile number, checking the input first. Tapping the code
 * button validates the number, shows a block-puzzle captcha, and asks for confirmation before
 * requesting an SMS code. On an "OK" reply a one-second countdown runs on the button. Submitting
 * sends the stored login phone, the new number and the SMS code, and on "OK" saves the new number
 * and finishes with RESULT_OK. The countdown's timer, timerTask and handler are fields shared
 * between getVerify, the handler and onDestroy, and initView must run before initEvent because the
 * listeners use the views it looks up.
 */
package com.neusoft.gopaynt.account;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.account.data.CzauthMobileNumberUpdateRequest;
import com.neusoft.gopaynt.account.data.CzauthSendByMobile;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.ui.DrugLoadingDialog;
import com.neusoft.gopaynt.base.ui.captcha.widget.BlockPuzzleDialog;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.function.account.AccountUnify;
import com.neusoft.gopaynt.function.account.LoginModel;
import com.neusoft.gopaynt.function.actionbar.SiToolBar;

import java.text.MessageFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.client.Header;

/**
 * The screen result is RESULT_OK only after a successful change; back navigation sets 0, which is
 * RESULT_CANCELED, so a caller can tell the two apart.
 */
public class ModPhoneActivity extends SiActivity {

    private EditText editTextPhoneNo, editTextPhoneSMS;
    private Button buttonGetCode, buttonSubmit;
    /**
     * Start value of each countdown, one tick per second, so the button stays locked for about
     * this many seconds after a code is sent.
     */
    private int allTime = 60;

    /**
     * Built in initEvent on the main thread; the timer thread posts ticks here because views can
     * only be touched on the UI thread.
     */
    private Handler handler;
    private Timer timer;
    private TimerTask timerTask;
    private DrugLoadingDialog loadingDialog;

    /**
     * Created once in initView and reused, so each tap of the code button replaces its results
     * listener before showing it again.
     */
    private BlockPuzzleDialog blockPuzzleDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mod_phone);

        // Order matters: initEvent registers listeners on views that initView assigns, and would
        // hit null fields if it ran first.
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {

        editTextPhoneNo = (EditText) findViewById(R.id.editTextPhoneNo);
        editTextPhoneSMS = (EditText) findViewById(R.id.editTextPhoneSMS);
        buttonGetCode = (Button) findViewById(R.id.buttonGetCode);
        buttonSubmit = (Button) findViewById(R.id.buttonSubmit);
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);

        blockPuzzleDialog = new BlockPuzzleDialog(this);
    }

    @Override
    protected void initData() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        SiToolBar.getTitleAndBackToolBar(toolbar, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                },
                getResources().getString(R.string.activity_mod_phone_title));
    }

    @Override
    protected void initEvent() {
        // Receives one message per countdown tick, with the remaining seconds in msg.what.
        handler = new Handler() {
            // MessageFormat pattern where {0} is replaced by the seconds left.
            String countMsg = "\u91cd\u65b0\u53d1\u9001({0})";
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Every tick, including the last, first writes the count; the zero branch below
                // then overwrites that text.
                buttonGetCode.setText(MessageFormat.format(countMsg, msg.what));
                // Zero is the last tick: the timer is stopped and the button is restored to its
                // clickable state and original color.
                if (msg.what == 0) {
                    timer.cancel();
                    buttonGetCode.setText("\u83b7\u53d6\u9a8c\u8bc1\u7801");
                    buttonGetCode.setClickable(true);
                    buttonGetCode.setTextColor(getResources().getColor(R.color.gray_orginal));
                }
            }
        };

        buttonGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phonenum = editTextPhoneNo.getText().toString().trim();
                // checkPhone shows its own toast on failure, so an invalid number just stops here
                // without opening the captcha.
                if(checkPhone(phonenum)) {
                    showCaptchaDialog(phonenum);
                }
            }
        });

        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before validating, so toasts and the loading dialog are not
                // covered.
                hideInputMethod();
                if (checkNull())
                    submitData();
            }
        });

        // focus the phone number field and bring up the soft keyboard
        editTextPhoneNo.setFocusable(true);
        editTextPhoneNo.setFocusableInTouchMode(true);
        editTextPhoneNo.requestFocus();
        // Delayed by 300 ms, which gives the view time to take focus before the keyboard is
        // toggled; this one-off Timer is not kept in a field.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 300);
    }

    @Override
    public void onBackPressed() {
        setResult(0);
        super.onBackPressed();
    }

    /**
     * Returns true only when the phone passes checkPhone and the SMS code is non-empty and passes
     * StrUtil.isExtraLenghNum with 6; each failing check shows one toast and stops.
     */
    protected boolean checkNull() {
        String phonenum = editTextPhoneNo.getText().toString().trim();
        String phonemsg = editTextPhoneSMS.getText().toString().trim();
        boolean checkPhone = checkPhone(phonenum);
        boolean checkMsg = StrUtil.isNotEmpty(phonemsg);
        if (!checkPhone) {
            return false;
        } else if (!checkMsg) {
            Toast.makeText(this, getString(R.string.error_account_no_verify), Toast.LENGTH_LONG).show();
            return false;
        } else if (!StrUtil.isExtraLenghNum(phonemsg, 6)) {
            Toast.makeText(this, getString(R.string.error_account_error_verify), Toast.LENGTH_LONG).show();
            return false;
        }
        // Every earlier failing case has already returned, so at this point both flags are true.
        return checkPhone && checkMsg;
    }

    /**
     * An empty number gets the "no phone" toast, a non-empty one failing StrUtil.isMobileNoLength
     * gets the "error phone" toast, and either returns false.
     */
    protected boolean checkPhone(String phonenum) {
        boolean checkPhone = StrUtil.isNotEmpty(phonenum);
        boolean MobileNoLength = StrUtil.isMobileNoLength(phonenum);
        if (!checkPhone) {
            Toast.makeText(this, getString(R.string.error_account_no_phone), Toast.LENGTH_LONG).show();
        } else if (!MobileNoLength){
            Toast.makeText(this, getString(R.string.error_account_error_phone), Toast.LENGTH_LONG).show();
        }
        if (!checkPhone || !MobileNoLength) return false;
        return true;
    }

    /**
     * Shows the captcha dialog and then requests the verification code.
     */
    private void showCaptchaDialog(final String mobileNo){
        // The captcha result string is kept and later sent to the server as the captcha token.
        blockPuzzleDialog.setOnResultsListener(new BlockPuzzleDialog.OnResultsListener() {
            @Override
            public void onResultsClick(final String result) {
                // Waits 1200 ms after the puzzle reports its result before opening the
                // confirmation dialog.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sendSMSCode(mobileNo, result);
                    }
                }, 1200);
            }
        });
        blockPuzzleDialog.show();
    }

    private void sendSMSCode(final String number, final String captchaResult) {
        // The dialog cannot be dismissed by tapping outside or pressing back, so the user must
        // pick confirm or cancel; only confirm sends the request.
        new MaterialDialog.Builder(this)
                .title(R.string.activity_register_getcode)
                .content(getResources().getString(R.string.activity_register_sendto) + number)
                .positiveText(R.string.action_confirm)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        getVerify(number, captchaResult);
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

    private void getVerify(final String number, final String captchaToken) {

        // Locks the button at once so repeated taps cannot fire a second request while one is in
        // flight; every path below that does not start a countdown unlocks it again.
        buttonGetCode.setClickable(false);
        buttonGetCode.setTextColor(getResources().getColor(R.color.gray));

        AccountUnify api = new NRestAdapter<AccountUnify>(this, HttpHelper.loadBaseHttpUrl(this), AccountUnify.class).create();
        // If no API instance is created, the method returns with the button still locked and no
        // loading shown.
        if (api == null) {
            return;
        }

        CzauthSendByMobile obHolder=new CzauthSendByMobile();
        obHolder.setMobilenumber(number);
        obHolder.setBiz("2");
        obHolder.setCaptchaType("blockPuzzle");
        obHolder.setCaptchaToken(captchaToken);

        // Shown with a fixed message string; both callbacks hide it again.
        showLoading("\u6b63\u5728\u53d1\u9001\u77ed\u4fe1");
        api.smsByPhone(obHolder, new NCallback<String>(this, String.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, String data) {
                hideLoading();
                // Only an "OK" body, compared without regard to case, counts as sent; any other
                // body restores the button and shows a toast.
                if ("OK".equalsIgnoreCase(data)) {

                    timer = new Timer();
                    timerTask = new TimerTask() {
                        // Each TimerTask gets its own counter, copied from allTime when the task
                        // is created.
                        int i = allTime;

                        @Override
                        public void run() {
                            Message msg = new Message();
                            // Sends the current value and then decrements, so with allTime at 60
                            // the messages run 60, 59, down to 0 over 61 ticks.
                            msg.what = i--;
                            handler.sendMessage(msg);
                            // After the message with 0 is sent, i is -1 and the task stops; the
                            // handler also cancels the timer when it gets 0.
                            if (i < 0) {
                                cancel();
                            }
                        }
                    };
                    // A zero delay makes the first tick, showing the full count, happen right
                    // away, then one tick per 1000 ms.
                    timer.schedule(timerTask, 0, 1000);
                } else {
                    buttonGetCode.setClickable(true);
                    buttonGetCode.setTextColor(getResources().getColor(R.color.gray_orginal));
                    Toast.makeText(ModPhoneActivity.this, R.string.activity_login_push_not_available, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int level, List<Header> headers, int code, String msg, Throwable error) {
                buttonGetCode.setClickable(true);
                buttonGetCode.setTextColor(getResources().getColor(R.color.gray_orginal));
                hideLoading();

                // The server message is only toasted for codes strictly between -10 and 10 and
                // when it is non-empty; it is logged in every case.
                if (code > -10 && code < 10 && StrUtil.isNotEmpty(msg))
                    Toast.makeText(ModPhoneActivity.this, msg, Toast.LENGTH_LONG).show();
                LogUtil.e(ModPhoneActivity.class, msg);
            }
        });
    }

    // submit the phone number change
    private void submitData() {
        final String phonenum = editTextPhoneNo.getText().toString().trim();
        String phonemsg = editTextPhoneSMS.getText().toString().trim();

        // This request carries the persistent cookie store, unlike the SMS request, so the saved
        // session cookies go with the change.
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        AccountUnify api = new NRestAdapter<AccountUnify>(this, HttpHelper.loadBaseHttpUrl(this), AccountUnify.class).setCookie(cookieStore).create();
        if (api == null) {
            return;
        }

        CzauthMobileNumberUpdateRequest refhodler = new CzauthMobileNumberUpdateRequest();
        // The old number is set only when a login phone is stored; otherwise the request leaves
        // that field unset.
        if (StrUtil.isNotEmpty(LoginModel.getLoginPhone())) {
            refhodler.setOldMobileNumber(LoginModel.getLoginPhone());
        }
        refhodler.setNewMobileNumber(phonenum);
        refhodler.setCaptcha(phonemsg);

        showLoading(null);
        api.changePhone(refhodler, new NCallback<String>(this, String.class) {

            @Override
            public void onSuccess(int statusCode, List<Header> headers, String data) {
                hideLoading();
                // On "OK" the new number is saved locally as the login phone before the screen
                // closes, so later reads of LoginModel see it.
                if ("OK".equalsIgnoreCase(data)) {
                    Toast.makeText(ModPhoneActivity.this, getResources().getString(R.string.activity_mod_phone_success), Toast.LENGTH_LONG).show();
                    LoginModel.Instance(ModPhoneActivity.this).saveLoginPhone(phonenum);
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(ModPhoneActivity.this, getResources().getString(R.string.activity_mod_phone_fail), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int level, List<Header> headers, int code, String msg, Throwable error) {
                // Same toast rule as the SMS request: only codes from -9 to 9 with a non-empty
                // message are shown to the user.
                if (code > -10 && code < 10 && StrUtil.isNotEmpty(msg))
                    Toast.makeText(ModPhoneActivity.this, msg, Toast.LENGTH_LONG).show();
                LogUtil.e(ModPhoneActivity.class, msg);
                hideLoading();
            }
        });
    }

    /**
     * Guarded by isShow, so a second call while the dialog is visible does nothing and does not
     * stack dialogs.
     */
    public void showLoading(String msg) {
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(msg);
        }
    }

    /**
     * Does nothing if the dialog was never created or is already hidden, so both callbacks can
     * call it freely.
     */
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShow()) {
            loadingDialog.hideLoading();
        }
    }

    @Override
    public void finish() {
        // Hides the keyboard on every finish, whether after a successful change or a back press.
        super.hideInputMethod();

        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Stops a countdown that is still running, so no more ticks reach the handler after the
        // activity is gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        super.onDestroy();
    }
}
