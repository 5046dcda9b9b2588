// Stand-in for com.baidu.mapapi.map.TransitOverlay of the Baidu map SDK (phone-only, native parts): only what the tree calls. The layer of a transit plan's stops.
package com.baidu.mapapi.map;

import android.app.Activity;

import com.baidu.mapapi.search.MKRoute;
import com.baidu.mapapi.search.MKTransitRoutePlan;

public class TransitOverlay extends ItemizedOverlay<OverlayItem> {
    public TransitOverlay(Activity activity, MapView mapView) {
        super(null, mapView);
    }

    public void setData(MKTransitRoutePlan plan) {
        removeAll();
        for (int r = 0; plan != null && r < plan.getNumRoute(); r++) {
            MKRoute route = plan.getRoute(r);
            for (int i = 0; i < route.getNumSteps(); i++) {
                addItem(new OverlayItem(route.getStep(i).getPoint(), route.getStep(i).getContent(), ""));
            }
        }
    }

    public int getLatSpanE6() {
        return RouteOverlay.Spans.lat(getAllItem());
    }

    public int getLonSpanE6() {
        return RouteOverlay.Spans.lon(getAllItem());
    }
}
