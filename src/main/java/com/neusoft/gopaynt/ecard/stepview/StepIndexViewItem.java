/*
 * One step cell made of an icon, a label and left and right connector lines, inflated from
 * view_step_index_item and driven by StepIndexView. Each setter writes straight to one of the
 * child views found in initItem(), so the layout must supply all four ids. Colours and images are
 * passed as resource ids and resolved through the stored context.
 */
package com.neusoft.gopaynt.ecard.stepview;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.neusoft.gopaynt.R;

public class StepIndexViewItem extends RelativeLayout {

    private Context context = null;
    private TextView textView = null;
    private ImageView imageViewPic = null;
    private ImageView imageViewLineLeft = null;
    private ImageView imageViewLineRight = null;

    /**
     * All three constructors build the same children through initItem(); the one-argument form
     * creates the item in code without attributes.
     */
    public StepIndexViewItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initItem();
    }

    public StepIndexViewItem(Context context) {
        super(context, null, 0);
        this.context = context;
        initItem();
    }

    public StepIndexViewItem(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        this.context = context;
        initItem();
    }

    private void initItem() {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layoutView = inflater.inflate(R.layout.view_step_index_item, null);

        // When inflation yields null, the child fields stay null, and the setters below use them
        // without checks.
        if (layoutView != null) {

            textView = (TextView) layoutView.findViewById(R.id.textView);

            imageViewPic = (ImageView) layoutView.findViewById(R.id.imageViewPic);
            imageViewLineLeft = (ImageView) layoutView.findViewById(R.id.imageViewLineLeft);
            imageViewLineRight = (ImageView) layoutView.findViewById(R.id.imageViewLineRight);

            // The inflated layout is added as the only child, with default layout parameters
            // because it was inflated without a parent.
            this.addView(layoutView);
        }
    }

    public void setText(String str) {
        textView.setText(str);
    }

    /**
     * Takes a colour resource id, not a colour value, and resolves it through the context's
     * resources; StepIndexView passes R.color ids here.
     */
    public void setTextColor(int id) {
        textView.setTextColor(context.getResources().getColor(id));
    }

    public void setImageDrawable(Drawable drawable) {
        imageViewPic.setImageDrawable(drawable);
    }

    public void setImageResource(int id) {
        imageViewPic.setImageResource(id);
    }

    /**
     * Both arguments are View visibility constants such as VISIBLE, INVISIBLE or GONE, applied to
     * the left and right line respectively.
     */
    public void setLineVisibility(int left, int right) {
        imageViewLineLeft.setVisibility(left);
        imageViewLineRight.setVisibility(right);
    }

    /**
     * Tints each line with SRC_IN so only the line's drawn pixels take the colour. Both arguments
     * are colour resource ids, and 0, which is never a valid resource id, falls back to white.
     */
    public void setLineColor(int left, int right) {
        if (left != 0) {
            imageViewLineLeft.setColorFilter(context.getResources().getColor(left),
                    PorterDuff.Mode.SRC_IN);
        } else {
            imageViewLineLeft.setColorFilter(context.getResources().getColor(R.color.white),
                    PorterDuff.Mode.SRC_IN);
        }
        if (right != 0) {
            imageViewLineRight.setColorFilter(context.getResources().getColor(right),
                    PorterDuff.Mode.SRC_IN);
        } else {
            imageViewLineRight.setColorFilter(context.getResources().getColor(R.color.white),
                    PorterDuff.Mode.SRC_IN);
        }
    }
}
