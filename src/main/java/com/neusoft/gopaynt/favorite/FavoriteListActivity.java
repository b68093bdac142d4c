/*
 * Lists favorite doctors or favorite hospitals, one list at a time, picked by a radio group or by
 * the integer extra "tabPage" in the starting intent (0 doctors, 1 hospitals). onCreate runs
 * initView, initData and initEvent in that order, and each step uses fields the one before it set.
 * updateData shows the selected list, hides the other and fetches it. getDocList and getHosList
 * each build a REST service with a persistent cookie store, show the shared loading dialog, and on
 * reply either refill their list or report the error.
 */
package com.neusoft.gopaynt.favorite;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.ui.DrugLoadingDialog;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.core.ui.view.pull2fresh.PullToRefreshBase;
import com.neusoft.gopaynt.core.ui.view.pull2fresh.PullToRefreshListView;
import com.neusoft.gopaynt.favorite.net.FavoriteNetOperate;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.function.doctor.DoctorListAdapter;
import com.neusoft.gopaynt.function.doctor.data.HisDoctorEntity;
import com.neusoft.gopaynt.function.hospitallist.HospitalListAdapter;
import com.neusoft.gopaynt.function.hospitallist.data.HisHospitalEntity;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;

public class FavoriteListActivity extends SiActivity {

    /**
     * 0 selects the doctor list and 1 the hospital list; updateData does nothing for any other
     * value and leaves the views as they are.
     */
    private int tabPage = 0;//切换的tab

    /**
     * Created in initData and attached in initEvent, so it exists before the radio group is given
     * it.
     */
    private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener;
    private RadioGroup radioGroupFavorite;

