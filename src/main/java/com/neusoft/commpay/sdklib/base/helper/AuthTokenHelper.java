/*
 * Holds the signed-in token in a static field and derives from it a cookie named "token" for a
 * fixed host, which network calls fetch through loadHttpCookie. saveAuthToken replaces the token
 * and rebuilds the cookie at once, clearAuthToken drops both, and loadHttpCookie rebuilds the
 * cookie on demand while it is null. Nothing here writes to storage, so the token lasts only as
 * long as the process.
 */
package com.neusoft.commpay.sdklib.base.helper;

import android.content.Context;

import com.neusoft.commpay.base.core.utils.LogUtil;
import com.neusoft.commpay.base.net.helper.HttpCookieHelper;
import com.neusoft.commpay.sdklib.base.bean.AuthToken;

import java.net.HttpCookie;

public class AuthTokenHelper {

    private final static String HOSTNAME = "h5.paysdk.example";

    private final static String SP_TOKEN = "neusoft.sp.TOKEN";

    private final static String COOKIE_TOKEN = "token";

    /**
     * Cached cookie; null means the next loadHttpCookie builds it from the current token.
     */
    private static HttpCookie httpCookie;

    private static AuthToken authToken;

    /**
     * 加载认证token
     */
    private static AuthToken loadAuthToken(Context mContext) {
        return authToken;
    }

    /**
     * 加载认证cookie
     */
    public static HttpCookie loadHttpCookie(Context mContext) {
        try {
            if (null == httpCookie) {
                // With no token saved, getToken on null throws; the catch logs it and the method
                // returns null.
                httpCookie = HttpCookieHelper.genCookie(HOSTNAME, COOKIE_TOKEN, AuthTokenHelper.loadAuthToken(mContext).getToken());
            }
        } catch (Exception ex) {
            LogUtil.e(AuthTokenHelper.class, ex.getMessage());
        }
        return httpCookie;
    }

    /**
     * 加载token
     */
    public static String loadToken(Context mContext) {
        // Needs a token saved through saveAuthToken first, or this throws NullPointerException.
        return loadAuthToken(mContext).getToken();
    }

    /**
     * 加载rtoken
     */
    public static String loadRToken(Context mContext) {
        return loadAuthToken(mContext).getRefreshToken();
    }

    /**
     * 保存token
     */
    public static void saveAuthToken(Context context, AuthToken authToken) {
        try {
            AuthTokenHelper.authToken = authToken;
            saveHttpCookie(authToken.getToken());
        } catch (Exception e) {
            LogUtil.e(AuthTokenHelper.class, e.getMessage());
        }
    }

    /**
     * 移除Token认证信息
     */
    public static void clearAuthToken(Context mContext) {
        try {
            authToken = null;
            clearHttpCookie();
        } catch (Exception e) {
            LogUtil.e(AuthTokenHelper.class, e.getMessage());
        }
    }

    /**
     * 保存cookie
     */
    private static void saveHttpCookie(String token) {
        clearHttpCookie();
        httpCookie = HttpCookieHelper.genCookie(HOSTNAME, COOKIE_TOKEN, token);
    }

    /**
     * 移除cookie
     */
    private static void clearHttpCookie() {
        httpCookie = null;
    }

}
