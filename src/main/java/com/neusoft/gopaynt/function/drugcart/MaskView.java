/*
 * Overlay that takes every touch and shows a long toast with the disabled-item message when a
 * finger lifts, so controls beneath a disabled cart row cannot be used.
 */
package com.neusoft.gopaynt.function.drugcart;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.neusoft.gopaynt.R;

public class MaskView extends RelativeLayout {

    private Context context;

    public MaskView(Context context) {
        super(context);
        this.context = context;
    }

    public MaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public MaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(event.getAction() == 1 || event.getAction() == MotionEvent.ACTION_POINTER_UP){
            Toast.makeText(context, context.getResources().getString(R.string.fragment_drugcart_disabled), Toast.LENGTH_LONG).show();
        }
        // Returning true for every event, including the down, keeps this view as the touch target
        // so the up event reaches it.
        return true;
    }
}
