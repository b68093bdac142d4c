/*
 * Shows one examination report fetched by hospital id and lab number, and on request opens its
 * image in PhotoViewActivity. The HospitalId and ReportEntity intent extras supply both keys;
 * initEvent wires the view button and immediately calls getExamineData. That request's callback
 * fills every text view through putData and decides whether the view button is visible. Pressing
 * the button calls getExaminePic, which turns the returned path into an image URL and starts the
 * photo viewer. Both requests share one loading dialog, shown before the call and hidden in each
 * callback.
 */
package com.neusoft.gopaynt.report;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.ui.DrugLoadingDialog;
import com.neusoft.gopaynt.base.ui.PhotoViewActivity;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.report.data.CheckListResponse;
import com.neusoft.gopaynt.report.data.ExamineResultResponse;
import com.neusoft.gopaynt.report.net.ReportNetOperate;

import java.util.List;

import retrofit.client.Header;

/**
 * 检查报告界面
 *
 */
public class ReportExamineActivity extends SiActivity {
	
	private TextView textViewCode = null;
	private TextView textViewName = null;
	private TextView textViewDept = null;
	private TextView textViewType = null;
	private TextView textViewReport = null;
	private TextView textViewResult = null;
	private TextView textViewDesc = null;
	private TextView textViewDocApply = null;
	private TextView textViewDateApply = null;
	private TextView textViewDateExec = null;
	private TextView textViewDocReport = null;
	private TextView textViewDateReport = null;
	/**
	 * Opens the report image; putData hides it unless the response's isReportImg value is 是.
	 */
	private Button buttonView = null;
	
