package com.dh.m3g.mengsanguoolex;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dh.m3g.m3game.EquipmentEntity;
import com.dh.m3g.m3game.HeroEntity;
import com.dh.m3g.m3game.RaceHelpEntity;

import java.util.List;

/**
 * What the game data search found: the heroes first, then the goods, then the hero raiders, a row
 * each with its kind and name.
 */
public class SearchAdapter extends BaseAdapter {
	private final Context context;
	private final List heroes;
	private final List goods;
	private final List raiders;

	public SearchAdapter(Context context, List heroes, List goods, List raiders) {
		this.context = context;
		this.heroes = heroes;
		this.goods = goods;
		this.raiders = raiders;
	}

	@Override
	public int getCount() {
		return heroes.size() + goods.size() + raiders.size();
	}

	/** A HeroEntity, an EquipmentEntity or a RaceHelpEntity, in the order the rows show them. */
	@Override
	public Object getItem(int position) {
		if (position < heroes.size()) {
			return heroes.get(position);
		}
		position -= heroes.size();
		if (position < goods.size()) {
			return goods.get(position);
		}
		return raiders.get(position - goods.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		row.setPadding(20, 20, 20, 20);
		Object item = getItem(position);
		if (item instanceof HeroEntity) {
			row.setText("英雄：" + ((HeroEntity) item).getName());
		} else if (item instanceof EquipmentEntity) {
			row.setText("物品：" + ((EquipmentEntity) item).getName());
		} else {
			row.setText("攻略：" + ((RaceHelpEntity) item).getTitle());
		}
		return row;
	}
}
