/*
 * Adapts found User entries to rows of the platform's two-line list layout, with the nick on the
 * first line and the uid on the second. It keeps the caller's list itself.
 */
package com.dh.m3g.mengsanguoolex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dh.m3g.common.User;

import java.util.List;

/**
 * The users a buddy search found: nick and account, one row each.
 */
class ShowUserListAdapter extends BaseAdapter {
	private final Context context;
	private final List<User> users;

	ShowUserListAdapter(Context context, List<User> users) {
		this.context = context;
		this.users = users;
	}

	@Override
	public int getCount() {
		// A null list gives no rows, so the lookups below are never made on it.
		return users == null ? 0 : users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row is inflated only when none comes for reuse. A recycled row already holds both
			// text views and just gets new text.
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		User user = users.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(user.getNick());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(user.getUid());
		return convertView;
	}
}
