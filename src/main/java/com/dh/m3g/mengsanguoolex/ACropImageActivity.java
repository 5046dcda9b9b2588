/*
 * Lets the user crop and turn a picture whose file path comes in the "path" extra, then returns
 * the saved result to the caller. onCreate builds the layout and calls initViews. initViews
 * decodes the file scaled to about screen size and hands the bitmap to the CropImageView and to a
 * CropController that shares this activity's handler. The buttons then drive that controller. The
 * rotate buttons turn the picture. Save crops it and stores it through saveZoomImage when the
 * "usedfor" extra is "zoom", or through saveImage otherwise, and puts the returned path in the
 * result intent.
 */
package com.dh.m3g.mengsanguoolex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dh.m3g.crop.CropController;
import com.dh.m3g.crop.CropImageView;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.R;

/**
 * 修改头像的activity
 */
public class ACropImageActivity extends Activity implements View.OnClickListener {

	private CropImageView cropView;
	private CropController cropController;
	
	/**
	 * Decoded picture handed to the crop view; onStop drops this reference.
	 */
	private Bitmap sourceBitmap;

	private Button saveButton, cancelButton;

	ProgressBar progressBar;
	
	/**
	 * Starts with a placeholder text and is replaced in initViews by the "path" extra, which is
	 * null when that extra is absent.
	 */
	private String imagePath = "CropImageActivity";
	private String logTag = "CropImageActivity";

	/**
	 * Filled by readScreenSize and used as the bounds in decodeScaledBitmap.
	 */
	public int screenWidth = 0;
	public int screenHeight = 0;
	private Button rotateLeftButton;
	private Button rotateRightButton;
	/**
	 * 接受消息处理消息
	 */
	Handler handler = new CropHandler(this);

	/**
	 * Set only when the "usedfor" extra equals "zoom"; decides which save method the save button
	 * calls.
	 */
	private boolean zoomMode = false;

	/**
	 * 初始化控件
	 */
	private void initViews() {
		// Must run before decodeScaledBitmap, which reads screenWidth and screenHeight as its
		// bounds.
		readScreenSize();
		Intent intent = getIntent();
		if (intent != null
				&& intent.hasExtra("usedfor")
				&& intent.getStringExtra("usedfor")
						.equals("zoom")) {
			zoomMode = true;
		}
		imagePath = intent.getStringExtra("path");
		M3GLOG.logI(logTag, "得到的图片的路径是 = "
				+ imagePath, "dev");
		cropView = (CropImageView) findViewById(R.id.gl_modify_avatar_image);

		saveButton = (Button) findViewById(R.id.gl_modify_avatar_save);
		cancelButton = (Button) findViewById(R.id.gl_modify_avatar_cancel);
		rotateLeftButton = (Button) findViewById(R.id.gl_modify_avatar_rotate_left);
		rotateRightButton = (Button) findViewById(R.id.gl_modify_avatar_rotate_right);

		saveButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		rotateLeftButton.setOnClickListener(this);
		rotateRightButton.setOnClickListener(this);

		// A missing file and a failed decode end the same way: a toast, then finish without
		// setting a result.
		try {
			sourceBitmap = decodeScaledBitmap(imagePath, screenWidth,
					screenHeight);
			if (sourceBitmap == null) {
				Toast.makeText(ACropImageActivity.this, "没有找到图片", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				setupCropView(sourceBitmap);
			}
		} catch (Exception e) {
			Toast.makeText(ACropImageActivity.this, "没有找到图片", Toast.LENGTH_SHORT).show();
			finish();
		}

		// Runs even after finish was called above, because finish does not return from this
		// method.
		createProgressBar();
		
	}
	/**
	 * 读取屏幕大小
	 */
	private void readScreenSize() {
		DisplayMetrics dm = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(dm);

		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}

	/**
	 * 获取图片
	 */
	public Bitmap decodeScaledBitmap(String path, int maxWidth, int maxHeight) {
		Bitmap bitmapOriginal = null;
		try {
			// decode bitmap from file and scale it to the right size
			BitmapFactory.Options options = new BitmapFactory.Options();
			// This first pass reads only the size, without allocating pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int width = options.outWidth;
			int height = options.outHeight;
			double scale = 0;
			// Scaling is worked out only when both sides reach the bounds; otherwise scale stays 0
			// and the file decodes at full size with inSampleSize 1. Example with bounds 1080x1920
			// and a 3000x2000 file: width is larger, so scale = 3000/1080 ≈ 2.78 and height
			// becomes 720.
			if (width >= maxWidth && height >= maxHeight) {
				if (width > height) {
					scale = (double) width / maxWidth;
					height = (int) (height / scale);
					width = maxWidth;
				} else {
					scale = (double) height / maxHeight;
					width = (int) (width / scale);
					height = maxHeight;
				}
			}
			options = new BitmapFactory.Options();
			// Adding 1 to the truncated scale keeps the sample size at least 1; 2.78 gives 3. The
			// decoder rounds this down to a power of two, so the 3000x2000 file decodes at
			// 1500x1000.
			options.inSampleSize = (int) scale + 1;
			options.inJustDecodeBounds = false;
			options.outWidth = width;
			options.outHeight = height;
			bitmapOriginal = BitmapFactory.decodeFile(path, options);

		} catch (Exception ex) {
			// a failed decode returns null
		}
		return bitmapOriginal;
	}

	/**
	 * 初始化裁剪的图片
	 * 
	 * @param bitmap
	 *            原图片
	 */
	private void setupCropView(Bitmap bitmap) {
		// The view is reset and given the bitmap before the controller is built around it and
		// startCrop begins.
		cropView.reset();
		cropView.setImageBitmap(bitmap);
		cropView.initBitmap(bitmap, true);
		cropController = new CropController(ACropImageActivity.this,
				cropView, handler);
		cropController
				.startCrop(bitmap);
	}

	protected void createProgressBar() {
		progressBar = new ProgressBar(this);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER;
		this.addContentView(progressBar, params);
		// Added over the content but hidden; nothing in this class shows it.
		progressBar.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gl_modify_avatar_rotate_left:
		{
			// 270 degrees turns the picture left, and 90 turns it right.
			cropController.rotate(270f);
		}	
			break;
		case R.id.gl_modify_avatar_rotate_right:
		{
			cropController.rotate(90f);
		}	
			break;
		case R.id.gl_modify_avatar_save: {

			// cropImage runs first, and its result is passed to the save method. The path that
			// comes back is logged and goes to the caller in the "path" extra with RESULT_OK.
			String path = null;
			if (zoomMode) {
				path = cropController.saveZoomImage(cropController
						.cropImage());
			} else {
				path = cropController.saveImage(cropController
						.cropImage());
			}
			M3GLOG.logI(logTag, "截取后图片的路径是 = "
					+ path);
			Intent intent = new Intent();
			intent.putExtra("path", path);
			setResult(RESULT_OK, intent);
			finish();
		}
			break;

		case R.id.gl_modify_avatar_cancel:
			// Finishes without setting a result, so the caller receives RESULT_CANCELED.
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.buddy_modify_avatar);
		initViews();
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (sourceBitmap != null) {
			sourceBitmap = null;
		}
	}

}
