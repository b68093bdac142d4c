package com.neusoft.gopaynt.payment.cmb;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.neusoft.gopaynt.function.payment.payment.data.OrderType;
import com.neusoft.gopaynt.payment.utils.PayAgent;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 *  招商HTML5-推荐微信SDK
 */
public abstract class CmbWxPay4H5Agent extends PayAgent {
	private Context context;
	private IWXAPI api;

	public CmbWxPay4H5Agent(Context context) {
		this.context = context;
	}

	@Override
	public void getParamsAndPay(String json, OrderType type) {
		// The json argument carries the ready-made payment fields themselves, not an order id;
		// absent keys give null fields in the request.
		JSONObject object = JSONObject.parseObject(json);
		String appId = object.getString("appId");
		String partnerId = object.getString("partnerId");
		String prepayId = object.getString("prepayId");
		String packageValue = object.getString("packageValue");
		String nonceStr = object.getString("nonceStr");
		String sign = object.getString("sign");
		String timeStamp = object.getString("timeStamp");
		// A fresh API object is built on each payment and registered with the appId from the
		// payload before sending.
		api = WXAPIFactory.createWXAPI(context, null);
		if (api != null) {
			api.registerApp(appId);
			PayReq req = new PayReq();
			req.appId = appId;

			req.partnerId = partnerId;
			req.prepayId = prepayId;
			req.packageValue = packageValue;
			req.nonceStr = nonceStr;
			req.timeStamp = timeStamp;
			req.sign = sign;
			// The WeChat result is not handled here; subclasses receive it through the abstract
			// callbacks below. A request WeChat does not take is reported through onPayError.
			if (!api.sendReq(req)) {
				onPayError("发起微信支付失败");
			}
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
