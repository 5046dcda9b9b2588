/*
 * Shows one image full-screen with pinch zoom, optionally animating it in from a thumbnail's
 * on-screen rectangle. onCreate reads the URL and an optional [height, width, x, y] array.
 * onCreateView checks the disk cache for the full image and, if it is there, starts the enter
 * animation at once. onActivityCreated then has ImageLoader display the image, using a scaled
 * cached thumbnail as the placeholder when the full image is not cached. The sillNet listener ties
 * loading to the spinner, the deferred enter animation and a long-press save menu. Tapping the
 * photo or calling closePage plays the exit animation and finishes the host Activity.
 */
package com.dh.mengsanguoolex.gallery;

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

import com.dh.m3g.sdk.FileCache;
import com.dh.m3g.gallery.PhotoViewAttacher;
import com.dh.m3g.util.M3GLOG;
import com.dh.m3g.util.MenuDialogUtil;
import com.dh.m3g.util.SmoothImageView;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.utils.KDToast;
import com.dh.mengsanguoolex.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;

public class ImageDetailFragment extends Fragment {
	/**
	 * Shared by every instance and overwritten by each newInstance call; the long-press save
	 * dialog and the save click use it rather than getActivity().
	 */
	private static Activity mActivity = null;

	private String mImageUrl;
	private PhotoViewAttacher mAttacher;
	private DisplayImageOptions options;
	private ImageView waitingIV;
	/**
	 * Read once at construction; onActivityCreated divides it by 200 to get the thumbnail
	 * enlargement factor.
	 */
	private int screenWidth = ScreenUtils.getScreenWidth();

	public static void clearActivity() {
		mActivity = null;
	}

	/**
	 * Stores the URL and the thumbnail geometry array as arguments, which onCreate reads back. It
	 * also replaces the static FileCache with one built on this Activity.
	 */
	public static ImageDetailFragment newInstance(Activity mqActivity,
			String imageUrl, int[] imgInfo) {
		final ImageDetailFragment f = new ImageDetailFragment();
		mActivity = mqActivity;
		final Bundle args = new Bundle();
		args.putString("url", imageUrl);
		args.putIntArray("imginfo", imgInfo);
		f.setArguments(args);
		mFileCache = new FileCache(mActivity);
		return f;
	}

	/**
	 * Without the geometry array, onCreate leaves openImageAnim false, so the image opens and
	 * closes with no transform animation.
	 */
	public static ImageDetailFragment newInstance(Activity mqActivity,
			String imageUrl) {
		final ImageDetailFragment f = new ImageDetailFragment();
		mActivity = mqActivity;
		final Bundle args = new Bundle();
		args.putString("url", imageUrl);
		f.setArguments(args);
		mFileCache = new FileCache(mActivity);
		return f;
	}

	private SmoothImageView mSmoothImageView = null;
	private FrameLayout framelayoutMain = null;
	/**
	 * Starts true so closePage can animate out before any load begins; set false when a load
	 * starts or fails and true when one completes.
	 */
	private Boolean isLoadingComplete = true;// 是否加载完毕
	private int mWidth = 0;
	private int mHeight = 0;
	private int mLocationX = 0;
	private int mLocationY = 0;
	private int[] imgInfoList = null;
	private static FileCache mFileCache;

	private boolean openImageAnim = false;// 是否有打开图片动画
	// 逻辑
	// 进来 判断 本地是否存在改图片 不存在 则显示缩略图
	// 在通过回调 判断是停止动画显示 本地还是直接停止动画 显示本地网络图片
	private Boolean bigImageIsLoad = false;// 之前缓存目录是否有大图
	private File bigImgFile = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImageUrl = getArguments() != null ? getArguments().getString("url")
				: null;

