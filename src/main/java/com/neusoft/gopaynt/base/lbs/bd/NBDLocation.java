/*
 * Wraps the Baidu location client behind BaseLocation. initLocation creates the client and its
 * listener and must run before configLocation, startLocation or finishLocation, since all three
 * use that client. Each received fix is checked for a city and a coordinate range. A fix that
 * passes becomes a LocationData, with a district id looked up through GB2260DBHelper, and is
 * passed to onLocationSuccess; any other fix goes to onLocationFailed.
 */
package com.neusoft.gopaynt.base.lbs.bd;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.neusoft.gopaynt.base.lbs.base.BaseLocation;
import com.neusoft.gopaynt.base.lbs.base.LocationResultListener;
import com.neusoft.gopaynt.base.lbs.data.LocationData;
import com.neusoft.gopaynt.base.region.GB2260DBHelper;
import com.neusoft.gopaynt.base.utils.LogUtil;

/**
 * @Title 百度定位封装类
 */
public class NBDLocation extends BaseLocation {
    private LocationClient mLocationClient;
    private BDLocationListener mBDLocationListener;

    public NBDLocation(Context context, LocationResultListener listener) {
        super(context, listener);
    }

    public LocationClient getmLocationClient() {
        return mLocationClient;
    }

    /**
     * 默认初始化方法
     */
    @Override
    public void initLocation() {
        this.mLocationClient = new LocationClient(context);

        mBDLocationListener = new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // A null fix, a missing city or coordinates outside checkLoc's range all count as
                // failure; e.g. latitude 60 fails even when a city is set.
                if (bdLocation != null && bdLocation.getCity() != null && checkLoc(bdLocation)) {
                    // Kept as the city code whenever the lookup below throws.
                    String stringId = "000000";
                    try {
                        // Finds the city by name, then the district by name within that city's id;
                        // the district's id becomes the city code.
                        GB2260DBHelper helper = new GB2260DBHelper(context);
                        //取ID
                        stringId = helper.getDistrictByName(bdLocation.getDistrict(),
                                helper.getCityByName(bdLocation.getCity()).getId()).getId();
                        helper.close();
                    } catch (Exception e) {
                        LogUtil.d("get id error", e.getMessage());
                    }
                    LocationData mLocationData = new LocationData();
                    mLocationData.setProvince(bdLocation.getProvince());
                    mLocationData.setCity(bdLocation.getCity());
                    mLocationData.setDistrict(bdLocation.getDistrict());
                    mLocationData.setStreet(bdLocation.getStreet());
                    mLocationData.setStreetNumber(bdLocation.getStreetNumber());
                    mLocationData.setAddress(bdLocation.getAddrStr());
                    // Unlike the other fields, this value comes from the database lookup rather
                    // than from the fix.
                    mLocationData.setCityCode(stringId);
                    mLocationData.setLatitude(bdLocation.getLatitude());
                    mLocationData.setLongtitude(bdLocation.getLongitude());
                    mLocationListener.onLocationSuccess(mLocationData);
                    LogUtil.d("Location", "Success");
                } else {
                    mLocationListener.onLocationFailed();
                    LogUtil.d("Location", "Failed, Unknown Error.");
                }
            }
        };
        mLocationClient.registerLocationListener(mBDLocationListener);
    }

    @Override
    public void configLocation(boolean isHighAccuracy, int interval, int timeOut) {
        LocationClientOption option = new LocationClientOption();
        if (isHighAccuracy) {
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        } else {
            option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        }
        // Fixes are requested in gcj02 coordinates, so the latitude and longitude passed on are in
        // that system.
        option.setCoorType("gcj02");
        // GPS is opened only in high-accuracy mode.
        option.setOpenGps(isHighAccuracy);
        // interval becomes the scan span, the gap between repeated fixes, so the listener may fire
        // more than once per startLocation.
        option.setScanSpan(interval);
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
    }

    @Override
    public void startLocation() {
        mLocationClient.start();
    }

    @Override
    public void finishLocation() {
        mLocationClient.stop();
    }

    /**
     * Accepts only latitudes 3.51–53.33 and longitudes 73.33–135.05, both inclusive; e.g. 31.2,
     * 121.5 passes, while 31.2, 140.0 fails on longitude.
     */
    private boolean checkLoc(BDLocation bdLocation) {
        double lat, lon;
        lat = bdLocation.getLatitude();
        lon = bdLocation.getLongitude();
        return lat >=3.51 && lat <=53.33 && lon >=73.33 && lon <=135.05;
    }

}
