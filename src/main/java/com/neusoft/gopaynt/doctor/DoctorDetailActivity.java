/*
 * Shows a doctor's profile and schedules, and starts a booking from them. onCreate reads the
 * doctor, hospital, department, date filter and regType from the launching intent, then runs a
 * chain of requests: first the doctor's details, then the departments where the doctor has
 * schedules, then the first schedule page for the chosen department, with the hospital fetched
 * alongside when none was passed in. Pulling the list down reloads page 1, pulling it up appends
 * the next page, and picking a department from the drop-down popup reloads page 1 for that
 * department. getTimeList loads one schedule's time slots and then either opens a bottom popup to
 * pick a slot or goes straight to reg, which opens RegConfirmActivity. A star checkbox adds or
 * removes the doctor as a favourite, and on each resume it is re-read from the server when the
 * user is logged in.
 */
package com.neusoft.gopaynt.doctor;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.ui.CircleImageView;
import com.neusoft.gopaynt.base.ui.DrugLoadingDialog;
import com.neusoft.gopaynt.base.ui.ExpandableTextView;
import com.neusoft.gopaynt.base.utils.DateUtil;
import com.neusoft.gopaynt.base.utils.ImageUtil;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.core.ui.view.pull2fresh.PullToRefreshBase;
import com.neusoft.gopaynt.core.ui.view.pull2fresh.PullToRefreshListView;
import com.neusoft.gopaynt.function.account.LoginAgent;
import com.neusoft.gopaynt.function.account.LoginManager;
import com.neusoft.gopaynt.function.account.LoginModel;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.function.department.data.HisDepartmentEntity;
import com.neusoft.gopaynt.function.doctor.DoctorScheduleAdapter;
import com.neusoft.gopaynt.function.doctor.ScheduleTimeListAdapter;
import com.neusoft.gopaynt.function.doctor.data.BitmapCache;
import com.neusoft.gopaynt.function.doctor.data.HisDoctorEntity;
import com.neusoft.gopaynt.function.doctor.data.HisScheduleEntity;
import com.neusoft.gopaynt.function.doctor.data.HisTimeIntervalEntity;
import com.neusoft.gopaynt.function.hospitallist.data.HisHospitalEntity;
import com.neusoft.gopaynt.function.pagination.PaginationEntity;
import com.neusoft.gopaynt.reg.RegConfirmActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;
import retrofit.http.POST;
import retrofit.http.Path;

public class DoctorDetailActivity extends SiActivity {
    /**
     * These four values match the extra names that getIntentData reads as literal strings;
     * "regType" has no constant here.
     */
    public static final String INTENT_KEY_CURDEPT = "curDept";
    public static final String INTENT_KEY_DOCTOR = "doctor";
    public static final String INTENT_KEY_HOSPITAL = "hospital";
    public static final String INTENT_KEY_SELDATE = "selDate";

    /**
     * Starts hidden in initEvent and is attached as the list's empty view only when no departments
     * or no schedules come back.
     */
    private RelativeLayout emptyView;

    /**
     * Holds the intent's copy at first, and only its id is used until getDoctorDetailInfo replaces
     * it with the record loaded from the server.
     */
    private HisDoctorEntity docEntity;
    /**
     * May arrive null from the intent; getHospitalInfo then fills it, and reg forwards whatever it
     * holds at that moment.
     */
    private HisHospitalEntity hosEntity;
    private HisDepartmentEntity deptEntity; //传进来的科室对象
    /**
     * Read with a default of 1. A value of 0 keeps only today's schedules in getFiltedScheduleList
     * and any other value keeps only other days; it is also forwarded to RegConfirmActivity.
     */
    private int regType;
    /**
     * Null means no day was chosen: the request then sends the text "null" and the result is
     * filtered by regType. Otherwise the server's list is shown unfiltered.
     */
    private String dateFilter;

    private RelativeLayout layoutBaseInfo;
    private RelativeLayout layoutInfo;
    private CircleImageView imageViewFace;
    private TextView textViewName;
    private TextView textViewTitle;
    private TextView textViewHos;
    private TextView textViewDept;
    private CheckBox textViewStar;
    private ExpandableTextView textViewInfo;
    private TextView spinnerScheduleDept;
    private PullToRefreshListView scheduleListView;
    /**
     * The inner ListView of the pull-to-refresh wrapper, used to attach emptyView.
     */
    private ListView realListView;
    private LinearLayout popView;
    private ListView listViewScheduleTime;
    private Button buttonOkay;
    private Button buttonCancel;
    private LinearLayout popViewDept;
    private ListView listViewDept;

