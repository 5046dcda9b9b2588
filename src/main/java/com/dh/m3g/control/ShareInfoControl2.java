/*
 * Shows a two-layer share popup (a full-screen background window under a menu window) and sends
 * each menu button to a share target: a prefilled SMS, a WeChat image to the timeline or a chat,
 * the in-app graffiti publisher, or QQ. Callers set the text with setShareContent, build both
 * windows with initShareMenuPopuptWindow(filePath), then display them with showAtLocation. Every
 * dismissal path nulls both windows, so they must be rebuilt before the next show. A second path
 * shows an edit popup, caches the share icon as a file, uploads it, and sends a record through the
 * client-server thread, reporting the result by toast.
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
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.m3g.client.ClientServerThread;
import com.dh.m3g.client.ImageUploader;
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
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @describe 分享控件类
 */
public class ShareInfoControl2 {

    private static final String CONSUMER_KEY = "YOUR_SINA_WEIBO_APP_KEY", CONSUMER_SECRET = "YOUR_SINA_WEIBO_APP_SECRET",
            FROM = "xweibo";

    private final String SINA_WEIBO_APP_KEY = "YOUR_SINA_WEIBO_APP_KEY"; // 新浪微博分享KEY
    private final String SINA_WEIBO_APP_SECRET = "YOUR_SINA_WEIBO_APP_SECRET"; // 新浪微博分享SECRET
    private final String TX_WEIBO_APP_KEY = "YOUR_TX_WEIBO_APP_KEY"; // 腾讯微博分享KEY
    private final String TX_WEIBO_APP_SECRET = "YOUR_TX_WEIBO_APP_SECRET"; // 腾讯微博分享SECRET
    private final String QQAPP_ID = "YOUR_QQ_APP_ID"; // QQ分享app_id
    private final String WXAPP_ID = "YOUR_WX_APP_ID"; // 微信分享app_id
    private final String WX_KEY = "YOUR_WX_APP_KEY"; // 微信分享key
    /**
     * Static, so one WeChat API object is shared by all instances; each constructor replaces it
     * and registers the app again.
     */
    private static IWXAPI api;

    // 新浪微博
    private boolean sina_weibo_auth = false;
    // 腾讯微博
    private boolean tx_weibo_auth = false;

    private static String URL_ACTIVITY_CALLBACK = "weiboandroidsdk://TimeLineActivity";

    private PopupWindow popupWindowBackground;
    private PopupWindow popupWindow;

    private LayoutInflater inflater;
    private Context context;
    private String title;
    private String content;
    private String url;
    private int icon;
    private String icon_path;
    private String filePath; // 图片分享
    /**
     * Chooses the SMS body in the contact-share button: 1 leaves out the link, any other value
     * appends the url.
     */
    private int type = 0;// 0: 链接分享   1: 富文本分享

