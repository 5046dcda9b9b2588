/*
 * Records app usage into a private text file and uploads the records as one string to a fixed
 * endpoint, with state kept in the "action_record" SharedPreferences. login appends a session line
 * holding a "closetime" placeholder and sets keySubmitFire to 1. saveOneOption appends
 * "option_seconds" lines. upLoadOptions builds the batch from any pending string plus the file's
 * lines, stores it as pending, deletes the file and posts it on a single-thread executor. If
 * keySubmitFire is still 1 at the next login, the last upload did not finish, so login recovers
 * the leftover lines, using the last record's time as the close time.
 */
package com.dh.m3g.control;

import android.content.Context;
import android.content.SharedPreferences;

import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.util.M3GLOG;
import com.dh.m3g.util.UUIDUtils;
import com.dh.mengsanguoolex.utils.KDAppUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 用户特殊操作记录类
 * 用来记录用户不正常关闭应用程序的处理
 */

public class M3GUserAction {

	private final String uploadUrl = "https://news-app.example/index.php/mobile_interface/get_user_click_info";
	private final String fileOfAction = "action_record";
	/**
	 * Int key: 1 from login until an upload attempt ends or leftovers are recovered; login reads
	 * it to decide whether the file holds an unfinished session.
	 */
	private final String keySubmitFire = "key_submit_fire";
	/**
	 * String key holding the batch of the latest attempt; it is cleared only when the server
	 * answers code 1.
	 */
	private final String keyUnSubmitString = "key_un_submit_string";
	private final String fileofActionTime = "action_key_time.txt";
	/**
	 * Int key read with default 1, so the first upload after install is prefixed "1#"; every
	 * upload attempt sets it to 0.
	 */
	public final String firstLogin = "firstLogin";
	/**
	 * Set on the upload thread just before runnable runs, so a failed attempt can store the batch
	 * back as pending.
	 */
	private String recordLocal = "";

	private static M3GUserAction instance;

	/**
	 * Lazy singleton with no synchronization; the public constructor still allows other instances,
	 * which share the same preferences and file but have their own executor.
	 */
	public static M3GUserAction getInstance() {
		if (instance == null) {
			instance = new M3GUserAction();
		}
		return instance;
	}

	public M3GUserAction() {
	}

	/**
	 * 保存一条用户自定义的记录
	 */

	public void saveOneOption(Context c, String option) {
		// currentTimeMillis has 13 digits, e.g. 1700000000123; its first 10 give seconds,
		// "1700000000".
		String time = System.currentTimeMillis() + "";
		if (time.length() >= 13) {
			time = time.substring(0, 10);
		}
		M3GLOG.logD(M3GUserAction.class.getName(), "saveOneOption time：" + time, "zsy");
		writeFile(c, option, time);
	}

	/**
	 * 上报一组的操作记录
	 * 
	 * @param context
	 */
	public void upLoadOptions(Context context) {
		// Gives "pending#line1|line2", or only the file lines when nothing is pending.
		String post = makePostData(context);
		final String record = post;
		// 每次上传数据时都在前面加上firstLogin的标记位
		post = getActionValue(context, firstLogin, 1) + "#" + post;
		M3GLOG.logD(M3GUserAction.class.getName(), "上报数据：" + post, "zsy");
		final byte[] postData = post.getBytes();
		final Context ctx = context;
		// The records read are kept as pending until an upload succeeds, so the file is cleared now;
		// keySubmitFire is cleared when the upload ends.
		setActionValue(context, keyUnSubmitString, record);
		// Records saved after this call start a new file, so they are not sent twice.
		context.deleteFile(fileofActionTime);
		// The single thread runs uploads one at a time, so the fields set below are not
		// overwritten by a later call during an upload.
		uploadExecutor.execute(new Runnable() {
			public void run() {
				recordLocal = record;
				data = postData;
				M3GUserAction.this.context = ctx;
				runnable.run();
			}
		});
	}

	private final ExecutorService uploadExecutor = Executors.newSingleThreadExecutor();

	private static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Written by the executor task before runnable runs; runnable reads these instead of taking
	 * parameters.
	 */
	private Context context;
	private byte[] data;

