/*
 * Lets the user pick a hospital from one list: hospitals recently used for the given aid and
 * openType come first, then the current city's hospitals, with name search, pull-to-refresh and
 * load-more paging. getRecentHospitalList rebuilds the shared list with a header row (display type
 * 1) and recent rows (type 2). It then chains getHospitalList for page 1, which appends a section
 * row (type 3) and the city hospitals. A name search instead clears the list and shows only
 * matching hospitals. A tapped row reaches the Handler as message 1; the chosen entity is returned
 * to the caller, saved through HospitalUtils, and the screen closes.
 */
package com.neusoft.gopaynt.hospital;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.ui.DrugLoadingDialog;
import com.neusoft.gopaynt.base.ui.EmptyRecyclerView;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.city.utils.CityUtils;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.function.hospitallist.HospitalRecentListAdapter;
import com.neusoft.gopaynt.function.hospitallist.data.HisHospitalEntity;
import com.neusoft.gopaynt.function.hospitallist.data.HosFilterData;
import com.neusoft.gopaynt.function.hospitallist.data.HosOrderType;
import com.neusoft.gopaynt.function.pagination.PaginationEntity;
import com.neusoft.gopaynt.hospital.utils.HospitalUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;

public class HospitalRecentListActivity extends SiActivity {
    private ImageView imageViewSearchClear;
    private ImageView imageViewSearchRight;
    private EditText editTextSearch;
    private DrugLoadingDialog loadingDialog;

    private SwipeToLoadLayout swipeToLoadLayout;
    private EmptyRecyclerView recyclerView;
    private RelativeLayout emptyView;
    private HospitalRecentListAdapter listAdapter;
    private LinearLayoutManager linearLayoutManager;
    private List<HisHospitalEntity> list;
    private HosFilterData hosFilterData;

    /**
     * Set to hosdefault in initData and not changed in this class; passed as the order type to
     * every city-list request.
     */
    private HosOrderType sortType;
    /**
     * Page number reported by the last successful city-list response; load-more asks for
     * currentPage + 1.
     */
    private int currentPage;
    /**
     * Read from the intent extras; currentAid and openType are required, and currentHosId is
     * optional.
     */
    private String currentAid = null;
    private String currentHosId = null;
    private String openType = null;

    // 接收列表中选中的医院
    private Handler handler;

    /**
     * initHandler must run before initData, because the adapter is built with the handler.
     * initView must also run before initData, because initData binds the views it looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_recent_list);
        initHandler();
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        imageViewSearchClear = (ImageView) findViewById(R.id.imageViewSearchClear);
        imageViewSearchRight = (ImageView) findViewById(R.id.imageViewSearchRight);
        editTextSearch = (EditText) findViewById(R.id.editTextSearch);

        swipeToLoadLayout = (SwipeToLoadLayout) findViewById(R.id.swipeLoadView);
        recyclerView = (EmptyRecyclerView) findViewById(R.id.swipe_target);
        emptyView = (RelativeLayout) findViewById(R.id.emptyView);
        // One dialog is shared by both requests: each shows it only if it is not already showing,
        // and hides it when its callback ends.
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        hosFilterData = new HosFilterData();
        sortType = HosOrderType.hosdefault;

        // Must run before the adapter is built, since currentHosId decides which constructor is
        // used. A finish() inside it does not stop the rest of initData.
        getIntentData();
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HospitalRecentListActivity.this.onBackPressed();
            }
        }, getResources().getString(R.string.activity_hospital_select));

        linearLayoutManager = new LinearLayoutManager(this);
        list = new ArrayList<>();
        // A non-null currentHosId is parsed with Long.parseLong, so a non-numeric id throws
        // NumberFormatException.
        if (currentHosId == null) {
            listAdapter = new HospitalRecentListAdapter(this, list, handler);
        } else {
            listAdapter = new HospitalRecentListAdapter(this, list, Long.parseLong(currentHosId), handler);
        }
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(listAdapter);
        // The empty view is shown while the list has no rows, for example when both requests
        // return nothing.
        recyclerView.setEmptyView(emptyView);
        recyclerView.setHasFixedSize(false);
        swipeToLoadLayout.setRefreshEnabled(true);
        swipeToLoadLayout.setLoadMoreEnabled(true);

        // First load: recent hospitals, then page 1 of the city list chained from its success
        // callback.
        getRecentHospitalList();
    }

    @Override
    protected void initEvent() {
        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = s.toString();
                // Typing only shows the clear icon; the search runs when the search icon is tapped
                // or the list is refreshed. Emptying the field, by hand or with the clear icon,
                // hides the keyboard and reloads the recent and city lists.
                if (!str.isEmpty()) {
                    imageViewSearchClear.setVisibility(View.VISIBLE);
                } else {
                    hideInputMethod();
                    imageViewSearchClear.setVisibility(View.GONE);
                    getRecentHospitalList();
                }
            }
        });
        imageViewSearchClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editTextSearch.setText("");
            }
        });
        imageViewSearchRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getList();
            }
        });

        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh repeats the current search, or the recent load when the field is
                // empty.
                getList();
            }
        });
        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Loads the next page with the current filter: the last searched name, or null
                // after a recent load.
                getHospitalList(true, sortType, hosFilterData);
            }
        });
    }

    private void initHandler() {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // Only message 1 is handled: it carries the tapped hospital under the "data" key.
                switch (msg.what) {
                    case 1:
                        Bundle bundle = msg.getData();
                        HisHospitalEntity data = (HisHospitalEntity) bundle.getSerializable("data");
                        if (data != null) {
                            Intent intent = new Intent();
                            intent.putExtra("result", data);
                            // The result is set before finish() so the calling activity receives
                            // the chosen hospital as the "result" extra.
                            setResult(RESULT_OK, intent);
                            HospitalUtils.saveHospital(HospitalRecentListActivity.this, data);
                            finish();
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        currentAid = bundle.getString("currentAid");
        currentHosId = bundle.getString("currentHosId");
        openType = bundle.getString("openType");
        // Without currentAid or openType the screen closes. Execution still continues in initData,
        // because finish() does not return early.
        if (currentAid == null || openType == null) {
            finish();
        }
    }

    /**
     * Trimmed text that is not empty becomes the name filter for a page-1 search, which replaces
     * the list. Empty text falls back to the recent-list flow.
     */
    private void getList() {
        String hosName = editTextSearch.getText().toString().trim();
        if (StrUtil.isNotEmpty(hosName)) {
            hosFilterData.setName(hosName);
            getHospitalList(false, sortType, hosFilterData);
        } else {
            getRecentHospitalList();
        }
    }

