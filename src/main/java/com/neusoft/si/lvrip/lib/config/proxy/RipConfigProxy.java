/*
 * Lazily created process-wide holder of a single RipRunConfig. Each set replaces the previous
 * config, and get returns null until one is set.
 */
package com.neusoft.si.lvrip.lib.config.proxy;

import com.neusoft.si.lvrip.lib.config.RipRunConfig;

/**
 * 本次退休资格认证流程的运行配置, 由 RipManager.run 设置
 */
public class RipConfigProxy {

    private static RipConfigProxy instance;

    private RipRunConfig runConfig;

    private RipConfigProxy() {
    }

    public static synchronized RipConfigProxy getInstance() {
        if (instance == null) {
            instance = new RipConfigProxy();
        }
        return instance;
    }

    public RipRunConfig getRunConfig() {
        return runConfig;
    }

    public void setRunConfig(RipRunConfig runConfig) {
        this.runConfig = runConfig;
    }
}
