/*
 * Holds the request code that ties the WebView image picker to the result that comes back from it.
 */
package com.neusoft.si.j2clib.webview.constant;

public class JtcConstants {
    /**
     * webview选择图片
     */
    public static final int INPUT_TYPE_FILE_REQUEST = 234;
}
