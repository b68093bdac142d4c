/*
 * Lets the user choose between online payment and cash on delivery for an order, then returns the
 * choice to the caller as a result. The caller passes PAYMENT_TYPE, meaning which methods are
 * allowed (1 online only, 0 delivery only, 2 both), and CURRENT_PAYMENT_TYPE, meaning the method
 * already chosen. initData reads both extras before initEvent uses them to hide the disallowed
 * option and preselect one. The confirm button sends back 2 for online or 1 for delivery under the
 * PAYMENT_TYPE key.
 */
package com.neusoft.gopaynt.store.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;

/**
 * 功         能: 选择订单结算方式
 */
public class OrderPayMethodActivity extends SiActivity {

    /**
     * Used both as the incoming "allowed methods" extra and as the outgoing result extra holding
     * the chosen code.
     */
    public static final String PAYMENT_TYPE = "paymentType";
    /**
     * Previously chosen code: 1 delivery, 2 online; it is only read when both methods are allowed.
     */
    public static final String CURRENT_PAYMENT_TYPE = "currentPaymentType";

    // 所支持的支付方式（所有支持/在线/货到付款）
    private String method;
    // 当前支付方式
    private int payType;

    private RadioButton radioButtonOnline;
    private RadioButton radioButtonOffline;

    private RelativeLayout layoutOnline;
    private RelativeLayout layoutOffline;

    private View viewSplit;

    private Button buttonOkay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_paymethod);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        radioButtonOnline = (RadioButton) this.findViewById(R.id.radioButtonOnline);
        radioButtonOffline = (RadioButton) this.findViewById(R.id.radioButtonOffline);
        // Whole-row containers; clicks on them are forwarded to their radio buttons.
        layoutOnline = (RelativeLayout) this.findViewById(R.id.layoutOnline);
        layoutOffline = (RelativeLayout) this.findViewById(R.id.layoutOffline);
        // Divider between the two rows; hidden whenever only one row is left.
        viewSplit = this.findViewById(R.id.viewSplit);
        buttonOkay = (Button) this.findViewById(R.id.buttonOkay);
    }

    @Override
    protected void initData() {
        // 设置标题
        ActionBar actionBar = getSupportActionBar();
        SiActionBar.getTitleAndBackActionBar(actionBar, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, getResources().getString(R.string.activity_order_paymethod_title));
        getIntentData();
    }

    @Override
    protected void initEvent() {
        // The two buttons keep each other opposite: checking online unchecks delivery, and the
        // delivery listener then sets online to true again, which changes nothing and so stops the
        // chain.
        radioButtonOnline.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                radioButtonOffline.setChecked(!isChecked);
            }
        });

        radioButtonOffline.setOnCheckedChangeListener(new RadioButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                radioButtonOnline.setChecked(!isChecked);
            }
        });

        layoutOnline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // performClick on a RadioButton only ever checks it; tapping the row of an already
                // checked option leaves it checked.
                radioButtonOnline.performClick();
            }
        });

        layoutOffline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioButtonOffline.performClick();
            }
        });

        buttonOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Online maps to result 2 and delivery to 1; if neither is checked, a hint is
                // shown and the screen stays open.
                if (radioButtonOnline.isChecked()) {
                    chooseFinished(2);
                } else if (radioButtonOffline.isChecked()) {
                    chooseFinished(1);
                } else {
                    Toast.makeText(OrderPayMethodActivity.this, R.string.activity_order_paymethod_title_hint, Toast.LENGTH_LONG).show();
                }
            }
        });

        // Relies on getIntentData having run in initData; the string form of the PAYMENT_TYPE int
        // picks which rows stay visible.
        switch (method) {
            // 在线
            case "1":
                layoutOffline.setVisibility(View.GONE);
                radioButtonOffline.setVisibility(View.GONE);
                radioButtonOnline.setChecked(true);

                viewSplit.setVisibility(View.GONE);

                break;
            // 货到付款
            case "0":
                layoutOnline.setVisibility(View.GONE);
                radioButtonOnline.setVisibility(View.GONE);

                radioButtonOffline.setChecked(true);

                viewSplit.setVisibility(View.GONE);

                break;
            case "2":
                // With both methods allowed, the previous choice is restored; 1 selects delivery,
                // and 2 or a missing value (-1) selects online.
                if (payType == 1) {
                    radioButtonOffline.setChecked(true); //货到付款
                } else if (payType == 2) {
                    radioButtonOnline.setChecked(true); //在线支付
                } else {
                    radioButtonOnline.setChecked(true); //预设支付
                }
        }
    }

    /*获取历史Bundle*/
    private void getIntentData() {
        // 获取Intent传过来的数据
        Intent intent = getIntent();
        if (intent == null) return;
        // A missing PAYMENT_TYPE extra defaults to 0, meaning delivery only.
        this.method = Integer.toString(intent.getIntExtra(PAYMENT_TYPE, 0));
        this.payType = intent.getIntExtra(CURRENT_PAYMENT_TYPE, -1);
    }

    private void chooseFinished(int type) {
        // 选择返回
        Intent intent = new Intent();
        intent.putExtra(PAYMENT_TYPE, type);
        // RESULT_OK with the chosen code lets the caller read it back from the PAYMENT_TYPE extra.
        setResult(RESULT_OK, intent);
        finish();
    }
}
