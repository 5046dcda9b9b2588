/*
 * Lists the device's images from the MediaStore, grouped into buckets keyed by bucket id, through
 * one shared instance. init must run first, because buildImagesBucketList queries the
 * ContentResolver it sets. The first getImagesBucketList call, or any call with refresh true,
 * rebuilds the map; later calls reuse it.
 */
package com.dh.mengsanguoolex.utils.img;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.dh.mengsanguoolex.bean.PictureBucket;
import com.dh.mengsanguoolex.bean.PictureItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 相册：从媒体库读出图片，按所在相册（bucket）分组。
 */
public class AlbumHelper {

    private static AlbumHelper instance;

    private ContentResolver cr;
    /**
     * Keeps buckets in first-seen order, and rows arrive newest first, so the bucket with the most
     * recently modified image comes first.
     */
    private final Map<String, PictureBucket> bucketList = new LinkedHashMap<String, PictureBucket>();
    private boolean hasBuildImagesBucketList = false;

    private AlbumHelper() {
    }

    public static synchronized AlbumHelper getHelper() {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    public void init(Context context) {
        // Only the first context's resolver is kept; later calls do nothing.
        if (cr == null) {
            cr = context.getContentResolver();
        }
    }

    private void buildImagesBucketList() {
        // Cleared first so that a refresh does not add images to buckets left from the previous
        // read.
        bucketList.clear();
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cur != null) {
            try {
                while (cur.moveToNext()) {
                    // Column indexes follow the order of the columns array: id, bucket id, file
                    // path, bucket name.
                    String id = cur.getString(0);
                    String bucketId = cur.getString(1);
                    String path = cur.getString(2);
                    String bucketName = cur.getString(3);
                    PictureBucket bucket = bucketList.get(bucketId);
                    if (bucket == null) {
                        bucket = new PictureBucket();
                        bucket.imageList = new ArrayList<PictureItem>();
                        bucket.bucketName = bucketName;
                        bucketList.put(bucketId, bucket);
                    }
                    PictureItem item = new PictureItem();
                    item.imageId = id;
                    item.imagePath = path;
                    // The thumbnail path is the image file itself; no separate thumbnail is looked
                    // up.
                    item.thumbnailPath = path;
                    bucket.imageList.add(item);
                    bucket.count++;
                }
            } finally {
                cur.close();
            }
        }
        hasBuildImagesBucketList = true;
    }

    /** 所有相册；refresh 为 true 或尚未读过时重新读媒体库。 */
    public List<PictureBucket> getImagesBucketList(boolean refresh) {
        if (refresh || !hasBuildImagesBucketList) {
            buildImagesBucketList();
        }
        // Each call returns a new list, but the PictureBucket objects in it are the ones held in
        // the map.
        return new ArrayList<PictureBucket>(bucketList.values());
    }
}
