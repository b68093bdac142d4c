/*
 * Shows the home order tab: a ViewPager of order-list child fragments with a TabLayout whose tabs
 * get custom views sized to the screen width. Outside callers push results in through setData,
 * which picks the child page by OrderType, and setLogout forwards logout to each child. lazyLoad
 * re-applies each child's visibility hint. All three resolve children with the adapter's
 * instantiateItem at indexes 0 to 3. The casts hold only while HomeOrderPagerAdapter keeps
 * register, clinic payment, scan and store fragments in that order.
 */
package com.neusoft.gopaynt.home.fragments;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.core.ui.activity.v4.SiHomeFragment;
import com.neusoft.gopaynt.function.actionbar.SiToolBar;
import com.neusoft.gopaynt.home.adapter.HomeOrderPagerAdapter;
import com.neusoft.gopaynt.home.fragments.orderfragments.OrderClinicPaymentFragment;
import com.neusoft.gopaynt.home.fragments.orderfragments.OrderRegisterFragment;
import com.neusoft.gopaynt.home.fragments.orderfragments.OrderScanFragment;
import com.neusoft.gopaynt.home.fragments.orderfragments.OrderStoreFragment;

public class OrderFragment extends SiHomeFragment {

    // 订单类型
    public enum OrderType {
        /**
         * setData maps register to page 0, clinic to 1, scan to 2 and store to 3.
         */
        register,
        clinic,
        store,
        fee,
        scan
    }

    private ViewPager mViewPager;
    private TabLayout tabLayout;
    private HomeOrderPagerAdapter homeOrderPagerAdapter;
    /**
     * Root view; null before onCreateView, which setData and setLogout check before touching the
     * pager.
     */
    private View mView;

