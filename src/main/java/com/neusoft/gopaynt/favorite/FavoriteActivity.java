/*
 * Shows the user's favorites as swipeable pages under tabs. initView sets a toolbar with a back
 * action as the action bar, gives the ViewPager a SectionsPagerAdapter built on the support
 * fragment manager, and links the TabLayout to the pager so its tabs come from the adapter's
 * pages. Each tab's default look is then replaced by an inflated view_tab_layout whose title
 * copies the tab's text. initData and initEvent are empty here, so all setup happens in initView.
 */
package com.neusoft.gopaynt.favorite;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.function.actionbar.SiToolBar;
import com.neusoft.gopaynt.function.favorite.SectionsPagerAdapter;

public class FavoriteActivity extends SiActivity {

    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite);

        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar = SiToolBar.getTitleAndBackToolBar(mToolbar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, getResources().getString(R.string.favorite_title));
        setSupportActionBar(mToolbar);

        // Create the adapter that will return a fragment for each section.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayoutTab = (TabLayout) findViewById(R.id.tabs);

        // Must come after setAdapter, because the tabs are built from the adapter's pages and the
        // loop below works only on the tabs this call creates.
        tabLayoutTab.setupWithViewPager(mViewPager);

        for (int i = 0; i < tabLayoutTab.getTabCount(); i++) {
            TabLayout.Tab tab2 = tabLayoutTab.getTabAt(i);
            // The TabLayout is passed as parent only for layout params; attach is false because
            // setCustomView adds the view to the tab itself.
            RelativeLayout tabLayoutTab1 = (RelativeLayout) LayoutInflater.from(this)
                    .inflate(R.layout.view_tab_layout, tabLayoutTab, false);
            TextView mTextView = (TextView) tabLayoutTab1.findViewById(R.id.tab_title);
            mTextView.setText(tab2.getText());
            // Only the first tab hides its divider; every later tab keeps it.
            if (i == 0) {
                View mView = (View) tabLayoutTab1.findViewById(R.id.tab_divider);
                mView.setVisibility(View.GONE);
            }

            tab2.setCustomView(tabLayoutTab1);
        }
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {

    }
}
