/*
 * Pays a China Merchants Bank order through WeChat in two stages: getParamsAndPay saves the order
 * id and type and starts an AsyncTask. The task's background step builds a CMBWeChatPayRequest
 * with the device IP, and its UI-thread step posts that request to the getCMBWeChatPay endpoint
 * behind a loading dialog. A successful reply is turned into a WeChat PayReq and sent by pay. The
 * fields orderId, orderType and request carry state from the call into the task; subclasses supply
 * the four outcome callbacks, of which this class itself calls only onPayError.
 */
package com.neusoft.gopaynt.payment.cmb;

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
import com.neusoft.gopaynt.payment.cmb.data.CMBWeChatPayRequest;
import com.neusoft.gopaynt.payment.cmb.data.CMBWeChatPayResponse;
import com.neusoft.gopaynt.payment.utils.PayAgent;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

import retrofit.client.Header;
import retrofit.http.Body;
import retrofit.http.POST;

/**
 * 招行调用微信支付代理
 */
public abstract class CmbWxPayAgent extends PayAgent {
    /**
     * Retrofit service definition; the NCallback argument makes the call asynchronous, with the
     * reply delivered to its onSuccess or onFailure.
     */
    public interface FetchCmbWx {
        //查询招行支付微信参数
        @POST("/cmbBank/getCMBWeChatPay/v1.0.do")
        void getParams(@Body CMBWeChatPayRequest request,
                NCallback<CMBWeChatPayResponse> cb);
    }
    
    private Context context;
    private IWXAPI api;
    private String orderId;
    private OrderType orderType;
    private CMBWeChatPayRequest request;
    private DrugLoadingDialog loadingDialog;
    
    public CmbWxPayAgent(Context context) {
        this.context = context;
        loadingDialog = DrugLoadingDialog.createProgrssDialog(context);
    }
    
    @Override
    public void getParamsAndPay(String orderId, OrderType type) {
        // Kept in fields because the task reads them later, after this method has returned.
        this.orderId = orderId;
        this.orderType = type;
        
        new paramAsyncTask().execute();
    }
    
    /**
     * 微信支付操作
     */
    private void pay(CMBWeChatPayResponse response) {
        // A new IWXAPI is created and registered with the appId from the server reply on each
        // payment, so the agent holds no fixed app id.
        api = WXAPIFactory.createWXAPI(context, null);
        if (api != null) {
            api.registerApp(response.getAppId());
            PayReq req = new PayReq();
            req.appId = response.getAppId();
            req.partnerId = response.getPartnerId();
            req.prepayId = response.getPrepayId();
            req.packageValue = response.getPackageValue();
            req.nonceStr = response.getNonceStr();
            req.timeStamp = response.getTimeStamp();
            req.sign = response.getSign();
            // A false return means WeChat did not take the request; onPayError receives this
            // message text, not an order id.
            if (!api.sendReq(req)) {
                onPayError("发起微信支付失败");
            }
        }
    }
    
    /**
     * 获取微信支付参数
     */
    private class paramAsyncTask extends AsyncTask<Void, Integer, Void> {
        
        @Override
        protected Void doInBackground(Void... params) {
            // Runs on a background thread, so the IP lookup stays off the UI thread; the request
            // is passed through the field to onPostExecute, which AsyncTask runs after this
            // returns.
            request = new CMBWeChatPayRequest();
            request.setOrderId(orderId);
            request.setOrderType(orderType);
            request.setIp(IpAddressUtil.getIpAddress(context));
            return null;
        }
        
        @Override
        protected void onPostExecute(Void result) {
            // The persistent cookie store is attached to the adapter, so the cookies it holds are
            // sent with this request.
            PersistentCookieStore persistentCookieStore = new PersistentCookieStore(
                    context);
            FetchCmbWx fetch = new NRestAdapter<FetchCmbWx>(context,
                    HttpHelper.loadBaseHttpUrl(context),
                    FetchCmbWx.class).setCookie(persistentCookieStore)
                    .create();
            // With no service proxy the method returns before the dialog appears, and no outcome
            // callback is called.
            if (fetch == null) {
                return;
            }
            if (loadingDialog != null) {
                if (!loadingDialog.isShow()) {
                    loadingDialog.showLoading(null);
                }
            }
            fetch.getParams(request,
                    new NCallback<CMBWeChatPayResponse>(context,
                            new TypeReference<CMBWeChatPayResponse>() {
                            }) {
                        @Override
                        public void onSuccess(int statusCode,
                                List<Header> headers,
                                final CMBWeChatPayResponse response) {
                            if (loadingDialog != null) {
                                if (loadingDialog.isShow()) {
                                    loadingDialog.hideLoading();
                                }
                            }
                            // A null body ends the flow: the dialog is already hidden, but neither
                            // pay nor any callback runs.
                            if (response != null) {
                                pay(response);
                            }
                        }
                        
                        @Override
                        public void onFailure(int statusCode,
                                List<Header> headers, int ecode, String emsg,
                                Throwable t) {
                            // The message is shown to the user only for codes from -9 to 9 with
                            // non-empty text; e.g. ecode 5 with "timeout" shows a toast, while
                            // ecode 500 is only logged. Every failure still hides the dialog and
                            // reaches onPayError with emsg.
                            if (10 > ecode && ecode > -10) {
                                if (StrUtil.isNotEmpty(emsg)) {
                                    Toast.makeText(context, emsg,
                                            Toast.LENGTH_LONG).show();
                                }
                            }
                            LogUtil.e("CmbWxPayAgent", emsg);
                            if (loadingDialog != null) {
                                if (loadingDialog.isShow()) {
                                    loadingDialog.hideLoading();
                                }
                            }
                            onPayError(emsg);
                        }
                        
                    });
            
        }
        
    }
    
    /**
     * 支付成功
     * 
     * @param orderId
     */
    public abstract void onPaySuccess(String orderId);
    
    /**
     * 到微信端确认支付
     * 
     * @param orderId
     */
    public abstract void onPayToConfirm(String orderId);
    
    /**
     * 支付错误
     * 
     * @param orderId
     */
    public abstract void onPayError(String orderId);
    
    /**
     * 支付取消
     * 
     * @param orderId
     */
    public abstract void onPayCancel(String orderId);
    
}
