/*
 * Shows the detail page for one game, chosen by the appid intent extra, and runs its download,
 * install or launch button along with the reservation, activation and gift requests. onCreate
 * binds the views in init, and getRecAppInfo then fetches the game's JSON. Every network reply,
 * and the download progress, finish and error callbacks, is posted to mHandler. The handler
 * updates mAppRecInfo and the flags isAppRecInfoOk, isDownloading and isPausing, then calls
 * updateView or changes single buttons. Download actions go to the download service as intents.
 * onStart and onStop bind and unbind that service and register mHandler with ManageHandler. The
 * key and gift buttons ignore clicks until isAppRecInfoOk is true, and they also require a login
 * and a bound phone number.
 */
package com.dh.m3g.kdgame;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcelable;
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

import com.dh.m3g.common.AppTuiJianInfo;
import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.control.NoSlipViewPager;
import com.dh.m3g.dialog.M3GWaitingProgressDialog;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.mengsanguoolex.ABbsWebView;
import com.dh.m3g.mengsanguoolex.BindingPhoneActivity;
import com.dh.m3g.net.NetResources;
import com.dh.m3g.sdk.M3GImageLoader;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.task.GetJSONDataTask;
import com.dh.m3g.task.TaskCallBack;
import com.dh.m3g.util.ExplicitIntent;
import com.dh.m3g.util.M3GLOG;
import com.dh.mengsanguoolex.KDApplication;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.gallery.ImagePagerActivity;
import com.dh.mengsanguoolex.utils.KDUtils;
import com.dh.mengsanguoolex.utils.ScreenUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.caltanex.download.sdk.DatabaseUtil;
import com.caltanex.download.sdk.DbTaskRecord;
import com.caltanex.download.sdk.DownloadService;
import com.caltanex.download.sdk.Helper;
import com.caltanex.download.sdk.IDownloadService;
import com.caltanex.download.sdk.IDownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Activity state lives in fields. mAppRecInfo is the parsed server record. isDownloading and
 * isPausing mirror what this screen last asked the download service to do for
 * mAppRecInfo.downloadurl. The service reports back only through downloadTaskListener and
 * mHandler.
 */
public class AppDetailActivity2 extends Activity {

    /**
     * Arguments to updateDownloadOpenView, each choosing one look of the download/open button.
     * TYPE_OPEN is for an installed package and TYPE_DOWN for a fresh download. TYPE_PAUSE is
     * shown while isPausing is true and TYPE_DOWNING while isDownloading is true. TYPE_DEFAULT,
     * and any unknown value, hides the whole row.
     */
    private static final int TYPE_DOWN = 1;
    private static final int TYPE_DOWNING = 3;
    private static final int TYPE_PAUSE = 2;
    private static final int TYPE_OPEN = 0;
    private static final int TYPE_DEFAULT = -1;
    /**
     * Values of mAppRecInfo.flag as tested by the key button's click handler. updateView and the
     * gift button compare the same numbers as literals 0 to 4. The MSG_11 and MSG_2 handler cases
     * move the flag to 2 and 4 after a successful request.
     */
    private static final int FLAG_KE_YU_DING = 1;
    private static final int FLAG_YI_YU_DING = 2;
    private static final int FLAG_KE_JI_HUO = 3;
    private static final int FLAG_YI_JI_HUO = 4;
    private static final int FLAG_WEI_KAI_FANG = 0;

    /**
     * Message codes handled by mHandler. MSG_10 carries the detail response, and MSG_11, MSG_2 and
     * MSG_3 carry the replies to gotoYuDing, gotoJiHuo and gotoGetGift. MSG_12 re-enables the
     * download button. The download listener uses the literal codes 0, 1 and 9 instead.
     */
    protected static final int MSG_2 = 2;

    protected static final int MSG_3 = 3;

    protected static final int MSG_12 = 12;

    protected static final int MSG_11 = 11;

    /**
     * Set only in the MSG_10 handler case, and true once initDataFromJson has accepted the
     * response. The listener callbacks and the key and gift buttons check it before reading
     * mAppRecInfo.
     */
    private boolean isAppRecInfoOk;

    /**
     * Two-page pager whose pages are the layouts inflated in init. A page change moves the cursor
     * image and recolors the two tab buttons.
     */
    private NoSlipViewPager mPagerHyphYxjs;

    /**
     * Blocking wait dialog. Each request method shows it, and the matching handler case dismisses
     * it first, before any check, so it closes even when the reply is empty.
     */
    private M3GWaitingProgressDialog wpd;

    /**
     * Set in onServiceConnected. The proxy wrapper methods below do nothing while it is null.
     */
    private DownloadService.DownloadServiceProxy mDServiceProxy;

    /**
     * isDownloading and isPausing (declared below) are never both true. Every assignment either
     * sets one and clears the other or clears both. Both false means nothing is running or paused
     * for this URL.
     */
    private boolean isDownloading;

    private M3GImageLoader mM3GImageLoader;

    /**
     * Read from the isAutoDownload extra and never cleared. When true, updateView starts the
     * download as soon as the detail arrives. The MSG_10 case then restores only the progress from
     * the download record, not its status.
     */
    private boolean isAutoDownload;
    /**
     * Identifies the game to load; set from the appid extra in init.
     */
    private String appid = null;

    protected static final int MSG_10 = 10;
    public static final int MSG_4 = 4;

    private LinearLayout lilaDownloadOpenOutter;
    private RelativeLayout lilaDownloadOpen;
    private TextView tvDownloadOpen;
    private ProgressBar mProgressbar;

    private TextView tvGameIntroTitle;
    private TextView tvGameIntro;
    private LinearLayout lilaImage;

    private int index = -1;
    private boolean isPausing;
    //判断登录是否成功
    private boolean isLogin;

    private LinearLayout lilaForum;

    private ImageView ivForumIcon;

    private TextView tvForumTitle;
    private ImageView ivWaiting;
    private TextView tvAppDetailTitle;
    private ImageView ivAppReturn;
    private ScrollView svScrollView;

    private ImageView ivAppIcon;

    private TextView tvAppTitle;

    private TextView tvAppSize;

    private TextView tvAppType;

    private TextView tvAppBtn;

    private ImageView ivKeyIcon;

    private TextView tvKeyTitle;

    private TextView tvKeyText;

    private TextView tvKeyBtn;

    private ImageView ivDownloadIcon;

    /**
     * Replaced with a new object on each MSG_10 response. Later handler cases and onActivityResult
     * change its flag, count, phone and gift fields in place. The click handlers therefore see the
     * new state without another fetch.
     */
    private AppTuiJianInfo mAppRecInfo;

    private ImageView ivHyphIcon;

    private TextView tvHyphText;

    private ImageView ivYxjsIcon;

    private TextView tvYxjsText;

    private int bmpW; // 动画图片宽度
    private int offset;// 动画图片偏移量
    private int currIndex = 0;// 当前页卡编号

    private ImageView cursor;// 动画图片

    private static final boolean isNewView = false;

