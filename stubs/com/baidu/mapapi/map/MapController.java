// Stand-in for com.baidu.mapapi.map.MapController of the Baidu map SDK (phone-only, native parts): only what the tree calls. Keeps the map's centre and zoom.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
    private GeoPoint center = new GeoPoint(0, 0);
    private float zoom = 12;

    public void setCenter(GeoPoint point) {
        center = point;
    }

    public void animateTo(GeoPoint point) {
        center = point;
    }

    public GeoPoint getCenter() {
        return center;
    }

    public float setZoom(float level) {
        zoom = level;
        return zoom;
    }

    public float getZoomLevel() {
        return zoom;
    }

    public void zoomToSpan(int latSpanE6, int lonSpanE6) {
    }
}
