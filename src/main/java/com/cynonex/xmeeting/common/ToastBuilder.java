package com.cynonex.xmeeting.common;

import android.content.Context;
import android.widget.Toast;

/**
 * Builds the module's toasts. The toast is remembered by ActivityToastHelper for the activity
 * bound last, so leaving that activity can dismiss it.
 */
public class ToastBuilder {

    public static Toast make(Context context, CharSequence text, int duration) {
        // The application context is preferred so the toast holds no activity. The passed context
        // is used only when it has none.
        Toast toast = Toast.makeText(context.getApplicationContext() != null
                ? context.getApplicationContext() : context, text, duration);
        // The toast is registered before it is returned, so the helper can dismiss it when the
        // bound activity leaves.
        ActivityToastHelper.setToast(toast);
        return toast;
    }

    public static Toast make(Context context, int resId, int duration) {
        return make(context, context.getText(resId), duration);
    }
}
