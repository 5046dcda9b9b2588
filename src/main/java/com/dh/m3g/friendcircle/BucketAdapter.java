/*
 * Lists the device's picture folders for the publish flow. Each cell is filled through a view
 * holder reused by the list. The folder's cover thumbnail is decoded through GalleryBitmapCache,
 * with PublishPicActivity's placeholder bitmap as the error image. A cover is applied only if the
 * cell still shows the same folder when decoding ends.
 */
package com.dh.m3g.friendcircle;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dh.mengsanguoolex.bean.PictureBucket;
import com.dh.mengsanguoolex.bean.PictureItem;
import com.dh.mengsanguoolex.R;

import java.util.List;

/**
 * The picture folders: each cell shows the folder's last picture, its name and its count.
 */
public class BucketAdapter extends BaseAdapter {

	private Activity act;

	private List<PictureBucket> dataList;

	private GalleryBitmapCache cache;

	public BucketAdapter(Activity act, List<PictureBucket> list) {
		this.act = act;
		this.dataList = list;
		// The cache is per adapter, so thumbnails decoded here are not shared with the picture
		// grid's cache.
		cache = new GalleryBitmapCache(PublishPicActivity.placeholderBitmap);
	}

	@Override
	public int getCount() {
		// A null list shows as an empty folder list instead of failing.
		return dataList != null ? dataList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class Holder {
		private ImageView iv;
		private ImageView selected;
		private TextView name;
		private TextView count;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(act, R.layout.friendcircle_publish_image_bucket, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.image);
			holder.selected = (ImageView) convertView.findViewById(R.id.isselected);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.count = (TextView) convertView.findViewById(R.id.count);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		PictureBucket item = dataList.get(position);
		// Shows the bucket's stored count field, which may differ from imageList.size() used for
		// the cover below.
		holder.count.setText("" + item.count);
		holder.name.setText(item.bucketName);
		// The check mark in the shared cell layout is hidden because folders are opened, not
		// chosen.
		holder.selected.setVisibility(View.GONE);
		int size = item.imageList != null ? item.imageList.size() : 0;
		if (size > 0) {
			// Uses the last picture of the folder as its cover; for a folder of 12 pictures that
			// is index 11.
			PictureItem cover = item.imageList.get(size - 1);
			// Tags the view with the cover's path before loading so the callback can reject a
			// bitmap that arrives after this recycled cell was rebound to another folder.
			holder.iv.setTag(cover.imagePath);
			cache.displayBmp(holder.iv, cover.thumbnailPath, cover.imagePath, callback);
		} else {
			// An empty folder clears the image so a recycled cell does not keep another folder's
			// cover.
			holder.iv.setImageBitmap(null);
		}
		return convertView;
	}

	private GalleryBitmapCache.ImageCallback callback = new GalleryBitmapCache.ImageCallback() {
		public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
			// Applies the bitmap only when the path passed back as params[0] matches the view's
			// current tag; results for a null path are therefore never shown.
			if (imageView != null && bitmap != null && params[0] != null
					&& params[0].equals(imageView.getTag())) {
				imageView.setImageBitmap(bitmap);
			}
		}
	};
}
