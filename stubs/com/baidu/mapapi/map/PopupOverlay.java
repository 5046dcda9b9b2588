// Stand-in for com.baidu.mapapi.map.PopupOverlay of the Baidu map SDK (phone-only, native parts): only what the tree calls. A popup at a point: an ImageView of the bitmap in the MapView; a click on it goes to the listener.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PopupOverlay extends Overlay {
    private final MapView mapView;
    private final PopupClickListener listener;
    private ImageView shown;

    public PopupOverlay(MapView mapView, PopupClickListener listener) {
        this.mapView = mapView;
        this.listener = listener;
    }

    public void showPopup(Bitmap bitmap, GeoPoint point, int yOffset) {
        hidePop();
        shown = new ImageView(mapView.getContext());
        shown.setImageBitmap(bitmap);
        shown.setOnClickListener(v -> {
            if (listener != null) {
                listener.onClickedPopup(0);
            }
        });
        mapView.addView(shown, new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
                MapView.LayoutParams.WRAP_CONTENT, point, MapView.LayoutParams.BOTTOM_CENTER));
    }

    public void hidePop() {
        if (shown != null) {
            mapView.removeView(shown);
            shown = null;
        }
    }
}
