/*
 * Collects the pictures of every folder that AlbumHelper finds into one flat list and shows them
 * in an ImageGridAdapter grid. The adapter enforces the limit and posts what 0 to this screen's
 * handler when a tap would go past it. It calls back with the running count, which the done button
 * shows. On done, the chosen paths are appended to the shared Bimp.originalImgUrls in the order
 * they were chosen. The publish screen is then brought back with the last added path and the
 * caller's extras.
 */
package com.dh.m3g.friendcircle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.mengsanguoolex.bean.PictureBucket;
import com.dh.mengsanguoolex.bean.PictureItem;
import com.dh.mengsanguoolex.utils.img.AlbumHelper;
import com.dh.m3g.graffiti.APublishGraffiti;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.utils.img.Bimp;

import java.util.ArrayList;
import java.util.List;

/**
 * All pictures of the device in one grid, for the graffiti publish screen: the chosen ones join
 * the post's pictures (Bimp.originalImgUrls, up to Bimp.MAX_IMAGE_NUM) and the publish screen
 * opens again with its source ("oldfrom") and topic.
 */
public class AGalleryWaterfall extends Activity {

	private ImageGridAdapter adapter;

	private Button btnDone;

	/**
	 * Runs on the main looper because ImageGridAdapter.toggle sends its refusal message from the
	 * tap handler and a Toast must be shown on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Toast.makeText(AGalleryWaterfall.this, "最多选择" + Bimp.MAX_IMAGE_NUM + "张图片", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friendcircle_gallery_waterfall);
		AlbumHelper helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		List<PictureItem> items = new ArrayList<PictureItem>();
		// Flattens every folder into one list, so a picture's grid position is its index in this
		// combined list and not within its folder.
		for (PictureBucket bucket : helper.getImagesBucketList(true)) {
			items.addAll(bucket.imageList);
		}
		// Starts every picture unchosen, because toggle and the check marks both read isSelected
		// and the adapter's own count starts at zero.
		for (PictureItem item : items) {
			item.isSelected = false;
		}
		TextView tvReturn = (TextView) findViewById(R.id.fc_publish_image_grid_return);
		tvReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnDone = (Button) findViewById(R.id.bt);
		GridView gridView = (GridView) findViewById(R.id.gridview);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		adapter = new ImageGridAdapter(this, items, mHandler);
		adapter.setSelectCallback(new ImageGridAdapter.TextCallback() {
			@Override
			public void onListen(int count) {
				// A count of zero shows the plain label; otherwise the count is added, for example
				// "完成(3)" after three picks.
				btnDone.setText(count == 0 ? "完成" : "完成(" + count + ")");
			}
		});
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				adapter.toggle(position);
			}
		});
		btnDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String last = null;
				// Values come in ascending key order of the adapter's TreeMap, that is in the
				// order the pictures were chosen, and paths past the limit are skipped, not
				// queued.
				for (String path : adapter.getMap().values()) {
					if (Bimp.originalImgUrls.size() < Bimp.MAX_IMAGE_NUM) {
						Bimp.originalImgUrls.add(path);
						// Stays null when nothing was added, either because nothing was chosen or
						// because the post was already full, so "filepath" may carry null.
						last = path;
					}
				}
				Intent intent = new Intent(AGalleryWaterfall.this, APublishGraffiti.class);
				// CLEAR_TOP returns to an existing publish screen in the task, closing the screens
				// stacked above it, instead of opening a second copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("filepath", last);
				intent.putExtra("oldfrom", getIntent().getStringExtra("oldfrom"));
				// Topic is forwarded only when the caller sent one, while oldfrom is always put,
				// even as null.
				if (getIntent().hasExtra("topic")) {
					intent.putExtra("topic", getIntent().getStringExtra("topic"));
				}
				startActivity(intent);
				finish();
			}
		});
	}
}
