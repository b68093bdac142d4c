/*
 * Shows a pull-to-refresh grid of entry items taken from the list passed in the launching intent,
 * keeping only those whose domains value equals the passed title, and routes an event type and
 * content pair to a screen or web page. onCreate runs initView, initData and initEvent in that
 * order: views and the loading dialog first, then the intent extras and the action bar, then the
 * adapter bound to dataList and a first load. getDataList refills dataList in place and refreshes
 * the grid after a short delay. executeFunc dispatches on the event type; most branches wrap the
 * launch in LoginManager.run, and several also fetch insured-person data and check its
 * authorization flags before opening the page.
 */
package com.neusoft.gopaynt.home;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.aboutus.FeedbackNtActivity;
import com.neusoft.gopaynt.base.ui.DrugLoadingDialog;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.commercial.CommercialH5Activity;
import com.neusoft.gopaynt.commercial.CommercialOrderListActivity;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.core.ui.view.pull2fresh.PullToRefreshBase;
import com.neusoft.gopaynt.core.ui.view.pull2fresh.PullToRefreshGridView;
import com.neusoft.gopaynt.epay.util.EpayUtil;
import com.neusoft.gopaynt.favorite.FavoriteActivity;
import com.neusoft.gopaynt.function.account.LoginAgent;
import com.neusoft.gopaynt.function.account.LoginManager;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.home.adapter.ServicePartAdapter;
import com.neusoft.gopaynt.home.data.MainEntryModel;
import com.neusoft.gopaynt.hospital.HospitalListActivity;
import com.neusoft.gopaynt.inhospital.InHosMainActivity;
import com.neusoft.gopaynt.insurance.data.PersonInfoEntity;
import com.neusoft.gopaynt.insurance.utils.DefaultInsuranceAgent;
import com.neusoft.gopaynt.insurance.utils.InsuranceUtils;
import com.neusoft.gopaynt.jtcweb.subs.activity.AppSiWebViewActivity;
import com.neusoft.gopaynt.jtn.JtnWebviewActivity;
import com.neusoft.gopaynt.message.MessageCategoryListActivity;
import com.neusoft.gopaynt.orderscan.ScanPayEntryActivity;
import com.neusoft.gopaynt.orderscan.ScannerActivity;
import com.neusoft.gopaynt.paycost.clinic.ClinicPaymentListActivity;
import com.neusoft.gopaynt.report.ReportListActivity;
import com.neusoft.gopaynt.siquery.SiQueryActivity;
import com.neusoft.gopaynt.store.StoreListActivity;
import com.neusoft.gopaynt.waiting.IntelligentWaitingActivity;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit.client.Header;

