/*
 * Starts a WeChat app payment for an order. getParamsAndPay asks the server for prepay data for
 * the order number and order type. On success, pay builds a PayReq from that data and hands it to
 * the WeChat SDK. The final outcome comes back through the abstract hooks, which
 * PayManager.callback calls. Request failures, and a request the SDK refuses, go to onPayError
 * from inside this class.
 */
package com.neusoft.gopaynt.payment.wechat;

import android.content.Context;
import android.widget.Toast;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.function.payment.payment.data.OrderType;
import com.neusoft.gopaynt.payment.utils.PayAgent;
import com.neusoft.gopaynt.payment.wechat.data.WxMpPrepayIdAppResponse;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

import retrofit.client.Header;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 微信支付
 */
public abstract class WechatPayAgent extends PayAgent {
    private Context context;
    private IWXAPI api;

    public WechatPayAgent(Context context) {
        this.context = context;
    }

    @Override
    public void getParamsAndPay(String billSn, OrderType orderType) {
        // A new cookie store is built from the context for each call, so the request carries the
        // cookies already saved there.
        PersistentCookieStore cookieStore = new PersistentCookieStore(context);
        FetchWechatPay fetchWx = new NRestAdapter<FetchWechatPay>(context, HttpHelper.loadBaseHttpUrl(context),
                FetchWechatPay.class).setCookie(cookieStore).create();
        // If the adapter cannot be created, nothing is requested and no hook is called.
        if (fetchWx == null) {
            return;
        }
        fetchWx.getParams(orderType, billSn, new NCallback<WxMpPrepayIdAppResponse>(context, new TypeReference<WxMpPrepayIdAppResponse>() {}) {
            @Override
            public void onSuccess(int i, List<Header> list, WxMpPrepayIdAppResponse data) {
                // A null body stops here, and the subclass gets no callback.
                if (data != null) {
                    pay(data);
                }
            }

            @Override
            public void onFailure(int i, List<Header> list, int i1, String s, Throwable throwable) {
                // A toast appears only for codes from -9 to 9 with a non-empty message. Every
                // failure is logged and reported through onPayError with the same message.
                if (i1 > -10 && i1 < 10 && StrUtil.isNotEmpty(s)) {
                    Toast.makeText(WechatPayAgent.this.context, s, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(WechatPayAgent.class, s);
                onPayError(s);
            }
        });
    }

    private void pay(WxMpPrepayIdAppResponse data) {
        // The API object is created with a null app id and then registered with the appid from the
        // server response, so the app id always comes from the order's own prepay data.
        api = WXAPIFactory.createWXAPI(context, null);
        if (api != null) {
            api.registerApp(data.getAppid());
            PayReq payReq = new PayReq();
            // Each PayReq field is copied one-to-one from the response. packageValue takes the
            // value of ext.
            payReq.appId = data.getAppid();
            payReq.partnerId = data.getPartnerid();
            payReq.prepayId = data.getPrepayid();
            payReq.packageValue = data.getExt();
            payReq.nonceStr = data.getNoncestr();
            payReq.timeStamp = data.getTimestamp();
            payReq.sign = data.getSign();

            // Only hands the request to the payment app; the outcome is reported later through
            // PayManager.callback. A request WeChat does not take is reported through onPayError.
            if (!api.sendReq(payReq)) {
                onPayError("发起微信支付失败");
            }
        }
    }

    /**
     * PayManager.callback calls these by result code once WeChat reports back. onPayError is also
     * called directly from this class on request or send failure.
     */
    public abstract void onPaySuccess(String msg);

    public abstract void onPayError(String msg);

    public abstract void onPayToConfirm(String msg);

    public abstract void onPayCancel(String msg);

    /**
     * The order type and order number go into the path. The body is parsed into
     * WxMpPrepayIdAppResponse using the TypeReference given in getParamsAndPay.
     */
    public interface FetchWechatPay {
        @POST("/wxpay/getWxPayForApp/{orderType}/{orderId}.do")
        void getParams(@Path("orderType") OrderType signType, @Path("orderId") String billSn, NCallback<WxMpPrepayIdAppResponse> callback);
    }
}
