// Stand-in for bm PhotoView (com.bm.library.Info): where the view and its image were, and the zoom.
package com.bm.library;

import android.graphics.RectF;

public class Info {
    public final RectF mRect;
    public final RectF mImgRect;
    public final float mScale;

    Info(RectF rect, RectF imgRect, float scale) {
        mRect = rect;
        mImgRect = imgRect;
        mScale = scale;
    }
}
