/*
 * Decides where an app launch goes and shows a timed splash ad on the way. onCreate first sends a
 * shortcut "link" extra, or a VIEW intent whose decoded URI carries JSON after '#', straight to
 * InformationWebView when isWebLink accepts the link, and then finishes. Otherwise it shows the
 * splash layout. On first launch a disclaimer dialog must be accepted, which stores a flag,
 * requests permissions and only then calls initData; later launches call initData directly.
 * initData requests the ad (falling back to the cached ad JSON) and starts SDK setup; updateUi
 * then shows the image and a countdown thread, and the countdown end, skip or back lead to
 * gotoHomePage, which opens the main or login screen.
 */
package com.dh.mengsanguoolex.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dh.log.DHLogInit;
import com.dh.log.DHTrackAgent;
import com.dh.log.base.util.DHDeviceUtils;
import com.dh.log.base.util.DHUtils;
import com.dh.log.error.DHErrorBaseInfo;
import com.dh.log.error.DHErrorHandler;
import com.dh.m3g.mengsanguoolex.InformationWebView;
import com.dh.m3g.sharepreferences.SettingPreference;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.util.KDUtil;
import com.dh.m3g.util.M3GLOG;
import com.dh.m3g.util.StringUtils;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.bean.net.WelcomeAdResp;
import com.dh.mengsanguoolex.manager.PermissionManager;
import com.dh.mengsanguoolex.net.RetrofitClient;
import com.dh.mengsanguoolex.net.RxScheduler;
import com.dh.mengsanguoolex.ui.login.WebLoginActivity;
import com.dh.mengsanguoolex.utils.KDLog;
import com.dh.mengsanguoolex.utils.ScreenUtils;
import com.dh.mengsanguoolex.widget.preview.PreviewImageLoad;
import com.dh.pushsdk.DHPushSDKHelper;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.previewlibrary.ZoomMediaLoader;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.smtt.sdk.QbSdk;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

public class WelcomeActivity extends AppCompatActivity {

    private ImageView imgDefaultBg;               //欢迎页背景
    private LinearLayout llJumpClosePage;         //跳过/关闭欢迎页
    /**
     * Empty unless the launch intent carries a "link" extra; onCreate sets it before the web-link
     * check.
     */
    private String windowsWebviewUrl = "";        //桌面快捷方式打开的链接地址
    private static final String TAG = "WelcomeActivity";
    /**
     * The handler answers this what-code by calling gotoHomePage; it is sent after 500 ms when
     * there is no ad image, and by the countdown when it reaches 1.
     */
    private static final int MSG_GOTO_MAIN = 0x01;
    /**
     * Countdown worker started by updateUi; skip, back and an ad tap interrupt it and set it back
     * to null, and each checks isAlive first.
     */
    private Thread countDownThread = null;
    private TextView tvSecTime = null;            //倒计时
    /**
     * Seconds LoadingRunnable counts down from; updateUi overwrites it with the server value, or
     * with 3 when that value is zero or negative.
     */
    private int adTime = 3;                       //广告时长(秒)

    /**
     * Loaded from the no-login preference "launch_disclaimer_flag", which only the dialog's accept
     * button sets to true.
     */
    private boolean isShowedDisclaimer = false;   //是否弹窗过免责声明
    private Dialog disclaimerDialog;              //免责声明弹窗
    /**
     * Set by the countdown thread once it has sent MSG_GOTO_MAIN, so the thread does not also call
     * gotoHomePage itself.
     */
    private boolean isGotoMain = false;
    private View statusBarView;                   //沉浸式状态栏

    /**
     * 欢迎页
     **/
    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Drops the window background drawable before super.onCreate, so only the views of the
        // layout set below are drawn.
        getWindow().setBackgroundDrawable(null);

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();

