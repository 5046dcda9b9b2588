/*
 * Shows one image full screen in a zoomable, tappable view and loads it with Universal Image
 * Loader. A factory stores the url and an optional size-and-position array as arguments. onCreate
 * reads them, onCreateView checks whether the full image is already in the disk cache, and
 * onActivityCreated starts the load. When the full image is not cached, a cached small preview,
 * scaled up, is used as the loading placeholder. The listener sillNet drives the spinner, the
 * isLoadingComplete flag and the long-press save, and both tapping and closePage end by animating
 * out before finishing the activity.
 */
package com.dh.m3g.gallery;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.dh.mengsanguoolex.KDApplication;
import com.dh.m3g.sdk.FileCache;
import com.dh.m3g.util.M3GLOG;
import com.dh.m3g.util.MenuDialogUtil;
import com.dh.m3g.util.MyToast;
import com.dh.m3g.util.SmoothImageView;
import com.dh.mengsanguoolex.R;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Relies on the fragment lifecycle order: onCreate fills the fields from the arguments,
 * onCreateView builds the views, then onActivityCreated starts loading into them.
 */
public class ImageDetailFragment extends Fragment {

	private PhotoViewAttacher mAttacher;

	private DisplayImageOptions options;

	private String mImageUrl; // 要展示的图片的url。
	/**
	 * Static, so it is shared by every instance and replaced on each factory call.
	 */
	private static FileCache mFileCache;

	private int screenWidth = KDApplication.getInstance().ScreenWidth();

	private SmoothImageView mSmoothImageView = null;
	private FrameLayout framelayoutMain = null;
	/**
	 * Starts true, so closePage can animate out before any load starts; sillNet sets it false when
	 * loading starts or fails and true when it completes.
	 */
	private Boolean isLoadingComplete = true;

	// 图片的原始位置、原始宽度和原始高度
	private int mWidth = 0;
	private int mHeight = 0;
	private int mLocationX = 0;
	private int mLocationY = 0;
	/**
	 * Entries are read in this order: [0] height, [1] width, [2] x, [3] y.
	 */
	private int[] imgInfoList = null;

	/**
	 * Set true only in onCreate, when the info array's first entry is positive; it enables the
	 * transformIn/transformOut animations.
	 */
	private boolean openImageAnim = false;
	
	/**
	 * Static, so it holds the activity passed to the most recent factory call until clearActivity
	 * nulls it.
	 */
	private static Activity mActivity =  null;

	/**
	 * True when the full image's file already exists in the loader's disk cache at view creation;
	 * this decides whether the spinner shows and which load path runs.
	 */
	private Boolean bigImageIsLoad = false;
	private File bigImgFile = null;

	/**
	 * Create a new instance of ImageDetailFragment showing the image at the
	 * given url, with the original position and size of the image.
	 */
	public static ImageDetailFragment newInstance(Activity activity, String url, int[] imgInfo) {
		// Used when the opening animation should start from the image's on-screen position and
		// size.
		ImageDetailFragment f = new ImageDetailFragment();
		mActivity = activity;

		Bundle args = new Bundle();
		args.putString("url", url);
		args.putIntArray("imginfo", imgInfo);
		f.setArguments(args);
		mFileCache = new FileCache(mActivity);
		return f;
	}

	public static void clearActivity(){
		mActivity = null;
	}
	
