package com.cynonex.xmeeting.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The module's sliding pane: the AndroidX SlidingPaneLayout, with its PanelSlideListener and
 * LayoutParams, under the module's own name.
 */
public class SlidingPaneLayout extends androidx.slidingpanelayout.widget.SlidingPaneLayout {

    public SlidingPaneLayout(Context context) {
        super(context);
    }

    public SlidingPaneLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * All three framework constructors are kept so the view can be inflated from XML, with or
     * without a style attribute.
     */
    public SlidingPaneLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
