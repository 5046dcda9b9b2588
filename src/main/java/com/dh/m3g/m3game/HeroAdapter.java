/*
 * Shows heroes as a grid of portraits with names, and opens a hero detail screen when the cover
 * image over a portrait is tapped. Portraits are loaded from assets and cached as soft references
 * in a static map owned by AHeroActivity, which every adapter instance shares. The entity's avatar
 * string is used both to build the image path and as the id passed to the detail screen.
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
import com.dh.mengsanguoolex.R;

import java.lang.ref.SoftReference;
import java.util.List;

public class HeroAdapter extends BaseAdapter {

	/**
	 * Must be non-null; the count, item and view methods use it without a check.
	 */
	private List<HeroEntity> list;
	private LayoutInflater inflater;
	private Context context;
	private GetImageFromAssert gifa;

	public HeroAdapter(Context context, List<HeroEntity> list) {
		this.context = context;
		this.list = list;
		this.inflater = LayoutInflater.from(context);
		this.gifa = new GetImageFromAssert(context);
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
		View view = inflater.inflate(R.layout.hero_entity, null);
		ImageView imageBelow = (ImageView) view
				.findViewById(R.id.hero_image_below);
		ImageView imageUp = (ImageView) view.findViewById(R.id.hero_image_up);
		TextView title = (TextView) view.findViewById(com.umeng.umcrash.R.id.title);

		HeroEntity entity = this.list.get(position);
		String avatar = entity.getAvatar();
		String imgName;
		// A null avatar uses a fixed hero asset path; otherwise "abc" gives "hero/abc.png", and
		// that path is also the cache key.
		if (avatar == null)
			imgName = "hero/U000.png";
		else
			imgName = "hero/" + avatar + ".png";

		Bitmap bitmap = null;
		// A key can be present while its SoftReference has been cleared, in which case get()
		// returns null and the bitmap is reloaded below.
		if (AHeroActivity.getImageCache().containsKey(imgName) && AHeroActivity.getImageCache().get(imgName) != null) // 缓存中是否有该图片
			bitmap = AHeroActivity.getImageCache().get(imgName).get();
		if (bitmap == null) {
			bitmap = gifa.getBitmapByName(imgName);
			if (bitmap == null) // 默认图
				bitmap = gifa.getBitmapByName("goods/0000.png");
			SoftReference<Bitmap> sBitmap = new SoftReference<Bitmap>(bitmap);
			// The reloaded bitmap, or the fallback, is stored under the original path, so the next
			// call for that hero finds it cached.
			AHeroActivity.getImageCache().put(imgName, sBitmap);
		}
		imageBelow.setImageBitmap(bitmap);

		title.setText(entity.getName());

		// The avatar itself is sent as the detail screen's "uid", so a hero with a null avatar
		// shows the fallback portrait but sends a null uid.
		imageUp.setOnClickListener(new HeroOnClickListener(entity.getAvatar()));
		return view;
	}

	private class HeroOnClickListener implements View.OnClickListener {

		private String uid;

		public HeroOnClickListener(String uid) {
			this.uid = uid;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, AHeroDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("uid", uid);
			intent.putExtras(bundle);
			context.startActivity(intent);
		}
	}
}
