package com.cynonex.xmeeting.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * Drawables tinted with a colour given as "#rrggbb".
 */
public class DrawableUtil {

    /** A tinted copy of the drawable; the shared resource drawable is not changed. */
    public static Drawable getTintedDrawable(Context context, int resId, String color) {
        Drawable drawable = context.getResources().getDrawable(resId, context.getTheme());
        if (drawable == null) {
            return null;
        }
        // mutate() gives this drawable its own state, so the tint does not reach other users of
        // the resource.
        drawable = drawable.mutate();
        // Color.parseColor throws IllegalArgumentException for a colour it cannot parse.
        drawable.setTint(Color.parseColor(color));
        return drawable;
    }

    public static Drawable tintDrawable(Context context, int resId, String color) {
        return getTintedDrawable(context, resId, color);
    }
}
