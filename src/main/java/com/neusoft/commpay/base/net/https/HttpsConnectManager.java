/*
 * Builds OkHttp clients per configured URL from a string-array resource of JSON entries. init
 * decodes each entry into an HttpsConfigInfo keyed by its URL. For HTTPS entries it also loads a
 * certificate from assets into a new key store kept on that entry, then creates the singleton.
 * build looks up the entry for an exact URL and applies its timeout. For HTTPS it also sets an SSL
 * socket factory whose trust comes from that key store, used directly or through a wrapping trust
 * manager. init must run, directly or through getInstance(Context, int), before build or isHttps,
 * because both read the static map.
 */
package com.neusoft.commpay.base.net.https;

import android.content.Context;

import com.neusoft.commpay.base.core.utils.JsonUtil;
import com.neusoft.commpay.base.core.utils.LogUtil;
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
 * Https连接管理类
 * <li>提供全部的证书配置。包括证书文件名和解析类型</li>
 * <li>提供是否验证域名的开关</li>
 */
@Deprecated
public class HttpsConnectManager {
	
	/**
	 * Assigned only at the end of init; getInstance(Context, int) runs init only while this is
	 * still null.
	 */
	private static HttpsConnectManager instance;
	/**
	 * Keyed by each entry's exact url string, so a later entry with the same url replaces the
	 * earlier one.
	 */
	private static Map<String, HttpsConfigInfo> httpsConfigInfos;
	
	public static HttpsConnectManager getInstance(Context ct, int resourceId){
		if(instance == null){
			init(ct, resourceId);
		}
		return instance;
	}
	
	/**
	 * Throws instead of loading, since no configuration can be read without a Context and resource
	 * id.
	 */
	public static HttpsConnectManager getInstance() throws Exception{
		if(null == instance){
			throw new Exception("没有初始化HttpsConnectManager");
		}
		return instance;
	}
	
	
	/**
	 * Each call replaces both the map and the instance, so entries loaded by an earlier call are
	 * dropped.
	 */
	public static void init(Context ct, int resourceId){
		httpsConfigInfos = new HashMap<String, HttpsConfigInfo>();
    	String[] httpsInfoArray = ct.getResources().getStringArray(resourceId);
       	for(String httpsInfoStr : httpsInfoArray){
       		try{
       			HttpsConfigInfo httpsConfig = JsonUtil.decode(httpsInfoStr, HttpsConfigInfo.class);
       			// The entry is stored before its certificate is loaded, so if loading fails it
       			// stays in the map without the key store from this step.
       			httpsConfigInfos.put(httpsConfig.getUrl(), httpsConfig);
       			if(httpsConfig.isHttps()){
			    	// 开启https验证
	    			CertificateFactory cf = CertificateFactory.getInstance(httpsConfig.getCertType());
	    			KeyStore keyStore = KeyStore.getInstance(httpsConfig.getKeystoreType());
	    			// Loading with null creates an empty store; setCertificateEntry throws
	    			// KeyStoreException on a store that was never loaded.
	    			keyStore.load(null);
	    			InputStream caInput = ct.getAssets().open(httpsConfig.getCertFile());
	    			// The certificate is stored under the entry's url as its alias.
	    			keyStore.setCertificateEntry(httpsConfig.getUrl(), cf.generateCertificate(caInput));
	    			httpsConfig.setKeyStore(keyStore);
			    }
       		}catch(Exception e){
       			// A failing entry is only logged; the remaining entries still load and the
       			// instance is still created.
       			LogUtil.e(HttpsConnectManager.class, e.getMessage());
       		}
	    }
       	instance = new HttpsConnectManager();
	}
	
