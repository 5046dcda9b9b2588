/*
 * Shows one game's detail page: it fetches the game's record from a JSON endpoint, fills the
 * header, screenshots, intro and a two-tab pager from it, and drives a single download/open button
 * plus reservation, activation and gift buttons. Request callbacks and the download service's
 * listener only post Messages to mHandler, and mHandler then changes mAppRecInfo and the views on
 * the handler's thread. The download state lives in isDownloading and isPausing. These flags are
 * restored from the download SDK's task record when the info reply arrives, and button clicks and
 * service callbacks change them. updateView renders the state through updateDownloadOpenView.
 * onStart binds DownloadService and registers mHandler with ManageHandler, and onStop undoes both.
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
import com.dh.m3g.control.M3GUserAction;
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
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * 游戏详细界面
 */
@SuppressWarnings("unused")
public class AppDetailActivity extends Activity {

	private static final boolean			isNewView	= false;											//新界面布局

	/**
	 * Message codes handled by mHandler: MSG_10 carries the game info reply, MSG_11 the
	 * reservation reply, MSG_2 the activation reply, MSG_3 the gift reply, and MSG_12 re-enables
	 * the download button after the debounce. The download listener also posts the bare codes 0, 1
	 * and 9, so a new code must not reuse any of these values.
	 */
	protected static final int	MSG_2	= 2;
	protected static final int	MSG_3	= 3;
	public static final int		MSG_4	= 4;
	protected static final int	MSG_10	= 10;
	protected static final int	MSG_11	= 11;
	protected static final int	MSG_12	= 12;

	/**
	 * Blocking waiting dialog. Each network request shows it right after starting its task, and
	 * the matching handler case dismisses it before reading the reply.
	 */
	private M3GWaitingProgressDialog wpd;

	/**
	 * Set only in onServiceConnected, so it is null until the DownloadService binding completes;
	 * every task wrapper below checks it first for that reason.
	 */
	private DownloadService.DownloadServiceProxy	mDServiceProxy;

	private LinearLayout lilaForum;
	private ImageView ivForumIcon;
	private TextView tvForumTitle;

	private RelativeLayout lilaDownloadOpen;
	private ImageView ivDownloadIcon;
	private TextView tvDownloadOpen;
	private ProgressBar mProgressbar;
	private LinearLayout lilaDownloadOpenOutter;

	private LinearLayout lilaImage;
	private ScrollView	svScrollView;

	private TextView tvGameIntroTitle;
	private TextView tvGameIntro;

	private ImageView	ivAppReturn;
	private TextView	tvAppDetailTitle;

	private ImageView	ivAppIcon;
	private TextView	tvAppTitle;
	private TextView	tvAppSize;
	private TextView	tvAppType;
	private TextView	tvAppBtn;

	private ImageView	ivKeyIcon;
	private TextView	tvKeyTitle;
	private TextView	tvKeyText;
	private TextView	tvKeyBtn;

	/**
	 * Game record built from the MSG_10 reply. It is null until that reply arrives, and each reply
	 * replaces it with a fresh object.
	 */
	private AppTuiJianInfo	mAppRecInfo;

	/**
	 * Captured once in init from UserInfoPreference; checkLogin relies on this snapshot and does
	 * not reread the preference.
	 */
	private boolean isLogin;

	/**
	 * Taken from the launching Intent's isAutoDownload extra. When true, updateView starts a
	 * download by itself once the info has loaded and neither state flag is set.
	 */
	private boolean isAutoDownload;

	/*
	 * 下载/打开控件的类型
	 * 0=打开
	 * 1=下载
	 * 2=继续
	 * 3=暂停
	 */
	private static final int	TYPE_OPEN		= 0;
	private static final int	TYPE_DOWN		= 1;
	/**
	 * TYPE_PAUSE draws the button as 继续 because the next click resumes a paused download, and
	 * TYPE_DOWNING draws it as 暂停. TYPE_DEFAULT, or any other value, hides the whole button area.
	 */
	private static final int	TYPE_PAUSE		= 2;
	private static final int	TYPE_DOWNING	= 3;
	private static final int	TYPE_DEFAULT	= -1;

	/**
	 * True only after a MSG_10 reply parsed successfully. updateView, onResume, the gift and key
	 * buttons and every download listener callback check it before using mAppRecInfo.
	 */
	private boolean	isAppRecInfoOk	= false;

	/**
	 * isDownloading and isPausing are never both true, because each assignment in this class sets
	 * them as a pair. Both false means idle, finished or no record. The download button's click
	 * handler reads them to choose between continue, pause and start.
	 */
	private boolean isDownloading	= false;
	private boolean isPausing		= false;

	/**
	 * Values of mAppRecInfo.flag as received from the server. updateView styles tvKeyBtn for each
	 * value. The key button sends gotoYuDing for FLAG_KE_YU_DING and gotoJiHuo for FLAG_KE_JI_HUO,
	 * and a success reply moves the flag locally to FLAG_YI_YU_DING or FLAG_YI_JI_HUO. The gift
	 * button requires FLAG_YI_JI_HUO.
	 */
	private static final int FLAG_WEI_KAI_FANG	= 0;
	private static final int FLAG_KE_YU_DING	= 1;
	private static final int FLAG_YI_YU_DING	= 2;
	private static final int FLAG_KE_JI_HUO		= 3;
	private static final int FLAG_YI_JI_HUO		= 4;

	private TextView tvHyphText;// 活动排行
	private TextView tvYxjsText;// 游戏介绍
	private ImageView ivHyphIcon;// 活动排行
	private ImageView ivYxjsIcon;// 游戏介绍
	private ImageView cursor;
	private int bmpW;// 动画图片宽度
	private int offset;// 动画图片偏移量
	private int currIndex = 0;// 当前页卡编号

	/**
	 * Attached to the screenshot strip and to the tab pager, so that a mostly horizontal drag
	 * keeps its events and the enclosing ScrollView does not take them. It always returns false,
	 * so the view still runs its own scrolling.
	 */
	private View.OnTouchListener mOnTouchListener = new View.OnTouchListener()
	{

		// Set on the first ACTION_MOVE after a touch begins, so the angle is judged once per
		// gesture and only from that first move. ACTION_UP and ACTION_CANCEL clear it.
		private boolean notIgone;
		private float	mDownX, mDownY;

		@Override
		public boolean onTouch(View v, MotionEvent ev)
		{
			int action = ev.getAction();
			switch (action & MotionEvent.ACTION_MASK)
			{
				case MotionEvent.ACTION_DOWN:
					mDownX = ev.getRawX();
					mDownY = ev.getRawY();
					break;

				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					if (notIgone)
					{
						notIgone = false;
					}
					break;

				case MotionEvent.ACTION_MOVE:
					if (!notIgone)
					{
						notIgone = true;
						// 移动的点的X、Y坐标
						float mMoveX = ev.getRawX();
						float mMoveY = ev.getRawY();

						// 得到倾斜角度
						double tan = (Math.abs(mMoveY - mDownY) * 1.0 / Math.abs(mMoveX - mDownX));
						// Angle from horizontal, in degrees. Example: a first move of 100 px
						// across and 50 px down gives tan 0.5, about 26.6 degrees, so the parent
						// is blocked; 100 across and 200 down gives about 63.4 degrees, and the
						// parent may intercept. A purely vertical move divides by zero in double
						// arithmetic, which gives infinity and 90 degrees.
						double tmp = Math.atan(tan);
						double hudu = tmp / Math.PI * 180;

						// 偏水平滑动时，禁止父控件拦截事件
						if ((int) hudu <= 60)
						{
							// Only the direct parent is asked; ViewGroup passes the request on up
							// the hierarchy.
							v.getParent().requestDisallowInterceptTouchEvent(true);
						}
					}
					break;

			}
			return false;
		}
	};

