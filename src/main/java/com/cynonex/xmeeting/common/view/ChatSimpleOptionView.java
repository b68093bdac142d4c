package com.cynonex.xmeeting.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Title bar of the chat and popup pages: a left icon with its title, a centred title with an
 * unread counter, and a right icon.
 */
public class ChatSimpleOptionView extends LinearLayout {

    public interface OnLeftDrawableClickListener {
        void onLeftDrawableClick();
    }

    /** Listener of the left icon on the chat page. */
    public interface IOnClickListener extends OnLeftDrawableClickListener {
    }

    private final ImageView leftImage;
    private final TextView leftTitle;
    private final TextView title;
    private final TextView unread;
    private final ImageView rightImage;

    public ChatSimpleOptionView(Context context) {
        this(context, null);
    }

    public ChatSimpleOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        leftImage = new ImageView(context);
        leftTitle = new TextView(context);
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        unread = new TextView(context);
        // The counter stays hidden until setUnRead gets a positive count.
        unread.setVisibility(GONE);
        rightImage = new ImageView(context);
        // Hidden until setRightOption gives it an image and a click.
        rightImage.setVisibility(INVISIBLE);
        addView(leftImage);
        addView(leftTitle);
        // Zero width with weight 1 lets the centre title take all the space the other views leave,
        // which pushes the counter and right icon to the end.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(unread);
        addView(rightImage);
    }

    public void setLeftOption(int drawableId, final OnLeftDrawableClickListener listener) {
        leftImage.setImageResource(drawableId);
        // One listener serves both the left icon and the left title, so a tap on either triggers
        // it. Null clears both.
        OnClickListener click = listener == null ? null : new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLeftDrawableClick();
            }
        };
        leftImage.setOnClickListener(click);
        leftTitle.setOnClickListener(click);
    }

    public void setLeftTitle(int resId) {
        leftTitle.setText(resId);
    }

    public void setRightOption(int drawableId, OnClickListener click) {
        rightImage.setImageResource(drawableId);
        rightImage.setVisibility(VISIBLE);
        rightImage.setOnClickListener(click);
    }

    /** Centred title; the left title is cleared. */
    public void setTitle(String text) {
        title.setText(text);
        title.setGravity(Gravity.CENTER);
        leftTitle.setText("");
    }

    /** Title shown from the left, for titles too long to centre. */
    public void setTitleLeft(String text) {
        title.setText(text);
        title.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        leftTitle.setText("");
    }

    public CharSequence getTitle() {
        return title.getText();
    }

    /** Unread message count; 0 hides the counter. */
    public void setUnRead(int count) {
        // Counts above 99 show as "99+", so 150 shows "99+". Zero or a negative count hides the
        // counter.
        unread.setText(count > 99 ? "99+" : String.valueOf(count));
        unread.setVisibility(count > 0 ? VISIBLE : GONE);
    }
}
