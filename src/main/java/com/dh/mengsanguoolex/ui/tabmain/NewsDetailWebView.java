package com.dh.mengsanguoolex.ui.tabmain;

import android.app.AlertDialog;
import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.dh.m3g.client.ClientServerThread;
import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.control.ShareInfoControl;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.js.DHPayHelper;
import com.dh.m3g.js.GetInfo.GetInfoCreateDesktop;
import com.dh.m3g.js.GetInfo.GetInfoDefault;
import com.dh.m3g.js.GetInfo.GetInfoGetUserInfo;
import com.dh.m3g.js.GetInfo.GetInfoGetWebViewTitleSetting;
import com.dh.m3g.js.GetInfo.GetSetShareOperate;
import com.dh.m3g.js.KDJavaScript;
import com.dh.m3g.js.KDJavaScriptMethods;
import com.dh.m3g.js.PostInfo.PostInfoResultMsg;
import com.dh.m3g.js.PostInfo.PostInfoUserInfo;
import com.dh.m3g.mengsanguoolex.InformationWebView;
import com.dh.m3g.service.M3GService;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.tencent.x5utils.X5WebView;
import com.dh.m3g.tjl.util.StringUtil;
import com.dh.m3g.util.JSCallbackResultUtil;
import com.dh.m3g.util.M3GLOG;
import com.dh.m3g.util.MenuDialogUtil;
import com.dh.m3g.util.ShortcutUtils;
import com.dh.m3g.util.StringUtils;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.mengsanguoolex.KDConst;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.base.BaseActivity;
import com.dh.mengsanguoolex.bean.net.NewsDetailsResp;
import com.dh.mengsanguoolex.net.RetrofitClient;
import com.dh.mengsanguoolex.net.RxScheduler;
import com.dh.mengsanguoolex.ui.user.UserInfoActivity;
import com.dh.mengsanguoolex.utils.KDAppUtils;
import com.dh.mengsanguoolex.utils.KDLog;
import com.dh.mengsanguoolex.utils.KDToast;
import com.dh.mengsanguoolex.utils.KDUtils;
import com.dh.mengsanguoolex.widget.RoundImageView;
import com.dh.paysdk.DHPaySDKHelper;
import com.dh.paysdk.entities.PayCallBackInfo;
import com.dh.paysdk.entities.PayInfo;
import com.dh.paysdk.exception.DHException;
import com.dh.paysdk.listening.PayListening;
import com.google.gson.Gson;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import butterknife.BindView;
import butterknife.OnClick;

/**
 * Activity hosting the page; the layout comes from getLayoutId and the views below are bound by
 * ButterKnife.
 */
public class NewsDetailWebView extends BaseActivity {

    private String TAG = "NewsDetailWebActivity";

    /**
     * Message codes understood by mHandler: 0 opens the small share popup, 1 opens the payment
     * SDK, 2 and 3 hide and show the top bar, 4 acts like the back key. They are public so code
     * that looks up the handler through ManageHandler can build messages for it.
     */
    public static final int MSG_0 = 0;
    public static final int MSG_1 = 1;
    public static final int MSG_2 = 2;
    public static final int MSG_3 = 3;
    public static final int MSG_4 = 4;
    /**
     * Posted with a 2000 ms delay by startRefreshBtnAnimation, so the spin always stops two
     * seconds after a refresh starts, whether or not the page has finished loading.
     */
    public static final int MSG_CLOSE_REFRESH_ANIMATION = 22;
    /**
     * Posted from the worker thread started by webImgOnClickListener; mHandler runs the toast on
     * the thread that created it.
     */
    public static final int MSG_WEB_IMG_DOWNLOAD_FAIL = 20;
    public static final int MSG_WEB_IMG_DOWNLOAD_SUCCESS = 19;

    // 充值SDK的应用ID
    private static final int PAY_APP_ID = 0;

    /**
     * Share popup controller used by both share paths (MSG_0 and the share button); onResume
     * closes it once it reports a finished share.
     */
    private ShareInfoControl sic;

    private GetInfoCreateDesktop getInfoCreateDesktop;
    private GetSetShareOperate getSetShareOperate;

