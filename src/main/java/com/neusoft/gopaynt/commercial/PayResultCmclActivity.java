/*
 * Shows a finished commercial-insurance payment from intent extras: bill number, item name,
 * formatted amount and origin screen. The OK button and the back key both reach processCompletion,
 * which opens the origin screen (home by default) with CLEAR_TOP. After that, onBackPressed also
 * closes this screen. A missing amount triggers an error toast, but the screen still renders.
 */
package com.neusoft.gopaynt.commercial;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.home.HomeActivity;

/**
 * 商保支付完成
 */
public class PayResultCmclActivity extends SiActivity {

    // 单据编号
    private TextView textViewTn;
    // 项目名称
    private TextView textViewName;
    // 支付金额
    private TextView textViewTotal;
    // 确定按钮
    private Button buttonOk;

    /**
     * 传递的参数
     **/
    private String tn;
    private String orderName;
    private String orderAmt;
    /**
     * Screen to return to; when null it is replaced by HomeActivity in processCompletion.
     */
    private Class fromActivity = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_result_cmcl);
        // initView must run first, because initData fills the views it looks up.
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        // 控件
        textViewTn = (TextView) findViewById(R.id.textViewTn);
        textViewName = (TextView) findViewById(R.id.textViewName);
        textViewTotal = (TextView) findViewById(R.id.textViewTotal);
        buttonOk = (Button) findViewById(R.id.buttonOk);
    }

    @Override
    protected void initData() {
        // 取传到Activity中的值
        getIntentData();

        // 标题栏设置
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, getResources().getString(R.string.activity_payresult_title)
        );
        // 单据编号和项目名称
        textViewTn.setText(tn);
        textViewName.setText(orderName);
        // 支付金额
        textViewTotal.setText(orderAmt);
    }

    @Override
    protected void initEvent() {
        buttonOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same path as the back key, so both exits behave the same way.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        processCompletion();
        // super.onBackPressed finishes this screen once the origin has been started, so it does
        // not stay in the back stack.
        super.onBackPressed();
    }

    /**
     * 从上一个界面获取必要数据
     */
    private void getIntentData() {
        // 取传到Activity中的值
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        tn = intent.getStringExtra("tn");
        orderName = intent.getStringExtra("orderName");
        orderAmt = intent.getStringExtra("orderAmt");
        fromActivity = (Class) intent.getSerializableExtra("activity");

        // 数据传递错误
        if (orderAmt == null) {
            showErrorView();
        }
    }

    /**
     * 显示错误提示
     */
    private void showErrorView() {
        Toast.makeText(this, getResources().getString(R.string.activity_order_result_error), Toast.LENGTH_LONG).show();
    }

    /**
     * 支付后处理
     */
    private void processCompletion() {
        // 默认返回首页
        if (fromActivity == null) {
            fromActivity = HomeActivity.class;
        }
        Intent intent = new Intent();
        intent.setClass(this, fromActivity);
        // 返回上次打开的某个页面，避免重复打开相同页面
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }
}
