/*
 * Shows a paged news list for the current city, loaded from the server through the
 * SiNewsNetOperate interface. Pull-to-refresh asks for page 1 and replaces the list; load-more
 * asks for the page after the last one the server reported and appends to the list. Both paths run
 * through getSiNews, and its callback changes newsList, which the adapter shares, then notifies
 * the adapter. onResume starts a refresh each time the screen becomes visible, so no load happens
 * in onCreate. Pressing back finishes the activity with RESULT_OK.
 */
package com.neusoft.gopaynt.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.city.utils.CityUtils;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.function.actionbar.SiToolBar;
import com.neusoft.gopaynt.function.pagination.PaginationEntity;
import com.neusoft.gopaynt.home.adapter.HomeNewsListAdapter;
import com.neusoft.gopaynt.home.data.ComEbDynamicEntity;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 新闻列表
 */
public class SiNewsActivity extends SiActivity {

    /**
     * Hidden in initView and attached to the ListView as its empty view only after a load ends
     * with nothing to show.
     */
    private RelativeLayout emptyView;
    private TextView emptyLabel;
    private TextView emptyNetLabel;

    private List<ComEbDynamicEntity> newsList;

    private HomeNewsListAdapter newsListAdapter;

    private ListView listViewNews;

    // 新闻列表的下拉刷新与加载更多
    private SwipeToLoadLayout msgSwipeLoadView;
    /**
     * Page number the server last returned in a successful response; load-more requests pageNo +
     * 1.
     */
    private int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initEvent needs msgSwipeLoadView from initView, so the order of these calls matters.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sinews);
        initView();
        initData();
        initEvent();
    }

    /**
     * 初始化View
     */
    @Override
    protected void initView() {
        listViewNews = (ListView) findViewById(R.id.swipe_target);
        msgSwipeLoadView = (SwipeToLoadLayout) findViewById(R.id.msgSwipeLoadView);

        msgSwipeLoadView.setLoadMoreEnabled(true);
        msgSwipeLoadView.setRefreshEnabled(true);
        emptyView = (RelativeLayout) findViewById(R.id.emptyView);
        emptyLabel = (TextView) findViewById(R.id.emptyLabel);
        emptyNetLabel = (TextView) findViewById(R.id.emptyNetLabel);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        SiToolBar.getTitleAndBackToolBar(toolbar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, getResources().getString(R.string.main_news_title));

        // The adapter holds this same list instance, so the callbacks change newsList in place and
        // then call notifyDataSetChanged.
        newsList = new ArrayList<>();
        newsListAdapter = new HomeNewsListAdapter(this, newsList);
        listViewNews.setAdapter(newsListAdapter);

        //刚开始没数据时显示
        emptyLabel.setVisibility(View.VISIBLE);
        emptyNetLabel.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

    }

    /**
     * Left empty; the first request is made in onResume.
     */
    @Override
    protected void initData() {

    }

    @Override
    protected void initEvent() {
        // Load-more appends the next page (true); refresh replaces the list with page 1 (false).
        msgSwipeLoadView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getSiNews(true);
            }
        });
        msgSwipeLoadView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                getSiNews(false);
            }
        });
    }

    /**
     * 获取新闻信息
     */
    private void getSiNews(final boolean isAddToLast) {

        // Example: pageNo is 2 after the last response, so load-more requests page 3; a refresh
        // always requests page 1.
        int toPageNo = 1;
        if (isAddToLast) {
            toPageNo = toPageNo + pageNo;
        }
        NRestAdapter adapter = new NRestAdapter(this, HttpHelper.loadBaseHttpUrl(this),
                SiNewsNetOperate.class);
        final SiNewsNetOperate newsOperate = (SiNewsNetOperate) adapter.create();
        // If no interface instance is created, the method returns without a request or a callback.
        if (newsOperate == null) return;
        newsOperate.getSiNewsList(CityUtils.getCityId(SiNewsActivity.this), String.valueOf(toPageNo),
                new NCallback<PaginationEntity<ComEbDynamicEntity>>(this,
                        new TypeReference<PaginationEntity<ComEbDynamicEntity>>() {
                        }) {

                    @Override
                    public void onSuccess(int statusCode, List<Header> headers, PaginationEntity<ComEbDynamicEntity> result) {
                        // On refresh the list is cleared before the null check, so a null result
                        // leaves the list empty.
                        if (!isAddToLast) {
                            newsList.clear();
                        }
                        if (result != null) {
                            // pageNo takes the server's page number rather than a local count, so
                            // the next load-more follows the page the server actually sent.
                            pageNo = result.getPageNo();
                            newsList.addAll(result.getList());
                        }
                        newsListAdapter.notifyDataSetChanged();
                        // setEmptyView makes the ListView show emptyView in its place while the
                        // adapter has no rows.
                        if (newsList.isEmpty()) {
                            emptyLabel.setVisibility(View.VISIBLE);
                            emptyNetLabel.setVisibility(View.GONE);
                            listViewNews.setEmptyView(emptyView);
                        }
                        // Only the indicator for the kind of request that ran is stopped.
                        if (isAddToLast){
                            msgSwipeLoadView.setLoadingMore(false);
                        }else {
                            msgSwipeLoadView.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMsg, Throwable throwable) {
                        // A toast appears only for an errorCode from -9 to 9 with a non-empty
                        // message; every failure is logged.
                        if (errorCode > -10 && errorCode < 10) {
                            if (StrUtil.isNotEmpty(errorMsg)) {
                                Toast.makeText(SiNewsActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                            }
                        }
                        LogUtil.e("SiNewsActivity", errorMsg);
                        // Items already loaded stay in place; the attached empty view shows only
                        // if the adapter has no rows.
                        emptyLabel.setVisibility(View.VISIBLE);
                        emptyNetLabel.setVisibility(View.GONE);
                        listViewNews.setEmptyView(emptyView);
                        if (isAddToLast){
                            msgSwipeLoadView.setLoadingMore(false);
                        }else {
                            msgSwipeLoadView.setRefreshing(false);
                        }
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reloads page 1, replaces the current items and resets pageNo from the
        // response.
        getSiNews(false);
    }

    @Override
    public void onBackPressed() {
        // Returns RESULT_OK with an empty intent to the caller.
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        finish();
    }

    public interface SiNewsNetOperate {

        /**
         * 新闻列表
         *
         * @param cityid
         * @param pageNo
         * @param callback
         */
        @POST("/page/v1.0/ebDynamicList/{cityid}/{pageno}.action")
        void getSiNewsList(@Path("cityid") String cityid,
                           @Path("pageno") String pageNo,
                           NCallback<PaginationEntity<ComEbDynamicEntity>> callback);

        /**
         * 阅读数
         *
         * @param nextClauseId
         * @param callback
         */
        @POST("/page/v1.0/addReadNum/{id}.action")
        void newsReadCount(@Path("id") Long nextClauseId, NCallback<String> callback);
    }
}