    /**
     * Opens the full-screen gallery at the tapped screenshot. The tag set in updateView is the
     * image's position in mAppRecInfo.imageurl. The cast requires imageurl to be an ArrayList at
     * run time.
     */
    private ImageView.OnClickListener onImageClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if (view.getTag() != null) {
                int index = (Integer) view.getTag();
                Intent intent = new Intent(AppDetailActivity2.this, ImagePagerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                Bundle bundle = new Bundle();
                bundle.putInt("image_index", index);
                bundle.putStringArrayList("image_urls", (ArrayList<String>) mAppRecInfo.imageurl);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    };

    /**
     * Shared by the screenshot strip and the pager so that a mostly horizontal drag is not taken
     * over by the outer scroll view.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

        // True once the angle of the current gesture has been checked. Later MOVE events return
        // early, and UP or CANCEL clear it for the next gesture.
        private boolean notIgone;
        private float mDownY;
        private float mDownX;

        @Override
        public boolean onTouch(View v, MotionEvent ev) {
            int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (notIgone) {
                        notIgone = false;
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                    mDownX = ev.getRawX();
                    mDownY = ev.getRawY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (notIgone) {
                        return false;
                    }
                    notIgone = true;
                    // 滑动角度不超过60度时，禁止父控件拦截
                    if ((int) (Math.atan(Math.abs(ev.getRawY() - mDownY) * 1.0 / Math.abs(ev.getRawX() - mDownX)) / Math.PI * 180f) <= 60) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    break;
                default:
                    break;
            }
            // Always false, so the view itself still receives and handles every event.
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.app_detail_activity_new);
        // init reads appid from the intent, so it has to run before getRecAppInfo builds the
        // request.
        init();
        getRecAppInfo();
    }

    /**
     * Reads the intent extras, creates the wait dialog and image loader, finds every view, wires
     * the click listeners and measures the tab cursor. No game data is shown yet; updateView fills
     * the views after the detail response.
     */
    private void init() {
        Intent intent = getIntent();
        if (intent != null) {
            // Each extra is read only when present; otherwise the field keeps its default of -1,
            // null or false.
            if (intent.hasExtra("index")) {
                index = intent.getIntExtra("index", -1);
            }
            if (intent.hasExtra("appid")) {
                appid = intent.getStringExtra("appid");
            }
            if (intent.hasExtra("isAutoDownload")) {
                isAutoDownload = intent.getBooleanExtra("isAutoDownload", false);
            }
        }

        wpd = new M3GWaitingProgressDialog(this);

        mM3GImageLoader = new M3GImageLoader(this, com.dh.paysdk.R.drawable.ic_launcher);
//判断用户登录是否成功
        isLogin = UserInfoPreference.isLogin(this);

        ivWaiting = (ImageView) findViewById(R.id.app_detail_progressbar);
        showWaiting();

        ivAppReturn = (ImageView) findViewById(R.id.app_detail_return);
        ivAppReturn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvAppDetailTitle = (TextView) findViewById(R.id.app_detail_title);
        svScrollView = (ScrollView) findViewById(R.id.app_detail_scrollview);

        ivAppIcon = (ImageView) findViewById(R.id.app_detail_app_icon);
        tvAppTitle = (TextView) findViewById(R.id.app_detail_app_title);
        tvAppSize = (TextView) findViewById(R.id.app_detail_app_size);
        tvAppType = (TextView) findViewById(R.id.app_detail_app_type);
        tvAppBtn = (TextView) findViewById(R.id.app_detail_app_btn);
        tvAppBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ignores clicks until the detail response has been parsed.
                if (!isAppRecInfoOk) {
                    return;
                }
                if (!checkLogin()){
                    return;
                }
                // When checkPhoneBounding returns false it has already opened the phone binding
                // screen, so nothing else happens on this click.
                if (checkPhoneBounding()) {
                    // 领取礼包前需已激活
                    if (mAppRecInfo.flag != 4) {
                        Toast.makeText(AppDetailActivity2.this, "请先预约并激活账号再领取礼包！", Toast.LENGTH_LONG).show();
                        return;
                    }

                    // Once gift.flag is 1, which the MSG_3 case sets after a success, the stored
                    // code is shown without another request.
                    if (mAppRecInfo.gift != null && mAppRecInfo.gift.flag == 1) {
                        showGetGiftDialog();
                        return;
                    }
                    gotoGetGift();
                }
            }
        });

        ivKeyIcon = (ImageView) findViewById(R.id.app_detail_key_icon);
        tvKeyTitle = (TextView) findViewById(R.id.app_detail_key_title);
        tvKeyText = (TextView) findViewById(R.id.app_detail_key_text);
        tvKeyBtn = (TextView) findViewById(R.id.app_detail_key_btn);
        tvKeyBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isAppRecInfoOk) {
                    return;
                }
                if (!checkLogin()){
                    return;
                }
                if (checkPhoneBounding()) {
                    // Only flags 1 and 3 start a request. The other flags leave the button as
                    // updateView set it.
                    switch (mAppRecInfo.flag) {
                        case FLAG_KE_YU_DING:
                            gotoYuDing();
                            return;
                        case FLAG_YI_YU_DING:
                            return;
                        case FLAG_KE_JI_HUO:

                            // A count of 0 disables the button here, before any request. A
                            // negative count was already disabled by updateView.
                            if (mAppRecInfo.count == 0) {
                                Toast.makeText(AppDetailActivity2.this, "剩余激活数为0个", Toast.LENGTH_LONG).show();
                                tvKeyBtn.setText("剩余0个");
                                tvKeyBtn.setBackgroundResource(R.drawable.game_details_btn_key1);
                                tvKeyBtn.setClickable(false);
                                return;
                            }
                            gotoJiHuo();
                            return;
                        case FLAG_YI_JI_HUO:
                            return;
                        case FLAG_WEI_KAI_FANG:
                            return;
                        default:
                            break;
                    }
                }

            }
        });
        findViewById(R.id.app_detail_forum_seperate).setVisibility(View.INVISIBLE);

        lilaForum = (LinearLayout) findViewById(R.id.app_detail_forum);
        lilaForum.setVisibility(View.GONE);
        lilaForum.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AppDetailActivity2.this, ABbsWebView.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("link", "http://forum.example/");
                startActivity(intent);
            }
        });
        ivForumIcon = (ImageView) findViewById(R.id.app_detail_forum_icon);
        tvForumTitle = (TextView) findViewById(R.id.app_detail_forum_title);

        lilaDownloadOpenOutter = (LinearLayout) findViewById(R.id.app_detail_download_open_layout_outter);
        lilaDownloadOpen = (RelativeLayout) findViewById(R.id.app_detail_download_open_layout);
        lilaDownloadOpen.setOnClickListener(onDownloadOpenBtnClickListener);

        ivDownloadIcon = (ImageView) findViewById(R.id.app_detail_download_icon);
        tvDownloadOpen = (TextView) findViewById(R.id.app_detail_download_open_text);
        mProgressbar = (ProgressBar) findViewById(R.id.progressbar);
        if (isAppInstalled()) {
            updateDownloadOpenView(TYPE_OPEN);
        }

        lilaImage = (LinearLayout) findViewById(R.id.app_detail_image_layout);
        HorizontalScrollView hScrollView = (HorizontalScrollView) findViewById(R.id.app_detail_hscrollview);
        // Lets the screenshot strip scroll sideways inside the vertical scroll view.
        hScrollView.setOnTouchListener(mOnTouchListener);
        tvGameIntroTitle = (TextView) findViewById(R.id.app_detail_game_intro_title);
        tvGameIntro = (TextView) findViewById(R.id.app_detail_game_intro_text);

        LayoutInflater inflater = getLayoutInflater();
        mPagerHyphYxjs = (NoSlipViewPager) findViewById(R.id.viewpager_hyph_yxjs);
        List<View> aryViews = new ArrayList<View>();
        View hyphView = inflater.inflate(R.layout.app_detail_viewpager_hyph, null);
        View yxjsView = inflater.inflate(R.layout.app_detail_viewpager_yxjs, null);
        aryViews.add(hyphView);
        aryViews.add(yxjsView);

        // The adapter holds these two views for the life of the activity, so page content is never
        // rebuilt when pages change.
        mPagerHyphYxjs.setAdapter(new MyPagerAdapter(aryViews));
        mPagerHyphYxjs.setOnPageChangeListener(new MyOnPageChangeListener1());
        mPagerHyphYxjs.setOnTouchListener(mOnTouchListener);

        cursor = (ImageView) findViewById(R.id.iv_cursor);
        // The cursor bitmap is decoded here only to read its width.
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.hero_introduction_btn_checked).getWidth();// 获取图片宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        // Centers the cursor within the left half of the screen. On a 1080 px wide screen with a
        // 200 px cursor, offset is (540 - 200) / 2 = 170.
        offset = (screenW / 2 - bmpW) / 2;// 计算偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        cursor.setImageMatrix(matrix);// 设置动画初始位置

        ivHyphIcon = (ImageView) findViewById(R.id.hyph_icon);
        tvHyphText = (TextView) findViewById(R.id.hyph_text);
        LinearLayout lilaBtnHyph = (LinearLayout) findViewById(R.id.btn_hyph);
        lilaBtnHyph.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tab clicks only change the page. The icon colors and the cursor follow in
                // onPageSelected.
                mPagerHyphYxjs.setCurrentItem(0);
            }
        });

        ivYxjsIcon = (ImageView) findViewById(R.id.yxjs_icon);
        tvYxjsText = (TextView) findViewById(R.id.yxjs_text);
        LinearLayout lilaBtnYxjs = (LinearLayout) findViewById(R.id.btn_yxjs);
        lilaBtnYxjs.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mPagerHyphYxjs.setCurrentItem(1);
            }
        });
    }

    /**
     * Highlights the first tab and dims the second; checkTwo does the reverse. Only onPageSelected
     * calls them, so the initial colors come from the layouts.
     */
    private void checkOne() {
        ivHyphIcon.setImageResource(R.drawable.game_details_ic_rank_checked);
        tvHyphText.setTextColor(this.getResources().getColor(R.color.main_frame_rd_bg_pre));
        ivYxjsIcon.setImageResource(R.drawable.game_details_ic_introduction_normal);
        tvYxjsText.setTextColor(this.getResources().getColor(R.color.friend_list_name_color));
    }

    private void checkTwo() {
        ivHyphIcon.setImageResource(R.drawable.game_details_ic_rank_normal);
        tvHyphText.setTextColor(this.getResources().getColor(R.color.friend_list_name_color));
        ivYxjsIcon.setImageResource(R.drawable.game_details_ic_introduction_checked);
        tvYxjsText.setTextColor(this.getResources().getColor(R.color.main_frame_rd_bg_pre));
    }

    private class MyOnPageChangeListener1 implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int arg0) {

            Animation animation = null;
            // Distance between the two cursor positions. With offset 170 and bmpW 200 it is 540,
            // which is half of a 1080 px screen.
            int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
            // No animation is made when the selected page already equals currIndex, so selecting
            // the same page again does not move the cursor.
            switch (arg0) {
                case 0:
                    if (currIndex == 1) {
                        animation = new TranslateAnimation(one, 0, 0, 0);
                    }
                    break;
                case 1:
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(offset, one, 0, 0);
                    }
                    break;
            }
            currIndex = arg0;
            if (animation != null) {
                // setFillAfter keeps the cursor at its end position after the 300 ms slide,
                // because a view animation does not move the view itself.
                animation.setFillAfter(true);
                animation.setDuration(300);
                cursor.startAnimation(animation);
            }

            switch (currIndex) {
                case 0:
                    checkOne();
                    break;
                case 1:
                    checkTwo();
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * Only changes the views of the download row. Callers set isDownloading and isPausing
     * themselves.
     */
    private void updateDownloadOpenView(int openType) {
        switch (openType) {
            case TYPE_OPEN:
                lilaDownloadOpenOutter.setVisibility(View.VISIBLE);
                ivDownloadIcon.setVisibility(View.GONE);
                lilaDownloadOpen.setBackgroundResource(R.drawable.app_detail_info_btn_circular_download_selector1);
                tvDownloadOpen.setText("打开游戏");
                tvDownloadOpen.setTextColor(Color.rgb(66, 66, 66));
                break;
            case TYPE_DOWN:
                lilaDownloadOpenOutter.setVisibility(View.VISIBLE);
                ivDownloadIcon.setVisibility(View.VISIBLE);
                lilaDownloadOpen.setBackgroundResource(R.drawable.app_detail_info_btn_circular_download_selector);
                tvDownloadOpen.setText("下载游戏");
                tvDownloadOpen.setTextColor(Color.rgb(255, 255, 255));
                break;
            case TYPE_PAUSE:
                lilaDownloadOpenOutter.setVisibility(View.VISIBLE);
                ivDownloadIcon.setVisibility(View.GONE);
                lilaDownloadOpen.setBackgroundResource(R.drawable.app_detail_info_btn_circular_download_selector1);
                tvDownloadOpen.setText("继续");
                tvDownloadOpen.setTextColor(Color.rgb(66, 66, 66));
                break;
            case TYPE_DOWNING:
                lilaDownloadOpenOutter.setVisibility(View.VISIBLE);
                ivDownloadIcon.setVisibility(View.GONE);
                lilaDownloadOpen.setBackgroundResource(R.drawable.app_detail_info_btn_circular_download_selector1);
                tvDownloadOpen.setText("暂停");
                tvDownloadOpen.setTextColor(Color.rgb(66, 66, 66));
                break;
            case TYPE_DEFAULT:
            default:
                lilaDownloadOpenOutter.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Rebuilds the whole page from mAppRecInfo. It is called after each MSG_10 response and from
     * onResume when a stale download record is removed. Without a valid record it hides the scroll
     * view and the download row.
     */
    private void updateView() {
        if (isAppRecInfoOk) {
            svScrollView.setVisibility(View.VISIBLE);

            // 更新下载/打开按钮，如果已经安装就显示打开，否者显示下载
            if (isAppInstalled()) {
                updateDownloadOpenView(TYPE_OPEN);
            }
            // 未安装且有下载链接
            else if (mAppRecInfo.downloadurl != null && mAppRecInfo.downloadurl.trim().length() > 0) {

                // 如果暂停了，就显示“继续”
                if (isPausing) {
                    // Sends type 3 for the URL again. This is the same request the click handler
                    // sends when it switches to the paused state, so the service matches the
                    // restored isPausing flag.
                    Intent intent = new Intent("com.caltanex.download.sdk.DownloadService");
                    intent.putExtra("type", 3);
                    intent.putExtra("url", mAppRecInfo.downloadurl);
                    startServiceWithIntent(intent);
                    updateDownloadOpenView(TYPE_PAUSE);
                }
                // 否则说明在下载中
                else if (isDownloading) {
                    showDownloadWarning();
                    // Sends type 5 again, the value the click handler uses when leaving the paused
                    // state, so the service matches the restored isDownloading flag.
                    Intent intent = new Intent("com.caltanex.download.sdk.DownloadService");
                    intent.putExtra("type", 5);
                    intent.putExtra("url", mAppRecInfo.downloadurl);
                    startServiceWithIntent(intent);
                    updateDownloadOpenView(TYPE_DOWNING);
                } else {

                    // Starts a new download with type 6 and the extra data from makeExtraData,
                    // then marks the state as running. isAutoDownload stays true, so this branch
                    // runs again whenever updateView finds both flags false.
                    if (isAutoDownload) {
                        Intent intent = new Intent("com.caltanex.download.sdk.DownloadService");
                        intent.putExtra("type", 6);
                        intent.putExtra("url", mAppRecInfo.downloadurl);
                        intent.putExtra("extra", mAppRecInfo.makeExtraData());
                        startServiceWithIntent(intent);
                        showDownloadWarning();

                        updateDownloadOpenView(TYPE_DOWNING);
                        isDownloading = true;
                        isPausing = false;
                    } else {
                        updateDownloadOpenView(TYPE_DOWN);
                    }

                }
            } else {
                // No installed package and no download URL, so the download row is hidden.
                updateDownloadOpenView(TYPE_DEFAULT);
            }

            // 更新游戏截图
            int marge = (int) getResources().getDimension(R.dimen.app_detail_image_margin);
            // Each screenshot is half the screen wide. On a 1080 px screen that is 540 px, so
            // about two fit side by side.
            int width = ScreenUtils.getScreenWidth() / 2;
            int height = (int) getResources().getDimension(R.dimen.app_detail_image_height);
            // Removes the old screenshots so repeated updateView calls do not append duplicates.
            lilaImage.removeAllViews();
            // A null list hides the strip. An empty list leaves the strip visible but empty.
            if (mAppRecInfo.imageurl != null) {
                for (int i = 0; i < mAppRecInfo.imageurl.size(); i++) {
                    ImageView imgView = new ImageView(this);
                    imgView.setTag(i);
                    imgView.setOnClickListener(onImageClickListener);
                    // Placeholder shown until the image loader delivers the picture.
                    imgView.setImageResource(R.drawable.welcome2_1);
                    imgView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
                    // Every image gets a left margin, and the last one also gets a right margin,
                    // so the strip has equal spacing at both ends.
                    if (i == mAppRecInfo.imageurl.size() - 1) {
                        lp.setMargins(marge, 0, marge, 0);
                    } else {
                        lp.setMargins(marge, 0, 0, 0);
                    }
                    imgView.setLayoutParams(lp);
                    lilaImage.addView(imgView);

                    M3GLOG.logD(AppDetailActivity2.class.getName(), "mAppRecInfo.imageurl.get(i)=" + mAppRecInfo.imageurl.get(i), "dev1205");

                    ImageLoader.getInstance().displayImage(mAppRecInfo.imageurl.get(i), imgView, KDApplication.getDioFriendcircleOptions());
                }
                lilaImage.setVisibility(View.VISIBLE);
            } else {
                lilaImage.setVisibility(View.GONE);
            }

            // The intro title and text are hidden together when the intro is null or blank.
            if (mAppRecInfo.info != null && mAppRecInfo.info.trim().length() > 0) {
                tvGameIntroTitle.setVisibility(View.VISIBLE);
                tvGameIntro.setVisibility(View.VISIBLE);
                tvGameIntro.setText(mAppRecInfo.info);
            } else {
                tvGameIntroTitle.setVisibility(View.GONE);
                tvGameIntro.setVisibility(View.GONE);
            }

            // The key and forum titles reuse the game name with a fixed suffix.
            tvAppTitle.setText(mAppRecInfo.name);
            tvKeyTitle.setText(mAppRecInfo.name + "激活");
            tvForumTitle.setText(mAppRecInfo.name + "论坛");

            mM3GImageLoader.loadAvatar(mAppRecInfo.icon, ivAppIcon);
            tvAppSize.setText(mAppRecInfo.size);
            tvAppType.setText(mAppRecInfo.type);

            // 领取礼包按钮文字
            if (mAppRecInfo.gift != null && mAppRecInfo.gift.flag == 1) {
                tvAppBtn.setVisibility(View.VISIBLE);
                tvAppBtn.setText("查看礼包");
            } else if (mAppRecInfo.gift != null && mAppRecInfo.gift.geturl != null && mAppRecInfo.gift.geturl.trim().length() != 0) {
                if (mAppRecInfo.gift != null && mAppRecInfo.gift.flag != 1) {
                    tvAppBtn.setVisibility(View.VISIBLE);
                    tvAppBtn.setText("领取礼包");
                }
            } else {
                tvAppBtn.setVisibility(View.INVISIBLE);
            }

            // Runs after the gift logic and overrides its visibility. Flag 0 removes both buttons.
            // Flags 1 to 4 make the gift button visible even when the branch above made it
            // invisible, and they set the key button's text, background and clickability for that
            // state.
            switch (mAppRecInfo.flag) {
                case 0:
                    tvAppBtn.setVisibility(View.GONE);
                    tvKeyBtn.setVisibility(View.GONE);
                    break;
                case 1:
                    tvAppBtn.setVisibility(View.VISIBLE);
                    tvKeyBtn.setVisibility(View.VISIBLE);
                    tvKeyBtn.setText("我要预约");
                    tvKeyBtn.setBackgroundResource(R.drawable.bamboo_dig_btn_lingzhusun_seletor);
                    tvKeyBtn.setClickable(true);
                    break;
                case 2:
                    tvAppBtn.setVisibility(View.VISIBLE);
                    tvKeyBtn.setVisibility(View.VISIBLE);
                    tvKeyBtn.setText("预约成功");
                    tvKeyBtn.setBackgroundResource(R.drawable.game_details_btn_key1);
                    tvKeyBtn.setClickable(false);
                    break;
                case 3:
                    tvAppBtn.setVisibility(View.VISIBLE);
                    tvKeyBtn.setVisibility(View.VISIBLE);
                    tvKeyBtn.setText("我要激活");
                    tvKeyBtn.setBackgroundResource(R.drawable.bamboo_dig_btn_lingzhusun_seletor);
                    tvKeyBtn.setClickable(true);
                    break;
                case 4:
                    tvAppBtn.setVisibility(View.VISIBLE);
                    tvKeyBtn.setVisibility(View.VISIBLE);
                    tvKeyBtn.setText("激活成功");
                    tvKeyBtn.setBackgroundResource(R.drawable.game_details_btn_key1);
                    tvKeyBtn.setClickable(false);
                    break;

                default:
                    break;
            }

            // A negative count disables the key button even in states that made it clickable
            // above. A count of 0 still shows 0 and stays clickable until the click handler sees
            // it.
            if (mAppRecInfo.count >= 0) {
                tvKeyText.setText("" + mAppRecInfo.count);
            } else {
                tvKeyBtn.setText("剩余0个");
                tvKeyBtn.setBackgroundResource(R.drawable.game_details_btn_key1);
                tvKeyBtn.setClickable(false);
            }
        } else {
            lilaDownloadOpenOutter.setVisibility(View.GONE);
            svScrollView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns false after starting the login flow, so each click handler stops. The result depends
     * only on isLogin as read in init.
     */
    private boolean checkLogin(){
        //判断用户是否登录
        boolean isLoginState=true;
        if (!isLogin) {
            //用户未登录，能跳转到登录界面，并清除数据
            KDUtils.startClearForLogin(this);
            isLoginState=false;
        }
        return isLoginState;
    }

    /**
     * Returns true when mAppRecInfo is null or has a non-blank phone. Otherwise it starts the
     * binding screen with request code 1, whose result is read in onActivityResult.
     */
    private boolean checkPhoneBounding() {
        if (mAppRecInfo != null && (mAppRecInfo.phone == null || mAppRecInfo.phone.trim().length() == 0)) {
            Toast.makeText(this, "未绑定手机", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, BindingPhoneActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(intent, 1);
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 1 with a phone extra counts. The stored phone lets the next click pass
        // checkPhoneBounding without fetching the detail again.
        if (1 == requestCode && 1 == resultCode && data != null && data.hasExtra("phone")) {
            mAppRecInfo.phone = data.getStringExtra("phone");
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Scans the full installed package list for mAppRecInfo.mpgk. Returns false while the detail
     * is not loaded or has no package name.
     */
    private boolean isAppInstalled() {
        if (mAppRecInfo != null && mAppRecInfo.mpgk != null) {
            String pgkName = mAppRecInfo.mpgk;
            List<PackageInfo> pinfos = getPackageManager().getInstalledPackages(PackageManager.GET_SERVICES);
            for (PackageInfo pinfo : pinfos) {
                if (pgkName.equals(pinfo.packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Warns about mobile data unless the WiFi network is connected. Any failure while querying
     * connectivity is only logged, so it never stops the caller's download request.
     */
    private void showDownloadWarning() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (activeNetInfo != null && activeNetInfo.isConnected()) {
                return;
            }
            Toast.makeText(this, "温馨提示：为避免产生流量资费，建议您使用WiFi网络下载。", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getRecAppInfo() {

        // A null or blank appid ends here with no request and no wait dialog, so isAppRecInfoOk
        // stays false and the page keeps its initial look.
        if (appid != null && appid.trim().length() != 0) {
        } else {
            return;
        }
        // Anonymous requests send an empty uid and token. Both are filled only when the logged-in
        // user has both values.
        String uid = "";
        String token = "";
        if (KDUserManager.loginUser != null) {
            if (KDUserManager.loginUser.getUid() != null && KDUserManager.loginUser.getToken() != null) {
                uid = KDUserManager.loginUser.getUid();
                token = KDUserManager.loginUser.getToken();
            }
        }
        GetJSONDataTask task = new GetJSONDataTask();
        // The appid is URL-encoded because it comes from the intent; uid and token are appended as
        // they are. NetResources then adds the common request parameters.
        String urlStr = "https://news-app.example/index.php?c=mobile_interface&m=get_prod_info&id=" + Uri.encode(appid) + "&uid=" + uid + "&token=" + token+ "&appId=YOUR_APP_ID";
        urlStr = urlStr + NetResources.makeRequestParam(this);
        // The token is masked before the URL reaches the log.
        M3GLOG.logD(AppDetailActivity2.class.getName(), "url=" + urlStr.replace("&token=" + token, "&token=***"), "dev1205");
        task.setRequestUrl(urlStr);
        task.setTaskCallBack(new TaskCallBack() {

            @Override
            public void callBackResult(String result) {
                // The callback only packs the raw result, which may be null on failure, into a
                // MSG_10 message. Parsing and view updates then happen on the handler's thread.
                Message msg = new Message();
                msg.what = MSG_10;
                Bundle b = new Bundle();
                b.putString("result", result);
                msg.setData(b);
                mHandler.sendMessage(msg);

            }
        });
        task.start();
        wpd.show(false, false);
    }

    /**
     * gotoYuDing and gotoJiHuo send the same request: mAppRecInfo.linkurl with the app id and
     * common parameters appended. They differ only in the reply code, MSG_11 or MSG_2, which
     * selects the handler case. The appended text starts with &, so linkurl must already carry a
     * query string.
     */
    private void gotoYuDing() {
        GetJSONDataTask task = new GetJSONDataTask();
        String requestUrl = mAppRecInfo.linkurl;
        requestUrl += "&appId=YOUR_APP_ID"+ NetResources.makeRequestParam(this);
        M3GLOG.logD(AppDetailActivity2.class.getName(), "url=" + requestUrl, "dev1205");
        task.setRequestUrl(requestUrl);
        task.setTaskCallBack(new TaskCallBack() {

            @Override
            public void callBackResult(String result) {
                Message msg = new Message();
                msg.what = MSG_11;
                Bundle b = new Bundle();
                b.putString("result", result);
                msg.setData(b);
                mHandler.sendMessage(msg);

            }
        });
        task.start();
        wpd.show(false, false);
    }

    private void gotoJiHuo() {
        GetJSONDataTask task = new GetJSONDataTask();
        String requestUrl = mAppRecInfo.linkurl;
        requestUrl += "&appId=YOUR_APP_ID"+ NetResources.makeRequestParam(this);
        M3GLOG.logD(AppDetailActivity2.class.getName(), "url=" + requestUrl, "dev1205");
        task.setRequestUrl(requestUrl);
        task.setTaskCallBack(new TaskCallBack() {

            @Override
            public void callBackResult(String result) {
                Message msg = new Message();
                msg.what = MSG_2;
                Bundle b = new Bundle();
                b.putString("result", result);
                msg.setData(b);
                mHandler.sendMessage(msg);

            }
        });
        task.start();
        wpd.show(false, false);
    }

    /**
     * Requests the gift from gift.geturl and posts the reply as MSG_3. Returns silently when there
     * is no gift URL.
     */
    private void gotoGetGift() {

        if (mAppRecInfo.gift == null || mAppRecInfo.gift.geturl == null || mAppRecInfo.gift.geturl.trim().length() == 0) {
            return;
        }

        String uid = "";
        String token = "";
        if (KDUserManager.loginUser != null) {
            if (KDUserManager.loginUser.getUid() != null && KDUserManager.loginUser.getToken() != null) {
                uid = KDUserManager.loginUser.getUid();
                token = KDUserManager.loginUser.getToken();
            }
        }

        GetJSONDataTask task = new GetJSONDataTask();
        String requestUrl = mAppRecInfo.gift.geturl;
        requestUrl += "&appId=YOUR_APP_ID"+ NetResources.makeRequestParam(this);
        M3GLOG.logD(AppDetailActivity2.class.getName(), "url=" + requestUrl, "dev1205");
        task.setRequestUrl(requestUrl);
        task.setTaskCallBack(new TaskCallBack() {

            @Override
            public void callBackResult(String result) {
                Message msg = new Message();
                msg.what = MSG_3;
                Bundle b = new Bundle();
                b.putString("result", result);
                msg.setData(b);
                mHandler.sendMessage(msg);

            }
        });
        task.start();
        wpd.show(false, false);
    }
/*显示预定界面*/
    private void showYudingDialog() {
        // Shown after a successful MSG_11 reply, with mAppRecInfo.name embedded twice in the text.
        // Both the close icon and the confirm text only cancel the dialog.
        LayoutInflater factory = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View DialogView = factory.inflate(R.layout.app_detail_info_yuding_dialog, null);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background, so only the inflated layout's own shape is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.addContentView(DialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView yuding_exit = (ImageView) DialogView.findViewById(R.id.yuding_exit);
        yuding_exit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.cancel();
            }
        });

        TextView yuding_queding = (TextView) DialogView.findViewById(R.id.yuding_queding);
        yuding_queding.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.cancel();
            }
        });

        TextView item_text = (TextView) DialogView.findViewById(R.id.item_text);
        item_text.setText("        恭喜主公！您已成功预约[" + mAppRecInfo.name + "]首批不删档封测激活资格！\n" + "        ["
                + mAppRecInfo.name
                + "]受到众多主公厚爱，还请继续关注口袋尽快激活账号！");

        dialog.setContentView(DialogView);
        dialog.show();

    }

    // 显示领取礼包的界面
    private void showGetGiftDialog() {
        // Shows the gift held in mAppRecInfo.gift, so it requires a non-null gift. Both callers
        // meet this, because the click path checks gift and the MSG_3 case writes into gift first.
        LayoutInflater factory = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View DialogView = factory.inflate(R.layout.app_detail_info_get_gift_dialog, null);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.addContentView(DialogView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 退出按钮
        ImageView exit = (ImageView) DialogView.findViewById(R.id.get_gift_exit);
        exit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.cancel();
            }
        });
        //复制按钮
        final TextView copy = (TextView) DialogView.findViewById(R.id.get_gift_copy);

        // 兑换码
        TextView tvCode = (TextView) DialogView.findViewById(R.id.get_gift_code);
        // Without a code, both the code text and the copy button are removed, leaving only the
        // name, description and icon.
        if (mAppRecInfo.gift.code == null || mAppRecInfo.gift.code.trim().length() == 0) {
            copy.setVisibility(View.GONE);
            tvCode.setVisibility(View.GONE);
        } else {
            tvCode.setVisibility(View.VISIBLE);
            tvCode.setText("兑换码：" + mAppRecInfo.gift.code);
            copy.setVisibility(View.VISIBLE);
            copy.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    try {
                        // Uses the text clipboard API. A failure is only logged, and then no toast
                        // appears.
                        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(mAppRecInfo.gift.code);
                        Toast.makeText(AppDetailActivity2.this, "复制成功！", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        // 礼包名
        TextView tvGiftName = (TextView) DialogView.findViewById(R.id.get_gift_name);
        tvGiftName.setText("[" + mAppRecInfo.gift.name + "]");

        // 礼包内容
        TextView tvDes = (TextView) DialogView.findViewById(R.id.get_gift_des);
        tvDes.setText(mAppRecInfo.gift.des);

        // 礼包图标
        ImageView giftIcon = (ImageView) DialogView.findViewById(R.id.get_gift_icon);
        // Loaded with the loader's default options, unlike the screenshots, which use the
        // application's options.
        ImageLoader.getInstance().displayImage(mAppRecInfo.gift.icon, giftIcon);

        dialog.setContentView(DialogView);
        dialog.show();
    }

    /**
     * Bound in onStart and released in onStop. On connection it registers downloadTaskListener and
     * calls startManager. A disconnect is only logged, and mDServiceProxy keeps its last value.
     */
    ServiceConnection conn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Helper.logI(AppDetailActivity2.class.getName(), "onServiceDisconnected", "dev");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Helper.logI(AppDetailActivity2.class.getName(), "onServiceConnected", "dev");
            // The cast requires the binder to resolve to a DownloadServiceProxy object.
            mDServiceProxy = (DownloadService.DownloadServiceProxy) IDownloadService.Stub.asInterface(service);
            try {
                mDServiceProxy.setDownloadTaskListener(downloadTaskListener);
                mDServiceProxy.startManager();
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * When the user returns, refreshes the button for a package installed in the meantime. If the
     * package is not installed and the download record exists but its file is gone, the record is
     * dropped and the page is redrawn from the idle state.
     */
    @Override
    protected void onResume() {

        if (isAppRecInfoOk) {

            svScrollView.setVisibility(View.VISIBLE);

            // 更新下载/打开按钮，如果已经安装就显示打开，否者显示下载
            if (isAppInstalled()) {
                updateDownloadOpenView(TYPE_OPEN);
            }
            // 未安装时，安装包已被删除则清除下载记录
            else {

                try {
                    DatabaseUtil dbUtil = new DatabaseUtil(getApplicationContext());
                    DbTaskRecord tr = dbUtil.queryTaskRecord(mAppRecInfo.downloadurl);
                    File file = Helper.getDownloadFile(mAppRecInfo.downloadurl);

                    // Unlike the MSG_10 case, this path needs a non-null file and sends type 4
                    // only for status 1, not for status 2.
                    if (tr != null && file != null && !file.exists()) {
                        isDownloading = false;
                        isPausing = false;
                        if (tr.getStatus() == 1) {
                            Intent intent = new Intent("com.caltanex.download.sdk.DownloadService");
                            intent.putExtra("type", 4);
                            intent.putExtra("url", mAppRecInfo.downloadurl);
                            startServiceWithIntent(intent);
                        }
                        dbUtil.deleteTaskRecord(mAppRecInfo.downloadurl);
                        // With both flags cleared, updateView shows the start button, or starts
                        // the download again when isAutoDownload is set.
                        updateView();
                    }
                } catch (Exception e) {
                    // Any failure in the database or file lookup is only logged, and the page
                    // stays as it was.
                    e.printStackTrace();
                }

            }
        }

        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        M3GLOG.logI(getClass().getName(), "onStart ...", "dev");
        Intent intent = new Intent(this, DownloadService.class);
        // Pairs with unbindService in onStop, so the connection exists only while the activity is
        // started. BIND_AUTO_CREATE creates the service if it is not running.
        bindService(intent, conn, Context.BIND_AUTO_CREATE);
        // Registers mHandler under this class name so other code can look it up while the screen
        // is started.
        ManageHandler.addHandler(AppDetailActivity2.class.getName(), mHandler);
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Drops a pending MSG_12 and re-enables the button directly, so the button is not left
        // unclickable after the activity returns.
        if (mHandler.hasMessages(MSG_12)) {
            mHandler.removeMessages(MSG_12);
            lilaDownloadOpen.setClickable(true);
        }
        unbindService(conn);
        ManageHandler.removeHandler(AppDetailActivity2.class.getName());
        super.onStop();
    }

    private void startServiceWithIntent(Intent intent) {
        // The service is named by an action string and turned into an explicit intent first,
        // because newer Android versions reject implicit service intents.
        startService(new Intent(ExplicitIntent.createExplicitFromImplicitIntent(this, intent)));
    }

    /**
     * Each proxy wrapper below forwards one call to the bound service. It does nothing while the
     * service is not connected and logs a RemoteException instead of throwing.
     */
    public void startManager() {
        if (mDServiceProxy != null) {
            try {
                mDServiceProxy.startManager();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void stopManager() {
        if (mDServiceProxy != null) {
            try {
                mDServiceProxy.stopManager();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void addTask(String url, boolean isStartTask, String extra) {
        if (mDServiceProxy != null) {
            try {
                mDServiceProxy.addTask(url, isStartTask, extra);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void pauseTask(String url) {
        if (mDServiceProxy != null) {
            try {
                mDServiceProxy.pauseTask(url, false);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void pauseAllTask() {
        if (mDServiceProxy != null) {
            try {
                // Passes a null URL with true, where pauseTask passes the URL with false.
                mDServiceProxy.pauseTask(null, true);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void deleteTask(String url, boolean isDeleteFile) {
        if (mDServiceProxy != null) {
            try {
                mDServiceProxy.deleteTask(url, isDeleteFile);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void continueTask(String url) {
        if (mDServiceProxy != null) {
            try {
                mDServiceProxy.continueTask(url);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void showWaiting() {
    }

    private void stopWaiting() {
    }

    /**
     * Created on the main thread with that thread's Looper, so every case runs there and may touch
     * views. The listener and request callbacks only post messages to it.
     */
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Bundle data = msg.getData();
            switch (msg.what) {
                case 0:
                    try {
                        long doneSize = data.getLong("done_size");
                        long totalSize = data.getLong("total_size");

                        long process;
                        if (doneSize <= 0) {
                            process = 0;
                        } else {
                            // Progress is scaled to the bar's maximum: with max 100, 30 MB done of
                            // 120 MB gives 25. A non-positive done size shows 0. A zero total with
                            // data done raises ArithmeticException, which the catch only logs.
                            process = (doneSize * mProgressbar.getMax()) / totalSize;
                        }
                        mProgressbar.setProgress((int) process);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Listener code 1, sent when this URL has finished. Both flags clear and the
                // button returns to TYPE_DOWN, and the next click installs the existing file.
                case 1:
                    isDownloading = false;
                    isPausing = false;
                    updateDownloadOpenView(TYPE_DOWN);
                    break;
                // Gift reply. A null result means the request failed. Code "1" stores the code and
                // flag 1 and opens the dialog. Another code shows msg if present, and a parsing
                // error or missing key shows a short error toast.
                case MSG_3: {

                    wpd.dismiss();
                    if (data != null && data.containsKey("result")) {
                        String result = data.getString("result");
                        M3GLOG.logD(AppDetailActivity2.class.getName(), "getgift result=" + result, "dev1205");
                        if (result == null) {
                            Toast.makeText(AppDetailActivity2.this, "请检查网络链接是否断开！", Toast.LENGTH_LONG).show();
                            return;
                        }
                        try {
                            JSONObject json = new JSONObject(result);
                            String code = json.getString("code");
                            // getString returns a numeric code field as its text, so the string
                            // comparison also works for a number 1.
                            if (code.equals("1")) {
                                tvAppBtn.setText("查看礼包");
                                String giftCode = json.getString("giftcode");
                                mAppRecInfo.gift.code = giftCode;
                                mAppRecInfo.gift.flag = 1;
                                showGetGiftDialog();
                            } else if (json.has("msg")) {
                                String msgText = json.getString("msg");
                                Toast.makeText(AppDetailActivity2.this, msgText, Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception e) {
                            Toast.makeText(AppDetailActivity2.this, "error 3", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
                // Activation reply. Code "1" sets flag 4, the state the gift button requires.
                // Otherwise the reply's count is stored: 0 disables the key button and any other
                // count shows msg. A missing count or msg field falls through to the error toast.
                case MSG_2: {
                    wpd.dismiss();
                    if (data != null && data.containsKey("result")) {
                        String result = data.getString("result");
                        M3GLOG.logD(AppDetailActivity2.class.getName(), "jihuo result=" + result, "dev1205");
                        if (result == null) {
                            Toast.makeText(AppDetailActivity2.this, "请检查网络链接是否断开！", Toast.LENGTH_LONG).show();
                            return;
                        }
                        try {
                            JSONObject json = new JSONObject(result);
                            String code = json.getString("code");
                            if (code.equals("1")) {
                                mAppRecInfo.flag = 4;
                                tvKeyBtn.setText("激活成功");
                                tvKeyBtn.setBackgroundResource(R.drawable.game_details_btn_key1);
                                tvKeyBtn.setClickable(false);
                            } else {
                                int count = json.getInt("count");
                                mAppRecInfo.count = count;
                                if (count == 0) {
                                    Toast.makeText(AppDetailActivity2.this, "剩余激活数为0个", Toast.LENGTH_LONG).show();
                                    tvKeyBtn.setText("剩余0个");
                                    tvKeyBtn.setBackgroundResource(R.drawable.game_details_btn_key1);
                                    tvKeyBtn.setClickable(false);
                                } else {
                                    String msgText = json.getString("msg");
                                    M3GLOG.logD(AppDetailActivity2.class.getName(), "jihuo count=" + count + " msg1=" + msgText, "dev1205");

                                    Toast.makeText(AppDetailActivity2.this, msgText, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (Exception e) {
                            Toast.makeText(AppDetailActivity2.this, "error 2", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;
                // 下载出错
                case 9:
                    try {
                        // Shows the service's error text as it is. Blank or missing text shows
                        // nothing, and the download state flags are not changed.
                        String errorCode = data.getString("error_code");

                        if (errorCode != null && errorCode.trim().length() > 0) {
                            Toast.makeText(AppDetailActivity2.this, errorCode, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Ends the 1500 ms lock that the download click handler sets against repeated
                // taps.
                case MSG_12:
                    if (lilaDownloadOpen != null) {
                        lilaDownloadOpen.setClickable(true);
                    }
                    break;
                //进入显示游戏的详情界面
                case MSG_10: {
                    // Detail reply. After a successful parse, the download record for the URL sets
                    // the starting state. A record without its file is removed, and a record with
                    // its file restores the flags and progress from its status.
                    wpd.dismiss();
                    if (data != null && data.containsKey("result")) {
                        String result = data.getString("result");
                        M3GLOG.logD(AppDetailActivity2.class.getName(), "appinfo result=" + result, "dev1205");
                        if (result == null) {
                            // A failed request still calls updateView, which hides the content
                            // because isAppRecInfoOk is false.
                            isAppRecInfoOk = false;
                            Toast.makeText(AppDetailActivity2.this, "请检查网络链接是否断开！", Toast.LENGTH_LONG).show();

                            stopWaiting();
                            updateView();
                            return;
                        }
                        mAppRecInfo = new AppTuiJianInfo();
                        if (mAppRecInfo.initDataFromJson(result)) {
                            isAppRecInfoOk = true;
                            // The record is looked up by download URL, the same key
                            // Helper.getDownloadFile receives.
                            DatabaseUtil dbUtil = new DatabaseUtil(getApplicationContext());
                            DbTaskRecord tr = dbUtil.queryTaskRecord(mAppRecInfo.downloadurl);
                            //数据库里已有下载信息
                            if (tr != null) {
                                File file = Helper.getDownloadFile(mAppRecInfo.downloadurl);
                                //没有安装包
                                if (file == null || !file.exists()) {
                                    isDownloading = false;
                                    isPausing = false;
                                    // Status 1 or 2 first sends type 4 for the URL to the service.
                                    // The record is then deleted in every case, leaving both flags
                                    // false.
                                    if (tr.getStatus() == 1 || tr.getStatus() == 2) {
                                        Intent intent = new Intent("com.caltanex.download.sdk.DownloadService");
                                        intent.putExtra("type", 4);
                                        intent.putExtra("url", mAppRecInfo.downloadurl);
                                        startServiceWithIntent(intent);
                                    }
                                    dbUtil.deleteTaskRecord(mAppRecInfo.downloadurl);
                                }
                                //已有安装包
                                else {
                                    M3GLOG.logD(AppDetailActivity2.class.getName(), "tr.getStatus()=" + tr.getStatus(), "dev1205");
                                    // With auto download only the progress is restored. The flags
                                    // stay false, so updateView starts the download with type 6.
                                    if (isAutoDownload) {
                                        //设置已经下载多少了
                                        long process;
                                        if (tr.getDoneLength() <= 0) {
                                            process = 0;
                                        } else {
                                            process = (long) (tr.getDoneLength() * 1.0 * mProgressbar.getMax() / tr.getTotallength());
                                        }
                                        mProgressbar.setProgress((int) process);

                                    } else if (tr.getStatus() == 3) {
                                        isDownloading = false;
                                        isPausing = false;
                                    } else if (tr.getStatus() == 0) {
                                        isDownloading = true;
                                        isPausing = false;
                                    } else if (tr.getStatus() == 1) {
                                        isDownloading = true;
                                        isPausing = false;
                                        long process;
                                        if (tr.getDoneLength() <= 0) {
                                            process = 0;
                                        } else {
                                            process = (long) (tr.getDoneLength() * 1.0 * mProgressbar.getMax() / tr.getTotallength());
                                        }
                                        mProgressbar.setProgress((int) process);
                                    } else if (tr.getStatus() == 2) {
                                        isDownloading = false;
                                        isPausing = true;
                                        long process;
                                        if (tr.getDoneLength() <= 0) {
                                            process = 0;
                                        } else {
                                            process = (long) (tr.getDoneLength() * 1.0 * mProgressbar.getMax() / tr.getTotallength());
                                        }
                                        mProgressbar.setProgress((int) process);
                                    }
                                }

                                //数据库没有下载信息
                            } else {
                                // With no record, auto download starts the bar at 0; otherwise the
                                // bar keeps its value.
                                if (isAutoDownload) {
                                    mProgressbar.setProgress(0);
                                }

                            }
                        } else {
                            // A response that fails initDataFromJson is treated like no data, and
                            // updateView below hides the content after the toast.
                            isAppRecInfoOk = false;

                            Toast.makeText(AppDetailActivity2.this, "校验失败！", Toast.LENGTH_LONG).show();
                        }

                        stopWaiting();
                        updateView();
                    }
                }
                break;
                // Reservation reply. Code "1" sets flag 2, locks the key button and shows the
                // confirmation dialog. Any other code or a parsing error shows the same error
                // toast.
                case MSG_11: {
                    wpd.dismiss();
                    if (data != null && data.containsKey("result")) {
                        String result = data.getString("result");
                        M3GLOG.logD(AppDetailActivity2.class.getName(), "yuding result=" + result, "dev1205");
                        if (result == null) {
                            Toast.makeText(AppDetailActivity2.this, "请检查网络链接是否断开！", Toast.LENGTH_LONG).show();
                            return;
                        }
                        try {
                            JSONObject json = new JSONObject(result);
                            String code = json.getString("code");
                            if (code.equals("1")) {
                                mAppRecInfo.flag = 2;
                                tvKeyBtn.setText("预约成功");
                                tvKeyBtn.setBackgroundResource(R.drawable.game_details_btn_key1);
                                tvKeyBtn.setClickable(false);
                                showYudingDialog();
                            } else {
                                Toast.makeText(AppDetailActivity2.this, "error 1", Toast.LENGTH_LONG).show();
                            }

                        } catch (Exception e) {
                            Toast.makeText(AppDetailActivity2.this, "error 1", Toast.LENGTH_LONG).show();
                        }
                    }
                }
                break;

                default:
                    break;
            }
        }
    };
    /**
     * Receives the download service's callbacks for every task. It forwards only those for this
     * page's URL, once the detail is loaded, to mHandler as codes 0, 1 and 9. preDownload is
     * ignored.
     */
    private IDownloadTask downloadTaskListener = new IDownloadTask() {

        @Override
        public IBinder asBinder() {
            return null;
        }

        @Override
        public void preDownload(String url, long totalSize, String extra) throws RemoteException {

        }

        @Override
        public void updateProcess(String url, float processSpeed, long doneSize, long totalSize, String extra) throws RemoteException {
            // The message also carries the speed and URL, but the handler reads only the sizes.
            if (isAppRecInfoOk && mAppRecInfo.downloadurl != null && mAppRecInfo.downloadurl.equals(url)) {
                Message msg = new Message();
                msg.what = 0;
                Bundle b = new Bundle();
                b.putString("url", url);
                b.putFloat("process_speed", processSpeed);
                b.putLong("done_size", doneSize);
                b.putLong("total_size", totalSize);
                msg.setData(b);
                mHandler.sendMessage(msg);
            }

        }

        @Override
        public void finishDownload(String url, String filePath, String extra) throws RemoteException {
            if (isAppRecInfoOk && mAppRecInfo.downloadurl != null && mAppRecInfo.downloadurl.equals(url)) {
                // Finishing needs no data, so an empty message is enough.
                mHandler.sendEmptyMessage(1);
            }

        }

        @Override
        public void errorDownload(String url, String errorCode, String extra) throws RemoteException {
            if (isAppRecInfoOk && mAppRecInfo.downloadurl != null && mAppRecInfo.downloadurl.equals(url)) {
                Message msg = new Message();
                msg.what = 9;
                Bundle b = new Bundle();
                b.putString("url", url);
                b.putString("error_code", errorCode);
                msg.setData(b);
                mHandler.sendMessage(msg);
            }

        }
    };
    /**
     * Handles one tap on the download/open button. If the package is installed it launches it.
     * Otherwise it toggles between running and paused, or installs a finished file, or starts a
     * download. Every path that reaches the end locks the button for 1500 ms.
     */
    private ImageView.OnClickListener onDownloadOpenBtnClickListener = new ImageView.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Clicks before any detail response are ignored.
            if (mAppRecInfo == null) {
                return;
            }

            // 如果已经安装就打开
            if (isAppInstalled()) {
                try {
                    // Finds the package's launcher activity and starts it in a new task.
                    PackageInfo pinfo = getPackageManager().getPackageInfo(mAppRecInfo.mpgk, 0);

                    Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);

                    resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);

                    resolveIntent.setPackage(pinfo.packageName);

                    List<ResolveInfo> apps = getPackageManager().queryIntentActivities(resolveIntent, 0);

                    // An empty query result makes next() throw, which lands in the catch below
                    // like any other launch failure.
                    ResolveInfo ri = apps.iterator().next();
                    if (ri != null) {
                        String packageName = ri.activityInfo.packageName;
                        String className = ri.activityInfo.name;

                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_LAUNCHER);

                        ComponentName cn = new ComponentName(packageName, className);

                        intent.setComponent(cn);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    // If launching throws, the download address is opened instead.
                    if (mAppRecInfo.downloadurl == null) {
                        return;
                    } else {
                        Uri uri = Uri.parse(mAppRecInfo.downloadurl);
                        if (uri != null) {
                            startActivity(new Intent(Intent.ACTION_VIEW, uri));
                            return;
                        }
                    }
                }
            } else if (mAppRecInfo.downloadurl == null) {
                return;
            }

            // 暂停中则继续下载，并显示“暂停”
            if (isPausing) {
                Intent intent = new Intent("com.caltanex.download.sdk.DownloadService");
                showDownloadWarning();
                // Sends type 5 for the URL and flips the flags to running.
                intent.putExtra("type", 5);
                intent.putExtra("url", mAppRecInfo.downloadurl);
                startServiceWithIntent(intent);
                updateDownloadOpenView(TYPE_DOWNING);
                isPausing = false;
                isDownloading = true;
            }
            // 下载中则暂停，并显示“继续”
            else if (isDownloading) {
                Intent intent = new Intent("com.caltanex.download.sdk.DownloadService");
                // Sends type 3 for the URL and flips the flags to paused.
                intent.putExtra("type", 3);
                intent.putExtra("url", mAppRecInfo.downloadurl);
                startServiceWithIntent(intent);
                updateDownloadOpenView(TYPE_PAUSE);
                isDownloading = false;
                isPausing = true;
            } else {
                // Idle with a file already on disk, as after a finished download, so the file is
                // installed instead of downloaded again. Otherwise the bar is reset and a new
                // download starts with type 6 and the extra data.
                File downloadFile = Helper.getDownloadFile(mAppRecInfo.downloadurl);
                if (downloadFile != null && downloadFile.exists()) {
                    Helper.installApk(getApplicationContext(), Helper.getDownloadFile(mAppRecInfo.downloadurl));
                } else {
                    if (mProgressbar != null) {
                        mProgressbar.setProgress(0);
                    }
                    Intent intent = new Intent("com.caltanex.download.sdk.DownloadService");
                    intent.putExtra("type", 6);
                    intent.putExtra("url", mAppRecInfo.downloadurl);
                    intent.putExtra("extra", mAppRecInfo.makeExtraData());
                    startServiceWithIntent(intent);
                    showDownloadWarning();
                    updateDownloadOpenView(TYPE_DOWNING);
                    isDownloading = true;
                    isPausing = false;
                }
            }

            // Blocks taps until MSG_12 arrives 1500 ms later, or until onStop clears it, so a fast
            // double tap cannot send two service requests.
            lilaDownloadOpen.setClickable(false);
            mHandler.sendEmptyMessageDelayed(MSG_12, 1500);
        }
    };

    /**
     * Fixed adapter over the views passed in. Pages are never recreated, only attached and
     * detached.
     */
    private class MyPagerAdapter extends PagerAdapter {

        public List<View> mListViews;

        public MyPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(mListViews.get(arg1));
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public Object instantiateItem(View arg0, int arg1) {
            ((ViewPager) arg0).addView(mListViews.get(arg1), 0);
            // The stored view, added at index 0 above, is also the page key, which
            // isViewFromObject matches by identity.
            return mListViews.get(arg1);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        @Override
        public Parcelable saveState() {
            // No state is saved, because init rebuilds the pager on each creation.
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }
    }

}