    private M3GImageLoader mImageLoader;
    private View mParent;
    private EditText etText;
    private ImageView ivImage;
    private String pic_url;
    private TextView tvTitle;
    private TextView tvContent;
    private M3GWaitingProgressDialog waitDg;

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this object; it is
     * used only to post toast Runnables onto that thread.
     */
    private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

		};
	};

    /**
     * Set true by showAtLocation and reset to false by close() and by every touch or key handler
     * that dismisses the menu.
     */
    private boolean isShare = false;

    public void setShareContent0(String content) {
        this.content = content;
    }
    
    public void setPicUrl(String pic_url) {
        this.pic_url = pic_url;
    }
    
    /**
     * 
     * @param type
     *            0: 链接分享 1: 富文本分享
     */
    public void setShareContent(String title, String content, String url, int icon, String icon_path, int type){
        this.title = title;
        this.content = content;
        this.url = url;
        this.icon = icon;
        this.icon_path = icon_path;
        this.type = type;
    }

    public void setShareContent(String title, String content, String url, int icon, String icon_path) {
        this.title = title;
        this.content = content;
        this.url = url;
        this.icon = icon;
        this.icon_path = icon_path;
        this.type = 0;
    }

    /**
     * The Context is used both to start activities and as the Activity that the QQ share casts it
     * to, so it should be an Activity.
     */
    public ShareInfoControl2(Context context) {
        this.context = context;
        this.mImageLoader = new M3GImageLoader(context, R.drawable.default_buddy_avatar);
        this.inflater = LayoutInflater.from(context);
        api = WXAPIFactory.createWXAPI(context, WXAPP_ID);
        api.registerApp(WXAPP_ID);
    }

    /**
     * Builds fresh windows on each call and stores filePath, the image that the WeChat, graffiti
     * and QQ buttons send.
     */
    public void initShareMenuPopuptWindow(String filePath) {
        this.filePath = filePath;

        // 同类型的弹窗会相互起作用,一个关闭,另一个也会关闭

        // 背景弹窗
        View conView = inflater.inflate(R.layout.background_popupwindow, null);
        popupWindowBackground = new PopupWindow(conView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        // Any touch on the background dismisses both windows and nulls the fields; returning false
        // leaves the event unconsumed.
        conView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    isShare = false;
                    popupWindow.dismiss();
                    popupWindow = null;
                }

                if (popupWindowBackground != null && popupWindowBackground.isShowing()) {
                    popupWindowBackground.dismiss();
                    popupWindowBackground = null;
                }
                return false;
            }
        });

        // 分享弹窗
        conView = inflater.inflate(R.layout.share_menu2, null);
        popupWindow = new PopupWindow(conView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.AnimationFade);

        // Dismissing the menu by any route also removes the background, so the dim layer never
        // stays alone on screen.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (popupWindowBackground != null) {
                    popupWindowBackground.dismiss();
                    popupWindowBackground = null;
                }
            }
        });

        // 点击其它区域隐藏share分享界面
        conView.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    isShare = false;
                    popupWindow.dismiss();
                    popupWindow = null;
                }

                if (popupWindowBackground != null && popupWindowBackground.isShowing()) {
                    popupWindowBackground.dismiss();
                    popupWindowBackground = null;
                }
                return false;
            }
        });

        // 按键时隐藏share分享界面
        conView.setFocusableInTouchMode(true);
        // Any key, back included, closes both windows; returning true consumes the key so nothing
        // else handles it.
        conView.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    isShare = false;
                    popupWindow.dismiss();
                    popupWindow = null;
                }

                if (popupWindowBackground != null && popupWindowBackground.isShowing()) {
                    popupWindowBackground.dismiss();
                    popupWindowBackground = null;
                }
                return true;
            }
        });

        conView.findViewById(R.id.share_to_contact_friend).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
            	close();
            	if(type == 1){
            		// Rich-text shares (type 1) send only title and content; link shares append
            		// the link label and url.
            		sendMsg(title + " " + content);
            	} else {
            		sendMsg(title + " " + content + "链接地址：" + url);
            	}
            }
        });
        
        conView.findViewById(R.id.share_to_weixin_friend_social).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 朋友圈
                close();
                // The timeline share sends only the image path, with no thumbnail data.
                sendImgToWXSocial();
            }
        });

        conView.findViewById(R.id.share_to_weixin_good_friend).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                close();
                sendImgToWXFriend();
            }
        });


        conView.findViewById(R.id.share_to_tuqiang).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Without a login the menu stays open and only a toast is shown.
                if (!UserInfoPreference.isLogin(context)) {
                    Toast.makeText(context, "您还未登录！", Toast.LENGTH_LONG).show();
                } else {
                    close();
                    Intent intent22 = new Intent(context, PublishGraffitiActivity.class);
                    // Passes the shared image path, plus the FightDetailsActivity class name under
                    // "from", to the publisher.
                    intent22.putExtra("filepath", filePath);
                    intent22.putExtra("from", FightDetailsActivity.class.getName());
                    context.startActivity(intent22);
                }
            }
        });

        // Field initializers run before the constructor, so the first build creates the Tencent
        // instance and later builds on this object reuse it.
        if (mTencent == null)
            mTencent = Tencent.createInstance(QQAPP_ID, context.getApplicationContext());

        conView.findViewById(R.id.share_to_qq).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Unlike the other buttons, the share is started before close() runs.
                shareToQQGoodFriend(filePath);
                close();
            }
        });
    }
    
    private void sendImgToWXSocial(){
        WXImageObject imgObj = new WXImageObject(); // 发送多媒体消息
        imgObj.setImagePath(filePath);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        msg.description = "战绩分享"; // 描述

        msg.title = "abc-title";

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The "img" prefix plus the current milliseconds gives each request its own transaction
        // id.
        req.transaction = "img" + String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req); // 发送到微信朋友圈
    }

    /**
     * Sends the image to a WeChat chat with a JPEG thumbnail; filePath must decode to a bitmap for
     * the size checks.
     */
    private void sendImgToWXFriend() {
        WXImageObject imgObj = new WXImageObject(); // 发送多媒体消息
        imgObj.setImagePath(filePath);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        msg.description = "战绩分享"; // 描述
        
        // 设置缩略图
        Bitmap bmp = BitmapFactory.decodeFile(filePath);
        int oldWidth = 100;
        int nh, nw;
        // The width is fixed at 100. A portrait image keeps an integer height ratio: 200x500 gives
        // 500/200 = 2, so 100x200, and 200x300 gives 1, so 100x100. Landscape and square images
        // become 100x100.
        if (bmp.getHeight() > bmp.getWidth()) {
            nw = oldWidth;
            nh = bmp.getHeight() / (bmp.getWidth()) * oldWidth;
        } else {
            nw = oldWidth;
            nh = oldWidth;
        }
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, nw, nh, true);
        // The full-size bitmap is recycled once scaled, unless it already had the thumbnail's size;
        // bmpToByteArray recycles the thumbnail.
        if (thumbBmp != bmp)
            bmp.recycle();
        // bmpToByteArray crops the 100x200 thumbnail further to its top-left 100x100 square.
        msg.thumbData = bmpToByteArray(thumbBmp, true);
        msg.title = "abc-title";

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "img" + String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req); // 发送到微信好友
    }

    /**
     * Crops to a square whose side is the shorter edge, taken from the top-left corner (100x200
     * gives 100x100), redraws it in RGB_565, which drops alpha, then encodes it as JPEG at quality
     * 100.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        int w = 100, h = 100;
        if(bmp.getHeight() > bmp.getWidth()){
            w = bmp.getWidth();
            h = bmp.getWidth();
        } else {
            w = bmp.getHeight();
            h = bmp.getHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(bitmap);
        Rect rect = new Rect(0, 0, w, h);
        // Using the same Rect as source and destination copies pixels unscaled, so this crops
        // rather than resizes.
        canvas.drawBitmap(bmp, rect, rect, null);

        // The source is recycled only when asked; the square copy is always recycled once its
        // bytes are written.
        if (needRecycle) {
            bmp.recycle();
        }
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
        bitmap.recycle();
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

	/**
	 * Full-screen focusable popup for adding text before forwarding; it is anchored to mParent, so
	 * showAtLocation must have run first.
	 */
	private void showShareToKdm3gAlert() {
		View alertView = inflater.inflate(R.layout.share_to_friendcircle_alert, null);

		// 	创建对象，并设置宽度，高度，焦点。  
		final PopupWindow pw = new PopupWindow(alertView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);  
		// A non-null background lets the PopupWindow handle outside touches and the back key.
		pw.setBackgroundDrawable(new BitmapDrawable());

		// Resizes the popup when the soft keyboard opens, so the text field stays visible.
		pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		etText = (EditText) alertView.findViewById(R.id.share_text);
		ivImage = (ImageView) alertView.findViewById(R.id.share_image);
		tvTitle = (TextView) alertView.findViewById(R.id.share_title);
		tvContent = (TextView) alertView.findViewById(R.id.share_content);
		
		tvTitle.setText(title);
		tvContent.setText(content);

		class OkOnClickListener implements OnClickListener {
			private int pos;

			public OkOnClickListener(int pos) {
				this.pos = pos;
			}

			@Override
			public void onClick(View v) {
				// forwardingWM starts an asynchronous upload; etText stays in a field because
				// publishWM reads its text after the popup is gone.
				forwardingWM();
				pw.dismiss();
			}
		}

		// 取消
		alertView.findViewById(R.id.share_cancel).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Hides the keyboard before dismissing; any failure is only printed so the
					// popup still closes.
					InputMethodManager imm = (InputMethodManager)context.getApplicationContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					if (imm != null) {
						imm.hideSoftInputFromWindow(etText.getWindowToken(), 0);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				pw.dismiss();
			}
		});

		// 发送
		alertView.findViewById(R.id.share_send).setOnClickListener(new OkOnClickListener(1));

		pw.showAtLocation(mParent, Gravity.CENTER, 0, 0);
	}

	// 将分享图片保存到缓存并上传，上传完成后转发
	private void forwardingWM() {
		// Picks the bitmap in this order: the file at icon_path, the icon resource if icon > 0,
		// then the default share icon. The file name is the hash of icon_path with .png and PNG
		// format when the path ends in ".png", otherwise .jpg and JPEG.
		String cacheImgPath = new FileCache(context).getWmForwardingCacheDir().getAbsolutePath();
		Bitmap jpg = null;
		Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
		if (icon_path != null && icon_path.length() > 0) {
			FileInputStream ins = null;
			String suffix = ".png";
			try {
				if (icon_path.endsWith(".png")) {
					format = Bitmap.CompressFormat.PNG;
				} else {
					suffix = ".jpg";
				}
				ins = new FileInputStream(icon_path);
				jpg = BitmapFactory.decodeStream(ins);
				ins.close();
				// The same icon_path always maps to the same cache file, so repeat shares
				// overwrite it. If decoding returns null without an IOException, the hashed name
				// is kept while the bitmap comes from a resource.
				cacheImgPath += "/" + icon_path.hashCode() + suffix;
			} catch (IOException e) {
				e.printStackTrace();
				format = Bitmap.CompressFormat.JPEG;
				// When reading fails, the format and file name fall back to the fixed JPEG name
				// used for shares without a path.
				cacheImgPath += "/-2014941818.jpg";
			}
		} else {
			cacheImgPath += "/-2014941818.jpg";
		}

		if (icon > 0 && jpg == null)
			jpg = BitmapFactory.decodeResource(context.getResources(), icon);

		if (jpg == null)
			jpg = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_for_share);

		OutputStream out = null;
		try {
			// 压缩数据，保存到File
			File jpgFile = new File(cacheImgPath);
			// createNewFile does nothing if the file already exists; FileOutputStream truncates it
			// either way.
			jpgFile.createNewFile();
			out = new FileOutputStream(jpgFile);
			jpg.compress(format, 100, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
			// A write failure stops here, before the wait dialog or the upload starts, so nothing
			// is forwarded.
			return;
		} finally {
			if (out != null)
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
		
		if(cacheImgPath != null){
	        // Previews the cached image in the popup's image view.
	        mImageLoader.loadImage(cacheImgPath, ivImage);
		}
		
		// The dialog stays up until publishWM dismisses it after the upload callback.
		waitDg = new M3GWaitingProgressDialog(context);
		waitDg.show(false, false);
		
		List<String> imageList = new ArrayList<String>();
		imageList.add(cacheImgPath);
		
		ImageUploader imageUploader = new ImageUploader(context, imageList, "x-zoom");
		imageUploader.setImageUploadListener(new ImageUploaderListener());
		imageUploader.upload();
	}
	
	/**
	 * Bridges the upload callback to publishWM, passing on the uploaded image path list.
	 */
	private class ImageUploaderListener implements ImageUploader.ImageUploadListener {
		@Override
		public void onImagesUploaded(List<String> imagePathList) {
			publishWM(imagePathList);
		}
	}
	
	/**
	 * Joins title and content with "###" and takes the body from the user's text;
	 * KDUserManager.user must be set. The image list is attached only when the callback supplied
	 * one.
	 */
	private void publishWM(List<String> imgUrlList) {
		KDWMInfo forwardingWMInfo = new KDWMInfo();
		forwardingWMInfo.setId("111");
		forwardingWMInfo.setUid(KDUserManager.user.getUid());
		forwardingWMInfo.setTitle(title + "###" + content);
		forwardingWMInfo.setLink(url);
		forwardingWMInfo.setContent(etText.getText().toString());
		forwardingWMInfo.setType(2);
		forwardingWMInfo.setTime(System.currentTimeMillis());

		if (imgUrlList != null)
			forwardingWMInfo.setImageList(imgUrlList);
		sendKDWMInfo(forwardingWMInfo);
		// Runs after sendKDWMInfo returns, so the dialog closes whether the send worked, failed,
		// or had no thread.
		if(waitDg != null)
			waitDg.dismiss();
	}
	
	/**
	 * Sends through the service's current client-server thread. Toasts are posted via mHandler so
	 * they run on the thread that created this object. With no thread, only a warning is logged
	 * and the user sees no toast.
	 */
	private void sendKDWMInfo(KDWMInfo WMInfo) {
		ClientServerThread ct = M3GService.getCsThread();
		if (ct != null) {
			boolean success = ct.forwardingKDWM(WMInfo);
			if (success) {
				mHandler.post(new Runnable(){

					@Override
					public void run() {
						Toast.makeText(context, "分享成功！", Toast.LENGTH_LONG).show();
					}
					
				});
			} else {
				mHandler.post(new Runnable(){
					
					@Override
					public void run() {
						Toast.makeText(context, "分享失败！", Toast.LENGTH_LONG).show();
					}
					
				});
			}
		} else {
			M3GLOG.logW(getClass().getName(), "sendKDWMInfo::ClientServerThread ct is null!!");
		}
	}

    public boolean getIsShare() {
        return isShare;
    }

    /**
     * Shows the background first so the menu window stacks above it. The parent is stored for the
     * forwarding popup. isShare becomes true even when the windows were never built or were
     * already dismissed and nulled.
     */
    public void showAtLocation(View parent, int gravity, int x, int y) {
        isShare = true;
        mParent = parent;
        if (popupWindowBackground != null && !popupWindowBackground.isShowing())

            popupWindowBackground.showAtLocation(parent, gravity, x, y);

        if (popupWindow != null && !popupWindow.isShowing())

            popupWindow.showAtLocation(parent, gravity, x, y);
    }

    /**
     * Dismissing the menu fires its dismiss listener, which already removes and nulls the
     * background, so the second block normally finds null.
     */
    public void close() {
        isShare = false;
        if (popupWindow != null && popupWindow.isShowing())

        {
            popupWindow.dismiss();
            popupWindow = null;
        }

        if (popupWindowBackground != null && popupWindowBackground.isShowing())

        {
            popupWindowBackground.dismiss();
            popupWindowBackground = null;
        }
    }

    // 设置新浪微博验证回调的页面类名
    public void setSinaWeiboCallBack(String activityName) {
        // Writes a static field, so the change applies to every instance.
        URL_ACTIVITY_CALLBACK = "weiboandroidsdk://" + activityName;
    }

    /**
     * 调用系统发送短信(短信内容可编辑)
     * 
     * @param msg
     *            短信内容
     */
    public void sendMsg(String msg) {
        // Opens the messaging app with the body prefilled and editable; if no app handles the
        // intent, the exception is printed and nothing is shown.
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.putExtra("sms_body", msg);
        sendIntent.setType("vnd.android-dir/mms-sms");
        try {
            context.startActivity(sendIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private Tencent mTencent = null;

    /**
     * Shares the local image at imgUrl through the QQ SDK; the Context cast fails unless it is an
     * Activity.
     */
    private void shareToQQGoodFriend(String imgUrl) {
        final Bundle params = new Bundle();

        params.putString("imageLocalUrl", imgUrl);
        params.putString("appName", context.getString(com.umeng.umzid.R.string.app_name));
        params.putInt("req_type", 5);
        mTencent.shareToQQ((Activity) context, params, new BaseUiListener());
    }
}
