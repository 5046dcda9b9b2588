/*
 * Adapter over a list of ImageDirInfo that builds each cell in code: a vertical LinearLayout
 * holding a square thumbnail first and a label second. A recycled cell keeps that layout and only
 * gets new text and a new image. Universal Image Loader loads the thumbnail from the folder's
 * first picture.
 */
package com.dh.m3g.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.m3g.common.ImageDirInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The picture folders: each cell shows the folder's first picture, its name and its count.
 */
public class ImageDirAdapter extends BaseAdapter {

	private final Context context;

	private final List<ImageDirInfo> dirs;

	public ImageDirAdapter(Context context, List<ImageDirInfo> dirs) {
		this.context = context;
		this.dirs = dirs;
	}

	@Override
	public int getCount() {
		// A null list shows no cells, so getItem and getView are never asked for a position.
		return dirs == null ? 0 : dirs.size();
	}

	@Override
	public Object getItem(int position) {
		return dirs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is a cell this adapter built earlier, so the cast holds.
		LinearLayout cell = (LinearLayout) convertView;
		if (cell == null) {
			cell = new LinearLayout(context);
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.setGravity(Gravity.CENTER_HORIZONTAL);
			cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			ImageView iv = new ImageView(context);
			// 96dp in pixels; for example, 288 px at density 3.0.
			int size = (int) (96 * context.getResources().getDisplayMetrics().density);
			iv.setLayoutParams(new LinearLayout.LayoutParams(size, size));
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			cell.addView(iv);
			cell.addView(new TextView(context));
		}
		ImageDirInfo dir = dirs.get(position);
		// The child order is the one set when the cell was built: 0 is the image and 1 is the
		// text.
		ImageView iv = (ImageView) cell.getChildAt(0);
		TextView name = (TextView) cell.getChildAt(1);
		String dirName = dir.getDirName();
		// Shows the last path segment and the count; for example, "/sdcard/DCIM/Camera" holding 12
		// pictures gives "Camera(12)", and a name with no slash is shown whole.
		name.setText(dirName.substring(dirName.lastIndexOf('/') + 1) + "(" + dir.getCount() + ")");
		ImageLoader.getInstance().displayImage("file://" + dir.getFirstImage(), iv);
		return cell;
	}
}
