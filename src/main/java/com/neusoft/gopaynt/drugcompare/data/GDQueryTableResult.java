/*
 * Serializable data holder for one pharmacy found by a map search, with its name, address, phone,
 * coordinates and distance, all as strings as received.
 */
package com.neusoft.gopaynt.drugcompare.data;

import java.io.Serializable;

/**
 * 高德云图检索到的药店位置
 */
public class GDQueryTableResult implements Serializable {

    private static final long serialVersionUID = 3356008142977318201L;

    private String name;
    private String address;
    private String telephone;
    /**
     * Longitude comes first, then latitude, separated by a comma; a caller must split and parse
     * both parts.
     */
    private String location;// 经纬度 "lng,lat"
    /**
     * The distance in metres is kept as text, so it must be parsed before it can be compared or
     * sorted as a number.
     */
    private String distance;// 距离(米)

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
