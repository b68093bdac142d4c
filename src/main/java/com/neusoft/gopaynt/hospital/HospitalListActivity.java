/*
 * Shows a paged, pull-to-refresh list of hospitals for the current city and lets the user narrow
 * it by area, sort order, hospital category and grade through three drop-down popups. onCreate
 * runs initView, initData and initEvent in that order, then loads page 1; each later filter, sort
 * or pull calls getHospitalList with the shared sortType and hosFilterData. The launching intent's
 * "from" value sets both the default sort order and what a row click leads to. Registration
 * entries go through an agreement screen, started for result, before the department list opens
 * with the hospital held in tempEntity.
 */
package com.neusoft.gopaynt.hospital;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.city.data.AreaEntity;
import com.neusoft.gopaynt.city.utils.CityUtils;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.core.ui.view.pull2fresh.PullToRefreshBase;
import com.neusoft.gopaynt.core.ui.view.pull2fresh.PullToRefreshBase.Mode;
import com.neusoft.gopaynt.core.ui.view.pull2fresh.PullToRefreshBase.OnRefreshListener2;
import com.neusoft.gopaynt.core.ui.view.pull2fresh.PullToRefreshListView;
import com.neusoft.gopaynt.department.DepartmentActivity;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.function.hospitallist.AreaListAdapter;
import com.neusoft.gopaynt.function.hospitallist.HospitalListAdapter;
import com.neusoft.gopaynt.function.hospitallist.HospitalListAdapter.ClickType;
import com.neusoft.gopaynt.function.hospitallist.data.HisHospitalEntity;
import com.neusoft.gopaynt.function.hospitallist.data.HosCategory;
import com.neusoft.gopaynt.function.hospitallist.data.HosFilterData;
import com.neusoft.gopaynt.function.hospitallist.data.HosGradeAppType;
import com.neusoft.gopaynt.function.hospitallist.data.HosOrderType;
import com.neusoft.gopaynt.function.pagination.PaginationEntity;
import com.neusoft.gopaynt.reg.RegAgreementActivity;
import com.neusoft.gopaynt.search.SearchActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 医院列表页
 * from= HOS:默认挂号入口; REG:挂号功能医院列表; RPT:检验检查功能医院列表
 */
public class HospitalListActivity extends SiActivity {
    /**
     * Request code for the agreement screen started by gotoDeptForReg; onActivityResult matches on
     * it to continue to the department list.
     */
    public static final int REQUEST_AGREE_OK = 13;// 同意协议
    /**
     * Intent extra read in getIntentData; the code recognises REG, REG0, RPT and HOS, compared
     * without regard to case.
     */
    public static final String INTENT_KEY_FROM_TYPE = "from";// 功能类别
    /**
     * Intent extra read in getIntentData; when absent or empty, initData falls back to a string
     * resource.
     */
    public static final String INTENT_KEY_TITLE = "title";// 列表标题

    // 列表相关
    private String fromType;// 功能类型，区分跳转入口：是挂号或体检报告。
    /**
     * Shown in the action bar.
     */
    private String title;// 列表标题
    /**
     * Looked up in initView but given no listener here; clicks are handled on its three buttons
     * instead.
     */
    private RadioGroup radioGroupList;// 列表排序，筛选区
    /**
     * Wrapper that adds pull-down and pull-up gestures around realListView.
     */
    private PullToRefreshListView listView;// 医院列表
    /**
     * The inner ListView of listView, used for the empty view and the image-loading scroll
     * listener.
     */
    private ListView realListView;
    private HospitalListAdapter hosAdapter;// 列表数据适配器
    /**
     * Attached to realListView only after a load returns an empty list; from then on the ListView
     * shows or hides it by itself.
     */
    private RelativeLayout emptyView;// 列表内容为空时所显示的view
    /**
     * Its text is replaced with the chosen area's name when an area row is tapped.
     */
    private RadioButton radioButtonListArea;
    /**
     * Its text is replaced with the label of the chosen sort option.
     */
    private RadioButton radioButtonListSort;
    private RadioButton radioButtonListFilter;
    /**
     * Stays null unless getIntentData recognises fromType; initEvent then defaults it to Hospital
     * before building the adapter.
     */
    private ClickType clickType;// 列表点击类型
    /**
     * Hospital held between gotoDeptForReg and onActivityResult, because the agreement screen
     * returns no hospital data.
     */
    private HisHospitalEntity tempEntity;// 列表临时点击的实体

