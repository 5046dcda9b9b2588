/*
 * Builds one square image cell per list item and loads the picture for each item from the app's
 * assets. name and icon decide how an item is read, so a subclass such as MapHeroAdapter can reuse
 * the cell logic for another item type.
 */
package com.dh.m3g.mengsanguoolex;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.InputStream;
import java.util.List;

/**
 * The bosses of a game map: their pictures (assets hero/<icon>.png), one cell of the given width
 * each.
 */
public class MapBossAdapter extends BaseAdapter {
	private final Activity activity;
	private final List bosses;
	private final int width;

	public MapBossAdapter(Activity activity, List bosses, int width) {
		this.activity = activity;
		this.bosses = bosses;
		this.width = width;
	}

	@Override
	public int getCount() {
		return bosses == null ? 0 : bosses.size();
	}

	@Override
	public Object getItem(int position) {
		return bosses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView cell = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(activity);
		// The cells are square, with the same given width in both directions.
		cell.setLayoutParams(new AbsListView.LayoutParams(width, width));
		Object item = bosses.get(position);
		cell.setContentDescription(name(item));
		// Any failure inside the try, including a wrong item type in icon or an asset that is
		// missing, falls back to the default avatar.
		try {
			InputStream in = activity.getAssets().open("hero/" + icon(item) + ".png");
			cell.setImageBitmap(BitmapFactory.decodeStream(in));
			in.close();
		} catch (Exception e) {
			cell.setImageResource(com.dh.mengsanguoolex.R.drawable.default_buddy_avatar);
		}
		return cell;
	}

	/** The cell's name. */
	protected String name(Object item) {
		// Subclasses override this for their own item type; the base cast expects BossData.
		return ((BossData) item).getName();
	}

	/** The picture's name under assets/hero. */
	protected String icon(Object item) {
		// Returns only the file name; getView adds the folder and the .png extension.
		return ((BossData) item).getIcon();
	}
}
