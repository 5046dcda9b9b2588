/*
 * Android UI helpers shared by the app: toasts, a two-button confirmation dialog, the crash-report
 * prompt, launcher shortcut creation, screen-density conversions, and intents for installing,
 * opening apps and dialing. UINotice turns a push payload into a HomeActivity intent whose action
 * encodes the push mode, then hands it to the notification manager. The class holds no fields, and
 * each method works only with the Context passed in. Several methods start activities with
 * FLAG_ACTIVITY_NEW_TASK so they work from non-activity contexts.
 */
package com.dh.m3g.tjl.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.dh.logsdk.log.Log;
import com.dh.m3g.tjl.app.AppConfig;
import com.dh.m3g.tjl.app.AppMailUtil;
import com.dh.m3g.tjl.app.AppManager;
import com.dh.m3g.tjl.entities.AppPushInfo;
import com.dh.m3g.tjl.main.HomeActivity;
import com.dh.m3g.tjl.main.WelcomeMainActivity;
import com.dh.m3g.tjl.myinterface.IBtnClickCallBack;
import com.dh.mengsanguoolex.R;

import java.io.File;
import java.lang.reflect.Field;

public class UIHelper {
	public static void ShowToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void ShowToast(Context context, int res) {
		Toast.makeText(context, res, Toast.LENGTH_SHORT).show();
	}

