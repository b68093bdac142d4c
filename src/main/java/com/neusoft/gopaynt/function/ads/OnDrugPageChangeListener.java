/*
 * Forwards page selections from a ViewPager to an optional PageChangeListener. The scroll
 * callbacks do nothing. The listener can be set or replaced at any time.
 */
package com.neusoft.gopaynt.function.ads;

import androidx.viewpager.widget.ViewPager;

/**
 * 
 * Description:广告滑动监听 <br>
 *
 */
public class OnDrugPageChangeListener implements ViewPager.OnPageChangeListener {

	@Override
	public void onPageScrollStateChanged(int state) {
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// With no listener set, selections are silently dropped.
		if (pageChangeListener != null) {
			pageChangeListener.onPageSelected(position);
		}
	}
	
	private PageChangeListener pageChangeListener;
	
	public void setPageChangeListener(PageChangeListener pageChangeListener) {
		this.pageChangeListener = pageChangeListener;
	}
	
	/**
	 * Receives the raw pager position unchanged.
	 */
	public interface PageChangeListener{
		public void onPageSelected(int position);
	}
	
}
