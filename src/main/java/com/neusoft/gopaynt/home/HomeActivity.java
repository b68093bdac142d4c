/*
 * Runs the app's two-tab main screen, a home page and a mine page, and serves as the hub that
 * other code calls back into. onCreate builds the tab pager and saves a fixed city. It registers a
 * receiver for login, logout, profile and download broadcasts, applies the theme preference, loads
 * the default insured member and starts an update check. The load methods fill the shared
 * diyEntryList, hotEntryList and newsList asynchronously through NRestAdapter-built services and
 * NCallback callbacks, and public getters return those same lists. executeFunc chooses a
 * destination by event type and puts most choices behind LoginManager and real-name checks, while
 * screen results return through onActivityResult or, below API 21, through the Otto bus in
 * onAgentEvent.
 */
package com.neusoft.gopaynt.home;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fasterxml.jackson.core.type.TypeReference;
import com.google.android.material.tabs.TabLayout;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.appoint.data.HisRegisterEntity;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.ui.DrugLoadingDialog;
import com.neusoft.gopaynt.base.update.helper.UpdateHelper2;
import com.neusoft.gopaynt.base.update.util.DownloadManagerUtil;
import com.neusoft.gopaynt.base.utils.BadgeUtil;
import com.neusoft.gopaynt.base.utils.BusProvider;
import com.neusoft.gopaynt.base.utils.Crc32Util;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StatusBarUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.city.data.AreaEntity;
import com.neusoft.gopaynt.city.utils.CityUtils;
import com.neusoft.gopaynt.commercial.CommercialH5Activity;
import com.neusoft.gopaynt.core.helper.AppGlobalHelper;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.core.ui.activity.v4.SiFragmentActivity;
import com.neusoft.gopaynt.core.ui.view.NonSwipeableViewPager;
import com.neusoft.gopaynt.epay.util.EpayUtil;
import com.neusoft.gopaynt.function.account.LoginAgent;
import com.neusoft.gopaynt.function.account.LoginManager;
import com.neusoft.gopaynt.function.account.LoginModel;
import com.neusoft.gopaynt.function.pagination.PaginationEntity;
import com.neusoft.gopaynt.function.payment.payment.data.GetBusinessOrderResponse;
import com.neusoft.gopaynt.home.adapter.HomeFragmentPagerAdapter;
import com.neusoft.gopaynt.home.data.ButtonRequest;
import com.neusoft.gopaynt.home.data.ComEbDynamicEntity;
import com.neusoft.gopaynt.home.data.DefAndPreEntity;
import com.neusoft.gopaynt.home.data.GetComNoticeRequest;
import com.neusoft.gopaynt.home.data.GetComNoticeResponse;
import com.neusoft.gopaynt.home.data.HomePageResponseDto;
import com.neusoft.gopaynt.home.data.MainEntryModel;
import com.neusoft.gopaynt.home.fragments.MineFragment;
import com.neusoft.gopaynt.insurance.data.AgentEvent;
import com.neusoft.gopaynt.insurance.data.PersonInfoEntity;
import com.neusoft.gopaynt.insurance.utils.DefaultInsuranceAgent;
import com.neusoft.gopaynt.insurance.utils.InsuranceUtils;
import com.neusoft.gopaynt.jtcweb.subs.activity.AppSiWebViewActivity;
import com.neusoft.gopaynt.jtn.JtnWebviewActivity;
import com.neusoft.gopaynt.main.AdContentActivity;
import com.neusoft.gopaynt.message.MessageCategoryListActivity;
import com.neusoft.gopaynt.orderscan.OrderScanActivity;
import com.neusoft.gopaynt.orderscan.ScannerActivity;
import com.neusoft.gopaynt.orderscan.data.MedStoreOrderEntity;
import com.neusoft.gopaynt.orderscan.data.QrCodeDto;
import com.neusoft.gopaynt.orderscan.data.QrResult;
import com.neusoft.gopaynt.orderscan.net.OrderScanNetOperate;
import com.neusoft.gopaynt.paycost.clinic.data.HisBalanceInfoEntity;
import com.neusoft.gopaynt.payment.medicare.PayOnlineActivity;
import com.neusoft.gopaynt.third.BtSchemeActivity;
import com.neusoft.gopaynt.ytj.YtjLoginActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.otto.Subscribe;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit.client.Header;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 首页
 */
public class HomeActivity extends SiFragmentActivity implements EasyPermissions.PermissionCallbacks {
	/**
	 * Positions of the two tabs, used by curTab and onTabSelected; they must match the order of
	 * pages the pager adapter supplies, since position 0 is treated as the home page and 1 as the
	 * mine page.
	 */
	public static final int MAIN_TAB_POS_MAIN = 0, MAIN_TAB_POS_MINE = 1;

	//切换页面
	private NonSwipeableViewPager viewPager;
	/**
	 * Holds the last tab chosen in onTabSelected; it starts on the home tab because the pager
	 * opens at item 0.
	 */
	private int curTab = MAIN_TAB_POS_MAIN;
	// Fragments
	private HomeFragmentPagerAdapter fragmentPagerAdapter;
	private DrugLoadingDialog loadingDialog;

	/**
	 * Set by a back press and cleared 2000 ms later by a posted Runnable; a back press made while
	 * it is true exits the app.
	 */
	private boolean doubleBackToExitPressedOnce = false;
	private Toast toast;
	/**
	 * diyEntryList holds the user's function entries, or the defaults, and hotEntryList holds the
	 * "pre" entries. The load callbacks clear and refill both lists in place, so a reference
	 * returned by a getter sees the new contents. The exception is onActivityResult and
	 * onAgentEvent, which assign a new list object to diyEntryList.
	 */
	private List<MainEntryModel> diyEntryList = new ArrayList<>();
	private List<MainEntryModel> hotEntryList = new ArrayList<>();
	/**
	 * Filled by loadNews; each successful response clears it and refills it in place.
	 */
	private List<ComEbDynamicEntity> newsList = new ArrayList<>();

	private PopupWindow popupWindowNeedAuth;
	private RelativeLayout popView;

	/**
	 * Built on the first showNotice call and reused afterwards, while popViewNotice is inflated
	 * again on every call.
	 */
	private PopupWindow popupWindowNotice;
	private RelativeLayout popViewNotice;
	/**
	 * Window attributes captured when the notice popup is shown; the dismiss listener restores
	 * alpha 1.0 through this same object, so showNotice must assign it before the popup can be
	 * dismissed.
	 */
	private WindowManager.LayoutParams lp;

	//扫码
	public static final int RESULT_CODE_MAIN_SCAN = 11;
	//自定义功能入口回执
	public static final int RESULT_CODE_MAIN_DIY = 12;
	//预约挂号结果页Intent
	public static final int RESULT_CODE_MAIN_ORDER_REG = 1;
	//医保类型
	private int sysType;
	private TabLayout mTabLayout;
	private RelativeLayout layoutMain, layoutMid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		StatusBarUtil.setStatusBarColor(this, R.color.black);