	public static void killApp() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * s is a string resource id. Both listeners must be non-null. Each button runs its callback
	 * and then dismisses the dialog.
	 */
	public static Dialog CreateDialog(final Context context, int s,
			final IBtnClickCallBack okListener,
			final IBtnClickCallBack cancelListenter) {
		final AlertDialog dialog = new AlertDialog.Builder(context).create();
		// The dialog is shown before its window content is replaced, so the custom layout is
		// applied after the dialog has built its own.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.mokandcancel);
		window.setBackgroundDrawable(new ColorDrawable(context.getResources()
				.getColor(R.color.transparent)));
		((TextView) dialog.findViewById(R.id.textView1)).setText(s);
		dialog.findViewById(R.id.ok)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						okListener.onBtnClickCallBack(dialog);
						dialog.dismiss();
					}
				});
		dialog.findViewById(R.id.cancel_txtv)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						cancelListenter.onBtnClickCallBack(dialog);
						dialog.dismiss();
					}
				});
		// Back and outside taps are ignored, so only the two buttons close the dialog.
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * Both buttons exit the app. Submit first mails the report, with the device name in the title.
	 */
	public static void sendAppCrashReport(final Context context,
			final String crashReport) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(android.R.drawable.ic_dialog_info);
		builder.setTitle(R.string.app_error);
		builder.setMessage(R.string.app_error_message);
		builder.setPositiveButton(R.string.submit_report,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						String title = "电魂统军令Android客户端 - 错误报告 :" + PhoneUtil.getInstance(context).GetPhoneName();
						AppMailUtil.getInstance().sendMailByJavaMail(context, title,
								crashReport);
						AppManager.getInstance().AppExit(context);
					}
				});
		builder.setNegativeButton(R.string.sure,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						AppManager.getInstance().AppExit(context);
					}
				});
		builder.show();
	}

	public static void createDeskShortCut(Context context) {
		Intent shortcut = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		// Asks the launcher not to add a second icon if one already exists.
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME,
				context.getString(R.string.app_name));
		Parcelable icon = Intent.ShortcutIconResource.fromContext(context,
				R.drawable.ic_launcher);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);

		Intent shortcutIntent = new Intent(context, WelcomeMainActivity.class);
		shortcutIntent.setAction(Intent.ACTION_MAIN);
		shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		shortcut.putExtra("android.intent.extra.shortcut.INTENT", shortcutIntent);
		context.sendBroadcast(shortcut);
		// Records that the shortcut was requested, so callers can check the flag in AppConfig.
		AppConfig.getInstance(context).setBool("desktop_shortcut", true);
		Log.v("HANDINFO", "手机型号:" + Build.MODEL + ",SDK版本:" + Build.VERSION.SDK_INT + ",系统版本:" + Build.VERSION.RELEASE);

	}

	public static DisplayMetrics getDisplay(Context context) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		context.getResources();
		displayMetrics = context.getResources().getDisplayMetrics();
		return displayMetrics;
	}

	// Reads the status bar height from the internal dimension resource via reflection
	public static int getStatusBarHeight(Context context) {  
		try {  
			Class<?> c = Class.forName("com.android.internal.R$dimen");  
			Object obj = c.newInstance();  
			Field field = c.getField("status_bar_height");  
			int x = Integer.parseInt(field.get(obj).toString()); 
			return context.getResources().getDimensionPixelSize(x);  
		} catch (Exception e) {  
			e.printStackTrace();  
		}  
		// Reached when the internal class or field cannot be read.
		return 0;  
	}  

	public static float getDisplayMetrics(Context context) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		context.getResources();
		displayMetrics = context.getResources().getDisplayMetrics();
		return displayMetrics.density;
	}

	/**
	 * Rounds half away from zero. At density 1.5, 3 dip gives 4.5 + 0.5 = 5 px, and -3 dip gives
	 * -5.
	 */
	public static int Dip2Px(Context context, int dip) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dip * scale + (dip >= 0 ? 1 : -1) * 0.5f);
	}

	/**
	 * Uses the same rounding, so 5 px at density 2 gives 2.5 + 0.5 = 3 dip.
	 */
	public static int Px2Dip(Context context, int px) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (px / scale + (px >= 0 ? 1 : -1) * 0.5f);
	}

	public static void InstallApkFile(Context context, File file) {
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		// FileUtil fills in the APK data on the intent before it is started.
		FileUtil.setApkData(context, intent, file);
		context.startActivity(intent);
	}

	/**
	 * Any exception while resolving or starting the package's launch intent shows the failure
	 * toast instead.
	 */
	public static void openAPP(Context context, String packageName) {
		Intent intent = new Intent();
		try {
			intent = context.getPackageManager()
					.getLaunchIntentForPackage(packageName);
			context.startActivity(intent);
		} catch (Exception e) {
			ShowToast(context,R.string._open_app_fail_);
		}
	}

	/**
	 * ACTION_DIAL only opens the dialer with the number filled in; it does not place the call.
	 */
	public static void callDHKeFu(Context context) {
		Uri uri = Uri.parse("tel:0000-55501234");
		Intent intent = new Intent(Intent.ACTION_DIAL, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * The intent carries the push info and account id for HomeActivity.
	 */
	public static void UINotice(Context context, AppPushInfo appPushInfo,int accountId) {
		Intent intent = new Intent();
		intent.setClass(context, HomeActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("APP_NOTICE_INFO", appPushInfo);
		intent.putExtra("APP_NOTICE_ACCOUNT_ID", accountId);
		// Push modes 0 to 7 each map to their own action; any other mode leaves the intent with no
		// action.
		int mode = appPushInfo.getPushMode();
		if (mode == 0) {
			intent.setAction("dianhun.action.app.push.exp_login");
		}else if (mode == 1) {
			intent.setAction("dianhun.action.app.push.new_message");
		} else if (mode == 2) {
			intent.setAction("dianhun.action.app.push.new_version");
		} else if (mode == 3) {
			intent.setAction("dianhun.action.app.push.url_pic_text");
		} else if (mode == 4) {
			intent.setAction("dianhun.action.app.push.onekey_login");
		} else if (mode == 5) {
			intent.setAction("dianhun.action.app.push.news");
		}else if (mode == 6) {
			intent.setAction("dianhun.action.app.push.offline");
		}else if (mode == 7) {
			intent.setAction("dianhun.action.app.push.pc");
		}
		NotificationDHManager.getInstance(context).sendNotification(intent,appPushInfo.getPushContext(),
				appPushInfo.getPushTitel(), appPushInfo.getPushContext(),appPushInfo.getPushId());
	}

	// Sets the view height to a 640:280 aspect ratio of the screen width
	public static void autoHeight (Context context, View view) {
		try {
			// A 1080 px wide screen gives a scale of 1.6875 and a height of 472.5, cut to 472. If
			// the view's params are not LinearLayout params, the cast throws and the error is only
			// logged.
			float scale = ((float)context.getResources().getDisplayMetrics().widthPixels) / 640;
			float h = 280 * scale;
			android.widget.LinearLayout.LayoutParams aa = (android.widget.LinearLayout.LayoutParams) view.getLayoutParams();
			aa.height = (int) h;
			aa.width = android.widget.LinearLayout.LayoutParams.FILL_PARENT;
			view.setLayoutParams(aa);
		} catch (Exception e) {
			Log.e("DH_", e.getMessage());
		}
	}
}
