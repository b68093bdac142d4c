/*
 * Shows a single drug store on an AMap map, from the AreaDrugStoreResponse passed in the intent
 * under "item". The store's "longitude,latitude" string becomes a marker, which carries the
 * response as its object and opens its info window at once. Tapping the marker plays a grow
 * animation; tapping the info window opens the dialer with the store's phone number. The activity
 * forwards its lifecycle callbacks to the MapView. The favorite helpers post to the store service
 * with a persistent cookie store and record the outcome in `isFavor`.
 */
package com.neusoft.gopaynt.drugcompare;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.ScaleAnimation;
import com.neusoft.gopaynt.R;
import com.neusoft.gopaynt.base.http.HttpHelper;
import com.neusoft.gopaynt.base.net.NCallback;
import com.neusoft.gopaynt.base.net.NRestAdapter;
import com.neusoft.gopaynt.base.utils.LogUtil;
import com.neusoft.gopaynt.base.utils.StrUtil;
import com.neusoft.gopaynt.city.utils.CityUtils;
import com.neusoft.gopaynt.core.net.cookie.PersistentCookieStore;
import com.neusoft.gopaynt.core.ui.activity.v4.SiFragmentActivity;
import com.neusoft.gopaynt.drugcompare.data.AreaDrugStoreResponse;
import com.neusoft.gopaynt.drugcompare.data.GDQueryTableResult;
import com.neusoft.gopaynt.favorite.net.FavoriteNetOperate;
import com.neusoft.gopaynt.function.actionbar.SiActionBar;
import com.neusoft.gopaynt.function.favorite.data.FavorData;

import java.util.List;

import retrofit.client.Header;

public class StoreMapActivity extends SiFragmentActivity implements AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener {

    /**
     * Must get `onCreate`, `onResume`, `onPause`, `onSaveInstanceState` and `onDestroy` from the
     * activity, as the overrides below do.
     */
    private MapView bmapView;//加载地图
    private AMap aMap;
    /**
     * Created when the activity is constructed and recycled in `onDestroy`.
     */
    private BitmapDescriptor storeIcon = BitmapDescriptorFactory
            .fromResource(R.drawable.ico_drugshop);
    private BitmapDescriptor pointIcon = BitmapDescriptorFactory
            .fromResource(R.drawable.ico_map_loc_blue);

    private ActionBar actionBar;
    private AreaDrugStoreResponse drugStoreResponse;
    // 是否关注
    private boolean isFavor = false;

