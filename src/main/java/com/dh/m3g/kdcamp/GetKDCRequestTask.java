/*
 * A Thread that sends one HTTP GET to the URL set before start(), adding the shared cookie from
 * KDCampUtils when one is set. It reads the whole body into a growing byte buffer and decodes it
 * as a String. It records the reply's Date header in KDCampUtils.ServerTime, then calls the
 * callback once per run on this worker thread, with null when there is no URL or the request
 * fails.
 */
package com.dh.m3g.kdcamp;

import com.dh.m3g.task.TaskCallBack;
import com.dh.m3g.util.M3GLOG;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

public class GetKDCRequestTask extends Thread {
    private String requestUrl;
    private TaskCallBack callBack;
    /**
     * Initial size of the read buffer; the buffer grows past it when the body is larger.
     */
    private int maxSize = 256 * 1024;
    /**
     * True only while run() executes; it is reset on every exit path.
     */
    public boolean isRunning = false;

    public void setRequestUrl(String url) {
        this.requestUrl = url;
    }

    public void setBufferSize(int size) {
        this.maxSize = size;
    }

    public void setTaskCallBack(TaskCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void run() {
        isRunning = true;
        HttpURLConnection connection = null;
        InputStream instream = null;
        String res = null;
        String url = requestUrl;
        if (url == null) {
            if (callBack != null) {
                callBack.callBackResult(null);
            }
            isRunning = false;
            return;

        }
        try {
            URL reqUrl = new URL(url);
            connection = (HttpURLConnection) reqUrl.openConnection();
            connection.setConnectTimeout(6000);
            connection.setReadTimeout(6000);
            connection.setRequestMethod("GET");
            connection.setUseCaches(false);
            if (KDCampUtils.getCookie() != null) {
                connection.addRequestProperty("Cookie", KDCampUtils.getCookie());
                M3GLOG.logI("KDCMainActivity::GET", "cookie attached");
            }
            connection.connect();
            instream = connection.getInputStream();
            byte[] tmp = new byte[maxSize];
            int k = 0;
            int read;
            // Each read fills at most 64 KiB of the remaining space, and a full buffer doubles in
            // size. With setBufferSize(0), the first read asks for 0 bytes, k equals the length 0,
            // and the buffer grows to 65536.
            while ((read = instream.read(tmp, k, Math.min(65536, tmp.length - k))) != -1) {
                k += read;
                if (k == tmp.length) {
                    tmp = Arrays.copyOf(tmp, Math.max(tmp.length * 2, 65536));
                }
            }
            // Decodes with the platform default charset.
            res = new String(tmp, 0, k);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (instream != null) {
                try {
                    instream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (connection != null) {
                // getDate() gives milliseconds, or 0 without a Date header, so ServerTime holds
                // seconds or 0; it is also set when the read failed after the connection was
                // opened.
                KDCampUtils.ServerTime = connection.getDate() / 1000;
                M3GLOG.logE("KDCMainActivity", "GetKDCRequestTask-->请求头里的时间：" + KDCampUtils.ServerTime);
                connection.disconnect();
            }
            // 失败时res为null
            if (callBack != null) {
                callBack.callBackResult(res);
            }
            isRunning = false;
        }
    }
}
