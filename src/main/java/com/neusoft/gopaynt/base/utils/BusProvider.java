/*
 * Holds one Otto Bus for the process; ThreadEnforcer.MAIN makes register, unregister and post fail
 * when called off the main thread.
 */
package com.neusoft.gopaynt.base.utils;

import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;

/**
 * 全局事件总线（Otto），只能在主线程使用
 */
public final class BusProvider {

    private static final Bus BUS = new Bus(ThreadEnforcer.MAIN);

    private BusProvider() {
    }

    public static Bus getInstance() {
        return BUS;
    }
}
