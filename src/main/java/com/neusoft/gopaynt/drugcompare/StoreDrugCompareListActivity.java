/*
 * Lists the drug stores near the device that stock a given drug, with the drug code taken from the
 * intent. The screen first gets a location fix: when the three location and phone-state
 * permissions are granted, an AMap location client is started; otherwise they are requested and
 * the permission callback tries again. The first successful fix is stored, updates are stopped,
 * and `doSearch` posts "longitude,latitude" with the drug code. Returned stores fill `entityList`,
 * which the RecyclerView adapter holds too. Swipe refresh and load-more are turned off, so the
 * list is filled only from the location callback.
 */
package com.neusoft.gopaynt.drugcompare;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.baidu.mapapi.SDKInitializer;
import com.fasterxml.jackson.core.type.TypeReference;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.core.ui.activity.v4.SiFragmentActivity;
import com.neusoft.gopaynt.drugcompare.adapter.StoreDrugCompareListAdapter;
import com.neusoft.gopaynt.drugcompare.data.AreaDrugStoreResponse;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;

import java.util.ArrayList;
import java.util.List;

import retrofit.client.Header;
import retrofit.http.POST;
import retrofit.http.Path;

public class StoreDrugCompareListActivity extends SiFragmentActivity {

    private SwipeToLoadLayout swipeLoadView;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private StoreDrugCompareListAdapter listAdapter;
    /**
     * Shared with the adapter and changed in place, so `notifyDataSetChanged` is enough to redraw.
     */
    private ArrayList<AreaDrugStoreResponse> entityList;

    private String drugcode;
    /**
     * Null until the first successful fix. `doSearch` does nothing while it is null.
     */
    private AMapLocation myLocation;

    /**
     * Request code for the permission dialog. `onRequestPermissionsResult` matches on it.
     */
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 1;
    //声明AMapLocationClient类对象
    private AMapLocationClient locationClient = null;
    //声明mLocationOption对象
    private AMapLocationClientOption locationOption = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initializes the Baidu map SDK with the application context before the layout is
        // inflated.
        SDKInitializer.initialize(getApplicationContext());

        setContentView(R.layout.activity_store_drug_compare);
        initView();
        initData();
        initEvent();
        // Location starts last: its listener calls `doSearch`, which needs the adapter and list
        // set up in `initData`.
        initLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client exists only if permissions were granted when `initLocation` ran. Destroying
        // it here stops location work after the screen is gone.
        if(locationClient != null){
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    @Override
    protected void initView() {
        swipeLoadView = (SwipeToLoadLayout) findViewById(R.id.swipeLoadView);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        drugcode = intent.getStringExtra("drugcode");
        SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, "药店药品比价");
        // Creates the list only when none exists, so it is never replaced under an adapter that
        // already holds it.
        if(entityList == null)
            entityList = new ArrayList<>();

        linearLayoutManager = new LinearLayoutManager(this);
        listAdapter = new StoreDrugCompareListAdapter(this, entityList);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(listAdapter);
        // False because the item count changes with each search.
        recyclerView.setHasFixedSize(false);

        // All three calls stop the layout from starting its own refresh or load-more, leaving the
        // location fix as the only trigger for loading.
        swipeLoadView.setLoadingMore(false);
        swipeLoadView.setRefreshEnabled(false);
        swipeLoadView.setLoadMoreEnabled(false);
    }


