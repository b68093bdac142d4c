/*
 * Shows the user's saved addresses from the store server in a pull-to-refresh list, and either
 * returns the chosen one to the calling screen or opens the add screen. Intent extras set the
 * mode: select mode loads only the current city's addresses, otherwise all of them are loaded, and
 * "showLoc" adds a row built from the device location. onCreate runs initView, initData and
 * initEvent in that order, and the first load opens the add screen when no address comes back. The
 * location path checks permissions, gets a position, then searches for the nearest place of
 * interest. That place becomes an unsaved AddressEntity the user can pick. Every pick is returned
 * through setResult with the "AddressEntity" extra.
 */
package com.neusoft.gopaynt.address;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.lbs.base.BaseLocation;
import com.neusoft.gopaynt.base.lbs.base.LocationResultListener;
import com.neusoft.gopaynt.base.lbs.data.LocationData;
import com.neusoft.gopaynt.base.lbs.gd.NGDLocation;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.ui.DrugLoadingDialog;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.city.utils.CityUtils;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.core.ui.activity.SiActivity;
import com.neusoft.gopaynt.core.ui.view.pull2fresh.PullToRefreshBase;
import com.neusoft.gopaynt.core.ui.view.pull2fresh.PullToRefreshListView;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.function.address.AddressListAdapter;
import com.neusoft.gopaynt.function.address.AddressUtils;
import com.neusoft.gopaynt.function.address.data.AddressEntity;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit.client.Header;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;

public class AddressManagementActivity extends SiActivity implements EasyPermissions.PermissionCallbacks {

	/**
	 * The pull-to-refresh wrapper; realListView is the inner ListView it refreshes.
	 */
	private PullToRefreshListView addressListView;
	private AddressListAdapter addressListAdapter;
	private ListView realListView;
	/**
	 * One list instance is shared with the adapter, so server results are copied into it with
	 * clear/addAll rather than replacing the reference.
	 */
	private List<AddressEntity> addressList;
	/**
	 * Held only for the public getter and setter below; nothing in this class reads it.
	 */
	private String defaultAddressAid = "";

	/**
	 * Defaults to true and is overwritten by the "isSelectMode" extra before the adapter is built.
	 */
	private boolean isSelectMode = true;
	private boolean showLoc = false;
	/**
	 * The aid of the address currently chosen, from the "CurrentAid" extra. Null means the
	 * location row counts as selected.
	 */
	private String currentAid = null;