        if (intent != null) {
            Bundle bundle = intent.getExtras();
            // A "link" extra marks a home-screen shortcut launch; the optional "title" extra names
            // the page, and a fixed title is used without it.
            if (bundle != null && bundle.containsKey("link")) {
                windowsWebviewUrl = bundle.getString("link");
                String title = "口袋梦三国";
                if (bundle.containsKey("title"))
                    title = bundle.getString("title");
                M3GLOG.logI(TAG, "桌面快捷方式打开链接：" + windowsWebviewUrl);
                // Only a non-empty link that isWebLink accepts is forwarded; any other value falls
                // through to the VIEW check and then the normal splash. finish() and return stop
                // this activity before any layout or dialog is set up.
                if (windowsWebviewUrl.length() > 0 && isWebLink(windowsWebviewUrl)) {
                    Intent webviewIntent = new Intent(WelcomeActivity.this, InformationWebView.class);
                    Bundle webviewBundle = new Bundle();
                    webviewBundle.putString("link", windowsWebviewUrl);
                    webviewBundle.putString("noShare", "noShare");
                    webviewBundle.putString("title", title);
                    webviewBundle.putString("from", "IsGamePage");
                    webviewBundle.putBoolean("isCanCollection", false);
                    webviewIntent.putExtras(webviewBundle);
                    startActivity(webviewIntent);
                    finish();
                    return;
                }
            }

            String action = intent.getAction();
            // A VIEW intent carries its parameters as JSON after the first '#' of the URL-decoded
            // URI, e.g. a URI ending in #{"link":"...","isFullScreen":true,"showMoreBtn":false}
            // yields that JSON object.
            if (Intent.ACTION_VIEW.equals(action)) {
                try {
                    Uri uri = intent.getData();
                    if (uri != null) {
                        String jsonUrl = StringUtils.StringURLDecoder(uri.toString());
                        int jsonIndex = jsonUrl.indexOf("#");
                        // jsonIndex > 0 needs a '#' that is not the first character; a URI without
                        // '#' gives -1 and skips the forwarding.
                        if (jsonIndex > 0) {
                            jsonUrl = jsonUrl.substring(jsonIndex + 1);
                            M3GLOG.logI(TAG, "接收到外部信息打开jsonUrl：" + jsonUrl);
                            Gson gson = new Gson();
                            OpenWithWebView openWithWebView = gson.fromJson(jsonUrl, OpenWithWebView.class);
                            // Gson fills OpenWithWebView by field name; JSON without "link" leaves
                            // it null, so getLink().isEmpty() throws and the catch below lets the
                            // normal splash continue.
                            if (openWithWebView != null && !openWithWebView.getLink().isEmpty() && isWebLink(openWithWebView.getLink())) {
                                Intent webviewIntent = new Intent(WelcomeActivity.this, InformationWebView.class);
                                Bundle webviewBundle = new Bundle();
                                webviewBundle.putString("link", openWithWebView.getLink());
                                // showMoreBtn false adds "noShare"; isFullScreen is always written
                                // as an explicit boolean.
                                if (!openWithWebView.isShowMoreBtn())
                                    webviewBundle.putString("noShare", "noShare");
                                if (openWithWebView.isIsFullScreen())
                                    webviewBundle.putBoolean("isFullScreen", true);
                                else
                                    webviewBundle.putBoolean("isFullScreen", false);
                                webviewIntent.putExtras(webviewBundle);
                                startActivity(webviewIntent);
                                finish();
                                return;
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any decode, parse or start failure only prints the trace; control then falls
                    // through to the normal splash.
                    e.printStackTrace();
                }
            }
        }
        // Reached only when no external link was forwarded above.
        setContentView(R.layout.activity_welcome);

        statusBarView = findViewById(R.id.status_bar_view);
        // ImmersionBar uses status_bar_view as the placeholder that takes the status bar's height.
        ImmersionBar.with(this).statusBarView(statusBarView).init();

        imgDefaultBg = findViewById(R.id.welcome_default_bg);
        tvSecTime = findViewById(R.id.welcome_jump_time_btn);
        llJumpClosePage = findViewById(R.id.welcome_close_box);
        // The skip/close box stays hidden until updateUi or dealCacheData decide what the page
        // shows.
        llJumpClosePage.setVisibility(View.GONE);

        llJumpClosePage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Interrupting the countdown ends its sleep through InterruptedException, and its
                // catch block ends the thread before leaving.
                if (countDownThread != null && countDownThread.isAlive()) {
                    countDownThread.interrupt();
                    countDownThread = null;
                }
                gotoHomePage();
            }
        });

