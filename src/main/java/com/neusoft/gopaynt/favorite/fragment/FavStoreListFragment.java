/*
 * Lists the user's favourited stores in a pull-to-refresh view, loading them page by page from the
 * store server. The view is inflated and wired only on the first onCreateView, through initView,
 * initData and initEvent in that order. The adapter is built around storeList, and every
 * successful response refills that list in place. Resuming the fragment or pulling the list calls
 * getStoreList, which creates a cookie-carrying service per request. Both response paths stop the
 * refresh animation, and an empty result attaches the empty layout.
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
import com.neusoft.gopaynt.function.favorite.FavorStoreAdapter;
import com.neusoft.gopaynt.function.pagination.PaginationEntity;
import com.neusoft.gopaynt.function.storelist.data.StoreEntity;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;

public class FavStoreListFragment extends SiFragment {
    private View mView;
    private Activity mActivity;

    /**
     * Plain factory with no arguments; views and the list are created later in onCreateView.
     */
    public static FavStoreListFragment create() {
        FavStoreListFragment fragment = new FavStoreListFragment();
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
     * getStoreList requests this value plus one for load-more, so from the initial 1 a pull-up
     * asks for page 2.
     */
    private int currentPage = 1;
    /**
     * 收藏药店分页列表数据
     */
    private List<StoreEntity> storeList;

    /**
     * Built in initEvent over storeList; responses change that list and then notify this adapter.
     */
    private FavorStoreAdapter storeListAdapter;
    /**
     * 空数据布局
     */
    private RelativeLayout emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Updated on every call so requests and toasts use the current host activity.
        mActivity = this.getActivity();
        // Inflation and setup happen once; later calls reuse the cached mView with its list,
        // adapter and listener.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_favorite_store, container, false);
            // initEvent depends on both earlier steps: it reads emptyView and listView from
            // initView and wraps the list from initData.
            initView();
            initData();
            initEvent();
        }
        // The reused view may still be attached to its previous container, and Android refuses to
        // add a View that has a parent, so it is removed from that parent before being returned.
        ViewGroup parent = (ViewGroup) mView.getParent();
        if (parent != null) {
            parent.removeView(mView);
        }
        return mView;
    }

    @Override
    protected void initView() {
        listView = (PullToRefreshListView) mView.findViewById(R.id.listView);
        realListView = listView.getRefreshableView();
        listView.setMode(PullToRefreshListView.Mode.PULL_FROM_START);
        // Scrolling stays possible while a refresh is running.
        listView.setScrollingWhileRefreshingEnabled(true);
        emptyView = (RelativeLayout) mView.findViewById(R.id.emptyView);
    }

    @Override
    protected void initData() {
        storeList = new ArrayList<StoreEntity>();

    }

    @Override
    protected void initEvent() {

        // Kept hidden until a response actually comes back empty, so it never shows during the
        // first load.
        emptyView.setVisibility(View.GONE);
        storeListAdapter = new FavorStoreAdapter(mActivity, storeList);
        listView.setAdapter(storeListAdapter);
        /**
         * 下拉刷新数据
         */
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Sets the header's last-updated text to the localized label followed by the
                // current abbreviated date and time.
                String label = DateUtils.formatDateTime(
                        mActivity,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                listView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        getString(R.string.pulltorefresh_last_refresh)
                                + label);
                // Pull-down requests page 1.
                getStoreList(false);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(
                        mActivity,
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                listView.getLoadingLayoutProxy().setLastUpdatedLabel(
                        getString(R.string.pulltorefresh_last_refresh)
                                + label);
                // Pull-up requests page currentPage + 1.
                getStoreList(true);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the first page from the server.
        getStoreList(false);
    }

    /**
     * Overrides SiFragment; the data argument is not used.
     */
    @Override
    public <T> void setData(T data){

    }
    /**
     * 获取收藏药店分页信息
     */
    private void getStoreList(final boolean isLoadMore) {
        // Page number placed in the request path; it shadows the field of the same name, which
        // this method only reads.
        int currentPage = 1;

        if (isLoadMore) {
            currentPage = this.currentPage + 1;
        }
        NRestAdapter rainbowRestAdapter;
        FavoriteNetOperate StoreNetOperate;
        // Each call builds its own cookie store and REST adapter aimed at the store server URL
        // from HttpHelper.
        PersistentCookieStore cookieStore = new PersistentCookieStore(
                mActivity);

        rainbowRestAdapter = new NRestAdapter<FavoriteNetOperate>(
                mActivity, HttpHelper.loadStoreHttpUrl(mActivity),
                FavoriteNetOperate.class);
        StoreNetOperate = (FavoriteNetOperate) rainbowRestAdapter.setCookie(cookieStore).create();
        // Without a service no callback can fire, so the refresh indicator is ended here before
        // returning.
        if (StoreNetOperate == null) {
            listView.onRefreshComplete();
            return;
        }

        // The TypeReference subclass preserves PaginationEntity<StoreEntity> as a runtime type for
        // deserialization.
        StoreNetOperate.getShopList(
                Integer.toString(currentPage),
                new NCallback<PaginationEntity<StoreEntity>>(
                        mActivity,
                        new TypeReference<PaginationEntity<StoreEntity>>() {
                        }) {

                    @Override
                    public void onSuccess(int statusCode,
                                          List<Header> responseHeaders,
                                          PaginationEntity<StoreEntity> object) {
                        // The returned page replaces the previous contents; the list object itself
                        // stays the one handed to the adapter.
                        storeList.clear();
                        storeList.addAll(object.getList());
                        storeListAdapter.notifyDataSetChanged();
                        // After setEmptyView the ListView toggles between the list and emptyView
                        // by itself, based on the adapter's row count.
                        if (storeList.isEmpty()) {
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
                            // Only messages with an error code between -9 and 9 and some text
                            // reach the user; for example code 0 with text shows a toast, while
                            // code -10 is only logged.
                            Toast.makeText(mActivity,
                                    mErrorMessage, Toast.LENGTH_LONG)
                                    .show();
                        }

                        LogUtil.e("FavoriteActivity", mErrorMessage);
                        // The refresh animation ends on every failure.
                        listView.onRefreshComplete();
                    }

                });
    }
}
