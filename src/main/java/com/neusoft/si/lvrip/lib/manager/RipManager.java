/*
 * Starts the retirement qualification screen. It checks its inputs, finishes the screens recorded
 * by RipActivityManager and hands the run config to RipConfigProxy. It then opens either the
 * agent's chosen activity or RetiredLivenessActivity and keeps the agent in a static field for
 * later callbacks.
 */
package com.neusoft.si.lvrip.lib.manager;

import android.content.Context;
import android.content.Intent;

import com.neusoft.si.inspay.retiredliveness.activity.RetiredLivenessActivity;
import com.neusoft.si.lvrip.lib.config.RipRunConfig;
import com.neusoft.si.lvrip.lib.config.proxy.RipConfigProxy;
import com.neusoft.si.lvrip.lib.manager.activity.RipActivityManager;

/**
 * 管理退休资格认证的类
 * 用于跳转退休资格认证的页面
 */

public class RipManager {


    /**
     * Set at the end of run, so an exception from startActivity leaves the previous agent in
     * place; restAgent clears it.
     */
    private static RipAgent mAgent;

    private RipManager() {

    }

    public static void run(Context context, RipAgent staticAgent, RipRunConfig runConfig) {
        // All three inputs are required; any null throws before any screen is finished or started.
        if (context == null || staticAgent == null || runConfig == null) {
            throw new NullPointerException(" context or agent or runConfig is not null ");
        }

        // Earlier recorded screens are finished before the new config is stored and the new screen
        // is launched.
        RipActivityManager.getInstance().finishAll();

        RipConfigProxy.getInstance().setRunConfig(runConfig);

        Intent intent = new Intent();
        if (staticAgent.turnToActivity() == null) {
            intent.setClass(context, RetiredLivenessActivity.class);
        } else {
            // turnToActivity is called a second time here, so an override should return the same
            // class on every call.
            intent.setClass(context, staticAgent.turnToActivity());
        }
        //context 可能不是activity,需要增加该标识
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        mAgent = staticAgent;
    }

    public static RipAgent getAgent() {
        return mAgent;
    }

    public static void restAgent() {
        mAgent = null;
    }
}
