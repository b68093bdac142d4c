/*
 * Chat types, each carrying a fixed int code that getType returns.
 */
package com.cynonex.xmeeting.enums;

public enum ChatTypeEnum {

    TYPE_NORMAL(0),

    TYPE_ALL(1),

    TYPE_PANELIST(2);

    private int mType;

    private ChatTypeEnum(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }
}
