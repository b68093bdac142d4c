/*
 * Launches the card payment screen. run stores the agent in a static field, passes the param to
 * ConfigurationUtil, and starts CardPayActivity with the balance as the "cardBalance" extra.
 * getAgent returns the agent stored by the most recent run, and null before any run.
 */
package com.neusoft.commpay.sdklib.pay.card.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.neusoft.commpay.sdklib.base.global.configure.ConfigurationUtil;
import com.neusoft.commpay.sdklib.pay.card.activity.CardPayActivity;

/**
 * 一卡通支付入口: 注入参数, 打开 CardPayActivity (余额经 "cardBalance" 传入), 结果回调给 agent
 */
public class CardPayManager {

    private static CardPayAgent staticAgent;

    private CardPayManager() {
    }

    public static void run(Context context, CardPayAgent agent, CardPayParam param) {
        if (context == null || agent == null) {
            return;
        }
        // Overwritten on every run, so only the latest agent is returned by getAgent.
        staticAgent = agent;
        ConfigurationUtil.injectCardPayConf(param);
        Intent intent = new Intent(context, CardPayActivity.class);
        intent.putExtra("cardBalance", param == null ? null : param.getBalance());
        // A context that is not an Activity has no task to start into, so Android requires
        // FLAG_ACTIVITY_NEW_TASK in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static CardPayAgent getAgent() {
        return staticAgent;
    }
}