public class ServicePartActivity extends SiActivity implements EasyPermissions.PermissionCallbacks{
	private DrugLoadingDialog loadingDialog;
	private ServicePartAdapter listAdapter;
	private PullToRefreshGridView pullGridView;
	private GridView realGridView;
	private List<MainEntryModel> dataList;
	private PopupWindow popupWindowNeedAuth;
	private RelativeLayout layoutMain;
	private WindowManager.LayoutParams lp;
	private RelativeLayout emptyView;
	private List<MainEntryModel> totalList;
	private String title;
	private RelativeLayout popView;
	/**
	 * All three permissions are checked together; getPermissionCamera opens the scanner only when
	 * every one of them is held.
	 */
	private String[] permissionArrayCamera = {
			Manifest.permission.CAMERA,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_PHONE_STATE};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_part_list);
		// The order matters: initView finds pullGridView, and initData creates dataList, before
		// initEvent hands both to the adapter and loads data.
		initView();
		initData();
		initEvent();
	}

	@Override
	protected void initView() {
		layoutMain = (RelativeLayout) this.findViewById(R.id.layoutMain);
		this.pullGridView = (PullToRefreshGridView) findViewById(R.id.listView);
		// The inner GridView is kept separately because the empty view is attached to it, not to
		// the pull-to-refresh wrapper.
		this.realGridView = this.pullGridView.getRefreshableView();
		// Only a pull from the top triggers a refresh, which rebuilds the grid from the same
		// intent data.
		this.pullGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		this.pullGridView.setScrollingWhileRefreshingEnabled(true);
		this.emptyView = (RelativeLayout) findViewById(R.id.emptyView);
		this.loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
	}

	@Override
	protected void initData() {
		// The extras are read first so the action bar shows the title; the same title is later the
		// filter key in getDataList.
		getIntentData();
		SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		}, this.title);
		// This list instance is created once and then only cleared and refilled, because the
		// adapter keeps a reference to it.
		this.dataList = new ArrayList<MainEntryModel>();
	}

	@Override
	protected void initEvent() {
		// The adapter shares dataList; changes to that list reach the grid only after
		// notifyDataSetChanged.
		this.listAdapter = new ServicePartAdapter(this, this.dataList);
		this.pullGridView.setAdapter(this.listAdapter);
		this.pullGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onRefresh(PullToRefreshBase refreshView) {
				getDataList();
			}
		});
		// The first load runs without a user pull, so the loading dialog also shows on entry.
		this.getDataList();
	}

	/**
	 * The annotation carries the same code 10003 as the requestPermissions call below; when
	 * EasyPermissions reports all of them granted for that code, it calls this method again, and
	 * the check then passes and opens the scanner.
	 */
	@AfterPermissionGranted(10003)
	public void getPermissionCamera() {
		if (EasyPermissions.hasPermissions(this, permissionArrayCamera)) {
			Intent intent = new Intent();
			intent.setClass(ServicePartActivity.this, ScannerActivity.class);
			startActivityForResult(intent, 11);
		}
		else
			EasyPermissions.requestPermissions(this, this.getString(R.string.permission_rationale_txt), 10003, permissionArrayCamera);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Forwarding the result lets EasyPermissions invoke the callbacks below and rerun the
		// annotated getPermissionCamera.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	/**
	 * Nothing is needed here; a full grant for code 10003 is handled by the annotated
	 * getPermissionCamera.
	 */
	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {

	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {

	}

	/**
	 * Without an intent both totalList and title stay null.
	 */
	private void getIntentData() {
		Intent intent = this.getIntent();
		if (null == intent)
			return;
		// Unchecked cast: the extra must be a serializable List of MainEntryModel, such as an
		// ArrayList.
		this.totalList = (List<MainEntryModel>) intent.getSerializableExtra("totalList");
		this.title = intent.getStringExtra("title");
	}

	/**
	 * Shows the loading dialog unless it is already up, then replaces dataList's contents at once;
	 * the grid, the refresh indicator and the dialog are updated 300 ms later in a posted task.
	 */
	private void getDataList() {
		if (this.loadingDialog != null)
		if (!this.loadingDialog.isShow())
			this.loadingDialog.showLoading(null);

		// Clearing and then adding keeps the same list object the adapter holds, so no stale copy
		// is left behind.
		this.dataList.clear();
		this.dataList.addAll(this.filterList(this.title, this.totalList));
		// A Handler made with no arguments uses the calling thread's looper; here that is the main
		// thread, since getDataList is called from initEvent and the refresh listener.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				listAdapter.notifyDataSetChanged();
				pullGridView.onRefreshComplete();
				// The empty view is attached only when the filtered list is empty; once set, the
				// GridView itself shows or hides it from the adapter's count on later loads.
				if (dataList.isEmpty()) {
					realGridView.setEmptyView(emptyView);
				}
				if (loadingDialog != null)
					if (loadingDialog.isShow())
						loadingDialog.hideLoading();
			}
		}, 300);
	}

	/**
	 * Keeps the models whose domains equal the given value, in their original order and with
	 * duplicates kept. For example, domains "A" against models with domains "A", "B", "A" gives
	 * two items, the first and third. The comparison is case-sensitive, and a model with null
	 * domains is skipped.
	 */
	private List<MainEntryModel> filterList(String domains, List<MainEntryModel> list) {
		List<MainEntryModel> subList = new ArrayList<MainEntryModel>();
		for (MainEntryModel model : list) {
			if (domains.equals(model.getDomains())) {
				subList.add(model);
			}
		}
		return subList;
	}

	/**
	 * An empty event type or content only shows the not-open toast. Type "1" opens native screens
	 * chosen by content; the other types open a web page with eventContent as its address and
	 * title as its title.
	 */
	public void executeFunc(String eventType, final String eventContent, final String title) {
		if (StrUtil.isEmpty(eventType) || StrUtil.isEmpty(eventContent)) {
			Toast.makeText(this, R.string.main_title_not_open, Toast.LENGTH_SHORT).show();
			return;
		}
		// Example: type "1" with content "10" opens the hospital list with from "REG0"; content
		// "12" matches no case, and nothing happens.
		if ("1".equals(eventType)) {
			Intent intent = new Intent();
			switch (eventContent) {
				case "1":
					//预约挂号
					intent.setClass(this, HospitalListActivity.class);
					// Cases "1" and "10" open the same hospital list with the same title and
					// differ only in the "from" value.
					intent.putExtra("from", "REG");
					intent.putExtra("title", this.getString(R.string.register_hospital_title));
					this.startActivity(intent);
					break;
				case "2":
					//智能候诊
					LoginManager.run(this, new LoginAgent() {
						@Override
						public void execute() {
							Intent intent = new Intent();
							intent.setClass(ServicePartActivity.this, IntelligentWaitingActivity.class);
							ServicePartActivity.this.startActivity(intent);
						}
					});
					break;
				case "3":
					//现场缴费
					LoginManager.run(this, new LoginAgent() {
						@Override
						public void execute() {
							Intent intent = new Intent();
							intent.setClass(ServicePartActivity.this, ClinicPaymentListActivity.class);
							ServicePartActivity.this.startActivity(intent);
						}
					});
					break;
				case "4":
					//报告单查询
					LoginManager.run(this, new LoginAgent() {
						@Override
						public void execute() {
							Intent intent = new Intent();
							intent.setClass(ServicePartActivity.this, ReportListActivity.class);
							startActivity(intent);
						}
					});
					break;
				case "5":
					//住院服务
					LoginManager.run(this, new LoginAgent() {
						@Override
						public void execute() {
							Intent intent = new Intent();
							intent.setClass(ServicePartActivity.this, InHosMainActivity.class);
							startActivity(intent);
						}
					});
					break;
				case "6":
					//订单管理
					LoginManager.run(this, new LoginAgent() {
						@Override
						public void execute() {
							Intent intent = new Intent();
							intent.setClass(ServicePartActivity.this, OrderManagementActivity.class);
							startActivity(intent);
						}
					});
					break;
				case "7":
					//扫码支付
					LoginManager.run(this, new LoginAgent() {
						@Override
						public void execute() {
							Intent intent = new Intent();
							intent.setClass(ServicePartActivity.this, ScanPayEntryActivity.class);
							startActivity(intent);
						}
					});
					break;
				case "8":
					//商保服务
					LoginManager.run(this, new LoginAgent() {
						@Override
						public void execute() {
							Intent intent = new Intent();
							intent.setClass(ServicePartActivity.this, CommercialOrderListActivity.class);
							startActivity(intent);
						}
					});
					break;
				case "9":
					//扫码
					LoginManager.run(this, new LoginAgent() {
						@Override
						public void execute() {
							// The permission check runs inside execute, so camera permissions are
							// requested only after LoginManager invokes the agent.
							getPermissionCamera();
						}
					});
					break;
				case "10":
					//自助挂号
					intent.setClass(this, HospitalListActivity.class);
					intent.putExtra("from", "REG0");
					intent.putExtra("title", this.getString(R.string.register_hospital_title));
					this.startActivity(intent);
					break;
				case "11":
					//同城药店
					intent.setClass(this, StoreListActivity.class);
					startActivity(intent);
					break;
				case "40":
					//个人信息查询
					LoginManager.run(this, new LoginAgent() {
						@Override
						public void execute() {
							Intent intent = new Intent();
							intent.setClass(ServicePartActivity.this, SiQueryActivity.class);
							startActivity(intent);
						}
					});
					break;
				case "71":
					//信息中心
					LoginManager.run(this, new LoginAgent() {
						@Override
						public void execute() {
							Intent intent = new Intent();
							intent.setClass(ServicePartActivity.this, MessageCategoryListActivity.class);
							startActivity(intent);
						}
					});
					break;
				case "72":
					//我的收藏
					LoginManager.run(this, new LoginAgent() {
						@Override
						public void execute() {
							// 调用【我的收藏】
							Intent intent = new Intent();
							intent.setClass(ServicePartActivity.this, FavoriteActivity.class);
							startActivity(intent);
						}
					});
					break;
				case "73":
					//意见反馈
					intent.setClass(this, FeedbackNtActivity.class);
					startActivity(intent);
					break;
			}
		} else if ("2".equals(eventType)) {
			//外网url-com:原生页面
			AppSiWebViewActivity.startActivityWithParams(this, eventContent, title, false);
		} else if ("2d".equals(eventType)) {
			//外网url-医保:原生页面
			LoginManager.run(this, new LoginAgent() {
				@Override
				public void execute() {
					// "2d" checks getInsurance, while the other person-based branches check
					// getSelf. When it is null, DefaultInsuranceAgent fetches the data and the
					// success callback opens the page without checking again; on error no page
					// opens.
					if (InsuranceUtils.getInsurance(ServicePartActivity.this) == null) {
						new DefaultInsuranceAgent(ServicePartActivity.this) {
							@Override
							protected void onGetDataSuccess(PersonInfoEntity person) {
								AppSiWebViewActivity.startActivityWithParams(ServicePartActivity.this, eventContent, title, true);
							}

							@Override
							protected void onGetDataError(int statusCode, List<Header> headers, int errorCode, String mesg, Throwable error) {

							}
						}.getData();
					} else {
						AppSiWebViewActivity.startActivityWithParams(ServicePartActivity.this, eventContent, title, true);
					}
				}
			});
		} else if ("3y".equals(eventType)) {
			//内网url-com:原生页面
			AppSiWebViewActivity.startJ2CActivity(ServicePartActivity.this, eventContent, title, false);
		} else if ("3".equals(eventType)) {
			//内网url-com:原生页面
			LoginManager.run(this, new LoginAgent() {
				@Override
				public void execute() {
					AppSiWebViewActivity.startJ2CActivity(ServicePartActivity.this, eventContent, title, false);
				}
			});
		} else if ("3a".equals(eventType) || "3n".equals(eventType)) {
			//内网url-com:原生页面,已授权
			LoginManager.run(this, new LoginAgent() {
				@Override
				public void execute() {
					PersonInfoEntity personInfoEntity;
					// The same pattern repeats for "3a"/"3n", "6a", "8" and "9a" with different
					// launch targets: the self record must exist and both isAuth and isSitype must
					// be true, otherwise showNeedAuthAlert runs instead of the launch.
					if (InsuranceUtils.getSelf(ServicePartActivity.this) == null) {
						new DefaultInsuranceAgent(ServicePartActivity.this) {
							@Override
							protected void onGetDataSuccess(PersonInfoEntity person) {
								// The self record is read again after the fetch instead of using
								// the callback's argument; if it is still null, nothing happens.
								PersonInfoEntity personInfoEntity = InsuranceUtils.getSelf(ServicePartActivity.this);
								if (personInfoEntity != null) {
									if (personInfoEntity.isAuth() && personInfoEntity.isSitype()) {
										AppSiWebViewActivity.startJ2CActivity(ServicePartActivity.this, eventContent, title, false);
									}
									else
										showNeedAuthAlert(MessageFormat.format(getString(R.string.insurance_addmod_auth_req2), personInfoEntity.getName()), personInfoEntity);
								}
							}

							@Override
							protected void onGetDataError(int statusCode, List<Header> headers, int errorCode, String mesg, Throwable error) {

							}
						}.getData();
					} else {
						// A cached self record takes this branch with no fetch; the return on
						// failed flags skips the launch below.
						personInfoEntity = InsuranceUtils.getSelf(ServicePartActivity.this);
						if (personInfoEntity != null) {
							if (!personInfoEntity.isAuth() || !personInfoEntity.isSitype()) {
								showNeedAuthAlert(MessageFormat.format(ServicePartActivity.this.getString(R.string.insurance_addmod_auth_req2), personInfoEntity.getName()), personInfoEntity);
								return;
							}
							AppSiWebViewActivity.startJ2CActivity(ServicePartActivity.this, eventContent, title, false);
						}
					}
				}
			});
		} else if ("6".equals(eventType)) {
			// Type "6" requires only that a self record exists, fetching it first if needed; it
			// checks no authorization flags before startActivityWithParams2.
			LoginManager.run(this, new LoginAgent() {
				@Override
				public void execute() {
					if (InsuranceUtils.getSelf(ServicePartActivity.this) == null) {
						new DefaultInsuranceAgent(ServicePartActivity.this) {
							@Override
							protected void onGetDataSuccess(PersonInfoEntity person) {
								if (InsuranceUtils.getSelf(ServicePartActivity.this) != null) {
									AppSiWebViewActivity.startActivityWithParams2(ServicePartActivity.this, eventContent, title);
								}
							}

							@Override
							protected void onGetDataError(int statusCode, List<Header> headers, int errorCode, String mesg, Throwable error) {

							}
						}.getData();
					} else {
						if (InsuranceUtils.getSelf(ServicePartActivity.this) != null) {
							AppSiWebViewActivity.startActivityWithParams2(ServicePartActivity.this, eventContent, title);
						}
					}
				}
			});
		} else if ("6a".equals(eventType)) {
			// Type "6a" is type "6" plus the isAuth and isSitype check.
			LoginManager.run(this, new LoginAgent() {
				@Override
				public void execute() {
					PersonInfoEntity personInfoEntity;
					if (InsuranceUtils.getSelf(ServicePartActivity.this) == null) {
						new DefaultInsuranceAgent(ServicePartActivity.this) {
							@Override
							protected void onGetDataSuccess(PersonInfoEntity person) {
								PersonInfoEntity personInfoEntity = InsuranceUtils.getSelf(ServicePartActivity.this);
								if (personInfoEntity != null) {
									if (personInfoEntity.isAuth() && personInfoEntity.isSitype()) {
										AppSiWebViewActivity.startActivityWithParams2(ServicePartActivity.this, eventContent, title);
									}
									else
										showNeedAuthAlert(MessageFormat.format(getString(R.string.insurance_addmod_auth_req2), personInfoEntity.getName()), personInfoEntity);
								}
							}

							@Override
							protected void onGetDataError(int statusCode, List<Header> headers, int errorCode, String mesg, Throwable error) {

							}
						}.getData();
					} else {
						personInfoEntity = InsuranceUtils.getSelf(ServicePartActivity.this);
						if (personInfoEntity != null)
						{
							if (!personInfoEntity.isAuth() || !personInfoEntity.isSitype()) {
								showNeedAuthAlert(MessageFormat.format(ServicePartActivity.this.getString(R.string.insurance_addmod_auth_req2), personInfoEntity.getName()), personInfoEntity);
								return;
							}
							AppSiWebViewActivity.startActivityWithParams2(ServicePartActivity.this, eventContent, title);
						}
					}
				}
			});
		} else if ("8".equals(eventType)) {
			//自己的h5,h5里面调用native
			LoginManager.run(this, new LoginAgent() {
				@Override
				public void execute() {
					PersonInfoEntity personInfoEntity;
					if (InsuranceUtils.getSelf(ServicePartActivity.this) == null) {
						new DefaultInsuranceAgent(ServicePartActivity.this) {
							@Override
							protected void onGetDataSuccess(PersonInfoEntity person) {
								PersonInfoEntity personInfoEntity = InsuranceUtils.getSelf(ServicePartActivity.this);
								if (personInfoEntity != null) {
									if (personInfoEntity.isAuth() && personInfoEntity.isSitype()) {
										// For type "8" the target is CommercialH5Activity, which
										// receives only the address; title is not passed on.
										jumpToCommercial(eventContent);
									}
									else
										showNeedAuthAlert(MessageFormat.format(getString(R.string.insurance_addmod_auth_req2), personInfoEntity.getName()), personInfoEntity);
								}
							}

							@Override
							protected void onGetDataError(int statusCode, List<Header> headers, int errorCode, String mesg, Throwable error) {

							}
						}.getData();
					} else {
						personInfoEntity = InsuranceUtils.getSelf(ServicePartActivity.this);
						if (personInfoEntity != null)
						{
							if (!personInfoEntity.isAuth() || !personInfoEntity.isSitype()) {
								showNeedAuthAlert(MessageFormat.format(ServicePartActivity.this.getString(R.string.insurance_addmod_auth_req2), personInfoEntity.getName()), personInfoEntity);
								return;
							}
							jumpToCommercial(eventContent);
						}
					}
				}
			});
		} else if ("9".equals(eventType)) {
			//自己的h5,h5里面调用native
			LoginManager.run(this, new LoginAgent() {
				@Override
				public void execute() {
					// Type "9" opens the Jtn web view after LoginManager with no person check;
					// "9a" below adds the fetch and authorization check.
					startJtnWebview(ServicePartActivity.this, eventContent, title);
				}
			});
		} else if ("9a".equals(eventType)) {
			//自己的h5,h5里面调用native
			LoginManager.run(this, new LoginAgent() {
				@Override
				public void execute() {
					PersonInfoEntity personInfoEntity;
					if (InsuranceUtils.getSelf(ServicePartActivity.this) == null) {
						new DefaultInsuranceAgent(ServicePartActivity.this) {
							@Override
							protected void onGetDataSuccess(PersonInfoEntity person) {
								PersonInfoEntity personInfoEntity = InsuranceUtils.getSelf(ServicePartActivity.this);
								if (personInfoEntity != null) {
									if (personInfoEntity.isAuth() && personInfoEntity.isSitype()) {
										startJtnWebview(ServicePartActivity.this, eventContent, title);
									}
									else
										showNeedAuthAlert(MessageFormat.format(getString(R.string.insurance_addmod_auth_req2), personInfoEntity.getName()), personInfoEntity);
								}
							}

							@Override
							protected void onGetDataError(int statusCode, List<Header> headers, int errorCode, String mesg, Throwable error) {

							}
						}.getData();
					} else {
						personInfoEntity = InsuranceUtils.getSelf(ServicePartActivity.this);
						if (personInfoEntity != null)
						{
							if (!personInfoEntity.isAuth() || !personInfoEntity.isSitype()) {
								showNeedAuthAlert(MessageFormat.format(ServicePartActivity.this.getString(R.string.insurance_addmod_auth_req2), personInfoEntity.getName()), personInfoEntity);
								return;
							}
							startJtnWebview(ServicePartActivity.this, eventContent, title);
						}
					}
				}
			});
		}
	}

	/**
	 * Starts EpayUtil's home flow for the given person, whose record failed the authorization
	 * check.
	 */
	private void showNeedAuthAlert(String tips, PersonInfoEntity personInfoEntity) {
		new EpayUtil(ServicePartActivity.this, personInfoEntity).startHome();
	}

	/**
	 * The right edge of the window's visible display frame is used as the width, in pixels; it
	 * equals the width only when the frame's left edge is zero.
	 */
	private int caculateScreenWidth() {
		Rect outRect = new Rect();
		this.getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
		int screenWidth = outRect.right;
		return screenWidth;
	}

	private void jumpToCommercial(String url) {
		Intent intent = new Intent();
		intent.setClass(this, CommercialH5Activity.class);
		// The address travels under the key "HOME_PAGE_HTML", the same key startJtnWebview uses
		// for its target.
		intent.putExtra("HOME_PAGE_HTML", url);
		this.startActivity(intent);
	}

	/**
	 * Takes a Context instead of using this, so any context can start the view; the title goes
	 * under "HOME_PAGE_TITLE".
	 */
	private void startJtnWebview(Context context, String url, String title) {
		Intent intent = new Intent();
		intent.setClass(context, JtnWebviewActivity.class);
		intent.putExtra("HOME_PAGE_HTML", url);
		intent.putExtra("HOME_PAGE_TITLE", title);
		context.startActivity(intent);
	}
}
