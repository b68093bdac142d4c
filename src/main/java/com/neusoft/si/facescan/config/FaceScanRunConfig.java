/*
 * Immutable run settings for the face login flow, built only through Builder because the
 * constructor is private. Builder values are copied into the config when build is called, and the
 * storage factory is looked up there from the storage name, so later builder calls never change a
 * built config.
 */
package com.neusoft.si.facescan.config;

import com.neusoft.si.lib.lvrip.base.storage.IStorageFactory;
import com.neusoft.si.lib.lvrip.base.storage.StorageFactory;
import com.neusoft.si.liveness.auth.AuthManager;

/**
 * 人脸登录流程的运行配置, 由 Builder 构造
 */
public class FaceScanRunConfig {

    /** 存储单例的名称 */
    private String storageName;

    /** 终端所属地区 */
    private String region;

    /** 认证后的 scope */
    private String scopeAuth;

    /** 认证类型 */
    private String grantType;

    /** 注册渠道 */
    private String registType;

    /** 人脸识别形式, 见 AuthManager.FACE_TYPE_* */
    private String faceType;

    /** 登录页导航栏是否有返回按钮 */
    private Boolean isBackAvailable;

    /**
     * Derived, never set directly: resolved once from storageName when the config is built.
     */
    private IStorageFactory storageFactory;

    private FaceScanRunConfig(Builder builder) {
        this.storageName = builder.storageName;
        this.region = builder.region;
        this.scopeAuth = builder.scopeAuth;
        this.grantType = builder.grantType;
        this.registType = builder.registType;
        this.faceType = builder.faceType;
        this.isBackAvailable = builder.isBackAvailable;
        // The lookup runs even when no storage name was given, in which case it passes null.
        this.storageFactory = StorageFactory.getFactory(storageName);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public String getStorageName() {
        return storageName;
    }

    public String getRegion() {
        return region;
    }

    public String getScopeAuth() {
        return scopeAuth;
    }

    public String getGrantType() {
        return grantType;
    }

    public String getRegistType() {
        return registType;
    }

    public String getFaceType() {
        return faceType;
    }

    /**
     * Boxed, but never null here, because the Builder starts it at false and its setter takes a
     * primitive.
     */
    public Boolean getIsBackAvailable() {
        return isBackAvailable;
    }

    public IStorageFactory getStorageFactory() {
        return storageFactory;
    }

    /**
     * 未设置的人脸形式为 AuthManager.FACE_TYPE_FACE, 返回按钮默认不显示
     */
    public static final class Builder {
        private String storageName;
        private String region;
        private String scopeAuth;
        private String grantType;
        private String registType;
        /**
         * These defaults hold when the matching with-method is not called; the other strings stay
         * null.
         */
        private String faceType = AuthManager.FACE_TYPE_FACE;
        private Boolean isBackAvailable = false;

        /**
         * Private, so newBuilder is the only way to get a Builder.
         */
        private Builder() {
        }

        public Builder withStorageName(String storageName) {
            this.storageName = storageName;
            return this;
        }

        public Builder withRegion(String region) {
            this.region = region;
            return this;
        }

        public Builder withScopeAuth(String scopeAuth) {
            this.scopeAuth = scopeAuth;
            return this;
        }

        public Builder withGrantType(String grantType) {
            this.grantType = grantType;
            return this;
        }

        public Builder withRegistType(String registType) {
            this.registType = registType;
            return this;
        }

        public Builder withFaceType(String faceType) {
            this.faceType = faceType;
            return this;
        }

        public Builder withIsBackAvailable(boolean isBackAvailable) {
            this.isBackAvailable = isBackAvailable;
            return this;
        }

        /**
         * No field is checked; each call returns a new config from the builder's current values,
         * so one builder can produce several configs.
         */
        public FaceScanRunConfig build() {
            return new FaceScanRunConfig(this);
        }
    }
}
