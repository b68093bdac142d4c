/*
 * Shows a pull-to-refresh list of favourited products that it fetches from the store server.
 * onCreateView inflates the layout once and runs initView, initData and initEvent in that order.
 * The adapter is built around productList, and the network callback refills that same list.
 * onResume and both pull gestures call getProductList, which builds a cookie-carrying service for
 * each request. On success it swaps in the returned page and attaches the empty layout when the
 * page has no items; on success or failure it ends the refresh animation.
 */
package com.neusoft.gopaynt.favorite.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.core.ui.activity.v4.SiFragment;
import com.neusoft.gopaynt.core.ui.view.pull2fresh.PullToRefreshBase;
import com.neusoft.gopaynt.core.ui.view.pull2fresh.PullToRefreshListView;
import com.neusoft.gopaynt.favorite.net.FavoriteNetOperate;
import com.neusoft.gopaynt.function.druglist.data.VProductListFilterEntity;
import com.neusoft.gopaynt.function.favorite.FavorProductAdapter;
import com.neusoft.gopaynt.function.pagination.PaginationEntity;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;

public class FavProductListFragment extends SiFragment {
    private View mView;
    private Activity mActivity;
    /**
     * Returns a new instance with no argument bundle; all views and data are built later in
     * onCreateView.
     */
    public static FavProductListFragment create() {
        FavProductListFragment fragment = new FavProductListFragment();
        return fragment;
    }
    /**
     * 下拉刷新分页列表
     */
    private PullToRefreshListView listView;
    /**
     * 分页控件继承的原始listview，为设置emptyview做准备
     */
    private ListView realListView;
    /**
     * Base for load-more requests: getProductList asks for this value plus one, so with the
     * initial 1 a pull-up requests page 2.
     */
    private int currentPage = 1;
    /**
     * 收藏药品分页列表数据
     */
    private List<VProductListFilterEntity> productList;
    /**
     * Created in initEvent around productList; the success callback mutates that list and then
     * calls notifyDataSetChanged on this adapter.
     */
    private FavorProductAdapter productListAdapter;
    /**
     * 删除长按
     */
    private View.OnLongClickListener deleteLongClickListener;
    /**
     * 空数据布局
     */
    private RelativeLayout emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // Re-read on every call so the network calls and toasts use the activity the fragment is
        // attached to now.
        mActivity = this.getActivity();
        // The view is built once and cached in mView, so a later onCreateView returns the same
        // list and listeners instead of inflating again.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_favorite_product, container, false);
            // Order matters: initEvent needs the widgets found by initView and the list created by
            // initData.
            initView();
            initData();
            initEvent();
        }
        // A cached view can still hang under the container it was first added to; Android throws
        // IllegalStateException when a View that already has a parent is added elsewhere, so it is
        // detached first.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null){
            parent.removeView(mView);
        }
        return mView;
    }

    @Override
    protected void initView() {
        listView = (PullToRefreshListView) mView.findViewById(R.id.listView);
        realListView = listView.getRefreshableView();
        listView.setMode(PullToRefreshListView.Mode.PULL_FROM_START);
        // Lets the user keep scrolling while a request is in flight.
        listView.setScrollingWhileRefreshingEnabled(true);
        emptyView = (RelativeLayout) mView.findViewById(R.id.emptyView);
    }
    @Override
    protected void initData() {
        productList = new ArrayList<VProductListFilterEntity>();
    }
    @Override
    protected void  initEvent() {
        // Hidden at first so the empty layout does not appear before any response; it is attached
        // to the ListView only after a page comes back empty.
        emptyView.setVisibility(View.GONE);
        productListAdapter = new FavorProductAdapter(mActivity, productList);
        listView.setAdapter(productListAdapter);
        /**
         * 下拉刷新数据
         */
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Stamps the loading header with the current date and time in abbreviated form,
                // after the localized last-refresh label.
                String label = DateUtils.formatDateTime(
                        mActivity,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                listView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        getString(R.string.pulltorefresh_last_refresh)
                                + label);
                // A pull-down always reloads page 1.
                getProductList(false);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(
                        mActivity,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                listView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        getString(R.string.pulltorefresh_last_refresh)
                                + label);
                // Load-more request: page currentPage + 1.
                getProductList(true);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 each time the fragment resumes, so the list matches what the server
        // returns at that moment.
        getProductList(false);
    }

    /**
     * Overrides SiFragment; any data passed in is ignored, since the list loads itself.
     */
    @Override
    public <T> void setData(T data){

    }
    /**
     * 获取收藏药品分页信息
     */
    private void getProductList(final boolean isLoadMore) {
        // Page number actually sent to the server; this local shadows the field, which is only
        // read here.
        int currentPage = 1;
        if (isLoadMore) {
            currentPage = this.currentPage + 1;
        }
        NRestAdapter rainbowRestAdapter;
        FavoriteNetOperate homeNetOperate;
        // A new cookie store and REST adapter are built on every call, pointed at the store URL
        // from HttpHelper.
        PersistentCookieStore cookieStore = new PersistentCookieStore(
                mActivity);

        rainbowRestAdapter = new NRestAdapter<FavoriteNetOperate>(
                mActivity, HttpHelper.loadStoreHttpUrl(mActivity),
                FavoriteNetOperate.class);
        homeNetOperate = (FavoriteNetOperate) rainbowRestAdapter.setCookie(cookieStore).create();
        // With no service object no callback will ever run, so the refresh indicator must be
        // stopped here or it would keep spinning.
        if (homeNetOperate == null) {
            listView.onRefreshComplete();
            return;
        }

        // The anonymous TypeReference subclass keeps the full generic type
        // PaginationEntity<VProductListFilterEntity> at runtime so Jackson can deserialize the
        // page.
        homeNetOperate.getProductList(Integer.toString(currentPage),
                new NCallback<PaginationEntity<VProductListFilterEntity>>(
                        mActivity,
                        new TypeReference<PaginationEntity<VProductListFilterEntity>>() {
                        }) {

                    @Override
                    public void onSuccess(int statusCode,
                                          List<Header> responseHeaders, PaginationEntity<VProductListFilterEntity> object) {
                        // Clear and addAll replace the contents with the returned page while
                        // keeping the list object the adapter was created with.
                        productList.clear();
                        productList.addAll(object.getList());
                        productListAdapter.notifyDataSetChanged();
                        // Once set, the ListView shows emptyView whenever the adapter has no rows.
                        if (productList.isEmpty()) {
                            realListView.setEmptyView(emptyView);

                        }

                        listView.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(int statusCode,
                                          List<Header> responseHeaders,
                                          int mErrorCode, String mErrorMessage,
                                          Throwable error) {
                        // 提示错误信息
                        if (mErrorCode > -10 && mErrorCode < 10
                                && StrUtil.isNotEmpty(mErrorMessage)) {
                            // Reached only for error codes -9 through 9 with a non-empty message;
                            // for example code 3 with text is toasted, while code 500 or a blank
                            // message is only logged.
                            Toast.makeText(mActivity,
                                    mErrorMessage, Toast.LENGTH_LONG)
                                    .show();
                        }
                        LogUtil.e("FavoriteActivity", mErrorMessage);
                        // Ends the refresh animation whatever the error was.
                        listView.onRefreshComplete();
                    }

                });
    }
}
