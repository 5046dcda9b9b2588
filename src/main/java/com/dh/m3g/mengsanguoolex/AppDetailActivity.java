/*
 * Shows one recommended game's detail page. It requests the game's info, then fills a scrolling
 * screen with the icon, screenshots, introduction, a reservation or activation key button, a gift
 * button and a download button. Network answers and download events all arrive as messages on
 * DetailHandler, which stores the parsed AppRecInfo and the download flags in the activity and
 * redraws it through refreshView or setDownloadState. Several helper classes below accept either
 * this activity or AppDetailActivity2 and branch on whichever reference is set. onCreate must run
 * initViews before requestAppInfo, and onStart binds the service and registers the handler that
 * onStop unbinds and removes.
 */
package com.dh.m3g.mengsanguoolex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.mengsanguoolex.KDApplication;
import com.dh.m3g.common.AccountManager;
import com.dh.m3g.common.AppRecInfo;
import com.dh.m3g.common.AppTuiJianInfo;
import com.dh.m3g.control.NoSlipViewPager;
import com.dh.m3g.net.NetResources;
import com.dh.m3g.dialog.M3GWaitingProgressDialog;
import com.dh.m3g.task.GetJSONDataTask;
import com.dh.m3g.task.TaskCallBack;
import com.dh.m3g.util.M3GLOG;
import com.dh.m3g.login.LoginWebService;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.sdk.ImageLoader;
import com.dh.m3g.account.LoginChecker;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.gallery.ImagePagerActivity;
import com.caltanex.download.sdk.DownloadDao;
import com.caltanex.download.sdk.DownloadFiles;
import com.caltanex.download.sdk.DownloadInfo;
import com.caltanex.download.sdk.DownloadObserver;
import com.caltanex.download.sdk.DownloadService;
import com.caltanex.download.sdk.DownloadTask;
import com.caltanex.download.sdk.Helper;
import com.caltanex.download.sdk.IDownloadService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用推荐详情页
 */
public class AppDetailActivity extends Activity {

    private ImageView progressIcon;      //加载图标
    private ImageView returnButton;      //返回按钮
    private TextView titleText;          //标题
    private ScrollView scrollView;

    private ImageView appIcon;
    private TextView appTitle;
    private TextView appSize;
    private TextView appType;
    /**
     * Package-visible so DetailHandler can switch its text to 查看礼包 once a gift code arrives.
     * GiftButtonClickListener is its click handler.
     */
    TextView appButton;

    private ImageView keyIcon;
    private TextView keyTitle;
    private TextView keyText;
    /**
     * Package-visible because DetailHandler and KeyButtonClickListener change its text, background
     * and clickability after a reservation, an activation or a count of zero keys.
     */
    TextView keyButton;

    private LinearLayout forumLayout;   //论坛布局
    private ImageView forumIcon;
    private TextView forumTitle;

    private LinearLayout imageLayout;    //游戏截图布局

    private LinearLayout downloadOuterLayout;   //下载布局最外层
    /**
     * Package-visible: DownloadClickListener makes it unclickable after each tap, and
     * DetailHandler's message 12 makes it clickable again 1500 ms later.
     */
    RelativeLayout downloadLayout;   //下载按钮布局
    private ImageView downloadIcon;
    private TextView downloadText;

    private TextView gameIntroTitle;
    private TextView gameIntroText;

    private ImageLoader imageLoader;

    //切换排行和游戏介绍
    NoSlipViewPager viewPager;
    /**
     * Read by HyphYxjsPageChangeListener, which slides this cursor between the two tabs using
     * cursorWidth and cursorOffset computed in initViews.
     */
    ImageView cursorView;
    int cursorWidth;
    int cursorOffset;

    private ImageView hyphIcon;          //好友榜图片引用
    private TextView hyphText;            //好友榜文字引用
    private ImageView yxjsIcon;          //游戏介绍图片引用
    private TextView yxjsText;            //游戏介绍文字引用


    private boolean loggedIn;
    /**
     * Written by DetailHandler message 0 during a download and by AppInfoCallback.downloadState
     * when the page loads; DownloadClickListener resets it to 0 before a fresh start.
     */
    ProgressBar progressBar;
    /**
     * Shown by every request method and dismissed by DetailHandler when the matching answer's
     * message arrives, so each request is paired with exactly one dismiss.
     */
    M3GWaitingProgressDialog progressDialog;

    int status = 0;
    /**
     * False until a game-info answer parses. Click listeners return early while it is false, and
     * refreshView hides the page.
     */
    boolean loaded = false;             //数据请求是否回调
    /**
     * Despite its name, true while the service is running the download. setDownloadState(3) then
     * shows the 暂停 button. DetailHandler sets it when downloadState returns 1.
     */
    boolean paused = false;             //是否暂停
    /**
     * True when the download stopped part-way, so the button shows 继续 (state 2). DetailHandler
     * sets it when downloadState returns 2.
     */
    boolean continuing = false;         //是否继续
    /**
     * Comes from the launching intent. When set, refreshView starts the download on its own once
     * the data has loaded and the game is neither installed nor already in a download state.
     */
    boolean autoDownload = false;       //是否自动下载

    /**
     * Null until the first successful game-info answer. DetailHandler.onAppInfo replaces it, and
     * most methods below assume it is set because they run only after loaded is true.
     */
    AppRecInfo appRecInfo;
    DownloadInfo downloadInfo;

    private void init() {
    }

    /**
     * Maps a button state to visuals: 0 installed (打开游戏), 1 not installed (下载游戏, the only state
     * showing the download icon with white text), 2 stopped (继续), 3 running (暂停). Any other value,
     * such as the -1 refreshView uses for a missing URL, hides the whole download block.
     */
    final void setDownloadState(int result) {
        switch (result) {
            case 0://已安装
                downloadOuterLayout.setVisibility(View.VISIBLE);
                downloadIcon.setVisibility(View.GONE);
                downloadLayout
                        .setBackgroundResource(R.drawable.app_detail_info_btn_circular_download_selector1);
                downloadText.setText("打开游戏");
                downloadText.setTextColor(Color.rgb(66, 66, 66));
                break;
            case 1://未安装
                downloadOuterLayout.setVisibility(View.VISIBLE);
                downloadIcon.setVisibility(View.VISIBLE);
                downloadLayout
                        .setBackgroundResource(R.drawable.app_detail_info_btn_circular_download_selector);
                downloadText.setText("下载游戏");
                downloadText.setTextColor(Color.rgb(255, 255, 255));
                break;
            case 2://继续
                downloadOuterLayout.setVisibility(View.VISIBLE);
                downloadIcon.setVisibility(View.GONE);
                downloadLayout
                        .setBackgroundResource(R.drawable.app_detail_info_btn_circular_download_selector1);
                downloadText.setText("继续");
                downloadText.setTextColor(Color.rgb(66, 66, 66));
                break;
            case 3://暂停
                downloadOuterLayout.setVisibility(View.VISIBLE);
                downloadIcon.setVisibility(View.GONE);
                downloadLayout
                        .setBackgroundResource(R.drawable.app_detail_info_btn_circular_download_selector1);
                downloadText.setText("暂停");
                downloadText.setTextColor(Color.rgb(66, 66, 66));
                break;
            default:
                downloadOuterLayout.setVisibility(View.GONE);
                break;
        }
    }

    final void release() {

    }

    /**
     * The listeners below keep a reference to this activity at construction. They are attached to
     * views in initViews, so they must not touch views before that runs.
     */
    private View.OnClickListener downloadClickListener = new DownloadClickListener(this);

