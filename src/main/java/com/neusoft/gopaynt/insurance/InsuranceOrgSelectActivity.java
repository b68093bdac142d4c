/*
 * Asks the server for the SITypeEntity choices of the current city and hands the one the user taps
 * back to the caller. onCreate inflates the layout, then runs initView, initData and initEvent in
 * that order, and initEvent ends by calling loadData. loadData posts the city id through
 * NRestAdapter and refills the shared list that backs InsuranceSiTypeAdapter. An enabled row
 * finishes the page with RESULT_OK, while back finishes it with RESULT_CANCELED.
 */
package com.neusoft.gopaynt.insurance;

import android.app.Activity;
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
import com.neusoft.gopaynt.city.utils.CityUtils;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.function.account.data.SITypeEntity;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.insurance.adapter.InsuranceSiTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 选择参保地：列出当前城市可选的参保地（医保类型），点选可用的一项以 "SITypeEntity" 返回。
 */
public class InsuranceOrgSelectActivity extends SiActivity {

    private ListView listView;
    private DrugLoadingDialog loadingDialog;
    /**
     * The adapter is built on this same instance, so clearing and refilling it and then calling
     * notifyDataSetChanged is what updates the screen; it is final so that link can't be lost.
     */
    private final List<SITypeEntity> list = new ArrayList<>();
    private InsuranceSiTypeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insurance_org_select);
        // The order matters: initData needs listView from initView, and initEvent starts loadData,
        // which needs both adapter and loadingDialog.
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        listView = (ListView) findViewById(R.id.listview);
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, getString(R.string.insurance_org_select_title));
        adapter = new InsuranceSiTypeAdapter(this, list);
        listView.setAdapter(adapter);
    }

    @Override
    protected void initEvent() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SITypeEntity entity = list.get(position);
                // A tap on a disabled entry does nothing and the page stays open.
                if (entity.isEnable()) {
                    Intent intent = new Intent();
                    intent.putExtra("SITypeEntity", entity);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }
        });
        loadData();
    }

    @Override
    public void onBackPressed() {
        // Set before super so the caller receives an explicit cancel and no entity.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }

    private void loadData() {
        String cityId = CityUtils.getCityId(this);
        // Without a city id no request is made; finish runs without setResult, so the caller gets
        // Android's default RESULT_CANCELED.
        if (StrUtil.isEmpty(cityId)) {
            Toast.makeText(this, getString(R.string.insurance_sitype_load_error), Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        OrgOperation operation = new NRestAdapter<OrgOperation>(this, HttpHelper.loadBaseHttpUrl(this), OrgOperation.class).create();
        // If create returns null, no dialog is shown and the list stays empty.
        if (operation == null) {
            return;
        }
        // Shown only when not already visible, so a repeated load doesn't open the dialog twice.
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        operation.getList(cityId, new NCallback<List<SITypeEntity>>(this, new TypeReference<List<SITypeEntity>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, List<SITypeEntity> result) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // Clearing first makes a reload replace the rows instead of appending to them; a
                // null result counts as empty and triggers the list_empty toast.
                list.clear();
                if (result != null) {
                    list.addAll(result);
                }
                adapter.notifyDataSetChanged();
                if (list.isEmpty()) {
                    Toast.makeText(InsuranceOrgSelectActivity.this, getText(R.string.list_empty), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable error) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // The server message is toasted only for codes -9 through 9 with non-empty text,
                // e.g. code 3 shows it, code 10 or -10 only logs; the message is logged in every
                // case.
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(msg)) {
                    Toast.makeText(InsuranceOrgSelectActivity.this, msg, Toast.LENGTH_LONG).show();
                }
                LogUtil.e("InsuranceOrgSelectActivity", msg);
            }
        });
    }

    /**
     * 参保地列表接口
     */
    public interface OrgOperation {

        /**
         * The city id becomes the path segment, so cityId "x" posts to /sitype/v2.0/org/x.action.
         */
        @POST("/sitype/v2.0/org/{cityid}.action")
        void getList(@Path("cityid") String cityId, NCallback<List<SITypeEntity>> callback);
    }
}
