// Stand-in for the Baidu Map SDK (com.baidu.mapapi.BMapManager): the application context saved by
// SDKInitializer.initialize, or the running application when the SDK was not initialised yet.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
    private static volatile Context context;

    static void setContext(Context c) {
        context = c;
    }

    public static Context getContext() {
        if (context == null) {
            try {
                context = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                return null;
            }
        }
        return context;
    }
}
