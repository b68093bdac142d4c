/*
 * Serializable carrier for a payment-page authorization exchange. FeeFlexibleActivity fills the
 * person fields (id, name, ID card, phone, insurance type) before the request and reads url from
 * the response. Because the class is Serializable, the same object can be passed whole to
 * FeeWebViewActivity as an Intent extra.
 */
package com.neusoft.gopaynt.fee.data;

import java.io.Serializable;

/**
 * 缴费页面授权数据：请求时带参保人信息，返回缴费页面地址 url
 */
public class FeeAuthData implements Serializable {

    private static final long serialVersionUID = 1L;

    private String personId;
    private String name;
    private String idcard;
    private String phone;
    private String sitype;
    private String password;
    /**
     * FeeFlexibleActivity opens the payment page only when this value is non-empty; null or empty
     * means no page is opened.
     */
    private String url;

    public String getPersonId() {
        return personId;
    }

    public void setPersonId(String personId) {
        this.personId = personId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSitype() {
        return sitype;
    }

    public void setSitype(String sitype) {
        this.sitype = sitype;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
