package com.neusoft.gopaynt.doctor;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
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
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.function.doctor.DoctorListAdapter;
import com.neusoft.gopaynt.function.doctor.data.HisDoctorEntity;
import com.neusoft.gopaynt.function.search.data.FilterDTO;
import com.neusoft.gopaynt.function.search.data.SResultDTO;
import com.neusoft.gopaynt.search.SearchActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;

/**
 * 按关键字搜索医生的完整列表 (搜索结果页的"更多医生"); 点击医生由 DoctorListAdapter 打开医生详情
 */
public class DoctorSearchListActivity extends SiActivity {

    private ListView listView;
    private TextView textViewEmpty;
    private DrugLoadingDialog loadingDialog;
    private List<HisDoctorEntity> dataList;
    private String keywords;
    private int regType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_list);
        initView();
        initData();
        initEvent();
        search();
    }

    @Override
    protected void initView() {
        listView = (ListView) findViewById(R.id.listView);
        textViewEmpty = (TextView) findViewById(R.id.textViewEmpty);
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        keywords = getIntent().getStringExtra("keywords");
        regType = getIntent().getIntExtra("regType", 1);
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, getString(R.string.doctor_search_list_title));
        dataList = new ArrayList<HisDoctorEntity>();
    }

    @Override
    protected void initEvent() {
        listView.setAdapter(new DoctorListAdapter(this, dataList, null));
    }

    /**
     * 按关键字查询 (仅DOCT)
     */
    private void search() {
        SearchActivity.SearchUnify unify = new NRestAdapter<SearchActivity.SearchUnify>(this,
                HttpHelper.loadBaseHttpUrl(this), SearchActivity.SearchUnify.class).create();
        if (unify == null || StrUtil.isEmpty(keywords)) {
            return;
        }
        FilterDTO condition = new FilterDTO();
        condition.setCity(CityUtils.getCityId(this));
        condition.setKeyword(keywords.trim());
        condition.setSearchType(FilterDTO.SearchType.DOCT);
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        unify.searchGroup(condition, new NCallback<SResultDTO>(this, new TypeReference<SResultDTO>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, SResultDTO result) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                dataList.clear();
                if (result != null && result.getDocts() != null && result.getDocts().getList() != null) {
                    dataList.addAll(result.getDocts().getList());
                }
                ((android.widget.BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                textViewEmpty.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable throwable) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(msg)) {
                    Toast.makeText(DoctorSearchListActivity.this, msg, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(DoctorSearchListActivity.class, msg);
            }
        });
    }

    public int getRegType() {
        return regType;
    }
}
