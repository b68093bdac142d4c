/*
 * A custom bar view with left, middle and right image slots, a title and an arrow icon, built by
 * inflating a fixed layout into itself. The constructor caches every child view once, and the
 * setters then change visibility, images, text and click listeners on those cached views.
 * PopMeetingView flips the arrow through setArrowImage while its details popup is open.
 */
package com.cynonex.xmeeting.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynonex.xmeeting.R;
import com.cynonex.xmeeting.common.DrawableUtil;
import com.cynonex.xmeeting.common.ActivityToastHelper;

public class SimpleOptionView extends LinearLayout {

    private ImageView mRightImageView;
    private ImageView mLeftImageView;
    private ImageView mMiddleImageView;
    private ImageView mArrowImage;

    private RelativeLayout mRightParent;
    private RelativeLayout mLeftParent;
    private RelativeLayout mMiddleParent;
    private RelativeLayout mBarLayout;
    private RelativeLayout mTitleParent;

    private TextView mTitleText;

    public SimpleOptionView(Context context) {
        this(context, null);
    }

    public SimpleOptionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The layout is inflated with attachToRoot true, so its children become children of this
     * LinearLayout and findViewById can find them. Every setter relies on these lookups having
     * succeeded.
     */
    public SimpleOptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.simple_action_bar, this, true);

        mLeftImageView = (ImageView) findViewById(R.id.option_imageview_left);
        mRightImageView = (ImageView) findViewById(R.id.option_imageview_right);
        mMiddleImageView = (ImageView) findViewById(R.id.option_imageview_middle);
        mTitleText = (TextView) findViewById(R.id.option_textview_title);
        mLeftParent = (RelativeLayout) findViewById(R.id.left_parent);
        mRightParent = (RelativeLayout) findViewById(R.id.right_parent);
        mMiddleParent = (RelativeLayout) findViewById(R.id.middle_parent);
        mBarLayout = (RelativeLayout) findViewById(R.id.bar_layout);
        mTitleParent = (RelativeLayout) findViewById(R.id.option_linearlayout_content);

        mArrowImage = (ImageView) findViewById(R.id.option_arrow);
    }

    /**
     * This sets the image and shows the arrow, so the new drawable is visible after the call.
     */
    public void setArrowImage(int dId) {
        mArrowImage.setVisibility(VISIBLE);
        mArrowImage.setImageResource(dId);
    }

    /**
     * The title limit uses the longer screen side whatever the current orientation. On a 1080x2340
     * screen the title is capped at 2240px. The left slot is set to GONE, so it takes no space in
     * landscape.
     */
    public void setLandBar() {
        int width = ActivityToastHelper.getScreenHeight(getContext());
        int height = ActivityToastHelper.getScreenWidth(getContext());
        int maxWidth = Math.max(height, width);
        mTitleText.setMaxWidth(maxWidth - 100);
        mBarLayout.setBackgroundResource(R.color.bar_land_background);
        mLeftParent.setVisibility(GONE);
    }

    /**
     * A null id makes the icon INVISIBLE but keeps its space. The click listener is set on the
     * parent container either way, and a non-null id is tinted white.
     */
    public void setLeftOption(Integer dId, OnClickListener click) {
        mLeftImageView.setVisibility(dId == null ? View.INVISIBLE : View.VISIBLE);
        if (dId != null) {
            mLeftImageView.setImageDrawable(DrawableUtil.getTintedDrawable(getContext(), dId, "#ffffff"));
        }
        mLeftParent.setOnClickListener(click);
    }

    public void setMiddleListener(OnClickListener click) {
        mMiddleParent.setOnClickListener(click);
    }

    /**
     * Here the whole middle container becomes INVISIBLE for a null id, and the icon is used
     * untinted. Set clicks through setMiddleListener.
     */
    public void setMiddleOption(Integer dId) {
        mMiddleParent.setVisibility(dId == null ? View.INVISIBLE : View.VISIBLE);
        if (dId != null) {
            mMiddleImageView.setImageResource(dId);
        }
    }

    /**
     * A null id collapses the right container to GONE. A non-null id shows the image untinted and
     * leaves the existing click listener unchanged.
     */
    public void setRightImage(Integer dId) {
        mRightParent.setVisibility(dId == null ? View.GONE : View.VISIBLE);
        mRightImageView.setVisibility(dId == null ? View.INVISIBLE : View.VISIBLE);
        if (dId != null) {
            mRightImageView.setImageResource(dId);
        }
    }

    public void setRightOption(OnClickListener click) {
        mRightParent.setOnClickListener(click);
    }

    /**
     * Same visibility rules as setRightImage, but the icon is tinted white and the listener is
     * replaced.
     */
    public void setRightOption(Integer dId, OnClickListener click) {
        mRightParent.setVisibility(dId == null ? View.GONE : View.VISIBLE);
        mRightImageView.setVisibility(dId == null ? View.INVISIBLE : View.VISIBLE);
        if (dId != null) {
            mRightImageView.setImageDrawable(DrawableUtil.getTintedDrawable(getContext(), dId, "#ffffff"));
        }
        mRightParent.setOnClickListener(click);
    }

    /**
     * Expects one of View.VISIBLE, INVISIBLE or GONE and applies it to the right container.
     */
    public void setRightVisible(int visible) {
        mRightParent.setVisibility(visible);
    }

    /*********** title ***********/

    public void setTitle(int titleID) {
        mTitleText.setText(titleID);
        mTitleText.setVisibility(VISIBLE);
    }

    public void setTitle(String title) {
        mTitleText.setText(title);
        mTitleText.setVisibility(VISIBLE);
    }

    /**
     * The listener goes on the title's parent container, so taps anywhere in the title area
     * trigger it.
     */
    public void setTitle(String title, View.OnClickListener click) {
        mTitleText.setText(title);
        mTitleText.setVisibility(VISIBLE);
        mTitleParent.setOnClickListener(click);
    }
}
