/*
 * Requests Alipay order info for an order through a bank endpoint and runs the Alipay SDK with it.
 * getParamsAndPay shows the loading dialog and posts a JnPayRequest carrying the order id, type
 * and device IP. On success, payByAlipay calls PayTask.payV2 on a new thread, because that call
 * blocks until the payment ends. The result map is posted as an SDK_PAY_FLAG message to
 * alipayHandler. The handler maps the result status to one of the four abstract callbacks. The
 * dialog is hidden in both the success and failure callbacks of the fetch.
 */
package com.neusoft.gopaynt.payment.jrcb;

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
import com.neusoft.gopaynt.base.utils.IpAddressUtil;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.function.payment.payment.data.OrderType;
import com.neusoft.gopaynt.function.payment.payment.data.PayResult;
import com.neusoft.gopaynt.payment.jrcb.data.JNBankAlipayPayResponse;
import com.neusoft.gopaynt.payment.jrcb.data.JnPayRequest;
import com.neusoft.gopaynt.payment.medicare.PayThirdActivity;
import com.neusoft.gopaynt.payment.utils.PayAgent;

import java.util.List;
import java.util.Map;

import retrofit.client.Header;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 通过银行接口获取支付宝支付参数并发起支付,将支付成功,失败或取消后的返回结果通过回调方法返回
 */
public abstract class JnAlipayAgent extends PayAgent {
    private Context context;
    /**
     * The message tag that marks an Alipay result for alipayHandler; any other tag is ignored.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Created once in the constructor and reused across calls; the isShow checks stop a second
     * show or hide.
     */
    private DrugLoadingDialog loadingDialog;
    private String uid;                         //订单所属用户id
    /**
     * Moves the pay result from the worker thread back to the thread that built this agent.
     */
    private Handler alipayHandler;
    private String orderId;                     //当前正在支付的订单
    private OrderType orderType;                //当前正在支付的订单的类别


    public JnAlipayAgent(Context context, String uid) {
        this.context = context;
        this.uid = uid;
        this.loadingDialog = DrugLoadingDialog.createProgrssDialog(context);
        // The handler must exist before any payment starts, because the worker thread posts to it
        // as soon as payV2 returns.
        initHandler();
    }

    @Override
    public void getParamsAndPay(final String orderNo, final OrderType orderType) {
        final PersistentCookieStore store = new PersistentCookieStore(context);
        final FetchJnAli fetchJnAli = new NRestAdapter<FetchJnAli>(context, HttpHelper.loadBaseHttpUrl(context), FetchJnAli.class).setCookie(store).create();
        // A null client returns at once, before the dialog is shown, and no callback fires.
        if (fetchJnAli == null){
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()){
            loadingDialog.showLoading(null);
        }

        final JnPayRequest request = new JnPayRequest();
        request.setOrderId(orderNo);
        request.setOrderType(orderType);
        // The device IP goes into the request body together with the order id and type.
        request.setIp(IpAddressUtil.getIpAddress(context));

        fetchJnAli.getAlipayParams(request, new NCallback<JNBankAlipayPayResponse>(context,new TypeReference<JNBankAlipayPayResponse>(){
        }) {
            @Override
            public void onSuccess(int i, List<Header> list, JNBankAlipayPayResponse response) {

                if (loadingDialog != null && loadingDialog.isShow()){
                    loadingDialog.hideLoading();
                }
                // On a null response the dialog is already hidden, but no payment starts and no
                // callback is made.
                if (response != null ){
                    // 成功获取支付签名字符串
                    orderId = orderNo;
                    JnAlipayAgent.this.orderType = orderType;
                    // The order id and type are recorded for the current payment. The server-built
                    // order string is passed unchanged to the SDK.
                    payByAlipay(response.getAppOrderInfo());
                }
            }

            @Override
            public void onFailure(int i, List<Header> list, int retNo, String retInfo, Throwable throwable) {
                // Only codes from -9 to 9 with a message are toasted. For example, retNo -1 with a
                // message shows it, while retNo 401 does not. Every failure is still logged and
                // reported through onPayError.
                if (retNo > -10 && retNo < 10
                        && StrUtil.isNotEmpty(retInfo)) {
                    Toast.makeText(context, retInfo,
                            Toast.LENGTH_LONG).show();
                }
                LogUtil.e("JnAlipayAgent", retInfo);
                if (loadingDialog != null && loadingDialog.isShow()){
                    loadingDialog.hideLoading();
                }
                onPayError(retInfo);
            }
        });
    }

