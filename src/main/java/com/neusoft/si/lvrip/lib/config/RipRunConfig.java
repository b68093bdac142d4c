/*
 * Holds the settings for a retirement qualification run as values that are read-only once built. A
 * Builder collects each value through chained with-methods, and build passes it to the private
 * constructor. The constructor copies the fields and resolves the storage factory from the storage
 * name. newBuilder(config) copies an existing config's values into a fresh Builder, so one setting
 * can be changed and a new config built.
 */
package com.neusoft.si.lvrip.lib.config;

import com.neusoft.si.lib.lvrip.base.storage.IStorageFactory;
import com.neusoft.si.lib.lvrip.base.storage.StorageFactory;

/**
 * 参数的构造工具类
 */

public class RipRunConfig {
    /**
     * 存储形式
     */
    private String storageName;

    /**
     * 终端类型
     */
    private String region;

    /**
     * 实人认证的header里面存在的Scope
     */
    private String scopeExists;

    /**
     * 实人认证的鉴权之后的Scope
     */
    private String scopeAuth;

    /**
     * 认证的类型
     */
    private String grantType;

    /**
     * Stays false unless the builder sets it.
     */
    private boolean isBackAvailable;

    /**
     * Not set by the builder; it is derived from storageName in the constructor, so it matches the
     * stored name.
     */
    private IStorageFactory storageFactory;

    /**
     * 构造方法
     *
     * @param builder 参数
     */
    private RipRunConfig(Builder builder) {
        this.storageName = builder.storageName;
        this.region = builder.region;
        this.scopeExists = builder.scopeExists;
        this.scopeAuth = builder.scopeAuth;
        this.grantType = builder.grantType;
        this.isBackAvailable = builder.isBackAvailable;

        // Resolved once per build, so changing the storage name requires building a new config.
        storageFactory = StorageFactory.getFactory(storageName);
    }


    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * The storage factory itself is not copied; build on the returned builder resolves it again
     * from the copied storage name.
     */
    public static Builder newBuilder(RipRunConfig config) {
        Builder builder = new Builder();
        builder.storageName = config.storageName;
        builder.region = config.region;
        builder.scopeExists = config.scopeExists;
        builder.scopeAuth = config.scopeAuth;
        builder.grantType = config.grantType;
        builder.isBackAvailable = config.isBackAvailable;

        return builder;
    }

    public String getStorageName() {
        return storageName;
    }

    public String getRegion() {
        return region;
    }

    public String getScopeExists() {
        return scopeExists;
    }

    public String getScopeAuth() {
        return scopeAuth;
    }

    public String getGrantType() {
        return grantType;
    }

    public IStorageFactory getStorageFactory() {
        return storageFactory;
    }

    public boolean getIsBackAvailable() {
        return isBackAvailable;
    }

    /**
     * Any string field left unset stays null and is passed to the config unchanged.
     */
    public static final class Builder {
        private String storageName;
        private String region;
        private String scopeExists;
        private String scopeAuth;
        private String grantType;
        private boolean isBackAvailable;

        /**
         * Private, so builders are obtained only through the two newBuilder methods.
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

        public Builder withScopeExists(String scopeExists) {
            this.scopeExists = scopeExists;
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

        public Builder withIsBackAvailable(boolean isBackAvailable) {
            this.isBackAvailable = isBackAvailable;
            return this;
        }

        /**
         * Each call creates a separate config from the builder's current values, so one builder
         * can produce several configs.
         */
        public RipRunConfig build() {
            return new RipRunConfig(this);
        }
    }
}
