package com.cynonex.xmeeting.enums;

/**
 * Mute outcomes; they carry no code, so only the constant itself identifies each one.
 */
public enum MuteResultEnum {

    /** Muted by host */
    MUTED_BY_HOST,

    /** Mute self successfully */
    MUTE_SELF_SUCCESS,

    /** un mute self successfully */
    UNMUTE_SELF_SUCCESS,

    /** un mute self successfully but still muted */
    UNMUTE_SELF_SUCCESS_MUTED,

    /** un mute by host */
    UNMUTED_BY_HOST;
}