    private void getRecentHospitalList() {
        // The persistent cookie store is attached only to this request; the city-list request
        // below is built without it.
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        HospitalListActivity.FetchHospitalUnify service = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this), HospitalListActivity.FetchHospitalUnify.class)
                .setCookie(cookieStore).create();
        // With no service, the refresh spinner is stopped and nothing is loaded.
        if (service == null) {
            swipeToLoadLayout.setRefreshing(false);
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        service.getRecentHospitalList(openType, currentAid, new NCallback<List<HisHospitalEntity>>(this, new TypeReference<List<HisHospitalEntity>>(){}) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, List<HisHospitalEntity> entity) {
                swipeToLoadLayout.setRefreshing(false);
                // The list is rebuilt from scratch. A non-empty result gets a placeholder header
                // entity (type 1), then each recent hospital marked type 2. Example: 2 recent
                // hospitals give 3 rows before the city list is appended.
                list.clear();
                if (entity != null && entity.size() > 0) {
                    HisHospitalEntity tmp = new HisHospitalEntity();
                    tmp.setDisplayType(1);
                    list.add(tmp);
                    for (HisHospitalEntity i : entity) {
                        i.setDisplayType(2);
                        list.add(i);
                    }
                }
                listAdapter.notifyDataSetChanged();
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }

                // The name filter is cleared so the chained page-1 request returns the unfiltered
                // city list. It appends below the recent rows.
                hosFilterData.setName(null);
                getHospitalList(false, sortType, hosFilterData);
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String message, Throwable throwable) {
                // A toast is shown only for error codes -9 to 9 that carry a message. Other codes,
                // such as 404, are only logged.
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(message)) {
                    Toast.makeText(HospitalRecentListActivity.this, message, Toast.LENGTH_LONG).show();
                }
                LogUtil.e("HospitalRecentListActivity", message);
                swipeToLoadLayout.setRefreshing(false);
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });    }

    /**
     * Page number: isAddToLast true requests currentPage + 1 (page 2 becomes page 3); false always
     * requests page 1.
     */
    private void getHospitalList(boolean isAddToLast, HosOrderType hosOrderType, HosFilterData filterData) {
        int pno;
        if (isAddToLast) {
            pno = currentPage + 1;
        } else {
            pno = 1;
        }
        HospitalListActivity.FetchHospitalUnify service = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this), HospitalListActivity.FetchHospitalUnify.class).create();
        if (service == null) {
            swipeToLoadLayout.setRefreshing(false);
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        // The current city id is stored as a string and parsed to a long for the request.
        long cid = Long.parseLong(CityUtils.getCityId(this));
        service.getHospitalList(cid, hosOrderType, filterData, pno, new NCallback<PaginationEntity<HisHospitalEntity>>(HospitalRecentListActivity.this, new TypeReference<PaginationEntity<HisHospitalEntity>>(){}) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, PaginationEntity<HisHospitalEntity> entity) {
                // Stops whichever spinner started this request: load-more for appends, refresh for
                // page 1.
                if (isAddToLast) {
                    swipeToLoadLayout.setLoadingMore(false);
                } else {
                    swipeToLoadLayout.setRefreshing(false);
                }
                // Only a page-1 search by name clears the list. An unfiltered page 1, chained from
                // the recent load, appends below the recent rows.
                if (!isAddToLast && StrUtil.isNotEmpty(filterData.getName())) {
                    list.clear();
                }
                if (entity != null) {
                    // currentPage follows the response even when the page is empty, so the next
                    // load-more moves past it.
                    currentPage = entity.getPageNo();
                    if (entity.getList().size() > 0) {
                        // Only a page-1 result gets a section row (type 3) before its hospitals;
                        // later pages are appended directly.
                        if (!isAddToLast) {
                            HisHospitalEntity hhe = new HisHospitalEntity();
                            hhe.setDisplayType(3);
                            list.add(hhe);
                        }
                        list.addAll(entity.getList());
                    }
                }
                listAdapter.notifyDataSetChanged();
                if (loadingDialog != null&& loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String message, Throwable throwable) {
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(message)) {
                    Toast.makeText(HospitalRecentListActivity.this, message, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(HospitalRecentListActivity.class, message);
                if (isAddToLast) {
                    swipeToLoadLayout.setLoadingMore(false);
                } else {
                    swipeToLoadLayout.setRefreshing(false);
                }
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }
}
