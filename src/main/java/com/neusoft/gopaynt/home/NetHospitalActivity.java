/*
 * Shows a pull-to-refresh list that holds one locally built entry and no fetched data. onCreate
 * runs initView, initData and initEvent in that order: the views and loading dialog come first,
 * initData creates dataList, and initEvent builds the adapter on that list and starts the first
 * load. Every load, the first one or a pull-down, goes through getDataList, which rebuilds the
 * list in place and finishes the refresh on the UI thread 300 ms later.
 */
package com.neusoft.gopaynt.home;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.ui.DrugLoadingDialog;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.city.utils.CityUtils;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.core.ui.view.pull2fresh.PullToRefreshBase;
import com.neusoft.gopaynt.core.ui.view.pull2fresh.PullToRefreshListView;
import com.neusoft.gopaynt.epay.util.EpayUtil;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.home.adapter.NetHospitalAdapter;
import com.neusoft.gopaynt.home.data.MainEntryModel;
import com.neusoft.gopaynt.insurance.data.PersonInfoEntity;

import java.util.ArrayList;
import java.util.List;

public class NetHospitalActivity extends SiActivity {

    private RelativeLayout layoutMain;
    private PullToRefreshListView pullListView;
    private ListView realListView;
    private RelativeLayout emptyView;
    private DrugLoadingDialog loadingDialog;

    private NetHospitalAdapter listAdapter;
    /**
     * Assigned once in initData and never replaced; getDataList clears and refills it, then calls
     * notifyDataSetChanged on the adapter.
     */
    private List<MainEntryModel> dataList;

    private PopupWindow popupWindowNeedAuth;
    private RelativeLayout popView;

    private WindowManager.LayoutParams lp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_net_hospital);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        layoutMain = (RelativeLayout) findViewById(R.id.layoutMain);
        pullListView = (PullToRefreshListView) findViewById(R.id.listView);

        realListView = pullListView.getRefreshableView();
        // Only pulling down from the top starts a refresh, and the list can still scroll while the
        // refresh runs.
        pullListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        pullListView.setScrollingWhileRefreshingEnabled(true);

        emptyView = (RelativeLayout) findViewById(R.id.emptyView);

        // Created once here and reused by every load; getDataList shows it only when it is not
        // already showing.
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
        }, getString(R.string.main_sc_title_1));
        dataList = new ArrayList<>();
    }

    @Override
    protected void initEvent() {
        // dataList must already exist from initData, since the adapter is built on it here.
        listAdapter = new NetHospitalAdapter(this, dataList);
        pullListView.setAdapter(listAdapter);
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase refreshView) {
                getDataList();
            }
        });

        // Loads once on start; later loads come from the pull-down listener above.
        getDataList();
    }

    private void getIntentData() {
        getIntent();
    }

    private void getDataList() {
        // Shows the dialog only if it is not already up, so a pull during a pending load leaves
        // the current dialog in place.
        if (this.loadingDialog != null && !this.loadingDialog.isShow()) {
            String info = null;
            this.loadingDialog.showLoading(info);
        }

        // The list's single entry is built here: its texts come from string resources and its city
        // ID from CityUtils.
        MainEntryModel entryModel = new MainEntryModel();
        entryModel.setId("1001");
        entryModel.setTitle(getString(R.string.main_entry_6hos));
        entryModel.setSubtitle(getString(R.string.main_entry_6hos_desp));
        entryModel.setIcon("1001");
        entryModel.setDomains(getString(R.string.main_sc_title_1));
        // 事件Content
        entryModel.setEventContent("https://hospital.example/ybApp/#/home?channel=yb");
        // 事件类型
        entryModel.setEventType("7a");

        // 排序
        entryModel.setOrders(0);
        // 城市ID
        entryModel.setCityId(Long.valueOf(CityUtils.getCityId(this)));
        // Clearing before adding keeps the list at one entry however many times the user
        // refreshes.
        dataList.clear();
        dataList.add(entryModel);
        // Created on the UI thread, the Handler runs the Runnable there after 300 ms; the adapter
        // update, the end of the refresh and the hiding of the dialog all wait for it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                listAdapter.notifyDataSetChanged();
                pullListView.onRefreshComplete();
                // The empty view is attached only when the list has no entries; with the entry
                // added above it stays unset.
                if (dataList.isEmpty()) {
                    realListView.setEmptyView(emptyView);
                }

                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        }, 300);
    }

    private void showNeedAuthAlert(String msg, PersonInfoEntity personInfo) {

        EpayUtil epayUtil = new EpayUtil(this, personInfo);
        epayUtil.startHome();
    }

    /**
     * 获取屏幕宽度
     */
    private int caculateScreenWidth() {
        Rect outRect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);

        // The right edge of the visible display frame, in pixels; it equals the width when the
        // frame starts at x = 0.
        return outRect.right;
    }

    public void executeFunc(String eventType, String eventContent, String title) {

        // With both eventType and eventContent non-empty by StrUtil.isEmpty it returns without
        // further action; if either is empty it shows the "not open" toast.
        if (!StrUtil.isEmpty(eventType) && !StrUtil.isEmpty(eventContent)) {
            return;
        }
        Toast.makeText(this, R.string.main_title_not_open, Toast.LENGTH_SHORT).show();
    }
}
