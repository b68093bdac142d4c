/*
 * Shows one hospital's name, grade, address and phone from the hospitalEntity extra, then reloads
 * the full record from the server and redraws. The favourite checkbox reflects the server: the
 * state is checked on each resume while logged in, and a tap sends add or remove only through
 * LoginManager, with the box updated only after a successful reply. The registration button first
 * opens an agreement screen, and only a RESULT_OK answer moves on to department selection. The
 * introduction, special-department and report buttons open their screens with the hospital id or
 * entity.
 */
package com.neusoft.gopaynt.hospital;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.department.DepartmentActivity;
import com.neusoft.gopaynt.doctor.DoctorDetailActivity;
import com.neusoft.gopaynt.function.account.LoginAgent;
import com.neusoft.gopaynt.function.account.LoginManager;
import com.neusoft.gopaynt.function.account.LoginModel;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.function.hospitallist.data.HisHospitalEntity;
import com.neusoft.gopaynt.reg.RegAgreementActivity;
import com.neusoft.gopaynt.report.ReportListActivity;

import java.util.List;

import retrofit.client.Header;

/**
 * 医院详情: 医院信息、收藏, 以及医院介绍、特色科室、预约挂号、报告查询入口.
 * extras: hospitalEntity 医院 (HisHospitalEntity)
 */
public class HospitalDetailActivity extends SiActivity {
    /**
     * Request code that links the agreement screen's result to onActivityResult.
     */
    private static final int REQUEST_AGREE_OK = 13;