	/**
	 * url must match a configured key exactly, otherwise get returns null and the next call throws
	 * NullPointerException. Each call creates a new client.
	 */
	public OkHttpClient build(String url){
		HttpsConfigInfo httpsConfig = httpsConfigInfos.get(url);
    	OkHttpClient okHttpClient = new OkHttpClient();
    	// One timeOut value in seconds covers connect, write and read; for example, timeOut 30
    	// gives 30 seconds for each.
    	okHttpClient.setConnectTimeout(httpsConfig.getTimeOut(), TimeUnit.SECONDS);
    	okHttpClient.setWriteTimeout(httpsConfig.getTimeOut(), TimeUnit.SECONDS);
    	okHttpClient.setReadTimeout(httpsConfig.getTimeOut(), TimeUnit.SECONDS);
    	okHttpClient.setRetryOnConnectionFailure(true);
    	if(httpsConfig.isHttps()){
    		// 是否需要验证链接域名
	    	if(!httpsConfig.isVerifyHostName()){
	    		// When host name verification is switched off in the config, this verifier
	    		// delegates each check to the platform default HttpsURLConnection verifier.
	    		okHttpClient.setHostnameVerifier(new HostnameVerifier() {
					@Override
					public boolean verify(String hostname, SSLSession session) {
						return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
					}
				});
	    	}
	    	// 是否需要验证证书
	    	SSLSocketFactory sslSocketFactory = null;
	    	// isVerifyCert true uses the factory's trust managers directly; false wraps the first
	    	// one in a custom X509TrustManager.
	    	if (!httpsConfig.isVerifyCert()) {
	    		sslSocketFactory = initHttpsTrustDefault(httpsConfig);
	    	}else {
	    		sslSocketFactory = initHttpsTrustExist(httpsConfig);
	    	}
	    	// Null means setup threw and was logged; the client then keeps OkHttp's default socket
	    	// factory.
	    	if(null != sslSocketFactory){
	    		okHttpClient.setSslSocketFactory(sslSocketFactory);
	    	}
    	}
		return okHttpClient;
	}
	
	public boolean isHttps(String url){
		// Uses the same exact-url lookup as build, so an unknown url throws NullPointerException.
		return httpsConfigInfos.get(url).isHttps();
	}
	
	
	/**
	 * https信任已下载证书，建议使用
	 * @param httpsConfig 配置信息
	 * @return SSLSocketFactory
	 */
	private SSLSocketFactory initHttpsTrustExist(HttpsConfigInfo httpsConfig) {
		try {
			SSLContext sslContext = SSLContext.getInstance(httpsConfig.getSslType());
    		// Trust managers are built from the entry's key store, so the server chain is checked
    		// against the certificate that init loaded.
    		TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    	    trustManagerFactory.init(httpsConfig.getKeyStore());
	    	sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
	    	return sslContext.getSocketFactory();
		} catch (KeyStoreException e) {
			LogUtil.e(HttpsConnectManager.class.getSimpleName(), e.getMessage());
		} catch (NoSuchAlgorithmException e) {
			LogUtil.e(HttpsConnectManager.class.getSimpleName(), e.getMessage());
		} catch (KeyManagementException e) {
			LogUtil.e(HttpsConnectManager.class.getSimpleName(), e.getMessage());
		}
		return null;
	}
	
	/**
	 * https信任配置证书或系统证书
	 * @param httpsConfig 配置信息
	 * @return SSLSocketFactory
	 */
	private SSLSocketFactory initHttpsTrustDefault(HttpsConfigInfo httpsConfig){
		try{
			TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustManagerFactory.init(httpsConfig.getKeyStore());
			// Only the first trust manager is used, cast to X509TrustManager; this relies on the
			// default algorithm producing an X509 manager first.
			final X509TrustManager defaultTrustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
			TrustManager[] tmanagers = new TrustManager[]{new X509TrustManager() {
	            public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
	            }
	            
	            // Server checks delegate to the key-store-based manager, the same check
	            // initHttpsTrustExist uses. checkClientTrusted does nothing, and
	            // getAcceptedIssuers returns null.
	            public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
	                defaultTrustManager.checkServerTrusted(chain, authType);
	            }

	            public X509Certificate[] getAcceptedIssuers() {
	                return null;
	            }
	        }};
	        SSLContext sslContext = SSLContext.getInstance(httpsConfig.getSslType());
	        sslContext.init(null, tmanagers, new SecureRandom());
	        return sslContext.getSocketFactory();
		}catch (KeyStoreException e) {
			LogUtil.e(HttpsConnectManager.class.getSimpleName(), e.getMessage());
		}catch (NoSuchAlgorithmException e) {
			LogUtil.e(HttpsConnectManager.class.getSimpleName(), e.getMessage());
		} catch (KeyManagementException e) {
			LogUtil.e(HttpsConnectManager.class.getSimpleName(), e.getMessage());
		}
		return null;
	}
	
}
