/*
 * Resolves one address for the screen and hands it to subclasses through the two abstract
 * callbacks. getData picks a path. With no network it reports success with null. A logged-in user
 * with a stored selection gets that address refreshed from the server by its aid, and the stored
 * copy is reported on any failure. Otherwise the device is located, then a nearby POI search runs
 * and the first hit becomes an address without an aid. The location callback saves the address
 * text in locationAddr, which the POI callback reads later, so each search must start from
 * fakeAddressFromLocation.
 */
package com.neusoft.gopaynt.function.address;

import android.content.Context;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.gopaynt.address.AddressManagementActivity;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.lbs.base.BaseLocation;
import com.neusoft.gopaynt.base.lbs.base.LocationResultListener;
import com.neusoft.gopaynt.base.lbs.data.LocationData;
import com.neusoft.gopaynt.base.lbs.gd.NGDLocation;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.NetworkUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.city.utils.CityUtils;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.function.account.LoginModel;
import com.neusoft.gopaynt.function.address.data.AddressEntity;

import java.util.List;

import retrofit.client.Header;

/**
 * 
 * Description:获取默认地址（附近有无小区的经纬度信息) <br>
 *
 */
public abstract class DefaultPointAgent {

    /**
     * Used for the network check, stored preferences, REST adapters, location and toasts, so it
     * must stay valid while requests are in flight.
     */
    private Context context;

    /**
     * Field initializers run before this body, so poiListener is already built when it is
     * attached. Every nearby search started later reports into it.
     */
    public DefaultPointAgent(Context context) {
        this.context = context;
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
    }

    private PoiSearch mPoiSearch;
    /**
     * 周边搜索回调
     */
    private OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
        // Reached asynchronously after searchNearby, once the location callback has set
        // locationAddr.
        @Override
        public void onGetPoiResult(PoiResult result) {
            // Any error code other than NO_ERROR, or a result without any POI, counts as a failure.
            if (result == null
                    || result.error != SearchResult.ERRORNO.NO_ERROR
                    || result.getTotalPoiNum() <= 0) {
                onGetDataFailure();
                return;
            }
            if (result.error == SearchResult.ERRORNO.NO_ERROR) {
                // 只要有结果，就拿第一条为数据
                if (result != null && result.getTotalPoiNum() > 0) {
                    // The search asks for one result sorted nearest first, so this is the closest
                    // match. The entity gets a null aid and def false, which keeps it apart from
                    // saved server addresses.
                    PoiInfo dto = result.getAllPoi().get(0);
                    AddressEntity addressEntity = new AddressEntity();
                    addressEntity.setAid(null);
                    addressEntity.setDef(false);
                    addressEntity.setAddress(dto.address);
                    addressEntity.setLbsAddr(locationAddr);
                    // Coordinates are kept as decimal strings, for example 31.98 becomes "31.98".
                    addressEntity.setLat(String.valueOf(dto.location.latitude));
                    addressEntity.setLng(String.valueOf(dto.location.longitude));
                    onGetDataSuccess(addressEntity);
                }
            }
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult result) {
        }