    /**
     * With `isAddToLast` false the old rows are replaced; with true new stores are appended. Only
     * the location listener calls it here, with false.
     */
    private void doSearch(final boolean isAddToLast){
        final RemoteServer server = new NRestAdapter<RemoteServer>(this,
                HttpHelper.loadBaseHttpUrl(this), RemoteServer.class).create();

        if (server == null) {
            return;
        }
        // No request is made until a fix exists, since the location is part of the URL path.
        if(myLocation == null){
            return;
        }
        // Longitude comes first. For example, longitude 120.86 and latitude 32.01 give
        // "120.86,32.01".
        String position = myLocation.getLongitude()+","+myLocation.getLatitude();

        server.storeDrugCompare(position,drugcode, new NCallback<List<AreaDrugStoreResponse>>(this, new TypeReference<List<AreaDrugStoreResponse>>(){}) {
            @Override
            public void onSuccess(int statusCode, List<Header> headers, List<AreaDrugStoreResponse> responseList) {
                // A null or empty response leaves the old rows and the adapter untouched, so a
                // search with no hits does not clear the list.
                if (responseList != null && responseList.size()>0) {
                    if(!isAddToLast)
                        entityList.clear();
                    entityList.addAll(responseList);
                    listAdapter.notifyDataSetChanged();
                }

               }

            @Override
            public void onFailure(int statusCode, List<Header> headers, int errorCode, String message, Throwable exception) {
                // A toast appears only for error codes -9 through 9 with a non-empty message;
                // every failure is logged.
                if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(message)) {
                    Toast.makeText(StoreDrugCompareListActivity.this, message, Toast.LENGTH_LONG).show();
                }
                LogUtil.e(StoreDrugCompareListActivity.class, message);
            }
        });
    }


    //初始化定位
    private void initLocation() {
        // All three permissions must be granted. The storage permissions are requested below as
        // well, but starting location does not depend on them.
        if(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED){
            //初始化高德地图
            locationClient = new AMapLocationClient(getApplicationContext());
            // Built fresh by `getDefaultOption` and kept in a field, so `onDestroy` can drop it.
            locationOption = getDefaultOption();
            //设置定位参数
            locationClient.setLocationOption(locationOption);
            // 设置定位监听
            locationClient.setLocationListener(locationListener);
            // Starts continuous updates every 2000 ms; they go on until the listener stops them
            // after the first good fix.
            locationClient.startLocation();
        }else{
            // The user's answer arrives in `onRequestPermissionsResult` with this request code.
            ActivityCompat.requestPermissions(this,
                    new String[]{
                            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE
                    },
                    MY_PERMISSIONS_REQUEST_LOCATION);
        }
    }

    //定位的监听
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            if(loc != null) {
                // Error code 0 is treated as success. On any other code the client is not stopped,
                // so a later fix at the next interval can still trigger the search.
                if (loc.getErrorCode() == 0) {
                    myLocation = loc;
                    // Stops updates right after the first good fix, so one fix leads to one
                    // search.
                    locationClient.stopLocation();
                    doSearch(false);
                } else {
                    //定位失败
                    Toast.makeText(StoreDrugCompareListActivity.this, "定位失败，"+loc.getErrorInfo(), Toast.LENGTH_LONG).show();
                }
            }else{
                // Reports a null location in a toast, and the client keeps running.
                Toast.makeText(StoreDrugCompareListActivity.this,"定位失败，loc is null", Toast.LENGTH_LONG).show();
            }
        }
    };

    //默认的定位参数
    private AMapLocationClientOption getDefaultOption(){
        // Sets high-accuracy, repeated positioning: a 30 s network timeout, a 2 s interval,
        // address lookup, WiFi scanning and cached locations, without GPS-first or sensors.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度
        mOption.setGpsFirst(false);//设置是否gps优先
        mOption.setHttpTimeOut(30000);//设置网络请求超时时间
        mOption.setInterval(2000);//设置定位间隔
        mOption.setNeedAddress(true);//设置是否返回逆地理地址信息
        mOption.setOnceLocation(false);//设置是否单次定位
        mOption.setOnceLocationLatest(false);//设置是否等待wifi刷新
        // This setter is static, so it sets the protocol on the class rather than on `mOption`.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//设置网络请求的协议
        mOption.setSensorEnable(false);//设置是否使用传感器
        mOption.setWifiScan(true); //设置是否开启wifi扫描
        mOption.setLocationCacheEnable(true); //设置是否使用缓存定位
        mOption.setGeoLanguage(AMapLocationClientOption.GeoLanguage.DEFAULT);//设置逆地理信息的语言
        return mOption;
    }



    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // Only the location request code is handled; other codes are ignored.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_LOCATION:
                // Calls initLocation again only when the three needed permissions are now granted.
                if(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED){
                    initLocation();
                }
                break;
            default:
                break;
        }
    }



    /**
     * Page 1 is fixed in the path, and `location` is the "longitude,latitude" string, comma
     * included, so each call returns one list of stores.
     */
    public interface RemoteServer {

        @POST("/institutionlbs/v1.0/getAreaDrugList/{location}/1/{drugcode}.action")
        void storeDrugCompare(@Path("location") String location, @Path("drugcode") String drugcode,
                              NCallback<List<AreaDrugStoreResponse>> cb);

    }


}
