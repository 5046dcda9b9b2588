/*
 * Shows the detail page of one recommended game. It fetches the game's record from the server
 * using the appid extra and parses it into an AppTuiJianInfo. That record then drives a
 * download/open button, a reservation/activation button, a gift list and an introduction pager.
 * Each network request runs on a GetJSONDataTask thread whose callback posts MSG_10, MSG_11, MSG_2
 * or MSG_3 to mHandler, so all parsing and view work happens on the main thread. Download state is
 * held in isDownloading and isPausing; it is restored from the download database when details
 * arrive and advanced by button clicks, which send integer-typed command intents to the download
 * service. Between onStart and onStop the activity is bound to that service, and its task listener
 * posts messages 0, 1 and 9 to the same handler.
 */
package com.dh.m3g.kdgame;

import SystemBarTintManager.SwipeBackActivity;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcelable;
import android.os.RemoteException;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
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
import com.dh.m3g.control.WrapContentListView;
import com.dh.m3g.control.WrapContentViewPager;
import com.dh.m3g.dialog.M3GWaitingProgressDialog;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.mengsanguoolex.ABbsWebView;
import com.dh.m3g.mengsanguoolex.BindingPhoneActivity;
import com.dh.m3g.mengsanguoolex.InformationWebView;
import com.dh.m3g.net.NetResources;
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

public class AppDetailActivity3 extends SwipeBackActivity{
    /**
     * Values of mAppRecInfo.flag as sent by the server. They choose the key button's text,
     * background and clickability in updateView and the action in its click handler. The MSG_11
     * and MSG_2 success paths write 2 and 4 into the flag directly.
     */
    private static final int FLAG_WEI_KAI_FANG = 0;
    private static final int FLAG_KE_YU_DING = 1;
    private static final int FLAG_YI_YU_DING = 2;
    private static final int FLAG_KE_JI_HUO = 3;
    private static final int FLAG_YI_JI_HUO = 4;
    private static final int FLAG_KE_XIA_ZAI = 5;

    /**
     * Button states passed to updateDownloadOpenView and recorded in mDownloadStatus. Some callers
     * pass the raw numbers 2 and 3, which equal TYPE_PAUSE and TYPE_DOWNING. TYPE_DEFAULT falls
     * into that method's default branch and hides the whole download area.
     */
    private static final int TYPE_OPEN = 0;
    private static final int TYPE_DOWN = 1;
    private static final int TYPE_PAUSE = 2;
    private static final int TYPE_DOWNING = 3;
    private static final int TYPE_DEFAULT = -1;

    /**
     * what codes handled by mHandler: MSG_10 is the detail reply, MSG_11 the reservation reply,
     * MSG_2 the activation reply, MSG_3 the gift reply, and MSG_12 re-enables the download button
     * 1500 ms after a click. The download listener also posts raw codes 0 (progress), 1 (finished)
     * and 9 (error). The MSG_4 case does nothing.
     */
    protected static final int MSG_2 = 2;
    protected static final int MSG_3 = 3;
    public static final int MSG_4 = 4;
    protected static final int MSG_10 = 10;
    protected static final int MSG_11 = 11;
    protected static final int MSG_12 = 12;

    /**
     * Fixed at true, so init hides the first tab button and the cursor, opens page 1 and locks the
     * pager there.
     */
    private static final boolean isOnlyYXJS=true;

    /**
     * Waiting dialog shown by each request method after its task starts. The matching handler case
     * dismisses it first thing.
     */
    private M3GWaitingProgressDialog wpd;
    /**
     * Read once in init from UserInfoPreference and not refreshed anywhere in this class;
     * checkLogin relies on it.
     */
    private boolean isLogin;
    /**
     * Pixel size of R.dimen.padding10dp. The two description widths are derived from it in init,
     * and updateView picks one of them depending on whether the key button is shown.
     */
    private int dip10;
    private int tvAppDesWidth1;
    private int tvAppDesWidth2;
    private ProgressBar mProgressbar;
    private ImageView ivAppReturn;
    private TextView tvAppDetailTitle;
    private ImageView ivAppIcon;
    private TextView tvAppSize;
    private TextView tvAppTitle;
    private TextView tvAppDes;
    private TextView tvAppType;
    private ImageView ivTopBg;
    private LinearLayout lilaImage;
    private LinearLayout lilaInfo;
    private TextView tvAppInfo;
    private TextView tvAppInfo2;
    private ImageView ivArrow;
    private TextView tvKeyBtn;
    private LinearLayout lilaForum;
    private TextView tvForumTitle;
    private LinearLayout lilaDownloadOpenOutter;
    private RelativeLayout lilaDownloadOpen;
    private ImageView ivDownloadIcon;
    /**
     * Last type passed to updateDownloadOpenView. The progress handler rewrites the button label
     * with percent and speed only while this equals TYPE_DOWNING, so a paused or open button keeps
     * its own label. Being static, it is shared by every instance of the activity.
     */
    private static int mDownloadStatus;
    private TextView tvDownloadOpen;
    private ImageView ivMenu;
    private AnimationSet aSet;
    private AnimationSet aSetOut;
    private RelativeLayout rlMenu;
    private TextView tvDefaultDownload;
    private WrapContentViewPager mPagerHyphYxjs;
    private WrapContentListView wclvGifts;
    /**
     * Created in updateView only when the record has a gift list. MSG_3 checks it for null before
     * calling notifyDataSetChanged.
     */
    private WclAdapter adapterGifts;
    private ImageView ivHyphIcon;
    private TextView tvHyphText;
    private ImageView ivYxjsIcon;
    private TextView tvYxjsText;
    private ImageView cursor;// 动画图片
    private int offset = 0;// 动画图片偏移量
    private int currIndex = 0; // 当前页卡编号
    private int bmpW;// 动画图片宽度
    private ScrollView svScrollView;
    
    // 是否可用
    private boolean isAppRecInfoOk = false;
    /**
     * Parsed server record. It is null until the first MSG_10 reply and is replaced by a new
     * object on each such reply. Listeners guard on it or on isAppRecInfoOk before reading fields.
     */
    private AppTuiJianInfo mAppRecInfo;

    /**
     * Mirror of the service task for mAppRecInfo.downloadurl: both false means idle, isDownloading
     * means running, isPausing means paused. Every assignment in this class sets the pair
     * together, and at most one of them is true.
     */
    private boolean isDownloading = false;
    private boolean isPausing = false;
    /**
     * Server id of the game, read from the launch intent. getRecAppInfo returns without a request
     * when it is null or blank, leaving the page empty.
     */
    private String appid = null;
    /**
     * From the launch intent. When set and neither download flag is on, updateView starts a new
     * download as soon as the details arrive.
     */
    private boolean isAutoDownload=false;
    /**
     * Assigned in onServiceConnected. The public task helpers at the end of the class do nothing
     * while it is null.
     */
    private DownloadService.DownloadServiceProxy mDServiceProxy;
    /**
     * Shared by the screenshot strip and the pager. On the first MOVE after a DOWN it measures the
     * drag angle from horizontal. If that angle is at most 60 degrees, it stops the parent (the
     * outer scroll view) from intercepting the rest of the gesture. notIgone limits the check to
     * once per gesture, and UP or CANCEL clears it. The listener returns false, so the view still
     * handles every event itself.
     */
    private View.OnTouchListener mOnTouchListener=new View.OnTouchListener() {
        private float mDownX;
        private float mDownY;
        private boolean notIgone;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    mDownX = event.getRawX();
                    mDownY = event.getRawY();
                    break;
                }

