/*
 * Shows the result of one grouped search in three sections, doctors, departments and hospitals,
 * each a list inside one scroll view. getIntentData reads the SResultDTO, keyword and regType sent
 * by SearchActivity and closes the page when nothing was found. initData copies each group into a
 * local list, binds the adapters and hides empty sections and unneeded "more" links. initEvent
 * wires the clicks that open fuller lists, or a doctor filter page for a department, forwarding
 * the keyword and, except for hospitals, regType.
 */
package com.neusoft.gopaynt.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.ui.ListViewForScrollView;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.department.BaseDepartmentActivity;
import com.neusoft.gopaynt.doctor.DoctorListFilterActivity;
import com.neusoft.gopaynt.doctor.DoctorSearchListActivity;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.function.department.BaseDepartmentListAdapter;
import com.neusoft.gopaynt.function.department.data.BaseDeptEntity;
import com.neusoft.gopaynt.function.doctor.DoctorListAdapter;
import com.neusoft.gopaynt.function.doctor.data.HisDoctorEntity;
import com.neusoft.gopaynt.function.hospitallist.HospitalListAdapter;
import com.neusoft.gopaynt.function.hospitallist.data.HisHospitalEntity;
import com.neusoft.gopaynt.function.search.data.SResultDTO;
import com.neusoft.gopaynt.hospital.HospitalSearchListActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends SiActivity {

    private ListViewForScrollView listViewDoctor;

    private ListViewForScrollView listViewDept;

    private ListViewForScrollView listViewHospital;

    private TextView textViewDocMore, textViewDeptMore, textViewHosMore;

    private LinearLayout layoutDoctor, layoutDept, layoutHospital;

    private ImageView divider1, divider2;

    /**
     * Null when the intent carried no "data" extra.
     */
    private SResultDTO searchResult;

    /**
     * 从上个页面传递过来的值
     */
    private int regType;

    private String keywords;

    private DoctorListAdapter docAdapter;

    private List<HisDoctorEntity> docList;

    private BaseDepartmentListAdapter deptAdapter;

    private List<BaseDeptEntity> deptList;

    private HospitalListAdapter hosAdapter;

    private List<HisHospitalEntity> hosList;

    private ScrollView svMain;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        layoutDoctor = (LinearLayout) findViewById(R.id.layoutDoctor);
        layoutDept = (LinearLayout) findViewById(R.id.layoutDept);
        layoutHospital = (LinearLayout) findViewById(R.id.layoutHospital);
        listViewDoctor = (ListViewForScrollView) findViewById(R.id.listViewDoctor);
        listViewDept = (ListViewForScrollView) findViewById(R.id.listViewDept);
        listViewHospital = (ListViewForScrollView) findViewById(R.id.listViewHospital);
        divider1 = (ImageView) findViewById(R.id.divider1);
        divider2 = (ImageView) findViewById(R.id.divider2);
        textViewDocMore = (TextView) findViewById(R.id.textViewDocMore);
        textViewDeptMore = (TextView) findViewById(R.id.textViewDeptMore);
        textViewHosMore = (TextView) findViewById(R.id.textViewHosMore);
        svMain = (ScrollView) findViewById(R.id.svMain);
        // The lists are created before initData fills them, so every adapter gets a non-null list
        // even when a group is missing.
        docList = new ArrayList<HisDoctorEntity>();
        hosList = new ArrayList<HisHospitalEntity>();
        deptList = new ArrayList<BaseDeptEntity>();
    }

    @Override
    protected void initData() {
        getIntentData();
        //设置ActionBar
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(),
                new android.view.View.OnClickListener() {
                    public void onClick(View v) {
                        //关闭页面
                        onBackPressed();
                    }
                },
                getResources().getString(R.string.activity_search_result_title));
        // searchResult may be null here if getIntentData finished the page; finish does not stop
        // this method from running, so it returns early.
        if (searchResult == null) {
            return;
        }
        // Any group may be absent; a missing group leaves its list empty, and its section is then
        // hidden below.
        if(searchResult.getDocts() != null) {
            docList.addAll(searchResult.getDocts().getList());
        }
        if(searchResult.getDepts() != null) {
            deptList.addAll(searchResult.getDepts().getList());
        }
        if(searchResult.getHoss() != null) {
            hosList.addAll(searchResult.getHoss().getList());
        }
        docAdapter = new DoctorListAdapter(this, docList, null);
        deptAdapter = new BaseDepartmentListAdapter(this, deptList);
        hosAdapter = new HospitalListAdapter(this, hosList, HospitalListAdapter.ClickType.Hospital, false);
        listViewDoctor.setAdapter(docAdapter);
        listViewDept.setAdapter(deptAdapter);
        listViewHospital.setAdapter(hosAdapter);

        // An empty list hides its section and divider, while fewer than 3 entries hide only the
        // "more" link. Example: 2 doctors shows both rows without "more"; 3 or more shows "more".
        if (docList.isEmpty()) {
            layoutDoctor.setVisibility(View.GONE);
            divider1.setVisibility(View.GONE);
        } else if (docList.size() < 3) {
            textViewDocMore.setVisibility(View.GONE);
        }
        if (deptList.isEmpty()) {
            layoutDept.setVisibility(View.GONE);
            divider2.setVisibility(View.GONE);
        } else if (deptList.size() < 3) {
            textViewDeptMore.setVisibility(View.GONE);
        }
        // The hospital section has no divider to hide.
        if (hosList.isEmpty()) {
            layoutHospital.setVisibility(View.GONE);
        } else if (hosList.size() < 3) {
            textViewHosMore.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initEvent() {
        listViewDept.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(SearchResultActivity.this, DoctorListFilterActivity.class);
                // The position indexes deptList, the same list the department adapter shows.
                intent.putExtra("deptid", deptList.get(position).getId());
                intent.putExtra("regType", regType);
                startActivity(intent);
            }
        });

        textViewDocMore.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(SearchResultActivity.this, DoctorSearchListActivity.class);
                intent.putExtra("keywords", keywords);
                intent.putExtra("regType", regType);
                startActivity(intent);
            }
        });

        textViewDeptMore.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(SearchResultActivity.this, BaseDepartmentActivity.class);
                intent.putExtra("keywords", keywords);
                intent.putExtra("regType", regType);
                startActivity(intent);
            }
        });

        // Unlike the other two links, this one forwards only the keyword and not regType.
        textViewHosMore.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(SearchResultActivity.this, HospitalSearchListActivity.class);
                intent.putExtra("keywords", keywords);
                startActivity(intent);
            }
        });
        // Scrolls the page back to the top once all sections are set up.
        svMain.smoothScrollTo(0, 0);
    }

    /**
     * 获取上个页面传递过来的数据
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent == null)
            return;
        searchResult = (SResultDTO) intent.getSerializableExtra("data");
        // Closes the page when the extra is missing or all three groups are null or empty; one
        // non-empty group is enough to keep it open.
        if (searchResult == null
                || ((searchResult.getDepts() == null || searchResult.getDepts().getList().size() == 0)
                && (searchResult.getDocts() == null || searchResult.getDocts().getList().size() == 0)
                && (searchResult.getHoss() == null || searchResult.getHoss().getList().size() == 0))) {
            Toast.makeText(this, "未查到任何记录", Toast.LENGTH_LONG).show();
            finish();
        }
        // Still read after finish(), because finish does not return from this method.
        keywords = intent.getStringExtra("keywords");//搜索时输入的关键字
        // Defaults to 1, the same default SearchActivity uses.
        regType = intent.getIntExtra("regType", 1);
    }

    /**
     * 获取regType
     * @return
     */
    public int getRegType() {
        // Returns the regType read from the intent: 1 when the extra is missing, or 0 when there
        // was no intent.
        return regType;
    }
}