    // 弹出框相关
    private LinearLayout popViewSort;// 排序view
    private LinearLayout popViewArea;// 地区view
    private LinearLayout popViewFilter;// 筛选view
    /**
     * The three popups are created lazily on their first button click, so every use elsewhere
     * checks for null first.
     */
    private PopupWindow popupWindowSort;// 排序
    private PopupWindow popupWindowArea;// 地区
    private PopupWindow popupWindowFilter;// 筛选
    private TextView textViewSortDefault;// 默认排序
    private TextView textViewSortGrade;// 最高等级
    private ListView listViewArea;// 全部区域、雨花台区等
    /**
     * Holds the pending category choice: its text mirrors the checked button and its tag holds the
     * HosCategory, or null for none, until the confirm button copies it.
     */
    private TextView textViewType;
    /**
     * Holds the pending grade choice in the same way as textViewType, with a HosGradeAppType tag.
     */
    private TextView textViewGrade;
    private RadioGroup radioGroupType;
    private RadioGroup radioGroupGrade;
    private RadioButton radioButtonTypeNone;
    private RadioButton radioButtonTypeGeneral;
    private RadioButton radioButtonTypeSpecial;
    private RadioButton radioButtonTypeOther;
    private RadioButton radioButtonGradeNone;
    private RadioButton radioButtonGrade3a;
    private RadioButton radioButtonGrade3;
    private RadioButton radioButtonGrade2;
    private RadioButton radioButtonGradeOther;
    /**
     * Copies the pending tags of textViewType and textViewGrade into hosFilterData and reloads.
     */
    private Button buttonConfirmFilter;// 确定筛选按钮

    // 列表数据相关
    private int currentPage = 1;// 页码
    /**
     * Backing list shared with hosAdapter; it is changed in place and the adapter notified, never
     * replaced.
     */
    private List<HisHospitalEntity> hosList;// 医院列表
    /**
     * Backing list for the area popup; index 0 is the all-areas entry added in getAreaList.
     */
    private List<AreaEntity> areaList;// 区域列表
    /**
     * Filter sent as the request body; a null area, category or grade means no restriction on that
     * field.
     */
    private HosFilterData hosFilterData;// 筛选参数类
    /**
     * Sent as the order path segment; initData sets hosdefault, getIntentData may override it, and
     * the sort popup changes it later.
     */
    private HosOrderType sortType;// 默认排序参数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hospital_list);