                case MotionEvent.ACTION_MOVE: {
                    if(notIgone){
                        break;
                    }
                    notIgone=true;
                    float disX = event.getRawX() - mDownX;
                    float disY = event.getRawY() - mDownY;
                    // 滑动角度不超过60度时阻止父控件拦截触摸事件
                    double aa=Math.atan(Math.abs(disY)*1.0/Math.abs(disX));
                    // Radians are converted to whole degrees. A drag of dx = 100, dy = 50 gives
                    // atan(0.5) ≈ 0.464 rad, which is 26 degrees, so the parent is blocked. dx =
                    // 20, dy = 100 gives 78 degrees, so the parent may scroll vertically. dx = 0
                    // with any dy gives atan(Infinity) = 90 degrees. dx = dy = 0 gives NaN, which
                    // casts to 0 and also blocks the parent.
                    int cc=(int)(aa/Math.PI*180);
                    if(cc<=60){
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    break;
                }

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    if(notIgone){
                        notIgone=false;
                    }
                    break;
                }
            }
            return false;
        }

    };

    /**
     * Each screenshot ImageView built in updateView carries its position as an Integer tag. A
     * click opens ImagePagerActivity with that tag as image_index and mAppRecInfo.tbimg as
     * image_urls. The cast requires tbimg to be an ArrayList at runtime. Views without a tag are
     * ignored.
     */
    private View.OnClickListener onImageClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v.getTag()!=null){
                int index=(Integer)v.getTag();
                Intent intent=new Intent(AppDetailActivity3.this, ImagePagerActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                Bundle bundle=new Bundle();
                bundle.putInt("image_index", index);
                bundle.putStringArrayList("image_urls", (ArrayList<String>) mAppRecInfo.tbimg);

                intent.putExtras(bundle);
                startActivity(intent);
            }
        }
    };

    /** 该按钮为"立即下载","继续","暂停"，"打开" 四个界面通用 */
    private View.OnClickListener onDownloadOpenBtnClickListener=new View.OnClickListener() {
        // Checks in a fixed order. A web game opens InformationWebView with downloadurl as the
        // link. An installed package is launched. Otherwise the flags choose among resume (type
        // 5), pause (type 3), installing an already downloaded file, or starting a new task (type
        // 6). The type numbers are commands read by the download service.
        @Override
        public void onClick(View v) {
            M3GLOG.logD(getClass().getName(), "梦梦爱三国下载", "cjj");
            if(mAppRecInfo==null){
                return;
            }
            if(mAppRecInfo.isweb==1){
                Intent intent=new Intent(AppDetailActivity3.this,InformationWebView.class);
                Bundle bundle=new Bundle();
                bundle.putString("link", mAppRecInfo.downloadurl);
                bundle.putString("title", mAppRecInfo.name);
                bundle.putBoolean("iswebgame", true);

                bundle.putString("content", mAppRecInfo.des);
                bundle.putString("img",mAppRecInfo.icon);
                intent.putExtras(bundle);
                startActivity(intent);
                return;
            }

            // Launch path: it resolves the package's launcher activities and starts the first one
            // as an explicit component in a new task. Any exception on the way falls back to
            // opening downloadurl with ACTION_VIEW.
            if (isAppInstalled()) {
                try{
                    PackageInfo pi = getPackageManager().getPackageInfo(mAppRecInfo.mpgk, 0);

                    Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
                    resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                    resolveIntent.setPackage(pi.packageName);

                    List<ResolveInfo> apps = getPackageManager().queryIntentActivities(resolveIntent, 0);

                    // An empty result makes next() throw, and the catch below opens the download
                    // address instead.
                    ResolveInfo ri = apps.iterator().next();
                    if (ri != null ) {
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
                }catch(Exception e){
                    e.printStackTrace();
                    Uri mUri = Uri.parse(mAppRecInfo.downloadurl);
                    if(mUri!=null)
                    {
                        Intent intent = new Intent(Intent.ACTION_VIEW, mUri);
                        startActivity(intent);
                        return;
                    }
                }
            }else{
                // Not installed and no URL means there is nothing to download. The click ends here
                // without touching the flags or the debounce.
                if(mAppRecInfo.downloadurl==null){
                    return;
                }
            }

            // Paused to running: warns when not on Wi-Fi, sends type 5 and shows the pause label
            // (3 is TYPE_DOWNING).
            if (isPausing) {
                Intent it = new Intent("com.caltanex.download.sdk.DownloadService");
                showDownloadWarning(); // 提醒用户

                it.putExtra("type", 5); // 继续下载
                it.putExtra("url", mAppRecInfo.downloadurl);
                startServiceWithIntent(it);

                updateDownloadOpenView(3);
                isPausing = false;
                isDownloading = true;

            } else if (isDownloading) {

                // Running to paused: sends type 3 and shows the continue label (2 is TYPE_PAUSE).
                // No network warning is shown because nothing new is transferred.
                Intent it = new Intent("com.caltanex.download.sdk.DownloadService");
                it.putExtra("type", 3); // 暂停下载
                it.putExtra("url", mAppRecInfo.downloadurl);
                startServiceWithIntent(it);

                updateDownloadOpenView(2); // 改为
                // 继续
                isDownloading = false;
                isPausing = true;
            } else {
                // Idle: if Helper finds the downloaded file for this URL on disk, it is handed to
                // the installer and the flags stay idle. Otherwise the bar is reset to 0 and a new
                // task is started, carrying makeExtraData as its extra.
                File file = Helper.getDownloadFile(mAppRecInfo.downloadurl);
                if (file != null && file.exists()) {

                    Helper.installApk(getApplicationContext(), Helper.getDownloadFile(mAppRecInfo.downloadurl));
                } else {
                    if (mProgressbar != null) {
                        mProgressbar.setProgress(0);
                    }
                    Intent it = new Intent("com.caltanex.download.sdk.DownloadService");

                    it.putExtra("type", 6); // 开启一个新的自动下载任务
                    it.putExtra("url", mAppRecInfo.downloadurl);
                    it.putExtra("extra", mAppRecInfo.makeExtraData()); // extradata包含icon等info
                    startServiceWithIntent(it);

                    //启动新任务时弹窗提示
                    showDownloadWarning(); // 提醒用户
                    updateDownloadOpenView(3);
                    isDownloading = true;
                    isPausing = false;
                }
            }

            // Only the download paths reach this point; launch and web paths returned earlier. The
            // button stays unclickable for 1500 ms until MSG_12 re-enables it, so a second tap
            // inside that window is ignored. onStop re-enables it early if the message is still
            // pending.
            lilaDownloadOpen.setClickable(false);
            mHandler.sendEmptyMessageDelayed(MSG_12, 1500);
        }
    };


    /**
     * init must run first: it reads the appid extra and binds every view that getRecAppInfo's
     * reply will later fill through updateView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_detail_activity_new2);
        init();
        getRecAppInfo();
    }

    /** 顶部这两句为沉浸式 */
    private void setTranslucentStatus(boolean on) {
        // Sets or clears FLAG_TRANSLUCENT_STATUS on the window attributes and reapplies them. init
        // calls it only with true, and only on KitKat and later.
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Reads the launch extras, sizes the description widths and header image, and builds the menu
     * animations. It then finds the views, wires their listeners and sets up the two-page pager.
     * No record data is shown here; every view that needs mAppRecInfo is filled later by
     * updateView.
     */
    private void init(){
    	//沉浸式
    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
        	//设置透明状态栏
			setTranslucentStatus(true);
			// With a translucent status bar the layout draws beneath it, so the title bar gets a
			// top margin equal to the status bar height.
			View titleBar=findViewById(R.id.app_detail_title_top);
			RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)titleBar.getLayoutParams();
			lp.setMargins(0, ScreenUtils.getStatusBarHeight(), 0, 0);
			titleBar.setLayoutParams(lp);
        }
    	
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("appid")) {
            appid = intent.getStringExtra("appid");
        }

        if (intent != null && intent.hasExtra("isAutoDownload")) {
            isAutoDownload = intent.getBooleanExtra("isAutoDownload", false);
        }

        dip10 = (int) getResources().getDimension(R.dimen.padding10dp);
        // Width 1 leaves room beside the key button and width 2 is used when the button is hidden.
        // For a 1080 px screen with dip10 = 30: 1080 − 360 = 720, and (int)(1080 − 69.0) = 1011.
        tvAppDesWidth1 = ScreenUtils.getScreenWidth() - dip10 * 12;
        tvAppDesWidth2=(int) (ScreenUtils.getScreenWidth() - dip10 * 2.3);

        wpd = new M3GWaitingProgressDialog(this);
        isLogin = UserInfoPreference.isLogin(this);

        // Scale-in (350 ms) and scale-out (250 ms) for the overlay menu. Both pivot at 95% of the
        // menu's width and 5% of its height, near its top-right corner.
        aSet = new AnimationSet(true);
        ScaleAnimation alphaAnimation = new ScaleAnimation(0, 1, 0, 1, ScaleAnimation.RELATIVE_TO_SELF, 0.95f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.05f);
        alphaAnimation.setDuration(350);
        aSet.addAnimation(alphaAnimation);

        aSetOut = new AnimationSet(true);
        ScaleAnimation alphaAnimation2 = new ScaleAnimation(1, 0, 1, 0, ScaleAnimation.RELATIVE_TO_SELF, 0.95f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.05f);
        alphaAnimation2.setDuration(250);
        aSetOut.addAnimation(alphaAnimation2);

        rlMenu = (RelativeLayout) findViewById(R.id.rl_menu);
        rlMenu.setVisibility(View.GONE);
        rlMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rlMenu.startAnimation(aSetOut);
                rlMenu.setVisibility(View.GONE);
            }
        });
        ivMenu = (ImageView) findViewById(R.id.app_detail_menu);
        ivMenu.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The menu opens only for a loaded, non-web game with a non-blank downloadurl.
                // This is the same test MSG_10 uses to show ivMenu.
                if (mAppRecInfo==null||mAppRecInfo.isweb==1||mAppRecInfo.downloadurl == null || mAppRecInfo.downloadurl.trim().length() <= 0) {
                    return;
                }
                rlMenu.setVisibility(View.VISIBLE);
                rlMenu.startAnimation(aSet);
            }
        });

        // This menu entry hides the menu and opens downloadurl in an external viewer with
        // ACTION_VIEW, bypassing the download service. It repeats the menu's guard before using
        // the record.
        tvDefaultDownload = (TextView) findViewById(R.id.btn_default_download);
        tvDefaultDownload.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rlMenu.startAnimation(aSetOut);
                rlMenu.setVisibility(View.GONE);

                if (mAppRecInfo==null||mAppRecInfo.isweb==1||mAppRecInfo.downloadurl == null || mAppRecInfo.downloadurl.trim().length() <= 0) {
                    return;
                }
                Uri mUri = Uri.parse(mAppRecInfo.downloadurl);
                Intent intent = new Intent(Intent.ACTION_VIEW, mUri);
                startActivity(intent);

            }
        });

        showWaiting();

        ivAppReturn = (ImageView) findViewById(R.id.app_detail_return);
        ivAppReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvAppDetailTitle = (TextView) findViewById(R.id.app_detail_title);
        tvAppDetailTitle.setVisibility(View.GONE);

        // 顶部图片按1080*640的比例显示
        ivTopBg = (ImageView) findViewById(R.id.app_detail_top_image);
        // Header height keeps the 1080:640 ratio; a 720 px wide screen gives (640 × 720) / 1080 =
        // 426 px.
        RelativeLayout.LayoutParams lp=(RelativeLayout.LayoutParams)ivTopBg.getLayoutParams();
        lp.height=(int) ((640.0f*ScreenUtils.getScreenWidth())/1080.0f);
        ivTopBg.setLayoutParams(lp);

        svScrollView = (ScrollView) findViewById(R.id.app_detail_scrollview);

        ivAppIcon = (ImageView) findViewById(R.id.app_detail_app_icon_new);
        tvAppTitle = (TextView) findViewById(R.id.app_detail_app_title_new);
        tvAppDes = (TextView) findViewById(R.id.app_detail_app_des_new);
        tvAppDes.setMaxWidth(tvAppDesWidth1);
        tvAppSize = (TextView) findViewById(R.id.app_detail_app_size_new);
        tvAppType = (TextView) findViewById(R.id.app_detail_app_type_new);

        // 预约/激活按钮
        tvKeyBtn = (TextView) findViewById(R.id.app_detail_key_btn_new);
        // Requires loaded details and a login; checkLogin starts the login flow and returns false
        // when not logged in. Flag 1 calls gotoYuDing. Flag 3 calls gotoJiHuo unless count is
        // already 0, in which case the button gets its disabled look. The other flags do nothing.
        tvKeyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isAppRecInfoOk) {
                    return;
                }
                if (!checkLogin()) {
                    return;
                }
                switch (mAppRecInfo.flag) {
                    case FLAG_WEI_KAI_FANG:
                        break;
                    case FLAG_KE_YU_DING:
                        gotoYuDing();
                        break;
                    case FLAG_YI_YU_DING:
                        break;
                    case FLAG_KE_JI_HUO:
                        // Only exactly 0 is stopped here, while updateView disables the button for
                        // any count <= 0. A count of -1, stored by MSG_2 when the reply has no
                        // count, still reaches gotoJiHuo.
                        if (mAppRecInfo.count == 0) {
                            Toast.makeText(AppDetailActivity3.this, "剩余激活数为0个", Toast.LENGTH_LONG).show();

                            tvKeyBtn.setText("剩余0个");
                            tvKeyBtn.setBackgroundResource(R.drawable.game_details_btn_yuyuechenggong);
                            tvKeyBtn.setClickable(false);
                            return;
                        }
                        gotoJiHuo();
                        break;
                    case FLAG_YI_JI_HUO:
                        break;
                    case FLAG_KE_XIA_ZAI:
                        break;
                }

            }
        });
        
        lilaForum = (LinearLayout) findViewById(R.id.app_detail_forum);
        lilaForum.setVisibility(View.GONE);
        // Shown only after updateView finds a non-blank bbs. A click opens that link, trimmed, in
        // ABbsWebView.
        lilaForum.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(mAppRecInfo!=null&&mAppRecInfo.bbs!=null){
                    Intent intent = new Intent(AppDetailActivity3.this, ABbsWebView.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra("link", mAppRecInfo.bbs.trim());
                    startActivity(intent);
                }

            }
        });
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

        // 游戏介绍和游戏简介
        LayoutInflater inflater = getLayoutInflater();

        //开始：ViewPager相关代码

        mPagerHyphYxjs=(WrapContentViewPager)findViewById(R.id.viewpager_hyph_yxjs);
        // Two pages: page 0 is inflated from app_detail_viewpager_hyph, and page 1 from
        // app_detail_viewpager_yxjs, which holds the info text, its toggle row and the screenshot
        // strip. Both are inflated once, and MyPagerAdapter reuses these same view objects.
        List<View> hyphYxjsViews = new ArrayList<View>();

        View adventureView = inflater.inflate(R.layout.app_detail_viewpager_hyph, null);
        View yellowDragonView = inflater.inflate(R.layout.app_detail_viewpager_yxjs, null);

        // 游戏简介图片
        tvAppInfo = (TextView) yellowDragonView.findViewById(R.id.app_info);
        tvAppInfo2 = (TextView) yellowDragonView.findViewById(R.id.app_info2);
        ivArrow = (ImageView) yellowDragonView.findViewById(R.id.app_arrow);
        lilaImage = (LinearLayout) yellowDragonView.findViewById(R.id.app_detail_image_layout);
        lilaInfo = (LinearLayout) yellowDragonView.findViewById(R.id.yxjs_info_layout);
        // Switches between the two info TextViews, which updateView fills with the same text, and
        // swaps the arrow icon to match. Whichever is visible decides the next state.
        lilaInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (tvAppInfo.getVisibility() == View.VISIBLE) {
                    tvAppInfo.setVisibility(View.GONE);
                    tvAppInfo2.setVisibility(View.VISIBLE);
                    ivArrow.setImageResource(R.drawable.ic_shouqi_480);
                } else {
                    tvAppInfo.setVisibility(View.VISIBLE);
                    tvAppInfo2.setVisibility(View.GONE);
                    ivArrow.setImageResource(R.drawable.ic_zhankai_480);
                }
            }
        });
        
        //玩法截图
        HorizontalScrollView hsv = (HorizontalScrollView) yellowDragonView.findViewById(R.id.app_detail_hscrollview);
        // The strip and the pager share mOnTouchListener, so near-horizontal drags stay with them
        // instead of scrolling the outer ScrollView.
        hsv.setOnTouchListener(mOnTouchListener);
        
        hyphYxjsViews.add(adventureView);
        hyphYxjsViews.add(yellowDragonView);
        
        mPagerHyphYxjs.setAdapter(new MyPagerAdapter(hyphYxjsViews));
        mPagerHyphYxjs.setOnPageChangeListener(new MyOnPageChangeListener1());
        //避免ViewPager左右滑动穿透
        mPagerHyphYxjs.setOnTouchListener(mOnTouchListener);
        
        //游戏介绍和游戏简介按钮
        cursor = (ImageView) findViewById(R.id.iv_cursor);	
		// The cursor width comes from decoding the checked tab drawable. The offset centres it
		// under the first of two equal tabs: (screenW / 2 − bmpW) / 2. For example, screenW 1080
		// and bmpW 200 give (540 − 200) / 2 = 170. onPageSelected later moves it by offset × 2 +
		// bmpW, which is 540, one tab width.
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.hero_introduction_btn_checked).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		offset = (screenW / 2 - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		cursor.setImageMatrix(matrix);// 设置动画初始位置
		
		ivHyphIcon=(ImageView)findViewById(R.id.hyph_icon);
		tvHyphText=(TextView)findViewById(R.id.hyph_text);
		
		LinearLayout lila_hyph=(LinearLayout)findViewById(R.id.btn_hyph);

		ivYxjsIcon=(ImageView)findViewById(R.id.yxjs_icon);
		tvYxjsText=(TextView)findViewById(R.id.yxjs_text);
		
		LinearLayout lila_yxjs=(LinearLayout)findViewById(R.id.btn_yxjs);
		lila_yxjs.setGravity(Gravity.LEFT);
        
        //结束

        // 游戏礼包
        wclvGifts=(WrapContentListView)findViewById(R.id.list_gift);
        wclvGifts.setFocusable(false);
        // With isOnlyYXJS the first tab button and the cursor are hidden, page 1 is selected, and
        // setCanScroll(false) keeps the pager there. The page change listener is already attached,
        // so selecting page 1 goes through onPageSelected and styles the tabs with checkTwo.
        if(isOnlyYXJS){
            lila_hyph.setVisibility(View.GONE);
            cursor.setVisibility(View.GONE);
            
            mPagerHyphYxjs.setCurrentItem(1);
            mPagerHyphYxjs.setCanScroll(false);
        }

    }

    /**
     * Highlights the first tab: checked icon and main_frame_rd_bg_pre colour for it, normal icon
     * and friend_list_name_color for the second. checkTwo is the mirror image.
     */
    private void checkOne(){
    	ivHyphIcon.setImageResource(R.drawable.game_details_ic_rank_checked);
    	tvHyphText.setTextColor(getResources().getColor(R.color.main_frame_rd_bg_pre));
    	
    	ivYxjsIcon.setImageResource(R.drawable.game_details_ic_introduction_normal);
		tvYxjsText.setTextColor(getResources().getColor(R.color.friend_list_name_color));
    }
    
    private void checkTwo(){
    	ivHyphIcon.setImageResource(R.drawable.game_details_ic_rank_normal);
    	tvHyphText.setTextColor(getResources().getColor(R.color.friend_list_name_color));
    	
    	ivYxjsIcon.setImageResource(R.drawable.game_details_ic_introduction_checked);
		tvYxjsText.setTextColor(getResources().getColor(R.color.main_frame_rd_bg_pre));
    }
    
    /**
     * ViewPager适配器
     */
    private class MyPagerAdapter extends PagerAdapter {
        /**
         * Holds a fixed list of already inflated pages. instantiateItem adds the page view itself
         * and returns it as the key, so isViewFromObject is plain identity and destroyItem only
         * detaches it. Pages are never re-inflated, so the fields init bound to their children
         * stay valid while paging.
         */
        public List<View> mListViews;

        public MyPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mListViews.get(position));
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mListViews.get(position), 0);
            return mListViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == (object);
        }

        @Override
        public void startUpdate(View container) {

        }

        @Override
        public void finishUpdate(View container) {

        }

        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {

        }
    }

    /**
     * 页卡切换监听
     */
    private class MyOnPageChangeListener1 implements ViewPager.OnPageChangeListener {


		@Override
		public void onPageScrollStateChanged(int state) {
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		/**
		 * Slides the cursor and restyles the tabs. Going from 1 to 0 translates from offset × 2 +
		 * bmpW to 0, and going from 0 to 1 translates from offset to offset × 2 + bmpW. With
		 * offset 170 and bmpW 200 that is 540 → 0 or 170 → 540 px, applied on top of the image
		 * matrix. setFillAfter keeps the cursor where the animation ends. Selecting the page that
		 * is already current builds no animation but still restyles the tabs.
		 */
		@Override
		public void onPageSelected(int position) {
			//position:切换页卡后<pageIndex>值(0/1)
            Animation anim = null;
            // 偏移量（第一次滑动时的值）
            int val_1=offset * 2 + bmpW;
            int val_2=0;
            switch (position) {
                case 0:
                    if (currIndex == 1) {
                        anim = new TranslateAnimation(val_1,val_2, 0,0);
                    }

                    break;
                case 1:
                    if (currIndex == 0) {
                        anim = new TranslateAnimation(offset,val_1, 0,0);
                    }

                    break;

            }

            currIndex = position;

            if(anim!=null){
                anim.setFillAfter(true);
                anim.setDuration(300);

                cursor.startAnimation(anim);
            }

            switch (currIndex) {
                case 0:
                    checkOne();
                    break;
                case 1:
                    checkTwo();
                    break;
            }
		}
			
    }

    /**
     * Records the type in mDownloadStatus, then restyles the button. TYPE_OPEN, TYPE_PAUSE and
     * TYPE_DOWNING share the selector1 background, grey text and hidden download icon, and differ
     * only in their label. TYPE_DOWN uses the other background with white text and shows the icon.
     * Any other value, including TYPE_DEFAULT, hides the outer layout.
     */
    private void updateDownloadOpenView(int type) {
        mDownloadStatus=type;
        switch(type){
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
                tvDownloadOpen.setTextColor(Color.rgb(66, 66, 66));//游戏介绍等字体颜色的灰色
                break;
            case TYPE_DOWNING:
                lilaDownloadOpenOutter.setVisibility(View.VISIBLE);
                ivDownloadIcon.setVisibility(View.GONE);
                lilaDownloadOpen.setBackgroundResource(R.drawable.app_detail_info_btn_circular_download_selector1);
                tvDownloadOpen.setText("暂停");
                tvDownloadOpen.setTextColor(Color.rgb(66, 66, 66));//游戏介绍等字体颜色的灰色
                break;
            default:
                lilaDownloadOpenOutter.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Draws the loaded record, or hides the scroll view and button area when isAppRecInfoOk is
     * false. It is called after every MSG_10 reply, and from onResume when a stale download record
     * is dropped.
     */
    private void updateView() {
        if (isAppRecInfoOk) {
            svScrollView.setVisibility(View.VISIBLE);
            
            //下面这段代码属于“判断应用”功能，意思是判断有没有安装app；而且新增了一种是否网游判断，isweb==1表示为网游
            if (mAppRecInfo.isweb == 1) {
                updateDownloadOpenView(TYPE_OPEN);
            }else if (isAppInstalled()) {
                updateDownloadOpenView(TYPE_OPEN);
            }else {
                // For a downloadable game, the flags restored in MSG_10 pick the state. Paused: a
                // pause command (type 3) is sent and the continue label shown. Running: a resume
                // command (type 5) is sent and the pause label shown. Neither flag: isAutoDownload
                // starts a new task (type 6), otherwise the plain download label appears.
                if (mAppRecInfo.downloadurl != null && mAppRecInfo.downloadurl.trim().length() > 0) {
                    if(isPausing){
                        Intent it = new Intent("com.caltanex.download.sdk.DownloadService");
                        it.putExtra("type", 3);       // 暂停下载
                        it.putExtra("url", mAppRecInfo.downloadurl);
                        startServiceWithIntent(it);
                        updateDownloadOpenView(TYPE_PAUSE);
                    }else if (isDownloading) {
                        showDownloadWarning(); // 提醒用户

                        Intent it = new Intent("com.caltanex.download.sdk.DownloadService");
                        it.putExtra("type", 5);       // 继续下载
                        it.putExtra("url", mAppRecInfo.downloadurl);
                        startServiceWithIntent(it);

                        updateDownloadOpenView(TYPE_DOWNING);
                    }else if(isAutoDownload){
                        Intent it = new Intent("com.caltanex.download.sdk.DownloadService");

                        it.putExtra("type", 6);       // 开启一个新的自动下载任务
                        it.putExtra("url", mAppRecInfo.downloadurl);
                        it.putExtra("extra", mAppRecInfo.makeExtraData());      // extradata包含icon等info
                        startServiceWithIntent(it);

                        //启动新任务时弹窗提示
                        showDownloadWarning(); // 提醒用户

                        updateDownloadOpenView(TYPE_DOWNING);
                        isDownloading = true;
                        isPausing = false;
                    }else{
                        updateDownloadOpenView(TYPE_DOWN);
                    }

                } else {
                    // Not installed and no download URL: TYPE_DEFAULT hides the button area.
                    updateDownloadOpenView(TYPE_DEFAULT);
                }
            }

            // Screenshots are square thumbnails six padding units wide (180 px when dip10 = 30),
            // spaced one unit apart, with no left margin on the first. Each starts with a
            // placeholder drawable until ImageLoader replaces it, and carries its index as a tag
            // for onImageClickListener. The strip is rebuilt from scratch on every call.
            int dip10=(int)getResources().getDimension(R.dimen.padding10dp);
            int size=dip10*6;
            if(mAppRecInfo.imgs!=null) {
                lilaImage.removeAllViews();
                for(int i=0;i<mAppRecInfo.imgs.size();i++){
                    ImageView iv=new ImageView(this);
                    iv.setTag(i);
                    iv.setOnClickListener(onImageClickListener);
                    iv.setImageResource(R.drawable.welcome2_1);
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    LinearLayout.LayoutParams llp=new LinearLayout.LayoutParams(size, size);
                    if(i==0){
                        llp.setMargins(0, 0, 0, 0);
                    }else{
                        llp.setMargins(dip10, 0, 0, 0);
                    }
                    llp.gravity= Gravity.CENTER_VERTICAL;
                    iv.setLayoutParams(llp);
                    lilaImage.addView(iv);
                    
                    M3GLOG.logD(AppDetailActivity3.class.getName(), "mAppRecInfo.imgs.get(i)="+mAppRecInfo.imgs.get(i), "zsy1205");
                    ImageLoader.getInstance().displayImage(mAppRecInfo.imgs.get(i), iv, KDApplication.getDioFriendcircleOptions());
                }
                lilaImage.setVisibility(View.VISIBLE);
            }else{
                lilaImage.setVisibility(View.GONE);
            }

            // Blank info hides both info views and the toggle row. Otherwise both views get the
            // same text and the row is shown.
            if (mAppRecInfo.info != null && mAppRecInfo.info.trim().length() > 0) {
                tvAppInfo.setText(mAppRecInfo.info);
                tvAppInfo2.setText(mAppRecInfo.info);
                lilaInfo.setVisibility(View.VISIBLE);
            } else {
                tvAppInfo.setVisibility(View.GONE);
                tvAppInfo2.setVisibility(View.GONE);
                lilaInfo.setVisibility(View.GONE);
            }

            ImageLoader.getInstance().displayImage(mAppRecInfo.bg, ivTopBg, KDApplication.getDioFriendcircleOptions());
            tvAppTitle.setText(mAppRecInfo.name);
            tvAppDetailTitle.setText(mAppRecInfo.name);
            if (tvAppDes != null) {
                tvAppDes.setText(mAppRecInfo.des.trim());
            }
            tvForumTitle.setText(mAppRecInfo.name + "论坛");
            ImageLoader.getInstance().displayImage(mAppRecInfo.icon.trim(), ivAppIcon, KDApplication.getDioFriendcircleOptions());
            tvAppSize.setText(mAppRecInfo.size);
            tvAppType.setText(mAppRecInfo.type.trim());

            if (mAppRecInfo.gift != null) {
                @SuppressWarnings("unused")
                int tag3 = mAppRecInfo.gift.flag;
            }

            // The adapter reads mAppRecInfo.gifts on every call instead of keeping a copy.
            // Changing a gift's fields and calling notifyDataSetChanged, as MSG_3 does, therefore
            // refreshes its row.
            if (mAppRecInfo.gifts!=null) {
                adapterGifts=new WclAdapter(this);
                wclvGifts.setAdapter(adapterGifts);
            }

            if(mAppRecInfo.bbs != null && mAppRecInfo.bbs.trim().length()>0){
                lilaForum.setVisibility(View.VISIBLE);
            }

            // The flag sets the key button. Flags 0 and 5 hide it and widen the description to
            // tvAppDesWidth2. Flags 1 and 3 show an active button; 3 switches to the disabled look
            // when count <= 0. Flags 2 and 4 show a disabled success look. Any other value leaves
            // the button as the layout defined it.
            switch (mAppRecInfo.flag) {
                case FLAG_WEI_KAI_FANG:
                    tvKeyBtn.setVisibility(View.GONE);
                    tvAppDes.setMaxWidth(tvAppDesWidth2);
                    break;
                case FLAG_KE_YU_DING:
                    tvAppDes.setMaxWidth(tvAppDesWidth1);
                    tvKeyBtn.setVisibility(View.VISIBLE);
                    tvKeyBtn.setText("我要预约");
                    tvKeyBtn.setBackgroundResource(R.drawable.kdgame_btn_activate_seletor);
                    tvKeyBtn.setClickable(true);
                    break;
                case FLAG_YI_YU_DING:
                    tvAppDes.setMaxWidth(tvAppDesWidth1);
                    tvKeyBtn.setVisibility(View.VISIBLE);
                    tvKeyBtn.setText("预约成功");
                    tvKeyBtn.setBackgroundResource(R.drawable.game_details_btn_yuyuechenggong);
                    tvKeyBtn.setClickable(false);
                    break;
                case FLAG_KE_JI_HUO:
                    tvAppDes.setMaxWidth(tvAppDesWidth1);
                    tvKeyBtn.setVisibility(View.VISIBLE);
                    tvKeyBtn.setText("我要激活");
                    tvKeyBtn.setBackgroundResource(R.drawable.kdgame_btn_activate_seletor);
                    tvKeyBtn.setClickable(true);
                    if (mAppRecInfo.count <= 0) {
                        tvKeyBtn.setText("剩余0个");
                        tvKeyBtn.setBackgroundResource(R.drawable.game_details_btn_yuyuechenggong);
                        tvKeyBtn.setClickable(false);
                    }
                    break;
                case FLAG_YI_JI_HUO:
                    tvAppDes.setMaxWidth(tvAppDesWidth1);
                    tvKeyBtn.setVisibility(View.VISIBLE);
                    tvKeyBtn.setText("激活成功");
                    tvKeyBtn.setBackgroundResource(R.drawable.game_details_btn_yuyuechenggong);
                    tvKeyBtn.setClickable(false);
                    break;
                case FLAG_KE_XIA_ZAI:
                    tvKeyBtn.setVisibility(View.GONE);
                    tvAppDes.setMaxWidth(tvAppDesWidth2);
                    break;
            }

            svScrollView.scrollTo(0, 0);
        } else {
            lilaDownloadOpenOutter.setVisibility(View.GONE);
            svScrollView.setVisibility(View.GONE);
        }

    }

    /**
     * Uses the isLogin value read in init. When it is false, KDUtils.startClearForLogin is called
     * and false is returned, so the caller stops.
     */
    private boolean checkLogin() {
        if (!isLogin) {
            KDUtils.startClearForLogin(this);
            return false;
        }

        return true;
    }

    /**
     * When the record's phone is null or blank, shows a toast, starts BindingPhoneActivity with
     * request code 1 and returns false. The result returns through onActivityResult. A null record
     * passes as true.
     */
    private boolean checkPhoneBounding() {
        if (mAppRecInfo != null && (mAppRecInfo.phone == null || mAppRecInfo.phone.trim().length() == 0)) {
            Toast.makeText(this, "未绑定手机", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(AppDetailActivity3.this, BindingPhoneActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(intent, 1);
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 with result code 1 is the return from BindingPhoneActivity. Its phone
        // extra, when present, is stored on mAppRecInfo.phone for later checkPhoneBounding calls.
        if (1 == requestCode && 1 == resultCode) {
            if (data != null && data.hasExtra("phone")) {
                mAppRecInfo.phone = data.getStringExtra("phone");
            }
            // 绑定成功
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /** 判断应用是否已安装 */
    private boolean isAppInstalled() {
        // Scans every installed package for an exact match with mpgk; a null record or null mpgk
        // returns false. The package list is queried afresh on each call, so an install or
        // uninstall made outside the app shows up at the next onResume or click.
        if (mAppRecInfo != null && mAppRecInfo.mpgk != null) {
            String packageName = mAppRecInfo.mpgk;
            List<PackageInfo> packages = getPackageManager().getInstalledPackages(PackageManager.GET_SERVICES);

            M3GLOG.logI(getClass().getName(), "packageName=" + packageName, "cjj");

            for (PackageInfo packageInfo : packages) {
                if (packageName.equals(packageInfo.packageName)) {
                    return true;
                }
            }

        }

        return false;

    }

    /**
     * Shows the data-charge toast whenever the Wi-Fi network info is missing or not connected. Any
     * exception from the connectivity query is only logged, and the caller carries on without a
     * warning.
     */
    private void showDownloadWarning() {
        try {
            ConnectivityManager connectMgr = (ConnectivityManager) this.getSystemService(this.CONNECTIVITY_SERVICE);
            NetworkInfo mobNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mobNetInfo == null || !mobNetInfo.isConnected()) {
                Toast.makeText(AppDetailActivity3.this, "温馨提示：为避免产生流量资费，建议您使用WiFi网络下载。", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the detail request from appid, the logged-in uid and token, a fixed appId parameter
     * and NetResources.makeRequestParam. uid and token are empty strings when there is no user.
     * The task thread's callback wraps the possibly null JSON string in a MSG_10 message, so
     * parsing and view changes happen on the main thread.
     */
    private void getRecAppInfo() {
        if (appid == null || appid.trim().length() == 0) {
            return;
        }
        String uid = "";
        String token="";
        if (KDUserManager.loginUser != null && KDUserManager.loginUser.getUid() != null
                && KDUserManager.loginUser.getToken() != null) {
            uid = KDUserManager.loginUser.getUid();
            token = KDUserManager.loginUser.getToken();
        }

        GetJSONDataTask getDataTask = new GetJSONDataTask();
        String url = NetResources.GET_REF_APP_DETAIL_URL 
        		+"&id="+appid 
                +"&uid="+uid 
                +"&token="+token
        		+"&appId=10037"
                + NetResources.makeRequestParam(this);
        // Only the base URL and id are logged, so uid and token stay out of the log.
        M3GLOG.logD(AppDetailActivity3.class.getName(), "url=" + NetResources.GET_REF_APP_DETAIL_URL + "&id=" + appid, "zsy");
        getDataTask.setRequestUrl(url);
        getDataTask.setTaskCallBack(new TaskCallBack() {

            @Override
            public void callBackResult(String jsonInfo) {
                Message msg = new Message();
                msg.what = MSG_10;
                Bundle data = new Bundle();
                data.putString("result", jsonInfo);
                msg.setData(data);
                mHandler.sendMessage(msg);
            }
        });
        getDataTask.start();

        // Shown after the task starts, with listener1 as its cancel listener, so cancelling the
        // dialog while details load finishes the activity. MSG_10 dismisses it.
        wpd.show(listener1, false);
    }


    /** 预约 */
    private void gotoYuDing() {
        // Sends the reservation request for mAppRecInfo.appid; the reply arrives as MSG_11.
        // KDUserManager.loginUser is dereferenced without a null check, so callers must be logged
        // in; the key button runs checkLogin first.
        GetJSONDataTask getDataTask = new GetJSONDataTask();
        String url = NetResources.GET_REF_APP_YUYUE_URL
        		+"&uid="+KDUserManager.loginUser.getUid()
                +"&token="+KDUserManager.loginUser.getToken()
                +"&id="+mAppRecInfo.appid
                +"&appId=10037"
                + NetResources.makeRequestParam(this);
        M3GLOG.logD(AppDetailActivity3.class.getName(), "url=" + NetResources.GET_REF_APP_YUYUE_URL + "&id=" + mAppRecInfo.appid, "zsy1205");
        getDataTask.setRequestUrl(url);
        getDataTask.setTaskCallBack(new TaskCallBack() {

            @Override
            public void callBackResult(String jsonInfo) {
                Message msg = new Message();
                msg.what = MSG_11;
                Bundle data = new Bundle();
                data.putString("result", jsonInfo);
                msg.setData(data);
                mHandler.sendMessage(msg);
            }
        });
        getDataTask.start();

        wpd.show(false, false);
    }

    /** 激活 */
    private void gotoJiHuo() {
        // Sends the activation request for mAppRecInfo.appid; the reply arrives as MSG_2. Like
        // gotoYuDing, it needs KDUserManager.loginUser to be set.
        GetJSONDataTask getDataTask = new GetJSONDataTask();
        String url = NetResources.GET_REF_APP_JIHUO_URL
        		+"&uid="+KDUserManager.loginUser.getUid()
                +"&token="+KDUserManager.loginUser.getToken()
                +"&id="+mAppRecInfo.appid
                +"&appId=10037"
                + NetResources.makeRequestParam(this);
        M3GLOG.logD(AppDetailActivity3.class.getName(), "url=" + NetResources.GET_REF_APP_JIHUO_URL + "&id=" + mAppRecInfo.appid, "zsy1205");
        getDataTask.setRequestUrl(url);
        getDataTask.setTaskCallBack(new TaskCallBack() {

            @Override
            public void callBackResult(String jsonInfo) {
                Message msg = new Message();
                msg.what = MSG_2;
                Bundle data = new Bundle();
                data.putString("result", jsonInfo);
                msg.setData(data);
                mHandler.sendMessage(msg);
            }
        });
        getDataTask.start();

        wpd.show(false, false);
    }

    /**
     * Claims mAppRecInfo.gift, which WclAdapter's button assigns just before calling, and returns
     * when it is null. Unlike the two requests above it falls back to an empty uid and token. The
     * request carries both the gift's appid and its id, and the reply arrives as MSG_3.
     */
    private void gotoGetGift() {
        if (mAppRecInfo.gift == null) {
            return;
        }
        String uid = "";
        String token = "";
        if (KDUserManager.loginUser != null && KDUserManager.loginUser.getUid() != null
                && KDUserManager.loginUser.getToken() != null) {
            uid = KDUserManager.loginUser.getUid();
            token = KDUserManager.loginUser.getToken();
        }

        GetJSONDataTask getDataTask = new GetJSONDataTask();
        String url = NetResources.GET_REF_APP_GIFT_URL
        		+"&uid="+uid
                +"&token="+token
                +"&id="+mAppRecInfo.gift.appid
        		+"&gid="+mAppRecInfo.gift.id
        		+"&appId=10037"
                + NetResources.makeRequestParam(this);
        M3GLOG.logD(AppDetailActivity3.class.getName(), "url=" + NetResources.GET_REF_APP_GIFT_URL
                + "&id=" + mAppRecInfo.gift.appid + "&gid=" + mAppRecInfo.gift.id, "zsy");
        getDataTask.setRequestUrl(url);
        getDataTask.setTaskCallBack(new TaskCallBack() {

            @Override
            public void callBackResult(String jsonInfo) {
                Message msg = new Message();
                msg.what = MSG_3;
                Bundle data = new Bundle();
                data.putString("result", jsonInfo);
                msg.setData(data);
                mHandler.sendMessage(msg);
            }
        });
        getDataTask.start();

        wpd.show(false, false);
    }

    /** 显示预订话框 */
    private void showYudingDialog() {
        // Untitled dialog with a transparent background, built from app_detail_info_yuding_dialog.
        // The close icon and the confirm button both only cancel it. The message text embeds the
        // game name twice.
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(this.LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.app_detail_info_yuding_dialog, null);

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        ImageView ivYudingExit = (ImageView) layout.findViewById(R.id.yuding_exit);
        ivYudingExit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();

            }
        });
        TextView btnYudingQueding = (TextView) layout.findViewById(R.id.yuding_queding);
        btnYudingQueding.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        TextView tvContent = (TextView) layout.findViewById(R.id.item_text);
        tvContent.setText("        恭喜主公！您已成功预约["+mAppRecInfo.name+"]首批不删档封测激活资格！\n        ["
                +mAppRecInfo.name+"]受到众多主公厚爱，还请继续关注口袋尽快激活账号！");
        dialog.setContentView(layout);
        dialog.show();
    }

    /** 显示领取礼包话框 */
    private void showGetGiftDialog() {
        // Shows the gift just claimed or already claimed: name in brackets, description and icon.
        // The code and copy button appear only when gift.code is non-blank and the API level is at
        // least 11, which android.content.ClipboardManager requires. Copy failures are caught and
        // reported with a toast.
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(this.LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.app_detail_info_get_gift_dialog, null);

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        ImageView ivYudingExit = (ImageView) layout.findViewById(R.id.get_gift_exit);
        ivYudingExit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();

            }
        });


        final TextView tvCopy = (TextView) layout.findViewById(R.id.get_gift_copy);
        final TextView tvCode = (TextView) layout.findViewById(R.id.get_gift_code);
        if (mAppRecInfo.gift.code == null || mAppRecInfo.gift.code.trim().length() == 0
                || KDApplication.getAPILevel()< 11) {
            tvCopy.setVisibility(View.GONE);
            tvCode.setVisibility(View.GONE);

        } else {
            tvCode.setVisibility(View.VISIBLE);
            tvCode.setText("兑换码：" + mAppRecInfo.gift.code);

            tvCopy.setVisibility(View.VISIBLE);
            tvCopy.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(mAppRecInfo.gift.code);
                        Toast.makeText(AppDetailActivity3.this, "复制成功！", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(AppDetailActivity3.this, "复制失败！", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }


        TextView tvGiftName = (TextView) layout.findViewById(R.id.get_gift_name);
        tvGiftName.setText("["+mAppRecInfo.gift.name+"]");
        TextView tvGiftDes = (TextView) layout.findViewById(R.id.get_gift_des);
        tvGiftDes.setText(mAppRecInfo.gift.des);
        ImageView ivGetGiftIcon = (ImageView) layout.findViewById(R.id.get_gift_icon);
        ImageLoader.getInstance().displayImage(mAppRecInfo.gift.icon, ivGetGiftIcon);
        dialog.setContentView(layout);
        dialog.show();
    }

    /**
     * Cancel listener for the detail loading dialog: cancelling it, for example with back,
     * finishes the activity.
     */
    private DialogInterface.OnCancelListener listener1 = new DialogInterface.OnCancelListener() {

        @Override
        public void onCancel(DialogInterface dialog) {
            finish();
        }
    };


    /**
     * Main-thread dispatcher for every asynchronous result: network replies from the
     * GetJSONDataTask callbacks and download events from downloadTaskListener. It is registered
     * with ManageHandler under this class name between onStart and onStop.
     */
    private final Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            Bundle b = msg.getData();

            switch (msg.what) {
                case 0: // 下载进度
                    try {
                        String downUrl = b.getString("url");
                        float process_speed = b.getFloat("process_speed");
                        long done_size = b.getLong("done_size");
                        long total_size = b.getLong("total_size");

                        // Progress is scaled to the bar's maximum. Done 3,000,000 of 12,000,000
                        // bytes with max 100 gives x = 25 and a 25% label. done_size of 0 keeps x
                        // at 0. Any exception, such as a zero total with bytes done, is caught and
                        // that update is skipped.
                        long x = 0;
                        if (done_size > 0)
                            x = (mProgressbar.getMax() * done_size) / total_size;
                        if(mDownloadStatus == TYPE_DOWNING){
                            tvDownloadOpen.setText(done_size * 100 / total_size  + "%"+ " " + process_speed + "kb/s" + " (点击暂停)");
                        }
                        mProgressbar.setProgress((int) x);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // Gift reply. On result "1" it stores the returned code (or null), sets the gift's
                // flag to 1 and result to "1", shows the gift dialog and refreshes the list so the
                // row shows its view label. Otherwise it stores result "0" and any server msg on
                // the gift, and WclAdapter then repeats that msg instead of sending a new request.
                // A null body means no response. A parse error or missing result shows a generic
                // toast.
                case MSG_3:
                    wpd.dismiss();
                    if (b != null && b.containsKey("result")) {
                        String strJson = b.getString("result");
                        M3GLOG.logD(AppDetailActivity3.class.getName(), "getgift result=" + strJson, "zsy1205");
                        if (strJson == null) {
                            Toast.makeText(AppDetailActivity3.this, "请检查网络链接是否断开！", Toast.LENGTH_LONG).show();
                            return;
                        }

                        try {
                            JSONObject json3 = new JSONObject(strJson);

                            String strResult = json3.getString("result");
                            if (strResult.equals("1")) {
                                if (json3.has("code")) {
                                    String code = json3.getString("code");
                                    mAppRecInfo.gift.code = code;
                                } else {
                                    mAppRecInfo.gift.code = null;
                                }

                                mAppRecInfo.gift.flag = 1;
                                mAppRecInfo.gift.result = "1";

                                showGetGiftDialog();
                                if (adapterGifts != null) {
                                    adapterGifts.notifyDataSetChanged();
                                }

                            } else {
                                mAppRecInfo.gift.result = "0";

                                if (json3.has("msg")) {
                                    String strMsg = json3.getString("msg");
                                    mAppRecInfo.gift.msg = strMsg;
                                    Toast.makeText(AppDetailActivity3.this, strMsg, Toast.LENGTH_LONG).show();
                                }

                            }
                        } catch (Exception e) {
                            Toast.makeText(AppDetailActivity3.this, "error 3", Toast.LENGTH_LONG).show();
                        }
                    }
                    break;

                // Activation reply. Success sets flag 4 and gives the button its disabled success
                // look. On failure the returned count, or -1 when absent, is stored on the record.
                // A count of 0 disables the button; any other count toasts the server msg, and a
                // missing msg lands in the catch.
                case MSG_2:
                    wpd.dismiss();
                    if (b != null && b.containsKey("result")) {
                        String strJson = b.getString("result");
                        M3GLOG.logD(AppDetailActivity3.class.getName(), "jihuo result=" + strJson, "zsy1205");
                        if (strJson == null) {
                            Toast.makeText(AppDetailActivity3.this, "请检查网络链接是否断开！", Toast.LENGTH_LONG).show();
                            return;
                        }

                        try {
                            JSONObject json2 = new JSONObject(strJson);

                            String strResult = json2.getString("result");
                            if (strResult.equals("1")) {
                                mAppRecInfo.flag = 4;
                                tvKeyBtn.setText("激活成功");
                                tvKeyBtn.setBackgroundResource(R.drawable.game_details_btn_yuyuechenggong);
                                tvKeyBtn.setClickable(false);
                            } else {
                                int count = -1;
                                if (json2.has("count")) {
                                    count = json2.getInt("count");
                                }
                                mAppRecInfo.count = count;
                                if (count == 0) {
                                    Toast.makeText(AppDetailActivity3.this, "剩余激活数为0个", Toast.LENGTH_LONG).show();
                                    tvKeyBtn.setText("剩余0个");
                                    tvKeyBtn.setBackgroundResource(R.drawable.game_details_btn_yuyuechenggong);
                                    tvKeyBtn.setClickable(false);
                                } else {
                                    String msgText = json2.getString("msg");

                                    M3GLOG.logD(AppDetailActivity3.class.getName(), "jihuo count=" + count
                                            + " msg1=" + msgText, "zsy1205");
                                    Toast.makeText(AppDetailActivity3.this, msgText, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (Exception e) {
                            Toast.makeText(AppDetailActivity3.this, "error 2", Toast.LENGTH_LONG).show();
                        }
                    }
                    break;

                // Detail reply. A null body marks the record unusable and updateView hides the
                // page. Otherwise a new AppTuiJianInfo parses the JSON. On success the menu icon
                // follows the same downloadable test as its click guard, and any existing download
                // record restores the flags and progress before updateView draws everything.
                case MSG_10:
                    wpd.dismiss();
                    if (b != null && b.containsKey("result")) {
                        String strJson = b.getString("result");
                        M3GLOG.logD(AppDetailActivity3.class.getName(), "appinfo result=" + strJson, "zsy1205");
                        if (strJson == null) {
                            isAppRecInfoOk = false;
                            Toast.makeText(AppDetailActivity3.this, "请检查网络链接是否断开！", Toast.LENGTH_LONG).show();
                            stopWaiting();
                            updateView();
                            return;
                        }

                        mAppRecInfo = new AppTuiJianInfo();
                        if (mAppRecInfo.initDataFromJsonNew(strJson)) {
                            isAppRecInfoOk = true;
                            if (mAppRecInfo != null && mAppRecInfo.isweb != 1 && mAppRecInfo.downloadurl != null
                                    && mAppRecInfo.downloadurl.trim().length() > 0) {
                                ivMenu.setVisibility(View.VISIBLE);
                            } else {
                                ivMenu.setVisibility(View.GONE);
                                rlMenu.setVisibility(View.GONE);
                            }

                            // 根据已有的下载记录恢复下载状态
                            DatabaseUtil db = new DatabaseUtil(getApplicationContext());
                            // A record whose file still exists maps its status onto the flags: 3
                            // is idle, 0 and 1 are running, 2 is paused. Statuses 1 and 2 also
                            // restore progress; for example, 4,000,000 of 16,000,000 bytes on a
                            // max of 100 gives 25. With isAutoDownload only progress is restored
                            // and the flags keep their values, so updateView starts a new task.
                            DbTaskRecord tr = db.queryTaskRecord(mAppRecInfo.downloadurl);
                            if (tr != null) {
                                File file = Helper.getDownloadFile(mAppRecInfo.downloadurl);
                                if (file != null && file.exists()) {
                                    M3GLOG.logD(AppDetailActivity3.class.getName(), "tr.getStatus()=" + tr.getStatus(), "zsy1205");
                                    if (isAutoDownload) {
                                        long x = tr.getDoneLength() <= 0 ? 0
                                                : (long) (tr.getDoneLength() * 1.0 * mProgressbar.getMax() / tr.getTotallength());
                                        mProgressbar.setProgress((int) x);
                                    } else if (tr.getStatus() == 3) {
                                        isDownloading = false;
                                        isPausing = false;
                                    } else if (tr.getStatus() == 0) {
                                        isDownloading = true;
                                        isPausing = false;
                                    } else if (tr.getStatus() == 1) {
                                        isDownloading = true;
                                        isPausing = false;
                                        long x = tr.getDoneLength() <= 0 ? 0
                                                : (long) (tr.getDoneLength() * 1.0 * mProgressbar.getMax() / tr.getTotallength());
                                        mProgressbar.setProgress((int) x);
                                    } else if (tr.getStatus() == 2) {
                                        isDownloading = false;
                                        isPausing = true;
                                        long x = tr.getDoneLength() <= 0 ? 0
                                                : (long) (tr.getDoneLength() * 1.0 * mProgressbar.getMax() / tr.getTotallength());
                                        mProgressbar.setProgress((int) x);
                                    }
                                } else {
                                    // A record without its file resets the flags to idle. The
                                    // service is told to delete the task (type 4) only for status
                                    // 1 or 2, and the database record is removed in every case.
                                    isDownloading = false;
                                    isPausing = false;
                                    // 下载文件已不存在，删除下载任务
                                    if (tr.getStatus() == 1 || tr.getStatus() == 2) {
                                        Intent it = new Intent("com.caltanex.download.sdk.DownloadService");
                                        it.putExtra("type", 4); // 删除任务
                                        it.putExtra("url", mAppRecInfo.downloadurl);
                                        startServiceWithIntent(it);
                                    }
                                    db.deleteTaskRecord(mAppRecInfo.downloadurl);
                                }
                            } else if (isAutoDownload) {
                                // No record but auto download requested: the bar starts at 0 and
                                // updateView starts the task.
                                mProgressbar.setProgress(0);
                            }
                        } else {
                            isAppRecInfoOk = false;
                            Toast.makeText(AppDetailActivity3.this, "校验失败！", Toast.LENGTH_LONG).show();
                        }
                        stopWaiting();
                        updateView();
                    }
                    break;

                // Reservation reply. Result "1" sets flag 2, gives the button its disabled success
                // look and shows the reservation dialog. Any other result or a parse error shows
                // the same generic toast.
                case MSG_11:
                    wpd.dismiss();
                    if (b != null && b.containsKey("result")) {
                        String strJson = b.getString("result");
                        M3GLOG.logD(AppDetailActivity3.class.getName(), "yuding result=" + strJson, "zsy1205");
                        if (strJson == null) {
                            Toast.makeText(AppDetailActivity3.this, "请检查网络链接是否断开！", Toast.LENGTH_LONG).show();
                            return;
                        }

                        try {
                            JSONObject json1 = new JSONObject(strJson);

                            String strResult = json1.getString("result");
                            if (strResult.equals("1")) {
                                mAppRecInfo.flag = 2;
                                tvKeyBtn.setText("预约成功");
                                tvKeyBtn.setBackgroundResource(R.drawable.game_details_btn_yuyuechenggong);
                                tvKeyBtn.setClickable(false);
                                showYudingDialog();
                            } else {
                                Toast.makeText(AppDetailActivity3.this, "error 1", Toast.LENGTH_LONG).show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(AppDetailActivity3.this, "error 1", Toast.LENGTH_LONG).show();
                        }
                    }
                    break;
                case MSG_4:

                    break;
                // Ends the 1500 ms click debounce started by the download button.
                case MSG_12:
                    if (lilaDownloadOpen != null) {
                        lilaDownloadOpen.setClickable(true);
                    }
                    break;
                // Download error for this page's URL. The service's error code is shown as-is when
                // it is non-blank.
                case 9: // 下载出错
                    try {
                        String errorCode = b.getString("error_code");
                        if (errorCode != null && errorCode.trim().length() > 0) {
                            Toast.makeText(AppDetailActivity3.this, errorCode, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // Download finished: the flags return to idle and the button shows TYPE_DOWN. The
                // next click then finds the file through Helper and installs it instead of
                // downloading again.
                case 1: // 下载完成
                    isDownloading = false;
                    isPausing = false;

                    updateDownloadOpenView(TYPE_DOWN);

                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Registered with the service in onServiceConnected. Its methods touch no views. They only
     * filter by this page's downloadurl and post messages 0, 1 or 9 to mHandler, so events for
     * other downloads are dropped. preDownload and asBinder carry no behaviour.
     */
    private IDownloadTask downloadTaskListener = new IDownloadTask() {

        @Override
        public void preDownload(String url, long length, String extra) throws RemoteException {
        }

        @Override
        public void updateProcess(String url, float process_speed, long done_size, long total_size, String extra)
                throws RemoteException {
            // isAppRecInfoOk is checked first because it only becomes true after mAppRecInfo is
            // assigned. Events that arrive before details load are dropped without touching a null
            // record.
            if (!isAppRecInfoOk || mAppRecInfo.downloadurl == null)
                return;

            if (mAppRecInfo.downloadurl.equals(url)) {
                Message msg = new Message();
                msg.what = 0;
                Bundle data = new Bundle();
                data.putString("url", url);
                data.putFloat("process_speed", process_speed);
                data.putLong("done_size", done_size);
                data.putLong("total_size", total_size);
                msg.setData(data);
                mHandler.sendMessage(msg);
            }
        }

        @Override
        public void finishDownload(String url, String filepath, String extra) throws RemoteException {
            if (!isAppRecInfoOk || mAppRecInfo.downloadurl == null)
                return;

            if (mAppRecInfo.downloadurl.equals(url)) {
                mHandler.sendEmptyMessage(1);
            }
        }

        @Override
        public void errorDownload(String url, String errorCode, String extra) throws RemoteException {
            if (!isAppRecInfoOk || mAppRecInfo.downloadurl == null)
                return;

            if (mAppRecInfo.downloadurl.equals(url)) {
                Message msg = new Message();
                msg.what = 9;
                Bundle data = new Bundle();
                data.putString("url", url);
                data.putString("error_code", errorCode);
                msg.setData(data);

                mHandler.sendMessage(msg);
            }
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    };

    /**
     * Runs only once details are loaded. An installed package switches the button to open.
     * Otherwise, if a download record exists but its file is gone, the flags reset, the service
     * task is deleted when status is 1, the record is dropped and updateView redraws. Exceptions
     * from the database or file checks are only logged.
     */
    @Override
    protected void onResume() {
        if (isAppRecInfoOk) {

            svScrollView.setVisibility(View.VISIBLE);
            if (isAppInstalled()) {
                updateDownloadOpenView(TYPE_OPEN);
            } else {
                try {
                    // 检查下载文件是否已删除
                    DatabaseUtil db = new DatabaseUtil(getApplicationContext());
                    DbTaskRecord tr = db.queryTaskRecord(mAppRecInfo.downloadurl);
                    File file = Helper.getDownloadFile(mAppRecInfo.downloadurl);
                    if (tr != null && file != null && !file.exists()) {
                        isDownloading = false;
                        isPausing = false;
                        // 删除下载任务
                        if (tr.getStatus() == 1) {
                            Intent it = new Intent("com.caltanex.download.sdk.DownloadService");
                            it.putExtra("type", 4); // 删除任务
                            it.putExtra("url", mAppRecInfo.downloadurl);
                            startServiceWithIntent(it);
                        }
                        db.deleteTaskRecord(mAppRecInfo.downloadurl);

                        updateView();

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        super.onResume();
    }

    /**
     * Every download command in this class (types 3, 4, 5 and 6) carries only an action string.
     * Each one passes through ExplicitIntent.createExplicitFromImplicitIntent, and a copy of the
     * result is started.
     */
    private void startServiceWithIntent(Intent it) {
        Intent eintent = ExplicitIntent.createExplicitFromImplicitIntent(this, it);
        startService(new Intent(eintent));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        M3GLOG.logI(this.getClass().getName(), "onStart ...", "zsy");

        // Binds through the application context with flag 0x01, which is Context.BIND_AUTO_CREATE,
        // so the service is created if needed. mHandler is registered with ManageHandler as well;
        // onStop undoes both.
        Intent intent = new Intent(this, DownloadService.class);
        getApplicationContext().bindService(intent, conn, 0x01);

        ManageHandler.addHandler(AppDetailActivity3.class.getName(), mHandler);



        super.onStart();
    }

    /**
     * Drops a pending MSG_12 and re-enables the download button before unbinding and
     * unregistering the handler.
     */
    @Override
    protected void onStop() {
        if(mHandler.hasMessages(MSG_12)){
            mHandler.removeMessages(MSG_12);
            lilaDownloadOpen.setClickable(true);
        }
        getApplicationContext().unbindService(conn);
        ManageHandler.removeHandler(AppDetailActivity3.class.getName());


        super.onStop();
    }

    ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Helper.logI(AppDetailActivity3.class.getName(), "onServiceConnected", "zsy");

            // The binder is cast to DownloadServiceProxy, which holds only when asInterface
            // returns the service's local object, as for a service in this process. The listener
            // is registered before the manager starts. Disconnects are only logged, and
            // mDServiceProxy stays set.
            mDServiceProxy = (DownloadService.DownloadServiceProxy) IDownloadService.Stub.asInterface(service);
            try {
                mDServiceProxy.setDownloadTaskListener(downloadTaskListener);
                mDServiceProxy.startManager();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Helper.logI(AppDetailActivity3.class.getName(), "onServiceDisconnected", "zsy");
        }
    };

    /**
     * Thin wrappers over the service proxy, like the ones below. Each does nothing until the
     * service has connected, and logs any RemoteException instead of throwing.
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

    public void addTask(String url, boolean autoStartFlag, String extra) {
        if (mDServiceProxy != null) {
            try {
                mDServiceProxy.addTask(url, autoStartFlag, extra);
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

    /**
     * Same call as pauseTask, but with a null URL and the second argument true instead of false.
     */
    public void pauseAllTask() {
        if (mDServiceProxy != null) {
            try {
                mDServiceProxy.pauseTask(null, true);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void deleteTask(String url, boolean deleteFile) {
        if (mDServiceProxy != null) {
            try {
                mDServiceProxy.deleteTask(url, deleteFile);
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

    /** 礼包列表适配器 */
    private class WclAdapter extends BaseAdapter {
        /**
         * Rows come straight from mAppRecInfo.gifts, and getCount is 0 while the record or list is
         * null. getView reuses convertView when given and rebinds icon, name and both click
         * listeners on every call. The ivIcon, tvName and tvBtn fields only hold the row currently
         * being bound.
         */
        private Context context;
        private LayoutInflater inflater;
        private ImageView ivIcon;
        private TextView tvName;
        private TextView tvBtn;

        public WclAdapter(Context context){
            this.context=context;
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }


        @Override
        public int getCount() {
            if(mAppRecInfo!=null&&mAppRecInfo.gifts!=null){
                return mAppRecInfo.gifts.size();
            }
            return 0;
        }

        @Override
        public Object getItem(int position) {
            if(mAppRecInfo!=null&&mAppRecInfo.gifts!=null){
                return mAppRecInfo.gifts.get(position);
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v=null;
            if(convertView==null){
                v=inflater.inflate(R.layout.kdgame_appdetail_gift_list_item, null);
            }else{
                v=convertView;
            }

            ivIcon=(ImageView)v.findViewById(R.id.gift_icon);
            tvName=(TextView)v.findViewById(R.id.gift_name);
            tvBtn=(TextView)v.findViewById(R.id.gift_btn);

            AppTuiJianInfo.Gift g=mAppRecInfo.gifts.get(position);

            ImageLoader.getInstance().displayImage(g.icon, ivIcon, KDApplication.getDioFriendcircleOptions());
            tvName.setText(g.name);
            tvBtn.setTag(g);
            // Flag 0 offers to claim the gift; flags 1 and 2 offer to view it. MSG_3 sets flag 1
            // after a successful claim.
            if (g.flag == 0) {
                tvBtn.setText("领取礼包");
            } else if (g.flag == 1 || g.flag == 2) {
                tvBtn.setText("查看礼包");
            }

            tvBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AppTuiJianInfo.Gift g = (AppTuiJianInfo.Gift) v.getTag();

                    // If this same gift's last claim failed with a non-blank message, the message
                    // is shown again and no request is sent. Otherwise the tapped gift becomes
                    // mAppRecInfo.gift, which gotoGetGift and showGetGiftDialog read.
                    if (mAppRecInfo.gift != null
                            && (g.id.equals(mAppRecInfo.gift.id) && mAppRecInfo.gift.result.equals("0")
                            && mAppRecInfo.gift.msg.trim().length() > 0)) {
                        Toast.makeText(AppDetailActivity3.this, mAppRecInfo.gift.msg, Toast.LENGTH_LONG).show();
                        return;
                    }
                    mAppRecInfo.gift = g;
                    if (g.flag == 0) {
                        gotoGetGift();
                    } else if (g.flag == 1 || g.flag == 2) {
                        showGetGiftDialog();
                    }

                }
            });

            v.setTag(g);
            // Tapping anywhere else on the row makes this gift current and opens the detail dialog
            // instead of claiming.
            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AppTuiJianInfo.Gift g = (AppTuiJianInfo.Gift) v.getTag();
                    if (g != null) {
                        mAppRecInfo.gift = g;
                        showGiftDialog();

                    }
                }
            });
            return v;
        }
    }

    /** 礼包 */
    private void showGiftDialog() {
        // Detail dialog for mAppRecInfo.gift. It returns without showing anything when des is null
        // or empty, or when itt equals the empty string. The code row follows the same rule as in
        // showGetGiftDialog.
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(this.LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.app_detail_info_show_gift_dialog, null);

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        ImageView ivYudingExit = (ImageView) layout.findViewById(R.id.get_gift_exit);
        ivYudingExit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();

            }
        });

        String giftName = mAppRecInfo.gift.des;

        if (giftName == null || giftName.length() == 0) {
            return;
        }

        TextView tvGiftCotent = (TextView) layout.findViewById(R.id.show_gift_content);

        // The description is cut at the first full-width semicolon, so "A；B" becomes "A". A
        // semicolon at index 0 does not pass the > 0 test, so the text is kept whole.
        int index4des = giftName.indexOf("；");
        if (index4des > 0) {
            giftName = giftName.substring(0, index4des);
        }

        tvGiftCotent.setText(giftName);

        String giftIn = mAppRecInfo.gift.itt;

        if ("".equals(giftIn)) {
            return;
        }

        TextView tvGiftIneTruction = (TextView) layout.findViewById(R.id.show_gift_instruction);
        tvGiftIneTruction.setText(giftIn);

        final TextView tvCopy = (TextView) layout.findViewById(R.id.get_gift_copy);
        final TextView tvCode = (TextView) layout.findViewById(R.id.get_gift_code);
        if (mAppRecInfo.gift.code == null || mAppRecInfo.gift.code.trim().length() == 0
                || KDApplication.getAPILevel() < 11) {
            tvCopy.setVisibility(View.GONE);
            tvCode.setVisibility(View.GONE);

        } else {
            tvCode.setVisibility(View.VISIBLE);
            tvCode.setText("兑换码：" + mAppRecInfo.gift.code);

            tvCopy.setVisibility(View.VISIBLE);
            tvCopy.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(mAppRecInfo.gift.code);
                        Toast.makeText(AppDetailActivity3.this, "复制成功！", Toast.LENGTH_LONG).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(AppDetailActivity3.this, "复制失败！", Toast.LENGTH_LONG).show();
                    }
                }
            });
        }


        TextView tvGiftName = (TextView) layout.findViewById(R.id.get_gift_name);
        tvGiftName.setText("["+mAppRecInfo.gift.name+"]");


        dialog.setContentView(layout);
        dialog.show();
    }

    private void showWaiting(){

    }

    private void stopWaiting(){

    }

}
