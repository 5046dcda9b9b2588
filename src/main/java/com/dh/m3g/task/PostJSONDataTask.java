/*
 * Sends a UTF-8 form-encoded POST body on its own thread and hands the response text to a
 * TaskCallBack. Callers set the URL, body, and optionally the buffer size and callback before
 * start(). run() reads the whole response into a growing array and then calls back with the text,
 * or with null when an exception comes before the text is built. finish() may be called from
 * another thread: it marks the task finished and closes the shared stream and connection, which
 * stops the callback if it runs before run() reaches its finally block.
 */
package com.dh.m3g.task;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class PostJSONDataTask extends Thread{
    private String requestUrl;
    private String data;
    private int maxSize = 1024 * 512;
    private volatile boolean isFinished = false;

    private TaskCallBack callBack;

    /**
     * These are volatile so that finish() on another thread sees the live connection and stream
     * that run() assigns.
     */
    private volatile HttpURLConnection conn = null;
    private volatile InputStream is = null;

    public PostJSONDataTask() {
    }

    public void setRequestUrl(String url) {
        requestUrl = url;
    }

    public void setPostData(String data) {
        this.data = data;
    }

    public void setBufferSize(int size) {
        maxSize = size;
    }

    public void setTaskCallBack(TaskCallBack callBack) {
        this.callBack = callBack;
    }

    public void finish() {
        isFinished = true;
        // The field is copied to a local first, so the null check and close() use the same
        // reference even if run() clears the field meanwhile.
        InputStream is = this.is;
        if (is != null) {
            try {
                is.close();
                this.is = null;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        HttpURLConnection conn = this.conn;
        if (conn != null) {
            conn.disconnect();
            this.conn = null;
        }
    }

    @Override
    public void run() {
        String result = null;
        try {
            URL url = new URL(requestUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.addRequestProperty("Connection", "Keep-Alive");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");

            // A null body throws here; the exception is caught and the callback receives null.
            byte[] entity = data.getBytes("UTF-8");
            conn.setRequestProperty("Content-Length", String.valueOf(entity.length));
            OutputStream os = conn.getOutputStream();
            os.write(entity);

            is = conn.getInputStream();
            int total = 0;
            // The whole response is kept in one array that starts at maxSize bytes, 524288 unless
            // setBufferSize changed it, and doubles whenever it fills.
            byte[] b = new byte[maxSize];
            while (true) {
                // total is both the byte count and the write offset, and each read fills at most
                // 64 KiB of the free tail.
                int read = is.read(b, total, Math.min(65536, b.length - total));
                if (read == -1) {
                    break;
                }
                total += read;
                if (total == b.length) {
                    // With the default size, eight full reads make total 524288, and the array
                    // grows to 1048576. If the size was set to 0, reads request 0 bytes until this
                    // Math.max raises the length to 65536.
                    b = Arrays.copyOf(b, Math.max(b.length * 2, 65536));
                }
            }
            // The bytes are decoded with the platform default charset.
            result = (new String(b, 0, total));

            os.close();
            is.close();
            is = null;
            conn.disconnect();
            conn = null;

        } catch (Exception e) {
            e.printStackTrace();
            if (conn != null) {
                conn.disconnect();
            }
            conn = null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            conn = null;

            // A task that finish() has marked gives no callback, even if a result was read.
            if (callBack != null && !isFinished) {
                callBack.callBackResult(result);
            }
        }
    }
}
