/*
 * Serves one image view per address, filled by the shared image loader, and keeps a row of dots in
 * the given container in step with the list. The constructor builds one dot per item and lights
 * the current one. The selection listener then calls setSelectedPosition, which recolours every
 * dot.
 */
package com.dh.m3g.mengsanguoolex;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Pictures of the gallery page, loaded from their addresses, with one dot a picture in the point
 * container; the dot of the selected picture is lit.
 */
class GalleryAdapter extends BaseAdapter {
	private final Context context;
	private final List urls;
	private final LinearLayout pointContainer;
	private int selectedPosition;

	GalleryAdapter(Context context, List urls, LinearLayout pointContainer) {
		this.context = context;
		this.urls = urls;
		this.pointContainer = pointContainer;
		// Clears the container first so that building a second adapter on the same container
		// doesn't stack a second row of dots.
		pointContainer.removeAllViews();
		// 8 dp in pixels with a half-size margin on each side; e.g. density 2 gives 16-pixel dots
		// spaced 8 pixels apart.
		int size = (int) (8 * context.getResources().getDisplayMetrics().density);
		// A null list counts as empty, so no dots are built and none is lit.
		for (int i = 0; i < getCount(); i++) {
			ImageView point = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.setMargins(size / 2, 0, size / 2, 0);
			point.setLayoutParams(params);
			pointContainer.addView(point);
		}
		showPoints();
	}

	void setSelectedPosition(int position) {
		selectedPosition = position;
		showPoints();
	}

	private void showPoints() {
		for (int i = 0; i < pointContainer.getChildCount(); i++) {
			pointContainer.getChildAt(i).setBackgroundColor(i == selectedPosition ? 0xFFFFFFFF : 0xFF888888);
		}
	}

	@Override
	public int getCount() {
		return urls == null ? 0 : urls.size();
	}

	@Override
	public Object getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only when it is an image view.
		ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		image.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// String.valueOf lets the list hold any item type, since each item is only turned into
		// text for the loader.
		ImageLoader.getInstance().displayImage(String.valueOf(urls.get(position)), image);
		return image;
	}
}
