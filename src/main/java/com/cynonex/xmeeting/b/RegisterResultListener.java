package com.cynonex.xmeeting.b;

/**
 * Told about the result of a meeting registration made on the web page.
 */
public interface RegisterResultListener {
    /**
     * success is passed separately from code.
     */
    void handlerRegisterResult(String code, String message, String data, boolean success, String extra);
}
