/*
 * Shows hero portraits as square image tiles, one per HeroEntity, for the map detail grid. Each
 * tile is an ImageView built in code with the given width as both sides. The portrait comes from
 * the hero asset folder named by the entity's avatar, and a fixed asset path stands in when that
 * fails. A frame drawable is set as the image, so it is drawn over the portrait.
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

import com.dh.m3g.util.GetImageFromAssert;
import com.dh.mengsanguoolex.R;

import java.util.List;

public class GameMapDetailHeroListAdapter extends BaseAdapter {

	private List<HeroEntity> list;
	private LayoutInflater inflater;
	private Context context;
	private GetImageFromAssert gifa;
	/**
	 * Tile side in pixels; AbsListView.LayoutParams uses it for both width and height.
	 */
	private int width;
	
	public GameMapDetailHeroListAdapter(Context context,List<HeroEntity> list,int w){
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.gifa = new GetImageFromAssert(context);
		this.width = w;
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
		ImageView imageBelow = new ImageView(context);  
		imageBelow.setScaleType(ImageView.ScaleType.FIT_XY);  
		imageBelow.setLayoutParams(new AbsListView.LayoutParams(width, width));		
		
		HeroEntity heroEntity = this.list.get(position);
		
		// The avatar field names the asset directly, with no database lookup; for example avatar
		// "abc" gives "hero/abc.png".
		String p = "hero/" + heroEntity.getAvatar() + ".png";
		Drawable dId = gifa.getDrawableByName(p);
		if(dId == null)
			dId = gifa.getDrawableByName("goods/0000.png");
		imageBelow.setBackgroundDrawable(dId);
		// Set after the background, so the frame overlays the portrait instead of replacing it.
		imageBelow.setImageResource(R.drawable.map_bg_avatar_normal);
		return imageBelow;
	}

}
