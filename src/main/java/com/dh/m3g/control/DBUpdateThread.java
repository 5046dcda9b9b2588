/*
 * Background thread that fetches the body of url as text and hands it to a listener. run calls
 * onPreExecute, downloads up to 4 MB, then calls onPostExecute with the text. The result is null
 * when the URL is malformed or an I/O error occurs. setUrl must be called before start, and both
 * callbacks run on this worker thread, not the UI thread.
 */
package com.dh.m3g.control;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DBUpdateThread extends Thread {
	public interface OnDBUpdateThreadListener {
		public abstract void onPreExecute();

		public abstract void onProgressUpdate();

		public abstract void onPostExecute(String result);
	}

	private OnDBUpdateThreadListener onDBUpdateThreadListener;

	private String cacheFileName = "db_update"; // 缓存文件名称

	private Context context;
	private String url = null; // 网址
	private int inputStreamType = 0; // 传输数据的方式：0为GET方式

	public DBUpdateThread(Context context) {
		this.context = context;
	}

	public void setInputStreamType(int type) {
		inputStreamType = type;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public void setCatchFile(String fileName) {
		cacheFileName = fileName;
	}

	public void run() {
		if (onDBUpdateThreadListener != null) {
			onDBUpdateThreadListener.onPreExecute();
		}

		String result = null;
		try {
			URL myURL = new URL(url);
			HttpURLConnection conn = (HttpURLConnection) myURL.openConnection();
			conn.setConnectTimeout(30 * 1000);
			// Only type 0 sets GET explicitly; other values leave the HttpURLConnection default,
			// which is also GET.
			if (inputStreamType == 0) {
				conn.setRequestMethod("GET");
			}

			InputStream inStream = conn.getInputStream();
			try {

			// 返回内容最多读取4M
			byte[] data = new byte[4 * 1024 * 1024];
			int total = 0;
			int count = -1;
			int step = 2 * 1024;
			// Reads in chunks of at most 2 KB until end of stream or until the buffer is full, so
			// a longer body is cut to its first 4,194,304 bytes.
			while (total < data.length
					&& (count = inStream.read(data, total, Math.min(step, data.length - total))) != -1) { // 读取返回的二进制流
				total += count;
			}
			// Bytes are decoded with the platform default charset.
			result = new String(data, 0, total); // 将读取到的结果转换为字符串
			} finally {
				inStream.close();
				conn.disconnect();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			result = null;
		} catch (IOException e) {
			e.printStackTrace();
			result = null;
		}
		if (onDBUpdateThreadListener != null) {
			onDBUpdateThreadListener.onPostExecute(result);
		}
	}

	public void setOnDBUpdateThreadListener(
			OnDBUpdateThreadListener onDBUpdateThreadListener) {
		this.onDBUpdateThreadListener = onDBUpdateThreadListener;
	}
}
