/*
 * Shows one scan-to-buy medicine order and offers payment while it is still payable. The order
 * arrives either as a serialized extra, shown at once, or as an id. In both cases orderId is
 * filled, and onResume reloads the order from the server through OrderScanNetOperate.getInfo,
 * replacing the order field and redrawing it with showOrder. showOrder derives the status text and
 * the pay button from medStatus and paymentStatus, and the pay button hands the current order to
 * PayOnlineActivity.
 */
package com.neusoft.gopaynt.orderscan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.ui.DrugLoadingDialog;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.base.utils.StringUtil;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.function.payment.payment.data.OrderType;
import com.neusoft.gopaynt.insurance.data.PersonInfoEntity;
import com.neusoft.gopaynt.orderscan.data.MedStoreOrderEntity;
import com.neusoft.gopaynt.orderscan.data.MedStoreOrderItemEntity;
import com.neusoft.gopaynt.orderscan.net.OrderScanNetOperate;
import com.neusoft.gopaynt.payment.medicare.PayOnlineActivity;

import java.math.BigDecimal;
import java.util.List;

import retrofit.client.Header;

/**
 * 扫码购药订单详情：显示药店、参保人、药品明细与金额，待支付的订单可去支付。
 * 订单来自 "MedStoreOrderEntity"，或只给 "id" 时向服务端查询。
 */
public class OrderScanActivity extends SiActivity {

    private TextView textViewOrgName;
    private TextView textViewPerson;
    private TextView textViewSn;
    private TextView textViewStatus;
    private LinearLayout layoutItems;
    private TextView textViewTotal;
    private Button buttonPay;
    private DrugLoadingDialog loadingDialog;

