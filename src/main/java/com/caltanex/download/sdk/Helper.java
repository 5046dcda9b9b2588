/*
 * Static helpers and shared constants for the download code. They map a URL to a local file name
 * kept in the "filename" key of its task record's extra JSON, check storage, pack and unpack
 * configuration flags after '#' in a URL, gate logging behind flags, check connectivity and start
 * an APK install. BUFFER_SIZE also sets the width of each thread's progress-record slot in
 * DownloadThread.
 */
package com.caltanex.download.sdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;

import org.json.JSONObject;

/**
 * 工具类
 */

public class Helper {

	/**
	 * Names are saved in the task record, so later lookups of the same URL resolve to the same
	 * local file.
	 */
	public static class FileUtils {

		/**
		 * Creates the two levels one by one, outer first, because mkdir makes no parent
		 * directories. The inner directory is returned whether or not creation worked.
		 */
		public static final File getRootDir() {
			File downDir = new File(
					Environment.getExternalStorageDirectory(), "/m3gdownload/");
			if (!downDir.exists()) {
				downDir.mkdir();
			}
			File cacheDir = new File(downDir, "apps/");
			if (!cacheDir.exists()) {
				cacheDir.mkdir();
			}

			return cacheDir;
		}
		
		/**
		 * Only reads a stored name and never derives one. Returns null when there is no record, no
		 * extra, no "filename" key or any error; a blank stored name gives the URL's hashCode as
		 * text.
		 */
		public static String getFileNameFromUrl(String url){
			if (url == null || url.trim().length() == 0) {
				return null;
			}
			
			try {
				DatabaseUtil mDatabaseUtil = new DatabaseUtil(
						DownloadService.getInstance());
				DbTaskRecord tRecord = mDatabaseUtil.queryTaskRecord(url);
				if (tRecord != null) {
					String tString = tRecord.getExtra();
					if (tString != null && tString.trim().length() > 0) {
						JSONObject tObj = new JSONObject(tString);
						if (tObj.has("filename")) {
							tString = tObj.getString("filename");
							if (tString != null && tString.trim().length() > 0) {
								return tString;
							}else {
								return url.hashCode()+"";
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return null;
		}
		/**
		 * 获取文件名
		 * @param url
		 * @param nUrl
		 * @return
		 */
		public static String getFileNameFromUrl(String url,String nUrl) {
			// A non-blank name already stored for nUrl wins, and nothing is written back.
			if (nUrl == null || nUrl.trim().length() == 0) {
				return null;
			}
			String ext = null;
			DatabaseUtil mDatabaseUtil = new DatabaseUtil(
					DownloadService.getInstance());
			try {
				DbTaskRecord tRecord = mDatabaseUtil.queryTaskRecord(nUrl);
				if (tRecord != null) {
					ext = tRecord.getExtra();
					if (ext != null && ext.trim().length() > 0) {
						JSONObject tObj = new JSONObject(ext);
						if (tObj.has("filename")) {
							String tFilename = tObj.getString("filename");
							if (tFilename != null && tFilename.trim().length() > 0) {
								return tFilename;
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// url only feeds the name derivation; when it is blank, nUrl is used.
			if (url == null || url.trim().length() == 0) {
				url = nUrl;
			}
			int index = url.lastIndexOf('?');
			String filename;
			if (index > 1) {
				String tUrl = url.substring(0, index);
				filename = tUrl.substring(tUrl.lastIndexOf('/') + 1);
			} else {
				filename = url.substring(url.lastIndexOf('/') + 1);
			}

			// A blank name (URL ending in '/'), a bare host such as one ending ".com", or a name
			// without a dot falls back to nUrl.hashCode() in decimal, which may be negative.
			if (filename == null || "".equals(filename.trim())) {// 如果获取不到文件名称
				filename = nUrl.hashCode() + "";
			} else {
				if (filename.endsWith(".com")||filename.endsWith(".cn")) {
					filename = nUrl.hashCode() + "";
				}else {
					if (filename.contains(".")) {
					}else {
						filename = nUrl.hashCode() + "";
					}
				}
			}
			// Other keys in an existing extra are kept, so the one-argument overload finds the
			// name later. If the extra is not valid JSON, the error is caught and the name is
			// returned unsaved.
			try {
				if (ext != null && ext.trim().length() > 0) {
					JSONObject tObj = new JSONObject(ext);
					tObj.put("filename", filename);
					mDatabaseUtil.updateTaskData(nUrl, tObj.toString());
				}else {
					JSONObject tObj = new JSONObject();
					tObj.put("filename", filename);
					mDatabaseUtil.updateTaskData(nUrl, tObj.toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return filename;
		}

		/**
		 * Removes a file only when its name is already recorded for the URL; otherwise does
		 * nothing.
		 */
		public static final void deleteFile(String url) {
			if (url == null || url.trim().length() == 0) {
				return;
			}
			try {
				final String filename = getFileNameFromUrl(url);

				if (filename == null) {
					return;
				}

				File file = new File(getRootDir(), filename);
				if (file.exists()) {
					file.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static class StorageUtils {
		private static final String SDCARD_ROOT = Environment
				.getExternalStorageDirectory().getAbsolutePath() + "/";

		/**
		 * A separate directory from getRootDir's; mkdir creates it.
		 */
		public static final String FILE_ROOT = SDCARD_ROOT + "testDM/";

		public static boolean isSdCardWrittenable() {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				return true;
			}
			return false;
		}

		/**
		 * 10 MB, that is 10,485,760 bytes.
		 */
		private static final long LOW_STORAGE_THRESHOLD = 1024 * 1024 * 10;

		/**
		 * 
		 * @return number of bytes available, or 0 if the path is invalid
		 * 
		 */
		@SuppressWarnings("deprecation")
		public static long getAvailableStorage() {
			String storageDirectory = Environment.getExternalStorageDirectory()
					.toString();
			try {
				StatFs stat = new StatFs(storageDirectory);
				// Casting before multiplying avoids int overflow; for example, 1,000,000 blocks of
				// 4096 bytes is 4,096,000,000, which is above the int range.
				return ((long) stat.getAvailableBlocks() * (long) stat
						.getBlockSize());

			} catch (RuntimeException ex) {
				// Falls back to 0, which makes checkAvailableStorage report too little space.
				return 0;
			}

		}

		/**
		 * 
		 * @return whether if there is enough Space in SD card
		 * 
		 */
		public static boolean checkAvailableStorage() {

			if (getAvailableStorage() < LOW_STORAGE_THRESHOLD) {
				return false;
			}
			return true;
		}

		public static boolean isSDCardPresent() {

			return Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);
		}

		/**
		 * Creates only the last path level and returns early when the directory already exists.
		 */
		public static void mkdir() throws IOException {

			File file = new File(FILE_ROOT);

			if (file.exists()) {
				if (file.isDirectory()) {
					return;
				} else {
					file.mkdir();
				}
			} else {
				file.mkdir();
			}
		}

		/**
		 * The argument is a file path. Returns null if the file is missing, and the stream is
		 * closed after decoding.
		 */
		public static Bitmap getLoacalBitmap(String url) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(url);
				return BitmapFactory.decodeStream(fis);

			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return null;
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		/**
		 * Examples: 1,572,864 gives "1.5MB", 1536 gives "1KB" (whole units, cut down) and 500
		 * gives "500B".
		 */
		public static String size(long fileLen) {
			if (fileLen / 1024 / 1024 > 0) {
				DecimalFormat myformat = new java.text.DecimalFormat("#.##");
				return myformat.format((float) fileLen / (1024 * 1024)) + "MB";
			} else if (fileLen / 1024 > 0) {
				long fileLength = fileLen / 1024;
				return fileLength + "KB";
			} else {
				return fileLen + "B";
			}
		}

		/**
		 * Recurses into children first, since a directory must be empty before it can be deleted.
		 * Returns true only if every item was removed.
		 */
		public static boolean delete(final File file) {
			if (file.exists()) {
				boolean deleted = true;
				if (file.isDirectory()) {
					for (File childFile : file.listFiles()) {
						deleted &= delete(childFile);
					}
					deleted &= file.delete();
				}
				if (file.isFile()) {
					deleted &= file.delete();
				}
				if (!deleted) {
					Log.e(null, "Delete failed;");
				}
				return deleted;
			} else {
				Log.e(null, "File does not exist.");
				return false;
			}
		}
	}

	/** MAX_TASK_COUNT 100 */
	public static final int MAX_TASK_COUNT_DEFAULT = 100;

	/** MAX_TASK_THREAD_COUNT 2 */
	public static final int MAX_TASK_THREAD_COUNT_DEFAULT = 2;

	/** MAX_RUNNING_TASK_COUNT 100 */
	public static final int MAX_RUNNING_TASK_COUNT_DEFAULT = 100;

	/** URL SEPARATOR "#" */
	public static final String URL_SEPARATOR = "#";

	/** COMMON SEPARATOR ";" */
	public static final String CONFIG_SEPARATOR = ";";

	/** 自动安装 */
	public static final String CONFIG_AUTO_INSTALL = "1";

	/**
	 * Type codes and extra keys shared by the intents the download code sends.
	 */
	public static class MyIntents {
		public class Types {

			/** Type process 下载进度 */
			public static final int PROCESS = 0;

			/** Type complete 下载完成 */
			public static final int COMPLETE = 1;

			/** Type startTask 开始下载 */
			public static final int START = 2;

			/** Type pause 暂停下载 */
			public static final int PAUSE = 3;

			/** Type delete 删除下载 */
			public static final int DELETE = 4;

			/** Type continue 继续下载 */
			public static final int CONTINUE = 5;

			/** Type add 添加下载任务 */
			public static final int ADD = 6;

			/** Type stop 停止下载服务 */
			public static final int STOP = 7;

			/** Type error 下载出错 */
			public static final int ERROR = 9;
			
			/**Type NET_IS_CONNECTED 是否联网*/
			public static final int NET_IS_CONNECTED = 100;
		}

		/** 是否完全停止 */
		public static final String ISPAUSED = "is_paused";
		
		/** 是否删除文件 */
		public static final String ISDELETE_FILE = "is_delete_file";

		/** URL 当前下载的 URL */
		public static final String URL = "url";

		/** DOWNLOAD_SIZE*/
		public static final String DONE_SIZE = "done_size";
		
		/** FILE_SIZE*/
		public static final String TOTAL_SIZE = "total_size";
		
		/** PROCESS PERCENT */
		public static final String PROCESS_PROGRESS = "process_progress";
		
		/** PROCESS_SPEED */
		public static final String PROCESS_SPEED = "process_speed";

		/** ERROR_CODE 当前任务出错时的错误码 */
		public static final String ERROR_CODE = "error_code";

		/** ERROR_INFO 错误描述 */
		public static final String ERROR_INFO = "error_info";

		/** TYPE */
		public static final String TYPE = "type";

		/** EXTRA 额外信息 */
		public static final String EXTRA = "extra";
		
	}

	/** TIME_OUT 30000ms */
	public static final int TIMEOUT_TIME = 30000;

	/** BUFFER_SIZE 64 */
	public static final int BUFFER_SIZE = 64;

	/** 打印界别 */
	public static boolean isLog = true;
	/**
	 * Per-level switches, each also gated by isLog.
	 */
	public static boolean isLogD = true;
	public static boolean isLogI = true;
	public static boolean isLogE = true;
	public static boolean isLogW = true;

	/** 打印 */
	public static void logI(String msg) {
		// Uses the Helper class name as the tag.
		if (isLog)
			if (isLogI)
				Log.i(Helper.class.getName(), LOGFLAG + msg);
	}

	/** 打印 */
	public static void logI(String tag, String msg) {
		if (isLog)
			if (isLogI)
				Log.i(tag, LOGFLAG + msg);
	}

	/** 打印 */
	public static void logD(String tag, String msg) {
		if (isLog)
			if (isLogD)
				Log.d(tag, LOGFLAG + msg);
	}

	/** 打印 */
	public static void logW(String tag, String msg) {
		if (isLog)
			if (isLogW)
				Log.w(tag, LOGFLAG + msg);
	}

	/** 打印 */
	public static void logE(String tag, String msg) {
		if (isLog)
			if (isLogE)
				Log.e(tag, LOGFLAG + msg);
	}

	/** 打印 */
	public static void logI(String tag, String msg, String nLogFlag) {
		// The extra flag sits between the fixed prefix and the message.
		if (isLog)
			if (isLogI)
				Log.i(tag, LOGFLAG + nLogFlag + " " + msg);
	}

	/** 打印 */
	public static void logD(String tag, String msg, String nLogFlag) {
		if (isLog)
			if (isLogD)
				Log.d(tag, LOGFLAG + nLogFlag + " " + msg);
	}

	/** 打印 */
	public static void logW(String tag, String msg, String nLogFlag) {
		if (isLog)
			if (isLogW)
				Log.w(tag, LOGFLAG + nLogFlag + " " + msg);
	}

	/** 打印 */
	public static void logE(String tag, String msg, String nLogFlag) {
		if (isLog)
			if (isLogE)
				Log.e(tag, LOGFLAG + nLogFlag + " " + msg);
	}

	/**
	 * A compile-time constant, so the log methods above see it even though it is declared later.
	 */
	private static final String LOGFLAG = "dldmng ";

	/** 获取真实 URL */
	public static String getRealUrl(String oldUrl) {
		String realUrl = null;
		if (oldUrl != null && oldUrl.trim().length() != 0) {
			if (oldUrl.contains("#")) {
				realUrl = oldUrl.split("#")[0];
			} else {
				realUrl = oldUrl;
			}
		}
		return realUrl;
	}

	/** 获取配置 */
	public static String[] getUrlConfig(String url) {
		String[] configs = null;
		if (url != null && url.trim().length() != 0) {
			if (url.contains("#")) {
				// Example: "...#1;2" gives ["1","2"] and "...#1" gives ["1"]; a URL without '#'
				// yields null.
				String con = url.split("#")[1];
				if (!con.contains(";")) {
					configs = new String[] { con };
				} else {
					configs = url.split("#")[1].split(";");
				}
			}
		}
		return configs;
	}

	/** 获取配置后的URL */
	public static String makeConfigUrl(String realUrl, String... configs) {
		// Reverses getUrlConfig: ("u","1","2") becomes "u#1;2", and no configs leave the URL
		// unchanged.
		if (configs == null || configs.length == 0)
			return realUrl;
		String url = realUrl + URL_SEPARATOR;
		if (configs.length == 1)
			url += configs[0];
		else {
			url += configs[0];
			for (int i = 1; i < configs.length; i++) {
				url += (CONFIG_SEPARATOR + configs[i]);
			}
		}
		return url;

	}

	/** 判断是否有配置 */
	public static boolean hasCofig(String[] configs, String type) {
		// Needs a non-null array (getUrlConfig can return null) and matches exactly, e.g. against
		// CONFIG_AUTO_INSTALL.
		for (String con : configs) {
			if (con.equals(type))
				return true;
		}
		return false;

	}

	public static class NetworkUtils {

		/**
		 * 网络是否连接
		 * 
		 * @param context
		 *            上下文
		 * @return
		 */
		public static boolean isNetworkAvailable(Context context) {
			// True if any network is connected or connecting; a missing manager or list gives
			// false.
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity == null) {
				return false;
			}
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED
							|| info[i].getState() == NetworkInfo.State.CONNECTING) {
						return true;
					}
				}
				return false;
			}
			return false;
		}
	}
	
	public static File getDownloadFile(String url){
		
		// Uses the read-only lookup, so this is null until a name has been recorded; the file's
		// existence is not checked.
		final String filename = FileUtils.getFileNameFromUrl(url);
		if (filename == null) {
			return null;
		}
		final File file = new File(FileUtils.getRootDir(), filename);
		return file;
	}
	
	/**安装应用*/
	public static void installApk(Context context,File file){
			Intent intent = new Intent();
			// 执行动作
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			Uri uri = Uri.fromFile(file);
			// From Android N on, file URIs cannot be shared with other apps, so a FileProvider
			// content URI with a read grant is used.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				uri = FileProvider.getUriForFile(context, "com.dh.mengsanguoolex.fileProvider", file);
			}
			// 执行的数据类型
			intent.setDataAndType(uri,
					"application/vnd.android.package-archive");
			context.startActivity(intent);
	}
}
