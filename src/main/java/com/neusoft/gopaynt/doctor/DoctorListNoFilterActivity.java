/*
 * Tabbed screen that lists one department's doctors, plus the Retrofit interface FetchDoctorUnify,
 * which CalendarMoreActivity also uses. onCreate sets up the FragmentTabHost, reads the
 * department, hospital and regType extras, builds the title bar, then adds tabs. A nonzero regType
 * gives an expert tab and a by-date tab; 0 gives only the expert tab, using a different indicator
 * layout. updateTabView recolours the indicators on start and on every tab change. The extras are
 * exposed through public getters.
 */
package com.neusoft.gopaynt.doctor;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.core.ui.activity.v4.SiFragmentActivity;
import com.neusoft.gopaynt.doctor.fragment.DoctorTimeListFragment;
import com.neusoft.gopaynt.doctor.fragment.DoctorTitleListFragment;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.function.department.data.HisDepartmentEntity;
import com.neusoft.gopaynt.function.doctor.data.DoctorFilterData;
import com.neusoft.gopaynt.function.doctor.data.DoctorOrderType;
import com.neusoft.gopaynt.function.doctor.data.HisDoctorEntity;
import com.neusoft.gopaynt.function.hospitallist.data.HisHospitalEntity;
import com.neusoft.gopaynt.function.pagination.PaginationEntity;
import com.neusoft.gopaynt.search.SearchActivity;

import java.util.Date;
import java.util.List;

import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * @description 不带筛选功能的 Activity类
 */
public class DoctorListNoFilterActivity extends SiFragmentActivity {

    /**
     * Callers must put a Serializable HisDepartmentEntity under this key; initData needs it for
     * the title.
     */
    public static final String INTENT_KEY_HISDEPT = "hisDept";
    /**
     * Optional. If it is missing, getHos returns null.
     */
    public static final String INTENT_KEY_HOSPITAL = "hisHospital";

    private FragmentTabHost tabHost;
    private LayoutInflater layoutInflater;

    private HisDepartmentEntity hisDept;
    private HisHospitalEntity hisHos;
    /**
     * Read from the "regType" extra, which defaults to 1, so a missing extra gives both tabs. It
     * is also forwarded to SearchActivity.
     */
    private int regType;

    public interface FetchDoctorUnify {

        /**
         * 获取医生列表
         *
         * @param type     查询类型 DOCTOR_FETCH_TYPE_00-按专家预约 或 DOCTOR_FETCH_TYPE_01-按日期预约
         * @param deptId   科室ID
         * @param order    查询排序对象 1- 号源从多到少  2- 号源从少到多 3- 抽号费用从低到高 4- 抽号费用从高到底 5- 姓名首字母
         * @param pageNo   分页页码
         * @param callback 回调
         */
        @POST("/doctor/v1.0/list/{type}/{deptid}/{order}/{pageno}.action")
        void getDoctorList(
                @Path("type") int type,
                @Path("deptid") Long deptId,
                @Path("order") DoctorOrderType order,
                @Path("pageno") int pageNo,
                @Body DoctorFilterData filter,
                NCallback<PaginationEntity<HisDoctorEntity>> callback);

        /**
         * 获取可预约日期列表
         *
         * @param deptId   科室ID
         * @param year     年  2015
         * @param month    月  12
         * @param callback 回调
         */
        @POST("/schedule/v1.0/list/month/{deptid}/{year}/{month}.action")
        void getDays(
                @Path("deptid") Long deptId,
                @Path("year") int year,
                @Path("month") int month,
                NCallback<List<Date>> callback);

