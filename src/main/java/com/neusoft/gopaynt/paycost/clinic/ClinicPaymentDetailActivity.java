/*
 * Shows one outpatient payment bill and lets an unpaid one be paid. The bill comes from the
 * PaymentInfo extra or, given only an id, from PaymentClinicOperation.getInfo. showData then fills
 * the header views and refills detailList for the list adapter. Paying either goes straight to
 * PayOnlineActivity, or, for a bill without an id, first submits it through addBill and then pays
 * with the bill the server returns. Both network calls share createOperation, showLoading and
 * onError.
 */
package com.neusoft.gopaynt.paycost.clinic;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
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
import com.neusoft.gopaynt.function.hospitallist.data.HisHospitalEntity;
import com.neusoft.gopaynt.function.payment.payment.data.OrderType;
import com.neusoft.gopaynt.insurance.data.PersonInfoEntity;
import com.neusoft.gopaynt.paycost.clinic.adapter.ClinicPaymentDetailAdapter;
import com.neusoft.gopaynt.paycost.clinic.data.HisBalanceInfoEntity;
import com.neusoft.gopaynt.paycost.clinic.data.HisRecipeDetailEntity;
import com.neusoft.gopaynt.payment.medicare.PayOnlineActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;

/**
 * 门诊缴费详情: 显示处方明细与金额; 未支付时可去支付.
 * extras: id 缴费单id (从服务端取得), 或 PaymentInfo 缴费单 (HisBalanceInfoEntity) 及 PersonInfo 就诊人、HospitalInfo 医院
 */
public class ClinicPaymentDetailActivity extends SiActivity {

    private TextView textViewHospital, textViewPatient, textViewDept, textViewStatus, textViewTotal;
    private ListView listViewDetail;
    private Button buttonPay;
    private DrugLoadingDialog loadingDialog;
    private ClinicPaymentDetailAdapter adapter;
    /**
     * Handed to the adapter once; showData clears and refills this same list object instead of
     * replacing it, then calls notifyDataSetChanged.
     */
    private List<HisRecipeDetailEntity> detailList;

