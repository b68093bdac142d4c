/*
 * Process-wide holder for the current run config, created lazily under a lock.
 */
package com.neusoft.si.facescan.config.proxy;

import com.neusoft.si.facescan.config.FaceScanRunConfig;

/**
 * 本次人脸登录流程的运行配置, 由 FaceScanManager.run 设置
 */
public class FaceScanConfigProxy {

    private static FaceScanConfigProxy instance;

    private FaceScanRunConfig runConfig;

    private FaceScanConfigProxy() {
    }

    public static synchronized FaceScanConfigProxy getInstance() {
        if (instance == null) {
            instance = new FaceScanConfigProxy();
        }
        return instance;
    }

    /**
     * Null until setRunConfig is called; a later call replaces the config for every reader.
     */
    public FaceScanRunConfig getRunConfig() {
        return runConfig;
    }

    public void setRunConfig(FaceScanRunConfig runConfig) {
        this.runConfig = runConfig;
    }
}