		// Otto registration happens only below API 21, and onDestroy unregisters under the same
		// check, so onAgentEvent receives events only on those versions.
		if (android.os.Build.VERSION.SDK_INT < 21) {
			BusProvider.getInstance().register(this);
		}

		// Order matters: initView creates the adapter and the custom tab views that initEvent's
		// tab listener and toggleTabBadge use, and initData saves the city before any load method
		// calls CityUtils.getCityId.
		initView();
		initData();
		initEvent();
		// Runs last; its callbacks go on to checkNotice once the update check reports up to date
		// or the user dismisses the update.
		checkPkgUpdate();
	}


	@Override
	protected void initView() {
		layoutMain = findViewById(R.id.layoutMain);
		viewPager = findViewById(R.id.viewPager);// 默认
		mTabLayout = findViewById(R.id.tabLayout);
		layoutMid = findViewById(R.id.layoutMid);

		layoutMid.setVisibility(View.GONE);

		// With swiping turned off, pages change only through tab selection or switchPage.
		viewPager.setPagingEnabled(false);

		fragmentPagerAdapter = new HomeFragmentPagerAdapter(getSupportFragmentManager(), this);
		viewPager.setAdapter(fragmentPagerAdapter);
		mTabLayout.setupWithViewPager(viewPager);
		// Keeps every page alive off screen; with two pages the limit is 1, so neither fragment is
		// torn down while the other is shown.
		viewPager.setOffscreenPageLimit(fragmentPagerAdapter.getCount() - 1);

		// Moves the tab indicator whenever the pager item changes in code, for example through
		// switchPage.
		viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));

		// Gives each tab the adapter's custom view; toggleTabBadge later looks up R.id.tab_badge
		// inside these views, so every tab needs one.
		for (int i = 0; i < mTabLayout.getTabCount(); i++) {
			TabLayout.Tab tab = mTabLayout.getTabAt(i);
			if (tab != null) {
				tab.setCustomView(fragmentPagerAdapter.getTabView(i));
			}
		}
		loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
	}

	@Override
	protected void initData() {
		getIntentData();

		// Every launch overwrites the saved city with this fixed code and name. loadHomeDatas and
		// generateDefEntryList parse the city id as a number, so the stored code must stay
		// numeric.
		AreaEntity cityEntity = new AreaEntity();
		cityEntity.setCode("320600");
		cityEntity.setName("南通市");
		CityUtils.saveCity(this, cityEntity);

		// Resets the launcher badge count when the main screen opens.
		BadgeUtil.resetBadgeCount(this, R.drawable.ico_red_circle);
	}


	protected void initEvent() {
		mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// Each selection of position 1 also calls fragmentPagerAdapter.update(1); any
				// position other than 0 and 1 is ignored.
				switch (tab.getPosition()) {
					case 0://主页
						curTab = MAIN_TAB_POS_MAIN;
						viewPager.setCurrentItem(tab.getPosition());
						break;
					case 1://我的
						curTab = MAIN_TAB_POS_MINE;
						viewPager.setCurrentItem(tab.getPosition());
						fragmentPagerAdapter.update(1);
						break;

					default:
						break;
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});
		//注册广播
		IntentFilter filter = new IntentFilter();
		// Senders must use exactly these custom action names; the download-complete action comes
		// from the system DownloadManager.
		filter.addAction("MAINACTIVITY_LOGIN_ACTION");
		filter.addAction("MAINACTIVITY_LOGOUT_ACTION");
		filter.addAction("MAINACTIVITY_MODIFY_PERSONINFO");
		filter.addAction("MAINACTIVITY_NEW_ORDER");
		filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// Registered here and removed in onDestroy; initEvent runs once from onCreate, so the two
		// calls stay paired.
		registerReceiver(broadcastReceiver, filter);
		// Applies the theme first, then loads the default member, which happens only when a user
		// is logged in.
		initThemeConfig();
		getDefaultMember();
	}

	/**
	 * All three permissions must be granted before the scanner opens.
	 */
	private String[] permissionArrayCamera = new String[]{Manifest.permission.CAMERA,
			Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

	/**
	 * EasyPermissions calls this method again on its own once every permission for request 10003
	 * is granted, so the scanner opens without a second tap. The scan text comes back to
	 * onActivityResult under RESULT_CODE_MAIN_SCAN.
	 */
	@AfterPermissionGranted(10003)
	public void getPermissionCamera() {
		if (EasyPermissions.hasPermissions(this, permissionArrayCamera)) {
			//扫描跳转
			Intent intent = new Intent();
			intent.setClass(HomeActivity.this, ScannerActivity.class);
			startActivityForResult(intent, RESULT_CODE_MAIN_SCAN);
		} else {
			EasyPermissions.requestPermissions(this, getString(R.string.permission_rationale_txt), 10003,
					permissionArrayCamera);
		}
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> list) {
	}

	@Override
	public void onPermissionsDenied(int i, List<String> list) {
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	/**
	 * Reads the current intent, which onNewIntent keeps up to date; a null intent ends the method
	 * at once.
	 */
	private void getIntentData() {
		Intent intent = getIntent();
		if (intent == null) {
			return;
		}
	}

	//周期内多次触发时，需重写onNewIntent
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, getIntent would keep returning the intent that first created the
		// activity when the activity is relaunched with a new one.
		setIntent(intent);
	}

	/**
	 * Changes the page directly; the listener added in initView then selects the matching tab.
	 */
	public void switchPage(int index) {
		viewPager.setCurrentItem(index);
	}

	/**
	 * Fetches home page data for the saved city from the .action endpoint without attaching the
	 * cookie store.
	 */
	public void loadHomeDatasWithoutLogin(final boolean isRefresh) {
		HomeDataFetchUnify tempNetOperate = new NRestAdapter<HomeDataFetchUnify>(this,
				HttpHelper.loadBaseHttpUrl(this), HomeDataFetchUnify.class).create();
		// If create() returns null, no request is made and no callback runs.
		if (tempNetOperate == null) {
			return;
		}

		// Long.parseLong throws NumberFormatException when the stored city id is not a number.
		tempNetOperate.loadDataWithoutLogin(Long.parseLong(CityUtils.getCityId(this)),
				new NCallback<HomePageResponseDto>(this, new TypeReference<HomePageResponseDto>() {
				}) {
					@Override
					public void onSuccess(int statusCode, List<Header> headers, HomePageResponseDto response) {
					}

					@Override
					public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMsg,
					                      Throwable error) {
						// Only error codes from -9 to 9 that come with a non-empty message reach
						// the user. For example, errorCode 3 with a message shows a toast, while
						// errorCode 10 or an empty message is only logged.
						if (errorCode > -10 && errorCode < 10) {
							if (StrUtil.isNotEmpty(errorMsg)) {
								Toast.makeText(HomeActivity.this, errorMsg, Toast.LENGTH_LONG).show();
							}
						}
						LogUtil.e("HomeActivity", errorMsg);
					}
				});
	}

	/**
	 * Same request as loadHomeDatasWithoutLogin, but it goes to the .do endpoint with the
	 * persistent cookie store attached, so stored cookies are sent.
	 */
	public void loadHomeDatas(final boolean isRefresh) {
		PersistentCookieStore cookieStore = new PersistentCookieStore(this);

		HomeDataFetchUnify tempNetOperate = new NRestAdapter<HomeDataFetchUnify>(this,
				HttpHelper.loadBaseHttpUrl(this), HomeDataFetchUnify.class).setCookie(cookieStore).create();
		if (tempNetOperate == null) {
			return;
		}

		tempNetOperate.loadData(Long.parseLong(CityUtils.getCityId(this)),
				new NCallback<HomePageResponseDto>(this, new TypeReference<HomePageResponseDto>() {
				}) {
					@Override
					public void onSuccess(int statusCode, List<Header> headers, HomePageResponseDto response) {

					}

					@Override
					public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMsg,
					                      Throwable error) {

						if (errorCode > -10 && errorCode < 10) {
							// 如果ErrorHint等于空就不要显示提示了
							if (StrUtil.isNotEmpty(errorMsg)) {
								Toast.makeText(HomeActivity.this, errorMsg, Toast.LENGTH_LONG).show();
							}
						}
						LogUtil.e("HomeActivity", errorMsg);
					}
				});
	}

	/**
	 * When logged in, asks DefaultInsuranceAgent to load the default insured person; both
	 * callbacks are empty here, so any effect comes from getData itself.
	 */
	public void getDefaultMember() {
		if (LoginModel.hasLogin()) {
			new DefaultInsuranceAgent(this) {

				@Override
				protected void onGetDataError(int statusCode, List<Header> headers, int errorCode, String errorMsg, Throwable error) {

				}

				@Override
				protected void onGetDataSuccess(PersonInfoEntity personInfoEntity) {

				}
			}.getData();
		}
	}

	/**
	 * Loads the function entries. Logged-in users get their custom list plus the "pre" list from
	 * the .do endpoint with cookies, and everyone else gets the defaults from the .action
	 * endpoint.
	 */
	public void loadDiyFunc() {
		// Returns early when the lists are already filled or either list is null. For example, 8
		// diy entries with 3 hot entries returns at once, while 8 with 2, or 0 diy entries, sends
		// a new request. A result that carries no list leaves diyEntryList null and also lands
		// here.
		if (diyEntryList == null || hotEntryList == null || (diyEntryList.size() > 0 && hotEntryList.size() >= 3)) {
			return;
		}

		if (!LoginModel.hasLogin()) {
			loadDefaultFunc();
			return;
		}

		PersistentCookieStore cookieStore = new PersistentCookieStore(this);

		HomeDataFetchUnify tempNetOperate = new NRestAdapter<HomeDataFetchUnify>(this,
				HttpHelper.loadBaseHttpUrl(this), HomeDataFetchUnify.class).setCookie(cookieStore).create();
		if (tempNetOperate == null) {
			return;
		}

		tempNetOperate.getDiyAndPreEntryList(CityUtils.getCityId(this),
				new NCallback<DefAndPreEntity>(this, new TypeReference<DefAndPreEntity>() {
				}) {
					@Override
					public void onSuccess(int statusCode, List<Header> headers, DefAndPreEntity defAndPreEntity) {
						// A null body leaves both lists unchanged.
						if (defAndPreEntity == null) {
							return;
						}

						// Clearing before the refill stops repeated loads from doubling entries;
						// an empty or missing "common" list falls back to the eight built-in
						// entries.
						diyEntryList.clear();
						if (defAndPreEntity.getCommon() != null && defAndPreEntity.getCommon().size() > 0) {
							diyEntryList.addAll(defAndPreEntity.getCommon());
						} else {
							diyEntryList.addAll(generateDefEntryList());
						}

						hotEntryList.clear();
						// hotEntryList stays empty when "pre" is empty or missing, which makes the
						// next loadDiyFunc call request again.
						if (defAndPreEntity.getPre() != null && defAndPreEntity.getPre().size() > 0) {
							hotEntryList.addAll(defAndPreEntity.getPre());
						}
					}

					@Override
					public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMsg,
					                      Throwable error) {

						if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(errorMsg)) {
							Toast.makeText(HomeActivity.this, errorMsg, Toast.LENGTH_LONG).show();
						}
						LogUtil.e("HomeActivity", errorMsg);

						// A failed custom-list request falls back to the default-list request.
						loadDefaultFunc();
					}
				});

	}

	/**
	 * Same parsing as the logged-in path, but no cookie store is attached and the .action endpoint
	 * is used.
	 */
	private void loadDefaultFunc() {
		HomeDataFetchUnify tempNetOperate = new NRestAdapter<HomeDataFetchUnify>(this,
				HttpHelper.loadBaseHttpUrl(this), HomeDataFetchUnify.class).create();
		if (tempNetOperate == null) {
			return;
		}

		tempNetOperate.getDefaultAndPreEntryList(CityUtils.getCityId(this),
				new NCallback<DefAndPreEntity>(this, new TypeReference<DefAndPreEntity>() {
				}) {
					@Override
					public void onSuccess(int statusCode, List<Header> headers, DefAndPreEntity defAndPreEntity) {
						if (defAndPreEntity == null) {
							return;
						}

						diyEntryList.clear();
						if (defAndPreEntity.getCommon() != null && defAndPreEntity.getCommon().size() > 0) {
							diyEntryList.addAll(defAndPreEntity.getCommon());
						} else {
							diyEntryList.addAll(generateDefEntryList());
						}

						hotEntryList.clear();
						if (defAndPreEntity.getPre() != null && defAndPreEntity.getPre().size() > 0) {
							hotEntryList.addAll(defAndPreEntity.getPre());
						}
					}

					@Override
					public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMsg,
					                      Throwable error) {

						if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(errorMsg)) {
							Toast.makeText(HomeActivity.this, errorMsg, Toast.LENGTH_LONG).show();
						}
						LogUtil.e("HomeActivity", errorMsg);

						// On failure the diy list still ends up with the eight built-in entries,
						// while hotEntryList keeps whatever it already held.
						diyEntryList.clear();
						diyEntryList.addAll(generateDefEntryList());
					}
				});

	}

	/**
	 * Builds the built-in entries from parallel arrays, where index i of each array describes one
	 * entry. Every array must have as many elements as titleArray, or the loop throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private List<MainEntryModel> generateDefEntryList() {
		String[] titleArray = new String[]{"当日挂号", "预约挂号", "门诊缴费", "报告查询", "账户购买商险", "住院管理", "医保账户查询", "更多"};
		String[] subtitleArray = new String[]{"挂号不必排队", "预约先人一步", "手机轻松缴费", "检查检验报告", "账户购买商业健康险", "住院预交金缴费", "账户收支概况", "更多"};
		String[] idArray = new String[]{"10", "1", "3", "4", "58", "5", "21", "999"};
		String[] iconArray = new String[]{"10", "1", "3", "4", "58", "5", "21", "0"};
		String[] domainsArray = new String[]{"就医购药服务", "就医购药服务", "就医购药服务", "就医购药服务", "就医购药服务", "就医购药服务", "就医购药服务", "更多"};
		String[] eventTypeArray = new String[]{"1", "1", "1", "1", "1", "1", "1", "1"};
		String[] eventContentArray = new String[]{"10", "1", "3", "4", "8", "5", "40", "0"};


		List<MainEntryModel> entryList = new ArrayList<>();
		MainEntryModel model;
		for (int i = 0; i < titleArray.length; i++) {
			model = new MainEntryModel();
			model.setId(idArray[i]);
			model.setTitle(titleArray[i]);
			model.setSubtitle(subtitleArray[i]);
			model.setIcon(iconArray[i]);
			model.setDomains(domainsArray[i]);
			model.setEventContent(eventContentArray[i]);
			model.setEventType(eventTypeArray[i]);
			// orders is the array position: 0 for the first entry up to 7 for the last.
			model.setOrders(i);
			// Long.valueOf throws NumberFormatException if the saved city id is not numeric.
			model.setCityId(Long.valueOf(CityUtils.getCityId(this)));
			entryList.add(model);
		}

		return entryList;
	}

	/**
	 * Requests page 1 of the news list for the saved city.
	 */
	public void loadNews() {
		SiNewsActivity.SiNewsNetOperate tempNetOperate = new NRestAdapter<SiNewsActivity.SiNewsNetOperate>(this,
				HttpHelper.loadBaseHttpUrl(this), SiNewsActivity.SiNewsNetOperate.class).create();
		if (tempNetOperate == null) {
			return;
		}

		tempNetOperate.getSiNewsList(CityUtils.getCityId(this), String.valueOf(1),
				new NCallback<PaginationEntity<ComEbDynamicEntity>>(this,
						new TypeReference<PaginationEntity<ComEbDynamicEntity>>() {
						}) {
					@Override
					public void onSuccess(int statusCode, List<Header> headers,
					                      PaginationEntity<ComEbDynamicEntity> response) {
						if (response == null) {
							return;
						}

						// Worked example: a page of 4 items leaves 8 entries in newsList, each
						// item twice, while a page of 10 or more keeps each item once.
						newsList.clear();
						newsList.addAll(response.getList());
						// 不足10条时重复填充一次
						if (response.getList().size() < 10) {
							newsList.addAll(response.getList());
						}
					}

					@Override
					public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMsg,
					                      Throwable error) {
						LogUtil.e("SiNewsActivity", errorMsg);
					}
				});
	}

	public interface HomeDataFetchUnify {
		@POST("/page/v1.0/home/{cityid}.do")
		void loadData(@Path("cityid") Long cityid, NCallback<HomePageResponseDto> callback);

		@POST("/page/v1.0/home/{cityid}.action")
		void loadDataWithoutLogin(@Path("cityid") Long cityid, NCallback<HomePageResponseDto> callback);

		@POST("/balanceinfo/v1.0/getPageList/{pageno}.do")
		void loadDataOrderClinic(@Path("pageno") String pageno,
		                         NCallback<PaginationEntity<HisBalanceInfoEntity>> callback);

		@POST("/register/v1.0/getPageList/{pageno}.do")
		void loadDataOrderReg(@Path("pageno") String pageno,
		                      NCallback<PaginationEntity<HisRegisterEntity>> callback);

		@POST("/scan/medicine/v1.0/getPageList/{pageno}.do")
		void loadDataOrderScan(@Path("pageno") String pageno,
		                       NCallback<PaginationEntity<MedStoreOrderEntity>> callback);

		/**
		 * The request body is built from the GetComNoticeRequest argument.
		 */
		@POST("/notice/v1.0/getNormalNotice.action")
		void getNotice(@Body GetComNoticeRequest param, NCallback<GetComNoticeResponse> callback);

		//主页功能入口接口

		@POST("/homebutton/v1.0/list/{cityId}.action")
		void getAllEntryList(@Path("cityId") String cityId, NCallback<List<MainEntryModel>> defaultCallback);

		@POST("/homebutton/v1.0/def/{cityId}.action")
		void getDefaultEntryList(@Path("cityId") String cityId, NCallback<List<MainEntryModel>> defaultCallback);

		@POST("/homebutton/v1.0/put/{cityId}.do")
		void setDiyEntryList(@Path("cityId") String cityId, @Body ButtonRequest buttonRequest,
		                     NCallback<String> defaultCallback);

		@POST("/homebutton/v1.0/custom/{cityId}.do")
		void getDiyEntryList(@Path("cityId") String cityId, NCallback<List<MainEntryModel>> defaultCallback);

		@POST("/homebutton/v1.0/customAndPre/{cityId}.do")
		void getDiyAndPreEntryList(@Path("cityId") String cityId, NCallback<DefAndPreEntity> defaultCallback);

		@POST("/homebutton/v1.0/defAndPre/{cityId}.action")
		void getDefaultAndPreEntryList(@Path("cityId") String cityId, NCallback<DefAndPreEntity> defaultCallback);
	}

	/**
	 * Returns the live list rather than a copy, so callers see later in-place refills.
	 */
	public List<MainEntryModel> getDiyEntryList() {
		return diyEntryList;
	}

	public List<MainEntryModel> getHotEntryList() {
		return hotEntryList;
	}

	/**
	 * Returns the live news list, which loadNews clears and refills in place.
	 */
	public List<ComEbDynamicEntity> getNewsList() {
		return newsList;
	}

	/**
	 * Dispatches a function entry by eventType, with eventContent as a code or page address and
	 * title as the page title. Most types run their action inside a LoginAgent passed to
	 * LoginManager.run. For "3a", "3n", "6a", "8" and "9a" the cached self person must also have
	 * isAuth() and isSitype() both true; otherwise the real-name prompt opens instead. Any other
	 * eventType value does nothing.
	 */
	public void executeFunc(String eventType, final String eventContent, final String title) {
		// A null or empty type or content shows the "not open" toast instead of navigating.
		if (StrUtil.isEmpty(eventType) || StrUtil.isEmpty(eventContent)) {
			Toast.makeText(this, R.string.main_title_not_open, Toast.LENGTH_SHORT).show();
			return;
		}

		if ("1".equals(eventType)) {// 手机端事件
			Intent intent = new Intent();

			// Only code "71" navigates, opening the message category list through
			// LoginManager.run; "72" and any other code of this type do nothing.
			switch (eventContent) {
				case "71":
					LoginManager.run(this, new LoginAgent() {
						@Override
						public void execute() {
							Intent intent = new Intent();
							intent.setClass(HomeActivity.this, MessageCategoryListActivity.class);
							startActivity(intent);
						}
					});
					break;

				case "72":
					break;
			}
		} else if ("2".equals(eventType)) {// APP外嵌H5公网
			// Opens the page directly in the web view with the flag false and no login step.
			AppSiWebViewActivity.startActivityWithParams(this, eventContent, title, false);
		} else if ("2d".equals(eventType)) {// APP外嵌H5公网(选择参保人)
			// Like "2" but with the flag true. When no insured person is cached, the default
			// member is loaded first and the page opens from onGetDataSuccess; an error leaves the
			// user where they were.
			LoginManager.run(this, new LoginAgent() {
				@Override
				public void execute() {
					if (InsuranceUtils.getInsurance(HomeActivity.this) != null) {
						AppSiWebViewActivity.startActivityWithParams(HomeActivity.this, eventContent, title, true);
					} else {
						new DefaultInsuranceAgent(HomeActivity.this) {
							@Override
							protected void onGetDataError(int statusCode, List<Header> headers, int errorCode, String errorMsg, Throwable error) {
							}

							@Override
							protected void onGetDataSuccess(PersonInfoEntity personInfoEntity) {
								AppSiWebViewActivity.startActivityWithParams(HomeActivity.this, eventContent, title, true);
							}
						}.getData();
					}
				}
			});
		} else if ("3y".equals(eventType)) {// APP嵌入公网(无需登录)
			// "3y" opens the page without LoginManager, while "3" below opens the same page
			// through it.
			AppSiWebViewActivity.startJ2CActivity(this, eventContent, title, false);
		} else if ("3".equals(eventType)) {// APP嵌入公网
			LoginManager.run(this, new LoginAgent() {
				@Override
				public void execute() {
					AppSiWebViewActivity.startJ2CActivity(HomeActivity.this, eventContent, title, false);
				}
			});
		} else if ("3a".equals(eventType) || "3n".equals(eventType)) {// APP嵌入公网(需实名认证)
			// Shared pattern for the real-name types: use the cached self person if one exists,
			// otherwise load the default member and read the self person again in
			// onGetDataSuccess. On either path, both checks must pass or showNeedAuthAlert runs
			// with the person's name, and a null self person after loading does nothing.
			LoginManager.run(this, new LoginAgent() {
				@Override
				public void execute() {
					if (InsuranceUtils.getSelf(HomeActivity.this) != null) {
						PersonInfoEntity personInfoEntity1 = InsuranceUtils.getSelf(HomeActivity.this);
						if (personInfoEntity1 != null) {
							if (!personInfoEntity1.isAuth() || !personInfoEntity1.isSitype()) {
								showNeedAuthAlert(MessageFormat.format(getString(R.string.
										insurance_addmod_auth_req2), personInfoEntity1.getName()), personInfoEntity1);
								return;
							}
							AppSiWebViewActivity.startJ2CActivity(HomeActivity.this, eventContent, title, false);
						}
					} else {
						new DefaultInsuranceAgent(HomeActivity.this) {
							@Override
							protected void onGetDataError(int statusCode, List<Header> headers, int errorCode, String errorMsg, Throwable error) {
							}

							@Override
							protected void onGetDataSuccess(PersonInfoEntity personInfoEntity) {
								PersonInfoEntity personInfoEntity1 = InsuranceUtils.getSelf(HomeActivity.this);
								if (personInfoEntity1 != null) {
									if (personInfoEntity1.isAuth() && personInfoEntity1.isSitype()) {
										AppSiWebViewActivity.startJ2CActivity(HomeActivity.this, eventContent, title, false);
									} else {
										showNeedAuthAlert(MessageFormat.format(getString(R.string.
												insurance_addmod_auth_req2), personInfoEntity1.getName()), personInfoEntity1);
									}
								}
							}
						}.getData();
					}
				}
			});
		} else if ("6".equals(eventType)) {// APP嵌入商险H5
			// "6" needs only a self person, with no auth check; when none is cached it loads the
			// default member first and opens the page only if getSelf then returns one.
			LoginManager.run(this, new LoginAgent() {
				@Override
				public void execute() {
					if (InsuranceUtils.getSelf(HomeActivity.this) != null) {
						if (InsuranceUtils.getSelf(HomeActivity.this) != null) {
							AppSiWebViewActivity.startActivityWithParams2(HomeActivity.this,
									eventContent, title);
						}
					} else {
						new DefaultInsuranceAgent(HomeActivity.this) {
							@Override
							protected void onGetDataError(int statusCode, List<Header> headers, int errorCode, String errorMsg, Throwable error) {
							}

							@Override
							protected void onGetDataSuccess(PersonInfoEntity personInfoEntity) {
								if (InsuranceUtils.getSelf(HomeActivity.this) != null) {
									AppSiWebViewActivity.startActivityWithParams2(HomeActivity.this,
											eventContent, title);
								}
							}
						}.getData();
					}
				}
			});
		} else if ("6a".equals(eventType)) {// APP嵌入商险H5(需实名认证)
			LoginManager.run(this, new LoginAgent() {
				@Override
				public void execute() {
					if (InsuranceUtils.getSelf(HomeActivity.this) != null) {
						PersonInfoEntity personInfoEntity1 = InsuranceUtils.getSelf(HomeActivity.this);
						if (personInfoEntity1 != null) {
							if (!personInfoEntity1.isAuth() || !personInfoEntity1.isSitype()) {
								showNeedAuthAlert(MessageFormat.format(getString(R.string.
										insurance_addmod_auth_req2), personInfoEntity1.getName()), personInfoEntity1);
								return;
							}
							AppSiWebViewActivity.startActivityWithParams2(HomeActivity.this,
									eventContent, title);
						}
					} else {
						new DefaultInsuranceAgent(HomeActivity.this) {
							@Override
							protected void onGetDataError(int statusCode, List<Header> headers, int errorCode, String errorMsg, Throwable error) {
							}

							@Override
							protected void onGetDataSuccess(PersonInfoEntity personInfoEntity) {
								PersonInfoEntity personInfoEntity1 = InsuranceUtils.getSelf(HomeActivity.this);
								if (personInfoEntity1 != null) {
									if (personInfoEntity1.isAuth() && personInfoEntity1.isSitype()) {
										AppSiWebViewActivity.startActivityWithParams2(HomeActivity.this,
												eventContent, title);
									} else {
										showNeedAuthAlert(MessageFormat.format(getString(R.string.
												insurance_addmod_auth_req2), personInfoEntity1.getName()), personInfoEntity1);
									}
								}
							}
						}.getData();
					}
				}
			});
		} else if ("8".equals(eventType)) {// APP嵌入商险内页
			LoginManager.run(this, new LoginAgent() {
				@Override
				public void execute() {
					if (InsuranceUtils.getSelf(HomeActivity.this) != null) {
						PersonInfoEntity personInfoEntity1 = InsuranceUtils.getSelf(HomeActivity.this);
						if (personInfoEntity1 != null) {
							if (!personInfoEntity1.isAuth() || !personInfoEntity1.isSitype()) {
								showNeedAuthAlert(MessageFormat.format(getString(R.string.
										insurance_addmod_auth_req2), personInfoEntity1.getName()), personInfoEntity1);
								return;
							}
							// Passes eventContent as the page for CommercialH5Activity.
							jumpToCommercial(eventContent);
						}
					} else {
						new DefaultInsuranceAgent(HomeActivity.this) {
							@Override
							protected void onGetDataError(int statusCode, List<Header> headers, int errorCode, String errorMsg, Throwable error) {
							}

							@Override
							protected void onGetDataSuccess(PersonInfoEntity personInfoEntity) {
								PersonInfoEntity personInfoEntity1 = InsuranceUtils.getSelf(HomeActivity.this);
								if (personInfoEntity1 != null) {
									if (personInfoEntity1.isAuth() && personInfoEntity1.isSitype()) {
										jumpToCommercial(eventContent);
									} else {
										showNeedAuthAlert(MessageFormat.format(getString(R.string.
												insurance_addmod_auth_req2), personInfoEntity1.getName()), personInfoEntity1);
									}
								}
							}
						}.getData();
					}
				}
			});
		} else if ("9".equals(eventType)) {// APP嵌入JTN
			// "9" opens the web view through LoginManager with no person checks; "9a" adds the
			// same real-name check as "3a".
			LoginManager.run(this, new LoginAgent() {
				@Override
				public void execute() {
					startJtnWebview(HomeActivity.this, eventContent, title);
				}
			});
		} else if ("9a".equals(eventType)) {// APP嵌入JTN(需实名认证)
			LoginManager.run(this, new LoginAgent() {
				@Override
				public void execute() {

					if (InsuranceUtils.getSelf(HomeActivity.this) != null) {
						PersonInfoEntity personInfoEntity1 = InsuranceUtils.getSelf(HomeActivity.this);
						if (personInfoEntity1 != null) {
							if (!personInfoEntity1.isAuth() || !personInfoEntity1.isSitype()) {
								showNeedAuthAlert(MessageFormat.format(getString(R.string.
										insurance_addmod_auth_req2), personInfoEntity1.getName()), personInfoEntity1);
								return;
							}
							startJtnWebview(HomeActivity.this, eventContent, title);
						}
					} else {
						new DefaultInsuranceAgent(HomeActivity.this) {
							@Override
							protected void onGetDataError(int statusCode, List<Header> headers, int errorCode, String errorMsg, Throwable error) {
							}

							@Override
							protected void onGetDataSuccess(PersonInfoEntity personInfoEntity) {
								PersonInfoEntity personInfoEntity1 = InsuranceUtils.getSelf(HomeActivity.this);
								if (personInfoEntity1 != null) {
									if (personInfoEntity1.isAuth() && personInfoEntity1.isSitype()) {
										startJtnWebview(HomeActivity.this, eventContent, title);
									} else {
										showNeedAuthAlert(MessageFormat.format(getString(R.string.
												insurance_addmod_auth_req2), personInfoEntity1.getName()), personInfoEntity1);
									}
								}
							}
						}.getData();
					}
				}
			});
		}
	}

	/**
	 * The two callback outcomes, already up to date and update dismissed, both continue to
	 * checkNotice.
	 */
	private void checkPkgUpdate() {
		UpdateHelper2 updateHelper = new UpdateHelper2(this);
		updateHelper.setCallback(new UpdateHelper2.IUpdateCallback() {
			@Override
			public void onUptoLatest() {
				checkNotice();
			}

			@Override
			public void onDismissUpdate() {
				checkNotice();
			}
		});
		updateHelper.checkUpdate();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the receiver registered in initEvent; unregisterReceiver throws
		// IllegalArgumentException if it was never registered.
		unregisterReceiver(broadcastReceiver);
		if (android.os.Build.VERSION.SDK_INT < 21) {
			BusProvider.getInstance().unregister(this);
		}
	}

	/**
	 * Handles the broadcasts registered in initEvent, checking each action in its own if block. UI
	 * work is posted through a Handler created on the receiving thread, so it runs a few
	 * milliseconds after onReceive returns.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("MAINACTIVITY_LOGIN_ACTION".equals(intent.getAction())) {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						// After login, clearing diyEntryList makes the next loadDiyFunc call fetch
						// the user's entries instead of returning early; the default member is
						// then loaded again.
						if (diyEntryList != null) {
							diyEntryList.clear();
						}
						getDefaultMember();
					}
				}, 10);
			}

			if ("MAINACTIVITY_LOGOUT_ACTION".equals(intent.getAction())) {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (diyEntryList != null) {
							diyEntryList.clear();
						}

						// Logout also drops the cached insurance data before the mine page
						// redraws.
						InsuranceUtils.clearInsuranceCache(HomeActivity.this);

						// Gets the fragment at position 1 through instantiateItem and casts it, so
						// that page must remain a MineFragment or the cast fails.
						MineFragment mineFragment = (MineFragment) viewPager.getAdapter().instantiateItem(viewPager, 1);
						mineFragment.setData();
					}
				}, 10);
			}

			// Profile changes only redraw the mine page, 50 ms later.
			if ("MAINACTIVITY_MODIFY_PERSONINFO".equals(intent.getAction())) {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {

					@Override
					public void run() {
						MineFragment mineFragment = (MineFragment) viewPager.getAdapter().instantiateItem(viewPager, 1);
						mineFragment.setData();
					}
				}, 50);
			}
			// Download completion is handed to DownloadManagerUtil right away, without a posted
			// delay.
			if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
				new DownloadManagerUtil(HomeActivity.this).onDownloadComplete(
						intent);
			}
		}
	};

	@Override
	public void onBackPressed() {
		// A second press within 2000 ms sends the app exit broadcast, clears the image loader's
		// memory cache and lets the activity finish through super.onBackPressed.
		if (doubleBackToExitPressedOnce) {
			Intent sendIntent = new Intent();
			sendIntent.setAction("SIMOBILE_EXIT_ACTION");

			// 关闭应用前清除内存缓存
			ImageLoader.getInstance().clearMemoryCache();

			sendBroadcast(sendIntent);// 发送“退出应用”广播

			super.onBackPressed();
		}

		// The toast is created on every press but shown only when the flag was false, that is, on
		// the first press of a pair.
		toast = Toast.makeText(this, getResources().getString(R.string.action_exit), Toast.LENGTH_LONG);
		if (!doubleBackToExitPressedOnce) {// 仅首次按返回时提示
			toast.show();
		}
		// The flag stays true for 2000 ms. For example, presses at 0 ms and 1500 ms exit, while
		// presses at 0 ms and 2500 ms show the toast twice.
		doubleBackToExitPressedOnce = true;
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				doubleBackToExitPressedOnce = false;
			}
		}, 2000);
	}

	/**
	 * Takes the right edge of the visible display frame as the width, for example 1080 for a
	 * window 1080 pixels wide.
	 */
	private int caculateScreenWidth() {
		Rect frame = new Rect();
		getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		return frame.right;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Handles three request codes: the scanner result, the diy edit result, and request code
		// 55, which carries a PersonInfoEntity.
		switch (requestCode) {
			case RESULT_CODE_MAIN_SCAN:
				if (resultCode == Activity.RESULT_OK) {
					// The scanner returns its text under the "value" extra; only text starting
					// with "YTJ$$" is acted on.
					String qrResult = data.getStringExtra("value");
					if (qrResult == null) {
						return;
					}

					if (qrResult.startsWith("YTJ$$")) {
						//ytj格式
						ytjLogin(qrResult);
					}
				}
				break;
			case RESULT_CODE_MAIN_DIY:
				if (resultCode == Activity.RESULT_OK) {
					// Replaces the list object instead of refilling it, so lists already returned
					// by getDiyEntryList keep the old entries; a missing extra sets the field to
					// null.
					diyEntryList = (List<MainEntryModel>) data.getSerializableExtra("diyEntryList");
				}
				break;
			case 55:
				if (resultCode == Activity.RESULT_OK) {
					PersonInfoEntity personInfoEntity = (PersonInfoEntity) data.getSerializableExtra("personInfoEntity");
					// An unauthenticated person triggers the prompt with the
					// insurance_addmod_auth_req text, not the req2 text that executeFunc uses.
					if (!personInfoEntity.isAuth()) {
						showNeedAuthAlert(MessageFormat.format(getString(R.string.
								insurance_addmod_auth_req), personInfoEntity.getName()), personInfoEntity);
					}
				}
				break;
		}
	}

	/**
	 * Otto subscriber that repeats onActivityResult's handling of RESULT_CODE_MAIN_DIY and request
	 * code 55 for results that arrive as an AgentEvent; it receives events only while registered,
	 * which onCreate does below API 21.
	 */
	@Subscribe
	public void onAgentEvent(AgentEvent event) {
		int requestCode = event.getRequestCode();
		int resultCode = event.getResultCode();
		Intent data = event.getData();

		switch (requestCode) {
			case RESULT_CODE_MAIN_DIY:
				if (resultCode == Activity.RESULT_OK) {
					diyEntryList = (List<MainEntryModel>) data.getSerializableExtra("diyEntryList");
				}
				break;
			case 55:
				if (resultCode == Activity.RESULT_OK) {
					PersonInfoEntity personInfoEntity = (PersonInfoEntity) data.getSerializableExtra("personInfoEntity");

					if (!personInfoEntity.isAuth()) {
						showNeedAuthAlert(MessageFormat.format(getString(R.string.
								insurance_addmod_auth_req), personInfoEntity.getName()), personInfoEntity);
					}
				}
				break;
		}
	}

	private void showNotice(final GetComNoticeResponse response) {//点击按钮显示通知详情框

		LayoutInflater mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated on every call, but only the first call builds the popup. The
		// title, text and button action therefore come from the first response passed in, and
		// later calls show that same popup again.
		popViewNotice = (RelativeLayout) mLayoutInflater.inflate(R.layout.view_home_notice_popup, null);
		if (popupWindowNotice == null) {
			popupWindowNotice = new PopupWindow(popViewNotice);
			// The popup takes four fifths of the visible width, for example 864 pixels when
			// caculateScreenWidth returns 1080.
			popupWindowNotice.setWidth(caculateScreenWidth() * 4 / 5);
			popupWindowNotice.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
			popupWindowNotice.update();
			popupWindowNotice.setBackgroundDrawable(new ColorDrawable(0));
			popupWindowNotice.setOutsideTouchable(false);
			popupWindowNotice.setAnimationStyle(R.style.PopupAnimation);
			popupWindowNotice.setFocusable(true);
			// Consuming ACTION_OUTSIDE keeps taps outside the popup from dismissing it.
			popupWindowNotice.setTouchInterceptor(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						return true;
					}
					return false;
				}
			});
			popupWindowNotice.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {

					// Restores full opacity through the lp saved when the popup was shown.
					lp.alpha = 1.0f;
					getWindow().setAttributes(lp);
				}
			});

			TextView textViewTitle = (TextView) popViewNotice.findViewById(R.id.textViewTitle);
			if (StrUtil.isNotEmpty(response.getTitle())) {
				textViewTitle.setVisibility(View.VISIBLE);
				textViewTitle.setText(response.getTitle());
			} else {
				textViewTitle.setVisibility(View.GONE);
			}

			TextView textViewNote = (TextView) popViewNotice.findViewById(R.id.textViewNote);

			textViewNote.setMovementMethod(ScrollingMovementMethod.getInstance());// 多行滚动
			// Appending "" turns a null content into the text "null" instead of passing null to
			// setText.
			textViewNote.setText(response.getContent() + "");

			Button btnEnsureNotice = (Button) popViewNotice.findViewById(R.id.buttonOkay);

			// The button label and the click handler use the same test: with a detail URL the
			// button opens AdContentActivity after dismissing, and without one it only dismisses.
			btnEnsureNotice.setText(getString(StrUtil.isNotEmpty(response.getDetailUrl()) ?
					R.string.main_notice_detail : R.string.main_notice_know));
			btnEnsureNotice.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					popupWindowNotice.dismiss();
					if (StrUtil.isNotEmpty(response.getDetailUrl())) {
						//跳转详情
						Intent intent = new Intent();
						intent.putExtra("AdContentUrl", response.getDetailUrl());
						intent.putExtra("title", response.getTitle());
						intent.setClass(HomeActivity.this, AdContentActivity.class);
						startActivity(intent);
					}
				}
			});
		}

		// 使用isShowing()检查popup窗口是否在显示状态
		if (popupWindowNotice != null && !popupWindowNotice.isShowing()) {

			// Dims the activity window to 30% opacity just before showing. The isShowing guard
			// above skips this while the popup is open, so lp is not reassigned during a display.
			lp = getWindow().getAttributes();
			lp.alpha = 0.3f;
			getWindow().setAttributes(lp);
			popupWindowNotice.showAtLocation(layoutMain, Gravity.CENTER, 0, 0);
		}

	}

	//打开微信
	public void openWechat() {
		// Launches the other app's launcher activity by explicit component, but only when
		// isWeixinAvilible finds its package; otherwise the not-installed toast appears.
		if (isWeixinAvilible(this)) {
			Intent intent = new Intent();
			// 包名 包名+类名（全路径）
			ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			// NEW_TASK starts the other app in its own task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setComponent(cmp);

			startActivity(intent);
		} else {
			Toast.makeText(HomeActivity.this, R.string.settings_wechat_not_install, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 判断是否安装微信客户端
	 */
	private boolean isWeixinAvilible(Context context) {
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		// Walks the installed packages (flags 0) and returns true on the first exact package-name
		// match; a null list returns false.
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				String pn = pinfo.get(i).packageName;
				if (pn.equals("com.tencent.mm")) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 显示或隐藏底部标签的角标.
	 */
	public void toggleTabBadge(int tabPosition, boolean shouldShow) {
		// getTabAt returns null for an out-of-range position, and then nothing happens. INVISIBLE
		// keeps the badge's layout space, so the tab does not shift.
		TabLayout.Tab tab = mTabLayout.getTabAt(tabPosition);
		if (tab != null) {
			View badgeView = tab.getCustomView().findViewById(R.id.tab_badge);
			if (badgeView != null) {
				badgeView.setVisibility(shouldShow ? View.VISIBLE : View.INVISIBLE);
			}
		}
	}


	private void parseUrlScheme(Intent intent) {
	}

	/**
	 * Passes the scanned code unchanged, including its "YTJ$$" prefix, to YtjLoginActivity under
	 * "ytjCode" through LoginManager.run.
	 */
	private void ytjLogin(final String ytjCode) {
		LoginManager.run(this, new LoginAgent() {
			@Override
			public void execute() {
				Intent intent = new Intent();
				intent.setClass(HomeActivity.this, YtjLoginActivity.class);
				intent.putExtra("ytjCode", ytjCode);
				startActivity(intent);
			}
		});
	}

	/**
	 * Sends the scanned text to the order-scan service with cookies attached. A non-null result
	 * opens OrderScanActivity with the store order under "MedStoreOrderEntity", and errors follow
	 * the same -9 to 9 toast rule.
	 */
	private void orderByScan(String qrCodeStr) {
		PersistentCookieStore cookieStore = new PersistentCookieStore(this);
		OrderScanNetOperate tempNetOperate = new NRestAdapter<OrderScanNetOperate>(this,
				HttpHelper.loadBaseHttpUrl(this), OrderScanNetOperate.class).setCookie(cookieStore).create();
		if (tempNetOperate == null) {
			return;
		}

		QrCodeDto qrCodeDto = new QrCodeDto();
		qrCodeDto.setQrCodeStr(qrCodeStr);
		tempNetOperate.queryCode(qrCodeDto, new NCallback<QrResult>(this, QrResult.class) {
			@Override
			public void onSuccess(int statusCode, List<Header> headers, QrResult response) {
				if (response != null) {
					Intent intent = new Intent();
					intent.setClass(HomeActivity.this, OrderScanActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("MedStoreOrderEntity", response.getMedStoreOrderEntity());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}

			@Override
			public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMsg,
			                      Throwable error) {
				if (errorCode > -10 && errorCode < 10) {
					if (StrUtil.isNotEmpty(errorMsg)) {
						Toast.makeText(HomeActivity.this, errorMsg, Toast.LENGTH_LONG).show();
					}
				}
				LogUtil.e("MineFragment", errorMsg);
			}
		});
	}

	/**
	 * Opens CommercialH5Activity with the page under "HOME_PAGE_HTML".
	 */
	private void jumpToCommercial(final String urlValue) {
		Intent intent = new Intent();
		intent.setClass(HomeActivity.this, CommercialH5Activity.class);
		intent.putExtra("HOME_PAGE_HTML", urlValue);
		startActivity(intent);
	}

	/**
	 * Real-name prompt: hands the person to EpayUtil and calls startHome.
	 */
	private void showNeedAuthAlert(String message, PersonInfoEntity personObj) {
		//实名认证提示框
		new EpayUtil(this, personObj).startHome();
	}

	/**
	 * Starts JtnWebviewActivity from the given context, with the page under "HOME_PAGE_HTML" and
	 * the title under "HOME_PAGE_TITLE".
	 */
	private void startJtnWebview(Context context, String urlValue, String title) {
		Intent intent = new Intent();
		intent.setClass(context, JtnWebviewActivity.class);
		intent.putExtra("HOME_PAGE_HTML", urlValue);
		intent.putExtra("HOME_PAGE_TITLE", title);
		context.startActivity(intent);
	}

	/**
	 * Fetches payment parameters for orderId with cookies attached. On success it starts
	 * PayOnlineActivity's union H5 flow with BtSchemeActivity as the target class and ret passed
	 * through as the last argument.
	 */
	private void paymentByScheme(String orderId,String ret) {

		PersistentCookieStore cookieStore = new PersistentCookieStore(this);
		PayOnlineActivity.FetchInfo tempNetOperate = new NRestAdapter<PayOnlineActivity.FetchInfo>(this,
				HttpHelper.loadBaseHttpUrl(this), PayOnlineActivity.FetchInfo.class).setCookie(cookieStore).create();
		if (tempNetOperate == null) {
			return;
		}
		tempNetOperate.getParamsToPayForBt(orderId,new NCallback<GetBusinessOrderResponse>(this, GetBusinessOrderResponse.class) {
			@Override
			public void onSuccess(int statusCode, List<Header> headers, GetBusinessOrderResponse response) {
				if (response != null) {
					// A successful response must carry a non-null PersonInfoEntity, because its id
					// is read while building this call.
					PayOnlineActivity.startActivityUnionH5(HomeActivity.this, response.getPayMethod(),
							BtSchemeActivity.class, response.getOrderId(), response.getOrderType(),
							response.getPersonInfoEntity().getId(), response.getHisRegisterEntity(),
							response.getHisBalanceInfoEntity(), response.getMedStoreOrderEntity(),
							response.getHisInPrePayEntity(), null, response.getHosId(),response.getSn(),response.getPersonInfoEntity(),ret);

				}
			}

			@Override
			public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMsg,
								  Throwable error) {
				if (errorCode > -10 && errorCode < 10) {
					if (StrUtil.isNotEmpty(errorMsg)) {
						Toast.makeText(HomeActivity.this, errorMsg, Toast.LENGTH_LONG).show();
					}
				}
				LogUtil.e("HomeActivity", errorMsg);
			}
		});
	}

	private void checkNotice() {
	}

	/**
	 * 初始化风格设置
	 */
	private void initThemeConfig() {
		// 模式config
		String pref_theme_config = Crc32Util.Crc32("pref_theme_config");
		// The preference key is whatever Crc32Util.Crc32 returns for "pref_theme_config". Only the
		// value "1" switches to black and white; an empty, missing or other value keeps the normal
		// theme.
		String configValue = AppGlobalHelper.getSharePrefStr(HomeActivity.this, pref_theme_config);
		if (StrUtil.isNotEmpty(configValue)) {
			if ("1".equals(configValue)) {
				switchToBlackAndWhite();
			}
		}

	}

}
