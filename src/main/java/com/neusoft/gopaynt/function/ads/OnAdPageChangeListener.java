/*
 * Keeps the dot indicators of an ad pager in step with the selected page. The constructor takes
 * the indicator images and the ad page views. Each selection maps the pager position onto an
 * indicator index, marks that one selected and clears the rest. Scroll callbacks are ignored.
 */
package com.neusoft.gopaynt.function.ads;

import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.neusoft.gopaynt.R;

import java.util.List;

/**
 * 
 * Description:广告滑动监听 <br>
 *
 */
public class OnAdPageChangeListener implements ViewPager.OnPageChangeListener {

    private ImageView[] indicators;
    private List<View> adViewList;

    public OnAdPageChangeListener(ImageView[] dian, List<View> adViewList) {
        super();
        this.indicators = dian;
        this.adViewList = adViewList;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Positions 0 and 1 are used as they are; larger ones wrap by the view count. With 5
        // views, position 7 becomes 2. The result indexes indicators, so indicators needs at least
        // as many entries as there are views.
        if (position >= 2) {
            position = position % adViewList.size();
        }

        // Each pass re-marks the current indicator and clears the others, so exactly one indicator
        // ends selected.
        for (int i = 0; i < indicators.length; i++) {
            // 当前页的指示器设为选中
            indicators[position].setBackgroundResource(R.drawable.indicator_selected);
            if (position != i) {
                indicators[i]
                        .setBackgroundResource(R.drawable.indicator_unselected);
            }
        }
    }
}
