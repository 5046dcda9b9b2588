/*
 * Utility methods for a logging library: locating cache directories, reading and rewriting
 * line-based JSON log files, gzip-compressed JSON POST uploads, a config GET, a DNS lookup and a
 * punctuation check. An upload starts at post with a list of JSONObject records read from a log
 * file. The records are split into batches of at most MAX_DATA_SIZE, and each batch is serialized
 * as a JSONArray and sent through postServer, which picks HTTPS or HTTP by URL scheme. When a
 * batch gets HTTP 200, localDeletePostLog removes its records from the log file and rewrites the
 * rest, so records from failed batches stay in the file. I/O errors are logged or printed and
 * turned into null, false or a failure callback rather than thrown.
 */
package com.dh.log.base.util;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.text.TextUtils;

import com.dh.log.DHExecutorManager;
import com.dh.log.DHLogger;
import com.dh.log.callback.DHHttpCallBack;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DHUtils {

	/**
	 * Returns the external path when storage is mounted, or else the app's internal cache path.
	 * The external directory is only named here, not created, so writers must create it
	 * (writeStringToFile does this through mkdirs).
	 */
	public static String getDiskCacheDir(Context context) {
		String cachePath = null;
		if (checkSDCard()) {
			cachePath = DHUtils.getExternalCacheDir(context).getPath();
		} else {
			cachePath = getAppCacheDir(context);
		}
		return cachePath;
	}

	/**
	 * Builds <external storage root>/<package name>/log_cache/ under the shared storage root. It
	 * does not check that storage is mounted.
	 */
	public static File getExternalCacheDir(Context context) {
		// 目录：sdcard/包名/log_cache/
		final String cacheDir = "/" + context.getPackageName() + "/log_cache/";
		File dir = new File(Environment.getExternalStorageDirectory().getPath()
				+ cacheDir);
		return dir;
	}

	/**
	 * Only the fully mounted read-write state counts; read-only or removed storage returns false.
	 */
	public static boolean checkSDCard() {
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState()))
			return true;
		else
			return false;
	}

	public static String getAppFilesDir(Context context) {
		return context.getFilesDir().getAbsolutePath();
	}

	public static String getAppCacheDir(Context context) {
		return context.getCacheDir().getPath();
	}

	/**
	 * 清空文件
	 * 
	 * @param path
	 */
	public static void clearInfoForFile(String path) {
		if (TextUtils.isEmpty(path))
			return;

		File file = new File(path);
		clearInfoForFile(file);
	}

	/**
	 * 清空文件
	 * 
	 * @param file
	 */
	public static void clearInfoForFile(File file) {
		// Creates the file if it is missing, and opening a FileWriter without append then
		// truncates it to zero length. An IOException, for example from a missing parent
		// directory, is printed and swallowed.
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			FileWriter fileWriter = new FileWriter(file);
			fileWriter.write("");
			fileWriter.flush();
			fileWriter.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读日志
	 * 
	 * @param f
	 */
	public static List<JSONObject> readFile(File f) {
		// Returns null when the file is missing, and otherwise a list that may be partial. Each
		// line must hold a JSON object. The first line that fails to parse, an empty line
		// included, throws JSONException into the outer catch, so reading stops and the objects
		// parsed before it are returned.
		List<JSONObject> objects = new ArrayList<JSONObject>();
		if (!f.exists()) {
			return null;
		}
		try {
			// Decodes with the platform default charset, matching writeStringToFile, which encodes
			// with String.getBytes().
			InputStream instream = new FileInputStream(f);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					instream));
			try {
				// 逐行读取，每行一个JSON对象
				String mLine = null;
				while (((mLine = reader.readLine()) != null)) {
					objects.add(new JSONObject(mLine));
				}
			} catch (IOException e) {
				DHLogger.e(e.toString());
			} finally {
				instream.close();
				reader.close();
			}
		} catch (Exception e) {
			DHLogger.e(e.toString());
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return objects;
	}

	/**
	 * 读日志
	 * 
	 * @param filePath
	 */
	public static List<JSONArray> readFile(String filePath) {
		// Returns null when the file is missing. Each line must hold one JSON array. A line that
		// fails to parse is skipped, and the arrays after it are still read.
		List<JSONArray> objects = new ArrayList<JSONArray>();
		try {
			File f = new File(filePath);
			if (!f.exists()) {
				return null;
			}
			InputStream instream = new FileInputStream(f);
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					instream));
			try {
				// 逐行读取，每行一个JSON数组
				String mLine = null;
				while (((mLine = reader.readLine()) != null)) {
					try {
						objects.add(new JSONArray(mLine));
					} catch (JSONException e) {
						DHLogger.e(e.toString());
					}
				}
			} catch (IOException e) {
				DHLogger.e(e.toString());
			} finally {
				instream.close();
				reader.close();
			}
		} catch (Exception e) {
			DHLogger.e(e.toString());
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return objects;
	}

	/**
	 * stringToStorage
	 * 
	 * @param strData
	 *            storage data
	 * @param dataStorageType
	 *            local log file path
	 * @param append_enter
	 *            append to the file and add a line break
	 * @return whether the data was written
	 */
	public static boolean writeStringToFile(String strData,
			String dataStorageType, boolean append_enter) {
		// The second argument is passed on as the file path, and the storage type becomes "".
		// append_enter both selects append mode and adds a trailing newline, so false overwrites
		// the file with strData and no newline.
		return writeStringToFile(strData, "", dataStorageType, append_enter);
	}

	/**
	 * stringToStorage
	 * 
	 * @param strData
	 *            storage data
	 * @param dataStorageType
	 *            storage type
	 * @param filePathName
	 *            local log file path
	 * @param append_enter
	 *            append to the file and add a line break
	 * @return whether the data was written
	 */
	public static boolean writeStringToFile(String strData,
			String dataStorageType, String filePathName, boolean append_enter) {

		boolean success = false;
		// Null or empty data returns false before any file is touched.
		if (TextUtils.isEmpty(strData))
			return success;

		int strSize = strData.length();

		FileOutputStream outPutStream = null;
		try {
			File file = new File(filePathName);

			File parent = file.getParentFile(); // 得到上级目录
			// Missing parent directories are created. The result of mkdirs is not checked, so if
			// it fails, createNewFile throws and the method returns false through the outer catch.
			if (!parent.exists()) {
				parent.mkdirs(); // 递归生成文件夹
			}
			if (!file.exists()) {
				file.createNewFile();
			}
			// With append_enter true, each call adds one line, which is the
			// one-JSON-value-per-line layout that readFile and readLines parse; with false the
			// file is replaced.
			outPutStream = new FileOutputStream(file, append_enter);
			byte[] bytes = new byte[strSize];

			try {
				/** write string into file **/
				outPutStream.write(strData.getBytes());
				if (append_enter)
					outPutStream.write("\n".getBytes());
				outPutStream.flush();
				// success is set only after write and flush both finish. An exception from close
				// in the finally block reaches the outer catch without clearing it, so true can
				// still be returned.
				success = true;
			} catch (IOException e) {
				DHLogger.e(e.toString());
			} finally {
				outPutStream.close();
			}
		} catch (Exception e) {
			DHLogger.e(e.toString());
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * stringToStorage
	 * 
	 * @param strData
	 *            storage data
	 * @param dataStorageType
	 *            storage type
	 * @param file
	 *            local log file
	 * @param append_enter
	 *            append to the file and add a line break
	 * @return whether the data was written
	 */
	public static boolean writeStringToFile(String strData,
			String dataStorageType, File file, boolean append_enter) {

		boolean success = false;

		if (TextUtils.isEmpty(strData))
			return success;

		int strSize = strData.length();

		// Same steps as the path variant, except the parent directory is handled before the try
		// block, so an exception from getParentFile or mkdirs is not caught in this method.
		File parent = file.getParentFile(); // 得到上级目录
		if (!parent.exists()) {
			parent.mkdirs(); // 递归生成文件夹
		}

		FileOutputStream outPutStream = null;
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			outPutStream = new FileOutputStream(file, append_enter);
			byte[] bytes = new byte[strSize];

			try {
				/** write string into file **/
				outPutStream.write(strData.getBytes());
				if (append_enter)
					outPutStream.write("\n".getBytes());
				outPutStream.flush();
				success = true;
			} catch (IOException e) {
				DHLogger.e(e.toString());
			} finally {
				outPutStream.close();
			}
		} catch (Exception e) {
			DHLogger.e(e.toString());
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * Largest number of records sent in one request by post(Context, String, List, File).
	 */
	private static final int MAX_DATA_SIZE = 10;

	/**
	 * A thread with no Looper gets null from myLooper, so it reports false.
	 */
	public static boolean isInMainThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

	/**
	 * post数据
	 * 
	 * @param context
	 * @param url
	 * @param objects
	 * @param logFile
	 */
	public static void post(final Context context, final String url,
			final List<JSONObject> objects, final File logFile) {
		// Null or empty input sends nothing and leaves the log file unchanged.
		if (objects == null || objects.isEmpty()) {
			return;
		}
		// Up to MAX_DATA_SIZE records go out as a single array in one request.
		if (objects.size() <= MAX_DATA_SIZE) {
			final JSONArray darray = new JSONArray();
			for (JSONObject object : objects) {
				darray.put(object);
			}
			post(context, url, darray.toString(),
					new DHHttpCallBack<String>() {

						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							localDeletePostLog(darray, logFile);
						}

						@Override
						public void onFailure(Throwable arg0, int arg1,
								String arg2) {
							super.onFailure(arg0, arg1, arg2);
						}
					});
		} else {
			// 分批发送
			int size = objects.size();
			// Example with 25 records: mul = 2 full batches cover indexes 0-9 and 10-19, and yu =
			// 5, so hasYuSuccess is false and a third batch sends 20-24. With 20 records yu is 0
			// and no remainder batch is sent.
			int mul = size / MAX_DATA_SIZE;
			int yu = size % MAX_DATA_SIZE;
			boolean hasYuSuccess = yu == 0;
			for (int i = 0; i < mul; i++) {
				// A new final darray is made per batch so that each callback deletes exactly the
				// records of its own batch.
				final JSONArray darray = new JSONArray();
				for (int n = i * MAX_DATA_SIZE; n < (i + 1) * MAX_DATA_SIZE; n++) {
					darray.put(objects.get(n));
				}
				// Each batch is a separate request with its own callback. A failed batch only
				// calls the base onFailure, so its records remain in logFile.
				post(context, url, darray.toString(),
						new DHHttpCallBack<String>() {
							@Override
							public void onSuccess(String t) {
								super.onSuccess(t);
								localDeletePostLog(darray, logFile);
							}

							@Override
							public void onFailure(Throwable arg0, int arg1,
									String arg2) {
								super.onFailure(arg0, arg1, arg2);
							}
						});
			}

			if (!hasYuSuccess) {
				// 处理余数
				final JSONArray darray = new JSONArray();
				for (int n = mul * MAX_DATA_SIZE; n < size; n++) {
					darray.put(objects.get(n));
				}
				post(context, url, darray.toString(),
						new DHHttpCallBack<String>() {
							@Override
							public void onSuccess(String t) {
								super.onSuccess(t);
								localDeletePostLog(darray, logFile);
							}

							@Override
							public void onFailure(Throwable arg0, int arg1,
									String arg2) {
								super.onFailure(arg0, arg1, arg2);
							}
						});
			}
		}
	}

	/**
	 * For each record in darray, drops the first file line that parses to a JSONObject with the
	 * same toString(). Two identical records in a batch therefore remove two identical lines.
	 * Lines that are not valid JSON objects never match and are written back.
	 */
	private static void localDeletePostLog(JSONArray darray, File logFile) {
		List<String> lines = readLines(logFile);
		// readLines returns null for a missing file or a read error; either way the file is left
		// as it is.
		if (lines == null) {
			return;
		}
		for (int i = 0; i < darray.length(); i++) {
			try {
				JSONObject jsonObject = darray.getJSONObject(i);
				for (String line : lines) {
					JSONObject j;
					try {
						j = new JSONObject(line);
					} catch (JSONException e) {
						continue;
					}
					if (j.toString().equals(jsonObject.toString())) {
						// The list being iterated is changed only directly before break, so the
						// for-each iterator is never advanced after the change.
						lines.remove(line);
						break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The file is truncated and the remaining lines are written back one per line. A missing
		// file leaves nothing to do.
		clearInfoForFile(logFile);
		for (String line : lines) {
			writeStringToFile(line, "", logFile, true);
		}
	}

	/**
	 * Reads raw lines without parsing, so localDeletePostLog can keep lines that are not JSON.
	 * Returns null if the file is missing or any read fails.
	 */
	private static List<String> readLines(File f) {
		if (!f.exists()) {
			return null;
		}
		List<String> lines = new ArrayList<String>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(f)));
			try {
				String mLine = null;
				while ((mLine = reader.readLine()) != null) {
					lines.add(mLine);
				}
			} finally {
				reader.close();
			}
		} catch (IOException e) {
			DHLogger.e(e.toString());
			return null;
		}
		return lines;
	}

	/**
	 * https post json
	 * 
	 * @param context
	 * @param url
	 * @param object
	 * @param callBack
	 */
	private static void postHTTPSServer(final Context context, String url,
			String object, DHHttpCallBack<String> callBack) {

		HttpsURLConnection conn = null;
		try {
			// The whole body is compressed in memory before connecting, so its compressed size is
			// known for Content-Length. finish writes the gzip trailer, which must happen before
			// toByteArray is read.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			GZIPOutputStream gzip = new GZIPOutputStream(out);
			gzip.write(object.getBytes(Charset.forName("UTF-8")));
			gzip.finish();

			// 创建一个URL对象
			URL mURL = new URL(url);
			conn = (HttpsURLConnection) mURL.openConnection();

			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type",
					"application/json; charset=UTF-8");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Encoding", "gzip");
			conn.setRequestProperty("Accept-Encoding", "gzip");
			conn.setRequestProperty("Content-Length",
					String.valueOf(out.toByteArray().length));

			// Connect timeout is 60 s and read timeout is 6 s here; the HTTP variant uses 2 s for
			// reading.
			conn.setConnectTimeout(60000);
			conn.setReadTimeout(6000);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			OutputStream os = conn.getOutputStream();
			os.write(out.toByteArray());
			os.flush();
			os.close();
			// Only status 200 counts as success. Any other code, other 2xx codes included, goes to
			// onFailure with a null throwable and the code in the message. callBack may be null,
			// and then the outcome is not reported.
			if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
				if (callBack != null) {
					callBack.onSuccess("post json success");
				}
			} else {
				if (callBack != null) {
					callBack.onFailure(null, 0,
							" response code " + conn.getResponseCode());
				}
			}
		} catch (MalformedURLException e) {
			// Only MalformedURLException and other IOExceptions are reported to the callback;
			// unchecked exceptions propagate out of this method.
			if (callBack != null) {
				callBack.onFailure(e, 0, "post json error " + e.toString());
			}
		} catch (IOException e) {
			if (callBack != null) {
				callBack.onFailure(e, 0, "post json error " + e.toString());
			}
		} finally {
			if (conn != null) {
				// 关闭连接
				conn.disconnect();
			}
		}
	}

	/**
	 * http post json
	 * 
	 * @param context
	 * @param url
	 * @param object
	 * @param callBack
	 */
	private static void postHTTPServer(final Context context, String url,
			String object, DHHttpCallBack<String> callBack) {

		HttpURLConnection conn = null;
		try {
			// Same gzip, header and status handling as postHTTPSServer, with a 2 s read timeout.
			// postServer sends every URL that does not start with "https" here.
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			GZIPOutputStream gzip = new GZIPOutputStream(out);
			gzip.write(object.getBytes(Charset.forName("UTF-8")));
			gzip.finish();

			// 创建一个URL对象
			URL mURL = new URL(url);
			conn = (HttpURLConnection) mURL.openConnection();

			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type",
					"application/json; charset=UTF-8");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Encoding", "gzip");
			conn.setRequestProperty("Accept-Encoding", "gzip");
			conn.setConnectTimeout(60000);
			conn.setReadTimeout(2000);
			conn.setRequestProperty("Content-Length",
					String.valueOf(out.toByteArray().length));
			// 允许通过设置Doutput==true使用URLConnection 进行输出
			conn.setDoOutput(true);
			OutputStream os = conn.getOutputStream();
			os.write(out.toByteArray());
			os.flush();
			os.close();
			if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
				if (callBack != null) {
					callBack.onSuccess("post json success");
				}
			} else {
				if (callBack != null) {
					callBack.onFailure(null, 0,
							" response code " + conn.getResponseCode());
				}
			}
		} catch (MalformedURLException e) {
			if (callBack != null) {
				callBack.onFailure(e, 0, "post json error " + e.toString());
			}
		} catch (IOException e) {
			if (callBack != null) {
				callBack.onFailure(e, 0, "post json error " + e.toString());
			}
		} finally {
			if (conn != null) {
				// 关闭连接
				conn.disconnect();
			}
		}
	}

	private static void postServer(final Context context, String url,
			String object, DHHttpCallBack callBack) {
		String urlLower = new String(url);
		if (urlLower.toLowerCase().startsWith("https")) {
			postHTTPSServer(context, url, object, callBack);
		} else {
			postHTTPServer(context, url, object, callBack);
		}
	}

	/**
	 * post to Server
	 * 
	 * @param context
	 * @param url
	 * @param object
	 * @param callBack
	 */
	public static void post(final Context context, final String url,
			final String object, final DHHttpCallBack callBack) {

		// Returns at once. The request and its callback run inside the Runnable given to
		// DHExecutorManager.post, on whatever thread that runs it.
		DHExecutorManager.post(new Runnable() {
			@Override
			public void run() {
				postServer(context, url, object, callBack);
			}
		});
	}

	/**
	 * post to Server
	 * 
	 * @param context
	 * @param url
	 * @param object
	 * @param callBack
	 */
	public static void syncPost(final Context context, final String url,
			final String object, final DHHttpCallBack callBack) {
		// Runs the request and the callback on the calling thread and returns after the response
		// is handled.
		postServer(context, url, object, callBack);
	}

	public static void post(final Context context, final String url,
			final JSONObject object, final DHHttpCallBack callBack) {
		// A single object is wrapped in a one-element array, so the server receives the same array
		// shape as the batched uploads.
		JSONArray array = new JSONArray();
		array.put(object);
		post(context, url, array.toString(), callBack);
	}

	public static void post(final Context context, final String url,
			final ConcurrentHashMap<String, String> data,
			final DHHttpCallBack callBack) {
		// The map's entries become string fields of one JSONObject, which then goes through the
		// single-object path.
		post(context, url, new JSONObject(data), callBack);
	}

	/**
	 * Builds an instance of clazz through its public Context constructor, with obj as that
	 * argument, and passes it with the log object to the overload below. If construction fails,
	 * nothing is invoked.
	 */
	public static void pushInfo(Class<?> clazz, JSONObject object, Object obj) {
		Object obj_ins = instance(clazz, obj);
		if (obj_ins != null) {
			pushInfo(obj_ins, object, obj);
		}
	}

	/**
	 * Invokes the first public method, inherited ones included, whose name contains "pairValue",
	 * with log as its only argument. It then stops, whether or not the call succeeded. getMethods
	 * returns methods in no particular order, so if several names match, which one runs is not
	 * fixed.
	 */
	public static void pushInfo(Object object, JSONObject log, Object obj) {
		Method[] ms = object.getClass().getMethods();
		for (Method m : ms) {
			if (m.getName().contains("pairValue")) {
				try {
					m.invoke(object, log);
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	/**
	 * 通过参数为Context的构造方法实例化
	 * */
	public static Object instance(Class<?> clazz, Object obj) {
		// Returns null for a null class or for any reflection failure: no public constructor
		// taking exactly Context, obj not being a Context (IllegalArgumentException), or the
		// constructor throwing.
		if (clazz == null)
			return null;
		Object object = null;
		try {

			/** 获取构造方法 **/
			Constructor<?> constructor = clazz
					.getConstructor(new Class<?>[] { Context.class });
			/** 实例化 **/
			object = constructor.newInstance(new Object[] { obj });
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException ex) {
			ex.printStackTrace();
		} catch (SecurityException ex) {
			ex.printStackTrace();
		}
		return object;
	}

	/**
	 * Puts colons between the date fields as well as the time fields and uses the default time
	 * zone. A new formatter is built on each call, so concurrent callers share no SimpleDateFormat
	 * state.
	 */
	public static String formatDate(long timeMillis) {
		SimpleDateFormat simpleDateFat = new SimpleDateFormat(
				"yyyy:MM:dd HH:mm:ss");
		return simpleDateFat.format(new Date(timeMillis));
	}

	/**
	 * Blocking GET on the calling thread; the cast to HttpsURLConnection requires an https URL.
	 * Identification goes in request headers, and imei is always sent empty.
	 */
	public static void getConfig(final Context context, final String url,
			String productId, String deviceID, DHHttpCallBack callBack) {
		HttpsURLConnection conn = null;
		try {
			// 创建一个URL对象
			URL mURL = new URL(url);
			conn = (HttpsURLConnection) mURL.openConnection();
			conn.setRequestProperty("Content-Type", "application/json");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("product_id", productId);
			conn.setRequestProperty("device_id", deviceID);
			conn.setRequestProperty("imei", "");
			conn.setRequestProperty("package_name", context.getPackageName());
			conn.setConnectTimeout(60000);
			conn.setReadTimeout(2000);
			// 允许读取响应内容
			conn.setDoInput(true);
			conn.setRequestMethod("GET");
			// On status 200 the body lines are joined with no separator, so line breaks in the
			// response are lost before onSuccess. Any other code is reported through onFailure.
			if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
				StringBuilder builder = new StringBuilder();
				// 获取返回来的信息
				InputStream is = conn.getInputStream();
				if (is != null) {
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(is));
					String sCurrentLine = "";
					while ((sCurrentLine = reader.readLine()) != null) {
						builder.append(sCurrentLine);
					}
					String content = builder.toString();
					if (callBack != null) {
						callBack.onSuccess(content);
					}
				} else {
					if (callBack != null) {
						callBack.onFailure(null, 0, " response content is null ");
					}
				}
			} else {
				if (callBack != null) {
					callBack.onFailure(null, 0,
							" response code " + conn.getResponseCode());
				}
			}
		} catch (MalformedURLException e) {
			if (callBack != null) {
				callBack.onFailure(e, 0, "post json error " + e.toString());
			}
		} catch (IOException e) {
			if (callBack != null) {
				callBack.onFailure(e, 0, "post json error " + e.toString());
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Never returns null: an unknown host is printed and gives an empty array. Otherwise each
	 * resolved address becomes its textual IP form, in the order InetAddress returns them.
	 */
	public static String[] hostDns(String host) {
		String[] crawlerIpArray = new String[0];
		InetAddress[] address;
		try {
			address = InetAddress.getAllByName(host);
			if (address != null && address.length > 0) {
				crawlerIpArray = new String[address.length];
				for (int i = 0; i < address.length; i++) {
					crawlerIpArray[i] = address[i].getHostAddress();
				}
			}
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		return crawlerIpArray;
	}

	/**
	 * Returns true when str contains at least one character of the class, which holds ASCII
	 * symbols and full-width Chinese punctuation. Letters, digits, whitespace, hyphen, underscore
	 * and the ASCII double quote are not in it. The pattern is recompiled on every call.
	 */
	public static boolean compileExChar(String str) {
		String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.find();
	}
}
