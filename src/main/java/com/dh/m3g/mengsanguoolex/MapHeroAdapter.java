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
 * The heroes recommended for a game map: their pictures (assets hero/<id>.png), one cell of the
 * given width each.
 */
public class MapHeroAdapter extends BaseAdapter {
	private final Activity activity;
	private final List heroes;
	private final int width;

	public MapHeroAdapter(Activity activity, List heroes, int width) {
		this.activity = activity;
		this.heroes = heroes;
		this.width = width;
	}

	@Override
	public int getCount() {
		return heroes == null ? 0 : heroes.size();
	}

	@Override
	public Object getItem(int position) {
		return heroes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView cell = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(activity);
		cell.setLayoutParams(new AbsListView.LayoutParams(width, width));
		Hero hero = (Hero) heroes.get(position);
		cell.setContentDescription(hero.getName());
		try {
			InputStream in = activity.getAssets().open("hero/" + hero.getId() + ".png");
			cell.setImageBitmap(BitmapFactory.decodeStream(in));
			in.close();
		} catch (Exception e) {
			cell.setImageResource(com.dh.mengsanguoolex.R.drawable.default_buddy_avatar);
		}
		return cell;
	}
}
