/*
 * Reads per-url HTTPS settings from a string-array resource of JSON entries and turns them into
 * OkHttp client builders. init decodes each entry into a shared static map keyed by its url. For
 * HTTPS entries that ask for certificate checks, it also loads the named asset certificate into a
 * fresh KeyStore on that entry. build looks an entry up by its exact url and applies its timeout.
 * For HTTPS it also sets a socket factory that checks the server chain against either the platform
 * trust store or the entry's KeyStore. init must finish before getInstance() or build are used,
 * since both rely on the static fields it fills.
 */
package com.neusoft.si.base.net.https;

import android.content.Context;
import android.os.Build;

import com.neusoft.si.base.core.utils.JsonUtil;
import com.neusoft.si.base.core.utils.LogUtil;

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

import okhttp3.OkHttpClient;

public class HttpsConnect2Manager {

    /**
     * Set only at the end of init, so it stays null until every config entry has been processed.
     */
    private static HttpsConnect2Manager instance;
    /**
     * Shared by all calls and keyed by the url strings from the JSON entries; a later entry with
     * the same url replaces the earlier one.
     */
    private static Map<String, HttpsConfigInfo> httpsConfigInfos;

    /**
     * Runs init only on the first call; once an instance exists, the context and resId of later
     * calls are ignored.
     */
    public static HttpsConnect2Manager getInstance(Context context, int resId) {
        if (instance == null) {
            init(context, resId);
        }
        return instance;
    }

    /**
     * Throws when no init has completed yet, so callers without a Context must come after an init.
     */
    public static HttpsConnect2Manager getInstance() throws Exception {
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

        // The map is created once and then kept, so calling init again with another resource adds
        // to or overwrites the entries already loaded.
        if (null == httpsConfigInfos) {
            httpsConfigInfos = new HashMap<>();
        }

        String[] httpsConfig = context.getResources().getStringArray(resId);
        for (String config : httpsConfig) {
            try {
                HttpsConfigInfo httpsConfigInfo = JsonUtil.decode(config, HttpsConfigInfo.class);
                // Stored first, so a certificate that cannot be loaded does not lose the entry.
                httpsConfigInfos.put(httpsConfigInfo.getUrl(), httpsConfigInfo);
                // Only entries that are HTTPS and ask for certificate checks get a KeyStore; all
                // others keep a null one.
                if (httpsConfigInfo.isHttps() && httpsConfigInfo.isVerifyCert()) {
                    CertificateFactory cf = null;
                    // From Android P on, the factory comes from the default provider lookup; older
                    // releases name the BC provider explicitly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        cf = CertificateFactory.getInstance(httpsConfigInfo.getCertType());
                    } else {
                        cf = CertificateFactory.getInstance(httpsConfigInfo.getCertType(), "BC");
                    }
                    KeyStore keyStore = KeyStore.getInstance(httpsConfigInfo.getKeystoreType());
                    //初始化Keystore
                    keyStore.load(null);
                    InputStream certStream = context.getAssets().open(httpsConfigInfo.getCertFile());
                    // The certificate is parsed from the asset and stored with the entry's url as
                    // its alias, so the KeyStore holds just that one trusted certificate.
                    keyStore.setCertificateEntry(httpsConfigInfo.getUrl(), cf.generateCertificate(certStream));
                    httpsConfigInfo.setKeyStore(keyStore);
                }
            } catch (Exception e) {
                // A failure in one entry is logged and the loop moves on to the next; an entry
                // whose JSON fails to decode is never stored.
                LogUtil.e(HttpsConnect2Manager.class, e.getMessage());
            }
        }

        instance = new HttpsConnect2Manager();
    }

    /**
     * The url must equal a key stored by init, since the lookup is by exact string; the caller can
     * still change the returned builder before building.
     */
    public OkHttpClient.Builder build(String url) {
        HttpsConfigInfo config = httpsConfigInfos.get(url);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // The single timeOut value is read as seconds and used for connect, write and read alike,
        // e.g. 30 gives 30 seconds for each.
        builder.connectTimeout(config.getTimeOut(), TimeUnit.SECONDS);
        builder.writeTimeout(config.getTimeOut(), TimeUnit.SECONDS);
        builder.readTimeout(config.getTimeOut(), TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(true);

        if (config.isHttps()) {
            // When the entry switches host name checks off, a verifier is installed that hands
            // each check to HttpsURLConnection's default verifier.
            if (!config.isVerifyHostName()) {
                builder.hostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(String s, SSLSession sslSession) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
                    }
                });
            }

            SSLSocketFactory sslSocketFactory;

            // With certificate checks off, the chain is judged by the platform trust store; with
            // them on, it is judged by the KeyStore loaded in init.
            if (!config.isVerifyCert()) {
                sslSocketFactory = initHttpsTrustDefault(config);
            } else {
                sslSocketFactory = initHttpsTrustExist(config);
            }
            // A null factory means setup failed and was logged, so the builder keeps OkHttp's own
            // default TLS setup.
            if (sslSocketFactory != null) {
                builder.sslSocketFactory(sslSocketFactory);
            }
        }

        return builder;
    }

    /**
     * Uses the same exact-url lookup as build, so the url must have been loaded by init.
     */
    public boolean isHttps(String url) {
        HttpsConfigInfo config = httpsConfigInfos.get(url);
        return config.isHttps();
    }

    /**
     * Builds a factory whose server checks go to the platform default trust managers; it returns
     * null if the configured SSL protocol or its setup fails.
     */
    private SSLSocketFactory initHttpsTrustDefault(HttpsConfigInfo httpsConfigInfo) {
        SSLSocketFactory sslSocketFactory = null;
        try {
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
                            try {
                                // A default TrustManagerFactory is created on every server check
                                // and initialised with a null KeyStore, so it reads the platform
                                // trust store.
                                TrustManagerFactory tmf = TrustManagerFactory
                                        .getInstance(TrustManagerFactory.getDefaultAlgorithm());
                                tmf.init((KeyStore) null);
                                // The first X509TrustManager found decides: a rejection propagates
                                // as its CertificateException, and a pass returns at once.
                                for (TrustManager tm : tmf.getTrustManagers()) {
                                    if (tm instanceof X509TrustManager) {
                                        ((X509TrustManager) tm).checkServerTrusted(chain, authType);
                                        return;
                                    }
                                }
                            } catch (NoSuchAlgorithmException | KeyStoreException e) {
                                throw new CertificateException(e);
                            }
                            // Reached only when the factory offered no X509TrustManager, so the
                            // chain is rejected.
                            throw new CertificateException("No X509TrustManager available");
                        }

                        @Override
                        public X509Certificate[] getAcceptedIssuers() {
                            return null;
                        }
                    }
            };

            // The protocol name comes from the entry's sslType; an unknown name lands in the
            // NoSuchAlgorithmException handler and yields null.
            final SSLContext sslContext = SSLContext.getInstance(httpsConfigInfo.getSslType());
            sslContext.init(null, defaultTrustManagers, new SecureRandom());
            // Create an ssl socket factory with our trust manager
            sslSocketFactory = sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException e) {
            LogUtil.e("HttpsConnect2Manager", e.getMessage());
        } catch (KeyManagementException e) {
            LogUtil.e("HttpsConnect2Manager", e.getMessage());
        }

        return sslSocketFactory;
    }


    /**
     * Builds a factory whose trust comes from the KeyStore loaded in init; if that KeyStore is
     * null, TrustManagerFactory.init falls back to the platform trust store.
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
            LogUtil.e("HttpsConnect2Manager", e.getMessage());
        }

        return sslSocketFactory;
    }

}
