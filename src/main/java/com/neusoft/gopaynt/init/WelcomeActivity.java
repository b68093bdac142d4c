/*
 * Shows a swipeable guide of full-screen images and, from the last page, records the first install
 * and opens the home screen. A ViewPager builds one cropped ImageView for each entry in GUIDES. A
 * page-change listener shows the enter button only on the final page. Pressing the button sets the
 * first-install flag, starts HomeActivity and finishes this screen.
 */
package com.neusoft.gopaynt.init;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.core.helper.AppGlobalHelper;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.home.HomeActivity;

/**
 * 首次安装后的引导页：左右滑动查看引导图，最后一页点“立即体验”记下已安装的版本并进入首页
 */
public class WelcomeActivity extends SiActivity {

    /**
     * Drawable ids in display order; their count sets the number of pages and which page is last.
     */
    private static final int[] GUIDES = {R.drawable.pic_backguound1, R.drawable.pic_backguound2};

    private ViewPager viewPagerGuide;
    private View buttonEnter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.core_activity_welcome);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        viewPagerGuide = (ViewPager) findViewById(R.id.viewPagerGuide);
        buttonEnter = findViewById(R.id.buttonEnter);
    }

    @Override
    protected void initData() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        viewPagerGuide.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return GUIDES.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key is the ImageView itself, as instantiateItem returns it, so a
                // simple identity check is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(WelcomeActivity.this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageResource(GUIDES[position]);
                // The pager does not attach views itself, so the page must be added to the
                // container here before it is returned.
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Detaches the page when the pager drops it, the counterpart of the add in
                // instantiateItem.
                container.removeView((View) object);
            }
        });
        // onPageSelected is not called for the page shown first, so a one-image guide needs the
        // button made visible here.
        buttonEnter.setVisibility(GUIDES.length == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initEvent() {
        viewPagerGuide.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With two guides, only index 1 counts as the last page and shows the button.
                buttonEnter.setVisibility(position == GUIDES.length - 1 ? View.VISIBLE : View.GONE);
            }
        });
        buttonEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppGlobalHelper.setFirstInstall(WelcomeActivity.this);
                startActivity(new Intent(WelcomeActivity.this, HomeActivity.class));
                // Finishing keeps the guide out of the back stack behind the home screen.
                finish();
            }
        });
    }
}
