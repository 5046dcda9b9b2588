package com.dh.m3g.mengsanguoolex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.PopupOverlay;

/**
 * The map of the route plan. The screen keeps the popup of the route step shown in pop (the map
 * is built from the layout, so it can't be handed in); a touch on the map hides that popup.
 */
public class MyRouteMapView extends MapView {
	static PopupOverlay pop = null;

	public MyRouteMapView(Context context) {
		super(context);
	}

	public MyRouteMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (pop != null && event.getAction() == MotionEvent.ACTION_UP) {
			pop.hidePop();
		}
		return super.onTouchEvent(event);
	}
}
