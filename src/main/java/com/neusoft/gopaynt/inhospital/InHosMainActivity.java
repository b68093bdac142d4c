/*
 * Runs the in-hospital service screen: it loads the current insured person, lets the user pick a
 * hospital, asks the server for that person's inpatient record there, and then offers the fee
 * list, the payment history and an advance deposit. The fields person, hospital and patient are
 * shared state. patient is cleared and fetched again whenever person or hospital changes, and
 * showPatient enables the three action buttons only while a record is held. The child screens get
 * the hospital id and inpatient number as extras. The deposit submits an order and hands the
 * returned order to the online payment screen.
 */
package com.neusoft.gopaynt.inhospital;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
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
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.base.utils.StringUtil;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.function.hospitallist.data.HisHospitalEntity;
import com.neusoft.gopaynt.function.hospitallist.data.HosOrderType;
import com.neusoft.gopaynt.function.payment.payment.data.OrderType;
import com.neusoft.gopaynt.hospital.HospitalRecentListActivity;
import com.neusoft.gopaynt.inhospital.data.HisInPrePayEntity;
import com.neusoft.gopaynt.inhospital.data.InPrePayAddDto;
import com.neusoft.gopaynt.inhospital.data.QueryInPatientResponse;
import com.neusoft.gopaynt.inhospital.net.InHosNetOperate;
import com.neusoft.gopaynt.insurance.data.PersonInfoEntity;
import com.neusoft.gopaynt.insurance.utils.DefaultInsuranceAgent;
import com.neusoft.gopaynt.payment.medicare.PayOnlineActivity;

import java.math.BigDecimal;
import java.util.List;

import retrofit.client.Header;

/**
 * 住院服务: 选择医院后查询就诊人的住院信息, 可查看费用清单、缴费记录, 并可住院预缴.
 */
public class InHosMainActivity extends SiActivity {
    /**
     * Request code for the hospital picker; onActivityResult accepts a returned hospital only
     * under this code.
     */
    private static final int REQUEST_CODE_HOSPITAL_SELECT = 1;

    private TextView textViewPatient, textViewHospital, textViewInfo;
    private Button buttonDetail, buttonHistory, buttonPrePay;
    private EditText editTextMoney;
    private DrugLoadingDialog loadingDialog;

