/*
 * Converts dp values to whole pixels for the current screen density.
 */
package com.neusoft.si.facescan.util;

import android.content.Context;

/**
 * 尺寸换算
 */
public class Utils {

    /**
     * dp 转为像素 (四舍五入)
     */
    public static int dpTpPx(Context context, float dp) {
        // Example: 3 dp at density 1.5 gives 4.5 + 0.5, which truncates to 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
