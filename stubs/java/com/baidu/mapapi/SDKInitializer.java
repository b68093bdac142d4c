// Stand-in for the Baidu Map SDK (com.baidu.mapapi.SDKInitializer): keeps the application context.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
        BMapManager.setContext(context.getApplicationContext());
    }
}
