package com.cynonex.xmeeting.enums;

/**
 * Whether registration is needed, held as the string "0" or "1"; read it through getValue().
 */
public enum RegisterEnum {

    NONEED_REGISTER("0"),// no need to register

    NEED_REGISTER("1");// need to register

    private String mState;

    private RegisterEnum(String state) {
        mState = state;
    }

    public String getValue() {
        return mState;
    }
}
