/*
 * Fetches the text at requestUrl with one HTTP GET on whatever thread runs it, then hands the
 * result to the TaskCallBack once per run. On any failure the callback gets null. In byte-data
 * mode the bytes are checked as a friend list and saved to the database, and the callback gets the
 * check's status string instead of the body. isRunning stays true for the whole run, including the
 * callback.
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
 * 异步获取JSON串数据
 */
public class GetJSONDataRunnable implements Runnable {

	private String requestUrl;// 获取JSON串URL
	private int maxSize = 1024 * 256;// JSON串最大字节数
	private TaskCallBack callBack;// 回调
	private Context mContext;
	/**
	 * When true, run parses the bytes as a friend list instead of returning them as a string; only
	 * the two-argument setTaskCallBack sets it.
	 */
	private boolean isByteData = false;// 是否为好友列表字节数据
	public boolean isRunning = false;

	/**
	 * Minimum milliseconds a successful run lasts before the callback; any value of 0 or below,
	 * such as the default -1, disables the wait.
	 */
	private long minWaitTime = -1;

	public GetJSONDataRunnable() {

	}

	public GetJSONDataRunnable(Context context) {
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
		// A missing URL reports null at once and never touches the network.
		if (this.requestUrl == null) {
			if (callBack != null)
				callBack.callBackResult(null);
			this.isRunning = false;
			return;
		}
		HttpURLConnection conn = null;
		InputStream in = null;
		// 读取完成前出错时回调null
		String ret = null;
		try {
			long t = System.currentTimeMillis();

			URL url = new URL(this.requestUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod("GET");
			conn.connect();

			in = conn.getInputStream();

			byte[] buffer = new byte[this.maxSize];

			int pos = 0;
			int ch;
			// Each read asks for up to 64 KB at offset pos, never past the buffer end, and the buffer
			// doubles once less than 64 KB is left; pos ends as the total byte count.
			while (pos < buffer.length
					&& (ch = in.read(buffer, pos, Math.min(1024 * 64, buffer.length - pos))) != -1) {
				pos += ch;
				// With the default 256 KB buffer, once pos passes 192 KB the buffer becomes 512
				// KB, so the next read always has room.
				if (buffer.length - pos < 1024 * 64) {
					buffer = Arrays.copyOf(buffer, buffer.length * 2);
				}
			}
			String result = "1";
			if (isByteData) {

				MessageParserUtil messageParserUtil = new MessageParserUtil();
				// The callback then receives this status string rather than the body; contacts are
				// written to the database only when it is "1".
				result = messageParserUtil.isGetFriendListOk(buffer, pos);
				M3GLOG.logD(MainFrameActivity.class.getName(), "getFriendList::r=" + result, "zsy");
				if (result.equals("1")) {
					//更新数据库
					BSDataBaseOperator dbopt = new BSDataBaseOperator(mContext);
					messageParserUtil.saveContactFromByteArray(dbopt, buffer, pos);


				}

			} else {
				// Decodes with the platform default charset.
				result = new String(buffer, 0, pos);
			}
			ret = result;

			t = System.currentTimeMillis() - t;

			// Example: minWaitTime 1000 and a 300 ms fetch sleeps 700 ms, which delays the
			// callback in finally; an interrupted sleep is caught below and the callback gets
			// null.
			if (this.minWaitTime > 0 && this.minWaitTime > t) {
				Thread.sleep(this.minWaitTime - t);
			}

		} catch (MalformedURLException e) {
			ret = null;
			e.printStackTrace();
		} catch (IOException e) {
			ret = null;
			e.printStackTrace();
		} catch (Exception e) {
			ret = null;
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
			// Runs after the stream and connection are closed; isRunning is cleared only after the
			// callback returns, so it still reads true inside it.
			if (callBack != null)
				callBack.callBackResult(ret);
			this.isRunning = false;
		}
	}

	/**
	 * 获取停顿时间
	 * 
	 * @return -1:没有设置停顿时间。
	 */
	public long getSleepTime() {
		return minWaitTime;
	}

	/**
	 * 设置最小停顿时间
	 * 
	 * @param minSleep
	 *            停顿最小时间，毫秒
	 */
	public void setSleepTime(long minSleep) {
		this.minWaitTime = minSleep;
	}
}
