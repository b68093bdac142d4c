/*
 * Collects feedback text and a contact entry, checks the text length, and posts it with the city
 * id and a device and app version string to one of two endpoints chosen by login state. onCreate
 * runs initView, initData and initEvent in that order. A Timer, a TimerTask and a main-thread
 * Handler work together so that after an "OK" reply a dialog shows for two seconds and then the
 * screen closes through onBackPressed. A loading dialog covers each request, and failures end in a
 * toast, a log entry or both.
 */
package com.neusoft.gopaynt.aboutus;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.aboutus.data.FeebackRequestData;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.ui.DrugLoadingDialog;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.city.utils.CityUtils;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.function.account.LoginModel;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.client.Header;
import retrofit.http.Body;
import retrofit.http.POST;

/**
 * 意见反馈model
 *
 */

public class FeedbackActivity extends SiActivity {
    /**
     * Upper bound on the value StrUtil.strLength returns for the trimmed content; checkVerify
     * rejects anything longer.
     */
    private static final int FEEDBACK_LENGTH = 400;
    /**
     * Delay in milliseconds between showing the success dialog and the Handler closing it together
     * with the activity.
     */
    private static final int FEEDBACK_DIALOG_TIMEOUT = 2000;
    private EditText editTextContent;
    private EditText editTextContacts;
    private Button buttonSubmit;
    /**
     * Success dialog, built on first use by showSuccessDialog and reused afterwards; handleMessage
     * acts only when it is non-null.
     */
    private Dialog dialog;
    private Handler dialogHandler;
    /**
     * Created in initData and cancelled in onDestroy; timerTask is never scheduled itself, only
     * run from a wrapper task.
     */
    private Timer timer;
    private TimerTask timerTask;
    /**
     * Request body, rebuilt on every submit and read by whichever submit path runs next.
     */
    private FeebackRequestData feebackRequestData;
    private DrugLoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // initView must come before initEvent, which attaches the click listener to buttonSubmit;
        // initData builds the timer task that later posts to the Handler made in initEvent.
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        editTextContent = (EditText) findViewById(R.id.editTextContent);
        editTextContacts = (EditText) findViewById(R.id.editTextContacts);
        buttonSubmit = (Button) findViewById(R.id.buttonSubmit);
        loadingDialog = DrugLoadingDialog.createProgrssDialog(FeedbackActivity.this);
    }

    @Override
    protected void initData() {
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        }, getResources().getString(R.string.activity_feedback_title));

        // The task reads dialogHandler only when it runs, so it can be built here before initEvent
        // assigns the Handler.
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                // Posting to the Handler moves the dismissal off the Timer's background thread
                // onto the thread that created the Handler, where dialog and activity calls
                // belong.
                Message msg = new Message();
                msg.what = 0;
                dialogHandler.sendMessage(msg);
            }
        };
    }

    @Override
    protected void initEvent() {
        // A Handler built without a Looper binds to the current thread's looper, which during
        // onCreate is the main thread. Cancelling the timer drops any other pending dismissal;
        // then the dialog closes and onBackPressed leaves the screen.
        dialogHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (dialog != null) {
                    timer.cancel();
                    dialog.dismiss();
                    onBackPressed();
                }
            }
        };

        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkVerify()) {
                    submitFeedback();
                }
            }
        });

        // Gives the button initial focus instead of either text field.
        buttonSubmit.requestFocus();
    }

    @Override
    public void onBackPressed() {
        // Hides the soft keyboard before the default back handling, for the action bar arrow and
        // the success timeout alike.
        hideInputMethod();
        super.onBackPressed();
    }

    /**
     * Returns true only when the trimmed content is non-empty and its StrUtil length is at most
     * FEEDBACK_LENGTH. The empty check is tested first, so at most one toast appears.
     */
    protected boolean checkVerify() {
        String strContent = editTextContent.getText().toString().trim();
        String strPhone = editTextContacts.getText().toString().trim();

        boolean contentValidate = StrUtil.isNotEmpty(strContent);
        boolean contactValidate = StrUtil.isNotEmpty(strPhone);

        int length = StrUtil.strLength(strContent);

        if (!contentValidate) {
            Toast.makeText(FeedbackActivity.this, getString(R.string.activity_feedback_err_content_empty), Toast.LENGTH_LONG).show();
        } else if(length > FEEDBACK_LENGTH) {
            // The number shown is half the overflow rounded up: a length of 405 gives (405 - 400 +
            // 1) / 2 = 3, and 404 gives 5 / 2 = 2.
            Toast.makeText(FeedbackActivity.this,
                    String.format(
                            getResources().getString(R.string.activity_feedback_err_length),
                            String.valueOf((length - FEEDBACK_LENGTH + 1) / 2)
                    ), Toast.LENGTH_LONG
            ).show();
        }

        return contentValidate && length <= FEEDBACK_LENGTH;
    }

    private void submitFeedback() {
        // A fresh request is built on each submit. The stored city id must parse as a long, or
        // Long.parseLong throws NumberFormatException before any request is sent.
        feebackRequestData = new FeebackRequestData();
        feebackRequestData.setCityid(Long.parseLong(CityUtils.getCityId(this)));
        feebackRequestData.setPhone(editTextContacts.getText().toString().trim());
        feebackRequestData.setContent(editTextContent.getText().toString().trim());
        feebackRequestData.setVersion(collectDeviceInfo());

        // Login state picks the endpoint and whether the cookie store goes with the request.
        if (LoginModel.hasLogin()) {
            submitFeedbackLogin();
        } else {
            submitFeedbackLogout();
        }
    }

    private void submitFeedbackLogin() {
        // Only the logged-in path attaches the persisted cookie store to the adapter.
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        FeedbackInterface feedbackInterface = new NRestAdapter<FeedbackInterface>(this, HttpHelper.loadBaseHttpUrl(this), FeedbackInterface.class).setCookie(cookieStore).create();
        // If the adapter yields no service, return before the loading dialog appears, so nothing
        // is left spinning.
        if (feedbackInterface == null) {
            return;
        }

        // Shows the loading dialog only if it is not already visible, so a repeat tap doesn't show
        // it twice.
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }

        feedbackInterface.submitLogin(feebackRequestData, new NCallback<String>(FeedbackActivity.this, String.class) {
            @Override
            public void onSuccess(int HTTPStatusCode, List<Header> heads, String strData) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }

                // Success needs the body to be exactly "OK"; any other string shows the generic
                // failure toast even though the HTTP call itself succeeded.
                if(strData.equals("OK")) {
                    showSuccessDialog();
                } else {
                    Toast.makeText(FeedbackActivity.this, getString(R.string.activity_feedback_failed), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int HTTPStatusCode, List<Header> heads, int errCode, String errReason, Throwable exception) {
                // The server's reason reaches the user only for error codes -9 through 9 with
                // non-empty text; every failure is logged and the loading dialog hidden.
                if (errCode > -10 && errCode < 10 && StrUtil.isNotEmpty(errReason)) {
                    Toast.makeText(FeedbackActivity.this, errReason, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(FeedbackActivity.class, errReason);

                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });

    }

    private void submitFeedbackLogout() {
        // Same flow as the logged-in path, but with no cookie store attached.
        FeedbackInterface feedbackInterface = new NRestAdapter<FeedbackInterface>(this, HttpHelper.loadBaseHttpUrl(this), FeedbackInterface.class).create();
        if (feedbackInterface == null) {
            return;
        }

        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }

        // Callbacks mirror the logged-in path: an exact "OK" opens the success dialog, and other
        // replies or failures end in a toast or log entry.
        feedbackInterface.submitLogout(feebackRequestData, new NCallback<String>(FeedbackActivity.this, String.class) {
            @Override
            public void onSuccess(int HTTPStatusCode, List<Header> heads, String strData) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                if(strData.equals("OK")) {
                    showSuccessDialog();
                } else {
                    Toast.makeText(FeedbackActivity.this, getString(R.string.activity_feedback_failed), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int HTTPStatusCode, List<Header> heads, int errCode, String errReason, Throwable exception) {
                if (errCode > -10 && errCode < 10 && StrUtil.isNotEmpty(errReason)) {
                    Toast.makeText(FeedbackActivity.this, errReason, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(FeedbackActivity.class, errReason);

                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }


    /**
     * Retrofit service whose two POST paths differ only in suffix; each sends the request object
     * as the JSON body and replies through an NCallback typed to String.
     */
    interface FeedbackInterface {

        @POST("/feeback/v1.1/add.do")
        void submitLogin(@Body FeebackRequestData feebackRequestData, NCallback<String> callback);

        @POST("/feeback/v1.1/add.ch")
        void submitLogout(@Body FeebackRequestData feebackRequestData, NCallback<String> callback);
    }

    private void showSuccessDialog() {
        if(dialog == null) {
            // Built once: outside taps don't close it, and it is wrap-content sized, centred and
            // 85% opaque.
            dialog = new Dialog(this, R.style.bottomup_dialog);
            dialog.setCanceledOnTouchOutside(false);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.alpha = 0.85f;
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
            dialog.setContentView(R.layout.view_dialog_reg_success);
        }

        // A new wrapper TimerTask is scheduled on each call because a Timer refuses a task that
        // was already scheduled. The wrapper only runs the shared task, which posts to the Handler
        // after FEEDBACK_DIALOG_TIMEOUT ms.
        final TimerTask task = timerTask;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                task.run();
            }
        }, FEEDBACK_DIALOG_TIMEOUT);
        dialog.show();
    }

    /**
     * Returns the right edge of the window's visible display frame, which equals its width when
     * the frame starts at x = 0.
     */
    private int caculateScreenWidth() {
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.right;
    }

    /**
     * Builds a comma-separated string: model, SDK level, release, device, brand and os.arch, then
     * "Build" plus versionCode and then versionName, for example
     * "M,28,9,D,B,arm64-v8a,Build12,1.2.0". If the package lookup fails, the version fields are
     * left off and the error is logged.
     */
    private String collectDeviceInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append(android.os.Build.MODEL);
        sb.append(",");
        sb.append(Build.VERSION.SDK_INT);
        sb.append(",");
        sb.append(Build.VERSION.RELEASE);
        sb.append(",");
        sb.append(Build.DEVICE);
        sb.append(",");
        sb.append(Build.BRAND);
        sb.append(",");
        sb.append(System.getProperty("os.arch"));

        try {
            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            sb.append(",Build");
            sb.append(pi.versionCode);
            sb.append(",");
            sb.append(pi.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(FeedbackActivity.class.getName(), e.getMessage());
        }

        return sb.toString();
    }

    @Override
    protected void onDestroy() {
        // Timer.cancel discards a pending dismissal, so the Handler is not asked to act on a
        // destroyed activity.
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
