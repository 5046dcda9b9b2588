/*
 * Supplies one full-size image view per list entry for a Gallery, loading each entry's image URL
 * through M3GImageLoader with a default drawable. The constructor also fills the given dot layout
 * with one dot per entry, the first drawn selected; nothing in the adapter changes the dots after
 * that.
 */
package com.dh.m3g.control;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dh.m3g.mengsanguoolex.ActivityItem;
import com.dh.m3g.sdk.M3GImageLoader;
import com.dh.mengsanguoolex.R;

import java.util.List;

/**
 * The picture wall of the game page: one picture a hot activity, with a row of dots in the page
 * layout, one a picture, the first marked.
 */
public class WallGalleryAdapter extends BaseAdapter {
	private final Context context;
	private final List<? extends ActivityItem> list;
	private final M3GImageLoader imageLoader;

	public WallGalleryAdapter(Context context, List<? extends ActivityItem> list, LinearLayout pointLayout) {
		this.context = context;
		this.list = list;
		this.imageLoader = new M3GImageLoader(context, R.drawable.activities_default_icon);
		if (list != null && pointLayout != null) {
			// Clearing first keeps dots from an earlier adapter from piling up when a new one is
			// built on the same layout.
			pointLayout.removeAllViews();
			for (int i = 0; i < list.size(); i++) {
				ImageView point = new ImageView(context);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				// The 5 is in raw pixels and sits only to the right of each dot.
				lp.setMargins(0, 0, 5, 0);
				point.setLayoutParams(lp);
				// Only index 0 starts with the selected drawable.
				point.setBackgroundResource(i == 0 ? R.drawable.diandian_click : R.drawable.diandian_normal);
				pointLayout.addView(point);
			}
		}
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the Gallery asks for no views.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new ImageView(context);
			convertView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			((ImageView) convertView).setScaleType(ImageView.ScaleType.FIT_XY);
		}
		// Runs on every call, for new and recycled views alike, so each returned view is pointed
		// at its own position's image.
		imageLoader.loadImage(list.get(position).getImageUrl(), (ImageView) convertView);
		return convertView;
	}
}
