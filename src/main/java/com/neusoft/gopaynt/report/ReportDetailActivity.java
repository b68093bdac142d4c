/*
 * Shows one lab report's header fields and its result rows in a pull-to-refresh list. The caller
 * passes the hospital id, hospital name, a CurrentAid value and a serialized CheckListResponse as
 * intent extras. initData copies the header fields from that object into the text views, and
 * initEvent binds ResultListAdapter to resultList and starts the first fetch. getReportDetailList
 * calls ReportNetOperate.getDetail, and its callback refills resultList in place, ends the refresh
 * state and hides the shared loading dialog on success and failure alike. Pulling down from the
 * top repeats the same request.
 */
package com.neusoft.gopaynt.report;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.ui.DrugLoadingDialog;
import com.neusoft.gopaynt.base.utils.DateUtil;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.core.ui.view.pull2fresh.PullToRefreshBase;
import com.neusoft.gopaynt.core.ui.view.pull2fresh.PullToRefreshListView;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.report.adapter.ResultListAdapter;
import com.neusoft.gopaynt.report.data.CheckListResponse;
import com.neusoft.gopaynt.report.data.CheckResultResponse;
import com.neusoft.gopaynt.report.net.ReportNetOperate;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;

/**
 * 检验报告详细界面
 *
 */
public class ReportDetailActivity extends SiActivity {

	private TextView textViewName = null;
	private TextView textViewCheckTime = null;
	private TextView textViewLisNo = null;
	private TextView textViewDoctor = null;
	private TextView textViewLisTime = null;
	private TextView textViewLisDoc = null;
	private PullToRefreshListView resultListView = null;
	private ListView realListView = null;
	private TextView textViewHosName = null;
	private ResultListAdapter resultListAdapter;
	/**
	 * Backing list handed to ResultListAdapter; it is cleared and refilled, never reassigned after
	 * initData, so the adapter keeps the same object.
	 */
	private List<CheckResultResponse> resultList;
	
