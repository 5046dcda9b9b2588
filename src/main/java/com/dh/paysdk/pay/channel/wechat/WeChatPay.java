/*
 * Drives a payment through an external app. pay checks that a fixed package is installed, stores
 * the payment URI and opens WXPayDialog. start decodes that URI into a pay URL and a query URL and
 * signals the given WXPayCallback. openPayUrl hands the pay URL to the system, and queryOrder
 * fetches the query URL in the background and passes the raw reply to the callback. One shared
 * instance holds payUri, payUrl, queryUrl, payCallback and the outer callback between these calls,
 * so they must run in that order. release clears the payment state whenever a final result is
 * reported.
 */
package com.dh.paysdk.pay.channel.wechat;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Xml;
import android.widget.Toast;

import com.dh.callback.IDHSDKCallback;
import com.dh.logsdk.log.Log;
import com.dh.paysdk.dialog.WXPayDialog;
import com.dh.paysdk.entities.WeChatPayInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/*
 * 微信支付渠道
 */
public final class WeChatPay {

    /**
     * Eager singleton: every caller shares its fields, so a new payment overwrites the state of
     * one already in progress.
     */
    private static WeChatPay instance = new WeChatPay();
    private Activity activity;
    private IDHSDKCallback callback;

    private WeChatPay() {
    }

    public static WeChatPay getInstance() {
        return instance;
    }