        /**
         * 获取可预约日期列表
         *
         * @param deptId   科室ID
         * @param type     查询类型 1-普通 2-专家
         * @param days     天数
         * @param callback 回调
         */
        @POST("/schedule/v1.0/list/day/{type}/{deptid}/{days}.action")
        void getDaysPre(
                @Path("type") int type,
                @Path("deptid") Long deptId,
                @Path("days") int days,
                NCallback<List<Date>> callback);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_list_tab);
        // Order matters: initView must set up tabHost before initData adds tabs to it, and
        // initEvent attaches its listener after the tabs exist.
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        layoutInflater = LayoutInflater.from(this);
        // 实例化TabHost对象，得到TabHost
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup has to come before any addTab. The selected tab's fragment is placed in
        // R.id.contentLayout.
        tabHost.setup(this, super.getSupportFragmentManager(), R.id.contentLayout);
    }

    @Override
    protected void initData() {
        getIntentData();

        SiActionBar.getTitleBackImgbtnActionBar(getSupportActionBar(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onBackPressed();
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        intent.setClass(DoctorListNoFilterActivity.this, SearchActivity.class);
                        intent.putExtra("regType", regType);
                        startActivity(intent);
                    }
                }
                , hisDept.getName()
                , R.drawable.ico_search_blue);

        // With regType 1 (the default) both tabs are added. With 0 only the expert list is added,
        // and its indicator uses the invisible layout.
        if (regType != 0) {
            // 添加tab选项
            TabHost.TabSpec tabSpec1 = tabHost.newTabSpec("title").setIndicator(getTabItemView("按专家预约"));
            tabHost.addTab(tabSpec1, DoctorTitleListFragment.class, null);
            TabHost.TabSpec tabSpec2 = tabHost.newTabSpec("time").setIndicator(getTabItemView("按日期预约"));
            tabHost.addTab(tabSpec2, DoctorTimeListFragment.class, null);
        } else {
            TabHost.TabSpec tabSpec1 = tabHost.newTabSpec("title").setIndicator(getTabItemViewInvisible("按专家预约"));
            tabHost.addTab(tabSpec1, DoctorTitleListFragment.class, null);
        }

        // The "title" tab exists in both branches, so this always has a target. updateTabView then
        // colours the initial selection.
        tabHost.setCurrentTabByTag("title");
        updateTabView();
    }

    @Override
    protected void initEvent() {
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                tabHost.setCurrentTabByTag(tabId);
                updateTabView();
            }
        });
    }

    /**
     * Inflated without a parent, so the root's XML layout params are ignored. updateTabView
     * requires this layout to contain R.id.textview and R.id.tab_divider.
     */
    private View getTabItemView(String indicator) {
        View view = layoutInflater.inflate(R.layout.view_doctor_list_tab_item, null);
        TextView tv = (TextView) view.findViewById(R.id.textview);
        tv.setText(indicator);
        return view;
    }

    /**
     * Same contract as getTabItemView: this layout must also contain R.id.textview and
     * R.id.tab_divider, or updateTabView throws.
     */
    private View getTabItemViewInvisible(String indicator) {
        View view = layoutInflater.inflate(R.layout.view_doctor_list_tab_item_invisible, null);
        TextView tv = (TextView) view.findViewById(R.id.textview);
        tv.setText(indicator);
        return view;
    }

    /**
     * Walks every indicator. The current tab gets color_main text and a blue_button divider; every
     * other tab gets gray text and a transparent divider.
     */
    private void updateTabView() {
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            View view = tabHost.getTabWidget().getChildAt(i);
            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(R.id.textview);
            View divider = tabHost.getTabWidget().getChildAt(i).findViewById(R.id.tab_divider);
            if (tabHost.getCurrentTab() == i) {
                tv.setTextColor(getResources().getColor(R.color.color_main));
                divider.setBackgroundColor(getResources().getColor(R.color.blue_button));
            } else {
                tv.setTextColor(getResources().getColor(R.color.gray));
                divider.setBackgroundColor(getResources().getColor(R.color.transparent));
            }
        }
    }

    private void getIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        hisDept = (HisDepartmentEntity) intent.getSerializableExtra(INTENT_KEY_HISDEPT);
        hisHos = (HisHospitalEntity) intent.getSerializableExtra(INTENT_KEY_HOSPITAL);
        // Defaults to 1 when the key is absent.
        regType = intent.getIntExtra("regType", 1);
    }

    /**
     * Null when the intent had no department extra or before initData has run.
     */
    public HisDepartmentEntity getDept() {
        return hisDept;
    }

    public HisHospitalEntity getHos() {
        return hisHos;
    }

    public int getRegType() {
        return regType;
    }
}
