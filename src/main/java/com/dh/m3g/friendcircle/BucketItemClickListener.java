/*
 * Opens the tapped folder's pictures in PublishImageGridActivity. The folder is read from the
 * activity's bucket adapter by position, and its picture list is passed whole as a Serializable
 * extra.
 */
package com.dh.m3g.friendcircle;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dh.mengsanguoolex.bean.PictureBucket;
import java.io.Serializable;

/** A tap on a folder opens its pictures in the picture grid ("imagelist"). */
public class BucketItemClickListener implements AdapterView.OnItemClickListener {

	private final PublishPicActivity activity;

	public BucketItemClickListener(PublishPicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PictureBucket bucket = (PictureBucket) activity.bucketAdapter.getItem(position);
		Intent intent = new Intent(activity, PublishImageGridActivity.class);
		// The cast requires the bucket's imageList object to be Serializable at run time;
		// otherwise a ClassCastException is thrown here.
		intent.putExtra("imagelist", (Serializable) bucket.imageList);
		activity.startActivity(intent);
	}
}
