/*
 * WebView screen for a payment page, started with URL, title and token extras. When the base class
 * asks for a cookie refresh, the token is written as the PAYMENT_TOKEN cookie. Two page-callable
 * handlers are registered. One takes the pay result, closes this screen and CommPayEntryActivity,
 * and reports to that activity's agent. The other starts mHandler ticking, calling
 * J2J.onSetTimeSuccessed with a flag once per interval for a given number of ticks.
 */
package com.neusoft.commpay.sdklib.pay.busi.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.neusoft.commpay.base.core.utils.JsonUtil;
import com.neusoft.commpay.sdklib.pay.busi.bean.TimeOutDto;
import com.neusoft.si.j2jlib.webview.BaseSiWebViewActivity;
import com.neusoft.si.j2jlib.webview.bean.ParamResult;
import com.neusoft.si.j2jlib.webview.bean.TokenParam;

import java.util.HashMap;

public class PaymentWebViewActivity extends BaseSiWebViewActivity {


    @Override
    public void requestRefreshCookie() {
        Log.e(TAG, TAG + " requestRefreshCookie");

        // The cookie is synced for the base class's URL first, and only then does the base class
        // hear that the refresh is done.
        syncCookie(PaymentWebViewActivity.this, URL, getSysInnerToken());

        callRefreshCookieSuccessed();
    }

    @Override
    public TokenParam getSysInnerToken() {
        TokenParam tokenParam = new TokenParam();
        tokenParam.setTokenKey("PAYMENT_TOKEN");
        // This is the token extra from startActivityWithActionBar. It is empty when started from
        // the scan flow, and null if the extra was never set.
        tokenParam.setTokenValue(getIntent().getStringExtra(TOKEN));
        return tokenParam;
    }


    /**
     * The token goes under TOKEN, which getSysInnerToken reads back. No new-task flag is added, so
     * the context should be an activity.
     */
    public static void startActivityWithActionBar(Context context, String url, String title, String token) {
        Intent intent = new Intent();
        intent.setClass(context, PaymentWebViewActivity.class);
        intent.putExtra("INTENT_PARAM_URL", url);
        intent.putExtra("INTENT_PARAM_TITLE", title);
        intent.putExtra(TOKEN, token);
        context.startActivity(intent);

    }

    private final String TAG = "PaymentWebViewActivity";
    //缓存的业务token key
    private static final String TOKEN = "token";
    /**
     * count is the number of ticks left and time is the delay between ticks in milliseconds.
     * requestSetTimeOut overwrites both before each countdown.
     */
    private int count = 60;
    private int time = 1000;

    /**
     * 注册H5回调的方法
     */
    @Override
    protected void registerNativeMethod4J2J() {
        super.registerNativeMethod4J2J();

        /*
         * 注册"Native.requestNotifyNativeH5PayResult"的Handler
         */
        myWebView.registerHandler("Native.requestNotifyNativeH5PayResult", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    ParamResult paramResult = JsonUtil.decode(data, ParamResult.class);

                    // The comparison ignores case. Any other value only sends the reply to the
                    // page. A null param throws inside the try, which is caught and logged, and
                    // then no reply is sent.
                    if (paramResult.getParam().equalsIgnoreCase("success")) {
                        //通知CommPay支付成功
                        showToast("支付成功");

                        // This screen finishes first, then the agent gets an empty map, then the
                        // entry screen is finished.
                        PaymentWebViewActivity.this.finish();
                        CommPayEntryActivity.instance().agent.onSuccess(new HashMap<String, String>());
                        CommPayEntryActivity.instance().finish();
                    } else if (paramResult.getParam().equalsIgnoreCase("error")) {
                        //通知CommPay支付失败
                        showToast("支付失败");
                        PaymentWebViewActivity.this.finish();
                        // The error callback receives the param string itself, which here always
                        // equals "error" ignoring case.
                        CommPayEntryActivity.instance().agent.onError(paramResult.getParam());
                        CommPayEntryActivity.instance().finish();
                    }

                    // The reply to the page carries no data and is sent only after the result has
                    // been handled.
                    function.onCallBack(null);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        });

        myWebView.registerHandler("Native.requestSetTimeOut", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                try {
                    // Interval and count arrive as numeric strings. For example, interval "2" and
                    // count "5" give time 2000 and count 5. A value that does not parse throws, so
                    // no ticking starts and no reply is sent.
                    TimeOutDto paramResult = JsonUtil.decode(data, TimeOutDto.class);

                    Message message = new Message();
                    message.what = 1;
                    message.obj = paramResult.getFlag();
                    time = Integer.valueOf(paramResult.getInterval()) * 1000;
                    count = Integer.valueOf(paramResult.getCount());
                    // The first tick is sent with no delay, so the page's callback runs right
                    // away.
                    mHandler.sendMessage(message);

                    function.onCallBack(null);
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }
            }
        });
    }


    /**
     * The handler is built on the thread that creates the activity, so each tick and its loadUrl
     * call run on that thread.
     */
    final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1) {
                // Every tick lowers count, schedules the next tick after time, and calls the page.
                // With count 2, the page is called twice and the third tick stops. A second start
                // while ticking adds another chain that shares the same count and time.
                if (count > 0) {
                    count--;
                    Message message = mHandler.obtainMessage(1, msg.obj); // the next tick reports the same flag
                    mHandler.sendMessageDelayed(message, time);
                    // The flag's string form is inserted as the JavaScript argument exactly as it
                    // is, with no quotes added.
                    myWebView.loadUrl("javascript:J2J.onSetTimeSuccessed(" + msg.obj + ")");
                }
            }
            super.handleMessage(msg);
        }
    };
}
