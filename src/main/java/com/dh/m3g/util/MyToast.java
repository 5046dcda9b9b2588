package com.dh.m3g.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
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
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				toast.cancel();
			}
		}, millis);
	}
}
