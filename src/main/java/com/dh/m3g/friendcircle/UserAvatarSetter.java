/*
 * Drives an avatar change through picking, cropping, uploading and a server update. Each step is
 * launched with startActivityForResult on the stored Activity context. Before each launch, the
 * shared instance from getInstance is registered as the listener of AMyInfoEditActivity, so that
 * activity's results come back into onActivityResult. Request codes chain the steps: 2 (gallery)
 * and 3 (camera) both lead to gotoCrop, and its code 1 result is uploaded as multipart. The first
 * returned URL then goes to AMyInfoEditActivity's handler and to the client-server thread.
 * mContext, sCameraFilePath and upFilePath carry state between these calls, so the steps depend on
 * running in this order.
 */
package com.dh.m3g.friendcircle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.View;
import android.view.LayoutInflater;
import android.app.Dialog;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.dh.m3g.client.ClientServerThread;
import com.dh.m3g.common.ParamCode;
import com.dh.m3g.control.M3GUserAction;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.interfaces.OnAvatarSetterListener;
import com.dh.m3g.mengsanguoolex.ACropImageActivity;
import com.dh.m3g.mengsanguoolex.AMyInfoEditActivity;
import com.dh.m3g.mengsanguoolex.SelectAvatarFromHeroActivity;
import com.dh.m3g.sdk.CameraFileCache;
import com.dh.m3g.service.M3GService;
import com.dh.m3g.util.M3GLOG;
import com.dh.m3g.util.UriToPath;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.bean.net.UpdateImageResp;
import com.dh.mengsanguoolex.net.RetrofitClient;
import com.dh.mengsanguoolex.net.RxScheduler;
import com.dh.mengsanguoolex.ui.dialog.WaitDialog;
import com.dh.mengsanguoolex.utils.KDLog;
import com.dh.mengsanguoolex.utils.KDToast;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class UserAvatarSetter implements OnAvatarSetterListener {
	private static String TAG = "UserAvatarSetter";
	/**
	 * Set only by showSelectImageDialog and cast to Activity for every launch, so it must hold an
	 * Activity before any handler message is handled.
	 */
	private Context mContext = null;

	public final static int MSG_1 = 1; // 选择英雄头像
	public final static int MSG_2 = 2; // 从相册选择照片
	public final static int MSG_3 = 3; // 拍照

	/**
	 * Bound to the looper of the thread that creates the instance. Dialog clicks post here so the
	 * launch runs after the click returns, and failure toasts are posted here too.
	 */
	@SuppressLint("HandlerLeak") private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bundle = msg.getData();
			switch (msg.what) {
			case MSG_1: {
				// Uses request code 2, the same code as the gallery pick.
				Intent intent = new Intent(mContext, SelectAvatarFromHeroActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				((Activity)mContext).startActivityForResult(intent, 2);
			}
				break;
			case MSG_2: {
				getImageFromImage();
			}
				break;
			case MSG_3: {
				getImageFromCamera();
			}
				break;
			default:
				break;
			}
		}
	};

	private static UserAvatarSetter instance;
	/**
	 * Lazily creates one shared instance; the launch steps register this shared instance, not the
	 * receiver, as the result listener.
	 */
	public static UserAvatarSetter getInstance() {
		if (instance == null) {
			instance = new UserAvatarSetter();
		}
		return instance;
	}

	public UserAvatarSetter() {
	}
	
	/** Asks where the new avatar comes from (camera or album), as ZoneBgSetter does for the zone's background. */
	public void showSelectImageDialog(final Context context) {
		mContext = context;
		View view = LayoutInflater.from(context).inflate(R.layout.select_image_dialog, null);
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		// Camera maps to MSG_3 and album to MSG_2; this dialog offers no MSG_1 (hero avatar)
		// choice.
		view.findViewById(R.id.image_from_camaro).setOnClickListener(v -> { mHandler.sendEmptyMessage(MSG_3); dialog.cancel(); });
		view.findViewById(R.id.image_from_image_view).setOnClickListener(v -> { mHandler.sendEmptyMessage(MSG_2); dialog.cancel(); });
		dialog.show();
	}

	/**
	 * 从相册中取图片
	 */
	private void getImageFromImage() {
		M3GLOG.logI(UserAvatarSetter.class.getName(), "getImageFromImage E", "zsy");
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);  
        intent.addCategory(Intent.CATEGORY_OPENABLE);  
        intent.setType("image/*");  
		updateUserAvatarSetterListener(getInstance());
		((Activity)mContext).startActivityForResult(intent, 2);
		M3GUserAction.getInstance().saveOneOption(mContext, "S064");
		M3GLOG.logI(UserAvatarSetter.class.getName(), "getImageFromImage X", "zsy");
	}

	private String sCameraFilePath = null;
	/**
	 * 通过照相机取图片
	 */
	private void getImageFromCamera() {
		M3GLOG.logI(UserAvatarSetter.class.getName(), "getImageFromCamera E", "zsy");
		CameraFileCache cameraCache = new CameraFileCache(mContext);
		Intent intent = new Intent( MediaStore.ACTION_IMAGE_CAPTURE);
		File camera = cameraCache.getFile();
		Uri imageUri = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			imageUri = FileProvider.getUriForFile(mContext, "com.dh.mengsanguoolex.fileProvider", camera);//通过FileProvider创建一个content类型的Uri
		} else {
			imageUri = Uri.fromFile(camera);
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		// The camera result carries no path, so the target path is kept here for the request code
		// 3 branch.
		sCameraFilePath = camera.getAbsolutePath();
		updateUserAvatarSetterListener(getInstance());
		((Activity)mContext).startActivityForResult(intent, 3);
		M3GLOG.logI(UserAvatarSetter.class.getName(), "getImageFromCamera X", "zsy");
		M3GUserAction.getInstance().saveOneOption(mContext, "S065");
	}

	/**
	 * 照相／选择相册／剪切结束后的结果处理
	 * 
	 * @param context
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	public boolean onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
		M3GLOG.logI(UserAvatarSetter.class.getName(), "requestCode = "+requestCode, "zsy");
		M3GLOG.logI(UserAvatarSetter.class.getName(), "resultCode = "+resultCode, "zsy");
		// Cancelled or failed results return false, meaning not handled here; true means this
		// setter consumed the result.
		if (resultCode != Activity.RESULT_OK) {
            return false;
        }
		ClientServerThread cs_thraed = M3GService.getCsThread();
		switch (requestCode) {
		case 1: {// 头像剪切后的图片
			M3GLOG.logI(UserAvatarSetter.class.getName(), "头像剪切后的图片", "zsy");
			if(data != null && data.hasExtra("path"))
				upFilePath = data.getStringExtra("path");
			// A missing or empty crop path shows the failure toast but still returns true, since
			// the result belonged to this flow.
			if(upFilePath==null || upFilePath.length()==0){
				Toast t = Toast.makeText(context, "修改头像失败！", Toast.LENGTH_SHORT);
				t.show();
				return true;
			}
			List<String> uploadImages = new ArrayList<>();
			uploadImages.add(upFilePath);
			dealUploadImages(uploadImages);
		}
			break;
		case 2: {// 从图库中查找图片
			M3GLOG.logI(UserAvatarSetter.class.getName(), "从相册选择的照片", "zsy");
			if (data != null && data.getData() != null) {
				// Converts the picked content Uri to a file path; a null path makes gotoCrop
				// return without launching.
				String imgPath = UriToPath.uriToPath(context, data);
				gotoCrop(imgPath);
			}
		}
			break;
		case 3: {// 拍照
			M3GLOG.logI(UserAvatarSetter.class.getName(), "从相机选择的照片", "zsy");

			if (sCameraFilePath != null) {
				gotoCrop(sCameraFilePath);
				// Cleared after use so a repeated code 3 result does not crop the same file again.
				sCameraFilePath = null;
			}
		}
			break;
		default:
			return false;
		}
		return true;
	}
	String upFilePath = null;
	private CompositeDisposable mCompositeDisposable = null;
	//==================图片上传开始===================
	private void dealUploadImages(List<String> uploadImages){
			// Created lazily per upload and discarded again by closeCompositeDisposable in both
			// callbacks.
			if (mCompositeDisposable == null) {
				mCompositeDisposable = new CompositeDisposable();
			}
			KDLog.i(TAG, "头像图片：" + uploadImages);
			List<MultipartBody.Part> parts = getMultipartBodyParts(uploadImages);
			Disposable subscribe = RetrofitClient.getInstance().getMainApi()
					.updateImage(parts)
					.compose(RxScheduler.Flo_io_main())
					.subscribe(baseResp -> {
						try {
							int statusCode = baseResp.getStatus();
							// 1000 is the only status treated as success, and only the first URL
							// of the response is used.
							if (statusCode != 1000) {
								KDLog.e(TAG, "修改头像：图片上传 失败！statusCode=" + statusCode);
								KDToast.showToast(mContext, "设置头像失败：图片上传失败！");
							} else {
								KDLog.i(TAG, "修改头像：图片上传 成功！");
								UpdateImageResp imageResp = baseResp.getData();
								List<String> urlList = imageResp.getUrl();
								KDLog.d(TAG, "上传的图片地址：：" + urlList);
								if (urlList != null && urlList.size() > 0) {
									updateUserAvatar(urlList.get(0));
								} else {
									KDToast.showToast(mContext, "设置头像失败：图片上传为空！");
									WaitDialog.getInstance().dismiss();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							String errMsg = e.getMessage();
							KDLog.e(TAG, "发布涂墙：图片上传  失败！Catch error=" + errMsg);
							KDToast.showToast(mContext, "设置头像失败：图片上传异常！");
						}finally {
							closeCompositeDisposable();
						}
						
					}, throwable -> {
						String errMsg = throwable.getMessage();
						KDLog.e(TAG, "修改头像：图片上传 失败！errMsg=" + errMsg);
						KDToast.showToast(mContext, "设置头像失败：图片上传异常！");
						closeCompositeDisposable();
						
					});
			// Both callbacks set the field to null through closeCompositeDisposable, hence the
			// re-check before adding.
			if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
				mCompositeDisposable.add(subscribe);
			}
	}
	
	/**
	 * Builds one "files" form part per usable path, in input order. It skips null paths, paths
	 * without a dot, extensions other than .png, .jpg or .jpeg (case-insensitive) and files that
	 * do not exist, so the result can be empty. For example, "/sdcard/a.JPG" gives ".jpg" and
	 * image/jpeg, while "/data/x.dir/photo" gives ".dir/photo" and is skipped.
	 */
	public List<MultipartBody.Part> getMultipartBodyParts(List<String> urls) {
		List<MultipartBody.Part> parts = new ArrayList<>(urls.size());
		String _ext;
		File _file;
		String mimeType;
		RequestBody _body;
		for (String url : urls) {
			if (url == null)
				continue;
			mimeType = null;
			int dotIndex = url.lastIndexOf('.');
			// 没有扩展名的文件无法判断类型，跳过
			if (dotIndex < 0)
				continue;
			_ext = url.substring(dotIndex).toLowerCase();
			if (".png".equals(_ext)) {
				mimeType = "image/png";
			} else if (".jpg".equals(_ext) || ".jpeg".equals(_ext)) {
				mimeType = "image/jpeg";
			}
			if (mimeType == null)
				continue;
			// 创建RequestBody，其中file是封装的上传文件
			_file = new File(url);
			if (!_file.exists())
				continue;
			_body = RequestBody.create(MediaType.parse(mimeType), _file);
			parts.add(MultipartBody.Part.createFormData("files", _file.getName(), _body));
		}
		return parts;
	}
	public void closeCompositeDisposable() {
		// clear disposes the held subscriptions; setting the field to null makes the next upload
		// create a fresh container.
		if (mCompositeDisposable!=null) {
			mCompositeDisposable.clear();
			mCompositeDisposable=null;
		}
	}
	//==================图片上传结束===================
	private void updateUserAvatarSetterListener(OnAvatarSetterListener listener) {
		// Only AMyInfoEditActivity receives the listener; for any other context nothing is
		// registered.
		if (mContext instanceof AMyInfoEditActivity) {
			((AMyInfoEditActivity)mContext).setUserAvatarSetterListener(listener);
		}
	}

	private void gotoCrop(String sSelectPath) {
		// A null path, such as an unresolved gallery Uri, launches nothing.
		if (sSelectPath == null) {return;}
		Intent intent = new Intent(mContext, ACropImageActivity.class);
		// Case 1 of onActivityResult reads the cropped result from a "path" extra of the returned
		// Intent.
		intent.putExtra("path", sSelectPath);
		updateUserAvatarSetterListener(getInstance());
		((Activity)mContext).startActivityForResult(intent, 1);
	}

	private void updateUserAvatar(String avatarUrl) {
		// Unregisters the listener first, because the flow ends here whatever the outcome below.
		updateUserAvatarSetterListener(null);
		if (avatarUrl != null && avatarUrl.length() > 0) {
			if (mContext instanceof AMyInfoEditActivity) {
				Handler exHandler = ManageHandler.getHandler(AMyInfoEditActivity.class.getName());
				if(exHandler != null){
					// what=1 carries the new URL and the local cropped path to the edit screen and
					// is sent before the server update is attempted.
					Message message = new Message();
					message.what=1;
					Bundle data = new Bundle();
					data.putString("url", avatarUrl);
					data.putString("upFilePath", upFilePath);
					message.setData(data);
					exHandler.sendMessage(message);
				}
			}
			ClientServerThread clientServer = M3GService.getCsThread();
			KDLog.i(TAG, "更换头像--开始协议更新-->url=" + avatarUrl);
			// A missing connection thread or a false return from updateUserInfo both lead to the
			// failure toast, which is posted to mHandler's thread.
			if (clientServer == null || !clientServer.updateUserInfo(ParamCode.AVATAR.number, avatarUrl)) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(mContext, mContext.getString(R.string.update_user_avatar_failed_notice), Toast.LENGTH_LONG).show();
					}
				});
				KDLog.e(TAG, "更换头像--updateUserAvatar::clientServer=null");
			}
		} else {
			// A null or empty URL skips both the screen message and the server update and only
			// shows the failure toast.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(mContext, mContext.getString(R.string.update_user_avatar_failed_notice), Toast.LENGTH_LONG).show();
				}
			});
		}
	}
}
