/*
 * Runs an Alipay payment for one order: getParamsAndPay posts the order type and id to the server
 * to fetch a parameter string, then payByAlipay hands that string to the Alipay SDK on a new
 * thread. The SDK's result map comes back as a message to a Handler built in the constructor. That
 * Handler maps the result status onto one of four abstract callbacks that subclasses implement. A
 * loading dialog made from the same context is shown while parameters are fetched and hidden on
 * either reply. The context must be a PayThirdActivity, because the SDK call casts it to one.
 */
package com.neusoft.gopaynt.payment.alipay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.ui.DrugLoadingDialog;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.function.payment.payment.data.OrderType;
import com.neusoft.gopaynt.function.payment.payment.data.PayResult;
import com.neusoft.gopaynt.payment.medicare.PayThirdActivity;
import com.neusoft.gopaynt.payment.utils.PayAgent;

import java.util.List;
import java.util.Map;

import retrofit.client.Header;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 描述:支付宝支付
 */
public abstract class AlipayAgent extends PayAgent {

    private Context context;
    /**
     * Created with the no-argument Handler constructor, so it binds to the looper of the thread
     * that builds this agent, and SDK results are handled on that thread.
     */
    private Handler alipayHandler;
    /**
     * Tags messages carrying an SDK result; the handler ignores any other what code.
     */
    private static final int SDK_PAY_FLAG = 1;
    private DrugLoadingDialog loadingDialog;

    public AlipayAgent(Context context) {
        this.context = context;
        loadingDialog = DrugLoadingDialog.createProgrssDialog(context);
        // The handler must exist before any payment starts, since the pay thread posts straight to
        // it.
        initHandler();
    }

    @Override
    public void getParamsAndPay(String orderId, OrderType orderType) {
        // The cookie store is attached to the adapter so the request carries the stored cookies.
        PersistentCookieStore myCookieStore = new PersistentCookieStore(
                context);
        FetchAlipay fetchAlipay = new NRestAdapter<FetchAlipay>(
                context, HttpHelper.loadBaseHttpUrl(context), FetchAlipay.class)
                .setCookie(myCookieStore).create();
        // If no client can be created, the method returns with no dialog and no callback to the
        // subclass.
        if (fetchAlipay == null) {
            return;
        }
        // Showing only when not already visible avoids a second show if this is called again while
        // a fetch is pending.
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        fetchAlipay.getAlipayParams(orderType, orderId, new NCallback<String>(
                context, new TypeReference<String>() {
        }) {
            @Override
            public void onSuccess(int arg0, List<Header> arg1, String arg2) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // An empty parameter string ends the flow silently, with no callback to the
                // subclass.
                if (StrUtil.isNotEmpty(arg2)) {
                    payByAlipay(arg2);
                }
            }

            @Override
            public void onFailure(int arg0, List<Header> arg1,
                                  int errorType, String errorMsg, Throwable arg4) {
                // Only error types strictly between -10 and 10 toast the message; for example 5
                // shows it, while 10 or -10 do not. Logging and onPayError happen in every case.
                if (errorType > -10 && errorType < 10) {
                    if (StrUtil.isNotEmpty(errorMsg)) {
                        Toast.makeText(AlipayAgent.this.context, errorMsg, Toast.LENGTH_LONG).show();
                    }
                }
                LogUtil.e(AlipayAgent.class, errorMsg);
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                onPayError(errorMsg);
            }
        });
    }

    /**
     * 描述:支付宝支付, payInfo:调用alipay_sdk进行支付的支付参数
     */
    private void payByAlipay(final String payInfo) {
        // payV2 blocks until the user leaves the Alipay screens, so it runs off the calling
        // thread; passing true lets the SDK show its own loading view.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask((PayThirdActivity) context);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(payInfo, true);
                // The result is routed through the handler so the status callbacks run on the
                // handler's thread, not on this worker thread.
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                alipayHandler.sendMessage(msg);
            }
        };
        // Each payment starts its own unpooled thread.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 初始化支付宝支付返回结果处理handler
     */
    private void initHandler() {
        alipayHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SDK_PAY_FLAG: {
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                        // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                        String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                        // A null status fails all three equals checks and ends in the generic
                        // error branch.
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                            onPaySuccess(resultInfo);
                        } else {
                            // 判断resultStatus 为非"9000"则代表可能支付失败
                            // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                            if (TextUtils.equals(resultStatus, "8000")) {
                                // 表明支付环节无问题，但最终需要以后台为准，提示待确认
                                onPayToConfirm(resultInfo);
                            } else if (TextUtils.equals(resultStatus, "6001")) {
                                // 该笔订单被取消
                                onPayCancel(resultInfo);
                            } else {
                                // 其它值就可以判断为支付失败
                                onPayError("户主动取消支付或系统返回的错误");
                            }
                        }
                        break;
                    }

                    // Message codes other than SDK_PAY_FLAG are ignored.
                    default:
                        break;
                }
            }


        };

    }


    /**
     * 描述:支付成功回调
     */
    protected abstract void onPaySuccess(String resultInfo);

    /**
     * 描述:支付失败回调
     */
    protected abstract void onPayError(String errorMsg);

    /**
     * 描述:待确认支付回调
     */
    protected abstract void onPayToConfirm(String resultInfo);

    /**
     * 描述:支付取消回调
     */
    protected abstract void onPayCancel(String resultInfo);

    /**
     * 描述:支付宝支付获取支付参数
     */
    public interface FetchAlipay {
        /**
         * orderType is written into the path in its string form and orderId as given; the response
         * body reaches the callback as a String.
         */
        @POST("/alipay/getAlipayPayReq/{orderType}/{orderId}.do")
        public void getAlipayParams(@Path("orderType") OrderType orderType,
                                    @Path("orderId") String orderId, NCallback<String> callback);
    }
}
