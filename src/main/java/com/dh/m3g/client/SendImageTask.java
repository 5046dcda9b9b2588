/*
 * Uploads one local image to the upload server by HTTP POST on a background thread and reports the
 * url the server returns to a Handler. The constructor builds the upload url from the logged-in
 * user's uid and token, the app channel and the app version. It also picks the Content-Type from
 * the file extension and looks up a Handler registered under the context's class name.
 * onPreExecute shows and animates the progress ImageView, doInBackground compresses the file,
 * posts its bytes and returns the raw response, and onPostExecute parses that response and sends
 * message 3 carrying url, msgId and time.
 */
package com.dh.m3g.client;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.handler.ManageHandler;
import com.dh.m3g.util.SystemUtils;
import com.dh.mengsanguoolex.R;
import com.dh.mengsanguoolex.utils.img.M3GImageThumbnail;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class SendImageTask extends AsyncTask<String, Integer, String> {
    private Context context;
    private String fileName;
    private String msgId;
    private String time;
    Handler handler;
    private String upUrl;
    /**
     * Sent as the Content-Type header; null when the extension is not png, jpg or jpeg, in which
     * case sendByFileName returns null without opening a connection.
     */
    private String iamgeType;
    /**
     * Set only after compression returns; if compression throws, it stays false and fileName keeps
     * the constructor's path, so that file is not deleted after sending.
     */
    private boolean deleteAfterSend;
    ImageView proState;

    public SendImageTask(Context context, String fileName, String fileType,
                         String msgId, ImageView proState,String note) {
        super();
        this.context = context;
        this.fileName = fileName;
        this.msgId = msgId;
        // The note argument is handed back unchanged as the "time" entry of the result message.
        this.time = note;
        this.proState = proState;
        this.upUrl = makeUrl(context,fileType);
        // The extension is compared with its dot and lowercased, e.g. "Photo.JPG" gives ".jpg" and
        // so image/jpeg.
        int idx = this.fileName.lastIndexOf('.');
        String type = this.fileName.substring(idx);
        type = type.toLowerCase();
        if(".png".equals(type)){
            iamgeType = "image/png";
        }else if(".jpg".equals(type) ||".jpeg".equals(type)){
            iamgeType = "image/jpeg";

        }else{
            iamgeType = null;
        }
        // May be null; onPostExecute then drops the result instead of sending it.
        handler = ManageHandler.getHandler(context.getClass().getName());
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            // fileName now points at the compressed copy; on IOException the path given to the
            // constructor is sent uncompressed.
            fileName = M3GImageThumbnail.compressImageFile(fileName, context);
            deleteAfterSend = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sendByFileName(fileName);
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        final Animation animImg = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
        proState.setVisibility(View.VISIBLE);
        proState.startAnimation(animImg);
    }

    @Override
    protected void onProgressUpdate(Integer... args) {

    }

    @Override
    protected void onPostExecute(String result) {
        // On any upload or parse failure resUrl is null, but the message is still sent, so the
        // receiver sees a null "url".
        String resUrl = praseResult(result);
        Message msg = new Message();
        msg.what = 3;
        Bundle dataBundle = new Bundle();
        dataBundle.putString("url", resUrl);
        dataBundle.putString("msgId", msgId);
        dataBundle.putString("time", time);
        msg.setData(dataBundle);
        if (handler != null){
            handler.sendMessage(msg);
        }
    }

    /**
     * 构造url
     */
    private String makeUrl(Context context,String type){
        // Values are appended as they are, giving
        // base?appid=10037&type=...&subver=...&uid=...&token=...&os=andr&ver=...&rf=upload.
        String ret = ClientData.getUpLoadUrl() + "?";
        ret += "appid=10037";
        ret += "&type=" + type;
        ret += "&subver=" + SystemUtils.getAppPublicChannel(context);
        // Requires KDUserManager.loginUser to be set when the task is constructed.
        ret += "&uid=" + KDUserManager.loginUser.getUid();
        ret += "&token=" + KDUserManager.loginUser.getToken();
        ret += "&os=andr";
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(),0);
            ret += "&ver=" + packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // When the package lookup fails, ver=0 is sent in place of the version name.
            ret +="&ver=0";
        }
        ret += "&rf=" + "upload";
        return ret;
    }

    /**
     * 发送图片，返回服务器响应
     */
    private String sendByFileName(String fileName){
        // Either null ends the upload early and makes onPostExecute report a null url.
        if(fileName == null || iamgeType == null){
            return null;
        }
        final File It_File = new File(fileName);
        if (!It_File.exists()) {
            return null;
        }
        FileInputStream fStream = null;
        HttpURLConnection conn = null;
        OutputStream outStream = null;
        InputStream inStream = null;
        try {
            fStream = new FileInputStream(fileName);

            // The upload loop reads at most nBufSize-4, i.e. 65536 bytes, per pass into this
            // buffer.
            int nBufSize = 1024 * 64 + 4;

            byte[] arrRes = new byte[nBufSize];
            fStream.available();
            new Bundle();
            String resStrResponse = null;

            conn = (HttpURLConnection) new URL(upUrl)
                    .openConnection();
            conn.setDoInput(true); // 设置输入流
            conn.setDoOutput(true); // 设置输出流
            conn.setUseCaches(false); // 不使用进行缓存
            conn.setRequestMethod("POST"); // 设置传送的method=POST
            conn.setRequestProperty("Content-Type", iamgeType);

            outStream = conn.getOutputStream();
            while (true) {
                // Streams the file into the request body chunk by chunk, so the whole image is
                // never held in memory at once.
                int nReadSize = fStream.read(arrRes, 0, nBufSize-4);
                if (-1 == nReadSize) {
                    break;
                } else {
                    outStream.write(arrRes, 0, nReadSize);
                }
            }
            // The response is collected into the same buffer, up to 4096 bytes per read, each read
            // appended after the bytes already received.
            inStream = conn.getInputStream();
            int nReadSize = -1, nReceiveSize = 0;
            while (true) {
                nReadSize = inStream.read(arrRes, nReceiveSize, 1024 * 4);
                if (-1 == nReadSize) {
                    break;
                } else {
                    nReceiveSize += nReadSize;
                }
            }
            // Decoded with the platform default charset.
            resStrResponse = new String(arrRes, 0, nReceiveSize);
            fStream.close();
            outStream.close();
            inStream.close();
            // The compressed file is deleted only after a full exchange. On any exception it stays
            // and null is returned.
            if (deleteAfterSend) {
                It_File.delete();
            }

            return resStrResponse;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(fStream);
            closeQuietly(outStream);
            closeQuietly(inStream);
            // Disconnecting here releases the connection on both the success and the failure path.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Null-tolerant close that logs an IOException instead of throwing, so the finally block
     * always reaches disconnect.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     *	解析返回对象，成功时返回图片url
     */
    private String praseResult(String result){
        // Returns the url only when "result" is 1, e.g. {"result":1,"url":"u"} gives "u", while
        // {"result":0}, malformed JSON or a missing "url" give null.
        if(result == null || result.length() == 0)
            return null;

        JSONObject jObj = null;
        try {
            jObj = new JSONObject(result);
            if (jObj.getInt("result") == 1){
                String url = jObj.getString("url");
                return url;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

}
