/*
 * Adapter that shows each path in the list as an 80dp square, center-cropped ImageView built in
 * code, and loads the file through Universal Image Loader. A recycled view only gets its new
 * image.
 */
package com.dh.m3g.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The pictures chosen for a post, by their paths.
 */
public class ImageGridAdapter extends BaseAdapter {

	private final Context context;

	private final List<String> images;

	public ImageGridAdapter(Context context, List<String> images) {
		this.context = context;
		this.images = images;
	}

	@Override
	public int getCount() {
		// A null list means no cells.
		return images == null ? 0 : images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv = (ImageView) convertView;
		if (iv == null) {
			iv = new ImageView(context);
			// 80dp in pixels; for example, 240 px at density 3.0.
			int size = (int) (80 * context.getResources().getDisplayMetrics().density);
			iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		ImageLoader.getInstance().displayImage("file://" + images.get(position), iv);
		return iv;
	}
}
