/*
 * Shows a pageable list of doctors for one department and lets the user re-sort it and narrow it
 * by doctor title, hospital grade and visit date, reloading from the server after each change.
 * onCreate wires the views, reads the department id and registration type from the intent, hooks
 * up the listeners and loads page one. After that, pull-down reloads page one and pull-up appends
 * the next page. Filter choices are first staged in the filter popup, as tags on two labels and in
 * filterDate. They are copied into doctorFilterData, which every request sends, only when the
 * confirm button is pressed, and closing the popup resets the controls to what doctorFilterData
 * holds. The list of pickable dates is fetched after a doctor-list response while it is still
 * empty, except for registration type 0, which always searches today's date.
 */
package com.neusoft.gopaynt.doctor;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.utils.DateUtil;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.core.ui.view.pull2fresh.PullToRefreshBase;
import com.neusoft.gopaynt.core.ui.view.pull2fresh.PullToRefreshBase.Mode;
import com.neusoft.gopaynt.core.ui.view.pull2fresh.PullToRefreshBase.OnRefreshListener2;
import com.neusoft.gopaynt.core.ui.view.pull2fresh.PullToRefreshListView;
import com.neusoft.gopaynt.doctor.fragment.DoctorTitleListFragment;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.function.doctor.DoctorListAdapter;
import com.neusoft.gopaynt.function.doctor.DoctorScheduleGridAdapter;
import com.neusoft.gopaynt.function.doctor.data.DoctorFilterData;
import com.neusoft.gopaynt.function.doctor.data.DoctorOrderType;
import com.neusoft.gopaynt.function.doctor.data.HisDoctorEntity;
import com.neusoft.gopaynt.function.doctor.data.HisDoctorTitle;
import com.neusoft.gopaynt.function.hospitallist.data.HisHospitalEntity;
import com.neusoft.gopaynt.function.hospitallist.data.HosGradeAppType;
import com.neusoft.gopaynt.function.pagination.PaginationEntity;
import com.neusoft.gopaynt.search.SearchActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit.client.Header;

public class DoctorListFilterActivity extends SiActivity {

    /**
     * Intent extra key for the department id; getIntentData reads it as a long, with 0 when the
     * extra is absent.
     */
    public static final String INTENT_KEY_DEPT    = "deptid";

    /**
     * Page number last reported by the server. A load-more request asks for this plus one, and
     * each successful response overwrites it with the page number it returns.
     */
    private int currentPage = 1;
    
    /**
     * Filter conditions actually in force. They are passed with every doctor-list request and
     * change only when the filter is confirmed, or when regType 0 sets the see date to today.
     */
    private DoctorFilterData doctorFilterData;

    private LinearLayout layoutDatePick;
    private LinearLayout layoutDate;
    private Button buttonDateClear;
    private GridView gridViewDate;
    private TextView textViewDate;
    /**
     * Grid adapter over days; it keeps the highlighted cell set through setSelectItem, where -1
     * means no cell.
     */
    private DoctorScheduleGridAdapter daysAdapter;
    /**
     * Dates the user may pick, shared by reference with daysAdapter. The list stays empty until
     * getDaysPre succeeds with a non-empty result, and while it is empty each list response calls
     * getDaysPre again (unless regType is 0).
     */
    private List<Date> days;
    
    /**
     * Formats a picked date for both the date label and the see-date value sent to the server, so
     * the two always carry the same year-month-day text.
     */
    private SimpleDateFormat dateFormat;

    private HisHospitalEntity hisHos;
    
	/**
	 * Popup content views are inflated once in initView so that their child views can be wired in
	 * initEvent before either popup exists.
	 */
	private LinearLayout popViewSort;
	private LinearLayout popViewFilter;
    /**
     * Both popups are built lazily on first open and then reused; null means that popup has never
     * been opened.
     */
    private PopupWindow popupWindowSort;
    private PopupWindow popupWindowFilter;
	
	private RadioGroup radioGroupList;
    private PullToRefreshListView listView;
    private RelativeLayout emptyView;
    private ListView realListView;
    private DoctorListAdapter doctorAdapter;
    
	private RadioButton radioButtonListSort;
	private RadioButton radioButtonListFilter;
	
