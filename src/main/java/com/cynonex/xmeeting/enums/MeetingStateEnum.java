/*
 * Meeting states, each holding a string code returned by getState; the codes count up from "0",
 * while DELETED and EXPIRED use negative codes.
 */
package com.cynonex.xmeeting.enums;

/**
 * 会议状态
 */
public enum MeetingStateEnum {
    /** 未开始 */
    NOT_START("0"),
    /** 参与 */
    JOIN("1"),
    /** 开始 */
    START("2"),
    /** 结束 */
    END("3"),
    /** 延迟 */
    DELAY("4"),
    /** 推迟 */
    POSTPONE("5"),
    /** 删除的 */
    DELETED("-1"),
    /** 过期 */
    EXPIRED("-2");

    private String mState;

    private MeetingStateEnum(String state) {
        mState = state;
    }

    public String getState() {
        return mState;
    }
}
