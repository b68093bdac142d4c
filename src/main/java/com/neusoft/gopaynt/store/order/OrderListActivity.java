/*
 * Shows the store's orders for one status in a pull-to-refresh list and loads them a page at a
 * time from the store server. The status starts from the "initType" intent extra, and the radio
 * group changes it later; pulling down reloads page 1, and pulling up requests currentPage + 1.
 * getOrderlist is the one fetch path: it clears or appends to orderlist, which is the same list
 * the adapter shows, and it updates currentPage from each reply. onCreate must run initView before
 * initData, because getIntentData checks buttons inside radioGroupOrderlist, and initEvent must
 * create the adapter before onResume makes the first fetch.
 */
package com.neusoft.gopaynt.store.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.core.ui.view.pull2fresh.PullToRefreshBase;
import com.neusoft.gopaynt.core.ui.view.pull2fresh.PullToRefreshListView;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.function.order.OrderListAdapter;
import com.neusoft.gopaynt.function.order.data.OrderCountData;
import com.neusoft.gopaynt.function.order.data.OrderResponseData;
import com.neusoft.gopaynt.function.pagination.PaginationEntity;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 功         能: 医药超市 - 订单列表界面
 */
public class OrderListActivity extends SiActivity {

    /**
     * Backing list shared with mOrderListAdapter; every change is followed by notifyDataSetChanged
     * so the rows stay in step with it.
     */
    private List<OrderResponseData> orderlist;

    private OrderListAdapter mOrderListAdapter;

    private PullToRefreshListView orderlistListView;
    /**
     * Inner ListView of the pull-to-refresh wrapper; the empty view is attached here, not on the
     * wrapper.
     */
    private ListView realListView;

    private RadioGroup radioGroupOrderlist;

    private RelativeLayout emptyView;

    /**
     * Built in initData but only registered in initEvent, so the setChecked calls in getIntentData
     * run before it exists and trigger no fetch.
     */
    private RadioGroup.OnCheckedChangeListener  mOnCheckedChangeListener;

    /**
     * Sent as the ordertype path segment; nothing in this class reassigns it, so every request
     * uses "0".
     */
    private String filterType = "0";
    /**
     * Sent as the orderstatus path segment: "0" all, "1" to pay, "2" to send, "3" to accept, "4"
     * complete, matching the radio buttons below.
     */
    private String orderStatus = "0";

