/*
 * Opens the order detail screen when a list row holding an order is tapped. The clicked item is
 * taken from the adapter and checked to be an OrderResponseData. It is then put into the launch
 * intent for OrderDetailActivity under DATA_ORDER_DETAIL. The context is held only weakly, so the
 * listener does not keep it alive.
 */
package com.neusoft.gopaynt.store.order.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.neusoft.gopaynt.function.order.data.OrderResponseData;
import com.neusoft.gopaynt.store.order.OrderDetailActivity;

import java.lang.ref.WeakReference;

public class OrderDetailOnItemClickListener implements AdapterView.OnItemClickListener {
    public static final String DATA_ORDER_DETAIL = "data_order_detail";

    private WeakReference<Context> contextReference;

    public OrderDetailOnItemClickListener(Context context){
        contextReference = new WeakReference<Context>(context);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object obj = parent.getItemAtPosition(position);
        Class classObject = OrderResponseData.class;
        // Rows of any other type, and null items, are ignored without any message.
        if(classObject.isInstance(obj)){
            OrderResponseData orderResponseData = (OrderResponseData)obj;
            // If the context has already been collected, the click does nothing.
            if(null != contextReference.get()){
                Context context1 = contextReference.get();
                Intent intent = new Intent(context1, OrderDetailActivity.class);
                // The NEW_TASK flag lets startActivity work even when the held context is not an
                // Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(DATA_ORDER_DETAIL, orderResponseData);
                context1.startActivity(intent);
            }
        }
    }
}
