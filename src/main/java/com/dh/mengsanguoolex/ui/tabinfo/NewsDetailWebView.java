package com.dh.mengsanguoolex.ui.tabinfo;

import android.app.AlertDialog;
import android.arch.lifecycle.Lifecycle;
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

/*
资讯详情的 WebView
 */
public class NewsDetailWebView extends BaseActivity {

    private String TAG = "NewsDetailWebActivity";
    /**
     * Created without an explicit Looper, so it binds to the thread that builds the activity, the
     * main thread. That is why the background image-save thread reports its result through this
     * handler before any toast is shown.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle bd = msg.getData();// 把消息队列里面的数据给取出来
            switch (msg.what) {
                // Share request: title, des, msg (the image URL), url and icon are read, and each
                // stays "" when its key is absent. They are passed to onShareBtnClick, which
                // anchors the share popup on ivShare with the default share drawable.
                case MSG_0:
                    if (bd != null) {
                        String title = "";
                        String desc = "";
                        String imgUrl = "";
                        String link = "";
                        if (bd.containsKey("title")) {
                            title = bd.getString("title");
                        }
                        if (bd.containsKey("des")) {
                            desc = bd.getString("des");
                        }
                        if (bd.containsKey("msg")) {
                            imgUrl = bd.getString("msg");
                        }
                        if (bd.containsKey("url")) {
                            link = bd.getString("url");
                        }
                        String icon = "";
                        if (bd.containsKey("icon")) {
                            icon = bd.getString("icon");
                        }
                        if (bd.containsKey("flag")) {
                            bd.getInt("flag");
                        }
                        //调用原分享方法,传递分享相关参数
                        onShareBtnClick(ivShare, title, desc, imgUrl, link, R.drawable.icon_for_share, icon);
                    }
                    break;
                // Opens the pay SDK only for a non-blank uid. areaid and money default to 0 when
                // their keys are missing. A negative money value ends the case without paying.
                // Example: uid "123", areaid 5, money 30 builds a PayInfo with area "5" and price
                // "30".
                case MSG_1:
                    if (bd != null) {
                        String uid = null;
                        int areaId = 0;
                        int money = 0;
                        if (bd.containsKey("uid")) {
                            uid = bd.getString("uid");
                        }
                        if (uid != null && uid.trim().length() > 0) {
                            if (bd.containsKey("areaid")) {
                                areaId = bd.getInt("areaid");
                            }
                            if (areaId >= 0) {
                                if (bd.containsKey("money")) {
                                    money = bd.getInt("money");
                                }
                                if (money < 0) {
                                    break;
                                }
                                PayInfo info = new PayInfo();
                                // App id and source type are fixed values, passed to the pay SDK
                                // as they stand.
                                info.setAppId(1297303375);
                                info.setSourceType(2);
                                info.setUserId(uid);
                                info.setAreaId(areaId + "");
                                info.setPrice(money + "");
                                // The theme is set before OpenPay so the SDK's own page opens with
                                // no title bar.
                                DHPaySDKHelper.getInstance().setWebViewtheme(android.R.style.Theme_NoTitleBar);
                                try {
                                    DHPaySDKHelper.getInstance().OpenPay(NewsDetailWebView.this, new PayListening() {
                                        @Override
                                        public void OnSuccess(PayCallBackInfo info) {
                                            super.OnSuccess(info);
                                        }

                                        @Override
                                        public void OnFailure(int i, String s) {
                                        }
                                    }, info);
                                } catch (DHException e) {
                                    // OpenPay can throw DHException; in that case a short toast
                                    // replaces the pay page and the activity stays as it was.
                                    e.printStackTrace();
                                    Toast.makeText(NewsDetailWebView.this, "打开梦三国充值失败！", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }
                    break;
                // MSG_2 and MSG_3 hide or show the header, the same way onConfigurationChanged
                // does when the orientation changes.
                case MSG_2:
                    hideTopBar();
                    break;
                case MSG_3:
                    showTopBar();
                    break;
                // Runs the same three-step back logic as the hardware back key.
                case MSG_4:
                    goBack();
                    break;
                // Posted with a 2000 ms delay by startRefreshBtnAnimation; it stops the spin and
                // clears isRefreshing so the refresh button works again.
                case MSG_CLOSE_REFRESH_ANIMATION:
                    stopRefreshBtnAnimation();
                    break;
                // Posted by saveWebImage on the download thread, so both toasts are shown on the
                // main thread.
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
     * mHandler is stored in ManageHandler under InformationWebView's class name, so code that
     * finds it there must use these what values.
     */
    public static final int MSG_0 = 0;
    public static final int MSG_1 = 1;
    public static final int MSG_2 = 2;
    public static final int MSG_3 = 3;
    public static final int MSG_4 = 4;
    public static final int MSG_CLOSE_REFRESH_ANIMATION = 22;
    public static final int MSG_WEB_IMG_DOWNLOAD_SUCCESS = 19;
    public static final int MSG_WEB_IMG_DOWNLOAD_FAIL = 20;

    /**
     * Author details are fetched in onResume only when this and authorUid are both non-empty.
     */
    private String newsId = "";
    private String link = "";
    /**
     * Host of the starting link, computed once in initView after initData. isTrustedPage compares
     * the current page against it before getUserInfo answers.
     */
    private String mTrustedHost;
    /**
     * Written by onPageStarted and read by isTrustedPage; volatile makes the latest write visible
     * to whichever thread reads it.
     */
    private volatile String mCurrentPageUrl;
    private String webTitle = "";
    /**
     * If present it becomes the header title. The trimmed value "视频" also makes onStart and onStop
     * skip the drawing-cache work.
     */
    private String webType = "";
    private String imageUrl = "";
    private String shareImage = "";//分享图片
    private String shareContent = "";
    private String authorUid = "";
    /**
     * Only the exact string "noShare" hides the share button; any other value leaves it shown.
     */
    private String noShare = null;//不显示分享按钮
    /**
     * Guard for startRefreshBtnAnimation: set when a refresh starts and cleared by
     * stopRefreshBtnAnimation, so taps during the 2 s spin are ignored.
     */
    private Boolean isRefreshing = false; // 是否正在刷新
    /**
     * Read once in initData, so the follow button uses the login state from when the activity was
     * created.
     */
    private boolean isLogin;

