/*
 * An immutable place picked on a map: all five values are set once by the constructor, in the
 * order city, name, detail, lng, lat, and only getters follow.
 */
package com.neusoft.gopaynt.address.data;

import java.io.Serializable;

/**
 * 地图上选取的地点
 */
public class Address implements Serializable {

    private static final long serialVersionUID = -3005174569843036318L;

    private String city;
    private String name;// 地点名称
    private String detail;// 详细地址
    /**
     * Coordinates are kept as strings; nothing here parses or checks them.
     */
    private String lng;
    private String lat;

    public Address(String city, String name, String detail, String lng, String lat) {
        this.city = city;
        this.name = name;
        this.detail = detail;
        this.lng = lng;
        this.lat = lat;
    }

    public String getCity() {
        return city;
    }

    public String getName() {
        return name;
    }

    public String getDetail() {
        return detail;
    }

    public String getLng() {
        return lng;
    }

    public String getLat() {
        return lat;
    }
}
