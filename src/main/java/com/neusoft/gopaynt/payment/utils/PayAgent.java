package com.neusoft.gopaynt.payment.utils;

import com.neusoft.gopaynt.function.payment.payment.data.OrderType;

/**
 * 代理的支付类型
 */
public abstract class PayAgent {
    /**
     * 支付的业务处理
     * @param billSn 订单号
     * @param orderType 支付订单的类型 {@link OrderType}
     */
	public abstract void getParamsAndPay(String billSn,OrderType orderType);
}
