/*
 * Shows a hospital's department categories in one list and the departments of the chosen category
 * in a second list, both loaded from the server through a REST interface. onCreate sets up the
 * views, reads the hospital from the intent and requests the categories. When they arrive, the
 * first category is selected automatically, which clears the second list and requests its
 * departments. Both lists are backed by fields whose contents are replaced in place, so the
 * adapters built in initEvent stay valid. A missing hospital extra finishes the screen, and each
 * later step checks for that and returns.
 */
package com.neusoft.gopaynt.department;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.ui.DrugLoadingDialog;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.doctor.DoctorListNoFilterActivity;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.function.department.DepartmentListAdapter;
import com.neusoft.gopaynt.function.department.DepartmentSubListAdapter;
import com.neusoft.gopaynt.function.department.data.DeptAndHosResponse;
import com.neusoft.gopaynt.function.department.data.DivisionEntity;
import com.neusoft.gopaynt.function.department.data.HisDepartmentEntity;
import com.neusoft.gopaynt.function.hospitallist.data.HisHospitalEntity;
import com.neusoft.gopaynt.global.Urls;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 医院科室列表: 左侧为科室大类, 右侧为所选大类下的科室 (选中大类时取得); 点击科室进入医生列表.
 * extras: hospitalData 医院 (HisHospitalEntity), regType 1 挂号 / 0 转诊
 */
public class DepartmentActivity extends SiActivity {

    private ListView listViewDivision;
    private ListView listViewDept;
    private DepartmentListAdapter divisionAdapter;
    private DepartmentSubListAdapter deptAdapter;
    private List<DivisionEntity> divisionList;
    private List<HisDepartmentEntity> deptList;
    private HisHospitalEntity hospital;
    private int regType;
    private DrugLoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_department);
        initView();
        initData();
        initEvent();
        getDivisionList();
    }

    @Override
    protected void initView() {
        listViewDivision = (ListView) findViewById(R.id.listViewDivision);
        listViewDept = (ListView) findViewById(R.id.listViewDept);
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        hospital = (HisHospitalEntity) getIntent().getSerializableExtra("hospitalData");
        // Defaults to 1 when the caller sets no regType.
        regType = getIntent().getIntExtra("regType", 1);
        // finish() does not stop onCreate, so initEvent and getDivisionList also return early when
        // hospital is null.
        if (hospital == null) {
            finish();
            return;
        }
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, hospital.getName());
        // The lists are created here, before initEvent hands them to the adapters; their contents
        // are later replaced, never the lists themselves.
        divisionList = new ArrayList<>();
        deptList = new ArrayList<>();
    }

    @Override
    protected void initEvent() {
        if (hospital == null) {
            return;
        }
        divisionAdapter = new DepartmentListAdapter(this, divisionList);
        deptAdapter = new DepartmentSubListAdapter(this, deptList);
        listViewDivision.setAdapter(divisionAdapter);
        listViewDept.setAdapter(deptAdapter);
        listViewDivision.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectDivision(position);
            }
        });
        listViewDept.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(DepartmentActivity.this, DoctorListNoFilterActivity.class);
                intent.putExtra(DoctorListNoFilterActivity.INTENT_KEY_HISDEPT, deptList.get(position));
                intent.putExtra(DoctorListNoFilterActivity.INTENT_KEY_HOSPITAL, hospital);
                intent.putExtra("regType", regType);
                startActivity(intent);
            }
        });
    }

    private void selectDivision(int position) {
        // Marks the tapped category in its adapter so it can be drawn as selected.
        divisionAdapter.setSelection(position);
        divisionAdapter.notifyDataSetChanged();
        // Clearing the departments right away keeps the previous category's entries from staying
        // visible while the new request runs.
        deptList.clear();
        deptAdapter.notifyDataSetChanged();
        // A new REST proxy is built for each request from the base URL that HttpHelper loads.
        FetchDepartmentUnify unify = createUnify();
        if (unify == null) {
            return;
        }
        showLoading(true);
        // Requests the departments of this hospital and category; the TypeReference tells the
        // callback which list type to parse the response into.
        unify.getDeptList(hospital.getId(), divisionList.get(position).getId(), new NCallback<List<HisDepartmentEntity>>(this,
                new TypeReference<List<HisDepartmentEntity>>() {
                }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, List<HisDepartmentEntity> result) {
                showLoading(false);
                // Clears again on arrival, so results from an earlier response are not mixed in; a
                // null result leaves the list empty.
                deptList.clear();
                if (result != null) {
                    deptList.addAll(result);
                }
                deptAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable throwable) {
                onError(errorCode, msg);
            }
        });
    }

    private FetchDepartmentUnify createUnify() {
        return new NRestAdapter<FetchDepartmentUnify>(this, HttpHelper.loadBaseHttpUrl(this), FetchDepartmentUnify.class).create();
    }

    /**
     * Only toggles when the state actually changes, so repeated show or hide calls do nothing
     * extra.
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
        // The server message is shown to the user only for codes from -9 to 9 with a non-empty
        // text; every failure is logged and hides the loading dialog.
        if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(msg)) {
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        }
        LogUtil.e(DepartmentActivity.class, msg);
    }

    private void getDivisionList() {
        if (hospital == null) {
            return;
        }
        FetchDepartmentUnify unify = createUnify();
        if (unify == null) {
            return;
        }
        showLoading(true);
        unify.getDivisionList(hospital.getId(), new NCallback<List<DivisionEntity>>(this,
                new TypeReference<List<DivisionEntity>>() {
                }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, List<DivisionEntity> result) {
                // Hides the dialog before selectDivision(0) opens it again for the department
                // request.
                showLoading(false);
                divisionList.clear();
                if (result != null) {
                    divisionList.addAll(result);
                }
                divisionAdapter.notifyDataSetChanged();
                // Selecting the first category triggers the second request, so the screen never
                // stays on an empty category while categories exist.
                if (!divisionList.isEmpty()) {
                    selectDivision(0);
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable throwable) {
                onError(errorCode, msg);
            }
        });
    }

    /**
     * Retrofit-style REST interface: each call posts to the URL constant, fills the named path
     * placeholders from the arguments, and delivers the parsed result or failure to the callback.
     */
    public interface FetchDepartmentUnify {

        // 医院的科室大类
        @POST(Urls.url_department_division_list)
        void getDivisionList(@Path("hosid") Long hosId, NCallback<List<DivisionEntity>> callback);

        // 大类下的科室
        @POST(Urls.url_department_dept_list)
        void getDeptList(@Path("hosid") Long hosId, @Path("divisionid") Long divisionId,
                         NCallback<List<HisDepartmentEntity>> callback);

        // 按科室id取得科室及其所属医院
        @POST(Urls.url_department_dept_hos)
        void getDeptAndHosEntity(@Path("deptid") String deptId, NCallback<DeptAndHosResponse> callback);
    }
}
