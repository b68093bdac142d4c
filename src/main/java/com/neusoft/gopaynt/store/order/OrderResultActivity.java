/*
 * Shows the orders created by a checkout, passed in through the intent, with an optional heading
 * and footer text. Tapping the action-bar button, the heading, or back all go through
 * onBackPressed, which first restarts the calling screen (HomeActivity by default) with
 * FLAG_ACTIVITY_CLEAR_TOP and then closes this one. getIntentData must run before the adapter is
 * built, because it replaces resultList with the list from the intent.
 */
package com.neusoft.gopaynt.store.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.function.order.OrderResultAdapter;
import com.neusoft.gopaynt.function.order.data.OrderResponseData;
import com.neusoft.gopaynt.home.HomeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 功         能: 医药超市 - 订单生成结果界面
 */
public class OrderResultActivity extends SiActivity {

    private OrderResultAdapter orderResultAdapter;

    // 订单生成结果数据一览
    private List<OrderResponseData> resultList;
    // 画面控件一览
    private ListView orderlistListView;
    private LinearLayout layoutTitle;
    private View footerView;

    private TextView textViewTitle;
    private TextView textViewFoot;

    // 呼出来源
    private Class fromActivity = null;
    // 标题
    private String title = null;
    // 页脚
    private String foot = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_result);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        // 设置标题
        ActionBar actionBar = SiActionBar.getTitleBackButtonActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, getResources().getString(R.string.action_complete),getResources().getString(R.string.activity_order_result_title));
        // The back arrow is hidden, so the only ways out are the labelled action button, the
        // heading, and the system back key.
        if (actionBar != null) {
            View actionBarView = actionBar.getCustomView();
            ImageView imageViewBack = (ImageView) actionBarView.findViewById(R.id.imageViewBack);
            imageViewBack.setVisibility(View.GONE);
        }
        layoutTitle = (LinearLayout) findViewById(R.id.layoutTitle);
        orderlistListView = (ListView) findViewById(R.id.orderlistListView);
        textViewTitle = (TextView) findViewById(R.id.textViewTitle);

        // The footer is added here, before initData sets the adapter; older platform versions only
        // accept footers added before setAdapter.
        footerView = getLayoutInflater().inflate(R.layout.view_order_result_footer, orderlistListView, false);
        textViewFoot = (TextView) footerView.findViewById(R.id.textViewFoot);
        orderlistListView.addFooterView(footerView);
    }

    @Override
    protected void initData() {
        // Starts as an empty list, so the adapter has data even when no intent is present;
        // getIntentData replaces it when an intent exists.
        this.resultList = new ArrayList<>();
        // 获取画面中Intent中可能存在的数据
        getIntentData();
        // 订单列表
        orderResultAdapter = new OrderResultAdapter(this, resultList, true);
        orderlistListView.setAdapter(orderResultAdapter);
        // The layout's default texts are kept unless non-empty Title or Foot extras were passed.
        if (StrUtil.isNotEmpty(title)) {
            textViewTitle.setText(title);
        }
        if (StrUtil.isNotEmpty(foot)) {
            textViewFoot.setText(foot);
        }
    }

    @Override
    protected void initEvent() {
        layoutTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        if (null != orderResultAdapter) {
            orderResultAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // Starts the return screen first; super.onBackPressed then finishes this activity.
        processCompletion();
        super.onBackPressed();
    }

    /*获取历史Bundle*/
    @SuppressWarnings("unchecked")
    private void getIntentData() {
        // 获取Intent传过来的数据
        Intent intent = getIntent();
        if (intent == null) return;
        // Expects the "OrderResponseDataList" extra to hold a serialized list of orders; if it is
        // absent, an error toast is shown.
        this.resultList = (List<OrderResponseData>)intent.getSerializableExtra("OrderResponseDataList");
        if (null == this.resultList) {
            showErrorView();
        }
        fromActivity = (Class)intent.getSerializableExtra("activity");
        title = intent.getStringExtra("Title");
        foot = intent.getStringExtra("Foot");
    }

    private void showErrorView() {
        Toast.makeText(this, getResources().getString(R.string.activity_order_result_error), Toast.LENGTH_LONG).show();
    }

    private void processCompletion() {
        if (null == fromActivity) {
            fromActivity = HomeActivity.class;
        }

        Intent intent = new Intent();
        intent.setClass(this, fromActivity);
        // If the target is already in the task, the activities above it are closed and it is
        // brought to the front instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
