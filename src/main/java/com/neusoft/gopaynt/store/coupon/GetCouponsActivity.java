/*
 * Shows the coupons a store offers and lets the user claim one by tapping it. onCreate finds the
 * views, reads the store id and builds the list, wires the adapter and listeners, then calls
 * fetchCouponsByStoreId. A pull-down reruns that fetch. Both network methods build a fresh REST
 * adapter with a persistent cookie store on each call and get their results through NCallback. The
 * shared couponsList is filled by the fetch and edited in place by a successful claim, and the
 * adapter is notified after each change. A failed claim refetches the whole list.
 */
package com.neusoft.gopaynt.store.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.ui.DrugLoadingDialog;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.core.ui.view.pull2fresh.PullToRefreshBase;
import com.neusoft.gopaynt.core.ui.view.pull2fresh.PullToRefreshListView;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.function.coupon.CouponGetListAdapter;
import com.neusoft.gopaynt.function.coupon.data.CouponEntity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;

public class GetCouponsActivity extends SiActivity {

    private PullToRefreshListView couponsListView;
    /**
     * Inner ListView of the pull-to-refresh wrapper; the scroll listener and the empty view are
     * attached here, not on the wrapper.
     */
    private ListView realListView;
    private CouponGetListAdapter mCouponsAdapter;
    /**
     * Never reassigned after initData, only cleared and refilled, so the instance handed to the
     * adapter in initEvent stays the one being changed.
     */
    private List<CouponEntity> couponsList;
    /**
     * Taken from the "storeid" extra and sent with every fetch.
     */
    private String storeId;
    private DrugLoadingDialog loadingDialog;
    private TextView textViewCouponslistEmpty;

