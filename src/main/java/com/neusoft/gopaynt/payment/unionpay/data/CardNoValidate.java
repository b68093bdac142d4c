/*
 * Serializable result of a card-number lookup; UnionPayBankActivity shows issInsName and
 * payCardType joined with no separator, and treats a non-null instance as leave to submit the
 * card.
 */
package com.neusoft.gopaynt.payment.unionpay.data;

import java.io.Serializable;

/**
 * 银行卡卡bin信息
 */
public class CardNoValidate implements Serializable {

    private static final long serialVersionUID = 1L;

    private String issInsName;
    private String payCardType;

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
}
