package com.cynonex.xmeeting.manager;

/**
 * A call event waiting to be shown: the error code the call ended with (null for none) and its
 * message. a() is the code.
 */
public class CallEvent {
    /**
     * Null means no error. An event with a null code is the "nothing to show" value.
     */
    private final Integer errorCode;
    private final String message;

    public CallEvent(Integer errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public Integer a() {
        return errorCode;
    }

    public Integer getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
