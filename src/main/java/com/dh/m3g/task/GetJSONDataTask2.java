/*
 * Performs one HTTP GET on its own thread and reports through TaskCallBack2 with a Bundle. The
 * Bundle holds an int errcode (1 on success, a negative ERR code on failure), a result string, and
 * the caller's flag when it is not blank. The result is the body as text, a message, or an
 * exception name. The URL and timeout are checked before any connection, and a bad one is reported
 * as ERR1 or ERR2 before returning. Unlike the other fetchers it has no byte-data mode, and its
 * timeout is configurable.
 */
package com.dh.m3g.task;

import android.content.Context;
import android.os.Bundle;

import com.dh.m3g.util.M3GLOG;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Arrays;

/**
 * 在线程中获取JSON串数据
 * 
 */
public class GetJSONDataTask2 extends Thread {

	private String requestUrl;// 获取JSON串URL
	private int maxSize = 1024 * 256;// JSON串最大字节数
	private int timeout = 1000 * 30;// 链接超时
	private TaskCallBack2 callBack;// 回调
	/**
	 * Copied into the callback Bundle under "flag" only when it has non-space characters.
	 */
	private String flag = null;// 标记参数
	private static final int ERR1 = -1;// 请求URL格式错误
	private static final int ERR2 = -2;// 超时时间格式错误
	private static final int ERR3 = -3;// SocketTimeoutException
	private static final int ERR4 = -4;// IOException
	private static final int ERR99 = -99;// 其他代码错误

	/**
	 * 15 minutes, i.e. 900000 ms; run rejects a timeout outside 1 to 900000 ms with ERR2.
	 */
	private static final int MAX_TIMEOUT = 1000 * 60 * 15;// 最大超时时间

	private Context mContext;

	public GetJSONDataTask2() {

	}

	public GetJSONDataTask2(Context context) {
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
	public void setTaskCallBack(TaskCallBack2 cb) {
		this.callBack = cb;
	}

	@Override
	public void run() {

		// Built first so the flag is present in every Bundle, error Bundles included.
		Bundle parms = new Bundle();
		if (null != flag && flag.trim().length() > 0) {
			parms.putString("flag", flag);
		}
		if (null == requestUrl || requestUrl.trim().length() <= 0) {

			if (callBack != null) {
				parms.putInt("errcode", ERR1);
				parms.putString("result", "\u94fe\u63a5\u683c\u5f0f\u9519\u8bef");
				callBack.callBackResult(parms);
			}
			return;
		}
		if (timeout <= 0 || timeout > MAX_TIMEOUT) {
			if (callBack != null) {
				parms.putInt("errcode", ERR2);
				parms.putString("result", "\u8d85\u65f6\u65f6\u95f4\u5e94\u5927\u4e8e0\u4e14\u5c0f\u4e8e15\u5206\u949f");
				callBack.callBackResult(parms);
			}
			return;
		}
		// Trims, then turns inner spaces into underscores, e.g. " a b.json " becomes "a_b.json";
		// the field itself is rewritten, so a second run sees the cleaned URL.
		this.requestUrl = requestUrl.trim();
		if (requestUrl.contains(" ")) {
			requestUrl = requestUrl.replace(" ", "_");

		}
		HttpURLConnection conn = null;
		InputStream in = null;
		// 成功时为1，出错时为对应错误码
		int errcode = 1;
		String result = null;
		try {

			URL url = new URL(this.requestUrl);
			conn = (HttpURLConnection) url.openConnection();

			// Both the connect phase and each read are bounded by timeout.
			conn.setConnectTimeout(this.timeout);
			conn.setReadTimeout(this.timeout);

			conn.setRequestMethod("GET");
			conn.connect();
			in = conn.getInputStream();

			byte[] buffer = new byte[this.maxSize];

			int pos = 0;
			int ch;
			// Whenever less than 64 KB remains after a read, the buffer doubles; since the doubled
			// size exceeds pos, a positive maxSize never yields a zero-length read.
			while ((ch = in.read(buffer, pos, Math.min(1024 * 64, buffer.length - pos))) != -1) {
				pos += ch;
				if (buffer.length - pos < 1024 * 64) {
					buffer = Arrays.copyOf(buffer, buffer.length * 2);
				}
			}
			result = new String(buffer, 0, pos);

		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			errcode = ERR3;
			result = "SocketTimeoutException";
		} catch (MalformedURLException e) {
			e.printStackTrace();
			errcode = ERR1;
			result = "MalformedURLException";
		} catch (IOException e) {
			e.printStackTrace();
			errcode = ERR4;
			result = "IOException";
		} catch (Exception e) {
			e.printStackTrace();
			// Any other exception reports ERR99 with its class's simple name as result.
			errcode = ERR99;
			result = e.getClass().getSimpleName();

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
			// Reached only after validation passed, so each such run delivers exactly one Bundle
			// carrying errcode and result.
			if (callBack != null) {
				parms.putInt("errcode", errcode);
				parms.putString("result", result);
				callBack.callBackResult(parms);
				M3GLOG.logD(getClass().getName(), "callBack::errcode=" + errcode + " result=" + result, "zsy");
			}
		}

	}

	/**
	 * 获取超时时间
	 * 
	 * @return 超时时间（毫秒）
	 */
	public int getTimeout() {
		return timeout;
	}

	/**
	 * 设置超时时间
	 * 
	 * @param timeout
	 *            超时时间（毫秒）
	 */
	public void setTimeout(int timeout) {
		// Not range-checked here; run reports an out-of-range value as ERR2.
		this.timeout = timeout;
	}

	/**
	 * 获取标记参数
	 * 
	 * @return
	 */
	public String getFlag() {
		return flag;
	}

	/**
	 * 设置标记参数
	 * 
	 * @param flag
	 */
	public void setFlag(String flag) {
		this.flag = flag;
	}

}
