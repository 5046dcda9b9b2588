/*
 * Shows a draggable ball as a system overlay window and, beside it, a menu panel over a
 * transparent touch mask. init() creates the views and the touch handling, but only once overlay
 * permission is held. show2() adds the ball window and hide() removes it along with any open menu.
 * The floatBallShowing and menuShowing flags pair each addView with one removeView. One Handler
 * holds at most one pending auto-hide runnable, restarted for 2 s after each show, release or mask
 * touch. The calls must run in the order getInstance, init, then show2, because the window manager
 * and the views exist only after init.
 */
package com.dh.platform.widget.floatball;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dh.framework.utils.DHResourceUtils;
import com.dh.logsdk.log.Log;
import com.dh.platform.utils.ChannelUtils;

public class FloatViewManager
{
	/**
	 * Made by the first getInstance call; the activity passed to later calls is ignored.
	 */
	private static FloatViewManager instance=null;
	/**
	 * Application context, so the overlay views are not bound to any one activity.
	 */
	private Context appContext;
	private WindowManager windowManager;
		private FloatBallView floatBall;
		private WindowManager.LayoutParams floatBallParams;
	private UserCenterView userCenterView;
		private WindowManager.LayoutParams userCenterParams;

	/**
	 * Set only at the end of init, once permission has passed. show2 adds no window while this is
	 * false.
	 */
	private boolean initialized = false;
	/**
	 * Stored before the permission check, so show2 can retry init with it after permission is
	 * granted later.
	 */
	private View.OnClickListener clickListener;

	/**
	 * True between addView and removeView of the ball. It stops show2 from adding the ball twice
	 * and hide from removing it twice.
	 */
	private boolean floatBallShowing = false;
	/**
	 * True between adding and removing the mask and panel. hideMenu checks it so repeated calls do
	 * nothing.
	 */
	private boolean menuShowing = false;

	// 定时将悬浮球半隐藏到屏幕边缘
	private Handler handler = new Handler();
	/**
	 * Runs 2 s after the last interaction. It dims the ball and slides two-thirds of it off its
	 * edge, and is skipped while the menu is open. With width 144 px, 144 / 3 * 2 = 96. On the
	 * left half x becomes -96, leaving 48 px visible. On the right half x becomes screen width -
	 * 144 + 96.
	 */
	private Runnable runnable = new Runnable()
	{
		@Override
		public void run()
		{
			// An open menu keeps the ball fully shown. The next touch on the mask restarts the
			// timer.
			if (menuShowing)
			{
				return;
			}
			if (floatBallParams != null && floatBallShowing)
			{
				floatBallParams.alpha = 0.5f;
				// The ball tucks into whichever half of the screen its current x falls in.
				if (floatBallParams.x < getScreenWidth() / 2)
				{
					floatBallParams.x = -(floatBall.width / 3 * 2);
				} else
				{ // 靠边较少露出
					floatBallParams.x = getScreenWidth() - floatBall.width + (floatBall.width / 3 * 2);
				}

				windowManager.updateViewLayout(floatBall, floatBallParams);
			}
		}
	};

	private FloatViewManager(Activity activity)
	{
		appContext = activity.getApplicationContext();
	}

	/**
	 * Every caller gets the same manager.
	 */
	public static FloatViewManager getInstance(Activity activity)
	{
		if (instance == null) {
			instance = new FloatViewManager(activity);
		}
		return instance;
	}

