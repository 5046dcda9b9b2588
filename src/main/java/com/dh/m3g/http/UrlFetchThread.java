/*
 * Fetches a URL with an HTTP GET on its own thread and reports a code and a text to a callback.
 * Callers set the URL, the optional timeout and the listener, then start the thread. run checks
 * the URL and the timeout before connecting. It reads the whole body into a growing byte buffer.
 * It reports 1 with the body, or a negative code with a short message, from this worker thread.
 */
package com.dh.m3g.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Arrays;

/**
 * 
 * 描 述：根据指定的Url获取响应信息的线程类
 */
public final class UrlFetchThread extends Thread {

	private String url;
	/**
	 * Used as both the connect and the read timeout, in milliseconds.
	 */
	private int timeout = 30000;
	private FetchCallback listener;
	
	/**
	 * The starting read buffer of 256 KB; it doubles as needed, so larger bodies still fit.
	 */
	private int bufferSize = 256 * 1024;

	/**
	 * 设置连接和读取超时时间,单位毫秒
	 * 如果不设置，默认连接和读取超时时间为30秒,设置的超时时间必须大于0且小于15分钟
	 * @param timeout
	 */
	public void setTimeout(int timeout){
		// The value is not checked here; run rejects values outside the allowed range.
		this.timeout = timeout;
	}

	/**
	 * 设置回调监听事件
	 * 
	 * @param listener
	 */
	public void setListener(FetchCallback listener) {
		this.listener = listener;
	}


	/**
	 * 设置Url链接
	 * @param url
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public void run() {
		// A null or blank URL reports -1 and returns without connecting.
		if(url == null || url.trim().length() <= 0){
			if(listener != null){
				listener.onResult(-1, "链接格式错误");
			}
			return;
		}
        // Accepts 1 to 900000 ms, i.e. up to 15 minutes; anything else reports -2.
        if(!(timeout > 0 && timeout <= 15 * 60 * 1000)){
            if(listener != null){
                listener.onResult(-2, "超时时间应大于0且小于15分钟");
            }
            return;
        }
		
		// 去掉URL首尾空白，并将其中的空格替换为下划线
		url = url.trim();
		if (url.contains(" ")) {
			url = url.replace(" ", "_");
		}
        HttpURLConnection connection = null;
        // Stays 1 on success; each catch below replaces it with a negative code.
        int retCode = 1;
        String retMsg = null;
        InputStream inputStream = null;
		try {
			URL ur = new URL(url);
			connection = (HttpURLConnection) ur.openConnection();
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
            connection.setRequestMethod("GET");
            
			connection.connect();
			inputStream = connection.getInputStream();
			
			int offset = 0;
			byte[] data = new byte[bufferSize];
			int len;
			// Each read asks for at most 64 KB. When less than 64 KB is free, the buffer doubles,
			// so the next read always fits: at 200 KB read into 256 KB, 56 KB are free and the
			// buffer grows to 512 KB.
			while ((len = inputStream.read(data, offset, 1024 * 64)) != -1) {
				offset += len;
				if (data.length - offset < 1024 * 64) {
					data = Arrays.copyOf(data, data.length * 2);
				}
			}
			// Decoded with the platform default charset.
			retMsg = new String(data, 0, offset);
            
        } catch (SocketTimeoutException e) {
            // Timeout and malformed URL are caught before IOException because both are subclasses
            // of it; HTTP error statuses surface as IOException from getInputStream and report -4.
            e.printStackTrace();
            retCode = -3;
            retMsg = "SocketTimeoutException";
        } catch (MalformedURLException e) {
        	e.printStackTrace();
            retCode = -1;
            retMsg= "MalformedURLException";
        } catch (IOException e) {
            e.printStackTrace();
            retCode = -4;
            retMsg = "IOException";
        } catch (Exception e){
        	e.printStackTrace();
        	// Any other exception reports -99 with its simple class name as the message.
        	retCode = -99;
        	retMsg = e.getClass().getSimpleName();
        } finally {
        	// 关闭输入流
        	if(inputStream != null){
        		try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
        	}
        	// 关闭连接
            if (connection != null) {
                connection.disconnect();
            }
            // 回调监听器
            if (listener != null) {
                // On every path that reaches the connection step, the listener fires exactly once,
                // from finally, after the stream and connection are closed.
                listener.onResult(retCode, retMsg);
            }
        }
    }
}
