/*
 * Holds one service address's HTTPS settings as a Jackson bean. Unknown JSON keys are skipped, and
 * fields missing from the JSON keep their defaults: X.509 certificates, the platform's default
 * KeyStore type, TLS and 30 seconds. Every setting except the KeyStore round-trips through JSON;
 * the KeyStore is attached in code after parsing and is null until then.
 */
package com.neusoft.si.base.net.https;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.security.KeyStore;

/**
 * 一个服务地址的 https 配置 (由资源中的 json 串解析而来)
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class HttpsConfigInfo {

    /** 服务地址 (host[:port][/path], 不含协议) */
    private String url;

    /** 是否使用 https */
    private boolean https;

    /** 是否校验证书 */
    private boolean verifyCert;

    /** 是否校验域名 */
    private boolean verifyHostName;

    /** 证书文件 (assets 中) */
    private String certFile;

    /** 证书类型, 如 X.509 */
    private String certType = "X.509";

    /** KeyStore 类型 */
    private String keystoreType = KeyStore.getDefaultType();

    /** SSL 协议, 如 TLS */
    private String sslType = "TLS";

    /** 超时秒数 */
    private int timeOut = 30;

    /**
     * Marked ignored on the field and on both accessors, so serialization never writes it and
     * deserialization never fills it.
     */
    @JsonIgnore
    private KeyStore keyStore;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Jackson maps the JSON key https through this is-style getter and setHttps.
     */
    public boolean isHttps() {
        return https;
    }

    public void setHttps(boolean https) {
        this.https = https;
    }

    /**
     * Both verify flags stay false when the JSON omits them.
     */
    public boolean isVerifyCert() {
        return verifyCert;
    }

    public void setVerifyCert(boolean verifyCert) {
        this.verifyCert = verifyCert;
    }

    public boolean isVerifyHostName() {
        return verifyHostName;
    }

    public void setVerifyHostName(boolean verifyHostName) {
        this.verifyHostName = verifyHostName;
    }

    public String getCertFile() {
        return certFile;
    }

    public void setCertFile(String certFile) {
        this.certFile = certFile;
    }

    public String getCertType() {
        return certType;
    }

    public void setCertType(String certType) {
        this.certType = certType;
    }

    public String getKeystoreType() {
        return keystoreType;
    }

    public void setKeystoreType(String keystoreType) {
        this.keystoreType = keystoreType;
    }

    public String getSslType() {
        return sslType;
    }

    public void setSslType(String sslType) {
        this.sslType = sslType;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    @JsonIgnore
    public KeyStore getKeyStore() {
        return keyStore;
    }

    @JsonIgnore
    public void setKeyStore(KeyStore keyStore) {
        this.keyStore = keyStore;
    }
}