    public void pay(Activity activity, String mPayUrl, IDHSDKCallback cb) {
        this.activity = activity;
        this.callback = cb;
        // Scans every installed package for an exact name match, the same check isWeChatInstalled
        // makes. A null list counts as not installed.
        PackageManager pm = activity.getPackageManager();
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        boolean hasWeChat = false;
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    hasWeChat = true;
                    break;
                }
            }
        }

        // The URI is only stored here; start parses it later. Otherwise a toast is shown and
        // failure is reported, which also runs release.
        if (hasWeChat) {
            payUri = mPayUrl;
            Intent i = new Intent(this.activity, WXPayDialog.class);
            this.activity.startActivity(i);
        } else {
            Toast.makeText(this.activity.getApplicationContext(), "", Toast.LENGTH_LONG).show();
            notifyFailure("no wechat instaled");
        }
    }

    /**
     * Raw payment URI from pay, read by start; release resets it.
     */
    private String payUri = "";
    /**
     * Filled by parseUrl. openPayUrl opens payUrl and queryOrder fetches queryUrl; release resets
     * both.
     */
    private String payUrl = "", queryUrl = "";

    /**
     * Reads the wappay and wapquery query parameters and Base64-decodes each as UTF-8 text. Any
     * exception, such as a missing parameter, is only logged, and the emptiness check below
     * decides the result. It returns true only when both URLs are non-empty.
     */
    private boolean parseUrl(Activity activity, String payUri) {
        try {
            Uri uri = Uri.parse(payUri);
            String wpu = uri.getQueryParameter("wappay");
            String wqu = uri.getQueryParameter("wapquery");

            payUrl = new String(Base64.decode(wpu, Base64.DEFAULT), "UTF-8");
            queryUrl = new String(Base64.decode(wqu, Base64.DEFAULT), "UTF-8");

            // Removes every double quote when one appears after the first character, so a value
            // wrapped in quotes loses them. A string whose only quote is at index 0 is left
            // unchanged.
            if (payUrl.indexOf("\"") > 0 || payUrl.lastIndexOf("\"") > 0) {
                payUrl = payUrl.replace("\"", "").trim();
            }

            Log.d("payUrl:" + payUrl + ", queryUrl:" + queryUrl);

        } catch (Exception e) {
            Log.e(e.getLocalizedMessage());
        }
        if (TextUtils.isEmpty(payUrl) || TextUtils.isEmpty(queryUrl)) {
            Toast.makeText(activity, "", Toast.LENGTH_SHORT).show();
            return false;
        } else {
            return true;
        }
    }

    // 查询回调
    private WXPayDialog.WXPayCallback payCallback;

    /**
     * Stores the callback before parsing, so the background tasks can report to it later. Success
     * calls startWxPay and failure calls onError.
     */
    public void start(Activity activity, WXPayDialog.WXPayCallback callback) {
        this.payCallback = callback;
        if (parseUrl(activity, payUri)) {// uri解析成功
            this.payCallback.startWxPay();
        } else {
            this.payCallback.onError("");
        }
    }

    /**
     * Builds a new WeChatPayInfo, signs it with signForPay, and sends its fields plus the
     * signature as GET parameters through PayUrlTask.
     */
    private void requestPayUrl() {
        payInfo = new WeChatPayInfo();
        payInfo.sign = signForPay(payInfo);
        if (payInfo != null) {
            new PayUrlTask().execute(
                    "http://www.zhifuka.net/gateway/weixin/wap-weixinpay.asp?customerid=" + payInfo.customerid + "&sdcustomno=" +
                            payInfo.sdcustomno + "&orderAmount=" + payInfo.orderAmount + "&cardno=" + payInfo.cardno +
                            "&noticeurl=" + payInfo.noticeurl + "&backurl=" + payInfo.backurl + "&mark=" + payInfo.mark +
                            "&remarks=" + payInfo.remarks + "&VSystem=" + payInfo.VSystem + "&Appname=" + payInfo.Appname +
                            "&Appcom=" + payInfo.Appcom + "&zftype=" + payInfo.zftype + "&sign=" + payInfo.sign
            );
        } else {
            notifyFailure("dh invalid wechat params");
        }
    }

    /**
     * Raw AsyncTask: the URL arrives as params[0] and the reply text leaves as an Object, so both
     * sides cast. onPostExecute runs on the UI thread.
     */
    final class PayUrlTask extends AsyncTask {

        @Override
        protected String doInBackground(Object[] params) {
            String url = (String) params[0];
            String result = WeChatPay.httpGet(url);
            return result;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            String result = (String) o;
            Log.d(result);
            // extractUrl returns empty when either marker is missing. That also covers the empty
            // string httpGet returns on failure, which then goes to onError.
            if (TextUtils.isEmpty(WeChatPay.extractUrl(result))) {
                if (payCallback != null) {
                    payCallback.onError("");
                }
                return;
            }
            if (payCallback != null) {
                payCallback.startWxPay();
            }
        }
    }

    /**
     * Needs start to have decoded queryUrl first. After release queryUrl is empty, the request
     * fails inside httpGet, and the callback gets an empty reply.
     */
    public void queryOrder() {
        Log.d("start query");
        new QueryTask().execute(queryUrl);
    }

    final class QueryTask extends AsyncTask {

        @Override
        protected String doInBackground(Object[] params) {
            String url = (String) params[0];
            Log.d(url);
            String result = WeChatPay.httpGet(url);
            return result;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            String result = (String) o;
            Log.d(result);
            // 将查询结果交给回调
            if (payCallback != null) {
                // The callback gets the raw reply text unparsed, or an empty string when the
                // request failed.
                payCallback.onPayResult(result);
            }


        }
    }

    /**
     * Opens payUrl with whichever app handles ACTION_VIEW for it, under WXPayDialog.REQUEST_CODE,
     * so the result returns to the given activity. If no app handles it, the error is only logged,
     * not reported.
     */
    public void openPayUrl(Activity activity) {
        try {
            Uri uri = Uri.parse(payUrl);
            // 用系统默认方式打开链接
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivityForResult(intent, WXPayDialog.REQUEST_CODE);
        } catch (Exception e) {
            Log.e(e.getLocalizedMessage());
        }
    }

    /**
     * Set by requestPayUrl and cleared by release.
     */
    private WeChatPayInfo payInfo;

    /**
     * 查询签名
     */
    private static String signForQuery(WeChatPayInfo info) {
        // The string to sign is customerid=10&sdcustomno=20&mark=m&key=k for ids 10 and 20, mark m
        // and key k. It is then hashed and uppercased.
        StringBuilder sb = new StringBuilder();
        sb.append("customerid=");
        sb.append(info.customerid);
        sb.append("&");
        sb.append("sdcustomno=");
        sb.append(info.sdcustomno);
        sb.append("&");
        sb.append("mark=");
        sb.append(info.mark);
        sb.append("&");
        sb.append("key=");
        sb.append(info.key);

        String sign = hashHex(sb.toString()).toUpperCase();
        return sign;
    }

    /**
     * 支付签名
     */
    private static String signForPay(WeChatPayInfo info) {
        // Joins six labelled fields with & and appends the key right after backurl, with no
        // separator or label: backurl B and key K end as backurl=BK. The result is hashed and
        // uppercased.
        StringBuilder sb = new StringBuilder();
        sb.append("customerid=");
        sb.append(info.customerid);
        sb.append("&");
        sb.append("sdcustomno=");
        sb.append(info.sdcustomno);
        sb.append("&");
        sb.append("orderAmount=");
        sb.append(info.orderAmount);
        sb.append("&");
        sb.append("cardno=");
        sb.append(info.cardno);
        sb.append("&");
        sb.append("noticeurl=");
        sb.append(info.noticeurl);
        sb.append("&");
        sb.append("backurl=");
        sb.append(info.backurl);
        sb.append(info.key);

        String sign = hashHex(sb.toString()).toUpperCase();
        return sign;
    }

    // 计算字符串的摘要并转为十六进制字符串
    private static String hashHex(String src) {
        // Each digest byte becomes two lowercase hex digits, from its high and low nibble. Masking
        // with 0x0F discards sign extension, so byte -1 gives ff and byte 10 gives 0a. getBytes
        // uses the platform default charset, and the method returns null if the algorithm is
        // unavailable.
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("");
            messageDigest.update(src.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte i : messageDigest.digest()) {
                sb.append(Integer.toHexString((i >> 4) & 0x0F));
                sb.append(Integer.toHexString(i & 0x0F));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the same nibble encoding as hashHex on a digest the caller has already fed. Calling
     * digest also resets that digest.
     */
    private static String digestToHex(MessageDigest digest) {
        StringBuilder sb = new StringBuilder();
        for (byte i : digest.digest()) {
            sb.append(Integer.toHexString((i >> 4) & 0x0F));
            sb.append(Integer.toHexString(i & 0x0F));
        }
        return sb.toString();
    }

    /**
     * Walks the pull-parser events. For each item start tag whose name attribute is one of the
     * listed names, it copies the value attribute into the JSON object under that name. A repeated
     * name keeps the last value. Parse, I/O and JSON errors are logged, and the fields read so far
     * are returned.
     */
    public static JSONObject parseXmlResult(String xml) {
        XmlPullParser pull = Xml.newPullParser();
        JSONObject json = new JSONObject();
        try {
            ByteArrayInputStream is = new ByteArrayInputStream(xml.getBytes(""));
            pull.setInput(is, "");
            int type = pull.getEventType();
            while (type != XmlPullParser.END_DOCUMENT) {
                if (type == XmlPullParser.START_TAG && "item".equals(pull.getName())) {
                    String name = pull.getAttributeValue(null, "name");
                    if ("state".equals(name)) {
                        json.put("state", pull.getAttributeValue(null, "value"));
                    }
                    if ("".equals(name)) {
                        json.put("", pull.getAttributeValue(null, "value"));
                    }
                    if ("mark".equals(name)) {
                        json.put("mark", pull.getAttributeValue(null, "value"));
                    }
                    if ("errcode".equals(name)) {
                        json.put("errcode", pull.getAttributeValue(null, "value"));
                    }
                    if ("errmsg".equals(name)) {
                        json.put("errmsg", pull.getAttributeValue(null, "value"));
                    }
                }
                type = pull.next();
            }
            is.close();
        } catch (XmlPullParserException e) {
            Log.d(e.getLocalizedMessage());
        } catch (IOException e) {
            Log.d(e.getLocalizedMessage());
        } catch (JSONException e) {
            Log.d(e.getLocalizedMessage());
        }
        return json;
    }

    // 从http请求的返回数据中提取支付地址
    public static String extractUrl(String str) {
        // Returns the text between the first opening marker and the first closing marker, so
        // ...value="U" /></items></fill> gives U. If either marker is absent, the result is empty.
        String pre = "<item name=\"url\" value=\"";
        String post = "\" /></items></fill>";
        if (str.indexOf(pre) < 0 || str.indexOf(post) < 0) {
            return "";
        }

        return str.substring(str.indexOf(pre) + pre.length(), str.indexOf(post));
    }

    /**
     * Blocking GET that returns the body only for status 200. Any other status or any exception
     * gives an empty string, so callers can't tell failure from an empty body. It runs inside the
     * AsyncTasks, off the main thread.
     */
    public static String httpGet(String httpUrl) {
        String result = "";
        try {
            URL url = new URL(httpUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                result = readStream(conn.getInputStream(), "");
                conn.disconnect();
            }
        } catch (Exception e) {
            Log.d(e.getLocalizedMessage());
        }
        return result;
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1, closes both streams, and
     * decodes the bytes with the given charset name.
     */
    private static String readStream(InputStream is, String encode) throws Exception {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int len = 0;
        while ((len = is.read(buf)) != -1) {
            bout.write(buf, 0, len);
        }
        byte[] result = bout.toByteArray();
        bout.close();
        is.close();

        return new String(result, encode);
    }

    /**
     * Same package scan as pay, but it uses the stored activity, so pay must have run first.
     */
    private boolean isWeChatInstalled() {
        PackageManager pm = activity.getPackageManager();
        List<PackageInfo> pinfo = pm.getInstalledPackages(0);
        boolean hasWeChat = false;
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    hasWeChat = true;
                    break;
                }
            }
        } else {
            hasWeChat = false;
        }
        return hasWeChat;
    }

    public void notifySuccess(final String msg) {
        // State is cleared before posting, so a later queryOrder or openPayUrl sees empty URLs.
        // The outer callback is kept and is read on the UI thread.
        release();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onDHSDKResult(2, 0, msg);
                    }
                }
            });

        }
    }

    public void notifyFailure(final String msg) {
        release();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onDHSDKResult(2, 1, msg);
                    }
                }
            });
        }
    }

    /**
     * Resets every per-payment field but leaves activity and callback, which the next pay call
     * overwrites.
     */
    private void release() {
        payCallback = null;
        payInfo = null;
        payUri = "";
        payUrl = "";
        queryUrl = "";
    }
}
