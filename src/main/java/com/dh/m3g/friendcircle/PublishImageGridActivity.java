/*
 * Shows the images whose paths arrive in the starting intent under "imagelist" as a grid. The
 * return, preview and submit buttons, item clicks and the adapter's selection callback go to
 * listener classes that each get this activity. onCreate readies the album helper and reads the
 * list before initViews, because the adapter is built from imagePaths and the handler.
 */
package com.dh.m3g.friendcircle;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.utils.img.AlbumHelper;

import java.util.List;

/**
 * 显示图片网格的Activity
 */
public class PublishImageGridActivity extends Activity {
	List imagePaths;
	GridView gridView;
	ImageGridAdapter imageAdapter;
	AlbumHelper helper;
	private TextView returnView;
	private Button previewButton;
	/**
	 * Built when the activity object is constructed, before onCreate, so it already exists when
	 * initViews hands it to the adapter.
	 */
	Handler handler = new ImageGridHandler(this);
	Button submitButton;

	private void initViews() {
		returnView = (TextView) this.findViewById(R.id.fc_publish_image_grid_return);
		returnView.setOnClickListener(new ReturnClickListener(this));
		previewButton = (Button) this.findViewById(R.id.bt_preview);
		previewButton.setOnClickListener(new PreviewClickListener(this));
		submitButton = (Button) this.findViewById(R.id.bt);
		submitButton.setOnClickListener(new SubmitClickListener(this));
		gridView = (GridView) this.findViewById(R.id.gridview);
		// A transparent selector hides the default highlight drawn behind a pressed cell.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		imageAdapter = new ImageGridAdapter(this, imagePaths,handler);
		gridView.setAdapter(imageAdapter);
		imageAdapter.setSelectCallback(new ImageSelectCallback(this));
		gridView.setOnItemClickListener(new ImageItemClickListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friendcircle_publish_activity_image_grid);
		helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext());
		// getSerializableExtra gives null when the extra is absent, and that null then reaches the
		// adapter unchanged.
		imagePaths = (List) this.getIntent().getSerializableExtra("imagelist");
		initViews();
	}
}