	private String hospitalId = null;
	private String hospitalName = null;
	private String currentAid = null;
	private CheckListResponse checkListResponse = null;
	private DrugLoadingDialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The three init steps must run in this order: initData uses the views found in initView,
		// and initEvent wraps the resultList that initData creates.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_detail);
		initView();
		initData();
		initEvent();
	}

	@Override
	protected void initView() {
		textViewName = (TextView)this.findViewById(R.id.textViewName);
		textViewCheckTime = (TextView)this.findViewById(R.id.textViewCheckTime);
		textViewLisNo = (TextView)this.findViewById(R.id.textViewLisNo);
		textViewDoctor = (TextView)this.findViewById(R.id.textViewDoctor);
		textViewLisTime = (TextView)this.findViewById(R.id.textViewLisTime);
		textViewLisDoc = (TextView)this.findViewById(R.id.textViewLisDoc);
		textViewHosName = (TextView)this.findViewById(R.id.textViewHosName);
		resultListView = (PullToRefreshListView)this.findViewById(R.id.resultListView);
		realListView = this.resultListView.getRefreshableView();
		// PULL_FROM_START limits refreshing to a pull from the top; scrolling stays enabled while
		// a refresh runs.
		resultListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		resultListView.setScrollingWhileRefreshingEnabled(true);
		loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
	}

	@Override
	protected void initData() {
		getIntentData();
		SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		}, getResources().getString(R.string.report_detail));
		resultList = new ArrayList<CheckResultResponse>();
		if(textViewName != null) {
			textViewName.setText(this.checkListResponse.getPatientName());
		}
		if(textViewCheckTime != null) {
			// Blank sample dates are cleared rather than passed to formatDatetime, which expects a
			// 14-character yyyyMMddHHmmss value.
			if (StrUtil.isNotEmpty(this.checkListResponse.getSampleDate())) {
				textViewCheckTime.setText(this.formatDatetime(this.checkListResponse.getSampleDate()));
			}else {
				textViewCheckTime.setText("");
			}
		}
		if(textViewLisNo != null) {
			textViewLisNo.setText(this.checkListResponse.getLisNo());
		}
		if(textViewDoctor != null) {
			textViewDoctor.setText(this.checkListResponse.getDoctName());
		}
		if(textViewLisTime != null) {
			if (StrUtil.isNotEmpty(this.checkListResponse.getLisTime())) {
				// The lab time is prefixed with the report_listime_hint string and a space.
				textViewLisTime.setText(getResources().getString(R.string.report_listime_hint) + " " + this.formatDatetime(this.checkListResponse.getLisTime()));
			}else {
				textViewLisTime.setText("");
			}
		}
		if(textViewLisDoc != null) {
			textViewLisDoc.setText(this.checkListResponse.getLisDoctName());
		}
		if(textViewHosName != null) {
			// The hospital name row is hidden entirely when no name was passed, instead of showing
			// an empty line.
			if(StrUtil.isEmpty(hospitalName)) {
				textViewHosName.setVisibility(View.GONE);
			}else {
				textViewHosName.setVisibility(View.VISIBLE);
				textViewHosName.setText(hospitalName);
			}
		}
	}

	@Override
	protected void initEvent() {
		resultListAdapter = new ResultListAdapter(this, resultList);
		this.resultListView.setAdapter(resultListAdapter);
		this.resultListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getReportDetailList();
			}
		});
		// Loads the rows once on entry; later loads come only from the pull-to-refresh listener
		// above.
		getReportDetailList();
	}
	
	private void getIntentData(){
		Intent intent = this.getIntent();
		if(intent == null){
			this.finish();
		}
		// Keys the caller supplies: HospitalId, HospitalName, CurrentAid and ReportEntity; only
		// HospitalName may be missing without finishing the activity.
		hospitalId = intent.getStringExtra("HospitalId");
		hospitalName = intent.getStringExtra("HospitalName");
		currentAid = intent.getStringExtra("CurrentAid");
		checkListResponse = (CheckListResponse)intent.getSerializableExtra("ReportEntity");
		if(hospitalId == null || currentAid == null || checkListResponse == null) {
			this.finish();
		}
	}
	
	/**
	 * 获取检验报告明细信息
	 */
	private void getReportDetailList(){
		// A new ReportNetOperate is built per call; if create returns null the refresh indicator
		// is still completed so the list is not left in its refreshing state.
		ReportNetOperate netOperate = new NRestAdapter<ReportNetOperate>(this, HttpHelper.loadBaseHttpUrl(this), ReportNetOperate.class).setCookie(new PersistentCookieStore(this)).create();
		if (netOperate == null) {
			this.resultListView.onRefreshComplete();
			return;
		}
		// The isShow check keeps a second call from showing the dialog again while one is already
		// up.
		if (loadingDialog != null && !loadingDialog.isShow()) {
			loadingDialog.showLoading(null);
		}
		// Empty lab or apply numbers are sent as the literal text null, e.g. a report with lisNo
		// set and applyNo empty sends (hospitalId, lisNo, "null", currentAid).
		netOperate.getDetail(hospitalId,
				StrUtil.isEmpty(this.checkListResponse.getLisNo()) ? "null" : this.checkListResponse.getLisNo(),
				StrUtil.isEmpty(this.checkListResponse.getApplyNo()) ? "null" : this.checkListResponse.getApplyNo(),
				currentAid, new NCallback<List<CheckResultResponse>>(this, new TypeReference<List<CheckResultResponse>>() {}) {
			@Override
			public void onSuccess(int statusCode, List<Header> headers, List<CheckResultResponse> response) {
				// Clear then addAll replaces the old rows with the server's list in place, so a
				// refresh never duplicates rows.
				resultList.clear();
				resultList.addAll(response);
				resultListAdapter.notifyDataSetChanged();
				resultListView.onRefreshComplete();
				if (loadingDialog != null && loadingDialog.isShow()) {
					loadingDialog.hideLoading();
				}
			}

			@Override
			public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable throwable) {
				// Only error codes from -9 to 9 with a non-empty message are toasted; e.g.
				// errorCode 3 with a message shows it, errorCode 12 is only logged.
				if (errorCode > -10 && errorCode < 10) {
					if (StrUtil.isNotEmpty(msg)) {
						Toast.makeText(ReportDetailActivity.this, msg, Toast.LENGTH_LONG).show();
					}
				}
				LogUtil.e("ReportDetailActivity", msg);
				// The refresh state and dialog are reset on failure too, so a failed pull can be
				// retried.
				resultListView.onRefreshComplete();
				if (loadingDialog != null && loadingDialog.isShow()) {
					loadingDialog.hideLoading();
				}
			}
		});
	}
	/**
	 * Parses a yyyyMMddHHmmss string and rewrites it in DateUtil.dateFormatYMDHMS; both header
	 * date fields go through here.
	 */
	private String formatDatetime(String datetime){
		return DateUtil.getStringByFormat(DateUtil.getDateByFormat(datetime, "yyyyMMddHHmmss"), DateUtil.dateFormatYMDHMS);
	}
}