    /**
     * Created on the activity's thread, so every message runs there even when it is sent from the
     * image download thread. For each case, missing bundle keys fall back to "" or 0.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle b = msg.getData();
            String title, content, url, imgUrl;
            int flag;
            switch (msg.what) {
                // Bundle keys map to share fields as follows: "title" to title, "des" to content,
                // "msg" to the url argument, "url" to shareUrl and "icon" to the image URL. The
                // popup uses the fixed share icon resource as its drawable.
                case MSG_0:
                    if (b != null) {
                        title = "";
                        if (b.containsKey("title")) {
                            title = b.getString("title");
                        }
                        content = "";
                        if (b.containsKey("des")) {
                            content = b.getString("des");
                        }
                        url = "";
                        if (b.containsKey("msg")) {
                            url = b.getString("msg");
                        }
                        String shareUrl = "";
                        if (b.containsKey("url")) {
                            shareUrl = b.getString("url");
                        }
                        imgUrl = "";
                        if (b.containsKey("icon")) {
                            imgUrl = b.getString("icon");
                        }

                        flag = 0;
                        if (b.containsKey("flag")) {
                            flag = b.getInt("flag");
                        }
                        onShareBtnClick(ivShare, title, content, url, shareUrl, R.drawable.icon_for_share, imgUrl);
                    }
                    break;
                // Payment request. A blank or absent uid, or a negative areaid or money, ends the
                // message without feedback; zero is accepted. For example areaid 3 and money 50
                // reach PayInfo as the strings "3" and "50".
                case MSG_1:
                    if (b != null) {
                        String uid = null;
                        if (b.containsKey("uid")) {
                            uid = b.getString("uid");
                        }
                        if (uid == null || uid.trim().length() <= 0) {
                            return;
                        }

                        int areaid = 0;
                        if (b.containsKey("areaid")) {
                            areaid = b.getInt("areaid");
                        }
                        if (areaid < 0) {
                            return;
                        }
                        int money = 0;
                        if (b.containsKey("money")) {
                            money = b.getInt("money");
                        }
                        if (money < 0) {
                            return;
                        }

                        PayInfo payInfo = new PayInfo();
                        payInfo.setAppId(PAY_APP_ID);
                        payInfo.setSourceType(2);
                        payInfo.setUserId(uid);
                        payInfo.setAreaId(areaid + "");
                        payInfo.setPrice(money + "");

                        // Sets the theme on the SDK singleton before OpenPay, so the pay screen
                        // opens with it.
                        DHPaySDKHelper.getInstance().setWebViewtheme(android.R.style.Theme_NoTitleBar);
                        try {
                            DHPaySDKHelper.getInstance().OpenPay(NewsDetailWebView.this, new PayListening() {
                                @Override
                                public void OnSuccess(PayCallBackInfo payCallBackInfo) {
                                    super.OnSuccess(payCallBackInfo);
                                }

                                @Override
                                public void OnFailure(int state, String errMsg) {
                                }

                            }, payInfo);
                        } catch (DHException e) {
                            // Only an SDK exception while opening is reported to the user; the
                            // listener's results are not shown.
                            e.printStackTrace();
                            Toast.makeText(NewsDetailWebView.this, "打开梦三国充值失败！", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case MSG_2:
                    hideTopBar();
                    break;
                case MSG_3:
                    showTopBar();
                    break;
                // Same path as the hardware back key: page history first, then fullscreen video,
                // then closing.
                case MSG_4:
                    goBack();
                    break;
                case MSG_CLOSE_REFRESH_ANIMATION:
                    stopRefreshBtnAnimation();
                    break;
                case MSG_WEB_IMG_DOWNLOAD_SUCCESS:
                    KDToast.showToast(NewsDetailWebView.this, "文件保存成功！");
                    break;
                case MSG_WEB_IMG_DOWNLOAD_FAIL:
                    KDToast.showToast(NewsDetailWebView.this, "文件保存失败！");
                    break;
            }
        }
    };
    /**
     * Views bound by ButterKnife; the click handler also refers to R.id.ivReturn, which has no
     * field here.
     */
    @BindView(R.id.ivClose)
    ImageView ivClose;
    @BindView(R.id.ivRefresh)
    ImageView ivRefresh;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.ivShare)
    ImageView ivShare;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.newsDetailsX5WebView)
    X5WebView x5WebView;
    @BindView(R.id.ivHeadIcon)
    RoundImageView ivHeadIcon;
    @BindView(R.id.tvAuthorName)
    TextView tvAuthorName;
    @BindView(R.id.tvFans)
    TextView tvFans;
    @BindView(R.id.btnAttention)
    TextView btnAttention;
    @BindView(R.id.rlAttentionBox)
    RelativeLayout rlAttentionBox;
    @BindView(R.id.rlHeadBox)
    RelativeLayout rlHeadBox;

    // 参数
    private String newsId = "";
    /**
     * Starts as the intent's link and is overwritten by shouldOverrideUrlLoading with each
     * ordinary http(s) navigation, so refreshWebView and the share button use the latest followed
     * URL rather than the first one.
     */
    private String link = "";//资讯链接
    /**
     * Host of the first link, computed once in initView after the "www" prefix is fixed; later
     * navigations never change it. isTrustedPage checks the current page against it.
     */
    private String mTrustedHost;
    private volatile String mCurrentPageUrl;
    /**
     * Share title. It comes from the intent, or from the page's own title when isWebSelfTitle is
     * set.
     */
    private String webTitle = "";
    private String webType = "";
    private String imageUrl = "";
    private String shareImage = "";
    private String shareContent = "";
    private String authorUid = "";
    /**
     * Only the exact string "noShare" hides the share button; any other value, or no value, leaves
     * it visible.
     */
    private String noShare = null;

    private boolean isLogin;
    /**
     * Set for the two seconds between startRefreshBtnAnimation and the delayed
     * MSG_CLOSE_REFRESH_ANIMATION; taps in that window are ignored.
     */
    private Boolean isRefreshing = false;
    /**
     * True only when the intent supplied neither webType nor webTitle; then onReceivedTitle drives
     * the header text and webTitle.
     */
    private boolean isWebSelfTitle = false;

    // 全屏播放视频时添加到DecorView上的视图
    private View myVideoView = null;

    /**
     * Callback ids remembered from openLoginView and onSetShareOperate; -1 means the page has not
     * made that call yet.
     */
    private int openLoginCallbackId = -1;
    private int shareCallbackId = -1;

    /**
     * Order matters: settings, JS objects and clients are set up before initData fills link and
     * the title fields, and only then is the trusted host taken and the page loaded.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        sic = new ShareInfoControl(NewsDetailWebView.this);

        // Pages see the default agent string followed by " KDM3GNEW/1.0", which lets them tell
        // they are running inside this app.
        String oldAgent = this.x5WebView.getSettings().getUserAgentString();
        String newAgent = oldAgent + " KDM3GNEW/1.0";
        this.x5WebView.getSettings().setUserAgentString(newAgent);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        // Registers the WebView for a context menu; long presses on images are handled below by
        // the long click listener instead.
        registerForContextMenu(this.x5WebView);
        WebSettings settings = this.x5WebView.getSettings();
        // 设置WebView属性，能够执行JavaScript脚本
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(false);
        // 设置可以使用localStorage
        settings.setDomStorageEnabled(true);

        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true); // 自适应屏幕
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(0);
        }

        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setPluginState(WebSettings.PluginState.ON);
        settings.setSupportMultipleWindows(true);

        // The app cache lives under the app's private files directory, in "webappcache".
        String appCachePath = getFilesDir().getAbsolutePath() + "/webappcache";
        this.x5WebView.getSettings().setAppCachePath(appCachePath);
        this.x5WebView.getSettings().setCacheMode(
                WebSettings.LOAD_DEFAULT);
        this.x5WebView.getSettings().setAppCacheEnabled(true);
        // 8388608 bytes is 8 × 1024 × 1024, an 8 MiB cap for the app cache.
        settings.setAppCacheMaxSize(8388608L);

        // Cookies, including third-party ones from API 21 on, are accepted so logged-in web pages
        // keep their sessions inside the WebView.
        CookieManager cm = CookieManager.getInstance();
        cm.setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cm.setAcceptThirdPartyCookies(x5WebView, true);
        }
        this.x5WebView.addJavascriptInterface(new KDJavaScript(
                        getApplicationContext()),
                "kdjs");
        this.x5WebView.addJavascriptInterface(
                DHPayHelper.getInstance(this, x5WebView), "CDLAndroid");

        //开启绘图缓存功能
        this.x5WebView.setDrawingCacheEnabled(true);

        this.x5WebView.setWebChromeClient(x5ChromeClient);
        this.x5WebView.setWebViewClient(x5WebViewClient);

        // Only image hits open the "save to phone" menu; for them the listener returns true so no
        // other long-press handling runs. For an image, getExtra gives the image URL, which goes
        // to webImgOnClickListener. Any other hit type, a null result or an exception returns
        // false.
        this.x5WebView.setOnLongClickListener(v -> {
            try {
                WebView.HitTestResult result = x5WebView.getHitTestResult();
                if (null == result)
                    return false;
                int type = result.getType();
                if (type == WebView.HitTestResult.IMAGE_TYPE // 处理长按图片的菜单项
                        ) {
                    // 获取图片地址
                    String webImgUrl = result.getExtra();
                    KDLog.i(TAG, "webImgUrl=" + webImgUrl);
                    MenuDialogUtil.showInfoAlert(NewsDetailWebView.this, "保存到手机",
                            new webImgOnClickListener(webImgUrl));
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        });

        initData();
        // Header text priority: webType first, then webTitle, else the page's own title later
        // through onReceivedTitle.
        if (this.webType != null && !this.webType.isEmpty()) {
            this.tvTitle.setText(this.webType);
        } else if (this.webTitle != null && !this.webTitle.isEmpty()) {
            this.tvTitle.setText(this.webTitle);
        } else {
            isWebSelfTitle = true;
        }
        mTrustedHost = link == null ? null : Uri.parse(link).getHost();
        this.x5WebView.loadUrl(link);

        // Static reference for other app code; onDestroy sets it back to null.
        KDConst.x5WebView = x5WebView;
    }

    /**
     * Reads the intent extras into fields. isLogin is read once here, so the follow button uses
     * the login state as it was when the activity was created.
     */
    private void initData() {
        isLogin = UserInfoPreference.isLogin(NewsDetailWebView.this);

        // 取出数据
        Bundle b = getIntent().getExtras();
        if (b != null) {
            if (b.containsKey("newsId")) {
                this.newsId = b.getString("newsId");
            }
            if (b.containsKey("link")) {
                this.link = b.getString("link");
                if (this.link != null && this.link.startsWith("www")) {
                    this.link = "http://"+this.link;
                }
            }
            if (b.containsKey("webTitle")) {
                this.webTitle = b.getString("webTitle");
            }
            if (b.containsKey("webType")) {
                this.webType = b.getString("webType");
            }
            if (b.containsKey("imageUrl")) {
                this.imageUrl = b.getString("imageUrl");
            }
            if (b.containsKey("shareImage")) {
                this.shareImage = b.getString("shareImage");
            }
            if (b.containsKey("shareContent")) {
                this.shareContent = b.getString("shareContent");
                // The default description applies only when the key is present but empty or null;
                // without the key shareContent stays "".
                if (this.shareContent == null || this.shareContent.length() <= 0) {
                    this.shareContent = getString(R.string.information_content);
                }
            }
            if (b.containsKey("authorUid")) {
                this.authorUid = b.getString("authorUid");
            }
            if (b.containsKey("noShare")) {
                this.noShare = b.getString("noShare");
            }
        }
        if (this.noShare != null && this.noShare.equals("noShare")) {
            ivShare.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the author box from the news detail response; a null response leaves the box hidden.
     * The avatar shows the default buddy image while loading and on error, the fan count is shown
     * as the number followed by "粉丝", and the follow button shows only when attention is 0.
     */
    private void initAuthorInfo(NewsDetailsResp data) {
        if (data == null) {
            return;
        }

        String img = data.getImg();
        Glide.with(this).load(img).
                placeholder(R.drawable.default_buddy_avatar).
                error(R.drawable.default_buddy_avatar).
                fitCenter().into(ivHeadIcon);

        String userName = data.getUserName();
        tvAuthorName.setText(userName);

        int fansNumber = data.getFansNumber();
        tvFans.setText(fansNumber + "粉丝");

        int attention = data.getAttention();// 0:没有关注 1:已关注
        if (attention == 0) {
            btnAttention.setVisibility(View.VISIBLE);
        } else {
            btnAttention.setVisibility(View.GONE);
        }

        // The box appears only after a successful response, so a failed fetch keeps it hidden.
        rlAttentionBox.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.ivClose,
            R.id.ivReturn,
            R.id.ivRefresh,
            R.id.ivShare,
            R.id.ivHeadIcon,
            R.id.btnAttention})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivReturn:
                goBack();
                break;
            case R.id.ivClose:
                finish();
                break;
            case R.id.ivRefresh:
                startRefreshBtnAnimation();
                break;
            // An empty shareImage falls back to imageUrl permanently, because the field itself is
            // overwritten. webType is passed in the url slot and link in the shareUrl slot.
            case R.id.ivShare:
                if (shareImage == null || shareImage.length() == 0) {
                    shareImage = imageUrl;
                }
                onOpenBigMoreBtnClick(view, webTitle, shareContent,
                        webType, link,
                        R.drawable.icon_for_share, shareImage, getSetShareOperate, getInfoCreateDesktop);
                break;
            // Opens the author's profile with authorUid as "user_id"; SINGLE_TOP reuses the
            // profile screen if it is already on top.
            case R.id.ivHeadIcon: {
                Intent intent = new Intent(NewsDetailWebView.this, UserInfoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                Bundle bundle = new Bundle();
                bundle.putString("user_id", authorUid);
                intent.putExtras(bundle);
                startActivity(intent);
            }
            break;
            // Not logged in goes to the login screen. With no client server thread the user is
            // told to log in again. Otherwise the follow button hides only when attentionUser
            // returns true.
            case R.id.btnAttention: {
                if (!isLogin) {
                    KDUtils.startClearForLogin(NewsDetailWebView.this);
                    return;
                }
                ClientServerThread clientServerThread = M3GService.getCsThread();
                if (clientServerThread == null) {
                    KDToast.showToast(NewsDetailWebView.this, "关注失败！，请登录或者重新登录！");
                    return;
                }
                boolean result = clientServerThread.attentionUser(authorUid);
                if (result) {
                    btnAttention.setVisibility(View.GONE);
                    KDToast.showToast(NewsDetailWebView.this, "关注成功~");
                } else {
                    KDToast.showToast(NewsDetailWebView.this, "关注失败，请稍后再试！");
                }
            }
            break;
        }

    }

    /**
     * Routes navigations by prefix and suffix. Returning true keeps the WebView from loading the
     * URL; the ordinary http path ends in super, which lets it load.
     */
    private WebViewClient x5WebViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            KDLog.d(TAG, "shouldOverrideUrlLoading::url=" + url);

            if (url.startsWith("kd://")) {
                handleJSMethod(url.substring(5));// 去除开头的kd://
                return true;
            } else if (url.startsWith("weixin://wap/pay?")) {
                Boolean isWeixinPay = false;
                Boolean hasInstalled = false;
                try {
                    if (url.startsWith("weixin://wap/pay?")) {
                        isWeixinPay = true;
                        hasInstalled = KDAppUtils.checkAppInstalled("com.tencent.mm");
                    } else {
                        hasInstalled = KDAppUtils.checkAppInstalled("com.alipay.android.app");
                    }

                    if (hasInstalled) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } else if (isWeixinPay) {
                        KDToast.showToast(NewsDetailWebView.this, "客官，请先安装微信哦~");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (isWeixinPay) {
                        KDToast.showToast(NewsDetailWebView.this, "客官，请先安装微信哦~");
                    } else {
                        KDToast.showToast(NewsDetailWebView.this, "客官，请先安装支付宝哦~");
                    }
                }
                return true;
            } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                try {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                } catch (Exception e) {
                    new AlertDialog.Builder(NewsDetailWebView.this)
                            .setMessage("未检测到支付宝客户端，请安装后重试。")
                            .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                    startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
                                }
                            }).setNegativeButton("取消", null).show();
                }
                return true;
            } else if (url.startsWith("http://qm.qq.com/cgi-bin/qm/qr?")) {
                Intent jumpQQ = new Intent("android.intent.action.VIEW", Uri.parse(url));
                webView.getContext().startActivity(jumpQQ);
                M3GLOG.logI(TAG, "跳转qq  url=" + url);
                return true;
            } else if (url.endsWith(".apk") || url.endsWith(".jpg") || url.endsWith(".jpeg")
                    || url.endsWith(".png") || url.endsWith(".gif") || url.endsWith(".bmp")) {
                new AlertDialog.Builder(NewsDetailWebView.this)
                        .setTitle("提   示")
                        .setMessage("检测到下载程序，确认下载吗？")
                        .setPositiveButton("确定", (dialog, which) -> {
                            Uri uri = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                        })
                        .setNegativeButton("取消",
                                null).show();
                return true;
            } else if (!url.endsWith(".3gp") && !url.endsWith(".mp4") && !url.endsWith(".flv")) {
                if (shouldOverrideUrlLoadingByApp(url)) {
                    KDLog.i(TAG, "打开外链: true");
                    return true;
                }
                link = url;
            } else {
                // Video URLs open in an external player, and returning false also lets the WebView
                // load the same URL.
                Intent jumpVideo = new Intent("android.intent.action.VIEW",
                        Uri.parse(url));
                webView.getContext().startActivity(jumpVideo);
                return false;
            }
            return super.shouldOverrideUrlLoading(webView, url);
        }

        // The close button appears only when the WebView has history to go back through, since
        // back would otherwise already close the page.
        @Override
        public void onPageFinished(WebView webView, String url) {
            KDLog.d(TAG, "onPageFinished::url=" + url);
            if (x5WebView != null
                    && x5WebView.canGoBack()) {
                if (ivClose != null) {
                    ivClose.setVisibility(View.VISIBLE);
                }
            } else {
                if (ivClose != null) {
                    ivClose.setVisibility(View.GONE);
                }
            }

            if (x5WebView != null) {
                if (x5WebView.isHardwareAccelerated()) {
                    KDLog.i(TAG, "开启硬件加速");
                } else {
                    KDLog.i(TAG, "未开启硬件加速");
                }
            }
            super.onPageFinished(webView, url);
        }

        @Override
        public void onPageStarted(WebView webView, String url,
                                  Bitmap favicon) {
            mCurrentPageUrl = url;
            super.onPageStarted(webView, url, favicon);
            KDLog.d(TAG, "onPageStarted::url=" + url);
        }

    };

    private WebChromeClient x5ChromeClient = new WebChromeClient() {
        // Handles window.open and target=_blank. The temporary WebView is handed back through the
        // transport message; its first navigation is caught and loaded in the main WebView
        // instead. This path runs because initView enables multiple windows.
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog,
                                      boolean isUserGesture, Message resultMsg) {
            KDLog.i(TAG, "chromeClient->拦截打开新窗口的请求，改为跳转Url");
            WebView newWebView = new WebView(view.getContext());
            newWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    x5WebView.loadUrl(url);
                    return true;
                }
            });
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();
            return true;
        }

        // 视频播放相关的方法
        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
            try {
                // Entering fullscreen video switches to landscape and lays the video view over the
                // whole DecorView; the reference is kept so it can be removed later.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                FrameLayout content = (FrameLayout) getWindow().getDecorView();
                content.addView(view, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        Gravity.CENTER));
                myVideoView = view;
                KDLog.w(TAG, "点击了全屏播放");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 视频播放相关的方法
        @Override
        public void onHideCustomView() {
            // The null check makes repeated calls harmless, which matters because goBack also
            // calls this directly. It restores user-controlled orientation and detaches the video
            // view from whatever parent it was added to.
            super.onHideCustomView();
            try {
                if (myVideoView == null) {
                    M3GLOG.logW(TAG, "onHideCustomView myVideoView == null");
                    return;
                }
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                ViewGroup parent = (ViewGroup) myVideoView.getParent();
                parent.removeView(myVideoView);
                myVideoView = null;
                KDLog.w(TAG, "退出全屏播放");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (progressBar != null) {
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (View.GONE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Ignored when the intent supplied a title; otherwise also updates webTitle, which the
            // share button uses.
            if (isWebSelfTitle) {
                webTitle = title;
                tvTitle.setText(title);
            }
        }
    };

    /**
     * Hands the image URL from the click listener to webImgDownloadTask; each click overwrites it
     * just before starting a thread.
     */
    private String webImgUrl = "";
    /**
     * Runs on a worker thread: it closes the menu dialog and downloads the image. Any exception
     * becomes MSG_WEB_IMG_DOWNLOAD_FAIL, so the user always sees a result toast for a thrown
     * error.
     */
    Runnable webImgDownloadTask = new Runnable() {
        @Override
        public void run() {
            try {
                MenuDialogUtil.dismiss();
                saveWebImage(webImgUrl);
            } catch (Exception e) {
                e.printStackTrace();
                //发送失败消息
                Message message = new Message();
                message.what = MSG_WEB_IMG_DOWNLOAD_FAIL;
                mHandler.sendMessage(message);
            }
        }

    };

    /**
     * Click target of the "save to phone" menu. A null URL does nothing; each click starts a
     * separate download thread.
     */
    private class webImgOnClickListener implements View.OnClickListener {
        private String url = null;

        private webImgOnClickListener(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            if (url == null) {
                return;
            }
            webImgUrl = url;
            new Thread(webImgDownloadTask).start();
        }
    }

    /**
     * Downloads an image into an "M3G" folder on external storage. An empty URL returns without
     * any message. A non-200 response sends the failure message. Network and file errors are
     * thrown to webImgDownloadTask, which reports them.
     */
    public void saveWebImage(String webImgUrl) throws Exception {
        if (webImgUrl == null || webImgUrl.length() == 0) {
            return;
        }

        File path = new File(Environment
                .getExternalStorageDirectory(), "M3G");
        if (!path.exists()) {
            path.mkdir();
        }

        URL urlTemp = new URL(webImgUrl);
        HttpURLConnection conn = (HttpURLConnection) urlTemp
                .openConnection();
        conn.setRequestMethod("GET");
        // 6000 ms bounds only the connection attempt; reading the body has no timeout set here.
        conn.setConnectTimeout(6000);
        int tempCode = conn.getResponseCode();
        if (tempCode == HttpURLConnection.HTTP_OK) {// 网络连接成功
            InputStream inSream = conn.getInputStream();// 通过输入流获取图片数据
            byte[] reslutImgByte = getByte(inSream);

            // The file name is the current time in milliseconds plus an extension, so two saves in
            // the same millisecond would write to the same name.
            String fileName = System.currentTimeMillis() + "";
            // The first three bytes pick the extension: 71, 73, 70 gives .gif, and any other
            // content, including a PNG, gets .jpg.
            if (reslutImgByte[0] == 71 && reslutImgByte[1] == 73 && reslutImgByte[2] == 70) {// 由文件签名判断文件类型
                fileName += ".gif";
                M3GLOG.logD(TAG, "保存图片isGif", "dev");
            } else {
                fileName += ".jpg";
            }

            File outputFile = new File(path, fileName);
            FileOutputStream fos = new FileOutputStream(outputFile);

            // finally closes the file even when the write throws; the exception still reaches the
            // caller.
            try {
                fos.write(reslutImgByte);
            } finally {
                fos.close();
            }

            String pathStr = outputFile.getAbsolutePath();
            M3GLOG.logD(TAG, "pathStr=" + pathStr, "dev");
            // Asks the media scanner to index the new file so it shows up in gallery apps.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + pathStr)));

            // 发送消息
            Message message = new Message();
            message.what = MSG_WEB_IMG_DOWNLOAD_SUCCESS;
            mHandler.sendMessage(message);
        } else {
            mHandler.sendEmptyMessage(MSG_WEB_IMG_DOWNLOAD_FAIL);
        }
        conn.disconnect();

    }

    /**
     * 将网络的图片转换成byte
     */
    private byte[] getByte(InputStream inStream) throws Exception {
        // Reads 1024 bytes at a time until read returns -1 and returns all bytes in order; an
        // empty stream gives an empty array. Both streams are closed on normal return.
        int blockLen = 1024;
        byte[] block = new byte[blockLen];
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        int length = 0;

        while ((length = inStream.read(block)) != -1) {
            outStream.write(block, 0, length);
        }
        outStream.close();
        inStream.close();
        return outStream.toByteArray();
    }

    // -----------------------------------------------------------JS方法调用 begin----------------------------------------------------------------------

    /**
     * 处理JS方法
     *
     * @param url
     *            格式：methodName#json
     */
    private void handleJSMethod(String url) {
        // Input has the form "methodName#urlEncodedJson", for example "getUserInfo#%7B...%7D".
        // Without '#', indexOf gives -1 and substring throws, which the catch below absorbs with
        // no reply because callbackId is still 0.
        Gson gson = new Gson();
        int callbackId = 0;
        String errorMsg = "";
        try {
            M3GLOG.logI(TAG, "handleJSMethod.url=" + url);

            //去掉methodName和json
            int indexOf = url.indexOf("#");
            String methedName = url.substring(0, indexOf);//方法名
            M3GLOG.logI(TAG, "handleJSMethod.methodName=" + methedName);
            String json = StringUtils.StringURLDecoder(url.substring(indexOf + 1));//json

            M3GLOG.logI(TAG, "handleJSMethod.json=" + json);
            // An empty JSON part returns before parsing, so the page gets no callback.
            if (json.length() == 0) {
                return;
            }

            // Maps the name to a case number; unknown names stay -1 and fall to default, which
            // does nothing and sends no reply.
            int methodInt = -1;
            switch (methedName) {
                case "getUserInfo":
                    methodInt = 0;
                    break;
                case "onMenuOperate":
                    methodInt = 1;
                    break;
                case "openLoginView":
                    methodInt = 2;
                    break;
                case "onSetShareOperate":
                    methodInt = 3;
                    break;
                case "createDesktop":
                    methodInt = 4;
                    break;
                case "unloadPage":
                    methodInt = 5;
                    break;
                default:
                    break;
            }
            switch (methodInt) {
                case 0://JS接口，获取用户基本信息
                    M3GLOG.logI(TAG, "JS接口：获取用户基本信息");
                    // User data is only given to a page that isTrustedPage accepts; other pages
                    // get no callback at all.
                    if (!isTrustedPage()) {
                        break;
                    }
                    GetInfoGetUserInfo getUserInfo = gson.fromJson(json, GetInfoGetUserInfo.class);
                    callbackId = getUserInfo.getCallbackId();
                    String tokenId = getUserInfo.getArgs().getTokenID();
                    errorMsg = "没有登录";
                    // Both the in-memory user and the stored login flag must be set; otherwise the
                    // reply is result 0 with "没有登录". On success the reply has result 1 plus uid,
                    // token, scheme, sex, area, nick, avatar, province, city and sign.
                    if (KDUserManager.user != null && UserInfoPreference.isLogin(NewsDetailWebView.this)) {
                        PostInfoUserInfo postUserInfo = new PostInfoUserInfo();
                        postUserInfo.setResult(1);
                        postUserInfo.setUid(StringUtil.StringConvertToInt(KDUserManager.loginUser.getUid()));// 登录用户uid
                        postUserInfo.setToken(KDJavaScriptMethods.getKDToken(tokenId));
                        postUserInfo.setSecheme(KDJavaScriptMethods.getKDTokenSecheme());
                        postUserInfo.setSex(KDJavaScriptMethods.getKDUserSex());
                        postUserInfo.setAreaId(KDJavaScriptMethods.getKDAreaId());
                        postUserInfo.setNick(KDJavaScriptMethods.getKDName());
                        postUserInfo.setAvatar(KDJavaScriptMethods.getKDAvatar());
                        postUserInfo.setProvince(KDJavaScriptMethods.getKDProvince());
                        postUserInfo.setCity(KDJavaScriptMethods.getKDCity());
                        postUserInfo.setSign(KDJavaScriptMethods.getKDSign());
                        JSCallbackResultUtil.sendCallbackResult(x5WebView, callbackId, gson.toJson(postUserInfo));
                    } else {
                        JSCallbackResultUtil.sendCallbackResult(x5WebView, callbackId,
                                gson.toJson(this.MessageToJsonObj(0, "没有登录")));
                    }
                    break;
                case 1://JS接口，设置右上角按钮
                    GetInfoGetWebViewTitleSetting getWebViewTitleSetting = gson
                            .fromJson(json, GetInfoGetWebViewTitleSetting.class);
                    callbackId = getWebViewTitleSetting.getCallbackId();
                    // A null refresh flag counts as false. Either way the page gets result 1 with
                    // a text naming the new button state.
                    if (getWebViewTitleSetting.getArgs().getRefresh() != null
                            && getWebViewTitleSetting.getArgs().getRefresh()) {
                        ivRefresh.setVisibility(View.VISIBLE);
                        JSCallbackResultUtil.sendCallbackResult(
                                x5WebView,
                                callbackId,
                                gson.toJson(this.MessageToJsonObj(1, "显示刷新按钮")));
                    } else {
                        ivRefresh.setVisibility(View.GONE);
                        JSCallbackResultUtil.sendCallbackResult(
                                x5WebView,
                                callbackId,
                                gson.toJson(this.MessageToJsonObj(1, "隐藏刷新按钮")));
                    }

                    break;
                // Clears the stored login and opens the login screen; the callback id is only
                // remembered, and no reply is sent here.
                case 2:// JS接口，唤起APP的登录界面
                    M3GLOG.logI(TAG, "JS接口：唤起APP的登录界面");
                    GetInfoDefault getInfoDefault = gson.fromJson(json, GetInfoDefault.class);
                    callbackId = getInfoDefault.getCallbackId();
                    this.openLoginCallbackId = callbackId;
                    errorMsg = "唤起登录失败";
                    this.loginOutCleanUserInfo();
                    KDUtils.startClearForLogin(NewsDetailWebView.this);
                    break;
                // Stores the page's share settings for the next share button tap; no reply is sent
                // here.
                case 3:// JS接口：设置分享信息接口
                    M3GLOG.logI(TAG, "JS接口：设置分享信息接口");
                    getSetShareOperate = gson.fromJson(json, GetSetShareOperate.class);
                    callbackId = getSetShareOperate.getCallbackId();
                    this.shareCallbackId = callbackId;
                    break;
                case 4://JS接口：创建桌面快捷
                    M3GLOG.logI(TAG, "JS接口：创建桌面快捷");
                    getInfoCreateDesktop = gson.fromJson(json, GetInfoCreateDesktop.class);
                    callbackId = getInfoCreateDesktop.getCallbackId();
                    errorMsg = "创建桌面快捷失败";

                    String titleTemp = StringUtils
                            .StringURLDecoder(getInfoCreateDesktop.getArgs().getTitle());

                    String iconTemp = getInfoCreateDesktop.getArgs().getIcon();
                    String linkTemp = getInfoCreateDesktop.getArgs().getLink();

                    M3GLOG.logI(TAG, "JS接口：titleTemp=" + titleTemp);
                    // The shortcut is added only when the page's isSet flag is false;
                    // ShortcutUtils receives the WebView and callbackId so it can reply itself.
                    if (!getInfoCreateDesktop.getArgs().isIsSet()) {
                        ShortcutUtils.addShortcut(x5WebView, callbackId,
                                NewsDetailWebView.this, titleTemp, iconTemp,
                                linkTemp);
                    }
                    break;
                // Only logs the current URL and then falls into default, which does nothing.
                case 5: //WebView销毁
                    if(x5WebView!=null){
                    String currenUrl = x5WebView.getUrl();
                    M3GLOG.logI(TAG, "unloadPage.url="+ currenUrl);
                    }
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure reply goes out only if a callback id was parsed before the error, carrying
            // that branch's errorMsg, for example "创建桌面快捷失败" for createDesktop and "" for branches
            // that set none.
            if (callbackId > 0) {
                JSCallbackResultUtil.sendCallbackResult(x5WebView, callbackId,
                        gson.toJson(this.MessageToJsonObj(0, errorMsg)));
            }
        }
    }

    private boolean isTrustedPage() {
        // Compares the host fixed at load time with the URL last reported by onPageStarted, using
        // KDJavaScript.isOnHost.
        return KDJavaScript.isOnHost(mTrustedHost, mCurrentPageUrl);
    }

    private void loginOutCleanUserInfo() {
        // Logs the user out locally: clears the stored flag, drops the client server connection,
        // nulls the static user objects and resets requestFriendTime to 0.
        UserInfoPreference.setIsLogin(NewsDetailWebView.this, false);
        M3GService.getInstance().disconnectClientServerThread();
        KDUserManager.user = null;
        KDUserManager.loginUser = null;
        M3GService.requestFriendTime = 0;
    }

    /**
     * Builds the reply body used by the bridge; in this file result 1 means success and 0 means
     * failure.
     */
    private PostInfoResultMsg MessageToJsonObj(int result, String msg) {
        PostInfoResultMsg postResult = new PostInfoResultMsg();
        postResult.setResult(result);
        postResult.setMsg(msg);
        return postResult;
    }

    /**
     * Used by MSG_0. Content must be set before the popup is built, since
     * initShareMenuPopuptWindow builds the small menu from it; the share button path uses the big
     * menu instead.
     */
    private void onShareBtnClick(View root, String title, String content,
                                   String url, String shareUrl, int resid, String imgUrl) {
        KDLog.i(TAG, "js端->调用分享");
        sic.setShareContent(title, content, url, shareUrl, resid, imgUrl);
        sic.initShareMenuPopuptWindow();
        sic.showAtLocation(root, Gravity.BOTTOM, 0, 0);
    }

    // -----------------------------------------------------------JS方法调用 end----------------------------------------------------------------------

    public void hideTopBar() {
        // Does nothing when the header is already gone, so repeated calls from MSG_2 and landscape
        // rotation neither change anything nor set the fullscreen flag twice.
        if (rlHeadBox != null && rlHeadBox.getVisibility() != View.GONE) {
            this.rlHeadBox.setVisibility(View.GONE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Reverse of hideTopBar: shows the header and leaves fullscreen only if the header is not
     * already visible.
     */
    public void showTopBar() {
        if (rlHeadBox != null && rlHeadBox.getVisibility() != View.VISIBLE) {
            this.rlHeadBox.setVisibility(View.VISIBLE);
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * 非http/https/ftp地址交给其他应用处理
     *
     * @return 是否已交给其他应用处理
     */
    private boolean shouldOverrideUrlLoadingByApp(String url) {
        // "http" also matches "https" URLs; these prefixes stay in the WebView. Any other scheme,
        // for example "tel:123", is parsed as an intent and started.
        if (url.startsWith("http") || url.startsWith("https")
                || url.startsWith("ftp")) {
            return false;
        }

        // 处理自定义scheme协议
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            // With the component and selector cleared and BROWSABLE added, the page's URI can only
            // reach activities that accept browsable intents, never a component named in the URI.
            intent.setComponent(null);
            intent.setSelector(null);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            startActivity(intent);
            return true;
        } catch (Exception e) {
            // A parse failure or no matching activity returns false, so the caller keeps the URL
            // and passes it to super.
            KDLog.e(TAG, "Exception: " + e.getMessage());
        }

        return false;
    }

    // 实现返回键监听
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every back press is consumed and handled by goBack.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Priority: page history first, then leaving fullscreen video, then closing the activity.
     * Because history is checked first, back during fullscreen video on a page with history
     * navigates back rather than leaving fullscreen. finish only runs when the WebView exists.
     */
    private void goBack() {
        if (this.x5WebView != null
                && this.x5WebView.canGoBack() == true) {
            KDLog.i(TAG, "goBack()->返回上一级");
            this.x5WebView.goBack();
        } else if (this.x5WebView != null
                && myVideoView != null) {
            KDLog.i(TAG, "goBack()->退出全屏视屏");
            x5ChromeClient.onHideCustomView();
        } else {
            if (this.x5WebView != null) {
                KDLog.i(TAG, "goBack()->普通");
                finish();
            }

            try {
                // 关闭软键盘
                InputMethodManager imm = (InputMethodManager) this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard only when something has focus, since the window token comes
                // from the focused view.
                if (imm != null && this.getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(this.getCurrentFocus()
                            .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            } catch (Exception e) {
                e.printStackTrace();
                KDLog.e(TAG, "goBack()->关闭软键盘error:" + e.getMessage());
            }

        }
    }

    /**
     * The isRefreshing guard blocks repeated taps for two seconds. The page reload starts first,
     * then the delayed stop message is queued, and last the anticlockwise spin begins on the
     * refresh button.
     */
    private void startRefreshBtnAnimation() {
        if (isRefreshing) {
            return;
        }
        isRefreshing = true;

        // 开始刷新
        refreshWebView();

        mHandler.sendEmptyMessageDelayed(MSG_CLOSE_REFRESH_ANIMATION, 2000);

        Animation operatingAnim = AnimationUtils.loadAnimation(
                NewsDetailWebView.this, R.anim.loading_animation_anticlockwise);
        ivRefresh.startAnimation(operatingAnim);

    }

    private void stopRefreshBtnAnimation() {
        this.isRefreshing = false;
        if (ivRefresh != null) {
            ivRefresh.clearAnimation();
        }
    }

    /**
     * Clears the WebView cache, then picks the action: a blank page or a null or empty URL loads
     * link again, and any other URL reloads in place. Example: after a failed first load getUrl
     * can be null, so link is loaded.
     */
    private void refreshWebView() {
        if (x5WebView != null) {
            KDUtils.clearWebViewCache(NewsDetailWebView.this);

            String currentURL = x5WebView.getUrl();
            if (currentURL != null && currentURL.equals("about:blank")) {
                x5WebView.loadUrl(this.link);
                return;
            } else if (currentURL == null || currentURL.length() == 0) {
                KDLog.i(TAG, "newsDetailsX5WebView.url=" + this.link);
                x5WebView.loadUrl(this.link);
                KDLog.i(TAG, "newsDetailsX5WebView.getUrl=" + x5WebView.getUrl());
                return;
            } else {
                x5WebView.reload();
                M3GLOG.logI(TAG, "newsDetailsX5WebView.reload=" + x5WebView.getUrl());
                return;
            }
        }
    }

    /**
     * 分享
     */
    private void onOpenBigMoreBtnClick(View root, String title, String content,
                                         String url, String shareUrl, int resid, String imgUrl, GetSetShareOperate getSetShareOperate,
                                         GetInfoCreateDesktop getInfoCreateDesktop) {
        // Page values from onSetShareOperate replace title, description, image and link only when
        // non-empty. Example: page desc "abc" with an empty link gives description "abc" and keeps
        // the passed shareUrl. Without a page image the icon is set to the default share icon.
        String titleTemp = title;
        int iconTemp = resid;
        String tempImgUrl = imgUrl;
        String linkTemp = shareUrl;
        String desTemp = content;
        if (getSetShareOperate != null) {
            if (getSetShareOperate.getArgs().getDesc() != null
                    && getSetShareOperate.getArgs().getDesc().length() > 0) {
                desTemp = getSetShareOperate.getArgs().getDesc();
            }
            if (getSetShareOperate.getArgs().getImgUrl() != null
                    && getSetShareOperate.getArgs().getImgUrl().length() > 0) {
                tempImgUrl = getSetShareOperate.getArgs().getImgUrl();
            } else {
                iconTemp = R.drawable.icon_for_share;
            }
            if (getSetShareOperate.getArgs().getLink() != null
                    && getSetShareOperate.getArgs().getLink().length() > 0) {
                linkTemp = getSetShareOperate.getArgs().getLink();
            }
            if (getSetShareOperate.getArgs().getTitle() != null
                    && getSetShareOperate.getArgs().getTitle().length() > 0) {
                titleTemp = getSetShareOperate.getArgs().getTitle();
            }
        }
        // The url argument is passed through unchanged; only the other fields may come from the
        // page.
        sic.setShareContent(titleTemp, desTemp, url, linkTemp, iconTemp,
                tempImgUrl);
        sic.initBigShareMenuPopuptWindow();
        sic.showAtLocation(root, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            // Landscape hides the top bar and any other orientation shows it; exceptions are
            // swallowed so a rotation never crashes the page.
            super.onConfigurationChanged(newConfig);
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                hideTopBar();
            } else {
                showTopBar();
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news_detail_webview;
    }

    @Override
    protected void onStart() {
        super.onStart();
        KDLog.d(TAG, "webViewLif->onStart");
        // Registers mHandler under the InformationWebView class name, so components that look up
        // that key reach this page while it is started; onDestroy removes it only if it is still
        // this handler.
        ManageHandler.addHandler(InformationWebView.class.getName(), mHandler);

        // After the activity has been stopped once, each start asks the WebView to lay out again
        // if it is not already doing so; isInLayout needs API 18. For pages whose webType is not
        // "视频", it also redraws and drops the drawing cache built in onStop.
        if (isOnStop && x5WebView != null) {
            try {
                if (KDApplication.getAPILevel() >= 18
                        && !x5WebView.isInLayout()) {
                    x5WebView.requestLayout();
                }

                if (this.webType == null
                        || !this.webType.trim().equals("视频")) {
                    x5WebView.invalidate();
                    x5WebView.destroyDrawingCache();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Set in onStop and never cleared, so every onStart after the first stop runs the redraw
     * block.
     */
    private boolean isOnStop = false;

    @Override
    protected void onResume() {
        super.onResume();
        KDLog.d(TAG, "webViewLif->onResume");

        // Closes the share popup when returning from a share that ShareInfoControl reports as
        // done.
        if (sic != null
                && sic.isShared() == true) {
            sic.close();
        }

        if (x5WebView != null) {
            x5WebView.setVisibility(View.VISIBLE);

            if (KDApplication.getAPILevel() >= 11) {
                x5WebView.onResume();
            }
        }

        KDLog.w(TAG, "newsID=" + this.newsId + "  authorUid=" + this.authorUid);
        // Needs both newsId and authorUid; runs on every resume, so the follow state and fan count
        // are fetched again each time. The subscription is disposed at ON_DESTROY, and only status
        // 1000 leads to initAuthorInfo.
        if (this.newsId != null && !this.newsId.isEmpty() && this.authorUid != null
                && !this.authorUid.isEmpty()) {
            RetrofitClient.getInstance().getMainApi().getNewsDetails(this.newsId)
                    .compose(RxScheduler.Flo_io_main())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(NewsDetailWebView.this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(newsDetailsResp -> {
                        try {
                            int statusCode = newsDetailsResp.getStatus();
                            if (statusCode != 1000) {
                                KDLog.e(TAG, "资讯详情：作者信息获取 失败！statusCode=" + statusCode);
                                return;
                            }

                            KDLog.i(TAG, "资讯详情：作者信息获取 成功！");
                            NewsDetailsResp data = newsDetailsResp.getData();
                            initAuthorInfo(data);
                        } catch (Exception e) {
                            KDLog.e(TAG, "资讯详情->Catch error: " + e.getMessage());
                        }
                    }, throwable -> {
                        String errMsg = throwable.getMessage();
                        KDLog.e(TAG, "资讯详情：作者信息获取 失败！errMsg=" + errMsg);
                    });
        }
    }

    @Override
    protected void onPause() {
        KDLog.d(TAG, "webViewLif->onPause");
        // Pauses the WebView before super.onPause, on API 11 and above like onResume.
        if (x5WebView != null && KDApplication.getAPILevel() >= 11) {
            x5WebView.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        KDLog.d(TAG, "webViewLif->onStop");
        // Marks that a stop happened so the next onStart refreshes the WebView layout and drawing.
        isOnStop = true;
        if (x5WebView != null) {
            try {
                // Non-video pages get a drawing cache built here; the next onStart destroys it.
                if (this.webType == null
                        || !this.webType.trim().equals("视频")) {
                    x5WebView.buildDrawingCache();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Tears down the WebView: child views, history and form data are cleared before destroy,
        // and an exception from destroy is only logged.
        super.onDestroy();
        KDLog.d(TAG, "webViewLif->onDestroy");
        if (x5WebView != null) {
            x5WebView.removeAllViews();
            x5WebView.clearHistory();
            x5WebView.clearFormData();
            try {
                x5WebView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A web page opened later may have put its own handler under this key; only this page's
        // handler is removed.
        if (ManageHandler.getHandler(InformationWebView.class.getName()) == mHandler) {
            ManageHandler.removeHandler(InformationWebView.class.getName());
        }

        // Clears the static reference set in initView so the destroyed WebView is no longer
        // reachable through KDConst.
        KDConst.x5WebView = null;
    }
}
