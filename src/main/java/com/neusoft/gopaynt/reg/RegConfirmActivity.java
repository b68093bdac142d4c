/*
 * Confirms an appointment registration and submits it. initData reads the chosen schedule, time
 * slot, hospital, doctor, department name and registration type from the intent, fills the
 * summary, and starts a patient lookup whose callback sets person. The confirm button refuses to
 * submit until person is set; register then posts the entity built by createRegister and, on
 * success, opens the appointment detail and finishes this screen. A missing schedule or time slot
 * closes the screen before anything is filled in.
 */
package com.neusoft.gopaynt.reg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.appoint.AppointmentDetailActivity;
import com.neusoft.gopaynt.appoint.data.HisRegisterEntity;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.ui.DrugLoadingDialog;
import com.neusoft.gopaynt.base.utils.DateUtil;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.base.utils.StringUtil;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.function.doctor.data.HisDoctorEntity;
import com.neusoft.gopaynt.function.doctor.data.HisScheduleEntity;
import com.neusoft.gopaynt.function.doctor.data.HisTimeIntervalEntity;
import com.neusoft.gopaynt.function.hospitallist.data.HisHospitalEntity;
import com.neusoft.gopaynt.global.Urls;
import com.neusoft.gopaynt.insurance.data.PersonInfoEntity;
import com.neusoft.gopaynt.insurance.utils.DefaultInsuranceAgent;
import com.neusoft.gopaynt.reg.data.RegCanPayDto;

import java.util.List;

import retrofit.client.Header;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 确认挂号: 显示所选医院、科室、医生、就诊时段、挂号费与就诊人, 选择支付方式后提交预约, 成功后打开预约详情.
 * extras: timeInfo, scheduleInfo, hospitalInfo, doctorInfo, deptInfo (科室名), regType
 */
public class RegConfirmActivity extends SiActivity {

    private TextView textViewHospital, textViewDept, textViewDoctor, textViewDate, textViewFee, textViewPatient;
    private RadioButton radioButtonOnline;
    private Button buttonConfirm;
    private DrugLoadingDialog loadingDialog;

