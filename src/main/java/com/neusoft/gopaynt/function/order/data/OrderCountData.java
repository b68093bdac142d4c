/*
 * Holds how many orders fall in each of four statuses, set by a caller and read back through plain
 * getters and setters that do no checks.
 */
package com.neusoft.gopaynt.function.order.data;

import java.io.Serializable;

/**
 * 各状态订单数
 */
public class OrderCountData implements Serializable {

    private static final long serialVersionUID = 2383305398426611707L;

    /**
     * The four counts match OrderResponseData showstatus values 1 to 4; cancelled orders (status
     * 5) have no counter here. Each int reads 0 until it is set.
     */
    private int needPay;// 待付款
    private int needSend;// 待发货
    private int needAccept;// 待收货
    private int complete;// 已完成

    public int getNeedPay() {
        return needPay;
    }

    public void setNeedPay(int needPay) {
        this.needPay = needPay;
    }

    public int getNeedSend() {
        return needSend;
    }

    public void setNeedSend(int needSend) {
        this.needSend = needSend;
    }

    public int getNeedAccept() {
        return needAccept;
    }

    public void setNeedAccept(int needAccept) {
        this.needAccept = needAccept;
    }

    public int getComplete() {
        return complete;
    }

    public void setComplete(int complete) {
        this.complete = complete;
    }
}
