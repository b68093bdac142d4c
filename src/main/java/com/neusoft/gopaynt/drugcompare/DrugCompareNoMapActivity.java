/*
 * Shows a paged list of price-comparison entries for one drug, using the drug code from the
 * launching intent. `onCreate` wires the views, the list and the adapter in that order, then loads
 * page 1. Pull-down reloads page 1 and replaces the rows. Pull-up asks for the page after
 * `currentPage` and appends to it. Rows live in `dataList`, which the adapter holds too, so each
 * server response changes that list in place and then calls `notifyDataSetChanged`.
 */
package com.neusoft.gopaynt.drugcompare;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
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
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.core.ui.view.pull2fresh.PullToRefreshBase;
import com.neusoft.gopaynt.core.ui.view.pull2fresh.PullToRefreshListView;
import com.neusoft.gopaynt.drugcompare.adapter.DrugCompareNoMapAdapter;
import com.neusoft.gopaynt.drugcompare.data.SiExtEntity;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.function.pagination.PaginationEntity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;
import retrofit.http.POST;
import retrofit.http.Path;

public class DrugCompareNoMapActivity extends SiActivity{

    private PullToRefreshListView listView;
    private ListView realListView;
    private DrugCompareNoMapAdapter listAdapter;
    private RelativeLayout emptyView;

    /**
     * Created once in `initData` and given to the adapter in `initEvent`. It is never reassigned
     * after that, only cleared and refilled, so the adapter always renders this same instance.
     */
    private List<SiExtEntity> dataList;
    /**
     * Holds the page number the server last reported, starting at 1. For example, after a response
     * with pageNo 2, the next pull-up requests page 3. It changes only when a response carries a
     * non-null list.
     */
    private int currentPage = 1;

    // 传过来的药品code
    private String drugcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order below matters: `initEvent` uses the views found in `initView` and the list
        // created in `initData`.
        setContentView(R.layout.activity_ent_list);
        initView();
        initData();
        initEvent();
        // The first load is a replace, so it always requests page 1.
        getDataList(false);
    }

    @Override
    protected void initView() {
        listView = (PullToRefreshListView) findViewById(R.id.entListView);
        emptyView = (RelativeLayout) findViewById(R.id.emptyView);
        // BOTH enables the two gestures handled in `initEvent`: pull-down to reload and pull-up to
        // load more.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setScrollingWhileRefreshingEnabled(true);
        // This inner ListView gets the empty view and the scroll listener; the pull-to-refresh
        // wrapper gets the adapter.
        realListView = listView.getRefreshableView();

    }

    @Override
    protected void initData() {
        // Reads `drugcode` before any request is built, because the code is a path segment of
        // every request.
        getIntentData();
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, "药店药品比价");
        dataList = new ArrayList();
    }

    @Override
    protected void initEvent() {
        // Hidden at first. It is attached as the list's empty view only after a successful load
        // leaves no rows, so it does not show before the first response.
        emptyView.setVisibility(View.GONE);
        listAdapter = new DrugCompareNoMapAdapter(this, dataList);
        listView.setAdapter(listAdapter);

        // 刷新
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                // Formats the current time with an abbreviated date and time. The result is shown
                // after the "last refresh" label on the pull header.
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                listView.getLoadingLayoutProxy().setLastUpdatedLabel(getString(R.string.pulltorefresh_last_refresh) + label);
                getDataList(false);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(),
                        System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                listView.getLoadingLayoutProxy().setLastUpdatedLabel(getString(R.string.pulltorefresh_last_refresh) + label);
                getDataList(true);
            }
        });

        // With both flags true, image loading pauses while the list is scrolled by touch and while
        // it flings.
        realListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
    }


    private void getIntentData(){
        Intent intent = getIntent();
        // With no intent, `drugcode` stays null and requests are still sent with it.
        if(intent == null){
            return;
        }
        drugcode = intent.getStringExtra("drugcode");
    }

    /**
     * Picks the page: a refresh asks for 1, and an append asks for `currentPage` + 1 (for example,
     * 4 when `currentPage` is 3). A new REST adapter is built on the base URL for each call.
     */
    private void getDataList(final boolean isAddToLast) {
        int page;
        if(isAddToLast)
            page = currentPage + 1;
        else
            page = 1;
        final RemoteServer server = new NRestAdapter<RemoteServer>(this,
                HttpHelper.loadBaseHttpUrl(this), RemoteServer.class).create();

        // If no service can be created, no request is sent.
        if (server == null) {
            return;
        }

        server.storeDrugCompare(String.valueOf(page), drugcode,
                new NCallback<PaginationEntity<SiExtEntity>>(this, new TypeReference<PaginationEntity<SiExtEntity>>(){}) {
                    @Override
                    public void onSuccess(int statusCode, List<Header> headers, PaginationEntity<SiExtEntity> result) {
                        // A null result leaves the current rows as they are.
                        if (result == null) {
                            return;
                        }
                        // Rows are cleared only here, inside a successful refresh, so a failed
                        // refresh keeps the rows already shown.
                        if(!isAddToLast)
                            dataList.clear();
                        if (result.getList() != null) {
                            // The page number comes from the server's pageNo, not from the page
                            // that was requested.
                            currentPage = result.getPageNo();
                            dataList.addAll(result.getList());
                        }
                        listAdapter.notifyDataSetChanged();
                        // Attaches the empty view only when no rows remain, so the ListView shows
                        // it in place of the list.
                        if(dataList.isEmpty()){
                            realListView.setEmptyView(emptyView);
                        }
                        // Ends the header or footer spinner that the pull gesture started.
                        listView.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(int statusCode, List<Header> headers, int errorCode, String message, Throwable exception) {
                        // A toast appears only for error codes -9 through 9 that carry a message.
                        // Every failure is logged, and the spinner is stopped either way.
                        if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(message)) {
                            Toast.makeText(DrugCompareNoMapActivity.this, message, Toast.LENGTH_LONG).show();
                        }
                        LogUtil.e(DrugCompareNoMapActivity.class, message);
                        listView.onRefreshComplete();
                    }
                });
    }

    /**
     * Retrofit fills in the path from the arguments, so page "2" requests
     * /institutionlbs/v1.1/getAreaDrugList/2/{drugcode}.action. The parsed page is handed to the
     * callback.
     */
    public interface RemoteServer {

        @POST("/institutionlbs/v1.1/getAreaDrugList/{pageno}/{drugcode}.action")
        void storeDrugCompare(@Path("pageno") String pageno,@Path("drugcode") String drugcode,
                              NCallback<PaginationEntity<SiExtEntity>> cb);

    }

}
