/*
 * Shows equipment as a grid of icons with titles, and opens an equipment detail screen when an
 * icon's cover is tapped. Icons come from assets and are cached as soft references in a static map
 * from AEquipmentActivity, which every adapter instance shares. Each tap listener carries its
 * entity's id, and the map name given to the constructor goes into every detail request.
 */
package com.dh.m3g.m3game;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.m3g.util.GetImageFromAssert;
import com.dh.m3g.util.StringOperator;
import com.dh.mengsanguoolex.R;

import java.lang.ref.SoftReference;
import java.util.List;

public class EquipmentListItemAdapter extends BaseAdapter {

	/**
	 * The list must be non-null, because getCount and getItem use it without a check.
	 */
	private List<EquipmentEntity> list;
	private LayoutInflater inflater;
	private Context context;
	
	private GetImageFromAssert gifa;
	
	/**
	 * Passed unchanged to the detail screen under the "map" key for every item.
	 */
	private String mapName;
	
	public EquipmentListItemAdapter(Context context,List<EquipmentEntity> list,String mapName){
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.gifa = new GetImageFromAssert(context);
		this.mapName = mapName;
	}
	
	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = inflater.inflate(R.layout.equipment_entity, null);
		ImageView imageBelow = (ImageView) view.findViewById(R.id.equipment_image);
		ImageView imageUp = (ImageView) view.findViewById(R.id.equipment_image_cover);
		TextView title = (TextView) view.findViewById(R.id.equipment_title);
		
		EquipmentEntity entity = this.list.get(position);
		// Icon paths are built from the entity's icon field; for example icon "abc" gives
		// "goods/abc.png", which is also the cache key.
		String imgName = "goods/" + entity.getIcon() + ".png";
		
		Bitmap bitmap = null;
        // A cached SoftReference can still return null from get() once the bitmap has been
        // reclaimed, so the null check below covers both a missing key and a collected bitmap.
        if (AEquipmentActivity.getImageCache().containsKey(imgName)&&AEquipmentActivity.getImageCache().get(imgName) != null) // 缓存中是否有该图片
            bitmap = AEquipmentActivity.getImageCache().get(imgName).get();
        if (bitmap == null) {
            bitmap = gifa.getBitmapByName(imgName);
            if (bitmap == null) // 默认图
                bitmap = gifa.getBitmapByName("goods/0000.png");
            SoftReference<Bitmap> sBitmap = new SoftReference<Bitmap>(bitmap);
            // The new entry replaces any reference that had been cleared, and a fallback bitmap is
            // cached under the item's own path, so later calls skip the failed lookup.
            AEquipmentActivity.getImageCache().put(imgName, sBitmap);
        }
        imageBelow.setImageBitmap(bitmap);
		
		// The listener sits on the cover image laid over the icon, so taps on the cover open the
		// detail.
		imageUp.setOnClickListener(new EquipmentOnClickListener(entity.getId()));
		title.setText(StringOperator.removeUnusedChat(entity.getName()));
		
		return view;
	}
	
	private class EquipmentOnClickListener implements View.OnClickListener {

		private String id;
		
		public EquipmentOnClickListener(String id){
			this.id = id;
		}
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, AEquipmentDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("id", id);
			bundle.putString("map", mapName);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}
}
