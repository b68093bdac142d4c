/*
 * Adds a static launcher to the stock web-view activity. It packs the URL, the title and the
 * hide-title flag into an intent under the inherited keys and starts the activity.
 */
package com.neusoft.si.j2clib.webview;

import android.content.Context;
import android.content.Intent;

public class SimpleSiWebViewActivity extends TenBaseSiWebViewActivity {

    private final String TAG = SimpleSiWebViewActivity.class.getSimpleName();

    /**
     * Activity 入口,初始化webview
     *
     * @param packageContext ： 上下文
     * @param url            ： web入口文件的路径，通常为 index.html，也可以是普通的网页链接。
     * @param title          :  webview界面上显示的标题。
     * @param isHiddenTitle  ： 是否在webview界面上隐藏标题，隐藏标题可以适用于一些特殊定制的页面。
     */
    public static void startJ2CActivity(Context packageContext, String url, String title, Boolean isHiddenTitle) {
        // The base onCreate reads these three extras and closes the screen with a "param missing"
        // toast if the URL or title is empty.
        Intent it = new Intent();
        it.setClass(packageContext, SimpleSiWebViewActivity.class);
        it.putExtra(SimpleSiWebViewActivity.INTENT_PARAM_URL, url);
        it.putExtra(SimpleSiWebViewActivity.INTENT_PARAM_TITLE, title);
        it.putExtra(SimpleSiWebViewActivity.INTENT_PARAM_HIDDEN_TITLE, isHiddenTitle);
        packageContext.startActivity(it);
    }


}
