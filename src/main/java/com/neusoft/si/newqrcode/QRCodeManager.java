/*
 * Stores the caller's agent in a static field and opens QRCodeActivity. The activity takes the
 * agent once, which clears the field, and a second run before a result replaces the agent.
 */
package com.neusoft.si.newqrcode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 扫码入口: 打开扫码页面 (QRCodeActivity), 结果回调给 agent
 */
public class QRCodeManager {

    private static QRCodeAgent staticAgent;

    private QRCodeManager() {
    }

    public static void run(Context context, QRCodeAgent agent) {
        if (context == null || agent == null) {
            return;
        }
        staticAgent = agent;
        Intent intent = new Intent(context, QRCodeActivity.class);
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    static QRCodeAgent takeAgent() {
        QRCodeAgent agent = staticAgent;
        staticAgent = null;
        return agent;
    }
}
