/*
 * Lets the user pick a new zone background from the camera or the gallery, crop it, upload it and
 * save it on the server. A dialog or a direct call posts a message to the handler, which starts
 * the camera or the gallery picker. Each result comes back through onActivityResult, which the
 * host activity forwards to the singleton while it is registered as the listener. Gallery (code 2)
 * and camera (code 3) results go to the crop screen (code 1). The cropped file is uploaded, and
 * its URL is sent to the server, saved locally and posted to the main screen. mContext and
 * sCameraFilePath carry state between these steps.
 */
package com.dh.m3g.friendcircle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.m3g.client.ClientServerThread;
import com.dh.m3g.client.ImageUploader;
import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.interfaces.OnZoneBgSetterListener;
import com.dh.m3g.mengsanguoolex.ACropImageActivity;
import com.dh.m3g.mengsanguoolex.ChooseMyBackgroundActivity;
import com.dh.m3g.sdk.CameraFileCache;
import com.dh.m3g.service.M3GService;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.util.M3GLOG;
import com.dh.m3g.util.UriToPath;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ZoneBgSetter implements OnZoneBgSetterListener
{
	/**
	 * The single shared instance; its fields have to survive each round trip out to the picker,
	 * camera and crop screens.
	 */
	private static ZoneBgSetter instance;

	/**
	 * Each public entry point replaces this. It must be an Activity because later steps cast it to
	 * start activities for results; it also shows toasts and decides which host holds the
	 * listener.
	 */
	private Context mContext = null;
	public static final int MSG_1 = 1;
	public static final int MSG_2 = 2;
	public static final int MSG_3 = 3;

	/**
	 * Made with the no-argument constructor, so it runs on the looper of the thread that first
	 * calls getInstance. MSG_2 opens the gallery, MSG_3 opens the camera, and any other value is
	 * ignored. updateZoomBg also posts its failure toasts here.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			Bundle data = msg.getData();
			switch (msg.what) {
				case MSG_2:
					getImageFromImage();
					break;
				case MSG_3:
					getImageFromCamera();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Creates the instance on first use, without locking.
	 */
	public static ZoneBgSetter getInstance()
	{
		if (instance == null) {
			instance = new ZoneBgSetter();
		}
		return instance;
	}

	/**
	 * Builds a dialog with no title and a transparent background. Each option posts its message
	 * before cancelling the dialog, so the picker starts after the click handler returns.
	 */
	public void showSelectImageDialog(Context context)
	{
		M3GLOG.logI(ZoneBgSetter.class.getName(), "showSelectImageDialog E", "zsy");
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.select_image_dialog, null);
		final Dialog materdialog = new Dialog(mContext);
		materdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		materdialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		materdialog.addContentView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		TextView sendFromCamara = (TextView) view.findViewById(R.id.image_from_camaro);
		TextView sendFromImageVieww = (TextView) view.findViewById(R.id.image_from_image_view);
		sendFromCamara.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0)
			{
				Message msg = new Message();
				msg.what = MSG_3;
				mHandler.sendMessage(msg);
				materdialog.cancel();
			}
		});
		sendFromImageVieww.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0)
			{
				Message msg = new Message();
				msg.what = MSG_2;
				mHandler.sendMessage(msg);
				materdialog.cancel();
			}
		});

		materdialog.setContentView(view);
		materdialog.show();
		M3GLOG.logI(ZoneBgSetter.class.getName(), "showSelectImageDialog X", "zsy");
	}

	/**
	 * An imageType of 0 picks the camera and any other value picks the gallery. It posts through
	 * the same handler as the dialog, but no dialog is shown.
	 */
	public void showSelectImageType(Context context, int imageType)
	{
		mContext = context;
		M3GLOG.logI(ZoneBgSetter.class.getName(), "showSelectImageType", "zsy");

		if (imageType == 0) {
			Message msg = new Message();
			msg.what = MSG_3;
			mHandler.sendMessage(msg);
		} else {
			Message msg = new Message();
			msg.what = MSG_2;
			mHandler.sendMessage(msg);
		}

	}

	/**
	 * For callers that already have an image URL: it skips picking, cropping and uploading and
	 * goes straight to the server update.
	 */
	public void updateZoomBg(Context context, String imagePath)
	{
		mContext = context;
		updateZoomBg(imagePath);
	}

	/**
	 * The listener is registered before the launch so that the host sends the request-code-2
	 * result back to onActivityResult.
	 */
	private void getImageFromImage()
	{
		M3GLOG.logI(ZoneBgSetter.class.getName(), "getImageFromImage E", "zsy");
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		updateZoneBgSetterListener(getInstance());
		((Activity) mContext).startActivityForResult(intent, 2);
		M3GLOG.logI(ZoneBgSetter.class.getName(), "getImageFromImage X", "zsy");
	}

	/**
	 * Absolute path of the file the camera writes to. It is kept from the launch until the
	 * request-code-3 result arrives.
	 */
	private String sCameraFilePath = null;

	private void getImageFromCamera()
	{
		M3GLOG.logI(ZoneBgSetter.class.getName(), "getImageFromCamera E", "zsy");
		CameraFileCache cameraFileCache = new CameraFileCache(mContext);
		Intent getImageByCamera = new Intent("android.media.action.IMAGE_CAPTURE");
		File file = cameraFileCache.getFile();
		Uri mOutPutFileUri = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			mOutPutFileUri = FileProvider.getUriForFile(mContext, "com.dh.mengsanguoolex.fileProvider", file);
		} else {
			mOutPutFileUri = Uri.fromFile(file);
		}
		getImageByCamera.putExtra(MediaStore.EXTRA_OUTPUT, mOutPutFileUri);
		sCameraFilePath = file.getAbsolutePath();
		updateZoneBgSetterListener(getInstance());
		((Activity) mContext).startActivityForResult(getImageByCamera, 3);
		M3GLOG.logI(ZoneBgSetter.class.getName(), "getImageFromCamera X", "zsy");
	}

	/**
	 * Returns false for a result that is not OK or for an unknown request code, and true once a
	 * known code is handled. For example, a gallery pick returns code 2, that path goes to the
	 * crop screen, the crop screen returns code 1 with a "path" extra, and that file is uploaded.
	 */
	@Override
	public boolean onActivityResult(Context context, int requestCode, int resultCode, Intent data)
	{
		M3GLOG.logI(ZoneBgSetter.class.getName(), "requestCode = " + requestCode, "zsy");
		M3GLOG.logI(ZoneBgSetter.class.getName(), "resultCode = " + resultCode, "zsy");
		ClientServerThread mClientServer = null;
		if (resultCode == Activity.RESULT_OK) {
			mClientServer = M3GService.getCsThread();
		} else {
			return false;
		}
		switch (requestCode) {
			case 1: {
				M3GLOG.logI(ZoneBgSetter.class.getName(), "头像剪切后的图片", "zsy");
				String newPath = null;
				if (data != null && data.hasExtra("path")) {
					newPath = data.getStringExtra("path");
				}
				if (newPath == null || newPath.length() == 0) {
					Toast.makeText(context, "修改背景失败！", Toast.LENGTH_SHORT).show();
				} else {
					// Uploads the cropped file under "x-zoom". The listener then treats the first
					// URL it gets back as the new background.
					final List<String> imgs = new ArrayList<String>();
					imgs.add(newPath);
					ImageUploader uploader = new ImageUploader(context, imgs, "x-zoom");
					uploader.setImageUploadListener(new ImageUploader.ImageUploadListener() {
						@Override
						public void onImagesUploaded(List<String> uploadedUrls)
						{
							for (int j = 0; j < uploadedUrls.size(); j++) {
								M3GLOG.logD(getClass().getName(), "upload zoom bg::" + uploadedUrls.get(j), "zsy");
							}
							updateZoomBg(uploadedUrls.get(0));
						}
					});
					uploader.upload();
				}
				break;
			}
			case 2: {
				M3GLOG.logI(ZoneBgSetter.class.getName(), "从相册选择的照片", "zsy");
				// Turns the content URI into a file path; gotoCrop does nothing when that path is
				// null.
				if (data != null && data.getData() != null) {
					String path = UriToPath.uriToPath(context, data);
					gotoCrop(path);
				}
				break;
			}
			case 3: {
				M3GLOG.logI(ZoneBgSetter.class.getName(), "从相机选择的照片", "zsy");
				// The null check skips a camera result that has no pending capture. Clearing the
				// path stops a repeated code-3 result from cropping the same file again.
				if (sCameraFilePath != null) {
					gotoCrop(sCameraFilePath);
					sCameraFilePath = null;
				}

				break;
			}
			default:
				return false;
		}
		return true;
	}

	/**
	 * Only MainActivity and ChooseMyBackgroundActivity can hold the listener. With any other
	 * context nothing is registered and no results come back here. Passing null unregisters it.
	 */
	private void updateZoneBgSetterListener(OnZoneBgSetterListener listener)
	{
		if (mContext instanceof MainActivity) {
			((MainActivity) mContext).setZoneBgSetterListener(listener);
		} else if (mContext instanceof ChooseMyBackgroundActivity) {
			((ChooseMyBackgroundActivity) mContext).setZoneBgSetterListener(listener);
		}
	}

	/**
	 * Registers the listener again so that the crop result, request code 1, reaches the first case
	 * of onActivityResult.
	 */
	private void gotoCrop(String path)
	{
		if (path == null) {
			return;
		}
		Intent mIntent = new Intent(mContext, ACropImageActivity.class);
		mIntent.putExtra("path", path);
		mIntent.putExtra("usedfor", "zoom");
		updateZoneBgSetterListener(getInstance());
		((Activity) mContext).startActivityForResult(mIntent, 1);
	}

	/**
	 * Unregisters the listener first, so the chain ends here whether the update works or not. A
	 * null or empty URL only shows a toast, posted through mHandler.
	 */
	private void updateZoomBg(final String newPath)
	{
		updateZoneBgSetterListener(null);
		if (newPath == null || newPath.length() <= 0) {
			mHandler.post(new Runnable() {
				@Override
				public void run()
				{
					Toast.makeText(mContext, mContext.getString(R.string.upload_zoom_bg_failed_notice), Toast.LENGTH_LONG).show();
				}
			});
			return;
		}
		if (newPath != null) {
			ClientServerThread clientServer = M3GService.getCsThread();
			// Only when the server thread exists and its updateZoomBg returns true is the URL
			// saved for the logged-in user and the UI told about it. Otherwise a failure toast is
			// posted.
			if (clientServer != null && clientServer.updateZoomBg(newPath)) {
				UserInfoPreference.saveZoomImageUrl(mContext, KDUserManager.loginUser.getUid(), newPath);
				Handler handler;
				// Both host types send MSG_UPDATE_BACKGROUND, with the URL under "url", to the
				// handler registered under MainActivity's name. Nothing is sent if no handler is
				// registered.
				if (mContext instanceof MainActivity) {
					handler = ManageHandler.getHandler(MainActivity.class.getName());
					if (handler != null) {
						Message msg = new Message();
						msg.what = MainActivity.MSG_UPDATE_BACKGROUND;
						Bundle data = new Bundle();
						data.putString("url", newPath);
						msg.setData(data);
						handler.sendMessage(msg);
					}
				} else if (mContext instanceof ChooseMyBackgroundActivity) {
					handler = ManageHandler.getHandler(MainActivity.class.getName());
					if (handler != null) {
						Message msg = new Message();
						msg.what = MainActivity.MSG_UPDATE_BACKGROUND;
						Bundle data = new Bundle();
						data.putString("url", newPath);
						msg.setData(data);
						handler.sendMessage(msg);
					}
				}
			} else {
				mHandler.post(new Runnable() {
					@Override
					public void run()
					{
						Toast.makeText(mContext, mContext.getString(R.string.update_zoom_bg_failed_notice),
								Toast.LENGTH_LONG).show();
					}
				});
				M3GLOG.logD(getClass().getName(), "updateZoomBg::clientServer=null", "zsy");
			}
		}
	}

}
