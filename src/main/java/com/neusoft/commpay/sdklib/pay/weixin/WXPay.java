/*
 * Launches WeChat payments through a single shared instance. init must run before getInstance
 * returns anything other than null. doPay stores the callback, checks that WeChat is installed,
 * reads the seven pay fields from JSON, rejects any empty one, and sends the request. onResp later
 * maps WeChat's result code to one callback call and then clears the callback.
 */
package com.neusoft.commpay.sdklib.pay.weixin;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

/**
 * 微信支付: 以服务端下发的支付参数 (json) 调起微信; 微信的回调页面 (wxapi.WXPayEntryActivity) 把结果交给 {@link #onResp(int)}
 */
public class WXPay {

    /** 未安装微信或微信版本过低 */
    public static final int NO_OR_LOW_WX = 1;
    /** 支付参数错误 */
    public static final int ERROR_PAY_PARAM = 2;
    /** 支付失败 */
    public static final int ERROR_PAY = 3;

    /**
     * Set only by the first init; later init calls, even with another appId, are ignored.
     */
    private static WXPay instance;

    private final IWXAPI wxApi;

    private WXPayResultCallBack callback;

    private WXPay(Context context, String appId) {
        wxApi = WXAPIFactory.createWXAPI(context, null);
        wxApi.registerApp(appId);
    }

    public static void init(Context context, String appId) {
        if (instance == null) {
            instance = new WXPay(context, appId);
        }
    }

    public static WXPay getInstance() {
        return instance;
    }

    public IWXAPI getWXApi() {
        return wxApi;
    }

    /**
     * @param payParam json: appid, partnerid, prepayid, package, noncestr, timestamp, sign
     */
    public void doPay(String payParam, WXPayResultCallBack callback) {
        // Stored before any check so that onResp, which arrives after WeChat returns, can reach
        // it. A second doPay before onResp replaces the earlier callback.
        this.callback = callback;
        if (!wxApi.isWXAppInstalled()) {
            callback.onError(NO_OR_LOW_WX);
            return;
        }
        PayReq req = new PayReq();
        // optString gives an empty string for a missing key, so absent fields are caught by the
        // emptiness check below; only JSON that cannot be parsed at all reaches the catch.
        try {
            JSONObject param = new JSONObject(payParam);
            req.appId = param.optString("appid");
            req.partnerId = param.optString("partnerid");
            req.prepayId = param.optString("prepayid");
            req.packageValue = param.optString("package");
            req.nonceStr = param.optString("noncestr");
            req.timeStamp = param.optString("timestamp");
            req.sign = param.optString("sign");
        } catch (Exception e) {
            callback.onError(ERROR_PAY_PARAM);
            return;
        }
        // For example, JSON without "sign" leaves req.sign as "" and ends here with
        // ERROR_PAY_PARAM.
        if (TextUtils.isEmpty(req.appId) || TextUtils.isEmpty(req.partnerId) || TextUtils.isEmpty(req.prepayId)
                || TextUtils.isEmpty(req.packageValue) || TextUtils.isEmpty(req.nonceStr)
                || TextUtils.isEmpty(req.timeStamp) || TextUtils.isEmpty(req.sign)) {
            callback.onError(ERROR_PAY_PARAM);
            return;
        }
        // A true return only means the request was handed to WeChat; the payment result comes
        // later through onResp.
        if (!wxApi.sendReq(req)) {
            callback.onError(ERROR_PAY);
        }
    }

    /**
     * 微信支付结果: 0 成功, -2 取消, 其他失败
     */
    public void onResp(int errCode) {
        if (callback == null) {
            return;
        }
        if (errCode == 0) {
            callback.onSuccess();
        } else if (errCode == -2) {
            callback.onCancel();
        } else {
            callback.onError(ERROR_PAY);
        }
        // Cleared after one delivery, so a repeated or late result does not reach the same
        // listener twice.
        callback = null;
    }

    /**
     * 微信支付结果回调
     */
    public interface WXPayResultCallBack {
        void onSuccess();

        void onError(int errorCode);

        void onCancel();
    }
}
