/*
 * Wraps the AMap location client behind BaseLocation in the same way: initLocation builds the
 * client and its listener and must come before the other calls. configLocation asks for one-shot
 * fixes with address details and refuses mock locations. A fix with error code 0 that lies inside
 * the coordinate range becomes a LocationData for onLocationSuccess. A fix with a non-zero code
 * goes to onLocationFailed.
 */
package com.neusoft.gopaynt.base.lbs.gd;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.neusoft.gopaynt.base.lbs.base.BaseLocation;
import com.neusoft.gopaynt.base.lbs.base.LocationResultListener;
import com.neusoft.gopaynt.base.lbs.data.LocationData;
import com.neusoft.gopaynt.base.utils.LogUtil;

/**
 * @Title 高德定位封装类
 */
public class NGDLocation extends BaseLocation {
    private AMapLocationClient mLocationClient;
    private AMapLocationListener mAMapLocationListener;

    public NGDLocation(Context context, LocationResultListener listener) {
        super(context, listener);
    }

    public AMapLocationClient getmLocationClient() {
        return mLocationClient;
    }

    @Override
    public void initLocation() {
        this.mLocationClient = new AMapLocationClient(context);

        mAMapLocationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // A null result or a successful point outside the bounds is dropped without calling the
                // listener at all, unlike the Baidu version.
                if (aMapLocation != null && (aMapLocation.getErrorCode() != 0 || checkLoc(aMapLocation))) {
                    // Zero means success here; a non-zero code reaches this branch without the
                    // range check, so every non-null failed fix is reported.
                    if (aMapLocation.getErrorCode() == 0) {
                        LocationData mLocationData = new LocationData();
                        // Besides the fields the Baidu wrapper fills, this one also sets country,
                        // adCode and aoiName.
                        mLocationData.setCountry(aMapLocation.getCountry());
                        mLocationData.setProvince(aMapLocation.getProvince());
                        mLocationData.setCity(aMapLocation.getCity());
                        mLocationData.setDistrict(aMapLocation.getDistrict());
                        mLocationData.setStreet(aMapLocation.getStreet());
                        mLocationData.setStreetNumber(aMapLocation.getStreetNum());
                        mLocationData.setAddress(aMapLocation.getAddress());
                        // The city code comes straight from the fix rather than from a database
                        // lookup.
                        mLocationData.setCityCode(aMapLocation.getCityCode());
                        mLocationData.setAdCode(aMapLocation.getAdCode());
                        mLocationData.setAoiName(aMapLocation.getAoiName());
                        mLocationData.setLatitude(aMapLocation.getLatitude());
                        mLocationData.setLongtitude(aMapLocation.getLongitude());
                        mLocationListener.onLocationSuccess(mLocationData);
                        LogUtil.d("Location", "Success");
                    } else {
                        mLocationListener.onLocationFailed();
                        // The code and the info text go only to the log; the listener's failure
                        // callback carries no detail.
                        LogUtil.d("AmapError", "location Error, ErrCode:"
                                + aMapLocation.getErrorCode() + ", errInfo:"
                                + aMapLocation.getErrorInfo());
                    }
                }
            }
        };

        // Only one listener is set on the client; calling initLocation again replaces both the
        // client and the listener.
        mLocationClient.setLocationListener(mAMapLocationListener);
    }

    @Override
    public void configLocation(boolean isHighAccuracy, int interval, int timeOut) {
        AMapLocationClientOption option = new AMapLocationClientOption();
        if (isHighAccuracy) {
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        } else {
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        }
        // GPS is preferred only in high-accuracy mode.
        option.setGpsFirst(isHighAccuracy);
        option.setNeedAddress(true);
        // Each startLocation yields a single fix; the client does not keep repeating.
        option.setOnceLocation(true);
        option.setMockEnable(false);
        mLocationClient.setLocationOption(option);
    }

    @Override
    public void startLocation() {
        mLocationClient.startLocation();
    }

    @Override
    public void finishLocation() {
        mLocationClient.stopLocation();
    }

    /**
     * Uses the same inclusive range as the Baidu wrapper: e.g. latitude 53.34 fails while 53.33
     * passes.
     */
    private boolean checkLoc(AMapLocation aMapLocation) {
        double lat, lon;
        lat = aMapLocation.getLatitude();
        lon = aMapLocation.getLongitude();
        return lat >=3.51 && lat <=53.33 && lon >=73.33 && lon <=135.05;
    }
}
