/*
 * Picks the X509 trust manager out of the array that a trust manager factory returns.
 */
package com.neusoft.si.base.net.https;

import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * https 工具
 */
public class HttpsUtil {

    /**
     * 取第一个 X509TrustManager, 没有时返回 null
     */
    public static X509TrustManager chooseTrustManager(TrustManager[] trustManagers) {
        // A null array, or one with no X509 manager, yields null; otherwise the first match wins.
        if (trustManagers != null) {
            for (TrustManager tm : trustManagers) {
                if (tm instanceof X509TrustManager) {
                    return (X509TrustManager) tm;
                }
            }
        }
        return null;
    }
}
