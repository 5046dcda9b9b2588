// Stand-in for com.baidu.mapapi.map.LocationData of the Baidu map SDK (phone-only, native parts): only what the tree calls. The fix that MyLocationOverlay shows.
package com.baidu.mapapi.map;

public class LocationData {
    public double latitude;
    public double longitude;
    public float speed;
    public float direction;
    public float accuracy;
    public int satellitesNum;
}
