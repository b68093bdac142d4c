/*
 * Keeps payment parameters and a result callback in one static instance, which only the first init
 * call creates.
 */
package com.neusoft.commpay.sdklib.pay.card;

import android.content.Context;

/**
 * 一卡通支付   -->封装调用类
 */
public class CardPay {
    private static CardPay cardPay;
    private String params;
    private CardPayResultCallBack callBack;

    private CardPay(Context context, String params, CardPayResultCallBack callBack) {
        this.params = params;
        this.callBack = callBack;
    }

    /**
     * 初始化，注意初始化只能执行一次。
     *
     * @param context  the context
     * @param params   支付时需要传递的参数
     * @param callBack the callback
     */
    public static void init(Context context, String params, CardPayResultCallBack callBack) {
        // Later calls are ignored, so their params and callback are dropped rather than replacing
        // the first ones.
        if (cardPay == null) {
            cardPay = new CardPay(context, params, callBack);
        }

    }

    public interface CardPayResultCallBack {
        void onSuccess();

        void onCancel();

        void onError(int errorCode);
    }

}