    private ImageLoader imageLoader;
    private RequestQueue queue;

    //弹出的view
    private PopupWindow popupWindow;
    private PopupWindow popupWindowDept;
    /**
     * The activity window's attributes, captured each time the time popup opens and dimmed to 0.3
     * alpha; the dismiss listener restores them. It is assigned before showAtLocation, so it is
     * set before any dismiss can run.
     */
    private WindowManager.LayoutParams lp;

    //user data
    private List<HisScheduleEntity> scList;
    /**
     * scList is shared with scAdapter. It is cleared on a reload and appended to on a next-page
     * load, then redrawn with notifyDataSetChanged.
     */
    private DoctorScheduleAdapter scAdapter;
    /**
     * Backs dpAdapter and is filled by getScheduleDept; list positions from the drop-down index
     * straight into it.
     */
    private List<HisDepartmentEntity> deptList;
    private DoctorScDeptListAdapter dpAdapter;
    /**
     * Stays null until the departments load. The refresh listeners skip requests while it is null,
     * because getScheduleList reads the hospital id and department id from it.
     */
    private HisDepartmentEntity currentDept;
    /**
     * The same list instance is handed to every ScheduleTimeListAdapter, so getTimeList refills it
     * in place rather than replacing it.
     */
    private List<HisTimeIntervalEntity> timeList;
    /**
     * Set by getTimeList before its request and read by reg when it builds the booking intent.
     */
    private HisScheduleEntity currentScheduleEntity;
    /**
     * Created lazily together with the time popup; the OK button reads the chosen slot from it.
     */
    private ScheduleTimeListAdapter stAdapter;

    /**
     * The last page number the server reported. A next-page load asks for currentPage + 1.
     */
    private int currentPage = 1;
    /**
     * Decides whether a star click removes the favourite (true) or adds it (false).
     */
    private boolean isFavor = false;

