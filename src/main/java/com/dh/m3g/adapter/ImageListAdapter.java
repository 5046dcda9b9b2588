/*
 * Grid adapter that also holds the selection: the constructor sets the grid's click listener,
 * which adds or removes the tapped position and redraws the grid. getView colours the background
 * of each selected cell, and the 3dp padding makes that colour show as an orange frame.
 * getSelectedPositions hands out the live list in tap order, and callers map those positions to
 * paths through getImages.
 */
package com.dh.m3g.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures of a folder in the grid it is given; a tap chooses a picture or lets it go, and
 * the chosen positions are kept in the order they were chosen.
 */
public class ImageListAdapter extends BaseAdapter {

	private final Context context;

	private final List<String> images;

	/**
	 * Holds positions, not paths, in tap order; a position never appears twice, because a second
	 * tap removes it.
	 */
	private final List<Integer> selectedPositions = new ArrayList<Integer>();

	public ImageListAdapter(Context context, List<String> images, GridView grid) {
		this.context = context;
		this.images = images;
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Boxed so that remove(Object) is called; remove(int) would drop the element at
				// that index instead.
				Integer pos = Integer.valueOf(position);
				if (selectedPositions.contains(pos)) {
					selectedPositions.remove(pos);
				} else {
					selectedPositions.add(pos);
				}
				// Redraws so that getView repaints the frame of the tapped cell.
				notifyDataSetChanged();
			}
		});
	}

	public List<String> getImages() {
		return images;
	}

	public List<Integer> getSelectedPositions() {
		return selectedPositions;
	}

	@Override
	public int getCount() {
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
			int size = (int) (96 * context.getResources().getDisplayMetrics().density);
			// Takes the full column width and stands 96dp tall.
			iv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The padding leaves a 3dp strip of background visible around the picture, which is
			// the selection frame.
			int pad = (int) (3 * context.getResources().getDisplayMetrics().density);
			iv.setPadding(pad, pad, pad, pad);
		}
		// Set on every bind, so a recycled view never keeps the frame of the position it showed
		// before.
		iv.setBackgroundColor(selectedPositions.contains(Integer.valueOf(position)) ? Color.rgb(0xff, 0x87, 0x1d)
				: Color.TRANSPARENT);
		ImageLoader.getInstance().displayImage("file://" + images.get(position), iv);
		return iv;
	}
}
