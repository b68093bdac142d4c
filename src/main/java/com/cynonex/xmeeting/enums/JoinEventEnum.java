package com.cynonex.xmeeting.enums;

/**
 * Join lifecycle events; they carry no code, so only the constant itself identifies each one.
 */
public enum JoinEventEnum {
    /** Join user event */
    EVENT_JOIN_USER,

    /** Exit the room */
    EVENT_EXIT_ROOM,

    /** Continue join the room event */
    EVENT_JOIN_CONINUE,

    /** Join info changed event */
    EVENT_CHANGE_JOIN_INFO,

    /** Join the room successfully */
    EVENT_JOIN_SUCCESS;
}
