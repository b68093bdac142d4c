/*
 * A pharmacy entry with ids, name, merchant, address, phone, logo reference, position and
 * distance, all held as strings that are never parsed here.
 */
package com.neusoft.gopaynt.function.storelist.data;

import java.io.Serializable;

/**
 * 药店
 */
public class StoreEntity implements Serializable {

    private static final long serialVersionUID = -1061893245203811950L;

    /**
     * qdid and storeid are separate ids and cannot be swapped for each other.
     */
    private String qdid;// 收藏id
    private String storeid;
    private String storename;
    private String merchantid;
    private String address;
    private String phone;
    private String logo;
    /**
     * Kept as one text, so a caller must split it on the comma to get numbers; for example,
     * "1.5,2.5" gives lng 1.5 and lat 2.5.
     */
    private String location;// 经纬度 "lng,lat"
    /**
     * distance is text too, so it must be parsed before comparing or sorting: as strings, "1200"
     * sorts before "950".
     */
    private String distance;// 距离(米)

    public String getQdid() {
        return qdid;
    }

    public void setQdid(String qdid) {
        this.qdid = qdid;
    }

    public String getStoreid() {
        return storeid;
    }

    public void setStoreid(String storeid) {
        this.storeid = storeid;
    }

    public String getStorename() {
        return storename;
    }

    public void setStorename(String storename) {
        this.storename = storename;
    }

    public String getMerchantid() {
        return merchantid;
    }

    public void setMerchantid(String merchantid) {
        this.merchantid = merchantid;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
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