        // initView must run first, because it allocates hosList and areaList, which getAreaList
        // inside initData and the adapter in initEvent both use.
        initView();
        // initData fills sortType and clickType, which initEvent and the first load below depend
        // on.
        initData();
        // Builds hosAdapter, which the success callback of the first load needs.
        initEvent();
        // 进入查询一次默认数据
        getHospitalList(false, sortType, hosFilterData);
    }

    /**
     * 初始化页面UI控件资源
     */
    @Override
    protected void initView() {
        radioGroupList = (RadioGroup) findViewById(R.id.radioGrouplist);
        listView = (PullToRefreshListView) findViewById(R.id.hospitalListView);
        emptyView = (RelativeLayout) findViewById(R.id.emptyView);
        radioButtonListArea = (RadioButton) findViewById(R.id.radioButtonListArea);
        radioButtonListSort = (RadioButton) findViewById(R.id.radioButtonListSort);
        radioButtonListFilter = (RadioButton) findViewById(R.id.radioButtonListFilter);
        // BOTH enables pull-down, which reloads page 1, and pull-up, which appends the next page.
        listView.setMode(Mode.BOTH);
        // Allows scrolling the list while a refresh request is still pending.
        listView.setScrollingWhileRefreshingEnabled(true);
        realListView = listView.getRefreshableView();

        // The three popup layouts are inflated with no parent, because they become PopupWindow
        // content views rather than children of the activity layout.
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popViewSort = (LinearLayout) layoutInflater.inflate(R.layout.view_hospital_list_popup_sort, null);
        popViewArea = (LinearLayout) layoutInflater.inflate(R.layout.view_hospital_list_popup_area, null);
        popViewFilter = (LinearLayout) layoutInflater.inflate(R.layout.view_hospital_list_popup_filter, null);
        listViewArea = (ListView) popViewArea.findViewById(R.id.listViewArea);
        textViewSortDefault = (TextView) popViewSort.findViewById(R.id.textViewSortDefault);
        textViewSortGrade = (TextView) popViewSort.findViewById(R.id.textViewSortGrade);
        radioGroupType = (RadioGroup) popViewFilter.findViewById(R.id.radioGroupType);
        radioGroupGrade = (RadioGroup) popViewFilter.findViewById(R.id.radioGroupGrade);
        textViewType = (TextView) popViewFilter.findViewById(R.id.textViewType);
        textViewGrade = (TextView) popViewFilter.findViewById(R.id.textViewGrade);
        radioButtonTypeNone = (RadioButton) popViewFilter.findViewById(R.id.radioButtonTypeNone);
        radioButtonTypeGeneral = (RadioButton) popViewFilter.findViewById(R.id.radioButtonTypeGeneral);
        radioButtonTypeSpecial = (RadioButton) popViewFilter.findViewById(R.id.radioButtonTypeSpecial);
        radioButtonTypeOther = (RadioButton) popViewFilter.findViewById(R.id.radioButtonTypeOther);
        radioButtonGradeNone = (RadioButton) popViewFilter.findViewById(R.id.radioButtonGradeNone);
        radioButtonGrade3a = (RadioButton) popViewFilter.findViewById(R.id.radioButtonGrade3a);
        radioButtonGrade3 = (RadioButton) popViewFilter.findViewById(R.id.radioButtonGrade3);
        radioButtonGrade2 = (RadioButton) popViewFilter.findViewById(R.id.radioButtonGrade2);
        radioButtonGradeOther = (RadioButton) popViewFilter.findViewById(R.id.radioButtonGradeOther);
        buttonConfirmFilter = (Button) popViewFilter.findViewById(R.id.buttonConfirmFilter);

        // Allocated here, before initData starts getAreaList, so its asynchronous callback always
        // has a list to fill.
        hosList = new ArrayList<HisHospitalEntity>();
        areaList = new ArrayList<AreaEntity>();
    }

    /**
     * 初始化页面数据资源等
     */
    @Override
    protected void initData() {
        // 筛选默认数据，无筛选条件
        hosFilterData = new HosFilterData();
        // 默认排序
        sortType = HosOrderType.hosdefault;
        // 根据传入的参数，切换医院列表排序方式
        getIntentData();
        // A missing title extra leaves title null; that case and an empty string both get the
        // default.
        if (StrUtil.isEmpty(title)) {
            title = getResources().getString(R.string.activity_hospital_list_title_default);
        }
        // Builds the action bar with a back handler, a search handler, the title and a search
        // icon.
        SiActionBar.getTitleBackImgbtnActionBar(getSupportActionBar(), new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The search screen receives regType 1 for REG and 0 for REG0; any other entry
                // passes no regType.
                Intent intent = new Intent();
                intent.setClass(HospitalListActivity.this, SearchActivity.class);
                if ("REG".equalsIgnoreCase(fromType)) {
                    intent.putExtra("regType", 1);
                } else if ("REG0".equalsIgnoreCase(fromType)) {
                    intent.putExtra("regType", 0);
                }
                startActivity(intent);
            }
        }, title, R.drawable.ico_search_blue);

        // Runs asynchronously, so the area list may still be empty when the user first opens the
        // area popup; the callback rebinds the adapter if that has already happened.
        getAreaList();// 获取区域列表数据
    }

    /**
     * 初始化页面事件等
     */
    @Override
    protected void initEvent() {
        // 列表相关
        emptyView.setVisibility(View.GONE);// 由于没有pullrefreshlistview嵌套emptyview，所以默认隐藏
        // Covers a missing intent, an empty fromType and an unrecognised value, all of which leave
        // clickType null after getIntentData.
        if (clickType == null) {
            clickType = ClickType.Hospital;
        }
        // The adapter shares hosList, so the callbacks of getHospitalList only change the list and
        // call notifyDataSetChanged.
        hosAdapter = new HospitalListAdapter(this, hosList, clickType, false);
        listView.setAdapter(hosAdapter);
        listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Update the LastUpdatedLabel
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Stamps the refresh header with the current date and time, then reloads from page
                // 1 with the current sort and filter.
                listView.getLoadingLayoutProxy()
                        .setLastUpdatedLabel(getString(R.string.pulltorefresh_last_refresh) + label);
                getHospitalList(false, sortType, hosFilterData);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Update the LastUpdatedLabel
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Same timestamp as the pull-down, but appends the next page after currentPage
                // instead of replacing the list.
                listView.getLoadingLayoutProxy()
                        .setLastUpdatedLabel(getString(R.string.pulltorefresh_last_refresh) + label);

                getHospitalList(true, sortType, hosFilterData);
            }
        });

        // 弹出框相关
        listViewArea.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes areaList directly, which matches the rows because the area
                // adapter is built on that same list.
                AreaEntity area = areaList.get(position);
                // The row whose id is 0 and whose name is the all-areas label clears the area
                // filter; any other row filters by its own id, widened to Long.
                if (area.getId() == 0 && area.getName().equals("全部区域")) {
                    hosFilterData.setAreaId(null);// 全部区域，请求参数为null
                } else {
                    hosFilterData.setAreaId(Long.valueOf(area.getId()));
                }
                // 点击区域时，改文本为区域名
                radioButtonListArea.setText(area.getName());
                // The popup is dismissed before the reload starts; the reload always goes back to
                // page 1.
                popupWindowArea.dismiss();
                // 重新获取列表
                getHospitalList(false, sortType, hosFilterData);
            }
        });
        // Each of the three bar buttons first closes the other two popups, so at most one is
        // showing, then toggles its own.
        radioButtonListArea.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The null checks are needed because a popup does not exist until its button has
                // been clicked once.
                if (popupWindowFilter != null && popupWindowFilter.isShowing()) {
                    popupWindowFilter.dismiss();
                }
                if (popupWindowSort != null && popupWindowSort.isShowing()) {
                    popupWindowSort.dismiss();
                }
                startPopupWindowArea();
            }
        });
        radioButtonListSort.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindowFilter != null && popupWindowFilter.isShowing()) {
                    popupWindowFilter.dismiss();
                }
                if (popupWindowArea != null && popupWindowArea.isShowing()) {
                    popupWindowArea.dismiss();
                }
                startPopupWindowSort();
            }
        });
        radioButtonListFilter.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (popupWindowSort != null && popupWindowSort.isShowing()) {
                    popupWindowSort.dismiss();
                }
                if (popupWindowArea != null && popupWindowArea.isShowing()) {
                    popupWindowArea.dismiss();
                }
                startPopupWindowFilter();
            }
        });
        textViewSortDefault.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The default option maps fromType the same way getIntentData does: REG or REG0
                // give register, RPT gives report, anything else gives hosdefault.
                popupWindowSort.dismiss();
                // 默认排序方式，根据入口传入的fromType而定
                if (StrUtil.isNotEmpty(fromType) && ("REG".equalsIgnoreCase(fromType) || "REG0".equalsIgnoreCase(fromType))) {
                    sortType = HosOrderType.register;
                } else if (StrUtil.isNotEmpty(fromType) && "RPT".equalsIgnoreCase(fromType)) {
                    sortType = HosOrderType.report;
                } else {
                    sortType = HosOrderType.hosdefault;
                }
                // The bar button takes the text of the chosen option, so it shows the sort
                // currently in force.
                radioButtonListSort.setText(textViewSortDefault.getText());
                getHospitalList(false, sortType, hosFilterData);
            }
        });
        textViewSortGrade.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindowSort.dismiss();
                // Grade sorting ignores fromType.
                sortType = HosOrderType.grade;
                radioButtonListSort.setText(textViewSortGrade.getText());
                getHospitalList(false, sortType, hosFilterData);
            }
        });
        // Changing a radio button only updates the pending text and tag; hosFilterData is left
        // unchanged until the confirm button is pressed.
        radioGroupType.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The None button sets a null tag, which the confirm button turns into a null
                // category, meaning no category filter.
                switch (checkedId) {
                    case R.id.radioButtonTypeNone:
                        textViewType.setText(radioButtonTypeNone.getText());
                        textViewType.setTag(null);
                        break;
                    case R.id.radioButtonTypeGeneral:
                        textViewType.setText(radioButtonTypeGeneral.getText());
                        textViewType.setTag(HosCategory.general);
                        break;
                    case R.id.radioButtonTypeSpecial:
                        textViewType.setText(radioButtonTypeSpecial.getText());
                        textViewType.setTag(HosCategory.special);
                        break;
                    case R.id.radioButtonTypeOther:
                        textViewType.setText(radioButtonTypeOther.getText());
                        textViewType.setTag(HosCategory.other);
                        break;
                    default:
                        break;
                }
            }
        });
        // Works like the category group, with the None button giving a null grade.
        radioGroupGrade.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.radioButtonGradeNone:
                        textViewGrade.setText(radioButtonGradeNone.getText());
                        textViewGrade.setTag(null);
                        break;
                    case R.id.radioButtonGrade3a:
                        textViewGrade.setText(radioButtonGrade3a.getText());
                        textViewGrade.setTag(HosGradeAppType.threeAGrade);
                        break;
                    case R.id.radioButtonGrade3:
                        textViewGrade.setText(radioButtonGrade3.getText());
                        textViewGrade.setTag(HosGradeAppType.threeGrade);
                        break;
                    case R.id.radioButtonGrade2:
                        textViewGrade.setText(radioButtonGrade2.getText());
                        textViewGrade.setTag(HosGradeAppType.twoGrade);
                        break;
                    case R.id.radioButtonGradeOther:
                        textViewGrade.setText(radioButtonGradeOther.getText());
                        textViewGrade.setTag(HosGradeAppType.othersGrade);
                        break;
                    default:
                        break;
                }
            }
        });
        buttonConfirmFilter.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the pending tags, not the radio buttons, so the value sent is whatever the
                // last checked-change event stored.
                Object objType = textViewType.getTag();
                if (objType != null) {
                    hosFilterData.setHosCategory((HosCategory) objType);
                } else {
                    hosFilterData.setHosCategory(null);
                }
                Object objGrade = textViewGrade.getTag();
                if (objGrade != null) {
                    hosFilterData.setHosGrade((HosGradeAppType) objGrade);
                } else {
                    hosFilterData.setHosGrade(null);
                }
                // Dismissing also fires the filter popup's dismiss listener, which resets the
                // radio buttons from hosFilterData; the values have already been copied, so the
                // confirmed choice stays checked.
                popupWindowFilter.dismiss();
                getHospitalList(false, sortType, hosFilterData);
            }
        });
        // 滚动加载图片处理
        realListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
    }

    /**
     * 获取界面间的intent参数
     */
    private void getIntentData() {
        // Called from initData after sortType has been set to hosdefault, so any unrecognised
        // fromType keeps that sort.
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        // 跳转本页面需要的参数，根据fromType选择排序方式和点击类型
        fromType = intent.getStringExtra(INTENT_KEY_FROM_TYPE);
        // REG and REG0 map to the same sort and row click; they differ only in the regType later
        // passed to the search and department screens.
        if (StrUtil.isNotEmpty(fromType) && "REG".equalsIgnoreCase(fromType)) {
            sortType = HosOrderType.register;
            clickType = ClickType.Department;
        }
        if (StrUtil.isNotEmpty(fromType) && "REG0".equalsIgnoreCase(fromType)) {
            sortType = HosOrderType.register;
            clickType = ClickType.Department;
        }
        if (StrUtil.isNotEmpty(fromType) && "RPT".equalsIgnoreCase(fromType)) {
            sortType = HosOrderType.report;
            clickType = ClickType.Report;
        }
        // HOS sets the same values the defaults already give, except that clickType becomes
        // non-null here.
        if (StrUtil.isNotEmpty(fromType) && "HOS".equalsIgnoreCase(fromType)) {
            sortType = HosOrderType.hosdefault;
            clickType = ClickType.Hospital;
        }
        // Read after the fromType checks; a null result is replaced in initData.
        title = intent.getStringExtra(INTENT_KEY_TITLE);
    }

    /**
     * 点击排序弹出排序框
     */
    private void startPopupWindowSort() {
        // Built once and reused, so the settings and the touch interceptor below are applied only
        // on the first click.
        if (popupWindowSort == null) {
            popupWindowSort = new PopupWindow(popViewSort, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // 点击窗口外面窗口消失
            popupWindowSort.setOutsideTouchable(true);
            // 设置是否可以点击
            popupWindowSort.setTouchable(true);
            // 动画效果 从上掉下
            popupWindowSort.setAnimationStyle(R.style.AnimationDropDownPop);
            // 点击拦截
            popupWindowSort.setTouchInterceptor(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A touch outside the popup is consumed and the popup closed 100 ms later, so
                    // the pressed state of a tapped bar button can show first.
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        // 延时关闭，让点击的按钮状态显示出来，否则点击弹框之外的地方，弹框不会立即关闭，有种卡住的感觉。
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Checked again when the delayed task runs, because the popup may
                                // already have been closed within those 100 ms.
                                if (popupWindowSort != null && popupWindowSort.isShowing()) {
                                    popupWindowSort.dismiss();
                                }
                            }
                        }, 100);
                        return true;
                    }
                    return false;
                }
            });
        }
        // Always true after the block above; a second click on the same button closes the popup.
        if (popupWindowSort != null) {
            // 隐藏/显示
            if (popupWindowSort.isShowing()) {
                popupWindowSort.dismiss(); // 关闭
            } else {
                // Drops below the sort button with a 2-pixel vertical offset.
                popupWindowSort.showAsDropDown(radioButtonListSort, 0, 2);
            }
        }
    }

    /**
     * 点击区域弹出区域框
     */
    private void startPopupWindowArea() {
        if (popupWindowArea == null) {
            // The area popup is half the display height, so a long area list scrolls inside it; on
            // a display 1920 pixels tall it is 960 pixels high.
            WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Point size = new Point();
            manager.getDefaultDisplay().getSize(size);
            popupWindowArea = new PopupWindow(popViewArea, LayoutParams.MATCH_PARENT, (int) (size.y / 2));

            // 点击窗口外面窗口消失
            popupWindowArea.setOutsideTouchable(true);
            // 设置是否可以点击
            popupWindowArea.setTouchable(true);
            // 设置可以获取焦点
            popupWindowArea.setFocusable(true);
            // 设置背景，要不无法关闭
            Drawable dw = new ColorDrawable();
            // A ColorDrawable with no colour given is transparent, so setting it adds a background
            // without changing the look.
            popupWindowArea.setBackgroundDrawable(dw);
            // 动画效果 从上掉下
            popupWindowArea.setAnimationStyle(R.style.AnimationDropDownPop);
            // 点击拦截，外部点击关闭弹框
            popupWindowArea.setTouchInterceptor(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Same delayed outside-touch close as the sort popup.
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        // 延时关闭，让点击的按钮状态显示出来，否则点击弹框之外的地方，弹框不会立即关闭，有种卡住的感觉。
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (popupWindowArea != null && popupWindowArea.isShowing()) {
                                    popupWindowArea.dismiss();
                                }
                            }
                        }, 100);
                        return true;
                    }
                    return false;
                }
            });
            // The adapter is created when the popup is first built; if getAreaList has not yet
            // returned, its callback sees this adapter and rebinds the filled list.
            AreaListAdapter adapter = new AreaListAdapter(this, areaList);
            listViewArea.setAdapter(adapter);
        }
        if (popupWindowArea != null) {
            // 隐藏/显示
            if (popupWindowArea.isShowing()) {
                popupWindowArea.dismiss(); // 关闭
            } else {
                // Anchored under the area button, which also shows the chosen area's name.
                popupWindowArea.showAsDropDown(radioButtonListArea, 0, 2);
            }
        }
    }

    /**
     * 点击筛选弹出筛选框
     */
    private void startPopupWindowFilter() {
        if (popupWindowFilter == null) {
            popupWindowFilter = new PopupWindow(popViewFilter, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Colour 0 gives a fully transparent background.
            popupWindowFilter.setBackgroundDrawable(new ColorDrawable(0));
            // 点击窗口外面窗口消失
            popupWindowFilter.setOutsideTouchable(true);
            // 设置是否可以点击
            popupWindowFilter.setTouchable(true);
            // 动画效果 从上掉下
            popupWindowFilter.setAnimationStyle(R.style.AnimationDropDownPop);
            // 点击拦截
            popupWindowFilter.setTouchInterceptor(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Same delayed outside-touch close as the other two popups.
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        // 延时关闭，让点击的按钮状态显示出来，否则点击弹框之外的地方，弹框不会立即关闭，有种卡住的感觉。
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (popupWindowFilter != null && popupWindowFilter.isShowing()) {
                                    popupWindowFilter.dismiss();
                                }
                            }
                        }, 100);
                        return true;
                    }
                    return false;
                }
            });
            // 关闭时，按照已生效的筛选数据恢复相应的按钮
            popupWindowFilter.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Runs on every dismissal, whether from confirm, an outside touch or a toggle,
                    // so pending choices that were never confirmed are dropped.
                    HosCategory hosCategory = hosFilterData.getHosCategory();
                    HosGradeAppType hosGradeAppType = hosFilterData.getHosGrade();
                    if (hosCategory == null) {
                        radioButtonTypeNone.setChecked(true);
                        textViewType.setText(radioButtonTypeNone.getText());
                    } else {
                        // Any category other than general or special, including other, checks the
                        // Other button; the checked-change listener then resets the tag to
                        // HosCategory.other.
                        switch (hosCategory) {
                            case general:
                                radioButtonTypeGeneral.setChecked(true);
                                textViewType.setText(radioButtonTypeGeneral.getText());
                                break;
                            case special:
                                radioButtonTypeSpecial.setChecked(true);
                                textViewType.setText(radioButtonTypeSpecial.getText());
                                break;
                            default:
                                radioButtonTypeOther.setChecked(true);
                                textViewType.setText(radioButtonTypeOther.getText());
                                break;
                        }
                    }

                    if (hosGradeAppType == null) {
                        radioButtonGradeNone.setChecked(true);
                        textViewGrade.setText(radioButtonGradeNone.getText());
                    } else {
                        // Grades outside the three listed ones check the Other button, whose
                        // listener then sets the tag to othersGrade.
                        switch (hosGradeAppType) {
                            case threeAGrade:
                                radioButtonGrade3a.setChecked(true);
                                textViewGrade.setText(radioButtonGrade3a.getText());
                                break;
                            case threeGrade:
                                radioButtonGrade3.setChecked(true);
                                textViewGrade.setText(radioButtonGrade3.getText());
                                break;
                            case twoGrade:
                                radioButtonGrade2.setChecked(true);
                                textViewGrade.setText(radioButtonGrade2.getText());
                                break;
                            default:
                                radioButtonGradeOther.setChecked(true);
                                textViewGrade.setText(radioButtonGradeOther.getText());
                                break;
                        }
                    }
                }
            });
        }
        // Toggles like the other popups, anchored below the filter button.
        if (popupWindowFilter != null) {
            // 隐藏/显示
            if (popupWindowFilter.isShowing()) {
                popupWindowFilter.dismiss(); // 关闭
            } else {
                popupWindowFilter.showAsDropDown(radioButtonListFilter, 0, 2);
            }
        }
    }

    /* 接口方法 */
    // 查询医院列表
    private void getHospitalList(final boolean isAddToLast, HosOrderType order, HosFilterData filterData) {

        // Appending asks for the page after currentPage, for example page 4 when currentPage is 3;
        // any other call asks for page 1.
        final int pageNo = isAddToLast ? currentPage + 1 : 1;

        // A new adapter and service proxy are built on every call from the base URL in HttpHelper.
        NRestAdapter<FetchHospitalUnify> adapter = new NRestAdapter<FetchHospitalUnify>(this,
                HttpHelper.loadBaseHttpUrl(this), FetchHospitalUnify.class);
        FetchHospitalUnify unify = adapter.create();
        // With no service, the pull-to-refresh spinner is stopped here, because no callback will
        // stop it.
        if (unify == null) {
            listView.onRefreshComplete();
            return;
        }
        // The city id must be a numeric string, because Long.parseLong throws
        // NumberFormatException for anything else. The call returns at once and the result arrives
        // in the callback.
        unify.getHospitalList(Long.parseLong(CityUtils.getCityId(this)), order, filterData, pageNo,
                new NCallback<PaginationEntity<HisHospitalEntity>>(this,
                        new TypeReference<PaginationEntity<HisHospitalEntity>>() {
                        }) {
                    @Override
                    public void onSuccess(int statusCode, List<Header> headers,
                            PaginationEntity<HisHospitalEntity> pagiEntity) {
                        // A reload clears old rows only when the reply succeeds, so a failed
                        // request leaves the previous list on screen.
                        if (!isAddToLast) {
                            hosList.clear();// 清空原数据重新添加
                        }
                        if (pagiEntity != null) {
                            // The page number comes from the server's reply rather than from
                            // pageNo; a null reply keeps currentPage and adds no rows.
                            currentPage = pagiEntity.getPageNo();// 当前页码
                            hosList.addAll(pagiEntity.getList());
                        }

                        // Notifies the adapter even when nothing was added, so clearing the list
                        // on a reload is shown.
                        hosAdapter.notifyDataSetChanged();
                        // 当列表数据为空，显示为空的view
                        if (hosList.isEmpty()) {
                            // The empty view is attached only after an empty result; later
                            // non-empty results are still handled, since the ListView hides the
                            // empty view whenever the adapter has rows.
                            realListView.setEmptyView(emptyView);
                        }
                        // Stops the refresh indicator whether or not rows arrived.
                        listView.onRefreshComplete();
                    }

                    @Override
                    public void onFailure(int statusCode, List<Header> headers, int errorCode, String rawResponse,
                            Throwable throwable) {
                        // Only error codes from -9 to 9 with a non-empty body are shown to the
                        // user; every failure is logged. currentPage and hosList are left
                        // unchanged.
                        if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(rawResponse)) {
                            Toast.makeText(HospitalListActivity.this, rawResponse, Toast.LENGTH_LONG).show();
                        }
                        LogUtil.e(HospitalListActivity.class, rawResponse);
                        listView.onRefreshComplete();
                    }
                });
    }

    // 获取区域列表
    private void getAreaList() {
        // Uses the same service interface and city id as the hospital list, so the city id must
        // also parse as a long here.
        NRestAdapter<FetchHospitalUnify> adapter = new NRestAdapter<FetchHospitalUnify>(this,
                HttpHelper.loadBaseHttpUrl(this), FetchHospitalUnify.class);
        FetchHospitalUnify unify = adapter.create();
        // Stops the list's refresh indicator here too, although no area request is made.
        if (unify == null) {
            listView.onRefreshComplete();
            return;
        }
        unify.getAreaListByCity(Long.parseLong(CityUtils.getCityId(this)), new NCallback<List<AreaEntity>>(this,
                new TypeReference<List<AreaEntity>>() {
                }) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, List<AreaEntity> responseEntity) {
                // Clearing before the all-areas entry is added keeps exactly one such entry at
                // index 0, even if this callback runs again.
                areaList.clear();
                // 增加一个全部区域
                AreaEntity areaEntity = new AreaEntity();
                // Only the name is set on this entry; the area row listener identifies it by that
                // name together with an id of 0.
                areaEntity.setName("全部区域");
                areaList.add(areaEntity);
                // Until this reply arrives, areaList is empty and the area popup shows no rows.
                // If the popup's adapter already exists, it is set again so the list view picks
                // up the filled list.
                areaList.addAll(responseEntity);
                if (listViewArea.getAdapter() != null) {
                    listViewArea.setAdapter(new AreaListAdapter(HospitalListActivity.this, areaList));
                }
            }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String rawResponse,
                    Throwable throwable) {
                // Same error handling as the hospital list; on failure areaList stays empty and
                // the popup shows no rows.
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(rawResponse)) {
                    Toast.makeText(HospitalListActivity.this, rawResponse, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(HospitalListActivity.class, rawResponse);
            }
        });
    }

    /* 医院特有方法 */
    // 跳转到科室列表
    public void gotoDeptForReg(HisHospitalEntity result) {
        // Hospitals not open for registration show a toast and never reach the agreement screen.
        if (result.isRegOpened()) {
            // Saved so onActivityResult can pass it to the department screen after the agreement
            // returns.
            tempEntity = result;
            Intent intent = new Intent(this, RegAgreementActivity.class);
            startActivityForResult(intent, REQUEST_AGREE_OK);
        } else {
            Toast.makeText(this, getString(R.string.register_hospital_reg_not_support), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Activity回调方法
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both RESULT_OK and RESULT_CANCELED from the agreement screen lead on to the department
        // list; any other result code stops here.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_AGREE_OK:
                if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) {
                    // 挂号协议同意，跳转到科室列表
                    Intent intent = new Intent();
                    intent.setClass(this, DepartmentActivity.class);
                    // Uses the hospital saved by gotoDeptForReg; regType is set only for the REG
                    // and REG0 entries, as for the search screen.
                    intent.putExtra("hospitalData", tempEntity);
                    // 根据接口逻辑 1：挂号0:转诊
                    if ("REG".equalsIgnoreCase(fromType)) {
                        intent.putExtra("regType", 1);
                    } else if ("REG0".equalsIgnoreCase(fromType)) {
                        intent.putExtra("regType", 0);
                    }
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Retrofit service interface: each method fills its path segments from the annotated arguments
     * and delivers the result asynchronously to its NCallback. This activity calls only
     * getHospitalList and getAreaListByCity; the order enum goes into the path as its string form,
     * and filterData is serialized as the POST body.
     */
    public interface FetchHospitalUnify {

        // 查询医院列表
        @POST("/hospital/v1.0/list/{cityid}/{order}/{pageno}.action")
        void getHospitalList(@Path("cityid") Long cityId, @Path("order") HosOrderType order,
                @Body HosFilterData filterData, @Path("pageno") int page,
                NCallback<PaginationEntity<HisHospitalEntity>> callback);

        // 最近挂号／最近体检
        @POST("/hospital/v1.1/getRegedListByOpenType/{openType}/{patientid}.do")
        void getRecentHospitalList(@Path("openType") String openType, @Path("patientid") String patientId,
                NCallback<List<HisHospitalEntity>> callback);

        // 本市区域列表查询
        @POST("/city/v1.0/list/{cityid}.ch")
        void getAreaListByCity(@Path("cityid") Long cityId, NCallback<List<AreaEntity>> callback);

        /* 以下接口属于收藏医院 */
        // 查询医院是否被收藏
        @POST("/favorhos/v1.0/isfavor/{hosid}.do")
        void isFavor(@Path("hosid") String hosId, NCallback<Boolean> callback);

        // 添加收藏医院
        @POST("/favorhos/v1.0/add/{hosid}.do")
        void addFavor(@Path("hosid") String hosId, NCallback<String> callback);

        // 取消收藏医院
        @POST("/favorhos/v1.0/delete/{hosid}.do")
        void delFavor(@Path("hosid") String hosId, NCallback<String> callback);

    }
}
