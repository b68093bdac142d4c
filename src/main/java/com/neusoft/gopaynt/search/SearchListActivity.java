/*
 * Shows the full result list for one search category. onCreate reads the keywords and registration
 * type from the intent, then sends one search request limited to the subclass's type. The subclass
 * supplies the title, the search type, the way to pull its page from the combined result, and the
 * list adapter. The response replaces dataList and refreshes that adapter, and a toast or the
 * empty view reports the outcome.
 */
package com.neusoft.gopaynt.search;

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
import com.neusoft.gopaynt.function.pagination.PaginationEntity;
import com.neusoft.gopaynt.function.search.data.FilterDTO;
import com.neusoft.gopaynt.function.search.data.SResultDTO;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;

/**
 * 搜索结果页"更多"打开的完整列表: 按关键字只查一类 (医院/医生/科室); 子类给出标题、类型、结果与适配器
 */
public abstract class SearchListActivity<T> extends SiActivity {

    protected ListView listView;
    private TextView textViewEmpty;
    private DrugLoadingDialog loadingDialog;
    /**
     * Created in initData and shared with the subclass adapter; each successful response clears
     * and refills it.
     */
    protected List<T> dataList;
    private String keywords;
    private int regType;

    protected abstract int getTitleRes();

    protected abstract FilterDTO.SearchType getSearchType();

    /**
     * May return null or a page with a null list; both end as an empty list.
     */
    protected abstract PaginationEntity<T> getResult(SResultDTO result);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_list);
        initView();
        initData();
        initEvent();
        // Must run after initData, which reads the keywords and creates the dataList that the
        // callback fills.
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
        // Defaults to 1 when the intent carries no regType.
        regType = getIntent().getIntExtra("regType", 1);
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, getString(getTitleRes()));
        dataList = new ArrayList<T>();
    }

    /**
     * 按关键字查询 (仅子类的类型)
     */
    private void search() {
        SearchActivity.SearchUnify unify = new NRestAdapter<SearchActivity.SearchUnify>(this,
                HttpHelper.loadBaseHttpUrl(this), SearchActivity.SearchUnify.class).create();
        // Without a client or keywords, no request is sent and no loading dialog appears.
        if (unify == null || StrUtil.isEmpty(keywords)) {
            return;
        }
        FilterDTO condition = new FilterDTO();
        condition.setCity(CityUtils.getCityId(this));
        // Trimmed so that leading or trailing spaces are not sent.
        condition.setKeyword(keywords.trim());
        condition.setSearchType(getSearchType());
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
                // Cleared first so that each response replaces the list rather than adding to it;
                // a null result or page leaves it empty.
                dataList.clear();
                PaginationEntity<T> page = result == null ? null : getResult(result);
                if (page != null && page.getList() != null) {
                    dataList.addAll(page.getList());
                }
                ((android.widget.BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
                // The cast above needs a subclass to have set a BaseAdapter on listView before a
                // response arrives; the empty view then shows only when no rows were added.
                textViewEmpty.setVisibility(dataList.isEmpty() ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable throwable) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // Only codes from -9 to 9 with a non-empty message reach the user: code 5 shows a
                // toast, while 404 is only logged.
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(msg)) {
                    Toast.makeText(SearchListActivity.this, msg, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(SearchListActivity.this.getClass(), msg);
            }
        });
    }

    public int getRegType() {
        return regType;
    }
}