    /**
     * Created during field initialization on the main thread, so the no-argument Handler
     * constructor binds it to the main looper. Messages posted from network and download callbacks
     * therefore update views on that thread.
     */
    final Handler handler = new DetailHandler(this);

    private View.OnTouchListener touchListener = new DetailTouchListener(this);

    DownloadObserver downloadListener = new DetailDownloadObserver(this);

    /**
     * Bound in onStart and unbound in onStop on the application context. On connection it hands
     * downloadListener to the service.
     */
    ServiceConnection serviceConnection = new DownloadServiceConnection(this);

    /**
     * Reads the auto-download extra, creates the waiting dialog and image loader, looks up every
     * view and attaches its listener, builds the two-page pager, and positions the tab cursor. It
     * must run after setContentView, because every findViewById depends on the inflated layout.
     */
    private void initViews() {

        Intent getInfo = getIntent();
        // The extra is read only when present. A missing intent or extra leaves autoDownload
        // false.
        if (getInfo != null && getInfo.hasExtra("isAutoDownload")) {
            autoDownload = getInfo.getBooleanExtra("isAutoDownload", false);
        }

        progressDialog = new M3GWaitingProgressDialog(this);
        imageLoader = new ImageLoader(AppDetailActivity.this, R.drawable.ic_launcher);
        // checkLogin reads the login state again on each call, so a login finished in
        // LoginWebService is seen on the next tap.
        loggedIn = LoginChecker.isLoggedIn(AppDetailActivity.this);
        progressIcon = (ImageView) findViewById(R.id.app_detail_progressbar);
        init();
        /***初始化所有布局控件***/
        returnButton = (ImageView) findViewById(R.id.app_detail_return);
        returnButton.setOnClickListener(new ReturnClickListener(this));
        titleText = (TextView) findViewById(R.id.app_detail_title);

        scrollView = (ScrollView) findViewById(R.id.app_detail_scrollview);

        appIcon = (ImageView) findViewById(R.id.app_detail_app_icon);
        appTitle = (TextView) findViewById(R.id.app_detail_app_title);
        appSize = (TextView) findViewById(R.id.app_detail_app_size);
        appType = (TextView) findViewById(R.id.app_detail_app_type);
        appButton = (TextView) findViewById(R.id.app_detail_app_btn);
        appButton.setOnClickListener(new GiftButtonClickListener(this));

        keyIcon = (ImageView) findViewById(R.id.app_detail_key_icon);
        keyTitle = (TextView) findViewById(R.id.app_detail_key_title);
        keyText = (TextView) findViewById(R.id.app_detail_key_text);
        keyButton = (TextView) findViewById(R.id.app_detail_key_btn);
        keyButton.setOnClickListener(new KeyButtonClickListener(this));
        forumLayout = (LinearLayout) findViewById(R.id.app_detail_forum);
        forumLayout.setOnClickListener(new ForumClickListener(this));
        forumIcon = (ImageView) findViewById(R.id.app_detail_forum_icon);
        forumTitle = (TextView) findViewById(R.id.app_detail_forum_title);

        downloadOuterLayout = (LinearLayout) findViewById(R.id.app_detail_download_open_layout_outter);
        downloadLayout = (RelativeLayout) findViewById(R.id.app_detail_download_open_layout);
        downloadLayout.setOnClickListener(downloadClickListener);
        downloadIcon = (ImageView) findViewById(R.id.app_detail_download_icon);
        downloadText = (TextView) findViewById(R.id.app_detail_download_open_text);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        if (isInstalled())
            setDownloadState(0);

        imageLayout = (LinearLayout) findViewById(R.id.app_detail_image_layout);
        HorizontalScrollView horizontalScrollView = (HorizontalScrollView) findViewById(R.id.app_detail_hscrollview);
        // The same touch listener is set on the screenshot strip and, below, on the pager. Both
        // claim mostly-horizontal swipes from the outer ScrollView.
        horizontalScrollView.setOnTouchListener(touchListener);

        gameIntroTitle = (TextView) findViewById(R.id.app_detail_game_intro_title);
        gameIntroText = (TextView) findViewById(R.id.app_detail_game_intro_text);


        // 初始化相关
        LayoutInflater mInflater = getLayoutInflater();
        viewPager = (NoSlipViewPager) findViewById(R.id.viewpager_hyph_yxjs);

        // Page order is fixed: index 0 is the rank page and 1 the introduction.
        // RankTabClickListener, IntroTabClickListener and HyphYxjsPageChangeListener all rely on
        // these indexes.
        ArrayList<View> pageViews = new ArrayList<View>();
        View hyph = mInflater.inflate(R.layout.app_detail_viewpager_hyph, null);
        View yxjs = mInflater.inflate(R.layout.app_detail_viewpager_yxjs, null);

        pageViews.add(hyph);
        pageViews.add(yxjs);

        viewPager.setAdapter(new HyphYxjsPagerAdapter(this, pageViews));
        viewPager.setOnPageChangeListener(new HyphYxjsPageChangeListener(this));
        viewPager.setOnTouchListener(touchListener);

        cursorView = (ImageView) findViewById(R.id.iv_cursor);
        // The cursor's width is the decoded pixel width of the checked tab drawable. It is used
        // both here and in the page change animation.
        cursorWidth = BitmapFactory
                .decodeResource(getResources(),
                        R.drawable.hero_introduction_btn_checked).getWidth();

        // 获取分辨率宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Centres the cursor inside the left half of the screen. For example, with widthPixels
        // 1080 and cursorWidth 200: (540 - 200) / 2 = 170.
        cursorOffset = (dm.widthPixels / 2 - cursorWidth) / 2;// 计算偏移量
        Matrix matrix = new Matrix();
        // The image matrix places the cursor at that offset before any page change animates it.
        matrix.postTranslate(cursorOffset, 0);
        cursorView.setImageMatrix(matrix);// 设置动画初始位置

        hyphIcon = (ImageView) findViewById(R.id.hyph_icon);
        hyphText = (TextView) findViewById(R.id.hyph_text);
        LinearLayout hyphLayout = (LinearLayout) findViewById(R.id.btn_hyph);
        hyphLayout.setOnClickListener(new RankTabClickListener(this));

        yxjsIcon = (ImageView) findViewById(R.id.yxjs_icon);
        yxjsText = (TextView) findViewById(R.id.yxjs_text);
        LinearLayout yxjsLayout = (LinearLayout) findViewById(R.id.btn_yxjs);
        yxjsLayout.setOnClickListener(new IntroTabClickListener(this));
    }

    /**
     * 设置排行选中状态
     */
    final void setRankTabSelected() {
        hyphIcon.setImageResource(R.drawable.game_details_ic_rank_checked);
        hyphText.setTextColor(getResources().getColor(R.color.main_frame_rd_bg_pre));
        yxjsIcon.setImageResource(R.drawable.game_details_ic_introduction_normal);
        yxjsText.setTextColor(getResources().getColor(R.color.friend_list_name_color));
    }

    /**
     * 设置游戏介绍选中状态
     */
    final void setIntroTabSelected() {
        hyphIcon.setImageResource(R.drawable.game_details_ic_rank_normal);
        hyphText.setTextColor(getResources().getColor(R.color.friend_list_name_color));
        yxjsIcon.setImageResource(R.drawable.game_details_ic_introduction_checked);
        yxjsText.setTextColor(getResources().getColor(R.color.main_frame_rd_bg_pre));
    }

