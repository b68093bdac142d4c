/*
 * Base for a UnionPay agent that PayManager can hold. Subclasses supply the four result hooks that
 * PayManager.callback calls by result code. FetchUppay declares a POST request that puts the order
 * type and the order id in the path and returns a String.
 */
package com.neusoft.gopaynt.payment.uppay;

import android.content.Context;

import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.function.payment.payment.data.OrderType;
import com.neusoft.gopaynt.payment.utils.PayAgent;

import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 银联支付
 */
public abstract class UppayAgent extends PayAgent {
	private Context context;

	public UppayAgent(Context context) {
		this.context = context;
	}

	@Override
	public void getParamsAndPay(String orderNo, OrderType orderType) {
	}

	public abstract void onPaySuccess(String msg);

	public abstract void onPayError(String msg);

	public abstract void onPayToConfirm(String msg);

	public abstract void onPayCancel(String msg);

	/**
	 * The orderType path value is filled from the OrderType argument, and the String body is
	 * handed to the NCallback.
	 */
	public interface FetchUppay {
		@POST("/cup/getPayReq/{orderType}/{orderId}.do")
		void getParams(@Path("orderType") OrderType orderType,
                       @Path("orderId") String orderId,
                       NCallback<String> callback);
	}
}
