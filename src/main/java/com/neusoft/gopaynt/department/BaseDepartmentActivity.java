/*
 * Shows the full list of departments that match a search keyword, using the shared search-list
 * screen, which does the fetching and paging. This subclass supplies the title, the department
 * search type and how to take the department page from a search result. It also attaches an
 * adapter whose rows open the doctor list for the tapped department.
 */
package com.neusoft.gopaynt.department;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.doctor.DoctorListFilterActivity;
import com.neusoft.gopaynt.function.department.BaseDepartmentListAdapter;
import com.neusoft.gopaynt.function.department.data.BaseDeptEntity;
import com.neusoft.gopaynt.function.pagination.PaginationEntity;
import com.neusoft.gopaynt.function.search.data.FilterDTO;
import com.neusoft.gopaynt.function.search.data.SResultDTO;
import com.neusoft.gopaynt.search.SearchListActivity;

/**
 * 按关键字搜索科室的完整列表 (搜索结果页的"更多科室"); 点击科室打开该科室的医生列表
 */
public class BaseDepartmentActivity extends SearchListActivity<BaseDeptEntity> {

    @Override
    protected int getTitleRes() {
        return R.string.department_search_list_title;
    }

    @Override
    protected FilterDTO.SearchType getSearchType() {
        return FilterDTO.SearchType.DEPT;
    }

    @Override
    protected PaginationEntity<BaseDeptEntity> getResult(SResultDTO result) {
        // Takes the department page from the combined result; the doctor and department screens
        // differ only in which page they read.
        return result.getDepts();
    }

    @Override
    protected void initEvent() {
        // The adapter is given the base class's dataList itself, so rows appended when later pages
        // load appear after a data-change notification without a new adapter.
        listView.setAdapter(new BaseDepartmentListAdapter(this, dataList));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(BaseDepartmentActivity.this, DoctorListFilterActivity.class);
                // The click position is used directly as the index into dataList.
                intent.putExtra("deptid", dataList.get(position).getId());
                // The registration type is passed on, so the doctor list opens in the same mode as
                // this search.
                intent.putExtra("regType", getRegType());
                startActivity(intent);
            }
        });
    }
}
