/*
 * Shows one person's medical check reports for one hospital, sorted into two collapsible sections.
 * At startup the activity reads an optional person id and hospital from the intent, then loads the
 * default insured person through DefaultInsuranceAgent. For an authenticated person it finds a
 * hospital, trying the saved selection, then the server's recent list, then the first hospital of
 * the city list, and only then fetches reports. Most steps read and set the shared fields
 * currentAid, currentPerson and hisHospitalEntity before moving on. Results from the person and
 * hospital pickers arrive through onActivityResult on API 21 and up, or through the Otto bus in
 * onAgentEvent below that, and both paths handle them the same way.
 */
package com.neusoft.gopaynt.report;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.ui.DrugLoadingDialog;
import com.neusoft.gopaynt.base.ui.expandablerecyclerview.ExpandableAdapter;
import com.neusoft.gopaynt.base.utils.BusProvider;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.city.utils.CityUtils;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.epay.util.EpayUtil;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.function.hospitallist.data.HisHospitalEntity;
import com.neusoft.gopaynt.function.hospitallist.data.HosFilterData;
import com.neusoft.gopaynt.function.hospitallist.data.HosOrderType;
import com.neusoft.gopaynt.function.pagination.PaginationEntity;
import com.neusoft.gopaynt.hospital.HospitalListActivity;
import com.neusoft.gopaynt.hospital.HospitalRecentListActivity;
import com.neusoft.gopaynt.hospital.utils.HospitalUtils;
import com.neusoft.gopaynt.insurance.InsuranceManagementActivity;
import com.neusoft.gopaynt.insurance.data.AgentEvent;
import com.neusoft.gopaynt.insurance.data.PersonInfoEntity;
import com.neusoft.gopaynt.insurance.utils.DefaultInsuranceAgent;
import com.neusoft.gopaynt.report.adapter.ReportListAdapter;
import com.neusoft.gopaynt.report.data.CheckListResponse;
import com.neusoft.gopaynt.report.data.ReportGroup;
import com.neusoft.gopaynt.report.net.ReportNetOperate;
import com.squareup.otto.Subscribe;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.client.Header;

public class ReportListActivity extends SiActivity {

    /**
     * Request codes for the pickers. Below API 21 the insurance picker gets
     * REQUEST_CODE_INSURANCE_SELECT as an intent extra instead, and its result comes back through
     * onAgentEvent.
     */
    public static final int REQUEST_CODE_INSURANCE_SELECT = 1;
    public static final int REQUEST_CODE_INSURANCE_ADD = 2;
    public static final int REQUEST_CODE_HOSPITAL_SELECT = 3;

    public static final String INTENT_KEY_PERSON = "CurrentAid";
    public static final String INTENT_KEY_HOSPITAL = "HospitalId";
    public static final String INTENT_KEY_ENTITY = "ReportEntity";
    public static final String INTENT_KEY_HOSPITAL_NAME = "HospitalName";

    private TextView textViewName;
    private TextView textViewHospital;

    /**
     * Raw list from the last successful fetch. Its size before a refresh decides whether the
     * groups collapse.
     */
    private List<CheckListResponse> reportList;
    /**
     * The adapter holds this same list object from construction on, so it is always cleared and
     * refilled in place, never reassigned.
     */
    private List<ReportGroup> groupList;

    private RelativeLayout layoutCard;
    private RelativeLayout layoutHospital;
    /**
     * Declared as ExpandableAdapter but built as a ReportListAdapter; the casts in getReportList
     * rely on that.
     */
    private ExpandableAdapter reportListAdapter;

    private RelativeLayout emptyView;
    private SwipeToLoadLayout swipeLoadView;

    private RecyclerView recyclerView;

    /**
     * Filled from the intent, then replaced by the agent result or a picker result. While it is
     * empty, refresh and the hospital tap reload the person instead of going further.
     */
    private String currentAid = null; //社保卡编号
    private DefaultInsuranceAgent defaultInsuranceAgent;

    private LinearLayout layoutMain; //主界面
    /**
     * Null until a hospital is found from the intent, storage, the server or the hospital picker.
     */
    private HisHospitalEntity hisHospitalEntity;

    private DrugLoadingDialog loadingDialog;
    //遮罩层
    private PopupWindow popupWindowNeedAuth;
    private RelativeLayout popView;

    private WindowManager.LayoutParams lp;

