package com.neusoft.gopaynt.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView {

    /**
     * 构造方法
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 构造方法
     *
     * @param context
     * @param attrs
     */
    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 构造方法
     *
     * @param context
     */
    public MarqueeTextView(Context context) {
        super(context);
    }

    /**
     * 重写isFocused()方法让TextView跑马灯效果。
     */
    @Override
    public boolean isFocused() {
        // Always reporting focus lets a marquee (ellipsize="marquee") keep scrolling even when
        // another view holds real focus; removing this stops the scroll once focus moves.
        return true;
    }
}
