/*
 * Holds the process-wide storage run configuration in a lazily created singleton. The
 * configuration stays null until setRunConfig is called.
 */
package com.neusoft.si.lib.lvrip.base.config.proxy;

import com.neusoft.si.lib.lvrip.base.config.StorageRunConfig;

/**
 * 当前进程的存储配置 (名称 -> 单例类), 由 StorageFactory.init 设置
 */
public class StorageConfigProxy {

    private static StorageConfigProxy instance;

    private StorageRunConfig runConfig;

    private StorageConfigProxy() {
    }

    /**
     * Synchronized so that threads racing on first use still share one instance.
     */
    public static synchronized StorageConfigProxy getInstance() {
        if (instance == null) {
            instance = new StorageConfigProxy();
        }
        return instance;
    }

    public StorageRunConfig getRunConfig() {
        return runConfig;
    }

    public void setRunConfig(StorageRunConfig runConfig) {
        this.runConfig = runConfig;
    }
}
