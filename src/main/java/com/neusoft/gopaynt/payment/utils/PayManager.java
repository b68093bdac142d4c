/*
 * Keeps the one PayAgent taking part in a payment in a static field, from the start of the payment
 * until its result comes back. startPay stores the agent and calls its getParamsAndPay. Later,
 * callback takes a result code, calls the matching hook on the stored agent (chosen by its
 * concrete class), and then clears the field. cancel clears the field without telling the agent
 * anything. Because the field is static, only one payment can be tracked at a time, and a new
 * startPay replaces any agent still waiting.
 */
package com.neusoft.gopaynt.payment.utils;

import android.content.Context;

import com.neusoft.gopaynt.function.payment.payment.data.OrderType;
import com.neusoft.gopaynt.payment.cmb.CmbWxPay4H5Agent;
import com.neusoft.gopaynt.payment.cmb.CmbWxPayAgent;
import com.neusoft.gopaynt.payment.icbc.IcbcPayAgent;
import com.neusoft.gopaynt.payment.jrcb.JnWxPayAgent;
import com.neusoft.gopaynt.payment.uppay.UppayAgent;
import com.neusoft.gopaynt.payment.wechat.WechatPayAgent;

public class PayManager {
	/**
	 * These are the values callback accepts as type. Any other value matches no case, so no hook
	 * runs, but the stored agent is still cleared.
	 */
	public static final int PAY_RESULT_SUCCESS = 0; // Success
	public static final int PAY_RESULT_CONFIRM = 1; // To Confirm
	public static final int PAY_RESULT_ERROR = 2;  // Error
	public static final int PAY_RESULT_CANCEL = 3; // Cancel

	// 支付代理类
	private static PayAgent staticAgent;
	// Single Instance
	private static PayManager instance;

	private PayManager() {

	}

	/**
	 * Creates the single instance lazily under a lock on the class. The null check is repeated
	 * inside the lock so that two threads passing the first check create only one instance.
	 */
	public static PayManager getInstance() {
		if (instance == null) {
			synchronized (PayManager.class) {
				if (instance == null) {
					instance = new PayManager();
				}
			}
		}
		return instance;
	}

	/**
	 * Pas the arguments, begin the pay process
	 * @param orderNo order number
	 * @param orderType one of {@link com.neusoft.gopaynt.function.payment.payment.data.OrderType}
	 * @param agent pay agent,only the {@link PayAgent}'s implementations like {@link com.neusoft.gopaynt.payment.wechat.WechatPayAgent},
	 */
	public static void startPay(String orderNo ,OrderType orderType,PayAgent agent) {
		// A null agent leaves the agent stored earlier in place, and that agent is the one
		// started. The agent has to be stored before the request is made so that callback can find
		// it when the result arrives.
		if (agent != null) {
			PayManager.staticAgent = agent;
		}
		PayManager.staticAgent.getParamsAndPay(orderNo, orderType);
	}

	/**
	 * Get the pay agent from default
	 * @return Pay agent
	 */
	public static PayAgent getAgent() {
		return staticAgent;
	}

