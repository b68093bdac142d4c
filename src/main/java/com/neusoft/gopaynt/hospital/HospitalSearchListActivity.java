package com.neusoft.gopaynt.hospital;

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
import com.neusoft.gopaynt.function.hospitallist.HospitalListAdapter;
import com.neusoft.gopaynt.function.hospitallist.data.HisHospitalEntity;
import com.neusoft.gopaynt.function.search.data.FilterDTO;
import com.neusoft.gopaynt.function.search.data.SResultDTO;
import com.neusoft.gopaynt.search.SearchActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;

/**
 * 按关键字搜索医院的完整列表 (搜索结果页的"更多医院"); 点击医院打开医院详情
 */
public class HospitalSearchListActivity extends SiActivity {

    private ListView listView;
    private TextView textViewEmpty;
    private DrugLoadingDialog loadingDialog;
    private List<HisHospitalEntity> dataList;
    private String keywords;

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
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, getString(R.string.hospital_search_list_title));
        dataList = new ArrayList<HisHospitalEntity>();
    }

    @Override
    protected void initEvent() {
        listView.setAdapter(new HospitalListAdapter(this, dataList, HospitalListAdapter.ClickType.Hospital, false));
    }

    /**
     * 按关键字查询 (仅HOS)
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
        condition.setSearchType(FilterDTO.SearchType.HOS);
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
                if (result != null && result.getHoss() != null && result.getHoss().getList() != null) {
                    dataList.addAll(result.getHoss().getList());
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
                    Toast.makeText(HospitalSearchListActivity.this, msg, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(HospitalSearchListActivity.class, msg);
            }
        });
    }
}
