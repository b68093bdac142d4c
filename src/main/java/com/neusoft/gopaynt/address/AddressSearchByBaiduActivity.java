/*
 * Lets the user pick an address from points of interest found near a map position, and returns the
 * chosen one to the caller. initData builds the map, the list adapter and the PoiSearch. initEvent
 * then centres the map on the coordinates in the incoming AddressEntity, or, when either
 * coordinate is empty, asks for location permission and uses a device fix instead. Each centre
 * (the initial one, a located one, or wherever the user stops moving the map) goes through
 * getPoiNearbySearchOption into searchNearby. poiListener then rewrites the shared addressList
 * that AddressAdapter renders, and tapping a row finishes the activity with that Address as the
 * result.
 */
package com.neusoft.gopaynt.address;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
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
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.address.adapter.AddressAdapter;
import com.neusoft.gopaynt.address.data.Address;
import com.neusoft.gopaynt.base.SiBaseActivity;
import com.neusoft.gopaynt.base.lbs.base.BaseLocation;
import com.neusoft.gopaynt.base.lbs.base.LocationResultListener;
import com.neusoft.gopaynt.base.lbs.data.LocationData;
import com.neusoft.gopaynt.base.lbs.gd.NGDLocation;
import com.neusoft.gopaynt.base.utils.NetworkUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.function.address.data.AddressEntity;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 百度地图搜索
 */