    /**
     * Request codes passed back to `onRequestPermissionsResult`; only code 0 has handling there.
     */
    private static final int MY_PERMISSIONS_REQUEST_CALL_PHONE_TEL = 0;
    private static final int MY_PERMISSIONS_REQUEST_LOCATION = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_map);
        //获取地图控件
        bmapView = (MapView) findViewById(R.id.bmapView);
        // The MapView must get `onCreate` with the saved state before `initView` calls `getMap`.
        bmapView.onCreate(savedInstanceState);
        // `initView` must run before `initData`, because `addMarksOverlay` draws on `aMap`.
        initView();
        initData();
        initEvent();
    }

    @Override
    protected void initView() {
        aMap = bmapView.getMap();

        // Together with `setMyLocationEnabled`, this shows the device position using the style set
        // in `setupLocationStyle`.
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        aMap.setMyLocationEnabled(true);// 可触发定位并显示当前位置
        //设置默认缩放级别
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
        setupLocationStyle();
    }

    private void setupLocationStyle(){
        // 自定义系统定位小蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(pointIcon);// 设置小蓝点的图标
        // Alpha 180 of 255 gives a mostly opaque blue ring. The fill's alpha of 10 leaves the
        // accuracy circle nearly transparent.
        myLocationStyle.strokeColor(Color.argb(180, 3, 145, 255));// 设置圆形的边框颜色
        myLocationStyle.strokeWidth(5);// 设置圆形的边框粗细
        myLocationStyle.radiusFillColor(Color.argb(10, 0, 0, 180));// 设置圆形的填充颜色
        aMap.setMyLocationStyle(myLocationStyle);
    }

    @Override
    protected void initData() {
        //取出数据
        drugStoreResponse = (AreaDrugStoreResponse) getIntent().getSerializableExtra("item");
        actionBar = SiActionBar.getTitleAndBackActionBar(getSupportActionBar(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        }, drugStoreResponse.getSiExtEntity().getExt2());
        addMarksOverlay();

    }

    @Override
    protected void initEvent() {
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
        // Registers a listener with an empty body, so location changes have no effect on this
        // screen.
        aMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {

            }
        });

    }

    /**
     * 在地图上添加药店标点并显示信息窗
     */
    private void addMarksOverlay() {
        // Splits on the comma: "120.86,32.01" gives longitude 120.86 at index 0 and latitude 32.01
        // at index 1. LatLng takes latitude first, hence the swapped indexes. A string with no
        // comma, or with non-numeric parts, throws.
        GDQueryTableResult storeLocationResult = drugStoreResponse.getGdResult();

        // 位置格式为 "经度,纬度"
        String[] geoPonint = storeLocationResult.getLocation().split(",");
        LatLng storeCenter = new LatLng(Double.parseDouble(geoPonint[1]),
                Double.parseDouble(geoPonint[0]));

        // An anchor of (0.5, 0.5) centres the icon on the coordinate, and the store name becomes
        // the info window title.
        Marker storeMarker = aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f).position(storeCenter).title(storeLocationResult.getName()).icon(storeIcon));
        // The attached response is what `onMarkerClick` tests and what `onInfoWindowClick` reads
        // the phone number from.
        storeMarker.setObject(drugStoreResponse);
        storeMarker.showInfoWindow();
    }




    /**
     * 标点动画
     */
    private void growInto(Marker curMarker) {
        // Scales x and y from 0 to 1 linearly over 1000 ms, so the marker grows from nothing to
        // full size.
        Animation animation = new ScaleAnimation(0, 1, 0, 1);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(1000);
        curMarker.setAnimation(animation);
        curMarker.startAnimation();
    }

    /**
     * A reply of exactly "OK" marks the store as a favorite. Any other reply, or a failure, clears
     * the flag; either way `updateFavor` runs next.
     */
    private void checkStoreFavor(String merchantId) {
        // Cookies go through a persistent store, so the favorite requests carry any saved cookies.
        PersistentCookieStore favorCookie = new PersistentCookieStore(this);
        final FavoriteNetOperate server = new NRestAdapter<FavoriteNetOperate>(this,
                HttpHelper.loadStoreHttpUrl(this), FavoriteNetOperate.class).setCookie(favorCookie).create();

        if (server == null) {
            return;
        }
        FavorData data = new FavorData();
        //商户编码
        data.setMerchantid(merchantId);
        //城市编码
        data.setRegionid(CityUtils.getCityId(StoreMapActivity.this));
        server.favorCheck("shop",data,
                new NCallback<String>(this, String.class) {
                    @Override
                    public void onSuccess(int statusCode, List<Header> headers, String result) {
                        isFavor = "OK".equals(result);
                        updateFavor();
                    }

                    @Override
                    public void onFailure(int statusCode, List<Header> headers, int errorCode, String message, Throwable exception) {
                        if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(message)) {
                            Toast.makeText(StoreMapActivity.this, message, Toast.LENGTH_LONG).show();
                        }
                        LogUtil.e(StoreMapActivity.class, message);
                        isFavor = false;
                        updateFavor();
                    }
                });
    }

    private void updateFavor() {
    }

    /**
     * A "delete" operation (in any letter case) sets `isFavor` to false, and any other operation
     * sets it to true. A failure shows the usual toast but leaves `isFavor` as it was.
     */
    private void addStoreFavor(final String operater, String id, String merchantId) {
        PersistentCookieStore favorCookie = new PersistentCookieStore(this);
        final FavoriteNetOperate server = new NRestAdapter<FavoriteNetOperate>(this,
                HttpHelper.loadStoreHttpUrl(this), FavoriteNetOperate.class).setCookie(favorCookie).create();

        if (server == null) {
            return;
        }
        FavorData data = new FavorData();
        //商户编码
        data.setMerchantid(merchantId);
        //城市编码
        data.setRegionid(CityUtils.getCityId(StoreMapActivity.this));
        server.favor(operater, id, data,
                new NCallback<FavorData>(this, FavorData.class) {
                    @Override
                    public void onSuccess(int statusCode, List<Header> headers, FavorData result) {
                        if("delete".equalsIgnoreCase(operater)){
                            isFavor = false;
                        }else{
                            isFavor = true;
                        }
                        updateFavor();
                    }

                    @Override
                    public void onFailure(int statusCode, List<Header> headers, int errorCode, String message, Throwable exception) {
                        if (errorCode > -10 && errorCode < 10 && StrUtil.isNotEmpty(message)) {
                            Toast.makeText(StoreMapActivity.this, message, Toast.LENGTH_LONG).show();
                        }
                        LogUtil.e(StoreMapActivity.class, message);
                    }
                });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行bmapView.onPause(),实现地图生命周期管理
        bmapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行bmapView.onResume(),实现地图生命周期管理
        bmapView.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行bmapView.onSaveInstanceState(outState),实现地图生命周期管理
        bmapView.onSaveInstanceState(outState);
    }


    @Override
    protected void onDestroy() {
        // Releases both marker bitmaps and then the map before `super.onDestroy`.
        if(storeIcon != null){
            storeIcon.recycle();
        }
        if(pointIcon != null){
            pointIcon.recycle();
        }
        if(null != bmapView){
            bmapView.onDestroy();
        }
        super.onDestroy();
    }

    private void callPhone(String telephone) {
        // ACTION_VIEW with a tel: URI opens the dialer. It does not place the call directly, so it
        // needs no CALL_PHONE permission.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("tel:" + telephone));
        startActivity(intent);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_CALL_PHONE_TEL:
                // Runs again only when permission was granted.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Uses the phone number of the store shown on this screen, not of a marker.
                    callPhone(drugStoreResponse.getGdResult().getTelephone());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Only markers carrying an object animate. Returning true tells AMap the click is handled,
        // so its default marker-click behavior does not run.
        if (marker.getObject() != null) {
            growInto(marker);
            return true;
        }
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        AreaDrugStoreResponse entity = (AreaDrugStoreResponse) marker.getObject();
        // A null phone number does nothing. An empty string still opens the dialer with a bare
        // "tel:".
        if(entity.getGdResult().getTelephone() != null){
            callPhone(entity.getGdResult().getTelephone());
        }
    }

}
