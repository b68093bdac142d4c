/*
 * Carries a registry from string keys to AbsSingleton subclasses plus an auto-login flag,
 * assembled through the nested Builder. The config keeps a reference to its builder and reads the
 * map from it on every call, while the flag is copied once at construction.
 */
package com.neusoft.si.lib.lvrip.base.config;

import com.neusoft.si.lib.lvrip.base.singleton.AbsSingleton;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class StorageRunConfig implements Serializable {

    private static final long serialVersionUID = 8536763966073442831L;
    private Builder builder;
    private boolean isAutoLogin;

    private StorageRunConfig(Builder builder) {
        this.builder = builder;
        this.isAutoLogin = builder.isAutoLogin;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Returns the config's own builder rather than a new one, after writing the config's flag back
     * into it; later put calls change the map this config reads.
     */
    public static Builder newBuilder(StorageRunConfig config) {
        Builder builder = config.builder;
        builder.isAutoLogin = config.isAutoLogin;
        return builder;
    }

    public Map<String, Class<? extends AbsSingleton>> getClassMap() {
        return builder.map;
    }

    public boolean isAutoLogin() {
        return this.isAutoLogin;
    }

    /**
     * Returns null for a key that was never put.
     */
    public Class<? extends AbsSingleton> getValue(String key) {
        return builder.map.get(key);
    }

    public static final class Builder {
        private final Map<String, Class<? extends AbsSingleton>> map = new HashMap<String, Class<? extends AbsSingleton>>();
        private boolean isAutoLogin;

        public Builder() {
        }

        /**
         * Backed by HashMap, so putting an existing key replaces the earlier class.
         */
        public Builder put(String key, Class<? extends AbsSingleton> value) {
            map.put(key, value);
            return this;
        }

        public StorageRunConfig build() {
            return new StorageRunConfig(this);
        }

        public Builder withIsAutoLogin(boolean flag) {
            this.isAutoLogin = flag;
            return this;
        }
    }

}