	/**
	 * 查询结算结果
	 * @param context Activity
	 * @param type 支付结果 {@link PayManager#PAY_RESULT_SUCCESS}
	 * @param msg 支付回调的信息
	 */
	public static void callback(Context context, int type, String msg) {
		// Gets the pay agent from default
		PayAgent payAgent = getAgent();
		// If no agent is stored (nothing started, already reported, or cancelled), the result is
		// dropped without any call.
		if(payAgent != null) {
			switch (type) {
				// Every case tests the same agent classes in the same order and calls only the
				// first match. An agent of any other class gets no hook call, but it is still
				// cleared below.
				case PAY_RESULT_SUCCESS: // Pay Success
					if(payAgent instanceof IcbcPayAgent) {
						IcbcPayAgent agent = (IcbcPayAgent)payAgent;
						agent.onPaySuccess(msg);
					} else if(payAgent instanceof UppayAgent) {
						UppayAgent agent = (UppayAgent)payAgent;
						agent.onPaySuccess(msg);
					} else if(payAgent instanceof WechatPayAgent) {
						WechatPayAgent agent = (WechatPayAgent)payAgent;
						agent.onPaySuccess(msg);
					} else if(payAgent instanceof JnWxPayAgent) {
						JnWxPayAgent agent = (JnWxPayAgent)payAgent;
						agent.onPaySuccess(msg);
					} else if(payAgent instanceof CmbWxPayAgent) {
						CmbWxPayAgent agent = (CmbWxPayAgent)payAgent;
						agent.onPaySuccess(msg);
					} else if(payAgent instanceof CmbWxPay4H5Agent) {
						CmbWxPay4H5Agent agent = (CmbWxPay4H5Agent)payAgent;
						agent.onPaySuccess(msg);
					}
					break;
				case PAY_RESULT_CONFIRM:  // Pay to Confirm
					if(payAgent instanceof IcbcPayAgent) {
						IcbcPayAgent agent = (IcbcPayAgent)payAgent;
						agent.onPayToConfirm(msg);
					} else if(payAgent instanceof UppayAgent) {
						UppayAgent agent = (UppayAgent)payAgent;
						agent.onPayToConfirm(msg);
					} else if(payAgent instanceof WechatPayAgent) {
						WechatPayAgent agent = (WechatPayAgent)payAgent;
						agent.onPayToConfirm(msg);
					} else if(payAgent instanceof JnWxPayAgent) {
						JnWxPayAgent agent = (JnWxPayAgent)payAgent;
						agent.onPayToConfirm(msg);
					} else if(payAgent instanceof CmbWxPayAgent) {
						CmbWxPayAgent agent = (CmbWxPayAgent)payAgent;
						agent.onPayToConfirm(msg);
					} else if(payAgent instanceof CmbWxPay4H5Agent) {
						CmbWxPay4H5Agent agent = (CmbWxPay4H5Agent)payAgent;
						agent.onPayToConfirm(msg);
					}
					break;
				case PAY_RESULT_ERROR:  // Error
					if(payAgent instanceof IcbcPayAgent) {
						IcbcPayAgent agent = (IcbcPayAgent)payAgent;
						agent.onPayError(msg);
					} else if(payAgent instanceof UppayAgent) {
						UppayAgent agent = (UppayAgent)payAgent;
						agent.onPayError(msg);
					} else if(payAgent instanceof WechatPayAgent) {
						WechatPayAgent agent = (WechatPayAgent)payAgent;
						agent.onPayError(msg);
					} else if(payAgent instanceof JnWxPayAgent) {
						JnWxPayAgent agent = (JnWxPayAgent)payAgent;
						agent.onPayError(msg);
					} else if(payAgent instanceof CmbWxPayAgent) {
						CmbWxPayAgent agent = (CmbWxPayAgent)payAgent;
						agent.onPayError(msg);
					} else if(payAgent instanceof CmbWxPay4H5Agent) {
						CmbWxPay4H5Agent agent = (CmbWxPay4H5Agent)payAgent;
						agent.onPayError(msg);
					}
					break;
				case PAY_RESULT_CANCEL:  // Cannel
					if(payAgent instanceof IcbcPayAgent) {
						IcbcPayAgent agent = (IcbcPayAgent)payAgent;
						agent.onPayCancel(msg);
					} else if(payAgent instanceof UppayAgent) {
						UppayAgent agent = (UppayAgent)payAgent;
						agent.onPayCancel(msg);
					} else if(payAgent instanceof WechatPayAgent) {
						WechatPayAgent agent = (WechatPayAgent)payAgent;
						agent.onPayCancel(msg);
					} else if(payAgent instanceof JnWxPayAgent) {
						JnWxPayAgent agent = (JnWxPayAgent)payAgent;
						agent.onPayCancel(msg);
					} else if(payAgent instanceof CmbWxPayAgent) {
						CmbWxPayAgent agent = (CmbWxPayAgent)payAgent;
						agent.onPayCancel(msg);
					} else if(payAgent instanceof CmbWxPay4H5Agent) {
						CmbWxPay4H5Agent agent = (CmbWxPay4H5Agent)payAgent;
						agent.onPayCancel(msg);
					}
					break;
			}
			// Clearing after the dispatch means each stored agent receives at most one result. A
			// second callback for the same payment finds null and does nothing.
			staticAgent = null;
		}
	}

	/**
	 * Drops the stored agent without notifying it, so a result that arrives afterwards reaches no
	 * agent.
	 */
	public static void cancel() {
		staticAgent = null;
	}
}
