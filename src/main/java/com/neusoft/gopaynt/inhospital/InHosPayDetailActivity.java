/*
 * Shows one hospital stay's fee details for a single selected day. The screen has a
 * pull-to-refresh list, a total footer and previous/next/pick-date controls. The stay is
 * identified by the hosid and inHosNo extras read at startup. Every way of changing the day (the
 * arrows or the picker dialog) first rewrites displayDate, relabels the date view, then calls
 * getDataList. getDataList queries the server for that day and refills dataList, the list shared
 * with the adapter. The header and footer are shown only when the reply holds rows, and the
 * loading dialog is shown before each request and hidden in either callback.
 */
package com.neusoft.gopaynt.inhospital;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.ui.DateGrabDialogSingle;
import com.neusoft.gopaynt.base.ui.DrugLoadingDialog;
import com.neusoft.gopaynt.base.utils.DateUtil;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.core.ui.view.pull2fresh.PullToRefreshBase;
import com.neusoft.gopaynt.core.ui.view.pull2fresh.PullToRefreshListView;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.inhospital.adapter.InHosPayDetailAdapter;
import com.neusoft.gopaynt.inhospital.data.InFeeDetail;
import com.neusoft.gopaynt.inhospital.data.QueryInHosDetailRequest;
import com.neusoft.gopaynt.inhospital.data.QueryInHosDetailResponse;
import com.neusoft.gopaynt.inhospital.net.InHosNetOperate;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import retrofit.client.Header;

public class InHosPayDetailActivity extends SiActivity {

    /**
     * Month-and-day label pattern for the date view; the request uses the compact yyyyMMdd pattern
     * below instead.
     */
    private static final String IN_HOS_DATE_DISPLAY = "MM月dd日";
    private static final String IN_HOS_DATE_FORMAT = "yyyyMMdd";

    private PullToRefreshListView pullListView;
    private ListView realListView;
    //下拉刷新列表的头部
    private View header;
    // 列表为空的显示
    private RelativeLayout emptyView;
    //底部
    private RelativeLayout footer;
    private TextView textViewTotal;
    private InHosPayDetailAdapter pullListAdapter;
    private List<InFeeDetail> dataList;
    //选择前一天、选择日期、选择后一天按钮
    private TextView textViewUp;
    private TextView textViewDate;
    private TextView textViewDown;

    //选择日期的Dialog
    private Dialog dialogDate;

    /**
     * Selected day kept as a full timestamp string in DateUtil.dateFormatYMDHMS; every date
     * control updates this first, and both the label and the request date are derived from it.
     */
    private String displayDate;

    private String hosid;
    private String inHosNo;	//住院号