    /**
     * Current bill, replaced by each successful getInfo or addBill response. While it is null the
     * pay button does nothing.
     */
    private HisBalanceInfoEntity balanceInfo;
    private PersonInfoEntity person;
    private HisHospitalEntity hospital;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clinic_payment_detail);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        textViewHospital = (TextView) findViewById(R.id.textViewHospital);
        textViewPatient = (TextView) findViewById(R.id.textViewPatient);
        textViewDept = (TextView) findViewById(R.id.textViewDept);
        textViewStatus = (TextView) findViewById(R.id.textViewStatus);
        textViewTotal = (TextView) findViewById(R.id.textViewTotal);
        listViewDetail = (ListView) findViewById(R.id.listViewDetail);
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
        }, getString(R.string.clinic_payment_detail_title));
        detailList = new ArrayList<>();
        adapter = new ClinicPaymentDetailAdapter(this, detailList);
        listViewDetail.setAdapter(adapter);
        balanceInfo = (HisBalanceInfoEntity) getIntent().getSerializableExtra("PaymentInfo");
        person = (PersonInfoEntity) getIntent().getSerializableExtra("PersonInfo");
        hospital = (HisHospitalEntity) getIntent().getSerializableExtra("HospitalInfo");
        String id = getIntent().getStringExtra("id");
        // A bill extra wins over an id; with neither, the screen closes with an error toast.
        if (balanceInfo != null) {
            showData();
        } else if (StrUtil.isNotEmpty(id)) {
            getInfo(id);
        } else {
            Toast.makeText(this, R.string.storelist_error_nodata, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    protected void initEvent() {
        buttonPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (balanceInfo == null) {
                    return;
                }
                // 尚未生成缴费单时先提交, 再去支付
                if (StrUtil.isEmpty(balanceInfo.getId()) && person != null && hospital != null) {
                    // addBill needs both person and hospital; if either is missing, a bill without
                    // an id goes straight to goToPay.
                    addBill();
                } else {
                    goToPay(balanceInfo);
                }
            }
        });
    }

    private void showData() {
        // The hospital name falls back from the bill to the HospitalInfo extra, then to empty
        // text.
        textViewHospital.setText(StrUtil.isNotEmpty(balanceInfo.getHospitalName()) ? balanceInfo.getHospitalName()
                : (hospital != null ? hospital.getName() : ""));
        textViewPatient.setText(StringUtil.getMaskedName(balanceInfo.getPatientName()));
        // Department and doctor are joined by two spaces, and a missing one becomes empty: a
        // department with no doctor shows the department followed by two spaces.
        textViewDept.setText((balanceInfo.getDeptName() == null ? "" : balanceInfo.getDeptName())
                + "  " + (balanceInfo.getDoctName() == null ? "" : balanceInfo.getDoctName()));
        textViewTotal.setText(StrUtil.getBigDecimalStringPrice(balanceInfo.getTotCost()));
        // Payment status 0 or 1 counts as unpaid; every other value shows the paid text and hides
        // the pay button.
        boolean unpaid = balanceInfo.getPaymentStatus() == 0 || balanceInfo.getPaymentStatus() == 1;
        textViewStatus.setText(unpaid ? R.string.clinic_payment_status_unpaid : R.string.clinic_payment_status_paid);
        buttonPay.setVisibility(unpaid ? View.VISIBLE : View.GONE);
        detailList.clear();
        if (balanceInfo.getHisRecipeDetailList() != null) {
            detailList.addAll(balanceInfo.getHisRecipeDetailList());
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds a new service for each request from the interface declared in
     * ClinicPaymentListActivity, with the stored cookies; callers stop when it returns null.
     */
    private ClinicPaymentListActivity.PaymentClinicOperation createOperation() {
        return new NRestAdapter<ClinicPaymentListActivity.PaymentClinicOperation>(this, HttpHelper.loadBaseHttpUrl(this),
                ClinicPaymentListActivity.PaymentClinicOperation.class).setCookie(new PersistentCookieStore(this)).create();
    }

    private void getInfo(String id) {
        ClinicPaymentListActivity.PaymentClinicOperation operation = createOperation();
        if (operation == null) {
            return;
        }
        // The loading dialog opens only after a service exists, so the early return leaves nothing
        // open.
        showLoading(true);
        operation.getInfo(id, new NCallback<HisBalanceInfoEntity>(this, HisBalanceInfoEntity.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, HisBalanceInfoEntity entity) {
                showLoading(false);
                // A null body keeps balanceInfo as it was. When the screen was opened by id alone
                // it stays null, so the views keep their layout text and taps on pay are ignored.
                if (entity != null) {
                    balanceInfo = entity;
                    showData();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable throwable) {
                onError(errorCode, msg);
            }
        });
    }

    private void addBill() {
        ClinicPaymentListActivity.PaymentClinicOperation operation = createOperation();
        if (operation == null) {
            return;
        }
        showLoading(true);
        // Sends the person id, the hospital id as text and the local bill. The server's bill then
        // replaces balanceInfo, is shown, and is the one passed to goToPay.
        operation.pay(person.getId(), String.valueOf(hospital.getId()), balanceInfo, new NCallback<HisBalanceInfoEntity>(this, HisBalanceInfoEntity.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, HisBalanceInfoEntity entity) {
                showLoading(false);
                if (entity != null) {
                    balanceInfo = entity;
                    showData();
                    goToPay(entity);
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable throwable) {
                onError(errorCode, msg);
            }
        });
    }

    private void goToPay(HisBalanceInfoEntity entity) {
        // A missing payment method defaults to 1; otherwise its int value is used, so 2 stays 2.
        int payType = entity.getPaymentMethod() == null ? 1 : entity.getPaymentMethod().intValue();
        // The hospital id comes from the bill first, then from the HospitalInfo extra, and is null
        // when neither has one.
        String hosId = entity.getHosId() != null ? entity.getHosId().toString()
                : (hospital != null ? String.valueOf(hospital.getId()) : null);
        // Passes ClinicPaymentListActivity.class, the unified order id, OrderType.recipe, the
        // patient id, the bill and the hospital id; the other slots are null.
        PayOnlineActivity.startActivityUnion(this, payType, ClinicPaymentListActivity.class, entity.getUnifiedOrderId(),
                OrderType.recipe, entity.getPatientId(), null, entity, null, null, null, hosId, null, null);
    }

    private void showLoading(boolean show) {
        if (loadingDialog == null) {
            return;
        }
        // Each direction acts only when the dialog is in the other state, so repeated calls do not
        // show or hide twice.
        if (show && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        } else if (!show && loadingDialog.isShow()) {
            loadingDialog.hideLoading();
        }
    }

    private void onError(int errorCode, String msg) {
        showLoading(false);
        // Same rule as the order screen: codes -9 to 9 with a message are shown, and every error
        // is logged.
        if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        }
        LogUtil.e(ClinicPaymentDetailActivity.class, msg);
    }
}
