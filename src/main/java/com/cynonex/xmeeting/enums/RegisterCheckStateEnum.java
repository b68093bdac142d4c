/*
 * Registration review states (awaiting, refused and passed), each holding a string code from "0"
 * to "2" that getState returns.
 */
package com.cynonex.xmeeting.enums;

/**
 * Description: 注册验证
 */
public enum RegisterCheckStateEnum {

    AWAITING_AUDIT("0"),// 待审核

    REFUSE_AUDIT("1"),// 拒绝

    PASS_AUDIT("2");// 通过

    private String mState;

    private RegisterCheckStateEnum(String state) {
        mState = state;
    }

    public String getState() {
        return mState;
    }
}
