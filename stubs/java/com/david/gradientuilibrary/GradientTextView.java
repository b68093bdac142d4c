// Stand-in for GradientUI (com.david.gradientuilibrary.GradientTextView): a TextView whose text
// colour fades from white (alpha 0) to the colour it was given (alpha 1).
package com.david.gradientuilibrary;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

public class GradientTextView extends TextView {
    private final int baseColor;
    private float textAlpha = 1f;

    public GradientTextView(Context context) {
        this(context, null);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public GradientTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        baseColor = getCurrentTextColor();
    }

    public void setTextViewAlpha(float alpha) {
        textAlpha = Math.max(0f, Math.min(1f, alpha));
        int r = (int) (255 + (Color.red(baseColor) - 255) * textAlpha);
        int g = (int) (255 + (Color.green(baseColor) - 255) * textAlpha);
        int b = (int) (255 + (Color.blue(baseColor) - 255) * textAlpha);
        setTextColor(Color.argb(Color.alpha(baseColor), r, g, b));
    }

    public float getTextViewAlpha() {
        return textAlpha;
    }
}
