/*
 * Shows a pull-to-refresh list of waiting entries for one insured person, optionally narrowed to
 * the hospital given by the intent's "hosid" extra. Startup runs initView, initData and initEvent
 * in that order. initEvent wires the listeners and ends by asking DefaultInsuranceAgent for the
 * person; its success callback fetches the list, or hands an unauthenticated person to EpayUtil.
 * The person can be switched through InsuranceManagementActivity. Its results arrive through
 * onActivityResult or, below API 21, the event bus, and both paths handle them the same way. While
 * the screen is resumed, a Timer refetches the list once a minute through the handler.
 */
package com.neusoft.gopaynt.waiting;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.ui.DrugLoadingDialog;
import com.neusoft.gopaynt.base.utils.BusProvider;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.core.ui.view.pull2fresh.PullToRefreshBase;
import com.neusoft.gopaynt.core.ui.view.pull2fresh.PullToRefreshListView;
import com.neusoft.gopaynt.epay.util.EpayUtil;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.insurance.InsuranceManagementActivity;
import com.neusoft.gopaynt.insurance.data.AgentEvent;
import com.neusoft.gopaynt.insurance.data.PersonInfoEntity;
import com.neusoft.gopaynt.insurance.utils.DefaultInsuranceAgent;
import com.neusoft.gopaynt.waiting.adapter.WaitListAdapter;
import com.neusoft.gopaynt.waiting.data.SeenNoDto;
import com.neusoft.gopaynt.waiting.net.WaitingNetOperate;
import com.squareup.otto.Subscribe;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit.client.Header;

public class IntelligentWaitingActivity extends SiActivity {