    private DrugLoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inhos_detail);
        // initView must run first because initData writes into textViewDate and initEvent binds
        // listeners to the views found there; initEvent also starts the first load, so the
        // dataList created in initData must already exist.
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        textViewUp = (TextView)findViewById(R.id.textViewUp);
        textViewDate = (TextView)findViewById(R.id.textViewDate);
        textViewDown = (TextView)findViewById(R.id.textViewDown);

        pullListView = (PullToRefreshListView)findViewById(R.id.detailListView);
        // The header and the empty view are attached to this inner ListView, not to the
        // pull-to-refresh wrapper.
        realListView = pullListView.getRefreshableView();
        // Only pulling down from the top triggers a refresh, and scrolling stays allowed while a
        // refresh is running.
        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullListView.setScrollingWhileRefreshingEnabled(true);

        //下拉列表空白布局
        emptyView = (RelativeLayout)findViewById(R.id.emptyView);
        footer = (RelativeLayout)findViewById(R.id.footer);
        textViewTotal = (TextView)findViewById(R.id.textViewTotal);

        // Needs realListView, so it has to follow the lookups above.
        initHeaderView();

        //创建进度对话框
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        getIntentData();
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, getResources().getString(R.string.activity_inhos_detail_title));

        // Created once and handed to the adapter in initEvent; later loads clear and refill this
        // same list rather than replacing it, so the adapter keeps reading it.
        dataList = new ArrayList<>();

        // The screen starts on today.
        displayDate = DateUtil.getCurrentDate(DateUtil.dateFormatYMDHMS);
        textViewDate.setText(DateUtil.getStringByFormat(displayDate, IN_HOS_DATE_DISPLAY));
    }

    @Override
    protected void initEvent() {
        //适配器
        pullListAdapter = new InHosPayDetailAdapter(this, dataList);
        pullListView.setAdapter(pullListAdapter);

        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getDataList();
            }
        });

        textViewUp.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Passes Calendar.DATE with -1 to step the stored day back one, then relabels and
                // reloads; the down button below does the same with +1.
                displayDate = DateUtil.getStringByOffset(displayDate, DateUtil.dateFormatYMDHMS, Calendar.DATE, 0 - 1);
                textViewDate.setText(DateUtil.getStringByFormat(displayDate, IN_HOS_DATE_DISPLAY));
                getDataList();
            }
        });

        textViewDown.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                displayDate = DateUtil.getStringByOffset(displayDate, DateUtil.dateFormatYMDHMS, Calendar.DATE, 1);
                textViewDate.setText(DateUtil.getStringByFormat(displayDate, IN_HOS_DATE_DISPLAY));
                getDataList();
            }
        });

        textViewDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDateDialog();
            }
        });

        // First load for the starting day, run without a pull gesture.
        getDataList();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if(intent == null) {
            return;
        }
        hosid = intent.getStringExtra("hosid");
        inHosNo = intent.getStringExtra("inHosNo");

        // Either extra missing closes the screen, since both identify the stay in every request.
        if(hosid == null || inHosNo == null) {
            this.finish();
        }
    }

    private void initHeaderView() {
        //列表头
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        header = getLayoutInflater().inflate(R.layout.view_inhos_detail_header, pullListView, false);
        header.setLayoutParams(params);
        // The empty listener makes the header clickable, so taps on it are absorbed instead of
        // acting like a row tap.
        header.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        // The header is wrapped in a container that stays in the list, so setting the header to
        // GONE collapses it while the header slot itself is never removed.
        LinearLayout container = new LinearLayout(this);
        container.addView(header);
        realListView.addHeaderView(container);
        // Hidden until a load returns rows.
        header.setVisibility(View.GONE);
    }

    /**
     * 获取账单明细
     *
     */
    private void getDataList() {
        // A new adapter and cookie store are built on every call, so each request carries the
        // cookies currently persisted.
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        NRestAdapter<InHosNetOperate> mHttpAdapter = new NRestAdapter<InHosNetOperate>(this,HttpHelper.loadBaseHttpUrl(this),InHosNetOperate.class);

        //设置从cookie中取数据
        mHttpAdapter.setCookie(cookieStore);
        InHosNetOperate mHttpInterface = mHttpAdapter.create();
        // If no interface can be built, the pull spinner is stopped so the list does not stay
        // stuck refreshing.
        if (null == mHttpInterface) {
            pullListView.onRefreshComplete();
            return;
        }
        String tmpDate = DateUtil.getStringByFormat(displayDate, IN_HOS_DATE_FORMAT);

        QueryInHosDetailRequest request = new QueryInHosDetailRequest();
        request.setInHosNo(inHosNo);
        // The range spans the whole selected day: a day formatted as yyyyMMdd becomes
        // yyyyMMdd000000 through yyyyMMdd235959.
        request.setStartDate(tmpDate + "000000");
        request.setEndDate(tmpDate + "235959");
        // One page of up to 999 rows is requested, so the footer total covers only the rows
        // returned.
        request.setPageNo("1");
        request.setPageSize("999");
        request.setHosId(hosid);

        // Shown only if not already visible, so repeated loads do not stack dialogs.
        if(loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }

        // The TypeReference tells Jackson which type to parse the reply into.
        mHttpInterface.getCostDetail(request, new NCallback<QueryInHosDetailResponse>(
                InHosPayDetailActivity.this,
                new TypeReference<QueryInHosDetailResponse>() {}
        ) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, QueryInHosDetailResponse response) {
                // Cleared before refilling, so a null reply or null list leaves the screen empty
                // instead of showing the previous day's rows.
                dataList.clear();
                if(response != null && response.getListInFeeDetail() != null) {
                    dataList.addAll(response.getListInFeeDetail());
                }
                // The total is recomputed only when there are rows; when empty the footer is
                // hidden, so its stale text is not seen.
                if(!dataList.isEmpty()) {
                    putFooterData();
                }
                pullListAdapter.notifyDataSetChanged();
                pullListView.onRefreshComplete();

                if(dataList.isEmpty()) {
                    header.setVisibility(View.GONE);
                    footer.setVisibility(View.GONE);
                    // The empty view is attached here and the ListView shows it only while the
                    // adapter reports no items.
                    realListView.setEmptyView(emptyView);
                } else {
                    header.setVisibility(View.VISIBLE);
                    footer.setVisibility(View.VISIBLE);
                }

                if(loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errCode, String errStr, Throwable error) {
                // 提示错误信息
                if (errCode > -10 && errCode < 10) {
                    if(StrUtil.isNotEmpty(errStr)) {
                        Toast.makeText(InHosPayDetailActivity.this, errStr, Toast.LENGTH_SHORT).show();
                    }
                }
                LogUtil.e(InHosPayDetailActivity.class, errStr);

                // A failed load clears the list and hides header and footer, so nothing from the
                // previous day remains on screen.
                dataList.clear();
                pullListAdapter.notifyDataSetChanged();
                header.setVisibility(View.GONE);
                footer.setVisibility(View.GONE);
                pullListView.onRefreshComplete();
                if(loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }

    /**
     * 总计
     */
    private void putFooterData() {
        if(dataList == null || textViewTotal == null) {
            return;
        }

        // Summed as BigDecimal starting from zero; for example rows with totCost 12.50 and 3.20
        // give 15.70.
        BigDecimal total = BigDecimal.ZERO;
        for (InFeeDetail item : dataList) {
            total = total.add(new BigDecimal(item.getTotCost()));
        }

        textViewTotal.setText(StrUtil.getBigDecimalStringPrice(total));
    }

    private void showDateDialog() {
        // A new calendar holds the current time, so if displayDate cannot be parsed the picker
        // opens on the current day.
        Calendar calendar = new GregorianCalendar();
        try {
            calendar.setTime(DateUtil.getDateByFormat(displayDate, DateUtil.dateFormatYMDHMS));
        } catch (Exception e) {
            LogUtil.e(InHosPayDetailActivity.class, e.getMessage());
        }
        dialogDate = new DateGrabDialogSingle(this,
                calendar,
                new DateGrabDialogSingle.DialogListener() {

                    @Override
                    public void pickDateRange(Calendar date) {
                        // The picked day is stored back in the full timestamp format, then handled
                        // like the arrow buttons.
                        displayDate = DateUtil.getStringByFormat(date.getTime(), DateUtil.dateFormatYMDHMS);
                        textViewDate.setText(DateUtil.getStringByFormat(displayDate, IN_HOS_DATE_DISPLAY));
                        getDataList();
                    }
                });
        // The explanatory line inside the dialog is set before it is shown.
        TextView readme = (TextView)dialogDate.findViewById(R.id.textViewReadme);
        readme.setText(getResources().getString(R.string.activity_inhos_detail_select));
        dialogDate.show();
    }
}
