/*
 * A serializable latitude and longitude pair that can be turned into a Baidu map LatLng; the
 * no-argument constructor leaves both at 0.0.
 */
package com.neusoft.gopaynt.base.lbs.data;

import com.baidu.mapapi.model.LatLng;

import java.io.Serializable;

/**
 * 经纬度
 */
public class NLatLng implements Serializable {

    private static final long serialVersionUID = 1L;

    private double latitude;
    private double longitude;

    public NLatLng() {
    }

    public NLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * 百度地图的经纬度对象
     */
    public LatLng getBDLatLng() {
        // Builds a new LatLng on each call, passing the stored values as they are, latitude first,
        // with no coordinate conversion.
        return new LatLng(latitude, longitude);
    }
}
