// Stand-in for com.baidu.mapapi.map.RouteOverlay of the Baidu map SDK (phone-only, native parts): only what the tree calls. The layer of a route's steps.
package com.baidu.mapapi.map;

import android.app.Activity;

import com.baidu.mapapi.search.MKRoute;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class RouteOverlay extends ItemizedOverlay<OverlayItem> {
    public RouteOverlay(Activity activity, MapView mapView) {
        super(null, mapView);
    }

    /**
     * Keeps only each step's point and text as items; the SDK's overlay also draws the route's
     * line, which this stub does not.
     */
    public void setData(MKRoute route) {
        removeAll();
        for (int i = 0; route != null && i < route.getNumSteps(); i++) {
            addItem(new OverlayItem(route.getStep(i).getPoint(), route.getStep(i).getContent(), ""));
        }
    }

    public int getLatSpanE6() {
        return Spans.lat(getAllItem());
    }

    public int getLonSpanE6() {
        return Spans.lon(getAllItem());
    }

    static final class Spans {
        static int lat(java.util.List<OverlayItem> items) {
            int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
            for (OverlayItem i : items) {
                GeoPoint p = i.getPoint();
                min = Math.min(min, p.getLatitudeE6());
                max = Math.max(max, p.getLatitudeE6());
            }
            return items.isEmpty() ? 0 : max - min;
        }

        static int lon(java.util.List<OverlayItem> items) {
            int min = Integer.MAX_VALUE, max = Integer.MIN_VALUE;
            for (OverlayItem i : items) {
                GeoPoint p = i.getPoint();
                min = Math.min(min, p.getLongitudeE6());
                max = Math.max(max, p.getLongitudeE6());
            }
            return items.isEmpty() ? 0 : max - min;
        }
    }
}
