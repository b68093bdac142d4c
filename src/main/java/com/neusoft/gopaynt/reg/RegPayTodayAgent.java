/*
 * Checks whether a same-day registration can be paid and reports the answer through
 * onGetDataSuccess. doCheck first goes through the login flow, then asks the server with the
 * registration id. The reply is acted on only if its signature checks out against the id and the
 * canPay flag. When payment is allowed and time remains, a dialog counts the seconds down once a
 * second from a Timer. The Timer posts to a Handler that updates the text, and the report is made
 * when the dialog is dismissed, either by the button or by the count reaching zero.
 */
package com.neusoft.gopaynt.reg;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.ui.DrugLoadingDialog;
import com.neusoft.gopaynt.base.utils.DateUtil;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.PasswordUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.function.account.LoginAgent;
import com.neusoft.gopaynt.function.account.LoginManager;
import com.neusoft.gopaynt.reg.data.RegCanPayDto;

import java.text.MessageFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.client.Header;

/**
 * 处理可约当日挂号的支付 业务处理
 *
 */
public abstract class RegPayTodayAgent {
    private Context context;
    private DrugLoadingDialog loadingDialog;

    private String regId;
    private Timer timer;
    private TimerTask timerTask;
    private Handler handler;
    private MaterialDialog materialDialog;

    /**
     * The loading dialog is created once per agent and reused by every check.
     */
    public RegPayTodayAgent(Context context, String regId) {
        this.context = context;
        this.regId = regId;

        loadingDialog = DrugLoadingDialog.createProgrssDialog(context);
    }

    /**
     * 检查是否能够挂号
     */
    public void doCheck() {
        // The check runs inside LoginManager.run, so it is only requested once the login flow
        // calls execute.
        LoginManager.run(context, new LoginAgent() {
            @Override
            public void execute() {
                checkRegPayToday();
            }
        });
    }

