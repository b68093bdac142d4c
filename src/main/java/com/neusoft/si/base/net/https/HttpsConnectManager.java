/*
 * Reads per-url HTTPS settings from a string-array resource of JSON entries into a static map
 * keyed by url, and builds a com.squareup.okhttp OkHttpClient for a given url from its entry. init
 * decodes each entry and, when the entry is HTTPS and names a cert file, loads that asset
 * certificate into a fresh KeyStore. The instance is published only after that. build sets the
 * entry's timeout on a new client and, for HTTPS, a socket factory that trusts either the platform
 * store or that KeyStore. init must finish before getInstance() or build are used.
 */
package com.neusoft.si.base.net.https;

import android.content.Context;
import android.os.Build;

import com.neusoft.si.base.core.utils.JsonUtil;
import com.neusoft.si.base.core.utils.LogUtil;
import com.squareup.okhttp.OkHttpClient;

import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Each build call returns a new client, configured through its setters and owned by the caller.
 */
@Deprecated
public class HttpsConnectManager {
    /**
     * Assigned only after init has gone through every entry.
     */
    private static HttpsConnectManager instance;
    private static Map<String, HttpsConfigInfo> httpsConfigInfos;

    /**
     * Runs init only on the first call; later calls ignore their context and resId.
     */
    public static HttpsConnectManager getInstance(Context context, int resId) {
        if (instance == null) {
            init(context, resId);
        }
        return instance;
    }

    public static HttpsConnectManager getInstance() throws Exception {
        if (instance == null) {
            throw new Exception("没有初始化HttpsConnectManager");
        }
        return instance;
    }

    /**
     * 初始化httpsConnectManager对象
     *
     * @param context
     * @param resId
     */
    public static void init(Context context, int resId) {

        // A new map is made on each call, so a second init drops every entry loaded by the first.
        httpsConfigInfos = new HashMap<>();

        String[] httpsConfig = context.getResources().getStringArray(resId);
        for (String config : httpsConfig) {
            try {
                HttpsConfigInfo httpsConfigInfo = JsonUtil.decode(config, HttpsConfigInfo.class);
                // Stored first, so a certificate that cannot be loaded does not lose the entry.
                httpsConfigInfos.put(httpsConfigInfo.getUrl(), httpsConfigInfo);
                // The KeyStore is loaded whenever a cert file is named, whatever verifyCert says,
                // but build uses it only when verifyCert is true; an entry with verifyCert true
                // and no cert file keeps a null KeyStore.
                if (httpsConfigInfo.isHttps() && httpsConfigInfo.getCertFile() != null) {
                    CertificateFactory cf = null;
                    // From Android P on, the default provider lookup is used; older releases name
                    // the BC provider explicitly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        cf = CertificateFactory.getInstance(httpsConfigInfo.getCertType());
                    } else {
                        cf = CertificateFactory.getInstance(httpsConfigInfo.getCertType(), "BC");
                    }
                    KeyStore keyStore = KeyStore.getInstance(httpsConfigInfo.getKeystoreType());
                    //初始化Keystore
                    keyStore.load(null);
                    InputStream certStream = context.getAssets().open(httpsConfigInfo.getCertFile());
                    // The parsed certificate is stored with the entry's url as its alias, so it is
                    // the only trusted entry in this KeyStore.
                    keyStore.setCertificateEntry(httpsConfigInfo.getUrl(), cf.generateCertificate(certStream));
                    httpsConfigInfo.setKeyStore(keyStore);
                }
            } catch (Exception e) {
                // A failure in one entry is logged and the loop continues; an entry whose JSON
                // fails to decode is never stored.
                LogUtil.e(HttpsConnectManager.class, e.getMessage());
            }
        }

