/*
 * Builds and shows a share menu for one piece of content, then sends it through the chosen
 * channel. Callers first store title, text, link and icon with setShareContent, which also
 * preloads a remote icon if it is not cached. Next they build the menu and a full-screen backdrop,
 * as two PopupWindow objects, with an init method, and show both with showAtLocation. Taps go to
 * IWXAPI requests, Tencent shares, an SMS intent, the clipboard, a browser intent, EventBus events
 * or an in-app post. The icon is resolved by getThumb and saveImage through the memory cache,
 * hash-named cache files, the disk cache, a local file, a resource id and a default drawable.
 */
package com.dh.m3g.control;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.m3g.client.ClientServerThread;
import com.dh.m3g.client.ImageUploader;
import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.common.KDWMInfo;
import com.dh.m3g.dialog.M3GWaitingProgressDialog;
import com.dh.m3g.eventbusclass.EventBusWebViewManager;
import com.dh.m3g.js.GetInfo.GetInfoCreateDesktop;
import com.dh.m3g.js.GetInfo.GetSetShareOperate;
import com.dh.m3g.mengsanguoolex.ShareFriendListActivity;
import com.dh.m3g.sdk.FileCache;
import com.dh.m3g.sdk.M3GImageLoader;
import com.dh.m3g.service.M3GService;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.util.CacheUtil;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.utils.img.M3GImageThumbnail;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 类说明：分享的控制类
 */
public class ShareInfoControl {

    private static final String CONSUMER_KEY = "YOUR_WEIBO_APP_KEY";
    private static final String CONSUMER_SECRET = "YOUR_WEIBO_APP_SECRET";
    private static final String FROM = "xweibo";
    /**
     * Static, so a value set by setSinaWeiboCallBack on any instance holds for every instance.
     */
    private static String URL_ACTIVITY_CALLBACK = "weiboandroidsdk://TimeLineActivity";
    private boolean tx_weibo_auth = false;

    public static final String QQAPP_ID = "YOUR_QQ_APP_ID";

    private final String SINA_WEIBO_APP_KEY;
    private final String SINA_WEIBO_APP_SECRET;
    private final String TX_WEIBO_APP_KEY = "YOUR_TX_WEIBO_APP_KEY";
    private final String TX_WEIBO_APP_SECRET = "YOUR_TX_WEIBO_APP_SECRET";

    private final String WX_KEY = "YOUR_WX_KEY";
    /**
     * Static and replaced by each constructor call. Every instance therefore sends through the
     * IWXAPI built from the most recently constructed instance's context.
     */
    private static IWXAPI api;
    public static final String WXAPP_ID = "YOUR_WX_APP_ID";

    /**
     * Created fresh in forwardingWM for each upload and dismissed in publishWM. It is separate
     * from wpd, which covers the icon preload.
     */
    private M3GWaitingProgressDialog waitDg;
    /**
     * Title and content default to empty strings so that string concatenation never prints "null".
     * url has no default and stays null until a setShareContent call supplies it.
     */
    private String title = "";
    private String url, content = "", mType = "";
    private String picUrl;
    /**
     * Drawable resource id used as a fallback icon. Values of 0 or less mean there is none,
     * because getThumb and saveImage test icon > 0.
     */
    private int icon = 0;
    /**
     * Either a remote address beginning with "http:" or a local file path. The branch taken in
     * checkThumb, getThumb and saveImage depends on which prefix it has.
     */
    private String iconPath;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object. The
     * constructor must therefore run on a thread with a Looper, normally the UI thread.
     * sendKDWMInfo posts its toasts through this handler.
     */
    private Handler mHandler = new Handler() {
    };
    /**
     * When 1, the SMS text built in initShareMenuPopuptWindow leaves out the link. Any other value
     * appends it.
     */
    private int flag = 0;

    private Context context;
    private LayoutInflater inflater;
    private M3GImageLoader mImageLoader;
    /**
     * Anchor view saved by showAtLocation. showShareToKdm3gAlert uses it to place its dialog, so
     * the menu must have been shown before that alert opens.
     */
    private View mParent;
    /**
     * The menu window. It is set to null whenever it is dismissed, so after each close one of the
     * init methods must rebuild it before it can be shown again.
     */
    PopupWindow popupWindow;
    private boolean sina_weibo_auth = false;

    /** 分享站外链接 */
    private boolean isOutsideLink = false;

    /**
     * When true, initShareMenuPopuptWindow inflates the red-packet layout and skips wiring the
     * timeline button.
     */
    private boolean isRedPacket = false;