    /**
     * 检查是否能可约当日挂号的支付条件
     */
    private void checkRegPayToday() {
        PersistentCookieStore cookieStore = new PersistentCookieStore(context);
        RegConfirmActivity.FetchUnify fetchUnify = new NRestAdapter<RegConfirmActivity.FetchUnify>(context, HttpHelper.loadBaseHttpUrl(context),
                RegConfirmActivity.FetchUnify.class).setCookie(cookieStore).create();
        if (fetchUnify == null) {
            return;
        }

        // The loading dialog is shown only if it is not already showing, and both the success and
        // failure paths hide it again.
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        fetchUnify.checkCanPay(regId, new NCallback<RegCanPayDto>(context, RegCanPayDto.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, RegCanPayDto data) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                if (data != null) {
                    //验签
                    if (PasswordUtil.checkSignByRSA(regId, data.isCanPay()?"true":"false", data.getSign())) {
                        if (data.isCanPay()) { //可支付
                            // With time left the report waits until the dialog closes. With zero
                            // or less, it is made at once.
                            if (data.getLeftTime() > 0) {
                                showPaymentDialog(data);
                            } else {
                                onGetDataSuccess(data.isCanPay(), data.getCanPaidMsg());
                            }
                        } else { //不可支付
                            onGetDataSuccess(data.isCanPay(), data.getCanPaidMsg());
                        }
                    } else {
                        Toast.makeText(RegPayTodayAgent.this.context, "未知的调用渠道", Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(RegPayTodayAgent.this.context, "获取订单支付状态失败，请重试", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int code, String msg, Throwable throwable) {
                // A toast appears only for codes -9 to 9 with a message. Failures are logged but
                // never reported through onGetDataSuccess.
                if (code > -10 && code < 10 && StrUtil.isNotEmpty(msg)) {
                    Toast.makeText(RegPayTodayAgent.this.context, msg, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(RegPayTodayAgent.class, msg);

                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }

    protected abstract void onGetDataSuccess(boolean isSuccess, String resultMsg);

    /**
     * 展示可约当日挂号的支付
     * @param data 订单的{@link RegCanPayDto}
     */
    private void showPaymentDialog(final RegCanPayDto data) {
        final String content = getAlertStringBySecond(data.getLeftTime()).toString();
        // The dialog cannot be cancelled, so it closes only through the confirm button or when the
        // countdown dismisses it. Both routes end in the dismiss listener.
        materialDialog = new MaterialDialog.Builder(context)
                .title(R.string.prompt_alert)
                .content(content)
                .positiveText(R.string.action_confirm)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .dismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Stopping the timer and task here ends the countdown if the button is
                        // pressed early. onGetDataSuccess then runs exactly once for this dialog,
                        // whichever route closed it.
                        if (materialDialog != null) {
                            materialDialog = null;
                        }
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        if (timerTask != null) {
                            timerTask.cancel();
                            timerTask = null;
                        }
                        onGetDataSuccess(data.isCanPay(), data.getCanPaidMsg());
                    }
                })
                .cancelable(false)
                .show();

        timer = new Timer();
        // The no-argument Handler is bound to the looper of the thread that calls
        // showPaymentDialog. Messages sent from the Timer's background thread are therefore
        // handled there, where the dialog can be updated.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // A positive what is the number of seconds left, used to redraw the text. Zero
                // means time is up: the timer is stopped and the dialog dismissed, which fires the
                // dismiss listener.
                if (msg.what > 0) {
                    if (materialDialog != null) {
                        materialDialog.setContent(getAlertStringBySecond(msg.what));
                    }
                } else if (msg.what == 0) {
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    if (timerTask != null) {
                        timerTask.cancel();
                        timerTask = null;
                    }
                    if (materialDialog != null) {
                        materialDialog.dismiss();
                        materialDialog = null;
                    }
                }
            }
        };
        timerTask = new TimerTask() {
            int leftSeconds = data.getLeftTime();
            @Override
            public void run() {
                Message message = Message.obtain();
                // The current count is sent and then decremented. For example, with 3 seconds left
                // the messages are 3, 2, 1 and 0, one per second. After 0 the count is -1, and the
                // task cancels itself.
                message.what = leftSeconds--;
                handler.sendMessage(message);
                if (leftSeconds < 0) {
                    cancel();
                }
            }
        };
        if (timer != null) {
            // A delay of 0 sends the first count at once, and the rest follow at one-second
            // intervals.
            timer.schedule(timerTask, 0, 1000);
        }
    }

    @SuppressWarnings("ResourceType")
    private SpannableStringBuilder getAlertStringBySecond(int seconds) {
        Calendar calendar = Calendar.getInstance();
        // The seconds become milliseconds on a Calendar, and the minute and second fields are then
        // formatted as "mm分ss秒". For large values, seconds * 1000 is computed in int and can
        // overflow.
        calendar.setTimeInMillis(seconds * 1000);
        String result = DateUtil.getStringByFormat(calendar.getTime(), "mm分ss秒");
        // The colour span covers result.length() characters starting at character 10 of the
        // formatted text. This lines up with the time only if the string resource puts {0} at that
        // index.
        return buildSpannableString(
                MessageFormat.format(context.getString(R.string.appoint_pay_today_payment), result),
                10, 10 + result.length(),
                context.getResources().getColor(R.color.main_text_color_red));
    }

    /**
     * 返回{@link SpannableStringBuilder} 字符串
     * @param content 字符
     * @param start 起始位置
     * @param end 结束位置
     * @param color 字体颜色
     * @return {@link SpannableStringBuilder}字符
     */
    @SuppressWarnings("ResourceType")
    private SpannableStringBuilder buildSpannableString(String content, int start, int end, int color) {
        SpannableStringBuilder sb = new SpannableStringBuilder(content);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
        // With SPAN_EXCLUSIVE_EXCLUSIVE, text inserted at either edge of the range does not take
        // on the colour.
        sb.setSpan(foregroundColorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return sb;
    }
}
