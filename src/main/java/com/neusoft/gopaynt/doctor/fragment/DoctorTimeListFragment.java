/*
 * Shows a department's doctors for one chosen day as a paged, pull-to-refresh list. On first view
 * creation it reads the department, hospital and registration type from the host
 * DoctorListNoFilterActivity. It then asks the server for schedule dates, drops one of them,
 * highlights the first that remains and loads page 1 of doctors for it. Picking a grid day or a
 * calendar date from CalendarMoreActivity writes that day into the shared doctorFilterData and
 * reloads page 1. Pull-down reloads page 1 and pull-up requests the next page.
 */
package com.neusoft.gopaynt.doctor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.neusoft.gopaynt.core.ui.activity.v4.SiFragment;
import com.neusoft.gopaynt.core.ui.view.pull2fresh.PullToRefreshBase;
import com.neusoft.gopaynt.core.ui.view.pull2fresh.PullToRefreshListView;
import com.neusoft.gopaynt.doctor.CalendarMoreActivity;
import com.neusoft.gopaynt.doctor.DoctorListNoFilterActivity;
import com.neusoft.gopaynt.function.department.data.HisDepartmentEntity;
import com.neusoft.gopaynt.function.doctor.DoctorScheduleGridAdapter;
import com.neusoft.gopaynt.function.doctor.DoctorTimeListAdapter;
import com.neusoft.gopaynt.function.doctor.data.DoctorFilterData;
import com.neusoft.gopaynt.function.doctor.data.DoctorOrderType;
import com.neusoft.gopaynt.function.doctor.data.HisDoctorEntity;
import com.neusoft.gopaynt.function.hospitallist.data.HisHospitalEntity;
import com.neusoft.gopaynt.function.pagination.PaginationEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit.client.Header;

public class DoctorTimeListFragment extends SiFragment {

	private Activity mActivity;
	private LayoutInflater inflater;

	private TextView textViewMore;
	private GridView gridViewDate;
	private LinearLayout layoutDatePick;
	private RelativeLayout emptyView;
	private PullToRefreshListView listView;
	private ListView realListView;
	private View mView;
	/**
	 * Page number last reported by the server; pull-up asks for currentPage + 1, and every other
	 * load asks for page 1.
	 */
	private int currentPage = 1;
	private DoctorTimeListAdapter docAdapter;
	/**
	 * Backing list handed to docAdapter; it is cleared and appended in place, so the adapter sees
	 * the changes after notifyDataSetChanged.
	 */
	private List<HisDoctorEntity> docList;
	private HisDepartmentEntity hisDept;
	private HisHospitalEntity hisHos;
	private int regType;
	/**
	 * Its seeDate drives every doctor request; while seeDate is empty, getDoctorList stops early
	 * and shows the empty view.
	 */
	private DoctorFilterData doctorFilterData;//筛选条件

	/**
	 * Same instance that daysAdapter displays, so it is refilled in place rather than replaced.
	 */
	private List<Date> days;//时间列表
	private DoctorScheduleGridAdapter daysAdapter;
	/**
	 * Request code for the calendar picker, matched again in onActivityResult.
	 */
	private static final int RESULT_CODE_DATE = 0;
	/**
	 * dateFormatGrid only builds the MM-dd label on textViewMore, while dateFormat produces the
	 * yyyy-MM-dd text sent as seeDate.
	 */
	private SimpleDateFormat dateFormatGrid;
	private SimpleDateFormat dateFormat;