    private HisTimeIntervalEntity timeEntity;
    private HisScheduleEntity scheduleEntity;
    private HisHospitalEntity hospitalEntity;
    private HisDoctorEntity doctorEntity;
    private String deptName;
    private int regType;
    /**
     * Null until the insurance lookup succeeds; it stays null if the lookup fails, which keeps the
     * confirm button from submitting.
     */
    private PersonInfoEntity person;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_confirm);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        textViewHospital = (TextView) findViewById(R.id.textViewHospital);
        textViewDept = (TextView) findViewById(R.id.textViewDept);
        textViewDoctor = (TextView) findViewById(R.id.textViewDoctor);
        textViewDate = (TextView) findViewById(R.id.textViewDate);
        textViewFee = (TextView) findViewById(R.id.textViewFee);
        textViewPatient = (TextView) findViewById(R.id.textViewPatient);
        radioButtonOnline = (RadioButton) findViewById(R.id.radioButtonOnline);
        buttonConfirm = (Button) findViewById(R.id.buttonConfirm);
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, getString(R.string.reg_confirm_title));
        Intent intent = getIntent();
        timeEntity = (HisTimeIntervalEntity) intent.getSerializableExtra("timeInfo");
        scheduleEntity = (HisScheduleEntity) intent.getSerializableExtra("scheduleInfo");
        hospitalEntity = (HisHospitalEntity) intent.getSerializableExtra("hospitalInfo");
        doctorEntity = (HisDoctorEntity) intent.getSerializableExtra("doctorInfo");
        deptName = intent.getStringExtra("deptInfo");
        regType = intent.getIntExtra("regType", 1);
        // Only the schedule and time slot are required, since the date, fee and ids read them
        // without null checks; hospital, doctor and department may be missing and show empty.
        if (timeEntity == null || scheduleEntity == null) {
            Toast.makeText(this, R.string.reg_confirm_no_data, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        textViewHospital.setText(hospitalEntity != null ? hospitalEntity.getName() : "");
        textViewDept.setText(deptName);
        textViewDoctor.setText(doctorEntity != null ? doctorEntity.getName() + "  " + doctorEntity.getTitle() : "");
        // Renders as the formatted see date, two spaces, the noon text, two spaces, then begin and
        // end time joined by a dash, e.g. "08:00-08:30".
        textViewDate.setText(DateUtil.getStringByFormat(scheduleEntity.getSeeDate(), DateUtil.dateFormatYMD)
                + "  " + scheduleEntity.getNoon() + "  " + timeEntity.getBeginTime() + "-" + timeEntity.getEndTime());
        textViewFee.setText(StrUtil.getBigDecimalStringPrice(scheduleEntity.getRegFee()));
        // The patient line stays blank and person stays null until the agent's callback runs.
        new DefaultInsuranceAgent(this) {
            @Override
            protected void onGetDataSuccess(PersonInfoEntity personInfoEntity) {
                person = personInfoEntity;
                // Only a masked form of the name is shown; the full name still goes into the
                // registration.
                textViewPatient.setText(person != null ? StringUtil.getMaskedName(person.getName()) : "");
            }

            @Override
            protected void onGetDataError(int statusCode, List<Header> headers, int errorCode, String errorMsg, Throwable error) {
                // A failed lookup is only logged, with no message to the user; pressing confirm
                // then shows the no-patient toast.
                LogUtil.e(RegConfirmActivity.class, errorMsg);
            }
        }.getData();
    }

    @Override
    protected void initEvent() {
        buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards createRegister, which reads person fields without a null check.
                if (person == null) {
                    Toast.makeText(RegConfirmActivity.this, R.string.reg_confirm_no_patient, Toast.LENGTH_LONG).show();
                    return;
                }
                register();
            }
        });
    }

    private void register() {
        // A new adapter is built per submission with the persistent cookie store; no timeout is
        // set, so the adapter's default applies.
        FetchUnify unify = new NRestAdapter<FetchUnify>(this, HttpHelper.loadBaseHttpUrl(this), FetchUnify.class)
                .setCookie(new PersistentCookieStore(this)).create();
        // A null adapter ends the submission silently, before the loading dialog is shown.
        if (unify == null) {
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        unify.register(createRegister(),
                new NCallback<HisRegisterEntity>(this, HisRegisterEntity.class) {
                    @Override
                    public void onSuccess(int statusCode, List<Header> headers, HisRegisterEntity entity) {
                        if (loadingDialog != null && loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                        // A null entity hides the dialog and stays on this screen without any
                        // message.
                        if (entity == null) {
                            return;
                        }
                        Intent intent = new Intent(RegConfirmActivity.this, AppointmentDetailActivity.class);
                        intent.putExtra("HisRegisterEntity", entity);
                        intent.putExtra("comeFrom", "Reg");
                        startActivity(intent);
                        // Finishing after startActivity removes the confirmation screen, so back
                        // from the detail does not return to a form that was already submitted.
                        finish();
                    }

                    @Override
                    public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable throwable) {
                        if (loadingDialog != null && loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                        // Only error codes from -9 to 9 with a non-empty message are toasted; e.g.
                        // code 1 with a message shows, code 404 is only logged.
                        if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(msg)) {
                            Toast.makeText(RegConfirmActivity.this, msg, Toast.LENGTH_LONG).show();
                        }
                        LogUtil.e(RegConfirmActivity.class, msg);
                    }
                });
    }

    /**
     * 由所选医院、医生、排班、时段和就诊人生成预约单
     */
    private HisRegisterEntity createRegister() {
        HisRegisterEntity entity = new HisRegisterEntity();
        if (hospitalEntity != null) {
            entity.setHosId(hospitalEntity.getId());
            entity.setHosName(hospitalEntity.getName());
        }
        if (doctorEntity != null) {
            entity.setDoctId(doctorEntity.getId());
            entity.setDoctName(doctorEntity.getName());
            entity.setDoctTitle(doctorEntity.getTitle());
        }
        // Department id comes from the schedule first, then from the doctor, otherwise null; e.g.
        // a schedule without deptId and a doctor with deptId 12 gives 12.
        entity.setDeptId(scheduleEntity.getDeptId() != null ? scheduleEntity.getDeptId()
                : (doctorEntity != null ? doctorEntity.getDeptId() : null));
        entity.setDeptName(deptName);
        entity.setScheduleId(scheduleEntity.getId());
        entity.setTimeIntervalId(timeEntity.getId());
        entity.setRegType(regType);
        entity.setSeenDate(scheduleEntity.getSeeDate());
        entity.setNoon(scheduleEntity.getNoon());
        entity.setBeginTime(timeEntity.getBeginTime());
        entity.setEndTime(timeEntity.getEndTime());
        entity.setReglevlName(scheduleEntity.getReglevlName());
        entity.setRegFee(scheduleEntity.getRegFee());
        entity.setPatientId(person.getId());
        entity.setPatientName(person.getName());
        entity.setIdenNo(person.getIdCardNo());
        // Encoded as a long: the online radio checked gives 1, anything else 0, so no third state
        // exists.
        entity.setPaymentMethod(radioButtonOnline.isChecked() ? 1L : 0L);
        return entity;
    }

    public interface FetchUnify {

        /**
         * 提交预约挂号, 返回生成的预约单
         */
        @POST(Urls.url_register_register_union)
        void register(@Body HisRegisterEntity register, NCallback<HisRegisterEntity> callback);

        /**
         * 检查预约能否当日支付
         * @param regId 预约id
         */
        @POST(Urls.url_register_check_can_pay)
        void checkCanPay(@Path("id") String regId, NCallback<RegCanPayDto> callback);
    }
}
