/*
 * Keeps one shared Configuration that holds the common payment parameters and the card payment
 * parameters; code stores them through the setters and reads them back through getInstance, and
 * both stay null until set.
 */
package com.neusoft.commpay.sdklib.base.global.configure;

import com.neusoft.commpay.sdklib.api.CommPayParam;
import com.neusoft.commpay.sdklib.pay.card.api.CardPayParam;

public class Configuration {
    /**
     * 公共参数信息
     */
    private CommPayParam commPayParam;
    private CardPayParam cardPayParam;

    private static Configuration INSTANCE;


    private Configuration() {
    }

    public static Configuration getInstance() {
        // Created on the first call; every later call returns that same object, so values set
        // earlier stay visible.
        if (null == INSTANCE) {
            INSTANCE = new Configuration();
        }
        return INSTANCE;
    }

    public CommPayParam getCommPayParam() {
        return commPayParam;
    }

    public void setCommPayParam(CommPayParam commPayParam) {
        this.commPayParam = commPayParam;
    }

    public CardPayParam getCardPayParam() {
        return cardPayParam;
    }

    public void setCardPayParam(CardPayParam cardPayParam) {
        this.cardPayParam = cardPayParam;
    }
}