    /**
     * Page number of the last successful reply; a pull-up asks for this plus one.
     */
    private int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderlist);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        radioGroupOrderlist = (RadioGroup) findViewById(R.id.radioGroupOrderlist);
        emptyView = (RelativeLayout) findViewById(R.id.emptyView);
        orderlistListView = (PullToRefreshListView) findViewById(R.id.orderlistListView);
        // 设置可以上下拉动刷新
        orderlistListView.setMode(PullToRefreshBase.Mode.BOTH);
        // Lets the list scroll while a load is in progress.
        orderlistListView.setScrollingWhileRefreshingEnabled(true);
        realListView = orderlistListView.getRefreshableView();
    }

    @Override
    protected void initData() {
        getIntentData();
        ActionBar actionBar = getSupportActionBar();
        SiActionBar.getTitleAndBackActionBar(actionBar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, getResources().getString(R.string.activity_orderlist_title));

        // Maps the checked button to a status code and reloads from page 1, so switching tabs
        // always replaces the list rather than appending.
        mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radioButtonAll :
                        orderStatus = "0";
                        break;

                    case R.id.radioButtonNeedPay :
                        orderStatus = "1";
                        break;
                    case R.id.radioButtonNeedSend :
                        orderStatus = "2";
                        break;
                    case R.id.radioButtonNeedAccept :
                        orderStatus = "3";
                        break;
                    case R.id.radioButtonComplete :
                        orderStatus = "4";
                        break;
                    default:
                        orderStatus = "0";
                        break;
                }
                getOrderlist(false, filterType, orderStatus);
            }
        };

        // Must exist before initEvent hands it to the adapter, and before any fetch clears or
        // fills it.
        orderlist = new ArrayList<OrderResponseData>();
    }

    @Override
    protected void initEvent() {
        radioGroupOrderlist.setOnCheckedChangeListener(mOnCheckedChangeListener);
        // Hidden at start; it only becomes the list's empty view after a reply or failure leaves
        // the list empty.
        emptyView.setVisibility(View.GONE);
        // 订单列表监听
        mOrderListAdapter = new OrderListAdapter(this, orderlist, true);
        orderlistListView.setAdapter(mOrderListAdapter);
        orderlistListView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        // Both pull directions stamp the loading header with the current date and
                        // time before fetching.
                        String label = DateUtils.formatDateTime(getApplicationContext(),
                                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                        // Update the LastUpdatedLabel
                        orderlistListView.getLoadingLayoutProxy().setLastUpdatedLabel(
                                getString(R.string.pulltorefresh_last_refresh) + label);
                        getOrderlist(false, filterType, orderStatus);
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        String label = DateUtils.formatDateTime(getApplicationContext(),
                                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);

                        // Update the LastUpdatedLabel
                        orderlistListView.getLoadingLayoutProxy().setLastUpdatedLabel(
                                getString(R.string.pulltorefresh_last_refresh) + label);
                        // Pull-up appends: with currentPage 2 this requests page 3 and adds its
                        // rows after the existing ones.
                        getOrderlist(true, filterType, orderStatus);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first show and on every return to this screen, so the list reloads from page 1
        // each time, for example after an order changed elsewhere.
        getOrderlist(false, filterType, orderStatus);
    }

    /*获取历史Bundle*/
    private void getIntentData() {
        // 获取Intent传过来的数据
        Intent intent = getIntent();
        if (intent == null) return;
        // A missing extra gives -1, which shows the error toast and closes the screen.
        int initType = intent.getIntExtra("initType", -1);
        if (initType == -1) {
            showErrorView();
            finish();
        } else {
            // The status takes the raw extra, so initType 3 requests status "3" and checks the
            // NeedAccept button; values outside 0 to 4 check the All button instead.
            this.orderStatus = String.valueOf(initType);
            switch (initType) {
                case 0:
                    RadioButton radioButtonAll = (RadioButton) this.radioGroupOrderlist.findViewById(R.id.radioButtonAll);
                    radioButtonAll.setChecked(true);
                    break;
                case 1:
                    RadioButton radioButtonNeedPay = (RadioButton) this.radioGroupOrderlist.findViewById(R.id.radioButtonNeedPay);
                    radioButtonNeedPay.setChecked(true);
                    break;
                case 2:
                    RadioButton radioButtonNeedSend = (RadioButton) this.radioGroupOrderlist.findViewById(R.id.radioButtonNeedSend);
                    radioButtonNeedSend.setChecked(true);
                    break;
                case 3:
                    RadioButton radioButtonNeedAccept = (RadioButton) this.radioGroupOrderlist.findViewById(R.id.radioButtonNeedAccept);
                    radioButtonNeedAccept.setChecked(true);
                    break;
                case 4:
                    RadioButton radioButtonComplate = (RadioButton) this.radioGroupOrderlist.findViewById(R.id.radioButtonComplete);
                    radioButtonComplate.setChecked(true);
                    break;
                default:
                    RadioButton radioButtonAll2 = (RadioButton) this.radioGroupOrderlist.findViewById(R.id.radioButtonAll);
                    radioButtonAll2.setChecked(true);
                    break;
            }
        }
    }

    /*获取订单列表*/
    private void getOrderlist(final boolean isAddToLast, String filterType, String ordrType) {
        // Clearing at once removes the old rows while the new page loads.
        if (!isAddToLast) {
            this.orderlist.clear();
            mOrderListAdapter.notifyDataSetChanged();
        }
        int pageno = 1;
        if (isAddToLast) {
            pageno = this.currentPage + 1;
        }
        // Reply handler for both reload and append; each path ends in onRefreshComplete so the
        // pull indicator always stops.
        final NCallback<PaginationEntity<OrderResponseData>> callback = new NCallback<PaginationEntity<OrderResponseData>>(this, new TypeReference<PaginationEntity<OrderResponseData>>(){}) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers,
                                  PaginationEntity<OrderResponseData> responseData) {
                if (!isAddToLast) {
                    // Cleared again on reply, so if two reloads overlap the list holds only the
                    // latest reply's rows instead of both.
                    orderlist.clear();
                }
                // The server's page number is taken as is, so a later pull-up continues from what
                // was actually returned.
                currentPage = responseData.getPageNo();
                orderlist.addAll(responseData.getList());
                mOrderListAdapter.notifyDataSetChanged();

                if (orderlist.isEmpty()) {
                    // Attached only once the list is empty; the ListView then shows the empty view
                    // whenever the adapter has no rows.
                    realListView.setEmptyView(emptyView);
                }
                orderlistListView.onRefreshComplete();
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String content, Throwable e) {
                // The server text is shown to the user only for error codes from -9 to 9 and only
                // when it is non-empty; every failure is logged.
                if ((errorCode > -10 && errorCode < 10) && StrUtil.isNotEmpty(content)){
                    Toast.makeText(OrderListActivity.this, content, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(OrderListActivity.class, content);
                if (orderlist.isEmpty()) {
                    realListView.setEmptyView(emptyView);
                }
                orderlistListView.onRefreshComplete();
            }
        };

        PersistentCookieStore persistentCookieStore = new PersistentCookieStore(this);
        // A cookie-carrying REST client is built for each request against the store base URL.
        NRestAdapter nRestAdapter = new NRestAdapter<FetchOrder>(this, HttpHelper.loadStoreHttpUrl(this), FetchOrder.class);
        FetchOrder fetchOrder = (FetchOrder) nRestAdapter.setCookie(persistentCookieStore).create();
        // If no client could be made, no request goes out, and the refresh indicator is stopped
        // here because no callback will run.
        if (fetchOrder == null) {
            orderlistListView.onRefreshComplete();
        } else {
            fetchOrder.getList(filterType, ordrType, String.valueOf(pageno), callback);
        }
    }

    /*显示系统异常*/
    private void showErrorView() {
        Toast.makeText(this, getResources().getString(R.string.activity_druglist_fetch_list_error), Toast.LENGTH_LONG).show();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Changes the base for the next pull-up, which requests this value plus one.
     */
    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * 功         能: 订单列表接口角色
     */
    public interface FetchOrder {
        @POST("/trade/orders/v1.3.2/list/{ordertype}/{orderstatus}/{pageno}.do")
        void getList(
                @Path("ordertype") String ordertype,
                @Path("orderstatus") String orderstatus,
                @Path("pageno") String pageno,
                NCallback<PaginationEntity<OrderResponseData>> callback);

        @POST("/trade/orders/v1.3.2/count.do")
        void getCount (NCallback<OrderCountData> callback);

        @POST("/trade/orders/v1.3.2/{orderid}/cancel.do")
        void cancelOrder(
                @Path("orderid") String orderid,
                NCallback<String> callback);

        @POST("/trade/orders/v1.3.2/purchaseagain/{orderid}.do")
        void buyNormal(
                @Path("orderid") String orderid,
                NCallback<String> callback
        );
    }

}
