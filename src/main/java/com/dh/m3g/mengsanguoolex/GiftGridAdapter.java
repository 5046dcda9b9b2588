/*
 * Shows each gift as a single text cell with its name and count. The list must hold GiftItem
 * objects, because each item is cast when its cell is built.
 */
package com.dh.m3g.mengsanguoolex;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;


import java.util.List;

/**
 * The gifts of a gift pack: name and count.
 */
public class GiftGridAdapter extends BaseAdapter {
	private final Activity activity;
	private final List gifts;

	public GiftGridAdapter(Activity activity, List gifts) {
		this.activity = activity;
		this.gifts = gifts;
	}

	@Override
	public int getCount() {
		return gifts == null ? 0 : gifts.size();
	}

	@Override
	public Object getItem(int position) {
		return gifts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses the recycled cell only when it is a text view.
		TextView cell = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
		GiftItem gift = (GiftItem) gifts.get(position);
		// A gift named Gold with number 10 reads "Gold x10"; an unset number shows as null.
		cell.setText(gift.getName() + " x" + gift.getNumber());
		return cell;
	}
}