	private BaseLocation location;
	private String[] permissionArray = new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.ACCESS_FINE_LOCATION};
	private RelativeLayout layoutLocation;
	private TextView textViewLocAddress;
	/**
	 * Only created when showLoc is set, so it stays null otherwise.
	 */
	private PoiSearch mPoiSearch;
	/**
	 * The address text from the geolocation result, copied into the entity built from the search
	 * result.
	 */
	private String locationAddr;

	/**
	 * Request codes for startActivityForResult. A RESULT_OK for either code makes onActivityResult
	 * reload the list.
	 */
	public static final int ACTIVITY_RESULT_ADD = 0;
	public static final int ACTIVITY_RESULT_MOD = 1;

	private DrugLoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_management);
		// The order matters: initEvent needs the views from initView, plus the list and the intent
		// flags that initData sets.
		this.initView();
		this.initData();
		this.initEvent();
	}

	@Override
	protected void initView() {
		this.addressListView = (PullToRefreshListView) this.findViewById(R.id.addressListView);
		this.realListView = this.addressListView.getRefreshableView();

		// Refresh is allowed from the top only.
		this.addressListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		this.addressListView.setScrollingWhileRefreshingEnabled(true);

		this.layoutLocation = (RelativeLayout) this.findViewById(R.id.layoutLocation);
		this.textViewLocAddress = (TextView) this.findViewById(R.id.textViewLocAddress);

		this.loadingDialog = DrugLoadingDialog.createProgrssDialog(this);
	}

	@Override
	protected void initData() {
		this.getIntentData();
		SiActionBar.getTitleBackAddActionBar(this.getSupportActionBar(), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				jumpToAdd();
			}
		}, this.getResources().getString(R.string.address_title));

		this.addressList = new ArrayList<AddressEntity>();
	}

	@Override
	protected void initEvent() {
		// isSelectMode and currentAid are passed here once, so they must already hold their intent
		// values.
		this.addressListAdapter = new AddressListAdapter(this, this.addressList, this.isSelectMode, currentAid);
		this.addressListView.setAdapter(this.addressListAdapter);

		this.addressListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				getAddressList();
			}
		});

		// Without showLoc the location row keeps its layout visibility and mPoiSearch stays null,
		// so fakeAddressFromLocation must only run inside this branch.
		if (showLoc) {
			this.layoutLocation.setVisibility(View.VISIBLE);
			this.mPoiSearch = PoiSearch.newInstance();
			this.mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
			this.getPermission();
		}

		// The first load passes true, so an empty result opens the add screen. Later refreshes
		// pass false.
		this.getAddressList(true);
	}

	/**
	 * EasyPermissions calls this method again after request 10002 is granted, so
	 * onPermissionsGranted can stay empty.
	 */
	@AfterPermissionGranted(10002)
	private void getPermission() {
		if (EasyPermissions.hasPermissions(this, this.permissionArray)) {
			this.fakeAddressFromLocation();
		} else {
			EasyPermissions.requestPermissions(this, this.getString(R.string.permission_rationale_txt),
					10002, this.permissionArray);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// This hands the grant results to EasyPermissions, which then calls the granted/denied
		// callbacks and the annotated method.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		// Location is still attempted after a denial. A failure then ends in the failed-location
		// row.
		this.fakeAddressFromLocation();
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}

	private void getIntentData() {
		Intent intent = this.getIntent();
		if (intent == null) {
			setResult(RESULT_CANCELED);
			this.finish();
		}
		// Missing extras fall back to select mode on, location row off and a null current aid.
		this.isSelectMode = intent.getBooleanExtra("isSelectMode", true);
		this.showLoc = intent.getBooleanExtra("showLoc", false);
		this.currentAid = intent.getStringExtra("CurrentAid");
	}

	private void getAddressList() {
		this.getAddressList(false);
	}

	/**
	 * Select mode uses the city-filtered endpoint; otherwise every address is fetched.
	 */
	private void getAddressList(boolean istojumpadd) {
		if (this.isSelectMode) {
			this.getAddressListFilterCity(istojumpadd);
		} else {
			this.getAddressListAll(istojumpadd);
		}
	}

	/**
	 * Builds a fresh adapter carrying the persistent cookies on each call. If no service comes
	 * back, the refresh spinner is stopped and nothing is loaded.
	 */
	private void getAddressListAll(final boolean istojumpadd) {
		PersistentCookieStore mPersistentCookieStore = new PersistentCookieStore(this);

		NRestAdapter<AddressOperation> restAdapter = new NRestAdapter<AddressOperation>
				(this, HttpHelper.loadStoreHttpUrl(this), AddressOperation.class);
		AddressOperation serviceApi = restAdapter.setCookie(mPersistentCookieStore).create();

		if (null == serviceApi) {
			this.addressListView.onRefreshComplete();
			return;
		}

		// When both select mode and showLoc are on, this dialog is left to the location flow,
		// which shows and hides it itself.
		if (!this.isSelectMode || !this.showLoc) {
			if (this.loadingDialog != null && !this.loadingDialog.isShow()) {
				this.loadingDialog.showLoading(null);
			}
		}

		serviceApi.getList(new NCallback<List<AddressEntity>>(this, new TypeReference<List<AddressEntity>>() {
		}) {
			@Override
			public void onSuccess(int statusCode, List<Header> headers, List<AddressEntity> result) {
				addressList.clear();
				addressList.addAll(result);
				addressListAdapter.notifyDataSetChanged();
				addressListView.onRefreshComplete();

				if (!isSelectMode || !showLoc) {
					if (loadingDialog != null && loadingDialog.isShow()) {
						loadingDialog.hideLoading();
					}
				}
				// Only the first load, with an empty result, opens the add screen, after a 300 ms
				// delay.
				if (istojumpadd && addressList.size() == 0) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							jumpToAdd();
						}
					}, 300);
				}
			}

			@Override
			public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMsg, Throwable throwable) {
				// A toast appears only for error codes from -9 to 9 with a non-empty message. For
				// example, code 5 with text shows a toast, while code 404 is only logged.
				if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(errorMsg)) {
					Toast.makeText(AddressManagementActivity.this, errorMsg, Toast.LENGTH_LONG).show();
				}
				LogUtil.e(AddressManagementActivity.class, errorMsg);
				addressListView.onRefreshComplete();

				if (!isSelectMode || !showLoc) {
					if (loadingDialog != null && loadingDialog.isShow()) {
						loadingDialog.hideLoading();
					}
				}
			}
		});
	}

	/**
	 * Works like getAddressListAll, but asks for /address/list/{cityid}.do with the id from
	 * CityUtils.getCityId.
	 */
	private void getAddressListFilterCity(final boolean istojumpadd) {
		PersistentCookieStore mPersistentCookieStore = new PersistentCookieStore(this);

		NRestAdapter<AddressOperation> restAdapter = new NRestAdapter<AddressOperation>
				(this, HttpHelper.loadStoreHttpUrl(this), AddressOperation.class);
		AddressOperation serviceApi = restAdapter.setCookie(mPersistentCookieStore).create();

		if (null == serviceApi) {
			this.addressListView.onRefreshComplete();
			return;
		}

		if (!this.isSelectMode || !this.showLoc) {
			if (this.loadingDialog != null && !this.loadingDialog.isShow()) {
				this.loadingDialog.showLoading(null);
			}
		}

		String cityid = CityUtils.getCityId(this);

		// The callbacks update the same shared list, spinner and dialog as the unfiltered request.
		serviceApi.getListFilterCity(cityid, new NCallback<List<AddressEntity>>(this, new TypeReference<List<AddressEntity>>() {
		}) {
			@Override
			public void onSuccess(int statusCode, List<Header> headers, List<AddressEntity> result) {
				addressList.clear();
				addressList.addAll(result);
				addressListAdapter.notifyDataSetChanged();
				addressListView.onRefreshComplete();

				if (!isSelectMode || !showLoc) {
					if (loadingDialog != null && loadingDialog.isShow()) {
						loadingDialog.hideLoading();
					}
				}
				if (istojumpadd && addressList.size() == 0) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							jumpToAdd();
						}
					}, 300);
				}
			}

			@Override
			public void onFailure(int statusCode, List<Header> headers, int errorCode, String errorMsg, Throwable throwable) {
				if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(errorMsg)) {
					Toast.makeText(AddressManagementActivity.this, errorMsg, Toast.LENGTH_LONG).show();
				}
				LogUtil.e(AddressManagementActivity.class, errorMsg);
				addressListView.onRefreshComplete();

				if (!isSelectMode || !showLoc) {
					if (loadingDialog != null && loadingDialog.isShow()) {
						loadingDialog.hideLoading();
					}
				}
			}
		});
	}

	/**
	 * Opens the add/modify screen in add mode. The result comes back under ACTIVITY_RESULT_ADD.
	 */
	private void jumpToAdd() {
		Intent intent = new Intent();
		intent.putExtra("OperaterType", OperaterType.add);
		intent.setClass(AddressManagementActivity.this, AddressAddModActivity.class);
		this.startActivityForResult(intent, ACTIVITY_RESULT_ADD);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads call getAddressList() with false, so an empty list after adding or editing does
		// not reopen the add screen.
		switch (requestCode) {
			case ACTIVITY_RESULT_ADD:
				if (RESULT_OK == resultCode) {
					this.getAddressList();
				}
				break;
			case ACTIVITY_RESULT_MOD:
				if (RESULT_OK == resultCode) {
					this.getAddressList();
				}
				break;
		}
		// The super call runs for every request code, including ones not handled here.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Saves the chosen address through AddressUtils, removes the location row's highlight, then
	 * returns the address with RESULT_OK and closes.
	 */
	public void selectAddress(AddressEntity address) {
		AddressUtils.saveAddress(this, address);
		this.clearLocationSelect();
		Intent intent = new Intent();
		Bundle budle = new Bundle();
		budle.putSerializable("AddressEntity", address);
		intent.putExtras(budle);
		setResult(RESULT_OK, intent);
		finish();
	}

	public String getDefaultAddressAid() {
		return defaultAddressAid;
	}

	public void setDefaultAddressAid(String defaultAddressAid) {
		this.defaultAddressAid = defaultAddressAid;
	}

	/**
	 * Shows the loading dialog, clears locationAddr and starts a location request. On success, the
	 * position feeds a nearby search whose answer arrives in poiListener. On failure, a toast
	 * appears and the row shows the failure state. Either way the location is finished so no more
	 * updates arrive.
	 */
	private void fakeAddressFromLocation() {
		if (this.loadingDialog != null && !this.loadingDialog.isShow()) {
			this.loadingDialog.showLoading(null);
		}
		this.locationAddr = "";
		this.location = new NGDLocation(this, new LocationResultListener() {
			@Override
			public void onLocationSuccess(LocationData locationData) {
				locationAddr = locationData.getAddress();
				LatLng latLng = new LatLng(locationData.getLatitude(), locationData.getLongtitude());
				// The search runs before finishLocation, using the coordinates just received.
				mPoiSearch.searchNearby(getPoiNearbySearchOption(latLng));
				location.finishLocation();

				if (loadingDialog != null && loadingDialog.isShow()) {
					loadingDialog.hideLoading();
				}
			}

			@Override
			public void onLocationFailed() {
				Toast.makeText(AddressManagementActivity.this, getResources().getString(R.string.address_location_fail), Toast.LENGTH_LONG).show();
				location.finishLocation();

				initLocationLayoutFailed();

				if (loadingDialog != null && loadingDialog.isShow()) {
					loadingDialog.hideLoading();
				}
			}
		});
		// initLocation and configLocation run before startLocation.
		this.location.initLocation();
		this.location.configLocation(false, -1, -1);
		this.location.startLocation();
	}

	/**
	 * Asks for one result (page 0, capacity 1) within radius 1000 of the given point, sorted
	 * nearest first. With the fixed keyword, the reply holds at most the single nearest match.
	 */
	private PoiNearbySearchOption getPoiNearbySearchOption(LatLng location) {
		PoiNearbySearchOption option = new PoiNearbySearchOption();
		option.keyword("房屋");
		option.location(location);
		option.radius(1000);
		option.pageNum(0);
		option.pageCapacity(1);
		option.sortType(PoiSortType.distance_from_near_to_far);
		return option;
	}

	/**
	 * Turns the first search hit into an AddressEntity with a null aid and the default flag off.
	 * Its address comes from the place, lbsAddr from the geolocation text, and its coordinates are
	 * stored as strings. A null result or zero hits shows the failure row instead.
	 */
	private OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
		public void onGetPoiResult(PoiResult result) {
			// getTotalPoiNum above zero is checked before get(0) is read.
			if (result != null && result.getTotalPoiNum() > 0) {
				PoiInfo info = result.getAllPoi().get(0);

				AddressEntity address = new AddressEntity();
				address.setAid(null);
				address.setDef(false);
				address.setAddress(info.address);
				address.setLbsAddr(locationAddr);
				address.setLat(String.valueOf(info.location.latitude));
				address.setLng(String.valueOf(info.location.longitude));

				initLocationLayout(address);
			} else {
				initLocationLayoutFailed();
			}

			if (loadingDialog != null && loadingDialog.isShow()) {
				loadingDialog.hideLoading();
			}
		}

		// Detail and indoor results are not requested, so these are left empty.
		public void onGetPoiDetailResult(PoiDetailResult result) {
		}

		public void onGetPoiIndoorResult(PoiIndoorResult result) {
		}
	};

	/**
	 * Fills the location row and highlights it when no current aid was given. A tap clears the
	 * cached address and moves the selection to this row, so the adapter shows no aid as current.
	 * It then returns the unsaved entity with RESULT_OK and finishes after 50 ms.
	 */
	private void initLocationLayout(final AddressEntity address) {
		this.textViewLocAddress.setText(address.getAddress());

		if (this.currentAid == null) {
			this.layoutLocation.setBackgroundResource(R.drawable.ico_insu_selected_bg);
		} else {
			this.layoutLocation.setBackgroundResource(R.drawable.selector_location_item_bg);
		}

		this.layoutLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddressUtils.clearAddressCache(AddressManagementActivity.this);

				layoutLocation.setBackgroundResource(R.drawable.ico_insu_selected_bg);
				// Setting currentAid to null keeps the activity field and the adapter in step.
				currentAid = null;

				addressListAdapter.setCurrentAid(currentAid);
				addressListAdapter.notifyDataSetChanged();

				Intent intent = new Intent();
				Bundle budle = new Bundle();
				budle.putSerializable("AddressEntity", address);
				intent.putExtras(budle);
				setResult(RESULT_OK, intent);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 50);
			}
		});
	}

	/**
	 * In the failure state a tap only repeats the toast and never sets a result.
	 */
	private void initLocationLayoutFailed() {
		this.textViewLocAddress.setText(this.getResources().getString(R.string.address_location_fail));
		this.layoutLocation.setBackgroundResource(R.drawable.selector_location_item_bg);
		this.layoutLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(AddressManagementActivity.this, getResources().getString(R.string.address_location_fail), Toast.LENGTH_LONG).show();
			}
		});
	}

	public void clearLocationSelect() {
		// The null check allows a call before initView has bound the row.
		if (layoutLocation != null) {
			layoutLocation.setBackgroundResource(R.drawable.selector_location_item_bg);
		}
	}

	/**
	 * Retrofit puts the constant's name into the {operater} path, so add requests /address/add.do
	 * and delete requests /address/delete.do.
	 */
	public enum OperaterType {
		add, delete, update
	}

	/**
	 * Every call is an asynchronous POST to the store base URL, and NCallback receives the parsed
	 * body. addToList and delModList share one URL pattern and differ only in the type they read
	 * back.
	 */
	public interface AddressOperation {

		@POST("/address/list.do")
		void getList(NCallback<List<AddressEntity>> callback);

		@POST("/address/list/{cityid}.do")
		void getListFilterCity(@Path("cityid") String cityid, NCallback<List<AddressEntity>> callback);

		@POST("/address/{operater}.do")
		void addToList(@Path("operater") OperaterType operater, @Body AddressEntity addressEntity, NCallback<AddressEntity> callback);

		@POST("/address/detail/{aid}.do")
		void getAddress(@Path("aid") String aid, NCallback<AddressEntity> callback);

		@POST("/address/{operater}.do")
		void delModList(@Path("operater") OperaterType operater, @Body AddressEntity addressEntity, NCallback<String> callback);

		/**
		 * Marks the address with this aid as the default, and the reply is read as a plain string.
		 */
		@POST("/address/setdef/{aid}.do")
		void setDefault(@Path("aid") String aid, NCallback<String> callback);
	}
}
