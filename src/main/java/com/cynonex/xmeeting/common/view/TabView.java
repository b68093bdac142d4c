/*
 * Bottom tab bar with four ImageText buttons (meeting, participants, chat, QA), which are looked
 * up once the layout is inflated. A user click or a programmatic select (setChatTab,
 * setMeetingTab) first resets every button to its unpressed image and label. It then marks the
 * chosen button and reports the tab index through the TabItemClick callback. mIndex remembers the
 * last reported tab, so picking the same tab again reports nothing, except the chat tab, which
 * reports 4. onFinishInflate must have run before any other method here, since the button fields
 * are null until then.
 */
package com.cynonex.xmeeting.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.cynonex.xmeeting.R;
import com.cynonex.xmeeting.common.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom tab.
 */
public class TabView extends LinearLayout implements View.OnClickListener {

    private static final String TAG = "TabView";
    private ImageText mMeetingBtn = null;
    private ImageText mParticipantBtn = null;
    private ImageText mChatBtn = null;
    private ImageText mQABtn = null;
    private TabItemClick mTabItemClick = null;
    private List<ImageText> mViewList = new ArrayList<ImageText>();
    /**
     * Index last reported to the callback; it is -1 until the first selection or
     * defaultBtnChecked, and it decides whether a selection is reported.
     */
    private int mIndex = -1;

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Sets this view as the click listener on every non-null direct child, so all their clicks
     * arrive in onClick; it runs again on each initBottomPanel call.
     */
    private void setBtnListener() {
        int cCount = this.getChildCount();
        for (int i = 0; i < cCount; i++) {
            View view = this.getChildAt(i);
            if (view != null) {
                view.setOnClickListener(this);
            }
        }
    }

    /**
     * Marks the meeting tab as current without calling the callback, so a later click on the
     * meeting tab reports nothing.
     */
    public void defaultBtnChecked()
    {
        mIndex = 0;
        if (mMeetingBtn != null) {
            mMeetingBtn.setChecked(0);
        }

    }

    /**
     * The null checks allow a layout that lacks any of the four buttons.
     */
    public void initBottomPanel() {
        if (mMeetingBtn != null) {
            mMeetingBtn.setImage(R.drawable.tab_meeting_unpressed);
            mMeetingBtn.setText(getResources().getString(R.string.meeting));
        }
        if (mParticipantBtn != null) {
            mParticipantBtn.setImage(R.drawable.tab_participants_unpressed);
            mParticipantBtn.setText(getResources().getString(R.string.participant));
        }
        if (mChatBtn != null) {
            mChatBtn.setImage(R.drawable.tab_chat_unpressed);
            mChatBtn.setText(getResources().getString(R.string.chat));
        }
        if (mQABtn != null) {
            mQABtn.setImage(R.drawable.tab_question_unpressed);
            mQABtn.setText(getResources().getString(R.string.qa));
        }
        setBtnListener();
    }

    @Override
    public void onClick(View v) {
        // All buttons are reset before one is checked, so only the chosen tab shows as checked.
        initBottomPanel();
        // Stays -1 for a clicked child whose id matches none of the four buttons.
        int tabIndex = -1;
        if (v.getId() == R.id.btn_message) {
            tabIndex = 0;
            mMeetingBtn.setChecked(0);
        }  else if (v.getId() == R.id.btn_contacts) {
            tabIndex = 1;
            mParticipantBtn.setChecked(1);
        } else if ( v.getId() == R.id.btn_chat) {
            tabIndex = 2;
            mChatBtn.setChecked(2);
        } else if (v.getId() == R.id.btn_qa) {
            tabIndex = 3;
            // Opening the QA tab clears its notification marker.
            setQANotify(false);
            mQABtn.setChecked(3);
        }

        if (mTabItemClick != null) {
            // Example: mIndex 1 and chat clicked reports 2 and sets mIndex to 2; chat clicked
            // again reports 4 and mIndex stays 2; meeting clicked while mIndex is 0 returns
            // without reporting.
            if (mIndex != tabIndex) {
                mTabItemClick.onTabChecked(tabIndex);
            }else if (mIndex == 2) { // chat tab
                mTabItemClick.onTabChecked(4);
            }else {
                return;
            }
            // mIndex changes only when a callback is set; without one it keeps its old value.
            mIndex = tabIndex;
        }
    }

    /*****
     * This method was called when its xml layout was inflated.
     */
    @Override
    protected void onFinishInflate() {
        // findViewById needs the inflated children, and the casts assume that these ids are
        // ImageText views.
        mMeetingBtn = (ImageText) findViewById(R.id.btn_message);
        mParticipantBtn = (ImageText) findViewById(R.id.btn_contacts);
        mChatBtn = (ImageText) findViewById(R.id.btn_chat);
        mQABtn = (ImageText) findViewById(R.id.btn_qa);
        mViewList.add(mMeetingBtn);
        mViewList.add(mParticipantBtn);
        mViewList.add(mChatBtn);
        mViewList.add(mQABtn);
    }

    /********************************** Internal API *****************************************/
    public void setBottomCallback(TabItemClick callback) {
        mTabItemClick = callback;
    }

    /**
     * Same rule as onClick for the chat tab: the first selection reports 2, and a repeat reports 4
     * with mIndex kept at 2.
     */
    public void setChatTab() {
        initBottomPanel();
        Log.d(TAG, "setChatTab");
        mChatBtn.setChecked(2);
        if (mTabItemClick != null) {
            if (mIndex != 2) {
                mTabItemClick.onTabChecked(2);
                mIndex = 2;
            }else if(mIndex ==2){
                mTabItemClick.onTabChecked(4);
                mIndex =2;
                mChatBtn.setChecked(2);
            }
        }
    }

    /**
     * Reports 0 only when another tab is current; if the meeting tab is already current, nothing
     * is reported.
     */
    public void setMeetingTab() {
        initBottomPanel();
        mMeetingBtn.setChecked(0);
        if (mTabItemClick != null) {
            if (mIndex != 0) {
                mTabItemClick.onTabChecked(0);
                mIndex = 0;
            }
            else if(mIndex==2){
                mTabItemClick.onTabChecked(4);
                mIndex=0;
            }else {
                return;
            }
        }
    }

    public void setOpenQA(boolean isOpen)
    {
        // GONE takes the QA button out of the layout, so the remaining tabs share its space.
        mQABtn.setVisibility(isOpen?VISIBLE:GONE);
    }
    public void setQANotify(boolean isNotify)
    {
        mQABtn.setQANotify(isNotify);
    }
    /**
     * Set unread information.
     *
     * @param count unread amount.
     */
    public void setUnRead(int count) {
        mChatBtn.setUnreadCount(count);
    }

    /********************************** Internal class/interface ******************************/
    public interface TabItemClick {
        void onTabChecked(int index);
    }
}
