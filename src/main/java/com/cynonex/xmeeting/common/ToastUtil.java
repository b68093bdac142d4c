/*
 * Shows short toasts from either a text string or a string resource id, skipping empty text and
 * the id -1. For an Activity context, it first passes the activity to
 * ActivityToastHelper.bindActivity and then builds the toast with ToastBuilder.
 */
package com.cynonex.xmeeting.common;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtil {

    public static void showToast(String str, Context context) {
        // Null or empty text shows nothing.
        if (TextUtils.isEmpty(str)) {
            return;
        }
        if (context instanceof Activity) {
            ActivityToastHelper.bindActivity((Activity) context);
        }
        ToastBuilder.make(context, str, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(int resId, Context context) {
        // Only -1 is filtered; zero or other ids are handed to the builder unchanged.
        if (resId == -1) {
            return;
        }
        if (context instanceof Activity) {
            ActivityToastHelper.bindActivity((Activity) context);
        }
        ToastBuilder.make(context, resId, Toast.LENGTH_SHORT).show();
    }
}
