package com.cynonex.xmeeting.common.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The module's pager: the AndroidX ViewPager under the module's own name.
 */
public class ViewPager extends androidx.viewpager.widget.ViewPager {

    public ViewPager(Context context) {
        super(context);
    }

    /**
     * This is the constructor that layout inflation calls.
     */
    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