        // Only a null result or RESULT_NOT_FOUND reports failure; any other indoor outcome
        // produces no callback.
        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult result) {
            if (result == null
                    || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
                onGetDataFailure();
            }
        }
    };

    /**
     * 获取数据
     */
    public void getData() {
        // When offline, success is reported with a null entity, so onGetDataSuccess
        // implementations must accept null.
        boolean isOpen = NetworkUtil.isOpenNetwork(context);
        if (!isOpen) {
            // 未联网
            onGetDataSuccess(null);
        } else {
            // Logged in with a stored selection goes to the server. Every other online case
            // locates the device instead.
            boolean hasLogin = LoginModel.hasLogin();
            if (hasLogin) {
                if (AddressUtils.hasSelectedAddress(context)) {
                    // 访问服务器，根据ID获取
                    getSelectedAddress();
                } else {
                    // 使用定位信息，在后台请求小区
                    fakeAddressFromLocation();
                }

            } else {
                // 不获取服务器数据，使用定位信息，在后台请求小区
                fakeAddressFromLocation();
            }

        }

    }

    /**
     * Fetches the address list for the current city. An empty list falls back to location.
     * Otherwise each entry flagged default is reported, so several flagged entries give several
     * callbacks. When none is flagged, the first entry is reported.
     */
    @SuppressWarnings("unused")
    private void getDefaultAddress() {
        PersistentCookieStore cookieStore = new PersistentCookieStore(context);
        AddressManagementActivity.AddressOperation create = new NRestAdapter<>(context,
                HttpHelper.loadBaseHttpUrl(context), AddressManagementActivity.AddressOperation.class)
                .setCookie(cookieStore).create();
        // If no adapter can be built, this path returns without calling either callback.
        if (create == null) {
            return;
        }
        String cityId = CityUtils.getCityId(context);
        NCallback<List<AddressEntity>> callback = new NCallback<List<AddressEntity>>(
                context, new TypeReference<List<AddressEntity>>() {
                }) {
            @Override
            public void onSuccess(int status, List<Header> headers,
                    List<AddressEntity> addressEntities) {
                if (addressEntities == null || addressEntities.isEmpty()) {
                    // 没有地址时，拿到经纬度，请求小区列表（随便查一个）
                    fakeAddressFromLocation();
                } else {
                    AddressEntity defaultAdd = null;
                    for (AddressEntity address : addressEntities) {
                        if (address.isDef()) {
                            defaultAdd = address;
                            onGetDataSuccess(address);
                        }
                    }
                    if (defaultAdd == null) {
                        AddressEntity address = addressEntities.get(0);
                        onGetDataSuccess(address);
                    }
                }
            }

            @Override
            public void onFailure(int status, List<Header> headers,
                    int errorCode, String message, Throwable error) {
                // Codes from -9 to 9 with a non-empty message are shown as a toast. Every failure
                // is logged, and neither callback is called.
                if (errorCode > -10 && errorCode < 10) {
                    if (StrUtil.isNotEmpty(message)) {
                        Toast.makeText(context, message, Toast.LENGTH_LONG)
                                .show();
                    }
                }
                LogUtil.e(DefaultPointAgent.class, message);
            }
        };
        create.getListFilterCity(cityId, callback);
    }

    /**
     * 默认的地址
     */
    private void getSelectedAddress() {
        // 1.获取选中的Address
        final AddressEntity address = AddressUtils.getAddress(context);
        // 2.根据Address中的aid获取地址
        String aid = address.getAid();

        // The stored address is the fallback for every outcome here: no adapter, a null body, or a
        // failed request. This path therefore only ever reports success. It dereferences the
        // stored address, relying on getData having checked hasSelectedAddress first.
        PersistentCookieStore cookieStore = new PersistentCookieStore(context);
        AddressManagementActivity.AddressOperation create = new NRestAdapter<>(context,
                HttpHelper.loadBaseHttpUrl(context), AddressManagementActivity.AddressOperation.class)
                .setCookie(cookieStore).create();
        if (create == null) {
            onGetDataSuccess(address);
            return;
        }

        NCallback<AddressEntity> callback = new NCallback<AddressEntity>(
                context, AddressEntity.class) {
            @Override
            public void onSuccess(int status, List<Header> headers,
                    AddressEntity addressEntity) {
                if (addressEntity != null) {
                    onGetDataSuccess(addressEntity);
                } else {
                    // 服务器端并没有获取到数据
                    onGetDataSuccess(address);
                }

            }

            @Override
            public void onFailure(int status, List<Header> headers,
                    int errorCode, String message, Throwable error) {
                // 访问服务器失败
                onGetDataSuccess(address);
            }
        };
        // Asks the server for the current version of the stored address by its aid.
        create.getAddress(aid, callback);
    }

    /**
     * Kept as a field so the result callbacks can call finishLocation on the same instance that
     * was started.
     */
    private BaseLocation location;
    /**
     * Reset to "" at the start of each location attempt and filled on success. It stays empty if
     * the location fails.
     */
    private String locationAddr;

    /**
     * 
     * Description:根据定位信息获取默认地址 <br>
     */
    private void fakeAddressFromLocation() {
        // 初始化定位
        locationAddr = "";
        // On success it starts the nearby search and then stops locating. On failure it stops
        // locating and reports failure, and no search runs.
        location = new NGDLocation(context, new LocationResultListener() {
            @Override
            public void onLocationSuccess(LocationData locationData) {
                locationAddr = locationData.getAddress();
                // 定位成功后
                LatLng faker = new LatLng(locationData.getLatitude(),
                        locationData.getLongtitude());
                mPoiSearch
                        .searchNearby(getPoiNearbySearchOption(faker));
                location.finishLocation();
            }

            @Override
            public void onLocationFailed() {
                location.finishLocation();
                onGetDataFailure();
            }
        });
        // The listener above fires only after startLocation, which runs last.
        location.initLocation();
        location.configLocation(false, -1, -1);
        location.startLocation();
    }

    /**
     * Builds a query for one "房屋" POI within 1000 metres, taking page 0 with capacity 1 and sorted
     * nearest first.
     */
    private PoiNearbySearchOption getPoiNearbySearchOption(LatLng latLng) {
        PoiNearbySearchOption option = new PoiNearbySearchOption();
        // 关键字为房屋
        option.keyword("房屋");
        option.location(latLng);
        option.radius(1000);
        option.pageNum(0);
        option.pageCapacity(1);
        option.sortType(PoiSortType.distance_from_near_to_far);
        return option;
    }

    /**
     * Called when location fails, the POI search returns an error or no POIs, or the indoor result
     * is null or not found.
     */
    protected abstract void onGetDataFailure();

    /**
     * Receives null when offline, a server or stored address, or a location-derived entity whose
     * aid is null.
     */
    protected abstract void onGetDataSuccess(AddressEntity addressEntity);
}
