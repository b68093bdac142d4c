/*
 * User roles, each holding an int code from 0 to 2 that getValue returns.
 */
package com.cynonex.xmeeting.enums;

public enum UserRoleEnum {

    HOST(0),

    NORMAL(1),

    PANELIST(2);

    private int mValue;

    private UserRoleEnum(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
