/*
 * Entry point of the flow: run stores the config, finishes the Activity recorded as current,
 * starts FSLoginActivity in a new task and keeps the agent in a static field that the pages read
 * through getAgent; cancel clears it.
 */
package com.neusoft.si.facescan.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.neusoft.si.facescan.config.FaceScanRunConfig;
import com.neusoft.si.facescan.config.proxy.FaceScanConfigProxy;

public class FaceScanManager {
    private static FaceScanAgent staticAgent;

    private FaceScanManager() {

    }

    public static void run(Context context, FaceScanAgent agent, FaceScanRunConfig config) {
        // A null context returns before anything changes, so the previous config and agent stay in
        // place.
        if (context == null) {
            return;
        }
        //获得Activity管理者的实例，获取当前最顶端的Activity
        Activity currentActivity = ActivityManager.getInstance().getCurrentActivity();
        if (currentActivity != null) {
            currentActivity.finish();
        }
        //保存本次运行配置
        FaceScanConfigProxy.getInstance().setRunConfig(config);
        //创建本次业务流程的页面
        Intent rnsIntent = new Intent(context, FSLoginActivity.class);
        //如果Context不是Activity，必须调用此方法，否则直接崩掉。
        rnsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(rnsIntent);
        //将监控者引用注入类变量
        staticAgent = agent;
    }

    public static FaceScanAgent getAgent() {
        return staticAgent;
    }

    public static void cancel() {
        staticAgent = null;
    }
}
