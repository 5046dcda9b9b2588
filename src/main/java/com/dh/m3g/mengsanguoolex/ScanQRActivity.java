/*
 * Routes the text of a scanned code. An http or https link ending in a listed image or .apk
 * extension goes to a system VIEW intent. Any other web link opens in InformationWebView. Any
 * other text opens there as copyable plain text titled "扫描结果". onCreate creates the two helper
 * objects that the result callback uses and records that the scan entry has been visited.
 */
package com.dh.m3g.mengsanguoolex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.dh.m3g.sharepreferences.M3GNoticeUtil;

public class ScanQRActivity extends cn.itguy.zxingportrait.a_2 {
	protected cn.itguy.zxingportrait.c.b_2 captureHandler;
	private cn.itguy.zxingportrait.d.g activityTimer;

	@Override
	public void a(com.google.zxing.Result rawResult, Bitmap barcode, float scaleFactor) {
		// Both helpers are created in onCreate, so this callback depends on onCreate having run
		// first.
		activityTimer.a();
		captureHandler.b();

		String result = rawResult.getText();

		// With a null barcode nothing is opened and the activity stays open.
		if (barcode != null) {
			Uri uri = Uri.parse(result);

			if (result.startsWith("http://") || result.startsWith("https://")) {
				if (result.endsWith(".apk") || result.endsWith(".jpg") || result.endsWith(".jpeg") || result.endsWith(".png") || result.endsWith(".gif")
						|| result.endsWith(".bmp")) {
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					intent.setData(uri);
					startActivity(intent);
				} else {
					Intent intent = new Intent(this, InformationWebView.class);
					Bundle bundle = new Bundle();
					bundle.putString("link", uri.toString());
					bundle.putString("comeFromScanning", "comeFromScanning");
					intent.putExtras(bundle);
					startActivity(intent);
				}
			} else {
				// Plain text such as "hello" still passes through Uri.parse and toString into the
				// "link" extra.
				Intent intent = new Intent(this, InformationWebView.class);
				Bundle bundle = new Bundle();
				bundle.putString("link", uri.toString());
				bundle.putString("title", "扫描结果");
				bundle.putString("comeFromScanning", "comeFromScanning");
				bundle.putString("isCopyContent", "isCopyContent");
				bundle.putString("isText", "isText");
				intent.putExtras(bundle);
				startActivity(intent);
			}

			// Reached after any of the three branches, so every handled scan closes this screen.
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityTimer = new cn.itguy.zxingportrait.d.g(this);
		captureHandler = new cn.itguy.zxingportrait.c.b_2(this);

		// 点击过了扫一扫就不加显示那个‘new’
		M3GNoticeUtil.setNoticeByKey(this, "home_sweep_notice_new", 1);

	}

}
