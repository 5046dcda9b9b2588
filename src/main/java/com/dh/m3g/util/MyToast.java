/*
 * Keeps a long toast up for a chosen number of milliseconds by showing it again on the main thread
 * until a deadline passes, then cancelling it.
 */
package com.dh.m3g.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

import com.dh.mengsanguoolex.utils.KDToast;

/**
 * 旧界面的短提示：showToast 即 KDToast 的；showCustomTimeToast 显示指定的毫秒数。
 */
public class MyToast extends KDToast {

	public static void showCustomTimeToast(Context context, String msg, int millis) {
		if (context == null) {
			return;
		}
		final Toast toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG);
		toast.show();
		final Handler handler = new Handler(Looper.getMainLooper());
		// For 2500 ms the task runs at 1000, 2000 and 2500 ms; a zero or negative time cancels on
		// the first run.
		final long end = SystemClock.uptimeMillis() + millis;
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				long left = end - SystemClock.uptimeMillis();
				if (left > 0) {
					toast.show();
					handler.postDelayed(this, Math.min(left, 1000));
				} else {
					toast.cancel();
				}
			}
		}, Math.min(millis, 1000));
	}
}