    private TextView textViewName, textViewGrade, textViewAddress, textViewPhone;
    private CheckBox checkBoxFavor;
    private Button buttonIntroduction, buttonSpecial, buttonRegister, buttonReport;
    /**
     * Replaced by the reloaded record when loadHospital succeeds, so later clicks use the newer
     * data.
     */
    private HisHospitalEntity hospital;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_detail);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        textViewName = (TextView) findViewById(R.id.textViewName);
        textViewGrade = (TextView) findViewById(R.id.textViewGrade);
        textViewAddress = (TextView) findViewById(R.id.textViewAddress);
        textViewPhone = (TextView) findViewById(R.id.textViewPhone);
        checkBoxFavor = (CheckBox) findViewById(R.id.checkBoxFavor);
        buttonIntroduction = (Button) findViewById(R.id.buttonIntroduction);
        buttonSpecial = (Button) findViewById(R.id.buttonSpecial);
        buttonRegister = (Button) findViewById(R.id.buttonRegister);
        buttonReport = (Button) findViewById(R.id.buttonReport);
    }

    @Override
    protected void initData() {
        hospital = (HisHospitalEntity) getIntent().getSerializableExtra("hospitalEntity");
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, getString(R.string.hospital_detail_title));
        // finish() does not end onCreate, so initEvent still runs afterwards and repeats this
        // check.
        if (hospital == null || hospital.getId() == null) {
            finish();
            return;
        }
        showHospital();
        loadHospital();
    }

    private void showHospital() {
        textViewName.setText(hospital.getName());
        // A null part becomes an empty string. For example, grade "3A" with a null category shows
        // "3A  ".
        textViewGrade.setText((hospital.getHosGradeShortName() == null ? "" : hospital.getHosGradeShortName())
                + "  " + (hospital.getHosCategory() == null ? "" : hospital.getHosCategory()));
        textViewAddress.setText(hospital.getAddress());
        textViewPhone.setText(hospital.getPhone());
        // The register and report buttons follow the hospital's flags, and they are set again
        // after the reload.
        buttonRegister.setEnabled(hospital.isRegOpened());
        buttonReport.setEnabled(hospital.isReportOpened());
    }

    @Override
    protected void initEvent() {
        // Needed because initEvent runs even after initData has called finish(). Without it,
        // hospital.getId() would throw.
        if (hospital == null || hospital.getId() == null) {
            return;
        }
        // The id is captured once, so these listeners keep using it even after the record is
        // reloaded.
        final String hosId = String.valueOf(hospital.getId());
        buttonIntroduction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HospitalDetailActivity.this, HospitalDescriptionActivity.class);
                intent.putExtra("HospitalId", hosId);
                startActivity(intent);
            }
        });
        buttonSpecial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HospitalDetailActivity.this, HospitalSpecialActivity.class);
                intent.putExtra("HospitalId", hosId);
                startActivity(intent);
            }
        });
        buttonRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(HospitalDetailActivity.this, RegAgreementActivity.class), REQUEST_AGREE_OK);
            }
        });
        buttonReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HospitalDetailActivity.this, ReportListActivity.class);
                intent.putExtra("hospitalEntity", hospital);
                startActivity(intent);
            }
        });
        checkBoxFavor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 勾选状态先恢复, 以服务端结果为准
                final boolean wanted = checkBoxFavor.isChecked();
                // By the time the click listener runs, the CheckBox has already toggled. wanted is
                // therefore the new state the user asked for, and the box goes back until the
                // server agrees.
                checkBoxFavor.setChecked(!wanted);
                // setFavor is reached only through the agent's execute, which is handed to
                // LoginManager.
                LoginManager.run(HospitalDetailActivity.this, new LoginAgent() {
                    @Override
                    public void execute() {
                        setFavor(hosId, wanted);
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so the box is refreshed after the user comes back, for
        // example from logging in.
        if (hospital != null && hospital.getId() != null && LoginModel.hasLogin()) {
            checkFavor(String.valueOf(hospital.getId()));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result that is not OK, such as a declined agreement or a back press, does nothing.
        if (requestCode == REQUEST_AGREE_OK && resultCode == Activity.RESULT_OK) {
            Intent intent = new Intent(this, DepartmentActivity.class);
            intent.putExtra("hospitalData", hospital);
            // Passed as it stands; DepartmentActivity decides what the value means.
            intent.putExtra("regType", 1);
            startActivity(intent);
        }
    }

    /**
     * 重新取得医院详情 (列表数据可能不全)
     */
    private void loadHospital() {
        // This client gets no cookie store, unlike the favourite client below.
        DoctorDetailActivity.FetchDoctorUnify unify = new NRestAdapter<DoctorDetailActivity.FetchDoctorUnify>(this,
                HttpHelper.loadBaseHttpUrl(this), DoctorDetailActivity.FetchDoctorUnify.class).create();
        if (unify == null) {
            return;
        }
        unify.getHospitalInfo(hospital.getId(), new NCallback<HisHospitalEntity>(this, new TypeReference<HisHospitalEntity>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, HisHospitalEntity entity) {
                // A null entity keeps the data from the extra on screen.
                if (entity != null) {
                    hospital = entity;
                    showHospital();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable throwable) {
                LogUtil.e(HospitalDetailActivity.class, msg);
            }
        });
    }

    private HospitalListActivity.FetchHospitalUnify createFavorUnify() {
        // A new client is built for each call, carrying the persistent cookie store.
        return new NRestAdapter<HospitalListActivity.FetchHospitalUnify>(this, HttpHelper.loadBaseHttpUrl(this),
                HospitalListActivity.FetchHospitalUnify.class).setCookie(new PersistentCookieStore(this)).create();
    }

    private void checkFavor(String hosId) {
        HospitalListActivity.FetchHospitalUnify unify = createFavorUnify();
        if (unify == null) {
            return;
        }
        unify.isFavor(hosId, new NCallback<Boolean>(this, new TypeReference<Boolean>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, Boolean favor) {
                // A null reply counts as not a favourite.
                checkBoxFavor.setChecked(favor != null && favor);
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable throwable) {
                LogUtil.e(HospitalDetailActivity.class, msg);
            }
        });
    }

    private void setFavor(String hosId, final boolean favor) {
        HospitalListActivity.FetchHospitalUnify unify = createFavorUnify();
        if (unify == null) {
            return;
        }
        NCallback<String> callback = new NCallback<String>(this, String.class) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, String result) {
                // The box is set to the requested state only after the server accepts it.
                checkBoxFavor.setChecked(favor);
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable throwable) {
                // The same rule as the save screen: a toast appears only when errorCode is between
                // -9 and 9 and a message is present. The box stays in its earlier state either
                // way.
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(msg)) {
                    Toast.makeText(HospitalDetailActivity.this, msg, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(HospitalDetailActivity.class, msg);
            }
        };
        // The direction comes from the requested state, not from what the box shows now.
        if (favor) {
            unify.addFavor(hosId, callback);
        } else {
            unify.delFavor(hosId, callback);
        }
    }
}
