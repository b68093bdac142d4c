/*
 * Pulls a named token out of a Retrofit response's Set-Cookie header. It returns an empty string
 * when the header or token is absent or parsing throws.
 */
package com.neusoft.commpay.sdklib.pay.busi.util;

import okhttp3.Headers;
import retrofit2.Response;

/**
 * 工具类 Common
 */
public class CommonUtil {

    /**
     * 从Response中获取到token
     */
    public static String getTokenFromResponse(String cookieTag, Response response) {
        String returnValue = "";
        try {
            Headers headers = response.headers();
            // OkHttp's Headers.get returns only the last Set-Cookie value, or null if there is
            // none. A null ends in the catch with "".
            String cookies = headers.get("Set-Cookie");
            returnValue = getTokenFromCookie(cookieTag, cookies);

        } catch (Exception e) {
        }
        return returnValue;
    }

    /**
     * 从Cookie中获取到token
     *
     * @param cookieTag:如"CARD_TOKEN"
     */
    private static String getTokenFromCookie(String cookieTag, String cookie) {
        String returnValue = "";
        try {
            String[] cookies = cookie.split(";");
            for (String s : cookies) {
                if (s.startsWith(cookieTag)) {
                    // Skips the tag and the following "=". For "CARD_TOKEN=abc; Path=/" the first
                    // segment gives substring(11), which is "abc".
                    returnValue = s.substring(cookieTag.length() + 1, s.length());
                }
            }

        } catch (Exception e) {
        }
        return returnValue;
    }
}