    /**
     * person is set when the insurance agent answers, hospital only after a pick, and patient
     * stays null until the server answers for the current pair.
     */
    private PersonInfoEntity person;
    private HisHospitalEntity hospital;
    private QueryInPatientResponse patient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inhos_main);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        textViewPatient = (TextView) findViewById(R.id.textViewPatient);
        textViewHospital = (TextView) findViewById(R.id.textViewHospital);
        textViewInfo = (TextView) findViewById(R.id.textViewInfo);
        buttonDetail = (Button) findViewById(R.id.buttonDetail);
        buttonHistory = (Button) findViewById(R.id.buttonHistory);
        buttonPrePay = (Button) findViewById(R.id.buttonPrePay);
        editTextMoney = (EditText) findViewById(R.id.editTextMoney);
        // A numeric keyboard with a decimal point, so amounts like 100.50 can be typed; prePay
        // still parses the text and rejects bad input.
        editTextMoney.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, getString(R.string.inhos_main_title));
        // Renders the empty state first: patient is still null here, so the info line reads as no
        // patient and all three buttons start disabled.
        showPatient();
        new DefaultInsuranceAgent(this) {
            @Override
            protected void onGetDataSuccess(PersonInfoEntity personInfoEntity) {
                person = personInfoEntity;
                textViewPatient.setText(person != null ? StringUtil.getMaskedName(person.getName()) : "");
                // Queries only if a hospital has already been picked; otherwise getPatientInfo
                // just resets the view.
                getPatientInfo();
            }

            @Override
            protected void onGetDataError(int statusCode, List<Header> headers, int errorCode, String errorMsg, Throwable error) {
                // On failure person stays null, so taps on the hospital row are ignored and
                // nothing is queried.
                LogUtil.e(InHosMainActivity.class, errorMsg);
            }
        }.getData();
    }

    @Override
    protected void initEvent() {
        textViewHospital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a person there is no id to pass to the picker, so the tap does nothing.
                if (person == null) {
                    return;
                }
                Intent intent = new Intent(InHosMainActivity.this, HospitalRecentListActivity.class);
                intent.putExtra("currentAid", person.getId());
                // The current hospital id is sent as a string, and only once one has been chosen.
                if (hospital != null) {
                    intent.putExtra("currentHosId", String.valueOf(hospital.getId()));
                }
                intent.putExtra("openType", HosOrderType.hosdefault.toString());
                startActivityForResult(intent, REQUEST_CODE_HOSPITAL_SELECT);
            }
        });
        buttonDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startChild(InHosPayDetailActivity.class);
            }
        });
        buttonHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startChild(InHosPayHistoryActivity.class);
            }
        });
        buttonPrePay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                prePay();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick that carries data is taken; a cancel or a missing result keeps
        // the old hospital and patient.
        if (requestCode == REQUEST_CODE_HOSPITAL_SELECT && resultCode == RESULT_OK && data != null) {
            HisHospitalEntity selected = (HisHospitalEntity) data.getSerializableExtra("result");
            if (selected != null) {
                hospital = selected;
                textViewHospital.setText(hospital.getName());
                // A new hospital makes the old inpatient record stale, so it is fetched again.
                getPatientInfo();
            }
        }
    }

    /**
     * Opens the fee list or history screen with the hospital id and inpatient number; when either
     * patient or hospital is missing, a toast is shown instead.
     */
    private void startChild(Class<?> cls) {
        if (patient == null || hospital == null) {
            Toast.makeText(this, R.string.inhos_main_no_patient, Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(this, cls);
        intent.putExtra("hosid", String.valueOf(hospital.getId()));
        intent.putExtra("inHosNo", patient.getInHosNo());
        startActivity(intent);
    }

    /**
     * Fills the info line from the inpatient record, or shows the no-patient text, and ties all
     * three buttons to whether a record is held.
     */
    private void showPatient() {
        boolean found = patient != null;
        textViewInfo.setText(found ? getString(R.string.inhos_main_info, patient.getName(), patient.getInHosNo(),
                patient.getDeptName(), patient.getBedNo(), patient.getInHosDate(), patient.getTotCost(), patient.getAccount())
                : getString(R.string.inhos_main_no_patient));
        buttonDetail.setEnabled(found);
        buttonHistory.setEnabled(found);
        buttonPrePay.setEnabled(found);
    }

    /**
     * Builds a new REST client on the app's base URL with the persistent cookie store attached;
     * each call site checks the result for null.
     */
    private InHosNetOperate createOperate() {
        return new NRestAdapter<InHosNetOperate>(this, HttpHelper.loadBaseHttpUrl(this), InHosNetOperate.class)
                .setCookie(new PersistentCookieStore(this)).create();
    }

    /**
     * Clears the record first, so a patient from the previous hospital or person does not stay on
     * screen while the new query runs or after it fails.
     */
    private void getPatientInfo() {
        patient = null;
        showPatient();
        // The query needs both ids; if either is missing the screen simply stays in the empty
        // state.
        if (person == null || hospital == null) {
            return;
        }
        InHosNetOperate operate = createOperate();
        if (operate == null) {
            return;
        }
        showLoading(true);
        // The loading dialog is hidden on both paths: directly on success, and through onError on
        // failure.
        operate.getPatientInfo(String.valueOf(hospital.getId()), person.getId(), new NCallback<QueryInPatientResponse>(this, QueryInPatientResponse.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, QueryInPatientResponse response) {
                showLoading(false);
                // A null response leaves patient null, which showPatient renders as no patient
                // with the buttons disabled.
                patient = response;
                showPatient();
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable throwable) {
                onError(errorCode, msg);
            }
        });
    }

    private void prePay() {
        BigDecimal money;
        try {
            // Empty or non-numeric text throws NumberFormatException and is treated as zero, so it
            // fails the check below; for example "" or "abc" gives 0 and a toast, while "50.5"
            // passes.
            money = new BigDecimal(editTextMoney.getText().toString().trim());
        } catch (NumberFormatException e) {
            money = BigDecimal.ZERO;
        }
        // Zero and negative amounts are rejected before any request is built.
        if (money.signum() <= 0) {
            Toast.makeText(this, R.string.inhos_main_money_error, Toast.LENGTH_LONG).show();
            return;
        }
        InHosNetOperate operate = createOperate();
        // Without a loaded patient there is no inpatient number to pay against, so nothing is
        // sent.
        if (operate == null || patient == null) {
            return;
        }
        // The order combines the hospital id, the inpatient number, the person's id, name and ID
        // card number, and the entered amount.
        InPrePayAddDto dto = new InPrePayAddDto();
        dto.setHosId(String.valueOf(hospital.getId()));
        dto.setInHosNo(patient.getInHosNo());
        dto.setPersonId(person.getId());
        dto.setName(person.getName());
        dto.setIdcardNo(person.getIdCardNo());
        dto.setAddMoney(money);
        showLoading(true);
        operate.submitOrder(dto, new NCallback<HisInPrePayEntity>(this, HisInPrePayEntity.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, HisInPrePayEntity entity) {
                showLoading(false);
                // Payment opens only when an order comes back; its sn is passed twice, along with
                // the order object, the hospital id and the person.
                if (entity != null) {
                    PayOnlineActivity.startActivityUnion(InHosMainActivity.this, 1, InHosMainActivity.class, entity.getSn(),
                            OrderType.inPrePay, person.getId(), null, null, null, entity, null,
                            String.valueOf(hospital.getId()), entity.getSn(), person);
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable throwable) {
                onError(errorCode, msg);
            }
        });
    }

    /**
     * Shows or hides the dialog only when its state actually changes, so back-to-back calls never
     * show or hide it twice.
     */
    private void showLoading(boolean show) {
        if (loadingDialog == null) {
            return;
        }
        if (show && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        } else if (!show && loadingDialog.isShow()) {
            loadingDialog.hideLoading();
        }
    }

    private void onError(int errorCode, String msg) {
        showLoading(false);
        // Only codes strictly between -10 and 10 that come with a non-empty message reach the
        // user; for example, code 3 with text is toasted, while code 500 is only logged.
        if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        }
        LogUtil.e(InHosMainActivity.class, msg);
    }
}
