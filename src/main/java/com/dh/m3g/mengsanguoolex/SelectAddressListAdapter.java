/*
 * Adapts a list of InfoAddress to rows of the platform's one-line list layout, each row showing
 * the entry's name. The adapter keeps the caller's list itself rather than a copy, so later
 * changes to that list show once the view is told the data changed.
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
 * Lists the provinces or the cities of the address picker by name, one row each.
 */
public class SelectAddressListAdapter extends BaseAdapter {
	private final Context context;
	private final List<InfoAddress> addresses;

	public SelectAddressListAdapter(Context context, List<InfoAddress> addresses) {
		this.context = context;
		this.addresses = addresses;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getItem and getView, which are called only for positions
		// below this count, never reach it.
		return addresses == null ? 0 : addresses.size();
	}

	@Override
	public Object getItem(int position) {
		return addresses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(addresses.get(position).getName());
		return convertView;
	}
}
