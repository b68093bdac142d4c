/*
 * Adds nothing to the parent ViewPager and only forwards both constructors, so it can be created
 * in code and, through the two-argument one, from XML layouts.
 */
package com.neusoft.si.base.ui.view.autoscrollview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 广告/图片浏览用的 ViewPager, 与应用 core 的 AutoScrollViewPager 同一份
 */
public class AutoScrollViewPager extends com.neusoft.gopaynt.core.ui.view.autoscrollview.AutoScrollViewPager {

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