    /**
     * Redraws the whole page from loaded, appRecInfo and the download flags. The download button
     * branches are checked in a fixed order: installed, missing URL, continuing, paused,
     * autoDownload, then plain not installed. It is called after each game-info answer and from
     * onResume when a stale download record is dropped.
     */
    final void refreshView() {
        if (loaded) {
            scrollView.setVisibility(View.VISIBLE);
            if (isInstalled()) {
                setDownloadState(0);
            } else {
                // A null or blank download URL hides the download block entirely (state -1).
                if (appRecInfo.downloadUrl == null
                        || appRecInfo.downloadUrl.trim().length() <= 0)

                {
                    setDownloadState(-1);
                } else if (continuing) {
                    Intent intent = new Intent("com.caltanex.download.sdk.DownloadService");
                    intent.putExtra("type", 3);
                    intent.putExtra("url", appRecInfo.downloadUrl);
                    startService(intent);
                    setDownloadState(2);
                } else if (paused) {
                    // Running: shows the Wi-Fi tip, sends type 5 and keeps the 暂停 button (state
                    // 3).
                    showWifiTip();
                    Intent intent = new Intent("com.caltanex.download.sdk.DownloadService");
                    intent.putExtra("type", 5);
                    intent.putExtra("url", appRecInfo.downloadUrl);
                    startService(intent);
                    setDownloadState(3);
                } else if (autoDownload) {
                    // With auto-download and no earlier download state, this sends type 6, then
                    // sets paused true and continuing false, so the next tap is handled as a tap
                    // on a running download.
                    Intent intent = new Intent("com.caltanex.download.sdk.DownloadService");
                    intent.putExtra("type", 6);
                    intent.putExtra("url", appRecInfo.downloadUrl);
                    startService(intent);
                    showWifiTip();
                    setDownloadState(3);
                    paused = true;
                    continuing = false;
                } else {
                    setDownloadState(1);
                }
            }

            // Each screenshot is half the screen wide, with height and margin taken from dimension
            // resources. For example, a 720 px screen gives 360 px wide images.
            int margin = (int) getResources().getDimension(R.dimen.app_detail_image_margin);
            int imageWidth = KDApplication.getInstance().ScreenWidth() / 2;
            int imageHeight = (int) getResources().getDimension(R.dimen.app_detail_image_height);
            if (appRecInfo.imageUrls != null) {
                // Clearing first keeps a second refresh, for example from onResume, from adding
                // the screenshots again.
                imageLayout.removeAllViews();
                for (int i = 0; i < appRecInfo.imageUrls.size(); i++) {
                    ImageView imageView = new ImageView(this);
                    // The tag is the screenshot's index. ScreenshotClickListener reads it to open
                    // the pager at that picture.
                    imageView.setTag(i);
                    imageView.setOnClickListener(imageClickListener);
                    // The placeholder stays until the Universal Image Loader replaces it with the
                    // downloaded picture.
                    imageView.setImageResource(R.drawable.welcome4_1);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            imageWidth, imageHeight);
                    // Every image gets a left margin and the last one also gets a right margin.
                    // With three images the strip has equal gaps between them and at both ends.
                    if (i == appRecInfo.imageUrls.size() - 1) {
                        layoutParams.setMargins(margin, 0, margin, 0);
                    } else {
                        layoutParams.setMargins(margin, 0, 0, 0);
                    }
                    imageView.setLayoutParams(layoutParams);
                    imageLayout.addView(imageView);
                    M3GLOG.logD(AppDetailActivity.class.getName(), "mAppRecInfo.imageurl.get(i)=" + appRecInfo.imageUrls.get(i), "dev1205");
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(appRecInfo.imageUrls.get(i), imageView, KDApplication.getDioFriendcircleOptions());
                }
                imageLayout.setVisibility(View.VISIBLE);
            } else {
                imageLayout.setVisibility(View.GONE);
            }


            // The introduction title and text are hidden together when the intro is null or only
            // whitespace.
            if (appRecInfo.intro != null && appRecInfo.intro.trim().length() > 0) {
                gameIntroTitle.setVisibility(View.VISIBLE);
                gameIntroText.setVisibility(View.VISIBLE);
                gameIntroText.setText(appRecInfo.intro);
            } else {
                gameIntroTitle.setVisibility(View.GONE);
                gameIntroText.setVisibility(View.GONE);
            }

            appTitle.setText(appRecInfo.name);
            keyTitle.setText(appRecInfo.name + "激活");
            forumTitle.setText(appRecInfo.name + "论坛");

            imageLoader.displayImage(appRecInfo.iconUrl, appIcon);
            // Size is shown as the raw value with MB appended, so a size of 120 reads 120MB.
            appSize.setText(appRecInfo.size + "MB");
            appType.setText(appRecInfo.type);


            // received == 1 means the code is already held, so the button only shows it. A null
            // gift or any other value offers to fetch one.
            if (appRecInfo.gift != null && appRecInfo.gift.received == 1) {
                appButton.setText("查看礼包");
            } else {
                appButton.setText("领取礼包");
            }

            // bookState 0 hides both buttons. States 1 (reserve) and 3 (activate) leave the key
            // button clickable, while 2 and 4 show success and disable it. Any other value leaves
            // the buttons as they were.
            switch (appRecInfo.bookState) {
                case 0:
                    appButton.setVisibility(View.GONE);
                    keyButton.setVisibility(View.GONE);
                    break;
                case 1:
                    appButton.setVisibility(View.VISIBLE);
                    keyButton.setVisibility(View.VISIBLE);
                    keyButton.setText("我要预定");
                    keyButton.setBackgroundResource(R.drawable.bamboo_dig_btn_lingzhusun_seletor);
                    keyButton.setClickable(true);
                    break;
                case 2:
                    appButton.setVisibility(View.VISIBLE);
                    keyButton.setVisibility(View.VISIBLE);
                    keyButton.setText("预定成功");
                    keyButton.setBackgroundResource(R.drawable.game_details_btn_key1);
                    keyButton.setClickable(false);
                    break;
                case 3:
                    appButton.setVisibility(View.VISIBLE);
                    keyButton.setVisibility(View.VISIBLE);
                    keyButton.setText("我要激活");
                    keyButton.setBackgroundResource(R.drawable.bamboo_dig_btn_lingzhusun_seletor);
                    keyButton.setClickable(true);
                    break;
                case 4:
                    appButton.setVisibility(View.VISIBLE);
                    keyButton.setVisibility(View.VISIBLE);
                    keyButton.setText("激活成功");
                    keyButton.setBackgroundResource(R.drawable.game_details_btn_key1);
                    keyButton.setClickable(false);
                    break;
            }

            // This runs after the switch, so a negative leftCount overwrites the key button the
            // switch just set with 剩余0个 and disables it. A count of zero or more is only shown in
            // keyText.
            if (appRecInfo.leftCount >= 0) {
                keyText.setText(String.valueOf(appRecInfo.leftCount));
            } else {
                keyButton.setText("剩余0个");
                keyButton.setBackgroundResource(R.drawable.game_details_btn_key1);
                keyButton.setClickable(false);
            }
        } else {
            // Without loaded data both the content and the download block are hidden, for example
            // after a failed or refused game-info answer.
            downloadOuterLayout.setVisibility(View.GONE);
            scrollView.setVisibility(View.GONE);
        }
    }

    /**
     * When signed out, opens the login screen tagged from=apprec and returns false. The caller
     * then stops, so the user has to tap again after signing in.
     */
    final boolean checkLogin() {
        loggedIn = LoginChecker.isLoggedIn(AppDetailActivity.this);
        if (!loggedIn) {
            Intent intent = new Intent(AppDetailActivity.this, LoginWebService.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            Bundle bundle = new Bundle();
            bundle.putString("from", "apprec");
            intent.putExtras(bundle);
            startActivity(intent);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Returns true when appRecInfo is null. A blank or missing phone shows a toast and opens
     * BindingPhoneActivity with request code 1, and onActivityResult stores the phone it returns.
     */
    final boolean checkPhoneBound() {
        if (appRecInfo != null && (appRecInfo.phone == null || appRecInfo.phone.trim().length() == 0)) {
            Toast.makeText(AppDetailActivity.this, "未绑定手机", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(AppDetailActivity.this, BindingPhoneActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(intent, 1);
            return false;
        } else {
            return true;
        }
    }

    /**
     * A linear scan of all installed packages comparing names. It returns false while appRecInfo
     * or its package name is null, which is the case before the first answer arrives.
     */
    final boolean isInstalled() {
        if (appRecInfo != null && appRecInfo.packageName != null) {
            String programName = appRecInfo.packageName;
            List<PackageInfo> packages = getPackageManager().getInstalledPackages(PackageManager.GET_SERVICES);
            for (PackageInfo pi : packages) {
                if (programName.equals(pi.packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shows the long toast only when there is no Wi-Fi network info or it is not connected. Any
     * exception is printed and ignored, so the tip never stops the download call that follows it.
     */
    final void showWifiTip() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo == null || !networkInfo.isConnected()) {
                Toast.makeText(AppDetailActivity.this, "温馨提示：为避免产生流量资费，建议您使用WiFi网络下载。", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private View.OnClickListener imageClickListener = new ScreenshotClickListener(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the binding screen is started with request code 1. A result code of 1 with a phone
        // extra updates appRecInfo.phone, so the next checkPhoneBound passes without reloading the
        // page.
        if (1 == requestCode && 1 == resultCode) {
            if (data != null && data.hasExtra("phone")) {
                appRecInfo.phone = data.getStringExtra("phone");
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // remove title bar
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // set a content view for this activity
        setContentView(R.layout.app_detail_activity_new);

        // initViews has to come first, because requestAppInfo shows the progressDialog that
        // initViews creates.
        initViews();

        requestAppInfo();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {

        // On returning to the page, checks again whether the game was installed or its download
        // record has lost its file, for example after leaving the page to install it.
        if (loaded) {
            scrollView.setVisibility(View.VISIBLE);
            if (isInstalled()) {
                setDownloadState(0);
            } else {
                try {
                    DownloadDao downloadManager = new DownloadDao(getApplicationContext());
                    DownloadTask task = downloadManager.getTask(appRecInfo.downloadUrl);
                    // A record whose file no longer exists is stale: the flags are cleared and the
                    // record is removed below.
                    if (task != null && !DownloadFiles.getFile(appRecInfo.downloadUrl).exists()) {
                        paused = false;
                        continuing = false;
                        // Here only status 1 sends the type 4 intent, while
                        // AppInfoCallback.downloadState sends it for status 1 or 2.
                        if (task.getStatus() == 1) {
                            Intent intent = new Intent("com.caltanex.download.sdk.DownloadService");
                            intent.putExtra("type", 4);
                            intent.putExtra("url", appRecInfo.downloadUrl);
                            startService(intent);
                        }
                        // After the record is deleted, refreshView redraws the button from the
                        // cleared flags.
                        downloadManager.deleteTask(appRecInfo.downloadUrl);
                        refreshView();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        super.onResume();

    }


    @Override
    protected void onStart() {
        M3GLOG.logI(getClass().getName(), "onStart ...", "dev");
        // Binding uses the application context with BIND_AUTO_CREATE, so the service is created if
        // needed. DownloadServiceConnection then registers this page's download listener.
        Intent serviceIntent = new Intent(AppDetailActivity.this, DownloadService.class);
        getApplicationContext().bindService(serviceIntent, serviceConnection,
                Context.BIND_AUTO_CREATE);
        // Registers this page's handler under the class name so other code can reach it through
        // ManageHandler while the page is visible. onStop removes the entry.
        ManageHandler.addHandler(AppDetailActivity.class.getName(), handler);

        super.onStart();
    }

    @Override
    protected void onStop() {
        // Drops a pending re-enable message 12, so it cannot arrive after the page has stopped.
        if (handler.hasMessages(12)) {
            handler.removeMessages(12);
        }
        // Unbinds through the same application context that bound the service in onStart; the two
        // calls must use the same context.
        getApplicationContext().unbindService(serviceConnection);
        ManageHandler.removeHandler(AppDetailActivity.class.getName());
        super.onStop();
    }


    /**
     * Builds the game-info request with the account's uid and token, which stay empty strings when
     * there is no account or either value is null. The answer arrives as DetailHandler message 10.
     */
    private void requestAppInfo() {
        String uid = "";
        String token = "";
        if (AccountManager.instance != null && AccountManager.instance.getUid() != null && AccountManager.instance.getToken() != null) {
            uid = AccountManager.instance.getUid();
            token = AccountManager.instance.getToken();
        }
        GetJSONDataTask httpRequest = new GetJSONDataTask();
        String url = "https://news.app.example/index.php?c=mobile_interface&m=mma3g_get_info&uid=" + uid + "&token=" + token + "&appId=" + "YOUR_APP_ID" + NetResources.makeRequestParam(AppDetailActivity.this);
        // 日志中隐藏 token
        M3GLOG.logD(AppDetailActivity.class.getName(), "url=" + url.replace("&token=" + token, "&token=***"), "dev1205");
        httpRequest.setRequestUrl(url);
        httpRequest.setTaskCallBack(new AppInfoCallback(this));
        httpRequest.start();
        // The waiting dialog stays up until DetailHandler dismisses it on message 10.
        progressDialog.show(false, false);

    }

    /**
     * The reservation request goes to the game's detail URL. Its answer is DetailHandler message
     * 11, which switches the key button to 预定成功 when the code is 1.
     */
    final void requestDetailInfo() {
        GetJSONDataTask httpRequest = new GetJSONDataTask();
        String url = appRecInfo.detailUrl + "&appId=" + "YOUR_APP_ID" + NetResources.makeRequestParam(AppDetailActivity.this);
        M3GLOG.logD(AppDetailActivity.class.getName(), "url=" + url, "dev1205");
        httpRequest.setRequestUrl(url);
        httpRequest.setTaskCallBack(new DetailInfoCallback(this));
        httpRequest.start();
        progressDialog.show(false, false);

    }

    /**
     * Sends to the same detail URL as requestDetailInfo. The answer comes back as message 2, which
     * DetailHandler handles as an activation.
     */
    final void requestDownloadInfo() {
        GetJSONDataTask httpRequest = new GetJSONDataTask();
        String url = appRecInfo.detailUrl + "&appId=" + "YOUR_APP_ID" + NetResources.makeRequestParam(AppDetailActivity.this);
        M3GLOG.logD(AppDetailActivity.class.getName(), "url=" + url, "dev1205");
        httpRequest.setRequestUrl(url);
        httpRequest.setTaskCallBack(new DownloadInfoCallback(this));
        httpRequest.start();
        progressDialog.show(false, false);

    }


    /**
     * 获取礼包码信息
     **/
    final void requestGiftCode() {

        // Sends nothing, and shows no dialog, when there is no gift or its code URL is null or
        // blank, so a tap on the gift button can do nothing in that case.
        if (appRecInfo.gift != null && appRecInfo.gift.cdkUrl != null && appRecInfo.gift.cdkUrl.trim().length() != 0) {
            String uid = "";
            String token = "";
            if (AccountManager.instance != null && AccountManager.instance.getUid() != null && AccountManager.instance.getToken() != null) {
                uid = AccountManager.instance.getUid();
                token = AccountManager.instance.getToken();
            }
            GetJSONDataTask httpRequest = new GetJSONDataTask();
            String url = appRecInfo.gift.cdkUrl + "&appId=" + "YOUR_APP_ID" + NetResources.makeRequestParam(AppDetailActivity.this);
            M3GLOG.logD(AppDetailActivity.class.getName(), "url=" + url, "dev1205");
            httpRequest.setRequestUrl(url);
            // The gift code answer arrives as DetailHandler message 3.
            httpRequest.setTaskCallBack(new GiftCodeCallback(this));
            httpRequest.start();
            progressDialog.show(false, false);
        }

    }

    /**
     * Shown by DetailHandler after a reservation answer with code 1. Both of its buttons only
     * close it.
     */
    final void showBookDialog() {

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.app_detail_info_yuding_dialog, null);
        final Dialog dialog = new Dialog(AppDetailActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // ColorDrawable(0) is fully transparent, so only the inflated layout's own background is
        // visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.addContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView exit = (ImageView) dialogView.findViewById(R.id.yuding_exit);
        exit.setOnClickListener(new BookDialogExitClickListener(this, dialog));
        TextView queding = (TextView) dialogView.findViewById(R.id.yuding_queding);
        queding.setOnClickListener(new BookDialogConfirmClickListener(this, dialog));
        dialog.setContentView(dialogView);
        dialog.show();
    }

    /**
     * Reads the gift's title, code, description and icon, so appRecInfo.gift must be non-null. Its
     * two callers, the gift button with received == 1 and a successful code answer, both ensure
     * that.
     */
    @SuppressLint("NewApi")
    final void showGiftDialog() {

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View dialogView = inflater.inflate(R.layout.app_detail_info_get_gift_dialog, null);
        final Dialog dialog = new Dialog(AppDetailActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.addContentView(dialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView exit = (ImageView) dialogView.findViewById(R.id.get_gift_exit);
        exit.setOnClickListener(new GiftDialogExitClickListener(this, dialog));
        TextView queding = (TextView) dialogView.findViewById(R.id.get_gift_copy);
        queding.setOnClickListener(new GiftCodeCopyClickListener(this));
        TextView name = (TextView) dialogView.findViewById(R.id.get_gift_name);
        name.setText("[" + appRecInfo.gift.title + "]");
        TextView code = (TextView) dialogView.findViewById(R.id.get_gift_code);
        code.setText("兑换码：" + appRecInfo.gift.code);
        TextView des = (TextView) dialogView.findViewById(R.id.get_gift_des);
        des.setText(appRecInfo.gift.desc);
        ImageView icon = (ImageView) dialogView.findViewById(R.id.get_gift_icon);
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(appRecInfo.gift.iconUrl, icon);

        dialog.setContentView(dialogView);
        dialog.show();
    }

}

/**
 * The game's detail page as the app-info address answers it: the recommended app's fields
 * (AppTuiJianInfo reads them) under both detail screens' names. Null when the answer is refused.
 */
class AppInfoCallback implements TaskCallBack {
	/**
	 * The target handler and the message code are fixed at construction. Subclasses differ only in
	 * the code.
	 */
	private final Handler handler;
	private final int what;

	AppInfoCallback(AppDetailActivity activity) {
		// Code 10 marks a game-info answer.
		this(activity.handler, 10);
	}

	/** An answer handed to a detail screen's handler as message what. */
	AppInfoCallback(Handler handler, int what) {
		this.handler = handler;
		this.what = what;
	}

	/**
	 * Posts the raw result as the message object, so parsing and view updates happen on the
	 * handler's thread. A null result is forwarded as is, and DetailHandler reports it as a
	 * network failure.
	 */
	@Override
	public void callBackResult(String result) {
		handler.obtainMessage(what, result).sendToTarget();
	}

	/**
	 * Returns null when AppTuiJianInfo rejects the JSON. Otherwise it copies each field under two
	 * names, for example flag into both bookState and keyState, because AppDetailActivity reads
	 * one name and AppDetailActivity2 the other.
	 */
	static AppRecInfo parse(String json) {
		AppTuiJianInfo app = new AppTuiJianInfo();
		if (!app.initDataFromJson(json)) {
			return null;
		}
		AppRecInfo info = new AppRecInfo();
		info.name = app.name;
		info.iconUrl = app.icon;
		info.size = app.size;
		info.type = app.type;
		info.intro = app.info;
		info.imageUrls = app.imageurl;
		info.downloadUrl = app.downloadurl;
		info.packageName = app.mpgk;
		info.detailUrl = app.linkurl;
		info.keyUrl = app.linkurl;
		info.bookState = app.flag;
		info.keyState = app.flag;
		info.leftCount = app.count;
		info.keyCount = app.count;
		info.phone = app.phone;
		// A gift is built only when the answer has one. A null gift therefore means no gift, and
		// every gift reader checks it or runs only after a gift code request, which itself
		// requires one.
		if (app.gift != null) {
			info.gift = new AppRecInfo.Gift();
			info.gift.title = app.gift.name;
			info.gift.name = app.gift.name;
			info.gift.desc = app.gift.des;
			info.gift.description = app.gift.des;
			info.gift.iconUrl = app.gift.icon;
			info.gift.code = app.gift.code;
			info.gift.cdkUrl = app.gift.geturl;
			info.gift.url = app.gift.geturl;
			info.gift.received = app.gift.flag;
			info.gift.state = app.gift.flag;
		}
		return info;
	}

	/**
	 * What the download service knows of the game's file: 1 downloading, 2 paused, 0 nothing
	 * (a record whose file is gone is stopped and dropped). The bar shows how much is done.
	 */
	static int downloadState(Context context, String url, ProgressBar bar) {
		// Reads the download record for this URL; no record means no download state (0).
		DownloadDao dao = new DownloadDao(context.getApplicationContext());
		DownloadTask task = dao.getTask(url);
		if (task == null) {
			return 0;
		}
		// A record whose file is missing is stopped with type 4 when its status is 1 or 2, then
		// deleted, and the page starts from state 0.
		if (!DownloadFiles.getFile(url).exists()) {
			if (task.getStatus() == 1 || task.getStatus() == 2) {
				Intent intent = new Intent("com.caltanex.download.sdk.DownloadService");
				intent.putExtra("type", 4);
				intent.putExtra("url", url);
				context.startService(intent);
			}
			dao.deleteTask(url);
			return 0;
		}
		// The length check avoids dividing by zero. For example, 31457280 bytes done of 62914560
		// with a max of 100 sets the bar to 50.
		if (task.getFileLength() > 0) {
			bar.setProgress((int) (task.getDoneLength() * bar.getMax() / task.getFileLength()));
		}
		// Status 0 becomes 1, status 3 becomes 0, and other statuses such as 1 and 2 are returned
		// unchanged. Results 1 and 2 are what DetailHandler turns into the page's flags.
		return task.getStatus() == 0 ? 1 : task.getStatus() == 3 ? 0 : task.getStatus();
	}
}

/** The answer of a reservation (the game's key address). */
class DetailInfoCallback extends AppInfoCallback {
	DetailInfoCallback(AppDetailActivity activity) {
		// Code 11 marks a reservation answer.
		super(activity.handler, 11);
	}
}

/** The answer of an activation (the game's key address). */
class DownloadInfoCallback extends AppInfoCallback {
	DownloadInfoCallback(AppDetailActivity activity) {
		// Code 2 marks an activation answer.
		super(activity.handler, 2);
	}
}

/** The answer of a gift's code. */
class GiftCodeCallback extends AppInfoCallback {
	GiftCodeCallback(AppDetailActivity activity) {
		// Code 3 marks a gift code answer.
		super(activity.handler, 3);
	}
}

/**
 * The detail screens' messages: 0 the download's progress, 1 the download finished, 9 it
 * failed, 10 the game's page, 11 a reservation, 2 an activation, 3 a gift's code, 12 the download
 * button takes taps again.
 */
class DetailHandler extends Handler {
	/**
	 * Exactly one of these is set by the chosen constructor. Every branch tests one first and
	 * otherwise uses two.
	 */
	private final AppDetailActivity one;
	private final AppDetailActivity2 two;

	DetailHandler(AppDetailActivity activity) {
		this.one = activity;
		this.two = null;
	}

	DetailHandler(AppDetailActivity2 activity) {
		this.one = null;
		this.two = activity;
	}

	private Activity activity() {
		return one != null ? one : two;
	}

	private void toast(String text) {
		Toast.makeText(activity(), text, Toast.LENGTH_LONG).show();
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle b = msg.getData();
		// Network answers carry their text in obj, while download messages carry a Bundle. A
		// non-String obj is treated as no answer.
		String result = msg.obj instanceof String ? (String) msg.obj : null;
		switch (msg.what) {
			case 0:
				// Scales the reported bytes to the bar's max. For example, 5 MB done of 20 MB with
				// max 100 gives 25, and a total of 0 leaves the bar unchanged.
				ProgressBar bar = one != null ? one.progressBar : two.progressBar;
				long done = b.getLong("done_size");
				long total = b.getLong("total_size");
				if (total > 0) {
					bar.setProgress((int) (done * bar.getMax() / total));
				}
				break;
			case 1:
				// A finished download clears both flags and returns the button to state 1. The
				// next tap then finds the file through Helper and installs it instead of
				// downloading again.
				if (one != null) {
					one.paused = false;
					one.continuing = false;
					one.setDownloadState(1);
				} else {
					two.resumable = false;
					two.paused = false;
					two.setButtonState(1);
				}
				break;
			case 9:
				// The service's error text is shown only when it is non-blank.
				String error = b.getString("error_code");
				if (error != null && error.trim().length() > 0) {
					toast(error);
				}
				break;
			case 10:
				// Every answer first closes the waiting dialog that its request opened.
				dismiss();
				onAppInfo(result);
				break;
			case 11:
				dismiss();
				onKeyAnswer(result, true);
				break;
			case 2:
				dismiss();
				onKeyAnswer(result, false);
				break;
			case 3:
				dismiss();
				onGiftCode(result);
				break;
			case 12:
				(one != null ? one.downloadLayout : two.downloadLayout).setClickable(true);
				break;
		}
	}

	private void dismiss() {
		(one != null ? one.progressDialog : two.progressDialog).dismiss();
	}

	/**
	 * A null result reports a network failure and an unparsable one reports 校验失败. In both cases
	 * loaded ends false and the page is redrawn hidden.
	 */
	private void onAppInfo(String result) {
		AppRecInfo info = result == null ? null : AppInfoCallback.parse(result);
		if (result == null) {
			toast("请检查网络链接是否断开！");
		} else if (info == null) {
			toast("校验失败！");
		}
		if (one != null) {
			one.loaded = info != null;
			if (info != null) {
				one.appRecInfo = info;
				// Turns the stored download state into flags. For this activity, 1 sets paused
				// (running, 暂停 button) and 2 sets continuing (stopped, 继续 button), and refreshView
				// then sends the matching service intent.
				int state = AppInfoCallback.downloadState(one, info.downloadUrl, one.progressBar);
				one.paused = state == 1;
				one.continuing = state == 2;
			}
			one.refreshView();
		} else {
			two.dataLoaded = info != null;
			if (info != null) {
				two.appInfo = info;
				int state = AppInfoCallback.downloadState(two, info.downloadUrl, two.progressBar);
				two.resumable = state == 1;
				two.paused = state == 2;
			}
			two.bindAppInfo();
		}
	}

	/** A reservation (reserve) or an activation: code 1 is done; else the keys left and why not. */
	private void onKeyAnswer(String result, boolean reserve) {
		if (result == null) {
			toast("请检查网络链接是否断开！");
			return;
		}
		TextView keyButton = one != null ? one.keyButton : two.keyButton;
		AppRecInfo info = one != null ? one.appRecInfo : two.appInfo;
		try {
			JSONObject json = new JSONObject(result);
			// The code is compared as a string. A missing code field throws and ends in the catch
			// below.
			if ("1".equals(json.getString("code"))) {
				// Both state names are updated so either screen redraws as reserved (2) or
				// activated (4).
				info.bookState = info.keyState = reserve ? 2 : 4;
				keyButton.setText(reserve ? "预定成功" : "激活成功");
				keyButton.setBackgroundResource(R.drawable.game_details_btn_key1);
				keyButton.setClickable(false);
				if (reserve && one != null) {
					one.showBookDialog();
				} else if (reserve) {
					two.showReserveDialog();
				}
			} else if (reserve) {
				// A refused reservation shows the answer's msg, or error 1 when msg is absent.
				toast(json.optString("msg", "error 1"));
			} else {
				// A refused activation stores the returned count under both names. A count of 0
				// disables the button, otherwise the answer's msg is shown. A missing count or msg
				// throws into the catch.
				info.leftCount = info.keyCount = json.getInt("count");
				if (info.leftCount == 0) {
					toast("剩余激活数为0个");
					keyButton.setText("剩余0个");
					keyButton.setBackgroundResource(R.drawable.game_details_btn_key1);
					keyButton.setClickable(false);
				} else {
					toast(json.getString("msg"));
				}
			}
		} catch (JSONException e) {
			// Malformed JSON or a missing field shows error 1 for a reservation and error 2 for an
			// activation.
			toast(reserve ? "error 1" : "error 2");
		}
	}

	private void onGiftCode(String result) {
		if (result == null) {
			toast("请检查网络链接是否断开！");
			return;
		}
		// requestGiftCode only sends when a gift exists, so info.gift is non-null here.
		AppRecInfo info = one != null ? one.appRecInfo : two.appInfo;
		try {
			JSONObject json = new JSONObject(result);
			// With code 1 the returned giftcode is stored and marked received under both names, so
			// the next gift button tap shows it without another request.
			if ("1".equals(json.getString("code"))) {
				info.gift.code = json.getString("giftcode");
				info.gift.received = info.gift.state = 1;
				if (one != null) {
					one.appButton.setText("查看礼包");
					one.showGiftDialog();
				} else {
					two.appButton.setText("查看礼包");
					two.showGiftDialog();
				}
			} else if (json.has("msg")) {
				toast(json.getString("msg"));
			}
		} catch (JSONException e) {
			toast("error 3");
		}
	}
}

/**
 * The download button: opens the game when it is installed; else pauses a running download,
 * continues a paused one, installs a downloaded file or starts the download. The button rests
 * 1.5 s after a tap.
 */
class DownloadClickListener implements View.OnClickListener {
	private final AppDetailActivity one;
	private final AppDetailActivity2 two;

	DownloadClickListener(AppDetailActivity activity) {
		this.one = activity;
		this.two = null;
	}

	DownloadClickListener(AppDetailActivity2 activity) {
		this.one = null;
		this.two = activity;
	}

	@Override
	public void onClick(View v) {
		// The activity and its data come from whichever screen this listener was built for.
		Activity activity = one != null ? one : two;
		AppRecInfo info = one != null ? one.appRecInfo : two.appInfo;
		// Taps before the game info has loaded are ignored.
		if (info == null) {
			return;
		}
		if (one != null ? one.isInstalled() : two.isAppInstalled()) {
			// An installed game is launched in a new task. A package with no launch intent leaves
			// the tap with no effect.
			Intent launch = activity.getPackageManager().getLaunchIntentForPackage(info.packageName);
			if (launch != null) {
				launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(launch);
			}
			return;
		}
		if (info.downloadUrl == null) {
			return;
		}
		// For this activity, paused means running and continuing means stopped part-way, so these
		// locals hold the real meaning for both screens.
		boolean running = one != null ? one.paused : two.resumable;
		boolean pausedNow = one != null ? one.continuing : two.paused;
		int type;
		// Stopped part-way: type 5 and the download runs again. Running: type 3 and it stops
		// (state 2). Neither: an already downloaded file is installed; otherwise the bar is reset
		// and type 6 starts from the beginning.
		if (pausedNow) {
			type = 5;
			running = true;
			pausedNow = false;
		} else if (running) {
			type = 3;
			running = false;
			pausedNow = true;
		} else {
			File file = Helper.getDownloadFile(info.downloadUrl);
			if (file != null && file.exists()) {
				Helper.installApk(activity.getApplicationContext(), file);
				return;
			}
			(one != null ? one.progressBar : two.progressBar).setProgress(0);
			type = 6;
			running = true;
		}
		Intent intent = new Intent("com.caltanex.download.sdk.DownloadService");
		intent.putExtra("type", type);
		intent.putExtra("url", info.downloadUrl);
		activity.startService(intent);
		// The Wi-Fi tip accompanies starting and resuming, not pausing.
		if (type != 3) {
			if (one != null) {
				one.showWifiTip();
			} else {
				two.checkWifi();
			}
		}
		if (one != null) {
			one.paused = running;
			one.continuing = pausedNow;
			// State 3 (暂停) while running, otherwise 2 (继续).
			one.setDownloadState(running ? 3 : 2);
			// Disabling the button and re-enabling it with message 12 after 1500 ms keeps a double
			// tap from sending two opposite intents.
			one.downloadLayout.setClickable(false);
			one.handler.sendEmptyMessageDelayed(12, 1500);
		} else {
			two.resumable = running;
			two.paused = pausedNow;
			two.setButtonState(running ? 3 : 2);
			two.downloadLayout.setClickable(false);
			two.handler.sendEmptyMessageDelayed(12, 1500);
		}
	}
}

/** The download service: hands it the screen's download listener and starts its manager. */
class DownloadServiceConnection implements ServiceConnection {
	private final AppDetailActivity one;
	private final AppDetailActivity2 two;

	DownloadServiceConnection(AppDetailActivity activity) {
		this.one = activity;
		this.two = null;
	}

	DownloadServiceConnection(AppDetailActivity2 activity) {
		this.one = null;
		this.two = activity;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		// Wraps the binder in the AIDL proxy. A null proxy leaves no listener registered.
		IDownloadService proxy = IDownloadService.Stub.asInterface(service);
		if (proxy == null) {
			return;
		}
		try {
			// The listener is registered before the manager starts, so events from the start
			// already reach this screen.
			proxy.setDownloadTaskListener(one != null ? one.downloadListener : two.downloadListener);
			proxy.startManager();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}
}

/**
 * The download's progress, end and failure for the game shown, handed to the screen's handler
 * (messages 0, 1 and 9).
 */
class DetailDownloadObserver implements DownloadObserver {
	private final AppDetailActivity one;
	private final AppDetailActivity2 two;

	DetailDownloadObserver(AppDetailActivity activity) {
		this.one = activity;
		this.two = null;
	}

	DetailDownloadObserver(AppDetailActivity2 activity) {
		this.one = null;
		this.two = activity;
	}

	/**
	 * Events go through the screen's handler so the views change on that handler's thread.
	 */
	private Handler handler() {
		return one != null ? one.handler : two.handler;
	}

	/**
	 * Filters events to the game shown: events for other URLs, or arriving before the info loads,
	 * are dropped.
	 */
	private boolean shown(String url) {
		AppRecInfo info = one != null ? one.appRecInfo : two.appInfo;
		return info != null && info.downloadUrl != null && info.downloadUrl.equals(url);
	}

	@Override
	public void preDownload(String url, long totalSize, String extra) {
	}

	@Override
	public void updateProcess(String url, float speed, long doneSize, long totalSize, String extra) {
		if (shown(url)) {
			Message msg = handler().obtainMessage(0);
			// The keys done_size and total_size are the ones DetailHandler message 0 reads.
			msg.getData().putLong("done_size", doneSize);
			msg.getData().putLong("total_size", totalSize);
			msg.sendToTarget();
		}
	}

	@Override
	public void finishDownload(String url, String path, String extra) {
		if (shown(url)) {
			// Message 1 only resets the flags and the button; the path is not passed on.
			handler().sendEmptyMessage(1);
		}
	}

	@Override
	public void errorDownload(String url, String error, String extra) {
		if (shown(url)) {
			Message msg = handler().obtainMessage(9);
			// Stored under error_code, which DetailHandler message 9 shows when it is non-blank.
			msg.getData().putString("error_code", error);
			msg.sendToTarget();
		}
	}

	@Override
	public IBinder asBinder() {
		// Returns no binder for this listener.
		return null;
	}
}

/**
 * The key button: reserves the game (state 1) or activates it (state 3, while keys are left),
 * once signed in with a bound phone.
 */
class KeyButtonClickListener implements View.OnClickListener {
	private final AppDetailActivity one;
	private final AppDetailActivity2 two;

	KeyButtonClickListener(AppDetailActivity activity) {
		this.one = activity;
		this.two = null;
	}

	KeyButtonClickListener(AppDetailActivity2 activity) {
		this.one = null;
		this.two = activity;
	}

	@Override
	public void onClick(View v) {
		if (one != null) {
			// The gates run in order. A tap before loading, while signed out (which opens login)
			// or without a phone (which opens binding) sends nothing.
			if (!one.loaded || !one.checkLogin() || !one.checkPhoneBound()) {
				return;
			}
			// State 1 sends a reservation. State 3 sends an activation only while keys remain.
			// Other states send nothing.
			if (one.appRecInfo.bookState == 1) {
				one.requestDetailInfo();
			} else if (one.appRecInfo.bookState == 3 && left(one, one.keyButton, one.appRecInfo.leftCount)) {
				one.requestDownloadInfo();
			}
		} else {
			if (!two.dataLoaded || !two.checkLogin() || !two.checkPhoneBound()) {
				return;
			}
			if (two.appInfo.keyState == 1) {
				two.loadReserveInfo();
			} else if (two.appInfo.keyState == 3 && left(two, two.keyButton, two.appInfo.keyCount)) {
				two.loadActivateInfo();
			}
		}
	}

	/** Whether keys are left; with none the button says so and takes no more taps. */
	private static boolean left(Activity activity, TextView keyButton, int count) {
		// Any nonzero count, negative ones included, counts as keys left. Only exactly 0 disables
		// the button.
		if (count != 0) {
			return true;
		}
		Toast.makeText(activity, "剩余激活数为0个", Toast.LENGTH_LONG).show();
		keyButton.setText("剩余0个");
		keyButton.setBackgroundResource(R.drawable.game_details_btn_key1);
		keyButton.setClickable(false);
		return false;
	}
}

/** The game's forum: the forum page in the forum's web view. */
class ForumClickListener implements View.OnClickListener {
	private final Activity activity;

	ForumClickListener(AppDetailActivity activity) {
		this.activity = activity;
	}

	ForumClickListener(AppDetailActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Always opens the same forum address in the link extra, whatever game is shown.
		Intent intent = new Intent(activity, ABbsWebView.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("link", "http://bbs.forum.example/");
		activity.startActivity(intent);
	}
}

/**
 * The gift button: a game activated (state 4) shows its gift when it was received, else asks for
 * its code; signed in with a bound phone.
 */
class GiftButtonClickListener implements View.OnClickListener {
	private final AppDetailActivity activity;

	GiftButtonClickListener(AppDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Same gates as the key button: loaded, signed in, phone bound.
		if (!activity.loaded || !activity.checkLogin() || !activity.checkPhoneBound()) {
			return;
		}
		// Only state 4 (activated) may claim a gift. If the code is already held it is shown,
		// otherwise it is requested, which sends nothing when the gift has no code URL.
		if (activity.appRecInfo.bookState != 4) {
			Toast.makeText(activity, "请先预约并激活账号再领取礼包！", Toast.LENGTH_LONG).show();
		} else if (activity.appRecInfo.gift != null && activity.appRecInfo.gift.received == 1) {
			activity.showGiftDialog();
		} else {
			activity.requestGiftCode();
		}
	}
}

/** The two pages under the game: the rank and the introduction. */
class HyphYxjsPagerAdapter extends PagerAdapter {
	private final List<View> pages;

	HyphYxjsPagerAdapter(Activity activity, List<View> pages) {
		// The page views are built once by the activity and reused; they are never inflated again
		// here.
		this.pages = pages;
	}

	@Override
	public int getCount() {
		return pages.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Adds the prebuilt view and returns it as its own key, which isViewFromObject checks by
		// identity and destroyItem removes.
		container.addView(pages.get(position), 0);
		return pages.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(pages.get(position));
	}
}

/** A page turned: the cursor slides under its tab, which is checked. */
class HyphYxjsPageChangeListener implements ViewPager.OnPageChangeListener {
	private final AppDetailActivity activity;
	/**
	 * Starts at 0, the pager's first page, so selecting page 0 first plays no animation.
	 */
	private int current;

	HyphYxjsPageChangeListener(AppDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageSelected(int position) {
		// 2 * offset + width equals half the screen width. For example, 2 * 170 + 200 = 540, the
		// start of the right half.
		int second = activity.cursorOffset * 2 + activity.cursorWidth;
		// Only a real page change animates. fillAfter keeps the cursor at the end position after
		// the 300 ms slide.
		if (position != current) {
			Animation animation = position == 0 ? new TranslateAnimation(second, 0, 0, 0)
					: new TranslateAnimation(activity.cursorOffset, second, 0, 0);
			animation.setFillAfter(true);
			animation.setDuration(300);
			activity.cursorView.startAnimation(animation);
		}
		current = position;
		// Page 0 checks the rank tab and any other page the introduction tab.
		if (position == 0) {
			activity.setRankTabSelected();
		} else {
			activity.setIntroTabSelected();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}

/** The rank tab: its page. */
class RankTabClickListener implements View.OnClickListener {
	private final AppDetailActivity activity;

	RankTabClickListener(AppDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Selecting the page fires HyphYxjsPageChangeListener, which moves the cursor and checks
		// the tab.
		activity.viewPager.setCurrentItem(0);
	}
}

/** The introduction tab: its page. */
class IntroTabClickListener implements View.OnClickListener {
	private final AppDetailActivity activity;

	IntroTabClickListener(AppDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Selecting the page fires HyphYxjsPageChangeListener, which moves the cursor and checks
		// the tab.
		activity.viewPager.setCurrentItem(1);
	}
}

/**
 * A swipe that is more across than down (within 60 degrees of level) keeps the page's scroll view
 * from taking it, so the screenshots and the pages can be swiped.
 */
class DetailTouchListener implements View.OnTouchListener {
	/**
	 * Raw screen coordinates of the touch-down. decided makes only the first move of each gesture
	 * judge its direction.
	 */
	private float downX, downY;
	private boolean decided;

	DetailTouchListener(Activity activity) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getRawX();
				downY = ev.getRawY();
				decided = false;
				break;
			case MotionEvent.ACTION_MOVE:
				if (!decided) {
					decided = true;
					// The angle from level of the first move. For example, 100 px across and 50
					// down gives about 26.6 degrees and is claimed, while 20 across and 100 down
					// gives about 78.7 degrees and is left to the ScrollView.
					double degrees = Math.toDegrees(Math.atan2(Math.abs(ev.getRawY() - downY), Math.abs(ev.getRawX() - downX)));
					if (degrees <= 60) {
						// The request travels up the parent chain to the ScrollView and lasts
						// until the gesture ends.
						v.getParent().requestDisallowInterceptTouchEvent(true);
					}
				}
				break;
			default:
				// Up, cancel and any other action reset the decision for the next gesture.
				decided = false;
				break;
		}
		// Returning false lets the view itself still handle every event.
		return false;
	}
}

/** A screenshot: all of them in the picture pager, from the one tapped (its tag). */
class ScreenshotClickListener implements View.OnClickListener {
	private final Activity activity;
	private final AppDetailActivity one;
	private final AppDetailActivity2 two;

	ScreenshotClickListener(AppDetailActivity activity) {
		this.activity = activity;
		this.one = activity;
		this.two = null;
	}

	ScreenshotClickListener(AppDetailActivity2 activity) {
		this.activity = activity;
		this.one = null;
		this.two = activity;
	}

	@Override
	public void onClick(View v) {
		// Only views that refreshView tagged with an index open the pager.
		if (v.getTag() == null) {
			return;
		}
		Intent intent = new Intent(activity, ImagePagerActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, (Integer) v.getTag());
		// The URLs are copied into a new ArrayList, the type the string-array-list extra requires.
		intent.putStringArrayListExtra(ImagePagerActivity.EXTRA_IMAGE_URLS,
				new ArrayList<String>(one != null ? one.appRecInfo.imageUrls : two.appInfo.imageUrls));
		activity.startActivity(intent);
	}
}

/** Closes the reservation's dialog (its close and its confirm button). */
class BookDialogExitClickListener implements View.OnClickListener {
	private final Dialog dialog;

	BookDialogExitClickListener(Activity activity, Dialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// cancel closes the dialog; nothing else is done on either button.
		dialog.cancel();
	}
}

/** The reservation dialog's confirm button: closes it. */
class BookDialogConfirmClickListener extends BookDialogExitClickListener {
	BookDialogConfirmClickListener(Activity activity, Dialog dialog) {
		// Behaves exactly like the close button.
		super(activity, dialog);
	}
}

/** Closes the gift's dialog. */
class GiftDialogExitClickListener extends BookDialogExitClickListener {
	GiftDialogExitClickListener(Activity activity, Dialog dialog) {
		// Behaves exactly like the reservation dialog's close button.
		super(activity, dialog);
	}
}

/** Copies the gift's code to the clipboard. */
class GiftCodeCopyClickListener implements View.OnClickListener {
	private final Activity activity;
	private final AppDetailActivity one;
	private final AppDetailActivity2 two;

	GiftCodeCopyClickListener(AppDetailActivity activity) {
		this.activity = activity;
		this.one = activity;
		this.two = null;
	}

	GiftCodeCopyClickListener(AppDetailActivity2 activity) {
		this.activity = activity;
		this.one = null;
		this.two = activity;
	}

	@Override
	public void onClick(View v) {
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		// Puts the gift code on the clipboard as plain text labelled code, then confirms with a
		// toast.
		clipboard.setPrimaryClip(ClipData.newPlainText("code", (one != null ? one.appRecInfo : two.appInfo).gift.code));
		Toast.makeText(activity, "复制成功！", Toast.LENGTH_LONG).show();
	}
}
