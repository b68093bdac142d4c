/*
 * A serializable holder for one location fix: latitude and longitude as doubles plus country,
 * province, city, district, street and related address strings; it has no logic and no field is
 * derived from another.
 */
package com.neusoft.gopaynt.base.lbs.data;

import java.io.Serializable;

/**
 * 定位结果
 */
public class LocationData implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Coordinates are primitive doubles that start at 0.0, so an unfilled instance reports 0,0
     * rather than null; longitude is read and written through getLongtitude and setLongtitude.
     */
    private double latitude;
    private double longtitude;
    private String country;
    private String province;
    /**
     * City name and city code are separate fields with no check that they match.
     */
    private String city;
    private String cityCode;
    private String district;
    private String adCode;
    private String street;
    private String streetNumber;
    /**
     * address is stored on its own; it is not built from province, city, street and number, and
     * those are not parsed from it.
     */
    private String address;
    /**
     * All string fields are null until set.
     */
    private String aoiName;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongtitude() {
        return longtitude;
    }

    public void setLongtitude(double longtitude) {
        this.longtitude = longtitude;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public void setStreetNumber(String streetNumber) {
        this.streetNumber = streetNumber;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAoiName() {
        return aoiName;
    }

    public void setAoiName(String aoiName) {
        this.aoiName = aoiName;
    }
}
