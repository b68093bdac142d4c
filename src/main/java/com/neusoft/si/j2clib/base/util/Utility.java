/*
 * Converts dp to whole pixels using the screen density.
 */
package com.neusoft.si.j2clib.base.util;

import android.content.Context;

/**
 * 尺寸换算
 */
public class Utility {

    private Utility() {
    }

    /**
     * dp 转为像素 (四舍五入)
     */
    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds: 10 dp at density 2.75 gives 28.
        return (int) (dpValue * scale + 0.5f);
    }
}
