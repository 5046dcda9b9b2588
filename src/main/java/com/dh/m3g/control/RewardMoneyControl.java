/*
 * Builds a two-layer share menu, a full-screen background popup with a menu popup above it, and
 * sends a local image or text through whichever target the user taps: SMS, WeChat moments, a
 * WeChat chat, QQ, or the graffiti publishing screen. The expected order is: construct (this also
 * creates and registers the shared WeChat API), set the share content, call
 * initShareMenuPopuptWindow with the image path, then call showAtLocation. Every dismissal path
 * clears isShare and nulls both popups, so the menu must be initialized again before it can be
 * shown again. A separate friend-circle path (showShareToKdm3gAlert, then forwardingWM, publishWM
 * and sendKDWMInfo) caches an icon image, uploads it and forwards a post through the client-server
 * thread.
 */
package com.dh.m3g.control;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.m3g.client.ClientServerThread;
import com.dh.m3g.client.ImageUploader;
import com.dh.m3g.client.ImageUploader.ImageUploadListener;
import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.common.KDWMInfo;
import com.dh.m3g.dialog.M3GWaitingProgressDialog;
import com.dh.m3g.friendcircle.FightDetailsActivity;
import com.dh.m3g.sdk.FileCache;
import com.dh.m3g.sdk.M3GImageLoader;
import com.dh.m3g.service.M3GService;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.ui.tabgraffiti.PublishGraffitiActivity;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RewardMoneyControl {
	private Context context;

	private final String SINA_WEIBO_APP_KEY = "YOUR_SINA_WEIBO_APP_KEY";
	private final String SINA_WEIBO_APP_SECRET = "YOUR_SINA_WEIBO_APP_SECRET";
	private final String TX_WEIBO_APP_KEY = "YOUR_TX_WEIBO_APP_KEY";
	private final String TX_WEIBO_APP_SECRET = "YOUR_TX_WEIBO_APP_SECRET";
	
	/**
	 * Passed to Tencent.createInstance the first time initShareMenuPopuptWindow runs on this
	 * instance.
	 */
	private final String QQAPP_ID = "YOUR_QQ_APP_ID";
	
	/**
	 * The constructor creates and registers the static WeChat API with this id.
	 */
	private final String WXAPP_ID = "YOUR_WX_APP_ID";
	private final String WX_KEY = "YOUR_WX_KEY";

	private ImageView ivImage;
	private TextView tvTitle;
	private TextView tvContent;

	private EditText etText;
	
	private M3GWaitingProgressDialog waitDg;
	
	private String title;
	private String content;
	private String url;
	private String pic_url;
	/**
	 * A value of 1 makes the SMS text omit the link; any other value appends the URL.
	 */
	private int type = 0;

	/**
	 * Drawable resource id; it is only decoded when it is above 0 and icon_path gave no bitmap.
	 */
	private int icon;
	private String icon_path;

	
	/**
	 * The local image path that the WeChat, QQ and graffiti actions share; set by
	 * initShareMenuPopuptWindow.
	 */
	private String filePath;

	/**
	 * Set by showAtLocation; the friend-circle alert is anchored to it.
	 */
	private View mParent;
	private LayoutInflater inflater;
	private M3GImageLoader mImageLoader;
	/**
	 * Bound to the thread that constructed this object; sendKDWMInfo posts its result toasts
	 * through it.
	 */
	private Handler mHandler = new Handler();
	
	private boolean tx_weibo_auth = false;
	
	/**
	 * Set to true by showAtLocation and set back to false by every dismissal path.
	 */
	private boolean isShare = false;
	private PopupWindow popupWindowBackground;
	private PopupWindow popupWindow;

	/**
	 * Replaces only the content; the title, URL, icon and type keep their earlier values.
	 */
	public void setShareContent0(String textContent) {
		this.content = textContent;
	}
	
	public void setPicUrl(String pic_url) {
		this.pic_url = pic_url;
	}

	public void setShareContent(String title, String content, String url,
			int icon, String icon_path,int type) {
		this.title = title;
		this.content = content;
		this.url = url;

		this.icon = icon;

		this.icon_path = icon_path;
		
		this.type = type;
	}
	
	/**
	 * Resets type to 0, so the SMS text includes the URL.
	 */
	public void setShareContent(String title, String content, String url,
			int icon, String icon_path) {
		this.title = title;
		this.content = content;
		this.url = url;

		this.icon = icon;

		this.icon_path = icon_path;		
		this.type = 0;
	}

	/**
	 * This must run before showAtLocation, which shows only popups that are not null. After any
	 * dismissal both popup fields are null again.
	 */
	public void initShareMenuPopuptWindow(String filePath) {
		this.filePath = filePath;

		View popupWindowBackgroundView = inflater.inflate(
				R.layout.background_popupwindow, null);
		popupWindowBackground = new PopupWindow(popupWindowBackgroundView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		// A touch anywhere on the background closes both popups. Returning false leaves the event
		// unconsumed.
		popupWindowBackgroundView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					isShare = false;
					popupWindow.dismiss();
					popupWindow = null;
				}
				if (popupWindowBackground != null
						&& popupWindowBackground.isShowing()) {
					popupWindowBackground.dismiss();
					popupWindowBackground = null;
				}
				return false;
			}
		});

		View parent = inflater.inflate(R.layout.reward_menu_layout, null);
		popupWindow = new PopupWindow(parent, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setAnimationStyle(R.style.AnimationFade);
		parent.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					isShare = false;
					popupWindow.dismiss();
					popupWindow = null;
				}
				if (popupWindowBackground != null
						&& popupWindowBackground.isShowing()) {
					popupWindowBackground.dismiss();
					popupWindowBackground = null;
				}
				return false;
			}
		});

		// Focus in touch mode lets the menu view receive key events. The key listener below closes
		// on any key and returns true, so the key is consumed.
		parent.setFocusableInTouchMode(true);
		parent.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					isShare = false;
					popupWindow.dismiss();
					popupWindow = null;
				}
				if (popupWindowBackground != null
						&& popupWindowBackground.isShowing()) {
					popupWindowBackground.dismiss();
					popupWindowBackground = null;
				}
				return true;
			}
		});

		parent.findViewById(R.id.share_to_contact_friend).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The menu is closed before the SMS app opens. For example, with type 0
						// the body becomes title, a space, content, the link label and then the
						// URL.
						close();
						if (type == 1) {
							sendMsg(title + " " + content);
						} else {
							sendMsg(title + " " + content + "链接地址：" + url );
						}
					}
				});
		parent.findViewById(R.id.share_to_weixin_friend_social)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						close();
						sendImgToWXSocial();
					}
				});
		parent.findViewById(R.id.share_to_weixin_good_friend)
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						close();
						sendImgToWXFriend();
					}
				});
		parent.findViewById(R.id.share_to_tuqiang).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The login check runs before close(), so a logged-out user keeps the menu
						// open and sees only the toast.
						if( !UserInfoPreference.isLogin(context)){
							Toast.makeText(context, "您还未登录！", Toast.LENGTH_LONG).show();
							return ;
						}
						
						close();
						Intent it = new Intent(context,
								PublishGraffitiActivity.class);
						it.putExtra("filepath", filePath);
						it.putExtra("from", FightDetailsActivity.class.getName());
						context.startActivity(it);
					}
				});
		// Created once per instance and reused by shareToQQGoodFriend.
		if (mTencent == null) {
			mTencent = Tencent.createInstance(QQAPP_ID, context.getApplicationContext());
		}
		parent.findViewById(R.id.share_to_qq).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				shareToQQGoodFriend(filePath);
				
				close();
			}
		});
	}

	/**
	 * A moments post carries only the image path, with no thumbnail.
	 */
	private void sendImgToWXSocial() {
		WXImageObject imageObject = new WXImageObject();
		imageObject.setImagePath(filePath);
		
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imageObject;
		msg.description = "战绩分享";
		msg.title = "abc-title";
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction tag is "img" followed by the current time in milliseconds, so it differs
		// between taps.
		req.transaction = "img" + String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}

	private void sendImgToWXFriend() {

		WXImageObject imageObject = new WXImageObject();
		imageObject.setImagePath(filePath);

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imageObject;
		msg.description = "战绩分享";
		// Builds a 100-pixel-wide thumbnail. For example, a 400x300 image gives a height of
		// 300*100/400 = 75.
		Bitmap bmp = BitmapFactory.decodeFile(filePath);
		int width = 100;
		// keep the aspect ratio; multiply first so the height does not round down to 0
		int height = bmp.getHeight() * width / bmp.getWidth();
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, width, height, true);
		// The original is recycled only when createScaledBitmap returned a new bitmap, because the
		// same instance may be returned when no scaling is needed.
		if (thumbBmp != bmp)
			bmp.recycle();
		msg.thumbData = bmpToByteArray(thumbBmp, true);
		msg.title = "abc-title";
		
		
		SendMessageToWX.Req req = new SendMessageToWX.Req(); 
		req.transaction = "img" + String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

	/**
	 * Draws the top-left square of side min(width, height) into an RGB_565 bitmap and encodes it
	 * as JPEG at quality 100. For example, a 100x75 thumbnail becomes a 75x75 crop of its left
	 * part. The result is returned as soon as the output stream closes.
	 */
	public static byte[] bmpToByteArray(final Bitmap bitmap,
			final boolean needRecycle) {
		int i;
		int j;
		if (bitmap.getHeight() > bitmap.getWidth()) {
			i = bitmap.getWidth();
			j = bitmap.getWidth();
		} else {
			i = bitmap.getHeight();
			j = bitmap.getHeight();
		}

		Bitmap square = Bitmap.createBitmap(i, j, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(square);

		while (true) {
			canvas.drawBitmap(bitmap, new Rect(0, 0, i, j), new Rect(0, 0, i,
					j), null);

			// With needRecycle the source bitmap is released right after it is drawn, so callers
			// must not use it afterwards.
			if (needRecycle)
				bitmap.recycle();

			ByteArrayOutputStream output = new ByteArrayOutputStream();
			square.compress(Bitmap.CompressFormat.JPEG, 100,
					output);
			square.recycle();
			byte[] result = output.toByteArray();
			try {
				output.close();
				return result;
			} catch (Exception e) {
			}
			i = bitmap.getHeight();
			j = bitmap.getHeight();
		}
	}

	/**
	 * Shows a full-screen popup with the share title and content and a text field for the user's
	 * own words. Sending calls forwardingWM and then dismisses the popup.
	 */
	private void showShareToKdm3gAlert() {
		View myMenuView = inflater.inflate(R.layout.share_to_friendcircle_alert, null);
		etText = (EditText) myMenuView.findViewById(R.id.share_text);
		ivImage = (ImageView) myMenuView.findViewById(R.id.share_image);
		tvTitle = (TextView) myMenuView.findViewById(R.id.share_title);
		tvContent = (TextView) myMenuView.findViewById(R.id.share_content);
		tvTitle.setText(title);
		tvContent.setText(content);

		final PopupWindow pw = new PopupWindow(myMenuView,
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		pw.setBackgroundDrawable(new BitmapDrawable());
		// Resizing for the soft keyboard keeps the text field and the buttons visible while
		// typing.
		pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		class OkOnClickListener implements OnClickListener {
			private int pos;

			public OkOnClickListener(int pos) {
				this.pos = pos;
			}

			public void onClick(View v) {
				forwardingWM();
				pw.dismiss();
			}
		}

		TextView tvSend = (TextView) myMenuView.findViewById(R.id.share_send);
		tvSend.setOnClickListener(new OkOnClickListener(1));

		TextView tvCancel = (TextView) myMenuView
				.findViewById(R.id.share_cancel);
		tvCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// The keyboard is hidden through etText's window token before dismissing, which
				// stops it staying open over the activity.
				try {
					Context context1 = context.getApplicationContext();
					InputMethodManager imm = (InputMethodManager) context1
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null) {
						imm.hideSoftInputFromWindow(etText.getWindowToken(), 0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				pw.dismiss();
			}
		});

		// mParent must already be set by showAtLocation, or there is no anchor for the popup.
		pw.showAtLocation(mParent, Gravity.CENTER, 0, 0);
	}

	/**
	 * Writes the share icon into the forwarding cache directory, shows it in ivImage, then uploads
	 * it and hands the returned image strings to publishWM.
	 */
	private void forwardingWM() {
		String imgUrl = new FileCache(context).getWmForwardingCacheDir().getAbsolutePath();
		java.io.OutputStream os = null;
		Bitmap bitmap = null;
		Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
		// The cache file name comes from icon_path.hashCode() and the extension. For example, a
		// path ending in ".png" is written as "<hash>.png" in PNG format, and any other path is
		// written as JPEG with ".jpg".
		if (icon_path != null && icon_path.length() > 0) {
			try {
				String suffix = ".jpg";
				if(icon_path.endsWith(".png")) {
					format = Bitmap.CompressFormat.PNG;
					suffix = ".png";
				}
				FileInputStream fis = new FileInputStream(icon_path);
				bitmap = BitmapFactory.decodeStream(fis);
				fis.close();

				imgUrl = imgUrl + "/" + icon_path.hashCode() + suffix;
				
			} catch (IOException e) {
				e.printStackTrace();
				format = Bitmap.CompressFormat.JPEG;
				imgUrl = imgUrl + "/" + "-2014941818.jpg";
			}
		}else{
			imgUrl = imgUrl + "/" + "-2014941818.jpg";
		}
		// Bitmap source order: first the decoded icon_path, then the icon resource, then
		// R.drawable.icon_for_share.
		if (icon > 0 && bitmap == null) {
			
				bitmap = BitmapFactory.decodeResource(context.getResources(), icon);
		}   
		if (bitmap == null) {
			
				bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_for_share);
		}
		try {
			File file = new File(imgUrl);
			// createNewFile does nothing if the file already exists. The FileOutputStream then
			// overwrites its contents.
			file.createNewFile();

			os = new java.io.FileOutputStream(file);
			bitmap.compress(format, 100, os);
			os.flush();
		} catch (IOException e) {
			e.printStackTrace();
			// A failed write returns before the waiting dialog is shown and before any upload
			// starts.
			return;
		} finally {
			if (os != null)
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		
		if (imgUrl != null) {
			mImageLoader.loadImage(imgUrl, ivImage);
		}

		// The dialog stays up until publishWM dismisses it.
		waitDg = new M3GWaitingProgressDialog(context);
		waitDg.show(false,false);
		List<String> bitmapList = new ArrayList<String>();
		bitmapList.add(imgUrl);
		ImageUploader iu = new ImageUploader(context, bitmapList, "x-zoom");
		iu.setImageUploadListener(new ImageUploadListener() {
			@Override
			public void onImagesUploaded(List<String> imageStringList) {
				publishWM(imageStringList);
			}
		});
		iu.upload();
	}

	/**
	 * 最终转发
	 * 
	 * @param imageStringList
	 */
	private void publishWM(List<String> imageStringList) {
		// Title and content are joined with "###". The post is sent with id "111", type 2, the
		// current user's uid and the text typed into etText. The image list is attached only when
		// it is not null.
		KDWMInfo wMInfo = new KDWMInfo();
		wMInfo.setId("111");
		wMInfo.setUid(KDUserManager.user.getUid());
		wMInfo.setTitle(title + "###" + content);
		wMInfo.setLink(url);
		wMInfo.setContent(etText.getText().toString());
		wMInfo.setType(2);
		wMInfo.setTime(System.currentTimeMillis());

		if (imageStringList != null) {
			wMInfo.setImageList(imageStringList);
		}
		sendKDWMInfo(wMInfo);
		// The dialog is dismissed whether or not forwarding succeeded.
		if (waitDg != null) {
			waitDg.dismiss();
		}
	}

	/**
	 * 发送消息到3G服务器
	 * 
	 * @param wMInfo
	 */
	private void sendKDWMInfo(KDWMInfo wMInfo) {
		// When the client-server thread is missing, only a warning is logged and the user sees no
		// toast.
		ClientServerThread ct = M3GService.getCsThread();

		if (ct != null) {
			if(ct.forwardingKDWM(wMInfo)){
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, "分享成功！", Toast.LENGTH_LONG).show();
					}
				});
			} else {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, "分享失败！", Toast.LENGTH_LONG).show();
					}
				});
			}
		} else {
			M3GLOG.logW(this.getClass().getName(),
					"sendKDWMInfo::ClientServerThread ct is null!!");
		}
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////
	// 封装开启的方法
	// /////////////////////////////////////////////////////////////////////////////////////////////
	public boolean getIsShare() {
		return isShare;
	}

	/**
	 * api is static, so each new instance replaces the WeChat API that earlier instances use.
	 */
	public RewardMoneyControl(Context context) {
		super();
		this.context = context;

		// 读取缓存图片
		mImageLoader = new M3GImageLoader(context, R.drawable.default_buddy_avatar);
		inflater = LayoutInflater.from(context);

		
		api = WXAPIFactory.createWXAPI(context, this.WXAPP_ID);
		api.registerApp(this.WXAPP_ID);
	}

	/**
	 * isShare and mParent are set even when the popups are null. The background is shown first, so
	 * the menu appears above it.
	 */
	public void showAtLocation(View parent, int gravity, int x, int y) {
		isShare = true;
		mParent = parent;
		if (popupWindowBackground != null
				&& !popupWindowBackground.isShowing()) {
			popupWindowBackground.showAtLocation(parent, gravity, x, y);
		}
		if (popupWindow != null && !popupWindow.isShowing()) {
			popupWindow.showAtLocation(parent, gravity, x, y);
		}
	}

	/**
	 * Both popups are nulled after dismissal, so they cannot be shown again until
	 * initShareMenuPopuptWindow runs again.
	 */
	public void close() {
		isShare = false;
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		if (popupWindowBackground != null && popupWindowBackground.isShowing()) {
			popupWindowBackground.dismiss();
			popupWindowBackground = null;
		}
	}

	// /////////////////////////////////////////////////////////////////////////////////////////////
	// 用户第三方工能开始
	// /////////////////////////////////////////////////////////////////////////////////////////////
	private boolean sina_weibo_auth = false;
	/**
	 * This field is static, so setSinaWeiboCallBack changes the callback for every instance.
	 */
	private static String URL_ACTIVITY_CALLBACK = "weiboandroidsdk://TimeLineActivity";
	private static final String FROM = "xweibo";
	private static final String CONSUMER_KEY = "YOUR_SINA_WEIBO_APP_KEY";
	private static final String CONSUMER_SECRET = "YOUR_SINA_WEIBO_APP_SECRET";

	public void setSinaWeiboCallBack(String activityName){
		URL_ACTIVITY_CALLBACK = "weiboandroidsdk://"+activityName;
	}
	
	// /////////////////////////////////////////////////////////////////////////////////////////////
	// 发短信
	// /////////////////////////////////////////////////////////////////////////////////////////////
	public void sendMsg(String sendmsg) {
		// Opens the messaging app with the text prefilled. If no activity can handle the intent,
		// the exception is printed and nothing else happens.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.putExtra("sms_body", sendmsg);
		intent.setType("vnd.android-dir/mms-sms");
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	
	private Tencent mTencent = null;// QQ 分享

	/**
	 * Shares the local image file as an image-type QQ message with the app name attached. The cast
	 * means context must be an Activity.
	 */
	private void shareToQQGoodFriend(String filePath) {
		final Bundle params = new Bundle();
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL, filePath);
		params.putString(QQShare.SHARE_TO_QQ_APP_NAME, context.getString(com.umeng.umzid.R.string.app_name));
		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, QQShare.SHARE_TO_QQ_TYPE_IMAGE);
		mTencent.shareToQQ((Activity) context, params, new BaseUiListener());
	}
	
    private static IWXAPI api;
}