    /**
     * Current order; null until the extra or the first successful load supplies it, and the pay
     * button does nothing while it is null.
     */
    private MedStoreOrderEntity order;
    private PersonInfoEntity personInfoEntity;
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_scan);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        textViewOrgName = (TextView) findViewById(R.id.textViewOrgName);
        textViewPerson = (TextView) findViewById(R.id.textViewPerson);
        textViewSn = (TextView) findViewById(R.id.textViewSn);
        textViewStatus = (TextView) findViewById(R.id.textViewStatus);
        layoutItems = (LinearLayout) findViewById(R.id.layoutItems);
        textViewTotal = (TextView) findViewById(R.id.textViewTotal);
        buttonPay = (Button) findViewById(R.id.buttonPay);
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, getString(R.string.activity_order_scan_title));

        Intent intent = getIntent();
        order = (MedStoreOrderEntity) intent.getSerializableExtra("MedStoreOrderEntity");
        personInfoEntity = (PersonInfoEntity) intent.getSerializableExtra("personInfoEntity");
        orderId = intent.getStringExtra("id");
        // A serialized order's own id wins over the id extra, so the reload in onResume fetches
        // that same order.
        if (order != null && order.getId() != null) {
            orderId = order.getId().toString();
        }
        if (order != null) {
            showOrder();
        } else if (StrUtil.isEmpty(orderId)) {
            Toast.makeText(this, R.string.activity_order_result_error, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    protected void initEvent() {
        buttonPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (order == null) {
                    return;
                }
                // The person extra takes priority; otherwise the order's own personId is used.
                String personId = personInfoEntity != null ? personInfoEntity.getId() : order.getPersonId();
                // Passes 1 as the second argument, this activity's class, orderId,
                // OrderType.medicineScan, and the order with its serial number; the other slots
                // are null.
                PayOnlineActivity.startActivityUnion(OrderScanActivity.this, 1, OrderScanActivity.class,
                        orderId, OrderType.medicineScan, personId, null, null, order, null, null,
                        null, order.getSn(), personInfoEntity);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The order is read again on every return, so a finished payment shows at once.
        if (StrUtil.isNotEmpty(orderId)) {
            loadOrder();
        }
    }

    private void loadOrder() {
        OrderScanNetOperate operate = new NRestAdapter<OrderScanNetOperate>(this,
                HttpHelper.loadBaseHttpUrl(this), OrderScanNetOperate.class)
                .setCookie(new PersistentCookieStore(this)).create();
        // A null service skips the load before the dialog is shown, so no loading dialog is left
        // open.
        if (operate == null) {
            return;
        }
        // onResume can call this again while an earlier request is still running, so the dialog is
        // only shown when it is not already visible.
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        operate.getInfo(orderId, new NCallback<MedStoreOrderEntity>(this, MedStoreOrderEntity.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, MedStoreOrderEntity result) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // A null body keeps whatever order is on screen.
                if (result != null) {
                    order = result;
                    showOrder();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMsg, Throwable error) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // Only error codes from -9 to 9 with a message reach the user; every failure is
                // logged.
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(errorMsg)) {
                    Toast.makeText(OrderScanActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                }
                LogUtil.e("OrderScanActivity", errorMsg);
            }
        });
    }

    private void showOrder() {
        // Needs a non-null order; both callers set it first.
        textViewOrgName.setText(order.getOrgName());
        textViewPerson.setText(StringUtil.getMaskedName(order.getPersonName()));
        textViewSn.setText(order.getSn());
        // A missing total is shown as zero.
        textViewTotal.setText(StrUtil.getBigDecimalStringPrice(order.getTotalFee() != null ? order.getTotalFee() : BigDecimal.ZERO));

        // Only an open order (status 0) that is not paid yet (payment status 0 or 1) can be paid.
        boolean toPay = order.getMedStatus() == 0 && order.getPaymentStatus() <= 1;
        int statusText;
        // medStatus is checked before payment status. Examples: medStatus 1 with paymentStatus 0
        // reads as complete. medStatus 0 with paymentStatus 3 reads as paid. medStatus 0 with
        // paymentStatus 4, or an unknown medStatus such as 5 with paymentStatus 0, falls to the
        // last branch.
        if (order.getMedStatus() == 1) {
            statusText = R.string.activity_paycost_status_complete;
        } else if (order.getMedStatus() == 2) {
            statusText = R.string.activity_paycost_status_cancel;
        } else if (toPay) {
            statusText = R.string.activity_paycost_status_pay;
        } else if (order.getPaymentStatus() == 2) {
            statusText = R.string.activity_paycost_status_paying;
        } else if (order.getPaymentStatus() == 3) {
            statusText = R.string.activity_paycost_status_paid;
        } else if (order.getPaymentStatus() == 6) {
            statusText = R.string.activity_paycost_status_backed;
        } else {
            statusText = R.string.activity_paycost_status_backing;
        }
        textViewStatus.setText(statusText);
        // The button follows the same rule as the payable status text.
        buttonPay.setVisibility(toPay ? View.VISIBLE : View.GONE);

        // showOrder runs again after every reload, so old item lines are cleared first instead of
        // piling up.
        layoutItems.removeAllViews();
        List<MedStoreOrderItemEntity> items = order.getItems();
        if (items != null) {
            for (MedStoreOrderItemEntity item : items) {
                TextView line = new TextView(this);
                // A missing drug name starts the line empty; missing quantity or cost parts are
                // left out.
                StringBuilder text = new StringBuilder(item.getDrugName() != null ? item.getDrugName() : "");
                if (item.getQty() != null) {
                    // Quantities drop trailing zeros in plain notation, so 2.00 becomes x2 and
                    // 1.50 becomes x1.5. A line then reads name, two spaces, xQty, two spaces,
                    // price.
                    text.append("  x").append(item.getQty().stripTrailingZeros().toPlainString());
                }
                if (item.getTotCost() != null) {
                    text.append("  ").append(StrUtil.getBigDecimalStringPrice(item.getTotCost()));
                }
                line.setText(text);
                layoutItems.addView(line);
            }
        }
    }
}
