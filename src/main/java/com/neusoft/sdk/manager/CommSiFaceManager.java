/*
 * Starts the face flow. run initializes the HTTPS layer, injects the configuration string,
 * launches LoadingActivity and stores the agent statically so that later code can fetch it with
 * getAgent; cancel clears the stored agent.
 */
package com.neusoft.sdk.manager;

import android.content.Context;
import android.content.Intent;

import com.neusoft.commsiface.R;
import com.neusoft.sdk.activity.LoadingActivity;
import com.neusoft.sdk.configure.ConfigurationUtil;
import com.neusoft.si.base.net.https.HttpsConnect2Manager;

public class CommSiFaceManager {

    private static CommSiFaceAgent staticAgent;

    public static void run(Context context, CommSiFaceAgent agent, String conf) {

        // Runs before the null check, so initialization happens even when run returns early.
        HttpsConnect2Manager.init(context, R.array.commsiface_http);

        if(context == null || agent == null){
            return;
        }

        ConfigurationUtil.injectCommSiFaceConf(conf);
        Intent intent = new Intent(context, LoadingActivity.class);
        // A new-task flag lets the activity start from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        // The agent is stored only after startActivity returns.
        staticAgent = agent;

    }

    public static CommSiFaceAgent getAgent() {

        return staticAgent;
    }

    public static void cancel() {

        staticAgent = null;
    }

}
