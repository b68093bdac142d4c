// Stand-in for JPush (cn.jpush.android.api.JPushInterface): no push server here. The registration ID
// is empty (not registered yet) until a test delivers one with setRegistrationID; setAlias answers
// on the main thread with 0 once the SDK was started with collection allowed, else 6012 (stopped).
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.jiguang.api.utils.JCollectionAuth;

public class JPushInterface {
    private static volatile boolean debug;
    private static volatile boolean started;
    private static volatile boolean resumed;
    private static volatile String registrationId = "";
    private static volatile String alias;

    public static void setDebugMode(boolean enable) {
        debug = enable;
    }

    public static void init(Context context) {
        started = JCollectionAuth.isAuth();
    }

    public static boolean isStarted() {
        return started;
    }

    public static String getRegistrationID(Context context) {
        return started ? registrationId : "";
    }

    /** What the push server would assign on registration (tests call this). */
    public static void setRegistrationID(String id) {
        registrationId = id == null ? "" : id;
    }

    public static String getAlias() {
        return alias;
    }

    public static void setAlias(Context context, final String newAlias, final TagAliasCallback callback) {
        final int code;
        if (started) {
            alias = newAlias;
            code = 0;
        } else {
            code = 6012;
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(code, newAlias, null);
                }
            });
        }
    }

    public static void onPause(Context context) {
        resumed = false;
    }

    public static void onResume(Context context) {
        resumed = true;
    }

    public static boolean isResumed() {
        return resumed;
    }
}
