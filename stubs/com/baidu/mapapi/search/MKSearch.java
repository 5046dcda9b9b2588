// Stand-in for com.baidu.mapapi.search.MKSearch of the Baidu map SDK (phone-only, native parts): only what the tree calls. There is no route service here: a route search answers no result (error 100). A reverse geocode answers the address set in the JVM system property "standin.location" (see com.baidu.location.LocationClient), or no result.
package com.baidu.mapapi.search;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.BMapManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MKSearch {
    public static final int ECAR_TIME_FIRST = 0;
    public static final int ECAR_DIS_FIRST = 1;
    public static final int ECAR_FEE_FIRST = 2;
    public static final int ERROR_RESULT_NOT_FOUND = 100;

    private final Handler main = new Handler(Looper.getMainLooper());
    private MKSearchListener listener;
    private int drivingPolicy;

    public boolean init(BMapManager manager, MKSearchListener listener) {
        this.listener = listener;
        return true;
    }

    public int setDrivingPolicy(int policy) {
        drivingPolicy = policy;
        return 0;
    }

    public int drivingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
        main.post(() -> listener.onGetDrivingRouteResult(null, ERROR_RESULT_NOT_FOUND));
        return 0;
    }

    public int walkingSearch(String startCity, MKPlanNode start, String endCity, MKPlanNode end) {
        main.post(() -> listener.onGetWalkingRouteResult(null, ERROR_RESULT_NOT_FOUND));
        return 0;
    }

    public int transitSearch(String city, MKPlanNode start, MKPlanNode end) {
        main.post(() -> listener.onGetTransitRouteResult(null, ERROR_RESULT_NOT_FOUND));
        return 0;
    }

    public int reverseGeocode(GeoPoint point) {
        String value = System.getProperty("standin.location");
        String[] parts = value == null ? new String[0] : value.split(",");
        StringBuilder addr = new StringBuilder();
        for (int i = 2; i < parts.length; i++) {
            addr.append(parts[i].trim());
        }
        if (addr.length() == 0) {
            main.post(() -> listener.onGetAddrResult(null, ERROR_RESULT_NOT_FOUND));
        } else {
            MKAddrInfo info = new MKAddrInfo();
            info.strAddr = addr.toString();
            info.geoPt = point;
            main.post(() -> listener.onGetAddrResult(info, 0));
        }
        return 0;
    }
}
