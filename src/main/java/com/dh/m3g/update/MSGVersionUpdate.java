/*
 * Checks for a newer app version in an AsyncTask and guides the user through the outcome with
 * dialogs. onPreExecute shows a spinner and appends version, device and screen parameters to the
 * base URL. doInBackground then fetches that URL, and onPostExecute parses the reply to choose
 * between a toast, an up-to-date notice, reopening a recorded download or offering a new one. The
 * context must be an Activity, for the dialogs and for the display cast.
 */
package com.dh.m3g.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.Toast;

import com.dh.mengsanguoolex.KDConst;
import com.dh.mengsanguoolex.utils.KDAppUtils;
import com.caltanex.download.sdk.DatabaseUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The arguments passed to execute are ignored; the URL comes from the constructor.
 */
public class MSGVersionUpdate extends AsyncTask<String, Integer, String> {
	private ProgressDialog progressdialog;
	private String url;// 定义URL
	private Context context;// 指定上下文环境

	// 构造函数
	public MSGVersionUpdate(Context context, String url) {
		this.context = context;
		this.url = url;
		progressdialog = new ProgressDialog(this.context);
	}

	/**
	 * Returns the lines read so far, each followed by "\n"; a failure before any line is read
	 * leaves it "", which onPostExecute treats as a network error.
	 */
	private String getURLResponse(String urlString) {// 用于访问HTTP协议
		HttpURLConnection conn = null;
		String result = "";
		InputStream in = null;
		try {
			URL url = new URL(urlString);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(8000);

			// 取得输入流，并使用Reader读取
			in = conn.getInputStream();
			InputStreamReader reader = new InputStreamReader(in);
			BufferedReader bufferedReader = new BufferedReader(reader);
			String line = "";
			while ((line = bufferedReader.readLine()) != null)
				result += line + "\n";
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {

			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null)
				conn.disconnect();
		}
		return result;
	}

	@Override
	protected String doInBackground(String... params) {
		// onPreExecute has already appended the query parameters, so spaces in values such as the
		// model name become underscores before the request.
		url = url.replace(" ", "_");
		return getURLResponse(url);
	}

	// work to do before exe
	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressdialog.setTitle("请稍后...");
		progressdialog.setMessage("正在检查是否有新版本...");
		// Cancelling only closes the spinner; the listener is empty and the task keeps running, so
		// onPostExecute still shows its dialogs.
		progressdialog.setCancelable(true);
		progressdialog
				.setOnCancelListener(new android.content.DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
					}
				});
		progressdialog.show();

		PackageManager manager;
		PackageInfo info = null;
		manager = context.getPackageManager();
		String PackageName = context.getPackageName();
		try {
			// If the package lookup fails, the version parameter is left out and the remaining
			// parameters are still appended.
			info = manager.getPackageInfo(PackageName, 0);
			String versionName = info.versionName;
			int versionCode = info.versionCode;

			this.url = this.url + "&version=" + versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}

		this.url = url + "&appid=10037";
		this.url = this.url + "&system=" + "android";
		this.url = this.url + "&model=" + Build.MODEL;
		this.url = this.url + "&os=" + Build.VERSION.RELEASE;
		this.url = this.url + "&compile=" + KDConst.COMPILE_TIME;

		DisplayMetrics displayMetrics = new DisplayMetrics();
		Activity act = (Activity) context;
		Display display = act.getWindowManager().getDefaultDisplay();
		display.getMetrics(displayMetrics);
		this.url = this.url + "&w=" + displayMetrics.widthPixels;
		this.url = this.url + "&h=" + displayMetrics.heightPixels;
		this.url = this.url + "&imei=" + KDAppUtils.getIMEI();

	}

	@Override
	protected void onPostExecute(String result) {

		// 后台运行的结果
		try {
			JSONObject obj;
			// The spinner is dismissed here because this early return skips the dismiss further
			// down.
			if (result == null || result.length() == 0) {
				Toast.makeText(context, "更新失败，请检查网络连接是否断开！", Toast.LENGTH_SHORT)
						.show();
				progressdialog.dismiss();
				return;
			}
			int update = 0;
			String msg = null, url = null;
			try {
				// Expects a reply shaped like {"version":{"update":1,"msg":"...","url":"..."}};
				// url is assigned last, so any parse failure leaves it null and leads to the
				// up-to-date dialog.
				obj = new JSONObject(result).getJSONObject("version");
				update = obj.getInt("update");
				if (update != 0) {
					msg = obj.getString("msg");
					url = obj.getString("url");
				}else{
					update = 0;
					msg = "已经是最新版本，感谢您的支持！";
					url = null;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			progressdialog.dismiss();

			// A nonzero update with no usable url is handled the same as no update.
			if (update == 0 || url == null) {
				new AlertDialog.Builder(context)
						.setTitle("您已经是最新版本了！")
						.setMessage("感谢您的支持!")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										return;
									}
								}).show();
				return;
			}

			/* 获取下载记录 */
			try {
				DatabaseUtil databaseUtil = new DatabaseUtil(context.getApplicationContext());
				// A stored task record for this url opens UpdateActivity at once, without the
				// isAutoDownload flag and without a prompt; a database error falls through to the
				// prompt below.
				if (databaseUtil.queryTaskRecord(url) != null) {
					Intent intent = new Intent(context,
							UpdateActivity.class);
					intent.putExtra("msg", msg);
					intent.putExtra("url", url);
					context.startActivity(intent);
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The anonymous listener can only capture final locals, hence these copies.
			final String fMsg = msg;
			final String fUrl = url;
			new AlertDialog.Builder(context).setTitle("检查到新版本是否更新？")
					.setMessage(msg)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							Intent intent = new Intent(context,
									UpdateActivity.class);
							intent.putExtra("msg", fMsg);
							intent.putExtra("url", fUrl);
							// Only this path sets isAutoDownload; the recorded-download path above
							// leaves it out.
							intent.putExtra("isAutoDownload", true);
							context.startActivity(intent);
						}
					}).setNegativeButton("取消", null).show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
	}
}
