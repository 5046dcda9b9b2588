// Stand-in for com.baidu.location.BDLocation of the Baidu location SDK (phone-only, native parts):
// only what the tree calls. A fix as LocationClient reports it.
package com.baidu.location;

public class BDLocation {
    /** The SDK's codes for a fix from GPS, from the cache, offline, from the network, and for none. */
    public static final int TypeGpsLocation = 61;
    public static final int TypeCacheLocation = 65;
    public static final int TypeOffLineLocation = 66;
    public static final int TypeNetWorkLocation = 161;
    public static final int TypeServerError = 167;

    private double latitude = Double.MIN_VALUE;
    private double longitude = Double.MIN_VALUE;
    private int locType = TypeServerError;
    private String province;
    private String city;
    private String district;
    private String street;
    private String addrStr;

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

    public int getLocType() {
        return locType;
    }

    public void setLocType(int locType) {
        this.locType = locType;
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

    public String getAddrStr() {
        return addrStr;
    }

    public void setAddr(String province, String city, String district, String street) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
        StringBuilder sb = new StringBuilder();
        for (String s : new String[] {province, city, district, street}) {
            if (s != null) {
                sb.append(s);
            }
        }
        this.addrStr = sb.length() == 0 ? null : sb.toString();
    }
}
