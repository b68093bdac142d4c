/*
 * Reuses the OrderListAdapter rows unchanged for the order result list, passing the list and
 * canJump straight through.
 */
package com.neusoft.gopaynt.function.order;

import android.content.Context;

import com.neusoft.gopaynt.function.order.data.OrderResponseData;

import java.util.List;

/**
 * 下单结果页的订单列表, 与订单列表的行相同
 */
public class OrderResultAdapter extends OrderListAdapter {

    public OrderResultAdapter(Context context, List<OrderResponseData> list, boolean canJump) {
        super(context, list, canJump);
    }
}
