/*
 * Serializable bean for a card payment reply: a state string plus an error code and an error
 * message. All three are plain Strings and are not parsed here, so callers decide which state
 * values mean success and whether the error fields are filled.
 */
package com.neusoft.commpay.sdklib.pay.busi.bean;

/**
 * 一卡通支付结果
 */
public class CardPayResponse implements java.io.Serializable {

    private String state;

    private String errorCode;

    private String errorMessage;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
