/*
 * Launches a liveness screen chosen by a type string and keeps the caller's callback in a static
 * field. The launched screen can read the callback back through getAgent and clear it through
 * cancel.
 */
package com.neusoft.si.liveness.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.neusoft.si.liveness.activity.FaceLivenessActivity;
import com.neusoft.si.liveness.activity.MotionLivenessActivity;
import com.neusoft.si.liveness.auth.AuthManager;

/**
 * 管理类，用于跳转页面和保存回调代理
 */
public class LivenessManager {

    private LivenessManager() {

    }

    private static LivenessAgent staticAgent;

    /**
     * A null context returns before anything is finished, started or stored. Only the two
     * AuthManager type constants select a target screen.
     */
    public static void run(Context context, LivenessAgent agent, String type) {
        if (context == null) {
            return;
        }

        Activity activity = ActivityManager.getInstance().getCurrentActivity();
        if (activity != null) {
            activity.finish();
        }

        Intent intent = new Intent();
        if (AuthManager.FACE_TYPE_ST.equals(type)) {
            intent.setClass(context, MotionLivenessActivity.class);
        } else if (AuthManager.FACE_TYPE_FACE.equals(type)) {
            intent.setClass(context, FaceLivenessActivity.class);
        }
        context.startActivity(intent);

        // The agent is stored after startActivity and replaces any earlier agent, because a single
        // static field holds it.
        staticAgent = agent;
    }

    public static LivenessAgent getAgent() {
        return staticAgent;
    }

    /**
     * After this, getAgent returns null until run is called again.
     */
    public static void cancel() {
        staticAgent = null;
    }
}
