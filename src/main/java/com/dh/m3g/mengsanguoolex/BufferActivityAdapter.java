/*
 * Fills a list with CalActivities rows: an icon, a name and an info text. Each row's icon cycles
 * through three drawables by position. Its background depends on whether the item has a usable
 * link and on whether it is the last row.
 */
package com.dh.m3g.mengsanguoolex;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dh.m3g.calendar.CalActivities;
import com.dh.mengsanguoolex.R;

import java.util.List;

public class BufferActivityAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<CalActivities> list;

	public BufferActivityAdapter(Context context, List<CalActivities> list) {
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Indexed with position % 3, so position 4 uses index 1, the second icon.
	 */
	private static final int[] images = new int[]{
			R.drawable.checkin_ic_event1,
			R.drawable.checkin_ic_event2,
			R.drawable.checkin_ic_event3,
	};


	@Override
	public int getCount() {
		// The list passed to the constructor is read directly, so it must be non-null.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call; convertView is never reused, and the holder is only
		// a local bundle of views.
		Hodler hodler = new Hodler();
		View view = inflater.inflate(R.layout.calendar_activities_entity, null);
		hodler.imageView = (ImageView) view.findViewById(R.id.ItemImage);
		hodler.title = (TextView) view.findViewById(R.id.ItemTitle);
		hodler.text = (TextView) view.findViewById(R.id.ItemText);

		hodler.imageView.setImageResource(images[position%3]);
		CalActivities bean= list.get(position);

		LinearLayout mLlItem=(LinearLayout)view.findViewById(R.id.item_ll);
		boolean isHasLink =false;
		// A link counts only when its trimmed length is over 5 characters, so "abc" or a blank
		// string gives the plain background.
		if(bean.getLink()!=null&&bean.getLink().trim().length()>5){
			isHasLink=true;
		}

		// The last row gets its own pair of backgrounds. The other rows use a selector when they
		// have a link and plain white otherwise.
		if(position ==list.size()-1){
			if(isHasLink){
				mLlItem.setBackgroundResource(R.drawable.cal_activities_list_item_bg_selector2);
			}else{
				mLlItem.setBackgroundResource(R.drawable.cal_activities_list_item_bg);
			}
		}else{
			if(isHasLink){
				mLlItem.setBackgroundResource(R.drawable.cal_activities_list_item_bg_selector1);
			}else{
				mLlItem.setBackgroundColor(Color.WHITE);
			}

		}
		bean.getImageurl();
		hodler.title.setText(bean.getName());
		hodler.text.setText(bean.getInfo());
		return view;
	}

	class Hodler {
		ImageView imageView;
		TextView title;
		TextView text;
	}
}
