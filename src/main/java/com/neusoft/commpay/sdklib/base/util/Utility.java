/*
 * Static helpers that convert between density-independent pixels and physical pixels and read
 * display sizes from a context or activity. Each result is in physical pixels except px2dip's.
 */
package com.neusoft.commpay.sdklib.base.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class Utility {

    /**
     * The private constructor stops anyone creating an instance, because every member is static.
     */
    private Utility() {

    }

    /**
     * Adding 0.5 before the int cast rounds to the nearest pixel instead of truncating. For
     * example, 29 dp at density 2.75 is 79.75, plus 0.5 is 80.25, which gives 80.
     */
    public static int dip2px(Context context, int dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5);
    }

    /**
     * This is the inverse of dip2px and rounds the same way. For example, 80 px at density 2.75 is
     * 29.09, plus 0.5 gives 29.
     */
    public static int px2dip(Context context, int pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5);
    }

    public static int getScreenHeightPixels(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    public static int getScreenWidthPixels(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /**
     * Returns the top edge of the window's visible display frame, in pixels.
     */
    public static int getStatusBarHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.top;
    }

    /**
     * The activity must have an action bar, because getActionBar returns null otherwise and this
     * call then throws.
     */
    public static int getActionBarHeight(Activity activity) {
        return activity.getActionBar().getHeight();
    }
}
