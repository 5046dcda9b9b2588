/*
 * List adapter that keeps the first positions for two header views supplied by the caller; every
 * other row is drawn from a placeholder layout. The count is one more than the list size, or 1 for
 * a null list, and getItem shifts each position down by one to index the list.
 */
package com.dh.m3g.mengsanguoolex;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.mengsanguoolex.R;

import java.util.List;

public class UserinfoAdapter extends BaseAdapter {
	private Context context;
	
	private List<InfoEntity> list;
	
	LayoutInflater inflater;
	
	private View viewTop;
	private View viewTopTwo;
	
	public UserinfoAdapter(Context context,List<InfoEntity> list,View viewTop,View viewTopTwo) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		this.viewTop = viewTop;
		this.viewTopTwo = viewTopTwo;
	}

	public int getCount() {
		if (list == null) {
			return 1;
		} else {
			// One slot is added for the header, so 3 entities give a count of 4.
			return list.size() + 1;
		}
	}

	public Object getItem(int position) {
		if (list == null) {
			return null;
		}
		return list.get(position-1);
	}

	public long getItemId(int position) {
		if (list == null) {
			return 0;
		}
		return position;
	}
	/**
	 * Reads a stored vote flag for the given id from the activities_vote preferences; id 7, for
	 * example, reads key is_activities_vote7.
	 */
	public boolean getIsVote(String id){
		boolean state = UserInfoPreference.getBooleanNoLogin(context, "activities_vote", "is_activities_vote"
				 + id);
		return state;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows 0 and 1 return the caller's header views whenever viewTop is set. Otherwise, and
		// for all later rows, a fresh invisible_entity view is inflated without reuse.
		if (position == 0) {
			if (viewTop != null) {
				return viewTop;
			} else {
				convertView = inflater.inflate(R.layout.invisible_entity,
						null);
				return convertView;
			}
		} else if(position == 1){
			if (viewTop != null) {
				return viewTopTwo;
			} else {
				convertView = inflater.inflate(R.layout.invisible_entity,
						null);
				return convertView;
			}
		} 
		else {
		    convertView = inflater.inflate(R.layout.invisible_entity, null);
			return convertView;
		}
	}

}
