/*
 * Wraps the result of placing an order as a list of OrderResponseData entries, one for each store
 * the order was split across.
 */
package com.neusoft.gopaynt.function.order.data;

import java.io.Serializable;
import java.util.List;

/**
 * 下单结果: 按药店拆分出的订单
 */
public class OrderCreateResponseData implements Serializable {

    private static final long serialVersionUID = -3952830618240069093L;

    /**
     * Null until set; each entry carries its own store id, total and items.
     */
    private List<OrderResponseData> list;

    public List<OrderResponseData> getList() {
        return list;
    }

    public void setList(List<OrderResponseData> list) {
        this.list = list;
    }
}
