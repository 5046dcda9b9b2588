/*
 * Lists the album's image buckets in a grid, with a back control and item clicks handled by
 * listener classes that get this activity. onCreate initialises the album helper, then loadImages,
 * then initViews, since the adapter is built from the loaded list.
 */
package com.dh.m3g.friendcircle;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.utils.img.AlbumHelper;

import java.util.List;

/**
 * 图片分组列表
 */
public class PublishPicActivity extends Activity {
	List imagePaths;

	BucketAdapter bucketAdapter;
	/**
	 * Static, so each onCreate replaces the bitmap for every reader of this field, not just this
	 * instance.
	 */
	public static Bitmap placeholderBitmap;
	GridView gridView;
	AlbumHelper helper;
	private View returnView;

	private void loadImages() {
		// The helper must be initialised in onCreate before this call; false is passed through to
		// the helper as is.
		imagePaths = helper.getImagesBucketList(false);
		placeholderBitmap = BitmapFactory.decodeResource(this.getResources(),R.drawable.friendcircle_publish_addpic_unfocused);
	}

	private void initViews() {
		// Declared as a View but cast to TextView here, so the layout's view with this id must be
		// a TextView.
		returnView = (TextView) this.findViewById(R.id.fc_publish_image_grid_return);
		returnView.setOnClickListener(new BackClickListener(this));
		gridView = (GridView) this.findViewById(R.id.gridview);
		bucketAdapter = new BucketAdapter(this, imagePaths);
		gridView.setAdapter(bucketAdapter);
		gridView.setOnItemClickListener(new BucketItemClickListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friendcircle_publish_activity_image_bucket);
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		loadImages();
		initViews();

	}
}