	private List<SeenNoDto> waitList;
	private WaitListAdapter waitListAdapter;
	private PullToRefreshListView waitListView;
	private ListView realListView;
	private TextView textViewTitle;
	private RelativeLayout emptyView;
	private RelativeLayout layoutTitle;
	private RelativeLayout layoutMain;
	private String hosid = null;
	private DrugLoadingDialog loadingDialog;
	private DefaultInsuranceAgent defaultInsuranceAgent;
	private TimerTask timerTask;
	private Timer timer;
	public static final int REQUEST_CODE_INSURANCE_SELECT = 1;
	public static final int REQUEST_CODE_INSURANCE_ADD = 2;
	private PersonInfoEntity personInfo;
	/**
	 * One minute in milliseconds (1 × 60 × 1000 = 60000), used both as the timer's first delay and
	 * as its period.
	 */
	private static final int TIMER_INTEVAL = 1 * 60 * 1000;
	private PopupWindow popupWindowNeedAuth;
	private RelativeLayout popView;
	private WindowManager.LayoutParams lp;
	/**
	 * Created in initEvent on the thread running onCreate; it receives what == 1 from the Timer's
	 * background thread so that the refetch runs on the handler's thread.
	 */
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intel_waiting);
		// Below API 21 the activity listens on the bus for AgentEvent; the matching unregister in
		// onDestroy sits under the same check.
		if (Build.VERSION.SDK_INT < 21) {
			BusProvider.getInstance().register(this);
		}
		// The order matters: initData must create waitList and defaultInsuranceAgent before
		// initEvent builds the adapter on that list and calls getData.
		initView();
		initData();
		initEvent();
	}

	@Override
	protected void initView() {
		layoutMain = (RelativeLayout) this.findViewById(R.id.layoutMain);
		layoutTitle = (RelativeLayout) this.findViewById(R.id.layoutTitle);
		textViewTitle = (TextView) this.findViewById(R.id.textViewTitle);

		waitListView = (PullToRefreshListView) this
				.findViewById(R.id.waitListView);
		// The inner ListView; putData sets the empty view on it rather than on the pull-to-refresh
		// wrapper.
		realListView = waitListView.getRefreshableView();
		waitListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		waitListView.setScrollingWhileRefreshingEnabled(true);

		emptyView = (RelativeLayout) this.findViewById(R.id.emptyView);

		loadingDialog = DrugLoadingDialog.createProgrssDialog(this);

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popView = (RelativeLayout) inflater.inflate(
				R.layout.view_insurance_auth_need_popup, null);
	}

	@Override
	protected void initData() {
		getIntentData();
		SiActionBar.getTitleAndBackActionBar(getSupportActionBar(),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						onBackPressed();
					}
				},
				getResources().getString(R.string.activity_waiting_title));
		defaultInsuranceAgent = new DefaultInsuranceAgent(
				IntelligentWaitingActivity.this) {

			@Override
			protected void onGetDataSuccess(PersonInfoEntity data) {
				// A null result is ignored and personInfo stays null, so the refresh listener and
				// the timer then skip fetching.
				if (data != null) {
					personInfo = data;
					putSiInfoData();
					if (!data.isAuth()) {
						final String notice = MessageFormat.format(
								IntelligentWaitingActivity.this.getString(R.string.insurance_addmod_auth_req),
								data.getName());
						final PersonInfoEntity person = data;
						// The hand-off to showNeedAuthAlert is posted with a 200 ms delay instead
						// of being run directly.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								showNeedAuthAlert(notice, person);
							}
						}, 200);
					} else {
						getWaitList();
					}
				}
			}

			@Override
			protected void onGetDataError(int statusCode,
					List<Header> headersList, int errorCode, String errorMsg,
					Throwable error) {
			}
		};
		// The adapter receives this single list instance in initEvent, and putData refills it in
		// place, so the field must not be reassigned.
		waitList = new ArrayList<SeenNoDto>();
	}

	@Override
	protected void initEvent() {
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					// Ticks that arrive before a person is loaded are dropped, because getWaitList
					// reads personInfo.getId().
					if (personInfo != null) {
						getWaitList();
					}
				}
			}
		};
		layoutTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicks are ignored until a person has been loaded.
				if (personInfo != null) {
					Intent intent = new Intent();
					intent.putExtra("isSelectMode", true);
					intent.setClass(IntelligentWaitingActivity.this,
							InsuranceManagementActivity.class);
					// Below API 21 the selection screen starts without a result request and gets
					// the code as an extra; its answer comes back through onAgentEvent with
					// requestCode 1.
					if (Build.VERSION.SDK_INT < 21) {
						intent.putExtra("REQUEST_CODE", 1);
						startActivity(intent);
					} else {
						startActivityForResult(intent,
								REQUEST_CODE_INSURANCE_SELECT);
					}
				}
			}
		});
		waitListAdapter = new WaitListAdapter(this, waitList);
		waitListView.setAdapter(waitListAdapter);
		waitListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> view) {
				// With no person there is nothing to fetch, so the pull indicator is closed at
				// once.
				if (personInfo == null) {
					waitListView.onRefreshComplete();
					return;
				}
				getWaitList();
			}
		});
		// Called last so that the adapter already exists by the time the success callback can
		// reach putData.
		defaultInsuranceAgent.getData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A selection replaces the person and fetches the list directly; this path makes no
		// authentication check.
		if (requestCode == REQUEST_CODE_INSURANCE_SELECT) {
			if (resultCode == RESULT_OK) {
				PersonInfoEntity person = (PersonInfoEntity) data
						.getSerializableExtra("PersonInfoEntity");
				this.personInfo = person;
				putSiInfoData();
				getWaitList();
			}
		} else if (requestCode == REQUEST_CODE_INSURANCE_ADD
				|| requestCode == 55) {
			// Add results (code 2 or 55) carry the person under the lowercase key
			// "personInfoEntity". An unauthenticated person goes to showNeedAuthAlert, and a
			// cancelled result closes this screen.
			if (resultCode == RESULT_OK) {
				PersonInfoEntity p = (PersonInfoEntity) data
						.getSerializableExtra("personInfoEntity");
				personInfo = p;
				putSiInfoData();
				if (!p.isAuth()) {
					final String notice = MessageFormat.format(
							getString(R.string.insurance_addmod_auth_req),
							p.getName());
					final PersonInfoEntity person = p;
					showNeedAuthAlert(notice, person);
				} else {
					getWaitList();
				}
			} else if (resultCode == RESULT_CANCELED) {
				finish();
			}
		}
	}

	/**
	 * When the extra is absent, hosid stays null and getWaitList uses the per-person request.
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		if (intent == null) {
			return;
		}
		hosid = intent.getStringExtra("hosid");
	}

	/**
	 * Builds a REST client with the stored cookies on every call and shows the loading dialog. It
	 * then picks the endpoint: by person id when hosid is empty, otherwise by hosid plus person
	 * id. Results go through putData. personInfo must be non-null on entry.
	 */
	private void getWaitList() {
		PersistentCookieStore cookieStore = new PersistentCookieStore(this);
		WaitingNetOperate operate = new NRestAdapter<WaitingNetOperate>(this,
				HttpHelper.loadBaseHttpUrl(this), WaitingNetOperate.class)
				.setCookie(cookieStore).create();
		// When no client can be built, the pull indicator is still closed so the list does not
		// stay in the refreshing state.
		if (operate == null) {
			waitListView.onRefreshComplete();
			return;
		}
		// Skipped while the dialog is already showing, for example when a timer tick overlaps a
		// pull refresh.
		if (loadingDialog != null && !loadingDialog.isShow()) {
			loadingDialog.showLoading(null);
		}
		if (StrUtil.isEmpty(hosid)) {
			operate.getWaitList(personInfo.getId(),
					new NCallback<List<SeenNoDto>>(this,
							new TypeReference<List<SeenNoDto>>() {
							}) {

						@Override
						public void onSuccess(int statusCode,
								List<Header> headersList,
								List<SeenNoDto> response) {
							if (loadingDialog != null && loadingDialog.isShow()) {
								loadingDialog.hideLoading();
							}
							// A null response leaves the current list and the dialog state
							// untouched apart from the hide above.
							if (response != null) {
								// keep only entries that carry a seeing number
								List<SeenNoDto> dtoList = new ArrayList<SeenNoDto>();
								for (SeenNoDto dto : response) {
									if (StrUtil.isNotEmpty(dto.getSeeNo())) {
										dtoList.add(dto);
									}
								}
								putData(dtoList);
							}
						}

						@Override
						public void onFailure(int statusCode,
								List<Header> headersList, int errorCode,
								String errorMsg, Throwable e) {
							// Only codes -9 through 9 with a non-empty message reach the user:
							// code 3 shows a toast, while code 10 or 500 is only logged.
							if (errorCode > -10 && errorCode < 10
									&& StrUtil.isNotEmpty(errorMsg)) {
								Toast.makeText(IntelligentWaitingActivity.this,
										errorMsg, Toast.LENGTH_LONG).show();
							}
							LogUtil.e("IntelligentWaitingActivity", errorMsg);
							waitListView.onRefreshComplete();
							if (loadingDialog != null
									&& loadingDialog.isShow()) {
								loadingDialog.hideLoading();
							}
						}
					});
		} else {
			// Unlike the per-person branch, this branch keeps entries even when their seeing
			// number is empty.
			operate.getWaitListByHos(hosid, personInfo.getId(),
					new NCallback<List<SeenNoDto>>(this,
							new TypeReference<List<SeenNoDto>>() {
							}) {

						@Override
						public void onSuccess(int statusCode,
								List<Header> headersList,
								List<SeenNoDto> response) {
							if (loadingDialog != null && loadingDialog.isShow()) {
								loadingDialog.hideLoading();
							}
							// A null response is passed on as an empty list, since putData's addAll throws on null.
							putData(response != null ? response : new ArrayList<SeenNoDto>());
						}

						@Override
						public void onFailure(int statusCode,
								List<Header> headersList, int errorCode,
								String errorMsg, Throwable e) {
							if (errorCode > -10 && errorCode < 10
									&& StrUtil.isNotEmpty(errorMsg)) {
								Toast.makeText(IntelligentWaitingActivity.this,
										errorMsg, Toast.LENGTH_LONG).show();
							}
							LogUtil.e("IntelligentWaitingActivity", errorMsg);
							waitListView.onRefreshComplete();
							if (loadingDialog != null
									&& loadingDialog.isShow()) {
								loadingDialog.hideLoading();
							}
						}
					});
		}
	}

	/**
	 * Replaces the contents in place and redraws. The empty view is attached only once a response
	 * comes back empty, so it never appears before the first result.
	 */
	private void putData(List<SeenNoDto> list) {
		waitList.clear();
		waitList.addAll(list);
		waitListAdapter.notifyDataSetChanged();
		waitListView.onRefreshComplete();
		if (waitList.isEmpty()) {
			realListView.setEmptyView(emptyView);
		}
	}

	private void putSiInfoData() {
		if (personInfo != null) {
			textViewTitle.setText(personInfo.getName());
		}
	}

	/**
	 * Passes this activity and the person to EpayUtil and calls its startHome.
	 */
	private void showNeedAuthAlert(String notice, final PersonInfoEntity data) {
		EpayUtil payUtil = new EpayUtil(this, data);
		payUtil.startHome();
	}

	private int caculateScreenWidth() {
		Rect rect = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
		return rect.right;
	}

	private void initTimer() {
		timer = new Timer();
		timerTask = new TimerTask() {

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 1;
				handler.sendMessage(msg);
			}
		};
		// The first tick comes one minute after resume, then one every minute. A cancelled
		// java.util.Timer cannot be scheduled again, so each resume builds a new Timer and
		// TimerTask.
		timer.schedule(timerTask, TIMER_INTEVAL, TIMER_INTEVAL);
	}

	// below API 21 activity results arrive through the event bus
	@Subscribe
	public void onAgentEvent(AgentEvent event) {
		// Same handling as onActivityResult, with the codes and the result intent taken from the
		// event.
		int requestCode = event.getRequestCode();
		int resultCode = event.getResultCode();
		Intent data = event.getData();
		if (requestCode == REQUEST_CODE_INSURANCE_SELECT) {
			if (resultCode == RESULT_OK) {
				PersonInfoEntity person = (PersonInfoEntity) data
						.getSerializableExtra("PersonInfoEntity");
				this.personInfo = person;
				putSiInfoData();
				getWaitList();
			}
		} else if (requestCode == REQUEST_CODE_INSURANCE_ADD
				|| requestCode == 55) {
			if (resultCode == RESULT_OK) {
				PersonInfoEntity p = (PersonInfoEntity) data
						.getSerializableExtra("personInfoEntity");
				personInfo = p;
				putSiInfoData();
				if (!p.isAuth()) {
					final String notice = MessageFormat.format(
							getString(R.string.insurance_addmod_auth_req),
							p.getName());
					final PersonInfoEntity person = p;
					showNeedAuthAlert(notice, person);
				} else {
					getWaitList();
				}
			} else if (resultCode == RESULT_CANCELED) {
				finish();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cancelling on pause stops the ticks while the screen is hidden; setting the fields to
		// null lets onResume create fresh objects.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		initTimer();
	}

	@Override
	protected void onDestroy() {
		// Unregisters only under the same API check that onCreate used to register.
		if (Build.VERSION.SDK_INT < 21) {
			BusProvider.getInstance().unregister(this);
		}
		// Cancelled here as well in case the timer is still set when onDestroy runs.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		super.onDestroy();
	}

}