	public static ImageDetailFragment newInstance(Activity activity, String url) {
		ImageDetailFragment f = new ImageDetailFragment();
		mActivity = activity;

		Bundle args = new Bundle();
		args.putString("url", url);
		f.setArguments(args);
		mFileCache = new FileCache(mActivity);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Missing arguments give a null url, which onActivityCreated reports with a toast instead
		// of loading.
		mImageUrl = getArguments() != null ? getArguments().getString("url")
				: null;

		imgInfoList = getArguments() != null ? getArguments().getIntArray(
				"imginfo") : null;

		// For example, {300, 400, 20, 150} gives height 300, width 400 and origin (20, 150) and
		// turns the animation on; a first entry of 0 leaves the fields at 0 and the animation off.
		if (imgInfoList != null && imgInfoList.length > 0
				&& imgInfoList[0] > 0) {
			mHeight = imgInfoList[0];
			mWidth = imgInfoList[1];
			mLocationX = imgInfoList[2];
			mLocationY = imgInfoList[3];
			openImageAnim = true;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.image_detail_fragment,
				container, false);
		mSmoothImageView = (SmoothImageView) v.findViewById(R.id.image);

		framelayoutMain = (FrameLayout) v
				.findViewById(R.id.framelayout_main);
		
		// Transparent at first; a black backdrop is set later only on the preview path.
		framelayoutMain.setBackgroundResource(com.dh.paysdk.R.color.transparent);
		
		if (openImageAnim) {
			// The disk cache is keyed by the same url later passed to displayImage.
			bigImgFile = ImageLoader.getInstance().getDiskCache().get(mImageUrl);
			
			if (bigImgFile!=null && bigImgFile.exists()) {
				bigImageIsLoad = true;
			}

			mSmoothImageView.setOriginalInfo(mWidth, mHeight, mLocationX,
					mLocationY);
			mSmoothImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

			// Whenever the full image is cached, both branches run transformIn; the first such
			// fragment also sets the shared ImagePagerActivity.isOpen flag. Without a cached
			// image, transformIn runs later in onLoadingComplete.
			if (!ImagePagerActivity.isOpen && bigImageIsLoad) {
				ImagePagerActivity.isOpen = true;
				mSmoothImageView.transformIn();
				M3GLOG.logI(getClass().getName(), "openImageAnim", "cjj");
			} else {
				if (bigImageIsLoad) {
					mSmoothImageView.transformIn();
				}
			}
		}
		// 新建Attacher
		mAttacher = new PhotoViewAttacher(mSmoothImageView);
		// Used only for the load that has no cached preview.
		options = KDApplication.getDioPreViewOptions();
		mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
			// 实现单机图片函数
			@Override
			public void onPhotoTap(View view, float x, float y) {
				// With the animation on, the finish waits for transformOut to report mode 2;
				// otherwise the activity closes at once. Exceptions in the listener, such as a
				// detached fragment with no activity, are caught.
				if (openImageAnim) {
					mSmoothImageView
							.setOnTransformListener(new SmoothImageView.TransformListener() {

								@Override
								public void onTransformComplete(int mode) {
									if (mode == 2) {
										try {
											getActivity()
													.findViewById(
															R.id.image_main_layout)
													.setVisibility(View.GONE);
											getActivity().finish();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							});
					mSmoothImageView.transformOut();
					framelayoutMain.setBackgroundResource(com.dh.paysdk.R.color.transparent);
				} else {
					getActivity().findViewById(R.id.image_main_layout)
							.setVisibility(View.GONE);
					getActivity().finish();
				}
			}
		});

		// showWaiting and stopWaiting use this view, so they must not run before onCreateView.
		waitingIV = (ImageView) v
				.findViewById(R.id.friendcircle_fight_details_progressbar);
		return v;
	}

	/**
	 * The parameter shadows the static field. It animates out only when position info exists and
	 * no load is in progress; otherwise it hides the layout and finishes immediately, and any
	 * exception, such as views not yet created, is caught.
	 */
	public void closePage(final Activity mActivity) {
		try {
			if (openImageAnim && isLoadingComplete ) {

				mSmoothImageView
						.setOnTransformListener(new SmoothImageView.TransformListener() {

							@Override
							public void onTransformComplete(int mode) {
								if (mode == 2) {
									try {
										mActivity
												.findViewById(
														R.id.image_main_layout)
												.setVisibility(View.GONE);
										mActivity.finish();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						});
				mSmoothImageView.transformOut();
				framelayoutMain.setBackgroundResource(com.dh.paysdk.R.color.transparent);
			} else {
				mActivity.findViewById(R.id.image_main_layout).setVisibility(
						View.GONE);
				mActivity.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 显示圆圈旋转动画
	private void showWaiting() {
		Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(
				getActivity(), R.anim.loading_animation);
		waitingIV.setVisibility(View.VISIBLE);
		waitingIV.startAnimation(hyperspaceJumpAnimation);
	}

	// 停止圆圈旋转动画
	private void stopWaiting() {
		waitingIV.clearAnimation();
		waitingIV.setVisibility(View.GONE);
	}

	private ImageView waitingIV;

	/**
	 * Writes the bitmap as JPEG at quality 100 into an "M3G" folder on external storage, named by
	 * the current time in milliseconds. On failure it shows a toast and returns before the
	 * broadcast. The finally block still runs first, closing the stream if it is open and
	 * dismissing the menu dialog on both paths.
	 */
	public static void saveImageToGallery(Context context, Bitmap bmp) {
		// 首先保存图片
		File appDir = new File(Environment.getExternalStorageDirectory(),
				"M3G");
		if (!appDir.exists()) {
			appDir.mkdir();
		}
		String fileName = System.currentTimeMillis() + ".jpg";
		File file = new File(appDir, fileName);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
			// Nulled so the finally block does not close it a second time.
			fos = null;
			MyToast.showToast(context, "文件：" + file.getAbsolutePath()
					+ " 保存成功！");
		} catch (Exception e) {
			e.printStackTrace();
			MyToast.showToast(context, "保存失败！");
			return;
		}finally{
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			MenuDialogUtil.dismiss();
		}

		// 最后通知图库更新
		String path = file.getAbsolutePath();
		M3GLOG.logD("", "path=" + path, "cjj");
		// Asks the media scanner to index the new file so the gallery shows it.
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				Uri.parse("file://" + path)));
	}

	/**
	 * 点击保存到手机
	 */
	private class MyOnClickListener implements View.OnClickListener {
		/**
		 * The bitmap delivered by a successful load, captured when the long-press listener is set.
		 */
		private Bitmap mLoadedImage = null;

		public MyOnClickListener(Bitmap bm) {
			mLoadedImage = bm;
		}

		// 保存到手机
		@Override
		public void onClick(View v) {
			if (mLoadedImage != null) {
				saveImageToGallery(getActivity(), mLoadedImage);
			}
		}

	}

	/**
	 * One listener is shared by every displayImage call in onActivityCreated.
	 */
	private SimpleImageLoadingListener sillNet = new SimpleImageLoadingListener() {

		@Override
		public void onLoadingStarted(String imageUri, View view) {
			// No spinner when the full image was already cached, because the load should then come
			// from the cache.
			if (!bigImageIsLoad) {
				showWaiting();
			}
			isLoadingComplete = false;
		}

		@Override
		public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			// Stays false, so a later closePage finishes without the exit animation.
			isLoadingComplete = false;

			String message = null;
			switch (failReason.getType()) {
			case IO_ERROR:
				message = "下载原图失败";
				break;
			case DECODING_ERROR:
				message = "图片无法显示";
				break;
			case NETWORK_DENIED:
				message = "网络有问题，无法下载";
				break;
			case OUT_OF_MEMORY:
				message = "图片太大无法显示";
				break;
			case UNKNOWN:
				message = "下载错误";
				break;
			default:
				break;
			}
			
			// The callback can arrive after the fragment is detached, when getActivity returns
			// null.
			if(getActivity()!=null){
				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
			}

			stopWaiting();
		}

		@Override
		public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
			// Runs the entrance animation for images that were not cached when the view was made.
			mSmoothImageView.transformIn();
			stopWaiting();
			mAttacher.setZoomable(true);
			M3GLOG.logD("", "1111111111111111111111111111111111111111111111", "cjj");
			isLoadingComplete = true;
			if (mAttacher != null) {
				mAttacher.setOnLongClickListener(new View.OnLongClickListener() {

					@Override
					public boolean onLongClick(View v) {
						MenuDialogUtil.showInfoAlert(getActivity(), "保存到手机", new MyOnClickListener(loadedImage));
						// Returns false, so the long press is not reported as consumed.
						return false;
					}
				});
			}
		}

	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		try {
			 if (mImageUrl == null) {
				 Toast.makeText(getActivity(), "图片地址错误！", Toast.LENGTH_SHORT).show();
			 }else{
				 // Derives the preview url by swapping the "c=a" marker for "c=s"; a url without
				 // that marker stays unchanged, so the preview lookup then uses the full url.
				 String smallImageUrl=mImageUrl.replace("&c=a&rf=upload", "&c=s&rf=upload");
				 M3GLOG.logI(getClass().getName(), "ImageDetailFragment.mImageUrl="+mImageUrl, "cjj");
			     // The full image is cached, so no placeholder is set and the spinner stays
			     // hidden.
			     if (bigImageIsLoad) {
			    	 if (bigImgFile!=null) {
			    		 DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.loading_failure).showImageOnFail(R.drawable.loading_failure).cacheInMemory(true).cacheOnDisk(true).build();
			    		 ImageLoader.getInstance().displayImage(mImageUrl, mSmoothImageView, displayOptions, sillNet);
			    	 }
			     } else {
			    	 framelayoutMain.setBackgroundResource(R.color.black);
			    	 
			    	 File smallImgFile = ImageLoader.getInstance().getDiskCache().get(smallImageUrl);
			    	 // A missing file or a file that cannot be decoded gives null, which selects
			    	 // the plain load below.
			    	 Bitmap smallBitmap = smallImgFile!=null ? BitmapFactory.decodeFile(smallImgFile.getAbsolutePath()) : null;
			    	 if (smallBitmap!=null) {
			    		 mSmoothImageView.setNoCloseTransform();
			    		 
			    		 double widthDouble = 1.0*smallBitmap.getWidth();
			    		 double heightDouble = 1.0*smallBitmap.getHeight();
			    		 int scale = 1;
			    		 
 					     // This uses integer division into a local. For example, a
 					     // screen width of 1080 gives 1080 * 1 / 200 = 5, so a 200x150 preview is
 					     // drawn at 1000x750.
 					     int zoom = screenWidth * scale / 200;
					     // Scales both sides by the same integer factor, so the preview keeps its
					     // aspect ratio.
					     Bitmap bitmap =zoomImage(smallBitmap, widthDouble * zoom, heightDouble * zoom);
			    		 BitmapDrawable viewDrawable =new BitmapDrawable(bitmap);
			    		 
			    		 // The enlarged preview is shown as the placeholder until the full image
			    		 // arrives.
			    		 DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(viewDrawable).showImageForEmptyUri(R.drawable.loading_failure).showImageOnFail(R.drawable.loading_failure).cacheInMemory(true).cacheOnDisk(true).build();
			    		 // Strings starting with "http:" or "https:" are passed as they are. Every
			    		 // other string is wrapped with the file scheme.
			    		 if (mImageUrl.startsWith("http:") || mImageUrl.startsWith("https:")) {
			    			 ImageLoader.getInstance().displayImage(mImageUrl, mSmoothImageView, displayOptions,sillNet);//第三个参数为原图的预览图选项
			    		 } else {
							ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(mImageUrl), new ImageViewAware(mSmoothImageView), displayOptions, sillNet);
			    		 }
			    	 } else {
						// Without a preview, the load uses the shared options from KDApplication.
						if (mImageUrl.startsWith("http:") || mImageUrl.startsWith("https:")) {
							ImageLoader.getInstance().displayImage(mImageUrl, mSmoothImageView,options, sillNet);//第三个参数为原图的预览图选项 
						} else {
							ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(mImageUrl), new ImageViewAware(mSmoothImageView), options, sillNet);
						}
			    	 }

			    	 
			     }
			 }
		} catch (Exception e) {
			// Any failure while starting the load is only printed; the view stays as it is.
			e.printStackTrace();
		}

	}
	/**
	 * 缩放
	 * @param bitmap
	 * @param newWidth
	 * @param newHeight
	 * @return 缩放后的图片
	 */
	public static Bitmap zoomImage(Bitmap bitmap, double newWidth, double newHeight) {
		// Scale factors are target over source per axis; a 200x150 bitmap asked for 1000x750 gets
		// 5.0 on both axes. The new bitmap is created from the whole source with filtering on.
		float width = bitmap.getWidth();
		float height = bitmap.getHeight();
		Matrix matrix = new Matrix();
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		matrix.postScale(scaleWidth, scaleHeight);
		Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, (int) width,
				(int) height, matrix, true);
		return newbm;
	}
	

}
