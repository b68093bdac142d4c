/*
 * Supplies the two home pages to a ViewPager, a LastFragment at position 0 and a MineFragment at
 * position 1, and builds the custom tab views for them. instantiateItem records each page's
 * fragment tag in tagList, in the "android:switcher:<viewId>:<id>" format that
 * FragmentPagerAdapter uses, and destroyItem removes it. update(position) uses these tags to find
 * the live fragment and calls setData when it is a MineFragment. destroyItem does not call the
 * superclass, so fragments are not detached when pages leave.
 */
package com.neusoft.gopaynt.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.home.fragments.LastFragment;
import com.neusoft.gopaynt.home.fragments.MineFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * gopay 首页N个滑动界面的adapter
 */
public class HomeFragmentPagerAdapter extends FragmentPagerAdapter {

    private Context context;

    /**
     * Tags are appended in the order instantiateItem runs and removed by destroyItem; update
     * indexes this list by position.
     */
    private List<String> tagList = new ArrayList<>();

    private FragmentManager mFragmentManager;

    public HomeFragmentPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
        this.mFragmentManager = fm;
    }

    @Override
    public Fragment getItem(int i) {
        switch (i) {
            // 0 为首页
            case 0:
                return new LastFragment();
            case 1:
                // 我的
                return new MineFragment();
            default:
                return new LastFragment();
        }
    }


    @Override
    public int getCount() {
        // Fixed at two pages, matching the cases in getItem and getTabView.
        return 2;
    }

    /**
     * tab的样式自己再走一遍
     *
     * @param position
     */
    public View getTabView(int position) {
        // Inflated with no parent, so the root's layout_* attributes are not applied until the tab
        // places the view.
        View view = LayoutInflater.from(context).inflate(R.layout.view_home_tab_layout, null);
        TextView title = (TextView) view.findViewById(R.id.tab_title);
        ImageView badge = (ImageView) view.findViewById(R.id.tab_badge);
        ImageView icon = (ImageView) view.findViewById(R.id.tab_icon);
        // The badge starts hidden for every tab.
        badge.setVisibility(View.INVISIBLE);
        switch (position) {
            // 0 为首页
            case 0:
                title.setText(R.string.main_tab_title_main);
                icon.setImageResource(R.drawable.selector_main_tab_main);
                // Tab 0 is marked selected from the start, so its selector drawables show the
                // selected state.
                view.setSelected(true);
                break;
            case 1:
                // 我的
                title.setText(R.string.main_tab_title_mine);
                icon.setImageResource(R.drawable.selector_main_tab_mine);
                break;
            default:
        }
        return view;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // No text titles; the tabs use the views from getTabView.
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // getItemId returns the position by default, so this tag matches the one the superclass
        // uses to look up the fragment.
        String tag = makeFragmentName(container.getId(), getItemId(position));
        tagList.add(tag);
        return super.instantiateItem(container, position);
    }

    static private String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // 这里没有和FragmentPagerAdapter一样调用detach
        String tag = makeFragmentName(container.getId(), getItemId(position));
        tagList.remove(tag);
    }

    /**
     * 更新Tab
     *
     * @param position
     */
    public void update(int position) {
        Fragment fragment = null;
        // Returns quietly when the position is past the end of tagList or no fragment has that
        // tag.
        if (mFragmentManager != null && tagList != null && tagList.size() > position) {
            fragment = mFragmentManager.findFragmentByTag(tagList.get(position));
        }
        if (fragment == null) return;
        // Only a MineFragment is refreshed; other fragments are left alone.
        if (fragment instanceof MineFragment) {
            ((MineFragment) fragment).setData();
        }
    }
}
