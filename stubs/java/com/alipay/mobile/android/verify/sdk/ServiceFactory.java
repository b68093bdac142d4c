// Stand-in for the Alipay identity-verification SDK (ServiceFactory): there is no Alipay face scan
// here, so startService answers resultStatus "6001" (user cancelled) unless a test has set the
// outcome with setResultStatus (e.g. "9000" for a completed scan). The answer comes on the main thread.
package com.alipay.mobile.android.verify.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alipay.mobile.android.verify.sdk.interfaces.ICallback;

import java.util.HashMap;
import java.util.Map;

public class ServiceFactory {
    public static final String CANCELLED = "6001";
    private static volatile boolean initialised;
    private static volatile String resultStatus = CANCELLED;
    private static volatile Map<String, Object> lastRequest;

    public static void init(Context context) {
        initialised = true;
    }

    public static boolean isInitialised() {
        return initialised;
    }

    /** The outcome the next scans report (tests call this). */
    public static void setResultStatus(String status) {
        resultStatus = status == null ? CANCELLED : status;
    }

    /** The parameters of the last startService call. */
    public static Map<String, Object> getLastRequest() {
        return lastRequest;
    }

    public static Builder create(Activity activity) {
        return new Builder(activity);
    }

    public static class Builder {
        private final Activity activity;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Service build() {
            return new Service(activity);
        }
    }

    public static class Service {
        private final Activity activity;

        Service(Activity activity) {
            this.activity = activity;
        }

        public void startService(Map<String, Object> params, boolean needLoading, final ICallback callback) {
            lastRequest = params == null ? null : new HashMap<>(params);
            final Map<String, String> result = new HashMap<>();
            result.put("resultStatus", resultStatus);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onResponse(result);
                    }
                }
            });
        }
    }
}
