/*
 * Starts an Alipay payment for an order string and reports the outcome through
 * AlipayResultCallBack. doPay runs the blocking PayTask call on a new thread and takes the
 * "resultStatus" entry from the result map. It then posts that string to the main looper, where
 * dispatch turns it into at most one callback call. Every doPay call starts its own thread.
 */
package com.neusoft.commpay.sdklib.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝支付: 在后台线程调起支付宝, 按 resultStatus 在主线程回调
 */
public class Alipay {

    /** 支付结果解析错误 */
    public static final int ERROR_RESULT = 1;
    /** 支付失败 */
    public static final int ERROR_PAY = 2;
    /** 网络连接错误 */
    public static final int ERROR_NETWORK = 3;

    private final Activity activity;

    private final String orderStr;

    private final AlipayResultCallBack callback;

    public Alipay(Activity activity, String orderStr, AlipayResultCallBack callback) {
        this.activity = activity;
        this.orderStr = orderStr;
        this.callback = callback;
    }

    public void doPay() {
        // Built on the main looper rather than the caller's, so dispatch and the callback run on
        // the UI thread even if doPay is called from a background thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = null;
                try {
                    // payV2 blocks until the Alipay flow returns, which is why it runs on this
                    // worker thread and not on the UI thread.
                    result = new PayTask(activity).payV2(orderStr, true);
                } catch (Exception e) {
                    // Any exception is treated like a missing result map, which dispatch later
                    // reports as ERROR_RESULT.
                    result = null;
                }
                // Only the status string crosses to the main thread; a null map or a missing key
                // both give null here.
                final String status = result == null ? null : result.get("resultStatus");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        dispatch(status);
                    }
                });
            }
        }).start();
    }

    private void dispatch(String status) {
        // With no callback, the outcome is dropped without any notice.
        if (callback == null) {
            return;
        }
        if (TextUtils.isEmpty(status)) {
            callback.onError(ERROR_RESULT);
            return;
        }
        switch (status) {
            case "9000":
                callback.onSuccess();
                break;
            // Both codes map to onDealing, meaning the outcome is not final yet; for example, a
            // status of "6004" calls onDealing, not onError.
            case "8000":
            case "6004":
                callback.onDealing();
                break;
            case "6001":
                callback.onCancel();
                break;
            case "6002":
                callback.onError(ERROR_NETWORK);
                break;
            case "4000":
                callback.onError(ERROR_PAY);
                break;
            // Any code not listed is reported as ERROR_RESULT, the same as a null or empty status.
            default:
                callback.onError(ERROR_RESULT);
                break;
        }
    }

    /**
     * 支付宝支付结果回调
     */
    public interface AlipayResultCallBack {
        void onSuccess();

        void onDealing();

        void onError(int errorCode);

        void onCancel();
    }
}
