/*
 * Gives a pager exactly two prebuilt pages, both inflated from the same layout in the constructor
 * and kept for the adapter's lifetime. Callers pick a page with a boolean, true for the first, to
 * reach its background view or to add and clear video views in its main layout. instantiateItem
 * attaches the stored page and returns that same view as the page key, so isViewFromObject
 * compares by identity. destroyItem only detaches the page, so its video views stay until
 * clearVideoViews.
 */
package com.cynonex.xmeeting.ui.meeting.view;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.cynonex.xmeeting.R;
import com.cynonex.xmeeting.common.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class VideoViewPageAdapter extends PagerAdapter {

    private List<View> pages = new ArrayList<View>();

    private View background1;
    private View background2;

    private LinearLayout mainView1;
    private LinearLayout mainView2;

    public VideoViewPageAdapter(Context context) {

        pages.add(LayoutInflater.from(context).inflate(R.layout.page_item, null));
        pages.add(LayoutInflater.from(context).inflate(R.layout.page_item, null));

        background1 = pages.get(0).findViewById(R.id.page_bg);
        background2 = pages.get(1).findViewById(R.id.page_bg);

        mainView1 = (LinearLayout) pages.get(0).findViewById(R.id.page_mainview);
        mainView2 = (LinearLayout) pages.get(1).findViewById(R.id.page_mainview);
    }

    public View getPageBackground(boolean first) {
        return first ? background1 : background2;
    }

    public void addVideoView(boolean first, View view) {
        (first ? mainView1 : mainView2).addView(view);
    }

    public void clearVideoViews(boolean first) {
        (first ? mainView1 : mainView2).removeAllViews();
    }

    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(pages.get(position));
    }

    public void finishUpdate(View container) {
    }

    public int getCount() {

        if (pages != null) {

            return pages.size();
        }

        return 0;
    }

    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(pages.get(position), 0);

        return pages.get(position);
    }

    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    /**
     * No pager state is saved or restored; the pages always come from the constructor.
     */
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    public Parcelable saveState() {
        return null;
    }

    public void startUpdate(View container) {
    }
}
