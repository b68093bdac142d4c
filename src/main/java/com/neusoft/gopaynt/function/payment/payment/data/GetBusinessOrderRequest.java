/*
 * Request body for fetching payment parameters by business order number: order number and type,
 * organization code, sign code and city id. All five are strings stored as given, with no checks
 * and no defaults other than null.
 */
package com.neusoft.gopaynt.function.payment.payment.data;

import java.io.Serializable;

/**
 * 按业务订单号获取支付参数（H5 调起原生支付）
 */
public class GetBusinessOrderRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    private String orderNum;
    /**
     * orderType is a free string here, while WalletPayReqData uses the OrderType type, so callers
     * must supply whatever coding the receiver expects.
     */
    private String orderType;
    private String orgCode;
    private String signCode;
    private String cityId;

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getSignCode() {
        return signCode;
    }

    public void setSignCode(String signCode) {
        this.signCode = signCode;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }
}
