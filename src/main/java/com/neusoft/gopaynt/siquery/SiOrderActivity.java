/*
 * Shows one insurance settlement receipt. onCreate binds the text views, sets the title and reads
 * the receipt id from the intent; initEvent then requests that receipt with the stored cookies. A
 * loading dialog covers the request. On success the organization, settlement date and three
 * amounts fill the views; on failure the dialog closes and the error is shown or logged.
 */
package com.neusoft.gopaynt.siquery;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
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
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.siquery.data.SiReceipt;

import java.math.BigDecimal;
import java.util.List;

import retrofit.client.Header;

/**
 * 医保结算单据详情（单据 "id"）
 */
public class SiOrderActivity extends SiActivity {

    private TextView textViewOrgName;
    private TextView textViewDate;
    private TextView textViewTotal;
    private TextView textViewSiCost;
    private TextView textViewOwnCost;
    private DrugLoadingDialog loadingDialog;
    /**
     * Read from the intent in initData; initEvent relies on it, so that order in onCreate matters.
     */
    private String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_si_order);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        textViewOrgName = (TextView) findViewById(R.id.textViewOrgName);
        textViewDate = (TextView) findViewById(R.id.textViewDate);
        textViewTotal = (TextView) findViewById(R.id.textViewTotal);
        textViewSiCost = (TextView) findViewById(R.id.textViewSiCost);
        textViewOwnCost = (TextView) findViewById(R.id.textViewOwnCost);
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, getString(R.string.si_order_title));
        id = getIntent().getStringExtra("id");
    }

    @Override
    protected void initEvent() {
        // An empty id cannot name a receipt, so the screen reports an error and closes without
        // sending any request.
        if (StrUtil.isEmpty(id)) {
            Toast.makeText(this, R.string.activity_order_result_error, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        // Cookies come from PersistentCookieStore, so the request carries the cookies stored
        // there.
        SiRecordOperation operation = new NRestAdapter<SiRecordOperation>(this, HttpHelper.loadBaseHttpUrl(this),
                SiRecordOperation.class).setCookie(new PersistentCookieStore(this)).create();
        // If no client can be built, the screen stays empty and no dialog is shown.
        if (operation == null) {
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        operation.getReceipt(id, new NCallback<SiReceipt>(this, SiReceipt.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, SiReceipt receipt) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // A null receipt leaves every view with its layout text.
                if (receipt != null) {
                    textViewOrgName.setText(receipt.getOrgName());
                    textViewDate.setText(receipt.getSettleDate());
                    // Each amount goes through money, so a null amount shows as zero instead of
                    // failing.
                    textViewTotal.setText(money(receipt.getTotCost()));
                    textViewSiCost.setText(money(receipt.getSiCost()));
                    textViewOwnCost.setText(money(receipt.getOwnCost()));
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMsg, Throwable error) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // Only codes from -9 to 9 with a message are shown; others, such as 500, are only
                // logged under the tag SiOrderActivity.
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(errorMsg)) {
                    Toast.makeText(SiOrderActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                }
                LogUtil.e("SiOrderActivity", errorMsg);
            }
        });
    }

    /**
     * Replaces null with BigDecimal.ZERO before formatting, so a receipt missing siCost shows the
     * same text as one with 0.
     */
    private static String money(BigDecimal value) {
        return StrUtil.getBigDecimalStringPrice(value != null ? value : BigDecimal.ZERO);
    }
}
