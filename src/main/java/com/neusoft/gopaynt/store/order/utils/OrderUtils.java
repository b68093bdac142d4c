/*
 * Maps a numeric pay type to display text. Codes 0, 1 and 2 all return the same card string
 * resource, and any other code returns an empty string.
 */
package com.neusoft.gopaynt.store.order.utils;

import android.content.Context;

import com.neusoft.gopaynt.R;

public class OrderUtils {
    public static CharSequence getGrabPayType(Context context, int payType) {
        switch (payType){
            case 0:
                return context.getText(R.string.order_detail_pay_type_card);
            case 1:
                return context.getText(R.string.order_detail_pay_type_card);
            case 2:
                return context.getText(R.string.order_detail_pay_type_card);
            default:
                return "";
        }
    }
}
