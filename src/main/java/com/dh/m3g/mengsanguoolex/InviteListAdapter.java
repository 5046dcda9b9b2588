/*
 * Adapts a list of invited friends to two-line rows: the first line shows the friend's uid and the
 * second shows the code they used.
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
 * The friends who took the user's invite code: their uid and the code, one row each.
 */
class InviteListAdapter extends BaseAdapter {
	private final Context context;
	private final List invited;

	InviteListAdapter(Context context, List invited) {
		this.context = context;
		this.invited = invited;
	}

	@Override
	public int getCount() {
		return invited == null ? 0 : invited.size();
	}

	@Override
	public Object getItem(int position) {
		return invited.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new row only when no recycled one is offered; otherwise both text views are
		// simply overwritten.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		// The list must hold InvitedFriend objects, or this cast fails while the row is being
		// built.
		InvitedFriend friend = (InvitedFriend) invited.get(position);
		((TextView) convertView.findViewById(android.R.id.text1)).setText(friend.getUid());
		((TextView) convertView.findViewById(android.R.id.text2)).setText(friend.getCode());
		return convertView;
	}
}
