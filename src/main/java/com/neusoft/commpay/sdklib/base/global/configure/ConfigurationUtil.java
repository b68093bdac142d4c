/*
 * Static entry points that write the common or card parameters into the shared Configuration,
 * replacing any earlier value, so later reads through Configuration.getInstance() see them.
 */
package com.neusoft.commpay.sdklib.base.global.configure;

import com.neusoft.commpay.sdklib.api.CommPayParam;
import com.neusoft.commpay.sdklib.pay.card.api.CardPayParam;

public class ConfigurationUtil {
    /**
     * 注入公共配置参数
     */
    public static void injectCommPayConf(CommPayParam commPayParam) {
        Configuration.getInstance().setCommPayParam(commPayParam);
    }

    /**
     * 注入卡链接配置信息
     */
    public static void injectCardPayConf(CardPayParam cardPayParam) {
        Configuration.getInstance().setCardPayParam(cardPayParam);
    }

}
