// Stand-in for com.baidu.mapapi.map.MapView of the Baidu map SDK (phone-only, native parts): only what the tree calls. There are no map tiles here: a plain FrameLayout that holds the views added to it (popups) and keeps its overlays and controller.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;
import java.util.List;

public class MapView extends FrameLayout {
    public static class LayoutParams extends FrameLayout.LayoutParams {
        public static final int LEFT = 3;
        public static final int RIGHT = 5;
        public static final int TOP = 48;
        public static final int BOTTOM = 80;
        public static final int CENTER_VERTICAL = 16;
        public static final int CENTER_HORIZONTAL = 1;
        public static final int CENTER = 17;
        public static final int BOTTOM_CENTER = 81;

        public GeoPoint point;
        public int align;

        public LayoutParams(int width, int height, GeoPoint point, int align) {
            super(width, height);
            this.point = point;
            this.align = align;
        }

        public LayoutParams(int width, int height, GeoPoint point, int x, int y, int align) {
            this(width, height, point, align);
        }
    }

    private final MapController controller = new MapController();
    private final List<Overlay> overlays = new ArrayList<Overlay>();

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MapController getController() {
        return controller;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public void refresh() {
        invalidate();
    }

    public void setBuiltInZoomControls(boolean on) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void destroy() {
        overlays.clear();
        removeAllViews();
    }
}