	public void init(Activity activity,View.OnClickListener listener)
	{
		this.clickListener =listener;

		// Without permission, checkPermission opens the settings screen and init returns at once.
		// The views stay null and initialized stays false.
		if (!checkPermission(activity)) {
			return;
		}
		windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
		floatBall = new FloatBallView(appContext);
		userCenterView = new UserCenterView(appContext);

		// 监听悬浮球的触屏事件
		View.OnTouchListener touchListener = new View.OnTouchListener()
		{
			// lastX and lastY hold the previous event, for drag deltas from one step to the next.
			// lastDownX and lastDownY hold the press point, for the total distance used to tell a
			// drag from a tap.
			float lastX;
			float lastY;
			float lastDownX;
			float lastDownY;

			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				switch (event.getAction())
				{
					case MotionEvent.ACTION_DOWN:
						// floatBallParams is created only in show2, so a touch can arrive before
						// it exists.
						if (floatBallParams != null) {
							floatBallParams.alpha = 1.0f;
							windowManager.updateViewLayout(floatBall, floatBallParams);
						}

						lastX = event.getRawX();
						lastY = event.getRawY();

						lastDownX = event.getRawX();
						lastDownY = event.getRawY();
						break;

					case MotionEvent.ACTION_MOVE:

						// Movement since the previous event, in raw screen pixels.
						float x = event.getRawX() - lastX;
						float y = event.getRawY() - lastY;

						// A step of more than 6 px on either axis closes the menu, so the panel is
						// not left where the ball used to be.
						if (menuShowing && (Math.abs(x) > 6 || Math.abs(y) > 6)) {
							hideMenu();
						}
						// 移动悬浮球
						floatBallParams.x = (int) (floatBallParams.x + x);
						// The window offsets are moved by the same delta, so the ball follows the
						// finger.
						floatBallParams.y = (int) (floatBallParams.y + y);

						windowManager.updateViewLayout(floatBall, floatBallParams);

						lastX = event.getRawX();
						lastY = event.getRawY();
						break;

					case MotionEvent.ACTION_UP:
						float goalX;
						float rawX = event.getRawX();
						float rawY = event.getRawY();

						// Snaps to the nearer side. With a screen 1080 px wide and a 144 px ball,
						// a release at rawX 700 (at least 540) gives goalX = 1080 - 144 = 936.
						if (rawX < getScreenWidth() / 2) {
							goalX = 0;
						} else {
							goalX = getScreenWidth() - floatBall .width;
						}

						// 立刻移动到边界
						floatBallParams.x = (int) goalX;
						windowManager.updateViewLayout(floatBall, floatBallParams);

						// 定时自动半隐藏
						scheduleAutoHide();

						// 拖动过则消费事件，不触发点击
						if (Math.abs(rawX - lastDownX) > 6 || Math.abs(rawY - lastDownY) > 6) {
							return true;
						}
						break;
				}

				return false;
			}
		};

		floatBall.setOnTouchListener(touchListener);

		// A tap runs the caller's listener, which init stored.
		floatBall.setOnClickListener(clickListener);