    public OrderFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_home_order, container, false);
        initView();
        initData();
        initEvent();
        // isInit is raised only after the pager and tabs are built, and before the base class's
        // isCanLoadData runs.
        isInit = true;
        super.isCanLoadData();
        return mView;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) mView.findViewById(R.id.container);
        tabLayout = (TabLayout) mView.findViewById(R.id.tabs);

        Toolbar titleToolBar = (Toolbar) mView.findViewById(R.id.toolbar);
        SiToolBar.getTitleToolBar(titleToolBar, getResources().getString(R.string.activity_orderlist_title));

        // The child fragment manager makes the order pages belong to this fragment rather than to
        // the activity.
        homeOrderPagerAdapter = new HomeOrderPagerAdapter(getChildFragmentManager(), getActivity());
        mViewPager.setAdapter(homeOrderPagerAdapter);
        // Keeps one page on each side of the visible page alive.
        mViewPager.setOffscreenPageLimit(1);
        // setupWithViewPager creates one tab per adapter page from the page titles, so the loop
        // below runs once per page.
        tabLayout.setupWithViewPager(mViewPager);

        int screenWidth = caculateScreenWidth();
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            // Inflated against tabLayout only to obtain its LayoutParams; the view is attached
            // later by setCustomView.
            RelativeLayout tabLayout1 = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.view_tab_layout, tabLayout, false);
            ViewGroup.LayoutParams layoutParams = tabLayout1.getLayoutParams();
            // At 720 px and up, more than four tabs make the bar scrollable with each tab
            // screenWidth/4.5 wide; below 720, more than three tabs use screenWidth/3.5. Example:
            // 1080 px with 5 tabs gives 240 px per tab, so four and a half tabs fit; 700 px with 4
            // tabs gives 200 px. With fewer tabs, the mode and inflated width are left unchanged.
            if (screenWidth >= 720) {
                if (tabLayout.getTabCount() > 4) {
                    tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                    layoutParams.width = (int) (screenWidth / 4.5);
                    tabLayout1.setLayoutParams(layoutParams);
                }
            } else {
                if (tabLayout.getTabCount() > 3) {
                    tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                    layoutParams.width = (int) (screenWidth / 3.5);
                    tabLayout1.setLayoutParams(layoutParams);
                }

            }
            ((TextView) tabLayout1.findViewById(R.id.tab_title)).setText(tab.getText());
            // Only the first tab hides its tab_divider view; every later tab keeps it.
            if (i == 0) {
                tabLayout1.findViewById(R.id.tab_divider).setVisibility(View.GONE);
            }
            tab.setCustomView(tabLayout1);
        }

    }

    @Override
    protected void initEvent() {

    }

    /**
     * data passes through untyped and the target child's setData decides how to read it; before
     * onCreateView the call is dropped.
     */
    public <T> void setData(T data, boolean isCollectedMode, OrderType orderType) {
        if (mView != null) {
            switch (orderType) {
                case register:
                    // instantiateItem returns the page object for that index; the cast throws
                    // ClassCastException if the adapter's page order differs.
                    OrderRegisterFragment orderRegisterFragment = (OrderRegisterFragment) mViewPager.getAdapter().instantiateItem(mViewPager, 0);
                    orderRegisterFragment.setData(data, isCollectedMode);
                    break;
                case clinic:
                    OrderClinicPaymentFragment orderClinicPaymentFragment = (OrderClinicPaymentFragment) mViewPager.getAdapter().instantiateItem(mViewPager, 1);
                    orderClinicPaymentFragment.setData(data, isCollectedMode);
                    break;
                case scan:
                    OrderScanFragment orderScanFragment = (OrderScanFragment) mViewPager.getAdapter().instantiateItem(mViewPager, 2);
                    orderScanFragment.setData(data, isCollectedMode);
                    break;
                case store:
                    OrderStoreFragment orderStoreFragment = (OrderStoreFragment) mViewPager.getAdapter().instantiateItem(mViewPager, 3);
                    orderStoreFragment.setData(data, isCollectedMode);
                    break;
                case fee:

                    break;
            }
        }
    }

    @Override
    protected void lazyLoad() {
        // mViewPager is null until initView, so a lazyLoad before onCreateView does nothing.
        if (mViewPager != null) {
            OrderRegisterFragment orderRegisterFragment = (OrderRegisterFragment) mViewPager.getAdapter().instantiateItem(mViewPager, 0);
            OrderClinicPaymentFragment orderClinicPaymentFragment = (OrderClinicPaymentFragment) mViewPager.getAdapter().instantiateItem(mViewPager, 1);
            OrderScanFragment orderScanFragment = (OrderScanFragment) mViewPager.getAdapter().instantiateItem(mViewPager, 2);
            OrderStoreFragment orderStoreFragment = (OrderStoreFragment) mViewPager.getAdapter().instantiateItem(mViewPager, 3);

            // Each child's current hint is read and set back unchanged, so each child's
            // setUserVisibleHint runs again with the same value.
            boolean isShow = orderRegisterFragment.getUserVisibleHint();
            orderRegisterFragment.setUserVisibleHint(isShow);
            isShow = orderClinicPaymentFragment.getUserVisibleHint();
            orderClinicPaymentFragment.setUserVisibleHint(isShow);
            isShow = orderScanFragment.getUserVisibleHint();
            orderScanFragment.setUserVisibleHint(isShow);
            isShow = orderStoreFragment.getUserVisibleHint();
            orderStoreFragment.setUserVisibleHint(isShow);
        }

    }

    /**
     * Returns the right edge of the window's visible display frame, which equals the width when
     * the frame starts at x 0; getActivity() must be non-null, so this works only while attached.
     */
    private int caculateScreenWidth() {
        Rect frame = new Rect();
        getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.right;
    }

    /**
     * Forwards logout to all four pages; the mView check keeps it from running before the pager
     * exists.
     */
    public void setLogout() {
        if (mView != null) {
            OrderRegisterFragment orderRegisterFragment = (OrderRegisterFragment) mViewPager.getAdapter().instantiateItem(mViewPager, 0);
            orderRegisterFragment.setLogout();
            OrderClinicPaymentFragment orderClinicPaymentFragment = (OrderClinicPaymentFragment) mViewPager.getAdapter().instantiateItem(mViewPager, 1);
            orderClinicPaymentFragment.setLogout();
            OrderScanFragment orderScanFragment = (OrderScanFragment) mViewPager.getAdapter().instantiateItem(mViewPager, 2);
            orderScanFragment.setLogout();
            OrderStoreFragment orderStoreFragment = (OrderStoreFragment) mViewPager.getAdapter().instantiateItem(mViewPager, 3);
            orderStoreFragment.setLogout();
        }
    }
}