    //医生收藏
    private PullToRefreshListView docListView;
    private ListView realListViewDoc;
    private List<HisDoctorEntity> docList;
    private DoctorListAdapter docListAdapter;
    //医院收藏
    private PullToRefreshListView hosListView;
    private ListView realListViewHos;
    private List<HisHospitalEntity> hosList;
    private HospitalListAdapter hosListAdapter;
    //空白显示
    private RelativeLayout emptyView;
    //Loading
    private DrugLoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_list);

        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        radioGroupFavorite = (RadioGroup) findViewById(R.id.radioGroupFavorite);

        docListView = (PullToRefreshListView) findViewById(R.id.docListView);
        realListViewDoc = docListView.getRefreshableView();
        // Only a pull down from the top starts a refresh, and the list can still scroll while the
        // refresh runs; the hospital list below is set up the same way.
        docListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        docListView.setScrollingWhileRefreshingEnabled(true);

        hosListView = (PullToRefreshListView) findViewById(R.id.hosListView);
        realListViewHos = hosListView.getRefreshableView();
        hosListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        hosListView.setScrollingWhileRefreshingEnabled(true);

        emptyView = (RelativeLayout) findViewById(R.id.emptyView);

        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        // Read before the lists are built so that tabPage is already set when initEvent calls
        // updateData.
        getIntentData();

        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, getResources().getString(R.string.favorite_title));

        docList = new ArrayList<>();
        hosList = new ArrayList<>();

        // Each change maps the checked button id to tabPage and reloads. An id matching neither
        // case keeps the old tabPage, and that tab is fetched again.
        mOnCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radioButtonDoctor: {
                        tabPage = 0;
                        break;
                    }
                    case R.id.radioButtonHospital: {
                        tabPage = 1;
                        break;
                    }
                }

                updateData();
            }
        };
    }

    @Override
    protected void initEvent() {
        radioGroupFavorite.setOnCheckedChangeListener(mOnCheckedChangeListener);

        // Starts hidden; it shows again only after a fetch returns no rows and it is set as that
        // list's empty view.
        emptyView.setVisibility(View.GONE);

        // docList is created in initData, which must run first so the adapter gets a non-null
        // list.
        docListAdapter = new DoctorListAdapter(this, docList, null);
        docListView.setAdapter(docListAdapter);
        docListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getDocList();
            }
        });

        hosListAdapter = new HospitalListAdapter(this, hosList, HospitalListAdapter.ClickType.Hospital, true);
        hosListView.setAdapter(hosListAdapter);
        hosListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getHosList();
            }
        });

        // Loads the tab chosen by the intent extra; the radio listener does the same on later
        // changes.
        updateData();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        }

        // Defaults to 0, the doctor list, when the extra is absent.
        tabPage = intent.getIntExtra("tabPage", 0);
    }

    private void updateData() {
        if (tabPage == 0) {
            realListViewHos.setEmptyView(null);
            // Hidden directly as well, so it stays hidden until the new fetch finds the list
            // empty.
            emptyView.setVisibility(View.GONE);
            docListView.setVisibility(View.VISIBLE);
            hosListView.setVisibility(View.GONE);

            // Fetches again on every switch to this tab, so the rows shown always come from the
            // latest reply.
            getDocList();
        } else if (tabPage == 1) {
            realListViewDoc.setEmptyView(null);
            emptyView.setVisibility(View.GONE);
            docListView.setVisibility(View.GONE);
            hosListView.setVisibility(View.VISIBLE);

            getHosList();
        }
    }

    private void getDocList() {
        // A new cookie store and service are built on every call, and the base URL is looked up
        // again each time through HttpHelper.
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        FavoriteNetOperate netService = new NRestAdapter<FavoriteNetOperate>(
                this, HttpHelper.loadBaseHttpUrl(this), FavoriteNetOperate.class)
                .setCookie(cookieStore).create();
        // When no service can be made, only the pull indicator is stopped; the loading dialog has
        // not been shown yet, and the list keeps its old rows.
        if (netService == null) {
            docListView.onRefreshComplete();
            return;
        }

        if (loadingDialog != null) {
            if (loadingDialog.isShow() == false) {
                loadingDialog.showLoading(null);
            }
        }

        // The TypeReference carries the full generic type List<HisDoctorEntity> at runtime, which
        // a plain class literal would lose to erasure.
        netService.getDocList(new NCallback<List<HisDoctorEntity>>(this,
                new TypeReference<List<HisDoctorEntity>>() {
                }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headerList, List<HisDoctorEntity> hisDoctorEntities) {
                // Replaces the rows instead of appending, so repeated pulls do not duplicate
                // entries.
                docList.clear();
                docList.addAll(hisDoctorEntities);
                docListAdapter.notifyDataSetChanged();
                // Both lists share one emptyView; it is attached here, detached from the other list
                // when the tab switches, and the ListView handles showing or hiding it.
                if (docList.isEmpty()) {
                    realListViewDoc.setEmptyView(emptyView);
                }

                // Stopped on success and on failure alike, so the list can be pulled again
                // afterwards.
                docListView.onRefreshComplete();
                if (loadingDialog != null) {
                    if (loadingDialog.isShow()) {
                        loadingDialog.hideLoading();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headerList,
                                  int errorCode, String msg, Throwable error) {
                // Only error codes from -9 to 9 with a non-empty message reach the user as a
                // toast; for example, code 3 shows msg, while code 10 or -10 only logs it. Every
                // failure is logged.
                if (errorCode > -10 && errorCode < 10) {
                    if (StrUtil.isNotEmpty(msg)) {
                        Toast.makeText(FavoriteListActivity.this, msg, Toast.LENGTH_LONG).show();
                    }
                }
                LogUtil.e("FavoriteListActivity", msg);

                docListView.onRefreshComplete();
                if (loadingDialog != null) {
                    if (loadingDialog.isShow()) {
                        loadingDialog.hideLoading();
                    }
                }
            }
        });
    }

    /**
     * Same steps as getDocList, applied to hosListView, hosList and hosListAdapter, with the same
     * shared loading dialog.
     */
    private void getHosList() {
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        FavoriteNetOperate netService = new NRestAdapter<FavoriteNetOperate>(
                this, HttpHelper.loadBaseHttpUrl(this), FavoriteNetOperate.class)
                .setCookie(cookieStore).create();
        if (netService == null) {
            hosListView.onRefreshComplete();
            return;
        }

        if (loadingDialog != null) {
            if (loadingDialog.isShow() == false) {
                loadingDialog.showLoading(null);
            }
        }

        netService.getHosList(new NCallback<List<HisHospitalEntity>>(this,
                new TypeReference<List<HisHospitalEntity>>() {
                }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headerList, List<HisHospitalEntity> hisHospitalEntities) {
                // Clears before adding, so each reply fully replaces the hospital rows.
                hosList.clear();
                hosList.addAll(hisHospitalEntities);
                hosListAdapter.notifyDataSetChanged();
                // As with the doctor list, the shared empty view is attached only when the reply
                // has no rows.
                if (hosList.isEmpty()) {
                    realListViewHos.setEmptyView(emptyView);
                }

                hosListView.onRefreshComplete();
                if (loadingDialog != null) {
                    if (loadingDialog.isShow()) {
                        loadingDialog.hideLoading();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headerList,
                                  int errorCode, String msg, Throwable error) {
                // Same rule as for doctors: a toast only for codes -9 to 9 with a message, and a
                // log entry for every failure.
                if (errorCode > -10 && errorCode < 10) {
                    if (StrUtil.isNotEmpty(msg)) {
                        Toast.makeText(FavoriteListActivity.this, msg, Toast.LENGTH_LONG).show();
                    }
                }
                LogUtil.e("FavoriteListActivity", msg);

                hosListView.onRefreshComplete();
                if (loadingDialog != null) {
                    if (loadingDialog.isShow()) {
                        loadingDialog.hideLoading();
                    }
                }
            }
        });
    }
}