    /**
     * Each hospital lookup checks that this is non-null before it asks for reports; otherwise the
     * person callback starts the report fetch later.
     */
    private PersonInfoEntity currentPerson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initView looks up the views.
        super.setContentView(R.layout.activity_report_list);
        // The bus is used only below API 21, the same condition under which pickers report through
        // onAgentEvent; onDestroy unregisters under the same test.
        if(Build.VERSION.SDK_INT<21){
            BusProvider.getInstance().register(this);
        }
        // Order matters: initView finds the views, initData builds the adapter and starts loading
        // with them, and initEvent attaches the listeners last.
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {

        swipeLoadView = (SwipeToLoadLayout) findViewById(R.id.swipeLoadView);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        emptyView = (RelativeLayout) findViewById(R.id.emptyView);

        textViewName = (TextView) findViewById(R.id.textViewName);
        textViewHospital = (TextView) findViewById(R.id.textViewHospital);
        layoutCard = (RelativeLayout) findViewById(R.id.layoutCard);
        layoutHospital = (RelativeLayout) findViewById(R.id.layoutHospital);

        layoutMain = (LinearLayout) findViewById(R.id.layoutMain);

        // One dialog is shared by every request. Each request shows it only if it is hidden and
        // hides it only if it is shown, so requests that overlap reuse one spinner.
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);

        LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popView = (RelativeLayout) mLayoutInflater.inflate(R.layout.view_insurance_auth_need_popup, null);
    }

    @Override
    protected void initData() {
        // Runs first so a hospital passed in the intent can fill the hospital label and choose the
        // path in onGetDataSuccess.
        getIntentData();
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReportListActivity.this.onBackPressed();
            }
        }, getResources().getString(R.string.main_menu_checkrpt));

        reportList = new ArrayList<>();
        groupList = new ArrayList<>();

        // The adapter keeps a reference to groupList, which generateGroupList fills later.
        reportListAdapter = new ReportListAdapter(this, groupList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(reportListAdapter);
        recyclerView.setHasFixedSize(false);

        // Load-more stays off because one request returns the whole report list.
        swipeLoadView.setLoadMoreEnabled(false);
        swipeLoadView.setRefreshEnabled(true);

        // The agent fetches the default insured person, and these overrides decide the next step.
        defaultInsuranceAgent = new DefaultInsuranceAgent(this) {
            @Override
            protected void onGetDataSuccess(final PersonInfoEntity personInfoEntity) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                if (personInfoEntity != null) {
                    if (textViewName != null) {
                        textViewName.setText(personInfoEntity.getName());
                    }

                    // Both fields are set even for an unauthenticated person, so a later
                    // pull-to-refresh skips the person reload and goes on to the hospital and
                    // report steps.
                    currentAid = personInfoEntity.getId();
                    currentPerson = personInfoEntity;
                    // An unauthenticated person is handed to the e-pay home screen after 200 ms,
                    // and no hospital or report request starts.
                    if (!personInfoEntity.isAuth()) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showNeedAuthAlert(MessageFormat.format(getString(R.string.insurance_addmod_auth_req), personInfoEntity.getName()), personInfoEntity);
                            }
                        }, 200);
                        return;
                    }

                    // A hospital from the intent leads straight to the reports; with no hospital,
                    // the lookup chain runs first.
                    if (hisHospitalEntity == null) {
                        getRecentHospitalList();
                    } else {
                        getReportList();
                    }
                }
            }

            @Override
            protected void onGetDataError(int statusCode, List<Header> headers, int errorCode, String errorMsg, Throwable e) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        };

        if (hisHospitalEntity != null) {
            textViewHospital.setText(hisHospitalEntity.getName());
        }

        // The spinner is shown before the first request; onGetDataSuccess or onGetDataError hides
        // it.
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        defaultInsuranceAgent.getData();
    }

    @Override
    protected void initEvent() {
        // Refresh resumes at the first step that is not done: person, then hospital, then reports.
        // For example, if currentAid is set and hisHospitalEntity is null, it calls
        // getRecentHospitalList.
        swipeLoadView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (StrUtil.isEmpty(currentAid)) {
                    defaultInsuranceAgent.getData();
                } else if (hisHospitalEntity == null) {
                    getRecentHospitalList();
                } else {
                    getReportList();
                }
            }
        });

        // This only resets the indicators, since load-more is turned off in initData.
        swipeLoadView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (swipeLoadView != null) {
                    swipeLoadView.setLoadingMore(false);
                    swipeLoadView.setRefreshing(false);
                }
            }
        });

        layoutCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ReportListActivity.this, InsuranceManagementActivity.class);
                intent.putExtra("isSelectMode", true);

                // Below API 21 the picker gets the request code as an extra and is started
                // plainly, and its choice comes back as an AgentEvent on the bus. From 21 on it is
                // started for a result.
                if (Build.VERSION.SDK_INT < 21) {
                    intent.putExtra("REQUEST_CODE", REQUEST_CODE_INSURANCE_SELECT);
                    startActivity(intent);
                } else {
                    startActivityForResult(intent, REQUEST_CODE_INSURANCE_SELECT);
                }
            }
        });
        layoutHospital.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hospital picker needs a person id, so with no id yet the person is loaded
                // again instead of opening the picker.
                if (StrUtil.isEmpty(currentAid)) {
                    defaultInsuranceAgent.getData();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("currentAid", currentAid);
                    if (hisHospitalEntity != null) {
                        // The current hospital id is sent as a string only when a hospital is
                        // already set.
                        intent.putExtra("currentHosId", hisHospitalEntity.getId().toString());
                    }
                    intent.putExtra("openType", HosOrderType.report.toString());
                    intent.setClass(ReportListActivity.this, HospitalRecentListActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_HOSPITAL_SELECT);
                }
            }
        });
    }

    /**
     * Reads the preset person id and hospital; if there is no intent, both stay null.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

		currentAid = intent.getStringExtra("PersonInfoId");
		hisHospitalEntity = (HisHospitalEntity) intent.getSerializableExtra("hospitalEntity");
    }

    private void showAlertDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.prompt_alert)
                .content(R.string.report_list_alert)
                .positiveText(R.string.alert_iknow)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();

                        if (loadingDialog != null && !loadingDialog.isShow()) {
                            loadingDialog.showLoading(null);
                        }
                        defaultInsuranceAgent.getData();
                    }
                })
                .cancelable(false)
                .show();
    }

    /**
     * Finds a hospital in three steps: the selection saved by HospitalUtils, then the first entry
     * of the server's recent list for reports, then getHospitalList. Each step that finds one
     * shows its name and asks for reports only if currentPerson is loaded.
     */
    private void getRecentHospitalList() {
        if (HospitalUtils.hasSelectedHospital(this)) {
            hisHospitalEntity = HospitalUtils.getHospital(this);
            textViewHospital.setText(hisHospitalEntity.getName());
            if (currentPerson != null) {
                getReportList();
            }
            return;
        }


        // The cookie store is attached so the request carries the saved session cookies.
        PersistentCookieStore cookieStore = new PersistentCookieStore(ReportListActivity.this);
        HospitalListActivity.FetchHospitalUnify operate = new NRestAdapter<HospitalListActivity.FetchHospitalUnify>(this, HttpHelper.loadBaseHttpUrl(this), HospitalListActivity.FetchHospitalUnify.class)
                .setCookie(cookieStore)
                .create();
        // If the REST client cannot be built, the method returns before showing the spinner.
        if (operate == null) {
            return;
        }

        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }

        // The recent list for this person and the report order type. For example, a response [A,
        // B] picks A, while an empty list or null falls back to the city list.
        operate.getRecentHospitalList(HosOrderType.report.toString(), currentAid, new NCallback<List<HisHospitalEntity>>(this, new TypeReference<List<HisHospitalEntity>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, List<HisHospitalEntity> object) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                if (object != null) {
                    if (object.size() > 0) {
                        hisHospitalEntity = object.get(0);
                        textViewHospital.setText(hisHospitalEntity.getName());
                        if (currentPerson != null) {
                            getReportList();
                        }
                    } else {
                        getHospitalList();
                    }
                } else {
                    getHospitalList();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int responseCode, String responseMessage, Throwable e) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }

                // A toast appears only when responseCode is between -9 and 9 and a message is
                // present. For example, code 3 with text shows a toast, while code 500 is only
                // logged.
                if (responseCode > -10 && responseCode < 10 && StrUtil.isNotEmpty(responseMessage)) {
                    Toast.makeText(ReportListActivity.this, responseMessage, Toast.LENGTH_LONG).show();
                }
                LogUtil.e("ReportListActivity", responseMessage);

                // On failure, a hospital that is already known is kept and used; only a missing
                // one triggers the city-list fallback.
                if (hisHospitalEntity != null) {
                    if (currentPerson != null) {
                        getReportList();
                    }
                } else {
                    getHospitalList();
                }
            }
        });
    }

    /**
     * Last step of the hospital search: it asks for page 1 of the current city's hospitals in
     * report order with an empty filter, and takes the first entry.
     */
    private void getHospitalList() {
        HospitalListActivity.FetchHospitalUnify operate = new NRestAdapter<HospitalListActivity.FetchHospitalUnify>(this, HttpHelper.loadBaseHttpUrl(this), HospitalListActivity.FetchHospitalUnify.class).create();
        if (operate == null) {
            return;
        }

        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        // Long.parseLong throws NumberFormatException if the stored city id is not a decimal
        // number.
        operate.getHospitalList(Long.parseLong(CityUtils.getCityId(this)), HosOrderType.report, new HosFilterData(), 1,
                new NCallback<PaginationEntity<HisHospitalEntity>>(this, new TypeReference<PaginationEntity<HisHospitalEntity>>() {
                }) {
                    @Override
                    public void onSuccess(int statusCode, List<Header> headers, PaginationEntity<HisHospitalEntity> object) {
                        if (loadingDialog != null && loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                        // An empty page leaves hisHospitalEntity null and the label unchanged, so
                        // no report request is made.
                        if (object != null && object.getList().size() > 0) {
                            hisHospitalEntity = object.getList().get(0);
                            textViewHospital.setText(hisHospitalEntity.getName());
                            if (currentPerson != null) {
                                getReportList();
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, List<Header> headers, int responseCode, String responseMessage, Throwable e) {

                        if (loadingDialog != null && loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }

                        if (responseCode > -10 && responseCode < 10 && StrUtil.isNotEmpty(responseMessage)) {
                            Toast.makeText(ReportListActivity.this, responseMessage, Toast.LENGTH_LONG).show();
                        }
                        LogUtil.e(ReportListActivity.class, responseMessage);
                        // Reports are still fetched after a failure, but only if both the hospital
                        // and the person are already known.
                        if (hisHospitalEntity != null && currentPerson != null) {
                            getReportList();
                        }
                    }
                });
    }

    /**
     * Needs both a hospital and a person id; without either it returns before touching any view.
     */
    private void getReportList() {
        if (hisHospitalEntity == null || currentAid==null) {
            return;
        }
        PersistentCookieStore cookieStore = new PersistentCookieStore(ReportListActivity.this);
        ReportNetOperate operate = new NRestAdapter<ReportNetOperate>(this, HttpHelper.loadBaseHttpUrl(this), ReportNetOperate.class)
                .setCookie(cookieStore)
                .create();
        // The refresh indicator is stopped here so a pull-to-refresh does not keep spinning when
        // no request can be sent.
        if (operate == null) {
            if (swipeLoadView != null) {
                swipeLoadView.setLoadingMore(false);
                swipeLoadView.setRefreshing(false);
            }
            return;
        }

        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }

        // Sends the hospital id as a string and the person id, with the literal text "null" as the
        // last two string arguments.
        operate.getList(hisHospitalEntity.getId().toString(), currentAid, "null", "null", new NCallback<List<CheckListResponse>>(this, new TypeReference<List<CheckListResponse>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, List<CheckListResponse> object) {
                // These sizes decide whether the groups collapse. For example, 4 old reports and 4
                // new ones keep the current expanded state, while 4 and 5 collapse all groups. A
                // null response counts as size 0.
                int orgSize = reportList.size();
                int newSize = object == null ? 0 : object.size();

                // A null response leaves the old lists and the adapter's person and hospital
                // untouched; only a non-null list replaces them.
                if (object != null) {
                    reportList.clear();
                    groupList.clear();
                    reportList.addAll(object);

                    // groupList was just cleared, which generateGroupList needs because it uses
                    // each group's position in the list as its index. The adapter also gets the
                    // person and hospital that the report rows use.
                    generateGroupList(reportList);
                    ((ReportListAdapter) reportListAdapter).setCurrentPerson(currentPerson);
                    ((ReportListAdapter) reportListAdapter).setCurrentHospital(hisHospitalEntity);
                }
                if (swipeLoadView != null) {
                    swipeLoadView.setLoadingMore(false);
                    swipeLoadView.setRefreshing(false);
                }

                if (orgSize != newSize) {
                    reportListAdapter.collapseAllGroup();
                }
                if (recyclerView != null) {
                    // Exactly one of the list and the empty view is visible, depending on whether
                    // reportList has any entries.
                    recyclerView.setVisibility(reportList.isEmpty() ? View.GONE : View.VISIBLE);
                }
                if (emptyView != null) {
                    emptyView.setVisibility(reportList.isEmpty() ? View.VISIBLE : View.GONE);
                }
                // Notified only after the groups and visibility are final, so the adapter rebuilds
                // from the finished groupList.
                reportListAdapter.notifyDataSetChanged();

                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int responseCode, String responseMessage, Throwable e) {
                // Uses the same toast rule as the hospital lookups, then clears all report data
                // and the adapter's person and hospital so the empty view shows no stale rows.
                if (responseCode > -10 && responseCode < 10 && StrUtil.isNotEmpty(responseMessage)) {
                    Toast.makeText(ReportListActivity.this, responseMessage, Toast.LENGTH_LONG).show();
                }
                LogUtil.e("ReportListActivity", responseMessage);
                //清空之前的
                reportList.clear();
                groupList.clear();

                ((ReportListAdapter) reportListAdapter).setCurrentPerson(null);
                ((ReportListAdapter) reportListAdapter).setCurrentHospital(null);

                if (swipeLoadView != null) {
                    swipeLoadView.setLoadingMore(false);
                    swipeLoadView.setRefreshing(false);
                }

                if (recyclerView != null) {
                    recyclerView.setVisibility(View.GONE);
                }
                if (emptyView != null) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                reportListAdapter.notifyDataSetChanged();
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }

    /**
     * Splits reports into at most two groups in order of first appearance: type "1" gets the
     * second fixed title, and any other type, null included, gets the first. groupMap maps a title
     * to its index in groupList, and each report's headerId is set to that index. For example,
     * types "2","1","2" give group 0 for the first and third report and group 1 for the second.
     * Because a new group's index always equals groupList's current size, add(groupIndex, group)
     * appends; this holds only if groupList starts empty.
     */
    private void generateGroupList(List<CheckListResponse> reportList) {
        Map<String, Integer> groupMap = new HashMap<>();
        int groupIndex = -1;
        for (CheckListResponse res : reportList) {
            String key = "检查报告";
            if ("1".equals(res.getType())) {
                key = "检验报告";
            }

            if (!groupMap.containsKey(key)) {
                groupIndex++;
                res.setHeaderId(groupIndex);
                groupMap.put(key, groupIndex);

                ReportGroup group = new ReportGroup(key, groupIndex);
                group.getSubs().add(res);
                groupList.add(groupIndex, group);
            } else {
                res.setHeaderId(groupMap.get(key));
                groupList.get(groupMap.get(key)).addEntryToSubs(res);
            }
        }
    }

    /**
     * Picker results on API 21 and above; onAgentEvent repeats the same branches for the bus path.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_INSURANCE_SELECT:
                if (resultCode == RESULT_OK) {
                    PersonInfoEntity chooseItem = (PersonInfoEntity) data.getSerializableExtra("PersonInfoEntity");
                    if (textViewName != null) {
                        textViewName.setText(chooseItem.getName());
                    }

                    // For an unauthenticated choice only the name label changes; currentAid and
                    // currentPerson keep the previous person, and control passes to the e-pay
                    // screen.
                    if (!chooseItem.isAuth()) {
                        showNeedAuthAlert(MessageFormat.format(getString(R.string.insurance_addmod_auth_req), chooseItem.getName()), chooseItem);
                        return;
                    }

                    currentAid = chooseItem.getId();
                    currentPerson = chooseItem;
                    // The next step runs 100 ms later: a hospital lookup if none is set yet,
                    // otherwise the report fetch.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (hisHospitalEntity == null) {
                                getRecentHospitalList();
                            } else {
                                getReportList();
                            }
                        }
                    }, 100);
                }
                break;
            case REQUEST_CODE_INSURANCE_ADD:
            // Code 55 is handled the same as REQUEST_CODE_INSURANCE_ADD, and the entity is read
            // under the lowercase key "personInfoEntity". A cancelled result closes this screen.
            case 55:
                if (resultCode == RESULT_OK) {
                    PersonInfoEntity chooseItem = (PersonInfoEntity) data.getSerializableExtra("personInfoEntity");
                    if (textViewName != null) {
                        textViewName.setText(chooseItem.getName());
                    }

                    if (!chooseItem.isAuth()) {
                        showNeedAuthAlert(MessageFormat.format(getString(R.string.insurance_addmod_auth_req), chooseItem.getName()), chooseItem);
                        return;
                    }

                    currentAid = chooseItem.getId();
                    currentPerson = chooseItem;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (hisHospitalEntity == null) {
                                getRecentHospitalList();
                            } else {
                                getReportList();
                            }
                        }
                    }, 100);
                } else if (resultCode == RESULT_CANCELED) {
                    finish();
                }
                break;
            case REQUEST_CODE_HOSPITAL_SELECT:
                if (resultCode == RESULT_OK) {
                    // The picker returns the hospital under "result". If that is null,
                    // hisHospitalEntity becomes null and the old name stays on the label.
                    HisHospitalEntity rtnHospitalEntity = (HisHospitalEntity) data.getSerializableExtra("result");
                    hisHospitalEntity = rtnHospitalEntity;
                    if (hisHospitalEntity != null) {
                        textViewHospital.setText(hisHospitalEntity.getName()); //界面显示
                        // Reports reload 150 ms later, and only when a person is already loaded;
                        // otherwise the person callback fetches them once the person arrives.
                        if (currentPerson != null) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getReportList();
                                }
                            }, 150);
                        }
                    }
                }
                break;
        }
        // The base class sees every result after the cases above are handled.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Passes the person to EpayUtil and opens its home screen.
     */
    private void showNeedAuthAlert(String message, PersonInfoEntity person) {
        EpayUtil epay = new EpayUtil(this, person);
        epay.startHome();
    }

    private int caculateScreenWidth() {
        Rect outRect = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(outRect);
        return outRect.right;
    }

    /**
     * Otto subscriber for picker results below API 21. It reads the request code, result code and
     * intent from the event and runs the same branches as onActivityResult, without calling super.
     */
    @Subscribe
    public void onAgentEvent(AgentEvent agentEvent) {
        int requestCode = agentEvent.getRequestCode();
        int resultCode = agentEvent.getResultCode();
        Intent data = agentEvent.getData();

        switch (requestCode) {
            case REQUEST_CODE_INSURANCE_SELECT:
                if (resultCode == RESULT_OK) {
                    // The branch below repeats the API 21 handling: an unauthenticated person only
                    // updates the label, and an authenticated one becomes current before the
                    // delayed next step.
                    PersonInfoEntity chooseItem = (PersonInfoEntity) data.getSerializableExtra("PersonInfoEntity");
                    if (textViewName != null) {
                        textViewName.setText(chooseItem.getName());
                    }

                    if (!chooseItem.isAuth()) {
                        showNeedAuthAlert(MessageFormat.format(getString(R.string.insurance_addmod_auth_req), chooseItem.getName()), chooseItem);
                        return;
                    }

                    currentAid = chooseItem.getId();
                    currentPerson = chooseItem;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (hisHospitalEntity == null) {
                                getRecentHospitalList();
                            } else {
                                getReportList();
                            }
                        }
                    }, 100);
                }
                break;
            case REQUEST_CODE_INSURANCE_ADD:
            // As in onActivityResult, code 55 shares this branch, and RESULT_CANCELED finishes the
            // activity.
            case 55:
                if (resultCode == RESULT_OK) {
                    PersonInfoEntity chooseItem = (PersonInfoEntity) data.getSerializableExtra("personInfoEntity");
                    if (textViewName != null) {
                        textViewName.setText(chooseItem.getName());
                    }

                    if (!chooseItem.isAuth()) {
                        showNeedAuthAlert(MessageFormat.format(getString(R.string.insurance_addmod_auth_req), chooseItem.getName()), chooseItem);
                        return;
                    }

                    currentAid = chooseItem.getId();
                    currentPerson = chooseItem;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (hisHospitalEntity == null) {
                                getRecentHospitalList();
                            } else {
                                getReportList();
                            }
                        }
                    }, 100);
                } else if (resultCode == RESULT_CANCELED) {
                    finish();
                }
                break;
            case REQUEST_CODE_HOSPITAL_SELECT:
                if (resultCode == RESULT_OK) {
                    // Same handling as the hospital case in onActivityResult: a null result clears
                    // the hospital, and a non-null one reloads reports after 150 ms when a person
                    // is loaded.
                    HisHospitalEntity rtnHospitalEntity = (HisHospitalEntity) data.getSerializableExtra("result");
                    hisHospitalEntity = rtnHospitalEntity;
                    if (hisHospitalEntity != null) {
                        textViewHospital.setText(hisHospitalEntity.getName()); //界面显示
                        if (currentPerson != null) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getReportList();
                                }
                            }, 150);
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters under the same API test as onCreate, so only a registered instance is
        // removed from the bus.
        if (Build.VERSION.SDK_INT < 21) {
            BusProvider.getInstance().unregister(this);
        }
        super.onDestroy();
    }
}
