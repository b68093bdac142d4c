/*
 * ZoomTextureView whose bounds can be pinned: when cropEnabled is true, layout drops the parent's
 * bounds and uses the four stored crop coordinates.
 */
package com.cynonex.xmeeting.video.view;

import android.content.Context;
import android.util.AttributeSet;

public class CustomeTextureView extends ZoomTextureView {
    private int cropLeft;
    private int cropTop;
    private int cropRight;
    private int cropBottom;
    private boolean cropEnabled;
    public CustomeTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomeTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomeTextureView(Context context) {
        super(context);
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        // Example: parent passes (0,0,1080,1920) and the crop is (0,0,1080,608), so the view is
        // laid out at 1080x608.
        if (cropEnabled) {
            l=cropLeft;
            t=cropTop;
            r=cropRight;
            b=cropBottom;
        }
        super.layout(l, t, r, b);
    }
}
