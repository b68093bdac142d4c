/*
 * Builds a display card number by joining the first six and last eight characters; input that
 * StrUtil treats as empty is returned unchanged.
 */
package com.neusoft.si.lvrip.lib.util;

import com.neusoft.si.base.core.utils.StrUtil;

/**
 * 公共业务方法
 */
public class CommonUtils {
    /**
     * 获取用于显示的社保卡号
     * @param sn 后台返回的社保卡号
     * @return 前6位与后8位拼接的卡号
     */
    public static String getSnForPdf(String sn){
        if(StrUtil.isNotEmpty(sn)){
            return sn.substring(0, 6)+sn.substring(sn.length()-8,sn.length());
        }else{
            return sn;
        }
    }
}
