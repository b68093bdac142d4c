/*
 * Opens a new UnionPay card for an order and reports back through the activity result. The order
 * id and type come from the launching intent; the card number is sent to a card-bin lookup when
 * its field loses focus or on submit, and the answer is kept in cardInfo. Submit then sends card
 * number, phone, device id and ip in a BankCardData request, and success closes with RESULT_OK.
 * Each network call builds a fresh adapter, and all of them share one loading dialog.
 */
package com.neusoft.gopaynt.payment.unionpay;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.ui.DrugLoadingDialog;
import com.neusoft.gopaynt.base.utils.IpAddressUtil;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.NetworkUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.function.payment.payment.data.OrderType;
import com.neusoft.gopaynt.payment.unionpay.data.BankCardData;
import com.neusoft.gopaynt.payment.unionpay.data.BankCardPayResult;
import com.neusoft.gopaynt.payment.unionpay.data.CardNoValidate;
import com.neusoft.gopaynt.payment.unionpay.net.UnionPayNetOperate;

import java.util.List;

import retrofit.client.Header;

/**
 * 开通银联卡支付：输入卡号（先查卡bin）和预留手机号，为 "orderId"/"orderType" 的订单开通新卡，
 * 开通成功返回 RESULT_OK，由调用方继续银联支付。
 */
public class UnionPayBankActivity extends SiActivity {

    private EditText editTextCardNo;
    private EditText editTextPhone;
    private TextView textViewCardInfo;
    private Button buttonSubmit;
    private DrugLoadingDialog loadingDialog;

    private String orderId;
    private OrderType orderType;
    /**
     * Set by the last successful bin lookup and cleared by a failed one; while it is null, submit
     * only runs the lookup instead of opening the card, so the user has to tap submit a second
     * time.
     */
    private CardNoValidate cardInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unionpay_bank);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        editTextCardNo = (EditText) findViewById(R.id.editTextCardNo);
        editTextPhone = (EditText) findViewById(R.id.editTextPhone);
        textViewCardInfo = (TextView) findViewById(R.id.textViewCardInfo);
        buttonSubmit = (Button) findViewById(R.id.buttonSubmit);
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, getString(R.string.unionpay_bank_title));
        // Neither extra is checked; if one is missing, addCard puts null into the request for it.
        orderId = getIntent().getStringExtra("orderId");
        orderType = (OrderType) getIntent().getSerializableExtra("orderType");
    }

    @Override
    protected void initEvent() {
        editTextCardNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Trimmed so that a field holding only spaces counts as empty and triggers no
                // lookup.
                String cardNo = editTextCardNo.getText().toString().trim();
                // Runs only when focus leaves the field, so typing does not fire a request per
                // keystroke.
                if (!hasFocus && StrUtil.isNotEmpty(cardNo)) {
                    validateCard(cardNo);
                }
            }
        });
        buttonSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputMethod();
                String cardNo = editTextCardNo.getText().toString().trim();
                String phone = editTextPhone.getText().toString().trim();
                // Checks run in order card number, phone, then bin lookup, stopping at the first
                // failure; e.g. an empty phone shows its toast even if the card was never looked
                // up.
                if (StrUtil.isEmpty(cardNo)) {
                    Toast.makeText(UnionPayBankActivity.this, R.string.unionpay_bank_cardno_empty, Toast.LENGTH_LONG).show();
                } else if (StrUtil.isEmpty(phone)) {
                    Toast.makeText(UnionPayBankActivity.this, R.string.insurance_phone_hint, Toast.LENGTH_LONG).show();
                } else if (cardInfo == null) {
                    validateCard(cardNo);
                } else {
                    addCard(cardNo, phone);
                }
            }
        });
    }

    private UnionPayNetOperate createOperate() {
        // A new adapter is built for every request, carrying a PersistentCookieStore for stored
        // cookies; callers treat a null result from create() as a silent no-op.
        return new NRestAdapter<UnionPayNetOperate>(this, HttpHelper.loadBaseHttpUrl(this), UnionPayNetOperate.class)
                .setTimeout(60).setCookie(new PersistentCookieStore(this)).create();
    }

    private void hideLoading() {
        // The isShow check lets both success and failure paths call this without checking the
        // dialog state first.
        if (loadingDialog != null && loadingDialog.isShow()) {
            loadingDialog.hideLoading();
        }
    }

    private void showError(int errorCode, String errorMsg) {
        hideLoading();
        // Only error codes from -9 to 9 with a non-empty message reach the user; e.g. errorCode 3
        // with a message shows a toast, while errorCode 500 or an empty message is only logged.
        if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(errorMsg)) {
            Toast.makeText(this, errorMsg, Toast.LENGTH_LONG).show();
        }
        LogUtil.e("UnionPayBankActivity", errorMsg);
    }

    /**
     * 查询卡bin，显示发卡行与卡类型
     */
    private void validateCard(String cardNo) {
        UnionPayNetOperate operate = createOperate();
        if (operate == null) {
            return;
        }
        // The isShow check avoids showing the dialog a second time when another call still has it
        // open.
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        operate.getBankCardInfo(cardNo, new NCallback<CardNoValidate>(this, CardNoValidate.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, CardNoValidate result) {
                hideLoading();
                cardInfo = result;
                // A null result leaves cardInfo null and the label empty, so the next submit runs
                // the lookup again; otherwise issuer name and card type are joined with no
                // separator.
                textViewCardInfo.setText(result != null ? result.getIssInsName() + result.getPayCardType() : "");
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMsg, Throwable error) {
                // Clearing cardInfo on failure means submit cannot open a card on the strength of
                // an earlier successful lookup.
                cardInfo = null;
                textViewCardInfo.setText("");
                showError(errorCode, errorMsg);
            }
        });
    }

    /**
     * 开通新卡
     */
    private void addCard(String cardNo, String phone) {
        UnionPayNetOperate operate = createOperate();
        if (operate == null) {
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        BankCardData data = new BankCardData();
        data.setOrderId(orderId);
        data.setOrderType(orderType);
        data.setAccNo(cardNo);
        data.setPhone(phone);
        // bankCardId and sms stay null: this path opens a new card by account number and phone
        // rather than paying with a bound card.
        data.setDeviceId(NetworkUtil.getIMEIOrUuid(this));
        data.setIp(IpAddressUtil.getIpAddress(this));
        operate.addAndPay(data, new NCallback<BankCardPayResult>(this, BankCardPayResult.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, BankCardPayResult result) {
                hideLoading();
                // The caller learns of success only through RESULT_OK; no result data is attached
                // to the intent.
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMsg, Throwable error) {
                // On failure the screen stays open so the user can correct the input and submit
                // again.
                showError(errorCode, errorMsg);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed finishes the activity, so the caller sees
        // RESULT_CANCELED.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }
}