    /**
     * 点击列表项时领取优惠券
     */
    AdapterView.OnItemClickListener itemClickLisener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Click positions include header rows, so the header count is subtracted to get the
            // adapter index; with one header, a tap at position 1 reads item 0.
            CouponEntity couponEntity = (CouponEntity)mCouponsAdapter.getItem(position - ((ListView) parent).getHeaderViewsCount());
            // Only status 1 starts a claim; a successful claim sets the coupon to 2, so later taps
            // on it do nothing.
            if (couponEntity.getStatus() == 1) {
                getCoupon(couponEntity.getId());
            }
        }
    };

    /*
     * (non-Javadoc)
     * 
     * @see com.neusoft.gopaynt.core.ui.activity.SiActivity#onCreate(android.os.
     * Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_getcoupons);
        // Order matters: initEvent uses the views found in initView and the couponsList created in
        // initData, and the first fetch needs storeId and the adapter in place.
        initView();
        initData();
        initEvent();
        fetchCouponsByStoreId();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.neusoft.gopaynt.core.ui.activity.SiActivity#initView()
     */
    @Override
    protected void initView() {
        couponsListView = (PullToRefreshListView)findViewById(R.id.couponsListView);
        // Only pull-down is enabled, which is why onPullUpToRefresh below is empty.
        couponsListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        couponsListView.setScrollingWhileRefreshingEnabled(true);
        realListView = couponsListView.getRefreshableView();
        textViewCouponslistEmpty = (TextView)findViewById(R.id.textViewCouponslistEmpty);
        // Created once and reused; getCoupon shows it and both callbacks hide it.
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.neusoft.gopaynt.core.ui.activity.SiActivity#initData()
     */
    @Override
    protected void initData() {
        getIntentData();
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving through the action bar reports RESULT_CANCELED to the caller.
                setResult(RESULT_CANCELED);
                finish();
            }
        }, getResources().getString(R.string.activity_coupon_getcoupons_title));
        couponsList = new ArrayList<CouponEntity>();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.neusoft.gopaynt.core.ui.activity.SiActivity#initEvent()
     */
    @Override
    protected void initEvent() {
        // Kept hidden until a fetch returns an empty list, so the empty text does not flash before
        // the first response.
        textViewCouponslistEmpty.setVisibility(View.GONE);
        mCouponsAdapter = new CouponGetListAdapter(this, couponsList);
        couponsListView.setAdapter(mCouponsAdapter);
        couponsListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Builds the "last refreshed" label from the current date and time in abbreviated
                // form.
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                    DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                couponsListView.getLoadingLayoutProxy().setLastUpdatedLabel(
                    getString(R.string.pulltorefresh_last_refresh) + label);
                fetchCouponsByStoreId();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        // Image loading pauses while the list scrolls and flings, which keeps scrolling smooth.
        realListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
        couponsListView.setOnItemClickListener(itemClickLisener);
    }

    /**
     * A missing Intent or an empty "storeid" extra ends the screen with RESULT_CANCELED.
     */
    private void getIntentData() {
        Intent intent = this.getIntent();
        if (intent == null) {
            setResult(RESULT_CANCELED);
            finish();
        }
        storeId = intent.getStringExtra("storeid");
        if (StrUtil.isEmpty(storeId)) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * Loads the store's coupons into couponsList. Every path ends with onRefreshComplete so the
     * pull-to-refresh spinner never stays up.
     */
    private void fetchCouponsByStoreId() {
        PersistentCookieStore cookieStore =
            new PersistentCookieStore(GetCouponsActivity.this);

        NRestAdapter<CouponNetOperate> storeRest =
            new NRestAdapter<CouponNetOperate>(
                GetCouponsActivity.this, HttpHelper.loadStoreHttpUrl(this),
                CouponNetOperate.class).setCookie(cookieStore);
        CouponNetOperate storeOper = storeRest.create();
        // When no service proxy can be built, the spinner is stopped and nothing else changes.
        if (storeOper == null) {
            couponsListView.onRefreshComplete();
            return;
        }
        storeOper.getMerchantCoupon(storeId,
            new NCallback<List<CouponEntity>>(GetCouponsActivity.this,
                new TypeReference<List<CouponEntity>>() {}) {

                @Override
                public void onSuccess(int statusCode, List<Header> headers, List<CouponEntity> t) {
                    // A null body keeps the previous contents, but the adapter is still notified
                    // and the refresh still ends.
                    if (t != null) {
                        couponsList.clear();
                        couponsList.addAll(t);
                    }
                    mCouponsAdapter.notifyDataSetChanged();

                    if (couponsList.isEmpty()) {
                        // Set only when the list came back empty; once items exist, ListView hides
                        // the empty view by itself.
                        realListView.setEmptyView(textViewCouponslistEmpty);
                    }
                    couponsListView.onRefreshComplete();
                }

                @Override
                public void onFailure(int statusCode, List<Header> headers, int errcode, String errmsg,
                    Throwable error) {
                    // Server messages are shown only for error codes from -9 to 9 that carry text.
                    // For example, code 5 with a message shows a toast, while code 10 is only
                    // logged.
                    if (errcode > -10 && errcode < 10 && StrUtil.isNotEmpty(errmsg)) {
                        Toast.makeText(GetCouponsActivity.this, errmsg, Toast.LENGTH_LONG).show();
                    }
                    LogUtil.e(GetCouponsActivity.class, errmsg);
                    couponsListView.onRefreshComplete();
                }
            });
    }

    /**
     * 优惠券领取
     * 
     * @param couponId
     */
    private void getCoupon(final Long couponId) {
        // Claims one coupon by id and, on success, marks the matching row as claimed without
        // refetching.
        PersistentCookieStore cookieStore =
            new PersistentCookieStore(GetCouponsActivity.this);

        NRestAdapter<CouponNetOperate> storeRest =
            new NRestAdapter<CouponNetOperate>(
                GetCouponsActivity.this, HttpHelper.loadStoreHttpUrl(this),
                CouponNetOperate.class).setCookie(cookieStore);
        CouponNetOperate storeOper = storeRest.create();
        if (storeOper == null) {
            couponsListView.onRefreshComplete();
            return;
        }
        // isShow is checked so a second quick tap does not show the dialog twice.
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        storeOper.bindCoupon(couponId, new NCallback<Boolean>(GetCouponsActivity.this,
            new TypeReference<Boolean>() {}) {

            @Override
            public void onSuccess(int statusCode, List<Header> headers, Boolean t) {
                // A false or null result leaves the list unchanged and tells the user the claim failed.
                if (t != null) {
                    if (t.booleanValue()) {
                        // Walks the rows by index and marks the first one whose id equals
                        // couponId; the break stops after one match.
                        int count = couponsList.size();
                        for (int i = 0; i < count; i++) {
                            CouponEntity couponEntity = (CouponEntity)mCouponsAdapter.getItem(i);
                            if (couponId.equals(couponEntity.getId())) {
                                couponEntity.setStatus(2);
                                couponsList.set(i, couponEntity);
                                break;
                            }
                        }

                    }
                }
                mCouponsAdapter.notifyDataSetChanged();
                couponsListView.onRefreshComplete();
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // Boolean.TRUE.equals treats null like false, so a null body shows the failure
                // text instead of throwing.
                Toast.makeText(GetCouponsActivity.this, Boolean.TRUE.equals(t) ? R.string.activity_coupon_getcoupons_success
                    : R.string.activity_coupon_getcoupons_fail, Toast.LENGTH_LONG).show();

            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errcode, String errmsg,
                Throwable error) {
                if (errcode > -10 && errcode < 10 && StrUtil.isNotEmpty(errmsg)) {
                    Toast.makeText(GetCouponsActivity.this, errmsg, Toast.LENGTH_LONG).show();
                }
                couponsListView.onRefreshComplete();
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                LogUtil.e(GetCouponsActivity.class, errmsg);
                // After a transport or server error the list is reloaded so row states match the
                // server again.
                fetchCouponsByStoreId();
            }
        });
    }
}
