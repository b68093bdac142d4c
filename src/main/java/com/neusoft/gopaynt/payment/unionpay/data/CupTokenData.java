/*
 * Serializable description of one bound card; UnionPayCardsAdapter renders each as issuer name,
 * card type and accNo in parentheses, and uses id to tell which card is current.
 */
package com.neusoft.gopaynt.payment.unionpay.data;

import java.io.Serializable;

/**
 * 已绑定的银联卡（token）
 */
public class CupTokenData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A boxed Long, compared with equals by the adapter, so two cards with null ids are never
     * treated as the same card.
     */
    private Long id;
    private String accNo;
    private String issInsName;
    private String payCardType;
    private String bankLogoUrl;
    private String customerInfo;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAccNo() {
        return accNo;
    }

    public void setAccNo(String accNo) {
        this.accNo = accNo;
    }

    public String getIssInsName() {
        return issInsName;
    }

    public void setIssInsName(String issInsName) {
        this.issInsName = issInsName;
    }

    public String getPayCardType() {
        return payCardType;
    }

    public void setPayCardType(String payCardType) {
        this.payCardType = payCardType;
    }

    public String getBankLogoUrl() {
        return bankLogoUrl;
    }

    public void setBankLogoUrl(String bankLogoUrl) {
        this.bankLogoUrl = bankLogoUrl;
    }

    public String getCustomerInfo() {
        return customerInfo;
    }

    public void setCustomerInfo(String customerInfo) {
        this.customerInfo = customerInfo;
    }
}
