/*
 * Checks server certificate chains against a caller-supplied local trust manager first, and uses
 * the platform's default trust manager when that check fails. The constructor builds the fallback
 * once, and both trust checks read it; when the fallback is null, a check that needs it either
 * rethrows or fails.
 */
package com.neusoft.si.base.net.https;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * 先用本地证书校验服务器证书, 不通过时再用系统默认的信任证书校验
 */
public class AutoTrustManager implements X509TrustManager {

    private final X509TrustManager localTrustManager;

    /**
     * Null when the default factory could not be set up or offered no X509 manager.
     */
    private X509TrustManager defaultTrustManager;

    public AutoTrustManager(X509TrustManager localTrustManager) {
        this.localTrustManager = localTrustManager;
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the system's default trusted certificates.
            factory.init((KeyStore) null);
            defaultTrustManager = HttpsUtil.chooseTrustManager(factory.getTrustManagers());
        } catch (Exception e) {
            defaultTrustManager = null;
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        if (defaultTrustManager == null) {
            throw new CertificateException("no default trust manager");
        }
        defaultTrustManager.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // A missing local manager is raised as a CertificateException, so it takes the same
        // fallback path as a rejected chain.
        try {
            if (localTrustManager == null) {
                throw new CertificateException("no local trust manager");
            }
            localTrustManager.checkServerTrusted(chain, authType);
        } catch (CertificateException ce) {
            if (defaultTrustManager == null) {
                // With no fallback, the caller sees the local manager's rejection.
                throw ce;
            }
            defaultTrustManager.checkServerTrusted(chain, authType);
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
