/*
 * Builds a version-check URL from app, device and screen details, then fetches it on its own
 * thread and passes the response body to a callback. Callers set the callback and call makeUrl
 * before start, because run reads the url field that makeUrl fills in. The callback runs on this
 * worker thread, not the UI thread.
 */
package com.dh.m3g.update;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;

import com.dh.m3g.util.SystemUtils;
import com.dh.mengsanguoolex.KDConst;
import com.dh.mengsanguoolex.utils.KDAppUtils;
import com.dh.mengsanguoolex.utils.KDLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class CheckNewVersion extends Thread {
	private String url = null;
	private CheckNewVersionCallBack cb = null;

	/**
	 * Receives the raw response text, or null when opening or reading the connection threw.
	 */
	public interface CheckNewVersionCallBack {
		public void onResult(String result);
	}

	public void setCallBack(CheckNewVersionCallBack cb) {
		this.cb = cb;
	}

	/**
	 * The context must be an Activity, since it is cast to one to read the default display's pixel
	 * size for the w and h parameters.
	 */
	public void makeUrl(Context context) {
		this.url = "https://news.example/index.php?c=mobile_interface&m=get_last_version";
		this.url = url + "&version="
				+ KDAppUtils.getVersionName();
		this.url = url + "&appid=10037";
		this.url = url + "&system=" + "android";
		this.url = url + "&model=" + KDAppUtils.getModel();
		this.url = url + "&os=" + KDAppUtils.getOSVersion();
		this.url = url + "&compile=" + KDConst.COMPILE_TIME;

		DisplayMetrics displayMetrics = new DisplayMetrics();
		Activity act = (Activity) context;
		Display display = act.getWindowManager().getDefaultDisplay();
		display.getMetrics(displayMetrics);
		this.url = url + "&w=" + displayMetrics.widthPixels;
		this.url = url + "&h=" + displayMetrics.heightPixels;
		this.url = url + "&imei=" + KDAppUtils.getIMEI();
		this.url = url + "&sub=" + SystemUtils.getAppPublicChannel(context);

		// URL地址中的空格替换为下划线
		this.url = url.replace(" ", "_");

		KDLog.d("CheckNewVersion", "url=" + url);
	}

	@Override
	public void run() {
		String result = null;
		HttpURLConnection conn = null;
		InputStream inStream = null;
		try {
			// If makeUrl was never called the field is null and this throws, which the catch turns
			// into a null result.
			URL url = new URL(this.url);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(30 * 1000);
			conn.setRequestMethod("GET");

			inStream = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream(10240);
			byte[] data = new byte[1024];
			int len = 0;
			// Copies in 1024-byte chunks until read returns -1; the 10240 size is only the
			// starting capacity, and the buffer grows as needed.
			while (-1 != (len = inStream.read(data, 0, data.length))) {
				out.write(data, 0, len);
			}
			byte[] bytes = out.toByteArray();
			result = new String(bytes, 0, bytes.length);
			inStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		// Reached after a failure too, so a set callback still hears back, with null.
		if (cb != null) {
			cb.onResult(result);
		}
	}

}