public class AddressSearchByBaiduActivity extends SiBaseActivity implements
        EasyPermissions.PermissionCallbacks {
    private MapView mapView;
    private ListView listView;
    private BaiduMap mBaiduMap;
    private AddressEntity addressEntity;
    /**
     * Passed to AddressAdapter at construction and refilled in place by poiListener, which then
     * calls notifyDataSetChanged; the row click handler reads entries back from it by position.
     */
    private List<Address> addressList = new ArrayList<>();
    private AddressAdapter addressAdapter;
    private PoiSearch mPoiSearch;
    /**
     * Holds the locator created in currentMapLocation so that its own callbacks can call
     * finishLocation; each locate request replaces it with a new one.
     */
    private BaseLocation location;

    //权限
    private ImageView imageLocation;
    /**
     * Both location permissions are checked and requested together by getPermission under request
     * code 10002.
     */
    private String[] permissionArray = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};


    @Override
    protected int initLayout() {
        return R.layout.activity_address_search;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView is told of each activity lifecycle change; the null check covers calls after
        // onDestroy has cleared the field.
        if (null != mapView) {
            mapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != mapView) {
            mapView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != mapView) {
            mapView.onDestroy();
            // Cleared so that later lifecycle calls and overlay skip the destroyed view.
            mapView = null;
        }
        // Kept non-null: a location fix that arrives after destroy still calls searchNearby.
        if (null != mPoiSearch) {
            mPoiSearch.destroy();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        }, getResources().getString(R.string.address_select));

        mapView = findViewById(R.id.bmapView);
        listView = findViewById(R.id.poiListView);
        imageLocation = findViewById(R.id.imageLocation);
    }

    @Override
    protected void initData() {
        super.initData();
        // The intent must carry an AddressEntity extra, because initEvent reads its lat/lng
        // strings without checking the entity for null.
        addressEntity = (AddressEntity) getIntent().getSerializableExtra("AddressEntity");
        addressAdapter = new AddressAdapter(this, addressList);
        listView.setAdapter(addressAdapter);
        mBaiduMap = mapView.getMap();
        //地图缩放
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16); //地图的显示等级
        mBaiduMap.animateMapStatus(msu);
        // Scans the map's own child views: any ZoomControls is hidden, and the child at index 3 is
        // hidden whatever its type.
        int count = mapView.getChildCount();
        //隐藏UI
        for (int i = 0; i < count; i++) {
            View child = mapView.getChildAt(i);
            if (child instanceof ZoomControls) {
                child.setVisibility(View.INVISIBLE);
            }
            if (3 == i) {
                if (null != child) child.setVisibility(View.INVISIBLE);//隐藏百度LOGO
            }
        }
        //初始化搜索模块，注册搜索事件监听
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(poiListener);
    }


    @Override
    protected void initEvent() {
        // Both strings must be non-empty for the passed position to be used, and Double.valueOf
        // throws NumberFormatException on a non-numeric one. For example, lat "32.0" and lng
        // "120.8" centre the map there, mark it and search around it.
        if (StrUtil.isNotEmpty(addressEntity.getLat()) && StrUtil.isNotEmpty(addressEntity.getLng())) {
            LatLng latLng = new LatLng(Double.valueOf(addressEntity.getLat()), Double.valueOf(addressEntity.getLng()));
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
            overlay();

            mPoiSearch.searchNearby(getPoiNearbySearchOption(latLng));
        } else {
            getPermission();
        }


        //地图状态改变相关监听接口
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Fires when a drag or zoom settles, and each settle starts a new nearby search
                // around the new centre, so the list follows the map.
                if (mapStatus.target == null) {
                    return;
                }

                mPoiSearch.searchNearby(getPoiNearbySearchOption(mapStatus.target));
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Relies on the adapter showing addressList in the same order, so position indexes
                // the list directly.
                Address address = addressList.get(position);
                Intent intent = new Intent();
                intent.putExtra("address", address);
                // The caller receives result code 200 with the picked Address under the key
                // "address".
                setResult(200, intent);
                finish();
            }
        });
        imageLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getPermission();

            }
        });
    }

    //获取权限
    @AfterPermissionGranted(10002)
    private void getPermission() {
        if (EasyPermissions.hasPermissions(this, permissionArray)) {
            currentMapLocation();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.permission_rationale_txt),
                    10002, permissionArray);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Locating is still attempted after a denial; currentMapLocation itself checks only
        // network availability.
        currentMapLocation();
    }

    private void currentMapLocation() {
        // Without an open network nothing happens: there is no fix and no search, and the list
        // keeps its current rows.
        if (NetworkUtil.isOpenNetwork(this)) {
            location = new NGDLocation(this, new LocationResultListener() {
                @Override
                public void onLocationSuccess(LocationData data) {
                    LatLng latLng = new LatLng(data.getLatitude(), data.getLongtitude());
                    mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
                    mPoiSearch.searchNearby(getPoiNearbySearchOption(latLng));

                    // Stops locating after the first fix, so later device movement does not
                    // re-centre the map.
                    location.finishLocation();

                }

                @Override
                public void onLocationFailed() {
                    location.finishLocation();

                }
            });
            location.initLocation();
            location.configLocation(false, -1, -1);
            location.startLocation();
        }
    }

    /**
     * 设置搜索参数
     */
    private PoiNearbySearchOption getPoiNearbySearchOption(LatLng latLng) {
        PoiNearbySearchOption poiNearbySearchOption = new PoiNearbySearchOption();
        // Every search looks for the keyword 房屋 within radius 1000 of the given point, nearest
        // first. Row 0 is therefore the closest match, which AddressAdapter marks as current.
        poiNearbySearchOption.keyword("房屋");
        poiNearbySearchOption.location(latLng);
        poiNearbySearchOption.radius(1000);
        poiNearbySearchOption.sortType(PoiSortType.distance_from_near_to_far);
        return poiNearbySearchOption;
    }

    /**
     * 搜索结果监听
     */
    private OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult result) {
            // Cleared before the result is checked, so a failed or empty search leaves an empty
            // list rather than the previous rows.
            addressList.clear();
            //获取POI检索结果
            if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                //未找到结果
            } else {
                if (result.getTotalPoiNum() > 0) {
                    List<PoiInfo> list = result.getAllPoi();
                    for (PoiInfo poiInfo : list) {
                        // Address takes longitude before latitude, both as strings, so the order
                        // is easy to swap by mistake when editing.
                        addressList.add(new Address(poiInfo.city, poiInfo.name, poiInfo.address, String.valueOf(poiInfo.location.longitude), String.valueOf(poiInfo.location.latitude)));
                    }
                }

            }
            // Called on every outcome so the list view shows the cleared or refilled data.
            addressAdapter.notifyDataSetChanged();
        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

        }
    };

    private void overlay() {
        // Draws only when the map exists and the incoming entity has both coordinates; positions
        // found by currentMapLocation get no marker.
        if (null != mapView && null != mBaiduMap && StrUtil.isNotEmpty(addressEntity.getLat()) && StrUtil.isNotEmpty(addressEntity.getLng())) {

            LatLng latLng = new LatLng(Double.valueOf(addressEntity.getLat()), Double.valueOf(addressEntity.getLng()));
            // Removes earlier overlays so that only one marker, at the passed position, is shown.
            mBaiduMap.clear();
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.ico_map_self);
            MarkerOptions options = new MarkerOptions().icon(bitmap).position(latLng).title("0");
            mBaiduMap.addOverlay(options);
        }
    }

    private void setSelfOverlay() {

    }


}
