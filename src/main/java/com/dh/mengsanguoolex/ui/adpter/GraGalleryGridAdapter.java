/*
 * Binds a list of picture buckets to grid cells, each showing the bucket name, its image count and
 * a cover thumbnail loaded through a GalleryBitmapCache. getView recycles cells through a Holder
 * kept in the view's tag. It tags the cover ImageView with the cover's file path before asking the
 * cache to load it. The shared callback applies a loaded bitmap only when that tag still matches,
 * so a recycled cell cannot show another bucket's cover.
 */
package com.dh.mengsanguoolex.ui.adpter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.m3g.friendcircle.GalleryBitmapCache;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.bean.PictureBucket;

import java.util.List;

public class GraGalleryGridAdapter extends BaseAdapter
{
	final String TAG = getClass().getSimpleName();
	
	Activity act;
	
	List<PictureBucket> dataList;
	GalleryBitmapCache cache;
	/**
	 * Cell height factor; the constructor replaces it only with values of at least 20, so passing
	 * 15 keeps 30 while 25 replaces it.
	 */
	private int padding10 = 30;
	
	GalleryBitmapCache.ImageCallback callback = new GalleryBitmapCache.ImageCallback()
	{
		// Shared by every cell; it compares the first callback parameter with the view's tag set
		// in getView.
		public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params)
		{
			if (imageView == null || bitmap == null)
			{
				Log.e(TAG, "callback, bmp null");
				
				return;
			}
			
			// Only apply the bitmap if the view still shows the same image
			String url = (String) params[0];
			if (url == null || !url.equals((String) imageView.getTag()))
			{
				Log.e(TAG, "callback, bmp not match");
				
				return;
			}
			
			imageView.setImageBitmap(bitmap);
		}
	};

	@Override
	public int getCount()
	{
		// A null list yields an empty grid rather than an exception.
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		// Always null; the bucket for a position is read straight from dataList in getView.
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@SuppressWarnings("deprecation")
	public GraGalleryGridAdapter(Activity act, List<PictureBucket> list, int padding10)
	{
		this.act = act;
		
		if (padding10 >= 20)
		{
			this.padding10 = padding10;
		}
		
		dataList = list;

		 // Decoded once per adapter and given to the cache's constructor.
		 Bitmap errorBmp = BitmapFactory.decodeResource(act.getResources(),
		 R.drawable.friendcircle_publish_addpic_unfocused);
		
		cache = new GalleryBitmapCache(errorBmp);
	}

	class Holder
	{
		private ImageView iv;
		private ImageView selected;
		private TextView name;
		private TextView count;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		Holder holder;
		// A fresh view gets its fixed height and a Holder; a recycled one reuses the Holder from
		// its tag.
		if (convertView == null)
		{
			holder = new Holder();
			convertView = View.inflate(act, R.layout.friendcircle_publish_image_bucket, null);
			// Height is padding10 * 20, e.g. the default 30 gives 600 px.
			convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, padding10 * 20));
			holder.iv = (ImageView) convertView.findViewById(R.id.image);
			holder.selected = (ImageView) convertView.findViewById(R.id.isselected);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder) convertView.getTag();
		}
		PictureBucket item = dataList.get(position);

		holder.count.setText("" + item.count);
		holder.name.setText(item.bucketName);
		// Bucket cells never show the selection mark.
		holder.selected.setVisibility(View.GONE);
		
		String thumbUrl = null;
		String fileUrl = null;
		int size = item.imageList != null ? item.imageList.size() : 0;
		
		// The bucket cover is its last image
		if (item.imageList != null && size > 0)
		{
			thumbUrl = item.imageList.get(size - 1).thumbnailPath;
			fileUrl = item.imageList.get(size - 1).imagePath;
			// The tag must be set before displayBmp so the callback can match the result against
			// it.
			holder.iv.setTag(fileUrl);
			cache.displayBmp(holder.iv, thumbUrl, fileUrl, callback);
		}
		else
		{
			// Clearing both image and tag stops a recycled cell from keeping or accepting an
			// earlier bucket's cover.
			holder.iv.setImageBitmap(null);
			holder.iv.setTag(null);
			
			Log.e(TAG, "no images in bucket " + item.bucketName);
		}
		
		return convertView;
	}
}
