/*
 * Binds each prop to a standard two-line row: the name goes on the first line and the description
 * on the second. The list must hold PropsItem objects.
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
 * Rows of the props page: a prop's name and what it does.
 */
public class PropsAdapter extends BaseAdapter {
	private final Context context;
	private final List props;

	public PropsAdapter(Context context, List props) {
		this.context = context;
		this.props = props;
	}

	@Override
	public int getCount() {
		return props == null ? 0 : props.size();
	}

	@Override
	public Object getItem(int position) {
		return props.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new row only when no recycled one is offered; otherwise both lines are
		// overwritten.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		// A list item of any other type makes this cast fail.
		PropsItem item = (PropsItem) props.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(item.getName());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(item.getDescription());
		return convertView;
	}
}