    private DrugLoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_doctor_detail);

        // initView must come first because initData and initEvent use the views and lists it
        // creates, and all three finish before the doctor request whose callbacks touch them.
        initView();

        initData();

        initEvent();

        // The dialog shown here is hidden when a schedule list request finishes, when the doctor
        // has no departments, or when the doctor detail or department request fails.
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }

        // Starts the request chain; only the doctor id from the intent is needed at this point.
        getDoctorDetailInfo();
    }

    @Override
    protected void initView() {
        layoutBaseInfo = (RelativeLayout) findViewById(R.id.layoutBaseInfo);
        layoutInfo = (RelativeLayout) findViewById(R.id.layoutInfo);
        imageViewFace = (CircleImageView) findViewById(R.id.imageViewFace);
        textViewName = (TextView) findViewById(R.id.textViewName);
        textViewTitle = (TextView) findViewById(R.id.textViewTitle);
        textViewHos = (TextView) findViewById(R.id.textViewHos);
        textViewDept = (TextView) findViewById(R.id.textViewDept);
        textViewStar = (CheckBox) findViewById(R.id.textViewStar);
        textViewInfo = (ExpandableTextView) findViewById(R.id.textViewInfo);
        spinnerScheduleDept = (TextView) findViewById(R.id.spinnerScheduleDept);
        scheduleListView = (PullToRefreshListView) findViewById(R.id.scheduleListView);

        // Both popups' contents are inflated once here without a parent and reused every time a
        // popup is shown.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popView = (LinearLayout) inflater.inflate(R.layout.view_doctor_schedule_time_list_popup, null);
        listViewScheduleTime = (ListView) popView.findViewById(R.id.listViewScheduleTime);
        buttonOkay = (Button) popView.findViewById(R.id.buttonOkay);
        buttonCancel = (Button) popView.findViewById(R.id.buttonCancel);

        popViewDept = (LinearLayout) inflater.inflate(R.layout.view_doctor_popup_dept_dropdown, null);
        listViewDept = (ListView) popViewDept.findViewById(R.id.listViewDept);

        emptyView = (RelativeLayout) findViewById(R.id.emptyView);

        // BOTH enables pull-down (reload page 1) and pull-up (next page); the handlers are set in
        // initEvent.
        scheduleListView.setMode(PullToRefreshBase.Mode.BOTH);
        scheduleListView.setScrollingWhileRefreshingEnabled(true);
        realListView = scheduleListView.getRefreshableView();

        scList = new ArrayList<>();

        //图片异步加载
        queue = Volley.newRequestQueue(this);
        // The ImageLoader, backed by this queue and a BitmapCache, fetches the doctor's photo in
        // updateView.
        imageLoader = new ImageLoader(queue, new BitmapCache());

        deptList = new ArrayList<>();

        timeList = new ArrayList<>();

        // One dialog instance is shared by the schedule chain and by getTimeList; each checks
        // isShow before it shows or hides the dialog.
        loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
    }

    @Override
    protected void initData() {
        getIntentData();

        // The action bar back arrow goes through onBackPressed, so an open time popup closes
        // before the activity does.
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        }, "医生详情");
    }

    @Override
    protected void initEvent() {
        emptyView.setVisibility(View.GONE);

        scAdapter = new DoctorScheduleAdapter(this, scList);
        scheduleListView.setAdapter(scAdapter);

        dpAdapter = new DoctorScDeptListAdapter(this, deptList);
        listViewDept.setAdapter(dpAdapter);

        scheduleListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Shows the current date and time in abbreviated form as the pull header's
                // last-updated label.
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                scheduleListView.getLoadingLayoutProxy().setLastUpdatedLabel(getString(R.string.pulltorefresh_last_refresh) + label);

                // Before the departments load there is nothing to query, so no request is made.
                if (currentDept != null) {
                    getScheduleList(false);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);

                scheduleListView.getLoadingLayoutProxy().setLastUpdatedLabel(getString(R.string.pulltorefresh_last_refresh) + label);

                if (currentDept != null) {

                    // true means append the next page instead of replacing the list.
                    getScheduleList(true);
                }
            }
        });

        //关注
        textViewStar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The agent's execute picks unSetStar or setStar from isFavor. The CheckBox has
                // already flipped its own checked state by the time onClick runs, so those methods
                // only set it back when the request fails.
                LoginManager.run(DoctorDetailActivity.this, new LoginAgent() {
                    @Override
                    public void execute() {
                        if (isFavor) {
                            unSetStar();
                        } else {
                            setStar();
                        }
                    }
                });
            }
        });

        listViewDept.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (popupWindowDept != null && popupWindowDept.isShowing()) {
                    popupWindowDept.dismiss();
                }

                // i indexes deptList directly because dpAdapter is bound to that list.
                currentDept = deptList.get(i);
                spinnerScheduleDept.setText(currentDept.getName());
                // Switching department starts again at page 1 and replaces the current rows.
                getScheduleList(false);
            }
        });

        spinnerScheduleDept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startPopupWindowDept();
            }
        });

        buttonOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any negative index counts as no slot chosen; only a toast is shown and the popup
                // stays open.
                int selIndex = stAdapter.getSelectedIndex();
                if (selIndex >= 0) {
                    HisTimeIntervalEntity timeEntity = timeList.get(selIndex);
                    reg(timeEntity);
                    // The chosen slot goes to reg first, and then the popup closes.
                    popupWindow.dismiss();
                } else {
                    Toast.makeText(DoctorDetailActivity.this, "请选择预约时段", Toast.LENGTH_LONG).show();
                }
            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });

        listViewScheduleTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The selection lives in the adapter; redrawing shows the mark, and the OK button
                // reads it back.
                stAdapter.setSelectedIndex(i);
                stAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs after onCreate and on every return to this screen, so favourite state is refreshed
        // each time. When the user is logged out, the star is cleared locally without a request.
        if (LoginModel.hasLogin()) {
            isSetStar();
        } else {
            isFavor = false;
            textViewStar.setChecked(isFavor);
        }
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // With no intent, every field keeps its Java default, so regType stays 0 here instead of
        // the default of 1 used below.
        if (intent == null) return;
        docEntity = (HisDoctorEntity) intent.getSerializableExtra("doctor");
        hosEntity = (HisHospitalEntity) intent.getSerializableExtra("hospital");
        deptEntity = (HisDepartmentEntity) intent.getSerializableExtra("curDept");
        // The default of 1 applies when the extra is absent, which selects the non-today branch of
        // the filter.
        regType = intent.getIntExtra("regType", 1);
        dateFilter = intent.getStringExtra("selDate");
    }

    private void updateView() {
        String doctName = docEntity.getName();
        // A placeholder avatar is drawn from one character. A name containing Chinese uses its
        // last character; any other name uses its first, for example "Smith" gives "S".
        if (StrUtil.isContainChinese(doctName)) {
            Bitmap bm1 = ImageUtil.generateImgFromChar(this, doctName.substring(doctName.length() - 1));
            imageViewFace.setImageBitmap(bm1);
        } else {
            Bitmap bm2 = ImageUtil.generateImgFromChar(this, doctName.substring(0, 1));
            imageViewFace.setImageBitmap(bm2);
        }
        // The remote photo is requested only when a URL is present. Volley's ImageLoader may call
        // onResponse first with a null bitmap when the image is not cached, hence the null check.
        // Errors are ignored, so the placeholder stays.
        if (docEntity.getImgUrl() != null) {
            imageLoader.get(HttpHelper.loadImageHttpUrlString(this, docEntity.getImgUrl()),
                    new ImageLoader.ImageListener() {
                        @Override
                        public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                            if (response.getBitmap() != null) {
                                imageViewFace.setImageBitmap(response.getBitmap());
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    });
        }

        textViewName.setText(docEntity.getName());
        textViewTitle.setText(docEntity.getTitle());
        textViewHos.setText(docEntity.getHosName());
        textViewDept.setText(docEntity.getDeptName());

        // A missing introduction or skills value shows the placeholder text "暂无", and the two
        // parts go on separate lines.
        String inroductionStr = docEntity.getIntroduction() == null ? "暂无" : docEntity.getIntroduction();
        String skillsStr = docEntity.getSkills() != null ? docEntity.getSkills() : "暂无";
        textViewInfo.setText("经历：" + inroductionStr + "\n擅长：" + skillsStr);
    }

    private void getDoctorDetailInfo() {
        // Every request builds a fresh adapter; when create returns null the method returns
        // without sending anything.
        FetchDoctorUnify service = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this), FetchDoctorUnify.class).create();
        if (service == null) {
            return;
        }

        service.getDoctorInfo(docEntity.getId(), new NCallback<HisDoctorEntity>(this, new TypeReference<HisDoctorEntity>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, HisDoctorEntity loadedEntity) {
                // docEntity is replaced before the next two calls, so they use the loaded record's
                // id and hosId.
                docEntity = loadedEntity;

                updateView();

                getScheduleDept();

                // The hospital is fetched only when the caller passed none; its result is not
                // awaited before the schedule loads.
                if (hosEntity == null) {
                    getHospitalInfo();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorName,
                                  Throwable exception) {
                // Only error codes from -9 to 9 that carry a non-empty name are shown as a toast,
                // for example code 3 with a message; code 404 is only logged. Every callback in
                // this class uses the same check.
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(errorName)) {
                    Toast.makeText(DoctorDetailActivity.this, errorName, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(DoctorDetailActivity.class, errorName);

                // The chain stops here, so the dialog opened in onCreate is closed.
                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }

    private void getScheduleDept() {
        FetchDoctorUnify service = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this), FetchDoctorUnify.class).create();
        if (service == null) {
            return;
        }

        service.getDoctorScDept(docEntity.getId(), new NCallback<List<HisDepartmentEntity>>(this, new TypeReference<List<HisDepartmentEntity>>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, List<HisDepartmentEntity> loadedEntity) {
                // With no departments no schedule request follows, so the dialog is closed here.
                // currentDept stays null, and pull-to-refresh then does nothing.
                if (loadedEntity.isEmpty()) {
                    deptList.clear();
                    Toast.makeText(DoctorDetailActivity.this, "医生当前无排班科室", Toast.LENGTH_LONG).show();
                    realListView.setEmptyView(emptyView);

                    if (loadingDialog != null && loadingDialog.isShow()) {
                        loadingDialog.hideLoading();
                    }
                } else {
                    // Appends to the list; this runs once per chain started in onCreate.
                    deptList.addAll(loadedEntity);
                    dpAdapter.notifyDataSetChanged();

                    // A department passed in by the caller is matched by id against the loaded
                    // departments, so the server's copy of it is the one used. With no department
                    // passed in, or no matching one, the first one is used.
                    if (deptEntity != null) {
                        for (HisDepartmentEntity dep : deptList) {
                            if (dep.getId().equals(deptEntity.getId())) {
                                currentDept = dep;
                                break;
                            }
                        }
                    }
                    if (currentDept == null) {
                        currentDept = deptList.get(0);
                    }

                    spinnerScheduleDept.setText(currentDept.getName());
                    // Loads the first page for the chosen department; that request's callback
                    // closes the dialog.
                    getScheduleList(false);
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorName,
                                  Throwable exception) {
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(errorName)) {
                    Toast.makeText(DoctorDetailActivity.this, errorName, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(DoctorDetailActivity.class, errorName);

                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }

    private void setStar() {
        // Favourite requests are built with a PersistentCookieStore, unlike the detail and list
        // requests in this class.
        final PersistentCookieStore mCookieStore = new PersistentCookieStore(this);
        FetchDoctorUnify service = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this), FetchDoctorUnify.class).setCookie(mCookieStore).create();
        if (service == null) {
            return;
        }

        service.setDoctorStar(docEntity.getId(), new NCallback<String>(this, String.class) {

            @Override
            public void onSuccess(int statusCode, List<Header> headers, String result) {
                // Only the exact string "OK" counts as success. Anything else sets isFavor back to
                // false and unchecks the box that the click had already checked.
                if (result != null && "OK".equals(result)) {
                    isFavor = true;
                } else {
                    Toast.makeText(DoctorDetailActivity.this, "关注失败，请稍候再试", Toast.LENGTH_LONG).show();
                    isFavor = false;
                    textViewStar.setChecked(false);
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorName,
                                  Throwable exception) {
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(errorName)) {
                    Toast.makeText(DoctorDetailActivity.this, errorName, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(DoctorDetailActivity.class, errorName);
                // A failed request rolls back the same way as a non-"OK" answer.
                isFavor = false;
                textViewStar.setChecked(false);
            }
        });
    }

    private void unSetStar() {
        final PersistentCookieStore mCookieStore = new PersistentCookieStore(this);
        FetchDoctorUnify service = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this), FetchDoctorUnify.class).setCookie(mCookieStore).create();
        if (service == null) {
            return;
        }

        service.setDoctorUnstar(docEntity.getId(), new NCallback<String>(this, String.class) {

            @Override
            public void onSuccess(int statusCode, List<Header> headers, String result) {
                // "OK" confirms removal. Any other answer, or a failure below, puts isFavor and
                // the checkbox back to true.
                if (result != null && "OK".equals(result)) {
                    isFavor = false;
                } else {
                    Toast.makeText(DoctorDetailActivity.this, "取消关注失败，请稍候再试", Toast.LENGTH_LONG).show();
                    isFavor = true;
                    textViewStar.setChecked(true);
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorName,
                                  Throwable exception) {
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(errorName)) {
                    Toast.makeText(DoctorDetailActivity.this, errorName, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(DoctorDetailActivity.class, errorName);
                isFavor = true;
                textViewStar.setChecked(true);
            }
        });
    }

    private void isSetStar() {
        final PersistentCookieStore mCookieStore = new PersistentCookieStore(this);
        FetchDoctorUnify service = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this), FetchDoctorUnify.class).setCookie(mCookieStore).create();
        if (service == null) {
            return;
        }

        service.isDoctorStar(docEntity.getId(), new NCallback<Boolean>(this, new TypeReference<Boolean>() {
        }) {

            @Override
            public void onSuccess(int statusCode, List<Header> headers, Boolean result) {
                // A null result leaves the current state alone. A failure below only toasts and
                // logs, so the star keeps whatever it showed.
                if (result != null) {
                    isFavor = result;
                    textViewStar.setChecked(result);
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorName,
                                  Throwable exception) {
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(errorName)) {
                    Toast.makeText(DoctorDetailActivity.this, errorName, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(DoctorDetailActivity.class, errorName);
            }
        });
    }

    private void getScheduleList(boolean isAddToLast) {
        final boolean isAdd = isAddToLast;
        // For example, with currentPage 2 a pull-up asks for page 3; every other call asks for
        // page 1.
        int pageNo = isAdd ? (currentPage + 1) : 1;

        FetchDoctorUnify service = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this), FetchDoctorUnify.class).create();
        if (service == null) {
            return;
        }

        // Callers only reach here once currentDept is set, from the department load, the
        // drop-down, or a refresh guarded by a null check.
        Long hosid = currentDept.getHosId();
        Long deptid = currentDept.getId();
        Long doctid = docEntity.getId();
        // The literal "null" keeps the date path segment filled when no day was chosen.
        String date = dateFilter == null ? "null" : dateFilter;
        service.getScheduleList(hosid, deptid, doctid, date, pageNo, new NCallback<PaginationEntity<HisScheduleEntity>>(this,
                new TypeReference<PaginationEntity<HisScheduleEntity>>() {
                }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, PaginationEntity<HisScheduleEntity> loadedEntity) {
                // The list is cleared only on success and only on a reload, so a failed request
                // leaves the shown rows in place.
                if (!isAdd) {
                    scList.clear();
                }

                if (loadedEntity != null) {
                    // currentPage takes the page number the server reports, not the pageNo that
                    // was sent.
                    currentPage = loadedEntity.getPageNo();

                    //判断是不是获取某天的排班列表。如果是就不过滤了
                    if (dateFilter != null) {
                        scList.addAll(loadedEntity.getList());
                    } else {
                        // Loads without a date are filtered on the client by regType, so a page
                        // can add fewer rows than the server sent, or none.
                        scList.addAll(getFiltedScheduleList(loadedEntity.getList()));
                    }
                }

                scAdapter.notifyDataSetChanged();

                // emptyView is attached only when nothing remains after this load.
                if (scList.isEmpty()) {
                    realListView.setEmptyView(emptyView);
                }

                // Ends the pull indicator; the failure path below does the same, so neither
                // direction stays spinning.
                scheduleListView.onRefreshComplete();

                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorName,
                                  Throwable exception) {
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(errorName)) {
                    Toast.makeText(DoctorDetailActivity.this, errorName, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(DoctorDetailActivity.class, errorName);
                scheduleListView.onRefreshComplete();

                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }

    /**
     * regType 为 0 时只保留当天的排班，否则只保留非当天的排班
     *
     * @return 过滤的排班列表
     */
    private List<HisScheduleEntity> getFiltedScheduleList(List<HisScheduleEntity> list) {
        List<HisScheduleEntity> reList = new ArrayList<>();

        if (list != null && list.size() > 0) {
            // Dates are compared as strings in dateFormatYMD, so the time of day is ignored: a
            // schedule at any hour today gives the same string as currentDateStr.
            String currentDateStr = DateUtil.getCurrentDate(DateUtil.dateFormatYMD);
            for (HisScheduleEntity entity : list) {
                // regType is checked for each entity, and exactly one of the two branches adds it.
                if (regType == 0) {
                    String schDateStr = DateUtil.getStringByFormat(entity.getSeeDate(), DateUtil.dateFormatYMD);
                    if (currentDateStr.equals(schDateStr)) {
                        reList.add(entity);
                    }
                } else {
                    String schDateStr = DateUtil.getStringByFormat(entity.getSeeDate(), DateUtil.dateFormatYMD);
                    if (!currentDateStr.equals(schDateStr)) {
                        reList.add(entity);
                    }
                }
            }
        }
        return reList;
    }

    public void getTimeList(HisScheduleEntity scEntity) {

        // Each exit below, including a null service, closes this dialog again.
        if (loadingDialog != null && !loadingDialog.isShow()) {
            loadingDialog.showLoading(null);
        }

        // Stored before the request, so both the popup path and the single-slot path pass this
        // schedule to reg.
        currentScheduleEntity = scEntity;
        FetchDoctorUnify service = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this), FetchDoctorUnify.class).create();
        if (service == null) {
            if (loadingDialog != null && loadingDialog.isShow()) {
                loadingDialog.hideLoading();
            }
            return;
        }

        service.getTimeList(scEntity.getId(), new NCallback<List<HisTimeIntervalEntity>>(this,
                new TypeReference<List<HisTimeIntervalEntity>>() {
                }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, List<HisTimeIntervalEntity> loadedEntity) {

                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }

                // Refilled in place because every ScheduleTimeListAdapter holds this same list.
                timeList.clear();
                timeList.addAll(loadedEntity);
                // A fresh adapter drops the slot picked for an earlier schedule (setSelectedIndex
                // cannot take -1).
                if (stAdapter != null) {
                    stAdapter = new ScheduleTimeListAdapter(DoctorDetailActivity.this, timeList);
                    listViewScheduleTime.setAdapter(stAdapter);
                }
                if (timeList.isEmpty()) {
                    Toast.makeText(DoctorDetailActivity.this, "排班时间有误，请稍后再试", Toast.LENGTH_LONG).show();
                } else {
                    // With exactly one slot the picker is skipped and reg receives that slot; with
                    // two or more the popup opens.
                    if (timeList.size() > 1) {
                        startPopupWindowTime();
                    } else {
                        reg(timeList.get(0));
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorName,
                                  Throwable exception) {
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(errorName)) {
                    Toast.makeText(DoctorDetailActivity.this, errorName, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(DoctorDetailActivity.class, errorName);

                if (loadingDialog != null && loadingDialog.isShow()) {
                    loadingDialog.hideLoading();
                }
            }
        });
    }

    private void reg(HisTimeIntervalEntity timeEntity) {
        // A final copy so the anonymous LoginAgent can capture it.
        final HisTimeIntervalEntity timeTemp = timeEntity;

        // The booking intent is built inside the agent's execute, which LoginManager.run is given
        // with this activity.
        LoginManager.run(this, new LoginAgent() {
            @Override
            public void execute() {
                Intent intent = new Intent(DoctorDetailActivity.this, RegConfirmActivity.class);
                intent.putExtra("timeInfo", timeTemp);
                intent.putExtra("scheduleInfo", currentScheduleEntity);
                intent.putExtra("hospitalInfo", hosEntity);
                intent.putExtra("doctorInfo", docEntity);
                // The department goes as the text shown in the selector, not as an entity.
                intent.putExtra("deptInfo", spinnerScheduleDept.getText().toString());
                intent.putExtra("regType", regType);
                startActivity(intent);
            }
        });
    }

    private void startPopupWindowTime() {
        // The popup and its adapter are built once, on first use; later calls reuse them.
        if (popupWindow == null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Point size = new Point();
            wm.getDefaultDisplay().getSize(size);
            int height = size.y;
            // The popup fills the width and 70% of the screen height, for example 1344 px on a
            // 1920 px tall display.
            popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, (int) (height * 0.7));

            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true);
            popupWindow.setFocusable(true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            popupWindow.setAnimationStyle(R.style.PopupAnimation);

            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // An outside touch is consumed and dismissal is posted 100 ms later on a
                    // Handler for this thread. Touches inside return false, so the list and
                    // buttons still get them.
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {

                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (popupWindow != null && popupWindow.isShowing()) {
                                    popupWindow.dismiss();
                                }
                            }
                        }, 100);

                        return true;
                    }
                    return false;
                }
            });

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Sets the window back to full opacity after the 0.3 dim applied when the
                    // popup opened.
                    lp.alpha = 1.0f;
                    getWindow().setAttributes(lp);
                }
            });

            // The adapter is bound to timeList; getTimeList rebinds a fresh one for each new
            // schedule so no earlier selection carries over.
            stAdapter = new ScheduleTimeListAdapter(this, timeList);
            listViewScheduleTime.setAdapter(stAdapter);
        }

        // The window attributes are saved in lp and dimmed before the popup shows, so the dismiss
        // listener always has lp to restore.
        if (popupWindow != null && !popupWindow.isShowing()) {
            lp = getWindow().getAttributes();
            lp.alpha = 0.3f;
            getWindow().setAttributes(lp);
            // Anchored to layoutMain and shown at the bottom, centred horizontally.
            popupWindow.showAtLocation((View) findViewById(R.id.layoutMain),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    private void startPopupWindowDept() {
        if (popupWindowDept == null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Point size = new Point();
            wm.getDefaultDisplay().getSize(size);
            int width = size.x;
            // Half the screen width, for example 540 px on a 1080 px display; the height wraps the
            // department list.
            popupWindowDept = new PopupWindow(popViewDept, width / 2, ViewGroup.LayoutParams.WRAP_CONTENT);

            popupWindowDept.setOutsideTouchable(true);
            popupWindowDept.setTouchable(true);
            popupWindowDept.setFocusable(true);
            popupWindowDept.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindowDept.setAnimationStyle(R.style.AnimationDropDownPop);

            popupWindowDept.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {

                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (popupWindowDept != null && popupWindowDept.isShowing()) {
                                    popupWindowDept.dismiss();
                                }
                            }
                        }, 100);

                        return true;
                    }
                    return false;
                }
            });
        }

        if (popupWindowDept != null && !popupWindowDept.isShowing()) {
            // Drops below the department selector, shifted 10 px left and 2 px down.
            popupWindowDept.showAsDropDown(spinnerScheduleDept, -10, 2);
        }
    }

    private void getHospitalInfo() {
        FetchDoctorUnify service = new NRestAdapter<>(this, HttpHelper.loadBaseHttpUrl(this), FetchDoctorUnify.class).create();
        if (service == null) {
            return;
        }

        service.getHospitalInfo(docEntity.getHosId(), new NCallback<HisHospitalEntity>(this, new TypeReference<HisHospitalEntity>() {
        }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, HisHospitalEntity loadedEntity) {
                // Set only on success; a failure leaves hosEntity null for reg to forward.
                hosEntity = loadedEntity;
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorName,
                                  Throwable exception) {
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(errorName)) {
                    Toast.makeText(DoctorDetailActivity.this, errorName, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(DoctorDetailActivity.class, errorName);
            }
        });
    }

    //Request the service
    public interface FetchDoctorUnify {
        @POST("/doctor/v1.0/get/{doctorid}.action")
        void getDoctorInfo(@Path("doctorid") Long doctorid, NCallback<HisDoctorEntity> callback); //医生详情

        @POST("/hisdept/v1.0/list/{doctid}.action")
        void getDoctorScDept(@Path("doctid") Long doctid, NCallback<List<HisDepartmentEntity>> callback); //某个医生排班的科室

        /**
         * All five segments are always filled; date is "null" when no day was chosen.
         */
        @POST("/schedule/v1.2/list/{hosid}/{deptid}/{doctid}/{date}/{pageno}.action")
        void getScheduleList(@Path("hosid") Long hosid, @Path("deptid") Long deptid, @Path("doctid") Long doctid,
                             @Path("date") String date, @Path("pageno") int pageno, NCallback<PaginationEntity<HisScheduleEntity>> callback); //通过科室id及医生id获取排班列表

        @POST("/timeinterval/v1.0/list/{scheduleid}.action")
        void getTimeList(@Path("scheduleid") Long scheduleid, NCallback<List<HisTimeIntervalEntity>> callback); //根据该排班的id获取所有的时段

        @POST("/hospital/v1.0/get/{hosid}.action")
        void getHospitalInfo(@Path("hosid") Long hosid, NCallback<HisHospitalEntity> callback); //医院详情

        @POST("/favordoctor/v1.0/add/{doctid}.do")
        void setDoctorStar(@Path("doctid") Long doctid, NCallback<String> callback);

        /**
         * unSetStar fills this segment with docEntity.getId().
         */
        @POST("/favordoctor/v1.0/delete/{favorid}.do")
        void setDoctorUnstar(@Path("favorid") Long favorid, NCallback<String> callback);

        /**
         * The Boolean answer is read by isSetStar to set isFavor and the checkbox.
         */
        @POST("/favordoctor/v1.0/isfavor/{doctid}.do")
        void isDoctorStar(@Path("doctid") Long doctid, NCallback<Boolean> callback);
    }

    @Override
    public void onBackPressed() {

        // Back first closes an open time popup; only when none is showing does it leave the
        // activity.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            super.onBackPressed();
        }
    }
}