		imgInfoList = getArguments() != null ? getArguments().getIntArray(
				"imginfo") : null;
		// The array must have at least four entries once its first value is positive. For example,
		// {300, 200, 40, 500} gives height 300, width 200 and location (40, 500).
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
		// Kept transparent at first; onActivityCreated switches to black only when the full image
		// must still be downloaded.
		framelayoutMain.setBackgroundResource(R.color.transparent);

		if (openImageAnim) {// 有打开图片动画
			// Looks up the full-size URL as the disk-cache key; a File is returned but only counts
			// if it exists on disk.
			bigImgFile = ImageLoader.getInstance().getDiskCache()
					.get(mImageUrl);

			if (bigImgFile != null && bigImgFile.exists()) {
				bigImageIsLoad = true;
			}

			// The argument order is width, height, x, y, while the array stored height first.
			mSmoothImageView.setOriginalInfo(mWidth, mHeight, mLocationX,
					mLocationY);

			mSmoothImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);

			// ImagePagerActivity.isOpen marks that one fragment has already animated in. Both
			// branches run transformIn whenever the full image is cached, and an uncached image
			// defers it to onLoadingComplete.
			if (!ImagePagerActivity.isOpen && bigImageIsLoad) {// 第一次进来
				ImagePagerActivity.isOpen = true;
				mSmoothImageView.transformIn();// 大图进入动画
				M3GLOG.logI(this.getClass().getName(), "openImageAnim", "cjj");
			} else if (bigImageIsLoad) {// 不是第一次进来

				mSmoothImageView.transformIn();
			}
		}

		// Zooming stays off until onLoadingComplete enables it. These preview options are used
		// only when no cached thumbnail exists.
		mAttacher = new PhotoViewAttacher(mSmoothImageView);
		options = KDApplication.getDioPreViewOptions();

		// With the open animation, finishing waits until SmoothImageView reports mode 2 after
		// transformOut. Otherwise the main layout is hidden and the Activity finishes at once.
		// Unlike closePage, this path does not consult isLoadingComplete.
		mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

			@Override
			public void onPhotoTap(View view, float x, float y) {

				if (openImageAnim) {// 有打开图片动画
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
					// Clearing the background during the exit transform lets the host show through
					// as the image shrinks back.
					framelayoutMain.setBackgroundResource(R.color.transparent);
				} else {

					getActivity().findViewById(R.id.image_main_layout)
							.setVisibility(View.GONE);
					getActivity().finish();

				}
				// 结束这个Activity
			}
		});

		waitingIV = (ImageView) v
				.findViewById(R.id.friendcircle_fight_details_progressbar);

		return v;

	}

	/**
	 * The parameter shadows the static field. The animated exit runs only when the open animation
	 * was used and the last load completed, and a failed or in-progress load closes immediately.
	 * Any exception is caught and printed.
	 */
	public void closePage(final Activity mActivity) {

		try {
			if (openImageAnim && isLoadingComplete) {// 有打开图片动画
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
				framelayoutMain.setBackgroundResource(R.color.transparent);
			} else {

				mActivity.findViewById(R.id.image_main_layout).setVisibility(
						View.GONE);
				mActivity.finish();

			}
			// 结束这个Activity
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The one listener passed to every displayImage call in this fragment, so all load states flow
	 * through it.
	 */
	private SimpleImageLoadingListener sillNet = new SimpleImageLoadingListener() {
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			// A cached full image skips the spinner.
			if (!bigImageIsLoad) {
				showWaiting();// 开始动画
			}
			isLoadingComplete = false;
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			// Leaving this false makes a later closePage skip the exit animation.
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
			}
			// getActivity() is null once the fragment is detached, so the toast is skipped then.
			if (getActivity() != null) {
				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT)
						.show();
			}
			stopWaiting();// 停止动画
		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				final Bitmap loadedImage) {

			// This is the deferred enter animation for an image that was not cached when the view
			// was built.
			if (openImageAnim && !bigImageIsLoad) {
				mSmoothImageView.transformIn();// 大图进入动画
			}
			stopWaiting();// 停止动画
			mAttacher.setZoomable(true);// 可以放大缩小
			M3GLOG.logD("", "1111111111111111111111111111111111111111111111",
					"cjj");
			isLoadingComplete = true;
			if (mAttacher != null) {

				// 长按保存到手机
				mAttacher.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						// Each long press opens a menu whose click saves this load's bitmap;
						// returning false leaves the long click unconsumed.
						MenuDialogUtil.showInfoAlert(mActivity, "保存到手机",
								new MyOnClickListener(loadedImage));
						return false;
					}
				});
			}

		}
	};

	// 点击保存到手机
	private class MyOnClickListener implements View.OnClickListener {
		private Bitmap mLoadedImage = null;

		public MyOnClickListener(Bitmap LoadedImage) {
			mLoadedImage = LoadedImage;
		}

		@Override
		public void onClick(View arg0) {
			// A null bitmap makes the save click do nothing.
			if (mLoadedImage == null) {
				return;
			}
			ImageDetailFragment.saveImageToGallery(mActivity, mLoadedImage);
		}
	};

	/**
	 * Loads the rotation animation anew on every call and shows the spinner view.
	 */
	private void showWaiting() {// 开始动画
		Animation rotateAnim = AnimationUtils.loadAnimation(getActivity(),
				R.anim.loading_animation);
		waitingIV.setVisibility(View.VISIBLE);
		waitingIV.startAnimation(rotateAnim);
	}

	private void stopWaiting() {// 停止动画
		waitingIV.clearAnimation();
		waitingIV.setVisibility(View.GONE);
	}

	// 保存到手机
	public static void saveImageToGallery(Context context, Bitmap bm) {
		// 首先保存图片
		File appDir = new File(Environment.getExternalStorageDirectory(), "M3G");
		// The save method writes into an "M3G" folder at the external storage root. mkdir creates
		// only that last level. The file name is the current epoch milliseconds plus ".jpg".
		if (!appDir.exists()) {
			appDir.mkdir();
		}
		String fileName = System.currentTimeMillis() + ".jpg";

		// 把图片保存后声明这个广播事件通知系统相册有新图片到来
		FileOutputStream fos = null;

		File file = new File(appDir, fileName);
		try {
			fos = new FileOutputStream(file);
			// Writes the bitmap as JPEG at quality 100. The close in finally covers the exception
			// path, and a second close on a closed FileOutputStream has no effect. The success
			// toast appears only if nothing threw, while the menu dialog is dismissed either way.
			bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
			fos.close();
			KDToast.showToast(context,
					"文件：" + file.getAbsolutePath() + " 保存成功！");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			MenuDialogUtil.dismiss();
		}
		String path = file.getAbsolutePath();

		M3GLOG.logD("", "path=" + path, "cjj");

		Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				Uri.parse("file://" + path));
		context.sendBroadcast(intent);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {
			// A null URL shows a toast and loads nothing, leaving the view empty.
			if (mImageUrl == null) {
				Toast.makeText(getActivity(), "图片地址错误！",
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Derives the thumbnail URL. For example, "...id=7&c=a&rf=upload" becomes
			// "...id=7&c=s&rf=upload". A URL without that fragment is unchanged, so the thumbnail
			// lookup hits the full image's key.
			String smallImg = mImageUrl.replace("&c=a&rf=upload",
					"&c=s&rf=upload");
			M3GLOG.logI(this.getClass().getName(),
					"ImageDetailFragment.mImageUrl=" + mImageUrl, "cjj");

			// The full image is already on disk, so no placeholder is set and ImageLoader serves
			// it from the cache.
			if (bigImageIsLoad) {// 大图之前下载过
				if (bigImgFile != null) {
					DisplayImageOptions options = new DisplayImageOptions.Builder()
							.showImageForEmptyUri(R.drawable.ic_img_loading_failure)
							.showImageOnFail(R.drawable.ic_img_loading_failure)
							.cacheInMemory(true).cacheOnDisk(true).build();
					ImageLoader.getInstance().displayImage(mImageUrl,
							mSmoothImageView, options, sillNet);
				}

			} else {// 大图没有下载过
				// Black hides the host while the download runs; the cached thumbnail, if any,
				// becomes the loading placeholder.
				framelayoutMain.setBackgroundResource(R.color.black);
				File file = ImageLoader.getInstance().getDiskCache()
						.get(smallImg);
				Bitmap temp = file != null ? BitmapFactory.decodeFile(file
						.getAbsolutePath()) : null;
				if (temp != null) {
					mSmoothImageView.setNoCloseTransform();
					// Integer division, so a 1080-pixel screen gives 5 and a 720-pixel screen
					// gives 3. A 150x100 thumbnail then becomes 750x500 at a factor of 5.
					int scale = 1 * screenWidth / (150 + 50);// 缩放的倍数
					// 缩放缩略图
					Bitmap bp = zoomImage(temp, temp.getWidth() * 1.0F * scale,
							temp.getHeight() * 1.0F * scale);

					BitmapDrawable d = new BitmapDrawable(bp);
					DisplayImageOptions options = new DisplayImageOptions.Builder()
							.showImageOnLoading(d)
							.showImageForEmptyUri(
									R.drawable.ic_img_loading_failure)
							.showImageOnFail(
									R.drawable.ic_img_loading_failure)
							.cacheInMemory(true).cacheOnDisk(true).build();// 设置图片在下载期间显示的图片

					if (mImageUrl.startsWith("http:")
							|| mImageUrl.startsWith("https:")) {
						ImageLoader.getInstance().displayImage(mImageUrl,
								mSmoothImageView, options, sillNet);
					} else {
						ImageLoader.getInstance().displayImage(
								ImageDownloader.Scheme.FILE.wrap(mImageUrl),
								new ImageViewAware(mSmoothImageView), options,
								sillNet);
					}

				} else {
					// With no cached thumbnail, the shared preview options supply whatever shows
					// during loading.
					if (mImageUrl.startsWith("http:")
							|| mImageUrl.startsWith("https:")) {
						ImageLoader.getInstance().displayImage(mImageUrl,
								mSmoothImageView, options, sillNet);
					} else {
						ImageLoader.getInstance().displayImage(
								ImageDownloader.Scheme.FILE.wrap(mImageUrl),
								new ImageViewAware(mSmoothImageView), options,
								sillNet);
					}
				}

			}
		} catch (Exception e) {
			// Any setup failure is only printed, so the view may stay blank with no spinner.
			e.printStackTrace();
		}
	}

	/**
	 * 对bitmap进行缩放
	 * 
	 * @param bgimage
	 *            ：原bitmap文件
	 * 
	 * @param newWidth
	 *            ：新宽度
	 * @param newHeight
	 *            ：新高度
	 * @return ：新bitmap文件
	 */
	public static Bitmap zoomImage(Bitmap bgimage, double newWidth,
			double newHeight) {

		// 获取这个图片的宽和高

		float width = bgimage.getWidth();

		float height = bgimage.getHeight();

		// 创建操作图片的matrix对象

		Matrix matrix = new Matrix();

		// 计算缩放率，新尺寸除原始尺寸

		float scaleWidth = (float) newWidth / width;

		// The width and height factors are computed separately, so the aspect ratio changes unless
		// both targets keep it. For example, 150x100 to 750x500 gives factors 5 and 5.
		float scaleHeight = (float) newHeight / height;

		// 缩放图片动作

		matrix.postScale(scaleWidth, scaleHeight);

		// The filter flag smooths the enlargement. The source Bitmap is left in place, and the new
		// one is sized by the matrix.
		Bitmap bitmap = Bitmap.createBitmap(bgimage, 0, 0, (int) width,
				(int) height, matrix, true);

		return bitmap;

	}

}
