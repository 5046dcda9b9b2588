/*
 * Full-screen viewer for one chat picture passed in the "imageUrl" extra. onCreate decides between
 * a local file and a remote address. loadImage hands the source to Universal Image Loader for the
 * DragImageView; VisitImageLoadingListener shows a spinning mark until the load ends, however it
 * ends. After the first layout, VisitImageLayoutListener gives the view the screen height minus
 * the status bar.
 */
package com.dh.m3g.mengsanguoolex;

import android.view.View;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.dh.mengsanguoolex.KDApplication;
import com.dh.mengsanguoolex.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ChatVisitImage extends Activity {

	/**
	 * Package-visible so the listener classes can reach it.
	 */
	DragImageView imageView;
	private String imageUrl;
	int screenWidth;
	int screenHeight;
	int statusBarHeight;
	private ViewTreeObserver layoutObserver;
	private com.dh.m3g.sdk.ImageCache shareHelper;
	Animation loadingAnimation;
	ImageView loadingView;

	final void closeActivity() {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chat_visit_image);
		imageLoader = ImageLoader.getInstance();
		options = KDApplication.getDioPreViewOptions();
		imageUrl = getIntent().getExtras().getString("imageUrl");
		// A missing extra becomes an empty string, which then takes the local-file branch.
		if (imageUrl == null) {
			imageUrl = "";
		}
		// 1: local file, 2: http url
		if (imageUrl.startsWith("http:") || imageUrl.startsWith("https:")) {
			// The "http:" and "https:" prefixes count as remote; anything else takes the local-file branch.
			sourceType = 2;
		} else {
			sourceType = 1;
		}
		WindowManager windowManager = getWindowManager();
		// The full display size; the status bar is taken off once the layout is known.
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		screenHeight = windowManager.getDefaultDisplay().getHeight();
		imageView = (DragImageView) findViewById(R.id.chat_visit_image);
		shareHelper = new com.dh.m3g.sdk.ImageCache(this);
		loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.loading_animation);
		findViewById(R.id.chat_visit_return).setOnClickListener(new VisitImageReturnListener(this));
		loadingView = (ImageView) findViewById(R.id.chat_visit_image_loading);
		loadImage();
	}

	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	private void loadImage() {
		if (sourceType == 1) {

			imageLoader.displayImage(ImageDownloader.Scheme.FILE.wrap(imageUrl), new ImageViewAware(imageView), options, loadListener);
		} else {

			imageLoader.displayImage(imageUrl, new ImageViewAware(imageView),
					options, loadListener);
		}
		imageView.setmActivity(this);
		layoutObserver = imageView.getViewTreeObserver();
		// The listener runs after the next layout pass, when the status bar height can be read.
		layoutObserver.addOnGlobalLayoutListener(new VisitImageLayoutListener(this));
	}

	/**
	 * Field initializers run at construction, before onCreate, so the listener exists by the time
	 * loadImage uses it.
	 */
	private ImageLoadingListener loadListener = new VisitImageLoadingListener(this);
	private int sourceType;
}

/**
 * Back button of the chat image viewer.
 */
class VisitImageReturnListener implements View.OnClickListener {
	private final ChatVisitImage activity;

	VisitImageReturnListener(ChatVisitImage activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.closeActivity();
	}
}

/**
 * Once the viewer's layout is done: takes the status bar's height and gives the picture the room
 * below it; listens no more.
 */
class VisitImageLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	private final ChatVisitImage activity;

	VisitImageLayoutListener(ChatVisitImage activity) {
		this.activity = activity;
	}

	@Override
	public void onGlobalLayout() {
		android.graphics.Rect frame = new android.graphics.Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		activity.statusBarHeight = frame.top;
		activity.imageView.setScreenSize(activity.screenWidth, activity.screenHeight - activity.statusBarHeight);
		activity.imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	}
}

/**
 * Turns the loading mark while the picture loads and takes it away when it is shown or fails.
 */
class VisitImageLoadingListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
	private final ChatVisitImage activity;

	VisitImageLoadingListener(ChatVisitImage activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
		activity.loadingView.setVisibility(View.VISIBLE);
		activity.loadingView.startAnimation(activity.loadingAnimation);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, android.graphics.Bitmap loadedImage) {
		stop();
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason failReason) {
		stop();
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
		stop();
	}

	/**
	 * Shared by the completed, failed and cancelled outcomes, so the mark never stays after a load
	 * ends.
	 */
	private void stop() {
		activity.loadingView.clearAnimation();
		activity.loadingView.setVisibility(View.GONE);
	}
}
