/*
 * Lists the prepayments made for one hospital stay, identified by the hosid and inHosNo extras, in
 * a pull-to-refresh list. Startup runs initView, initData and initEvent in that order. initEvent
 * binds the adapter to hisList and makes the first getHistory call, and each pull repeats it.
 * getHistory fetches the history and refills hisList in place, the list the adapter reads, showing
 * a loading dialog before the request and hiding it in either callback.
 */
package com.neusoft.gopaynt.inhospital;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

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
import com.neusoft.gopaynt.inhospital.adapter.InHosPayHistoryAdapter;
import com.neusoft.gopaynt.inhospital.data.PrePay;
import com.neusoft.gopaynt.inhospital.data.QueryInPrePayResponse;
import com.neusoft.gopaynt.inhospital.net.InHosNetOperate;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;

public class InHosPayHistoryActivity extends SiActivity {

    private PullToRefreshListView hisListView;
    private ListView realListView;
    // 列表为空的显示
    private RelativeLayout emptyView;

    private InHosPayHistoryAdapter hisListAdapter;
    private List<PrePay> hisList;

    private String hosid;
    private String inHosNo;	//住院号

    private DrugLoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inhos_history);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {

        hisListView = (PullToRefreshListView)findViewById(R.id.hisListView);
        realListView = hisListView.getRefreshableView();
        // Refresh is triggered only by pulling down from the top, and the list may scroll during a
        // refresh.
        hisListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        hisListView.setScrollingWhileRefreshingEnabled(true);

        //下拉列表空白布局
        emptyView = (RelativeLayout)findViewById(R.id.emptyView);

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
        }, getResources().getString(R.string.activity_inhos_history_title));

        // Built before initEvent hands it to the adapter; each load refills this same list.
        hisList = new ArrayList<>();
    }

    @Override
    protected void initEvent() {
        //适配器
        hisListAdapter = new InHosPayHistoryAdapter(this, hisList);
        hisListView.setAdapter(hisListAdapter);

        hisListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getHistory();
            }
        });

        // Initial load, run without a pull gesture.
        getHistory();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if(intent == null) {
            return;
        }
        hosid = intent.getStringExtra("hosid");
        inHosNo = intent.getStringExtra("inHosNo");

        // Either id missing closes the screen, since both are sent with every history request.
        if(hosid == null || inHosNo == null) {
            this.finish();
        }
    }

    private void getHistory() {
        // Adapter and cookie store are rebuilt on each call, so the request uses the currently
        // persisted cookies.
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        NRestAdapter<InHosNetOperate> mHttpAdapter = new NRestAdapter<InHosNetOperate>(this,HttpHelper.loadBaseHttpUrl(this),InHosNetOperate.class);

        //设置从cookie中取数据
        mHttpAdapter.setCookie(cookieStore);
        InHosNetOperate mHttpInterface = mHttpAdapter.create();
        // Stops the pull spinner when no interface can be created.
        if (null == mHttpInterface) {
            hisListView.onRefreshComplete();
            return;
        }

        // Shown only if not already visible, so repeated pulls do not stack dialogs.
        if(loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }

        // Unlike the detail query, the ids go as separate arguments and the reply type is given as
        // a class.
        mHttpInterface.getPayHistory(hosid, inHosNo, new NCallback<QueryInPrePayResponse>(InHosPayHistoryActivity.this, QueryInPrePayResponse.class) {

            @Override
            public void onSuccess(int statusCode, List<Header> headers, QueryInPrePayResponse response) {
                // Cleared first so a null reply leaves an empty list instead of the previous rows.
                hisList.clear();
                if(response != null) {
                    hisList.addAll(response.getListPrePayList());
                }
                hisListAdapter.notifyDataSetChanged();
                hisListView.onRefreshComplete();

                // The empty view is attached only after a load comes back with no entries.
                if(hisList.isEmpty()) {
                    realListView.setEmptyView(emptyView);
                }

                if(loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errCode,  String errStr, Throwable ret) {
                // 提示错误信息
                if (errCode > -10 && errCode < 10) {
                    if(StrUtil.isNotEmpty(errStr)) {
                        Toast.makeText(InHosPayHistoryActivity.this, errStr, Toast.LENGTH_LONG).show();
                    }
                }
                LogUtil.e("InHosPayHistoryActivity", errStr);

                // A failure keeps the rows from the last successful load, only ending the refresh
                // and hiding the dialog.
                hisListView.onRefreshComplete();
                if(loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }

}