    private void payByAlipay(final String payInfo){
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // The context must be a PayThirdActivity, or this cast throws on the worker thread
                // and no result message is sent.
                PayTask alipay = new PayTask((PayThirdActivity) context);
                // This call blocks until the Alipay flow returns, which is why it runs off the
                // thread that created the handler.
                Map<String, String> result = alipay.payV2(payInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // sendMessage hands the map to the handler's thread, so all four result callbacks
                // run there and not on the worker.
                alipayHandler.sendMessage(msg);
            }
        };
        //必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void initHandler(){
        // The no-argument Handler binds to the Looper of the constructing thread, so the
        // constructor must run on a thread that has one, such as the main thread.
        alipayHandler = new Handler(){
            @SuppressWarnings("unused")
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SDK_PAY_FLAG: {
                        @SuppressWarnings("unchecked")
                        PayResult payResult = new PayResult((Map<String, String>) msg.obj);

                        String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                        // The status picks the callback: "9000" calls onPaySuccess, "8000" calls
                        // onPayToConfirm, "6001" calls onPayCancel, and any other value, such as
                        // "4000", calls onPayError with a fixed message.
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为9000则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            onPaySuccess(resultInfo);
                        } else if (TextUtils.equals(resultStatus, "8000")){
                            // 正在处理中，支付结果未知
                            onPayToConfirm(resultInfo);
                        } else if (TextUtils.equals(resultStatus, "6001")){
                            // 用户中途取消
                            onPayCancel(resultInfo);
                        } else {
                            onPayError("户主动取消支付或系统返回的错误");
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        };
    }

    private void verifyResult(final String resultInfo){
        final PersistentCookieStore store = new PersistentCookieStore(context);
        final FetchJnAli fetchJnAli = new NRestAdapter<FetchJnAli>(context, HttpHelper.loadBaseHttpUrl(context), FetchJnAli.class).setCookie(store).create();
        if (fetchJnAli == null){
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()){
            loadingDialog.showLoading(null);
        }

        fetchJnAli.verifyResult(orderId, new NCallback<String>(context, String.class) {
            @Override
            public void onSuccess(int i, List<Header> list, String code) {

                if (loadingDialog != null && loadingDialog.isShow()){
                    loadingDialog.hideLoading();
                }

                if ("OK".equals(code)){
                    onPaySuccess(resultInfo);
                }
            }

            @Override
            public void onFailure(int i, List<Header> list, int retNo, String retInfo, Throwable throwable) {
                LogUtil.e("JnAlipayAgent", retInfo);
                if (loadingDialog != null && loadingDialog.isShow()){
                    loadingDialog.hideLoading();
                }
                onPayError(retInfo);
            }
        });
    }

    /**
     * The raw result string is passed to onPaySuccess, onPayToConfirm and onPayCancel.
     */
    protected abstract void onPaySuccess(String resultInfo);
    protected abstract void onPayError(String errorInfo);
    protected abstract void onPayToConfirm(String resultInfo);
    protected abstract void onPayCancel(String resultInfo);

    /**
     * Both methods POST to paths relative to the base URL loaded from HttpHelper.
     */
    public interface FetchJnAli{
        @POST("/jnbank/alipay/v1.0/pay.do")
        void getAlipayParams(@Body JnPayRequest request, NCallback<JNBankAlipayPayResponse> response);
        @POST("/jnbank/queryPayResult/{orderId}.do")
        void verifyResult(@Path("orderId") String orderId, NCallback<String> callback);
    }
}
