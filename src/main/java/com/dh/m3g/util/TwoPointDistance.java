/*
 * Gives the great-circle distance in whole meters between two latitude/longitude points, using the
 * haversine formula on a sphere with the equatorial Earth radius.
 */
package com.dh.m3g.util;

import android.location.Location;

/**
 * 计算两点之间的距离以米为单位
 */
public class TwoPointDistance {
    /**
     * 地球半径
     */
    private static final double EARTH_RADIUS = 6378137.0;

    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }

    public static int GetDistance(double lat1, double lng1, double lat2, double lng2) {
        // 纬度
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        // 经度
        double radLng1 = rad(lng1);
        double radLng2 = rad(lng2);

        double a = radLat1 - radLat2;
        double b = radLng1 - radLng2;

        // This is the central angle in radians. From (0,0) to (0,1) it is about 0.0174533, which
        // times the radius gives 111319.49 and rounds to 111319.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2.0) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2.0)));
        s = s * EARTH_RADIUS;
        s = Math.round(s);
        return (int) s;
    }

    /**
     * 计算两点之间的距离以米为单位
     *
     * @param location1 Location
     * @param location2 Location
     * @return 距离以米为单位
     */
    public static int GetDistance(Location location1, Location location2) {
        if (location1 == null || location2 == null) {
            // -1 marks a missing location, because real distances are never negative.
            return -1;
        }
        double lat1 = location1.getLatitude();
        double lng1 = location1.getLongitude();
        double lat2 = location2.getLatitude();
        double lng2 = location2.getLongitude();

        return GetDistance(lat1, lng1, lat2, lng2);
    }
}
