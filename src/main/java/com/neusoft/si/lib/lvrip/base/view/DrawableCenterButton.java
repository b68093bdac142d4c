/*
 * Button that centers its left compound drawable and its text together as one block, by padding
 * the right side and shifting the canvas before the standard draw.
 */
package com.neusoft.si.lib.lvrip.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

public class DrawableCenterButton extends Button {
    public DrawableCenterButton(Context context) {
        super(context);
    }

    public DrawableCenterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only the left drawable at index 0 is considered. Right padding equal to width minus content
     * pushes the content to the left edge, then translating by half the leftover centers it. With
     * width 300, text 100, drawable 40 and gap 10, body is 150, right padding 150 and the shift
     * 75.
     */
    @Override
    protected void onDraw(Canvas canvas) {
       Drawable[] drawables = getCompoundDrawables();//获取四周的drawable
        if (drawables != null) {
            Drawable drawableLeft = drawables[0];
            if (drawableLeft != null) {
                float textWidth = getPaint().measureText(getText().toString());//获取文字的宽度
                int drawablePadding = getCompoundDrawablePadding(); //获取间距
                int drawableWidth = drawableLeft.getIntrinsicWidth();//获取drawleft的固定宽度
                float bodyWidth = textWidth + drawableWidth + drawablePadding;//获取总的宽度
                setPadding(0, 0, (int) (getWidth() - bodyWidth), 0);//设置控件内容的padding
                canvas.translate((getWidth() - bodyWidth) / 2, 0);//偏移画布（移动drawableleft和text）

            } else {
                float textWidth = getPaint().measureText(getText().toString());//获取文字的宽度
                // Without a left drawable only the text width counts; if the text is wider than
                // the view, both the padding and the shift turn negative.
                setPadding(0, 0, (int) (getWidth() - textWidth), 0);//设置控件内容的padding
                canvas.translate((getWidth() - textWidth) / 2, 0);//偏移画布（移动text）
            }

        }
        super.onDraw(canvas);
    }

}
