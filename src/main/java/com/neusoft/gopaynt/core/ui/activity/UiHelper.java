/*
 * Static helpers for activities: hide the soft keyboard, show a short toast, and render the whole
 * window in greyscale. The private constructor blocks instantiation.
 */
package com.neusoft.gopaynt.core.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

/**
 * SiActivity 与 SiFragmentActivity 共用的界面操作
 */
public final class UiHelper {

    private UiHelper() {
    }

    /**
     * 收起 view 所在窗口的软键盘
     */
    public static void hideInputMethod(Activity activity, View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flag 0 hides the keyboard however it was shown; the token ties the request to the
            // view's window.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 收起当前焦点控件（没有时为整个窗口）的软键盘
     */
    public static void hideInputMethod(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null && activity.getWindow() != null) {
            // The decor view has a window token even when no view has focus, so the keyboard can
            // still be hidden.
            view = activity.getWindow().getDecorView();
        }
        hideInputMethod(activity, view);
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 整个界面显示为黑白（哀悼模式）
     */
    public static void switchToBlackAndWhite(Activity activity) {
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 maps every colour to grey, and setting the filter on the decor view's
        // hardware layer paint applies it to everything that view draws, including later content.
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        activity.getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, paint);
    }
}
