/*
 * Turns a raw list of ActivityItem objects into two-line platform rows (title over date), reusing
 * row views as the list scrolls. Both constructors keep the list as given. The row count follows
 * the list's current size, so a change to the list shows after the caller notifies the adapter.
 */
package com.dh.m3g.mengsanguoolex;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the activities lists: title and date; an activity not read yet has its title in bold.
 * The game page uses it for its three lists (type 1 mine, 2 all, 3 recommended).
 */
public class ActivityAdapter extends BaseAdapter {
	private final Context context;
	private final List items;
	private final int type;

	public ActivityAdapter(Context context, List items) {
		this.context = context;
		this.items = items;
		this.type = 0;
	}

	/**
	 * The activity, not the context argument, becomes the context that inflates the rows.
	 */
	public ActivityAdapter(Activity activity, Context context, List items, int type) {
		this.context = activity;
		this.items = items;
		this.type = type;
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		// Every element must be an ActivityItem, because the raw list is cast at each row.
		ActivityItem item = (ActivityItem) items.get(position);
		TextView title = (TextView) convertView.findViewById(android.R.id.text1);
		title.setText(item.getTitle() == null ? "" : item.getTitle());
		// Only readState 1 gives a normal title. 0 or any other value is bold, so an item whose
		// readState was never set shows as unread.
		title.setTypeface(null, item.getReadState() == 1 ? Typeface.NORMAL : Typeface.BOLD);
		((TextView) convertView.findViewById(android.R.id.text2)).setText(item.getDate() == null ? "" : item.getDate());
		return convertView;
	}
}