	/**
	 * Posts data and reads the reply into a 500 KB buffer, 100 bytes per read at offset p; any
	 * exception leaves json null, which submitIsOK counts as failure.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			HttpURLConnection conn = null;
			String json = null;
			try {
				URL url = new URL(uploadUrl);
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(30000);
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setDoInput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				conn.setRequestProperty("Content-Length", String.valueOf(data.length));
				OutputStream outStream = conn.getOutputStream();

				outStream.write(data);
				InputStream inputStream = conn.getInputStream();
				byte[] bt = new byte[1024 * 500];
				int p = 0;
				int len = 0;
				while ((len = inputStream.read(bt, p, 100)) != -1) {
					p += len;
				}
				json = new String(bt, 0, p);
				outStream.close();
				inputStream.close();
				conn.disconnect();
			} catch (Exception ex) {
				ex.printStackTrace();
				M3GLOG.logD(M3GUserAction.class.getName(), "上报数据Exception:" + ex.toString());
				if (conn != null) {
					conn.disconnect();
				}
			}
			M3GLOG.logD(M3GUserAction.class.getName(), "上报数据返回json = " + json,"zsy");
			if (submitIsOK(json)) { // 上传成功
				setActionValue(context, keyUnSubmitString, "");
			} else { // 上传失败的记录
				// recordLocal has no firstLogin prefix, so the next makePostData can prepend it
				// cleanly.
				setActionValue(context, keyUnSubmitString, recordLocal);
			}
			// 上传后将firstLogin标识为正常
			setActionValue(context, firstLogin, 0);
			// Clearing the flag tells the next login the file holds no unfinished session.
			setActionValue(context, keySubmitFire, 0);
		}
	};

	private String makePostData(Context context) {
		String post = "";
		String keyvalue = getActionValue(context, keyUnSubmitString, "");
		if (keyvalue.length() > 0) {
			post = keyvalue + "#";
			M3GLOG.logI(M3GUserAction.class.getName(), "上次未提交的记录：" + keyvalue);
		}
		post = post + readFile(context);
		return post;
	}

	/**
	 * Resets the flag as well, so a recovered session is not recovered twice.
	 */
	private void deleteActionFile(Context context) {
		context.deleteFile(fileofActionTime);
		setActionValue(context, keySubmitFire, 0);
	}

