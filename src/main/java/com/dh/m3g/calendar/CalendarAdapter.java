/*
 * Shows each DayEntity as a square text cell in a grid whose cell width is the screen width
 * divided by the column count. Days of the active month show their number in the active color, and
 * other days hide the text. Checked-in days get a different background, and today's cell is tinted
 * yellow.
 */
package com.dh.m3g.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dh.mengsanguoolex.R;

import java.util.List;

/**
 * 日历适配器
 */
public class CalendarAdapter extends BaseAdapter {
	private Context context;
	// 日期 List
	private List<DayEntity> list;
	private LayoutInflater inflater;
	// 定义Grid列表项的宽高
	AbsListView.LayoutParams params;


	public CalendarAdapter(Context context, List<DayEntity> list, int numColumns) {
		this.list = list;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		// Integer division: a 1080-pixel-wide display with 7 columns gives 154-pixel squares,
		// leaving 2 pixels unused.
		int width = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth() / numColumns;
		params = new AbsListView.LayoutParams(width, width);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
		// A new view is inflated on every call and convertView is ignored, so hidden text or a
		// tint from another cell never carries over.
		convertView = inflater.inflate(R.layout.check_in_day_entity, null);
		TextView textDay = (TextView) convertView.findViewById(R.id.day_text);
		DayEntity temp= list.get(position);
		textDay.setText(temp.getDay()+"");
		if(temp.isiActiveMonth())
			textDay.setTextColor(context.getResources().getColor(R.color.calendar_text_active));
		else textDay.setVisibility(View.GONE);
		if(temp.isCheckIn())
			textDay.setBackgroundResource(R.drawable.checkin_btn_date2);
		else textDay.setBackgroundResource(R.drawable.checkin_btn_date1);
		convertView.setLayoutParams(params);

		if (temp.isToday()) {
			convertView.setBackgroundColor(Color.rgb(0xff, 0xf0, 0xB1));
		}
		return convertView;
	}
}
