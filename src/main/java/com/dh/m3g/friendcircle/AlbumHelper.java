package com.dh.m3g.friendcircle;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads the pictures of the device's media store, grouped by folder (bucket), each with its
 * thumbnail when the store has one. Read once; getImageBuckets(true) reads again.
 */
public class AlbumHelper {

	private static AlbumHelper instance;

	private ContentResolver cr;

	private LinkedHashMap<String, ImageBucket> bucketList = new LinkedHashMap<String, ImageBucket>();

	private boolean hasBuildImagesBucketList = false;

	public static synchronized AlbumHelper getInstance() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		if (cr == null) {
			cr = context.getContentResolver();
		}
	}

	public List<ImageBucket> getImageBuckets(boolean refresh) {
		if (refresh || !hasBuildImagesBucketList) {
			buildImagesBucketList();
		}
		return new ArrayList<ImageBucket>(bucketList.values());
	}

	private void buildImagesBucketList() {
		bucketList.clear();
		HashMap<String, String> thumbnails = new HashMap<String, String>();
		Cursor thumb = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA },
				null, null, null);
		if (thumb != null) {
			while (thumb.moveToNext()) {
				thumbnails.put(String.valueOf(thumb.getInt(0)), thumb.getString(1));
			}
			thumb.close();
		}
		Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
						MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME },
				null, null, null);
		if (cur != null) {
			while (cur.moveToNext()) {
				String id = cur.getString(0);
				String path = cur.getString(1);
				String bucketId = cur.getString(2);
				ImageBucket bucket = bucketList.get(bucketId);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = cur.getString(3);
					bucketList.put(bucketId, bucket);
				}
				ImageItem item = new ImageItem();
				item.imageId = id;
				item.imagePath = path;
				item.thumbnailPath = thumbnails.get(id);
				bucket.imageList.add(item);
				bucket.count++;
			}
			cur.close();
		}
		hasBuildImagesBucketList = true;
	}

	/** A folder of pictures. */
	public static class ImageBucket implements Serializable {
		private static final long serialVersionUID = 1L;
		public int count = 0;
		public String bucketName;
		public List<ImageItem> imageList = new ArrayList<ImageItem>();
	}

	/** A picture, with its thumbnail's path when there is one. */
	public static class ImageItem implements Serializable {
		private static final long serialVersionUID = 1L;
		public String imageId;
		public String thumbnailPath;
		public String imagePath;
		public boolean isSelected = false;
	}
}
