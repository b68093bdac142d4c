/*
 * Pages a ready-made list of GridViews in a ViewPager: each page object is the GridView itself,
 * which is added to the container when the page is created and removed when it is destroyed, and
 * isViewFromObject matches a page by identity.
 */
package com.neusoft.gopaynt.home.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * 首页的功能入口gridview的外层，viewpager的adapter
 */
public class HomeMenuViewPagerAdapter extends PagerAdapter {

    private List<GridView> mViewList;

    public HomeMenuViewPagerAdapter(List<GridView> mViewList){
        this.mViewList = mViewList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return mViewList == null ? 0 : mViewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view is looked up by position, so the list must not change while pages are shown.
        container.removeView(mViewList.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mViewList.get(position));
        return mViewList.get(position);
    }
}
