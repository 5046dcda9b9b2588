/*
 * Background thread that POSTs a form-encoded UTF-8 body to requestUrl and reads the reply, up to
 * maxSize bytes, into a string. After a successful read it saves the reply's Set-Cookie headers
 * through KDCampUtils. The setters must be called before start(). The callback then receives the
 * result, or null if any step threw, unless finish() was called first. finish() may be called from
 * another thread to close the stream and drop the connection.
 */
package com.dh.m3g.kdcamp;

import com.dh.m3g.task.TaskCallBack;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PostKDCRequestTask extends Thread {

    /**
     * Default of 256 KB; any reply longer than the buffer is cut off at the buffer size.
     */
    private int maxSize = 256 * 1024;
    private String requestUrl;
    private String data;
    private TaskCallBack callBack;
    /**
     * Volatile so a finish() call on another thread is seen by run() before it invokes the
     * callback.
     */
    private volatile boolean isFinished = false;
    private HttpURLConnection conn = null;
    private InputStream inputStream = null;

    public void setRequestUrl(String requestUrl) {
        this.requestUrl = requestUrl;
    }


    public void setPostData(String data) {
        this.data = data;
    }

    public void setBufferSize(int size) {
        this.maxSize = size;
    }

    public void setTaskCallBack(TaskCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Copies each field into a local before using it, because run() may set the same field to null
     * at the same time.
     */
    public void finish() {
        isFinished = true;
        InputStream in = inputStream;
        if (in != null) {
            try {
                in.close();
                inputStream = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        HttpURLConnection c = conn;
        if (c != null) {
            c.disconnect();
            conn = null;
        }
    }

    @Override
    public void run() {

        String result = null;
        try {
            conn = (HttpURLConnection) new URL(requestUrl).openConnection();
            conn.setConnectTimeout(6000);
            conn.setReadTimeout(6000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);

            conn.addRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

            byte[] postDatas = data.getBytes("UTF-8");

            // Uses the byte count rather than the character count: two Chinese characters are 2
            // chars but 6 UTF-8 bytes.
            conn.setRequestProperty("Content-Length", String.valueOf(postDatas.length));
            OutputStream outWrite = conn.getOutputStream();
            outWrite.write(postDatas);

            inputStream = conn.getInputStream();

            byte[] buffer = new byte[maxSize];
            int bytesRead = 0;
            int offset = 0;
            // read in chunks of up to 64K without running past the end of the buffer
            int chunk;
            // Example with 256 KB: four reads of at most 64 KB fill the buffer, then chunk becomes
            // 0 and the loop stops, even if more data is still waiting.
            while ((chunk = Math.min(64 * 1024, buffer.length - offset)) > 0
                    && (bytesRead = inputStream.read(buffer, offset, chunk)) != -1) {
                offset += bytesRead;
            }
            // Decodes with the platform default charset.
            result = new String(buffer, 0, offset);

            outWrite.close();
            inputStream.close();
            inputStream = null;

            // Reached only after the whole read succeeded, so cookies from a failed request are
            // never stored.
            KDCampUtils.setCookies(conn.getHeaderFields());
            conn.disconnect();
            conn = null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            conn = null;
            // Runs on this worker thread, not the UI thread; if finish() was called, the result is
            // dropped.
            if (callBack != null && !isFinished) {
                callBack.callBackResult(result);
            }
        }
    }
}