        instance = new HttpsConnectManager();
    }

    /**
     * The url must equal a key stored by init, since the lookup is by exact string; a fresh client
     * is made on every call.
     */
    public OkHttpClient build(String url) {
        HttpsConfigInfo config = httpsConfigInfos.get(url);
        OkHttpClient client = new OkHttpClient();

        // The single timeOut value is read as seconds for connect, write and read, e.g. 15 gives
        // 15 seconds each.
        client.setConnectTimeout(config.getTimeOut(), TimeUnit.SECONDS);
        client.setWriteTimeout(config.getTimeOut(), TimeUnit.SECONDS);
        client.setReadTimeout(config.getTimeOut(), TimeUnit.SECONDS);
        client.setRetryOnConnectionFailure(true);

        if (config.isHttps()) {
            // When the entry switches host name checks off, a verifier is installed that hands
            // each check to HttpsURLConnection's default verifier.
            if (!config.isVerifyHostName()) {
                client.setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String s, SSLSession sslSession) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
                    }
                });
            }

            SSLSocketFactory sslSocketFactory;

            // With certificate checks off, the platform trust store judges the chain; with them
            // on, the KeyStore from init does.
            if (!config.isVerifyCert()) {
                sslSocketFactory = initHttpsTrustDefault(config);
            } else {
                sslSocketFactory = initHttpsTrustExist(config);
            }
            // A null factory means setup failed and was logged, so the client keeps its default
            // TLS setup.
            if (sslSocketFactory != null) {
                client.setSslSocketFactory(sslSocketFactory);
            }
        }

        return client;
    }

    /**
     * Same exact-url lookup as build, so the url must have been loaded by init.
     */
    public boolean isHttps(String url) {
        HttpsConfigInfo config = httpsConfigInfos.get(url);
        return config.isHttps();
    }

    /**
     * Resolves the platform default trust manager once, when the factory is built, and routes
     * every server check to it; any setup failure is logged and null is returned.
     */
    private SSLSocketFactory initHttpsTrustDefault(HttpsConfigInfo httpsConfigInfo) {
        SSLSocketFactory sslSocketFactory = null;
        try {
            TrustManagerFactory defaultFactory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            defaultFactory.init((KeyStore) null);
            // Takes the first manager offered by the default factory, initialised with a null
            // KeyStore so it reads the platform trust store.
            final X509TrustManager defaultTrustManager = (X509TrustManager) defaultFactory.getTrustManagers()[0];
            TrustManager[] defaultTrustManagers = new TrustManager[]{
                    new X509TrustManager() {
                        @Override
                        public void checkClientTrusted(
                                X509Certificate[] chain,
                                String authType) throws CertificateException {
                        }

                        @Override
                        public void checkServerTrusted(
                                X509Certificate[] chain,
                                String authType) throws CertificateException {
                            // A chain that the platform trust store rejects raises
                            // CertificateException here, which fails the handshake.
                            defaultTrustManager.checkServerTrusted(chain, authType);
                        }

                        @Override
                        public X509Certificate[] getAcceptedIssuers() {
                            return null;
                        }
                    }
            };

            // The protocol name comes from the entry's sslType; an unknown name is logged and
            // yields null.
            final SSLContext sslContext = SSLContext.getInstance(httpsConfigInfo.getSslType());
            sslContext.init(null, defaultTrustManagers, new SecureRandom());
            // Create an ssl socket factory with the system default trust manager
            sslSocketFactory = sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e("HttpsConnectManager", e.getMessage());
        } catch (KeyManagementException | KeyStoreException e) {
            LogUtil.e("HttpsConnectManager", e.getMessage());
        }

        return sslSocketFactory;
    }


    /**
     * Trust comes from the KeyStore loaded in init; when that is null, TrustManagerFactory.init
     * falls back to the platform trust store.
     */
    private SSLSocketFactory initHttpsTrustExist(HttpsConfigInfo httpsConfigInfo) {
        SSLSocketFactory sslSocketFactory = null;

        try {
            final SSLContext sslContext = SSLContext.getInstance(httpsConfigInfo.getSslType());

            TrustManagerFactory trustManagerFactory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(httpsConfigInfo.getKeyStore());

            // HttpsUtil.chooseTrustManager picks one manager from the factory's list, and the
            // context uses it wrapped in AutoTrustManager.
            sslContext.init(null, new TrustManager[]{
                    new AutoTrustManager(
                            HttpsUtil.chooseTrustManager(trustManagerFactory.getTrustManagers()))}, new SecureRandom());
            sslSocketFactory = sslContext.getSocketFactory();

        } catch (KeyStoreException | NoSuchAlgorithmException | KeyManagementException e) {
            LogUtil.e("HttpsConnectManager", e.getMessage());
        }

        return sslSocketFactory;
    }


}
