/*
 * Fills a fixed three-row list with one row per game mode. Each row shows a heading and a GridView
 * whose AttireRecommendedItemAdapter receives that mode's advanced list from the entity, the
 * shared Bundle, and a map name that it passes on when an item is tapped.
 */
package com.dh.m3g.m3game;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.dh.mengsanguoolex.R;

/**
 * 
 * @description 服饰推荐adapter
 */
public class AttireRecommendedAdapter extends BaseAdapter {

	private Context context;
	private AttireRecommendedEntity ar;
	LayoutInflater inflater;
	Bundle bd;
	public AttireRecommendedAdapter(Context context,
			AttireRecommendedEntity ar,Bundle bd) {
		this.context = context;
		this.ar = ar;
		this.inflater = LayoutInflater.from(context);
		this.bd = bd;
	}

	@Override
	public int getCount() {
		// The row count is fixed at three whatever the entity holds, matching the three position
		// branches in getView.
		return 3;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 查找布局文件用LayoutInflater.inflate
		View view = LayoutInflater.from(context).inflate(
				R.layout.attire_recommended_list_item, null);
		TextView attireMainKind = (TextView) view.findViewById(R.id.attire_main_kind);
		GridView gv = (GridView) view.findViewById(R.id.attire_item_advanced_listview);
		if(position == 0){
			attireMainKind.setText("娱乐*三国无双");
			AttireRecommendedItemAdapter api = new AttireRecommendedItemAdapter(
					context, ar.getYlAdvancedList(),this.bd,"赤壁之战");
			gv.setAdapter(api);
		}else if(position == 1){
			attireMainKind.setText("官渡之战");
			AttireRecommendedItemAdapter api = new AttireRecommendedItemAdapter(
					context, ar.getGdAdvancedList(),this.bd,"官渡之战");
			gv.setAdapter(api);
		}else if(position == 2){
			attireMainKind.setText("三国之战");
			AttireRecommendedItemAdapter api = new AttireRecommendedItemAdapter(
					context, ar.getSgAdvancedList(),this.bd,"三国之战");
			gv.setAdapter(api);
		}
		return view;
	}

}