    /**
     * True only when the Intent gives neither webType nor webTitle; onReceivedTitle then copies
     * each page title into the header and into webTitle.
     */
    private boolean isWebSelfTitle = false; // 本Web页的标题，是否由WebView控件自动获取


    /**
     * initView uses x5WebView and initData uses ivShare right away, so these views have to be
     * bound before initView runs.
     */
    RelativeLayout rlHeadBox; // 标题
    RoundImageView ivHeadIcon; // 头像
    RelativeLayout rlAttentionBox; // 关注
    TextView btnAttention, tvAuthorName, tvFans;
    ProgressBar progressBar;
    X5WebView x5WebView;
    ImageView ivClose, ivShare, ivRefresh;
    TextView tvTitle;


    /**
     * The full-screen video view while it is shown. When it is non-null, goBack leaves full screen
     * before it finishes the activity.
     */
    private View myVideoView = null;

    /**
     * Order matters here: initData has to run before the title choice, the mTrustedHost
     * computation and loadUrl, because all three read the fields it fills from the Intent.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Created before any share path can run; both share popups go through this instance.
        sic = new ShareInfoControl(this);
        // The "KDM3GNEW/1.0" token added to the default user agent lets pages tell they are inside
        // this app.
        String ua = x5WebView.getSettings().getUserAgentString(); //修改WebView的UserAgent
        x5WebView.getSettings().setUserAgentString(ua + " KDM3GNEW/1.0");
        //开启硬件加速
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // Registering the context menu lets a long press reach it when the long-click listener
        // below returns false.
        registerForContextMenu(x5WebView);
        WebSettings webSettings = x5WebView.getSettings();
        webSettings.setJavaScriptEnabled(true); //设置WebView属性，能够执行Javascript脚本
        webSettings.setAllowFileAccess(true); //设置可以访问文件
        webSettings.setSupportZoom(true); //支持缩放
        webSettings.setBuiltInZoomControls(false); //不显示缩放按钮
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
        webSettings.setPluginState(WebSettings.PluginState.ON);// 打开插件
        webSettings.setSupportMultipleWindows(true);//设置可以支持多窗口
        webSettings.setDomStorageEnabled(true); //支持HTML5本地存储
        //当Android版本为5.0或以上时，允许混合内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(0);
        }
        // 设置自定义的缓存路径
        String append = "/webappcache";
        // Application cache lives under the app's private files directory in "webappcache", and
        // its size is capped at 1024*1024*8 = 8,388,608 bytes.
        String appCachePath = getFilesDir().getAbsolutePath() + append;
        x5WebView.getSettings().setAppCachePath(appCachePath);
        x5WebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        x5WebView.getSettings().setAppCacheEnabled(true);
        //设置缓存大小上限
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);
        // cookie接收(5.0以上接收第三方cookie)
        CookieManager cookieManager = CookieManager.getInstance();
        // Cookies are accepted, and on API 21 and above third-party cookies are accepted for this
        // WebView too, which older versions do not offer.
        cookieManager.setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.setAcceptThirdPartyCookies(x5WebView, true);
        }
        x5WebView.addJavascriptInterface(new KDJavaScript(this.getApplicationContext()), "kdjs");
        x5WebView.addJavascriptInterface(DHPayHelper.getInstance(this, x5WebView), "CDLAndroid");
        // The drawing cache is enabled so onStop can build it and onStart can discard it.
        x5WebView.setDrawingCacheEnabled(true);

        x5WebView.setWebChromeClient(x5ChromeClient);
        x5WebView.setWebViewClient(x5WebViewClient);

        //添加长按保存图片
        x5WebView.setOnLongClickListener(v -> {
            try {
                // Only hit type 5 (an image, as the inline comment says) opens the "save to phone"
                // dialog, and returning true consumes the press. Other hit types, a null result or
                // any exception return false, so the normal long-press handling goes on.
                WebView.HitTestResult result = x5WebView.getHitTestResult();
                if (null == result) return false;
                int type = result.getType();
                if (type == 5) { // HitTestResult.IMAGE_TYPE
                    String webImgUrl = result.getExtra(); // 获取图片URL
                    KDLog.i(TAG, "webImgUrl=" + webImgUrl);
                    MenuDialogUtil.showInfoAlert(NewsDetailWebView.this, "保存到手机", new webImgOnClickListener(webImgUrl));
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        });

        initData();
        // Title precedence is webType, then webTitle, then the page's own title. Example: with
        // webType "视频" and a webTitle both given, the header shows "视频".
        if (webType != null && !webType.isEmpty()) tvTitle.setText(webType);
        else if (webTitle != null && !webTitle.isEmpty()) tvTitle.setText(webTitle);
        else isWebSelfTitle = true;
        // A null link gives a null trusted host; otherwise it is the host part of the link as
        // fixed up by initData.
        mTrustedHost = link == null ? null : Uri.parse(link).getHost();
        //打开页面
        x5WebView.loadUrl(link);
        // Static reference kept in KDConst for other code; onDestroy sets it back to null.
        KDConst.x5WebView = x5WebView; // 保存WebView的引用
    }

    /**
     * Each field keeps its default unless its key is present in the extras. isLogin is read first,
     * before the extras, so it does not depend on them.
     */
    private void initData() {
        isLogin = UserInfoPreference.isLogin(this);
        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            if (bd.containsKey("newsId")) {
                newsId = bd.getString("newsId");
            }
            if (bd.containsKey("link")) {
                link = bd.getString("link");
                //添加协议名www开头
                if ((link != null && link.startsWith("www"))) link = "http://" + link;
            }
            if (bd.containsKey("webTitle")) {
                webTitle = bd.getString("webTitle");
            }
            if (bd.containsKey("webType")) {
                webType = bd.getString("webType");
            }
            if (bd.containsKey("imageUrl")) {
                imageUrl = bd.getString("imageUrl");
            }
            if (bd.containsKey("shareImage")) {
                shareImage = bd.getString("shareImage");
            }
            if (bd.containsKey("shareContent")) {
                shareContent = bd.getString("shareContent");
                //分享内容不能为空
                if (shareContent == null || shareContent.length() <= 0) {
                    shareContent = getString(R.string.information_content);
                }
            }
            if (bd.containsKey("authorUid")) {
                authorUid = bd.getString("authorUid");
            }
            if (bd.containsKey("noShare")) {
                noShare = bd.getString("noShare");
            }
        }
        //利用noShare控制是否显示分享
        if (noShare != null && noShare.equals("noShare")) {
            ivShare.setVisibility(View.GONE);
        }

    }

    /**
     * Fills the author header from the news-details response; a null response leaves the header
     * untouched.
     */
    private void initAuthorInfo(NewsDetailsResp resp) {
        if (resp == null) return;
        String iconUrl = resp.getImg();
        // Glide shows the default avatar both while loading and if the icon URL fails.
        Glide.with(this)
                .load(iconUrl)
                .placeholder(R.drawable.default_buddy_avatar)
                .error(R.drawable.default_buddy_avatar)
                .fitCenter()
                .into(ivHeadIcon);
        String name = resp.getUserName();
        tvAuthorName.setText(name);
        int fans = resp.getFansNumber();
        // The fan count is followed by the "粉丝" suffix, so 120 shows as "120粉丝".
        tvFans.setText(fans + "粉丝");
        // 如果关注了该作者，就不显示关注按钮
        if (resp.getAttention() == 0) btnAttention.setVisibility(View.VISIBLE);
        else btnAttention.setVisibility(View.GONE);
        // The follow button is shown only when getAttention() is 0; the whole box is made visible
        // only after it has been filled.
        rlAttentionBox.setVisibility(View.VISIBLE);
    }

    /**
     * Handles clicks by view id for the header controls and author views.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivReturn:
                goBack();
                break;
            //关闭当前视图
            case R.id.ivClose:
                finish();
                break;
            //分享
            case R.id.ivShare:
                // An empty share image falls back to imageUrl. The fallback is stored in the
                // field, so later clicks reuse it.
                if (shareImage == null || shareImage.length() == 0) {
                    shareImage = imageUrl; // 默认分享分享的图片
                }
                // Passes the current link and title along with any share overrides and desktop
                // data that page JavaScript set through handleJSMethod.
                onOpenBigMoreBtnClick(v, webTitle, shareContent, webType, link, R.drawable.icon_for_share, shareImage, getSetShareOperate, getInfoCreateDesktop);
                break;
            //刷新
            case R.id.ivRefresh:
                startRefreshBtnAnimation();
                break;
            // Following needs three things in order: a login (otherwise the login screen opens), a
            // running ClientServerThread (otherwise a toast and return), and then a true result
            // from attentionUser, which hides the button.
            case R.id.btnAttention: // 关注作者
                if (!isLogin) { // 防止没登录状态
                    KDUtils.startClearForLogin(this);
                    break;
                }
                ClientServerThread clientThread = M3GService.getCsThread();
                if (clientThread == null) {
                    KDToast.showToast(this, "关注失败！，请登录或者重新登录！");
                    return;
                }
                boolean flag = clientThread.attentionUser(authorUid);
                if (flag) {
                    btnAttention.setVisibility(View.GONE);
                    KDToast.showToast(this, "关注成功~");
                } else {
                    KDToast.showToast(this, "关注失败，请稍后再试！");
                }
                break;
            // SINGLE_TOP keeps a UserInfoActivity that is already on top from being stacked again;
            // the author's uid is passed as "user_id".
            case R.id.ivHeadIcon: // 用户头像
                // 显示用户个人资料
                Intent intent = new Intent(this, UserInfoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                Bundle bd = new Bundle();
                bd.putString("user_id", authorUid);
                intent.putExtras(bd);
                startActivity(intent);
                break;
        }
    }

    /**
     * Hand-off slot: webImgOnClickListener writes the chosen URL here just before starting a
     * thread that runs webImgDownloadTask.
     */
    private String webImgUrl = "";
    /**
     * Runs off the main thread. It closes the dialog, then downloads and saves. Any exception
     * sends MSG_WEB_IMG_DOWNLOAD_FAIL, while success is reported from inside saveWebImage.
     */
    Runnable webImgDownloadTask = new Runnable() {
        @Override
        public void run() {
            try {
                MenuDialogUtil.dismiss();
                //下载并保存图片
                saveWebImage(webImgUrl);
            } catch (Exception e) {
                e.printStackTrace();
                //通知主线程,保存文件失败！
                Message message = new Message();
                message.what = MSG_WEB_IMG_DOWNLOAD_FAIL;
                mHandler.sendMessage(message);
            }
        }
    };

    //根据链接下载图片并保存
    public void saveWebImage(String urlString) throws Exception {
        // An empty URL and a non-200 response both return without a message, so no toast is shown
        // in those cases.
        if (urlString == null || urlString.length() == 0) return;
        // Files go into an "M3G" folder at the top of external storage; mkdir creates that single
        // level when it is missing.
        File appDir = new File(Environment.getExternalStorageDirectory(), "M3G");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        URL url = new URL(urlString);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        byte[] data;
        try {
            //设置请求超时为6秒
            conn.setRequestMethod("GET");
            // 6 * 1000 gives a 6000 ms connect timeout; getResponseCode then sends the GET
            // request.
            conn.setConnectTimeout(6 * 1000);
            int resCode = conn.getResponseCode();
            //请求成功响应的状态码是200
            if (resCode != HttpURLConnection.HTTP_OK) return;
            //读取为byte数组
            data = getByte(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
        //System.currentTimeMillis()防止存入相同路径的文件出错
        //判断图片是否是gif格式
        boolean isGif = false;
        // Data starting with the "GIF" signature bytes is saved with .gif, and everything else
        // with .jpg; the current time in milliseconds keeps file names apart.
        if (data[0] == 'G' && data[1] == 'I' && data[2] == 'F') {
            isGif = true;
        }
        String fileName = System.currentTimeMillis() + "";
        if (isGif) {
            fileName += ".gif";
            M3GLOG.logD(TAG, "保存图片isGif", "devlog");
        } else {
            fileName += ".jpg";
        }
        File file = new File(appDir, fileName);
        //保存到SD卡
        FileOutputStream fos = new FileOutputStream(file);
        try {
            fos.write(data);
        } finally {
            fos.close();
        }

        String pathStr = file.getAbsolutePath();
        M3GLOG.logD(TAG, "pathStr=" + pathStr, "devlog");
        //更新Gallery
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + pathStr)));
        //通知主线程,保存成功！
        Message message = new Message();
        message.what = MSG_WEB_IMG_DOWNLOAD_SUCCESS;
        mHandler.sendMessage(message);
    }

    /**
     * Reads in 1024-byte chunks until read returns -1 and then closes the stream. Example: a
     * 2500-byte body arrives as reads of 1024, 1024 and 452 bytes.
     */
    private byte[] getByte(InputStream is) throws Exception {
        byte[] buffer = new byte[1024];
        int len = -1;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        while ((len = is.read(buffer)) != -1) {
            baos.write(buffer, 0, len);
        }
        baos.close();
        is.close();
        return baos.toByteArray();
    }

    /**
     * Click handler for the "save to phone" dialog; each long-pressed image gets its own listener
     * with its URL.
     */
    private class webImgOnClickListener implements View.OnClickListener {
        private String url = null;

        private webImgOnClickListener(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View v) {
            // A null URL does nothing; otherwise the URL is stored in webImgUrl and the download
            // starts on a new thread.
            if (url == null) return;
            webImgUrl = url;
            new Thread(webImgDownloadTask).start();
        }
    }

    private WebViewClient x5WebViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            KDLog.d(TAG, "shouldOverrideUrlLoading::url=" + url);
            if (url.startsWith("kd://")) {
                String method = url.substring(5);
                handleJSMethod(method);
                return true;
            }
            //解决 weixin://wap/pay类型的链接，在没有安装应用时无响应情况
            if (url.startsWith("weixin://wap/pay?")) {
                // If the weixin app is installed, the URL is handed to it with ACTION_VIEW;
                // otherwise a toast asks the user to install it. Either way the WebView does not
                // load the URL.
                Boolean isWX = false;
                Boolean isFind = false;
                try {
                    if (url.startsWith("weixin://wap/pay?")) {
                        isWX = true;
                        isFind = KDAppUtils.checkAppInstalled("com.tencent.mm");
                    } else {
                        isFind = KDAppUtils.checkAppInstalled("com.alipay.android.app");
                    }
                    if (isFind) {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } else {
                        if (isWX) {
                            KDToast.showToast(NewsDetailWebView.this, "客官，请先安装微信哦~");
                        }
                    }
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    if (isWX) {
                        KDToast.showToast(NewsDetailWebView.this, "客官，请先安装微信哦~");
                    } else {
                        KDToast.showToast(NewsDetailWebView.this, "客官，请先安装支付宝哦~");
                    }
                    return true;
                }
            } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
                // The URL is handed to whatever app handles it. If starting it throws, a dialog
                // offers to open the install page instead, and the WebView never loads the URL.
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
            }
            //添加qq群功能
            else if (url.startsWith("http://qm.qq.com/cgi-bin/qm/qr?")) {
                // Group links are opened by an outside app through ACTION_VIEW and are not loaded
                // in the page.
                view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                M3GLOG.logI(TAG, "跳转qq  url=" + url);
                return true;
            }
            //处理下载事件
            //截取Url最后部分内容
            else if (url.endsWith(".apk") || url.endsWith(".jpg") || url.endsWith(".jpeg")
                    || url.endsWith(".png") || url.endsWith(".gif") || url.endsWith(".bmp")) {
                // The URL must end with one of these extensions, so "a.png" matches but
                // "a.png?x=1" does not and loads normally. Confirming hands the URL to
                // ACTION_VIEW; cancelling does nothing.
                new AlertDialog.Builder(NewsDetailWebView.this)
                        .setTitle("提   示").setMessage("检测到下载程序，确认下载吗？")
                        .setPositiveButton("确定", (DialogInterface dialog, int which) -> {
                            Uri alipayUrl = Uri.parse(url);
                            Intent intent = new Intent(Intent.ACTION_VIEW, alipayUrl);
                            startActivity(intent);
                        }).setNegativeButton("取消", null).show();
                return true;
            }
            //截取视频文件URL最后部分
            else if (url.endsWith(".3gp") || url.endsWith(".mp4") || url.endsWith(".flv")) {
                // A video URL is sent to an outside player and then false is returned, so the
                // WebView also goes on to load it.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                view.getContext().startActivity(intent);
                return false;
            } else if (shouldOverrideUrlLoadingByApp(url)) {
                // True only when a non-http scheme was handed to another app. When it returns
                // false, the last branch records the URL and the WebView loads it.
                KDLog.i(TAG, "打开外链: true");
                return true;
            } else {
                // Recording the URL here keeps link in step with the page shown, for refresh and
                // share.
                link = url;
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The close button is shown only when the WebView has history; with a single page,
            // back already closes the activity.
            KDLog.d(TAG, "onPageFinished::url=" + url);
            //有历史页面时显示关闭按钮
            if (x5WebView != null && x5WebView.canGoBack()) {
                if (ivClose != null) {
                    ivClose.setVisibility(View.VISIBLE);
                }
            } else {
                if (ivClose != null) {
                    ivClose.setVisibility(View.GONE);
                }
            }
            //加载完成
            if (x5WebView != null) {
                if (x5WebView.isHardwareAccelerated()) KDLog.i(TAG, "开启硬件加速");
                else KDLog.i(TAG, "未开启硬件加速");
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap bitmap) {
            // Stored before the page loads, so isTrustedPage checks against the page now being
            // shown.
            mCurrentPageUrl = url;
            super.onPageStarted(view, url, bitmap);
            KDLog.d(TAG, "onPageStarted::url=" + url);
        }
    };

    private WebChromeClient x5ChromeClient = new WebChromeClient() {
        // 拦截某些特定内容
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // A throwaway WebView receives the pop-up. Its first navigation is loaded into
            // x5WebView instead, so pages that open new windows stay in this view, and
            // sendToTarget completes the hand-over.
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

        @Override
        public void onShowCustomView(View view, IX5WebChromeClient.CustomViewCallback requestedOrientation) {
            //设置横屏
            super.onShowCustomView(view, requestedOrientation);
            // Forces landscape, adds the video view full-size on top of the decor view and records
            // it in myVideoView. The orientation change then makes onConfigurationChanged hide the
            // header.
            try {
                NewsDetailWebView.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                FrameLayout videoView = (FrameLayout) getWindow().getDecorView();
                videoView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
                myVideoView = view;
                KDLog.w(TAG, "点击了全屏播放");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onHideCustomView() {//退出全屏播放
            // Returns early when no video is shown. Otherwise the user's orientation choice is
            // restored, the view is removed from its parent and myVideoView is cleared.
            super.onHideCustomView();
            try {
                if (myVideoView == null) {
                    M3GLOG.logW(TAG, "onHideCustomView myVideoView == null");
                    return;
                }
                NewsDetailWebView.this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                ViewGroup videoView = (ViewGroup) myVideoView.getParent();
                videoView.removeView(myVideoView);
                myVideoView = null;
                KDLog.w(TAG, "退出全屏播放");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //网页标题
        @Override
        public void onReceivedTitle(WebView view, String title) {
            //本Web窗口的标题，由WebView控件提供
            if (isWebSelfTitle) {
                // The page title is kept in webTitle so a later share uses it.
                webTitle = title;
                tvTitle.setText(title);
            }
        }

        //网页进度条
        @Override
        public void onProgressChanged(WebView view, int progress) {
            // The bar is hidden at 100 and made visible again for any lower value, so a new load
            // after a finished one shows it again.
            super.onProgressChanged(view, progress);
            if (progressBar != null) {
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (View.GONE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    // 设置进度值
                    progressBar.setProgress(progress);
                }
            }
        }
    };

    // MARK: 处理与前端的交互
    private int openLoginCallbackId = -1;
    /**
     * -1 means the page has not yet called onSetShareOperate.
     */
    private int shareCallbackId = -1;

    private void handleJSMethod(String jsUrl) {
        Gson gson = new Gson();

        int callbackId = 0;
        String errorMsg = "";
        try {
            M3GLOG.logI(TAG, "handleJSMethod.url=" + jsUrl);
            // A URL with no '#' gives index -1, so substring(0, -1) throws; the catch then finds
            // callbackId still 0 and sends no reply.
            int symbIdx = jsUrl.indexOf("#");
            String jsMethodName = jsUrl.substring(0, symbIdx);
            M3GLOG.logI(TAG, "handleJSMethod.methodName=" + jsMethodName);
            String jsonStr = jsUrl.substring(symbIdx + 1);
            //对参数进行URL解码
            jsonStr = StringUtils.StringURLDecoder(jsonStr);
            M3GLOG.logI(TAG, "handleJSMethod.json=" + jsonStr);
            if (jsonStr.length() == 0) return;

            // Known names become indexes 0 to 5, and the second switch acts on the index.
            int methodIdx = -1;
            switch (jsMethodName) {
                case "getUserInfo":
                    methodIdx = 0;
                    break;
                case "openLoginView":
                    methodIdx = 1;
                    break;
                case "onMenuOperate":
                    methodIdx = 2;
                    break;
                case "unloadPage":
                    methodIdx = 3;
                    break;
                case "onSetShareOperate":
                    methodIdx = 4;
                    break;
                case "createDesktop":
                    methodIdx = 5;
                    break;
            }
            switch (methodIdx) {
                case 0:
                    M3GLOG.logI(TAG, "JS接口：获取用户基本信息");
                    // getUserInfo answers only while the current page is on the trusted host; on
                    // any other page the case ends without a callback.
                    if (!isTrustedPage()) {
                        break;
                    }
                    GetInfoGetUserInfo getUserInfo = gson.fromJson(jsonStr, GetInfoGetUserInfo.class);
                    callbackId = getUserInfo.getCallbackId();
                    String tokenID = getUserInfo.getArgs().getTokenID();
                    // Login is read again here rather than from isLogin, and both
                    // KDUserManager.user and the login preference must hold. Otherwise the page
                    // gets result 0 with "没有登录".
                    errorMsg = "没有登录";
                    // 组建成UserInfo Json数据,然后回调,为了防止用户退出后数据变更需要动态获取用户状态数据
                    // 所以还要另外判断userID的有效性
                    if (KDUserManager.user != null && UserInfoPreference.isLogin(this)) {
                        // 返回用户信息发回JS
                        PostInfoUserInfo postInfoUserInfo = new PostInfoUserInfo();
                        postInfoUserInfo.setResult(1);
                        // The uid string is turned into an int by StringUtil; the token comes from
                        // the page's tokenID.
                        postInfoUserInfo.setUid(StringUtil.StringConvertToInt(KDUserManager.loginUser.getUid()));
                        postInfoUserInfo.setToken(KDJavaScriptMethods.getKDToken(tokenID));
                        postInfoUserInfo.setSecheme(KDJavaScriptMethods.getKDTokenSecheme());
                        postInfoUserInfo.setSex(KDJavaScriptMethods.getKDUserSex());
                        postInfoUserInfo.setAreaId(KDJavaScriptMethods.getKDAreaId());
                        postInfoUserInfo.setNick(KDJavaScriptMethods.getKDName());
                        postInfoUserInfo.setAvatar(KDJavaScriptMethods.getKDAvatar());
                        postInfoUserInfo.setProvince(KDJavaScriptMethods.getKDProvince());
                        postInfoUserInfo.setCity(KDJavaScriptMethods.getKDCity());
                        postInfoUserInfo.setSign(KDJavaScriptMethods.getKDSign());
                        JSCallbackResultUtil.sendCallbackResult(x5WebView, callbackId, gson.toJson(postInfoUserInfo));
                    } else {
                        JSCallbackResultUtil.sendCallbackResult(x5WebView, callbackId, gson.toJson(MessageToJsonObj(0, "没有登录")));
                    }
                    break;
                case 1:
                    M3GLOG.logI(TAG, "JS接口：唤起APP的登录界面");
                    GetInfoDefault openLoginView = gson.fromJson(jsonStr, GetInfoDefault.class);
                    callbackId = openLoginView.getCallbackId();
                    // The callback id is stored, local login state is cleared, and then the login
                    // screen is opened; no reply is sent from here.
                    this.openLoginCallbackId = callbackId;
                    errorMsg = "唤起登录失败";
                    loginOutCleanUserInfo();
                    //展示登录界面
                    KDUtils.startClearForLogin(this);
                    break;
                case 2:
                    // A refresh flag of true shows the refresh button; null or false hides it.
                    // Either way the page gets result 1 with a message naming the choice.
                    GetInfoGetWebViewTitleSetting getWebViewTitleSetting = gson.fromJson(jsonStr, GetInfoGetWebViewTitleSetting.class);
                    callbackId = getWebViewTitleSetting.getCallbackId();
                    if (getWebViewTitleSetting.getArgs().getRefresh() != null && getWebViewTitleSetting.getArgs().getRefresh()) {
                        ivRefresh.setVisibility(View.VISIBLE);
                        JSCallbackResultUtil.sendCallbackResult(x5WebView, callbackId, gson.toJson(MessageToJsonObj(1, "显示刷新按钮")));
                    } else {
                        ivRefresh.setVisibility(View.GONE);
                        JSCallbackResultUtil.sendCallbackResult(x5WebView, callbackId, gson.toJson(MessageToJsonObj(1, "隐藏刷新按钮")));
                    }
                    break;
                // Page unload only logs the current URL.
                case 3:
                    // 网页卸载和被替换
                    if (x5WebView != null) {
                        M3GLOG.logI(TAG, "unloadPage.url=" + x5WebView.getUrl());
                    }
                    break;
                case 4: // 设置分享信息
                    M3GLOG.logI(TAG, "JS接口：设置分享信息接口");
                    // The share overrides are kept until the next share-button click, where
                    // onOpenBigMoreBtnClick applies them. No reply is sent from this case.
                    getSetShareOperate = gson.fromJson(jsonStr, GetSetShareOperate.class);
                    shareCallbackId = getSetShareOperate.getCallbackId();
                    break;
                case 5:
                    M3GLOG.logI(TAG, "JS接口：创建桌面快捷");
                    getInfoCreateDesktop = gson.fromJson(jsonStr, GetInfoCreateDesktop.class);
                    callbackId = getInfoCreateDesktop.getCallbackId();
                    errorMsg = "创建桌面快捷失败";
                    // The title is URL-decoded a second time after the whole JSON was decoded
                    // once.
                    String titleTemp = StringUtils.StringURLDecoder(getInfoCreateDesktop.getArgs().getTitle());
                    String iconTemp = getInfoCreateDesktop.getArgs().getIcon();
                    String linkTemp = getInfoCreateDesktop.getArgs().getLink();
                    M3GLOG.logI(TAG, "JS接口：titleTemp=" + titleTemp);
                    // A shortcut is created only when isSet is false. ShortcutUtils receives the
                    // callbackId and WebView so it can answer the page itself.
                    if (!getInfoCreateDesktop.getArgs().isIsSet()) {
                        // 普通的Android创建桌面快捷方式
                        ShortcutUtils.addShortcut(x5WebView, callbackId, this, titleTemp, iconTemp, linkTemp);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // callbackId is still 0 when parsing failed early, and then the page gets no error
            // reply.
            if (callbackId > 0) {
                JSCallbackResultUtil.sendCallbackResult(x5WebView, callbackId, gson.toJson(MessageToJsonObj(0, errorMsg)));
            }
        }
    }

    private boolean isTrustedPage() {
        // KDJavaScript.isOnHost decides whether mCurrentPageUrl belongs to mTrustedHost.
        return KDJavaScript.isOnHost(mTrustedHost, mCurrentPageUrl);
    }

    private void loginOutCleanUserInfo() {
        // Clears login state in the preference and in KDUserManager, closes the server connection
        // and sets the friend refresh time to 0.
        UserInfoPreference.setIsLogin(this, false);
        // 关闭与服务器端的连接
        M3GService.getInstance().disconnectClientServerThread();
        KDUserManager.user = null;
        KDUserManager.loginUser = null;
        M3GService.requestFriendTime = 0; // 刷新的时间为0
    }

    // MARK: 消息结果返回JsonObj类型
    private PostInfoResultMsg MessageToJsonObj(int result, String msg) {
        // Builds the result/msg object that Gson serialises for callbacks; in this class 1 is sent
        // for success and 0 for failure.
        PostInfoResultMsg postInfoResultMsg = new PostInfoResultMsg();
        postInfoResultMsg.setResult(result);
        postInfoResultMsg.setMsg(msg);
        return postInfoResultMsg;
    }

    // MARK: 分享操作类 JS
    private ShareInfoControl sic; //分享操控类
    /**
     * Null until a page calls onSetShareOperate; onOpenBigMoreBtnClick skips the overrides while
     * it is null.
     */
    private GetSetShareOperate getSetShareOperate;
    private GetInfoCreateDesktop getInfoCreateDesktop;

    private void onShareBtnClick(View view, String tTitle, String tDesc, String tImgUrl, String tUrl, int defIcon, String tIcon) {

        //显示popupWindow-->默认分享图标
        KDLog.i(TAG, "js端->调用分享");
        // Share content is set first, then the popup is built, and only then shown at the bottom
        // of the given view.
        sic.setShareContent(tTitle, tDesc, tImgUrl, tUrl, defIcon, tIcon);
        sic.initShareMenuPopuptWindow();
        sic.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    // 隐藏顶部标题
    public void hideTopBar() {
        // The check stops the full-screen flag from being set again when the header is already
        // hidden.
        if (rlHeadBox != null && rlHeadBox.getVisibility() != View.GONE) {
            rlHeadBox.setVisibility(View.GONE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    // 显示顶部标题
    public void showTopBar() {
        // Only when the header was hidden is it shown again and the full-screen flag cleared.
        if (rlHeadBox != null && rlHeadBox.getVisibility() != View.VISIBLE) {
            rlHeadBox.setVisibility(View.VISIBLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * 判断是否可以直接打开外链应用
     */
    private boolean shouldOverrideUrlLoadingByApp(String url) {
        // startsWith("http") also covers "https", so only other schemes such as "intent:" or
        // custom app schemes go further.
        if (!url.startsWith("http") && !url.startsWith("https") && !url.startsWith("ftp")) {//非http协议
            try {
                // URI_INTENT_SCHEME lets "intent:" URIs be parsed into a full Intent. Any failure,
                // including no app to handle it, returns false so the WebView loads the URL
                // itself.
                Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                // Adding BROWSABLE and clearing the component and selector means the intent can
                // open only activities that accept links from a browser.
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                startActivity(intent);
                return true;
            } catch (Exception e) {
                KDLog.e(TAG, "Exception: "+e.getMessage());
                return false;
            }
        } else return false;
    }


    /**
     * Back steps in order: go back in WebView history, then leave full-screen video, then finish.
     * The keyboard is hidden only when neither of the first two returned early.
     */
    private void goBack() {
        // 先判断WebView有没有历史页面
        if (x5WebView != null && x5WebView.canGoBack()) {
            KDLog.i(TAG, "goBack()->返回上一级");
            x5WebView.goBack();
            return;
        }
        // 在判断全屏视屏状态
        else if (x5WebView != null && myVideoView != null) {
            KDLog.i(TAG, "goBack()->退出全屏视屏");
            x5ChromeClient.onHideCustomView();
            return;
        } else if (x5WebView != null) {
            KDLog.i(TAG, "goBack()->普通");
            finish();
        }
        //关闭键盘
        try {
            // Hiding the soft keyboard needs a focused view's window token; with no focus nothing
            // is done.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (imm != null) {
                //关闭键盘
                if (getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            KDLog.e(TAG, "goBack()->关闭软键盘error:" + e.getMessage());
        }
    }

    /**
     * 刷新按钮动画
     */
    private void startRefreshBtnAnimation() {
        // The first tap refreshes, posts MSG_CLOSE_REFRESH_ANIMATION 2000 ms later and starts the
        // spin. Taps before that message arrives are ignored.
        if (isRefreshing) return;
        isRefreshing = true;
        //1.刷新页面
        refreshWebView();
        //2.2秒钟后，关闭刷新按钮动画
        mHandler.sendEmptyMessageDelayed(MSG_CLOSE_REFRESH_ANIMATION, 2000);
        //3.开始动画
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.loading_animation_anticlockwise);
        ivRefresh.startAnimation(animation);
    }

    private void stopRefreshBtnAnimation() {
        // Clears the guard even when ivRefresh is null, so refresh can run again.
        isRefreshing = false;
        if (ivRefresh != null) {
            ivRefresh.clearAnimation();
        }
    }

    private void refreshWebView() {
        if (x5WebView != null) {
            // The cache is cleared before reloading so the page is fetched again.
            KDUtils.clearWebViewCache(this); // 清空WebView的缓存数据
            String url = x5WebView.getUrl();
            // A blank or missing URL loads link again, and any other URL is reloaded. Example:
            // after a failed first load showing "about:blank", refresh loads the starting link.
            if (url != null && url.equals("about:blank")) {
                x5WebView.loadUrl(link);
            } else if (url != null && url.length() != 0) {
                x5WebView.reload();
                M3GLOG.logI(TAG, "newsDetailsX5WebView.reload=" + x5WebView.getUrl());
            } else {
                KDLog.i(TAG, "newsDetailsX5WebView.url=" + link);
                x5WebView.loadUrl(link);
                KDLog.i(TAG, "newsDetailsX5WebView.getUrl=" + x5WebView.getUrl());
            }
        }
    }

    /**
     * 超级分享界面弹窗
     */
    private void onOpenBigMoreBtnClick(View view, String defTitle, String defDesc, String defType, String defLink, int defIcon, String defImgUrl, GetSetShareOperate setShareOperate, GetInfoCreateDesktop getCreateDesktop) {
        // Each share field from page JavaScript replaces the default only when it is non-empty.
        // Example: a JS title "A" with an empty desc gives title "A" and the default description.
        String title = defTitle;
        String desc = defDesc;
        String link = defLink;
        String imgUrl = defImgUrl;
        if (setShareOperate != null) {
            if (setShareOperate.getArgs().getDesc() != null && setShareOperate.getArgs().getDesc().length() > 0) {
                desc = setShareOperate.getArgs().getDesc();
            }
            if (setShareOperate.getArgs().getImgUrl() != null && setShareOperate.getArgs().getImgUrl().length() > 0) {
                imgUrl = setShareOperate.getArgs().getImgUrl();
            } else {
                // With no JS image the default share drawable is used as the icon.
                defIcon = R.drawable.icon_for_share;
            }
            if (setShareOperate.getArgs().getLink() != null && setShareOperate.getArgs().getLink().length() > 0) {
                link = setShareOperate.getArgs().getLink();
            }
            if (setShareOperate.getArgs().getTitle() != null && setShareOperate.getArgs().getTitle().length() > 0) {
                title = setShareOperate.getArgs().getTitle();
            }
        }
        //显示popupWindow-->超级分享图标
        sic.setShareContent(title, desc, defType, link, defIcon, imgUrl);
        // Uses the larger share popup, unlike onShareBtnClick, but the same set-build-show order.
        sic.initBigShareMenuPopuptWindow();
        sic.showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news_detail_webview;
    }

    @Override
    protected void onStart() {
        super.onStart();
        KDLog.d(TAG, "webViewLif->onStart");
        // Registered on every start; onDestroy removes it only while this handler is still the one
        // stored under the key.
        ManageHandler.addHandler(InformationWebView.class.getName(), mHandler);
        // isOnStop is true only after a stop, so this redraw work runs when returning to the
        // activity, never on the first start.
        if (isOnStop) {
            if (x5WebView == null) return;
            try {
                if (KDApplication.getAPILevel() >= 18 && !x5WebView.isInLayout()) {
                    x5WebView.requestLayout();
                }
                // Video pages keep their drawing cache; other pages redraw and drop the cache
                // built in onStop.
                if (webType == null || !webType.trim().equals("视频")) {
                    x5WebView.invalidate();
                    x5WebView.destroyDrawingCache();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        KDLog.d(TAG, "webViewLif->onResume");
        // A share popup that finished sharing while the user was in another app is closed on
        // return.
        if (sic != null && sic.isShared()) sic.close();
        if (x5WebView != null) {
            x5WebView.setVisibility(View.VISIBLE);
            // The X5 WebView is resumed only on API 11 and above, matching onPause.
            if (KDApplication.getAPILevel() >= 11) {
                x5WebView.onResume();
            }
        }

        KDLog.w(TAG, "newsID=" + newsId + "  authorUid=" + authorUid);
        // Each resume sends a new request; AutoDispose ends it on ON_DESTROY, so a late response
        // is not delivered to a destroyed activity.
        if (newsId != null && !newsId.isEmpty() && authorUid != null && !authorUid.isEmpty()) {
            RetrofitClient.getInstance().getMainApi().getNewsDetails(newsId)
                    .compose(RxScheduler.Flo_io_main())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(NewsDetailWebView.this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(skillResp -> {
                        try {
                            int stateCode = skillResp.getStatus();
                            // Only status 1000 counts as success; any other status is logged and
                            // the header stays hidden.
                            if (stateCode != 1000) {
                                KDLog.e(TAG, "资讯详情：作者信息获取 失败！statusCode=" + stateCode);
                                return;
                            }
                            KDLog.i(TAG, "资讯详情：作者信息获取 成功！");
                            NewsDetailsResp resp = skillResp.getData();
                            initAuthorInfo(resp);
                        } catch (Exception e) {
                            KDLog.e(TAG, "资讯详情->Catch error: " + e.getMessage());
                        }
                    }, throwable -> {
                        // Network errors are only logged; the author header stays hidden.
                        String errMsg = throwable.getMessage();
                        KDLog.e(TAG, "资讯详情：作者信息获取 失败！errMsg=" + errMsg);
                    });
        }
    }


    @Override
    protected void onPause() {
        KDLog.d(TAG, "webViewLif->onPause");
        // The WebView is paused before super.onPause, on API 11 and above only.
        if (x5WebView != null && KDApplication.getAPILevel() >= 11) {
            x5WebView.onPause();
        }
        super.onPause();
    }

    /**
     * Set in onStop and never reset to false, so after the first stop every onStart does the
     * redraw work.
     */
    private boolean isOnStop = false;

    @Override
    protected void onStop() {
        super.onStop();
        KDLog.d(TAG, "webViewLif->onStop");
        isOnStop = true;
        if (x5WebView == null) return;
        try {
            // Builds the drawing cache for non-video pages so onStart has one to discard.
            if (webType == null || !webType.trim().equals("视频")) {
                x5WebView.buildDrawingCache();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KDLog.d(TAG, "webViewLif->onDestroy");
        if (x5WebView != null) {
            // Child views, history and form data are cleared before destroy, and a destroy that
            // throws is only logged.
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
        KDConst.x5WebView = null; // 释放x5WebView
    }

    @Override
    public void onBackPressed() {
        // The back key uses the same history, video, finish order as the header's return button.
        goBack();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        try {
            super.onConfigurationChanged(newConfig);
            // Landscape hides the header and goes full screen, and any other orientation shows it;
            // exceptions here are caught and dropped.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                hideTopBar();
            } else {
                showTopBar();
            }
        } catch (Exception e) {

        }
    }
}
