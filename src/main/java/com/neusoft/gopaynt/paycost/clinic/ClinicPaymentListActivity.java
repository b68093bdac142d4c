/*
 * Shows an insured person's outpatient charges for one hospital in a pull-to-refresh list, loading
 * first the person, then a hospital, then the charges. onCreate runs initView, initData and
 * initEvent in that order. initData starts DefaultInsuranceAgent, whose success callback records
 * currentAid and currentPerson and then either hands an unverified person to the e-pay home or
 * moves on to the hospital lookup. The hospital lookup tries the saved hospital, then the person's
 * recent hospitals, then the first hospital in the city, and calls getPayCostList once both a
 * hospital and a person are known. Choices made in other screens update currentAid, currentPerson
 * and hisHospitalEntity through onActivityResult or, below API 21, through the bus handler
 * onAgentEvent.
 */
package com.neusoft.gopaynt.paycost.clinic;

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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.ui.DrugLoadingDialog;
import com.neusoft.gopaynt.base.utils.BusProvider;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.city.utils.CityUtils;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.core.ui.view.pull2fresh.PullToRefreshBase;
import com.neusoft.gopaynt.core.ui.view.pull2fresh.PullToRefreshListView;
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
import com.neusoft.gopaynt.paycost.clinic.adapter.ClinicPaymentListAdapter;
import com.neusoft.gopaynt.paycost.clinic.data.HisBalanceInfoEntity;
import com.squareup.otto.Subscribe;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * <p>门诊缴费列表Activity</p>
 */
public class ClinicPaymentListActivity extends SiActivity {

    // 显示列表
    private PullToRefreshListView clinicListView;
    // 真实显示列表
    private ListView realListView;
    // 空View
    private RelativeLayout emptyView;
    // 登陆人姓名
    private TextView textViewName;
    // 医院名称
    private TextView textViewHospital;
    // 卡
    private RelativeLayout layoutCard;
    // 医院
    private RelativeLayout layoutHospital;
    // 主体View
    private LinearLayout layoutMain;
    // 提示的PopWindow
    private PopupWindow popupWindowNeedAuth;
    // popWindow的view
    private RelativeLayout popView;

    // ListView 适配器
    private ClinicPaymentListAdapter listAdapter;
    // 费用一览
    private List<HisBalanceInfoEntity> balanceInfoEntityList;

    // 选择的医院
    private HisHospitalEntity hisHospitalEntity;
    // 当前保险人ID
    private String currentAid = null;
    // 当前选中的信息
    private PersonInfoEntity currentPerson;

    private WindowManager.LayoutParams lp;
    /**
     * Loads the current insured person; its callbacks, defined in initData, drive the rest of the
     * loading chain, so it must be created before any listener set in initEvent can fire.
     */
    private DefaultInsuranceAgent defaultInsuranceAgent;
    // 进度条
    private DrugLoadingDialog loadingDialog;

