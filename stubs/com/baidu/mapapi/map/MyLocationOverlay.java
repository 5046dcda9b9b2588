// Stand-in for com.baidu.mapapi.map.MyLocationOverlay of the Baidu map SDK (phone-only, native parts): only what the tree calls. The layer of the user's own location.
package com.baidu.mapapi.map;

import android.graphics.drawable.Drawable;

public class MyLocationOverlay extends Overlay {
    private LocationData data;
    private Drawable marker;

    public MyLocationOverlay(MapView mapView) {
    }

    public void setData(LocationData data) {
        this.data = data;
    }

    public LocationData getMyLocation() {
        return data;
    }

    public void setMarker(Drawable marker) {
        this.marker = marker;
    }
}