    private GetSetShareOperate getSetShareOperate;
    private GetInfoCreateDesktop getInfoCreateDesktop;

    /**
     * Full-screen focusable window shown behind the menu. Touching it dismisses both windows.
     */
    private PopupWindow popupWindowBackground = null;

    /**
     * The context should be an Activity, because the QQ share methods cast it to Activity. The
     * caller's thread also becomes the thread on which mHandler runs.
     */
    public ShareInfoControl(Context context) {
        this.context = context;
        mImageLoader = new M3GImageLoader(context, R.drawable.default_buddy_avatar);
        inflater = LayoutInflater.from(context);
        SINA_WEIBO_APP_KEY = "YOUR_WEIBO_APP_KEY";
        SINA_WEIBO_APP_SECRET = "YOUR_WEIBO_APP_SECRET";
        api = WXAPIFactory.createWXAPI(context, WXAPP_ID);
        api.registerApp(WXAPP_ID);
        wpd = new M3GWaitingProgressDialog(context);

    }

    /**
     * Replaces only the text. Unlike setShareContent, it starts no icon check.
     */
    public void setShareContent0(String content) {
        this.content = content;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    /**
     * Null arguments keep the previously stored title, content, url and icon path. icon and flag
     * are always overwritten. The icon check runs last, so it sees the new iconPath.
     */
    public void setShareContent(String title, String content, String url, int icon, String iconPath, int flag) {
        if (title != null)
            this.title = title;
        if (content != null)
            this.content = content;
        if (url != null)
            this.url = url;
        this.icon = icon;
        if (iconPath != null)
            this.iconPath = iconPath;
        this.flag = flag;

        checkShareImage();
    }

    /**
     * Unlike the other overload, url and iconPath are overwritten even when null. flag is reset to
     * 0, so the SMS text will include the link.
     */
    public void setShareContent(String title, String content, String mType, String url, int icon, String iconPath) {
        if (title != null)
            this.title = title;
        if (content != null)
            this.content = content;
        if (mType != null)
            this.mType = mType;
        this.url = url;
        this.icon = icon;
        this.iconPath = iconPath;
        flag = 0;

        checkShareImage();
    }

    /**
     * 类说明：检查是否有分享的图片，如果没有先去下载Dialog
     */
    private void checkShareImage() {
        // When checkThumb finds no cached copy of a remote icon, this shows the wait dialog and
        // asks the Universal Image Loader to fetch iconPath. Both callbacks only dismiss the
        // dialog; the loaded bitmap is not stored by this method. Any exception is printed and the
        // setter returns normally.
        try {
            boolean shareImage = checkThumb();
            if (!shareImage) {
                wpd.show(true, false);
                ImageLoader.getInstance().loadImage(iconPath, new SimpleImageLoadingListener() {

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        wpd.dismiss();
                        super.onLoadingFailed(imageUri, view, failReason);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        wpd.dismiss();
                        super.onLoadingComplete(imageUri, view, loadedImage);
                    }

                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化分享菜单
     */
    public void initShareMenuPopuptWindow() {
        // Chooses the layout by priority: the red-packet layout first, then the outside-link
        // layout, and otherwise the standard menu. For example, with both flags true the
        // red-packet layout wins.
        View view = null;
        if (isRedPacket) {
            view = inflater.inflate(R.layout.share_menu_for_redpacket, null);
        } else if (isOutsideLink) {
            view = inflater.inflate(R.layout.share_outside_link_menu, null);
        } else {
            view = this.inflater.inflate(R.layout.share_menu, null);
            // The in-app post button is hidden in the standard layout. Its click listener below is
            // still attached, but it cannot be tapped while hidden.
            view.findViewById(R.id.share_to_kdm3g).setVisibility(View.GONE);
        }

        View background = this.inflater.inflate(R.layout.background_popupwindow,
                null);
        popupWindowBackground = new PopupWindow(background,
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        // Returning false leaves the touch unconsumed after both windows are dismissed. Each
        // window is nulled so that close and the dismiss listener do not dismiss it again.
        background.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                if (popupWindow != null && popupWindow.isShowing()) {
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

        popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.AnimationFade);

        // Dismissing the menu by any path, such as back or an outside touch, also removes the
        // backdrop, so the screen is not left dimmed.
        popupWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                if (popupWindowBackground != null) {
                    popupWindowBackground.dismiss();
                    popupWindowBackground = null;
                }
            }
        });
        // Fires only for touches that no child button consumes, such as taps on empty menu space.
        // Those taps close the menu.
        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                if (popupWindow != null && popupWindow.isShowing()) {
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

        // The view must be focusable in touch mode to receive key events. The listener then closes
        // both windows on any key event and consumes it by returning true.
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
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

        view.findViewById(R.id.share_to_contact_friend).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isShared = true;
                        // With title "A", content "B" and url "u", flag 1 gives "A B". Any other
                        // flag gives "A B链接地址：u".
                        if (flag == 1) {
                            sendMsg(title + " " + content);
                        } else {
                            sendMsg(title + " " + content + "链接地址：" + url);
                        }
                        M3GUserAction.getInstance().saveOneOption(context,
                                "S092");
                        close();
                    }
                });

        if (isOutsideLink) {
            M3GLOG.logD(getClass().getName(), "this.url=" + url);
            M3GLOG.logD(getClass().getName(), "this.content=" + content);
            // url must be non-null when the outside-link flag is set, because startsWith is called
            // on it. Only http or https links get a working open-in-browser button. For other
            // links that button is hidden and the copy label is changed.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                // outsideLink is static, so it holds the link from the most recently built menu
                // across all instances. The click handler reads it at tap time.
                outsideLink = url;
                view.findViewById(R.id.share_open_in_browser).setOnClickListener(
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isShared = true;
                                if (outsideLink.startsWith("http://")
                                        || outsideLink.startsWith("https://")) {
                                    Uri uri = Uri.parse(outsideLink);
                                    Intent intent = new Intent();
                                    intent.setAction("android.intent.action.VIEW");
                                    intent.setData(uri);
                                    context.startActivity(intent);
                                }
                                close();
                            }
                        });
            } else {
                ((TextView) view.findViewById(R.id.share_copy_to_lipboard_textview)).setText("复制内容");
                view.findViewById(R.id.share_open_in_browser).setVisibility(
                        View.INVISIBLE);
            }