	@Override
	public <T> void setData(T data) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = getActivity();
		this.inflater = inflater;
		// Views and the first data load are set up only once; later calls reuse the cached mView,
		// so the lists and the selection survive view recreation.
		if (null == mView) {
			mView = inflater.inflate(R.layout.fragment_doctor_time_list, container, false);
			initView();
			initData();
			initEvent();
			getDaysPre();
		}
		// A reused view may still be attached to its old parent, and adding a view that already
		// has a parent throws, so it is detached first.
		ViewGroup parent = (ViewGroup) mView.getParent();
		if (parent != null) {
			parent.removeView(mView);
		}
		return mView;
	}

	@Override
	protected void initView() {
		listView = mView.findViewById(R.id.doctorListView);
		emptyView = mView.findViewById(R.id.emptyView);
		textViewMore = mView.findViewById(R.id.textViewMore);
		gridViewDate = mView.findViewById(R.id.gridViewDate);
		layoutDatePick = mView.findViewById(R.id.layoutDatePick);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page;
		// both are handled in initEvent.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setScrollingWhileRefreshingEnabled(true);// 刷新时是否可以滚动
		realListView = listView.getRefreshableView();
		docList = new ArrayList<>();
		doctorFilterData = new DoctorFilterData();
		days = new ArrayList<>();
		dateFormat = new SimpleDateFormat("yyyy-MM-dd");
		dateFormatGrid = new SimpleDateFormat("MM-dd");
	}

	@Override
	protected void initData() {
		//从act接受到数据
		hisDept = ((DoctorListNoFilterActivity) mActivity).getDept();
		hisHos = ((DoctorListNoFilterActivity) mActivity).getHos();
		regType = ((DoctorListNoFilterActivity) mActivity).getRegType();
	}


	@Override
	protected void initEvent() {
		// Stays hidden until a load finds nothing, when it is set as the ListView's empty view.
		emptyView.setVisibility(View.GONE);
		docAdapter = new DoctorTimeListAdapter(mActivity, docList, hisHos, hisDept, regType);
		listView.setAdapter(docAdapter);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(mActivity.getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				listView.getLoadingLayoutProxy().setLastUpdatedLabel(getString(R.string.pulltorefresh_last_refresh) + label);
				// false restarts at page 1 and replaces the list.
				getDoctorList(false);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(mActivity.getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				listView.getLoadingLayoutProxy().setLastUpdatedLabel(getString(R.string.pulltorefresh_last_refresh) + label);
				// true requests currentPage + 1 and appends to the list.
				getDoctorList(true);
			}
		});
		daysAdapter = new DoctorScheduleGridAdapter(mActivity, days);
		gridViewDate.setAdapter(daysAdapter);
		gridViewDate.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
									long id) {
				// notifyDataSetInvalidated redraws the highlight; the calendar label is reset
				// because a grid day replaces any calendar choice.
				daysAdapter.setSelectItem(pos);
				daysAdapter.notifyDataSetInvalidated();
				textViewMore.setText("更多");
				//置筛选条件
				//排班时间
				Date date = days.get(pos);
				doctorFilterData.setSeeDate(dateFormat.format(date));
				getDoctorList(false);
			}
		});
		textViewMore.setOnClickListener(new View.OnClickListener() {
			//弹出日历选择日期
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mActivity, CalendarMoreActivity.class);
				// The calendar is scoped to this department; its choice comes back through
				// onActivityResult with RESULT_CODE_DATE.
				intent.putExtra("hisDeptId", hisDept.getId());
				DoctorTimeListFragment.this.startActivityForResult(intent, RESULT_CODE_DATE);
			}
		});

	}

	/**
	 *获取代表日期，再获取对应日期医生
	 */
	private void getDaysPre() {
		// Local copy assigned inline in the adapter call below; the anonymous callback uses it.
		Activity mActivity;
		DoctorListNoFilterActivity.FetchDoctorUnify fetchDoctorUnify = new NRestAdapter<>(mActivity = this.mActivity, HttpHelper.loadBaseHttpUrl(mActivity),
				DoctorListNoFilterActivity.FetchDoctorUnify.class).create();
		// If no service could be created, the refresh indicator is stopped and neither dates nor
		// doctors are loaded.
		if (null == fetchDoctorUnify) {
			listView.onRefreshComplete();
			return;
		}
		fetchDoctorUnify.getDaysPre(0, hisDept.getId(), 7, new NCallback<List<Date>>(mActivity, new TypeReference<List<Date>>() {
		}) {

			@Override
			public void onSuccess(int code, List<Header> headers, List<Date> t) {
				// A null body leaves the grid and the list untouched.
				if (t != null) {
					List<Date> datesWithoutToday = getListWithoutToday(t);//去掉今天
					days.clear();
					// With no usable dates the picker is hidden and the list shows the empty view;
					// seeDate stays unset, so later pulls stop early in getDoctorList.
					if (datesWithoutToday.isEmpty()) {
						layoutDatePick.setVisibility(View.GONE);
						realListView.setEmptyView(emptyView);
					} else {
						days.addAll(datesWithoutToday);
						// The first remaining day is highlighted and its date becomes seeDate
						// before page 1 is fetched.
						daysAdapter.setSelectItem(0);
						Date date = days.get(0); //拿到日期（默认选中第一个)
						//筛选条件  “排班时间”
						doctorFilterData.setSeeDate(dateFormat.format(date));
						daysAdapter.notifyDataSetChanged();
						layoutDatePick.setVisibility(View.VISIBLE);
						getDoctorList(false);
					}
				}
			}

			@Override
			public void onFailure(int failureCode, List<Header> headers,
								  int errorCode, String msg, Throwable error) {
				// Only error codes from -9 to 9 with a non-empty message are shown to the user;
				// every failure is logged, hides the picker and shows the empty state.
				if (errorCode > -10 && errorCode < 10) {
					if (StrUtil.isNotEmpty(msg)) {
						Toast.makeText(mActivity, msg,
								Toast.LENGTH_LONG).show();
					}
				}
				LogUtil.e(DoctorTitleListFragment.class, msg);
				listView.onRefreshComplete();
				layoutDatePick.setVisibility(View.GONE);
				realListView.setEmptyView(emptyView);
			}
		});
	}

	//第一天是今天则去掉今天，否则去掉最后一天
	private List<Date> getListWithoutToday(List<Date> dates) {
		// Returns a new list, which is empty for null or empty input. For example, [today, D1, D2]
		// starts at index 1 and gives [D1, D2]. [D1, D2, D3], with D1 not today, keeps indices 0–1
		// and also gives [D1, D2]. A single date gives an empty list either way.
		List<Date> value = new ArrayList<>();

		if (null != dates) {
			int daySize = dates.size();
			if (daySize > 0) {
				Date date = dates.get(0);
				int startIndex = 0;
				String tagStingBegin = DateUtil.getCurrentDate(DateUtil.dateFormatYMD);//以开始为标准值
				// Both sides are formatted with DateUtil.dateFormatYMD before comparing, so only
				// the formatted text has to match.
				if (tagStingBegin.equals(DateUtil.getStringByFormat(date, DateUtil.dateFormatYMD))) {//如果第一个日期是今天
					startIndex = 1;//第2个下标开始取
				} else {//如果没有，则以结束为标准
					startIndex = 0;
					daySize = daySize - 1;//最后一个不取，滤掉
				}
				//gridview中添加
				for (int i = startIndex; i < daySize; i++) {
					value.add(dates.get(i));
				}
			}
		}
		return value;
	}

	/**
	 * 获取医生列表
	 *
	 * @param isPullLoad - 是否上拉加载更多
	 */
	private void getDoctorList(boolean isPullLoad) {
		//需要先判断是否一天都没有
		if (StrUtil.isEmpty(doctorFilterData.getSeeDate())) {
			// An empty seeDate means no day was available or chosen, so no request is made.
			listView.onRefreshComplete();
			realListView.setEmptyView(emptyView);//一天的排班都没有
			return;
		}
		// For example, after page 2 has loaded, a pull-up asks for page 3, while pull-down, grid
		// and calendar choices ask for page 1.
		int pageNo = isPullLoad ? (currentPage + 1) : 1;//默认第1页，上拉加载时页码累加
		Activity mActivity;
		DoctorListNoFilterActivity.FetchDoctorUnify fetchDoctorUnify = new NRestAdapter<>(mActivity = this.mActivity, HttpHelper.loadBaseHttpUrl(mActivity),
				DoctorListNoFilterActivity.FetchDoctorUnify.class).create();
		if (null == fetchDoctorUnify) {
			listView.onRefreshComplete();
			return;
		}
		// With regType 0 the request always uses today's date, whatever day was picked in the grid
		// or the calendar.
		if (regType == 0) {//挂当天
			doctorFilterData.setSeeDate(DateUtil.getCurrentDate(DateUtil.dateFormatYMD));
		}
		fetchDoctorUnify.getDoctorList(0,
				hisDept.getId(), DoctorOrderType.title, pageNo,
				doctorFilterData, new NCallback<PaginationEntity<HisDoctorEntity>>(mActivity, new TypeReference<PaginationEntity<HisDoctorEntity>>() {
		}) {

			@Override
			public void onSuccess(int code, List<Header> headers, PaginationEntity<HisDoctorEntity> pe) {
				// A non-pull load replaces the list; a pull-up appends to it.
				if (!isPullLoad) {
					docList.clear();
				}
				if (null != pe) {
					// currentPage follows the page the server reports, so the next pull-up
					// continues from there.
					currentPage = pe.getPageNo();
					docList.addAll(pe.getList());
				}
				// The adapter receives the same filter object, including the seeDate this page was
				// requested with.
				docAdapter.setFilter(doctorFilterData);
				docAdapter.notifyDataSetChanged();
				// The empty view is attached only when nothing is listed, and this code never
				// detaches it.
				if (docList.isEmpty()) {
					realListView.setEmptyView(emptyView);
				}
				// Stops the pull indicator on success, just as onFailure does on failure.
				listView.onRefreshComplete();
			}

			@Override
			public void onFailure(int failureCode, List<Header> headers,
								  int errorCode, String msg, Throwable error) {
				if (errorCode > -10 && errorCode < 10) {
					if (StrUtil.isNotEmpty(msg)) {
						Toast.makeText(mActivity, msg,
								Toast.LENGTH_LONG).show();
					}
				}
				LogUtil.e(DoctorTitleListFragment.class, msg);
				listView.onRefreshComplete();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == Activity.RESULT_OK && RESULT_CODE_DATE == requestCode) {
			// Expects the picker to return a Calendar under the key "date".
			Calendar calendar = (Calendar) data.getSerializableExtra("date");
			String weekTag;
			switch (calendar.get(Calendar.DAY_OF_WEEK)) {
				case Calendar.MONDAY:
					weekTag = "周一";
					break;
				case Calendar.TUESDAY:
					weekTag = "周二";
					break;
				case Calendar.WEDNESDAY:
					weekTag = "周三";
					break;
				case Calendar.THURSDAY:
					weekTag = "周四";
					break;
				case Calendar.FRIDAY:
					weekTag = "周五";
					break;
				case Calendar.SATURDAY:
					weekTag = "周六";
					break;
				case Calendar.SUNDAY:
					weekTag = "周日";
					break;
				default:
					weekTag = "";
					break;
			}
			// For example, Wednesday 5 March gives "周三" on one line and "03-05" on the next.
			textViewMore.setText(weekTag + "\n" + dateFormatGrid.format(calendar.getTime()));
			// -1 clears the grid highlight, so only the calendar date shows as chosen.
			daysAdapter.setSelectItem(-1);//不选

			daysAdapter.notifyDataSetInvalidated();
			//筛选条件
			//排班时间
			doctorFilterData.setSeeDate(dateFormat.format(calendar.getTime()));
			getDoctorList(false);
		}
	}
}
