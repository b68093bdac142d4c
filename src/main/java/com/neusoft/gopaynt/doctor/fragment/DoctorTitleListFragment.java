/*
 * Shows a department's doctors as a paged, pull-to-refresh list with no date picking. On first
 * view creation it reads the department, hospital and registration type from the host
 * DoctorListNoFilterActivity and loads page 1. Pull-down reloads page 1, and pull-up fetches the
 * next page into the same list. This class changes the filter sent with every request only when
 * regType is 0, which sets its date to today.
 */
package com.neusoft.gopaynt.doctor.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.neusoft.gopaynt.doctor.DoctorListNoFilterActivity;
import com.neusoft.gopaynt.function.department.data.HisDepartmentEntity;
import com.neusoft.gopaynt.function.doctor.DoctorTitleListAdapter;
import com.neusoft.gopaynt.function.doctor.data.DoctorFilterData;
import com.neusoft.gopaynt.function.doctor.data.DoctorOrderType;
import com.neusoft.gopaynt.function.doctor.data.HisDoctorEntity;
import com.neusoft.gopaynt.function.hospitallist.data.HisHospitalEntity;
import com.neusoft.gopaynt.function.pagination.PaginationEntity;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;

public class DoctorTitleListFragment extends SiFragment {

	private Activity mActivity;
	private LayoutInflater inflater;

	private RelativeLayout emptyView;
	private PullToRefreshListView listView;
	private ListView realListView;

	private View mView;
	/**
	 * Page the server last reported; pull-up requests one more than this.
	 */
	private int currentPage = 1;
	private DoctorTitleListAdapter docAdapter;
	/**
	 * Shared with docAdapter and changed in place, then refreshed with notifyDataSetChanged.
	 */
	private List<HisDoctorEntity> docList;
	private HisDepartmentEntity hisDept;
	private HisHospitalEntity hisHos;
	private int regType;
	/**
	 * Sent with each request; this class sets only its seeDate, and only when regType is 0.
	 */
	private DoctorFilterData doctorFilterData;//筛选条件

	@Override
	public <T> void setData(T data) {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = getActivity();
		this.inflater = inflater;
		// Setup and the first load run only once; the cached view is reused afterwards, keeping
		// the loaded list.
		if (null == mView) {
			mView = inflater.inflate(R.layout.fragment_doctor_title_list, container, false);
			initView();
			initData();
			initEvent();
			getDoctorList(false);
		}
		// A reused view is detached from its former parent before being returned, since a view
		// that has a parent cannot be added again.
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

		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setScrollingWhileRefreshingEnabled(true);// 刷新时是否可以滚动
		realListView = listView.getRefreshableView();
		docList = new ArrayList<>();
		doctorFilterData = new DoctorFilterData();
	}

	@Override
	protected void initData() {
		//从act接受到数据
		hisDept = ((DoctorListNoFilterActivity) mActivity).getDept();
		// The host must be a DoctorListNoFilterActivity, or these casts throw ClassCastException.
		hisHos = ((DoctorListNoFilterActivity) mActivity).getHos();
		regType = ((DoctorListNoFilterActivity) mActivity).getRegType();
	}

	@Override
	protected void initEvent() {
		// Stays hidden until a load ends with an empty list.
		emptyView.setVisibility(View.GONE);
		docAdapter = new DoctorTitleListAdapter(mActivity, docList, hisHos, hisDept, regType);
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
				// Reloads from page 1, replacing the list.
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
				// Fetches currentPage + 1 and appends it.
				getDoctorList(true);
			}
		});
	}

	/**
	 * 获取医生列表
	 *
	 * @param isPullLoad - 是否上拉加载更多
	 */
	private void getDoctorList(boolean isPullLoad) {
		// For example, after page 3 has loaded, a pull-up asks for page 4, and a pull-down asks
		// for page 1.
		int pageNo = isPullLoad ? (currentPage + 1) : 1;
		Activity mActivity;
		DoctorListNoFilterActivity.FetchDoctorUnify fetchDoctorUnify = new NRestAdapter<>(mActivity = this.mActivity, HttpHelper.loadBaseHttpUrl(mActivity),
				DoctorListNoFilterActivity.FetchDoctorUnify.class).create();
		// Without a service the refresh indicator is stopped and nothing is requested.
		if (null == fetchDoctorUnify) {
			listView.onRefreshComplete();
			return;
		}
		// regType 0 pins seeDate to today; for other types this class sets no date on the filter.
		if (regType == 0) {//挂当天
			doctorFilterData.setSeeDate(DateUtil.getCurrentDate(DateUtil.dateFormatYMD));
		}
		fetchDoctorUnify.getDoctorList(0,
				hisDept.getId(), DoctorOrderType.title, pageNo,
				doctorFilterData, new NCallback<PaginationEntity<HisDoctorEntity>>(mActivity, new TypeReference<PaginationEntity<HisDoctorEntity>>() {
		}) {

			@Override
			public void onSuccess(int code, List<Header> headers, PaginationEntity<HisDoctorEntity> pe) {
				// A pull-up appends; any other load replaces the list.
				if (!isPullLoad) {
					docList.clear();
				}
				if (null != pe) {
					currentPage = pe.getPageNo();
					docList.addAll(pe.getList());
				}
				docAdapter.notifyDataSetChanged();
				// The empty view is attached only when the list ends up empty.
				if (docList.isEmpty()) {
					realListView.setEmptyView(emptyView);
				}
				listView.onRefreshComplete();
			}

			@Override
			public void onFailure(int failureCode, List<Header> headers,
								  int errorCode, String msg, Throwable error) {
				// Only codes from -9 to 9 with a message reach the user; every failure is logged
				// and ends the refresh.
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
}
