// Stand-in for GradientUI (com.david.gradientuilibrary.GradientIconView): an ImageView whose icon
// fades from white (alpha 0) to its own colours (alpha 1), e.g. as a toolbar turns opaque.
package com.david.gradientuilibrary;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GradientIconView extends ImageView {
    private float iconAlpha = 1f;

    public GradientIconView(Context context) {
        super(context);
    }

    public GradientIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradientIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIconAlpha(float alpha) {
        iconAlpha = Math.max(0f, Math.min(1f, alpha));
        if (iconAlpha >= 1f) {
            clearColorFilter();
        } else {
            int white = Color.argb((int) (255 * (1f - iconAlpha)), 255, 255, 255);
            setColorFilter(new PorterDuffColorFilter(white, PorterDuff.Mode.SRC_ATOP));
        }
    }

    public float getIconAlpha() {
        return iconAlpha;
    }
}
