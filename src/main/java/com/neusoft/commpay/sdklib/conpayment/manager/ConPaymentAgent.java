package com.neusoft.commpay.sdklib.conpayment.manager;

/**
 * 统一支付管理中心监听者.
 *
 */
public abstract class ConPaymentAgent {

    /**
     * 取消时回调此方法.
     */
    public abstract void onCancel();

    /**
     * 调用统一支付，支付成功时回调此方法.
     *
     * @param data 业务数据
     */
    public abstract void onSuccess(Object data);
}
