// Stand-in for the Baidu Location SDK (com.baidu.location.BDLocation): one location fix with its address.
package com.baidu.location;

/**
 * Only network fixes are built here: the address constructor always sets type 161. GPS and offline
 * fix types, which the Baidu SDK also reports, never appear.
 */
public class BDLocation {
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private int locType = TypeServerError;
    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private String province;
    private String city;
    private String district;
    private String street;
    private String streetNumber;
    private String addrStr;

    public BDLocation() {
    }

    public BDLocation(double latitude, double longitude, String province, String city, String district,
                      String street, String streetNumber) {
        this.locType = TypeNetWorkLocation;
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
        this.streetNumber = streetNumber;
        this.addrStr = join(province, city, district, street, streetNumber);
    }

    private static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            if (p != null) {
                sb.append(p);
            }
        }
        return sb.toString();
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }
}
