/*
 * Meeting roles, NORMAL and PANELISTS, each holding a string code that getState returns.
 */
package com.cynonex.xmeeting.enums;

/**
 * Description: Role
 */
public enum MeetingInfoRoleEnum {

    NORMAL("0"),

    PANELISTS("1");

    private String mState;

    private MeetingInfoRoleEnum(String state) {
        mState = state;
    }

    public String getState() {
        return mState;
    }

}
