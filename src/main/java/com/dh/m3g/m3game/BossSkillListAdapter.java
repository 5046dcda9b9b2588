/*
 * Fills a list of boss skills, where each row shows a skill name and description looked up from
 * the database by the string key at that position. Each key is tried in both the boss-skill table
 * and the normal skill table through one shared DataBaseReader. When both match, the normal
 * skill's name and extended description replace the boss skill's own text.
 */
package com.dh.m3g.m3game;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dh.m3g.database.DHSQLiteHelper;
import com.dh.m3g.database.DataBaseReader;
import com.dh.m3g.util.StringOperator;
import com.dh.mengsanguoolex.R;

import java.util.List;

public class BossSkillListAdapter extends BaseAdapter {

	/**
	 * Skill keys in display order; a null list yields an empty adapter through the null checks
	 * below.
	 */
	private List<String> list;
	private LayoutInflater inflater;
	private Context context;
	private DataBaseReader dbReader;
	
	public BossSkillListAdapter(Context context,List<String> list){
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.dbReader = new DataBaseReader(context);
	}
	
	@Override
	public int getCount() {
		return this.list == null ? 0 : this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list == null ? null : this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return this.list == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.boss_skill_list_item, null);
		TextView bossSkillName = (TextView) view.findViewById(R.id.boss_skill_name);
		TextView bossSkillDes = (TextView) view.findViewById(R.id.boss_skill_des);
		
		// The same key is used for both lookups, so the boss-skill table and the normal skill
		// table must share one id space for the override below to line up.
		String key = this.list.get(position);
		BossSkill bs = this.dbReader.getBossSkillById(key);
		
		Skill skill = this.dbReader.getSkillFromNormalTableById(DHSQLiteHelper.TABLE_NORMAL_SKILL, key);
		
		if(bs==null) {
			// If neither table knows the key, the freshly inflated row is returned with both text
			// views left as the layout defines them.
			if(skill==null)
				return view;
			bossSkillName.setText(skill.getName());
			// A newline is appended before StringOperator.removeUnusedChat runs, so the cleanup
			// sees a trailing line break on every description.
			bossSkillDes.setText(StringOperator.removeUnusedChat(skill.getDescrition()+"\n"));
		}else{
			if(skill!=null){
				// This writes into the BossSkill object returned by the reader, so the normal
				// skill's name and getDescritionEX text win over the boss record.
				bs.setName(skill.getName());
				bs.setDescrition(skill.getDescritionEX());
			}
			bossSkillName.setText(bs.getName());
			bossSkillDes.setText(StringOperator.removeUnusedChat(bs.getDescrition()+"\n"));			
		}
		return view;
	}
}
