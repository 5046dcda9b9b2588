/*
 * Adapts Town entries to one-line rows that show each name. The row id is the position, not the
 * town's own id, so a picked town is read back through getItem.
 */
package com.dh.m3g.mengsanguoolex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Lists the areas (towns) of the area-binding dialogs by name, one row each.
 */
public class TownAdapter extends BaseAdapter {
	private final Context context;
	private final List<Town> towns;

	public TownAdapter(Context context, List<Town> towns) {
		this.context = context;
		this.towns = towns;
	}

	@Override
	public int getCount() {
		// A null list shows as empty rather than failing.
		return towns == null ? 0 : towns.size();
	}

	@Override
	public Object getItem(int position) {
		return towns.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A new row is made only when none is offered for reuse.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(towns.get(position).getName());
		return convertView;
	}
}