    // 活动ID：选择保险人员
    public static final int REQUEST_CODE_INSURANCE_SELECT = 1;
    // 活动ID：添加或修改保险人信息
    public static final int REQUEST_CODE_INSURANCE_ADD = 2;
    // 活动ID：选择医院
    public static final int REQUEST_CODE_HOSPITAL_SELECT = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clinic_payment_list);
        // Only below API 21 does this screen subscribe to the Otto bus, and onDestroy unregisters
        // under the same check so that register and unregister stay paired.
        if (Build.VERSION.SDK_INT < 21) {
            BusProvider.getInstance().register(this);
        }
        // initView must come first: initData binds the adapter to clinicListView and may write to
        // textViewHospital, and initEvent attaches listeners to the views found here.
        initView();
        initData();
        initEvent();
    }

    /**
     * <p>初始化控件</p>
     */
    @Override
    protected void initView() {
        clinicListView = (PullToRefreshListView) findViewById(R.id.clinicListView);
        // The inner ListView is kept separately because the empty view is attached to it rather
        // than to the pull-to-refresh wrapper.
        realListView = clinicListView.getRefreshableView();
        // Only pulling down from the top triggers a refresh, and the list can still be scrolled
        // while that refresh is running.
        clinicListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        clinicListView.setScrollingWhileRefreshingEnabled(true);
        emptyView = (RelativeLayout) findViewById(R.id.emptyView);
        textViewName = (TextView) findViewById(R.id.textViewName);
        textViewHospital = (TextView) findViewById(R.id.textViewHospital);
        layoutCard = (RelativeLayout) findViewById(R.id.layoutCard);
        layoutHospital = (RelativeLayout) findViewById(R.id.layoutHospital);
        layoutMain = (LinearLayout) findViewById(R.id.layoutMain);
        // One loading dialog is shared by every request; each step shows it only if it is hidden
        // and hides it only if it is showing, so chained calls do not stack dialogs.
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        popView = (RelativeLayout) inflater.inflate(R.layout.view_insurance_auth_need_popup, null);
    }

    /**
     * <p>初始化数据</p>
     */
    @Override
    protected void initData() {
        // Intent data is read before anything else so that a hospital passed in by the caller can
        // be shown below and decides which branch onGetDataSuccess takes.
        getIntentData();
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        }, getResources().getString(R.string.activity_paycost_clinic_title));
        // The adapter holds this same list instance; getPayCostList clears and refills it in place
        // and then notifies the adapter, so the field must not be reassigned.
        balanceInfoEntityList = new ArrayList<>();
        listAdapter = new ClinicPaymentListAdapter(this, balanceInfoEntityList);
        clinicListView.setAdapter(listAdapter);

        // The success callback is the entry point of the loading chain: it stores the person,
        // checks verification, and then chooses the hospital lookup or the charge list.
        defaultInsuranceAgent = new DefaultInsuranceAgent(this) {
            @Override
            protected void onGetDataSuccess(PersonInfoEntity entity) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // A null entity stops the chain here, leaving currentAid and currentPerson as they
                // were.
                if (entity == null) {
                    return;
                }
                if (textViewName != null) {
                    textViewName.setText(entity.getName());
                }
                // currentAid is overwritten by the fetched person even if the launching intent
                // supplied a different PersonInfoId.
                currentAid = entity.getId();
                currentPerson = entity;
                // An unverified person is sent to the e-pay home after 200 ms on this thread's
                // Handler, and the method returns so no charges are requested.
                if (!entity.isAuth()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showNeedAuthAlert(MessageFormat.format(
                                    getString(R.string.insurance_addmod_auth_req),
                                    entity.getName()), entity);
                        }
                    }, 200);
                    return;
                }
                // Without a hospital the lookup chain runs first; with one, from the intent or an
                // earlier step, the charges are fetched directly.
                if (hisHospitalEntity == null) {
                    getRecentHospitalList();
                } else {
                    getPayCostList();
                }
            }

            @Override
            protected void onGetDataError(int statusCode, List<Header> headers, int errorNo, String strMsg, Throwable throwable) {
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
                // Ending the refresh indicator on error lets the user pull again to retry the
                // person fetch.
                clinicListView.onRefreshComplete();
            }
        };

        if (hisHospitalEntity != null) {
            textViewHospital.setText(hisHospitalEntity.getName());
        }
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        // Starts the chain; everything else on this screen waits for the agent's callbacks.
        defaultInsuranceAgent.getData();
    }

    /**
     * <p>初始化事件</p>
     */
    @Override
    protected void initEvent() {
        // A pull re-runs whichever step is missing: with no person id it refetches the person,
        // otherwise it repeats the verification check from onGetDataSuccess and then either looks
        // up a hospital or reloads the charges.
        clinicListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (StrUtil.isEmpty(currentAid)) {
                    if (loadingDialog != null && !loadingDialog.isShow()) {
                        loadingDialog.showLoading(null);
                    }
                    defaultInsuranceAgent.getData();
                } else {
                    if (hisHospitalEntity == null) {
                        // currentPerson can be null while currentAid is set, when the id came only
                        // from the launching intent and the person fetch failed or returned null;
                        // in that case the verification check is skipped.
                        if (currentPerson != null) {
                            if (!currentPerson.isAuth()) {
                                showNeedAuthAlert(MessageFormat.format(
                                        getString(R.string.insurance_addmod_auth_req),
                                        currentPerson.getName()), currentPerson);
                                return;
                            }
                        }
                        getRecentHospitalList();
                    } else {
                        if (currentPerson != null) {
                            if (!currentPerson.isAuth()) {
                                showNeedAuthAlert(MessageFormat.format(
                                        getString(R.string.insurance_addmod_auth_req),
                                        currentPerson.getName()), currentPerson);
                                return;
                            }
                        }
                        getPayCostList();
                    }
                }
            }
        });
        // Opens the insured-person list in selection mode; the chosen person comes back under
        // request code REQUEST_CODE_INSURANCE_SELECT.
        layoutCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // 跳转到选择保险人列表页面
                Intent intent = new Intent();
                intent.putExtra("isSelectMode", true);
                intent.setClass(ClinicPaymentListActivity.this, InsuranceManagementActivity.class);

                // Below API 21 the screen is started without a result and the request code travels
                // as an extra instead; onAgentEvent, registered only on those versions, handles
                // the same request codes as onActivityResult.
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
            public void onClick(View view) {
                // The hospital picker needs a person id, so with none the tap refetches the person
                // instead of opening the picker.
                if (StrUtil.isEmpty(currentAid)) {
                    if (loadingDialog != null && !loadingDialog.isShow()) {
                        loadingDialog.showLoading(null);
                    }
                    defaultInsuranceAgent.getData();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("currentAid", currentAid);
                    // The current hospital's id is passed only when one has already been chosen.
                    if (hisHospitalEntity != null) {
                        intent.putExtra("currentHosId", hisHospitalEntity.getId().toString());
                    }
                    // The recipe order type is passed both here and in both hospital fetches
                    // below, so every hospital query on this screen uses the same type.
                    intent.putExtra("openType", HosOrderType.recipe.toString());
                    intent.setClass(ClinicPaymentListActivity.this, HospitalRecentListActivity.class);
                    startActivityForResult(intent, REQUEST_CODE_HOSPITAL_SELECT);
                }
            }
        });
    }

    /**
     * <p>获取传递过来的值</p>
     */
    private void getIntentData() {
        Intent intent = getIntent();
        // A null intent leaves currentAid null and hisHospitalEntity null, so the full lookup
        // chain runs.
        if (intent == null) {
            return;
        }
        // Either extra may be absent, which leaves the field null just as if no intent had been
        // given.
        currentAid = intent.getStringExtra("PersonInfoId");
        hisHospitalEntity = (HisHospitalEntity) intent.getSerializableExtra("hospitalEntity");
    }

    /**
     * <p>显示重要提示</p>
     */
    private void showAlertDialog() {
        // Shows a notice that cannot be cancelled; its only button dismisses it and starts the
        // same person fetch that initData starts.
        new MaterialDialog.Builder(this)
                .title(R.string.prompt_alert)
                .content(R.string.activity_paycost_clinic_alert)
                .positiveText(R.string.alert_iknow)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        // 获取卡信息
                        if (loadingDialog != null && !loadingDialog.isShow()) {
                            loadingDialog.showLoading(null);
                        }
                        defaultInsuranceAgent.getData();
                    }
                })
                .cancelable(false).show();
    }

    /**
     * <p>获取最近一次就诊医院信息</p>
     */
    private void getRecentHospitalList() {
        // 判断是否已选择医院
        if (HospitalUtils.hasSelectedHospital(this)) {
            // A hospital saved through HospitalUtils takes priority over any network lookup;
            // charges load right away only when a person is already known.
            hisHospitalEntity = HospitalUtils.getHospital(this);
            textViewHospital.setText(hisHospitalEntity.getName());
            if (currentPerson != null) getPayCostList();
            return;
        } else {
            // 取最近就诊医院信息
            PersistentCookieStore cookieStore = new PersistentCookieStore(this);
            // Builds the Retrofit client against the base URL with persistent cookies; if no
            // client can be created the lookup stops without ending the refresh.
            HospitalListActivity.FetchHospitalUnify api = new NRestAdapter<>(this,
                    HttpHelper.loadBaseHttpUrl(this), HospitalListActivity.FetchHospitalUnify.class).setCookie(cookieStore).create();
            if (api == null) {
                return;
            }
            if (loadingDialog != null && !loadingDialog.isShow()) {
                loadingDialog.showLoading(null);
            }
            // Asks for the person's recent hospitals for the recipe order type and uses the first
            // entry returned.
            api.getRecentHospitalList(HosOrderType.recipe.toString(), currentAid, new NCallback<List<HisHospitalEntity>>(this,
                    new TypeReference<List<HisHospitalEntity>>() {
                    }) {
                @Override
                public void onSuccess(int statusCode, List<Header> headers, List<HisHospitalEntity> entity) {
                    if (loadingDialog != null && loadingDialog.isShow()) {
                        loadingDialog.hideLoading();
                    }
                    // A null or empty recent list falls back to getHospitalList, the city-wide
                    // lookup.
                    if (entity != null) {
                        if (entity.size() > 0) {
                            hisHospitalEntity = entity.get(0);
                            textViewHospital.setText(hisHospitalEntity.getName());
                            if (currentPerson != null) getPayCostList();
                        } else {
                            getHospitalList();
                        }
                    } else {
                        getHospitalList();
                    }
                }

                @Override
                public void onFailure(int statusCode, List<Header> headers, int errorNo, String strMsg, Throwable throwable) {
                    if (loadingDialog != null && loadingDialog.isShow()) {
                        loadingDialog.hideLoading();
                    }
                    // A toast appears only for error numbers from -9 to 9 with a non-empty
                    // message; for example errorNo 3 with text shows it, while errorNo 10 or an
                    // empty message only logs.
                    if (errorNo > -10 && errorNo < 10 && StrUtil.isNotEmpty(strMsg)) {
                        Toast.makeText(ClinicPaymentListActivity.this, strMsg, Toast.LENGTH_LONG).show();
                    }
                    LogUtil.e("ClinicPaymentListActivity", strMsg);
                    // On failure an existing hospital is kept and used; only when none is known
                    // does it fall back to the city-wide list.
                    if (hisHospitalEntity != null) {
                        if (currentPerson != null) getPayCostList();
                    } else {
                        getHospitalList();
                    }
                }

            });
        }
    }

    /**
     * <p>获取医院信息</p>
     */
    private void getHospitalList() {
        // Picks a hospital with no history: requests page 1 of the city's hospitals with an empty
        // filter and takes the first one.
        HospitalListActivity.FetchHospitalUnify api = new NRestAdapter<>(this,
                HttpHelper.loadBaseHttpUrl(this), HospitalListActivity.FetchHospitalUnify.class).create();
        if (api == null) {
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        // The stored city id must be a decimal long string, because Long.parseLong throws
        // NumberFormatException for anything else.
        api.getHospitalList(Long.parseLong(CityUtils.getCityId(this)), HosOrderType.recipe, new HosFilterData(), 1,
                new NCallback<PaginationEntity<HisHospitalEntity>>(this, new TypeReference<PaginationEntity<HisHospitalEntity>>() {
                }) {

                    @Override
                    public void onSuccess(int statusCode, List<Header> headers, PaginationEntity<HisHospitalEntity> hospitalEntity) {
                        if (loadingDialog != null && loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                        // If no hospital is found, the refresh ends without loading charges and
                        // the list keeps whatever rows it had.
                        if (hospitalEntity != null) {
                            if (hospitalEntity.getList().size() > 0) {
                                hisHospitalEntity = hospitalEntity.getList().get(0);
                                textViewHospital.setText(hisHospitalEntity.getName());
                                if (currentPerson != null) getPayCostList();
                            } else {
                                clinicListView.onRefreshComplete();
                            }
                        } else {
                            clinicListView.onRefreshComplete();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, List<Header> headers, int errorNo, String strMsg, Throwable throwable) {
                        if (loadingDialog != null && loadingDialog.isShow()) {
                            loadingDialog.hideLoading();
                        }
                        if (errorNo > -10 && errorNo < 10 && StrUtil.isNotEmpty(strMsg)) {
                            Toast.makeText(ClinicPaymentListActivity.this, strMsg, Toast.LENGTH_LONG).show();
                        }
                        LogUtil.e(ClinicPaymentListActivity.class, strMsg);
                        // With a hospital already chosen, the charges still load despite the
                        // failed lookup.
                        if (hisHospitalEntity != null) {
                            if (currentPerson != null) getPayCostList();
                        } else {
                            clinicListView.onRefreshComplete();
                        }
                    }
                });
    }

    /**
     * <p>获取门诊缴费列表</p>
     */
    private void getPayCostList() {
        // 获取列表
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);
        // Builds the charges client with persistent cookies against the same base URL as the
        // hospital lookups.
        PaymentClinicOperation api = new NRestAdapter<>(this,
                HttpHelper.loadBaseHttpUrl(this), PaymentClinicOperation.class).setCookie(cookieStore).create();
        // Charges need a client, a hospital and a person id; if any is missing the refresh is
        // ended so its indicator does not keep spinning.
        if (api == null || hisHospitalEntity == null || currentAid == null) {
            clinicListView.onRefreshComplete();
            return;
        }
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }
        // The person id and the hospital id are placed into the URL path of the list request.
        api.list(currentAid, hisHospitalEntity.getId().toString(), new NCallback<List<HisBalanceInfoEntity>>(this,
                new TypeReference<List<HisBalanceInfoEntity>>() {
                }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, List<HisBalanceInfoEntity> entity) {
                // Clearing before adding replaces the rows instead of appending, and a null
                // response leaves the list empty.
                balanceInfoEntityList.clear();
                if (entity != null) {
                    balanceInfoEntityList.addAll(entity);
                    // The adapter gets the person and hospital only alongside real data; with a
                    // null response it keeps the values from the previous load.
                    listAdapter.setCurrentPerson(currentPerson);
                    listAdapter.setCurrentHospital(hisHospitalEntity);
                }
                clinicListView.onRefreshComplete();
                listAdapter.notifyDataSetChanged();
                // The empty view is attached only when no rows came back; for example a response
                // with 0 items shows it, while 3 items leave the rows visible.
                if (balanceInfoEntityList.isEmpty()) {
                    realListView.setEmptyView(emptyView);
                }
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorNo, String strMsg, Throwable throwable) {
                if (errorNo > -10 && errorNo < 10 && StrUtil.isNotEmpty(strMsg)) {
                    Toast.makeText(ClinicPaymentListActivity.this, strMsg, Toast.LENGTH_LONG).show();
                }
                LogUtil.e("ClinicPaymentListActivity", strMsg);

                // 异常清空
                balanceInfoEntityList.clear();
                // On failure the rows and the adapter's person and hospital are cleared together,
                // so no earlier charges stay on screen.
                listAdapter.setCurrentPerson(null);
                listAdapter.setCurrentHospital(null);
                clinicListView.onRefreshComplete();
                listAdapter.notifyDataSetChanged();
                if (balanceInfoEntityList.isEmpty()) {
                    realListView.setEmptyView(emptyView);
                }
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }

        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK updates state; RESULT_CANCELED matters only for the add codes, and any
        // other result code falls through to super.
        if (resultCode == RESULT_OK) {
            PersonInfoEntity personInfoEntity;
            switch (requestCode) {
                case REQUEST_CODE_INSURANCE_SELECT:
                    // The select screen returns the person under the key "PersonInfoEntity", while
                    // the add flow below uses "personInfoEntity"; each read must match its
                    // sender's key exactly.
                    personInfoEntity = (PersonInfoEntity) data.getSerializableExtra("PersonInfoEntity");
                    if (textViewName != null) {
                        textViewName.setText(personInfoEntity.getName());
                    }
                    currentAid = personInfoEntity.getId();
                    currentPerson = personInfoEntity;
                    // An unverified person is handed to the e-pay home at once and the charges are
                    // not loaded.
                    if (!personInfoEntity.isAuth()) {
                        showNeedAuthAlert(MessageFormat.format(
                                getString(R.string.insurance_addmod_auth_req),
                                personInfoEntity.getName()), personInfoEntity);
                        return;
                    }
                    // After 100 ms the chain resumes as in onGetDataSuccess: look up a hospital if
                    // none is known, otherwise load the charges.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (hisHospitalEntity == null) {
                                getRecentHospitalList();
                            } else {
                                getPayCostList();
                            }
                        }
                    }, 100);
                    break;
                case REQUEST_CODE_INSURANCE_ADD:
                // Request code 55 is handled exactly like REQUEST_CODE_INSURANCE_ADD, both here
                // and in onAgentEvent.
                case 55:
                    personInfoEntity = (PersonInfoEntity) data.getSerializableExtra("personInfoEntity");
                    if (textViewName != null) {
                        textViewName.setText(personInfoEntity.getName());
                    }
                    currentAid = personInfoEntity.getId();
                    currentPerson = personInfoEntity;
                    if (!personInfoEntity.isAuth()) {
                        showNeedAuthAlert(MessageFormat.format(
                                getString(R.string.insurance_addmod_auth_req),
                                personInfoEntity.getName()), personInfoEntity);
                        return;
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (hisHospitalEntity == null) {
                                getRecentHospitalList();
                            } else {
                                getPayCostList();
                            }
                        }
                    }, 100);
                    break;
                case REQUEST_CODE_HOSPITAL_SELECT:
                    // The picker returns the hospital under "result"; a null value leaves the
                    // previous hospital name on screen but clears the field.
                    hisHospitalEntity = (HisHospitalEntity) data.getSerializableExtra("result");
                    if (hisHospitalEntity != null) {
                        textViewHospital.setText(hisHospitalEntity.getName());
                        // Charges reload only when a person is known; otherwise they wait for the
                        // person fetch to call getPayCostList.
                        if (currentPerson != null) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getPayCostList();
                                }
                            }, 100);
                        }
                    }

                    break;
            }
        } else if (resultCode == RESULT_CANCELED) {
            // Cancelling the add-person flow closes this screen.
            if (requestCode == REQUEST_CODE_INSURANCE_ADD || requestCode == 55) {
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 跳转到电子支付首页
     */
    private void showNeedAuthAlert(String alert, PersonInfoEntity entity) {
        // Builds EpayUtil for the given person and opens its home screen; the alert text argument
        // is not passed on.
        EpayUtil epayUtil = new EpayUtil(this, entity);
        epayUtil.startHome();
    }

    /**
     * <p>计算屏幕宽度</p>
     */
    private int caculateScreenWidth() {
        // Returns the right edge, in pixels, of the window's visible display frame; for a frame
        // spanning 0 to 1080 it returns 1080.
        Rect rectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        return rectangle.right;
    }

    /**
     * <p>处理保险代理事件</p>
     */
    @Subscribe
    public void onAgentEvent(AgentEvent event) {
        // Bus counterpart of onActivityResult, used below API 21; here the result code is checked
        // separately inside each case instead of once before the switch.
        int requestCode = event.getRequestCode();
        int resultCode = event.getResultCode();
        Intent data = event.getData();

        PersonInfoEntity personInfoEntity;
        switch (requestCode) {
            case REQUEST_CODE_INSURANCE_SELECT:
                if (resultCode == RESULT_OK) {
                    // As in onActivityResult, the selection key is "PersonInfoEntity" with a
                    // capital P.
                    personInfoEntity = (PersonInfoEntity) data.getSerializableExtra("PersonInfoEntity");
                    if (textViewName != null) {
                        textViewName.setText(personInfoEntity.getName());
                    }
                    currentAid = personInfoEntity.getId();
                    currentPerson = personInfoEntity;
                    if (!personInfoEntity.isAuth()) {
                        showNeedAuthAlert(MessageFormat.format(
                                getString(R.string.insurance_addmod_auth_req),
                                personInfoEntity.getName()), personInfoEntity);
                        return;
                    }
                    // After a short delay the chain continues with the hospital lookup when none
                    // is known, or with the charges.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (hisHospitalEntity == null) {
                                getRecentHospitalList();
                            } else {
                                getPayCostList();
                            }
                        }
                    }, 100);
                }
                break;
            case REQUEST_CODE_INSURANCE_ADD:
            case 55:
                if (resultCode == RESULT_OK) {
                    personInfoEntity = (PersonInfoEntity) data.getSerializableExtra("personInfoEntity");
                    if (textViewName != null) {
                        textViewName.setText(personInfoEntity.getName());
                    }
                    currentAid = personInfoEntity.getId();
                    currentPerson = personInfoEntity;
                    if (!personInfoEntity.isAuth()) {
                        showNeedAuthAlert(MessageFormat.format(
                                getString(R.string.insurance_addmod_auth_req),
                                personInfoEntity.getName()), personInfoEntity);
                        return;
                    }
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (hisHospitalEntity == null) {
                                getRecentHospitalList();
                            } else {
                                getPayCostList();
                            }
                        }
                    }, 100);
                } else if (resultCode == RESULT_CANCELED) {
                    // A cancelled add flow closes the screen, as in onActivityResult.
                    finish();
                }
                break;
            case REQUEST_CODE_HOSPITAL_SELECT:
                if (resultCode == RESULT_OK) {
                    // A null hospital in the result clears the field without updating the name
                    // shown.
                    hisHospitalEntity = (HisHospitalEntity) data.getSerializableExtra("result");
                    if (hisHospitalEntity != null) {
                        textViewHospital.setText(hisHospitalEntity.getName());
                        if (currentPerson != null) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getPayCostList();
                                }
                            }, 100);
                        }
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters only on the versions where onCreate registered.
        if (Build.VERSION.SDK_INT < 21) {
            BusProvider.getInstance().unregister(this);
        }
        super.onDestroy();
    }

    public interface PaymentClinicOperation {

        @POST("/balanceinfo/v1.0/get/{id}.do")
        void getInfo(@Path("id") String id, NCallback<HisBalanceInfoEntity> callBack);

        /**
         * Lists the charges for one person at one hospital; getPayCostList uses it with currentAid
         * and the hospital id.
         */
        @POST("/balanceinfo/v1.1/list/{personid}/{hosid}.do")
        void list(@Path("personid") String personid, @Path("hosid") String hosid, NCallback<List<HisBalanceInfoEntity>> callBack);

        /**
         * Sends a charge entity as the request body for the given person and hospital and returns
         * the resulting entity through the callback.
         */
        @POST("/balanceinfo/v1.2/add/{personid}/{hosid}.do")
        void pay(@Path("personid") String personid, @Path("hosid") String hosid, @Body HisBalanceInfoEntity body,
                 NCallback<HisBalanceInfoEntity> callBack);
    }
}