		initialized = true;
	}

	/**
	 * Returns true before Android M or when canDrawOverlays allows it. Otherwise it opens the
	 * system overlay settings for this package, shows a long toast and returns false.
	 */
	public boolean checkPermission(Activity activity) {
		if (!hasOverlayPermission()) {
			Intent mIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
					Uri.parse("package:" + appContext.getPackageName()));
			activity.startActivity(mIntent);

			Toast.makeText(appContext,
					ChannelUtils.getAppName(appContext) + " " + DHResourceUtils.getString("dh_err_alert_window", appContext),
					Toast.LENGTH_LONG).show();
			return false;
		}
		return true;
	}


	public void show2(Activity activity)
	{
		// Retries init when permission is now held but init never completed. This needs a listener
		// kept from an earlier init call.
		if (shouldInit()) {
			if (this.clickListener != null ) {
				init(activity, this.clickListener);
			}
		}
		if (!initialized) {
		    Log.d("ViewManager没有初始化");
			return;
		}
		Log.d("isFloatBallShow:" + floatBallShowing);
		if  (floatBallShowing){
			return;
		}
		// The params are built once and reused, so position and alpha carry over from a hide to
		// the next show.
		if (floatBallParams == null)
		{
			floatBallParams = new WindowManager.LayoutParams();
			floatBallParams.width = floatBall.width;
			floatBallParams.height = floatBall.height;

			floatBallParams.gravity = Gravity.LEFT | Gravity.CENTER; // 悬浮球初始靠左对齐
			floatBallParams.alpha = 1.0f;

			// KitKat and later use TYPE_TOAST, except API 25, which uses TYPE_PHONE like the
			// releases before KitKat.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1)
			{
				floatBallParams.type = WindowManager.LayoutParams.TYPE_TOAST;
			}else
			{
				floatBallParams.type = WindowManager.LayoutParams.TYPE_PHONE;
			}
			// NOT_TOUCH_MODAL lets touches outside the ball reach the windows below. NOT_FOCUSABLE
			// keeps key input in the app. LAYOUT_NO_LIMITS lets the window go past the screen
			// edge, which the negative x of the auto-hide needs.
			floatBallParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL|WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			floatBallParams.format = PixelFormat.RGBA_8888;

		}
		windowManager.addView(floatBall, floatBallParams);
		floatBallShowing = true;
		scheduleAutoHide();
	}

	private boolean shouldInit()
	{
		return hasOverlayPermission() && !initialized;
	}

	private boolean hasOverlayPermission() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(appContext);
	}

	public void hide()
	{
		Log.d("isFloatBallShow:" + floatBallShowing);
		if (floatBall !=null && floatBallShowing) {
			// Cancels a pending auto-hide first, so the runnable never updates a view that has
			// been removed.
			handler.removeCallbacks(runnable);
			windowManager.removeView(floatBall);
			floatBallShowing = false;
		}
		// Runs even when the ball was not showing, so an open menu is still closed.
		hideMenu();
	}

	/**
	 * A new mask is made on each showMenu call; hideMenu removes it.
	 */
	private View touchMask;
	/**
	 * Adds the full-screen mask first and the panel second, so the panel sits above the mask. Any
	 * touch on the mask closes the menu and restarts the auto-hide.
	 */
	private void showMenu() {
		WindowManager.LayoutParams maskParam = new WindowManager.LayoutParams();
		maskParam.width = getScreenWidth();
		// The status bar height is taken off, so the mask covers only the area below it.
		maskParam.height = getScreenHeight() - getStatusBarHeight();
		maskParam.type = WindowManager.LayoutParams.TYPE_TOAST;
		maskParam.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		maskParam.format = PixelFormat.RGBA_8888;
		touchMask = new View(appContext);
		touchMask.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		touchMask.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideMenu();
				scheduleAutoHide();
				// Returns false, so the mask does not consume the touch.
				return false;
			}
		});
		windowManager.addView(touchMask, maskParam);

		menuShowing = true;
		if (userCenterParams == null) {
			userCenterParams = new WindowManager.LayoutParams();
			userCenterParams.gravity = Gravity.LEFT  ;
			userCenterParams.width = dp2px(appContext, 150);
			// At density 3 this is 144 - 60 = 84 px, shorter than the ball.
			userCenterParams.height = floatBall.height - dp2px(appContext, 20);
			userCenterParams.type = WindowManager.LayoutParams.TYPE_TOAST;
			userCenterParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			userCenterParams.format = PixelFormat.RGBA_8888;
		}
		userCenterParams.y = floatBallParams.y; // 与悬浮窗y轴协调
		// The ball counts as on the right once x is more than its own width. Example on a 1080 px
		// screen at density 3: x 936 puts the panel at 1080 - 144 - 450 = 486, ending where the
		// ball begins. x 0 puts the panel at 144, just right of the ball.
		if (floatBallParams.x > floatBall.width) // 悬浮窗在右侧
		{
			userCenterParams.x = getScreenWidth() - floatBall.width - userCenterParams.width;
		} else
		{
			userCenterParams.x = floatBall.width;

		}

		windowManager.addView(userCenterView, userCenterParams);
	}


	public void hideMenu()
	{
		if (userCenterView != null && menuShowing)
		{
			// The mask is removed before the panel, the reverse of the order showMenu added them
			// in.
			windowManager.removeView(touchMask);
			windowManager.removeView(userCenterView);
			menuShowing = false;
		}
	}


	/**
	 * Uses windowManager, which is set only in init.
	 */
	public int getScreenWidth() {
		Point size = new Point();
		windowManager.getDefaultDisplay().getSize(size);
		return size.x;
	}

	public int getScreenHeight() {
		Point size = new Point();
		windowManager.getDefaultDisplay().getSize(size);
		return size.y;
	}

	public int getStatusBarHeight() {
		int result = 0;
		// Looks up the platform's status_bar_height dimension by name. The result stays 0 when no
		// such resource exists.
		int resourceId = appContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = appContext.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	private void scheduleAutoHide()
	{
		// Removing first leaves at most one runnable pending, so each interaction restarts the
		// full 2 s.
		handler.removeCallbacks(runnable);
		handler.postDelayed(runnable, 2000); // 2.0秒
	}

	/** * 根据手机的分辨率从 dp 的单位 转成为 px(像素) */
	public static int dp2px(Context context, float dpValue)
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive values to the nearest pixel: 48 dp at
		// density 3 gives 144.5, which becomes 144.
		return (int) (dpValue * scale + 0.5f);
	}

	/** * 根据手机的分辨率从 px(像素) 的单位 转成为 dp */
	public static int px2dp(Context context, float pxValue)
	{
		final float scale = context.getResources().getDisplayMetrics().density;
		// Inverse rounding: 144 px at density 3 gives 48.5, which becomes 48.
		return (int) (pxValue / scale + 0.5f);
	}
}
