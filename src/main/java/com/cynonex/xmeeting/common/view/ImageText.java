/*
 * A tab button built from an icon, a label, an unread badge and a notification marker inflated
 * from a layout. setChecked switches to the pressed icon for a tab constant and sets the checked
 * text colour. setText sets the label and resets its colour. The badge caps counts at "99+". Every
 * touch is intercepted, so the whole layout acts as one click target.
 */
package com.cynonex.xmeeting.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynonex.xmeeting.R;

public class ImageText extends LinearLayout {

    private ImageView mImageView = null;

    private TextView mTextView = null;

    private Context mContext = null;

    private TextView mUnReadCount;

    private ImageView mQANotify;

    /**
     * Only this constructor inflates the children; the other leaves every child field null.
     */
    public ImageText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        LayoutInflater layoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.image_text_layout, this, true);
        mImageView = (ImageView) view.findViewById(R.id.image_iamge_text);
        mTextView = (TextView) view.findViewById(R.id.text_iamge_text);
        mUnReadCount = (TextView) view.findViewById(R.id.image_unread_tag);
        mQANotify = (ImageView) view.findViewById(R.id.image_qa_tag);
    }

    /**
     * Without inflation, setImage, setText and setChecked skip their work through null checks, but
     * setUnreadCount and setQANotify have no check and need the attribute constructor.
     */
    public ImageText(Context context) {
        super(context);
        mContext = context;
    }

    public void setChecked(int selectedTab) {
        if (mTextView != null) {
            mTextView.setTextColor(getContext().getResources().getColor(R.color.ok));
        }
        // TAB_OTHER and any unknown value keep source at -1, and it is still passed to
        // setImageResource.
        int source = -1;
        switch (selectedTab) {
        case TAB_MEETING:
            source = R.drawable.tab_meeting_pressed;
            break;
        case TAB_PARTICIPANT:
            source = R.drawable.tab_participants_pressed;
            break;
        case TAB_CHAT:
            source = R.drawable.tab_chat_pressed;
            break;
        case TAB_QA:
            source = R.drawable.tab_question_pressed;
            break;

        default:
            break;
        }
        if (mImageView != null) {
            mImageView.setImageResource(source);
        }
    }

    public void setImage(int resId) {
        if (mImageView != null) {
            mImageView.setImageResource(resId);
        }
    }

    public void setText(String text) {
        if (mTextView != null) {
            mTextView.setText(text);

            // Setting the text also resets the colour, so calling setText after setChecked undoes
            // the checked colour; call order matters.
            mTextView.setTextColor(getContext().getResources().getColor(R.color.participant_search));
        }
    }

    public void setUnreadCount(int count) {
        // Zero hides the badge but keeps its space. Examples: 5 shows "5", 99 shows "99", 100 or
        // more shows "99+". A negative count also takes the else branch and is shown as is.
        if (count == 0) {
            mUnReadCount.setVisibility(View.INVISIBLE);
        } else {
            mUnReadCount.setVisibility(View.VISIBLE);
            String unCountStr = "";
            if (count < 100) {
                unCountStr = count + "";
            } else {
                unCountStr = "99+";
            }
            mUnReadCount.setText(unCountStr);
        }
    }
    
    public void setQANotify(boolean visible){
        mQANotify.setVisibility(visible? View.VISIBLE:View.INVISIBLE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Returning true sends every touch to this layout's own onTouchEvent, so the child views
        // never receive any.
        return true;
    }

    /**
     * The TAB_ constants are the values setChecked accepts.
     */
    public static final int TAB_MEETING = 0;

    public static final int TAB_PARTICIPANT = 1;

    public static final int TAB_CHAT = 2;

    public static final int TAB_QA = 3;

    public static final int TAB_OTHER = 4;

}
