package com.neusoft.si.lib.lvrip.base.netCtrl.helper;

import com.neusoft.si.base.net.helper.HttpCookieHelper;

import java.net.HttpCookie;

/**
 * 认证 token 的 cookie
 */
public class AuthTokenHelper {

    /**
     * 生成带 token 的 cookie
     *
     * @param name   cookie 名, 如 "access"
     * @param token  token 值
     * @param domain cookie 所属域名
     */
    public static HttpCookie loadHttpCookie(String name, String token, String domain) {
        // The argument order differs: genCookie takes the domain first, then the name and the
        // token.
        return HttpCookieHelper.genCookie(domain, name, token);
    }
}
