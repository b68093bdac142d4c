package com.neusoft.commpay.base.net.helper;

/**
 * HttpCookie 工具, 与 si.base 的 HttpCookieHelper 同一份
 */
public class HttpCookieHelper extends com.neusoft.si.base.net.helper.HttpCookieHelper {
}
