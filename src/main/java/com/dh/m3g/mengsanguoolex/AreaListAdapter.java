/*
 * Shows each AreaInfo's name in a one-line platform row, reusing recycled row views.
 */
package com.dh.m3g.mengsanguoolex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dh.m3g.common.AreaInfo;

import java.util.List;

/**
 * Lists the game areas of the area-binding dialogs by name, one row each.
 */
public class AreaListAdapter extends BaseAdapter {
	private final Context context;
	private final List<AreaInfo> areas;

	public AreaListAdapter(Context context, List<AreaInfo> areas) {
		this.context = context;
		this.areas = areas;
	}

	@Override
	public int getCount() {
		// A null list shows no rows rather than failing.
		return areas == null ? 0 : areas.size();
	}

	@Override
	public Object getItem(int position) {
		return areas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated only when no recycled row is passed in; a reused row just gets the new
			// name.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(areas.get(position).getName());
		return convertView;
	}
}
