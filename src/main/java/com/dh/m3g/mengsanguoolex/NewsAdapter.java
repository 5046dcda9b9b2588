/*
 * Binds each news item to a standard two-line row, showing the title above and the date below. The
 * title weight marks the read state, and it is set on every bind so that recycled rows never keep
 * a stale style.
 */
package com.dh.m3g.mengsanguoolex;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of the news list: title and date; news not read yet has its title in bold.
 */
public class NewsAdapter extends BaseAdapter {
	private final Context context;
	private final List news;

	public NewsAdapter(Context context, List news) {
		this.context = context;
		this.news = news;
	}

	@Override
	public int getCount() {
		return news == null ? 0 : news.size();
	}

	@Override
	public Object getItem(int position) {
		return news.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new row only when no recycled one is offered.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		NewsItem item = (NewsItem) news.get(position);
		TextView title = (TextView) convertView.findViewById(android.R.id.text1);
		title.setText(item.getTitle());
		// Only a read value of exactly 1 gives a normal title; 0 or any other value makes it bold.
		title.setTypeface(null, item.getRead() == 1 ? Typeface.NORMAL : Typeface.BOLD);
		((TextView) convertView.findViewById(android.R.id.text2)).setText(item.getDate());
		return convertView;
	}
}
