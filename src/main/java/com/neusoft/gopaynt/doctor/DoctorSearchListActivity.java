/*
 * Shows the full list of doctors that match a search keyword, using the shared search-list screen
 * for fetching and paging. This subclass supplies the title, the doctor search type, how to take
 * the doctor page from a search result, and the adapter.
 */
package com.neusoft.gopaynt.doctor;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.function.doctor.DoctorListAdapter;
import com.neusoft.gopaynt.function.doctor.data.HisDoctorEntity;
import com.neusoft.gopaynt.function.pagination.PaginationEntity;
import com.neusoft.gopaynt.function.search.data.FilterDTO;
import com.neusoft.gopaynt.function.search.data.SResultDTO;
import com.neusoft.gopaynt.search.SearchListActivity;

/**
 * 按关键字搜索医生的完整列表 (搜索结果页的"更多医生"); 点击医生由 DoctorListAdapter 打开医生详情
 */
public class DoctorSearchListActivity extends SearchListActivity<HisDoctorEntity> {

    @Override
    protected int getTitleRes() {
        return R.string.doctor_search_list_title;
    }

    @Override
    protected FilterDTO.SearchType getSearchType() {
        return FilterDTO.SearchType.DOCT;
    }

    @Override
    protected PaginationEntity<HisDoctorEntity> getResult(SResultDTO result) {
        // Takes only the doctor page from the combined search result.
        return result.getDocts();
    }

    @Override
    protected void initEvent() {
        // The adapter gets the base class's dataList itself, so pages appended later appear
        // through the same adapter; no item-click listener is set on the list here.
        listView.setAdapter(new DoctorListAdapter(this, dataList, null));
    }
}
