/*
 * Lists the user's orders in tabbed pages, one each for registration, clinic payment and medicine
 * scan orders. Each page is a fragment held by a ViewPager; selecting a tab records it in curTab
 * and loads page 1 of that order type, and onResume reloads the current tab without the loading
 * dialog. Every load builds a fresh FetchUnify client with a persistent cookie store, calls its
 * endpoint, and on success or failure passes the result, or null, to setData, which forwards it to
 * the fragment at the matching pager index. onDestroy clears the pager and tabs, after which
 * setData ignores late results.
 */
package com.neusoft.gopaynt.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.fasterxml.jackson.core.type.TypeReference;
import com.google.android.material.tabs.TabLayout;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.appoint.data.HisRegisterEntity;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.ui.DrugLoadingDialog;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.function.order.data.OrderResponseData;
import com.neusoft.gopaynt.function.pagination.PaginationEntity;
import com.neusoft.gopaynt.home.adapter.HomeOrderPagerAdapter;
import com.neusoft.gopaynt.home.fragments.orderfragments.OrderClinicPaymentFragment;
import com.neusoft.gopaynt.home.fragments.orderfragments.OrderRegisterFragment;
import com.neusoft.gopaynt.home.fragments.orderfragments.OrderScanFragment;
import com.neusoft.gopaynt.orderscan.data.MedStoreOrderEntity;
import com.neusoft.gopaynt.paycost.clinic.data.HisBalanceInfoEntity;

import java.util.List;

import retrofit.client.Header;
import retrofit.http.POST;
import retrofit.http.Path;

public class OrderManagementActivity extends SiActivity {

    /**
     * Tags which page setData forwards to: register, clinic and scan map to pager indexes 0, 1 and
     * 2; store and fee match no case there, so data tagged with them is dropped.
     */
    public enum OrderType {
        register, clinic, store, fee, scan
    }

    private ViewPager mViewPager;
    private TabLayout tabLayout;
    private DrugLoadingDialog loadingDialog;

    private HomeOrderPagerAdapter homeOrderPagerAdapter;

    /**
     * Index of the last selected tab, 0 to 2; it starts at 0, so the first onResume loads the
     * register page.
     */
    private int curTab = 0;

    /**
     * Retrofit service: each method is asynchronous, fills its braced path segments from the
     * String arguments and reports through the NCallback, which is built with a Jackson
     * TypeReference for the paged response type.
     */
    public interface FetchUnify {
        // 预约挂号订单查询
        @POST("/register/v1.0/getPageList/{pageno}.do")
        void loadDataOrderReg(
                @Path("pageno") String pageNo,
                NCallback<PaginationEntity<HisRegisterEntity>> cb);


        // 门诊缴费订单查询
        @POST("/balanceinfo/v1.0/getPageList/{pageno}.do")
        void loadDataOrderClinic(
                @Path("pageno") String pageNo,
                NCallback<PaginationEntity<HisBalanceInfoEntity>> cb);

        // 药品扫码订单查询
        @POST("/scan/medicine/v1.0/getPageList/{pageno}.do")
        void loadDataOrderScan(
                @Path("pageno") String pageNo,
                NCallback<PaginationEntity<MedStoreOrderEntity>> cb);


