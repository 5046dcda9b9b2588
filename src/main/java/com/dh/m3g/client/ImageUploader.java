/*
 * Uploads a list of local image files in parallel and reports the URLs the server returns. The
 * constructor builds the request URL once and sizes both a thread pool and a countdown latch to
 * the number of files. upload() starts one helper thread that queues one task per file, waits on
 * the latch, then passes the collected URLs to the listener. Each task posts the raw file bytes
 * over HTTP, parses the JSON reply and counts the latch down whether or not it succeeded. The
 * listener must be set before upload() runs.
 */
package com.dh.m3g.client;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.sharepreferences.UserInfoPreference;
import com.dh.m3g.util.M3GLOG;
import com.dh.m3g.util.SystemUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageUploader {

    private Context context;
    private List<String> fileNames;
    private List<String> imageUrls;
    private ExecutorService service;
    private CountDownLatch countDownLatch;
    private String upUrl;

    private ImageUploadListener mImageUploadListener;
    /**
     * Overwritten in the constructor with the file count, giving one pool thread and one latch
     * count per file.
     */
    private int threadNum = 6;

    public ImageUploader(Context context, List<String> fileNames, String type) {
        this.context = context;
        this.fileNames = fileNames;
        this.threadNum = fileNames.size();
        imageUrls = new ArrayList<String>();
        upUrl = makeUrl(context, type);
        service = Executors.newFixedThreadPool(threadNum);
        countDownLatch = new CountDownLatch(threadNum);
    }

    public void upload() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    for (int i = 0; i < threadNum; i++) {
                        service.execute(new UploadRunnable(i));
                    }
                    // Blocks only the helper thread, not the caller, until every task has counted
                    // down.
                    countDownLatch.await();
                    if (countDownLatch.getCount() != 0) {
                        M3GLOG.logE(getClass().getName(),
                                "upload image exception!countDownLatch.getCount()=" + countDownLatch.getCount());
                    }
                    service.shutdown();
                    // Runs on the helper thread, not the main thread; the list is in completion
                    // order, not file order, and holds null where sendByFileName returned no URL.
                    mImageUploadListener.onImagesUploaded(imageUrls);
                    M3GLOG.logI(getClass().getName(), "download is finish!");
                } catch (Exception e) {
                    e.printStackTrace();
                    M3GLOG.logD("", "upload::" + e.toString(), "zsy");
                }

            }
        }).start();
    }

    private class UploadRunnable implements Runnable {

        private String fileName;
        private int index;

        public UploadRunnable(int index) {
            fileName = fileNames.get(index);
            this.index = index;
        }

        @Override
        public void run() {
            try {
                String uploadResult = sendByFileName(fileName);
                // uploads run in parallel, so adds to the shared list must not race
                synchronized (imageUrls) {
                    imageUrls.add(uploadResult);
                }
            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                // In finally so a failed upload still counts down; otherwise await would never
                // return.
                countDownLatch.countDown();
            }

        }
    }

    /**
     * Takes the in-memory upload URL from ClientData, falling back to the saved preference, then
     * appends app id, the given type, channel, uid and token when a user is logged in, OS, app
     * version and "rf=upload".
     */
    private String makeUrl(Context context, String type) {
        String uploadUrl = ClientData.getUpLoadUrl();
        if (uploadUrl == null || uploadUrl.equals("")) {
            uploadUrl = UserInfoPreference.getString(context,
                    "user_info",
                    "upload_url");
        }
        String baseUrl = uploadUrl;
        uploadUrl += "?";
        uploadUrl += "appid=10037";
        uploadUrl += "&type=" + type;
        uploadUrl += "&subver=" + SystemUtils.getAppPublicChannel(context);
        if (KDUserManager.loginUser != null) {
            uploadUrl += "&uid=" + KDUserManager.loginUser.getUid();
            uploadUrl += "&token=" + KDUserManager.loginUser.getToken();
        }
        uploadUrl += "&os=andr";
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            uploadUrl += "&ver=" + pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // An unknown package name yields version "0" instead of failing the request.
            uploadUrl += "&ver=0";
        }
        uploadUrl += "&rf=upload";
        // Only the base URL is logged, so the uid and token query parameters stay out of the log.
        M3GLOG.logD("ImageUploader", "uploadUrl::" + baseUrl);

        return uploadUrl;
    }

    private String sendByFileName(String fileName) {
        String type = null;
        // The extension picks the Content-Type: ".png" gives image/png, ".jpg" or ".jpeg" in any
        // case gives image/jpeg, e.g. "a.JPG" becomes ".jpg"; any other extension returns null
        // before a connection opens.
        String end = fileName.substring(fileName.lastIndexOf('.')).toLowerCase();
        if (".png".equals(end)) {
            type = "image/png";
        } else if (".jpg".equals(end) || ".jpeg".equals(end)) {
            type = "image/jpeg";
        }

        if (fileName == null || type == null) {
            return null;
        }

        File f = new File(fileName);
        if (!f.exists()) {
            return null;
        }

        FileInputStream fileInput = null;
        OutputStream output = null;
        InputStream input = null;
        HttpURLConnection conn = null;

        try {
            fileInput = new FileInputStream(fileName);
            byte[] buf = new byte[65540];
            fileInput.available();
            Bundle param = new Bundle();
            int len = 0;
            int size_tem = 0;

            URL url = new URL(upUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");

            // The body is the raw file bytes, not a multipart form, so the header alone tells the
            // server the image type.
            conn.setRequestProperty("Content-Type", type);
            output = conn.getOutputStream();
            // Copies the file in reads of at most 65536 bytes into the 65540-byte buffer.
            while ((len = fileInput.read(buf, 0, 65536)) != -1) {
                output.write(buf, 0, len);
            }

            input = conn.getInputStream();

            size_tem = 0;
            // The reply reuses the same buffer, each read appended at offset size_tem, so the
            // whole body sits contiguously from index 0.
            while ((len = input.read(buf, size_tem, 4096)) != -1) {
                size_tem += len;
            }
            fileInput.close();
            fileInput = null;

            output.close();
            output = null;
            input.close();
            // Streams are closed and nulled here so the finally block does not close them again;
            // the connection is released there by SystemUtils.closeRequest.
            return praseResult(new String(buf, 0, size_tem));

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fileInput != null) {
                try {
                    fileInput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            SystemUtils.closeRequest(input, conn);
        }

        return null;
    }

    /**
     * Returns the "url" field only when "result" is 1; empty text, another result code or a
     * missing field gives null.
     */
    private String praseResult(String result) {
        if (result == null || result.length() == 0) {
            return null;
        }

        try {
            JSONObject json = new JSONObject(result);
            if (json.getInt("result") == 1) {
                return json.getString("url");
            } else {
                return null;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    public void setImageUploadListener(ImageUploadListener
                                               mImageUploadListener) {
        this.mImageUploadListener = mImageUploadListener;
    }

    public interface ImageUploadListener {
        void onImagesUploaded(List<String> imageUrls);
    }
}
