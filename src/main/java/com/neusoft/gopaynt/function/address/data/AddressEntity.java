/*
 * Holds one delivery address as exchanged with the store server and cached as JSON by
 * AddressUtils: recipient, phone, city, text address, located address, coordinates and the def
 * flag. DefaultAddressAgent fetches it again by aid and picks the entry whose def is true.
 */
package com.neusoft.gopaynt.function.address.data;

import java.io.Serializable;

/**
 * 收货地址
 */
public class AddressEntity implements Serializable {

    private static final long serialVersionUID = -6420780437232418617L;

    /**
     * A null aid makes DefaultAddressAgent skip the fetch by id and use the city list instead.
     */
    private String aid;// 地址id, 定位得到的地址为null
    private String name;// 收货人
    private String phone;
    private String regionid;// 所在城市
    private String address;// 地址
    private String lbsAddr;// 定位地址
    /**
     * Coordinates are kept as strings, so any numeric use needs parsing.
     */
    private String lat;
    private String lng;
    /**
     * A primitive, so a new instance starts false; DefaultAddressAgent picks the first entry where
     * this is true.
     */
    private boolean def;// 是否默认地址

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getRegionid() {
        return regionid;
    }

    public void setRegionid(String regionid) {
        this.regionid = regionid;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getLbsAddr() {
        return lbsAddr;
    }

    public void setLbsAddr(String lbsAddr) {
        this.lbsAddr = lbsAddr;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public boolean isDef() {
        return def;
    }

    public void setDef(boolean def) {
        this.def = def;
    }
}
