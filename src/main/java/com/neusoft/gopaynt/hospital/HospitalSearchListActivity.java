/*
 * Plugs hospital search into the shared search list screen. The base class receives a title
 * resource, the HOS search type and a way to pick the hospital page (getHoss) out of a combined
 * search result. initEvent binds the list to a hospital adapter over the inherited dataList, with
 * hospital clicks.
 */
package com.neusoft.gopaynt.hospital;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.function.hospitallist.HospitalListAdapter;
import com.neusoft.gopaynt.function.hospitallist.data.HisHospitalEntity;
import com.neusoft.gopaynt.function.pagination.PaginationEntity;
import com.neusoft.gopaynt.function.search.data.FilterDTO;
import com.neusoft.gopaynt.function.search.data.SResultDTO;
import com.neusoft.gopaynt.search.SearchListActivity;

/**
 * 按关键字搜索医院的完整列表 (搜索结果页的"更多医院"); 点击医院打开医院详情
 */
public class HospitalSearchListActivity extends SearchListActivity<HisHospitalEntity> {

    @Override
    protected int getTitleRes() {
        return R.string.hospital_search_list_title;
    }

    @Override
    protected FilterDTO.SearchType getSearchType() {
        return FilterDTO.SearchType.HOS;
    }

    @Override
    protected PaginationEntity<HisHospitalEntity> getResult(SResultDTO result) {
        return result.getHoss();
    }

    @Override
    protected void initEvent() {
        listView.setAdapter(new HospitalListAdapter(this, dataList, HospitalListAdapter.ClickType.Hospital, false));
    }
}