	private String hospitalId = null;
	/**
	 * Supplies the lab number used as the key for both requests, plus the code and patient name
	 * shown in putData.
	 */
	private CheckListResponse checkListResponse = null;
	private DrugLoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initData reads the extras that the first request in initEvent depends on, so the order
		// of these three calls matters.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_report_examine);
		initView();
		initData();
		initEvent();
	}

	@Override
	protected void initView() {
		textViewCode = (TextView)this.findViewById(R.id.textViewCode);
		textViewName = (TextView)this.findViewById(R.id.textViewName);
		textViewDept = (TextView)this.findViewById(R.id.textViewDept);
		textViewType = (TextView)this.findViewById(R.id.textViewType);
		textViewReport = (TextView)this.findViewById(R.id.textViewReport);
		textViewResult = (TextView)this.findViewById(R.id.textViewResult);
		textViewDesc = (TextView)this.findViewById(R.id.textViewDesc);
		textViewDocApply = (TextView)this.findViewById(R.id.textViewDocApply);
		textViewDateApply = (TextView)this.findViewById(R.id.textViewDateApply);
		textViewDateExec = (TextView)this.findViewById(R.id.textViewDateExec);
		textViewDocReport = (TextView)this.findViewById(R.id.textViewDocReport);
		textViewDateReport = (TextView)this.findViewById(R.id.textViewDateReport);
		buttonView = (Button)this.findViewById(R.id.buttonView);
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
		}, getResources().getString(R.string.report_exam_title));
	}

	@Override
	protected void initEvent() {
		buttonView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getExaminePic();
			}
		});
		// The report is requested immediately; there is no refresh path, so it loads once per
		// activity creation.
		this.getExamineData();
	}
	
	private void getIntentData(){
		Intent intent = this.getIntent();
		if (intent == null) {
			return;
		}
		hospitalId = intent.getStringExtra("HospitalId");
		checkListResponse = (CheckListResponse)intent.getSerializableExtra("ReportEntity");
		if (hospitalId == null || checkListResponse == null) {
			this.finish();
		}
	}
	/**
	 * 获取检查报告信息
	 */
	private void getExamineData(){
		// A new ReportNetOperate is built for each call; a null result skips the request without
		// touching the dialog.
		ReportNetOperate netOperate = new NRestAdapter<ReportNetOperate>(this, HttpHelper.loadBaseHttpUrl(this), ReportNetOperate.class).setCookie(new PersistentCookieStore(this)).create();
		if (netOperate == null) {
			return;
		}
		if (loadingDialog != null && !loadingDialog.isShow()) {
			loadingDialog.showLoading(null);
		}
		// Only the lab number identifies the report here, unlike the detail screen; it is passed
		// as is, even when empty.
		netOperate.getExamine(hospitalId, checkListResponse.getLisNo(), new NCallback<ExamineResultResponse>(this, ExamineResultResponse.class) {
			@Override
			public void onSuccess(int statusCode, List<Header> headers, ExamineResultResponse response) {
				// A null body leaves the views at their layout defaults, but the dialog is still
				// hidden.
				if (response != null) {
					putData(response);
				}
				if (loadingDialog != null && loadingDialog.isShow()) {
					loadingDialog.hideLoading();
				}
			}

			@Override
			public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable throwable) {
				// Same rule as the detail screen: only codes -9 to 9 with a non-empty message are
				// shown, e.g. errorCode -1 with text is toasted, errorCode 20 is only logged.
				if (errorCode > -10 && errorCode < 10) {
					if (StrUtil.isNotEmpty(msg)) {
						Toast.makeText(ReportExamineActivity.this, msg, Toast.LENGTH_LONG).show();
					}
				}
				LogUtil.e("ReportExamineActivity", msg);
				if (loadingDialog != null && loadingDialog.isShow()) {
					loadingDialog.hideLoading();
				}
			}
		});
	}
	private void putData(ExamineResultResponse response){
		// Code and patient name come from the list entry passed in, the rest from the server
		// response.
		textViewCode.setText(checkListResponse.getLisNo());
		textViewName.setText(checkListResponse.getPatientName());
		textViewDept.setText(response.getDeptName());
		textViewType.setText(response.getType());
		textViewReport.setText(response.getReportName());
		textViewResult.setText(response.getReportResult());
		textViewDesc.setText(response.getReportDescription());
		textViewDocApply.setText(response.getApplyDocName());
		textViewDateApply.setText(response.getApplyDate());
		textViewDateExec.setText(response.getExeDate());
		textViewDocReport.setText(response.getReportDocName());
		textViewDateReport.setText(response.getReportDate());
		// The button appears only when isReportImg is exactly the string 是; any other value,
		// including null, hides it, and calling equals on the literal avoids a null check.
		buttonView.setVisibility("是".equals(response.getIsReportImg()) ? View.VISIBLE : View.GONE);
	}
	private void getExaminePic(){
		ReportNetOperate netOperate = new NRestAdapter<ReportNetOperate>(this, HttpHelper.loadBaseHttpUrl(this), ReportNetOperate.class).setCookie(new PersistentCookieStore(this)).create();
		if (netOperate == null) {
			return;
		}
		if (loadingDialog != null && !loadingDialog.isShow()) {
			loadingDialog.showLoading(null);
		}
		// The response is a path String, converted by HttpHelper.loadImageHttpUrlString before it
		// is handed to the viewer.
		netOperate.getExaminePic(hospitalId, checkListResponse.getLisNo(), new NCallback<String>(this, String.class) {
			@Override
			public void onSuccess(int statusCode, List<Header> headers, String path) {
				// The dialog is hidden before the null check, so a null path ends the load without
				// opening anything.
				if (loadingDialog != null && loadingDialog.isShow()) {
					loadingDialog.hideLoading();
				}
				if (path != null) {
					String imageUrl = HttpHelper.loadImageHttpUrlString(ReportExamineActivity.this, path);
					Intent intent = new Intent();
					intent.setClass(ReportExamineActivity.this, PhotoViewActivity.class);
					// Extras are keyed PhotoViewTitle and PhotoViewUrl; the title comes from the
					// report_exam_pic_title string.
					intent.putExtra("PhotoViewTitle", ReportExamineActivity.this.getString(R.string.report_exam_pic_title));
					intent.putExtra("PhotoViewUrl", imageUrl);
					ReportExamineActivity.this.startActivity(intent);
				}
			}

			@Override
			public void onFailure(int statusCode, List<Header> headers, int errorCode, String msg, Throwable throwable) {
				if (errorCode > -10 && errorCode < 10) {
					if (StrUtil.isNotEmpty(msg)) {
						Toast.makeText(ReportExamineActivity.this, msg, Toast.LENGTH_LONG).show();
					}
				}
				LogUtil.e("ReportExamineActivity", msg);
				// Failure also clears the dialog so the screen is not left behind it.
				if (loadingDialog != null && loadingDialog.isShow()) {
					loadingDialog.hideLoading();
				}
			}
		});
	}

}