        /**
         * 订单列表
         */
        @POST("/trade/orders/v1.3.2/list/{ordertype}/{orderstatus}/{pageno}.do")
        void getList(
                @Path("ordertype") String orderType,
                @Path("orderstatus") String orderstatus,
                @Path("pageno") String PageNo,
                NCallback<PaginationEntity<OrderResponseData>> cb);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_home_order);

        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        mViewPager = (ViewPager) findViewById(R.id.container);
        tabLayout = (TabLayout) findViewById(R.id.tabs);

        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        }, getResources().getString(R.string.activity_orderlist_title));

        homeOrderPagerAdapter = new HomeOrderPagerAdapter(getSupportFragmentManager(), this);
        mViewPager.setAdapter(homeOrderPagerAdapter);
        // Keeps every other page alive beside the current one; with three pages the limit is 2, so
        // all three fragments stay attached and setData can reach any of them.
        mViewPager.setOffscreenPageLimit(homeOrderPagerAdapter.getCount() - 1);
        tabLayout.setupWithViewPager(mViewPager);


        // Gives each tab a custom view carrying the tab's own title text, with the divider hidden
        // on the first tab only.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            RelativeLayout tabLayoutView = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.view_tab_layout, tabLayout, false);
            TextView txtTitle = (TextView) tabLayoutView.findViewById(R.id.tab_title);
            txtTitle.setText(tab.getText());
            if (i == 0) {
                tabLayoutView.findViewById(R.id.tab_divider).setVisibility(View.GONE);
            }
            tab.setCustomView(tabLayoutView);
        }
    }

    @Override
    protected void initEvent() {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Positions 0, 1 and 2 map to register, clinic and scan; any other position loads
                // nothing and leaves curTab unchanged. Each selection reloads page 1 with the
                // loading dialog.
                int position = tab.getPosition();

                switch (position) {
                    case 0:
                        curTab = 0;
                        loadOrderRegList(false, 1);
                        break;
                    case 1:
                        curTab = 1;
                        loadOrderClinicList(false, 1);
                        break;
                    case 2:
                        curTab = 2;
                        loadOrderScanList(false, 1);
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        if (mViewPager != null) {
            // The casts rely on the pager adapter putting these three fragment types at indexes 0,
            // 1 and 2; a different order throws ClassCastException here.
            OrderRegisterFragment fRegister = ((OrderRegisterFragment) mViewPager.getAdapter().instantiateItem(mViewPager, 0));
            OrderClinicPaymentFragment fClinic = ((OrderClinicPaymentFragment) mViewPager.getAdapter().instantiateItem(mViewPager, 1));

            OrderScanFragment fScan = ((OrderScanFragment) mViewPager.getAdapter().instantiateItem(mViewPager, 2));
            // Commits the pages made here, so the pager and setData find them and make no copies.
            mViewPager.getAdapter().finishUpdate(mViewPager);
            // Passes each fragment its own current hint, re-running its setUserVisibleHint
            // handling without changing the value.
            fRegister.setUserVisibleHint(fRegister.getUserVisibleHint());
            fClinic.setUserVisibleHint(fClinic.getUserVisibleHint());
            fScan.setUserVisibleHint(fScan.getUserVisibleHint());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so on first show this loads page 1 of tab 0;
        // the false showFlag keeps the loading dialog out of these reloads.
        switch (curTab) {
            case 0:
                loadOrderRegList(false, 1, false);
                break;
            case 1:
                loadOrderClinicList(false, 1, false);
                break;
            case 2:
                loadOrderScanList(false, 1, false);
                break;
        }
    }

    /**
     * data is an unchecked T passed on as is, so it must be the paged type the target fragment
     * expects, or null after a failure; the null-pager check drops results that arrive after
     * onDestroy.
     */
    public <T> void setData(T data, boolean isLoadMore, OrderType orderType) {
        if (mViewPager == null) {
            return;
        }
        switch (orderType) {
            case register:
                ((OrderRegisterFragment) mViewPager.getAdapter().instantiateItem(mViewPager, 0)).setData(data, isLoadMore);
                break;
            case clinic:
                ((OrderClinicPaymentFragment) mViewPager.getAdapter().instantiateItem(mViewPager, 1)).setData(data, isLoadMore);
                break;
            case scan:
                ((OrderScanFragment) mViewPager.getAdapter().instantiateItem(mViewPager, 2)).setData(data, isLoadMore);
                break;
        }
    }

    /**
     * Overload that always shows the loading dialog.
     */
    public void loadOrderRegList(final boolean isAddToLast, int page) {
        loadOrderRegList(isAddToLast, page, true);
    }

    public void loadOrderRegList(final boolean isAddToLast, int page, final boolean showFlag) {
        // Page number sent to the server: 1 for a fresh load whatever page is, page + 1 when
        // appending; for example isAddToLast with page 2 requests "3".
        int pn = 1;
        if (isAddToLast) {
            pn += page;
        }
        String pageno = String.valueOf(pn);

        // A new cookie store and client are built on every call, using the base URL from
        // HttpHelper.
        PersistentCookieStore cookie = new PersistentCookieStore(this);
        NRestAdapter<FetchUnify> nRestAdapter = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this), FetchUnify.class);
        final FetchUnify unify = nRestAdapter.setCookie(cookie).create();

        // If no client could be made, the fragment gets null at once and no dialog is shown.
        if (unify == null) {
            setData(null, isAddToLast, OrderType.register);
            return;
        }

        // The dialog is opened and closed only when showFlag is set, so a silent reload never
        // hides a dialog opened by another load.
        if (showFlag && this.loadingDialog != null && !this.loadingDialog.isShow()) {
            String info = null;
            this.loadingDialog.showLoading(info);
        }
        unify.loadDataOrderReg(pageno, new NCallback<PaginationEntity<HisRegisterEntity>>(this, new TypeReference<PaginationEntity<HisRegisterEntity>>() {
        }) {
            @Override
            public void onSuccess(int i, List<Header> list, PaginationEntity<HisRegisterEntity> paginationEntity) {

                // A successful call with a null body leaves the fragment untouched, but the dialog
                // is still hidden.
                if (paginationEntity != null) {
                    setData(paginationEntity, isAddToLast, OrderType.register);
                }

                if (showFlag && loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }

            @Override
            public void onFailure(int i, List<Header> list, int i1, String paramString, Throwable paramThrowable) {
                // A failure logs the message and gives the fragment null with the same isAddToLast
                // flag.
                LogUtil.e("OrderManagementActivity", paramString);
                setData(null, isAddToLast, OrderType.register);

                if (showFlag && loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }

    public void loadOrderClinicList(final boolean isAddToLast, int page) {
        loadOrderClinicList(isAddToLast, page, true);
    }

    /**
     * Same flow as loadOrderRegList, against the clinic payment endpoint and pager index 1.
     */
    public void loadOrderClinicList(final boolean isAddToLast, int page, final boolean showFlag) {
        int pn = 1;
        if (isAddToLast) {
            pn += page;
        }
        String pageno = String.valueOf(pn);

        PersistentCookieStore cookie = new PersistentCookieStore(this);
        NRestAdapter<FetchUnify> nRestAdapter = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this), FetchUnify.class);
        final FetchUnify unify = nRestAdapter.setCookie(cookie).create();

        if (unify == null) {
            setData(null, isAddToLast, OrderType.clinic);
            return;
        }

        if (showFlag && this.loadingDialog != null && !this.loadingDialog.isShow()) {
            String info = null;
            this.loadingDialog.showLoading(info);
        }
        unify.loadDataOrderClinic(pageno, new NCallback<PaginationEntity<HisBalanceInfoEntity>>(this, new TypeReference<PaginationEntity<HisBalanceInfoEntity>>() {
        }) {
            @Override
            public void onSuccess(int i, List<Header> list, PaginationEntity<HisBalanceInfoEntity> paginationEntity) {

                if (paginationEntity != null) {
                    setData(paginationEntity, isAddToLast, OrderType.clinic);
                }

                if (showFlag && loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }

            @Override
            public void onFailure(int i, List<Header> list, int i1, String paramString, Throwable paramThrowable) {
                LogUtil.e("OrderManagementActivity", paramString);
                setData(null, isAddToLast, OrderType.clinic);

                if (showFlag && loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }

    /**
     * Overload that passes isAddToLast as true.
     */
    public void loadOrderFeeList() {
        loadOrderFeeList(true);
    }

    public void loadOrderFeeList(final boolean isAddToLast) {

    }

    public void loadOrderScanList(final boolean isAddToLast, int page) {
        loadOrderScanList(isAddToLast, page, true);
    }

    /**
     * Same flow as loadOrderRegList, against the medicine scan endpoint and pager index 2.
     */
    public void loadOrderScanList(final boolean isAddToLast, int page, final boolean showFlag) {
        int pn = 1;
        if (isAddToLast) {
            pn += page;
        }
        String pageno = String.valueOf(pn);

        PersistentCookieStore cookie = new PersistentCookieStore(this);
        NRestAdapter<FetchUnify> nRestAdapter = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this), FetchUnify.class);
        final FetchUnify unify = nRestAdapter.setCookie(cookie).create();

        if (unify == null) {
            setData(null, isAddToLast, OrderType.scan);
            return;
        }

        if (showFlag && this.loadingDialog != null && !this.loadingDialog.isShow()) {
            String info = null;
            this.loadingDialog.showLoading(info);
        }
        unify.loadDataOrderScan(pageno, new NCallback<PaginationEntity<MedStoreOrderEntity>>(this, new TypeReference<PaginationEntity<MedStoreOrderEntity>>() {
        }) {
            @Override
            public void onSuccess(int i, List<Header> list, PaginationEntity<MedStoreOrderEntity> paginationEntity) {

                if (paginationEntity != null) {
                    setData(paginationEntity, isAddToLast, OrderType.scan);
                }

                if (showFlag && loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }

            @Override
            public void onFailure(int i, List<Header> list, int i1, String paramString, Throwable paramThrowable) {
                LogUtil.e("OrderManagementActivity", paramString);
                setData(null, isAddToLast, OrderType.scan);

                if (showFlag && loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }

    /**
     * Overload that passes showFlag as true.
     */
    public void loadOrderStoreList(final boolean isAddToLast, int page, String mtype, String otypeplus) {
        loadOrderStoreList(isAddToLast, page, mtype, otypeplus, true);
    }

    public void loadOrderStoreList(final boolean isAddToLast, int page, String mtype, String otypeplus,
                                   final boolean showFlag) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the pager and nulling the field makes setData return early for network
        // callbacks that finish after the activity is gone.
        if (mViewPager != null) {
            mViewPager.removeAllViews();
            mViewPager = null;
        }
        // The tabs are removed and the field nulled once the activity is destroyed.
        if (tabLayout != null) {
            tabLayout.removeAllTabs();
            tabLayout = null;
        }
    }
}