        // Disclaimer gate: until accept has stored this flag, initData (ad request and SDK setup)
        // waits for the user's choice.
        isShowedDisclaimer = UserInfoPreference.getBooleanNoLogin(WelcomeActivity.this, "user_info", "launch_disclaimer_flag");
        if (!isShowedDisclaimer) {
            showDisclaimerDialog();
        } else {
            initData();
        }
    }


    /**
     * Builds a non-cancelable dialog from dialog_welcome_disclaimer whose HTML links are replaced
     * by LinkClickSpan, so the four known agreement links open PrivacyWebActivity rather than the
     * default URL handling.
     */
    private void showDisclaimerDialog() {
        disclaimerDialog = new Dialog(this, R.style.KDM3G_Dialog_dark);
        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_welcome_disclaimer, null);
        TextView tv_content = inflate.findViewById(R.id.tv_content);
        TextView mTvNo = inflate.findViewById(R.id.tv_no);
        TextView mTvYes = inflate.findViewById(R.id.tv_yes);

        tv_content.setText(Html.fromHtml(getResources().getString(R.string.welcome_disclaimer_content)));
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        CharSequence text = tv_content.getText();
        // Html.fromHtml gives a Spanned; the instanceof check guards the cast before the URL spans
        // are read.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) tv_content.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            // Copies the text, drops all its spans, then adds one LinkClickSpan per old URLSpan at
            // the same start and end offsets.
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.clearSpans();//should clear old spans
            for (URLSpan url : urls) {
                KDLog.i(TAG,"链接URL=" + url.getURL());

                LinkClickSpan linkClickSpan = new LinkClickSpan();
                // Four fixed agreement addresses map to types 1 to 4; any other URL keeps type 0
                // and a null link, so its span draws without underline but onClick matches no
                // branch.
                if (url.getURL().equals("https://passport.gamesite.example/xy.html")) {
                    linkClickSpan.setType(1);
                    linkClickSpan.setLinkUrl("https://passport.gamesite.example/xy.html");
                } else if (url.getURL().equals("https://passport.gamecorp.example/privacy/gamePrivacy.html?appid=APP_ID")) {
                    linkClickSpan.setType(2);
                    linkClickSpan.setLinkUrl("https://passport.gamecorp.example/privacy/gamePrivacy.html?appid=APP_ID");
                } else if (url.getURL().equals("https://passport.gamecorp.example/childrenPrivacy/APP_ID.html")) {
                    linkClickSpan.setType(3);
                    linkClickSpan.setLinkUrl("https://passport.gamecorp.example/childrenPrivacy/APP_ID.html");
                } else if (url.getURL().equals("https://passport.gamecorp.example/privacy/gameThirdSdk.html?appid=APP_ID")) {
                    linkClickSpan.setType(4);
                    linkClickSpan.setLinkUrl("https://passport.gamecorp.example/privacy/gameThirdSdk.html?appid=APP_ID");
                }
                style.setSpan(linkClickSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//url为原来span，替换为LinkClickSpan
            }
            tv_content.setText(style);
        }

        mTvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining reports the refusal to Umeng, dismisses and finishes without storing
                // the flag, so the dialog shows again on the next launch and initData never runs.
                UMConfigure.submitPolicyGrantResult(getApplicationContext(), false);
                disclaimerDialog.dismiss();
                WelcomeActivity.this.finish();
            }
        });
        mTvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disclaimerDialog.dismiss();
                //置为已弹出标识
                UserInfoPreference.putBooleanNoLogin(WelcomeActivity.this,"user_info","launch_disclaimer_flag",true);
                String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest
                        .permission.READ_PHONE_STATE};

                // requestEachCombined emits one combined result; whatever it says, both
                // permissions are recorded as asked and initData runs.
                new RxPermissions(WelcomeActivity.this)
                        .requestEachCombined(permissions)
                        .subscribe(permissionResult -> {
                            KDLog.i(TAG, "初始化权限申请::" + permissionResult.toString());
                                PermissionManager.getInstance().saveCheckedPermission(WelcomeActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                PermissionManager.getInstance().saveCheckedPermission(WelcomeActivity.this, android.Manifest.permission.READ_PHONE_STATE);
                                initData();
                        });
            }
        });

        // 禁止通过返回键或点击外部取消Dialog
        disclaimerDialog.setCancelable(false);

        // Sizes the dialog to 90% of the screen width, e.g. 1080 px gives 972 px, centred on a
        // transparent window background.
        Window mWindow = disclaimerDialog.getWindow();
        mWindow.setContentView(inflate);
        mWindow.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams params = mWindow.getAttributes();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        //设置宽度
        params.width = (int) (dm.widthPixels * 0.9f);
        mWindow.setAttributes(params);
        mWindow.setGravity(Gravity.CENTER);
        disclaimerDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a still-open dialog so its window is not left attached to a destroyed
        // activity.
        if (disclaimerDialog != null) {
            disclaimerDialog.dismiss();
        }
        M3GLOG.logD(TAG, "onDestroy");
    }


    /**
     * 欢迎页回退键,直接跳过欢迎页，打开首页或登录页
     **/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//按下的是返回键
            // Back stops the countdown and also removes a queued MSG_GOTO_MAIN from the 500 ms
            // path before leaving; returning true consumes the key.
            if (countDownThread != null && countDownThread.isAlive()) {
                countDownThread.interrupt();
                countDownThread = null;
            }
            handler.removeMessages(MSG_GOTO_MAIN);
            gotoHomePage();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 初始化广告数据
     **/
    private void initData() {
        // Screen width and height in pixels go to the ad request as strings.
        int width = ScreenUtils.getScreenWidth();
        int height = ScreenUtils.getScreenHeight();
        KDLog.i(TAG, "当前屏幕宽高 width: " + width + " height:" + height);
        // AutoDispose ends the subscription at ON_DESTROY, so a late response after destruction
        // reaches neither branch.
        RetrofitClient.getInstance().getMainApi().getWelcomeAd(String.valueOf(width), String.valueOf(height))
                .compose(RxScheduler.Flo_io_main())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(resp -> {
                    try {
                        int statusCode = resp.getStatus();
                        // 1000 is the success status; any other status, an exception while
                        // handling, or a request error falls back to the cached ad.
                        if (statusCode == 1000) {
                            KDLog.i(TAG, "欢迎页请求成功!");
                            dealAdData(resp.getData());
                        } else {
                            KDLog.e(TAG, "欢迎页请求失败! statusCode:" + statusCode);
                            dealCacheData();
                        }
                    } catch (Exception e) {
                        KDLog.e(TAG, "catch error::" + e.getMessage());
                        dealCacheData();
                    }
                }, throwable -> {
                    KDLog.e(TAG, "欢迎页请求异常:" + throwable.getMessage());
                    dealCacheData();
                });

        // SDK setup starts right after the request is issued, not after it answers; it is
        // reachable only once the disclaimer was accepted.
        initSDK();
    }

    private void initSDK() {
        //设置DNS缓存时间
        java.security.Security.setProperty("networkaddress.cache.ttl", String.valueOf(0));
        java.security.Security.setProperty("networkaddress.cache.negative.ttl", String.valueOf(0));
        QbSdk.initX5Environment(this, QbSdk.WebviewInitType.FIRSTUSE_ONLY, null);

        //初始化扫一扫
        ZXingLibrary.initDisplayOpinion(this);
        //添加预览图配置---
        ZoomMediaLoader.getInstance().init(new PreviewImageLoad());

        DHTrackAgent.getInstance().init(getApplicationContext());

        // The error logger gets a random session id built on every call, the device id, and the
        // external cache directory for its files.
        DHLogInit.builder().context(this).tag("401").loggerType(1).errorHandle(2)
                .baseInfo(DHErrorBaseInfo.class)
                .register(new DHErrorHandler()).url("https://ups-sdk-error.gamecorp.example/").put("session_id", com.dh.framework.utils.DHDeviceUtils.getStringRandom(32))
                .put("dev_uuid", DHDeviceUtils.deviceId(this)).fileDirectory(DHUtils.getExternalCacheDir(this).toString())
                .build();

        //主动获取应用安装列表
        DHTrackAgent.getInstance().appList(getApplicationContext());

        //初始化友盟统计
        UMConfigure.submitPolicyGrantResult(getApplicationContext(), true);
        // Consent is granted to Umeng before init, mirroring the refusal sent by the decline
        // button.
        UMConfigure.init(getApplicationContext(), 1, null);

        // 页面自动采集
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        //多进程统计配置
        UMConfigure.setProcessEvent(true);
        UMConfigure.setLogEnabled(false);

        // Push starts only while setting_msg_push is 1, which is also the default when the setting
        // was never stored.
        if (new SettingPreference().getInt(WelcomeActivity.this, "setting_msg_push", 1) == 1) {
            DHPushSDKHelper.getInstance().setSdkIsTest(WelcomeActivity.this, false);
            DHPushSDKHelper.getInstance().setAppInfo(this, 0, "PUSH_APP_SECRET");
            DHPushSDKHelper.getInstance().startTCPService(this);
        }
    }


    /**
     * 处理接口返回的广告数据
     **/
    private void dealAdData(WelcomeAdResp welcomeAd) {
        // A null data body is handled like a failed request.
        if (welcomeAd == null) {
            dealCacheData();
            return;
        }
        String lauchImg = welcomeAd.getLauchImg();
        String lauchLink = welcomeAd.getLauchLink();
        int lauchTime = welcomeAd.getLauchTime();

        //虎牙直播显示开关
        if (welcomeAd.getHuYaStatus() == 1 && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            UserInfoPreference.setShowHuyaLive(WelcomeActivity.this, true);
        } else {
            UserInfoPreference.setShowHuyaLive(WelcomeActivity.this, false);
        }

        // The whole response is saved as JSON before it is shown, so a later failed request can
        // reuse it in dealCacheData.
        UserInfoPreference.putStringNoLogin(WelcomeActivity.this, "user_info", "launch_image_json", new Gson().toJson(welcomeAd));//缓存广告数据
        // The response can arrive after the activity is gone; updateUi is skipped then.
        if (!KDUtil.isActDestroy(WelcomeActivity.this)) {
            updateUi(lauchImg, lauchLink, lauchTime);
        }
    }


    /**
     * 处理缓存中的广告数据
     **/
    private void dealCacheData() {
        String adCache = UserInfoPreference.getStringNoLogin(WelcomeActivity.this, "user_info",
                "launch_image_json");
        // With no cached JSON the skip box is shown without the timer and nothing is scheduled, so
        // the page stays until the user taps skip or presses back.
        if (adCache != null && adCache.trim().length() > 0) {
            WelcomeAdResp welcomeAd = new Gson().fromJson(adCache, WelcomeAdResp.class);
            String lauchImg = welcomeAd.getLauchImg();
            String lauchLink = welcomeAd.getLauchLink();
            int lauchTime = welcomeAd.getLauchTime();
            if (!KDUtil.isActDestroy(WelcomeActivity.this)) {
                updateUi(lauchImg, lauchLink, lauchTime);
            }
        } else {
            llJumpClosePage.setVisibility(View.VISIBLE);
            tvSecTime.setVisibility(View.GONE);
        }
    }


    /**
     * 欢迎页-有广告图时，显示广告并开始倒计时，倒计时结束后进入主页
     * 欢迎页-无广告图时，延迟500ms后进入主页
     **/
    private void updateUi(String adImgUrl, final String launchLinkTemp, int adTimeTemp) {
        // A null or empty image URL takes the no-ad path below.
        if (adImgUrl != null && adImgUrl.length() > 0) {
            KDLog.d(TAG, "广告IMG=" + adImgUrl);
            Glide.with(this).load(adImgUrl).crossFade().into(imgDefaultBg);
            llJumpClosePage.setVisibility(View.VISIBLE);
            tvSecTime.setVisibility(View.VISIBLE);
            // E.g. lauchTime 5 counts 5 down to 1; 0 or a negative value falls back to 3.
            if (adTimeTemp > 0)
                this.adTime = adTimeTemp;
            else
                this.adTime = 3;
            //点击欢迎页广告，打开链接
            imgDefaultBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    M3GLOG.logD(TAG, "点击了广告~");
                    MobclickAgent.onEvent(WelcomeActivity.this, "welcome_ad");
                    gotoAdWebview(launchLinkTemp);
                }
            });
            // The countdown runs on its own thread and touches views only through handler posts.
            countDownThread = new Thread(new LoadingRunnable());
            countDownThread.start();
        } else {
            handler.sendEmptyMessageDelayed(MSG_GOTO_MAIN, 500);
        }
    }


    /**
     * 点击广告后进入广告详情
     **/
    public void gotoAdWebview(String launchLink) {
        try {
            // Opening the ad does not finish the splash, and its countdown is stopped, so
            // returning from the ad page shows the splash until skip or back; an empty link just
            // stops the countdown.
            if (launchLink.length() > 0) {
                Intent intent = new Intent(this, InformationWebView.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("link", launchLink);
                mBundle.putString("noShare", "noShare");
                mBundle.putString("from", "WelcomeActivity");
                intent.putExtras(mBundle);
                startActivity(intent);
            }
            if (countDownThread != null && countDownThread.isAlive()) {
                countDownThread.interrupt();
                countDownThread = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * A link handed in from outside opens in the in-app web view only as a web page: http or https,
     * or a "www" link, which InformationWebView loads over http.
     **/
    private static boolean isWebLink(String url) {
        // The scheme is compared case-insensitively, so HTTPS passes while file or javascript
        // fail; the "www" test looks at the untrimmed string.
        String scheme = Uri.parse(url.trim()).getScheme();
        return url.startsWith("www") || scheme != null && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https"));
    }


    /**
     * Created with the activity on the main thread; it turns MSG_GOTO_MAIN into gotoHomePage for
     * both the 500 ms delay and the end of the countdown.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_GOTO_MAIN) {
                M3GLOG.logD(TAG, "倒计时完成！");
                gotoHomePage();
            }
        }
    };


    /**
     * 进入主页：已登录打开首页，未登录打开登录页
     **/
    public void gotoHomePage() {
        // Login state is read from preferences at call time; finishing the splash keeps back on
        // the next screen from returning here.
        boolean isLogin = UserInfoPreference.isLogin(WelcomeActivity.this);
        KDLog.d(TAG, "gotoHomePage >> isLogin:" + isLogin);
        startActivity(isLogin ? new Intent(WelcomeActivity.this, MainActivity.class) :
                new Intent(WelcomeActivity.this, WebLoginActivity.class));
        WelcomeActivity.this.finish();
    }


    /**
     * 倒计时线程
     */
    private class LoadingRunnable implements Runnable {
        @Override
        public void run() {
            try {
                if (tvSecTime != null) {
                    // For adTime 3: shows 3, sleeps 1 s, shows 2, sleeps 1 s, shows 1 and sends
                    // MSG_GOTO_MAIN with no final sleep, so the page leaves about 2 s after the
                    // thread starts.
                    for (int i = adTime; i > 0; i--) {
                        final int sec = i;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                tvSecTime.setText("" + sec);
                            }
                        });
                        if (i == 1) {
                            handler.sendEmptyMessage(MSG_GOTO_MAIN);
                            // Marks the handoff so the fallback below does not call gotoHomePage
                            // as well.
                            isGotoMain = true;
                        }
                        if (i > 1)
                            Thread.sleep(1000);
                    }
                } else
                    Thread.sleep(500);
                // Without the flag this runs only when the loop never reached 1, as when tvSecTime
                // is null.
                if (!isGotoMain)
                    gotoHomePage();
            } catch (InterruptedException e) {
                // An interrupt from skip, back or an ad tap ends the thread here without
                // navigating.
                e.printStackTrace();
            }
        }
    }

    //外部链接打开应用时携带的JSON参数
    private class OpenWithWebView {
        /**
         * Gson maps the JSON keys onto these field names; state and landscape are parsed but never
         * read in this class.
         */
        private String state;
        private String link;
        private boolean isFullScreen;
        private boolean showMoreBtn;
        private boolean landscape;

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }

        public boolean isIsFullScreen() {
            return isFullScreen;
        }

        public void setIsFullScreen(boolean isFullScreen) {
            this.isFullScreen = isFullScreen;
        }

        public boolean isShowMoreBtn() {
            return showMoreBtn;
        }

        public void setShowMoreBtn(boolean showMoreBtn) {
            this.showMoreBtn = showMoreBtn;
        }

        public boolean isLandscape() {
            return landscape;
        }

        public void setLandscape(boolean landscape) {
            this.landscape = landscape;
        }
    }

    /**
     * Stands in for the disclaimer's URLSpans: it draws without underline and opens the matched
     * agreement in PrivacyWebActivity with a fixed title for each type.
     */
    private class LinkClickSpan extends ClickableSpan {
        private int type; //1.用户协议、2.隐私协议、3.儿童隐私保护、4.个人信息清单
        private String linkUrl;

        /**
         * These match the type values 1 to 4 set in showDisclaimerDialog; an unmatched span keeps
         * 0.
         */
        private static final int USER_TYPE = 0x01;
        private static final int PRIVACY_TYPE = 0x02;
        private static final int CHILD_PROTECT_TYPE = 0x03;
        private static final int TRIPARTITE_TYPE = 0x04;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            // Keeps the link colour set by super but removes the underline.
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(@NonNull View widget) {
            // The branches differ only in log text and title; type 0 matches none and the click
            // does nothing.
            if (type == USER_TYPE) {
                M3GLOG.logI(TAG, "超链接类型->用户协议");
                Intent intent2 = new Intent(WelcomeActivity.this, PrivacyWebActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("link", linkUrl);
                mBundle.putString("title", "星辰用户服务协议");
                intent2.putExtras(mBundle);
                startActivity(intent2);
            } else if (type == PRIVACY_TYPE) {
                M3GLOG.logI(TAG, "超链接类型->隐私协议");
                Intent intent2 = new Intent(WelcomeActivity.this, PrivacyWebActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("link", linkUrl);
                mBundle.putString("title", "星辰游戏用户隐私政策");
                intent2.putExtras(mBundle);
                startActivity(intent2);
            } else if (type == CHILD_PROTECT_TYPE) {
                M3GLOG.logI(TAG, "超链接类型->儿童隐私保护政策");
                Intent intent2 = new Intent(WelcomeActivity.this, PrivacyWebActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("link", linkUrl);
                mBundle.putString("title", "儿童隐私保护政策");
                intent2.putExtras(mBundle);
                startActivity(intent2);
            } else if (type == TRIPARTITE_TYPE) {
                M3GLOG.logI(TAG, "超链接类型->个人信息第三方共享清单");
                Intent intent2 = new Intent(WelcomeActivity.this, PrivacyWebActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("link", linkUrl);
                mBundle.putString("title", "个人信息第三方共享清单");
                intent2.putExtras(mBundle);
                startActivity(intent2);
            }
        }

    }

}
