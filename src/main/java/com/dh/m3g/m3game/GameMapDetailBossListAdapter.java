/*
 * Shows boss portraits as square, borderless image tiles in a grid, one per BossEntity. Each boss
 * id is turned into an icon id through a DataBaseReader, and the portrait is loaded from the hero
 * asset folder with a fixed fallback. A frame drawable is set as the image on top of the portrait
 * background.
 */
package com.dh.m3g.m3game;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dh.m3g.database.DataBaseReader;
import com.dh.m3g.util.GetImageFromAssert;
import com.dh.mengsanguoolex.R;

import java.util.List;

public class GameMapDetailBossListAdapter extends BaseAdapter {

	private List<BossEntity> list;
	private LayoutInflater inflater;
	private Context context;
	private GetImageFromAssert gifa;
	/**
	 * Side length in pixels of every tile, used for both width and height.
	 */
	private int width;
	private DataBaseReader dbReader;
	
	public GameMapDetailBossListAdapter(Context context,List<BossEntity> list,int w){
		this.context = context;
		this.list = list;
		this.width = w;
		this.inflater = LayoutInflater.from(context);
		this.gifa = new GetImageFromAssert(context);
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
		// A new ImageView is built in code for each call, and the layout params force a
		// width-by-width square.
		ImageView imageBelow = new ImageView(context);  
		imageBelow.setScaleType(ImageView.ScaleType.FIT_XY);  
		imageBelow.setLayoutParams(new AbsListView.LayoutParams(width, width));	
		
		BossEntity heroEntity = this.list.get(position);
		
		String id = heroEntity.getId();//首领编号
		// The boss id maps to an icon id through the database, so a boss missing from that table
		// makes the path below contain "null" and then use the fallback image.
		String iconId = this.dbReader.getBossIconIdById(id);//首领头像编号
		
		String p = "hero/" + iconId + ".png";
		Drawable dId = gifa.getDrawableByName(p);
		if(dId == null)
			dId = gifa.getDrawableByName("goods/0000.png");
		imageBelow.setBackgroundDrawable(dId);
		// The portrait is the background and this frame is the foreground image, so the frame is
		// drawn on top.
		imageBelow.setImageResource(R.drawable.map_bg_avatar_normal);
		return imageBelow;
	}

}