            // copyContentToClipboard copies the url field, whatever the button label shows.
            view.findViewById(R.id.share_copy_to_lipboard).setOnClickListener(
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            copyContentToClipboard();
                            close();
                        }
                    });
        }

        // The red-packet layout gets no listener on this id, so the timeline button is wired only
        // for the other layouts.
        if (!isRedPacket) {
            view.findViewById(R.id.share_to_weixin_friend_social)
                    .setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isShared = true;
                            WXWebpageObject webpage = new WXWebpageObject();
                            webpage.webpageUrl = url;
                            WXMediaMessage msg = new WXMediaMessage(webpage);
                            // For the timeline scene, the title carries the content on a second
                            // line. The friend-session button uses the bare title instead.
                            msg.title = title + "\n" + content;
                            msg.description = content;
                            Bitmap thumb = getThumb();
                            if (thumb != null)
                                msg.setThumbImage(M3GImageThumbnail.compressBitmap(thumb, 16));
                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            // The current time in milliseconds serves as the transaction id, which
                            // distinguishes one request from the next.
                            req.transaction = String.valueOf(System.currentTimeMillis());
                            req.message = msg;
                            req.scene = SendMessageToWX.Req.WXSceneTimeline;
                            api.sendReq(req);

                            M3GUserAction.getInstance().saveOneOption(context,
                                    "S088");
                            close();
                        }
                    });
        }

        view.findViewById(R.id.share_to_weixin_good_friend).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The menu is closed before the request is built. This is safe because
                        // every value used is read from this object's fields, not from the views.
                        close();
                        isShared = true;
                        WXWebpageObject webpage = new WXWebpageObject();
                        webpage.webpageUrl = url;
                        WXMediaMessage msg = new WXMediaMessage(webpage);
                        msg.title = title;
                        msg.description = content;
                        Bitmap thumb = getThumb();
                        if (thumb != null)
                            msg.setThumbImage(M3GImageThumbnail.compressBitmap(thumb, 16));
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = String.valueOf(System
                                .currentTimeMillis());
                        req.message = msg;
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        api.sendReq(req);
                        M3GUserAction.getInstance().saveOneOption(context,
                                "S089");
                    }
                });

        view.findViewById(R.id.share_to_kdm3g).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Without a login, this shows a toast and returns before close, so the
                        // menu stays open.
                        if (!UserInfoPreference.isLogin(context)) {
                            Toast.makeText(context, "您还未登录！", Toast.LENGTH_LONG)
                                    .show();
                            return;
                        }
                        showShareToKdm3gAlert();
                        M3GUserAction.getInstance().saveOneOption(context,
                                "S090");
                        close();
                    }
                });

        // The Tencent instance is created once per object, with the application context. Both QQ
        // handlers rely on it existing.
        if (mTencent == null) {
            mTencent = Tencent.createInstance(QQAPP_ID,
                    context.getApplicationContext());
        }

        view.findViewById(R.id.share_to_qq).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The QQ share needs a local image file. If saveImage fails and returns
                        // null, nothing is shared and the menu stays open.
                        String path = saveImage();
                        if (path != null && path.trim().length() > 0) {
                            isShared = true;
                            shareToQQGoodFriend(path);
                            close();
                        }
                    }
                });
    }

    /**
     * Builds the same menu-and-backdrop pair as initShareMenuPopuptWindow, using the two-line
     * layout. The extra web-page actions post EventBusWebViewManager events instead of sharing.
     */
    public void initBigShareMenuPopuptWindow() {
        View view = this.inflater.inflate(R.layout.big_share_menu_two_line,
                null);

        View background = this.inflater.inflate(R.layout.big_share_background_popupwindow,
                null);
        popupWindowBackground = new PopupWindow(background,
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        background.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                if (popupWindow != null && popupWindow.isShowing()) {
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

        popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.AnimationFade);

        popupWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                if (popupWindowBackground != null) {
                    popupWindowBackground.dismiss();
                    popupWindowBackground = null;
                }
            }
        });
        view.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                if (popupWindow != null && popupWindow.isShowing()) {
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

        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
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

        // 微信好友
        view.findViewById(R.id.share_to_weixin_friend).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        close();
                        isShared = true;
                        WXWebpageObject webpage = new WXWebpageObject();
                        webpage.webpageUrl = url;
                        WXMediaMessage msg = new WXMediaMessage(webpage);
                        msg.title = title;
                        msg.description = content;
                        Bitmap thumb = getThumb();
                        if (thumb != null)
                            msg.setThumbImage(M3GImageThumbnail.compressBitmap(thumb, 16));
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = String.valueOf(System
                                .currentTimeMillis());
                        req.message = msg;
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        api.sendReq(req);
                        M3GUserAction.getInstance().saveOneOption(context,
                                "S218");
                    }
                });

        // 朋友圈
        view.findViewById(R.id.share_to_weixin_social).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isShared = true;
                        WXWebpageObject webpage = new WXWebpageObject();
                        webpage.webpageUrl = url;
                        WXMediaMessage msg = new WXMediaMessage(webpage);
                        msg.title = title + "\n" + content;
                        msg.description = content;
                        Bitmap thumb = getThumb();
                        if (thumb != null)
                            msg.setThumbImage(M3GImageThumbnail.compressBitmap(thumb, 16));
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = String.valueOf(System
                                .currentTimeMillis());
                        req.message = msg;
                        req.scene = SendMessageToWX.Req.WXSceneTimeline;
                        api.sendReq(req);
                        M3GUserAction.getInstance().saveOneOption(context,
                                "S219");
                        close();
                    }
                });

        // 梦三国
        view.findViewById(R.id.share_to_kdm3g).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!UserInfoPreference.isLogin(context)) {
                            Toast.makeText(context, "您还未登录！", Toast.LENGTH_LONG)
                                    .show();
                            return;
                        }
                        showShareToKdm3gAlert();
                        M3GUserAction.getInstance().saveOneOption(context,
                                "S222");
                        close();
                    }
                });

        // 梦三国好友
        view.findViewById(R.id.share_to_kdm3g_friend).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!UserInfoPreference.isLogin(context)) {
                            Toast.makeText(context, "您还未登录！", Toast.LENGTH_LONG)
                                    .show();
                            return;
                        }
                        Intent intent = new Intent(context, ShareFriendListActivity.class);
                        Bundle mBundle = new Bundle();
                        mBundle.putString("shareUrl", url);
                        intent.putExtras(mBundle);
                        context.startActivity(intent);
                        close();
                    }
                });

        if (mTencent == null) {
            mTencent = Tencent.createInstance(QQAPP_ID,
                    context.getApplicationContext());
        }
        // QQ好友
        view.findViewById(R.id.share_to_qq).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String path = saveImage();
                        if (path != null && path.trim().length() > 0) {
                            isShared = true;
                            shareToQQGoodFriend(path);
                            M3GUserAction.getInstance().saveOneOption(context,
                                    "S220");
                            close();
                        }
                    }
                });
        // QQ空间
        view.findViewById(R.id.share_to_qq_zone).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike the other share buttons, this one neither sets isShared nor
                        // closes the menu.
                        shareToQQZone();
                        M3GUserAction.getInstance().saveOneOption(context,
                                "S221");
                    }
                });

        M3GLOG.logD(getClass().getName(), "this.url=" + url, "cjj");
        // 添加到桌面
        view.findViewById(R.id.ll_add_to_desk).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each web-page action posts an EventBusWebViewManager whose first
                        // argument is 3 and whose second picks the action. Per the labels, 1 is
                        // add to desktop, 2 is collect, 3 is clean memory and 4 is refresh. A
                        // subscriber elsewhere handles them.
                        EventBus.getDefault().post(
                                new EventBusWebViewManager(3, 1));
                        M3GUserAction.getInstance().saveOneOption(context,
                                "S223");
                        close();

                    }
                });

        // 收藏网页
        view.findViewById(R.id.ll_collect).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(
                                new EventBusWebViewManager(3, 2));
                        M3GUserAction.getInstance().saveOneOption(context,
                                "S224");
                        close();

                    }
                });
        // 清理内存
        view.findViewById(R.id.ll_clean_memory).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(
                                new EventBusWebViewManager(3, 3));
                        M3GUserAction.getInstance().saveOneOption(context,
                                "S226");
                        close();

                    }
                });
        // 刷新
        view.findViewById(R.id.ll_refresh).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventBus.getDefault().post(
                                new EventBusWebViewManager(3, 4));
                        M3GUserAction.getInstance().saveOneOption(context,
                                "S225");
                        close();
                    }
                });
        // 复制链接
        view.findViewById(R.id.ll_copy_link).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        copyContentToClipboard();
                        M3GUserAction.getInstance().saveOneOption(context,
                                "S227");
                        close();
                    }
                });

    }

    /**
     * Set each time the post dialog is built. publishWM later reads etText, so the dialog must
     * exist before an upload finishes.
     */
    private EditText etText;
    private ImageView ivImage;
    private TextView tvTitle;
    private TextView tvContent;
    private static String outsideLink = "";// 分享站外链接

    /** 发表动态的弹出框 */
    private void showShareToKdm3gAlert() {
        // Builds a full-screen dialog that previews the title, content and icon. The dialog takes
        // the image file written by saveImage, and the same path is passed to the upload on Send.
        View view = inflater.inflate(R.layout.share_to_friendcircle_alert, null);

        etText = (EditText) view.findViewById(R.id.share_text);
        ivImage = (ImageView) view.findViewById(R.id.share_image);
        tvTitle = (TextView) view.findViewById(R.id.share_title);
        tvContent = (TextView) view.findViewById(R.id.share_content);

        tvTitle.setText(this.title);
        tvContent.setText(this.content);
        String path = saveImage();
        // A null path, returned when saveImage hit an IOException, leaves the preview image empty.
        // It is still passed to the send listener.
        if (path != null) {
            mImageLoader.loadAvatarNoBg(path, ivImage);
        }

        final PopupWindow pw = new PopupWindow(view, LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT, true);
        // The dialog is resized when the keyboard opens, so the text box stays visible. A non-null
        // background lets the window react to back presses and outside touches.
        pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        pw.setBackgroundDrawable(new BitmapDrawable());

        class OkOnClickListener implements OnClickListener {
            private String path;

            public OkOnClickListener(String path) {
                this.path = path;
            }

            @Override
            public void onClick(View v) {
                // The dialog closes right away while the upload and post continue. etText stays
                // referenced in the field, so publishWM can still read it.
                forwardingWM(path);
                pw.dismiss();
            }
        }

        view.findViewById(R.id.share_send).setOnClickListener(
                new OkOnClickListener(path));
        view.findViewById(R.id.share_cancel).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Hides the keyboard using the text box's window token before the
                            // dialog goes away. Any failure is only printed, and the dialog is
                            // still dismissed.
                            InputMethodManager imm = (InputMethodManager) context.getApplicationContext()
                                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                imm.hideSoftInputFromWindow(etText.getWindowToken(),
                                        0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        pw.dismiss();
                    }
                });
        pw.showAtLocation(mParent, Gravity.CENTER, 0, 0);
    }

    private boolean checkThumb() {
        CacheUtil cacheUtil = new CacheUtil(context);
        FileCache fileCache = new FileCache(context);
        String cachePath = fileCache.getWmCacheDir().getAbsolutePath();
        if (iconPath != null && iconPath.startsWith("http:")) {
            Bitmap data = cacheUtil.findMemoryCacheBitmap(iconPath);
            if (data != null) {
                return true;
            } else {
                File iconFile = new File(cachePath + "/"
                        + iconPath.hashCode() + ".jpg");
                if (iconFile.exists()) {
                    return true;
                }
                iconFile = new File(cachePath + "/" + iconPath.hashCode()
                        + ".png");
                if (iconFile.exists()) {
                    return true;
                }
            }
            File file = cacheUtil.findDiskCacheFile(iconPath);
            if (file != null) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Never returns null unless decoding the built-in drawable fails. It tries a remote icon's
     * caches, then a local file, then the icon resource, then R.drawable.icon_for_share.
     */
    private Bitmap getThumb() {
        CacheUtil cacheUtil = new CacheUtil(context);
        FileCache fileCache = new FileCache(context);
        String cachePath = fileCache.getWmCacheDir().getAbsolutePath();
        CompressFormat type = CompressFormat.JPEG;
        if (iconPath != null && iconPath.endsWith(".png")) {
            type = CompressFormat.PNG;
        }
        Bitmap bitmap = null;
        if (iconPath != null && iconPath.startsWith("http:")) {
            bitmap = cacheUtil.findMemoryCacheBitmap(iconPath);
            if (bitmap != null) {
                return bitmap;
            } else {
                File file = null;
                File iconFile = new File(cachePath + "/"
                        + iconPath.hashCode() + ".jpg");
                if (iconFile.exists()) {
                    type = CompressFormat.JPEG;
                    file = iconFile;
                }
                // When both h.jpg and h.png exist, the JPEG is used, because the PNG is taken only
                // if no file was found yet.
                iconFile = new File(cachePath + "/" + iconPath.hashCode()
                        + ".png");
                if (file == null && iconFile.exists()) {
                    type = CompressFormat.PNG;
                    file = iconFile;
                }
                if (file == null) {
                    file = cacheUtil.findDiskCacheFile(iconPath);
                }
                if (file != null) {
                    FileInputStream fis = null;
                    try {
                        fis = new FileInputStream(file.getAbsolutePath());
                        bitmap = BitmapFactory.decodeStream(fis);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        if (fis != null) {
                            try {
                                fis.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    if (bitmap != null) {
                        return bitmap;
                    }
                }
            }
        } else if (iconPath != null && iconPath.length() > 0) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(iconPath);
                bitmap = BitmapFactory.decodeStream(fis);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        if (icon > 0 && bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), icon);
        }

        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.icon_for_share);
        }

        return bitmap;
    }
    /**
     * Returns the path of an image file in the cache directory, or null on an IOException. A
     * remote or local source yields a path named by iconPath's hashCode plus an extension. The
     * fallback icons share one fixed file name.
     */
    private String saveImage(){

		CacheUtil cacheUtil = new CacheUtil(context);
		FileCache fileCache = new FileCache(context);
		String cachePath = fileCache.getWmCacheDir().getAbsolutePath();

        Bitmap bitmap = null;

		CompressFormat type = CompressFormat.JPEG;
		String imgName = ".jpg";
		// The extension and format start from iconPath's suffix. For a remote icon they are
		// replaced by the extension of whichever cache file is found. A memory-cache hit keeps the
		// suffix-based name.
		if (iconPath != null && iconPath.endsWith(".png")) {
			type = CompressFormat.PNG;
			imgName =".png";
		}

		if (iconPath != null && iconPath.startsWith("http:")) {
			bitmap = cacheUtil.findMemoryCacheBitmap(iconPath);
			if (bitmap != null) {
				cachePath = cachePath + "/"+ iconPath.hashCode()+imgName;
			} else {
				File file = null;
				File iconFile = new File(cachePath + "/"
						+ iconPath.hashCode() + ".jpg");
				if (iconFile.exists()) {
					type = CompressFormat.JPEG;
					file = iconFile;
					imgName =".jpg";
				}

				iconFile = new File(cachePath + "/" + iconPath.hashCode()+ ".png");
				if (file == null && iconFile.exists()) {
					type = CompressFormat.PNG;
					file = iconFile;
					imgName =".png";
				}

				if (file == null) {
					file = cacheUtil.findDiskCacheFile(iconPath);
				}
				if (file != null) {
					FileInputStream fis = null;
					try {
						fis = new FileInputStream(file.getAbsolutePath());
						bitmap = BitmapFactory.decodeStream(fis);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} finally {
						if (fis != null) {
							try {
								fis.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					// Hitting the disk cache yields the h.jpg or h.png name; ".jpg" is used unless
					// iconPath ends in ".png". That file is written below from the decoded bitmap.
					cachePath = cachePath + "/" + iconPath.hashCode()+imgName;
				}
			}
		} else if (iconPath != null && iconPath.length() > 0) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(iconPath);
				bitmap = BitmapFactory.decodeStream(fis);
				// If the stream opens but does not decode, this path is set and then replaced by
				// the default path below, because bitmap is still null.
				cachePath = cachePath + "/" + iconPath.hashCode()+imgName;
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		if (icon > 0 && bitmap == null) {
			bitmap = BitmapFactory.decodeResource(context.getResources(), icon);
			// Both fallbacks write to one fixed default file name, so that path is always replaced
			// whenever no source bitmap was found.
			cachePath = fileCache.getWmCacheDir().getAbsolutePath()+"/-2014941818.jpg";//默认的图片
		}

		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.icon_for_share);
			cachePath = fileCache.getWmCacheDir().getAbsolutePath()+"/-2014941818.jpg";//默认的图片
		}

		FileOutputStream fout = null;
		File wm = null;
		try {
			wm = new File(cachePath);
			// The default file is deleted and rewritten on every call, so it always holds the icon
			// chosen this time. Hash-named files are written only if absent; an existing one is
			// returned as is, even if stale.
			if(cachePath.endsWith("-2014941818.jpg") && wm.exists()){
				wm.delete();
			}

			if (!wm.exists()) {
				wm.createNewFile();
				fout = new FileOutputStream(wm);
				// Quality 100 is the highest setting; PNG output ignores it. The format is PNG or
				// JPEG, as chosen above.
				bitmap.compress(type, 100, fout);
				fout.flush();
			}
			return cachePath;
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if (fout != null) {
				try {
					fout.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}



    /** 转发动态 */
    private void forwardingWM(String path) {
        // Wraps the single image path in a list for ImageUploader, with the label "x-zoom". When
        // the upload reports back, publishWM posts the entry using the returned image addresses.
        waitDg = new M3GWaitingProgressDialog(context);
        waitDg.show(true, false);
        ArrayList<String> uris = new ArrayList<String>();
        uris.add(path);
        ImageUploader imageUploader = new ImageUploader(context, uris,
                "x-zoom");
        imageUploader
                .setImageUploadListener(new ImageUploader.ImageUploadListener() {

                    @Override
                    public void onImagesUploaded(List<String> imageUris) {
                        publishWM(imageUris);
                    }
                });
        imageUploader.upload();
    }

    /**
     * Wait dialog created in the constructor and used only by checkShareImage while an icon
     * downloads.
     */
    private M3GWaitingProgressDialog wpd;

    /** 发表动态 */
    private void publishWM(List<String> imageUris) {
        // Builds the feed entry from the stored share fields and the typed text. With title "T",
        // content "C" and an empty mType, the entry title is "T\nC\n".
        KDWMInfo wm = new KDWMInfo();
        wm.setId("111");
        wm.setUid(KDUserManager.user.getUid());
        wm.setTitle(title + "\n" + content + "\n" + mType);
        wm.setLink(url);
        // Reads the text box from the last built post dialog. The dialog must have been shown
        // first, or etText is null.
        wm.setContent(etText.getText().toString());
        wm.setType(2);
        wm.setTime(System.currentTimeMillis());
        if (imageUris != null) {
            wm.setImageList(imageUris);
        }

        // The wait dialog is dismissed after the send returns, whether or not it succeeded.
        sendKDWMInfo(wm);
        if (waitDg != null) {
            waitDg.dismiss();
        }

    }

    private void sendKDWMInfo(KDWMInfo wm) {
        // Sends through the service's client thread. A true result posts a success toast and false
        // posts a failure toast, both via mHandler. If there is no thread, only a warning is
        // logged and no toast appears.
        ClientServerThread ct = M3GService.getCsThread();
        if (ct != null) {
            boolean b = ct.forwardingKDWM(wm);

            if (b) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "分享成功！", Toast.LENGTH_LONG)
                                .show();
                    }
                });

            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(context, "分享失败！", Toast.LENGTH_LONG)
                                .show();
                    }
                });
            }
        } else {
            M3GLOG.logW(getClass().getName(),
                    "sendKDWMInfo::ClientServerThread ct is null!!");
        }
    }

    /**
     * One of the init methods must run first, or both windows are null and nothing appears. The
     * backdrop is shown before the menu so the menu sits above it. isShared is set as soon as the
     * menu is shown, and any exception is logged instead of thrown.
     */
    public void showAtLocation(View parent, int gravity, int x,
                               int y) {
        try {
            isShared = true;
            mParent = parent;
            if (popupWindowBackground != null && !popupWindowBackground.isShowing()) {
                popupWindowBackground.showAtLocation(parent, gravity, x, y);
            }

            if (popupWindow != null && !popupWindow.isShowing()) {
                popupWindow.showAtLocation(parent, gravity, x, y);
            }

        } catch (Exception e) {
            M3GLOG.logE(getClass().getName(), "分享出错：" + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Dismisses and nulls each window that is showing. A window that is not showing keeps its
     * reference.
     */
    public void close() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();

            popupWindow = null;
        }

        if (popupWindowBackground != null && popupWindowBackground.isShowing()) {
            popupWindowBackground.dismiss();
            popupWindowBackground = null;
        }
    }

    public void setSinaWeiboCallBack(String back) {
        URL_ACTIVITY_CALLBACK = "weiboandroidsdk://"
                + back;
    }

    /**
     * Opens the SMS composer by MIME type, with the body prefilled. Nothing is opened if no app
     * handles this intent.
     */
    public void sendMsg(String text) {
        Intent it = new Intent(Intent.ACTION_VIEW);
        it.putExtra("sms_body", text);// 短信的内容
        it.setType("vnd.android-dir/mms-sms");
        try {
            context.startActivity(it);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * 复制内容到剪贴板
     */
    private void copyContentToClipboard() {
        // url must be non-null, since trim is called on it. The copied text is the link, with
        // surrounding whitespace removed.
        String contentString = url;
        // Uses the older android.text.ClipboardManager type, to which the clipboard service object
        // can still be cast.
        ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cmb.setText(contentString.trim());
        Toast.makeText(context, "内容已经复制到剪贴板", Toast.LENGTH_SHORT).show();
    }

    /**
     * Created lazily in the init methods. The QQ share methods dereference it, so one of those
     * methods must run first.
     */
    private Tencent mTencent = null;

    /**
     * Shares a web link to a QQ friend, using the local file from saveImage as its image. The
     * context must be an Activity because of the cast.
     */
    private void shareToQQGoodFriend(String path) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", content);
        params.putString("targetUrl", url);
        params.putString("imageUrl", path);
        params.putString("site", context.getString(com.umeng.umzid.R.string.app_name));
        params.putString("appName", context.getString(com.umeng.umzid.R.string.app_name));
        mTencent.shareToQQ((Activity) context, params, new BaseUiListener());
    }

    public boolean isOutsideLink() {
        return isOutsideLink;
    }

    /**
     * Read only while a menu is being built, so it must be set before initShareMenuPopuptWindow.
     */
    public void setIsOutsideLink(boolean isOutsideLink) {
        this.isOutsideLink = isOutsideLink;
    }

    public boolean isRedPacket() {
        return isRedPacket;
    }

    /**
     * Like the outside-link flag, this must be set before initShareMenuPopuptWindow to pick the
     * layout.
     */
    public void setRedPacket(boolean isRedPacket) {
        this.isRedPacket = isRedPacket;
    }

    /**
     * Becomes true when the menu is shown and on most share taps. Only setShared puts it back to
     * false.
     */
    private boolean isShared = false; // 是否已经分享过

    public boolean isShared() {
        return isShared;
    }

    public void setShared(boolean isShared) {
        this.isShared = isShared;
    }

    public void setMoreFunction(GetSetShareOperate getSetShareOperate,
                                GetInfoCreateDesktop getInfoCreateDesktop) {
        this.getSetShareOperate = getSetShareOperate;
        this.getInfoCreateDesktop = getInfoCreateDesktop;

    }

    /**
     * 分享到qq空间
     */
    private void shareToQQZone() {
        // Unlike the friend share, this sends a fixed remote image list rather than a file from
        // saveImage. It also casts the context to Activity.
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", content);
        params.putString("targetUrl", url);
        ArrayList<String> imageUrls = new ArrayList<String>();
        imageUrls
                .add("http://imgcache.qq.com/qzone/space_item/pre/0/66768.gif");
        params.putStringArrayList("imageUrl", imageUrls);
        mTencent.shareToQzone((Activity) context, params, new BaseUiListener());
    }

}
