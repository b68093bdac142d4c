/*
 * Sizes an image view so that its height-to-width proportion is fixed. The ratio comes from layout
 * attributes or, when none is given, from the current drawable's intrinsic size. One dimension is
 * taken from the parent's measure spec size and the other is derived from it, and the prefer value
 * picks which one leads.
 */
package com.neusoft.si.liveness.face.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.neusoft.si.liveness.R;

public class AutoRatioImageview extends ImageView {

    /**
     * 高宽比
     */
    private float mRatio = -1;

    /**
     * 优先选择方案<br>
     * 0: 以宽度为基准进行自适应<br>
     * 1: 以高度为基准进行自适应
     */
    private int mPrefer = 0;

    public AutoRatioImageview(Context context) {
        super(context);
    }

    public AutoRatioImageview(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.module_fs_AutoRatioImageView);
        if (arr != null) {
            mRatio = arr.getFloat(R.styleable.module_fs_AutoRatioImageView_module_fs_ratio, -1);
            mPrefer = arr.getInt(R.styleable.module_fs_AutoRatioImageView_module_fs_prefer, 0);
            arr.recycle();
        }
    }

    /**
     * This constructor reads no attributes, so mRatio stays -1 and mPrefer stays 0, and measuring
     * follows the drawable with width leading.
     */
    public AutoRatioImageview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the spec sizes are used and the spec modes are ignored, so the view takes the full
        // size the parent offers in the leading dimension.
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);

        if (mRatio < 0) {
            Drawable drawable = getDrawable();
            if (drawable == null) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            } else {
                // With no ratio set, the drawable's own proportion is kept; for example, a parent
                // width of 300 and a 200x100 drawable give 300*100/200 = 150 high, with
                // multiplication done before integer division.
                int width = drawable.getIntrinsicWidth();
                int height = drawable.getIntrinsicHeight();

                if (mPrefer == 0) {
                    setMeasuredDimension(parentWidth, parentWidth * height / width);
                } else {
                    setMeasuredDimension(parentHeight * width / height, parentHeight);
                }
            }
        } else {
            if (mPrefer == 0) {
                // The ratio is height over width; for example, a width of 400 with ratio 0.75
                // gives a height of 300, and with prefer 1 a height of 300 gives a width of
                // 300/0.75 = 400.
                setMeasuredDimension(parentWidth, (int) (parentWidth * mRatio));
            } else {
                setMeasuredDimension((int) (parentHeight / mRatio), parentHeight);
            }
        }

    }
}
