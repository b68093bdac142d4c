/*
 * Gets WeChat Pay parameters for an order through a bank endpoint and launches the WeChat SDK with
 * them. getParamsAndPay saves the order id and type, then starts paramAsyncTask. Its background
 * step builds a JnPayRequest with the device IP. Its onPostExecute step shows the loading dialog
 * and posts that request. On success, pay registers the returned appid, copies the response fields
 * into a WeChat PayReq and sends it.
 */
package com.neusoft.gopaynt.payment.jrcb;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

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
import com.neusoft.gopaynt.payment.jrcb.data.JNBankWxPayResponse;
import com.neusoft.gopaynt.payment.jrcb.data.JnPayRequest;
import com.neusoft.gopaynt.payment.utils.PayAgent;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

import retrofit.client.Header;
import retrofit.http.Body;
import retrofit.http.POST;

/**
 * 通过银行接口获取微信支付参数并发起微信支付
 */
public abstract class JnWxPayAgent extends PayAgent {
    private Context context;
    /**
     * Written in doInBackground and read in onPostExecute, so the request built for the current
     * task is the one that gets sent.
     */
    private JnPayRequest request;
    private DrugLoadingDialog loadingDialog;
    /**
     * Replaced by a new instance on every successful fetch.
     */
    private IWXAPI api;
    private String orderId;                     //当前正在支付的订单
    private OrderType orderType;                //当前正在支付的订单的类别

    public JnWxPayAgent(Context context) {
        this.context = context;
        this.loadingDialog = DrugLoadingDialog.createProgrssDialog(context);
    }

    @Override
    public void getParamsAndPay(String orderNo, OrderType orderType) {
        // The task reads these fields rather than taking arguments, so they must be set before
        // execute.
        this.orderId = orderNo;
        this.orderType = orderType;

        // The IP lookup runs in the background step; the network call is made after it, in
        // onPostExecute.
        new paramAsyncTask().execute();
    }

    private class paramAsyncTask extends AsyncTask<Void, Integer, Void>{
        @Override
        protected Void doInBackground(Void... params) {
            request = new JnPayRequest();
            request.setOrderId(orderId);
            request.setOrderType(orderType);
            request.setIp(IpAddressUtil.getIpAddress(context));
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // onPostExecute runs on the main thread, so the dialog and the toast in the callbacks
            // are touched from there.
            final PersistentCookieStore store = new PersistentCookieStore(context);
            final FetchJnWx fetchJnWx = new NRestAdapter<FetchJnWx>(context, HttpHelper.loadBaseHttpUrl(context), FetchJnWx.class).setCookie(store).create();
            // A null client ends the flow silently, with no dialog and no callback.
            if (fetchJnWx == null){
                return;
            }
            if (loadingDialog != null && !loadingDialog.isShow()){
                loadingDialog.showLoading(null);
            }

            fetchJnWx.getParams(request, new NCallback<JNBankWxPayResponse>(context, new TypeReference<JNBankWxPayResponse>() {
            }) {
                @Override
                public void onSuccess(int i, List<Header> list, JNBankWxPayResponse response) {

                    if (loadingDialog != null && loadingDialog.isShow()){
                        loadingDialog.hideLoading();
                    }

                    // A null response hides the dialog and calls nothing else.
                    if (response != null){
                        // 成功获取微信支付签名字符串
                        pay(response);
                    }
                }

                @Override
                public void onFailure(int i, List<Header> list, int retNo, String retInfo, Throwable throwable) {
                    // Only codes from -9 to 9 with a non-empty message are toasted. For example,
                    // retNo 2 shows its message, while retNo 1000 is only logged and reported
                    // through onPayError.
                    if (retNo > -10 && retNo < 10
                            && StrUtil.isNotEmpty(retInfo)) {
                        Toast.makeText(context, retInfo,
                                Toast.LENGTH_LONG).show();
                    }
                    LogUtil.e("JnWxPayAgent", retInfo);
                    if (loadingDialog != null && loadingDialog.isShow()){
                        loadingDialog.hideLoading();
                    }
                    onPayError(retInfo);
                }
            });
        }
    }

    private void pay(JNBankWxPayResponse response){
        // The API is created without an app id; the id from the server response is registered just
        // below, before the request is sent.
        api = WXAPIFactory.createWXAPI(context, null);
        if (api != null){
            /**
             * 将微信的appID注册到微信的api中
             */
            api.registerApp(response.getAppid());
            PayReq req = new PayReq();
            req.appId = response.getAppid();
            req.partnerId = response.getPartnerid();
            req.prepayId = response.getPrepayid();
            // The package value comes from the response's ext field, and the signature from its
            // appSign field.
            req.packageValue = response.getExt();
            req.nonceStr = response.getNoncestr();
            req.timeStamp = response.getTimestamp();
            req.sign = response.getAppSign();

            // A failed sendReq is reported through onPayError. This class never calls onPaySuccess,
            // onPayCancel or onPayToConfirm itself.
            if (!api.sendReq(req)) { // 发送支付请求
                onPayError("发起微信支付失败");
            }
        }
    }

    public abstract void onPaySuccess(String resultInfo);
    public abstract void onPayError(String errorInfo);
    public abstract void onPayToConfirm(String resultInfo);
    public abstract void onPayCancel(String resultInfo);

    /**
     * POSTs the JnPayRequest as the body to a path relative to the base URL loaded from
     * HttpHelper.
     */
    public interface FetchJnWx{
        @POST("/jnbank/wechat/v1.0/pay.do")
        void getParams(@Body JnPayRequest request, NCallback<JNBankWxPayResponse> callback);
    }
}
