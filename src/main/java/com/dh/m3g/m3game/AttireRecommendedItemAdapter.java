/*
 * Backs a grid of item images for one mode. Each list entry is a key that is looked up in the
 * Bundle to get an image name under goods/, which is loaded through GetImageFromAssert with
 * goods/0000.png as the fallback. Tapping an image's cover opens AEquipmentDetailActivity with the
 * key as "id" and this adapter's map name as "map".
 */
package com.dh.m3g.m3game;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.m3g.util.GetImageFromAssert;
import com.dh.mengsanguoolex.R;

import java.util.List;

/**
 * 
 * @description 装备suit配置界面Gridview的adapter(主界面，中级，高级)
 */
public class AttireRecommendedItemAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;
	private LayoutInflater inflater;
	private GetImageFromAssert gifa;
	private Bundle bd;
	private String mapName="";
	public AttireRecommendedItemAdapter(Context context, List<String> list,Bundle bd,String mapName) {
		this.bd = bd;
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.gifa = new GetImageFromAssert(context);
		this.mapName = mapName;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView, which reads list without a null check, is not
		// reached.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return list == null ? 0 : position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		String s = list.get(position);
		// The views and the click listener are built only when a row view is new; on reuse, only
		// the tag and the image are rebound below.
		if (convertView == null) {
			holder = new Holder();
			View view = LayoutInflater.from(context).inflate(
					R.layout.equipment_entity, null);
			holder.image = (ImageView) view.findViewById(R.id.equipment_image);
			holder.cover = (ImageView) view
					.findViewById(R.id.equipment_image_cover);
			holder.cover
					.setImageResource(R.drawable.hero_introduction_bg_skill_normal1_selector);
			holder.cover.setClickable(true);

			MyOnClickListener myListener = new MyOnClickListener();
			holder.cover.setOnClickListener(myListener);

			holder.text = (TextView) view.findViewById(R.id.equipment_title);
			holder.text.setVisibility(View.GONE);
			view.setTag(holder);

			convertView = view;
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The tag is reset on every bind because the listener reads the key from it at click time.
		// Without this, a recycled row would open the item it showed before.
		holder.cover.setTag(s);
		// 加载图片
		String imgpath = "goods/"+bd.getString(s)+".png";
		Bitmap bm = gifa.getBitmapByName(imgpath);
		if (bm == null) {
			bm = gifa.getBitmapByName("goods/0000.png");
		}
		holder.image.setImageBitmap(bm);
		return convertView;
	}

	class MyOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			String id = (String) v.getTag();
			Intent intent = new Intent(context, AEquipmentDetailActivity.class);
			Bundle bd = new Bundle();
			bd.putString("id", id + "");
			bd.putString("map", mapName);
			intent.putExtras(bd);
			// Android requires NEW_TASK when startActivity is called from a context that is not an
			// Activity, so this flag lets any context be passed in.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}

	}

	class Holder {
		public TextView text;
		public ImageView image;
		public ImageView cover;
	}
}
