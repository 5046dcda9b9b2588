/*
 * Shows game maps as grid cells with a title and a clickable picture that opens the map's detail
 * screen. Each cell's picture height is half of the height passed to the constructor, and the
 * picture comes from the gamemap asset folder with a fixed fallback. The click listener carries
 * the map id to AGameMapDetailActivity under the "mid" key.
 */
package com.dh.m3g.m3game;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.m3g.util.GetImageFromAssert;
import com.dh.m3g.util.PressEffectUtils;
import com.dh.mengsanguoolex.R;

import java.util.List;

public class GameMapListAdapter extends BaseAdapter {

	private List<GameMapEntity> list;
	private LayoutInflater inflater;
	private Context context;
	private GetImageFromAssert gifa;
	/**
	 * Reference height in pixels; each cell's picture is set to half of it.
	 */
	private int h;
	
	public GameMapListAdapter(Context context,List<GameMapEntity> list,int h){
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.gifa = new GetImageFromAssert(context);
		this.h = h;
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
		
		LayoutInflater mInflater = LayoutInflater.from(context);
		View view = mInflater.inflate(R.layout.game_map_grid_view_item, null);
		TextView textview = (TextView) view.findViewById(R.id.game_map_title);
		ImageView imageButtom = (ImageView) view.findViewById(R.id.game_map_image);
		
		ViewGroup.LayoutParams lpImageButtom = imageButtom.getLayoutParams();
		// Integer division, so for example h = 401 gives a picture height of 200 pixels.
		lpImageButtom.height = this.h / 2;//图片高度取h的一半
		imageButtom.setLayoutParams(lpImageButtom);		
		
		GameMapEntity entity = this.list.get(position);
		
		GameMapImageOnClickListener listener = new GameMapImageOnClickListener(entity.getId());
						
		textview.setText(entity.getName());
		
		// The asset path comes from the entity's icon field, so icon "abc" gives
		// "gamemap/abc.png".
		String p = "gamemap/" + entity.getIcon() + ".png";
		entity.getName();
		Drawable dId = gifa.getDrawableByName(p);
		if(dId == null)
			dId = gifa.getDrawableByName("goods/0000.png");		
		// The map picture is set as the background, not the image.
		imageButtom.setBackgroundDrawable(dId);
		
		imageButtom.setOnClickListener(listener);	
		PressEffectUtils.addTouchLightOnlyBg(imageButtom, true);
		return view;
	}
	
	/**
	 * Holds the id of one map, so each cell opens the detail for its own entity.
	 */
	private class GameMapImageOnClickListener implements View.OnClickListener {

		String id;
		
		public GameMapImageOnClickListener(String id){
			this.id = id;
		}
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context,AGameMapDetailActivity.class);
		    Bundle bundle = new Bundle();
		    bundle.putString("mid", id);
		    intent.putExtras(bundle);
		    context.startActivity(intent);
		}
	}
}
