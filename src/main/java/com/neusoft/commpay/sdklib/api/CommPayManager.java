/*
 * Payment entry point: run stores the agent statically, injects the parameters into the
 * configuration, then opens CommPayEntryActivity, which can fetch the agent through getAgent.
 */
package com.neusoft.commpay.sdklib.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.neusoft.commpay.sdklib.base.global.configure.ConfigurationUtil;
import com.neusoft.commpay.sdklib.pay.busi.activity.CommPayEntryActivity;

/**
 * 统一支付入口: 注入参数, 打开收银台 (CommPayEntryActivity), 结果回调给 agent
 */
public class CommPayManager {

    private static CommPayAgent staticAgent;

    private CommPayManager() {
    }

    public static void run(Context context, CommPayAgent agent, CommPayParam param) {
        if (context == null || agent == null) {
            // A null context or agent makes run return silently, with no callback.
            return;
        }
        staticAgent = agent;
        ConfigurationUtil.injectCommPayConf(param);
        Intent intent = new Intent(context, CommPayEntryActivity.class);
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context needs the new task flag, or Android
            // throws.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static CommPayAgent getAgent() {
        return staticAgent;
    }
}