    private TextView textViewSortDefault;
    private TextView textViewSortGrade;
    private TextView textViewSortTitle;

    private TextView textViewTitle;
    private TextView textViewGrade;
    
    private RadioGroup radioGroupTitle;
    private RadioGroup radioGroupGrade;
    
    private RadioButton radioButtonTitleNone;
    private RadioButton radioButtonTitleHead;
    private RadioButton radioButtonTitleDeputyhead;
    private RadioButton radioButtonTitleDoctor;
    
    private RadioButton radioButtonGradeNone;
    private RadioButton radioButtonGrade3a;
    private RadioButton radioButtonGrade3;
    private RadioButton radioButtonGrade2;
    private RadioButton radioButtonGradeOther;
    
    private Button buttonConfirmFilter;
	
    private List<HisDoctorEntity> docList;
    
    /**
     * Sort order sent with each request; it starts as the default order and changes only through
     * the three sort items.
     */
    private DoctorOrderType orderType;
    /**
     * Department id from the intent; it stays null if the activity has no intent.
     */
    private Long deptid;
    /**
     * Registration type from the intent, 1 when the extra is missing. A value of 0 forces today's
     * date as the see date and hides the date picker, and the value is forwarded to the search
     * screen.
     */
    private int regType;
    
    /**
     * Date picked in the grid but not yet applied; confirm copies it into doctorFilterData and the
     * clear button sets it back to null.
     */
    private Date filterDate;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_filter_list);
        // The order matters: initView creates docList, days and doctorFilterData, which initEvent
        // hands to the adapters, and initData reads deptid and regType before the first request
        // uses them.
        initView();
        initData();
        initEvent();
        // The first load always starts at page one and replaces the list.
        getDoctorList(false);
    }
    
    @Override
    protected void initView() {
    	
    	radioGroupList = (RadioGroup) findViewById(R.id.radioGrouplist);
        listView = (PullToRefreshListView) findViewById(R.id.doctorListView);
        emptyView = (RelativeLayout) findViewById(R.id.emptyView);
        radioButtonListSort = (RadioButton) findViewById(R.id.radioButtonListSort);
        radioButtonListFilter = (RadioButton) findViewById(R.id.radioButtonListFilter);

        // BOTH enables pull-down to reload and pull-up to load the next page, and scrolling stays
        // allowed while a load is running.
        listView.setMode(Mode.BOTH);
        listView.setScrollingWhileRefreshingEnabled(true);
        // The inner ListView gets the scroll listener and, when needed, the empty view.
        realListView = listView.getRefreshableView();
        
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent because these become popup content, so their children are looked
		// up from these roots and not from the activity layout.
		popViewSort = (LinearLayout) inflater.inflate(R.layout.view_doctor_list_popup_sort, null);
		popViewFilter = (LinearLayout) inflater.inflate(R.layout.view_doctor_filter_list_popup_filter, null);

        textViewSortDefault = (TextView)popViewSort.findViewById(R.id.textViewSortDefault);
        textViewSortGrade = (TextView)popViewSort.findViewById(R.id.textViewSortGrade);
        textViewSortTitle = (TextView)popViewSort.findViewById(R.id.textViewSortTitle);

        
        radioGroupTitle = (RadioGroup)popViewFilter.findViewById(R.id.radioGroupTitle);
        radioGroupGrade = (RadioGroup)popViewFilter.findViewById(R.id.radioGroupGrade);
        
        textViewTitle = (TextView)popViewFilter.findViewById(R.id.textViewTitle);
        textViewGrade = (TextView)popViewFilter.findViewById(R.id.textViewGrade);
        
        radioButtonTitleNone = (RadioButton)popViewFilter.findViewById(R.id.radioButtonTitleNone);
        radioButtonTitleHead = (RadioButton)popViewFilter.findViewById(R.id.radioButtonTitleHead);
        radioButtonTitleDeputyhead = (RadioButton)popViewFilter.findViewById(R.id.radioButtonTitleDeputyhead);
        radioButtonTitleDoctor = (RadioButton)popViewFilter.findViewById(R.id.radioButtonTitleDoctor);
        
        radioButtonGradeNone = (RadioButton)popViewFilter.findViewById(R.id.radioButtonGradeNone);
        radioButtonGrade3a = (RadioButton)popViewFilter.findViewById(R.id.radioButtonGrade3a);
        radioButtonGrade3 = (RadioButton)popViewFilter.findViewById(R.id.radioButtonGrade3);
        radioButtonGrade2 = (RadioButton)popViewFilter.findViewById(R.id.radioButtonGrade2);
        radioButtonGradeOther = (RadioButton)popViewFilter.findViewById(R.id.radioButtonGradeOther);
        
        buttonConfirmFilter = (Button)popViewFilter.findViewById(R.id.buttonConfirmFilter);
        
        layoutDate = (LinearLayout)popViewFilter.findViewById(R.id.layoutDate);
        buttonDateClear = (Button) popViewFilter.findViewById(R.id.buttonDateClear);
        gridViewDate = (GridView)  popViewFilter.findViewById(R.id.gridViewDate);
        textViewDate = (TextView)  popViewFilter.findViewById(R.id.textViewDate);
        layoutDatePick = (LinearLayout)  popViewFilter.findViewById(R.id.layoutDatePick);
        
        // Created here so that initEvent can hand these same list instances to the adapters; later
        // loads clear and refill them in place instead of replacing them.
        docList = new ArrayList<HisDoctorEntity>();
        doctorFilterData = new DoctorFilterData();
        
        orderType = DoctorOrderType.doctordefalut;
        
        days = new ArrayList<Date>();
        
        dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    }

    @Override
    protected void initData() {
        getIntentData();

        SiActionBar.getTitleBackImgbtnActionBar(this.getSupportActionBar(),
            new OnClickListener() {

                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            }, new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the search screen with the same registration type, so the search runs
                    // in the same mode as this list.
                    Intent intent = new Intent();
                    intent.setClass(DoctorListFilterActivity.this, SearchActivity.class);
                    intent.putExtra("regType", regType);
                    startActivity(intent);
                }
            }, getResources().getString(R.string.activity_doctor_list_title_default), R.drawable.ico_search_blue);
    }

    @Override
    protected void initEvent() {
        // Hidden at first; it is attached as the list's empty view only after a response leaves
        // both the doctor list and the date list empty.
        emptyView.setVisibility(View.GONE);
        
        // The adapter reads docList directly, so every change to docList must be followed by
        // notifyDataSetChanged.
        doctorAdapter = new DoctorListAdapter(DoctorListFilterActivity.this, docList, null);
        listView.setAdapter(doctorAdapter);

        listView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(),
                    System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                            | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // 下拉更新
                listView.getLoadingLayoutProxy().setLastUpdatedLabel(
                    getString(R.string.pulltorefresh_last_refresh) + label);
                // Pull-down discards the loaded pages and reloads page one.
                getDoctorList(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(getApplicationContext(),
                    System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                            | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // 上拉更多
                listView.getLoadingLayoutProxy().setLastUpdatedLabel(
                    getString(R.string.pulltorefresh_last_refresh) + label);
                // Pull-up appends the page that follows currentPage.
                getDoctorList(true);
            }
        });
        
        radioButtonListSort.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Closes the other popup first, so at most one of the two drop-downs is open at a
				// time.
				if (popupWindowFilter != null && popupWindowFilter.isShowing()) {
					popupWindowFilter.dismiss();
				}
				startPopupWindowSort();
			}
		});

        // Same rule in the other direction: the sort popup is closed before the filter popup
        // toggles.
        radioButtonListFilter.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (popupWindowSort != null && popupWindowSort.isShowing()) {
					popupWindowSort.dismiss();
				}
				startPopupWindowFilter();
			}
		});
		
		// Each sort item closes the popup, records the order, copies its own label onto the sort
		// tab and reloads from page one, which replaces the list instead of appending under the
		// new order.
		textViewSortDefault.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindowSort.dismiss();
				orderType = DoctorOrderType.doctordefalut;
				radioButtonListSort.setText(textViewSortDefault.getText());
				getDoctorList(false);
			}
		});

		textViewSortGrade.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindowSort.dismiss();
				orderType = DoctorOrderType.hosgrade;
				radioButtonListSort.setText(textViewSortGrade.getText());
				getDoctorList(false);
			}
		});

		textViewSortTitle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindowSort.dismiss();
				orderType = DoctorOrderType.title;
				radioButtonListSort.setText(textViewSortTitle.getText());
				getDoctorList(false);
			}
		});
		
		// Only stages the choice. The label shows the picked text and its tag holds the matching
		// title, or null for no limit, and nothing is applied until confirm.
		radioGroupTitle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

		    @Override
            public void onCheckedChanged(RadioGroup group, int id) {
                switch (id) {
                case R.id.radioButtonTitleNone:
                    textViewTitle.setText(radioButtonTitleNone.getText());
                    textViewTitle.setTag(null);
                    break;
                case R.id.radioButtonTitleDoctor:
                    textViewTitle.setText(radioButtonTitleDoctor.getText());
                    textViewTitle.setTag(HisDoctorTitle.physician);
                    break;
                case R.id.radioButtonTitleHead:
                    textViewTitle.setText(radioButtonTitleHead.getText());
                    textViewTitle.setTag(HisDoctorTitle.chiefPhysician);
                    break;
                case R.id.radioButtonTitleDeputyhead:
                    textViewTitle.setText(radioButtonTitleDeputyhead.getText());
                    textViewTitle.setTag(HisDoctorTitle.deputyChiefPhysician);
                    break;
                }
            }
        });
        
        // Same staging scheme for hospital grade: the tag holds the grade value, or null when no
        // grade limit is picked.
        radioGroupGrade.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int id) {
                switch (id) {
                case R.id.radioButtonGradeNone:
                    textViewGrade.setText(radioButtonGradeNone.getText());
                    textViewGrade.setTag(null);
                    break;
                case R.id.radioButtonGrade3a:
                    textViewGrade.setText(radioButtonGrade3a.getText());
                    textViewGrade.setTag(HosGradeAppType.threeAGrade);
                    break;
                case R.id.radioButtonGrade2:
                    textViewGrade.setText(radioButtonGrade2.getText());
                    textViewGrade.setTag(HosGradeAppType.twoGrade);
                    break;
                case R.id.radioButtonGrade3:
                    textViewGrade.setText(radioButtonGrade3.getText());
                    textViewGrade.setTag(HosGradeAppType.threeGrade);
                    break;
                case R.id.radioButtonGradeOther:
                    textViewGrade.setText(radioButtonGradeOther.getText());
                    textViewGrade.setTag(HosGradeAppType.othersGrade);
                    break;
                }
            }
        });
        
        buttonConfirmFilter.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View view) {
                // A null tag, meaning no limit was picked, clears that condition instead of
                // keeping the previous one.
                if(textViewTitle.getTag() != null){
                    doctorFilterData.setDoctorTitle((HisDoctorTitle)textViewTitle.getTag());
                } else {
                    doctorFilterData.setDoctorTitle(null);
                }
                
                if(textViewGrade.getTag() != null){
                    doctorFilterData.setHosGrade((HosGradeAppType)textViewGrade.getTag());
                } else {
                    doctorFilterData.setHosGrade(null);
                }
                
                // The staged date is sent as the yyyy-MM-dd text of dateFormat; with no staged
                // date the see-date condition is removed.
                if(filterDate != null){
                    doctorFilterData.setSeeDate(dateFormat.format(filterDate));
                } else {
                    doctorFilterData.setSeeDate(null);
                }
                
                // Dismissing runs the dismiss listener, which re-syncs the controls to
                // doctorFilterData; since that already holds the confirmed values, the controls
                // stay as picked. The list then reloads from page one with the new filters.
                popupWindowFilter.dismiss();
                getDoctorList(false);
            }
        });
        
        // The grid adapter shares the days list, so filling days and notifying the adapter is
        // enough to show the dates.
        daysAdapter = new DoctorScheduleGridAdapter(this, days);
        gridViewDate.setAdapter(daysAdapter);
        
        gridViewDate.setOnItemClickListener(new OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
                // Marks the tapped cell, stages its date and shows it in the label; invalidating
                // the data set makes the grid redraw, so the highlight moves to the new cell.
                daysAdapter.setSelectItem(postion);
                Date date = days.get(postion);
                filterDate = date;
                textViewDate.setText(dateFormat.format(date));
                
                daysAdapter.notifyDataSetInvalidated();
            }
        });
        
        buttonDateClear.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View view) {
                // -1 selects no cell. This clears only the staged date; the applied see date
                // changes on the next confirm.
                daysAdapter.setSelectItem(-1);
                filterDate = null;
                textViewDate.setText(getString(R.string.activity_doctor_list_filter_type_none));
                daysAdapter.notifyDataSetInvalidated();
            }
        });
        
        // Pauses image loading while the list scrolls and while it flings.
        realListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),true,true));
    }
    
    private void getIntentData() {
        Intent intent = getIntent();
        // Without an intent, deptid stays null and regType keeps its field default of 0, the
        // today-only mode.
        if (intent == null) {
            return;
        }
        deptid = intent.getLongExtra(INTENT_KEY_DEPT, 0L);
        // A missing extra gives regType 1.
        regType = intent.getIntExtra("regType", 1);
    }
    
    public int getRegType() {
        return regType;
    }
    
    private void startPopupWindowSort() {

		// Built on first use and kept, so the settings and the touch interceptor are applied only
		// once.
		if (popupWindowSort == null) {
			// 初始化变量
			popupWindowSort = new PopupWindow(popViewSort,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			
            popupWindowSort.setOutsideTouchable(true);
            // 此处必须为true，使popup响应touch事件，从而才能对touch事件拦截
            popupWindowSort.setTouchable(true);
            
			// 动画
			popupWindowSort.setAnimationStyle(R.style.AnimationDropDownPop);
			
            // 加入里面拦截触摸事件,拦截outside事件
            popupWindowSort.setTouchInterceptor(new OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    
                    // Touches outside the popup are consumed, and the popup closes 100 ms later;
                    // the delayed task checks it is still showing, since it may have closed in the
                    // meantime.
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        // 消除popupwindow，必须使用handler，否则不响应后续的touch事件
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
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
		
		// Toggles the popup: a second tap on the sort tab closes it, and otherwise it drops down
		// under the tab, offset 2 pixels lower.
		if (popupWindowSort != null) {
			if (popupWindowSort.isShowing()) {
				popupWindowSort.dismiss();
			}
			else {
				popupWindowSort.showAsDropDown(radioButtonListSort, 0, 2);
			}
		}
	}
    
    private void startPopupWindowFilter() {

        if (popupWindowFilter == null) {
            // 初始化变量
            popupWindowFilter = new PopupWindow(popViewFilter, 
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            popupWindowFilter.setBackgroundDrawable(new ColorDrawable(0)); 
            popupWindowFilter.setOutsideTouchable(true);
            // 此处必须为true，使popup响应touch事件，从而才能对touch事件拦截
            popupWindowFilter.setTouchable(true);
            // 设置可以获取焦点
            popupWindowFilter.setFocusable(true);
            popupWindowFilter.setBackgroundDrawable(new ColorDrawable());

            //动画
            popupWindowFilter.setAnimationStyle(R.style.AnimationDropDownPop);
            
            // 加入里面拦截触摸事件,拦截outside事件
            popupWindowFilter.setTouchInterceptor(new OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        // 消除popupwindow，必须使用handler，否则不响应后续的touch事件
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
            
            // Runs on every close, including outside taps and Back, so unconfirmed choices are
            // discarded. setChecked also fires the group listeners above whenever it changes the
            // checked button, which resets each label tag to match the applied filter.
            popupWindowFilter.setOnDismissListener(new OnDismissListener() {

                @Override
                public void onDismiss() {
                    // 按已生效的筛选条件恢复筛选控件状态
                    HisDoctorTitle doctorTitle = doctorFilterData.getDoctorTitle();
                    HosGradeAppType hosGrade = doctorFilterData.getHosGrade();

                    if (doctorTitle == null) {
                        radioButtonTitleNone.setChecked(true);
                        textViewTitle.setText(radioButtonTitleNone.getText());
                    } else {
                        // A title value with no matching button here leaves the title controls as
                        // they are.
                        switch (doctorTitle) {
                        case chiefPhysician:
                            radioButtonTitleHead.setChecked(true);
                            textViewTitle.setText(radioButtonTitleHead.getText());
                            break;
                        case deputyChiefPhysician:
                            radioButtonTitleDeputyhead.setChecked(true);
                            textViewTitle.setText(radioButtonTitleDeputyhead.getText());
                            break;
                        case physician:
                            radioButtonTitleDoctor.setChecked(true);
                            textViewTitle.setText(radioButtonTitleDoctor.getText());
                            break;
                        default:
                            break;
                        }
                    }

                    if (hosGrade == null) {
                        radioButtonGradeNone.setChecked(true);
                        textViewGrade.setText(radioButtonGradeNone.getText());
                    } else {
                        switch (hosGrade) {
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
                        // Any grade other than the three named ones, including the others grade,
                        // maps to the Other button.
                        default:
                            radioButtonGradeOther.setChecked(true);
                            textViewGrade.setText(radioButtonGradeOther.getText());
                            break;
                        }
                    }

                }
            });
        }
        
        // Same toggle as the sort popup, dropping down under the filter tab.
        if (popupWindowFilter != null) {
            if (popupWindowFilter.isShowing()) {
                popupWindowFilter.dismiss();
            }
            else {
                popupWindowFilter.showAsDropDown(radioButtonListFilter, 0, 2);
            }
        }
    }
    /**
     * 获取医生列表
     */
    private void getDoctorList(final boolean isAddToLast) {
        // Page to request is 1 for a fresh load, otherwise the next page. For example, with
        // currentPage 3 a pull-up asks for page 4.
        int currentPageNo = 1;
        if (isAddToLast) {
            currentPageNo = currentPage + 1;
        }

        DoctorListNoFilterActivity.FetchDoctorUnify request = new NRestAdapter<DoctorListNoFilterActivity.FetchDoctorUnify>(this,
                HttpHelper.loadBaseHttpUrl(this), DoctorListNoFilterActivity.FetchDoctorUnify.class).create();

        // When no request object can be built, the refresh indicator is still stopped so the list
        // does not stay in a loading state.
        if (request == null) {
            listView.onRefreshComplete();
            return;
        }
        // For registration type 0 the see date is overwritten with today before every request,
        // whatever date was confirmed.
        if(regType == 0){
            doctorFilterData.setSeeDate(DateUtil.getCurrentDate(DateUtil.dateFormatYMD));
        }
        // Sends the department, sort order, page number and applied filters, and the reply is
        // parsed as one page of doctors.
        request.getDoctorList(1, deptid, orderType,
            currentPageNo, doctorFilterData, new NCallback<PaginationEntity<HisDoctorEntity>>(this,
                new TypeReference<PaginationEntity<HisDoctorEntity>>() {
                }) {

                @Override
                public void onSuccess(int statusCode, List<Header> headers,
                    PaginationEntity<HisDoctorEntity> entity) {
                    // A fresh load replaces the list, while a load-more keeps it and appends.
                    if (!isAddToLast) {
                        docList.clear();
                    }
                    // If the body is null, a fresh load ends with an empty list and currentPage is
                    // left unchanged.
                    if (entity != null) {
                        currentPage = entity.getPageNo();
                        docList.addAll(entity.getList());
                    }

                    doctorAdapter.notifyDataSetChanged();
                    
                    // Only when neither doctors nor dates are loaded is the date area hidden and
                    // the empty view attached; once attached, ListView shows it by itself whenever
                    // the adapter is empty.
                    if (docList.isEmpty() && days.isEmpty()) {
                        layoutDatePick.setVisibility(View.GONE);
                        layoutDate.setVisibility(View.GONE);
                        realListView.setEmptyView(emptyView);
                    }
                    
                    //日期范围获取
                    if(days.isEmpty() && regType != 0){
                        // Dates are fetched only while days is empty, so a successful non-empty
                        // fetch happens once, while an empty or failed fetch is retried on the
                        // next list response.
                        getDaysPre();
                    }else if(regType == 0){
                        // regType 0 always uses today, so the date rows stay hidden.
                        layoutDatePick.setVisibility(View.GONE);
                        layoutDate.setVisibility(View.GONE);
                    }

                    // Stops the pull indicator on the success path, whether or not a body arrived.
                    listView.onRefreshComplete();
                }

                @Override
                public void onFailure(int statusCode, List<Header> headers,
                    int errorCode, String errorMsg, Throwable error) {
                    // A toast appears only for error codes from -9 to 9 that come with a non-empty
                    // message; other failures are only logged.
                    if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(errorMsg)) {
                        Toast.makeText(DoctorListFilterActivity.this, errorMsg,
                                Toast.LENGTH_LONG).show();
                    }
                    LogUtil.e(DoctorTitleListFragment.class, errorMsg);
                    // The indicator is stopped on failure as well, so pulling can start again.
                    listView.onRefreshComplete();

                }
            });
    }
    
    /**
     * 
     * 方法描述： 获取7天内的可选日期
     * <p/>
     */
    private void getDaysPre() {
        // A cookie store is attached to this request, which the doctor-list request does not do.
        PersistentCookieStore cookieStore = new PersistentCookieStore(this);

        DoctorListNoFilterActivity.FetchDoctorUnify request = new NRestAdapter<DoctorListNoFilterActivity.FetchDoctorUnify>(this,
                HttpHelper.loadBaseHttpUrl(this), DoctorListNoFilterActivity.FetchDoctorUnify.class).setCookie(cookieStore)
                .create();

        if (request == null) {
            return;
        }
        request.getDaysPre(1, deptid, 7,
                new NCallback<List<Date>>(this, new TypeReference<List<Date>>() {
                }) {
                    @Override
                    public void onSuccess(int statusCode, List<Header> headers,
                            List<Date> entity) {
                        // A null body leaves days and the date area untouched, so the next list
                        // response tries again.
                        if (entity != null) {
                            // Cleared before refilling, so a repeated call never duplicates dates.
                            days.clear();
                            List<Date> temp = getListWithoutToday(entity);
                            
                            // With no pickable dates, the picker row and clear button are hidden;
                            // otherwise the dates become the grid's content and the row is shown.
                            if(temp.isEmpty()){
                                layoutDatePick.setVisibility(View.GONE);
                                buttonDateClear.setVisibility(View.GONE);
                            } else {
                                layoutDatePick.setVisibility(View.VISIBLE);
                                buttonDateClear.setVisibility(View.VISIBLE);
                                days.addAll(temp);
                                daysAdapter.notifyDataSetChanged();
                            }

                        }
                    }

                    @Override
                    public void onFailure(int statusCode, List<Header> headers,
                            int errorCode, String errorMsg, Throwable error) {
                        if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(errorMsg)) {
                            Toast.makeText(DoctorListFilterActivity.this, errorMsg,
                                    Toast.LENGTH_LONG).show();
                        }
                        LogUtil.e(DoctorTitleListFragment.class, errorMsg);
                        // On failure both date rows are hidden, and days stays empty, so the next
                        // list response retries.
                        layoutDatePick.setVisibility(View.GONE);
                        layoutDate.setVisibility(View.GONE);
                    }
                });
    }
    
    /**
     * Returns one date fewer than the server sent: the first date is dropped if it is today,
     * compared as DateUtil year-month-day strings, and otherwise the last. For example, 7 dates
     * starting today give the 6 after today, and 7 dates starting tomorrow give the first 6. Null,
     * empty and single-entry lists give an empty list.
     */
    private List<Date> getListWithoutToday(List<Date> entity){
        List<Date> temp = new ArrayList<Date>();
        if (entity != null && entity.size() > 0) {
            // Only the first entry is compared with today; the other entries are kept or dropped
            // by position alone.
            Date today = entity.get(0);
            boolean isListWithoutToday = 
                    DateUtil.getCurrentDate(DateUtil.dateFormatYMD).equals(
                            DateUtil.getStringByFormat(today, DateUtil.dateFormatYMD));
            if(isListWithoutToday){
                for(int i = 1; i < entity.size(); i++){
                    temp.add(entity.get(i));
                }
            } else {
                for(int i = 0; i < entity.size() -1; i++){
                    temp.add(entity.get(i));
                }
            }

        }
        return temp;
    }
}
