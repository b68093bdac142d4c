package com.neusoft.commpay.sdklib.api;

/**
 * 统一支付的入参: param 为业务方下发的支付参数 (查询支付方式时作为 token 上送)
 */
public class CommPayParam {

    /**
     * This is null until set, and nothing here checks it.
     */
    private String param;

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }
}
