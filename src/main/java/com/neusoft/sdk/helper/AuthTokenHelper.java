/*
 * Keeps the current auth token, and an access cookie built from its token, in static fields shared
 * across the process. saveAuthToken stores the token and rebuilds the cookie, and the load methods
 * read them back. Before any save the token is null, so loadToken and loadRToken throw
 * NullPointerException.
 */
package com.neusoft.sdk.helper;

import android.content.Context;
import android.util.Log;

import com.neusoft.sdk.bean.AuthToken;
import com.neusoft.si.base.net.helper.HttpCookieHelper;

import java.net.HttpCookie;

public class AuthTokenHelper {

    public final static String COOKIE = "access";
    private static HttpCookie httpCookie = null;
    private static AuthToken authToken;

    public static AuthToken loadAuthToken(Context context) {

        return authToken;
    }

    /**
     * Rebuilds the cookie from the current token on each call. On any failure, such as no saved
     * token, it logs the error and returns the previous cookie, or null.
     */
    public static HttpCookie loadHttpAccessCookie(Context context){

        try {
            httpCookie  = HttpCookieHelper.genCookie("api.example", COOKIE, loadAuthToken(context).getToken());
        } catch (Exception e) {
            Log.e("AuthTokenHelper", String.valueOf(e.getMessage()));
        }

        return httpCookie;
    }

    public static String loadToken(Context context) {

        return loadAuthToken(context).getToken();
    }

    public static String loadRToken(Context context) {

        return loadAuthToken(context).getRefreshToken();
    }

    public static void saveAuthToken(Context context, AuthToken authToken) {

        try {

            // The token is stored before the cookie is built, so a null token clears the stored
            // token, then fails on getToken, and the failure is caught and logged.
            AuthTokenHelper.authToken = authToken;
            saveHttpCookie(authToken.getToken());

        } catch (Exception e) {
            Log.e("AuthTokenHelper", String.valueOf(e.getMessage()));
        }
    }

    private static void saveHttpCookie(String token){

        clearHttpCookie();
        httpCookie  = HttpCookieHelper.genCookie("api.example", COOKIE, token);
    }

    private static void clearHttpCookie(){

        httpCookie = null;
    }

}