	/**
	 * Each screenshot ImageView built in updateView carries its list index as its tag. A click
	 * opens ImagePagerActivity at that index, with the full URL list.
	 */
	private View.OnClickListener onImageClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getTag() != null) {
				// updateView sets the tag from an autoboxed int, so the Integer cast matches.
				int position = (Integer) v.getTag();
				Intent intent = new Intent(AppDetailActivity.this, ImagePagerActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				Bundle b = new Bundle();
				b.putInt("image_index", position);
				b.putStringArrayList("image_urls", (ArrayList<String>) mAppRecInfo.imageurl);
				intent.putExtras(b);
				startActivity(intent);
			}
		}

	};

	/**
	 * Handles the download/open button. An installed game is launched. Otherwise the two state
	 * flags choose continue, pause or start, and start installs an APK that is already downloaded
	 * rather than downloading it again. Every path that reaches the bottom disables the button for
	 * 1.5 seconds.
	 */
	private View.OnClickListener onDownloadOpenBtnClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			M3GLOG.logD(getClass().getName(), "梦梦爱三国下载_妻妾成群入口", "launchlog");
			M3GUserAction.getInstance().saveOneOption(AppDetailActivity.this, "S105");

			// The button exists before the info reply, so clicks made before mAppRecInfo is set do
			// nothing.
			if (AppDetailActivity.this.mAppRecInfo == null)
			{
				return;
			}

			// chectMma3g compares mpgk with each installed package name.
			if (AppDetailActivity.this.chectMma3g()) // 检测游戏是否安装
			{
				PackageInfo packageInfo;
				try
				{
					packageInfo = AppDetailActivity.this.getPackageManager().getPackageInfo(AppDetailActivity.this.mAppRecInfo.mpgk, 0);
					Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
					mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					mainIntent.setPackage(packageInfo.packageName);
					// Queries the launcher activities of the game's package. On an empty result
					// iter.next() throws, and the catch below handles that the same way as a
					// missing package.
					Iterator<ResolveInfo> iter = AppDetailActivity.this.getPackageManager().queryIntentActivities(mainIntent, 0).iterator();
					ResolveInfo resolveinfo = iter.next();
					if (resolveinfo != null)
					{
						String packageName = resolveinfo.activityInfo.packageName;
						String className = resolveinfo.activityInfo.name;
						// LAUNCHER Intent
						Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_LAUNCHER);
						// 设置ComponentName参数1:packagename参数2:MainActivity路径
						ComponentName cn = new ComponentName(packageName, className);
						intent.setComponent(cn);
						// FLAG_ACTIVITY_NEW_TASK starts the game in its own task, not on top of
						// this activity's stack.
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						AppDetailActivity.this.startActivity(intent);
						return;
					}
				}
				catch (Exception e1)
				{
					e1.printStackTrace();

					// Fallback when the package lookup or the launch throws: downloadurl goes to
					// whatever app views that URI, and the click ends there.
					Uri uri = Uri.parse(AppDetailActivity.this.mAppRecInfo.downloadurl);
					if (uri != null)
					{
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						AppDetailActivity.this.startActivity(it);
						return;
					}
				}
			}
			else
			{
				// Without a download URL there is nothing to pause, resume or fetch.
				if (AppDetailActivity.this.mAppRecInfo.downloadurl == null)
				{
					return;
				}
			}

			// The service is driven by action Intents. The type extra selects the command (3
			// pause, 5 continue, 6 start, 4 stop, as the inline notes say), and url names the
			// task.
			if (AppDetailActivity.this.isPausing)
			{
				Intent intent = new Intent("com.caltanex.download.sdk.DownloadService");
				AppDetailActivity.this.showDownloadWarning();
				intent.putExtra("type", 5);// 继续
				intent.putExtra("url", AppDetailActivity.this.mAppRecInfo.downloadurl);
				AppDetailActivity.this.startService(intent);

				AppDetailActivity.this.updateDownloadOpenView(TYPE_DOWNING);
				AppDetailActivity.this.isPausing = false;
				AppDetailActivity.this.isDownloading = true;
			}
			else if (AppDetailActivity.this.isDownloading)
			{
				Intent intent = new Intent("com.caltanex.download.sdk.DownloadService");
				intent.putExtra("type", 3);// 暂停
				intent.putExtra("url", AppDetailActivity.this.mAppRecInfo.downloadurl);
				AppDetailActivity.this.startService(intent);

				AppDetailActivity.this.updateDownloadOpenView(TYPE_PAUSE);
				AppDetailActivity.this.isDownloading = false;
				AppDetailActivity.this.isPausing = true;
			}
			else
			{
				// Idle state with both flags false: either the file is already complete, or no
				// download has begun.
				M3GLOG.logD(getClass().getName(), "mAppRecInfo.downloadurl =" + AppDetailActivity.this.mAppRecInfo.downloadurl, "launchlog");
				File file = Helper.getDownloadFile(AppDetailActivity.this.mAppRecInfo.downloadurl);
				// Helper.getDownloadFile maps the URL to its local save file. An existing file
				// goes straight to the installer, no download starts, and the flags stay
				// unchanged.
				if (file != null && file.exists())
				{
					Helper.installApk(AppDetailActivity.this.getApplicationContext(), Helper.getDownloadFile(AppDetailActivity.this.mAppRecInfo.downloadurl));
				}
				else
				{
					// Resets the bar so a new download starts from zero and does not show the
					// value from a previous run.
					if (mProgressbar != null)
					{
						mProgressbar.setProgress(0);
					}

					Intent intent = new Intent("com.caltanex.download.sdk.DownloadService");
					intent.putExtra("type", 6);// 开始下载
					intent.putExtra("url", AppDetailActivity.this.mAppRecInfo.downloadurl);
					// The extra string from makeExtraData travels only with the start command; the
					// pause and continue commands send just type and url.
					String extra = AppDetailActivity.this.mAppRecInfo.makeExtraData();
					intent.putExtra("extra", extra);
					startService(intent);

					AppDetailActivity.this.showDownloadWarning();

					AppDetailActivity.this.updateDownloadOpenView(TYPE_DOWNING);
					AppDetailActivity.this.isDownloading = true;
					AppDetailActivity.this.isPausing = false;
				}
			}

			// Debounce: the button ignores clicks until MSG_12 arrives 1.5 s later. If the
			// activity stops first, onStop removes the pending MSG_12 and re-enables the button
			// itself.
			AppDetailActivity.this.lilaDownloadOpen.setClickable(false);// 防抖动
			AppDetailActivity.this.mHandler.sendEmptyMessageDelayed(MSG_12, 1500);// 防抖动

		}
	};

	/**
	 * Pager adapter over a fixed list of prebuilt views. Each page's key object is the view
	 * itself, so isViewFromObject is an identity check, and pages are added to and removed from
	 * the pager directly.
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
			return mListViews.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == (arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// Returns null, so the pager saves no adapter state; init rebuilds the page views.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

	}

	/**
	 * Moves the tab cursor and recolors the tab labels whenever a page is selected, whether by a
	 * swipe or by the tab buttons' setCurrentItem.
	 */
	private class MyOnPageChangeListener1 implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int arg0) {
			Animation animation = null;
			// Distance from the first tab's cursor position to the second's. With a 1080 px screen
			// and a 200 px cursor image, offset is (540 - 200) / 2 = 170 and one = 170 * 2 + 200 =
			// 540, exactly half the screen.
			int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
			switch (arg0) {
			case 0:
				// Only a change between the two tabs animates. Reselecting the current page, or
				// any index other than 0 or 1, leaves animation null and the cursor where it is.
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
			// currIndex must be updated after the animation is chosen, because the start point
			// depends on the previous index.
			currIndex = arg0;
			if (animation != null) {
				animation.setFillAfter(true); // true:图片停在动画结束位置
				animation.setDuration(300);
				cursor.startAnimation(animation);
			}

			// Highlights the selected tab's icon and text and dims the other tab.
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

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	private NoSlipViewPager	mPagerHyphYxjs;

	/**
	 * Binds the views, installs the click listeners and builds the two-page pager. It must run
	 * after setContentView and before getRecAppInfo, which shows the wpd dialog created here.
	 */
	private void init()
	{
		Intent intent = this.getIntent();
		// isAutoDownload stays false unless the launcher passes the extra.
		if (intent != null && intent.hasExtra("isAutoDownload"))
		{
			this.isAutoDownload = intent.getBooleanExtra("isAutoDownload", false);
		}

		wpd = new M3GWaitingProgressDialog(this);
		mM3GImageLoader = new M3GImageLoader(this, com.dh.paysdk.R.drawable.ic_launcher);

		this.isLogin = UserInfoPreference.isLogin(this);

		this.ivWaiting = (ImageView)findViewById(R.id.app_detail_progressbar);
		showWaiting();

		ivAppReturn = (ImageView) this.findViewById(R.id.app_detail_return);
		ivAppReturn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				AppDetailActivity.this.finish();
			}
		});
		tvAppDetailTitle = (TextView) this.findViewById(R.id.app_detail_title);

		svScrollView = (ScrollView) this.findViewById(R.id.app_detail_scrollview);
		ivAppIcon = (ImageView) this.findViewById(R.id.app_detail_app_icon);
		tvAppTitle = (TextView) this.findViewById(R.id.app_detail_app_title);
		tvAppSize = (TextView) this.findViewById(R.id.app_detail_app_size);
		tvAppType = (TextView) this.findViewById(R.id.app_detail_app_type);
		tvAppBtn = (TextView) this.findViewById(R.id.app_detail_app_btn);
		// Gift button: each guard below stops the click before any request is made, some of them
		// after opening login or phone binding.
		tvAppBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// 梦梦爱三国详情_领取礼包
				M3GUserAction.getInstance().saveOneOption(AppDetailActivity.this, "S103");

				// Clicks made before a successful info reply are ignored.
				if (!AppDetailActivity.this.isAppRecInfoOk)
				{
					return;
				}

				if (!AppDetailActivity.this.checkLogin())
				{
					return;
				}

				if (!AppDetailActivity.this.checkPhoneBounding())
				{
					return;
				}

				// A gift can be claimed only after activation, so the server flag must already be
				// FLAG_YI_JI_HUO.
				if (AppDetailActivity.this.mAppRecInfo.flag != FLAG_YI_JI_HUO)
				{
					Toast.makeText(AppDetailActivity.this, "请先预约并激活账号再领取礼包！", Toast.LENGTH_LONG).show();
					return;
				}

				// MSG_3 sets gift.flag to 1 after a successful claim. In that case the stored code
				// is shown again and no new claim is requested.
				if (AppDetailActivity.this.mAppRecInfo.gift != null && AppDetailActivity.this.mAppRecInfo.gift.flag == 1)
				{
					AppDetailActivity.this.showGetGiftDialog();
				}
				else
				{
					AppDetailActivity.this.gotoGetGift();
				}
			}
		});

		ivKeyIcon = (ImageView) this.findViewById(R.id.app_detail_key_icon);
		tvKeyTitle = (TextView) this.findViewById(R.id.app_detail_key_title);
		tvKeyText = (TextView) this.findViewById(R.id.app_detail_key_text);
		tvKeyBtn = (TextView) this.findViewById(R.id.app_detail_key_btn);
		// Key button: after the same guards as the gift button, it acts only for FLAG_KE_YU_DING
		// and FLAG_KE_JI_HUO. The other flags fall through and nothing is done.
		tvKeyBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				M3GUserAction.getInstance().saveOneOption(AppDetailActivity.this, "S104");

				if (!AppDetailActivity.this.isAppRecInfoOk)
				{
					return;
				}

				if (!AppDetailActivity.this.checkLogin())
				{
					return;
				}

				if (!AppDetailActivity.this.checkPhoneBounding())
				{
					return;
				}

				switch (AppDetailActivity.this.mAppRecInfo.flag)
				{
					case FLAG_WEI_KAI_FANG:// 游戏尚未开放预定
						break;
					case FLAG_KE_YU_DING:// 游戏可预定
						AppDetailActivity.this.gotoYuDing();
						break;
					case FLAG_YI_YU_DING:
						break;
					case FLAG_KE_JI_HUO:
						// A count of zero is handled locally: the button is greyed out and
						// disabled, and no activation request is sent.
						if (AppDetailActivity.this.mAppRecInfo.count == 0)
						{
							Toast.makeText(AppDetailActivity.this, "剩余激活数为0个", Toast.LENGTH_LONG).show();
							AppDetailActivity.this.tvKeyBtn.setText("剩余0个");
							AppDetailActivity.this.tvKeyBtn.setBackgroundResource(R.drawable.game_details_btn_key1);
							AppDetailActivity.this.tvKeyBtn.setClickable(false);
						}
						else
						{
							AppDetailActivity.this.gotoJiHuo();
						}
						break;
					case FLAG_YI_JI_HUO:
						break;
				}
			}
		});

		lilaForum = (LinearLayout) this.findViewById(R.id.app_detail_forum);
		lilaForum.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(AppDetailActivity.this, ABbsWebView.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				String link = "http://bbs.forum.example/";
				intent.putExtra("link", link);
				startActivity(intent);

				M3GUserAction.getInstance().saveOneOption(AppDetailActivity.this, "S106");
			}
		});
		ivForumIcon = (ImageView) this.findViewById(R.id.app_detail_forum_icon);
		tvForumTitle = (TextView) this.findViewById(R.id.app_detail_forum_title);

		lilaDownloadOpenOutter = (LinearLayout) this.findViewById(R.id.app_detail_download_open_layout_outter);
		lilaDownloadOpen = (RelativeLayout) this.findViewById(R.id.app_detail_download_open_layout);
		// One shared listener drives the download, pause, resume, install and launch actions,
		// chosen by the state flags at click time.
		lilaDownloadOpen.setOnClickListener(this.onDownloadOpenBtnClickListener);
		ivDownloadIcon = (ImageView) this.findViewById(R.id.app_detail_download_icon);
		tvDownloadOpen = (TextView) this.findViewById(R.id.app_detail_download_open_text);

		mProgressbar = (ProgressBar) this.findViewById(R.id.progressbar);

		if (chectMma3g())
		{
			updateDownloadOpenView(TYPE_OPEN);
		}

		lilaImage = (LinearLayout) this.findViewById(R.id.app_detail_image_layout);
		HorizontalScrollView hScrollView = (HorizontalScrollView) this.findViewById(R.id.app_detail_hscrollview);
		// Lets a horizontal swipe on the screenshot strip scroll the strip and not the page.
		hScrollView.setOnTouchListener(mOnTouchListener);
		tvGameIntroTitle = (TextView) this.findViewById(R.id.app_detail_game_intro_title);
		tvGameIntro = (TextView) this.findViewById(R.id.app_detail_game_intro_text);

		LayoutInflater mLi = getLayoutInflater(); 
        View view1 = null,view2 = null; 

        // 得到ViewPager 
        mPagerHyphYxjs = (NoSlipViewPager) findViewById(R.id.viewpager_hyph_yxjs); 
        
        // 把要显示的view放到数组并且加到ViewPager里面 
        List<View> mPageViews = new ArrayList<View>(); 
        // Page 0 is the activity ranking view and page 1 the game introduction, matching the
        // btnHyph and btnYxjs tabs and checkOne and checkTwo.
        view1 = mLi.inflate(R.layout.app_detail_viewpager_hyph, null); 
        view2 = mLi.inflate(R.layout.app_detail_viewpager_yxjs, null); 
        mPageViews.add(view1); 
        mPageViews.add(view2); 

        // 把Adapter也添加到ViewPager里面  
        PagerAdapter mPagerAdapter = new MyPagerAdapter(mPageViews); 
        mPagerHyphYxjs.setAdapter(mPagerAdapter); 
        ViewPager.OnPageChangeListener changeListener = new MyOnPageChangeListener1(); 
        mPagerHyphYxjs.setOnPageChangeListener(changeListener); 
        // Applies the same touch rule as the screenshot strip.
        mPagerHyphYxjs.setOnTouchListener(mOnTouchListener);
        
        cursor = (ImageView) findViewById(R.id.iv_cursor); 
        // Decodes the cursor drawable only to read its width; that width and offset feed the
        // cursor animation.
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.hero_introduction_btn_checked).getWidth();// 获取图片宽度 
        DisplayMetrics dm = new DisplayMetrics(); 
        getWindowManager().getDefaultDisplay().getMetrics(dm); 
        int screenW = dm.widthPixels;// 获取分辨率宽度 
        // Centres the cursor image under the first half of the screen. Example: screenW 1080 and
        // bmpW 200 give (540 - 200) / 2 = 170.
        offset = (screenW / 2 - bmpW) / 2;// 计算偏移量 
        Matrix matrix = new Matrix(); 
        matrix.postTranslate(offset, 0); 
        // The starting position is applied as an image matrix translation, while page changes move
        // the view with TranslateAnimation.
        cursor.setImageMatrix(matrix);// 设置动画初始位置 
        
        ivHyphIcon = (ImageView) findViewById(R.id.hyph_icon);
        tvHyphText = (TextView) findViewById(R.id.hyph_text);
        
        LinearLayout btnHyph = (LinearLayout) findViewById(R.id.btn_hyph);
        btnHyph.setOnClickListener(new View.OnClickListener() {  
            @Override
            public void onClick(View v) { 
                // Selecting the page triggers MyOnPageChangeListener1, which moves the cursor and
                // recolors the tabs; the button itself does neither.
                mPagerHyphYxjs.setCurrentItem(0); 
            } 
        });
        
        ivYxjsIcon = (ImageView) findViewById(R.id.yxjs_icon);
        tvYxjsText = (TextView) findViewById(R.id.yxjs_text);
        
        LinearLayout btnYxjs = (LinearLayout) findViewById(R.id.btn_yxjs);
        btnYxjs.setOnClickListener(new View.OnClickListener() {  
            @Override
            public void onClick(View v) { 
                mPagerHyphYxjs.setCurrentItem(1); 
            } 
        });
	}
	
	/**
	 * checkOne and checkTwo mirror each other. Each gives its own tab the checked icon and
	 * R.color.main_frame_rd_bg_pre text, and gives the other tab the normal icon and
	 * R.color.friend_list_name_color.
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
	 * 更新 下载/打开 控件显示
	 * @param type 类型
	 */
	private void updateDownloadOpenView(int type)
	{
		// Changes only the visuals; callers set the state flags. Only TYPE_DOWN shows the download
		// icon, and it uses the other background selector with white text.
		switch (type)
		{
			case TYPE_OPEN:
				lilaDownloadOpenOutter.setVisibility(View.VISIBLE);
				ivDownloadIcon.setVisibility(View.GONE);
				lilaDownloadOpen.setBackgroundResource(R.drawable.app_detail_info_btn_circular_download_selector1);
				tvDownloadOpen.setText("打开游戏");
				tvDownloadOpen.setTextColor(Color.rgb(66, 66, 66));
				break;
			case TYPE_DOWNING:
				lilaDownloadOpenOutter.setVisibility(View.VISIBLE);
				ivDownloadIcon.setVisibility(View.GONE);
				lilaDownloadOpen.setBackgroundResource(R.drawable.app_detail_info_btn_circular_download_selector1);
				tvDownloadOpen.setText("暂停");
				tvDownloadOpen.setTextColor(Color.rgb(66, 66, 66));
				break;
			case TYPE_PAUSE:
				lilaDownloadOpenOutter.setVisibility(View.VISIBLE);
				ivDownloadIcon.setVisibility(View.GONE);
				lilaDownloadOpen.setBackgroundResource(R.drawable.app_detail_info_btn_circular_download_selector1);
				tvDownloadOpen.setText("继续");
				tvDownloadOpen.setTextColor(Color.rgb(66, 66, 66));
				break;
			case TYPE_DOWN:
				lilaDownloadOpenOutter.setVisibility(View.VISIBLE);
				ivDownloadIcon.setVisibility(View.VISIBLE);
				lilaDownloadOpen.setBackgroundResource(R.drawable.app_detail_info_btn_circular_download_selector);
				tvDownloadOpen.setText("下载游戏");
				tvDownloadOpen.setTextColor(Color.rgb(0xff, 0xff, 0xff));
				break;
			// TYPE_DEFAULT hides the outer layout. Every other case sets it visible again, so a
			// later call can bring the button back.
			default:
				lilaDownloadOpenOutter.setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * 更新布局
	 */
	private void updateView()
	{
		// Renders the whole page from mAppRecInfo and the state flags. It is called after each
		// info reply, and from onResume when a stale record is removed. Without valid info it
		// hides the scroll view and the download area.
		if (this.isAppRecInfoOk)
		{
			svScrollView.setVisibility(View.VISIBLE);
			// Button priority: an installed game shows the open label. Otherwise a non-blank
			// downloadurl selects pause, resume, auto start or plain download. A missing or blank
			// URL hides the button.
			if (this.chectMma3g())
			{
				updateDownloadOpenView(TYPE_OPEN);
			}
			else if (this.mAppRecInfo.downloadurl != null && this.mAppRecInfo.downloadurl.trim().length() > 0)
			{
				// Re-sends the command that matches the restored flags, so the service agrees with
				// the state read from the task record in MSG_10. A paused record gets the pause
				// command again, and a running one gets continue.
				if (this.isPausing)
				{
					Intent intent = new Intent("com.caltanex.download.sdk.DownloadService");
					intent.putExtra("type", 3);// 暂停
					intent.putExtra("url", this.mAppRecInfo.downloadurl);
					startService(intent);

					this.updateDownloadOpenView(TYPE_PAUSE);
				}
				else if (this.isDownloading)
				{
					this.showDownloadWarning();

					Intent intent = new Intent("com.caltanex.download.sdk.DownloadService");
					intent.putExtra("type", 5);// 继续
					intent.putExtra("url", this.mAppRecInfo.downloadurl);
					startService(intent);

					this.updateDownloadOpenView(TYPE_DOWNING);
				}
				else
				{
					// With neither flag set and isAutoDownload true, the download starts here just
					// as a click would, but without the debounce. Otherwise the button only offers
					// the download.
					if (this.isAutoDownload)
					{
						Intent intent = new Intent("com.caltanex.download.sdk.DownloadService");
						intent.putExtra("type", 6);// 开始下载
						intent.putExtra("url", this.mAppRecInfo.downloadurl);
						String extra = this.mAppRecInfo.makeExtraData();
						intent.putExtra("extra", extra);
						startService(intent);

						this.showDownloadWarning();

						this.updateDownloadOpenView(TYPE_DOWNING);
						this.isDownloading = true;
						this.isPausing = false;
					}
					else
					{
						this.updateDownloadOpenView(TYPE_DOWN);
					}
				}
			}
			else
			{
				this.updateDownloadOpenView(TYPE_DEFAULT);
			}

			int padding = (int) this.getResources().getDimension(R.dimen.app_detail_image_margin);
			int height = (int) this.getResources().getDimension(R.dimen.app_detail_image_height);
			// Each screenshot is half the screen wide and as high as the dimension resource.
			// Example on a 1080 px screen: 540 px per image, in a strip that scrolls horizontally.
			int width = ScreenUtils.getScreenWidth() / 2;
			// Clears earlier thumbnails so that a repeated call does not append duplicates.
			lilaImage.removeAllViews();
			if (mAppRecInfo.imageurl != null)
			{
				for (int i = 0; i < mAppRecInfo.imageurl.size(); i++)
				{
					ImageView imageView = new ImageView(this);
					imageView.setTag(i);
					imageView.setOnClickListener(onImageClickListener);
					// The placeholder stays until ImageLoader finishes loading the URL into the
					// view.
					imageView.setImageResource(R.drawable.welcome2_1);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

					LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams(width, height);
					ilp.setMargins(padding, 0, 0, 0);
					// Every image gets a left margin, and the last one also gets a right margin so
					// the strip ends with the same gap. With three images and padding p: p, image,
					// p, image, p, image, p.
					if (i == mAppRecInfo.imageurl.size() - 1)
					{
						ilp.setMargins(padding, 0, padding, 0);
					}
					imageView.setLayoutParams(ilp);
					lilaImage.addView(imageView);

					M3GLOG.logD(AppDetailActivity.class.getName(), "mAppRecInfo.imageurl.get(i)=" + mAppRecInfo.imageurl.get(i), "devlog_detail");
					ImageLoader.getInstance().displayImage(mAppRecInfo.imageurl.get(i), imageView, KDApplication.getDioFriendcircleOptions());
				}
				lilaImage.setVisibility(View.VISIBLE);
			}
			else
			{
				lilaImage.setVisibility(View.GONE);
			}
			if (mAppRecInfo.info != null && mAppRecInfo.info.trim().length() > 0)
			{
				tvGameIntroTitle.setVisibility(View.VISIBLE);
				tvGameIntro.setVisibility(View.VISIBLE);
				tvGameIntro.setText(mAppRecInfo.info);
			}
			else
			{
				tvGameIntroTitle.setVisibility(View.GONE);
				tvGameIntro.setVisibility(View.GONE);
			}
			this.tvAppTitle.setText(mAppRecInfo.name);
			this.tvKeyTitle.setText(mAppRecInfo.name + "激活");
			this.tvForumTitle.setText(mAppRecInfo.name + "论坛");
			mM3GImageLoader.loadAvatar(this.mAppRecInfo.icon, this.ivAppIcon);
			this.tvAppSize.setText(this.mAppRecInfo.size + "MB");
			this.tvAppType.setText(this.mAppRecInfo.type);

			// Gift button text: a claimed gift (flag 1) reads 查看礼包. No gift, or a blank geturl,
			// hides the button but keeps its space. Otherwise it reads 领取礼包. The flag switch below
			// then sets the button's visibility again for each of the five flag values.
			if (this.mAppRecInfo.gift != null && this.mAppRecInfo.gift.flag == 1)
			{
				this.tvAppBtn.setText("查看礼包");
			}
			else if (this.mAppRecInfo.gift == null || this.mAppRecInfo.gift.geturl == null || this.mAppRecInfo.gift.geturl.trim().length() == 0)
			{
				this.tvAppBtn.setVisibility(View.INVISIBLE);
			}
			else if (this.mAppRecInfo.gift != null && this.mAppRecInfo.gift.flag != 1)
			{
				this.tvAppBtn.setVisibility(View.VISIBLE);
				this.tvAppBtn.setText("领取礼包");
			}

			// For FLAG_WEI_KAI_FANG both buttons disappear. The other four values show both, and
			// tvKeyBtn is clickable only for FLAG_KE_YU_DING and FLAG_KE_JI_HUO.
			switch (this.mAppRecInfo.flag)
			{
				case FLAG_WEI_KAI_FANG:
					this.tvAppBtn.setVisibility(View.GONE);
					this.tvKeyBtn.setVisibility(View.GONE);
					break;
				case FLAG_KE_YU_DING:
					this.tvAppBtn.setVisibility(View.VISIBLE);
					this.tvKeyBtn.setVisibility(View.VISIBLE);
					this.tvKeyBtn.setText("我要预约");
					this.tvKeyBtn.setBackgroundResource(R.drawable.bamboo_dig_btn_lingzhusun_seletor);
					this.tvKeyBtn.setClickable(true);

					break;
				case FLAG_YI_YU_DING:
					this.tvAppBtn.setVisibility(View.VISIBLE);
					this.tvKeyBtn.setVisibility(View.VISIBLE);
					this.tvKeyBtn.setText("预约成功");
					this.tvKeyBtn.setBackgroundResource(R.drawable.game_details_btn_key1);
					this.tvKeyBtn.setClickable(false);
					break;
				case FLAG_KE_JI_HUO:
					this.tvAppBtn.setVisibility(View.VISIBLE);
					this.tvKeyBtn.setVisibility(View.VISIBLE);
					this.tvKeyBtn.setText("我要激活");
					this.tvKeyBtn.setBackgroundResource(R.drawable.bamboo_dig_btn_lingzhusun_seletor);
					this.tvKeyBtn.setClickable(true);
					break;
				case FLAG_YI_JI_HUO:
					this.tvAppBtn.setVisibility(View.VISIBLE);
					this.tvKeyBtn.setVisibility(View.VISIBLE);
					this.tvKeyBtn.setText("激活成功");
					this.tvKeyBtn.setBackgroundResource(R.drawable.game_details_btn_key1);
					this.tvKeyBtn.setClickable(false);
					break;
			}
			// A non-negative count is shown as the remaining number. A negative count disables
			// tvKeyBtn and sets the zero text, overriding what the flag switch just set.
			if (this.mAppRecInfo.count >= 0)
			{
				this.tvKeyText.setText(this.mAppRecInfo.count + "");
			}
			else
			{
				this.tvKeyBtn.setText("剩余0个");
				this.tvKeyBtn.setBackgroundResource(R.drawable.game_details_btn_key1);
				this.tvKeyBtn.setClickable(false);
			}
		}
		else
		{
			this.lilaDownloadOpenOutter.setVisibility(View.GONE);
			svScrollView.setVisibility(View.GONE);
		}
	}

	/**
	 * 检测登陆
	 * @return
	 */
	private boolean checkLogin()
	{
		// Calls KDUtils.startClearForLogin and reports false when the isLogin snapshot is false.
		if (!this.isLogin)
		{
			KDUtils.startClearForLogin(AppDetailActivity.this);
			return false;
		}
		return true;
	}

	/**
	 * 检测绑定手机号码
	 * @return
	 */
	private boolean checkPhoneBounding()
	{
		// A loaded record with a blank or missing phone opens BindingPhoneActivity and blocks the
		// action. A null mAppRecInfo passes this check.
		if (this.mAppRecInfo != null && (this.mAppRecInfo.phone == null || this.mAppRecInfo.phone.trim().length() == 0)) // 手机未绑定
		{
			Toast.makeText(AppDetailActivity.this, "未绑定手机", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(AppDetailActivity.this, BindingPhoneActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// onActivityResult checks for request code 1 before it stores the returned phone.
			startActivityForResult(intent, 1);
			return false;
		}
		return true;
	}

	/*
	 * (非 Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only request code 1, with result code 1 and a phone extra, updates the record, so the
		// next click passes checkPhoneBounding. The blocked action is not repeated automatically.
		if (1 == requestCode && 1 == resultCode && data != null && data.hasExtra("phone"))
		{
			this.mAppRecInfo.phone = data.getStringExtra("phone");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 检测游戏是否安装
	 * @return true 已安装
	 * @return false 未安装
	 */
	private boolean chectMma3g()
	{
		// Returns false while mAppRecInfo or its mpgk is null. Otherwise it walks the full
		// installed-package list with a string compare, so each call makes a package manager
		// query.
		if (this.mAppRecInfo != null && this.mAppRecInfo.mpgk != null)
		{
			String mpgk = AppDetailActivity.this.mAppRecInfo.mpgk;
			List<PackageInfo> packages = this.getPackageManager().getInstalledPackages(PackageManager.GET_SERVICES);
			for (PackageInfo packageInfo : packages)
			{
				if (mpgk.equals(packageInfo.packageName))
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 下载提示框
	 */
	private void showDownloadWarning()
	{
		try
		{
			// Returns quietly when Wi-Fi is connected. Otherwise, including when there is no
			// network at all, it shows the data-charge tip. An exception from the lookup is
			// printed, and the tip is not shown.
			ConnectivityManager manager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mobNetInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (mobNetInfo != null && mobNetInfo.isConnected())
			{
				return;
			}
			Toast.makeText(AppDetailActivity.this, "温馨提示：为避免产生流量资费，建议您使用WiFi网络下载。", Toast.LENGTH_LONG).show();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private M3GImageLoader	mM3GImageLoader;
	private ImageView		ivWaiting;

	/**
	 * 获取应用信息
	 */
	private void getRecAppInfo()
	{
		// uid and token stay empty strings unless a login user with both values is present, so the
		// request is still sent for users who are not logged in.
		String uid = "";
		String token = "";
		if (KDUserManager.loginUser != null && KDUserManager.loginUser.getUid() != null && KDUserManager.loginUser.getToken() != null)
		{
			uid = KDUserManager.loginUser.getUid();
			token = KDUserManager.loginUser.getToken();
		}

		// The callback only wraps the result into a MSG_10 message, so the parsing and the view
		// updates in mHandler run on the handler's thread wherever the callback itself runs. A
		// null result is treated as a network failure.
		GetJSONDataTask taskRev = new GetJSONDataTask();
		String url = "https://news-app.example/index.php?c=mobile_interface&m=mma3g_get_info&uid=" + uid + "&token=" + token + "&appId=YOUR_APP_ID" + NetResources.makeRequestParam(AppDetailActivity.this);

		// 日志中不输出 token
		M3GLOG.logD(AppDetailActivity.class.getName(), "url=" + url.replace("&token=" + token, "&token=***"), "devlog_detail");
		taskRev.setRequestUrl(url);
		taskRev.setTaskCallBack(new TaskCallBack()
		{

			@Override
			public void callBackResult(String result)
			{
				Message message = new Message();
				message.what = MSG_10;
				Bundle bundle = new Bundle();
				bundle.putString("result", result);
				message.setData(bundle);
				AppDetailActivity.this.mHandler.sendMessage(message);
			}
		});
		taskRev.start();
		// The dialog is shown after start, and MSG_10 dismisses it whatever the outcome.
		wpd.show(false, false);
	}

	/**
	 * 预约
	 */
	private void gotoYuDing()
	{
		// Reservation request: linkurl plus the app id and the common parameters, with the reply
		// going to MSG_11. The appended parameters start with &, so linkurl is expected to carry
		// its own query string.
		GetJSONDataTask taskRev = new GetJSONDataTask();
		String url = this.mAppRecInfo.linkurl + "&appId=YOUR_APP_ID" + NetResources.makeRequestParam(AppDetailActivity.this);

		M3GLOG.logD(AppDetailActivity.class.getName(), "url=" + url, "devlog_detail");
		taskRev.setRequestUrl(url);
		taskRev.setTaskCallBack(new TaskCallBack()
		{

			@Override
			public void callBackResult(String result)
			{
				Message message = new Message();
				message.what = MSG_11;
				Bundle bundle = new Bundle();
				bundle.putString("result", result);
				message.setData(bundle);
				AppDetailActivity.this.mHandler.sendMessage(message);
			}
		});
		taskRev.start();
		wpd.show(false, false);
	}

	/**
	 * 激活
	 */
	private void gotoJiHuo()
	{
		// Builds the same URL as gotoYuDing. Only the reply code differs, MSG_2 instead of MSG_11,
		// and that code is how the handler tells activation from reservation.
		GetJSONDataTask taskRev = new GetJSONDataTask();
		String url = this.mAppRecInfo.linkurl + "&appId=YOUR_APP_ID" + NetResources.makeRequestParam(AppDetailActivity.this);

		M3GLOG.logD(AppDetailActivity.class.getName(), "url=" + url, "devlog_detail");
		taskRev.setRequestUrl(url);
		taskRev.setTaskCallBack(new TaskCallBack()
		{

			@Override
			public void callBackResult(String result)
			{
				Message message = new Message();
				message.what = MSG_2;
				Bundle bundle = new Bundle();
				bundle.putString("result", result);
				message.setData(bundle);
				AppDetailActivity.this.mHandler.sendMessage(message);
			}
		});
		taskRev.start();
		wpd.show(false, false);
	}

	/**
	 * 领取礼包
	 */
	private void gotoGetGift()
	{
		// Without a claim URL there is nothing to request; updateView hides the button in that
		// case.
		if (this.mAppRecInfo.gift == null || this.mAppRecInfo.gift.geturl == null || this.mAppRecInfo.gift.geturl.trim().length() == 0)
		{
			return;
		}
		String uid = "";
		String token = "";
		if (KDUserManager.loginUser != null && KDUserManager.loginUser.getUid() != null && KDUserManager.loginUser.getToken() != null)
		{
			uid = KDUserManager.loginUser.getUid();
			token = KDUserManager.loginUser.getToken();
		}

		GetJSONDataTask taskRev = new GetJSONDataTask();
		// The claim URL comes from the gift record, plus the same appended parameters, and the
		// reply goes to MSG_3.
		String url = this.mAppRecInfo.gift.geturl + "&appId=YOUR_APP_ID" + NetResources.makeRequestParam(AppDetailActivity.this);

		M3GLOG.logD(AppDetailActivity.class.getName(), "url=" + url, "devlog_detail");

		taskRev.setRequestUrl(url);
		taskRev.setTaskCallBack(new TaskCallBack()
		{

			@Override
			public void callBackResult(String result)
			{
				Message message = new Message();
				message.what = MSG_3;
				Bundle bundle = new Bundle();
				bundle.putString("result", result);
				message.setData(bundle);
				AppDetailActivity.this.mHandler.sendMessage(message);
			}
		});
		taskRev.start();
		wpd.show(false, false);
	}

	private void showYudingDialog()
	{
		// Confirmation dialog after a successful reservation. The close icon and the confirm text
		// both just cancel it.
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.app_detail_info_yuding_dialog, null);
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Color value 0 is fully transparent, so only the inflated layout's own background shows.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		ImageView ivExit = (ImageView) layout.findViewById(R.id.yuding_exit);
		ivExit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				dialog.cancel();
			}
		});
		TextView tvCopy = (TextView) layout.findViewById(R.id.yuding_queding);
		tvCopy.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				dialog.cancel();
			}
		});

		dialog.setContentView(layout);
		dialog.show();
	}

	private void showGetGiftDialog()
	{
		// Shows the claimed gift's name, code, description and icon. It reads mAppRecInfo.gift
		// without a check. Its callers reach it only with a gift whose flag is 1, or right after
		// MSG_3 stores the code.
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.app_detail_info_get_gift_dialog, null);
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		ImageView ivExit = (ImageView) layout.findViewById(R.id.get_gift_exit);
		ivExit.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				dialog.cancel();
			}
		});

		TextView tvCopy = (TextView) layout.findViewById(R.id.get_gift_copy);
		tvCopy.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				try
				{
					ClipboardManager clipboardManager = (ClipboardManager) AppDetailActivity.this
							.getSystemService(Context.CLIPBOARD_SERVICE);
					// Uses the text-only setText of ClipboardManager. A failure is printed, and
					// the success toast is not shown.
					clipboardManager.setText(AppDetailActivity.this.mAppRecInfo.gift.code);
					Toast.makeText(AppDetailActivity.this, "复制成功！", Toast.LENGTH_LONG).show();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});

		// Brackets around the name and the 兑换码 prefix are added here; the stored fields hold the
		// bare values.
		TextView tvName = (TextView) layout.findViewById(R.id.get_gift_name);
		tvName.setText("[" + this.mAppRecInfo.gift.name + "]");
		TextView tvCode = (TextView) layout.findViewById(R.id.get_gift_code);
		tvCode.setText("兑换码：" + this.mAppRecInfo.gift.code);
		TextView tvDes = (TextView) layout.findViewById(R.id.get_gift_des);
		tvDes.setText(this.mAppRecInfo.gift.des);

		ImageView giftIcon = (ImageView) layout.findViewById(R.id.get_gift_icon);
		ImageLoader.getInstance().displayImage(this.mAppRecInfo.gift.icon, giftIcon);

		dialog.setContentView(layout);
		dialog.show();
	}

	/*
	 * (非 Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume()
	{
		// Runs on every return to the page. Before the first info reply isAppRecInfoOk is false,
		// so nothing happens. If the game has been installed since, the button switches to the
		// open label. Otherwise a task record whose file no longer exists is dropped.
		if (this.isAppRecInfoOk)
		{
			svScrollView.setVisibility(View.VISIBLE);
			if (this.chectMma3g()) // 判断游戏是否安装
			{
				updateDownloadOpenView(TYPE_OPEN);
			}
			else
			{
				try
				{
					DatabaseUtil db = new DatabaseUtil(getApplicationContext());
					DbTaskRecord tr = db.queryTaskRecord(this.mAppRecInfo.downloadurl);
					File file = Helper.getDownloadFile(this.mAppRecInfo.downloadurl);
					// Record present but file gone: both flags are cleared, a running task (status
					// 1) is stopped, the record is deleted and the page is redrawn. The redraw
					// then offers a fresh download, or auto-starts one.
					if (tr != null && file != null && !file.exists())
					{
						this.isDownloading = false;
						this.isPausing = false;

						if (tr.getStatus() == 1)
						{
							Intent intent = new Intent("com.caltanex.download.sdk.DownloadService");
							intent.putExtra("type", 4);// 停止任务
							intent.putExtra("url", this.mAppRecInfo.downloadurl);
							startService(intent);
						}
						db.deleteTaskRecord(this.mAppRecInfo.downloadurl);
						this.updateView();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

		}
		super.onResume();
	}

	/*
	 * (非 Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause()
	{
		super.onPause();
	}

	/*
	 * (非 Javadoc)
	 * @see android.app.Activity#onStart()
	 */
	@Override
	protected void onStart()
	{
		M3GLOG.logI(getClass().getName(), "onStart ...", "devlog");
		
		Intent intent = new Intent(this, DownloadService.class);
		// Binds through the application context with BIND_AUTO_CREATE, which creates the service
		// if needed; onServiceConnected then stores the proxy. onStop must unbind through the same
		// context.
		getApplicationContext().bindService(intent, this.conn, BIND_AUTO_CREATE);
		// Registers mHandler under this class name so that other code can reach it through
		// ManageHandler; onStop removes it.
		ManageHandler.addHandler(AppDetailActivity.class.getName(), this.mHandler);
		super.onStart();
	}

	/*
	 * (非 Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop()
	{
		// Cancels a pending debounce and re-enables the button directly, because removing MSG_12
		// would otherwise leave the button disabled when the page comes back.
		if (this.mHandler.hasMessages(MSG_12))
		{
			this.mHandler.removeMessages(MSG_12);
			this.lilaDownloadOpen.setClickable(true);
		}

		// Each unbind matches the bind in onStart, so the two lifecycle calls must stay paired.
		getApplicationContext().unbindService(this.conn);
		ManageHandler.removeHandler(AppDetailActivity.class.getName());
		super.onStop();
	}

	/**
	 * The task wrappers below forward to the bound service proxy and do nothing while it is null.
	 * A RemoteException is only printed.
	 */
	public void startManager()
	{
		if (mDServiceProxy != null)
		{
			try
			{
				mDServiceProxy.startManager();
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
			}
		}
	}

	public void stopManager()
	{
		if (mDServiceProxy != null)
		{
			try
			{
				mDServiceProxy.stopManager();
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
			}
		}
	}

	public void addTask(String url, boolean isDir, String savePath)
	{
		if (mDServiceProxy != null)
		{
			try
			{
				mDServiceProxy.addTask(url, isDir, savePath);
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
			}
		}
	}

	public void pauseTask(String url)
	{
		if (mDServiceProxy != null)
		{
			try
			{
				mDServiceProxy.pauseTask(url, false);
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
			}
		}
	}

	public void pauseAllTask()
	{
		if (mDServiceProxy != null)
		{
			try
			{
				// A null URL with true as the second argument pauses every task, not just one.
				mDServiceProxy.pauseTask(null, true);
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
			}
		}
	}

	public void deleteTask(String url, boolean isDeleteFile)
	{
		if (mDServiceProxy != null)
		{
			try
			{
				mDServiceProxy.deleteTask(url, isDeleteFile);
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
			}
		}
	}

	public void continueTask(String url)
	{
		if (mDServiceProxy != null)
		{
			try
			{
				mDServiceProxy.continueTask(url);
			}
			catch (RemoteException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Receives progress, completion and error callbacks from the service. Each callback first
	 * checks that the info has loaded and that the URL equals this game's downloadurl, then
	 * forwards the data to mHandler, so view changes happen on the handler's thread.
	 */
	private IDownloadTask	downloadTaskListener	= new IDownloadTask()
													{

														@Override
														public void updateProcess(String url, float speed, long doneSize,
																long totalsize, String errCode) throws RemoteException {
															if (AppDetailActivity.this.isAppRecInfoOk && AppDetailActivity.this.mAppRecInfo.downloadurl != null
																	&& AppDetailActivity.this.mAppRecInfo.downloadurl.equals(url))
															{
																Message msg = new Message();
																msg.what = 0;// 下载进度
																Bundle bundle = new Bundle();
																bundle.putString("url", url);
																bundle.putFloat("process_speed", speed);
																bundle.putLong("done_size", doneSize);
																bundle.putLong("total_size", totalsize);
																msg.setData(bundle);
																AppDetailActivity.this.mHandler.sendMessage(msg);
															}
														}

														@Override
														public void finishDownload(String url, String savepath, String extra) throws RemoteException {

															if (AppDetailActivity.this.isAppRecInfoOk && AppDetailActivity.this.mAppRecInfo.downloadurl != null
																	&& AppDetailActivity.this.mAppRecInfo.downloadurl.equals(url))
															{
																// Code 1 makes the handler clear both flags and
																// redraw the button as TYPE_DOWN.
																AppDetailActivity.this.mHandler.sendEmptyMessage(1);// 下载完成
															}
														}

														@Override
														public void preDownload(String url, long totalSize, String errCode) throws RemoteException {
														}

														@Override
														public void errorDownload(String url, String error, String extra) throws RemoteException {
															if (AppDetailActivity.this.isAppRecInfoOk && AppDetailActivity.this.mAppRecInfo.downloadurl != null
																	&& AppDetailActivity.this.mAppRecInfo.downloadurl.equals(url))
															{

																Message msg = new Message();
																msg.what = 9;// 下载出错
																Bundle bundle = new Bundle();
																bundle.putString("url", url);
																bundle.putString("error_code", error);
																msg.setData(bundle);
																AppDetailActivity.this.mHandler.sendMessage(msg);
															}
														}

														@Override
														public IBinder asBinder() {
															return null;
														}
													};

	ServiceConnection	conn	= new ServiceConnection()
								{
									@Override
									public void onServiceConnected(ComponentName name, IBinder service)
									{
										Helper.logI(AppDetailActivity.class.getName(), "onServiceConnected", "devlog");
										// The returned interface is cast to the service's proxy
										// class, which provides setDownloadTaskListener and the
										// task commands used above.
										AppDetailActivity.this.mDServiceProxy = (DownloadService.DownloadServiceProxy) IDownloadService.Stub
												.asInterface(service);
										try
										{
											// Registers the listener first and then starts the
											// manager. A failure in either call is only printed.
											AppDetailActivity.this.mDServiceProxy.setDownloadTaskListener(AppDetailActivity.this.downloadTaskListener);
											AppDetailActivity.this.mDServiceProxy.startManager();
										}
										catch (RemoteException e)
										{
											e.printStackTrace();
										}
									}

									@Override
									public void onServiceDisconnected(ComponentName name)
									{
										Helper.logI(AppDetailActivity.class.getName(), "onServiceDisconnected", "devlog");
									}
								};

	/**
	 * All UI state changes for replies and download events happen here. Codes 0, 1 and 9 come from
	 * downloadTaskListener. MSG_10, MSG_11, MSG_2 and MSG_3 come from the request callbacks, each
	 * carrying the raw reply under result. MSG_12 comes from the debounce timer.
	 */
	private final Handler	mHandler	= new Handler()
										{
											@Override
											public void handleMessage(Message msg)
											{
												super.handleMessage(msg);
												Bundle b = msg.getData();
												int what = msg.what;
												switch (what)
												{
													// Download finished: the button returns to
													// TYPE_DOWN, and a later click finds the file and
													// installs it.
													case 1:// 下载完成
														AppDetailActivity.this.isDownloading = false;
														AppDetailActivity.this.isPausing = false;
														AppDetailActivity.this.updateDownloadOpenView(TYPE_DOWN);
														break;

													// Shows the service's error text as it is. A blank
													// error shows nothing, and the flags are left
													// unchanged.
													case 9:// 下载出错
														try
														{
															String errorCode = b.getString("error_code");
															if (errorCode != null && errorCode.trim().length() > 0)
															{
																Toast.makeText(AppDetailActivity.this, errorCode, Toast.LENGTH_LONG).show();
															}
														}
														catch (Exception e)
														{
															e.printStackTrace();
														}
														break;

													case 0:// 下载进度
														try
														{
															String url = b.getString("url");
															long doneSize = b.getLong("done_size");
															long totalSize = b.getLong("total_size");

															long barProcess = 0;
															if (doneSize > 0)
															{
																// Integer scaling of bytes to the bar range.
																// Example: 5,000,000 of 20,000,000 bytes with max
																// 100 gives 500,000,000 / 20,000,000 = 25. A done
																// size of 0 keeps the bar at 0 without dividing. A
																// zero total with a positive done size throws
																// ArithmeticException, which the catch prints.
																barProcess = doneSize * AppDetailActivity.this.mProgressbar.getMax() / totalSize;
															}
															AppDetailActivity.this.mProgressbar.setProgress((int) barProcess);
														}
														catch (Exception e)
														{
															e.printStackTrace();
														}
														break;
													// Info reply: null means the request failed.
													// Otherwise a new AppTuiJianInfo is parsed, and on
													// success the SDK task record for its downloadurl
													// restores the flags and the bar before updateView
													// renders everything.
													case MSG_10:
														AppDetailActivity.this.wpd.dismiss();
														if (b != null && b.containsKey("result"))
														{
															String result = b.getString("result");
															M3GLOG.logD(AppDetailActivity.class.getName(), "appinfo result=" + result, "devlog_detail");
															if (result == null)
															{
																AppDetailActivity.this.isAppRecInfoOk = false;
																Toast.makeText(AppDetailActivity.this, "请检查网络链接是否断开！", Toast.LENGTH_LONG).show();
																AppDetailActivity.this.stopWaiting();
																AppDetailActivity.this.updateView();
															}
															else
															{
																// The old record is replaced, so local changes to
																// flag, count, phone or gift are lost on each reply.
																AppDetailActivity.this.mAppRecInfo = new AppTuiJianInfo();
																if (AppDetailActivity.this.mAppRecInfo.initDataFromJson(result))
																{
																	AppDetailActivity.this.isAppRecInfoOk = true;

																	DatabaseUtil db = new DatabaseUtil(getApplicationContext());
																	// Looks up the task record for this game's URL; with
																	// no record, the game has never been queued.
																	DbTaskRecord tr = db.queryTaskRecord(AppDetailActivity.this.mAppRecInfo.downloadurl);
																	if (tr != null)
																	{
																		File file = Helper.getDownloadFile(AppDetailActivity.this.mAppRecInfo.downloadurl);
																		if (file != null && file.exists())
																		{
																			// 该地址已经 存在下载文件记录
																			M3GLOG.logD(	AppDetailActivity.class.getName(),
																							"tr.getStatus()=" + tr.getStatus(),
																							"devlog_detail");

																			// With isAutoDownload and an existing file, only the
																			// bar is restored. The flags are left as they are
																			// (false after onCreate), so updateView then sends a
																			// start command.
																			if (AppDetailActivity.this.isAutoDownload)
																			{
																				long barProcess = 0;
																				// Same scaling as code 0 but in double arithmetic.
																				// Example: 3,000 of 12,000 bytes with max 100 gives
																				// 25.
																				if (tr.getDoneLength() > 0)
																				{
																					barProcess = (long) (tr.getDoneLength() * 1.0 * AppDetailActivity.this.mProgressbar
																							.getMax()
																							/ tr.getTotallength());
																				}
																				AppDetailActivity.this.mProgressbar.setProgress((int) barProcess);
																			}
																			else
																			{
																				// Maps the record status as the inline notes
																				// describe: 3 clears both flags, 0 and 1 set
																				// isDownloading, and 2 sets isPausing. Only 1 and 2
																				// also restore the bar.
																				if (tr.getStatus() == 3)
																				{// 下载完成
																					AppDetailActivity.this.isDownloading = false;
																					AppDetailActivity.this.isPausing = false;
																				}
																				else if (tr.getStatus() == 0)
																				{// 开始下载
																					AppDetailActivity.this.isDownloading = true;
																					AppDetailActivity.this.isPausing = false;
																				}
																				else if (tr.getStatus() == 1)
																				{// 正在下载
																					AppDetailActivity.this.isDownloading = true;
																					AppDetailActivity.this.isPausing = false;
																					long barProcess = 0;
																					if (tr.getDoneLength() > 0)
																					{
																						barProcess = (long) (tr.getDoneLength() * 1.0 * AppDetailActivity.this.mProgressbar
																								.getMax()
																								/ tr.getTotallength());
																					}
																					AppDetailActivity.this.mProgressbar.setProgress((int) barProcess);
																				}
																				else if (tr.getStatus() == 2)
																				{// 暂停
																					AppDetailActivity.this.isDownloading = false;
																					AppDetailActivity.this.isPausing = true;
																					long barProcess = 0;
																					if (tr.getDoneLength() > 0)
																					{
																						barProcess = (long) (tr.getDoneLength() * 1.0 * AppDetailActivity.this.mProgressbar
																								.getMax()
																								/ tr.getTotallength());
																					}
																					AppDetailActivity.this.mProgressbar.setProgress((int) barProcess);
																				}
																			}
																		}
																		else
																		{
																			// 下载文件已被删除
																			AppDetailActivity.this.isDownloading = false;
																			AppDetailActivity.this.isPausing = false;

																			// File gone: both flags are cleared, and a running
																			// or paused task (status 1 or 2) is stopped before
																			// its record is deleted, so the next click starts
																			// over.
																			if (tr.getStatus() == 1
																					|| tr.getStatus() == 2)
																			{
																				Intent intent = new Intent("com.caltanex.download.sdk.DownloadService");
																				intent.putExtra("type",	4);// 停止任务
																				intent.putExtra("url", AppDetailActivity.this.mAppRecInfo.downloadurl);
																				AppDetailActivity.this.startService(intent);
																			}
																			db.deleteTaskRecord(AppDetailActivity.this.mAppRecInfo.downloadurl);
																		}
																	}
																	else
																	{
																		// 没有该下载地址下载文件记录
																		if (AppDetailActivity.this.isAutoDownload)
																		{
																			// No record: an auto download starts from an empty
																			// bar.
																			AppDetailActivity.this.mProgressbar.setProgress(0);
																		}
																	}
																}
																else
																{
																	// initDataFromJson returned false, so updateView
																	// will hide the content.
																	AppDetailActivity.this.isAppRecInfoOk = false;
																	Toast.makeText(AppDetailActivity.this, "校验失败！", Toast.LENGTH_LONG).show();
																}
																// Both outcomes reach updateView, which shows or
																// hides the page according to isAppRecInfoOk.
																AppDetailActivity.this.stopWaiting();
																AppDetailActivity.this.updateView();
															}
														}
														break;
													case MSG_11:
														AppDetailActivity.this.wpd.dismiss();
														if (b != null && b.containsKey("result"))
														{
															String result = b.getString("result");
															M3GLOG.logD(	AppDetailActivity.class.getName(),
																			"yuding result=" + result,
																			"devlog_detail");
															if (result == null)
															{
																Toast.makeText(AppDetailActivity.this, "请检查网络链接是否断开！", Toast.LENGTH_LONG)
																		.show();
															}
															else
															{
																try
																{
																	JSONObject json = new JSONObject(result);
																	String code = json.getString("code");
																	// Reservation success is code "1": the flag and the
																	// button change locally without reloading the info,
																	// and the confirmation dialog opens. Any other code,
																	// or JSON that cannot be parsed, shows a generic
																	// toast.
																	if (code.equals("1"))
																	{
																		AppDetailActivity.this.mAppRecInfo.flag = FLAG_YI_YU_DING;
																		AppDetailActivity.this.tvKeyBtn.setText("预约成功");
																		AppDetailActivity.this.tvKeyBtn
																				.setBackgroundResource(R.drawable.game_details_btn_key1);
																		AppDetailActivity.this.tvKeyBtn.setClickable(false);
																		showYudingDialog();
																	}
																	else
																	{
																		Toast.makeText(AppDetailActivity.this, "error 1", Toast.LENGTH_LONG)
																				.show();
																	}
																}
																catch (Exception e)
																{
																	Toast.makeText(AppDetailActivity.this, "error 1", Toast.LENGTH_LONG).show();
																}
															}
														}
														break;
													case MSG_2:
														AppDetailActivity.this.wpd.dismiss();
														if (b != null && b.containsKey("result"))
														{
															String result = b.getString("result");
															M3GLOG.logD(	AppDetailActivity.class.getName(),
																			"jihuo result=" + result,
																			"devlog_detail");
															if (result == null)
															{
																Toast.makeText(AppDetailActivity.this, "请检查网络链接是否断开！", Toast.LENGTH_LONG)
																		.show();
															}
															else
															{
																try
																{
																	JSONObject json = new JSONObject(result);
																	String code = json.getString("code");
																	// Activation success is code "1". Otherwise the
																	// reply must carry count: zero greys out the button,
																	// and any other value shows the server's msg. A
																	// missing field throws and ends in the error 2
																	// toast.
																	if (code.equals("1"))
																	{
																		AppDetailActivity.this.mAppRecInfo.flag = FLAG_YI_JI_HUO;
																		AppDetailActivity.this.tvKeyBtn.setText("激活成功");
																		AppDetailActivity.this.tvKeyBtn
																				.setBackgroundResource(R.drawable.game_details_btn_key1);
																		AppDetailActivity.this.tvKeyBtn.setClickable(false);
																	}
																	else
																	{
																		int count = json.getInt("count");
																		AppDetailActivity.this.mAppRecInfo.count = count;
																		if (count == 0)
																		{
																			Toast.makeText(AppDetailActivity.this, "剩余激活数为0个",
																					Toast.LENGTH_LONG).show();
																			AppDetailActivity.this.tvKeyBtn.setText("剩余0个");
																			AppDetailActivity.this.tvKeyBtn
																					.setBackgroundResource(R.drawable.game_details_btn_key1);
																			AppDetailActivity.this.tvKeyBtn.setClickable(false);
																		}
																		else
																		{
																			String msg1 = json.getString("msg");
																			M3GLOG.logD(	AppDetailActivity.class.getName(),
																							"jihuo count=" + count + " msg1="
																									+ msg1,
																							"devlog_detail");
																			Toast.makeText(AppDetailActivity.this, msg1, Toast.LENGTH_LONG)
																					.show();
																		}
																	}
																}
																catch (Exception e)
																{
																	Toast.makeText(AppDetailActivity.this, "error 2", Toast.LENGTH_LONG)
																			.show();
																}
															}
														}
														break;
													case MSG_3:
														AppDetailActivity.this.wpd.dismiss();
														if (b != null && b.containsKey("result"))
														{
															String result = b.getString("result");
															M3GLOG.logD(	AppDetailActivity.class.getName(),
																			"getgift result=" + result,
																			"devlog_detail");
															if (result == null)
															{
																Toast.makeText(AppDetailActivity.this, "请检查网络链接是否断开！", Toast.LENGTH_LONG)
																		.show();
															}
															else
															{
																try
																{
																	JSONObject json = new JSONObject(result);
																	String code = json.getString("code");
																	// Claim success is code "1": the returned giftcode
																	// and flag 1 are stored on the gift, so later clicks
																	// on tvAppBtn reopen the dialog and do not claim
																	// again.
																	if (code.equals("1"))
																	{
																		AppDetailActivity.this.tvAppBtn.setText("查看礼包");
																		String giftcode = json.getString("giftcode");
																		AppDetailActivity.this.mAppRecInfo.gift.code = giftcode;
																		AppDetailActivity.this.mAppRecInfo.gift.flag = 1;
																		AppDetailActivity.this.showGetGiftDialog();
																	}
																	else
																	{
																		// A failure reply without msg shows nothing.
																		if (json.has("msg"))
																		{
																			String msgText = json.getString("msg");
																			Toast.makeText(AppDetailActivity.this, msgText, Toast.LENGTH_LONG)
																					.show();
																		}
																	}
																}
																catch (Exception e)
																{
																	Toast.makeText(AppDetailActivity.this, "error 3", Toast.LENGTH_LONG)
																			.show();
																}
															}
														}
														break;
													// End of the 1.5 s debounce started in the download
													// button listener.
													case MSG_12:
														if (AppDetailActivity.this.lilaDownloadOpen != null)
														{
															AppDetailActivity.this.lilaDownloadOpen.setClickable(true);
														}
														break;
												}
											}
										};

	private void showWaiting()
	{
	}

	private void stopWaiting()
	{
	}

	/*
	 * (非 Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Sets up the layout without a title bar; init then binds the views, and getRecAppInfo
		// starts the info request.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_detail_activity_new);

		// init must come first, because getRecAppInfo shows wpd, which init creates.
		this.init();
		this.getRecAppInfo();
	}
}