	private boolean setActionValue(Context context, String key, int value) {
		SharedPreferences mSharedPreferences = context.getSharedPreferences(fileOfAction, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putInt(key, value);
		return editor.commit();
	}

	/**
	 * The int and String overloads use one preferences file; each key must be read with the type
	 * it was written with.
	 */
	private int getActionValue(Context context, String key, int defaultNum) {
		SharedPreferences mSharedPreferences = context.getSharedPreferences(fileOfAction, Context.MODE_PRIVATE);
		int value = mSharedPreferences.getInt(key, defaultNum);
		return value;
	}

	private boolean setActionValue(Context context, String key, String value) {
		SharedPreferences mSharedPreferences = context.getSharedPreferences(fileOfAction, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mSharedPreferences.edit();
		editor.putString(key, value);
		return editor.commit();
	}

	private String getActionValue(Context context, String key, String defaultNum) {
		SharedPreferences mSharedPreferences = context.getSharedPreferences(fileOfAction, Context.MODE_PRIVATE);
		String value = mSharedPreferences.getString(key, defaultNum);
		return value;
	}

	/*
	 * 这里需要判断之前是否有了启动本程序的记录，是通过获取程序开启状态而定的 程序开启了，获取之前不正常关闭的记录，有的话加了标记，然后附加本包含本次的开启的时间,|
	 */
	private String loginTime;

	/**
	 * Returns the new session line, or null on IOException; recovered leftovers and the new line
	 * are written as a single line joined by "#".
	 */
	public String login(Context context) {
		try {
			String log = "";
			if (getActionValue(context, keySubmitFire, 0) == 1) { // 上次的数据不正常
				log = readUnusualFile(context);
				if (log.length() > 0) {
					log = log + "#";
					M3GLOG.logI(M3GUserAction.class.getName(), "之前异常的记录：" + log);
				}
			}

			FileOutputStream fos = context.openFileOutput(fileofActionTime, Context.MODE_APPEND);
			// "0" stands in when there is no logged-in user or the uid is null.
			String openId = "0";
			if (KDUserManager.loginUser != null && KDUserManager.loginUser.getUid() != null) {
				openId = KDUserManager.loginUser.getUid();
			}
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fos));
			String time = System.currentTimeMillis() + "";
			time = time.substring(0, 10);
			// Format IMEI_1_seconds_closetime_UUID_openId; "closetime" is later replaced by a real
			// time at upload or recovery.
			String value = KDAppUtils.getIMEI() + "_1_" + time + "_closetime" + "_" + UUIDUtils.getUUID() + "_" + openId;
			bw.write(log + value + "\n");
			bw.close();
			fos.close();
			// Set only after the line is written, so a failed write leaves the flag unchanged.
			setActionValue(context, keySubmitFire, 1);
			loginTime = value;
			return value;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * MODE_APPEND creates the file if it is missing.
	 */
	private void writeFile(Context c, String action, String time) { // saveOneOption
		try {
			FileOutputStream fos = c.openFileOutput(fileofActionTime, Context.MODE_APPEND);
			BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fos));
			String value = action + "_" + time + "\n";
			bw.write(value);
			bw.close();
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns "" when the file is missing or empty; only the first line's "closetime" becomes the
	 * current seconds, and later lines are joined with "|".
	 */
	private String readFile(Context c) { // upLoadOptions
		String action = "";
		try {
			FileInputStream fis = c.openFileInput(fileofActionTime);
			BufferedReader br = new BufferedReader(new InputStreamReader(fis));
			action = br.readLine();
			if (action == null) {
				return "";
			}
			String time = System.currentTimeMillis() + "";
			time = time.substring(0, 10);
			action = action.replace("closetime", time);
			String f = null;
			while ((f = br.readLine()) != null) {
				action += "|" + f;
			}
			br.close();
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return action;
	}

	/**
	 * Example: lines "I_1_1700000000_closetime_U_0" and "tap_1700000300" give
	 * "I_1_1700000000_1700000300_U_0|tap_1700000300". The finally block deletes the file and
	 * resets the flag on every path.
	 */
	private String readUnusualFile(Context c) { // login
		FileInputStream fis = null;
		try {
			fis = c.openFileInput(fileofActionTime);
			BufferedReader br = new BufferedReader(new InputStreamReader(fis));
			String top = "";
			if ((top = br.readLine()) == null) {
				return "";
			}
			String f = "";
			String rest = "";
			while ((f = br.readLine()) != null) {
				rest += "|" + f;
			}
			// 关闭时间取最后一条记录末尾的时间
			int indexOf = rest.length();
			// The last 10 characters are the seconds at the end of the last "option_seconds"
			// record.
			String closeTime = rest.substring(indexOf - 10, indexOf);
			M3GLOG.logI(M3GUserAction.class.getName(), "closeTime=" + closeTime);
			String loginT = top.replace("closetime", closeTime);
			loginT += rest;
			M3GLOG.logI(M3GUserAction.class.getName(), "readUnusualFile.result=" + loginT);
			br.close();
			fis.close();
			return loginT;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(fis);
			deleteActionFile(c);
		}
		return "";
	}

	/**
	 * True only if the reply parses as a JSON object whose "code" is 1; a missing key or non-JSON
	 * text gives false.
	 */
	private boolean submitIsOK(String result) { // upLoadOptions
		if (result == null) {
			return false;
		}
		boolean isOK = true;
		try {
			isOK = new JSONObject(result).getInt("code") == 1;
		} catch (Exception e) {
			isOK = false;
			M3GLOG.logE(M3GUserAction.class.getName(), "submitIsNotOk:" + result);
		}
		return isOK;
	}

	/**
	 * 请求一次给定的地址，上报单个操作
	 * 
	 * @param upUrl 上报地址
	 */
	public void uploadOneAtion(final String upUrl) {
		// A GET on a new thread rather than the executor; the reply is read into a 10 KB buffer
		// and then dropped.
		final Runnable runnable = new Runnable() {
			public void run() {
				HttpURLConnection conn = null;
				InputStream inputStream = null;
				try {
					URL url = new URL(upUrl);
					conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(5 * 1000);
					inputStream = conn.getInputStream();
					byte[] bt = new byte[10 * 1024];
					int p = 0;
					int len = 0;
					while ((len = inputStream.read(bt, p, 1024)) != -1) {
						p += len;
					}
					inputStream.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				} finally {
					closeQuietly(inputStream);
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		};
		Thread thread = new Thread(runnable);
		thread.start();
	}
}
