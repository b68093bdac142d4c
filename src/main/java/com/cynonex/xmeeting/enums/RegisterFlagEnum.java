/*
 * Registration flags, each holding an int code returned by getState; NOT_REGISTER uses -1.
 */
package com.cynonex.xmeeting.enums;

public enum RegisterFlagEnum {

    INVITEES(0),

    REGISTERED(1),

    NOT_REGISTER(-1);

    private int mstate;

    private RegisterFlagEnum(int state) {
        mstate = state;
    }

    public int getState() {
        return mstate;
    }
}
