/*
 * Performs the same single GET fetch as GetJSONDataRunnable, but as its own Thread, after the URL,
 * callback and optional byte-data mode are set. The body is read into a growing buffer. It then
 * goes to the callback as text, or in byte-data mode it is checked and saved as a friend list and
 * the callback gets the status string. A null URL or any failure reports null, and there is no
 * minimum wait.
 */
package com.dh.m3g.task;

import android.content.Context;

import com.dh.m3g.database.BSDataBaseOperator;
import com.dh.m3g.mengsanguoolex.MainFrameActivity;
import com.dh.m3g.util.M3GLOG;
import com.dh.m3g.util.MessageParserUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

/**
 * 在线程中获取JSON串数据
 * 
 */
public class GetJSONDataTask extends Thread {

	private String requestUrl;// 获取JSON串URL
	private int maxSize = 1024 * 512;// JSON串最大字节数
	private TaskCallBack callBack;// 回调
	private boolean isByteData = false;
	public boolean isRunning = false;
	private Context mContext;

	public GetJSONDataTask() {

	}

	public GetJSONDataTask(Context context) {
		this.mContext = context;
	}

	/**
	 * 设置获取URL
	 * 
	 * @param url
	 */
	public void setRequestUrl(String url) {
		this.requestUrl = url;

	}

	/**
	 * 设置JSON串缓存大小
	 * 
	 * @param size
	 */
	public void setBufferSize(int size) {
		this.maxSize = size;
	}

	/**
	 * 设置回调函数
	 * 
	 * @param cb
	 */
	public void setTaskCallBack(TaskCallBack cb) {
		this.callBack = cb;
	}

	public void setTaskCallBack(TaskCallBack cb, boolean isByteData) {
		this.callBack = cb;
		this.isByteData = isByteData;
	}

	@Override
	public void run() {
		this.isRunning = true;
		if (this.requestUrl == null) {
			if (callBack != null)
				callBack.callBackResult(null);
			this.isRunning = false;
			return;
		}
		HttpURLConnection conn = null;
		InputStream in = null;
		// 出错时回调null
		String ret = null;
		try {

			URL url = new URL(this.requestUrl);
			conn = (HttpURLConnection) url.openConnection();

			conn.setConnectTimeout(30000);
			// Each blocking read may wait 60 s here, twice the GetJSONDataRunnable limit.
			conn.setReadTimeout(60000);

			conn.setRequestMethod("GET");
			conn.connect();

			in = conn.getInputStream();
			String result = "1";
			byte[] buffer = new byte[this.maxSize];

			int pos = 0;
			int ch;

			// Each read asks for up to 64 KB, and a full buffer is doubled; pos ends as the total
			// number of bytes received.
			while ((ch = in.read(buffer, pos, Math.min(1024 * 64, buffer.length - pos))) != -1) {
				pos += ch;
				if (pos == buffer.length) {
					// Math.max lets an empty buffer grow: after setBufferSize(0) the first read
					// asks for 0 bytes and returns 0, pos equals length 0, and the buffer becomes
					// 64 KB. A 512 KB buffer filled exactly becomes 1 MB.
					buffer = Arrays.copyOf(buffer, Math.max(buffer.length * 2, 1024 * 64));
				}
			}
			if (isByteData) {
				MessageParserUtil messageParserUtil = new MessageParserUtil();
				// The callback receives this status string; contacts are saved only when it is
				// "1".
				result = messageParserUtil.isGetFriendListOk(buffer, pos);
				M3GLOG.logD(MainFrameActivity.class.getName(), "getFriendList::r=" + result, "zsy");
				if (result.equals("1")) {
					// 更新数据库
					BSDataBaseOperator dbopt = new BSDataBaseOperator(mContext);
					messageParserUtil.saveContactFromByteArray(dbopt, buffer, pos);

				}
			} else {
				result = new String(buffer, 0, pos);
			}

			// Set only after parsing finishes, so any exception leaves ret null for the callback.
			ret = result;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();

		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
			if (callBack != null)
				callBack.callBackResult(ret);
			// Cleared after the callback, so isRunning stays true while it runs.
			this.isRunning = false;
		}

	}

}
