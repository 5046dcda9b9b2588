/*
 * Static helpers for screens hosting web pages: launching other apps by URI, returning a picked
 * image to page script, and looking up resource ids by name. openImageChooserActivity starts a
 * picker with CHOOSE_ONLINE_SERVICE_REQUST. onOldUrlIdentity takes a result Intent whose data is
 * the picked image URI and encodes that image off the calling thread. It then hands a javascript:
 * URL that calls unifiedResultToWeb to an OnLoadUrl callback. Resource lookups resolve against
 * ArkValue.gContext's package.
 */
package com.duowan.live.common.webview.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.duowan.auk.ArkValue;
import com.duowan.auk.ui.widget.ArkToast;
import com.duowan.auk.util.L;
import com.duowan.live.base.utils.BitmapUtil;
import com.duowan.live.common.webview.R;
import com.duowan.live.common.widget.LiveAlert;
import com.duowan.live.one.util.ThreadPoolUtil;
import com.dallevex.live.webview.impl.WebviewProperties;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewHelper {
    private static final String TAG = "WebViewHelper";
    /**
     * Request code passed to startActivityForResult in openImageChooserActivity.
     */
    public static final int CHOOSE_ONLINE_SERVICE_REQUST = 11;


    public static boolean doVerify(Activity activity, String url) {
        L.info(TAG, "doVerify " + url);
        if (hasApplication(activity)) {
            try {
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse("alipays://platformapi/startapp?appId=20000067&url=" + URLEncoder.encode(url)));
                activity.startActivity(intent);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        } else {
            new LiveAlert.Builder(activity).message("请先安装支付宝").positive(R.string.confirm).show();
            return false;
        }
    }

    public static boolean hasApplication(Context context) {
        // When the alipayCertification property is off, this returns false even if a handler is
        // installed, so doVerify shows the install alert.
        if (!WebviewProperties.alipayCertification.get()) {
            return false;
        }
        boolean hasApp = true;
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("alipays://"));
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
        if (list == null || list.size() <= 0) {
            hasApp = false;
        }
        return hasApp;
    }

    private static final String QQGROUP_API = "mqqopensdkapi://bizAgent/qm/qr";
    private static final int QQGROUP_API_LEN = QQGROUP_API.length();

    public static boolean isJoinQQGroup(String url) {
        // This is a case-insensitive prefix test, and the URL must be strictly longer than the
        // prefix. For example, the prefix plus "?k=1" gives true, while the bare prefix gives
        // false.
        if (url != null && url.length() > QQGROUP_API_LEN) {
            return url.substring(0, QQGROUP_API_LEN).equalsIgnoreCase(QQGROUP_API);
        }
        return false;
    }

    public static boolean joinQQGroup(Activity activity, String url) {
        // The group link starts in the caller's task with no NEW_TASK flag. On failure, it toasts
        // the install tip looked up by name.
        return WebViewHelper.runOtherAppUri(activity, url, false, activity.getString(getStringResIDByName("install_qq_group_tips")));
    }

    public static boolean runOtherAppUri(Activity activity, String url) {
        return WebViewHelper.runOtherAppUri(activity, url, true, null);
    }

    /**
     * Any exception, such as no handler or a bad URI, returns false and toasts notAppTips only if
     * it is non-empty.
     */
    public static boolean runOtherAppUri(Activity activity, String url, boolean isNewTask, String notAppTips) {
        L.info(TAG, "runOtherAppUri...");
        Intent intent = new Intent();
        try {
            intent.setData(Uri.parse(url));
            if (isNewTask) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            activity.startActivity(intent);
            L.error(TAG, "runOtherAppUri...true");
            return true;
        } catch (Exception e) {
            if (!TextUtils.isEmpty(notAppTips)) {
                ArkToast.show(notAppTips);
            }
            L.error(TAG, "runOtherAppUri...false");
            return false;
        }
    }

    public static void openImageChooserActivity(Activity activity) {
        // GET_CONTENT with CATEGORY_OPENABLE asks for images whose content can be opened as a
        // stream.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(i, "Image Chooser"), CHOOSE_ONLINE_SERVICE_REQUST);
    }

    public static void onOldUrlIdentity(final Intent data, final String mFromInvokeParam, final int mWebImageOpenType,
                                        final OnLoadUrl onLoadUrl) {
        // The work runs on the thread pool, so onLoadUrl is called there. A callback that loads
        // the URL into a WebView must switch to the main thread first.
        ThreadPoolUtil.executorAsync(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap;
                // code becomes 1 when the Intent carries a URI and stays 2 otherwise. With no URI,
                // encodeBitmap stays empty and the method returns early, so only code 1 reaches
                // the page.
                int code = 2;
                String encodeBitmap = "";
                if (null != data && data.getData() != null) {
                    code = 1;

                    Uri uri = data.getData();
                    L.info(TAG, "bitmap.uri:" + uri.toString());
                    try {
                        bitmap = BitmapUtil.getImage(uri);
                        if (null != bitmap) {
                            ByteArrayOutputStream output = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
                            // Quality steps down 100, 90, … 0. For example, 1.5 MB at 100 and 0.9
                            // MB at 90 stops at 90 after two compressions. At 0 the loop ends even
                            // if the result is still over 1 MB.
                            int options = 100;
                            // lower the JPEG quality until the image is at most 1 MB
                            while (output.toByteArray().length / 1024.0 > 1024.0 && options > 0) {
                                options -= 10;
                                output.reset();
                                bitmap.compress(Bitmap.CompressFormat.JPEG, options, output);
                            }


                            byte[] bt = output.toByteArray();
                            // NO_WRAP keeps the Base64 on one line, so it fits inside a
                            // single-quoted JS string.
                            encodeBitmap = Base64.encodeToString(bt, Base64.NO_WRAP);
                        }
                    } catch (FileNotFoundException e) {
                        ArkToast.show("找不到图片");
                        e.printStackTrace();
                        return;
                    }
                }

                // A null bitmap or a missing URI leaves this empty, and nothing is sent to the
                // page.
                if (TextUtils.isEmpty(encodeBitmap)) {
                    return;
                }
                JSONObject jscall = new JSONObject();
                try {
                    JSONArray array = new JSONArray();
                    JSONObject obj = new JSONObject();
                    obj.put("thumbnail", encodeBitmap);
                    // localFileName is the current epoch milliseconds, stored as a JSON number.
                    obj.put("localFileName", System.currentTimeMillis());
                    array.put(0, obj);

                    jscall.put("code", code);
                    jscall.put("data", array);
                    if (!TextUtils.isEmpty(mFromInvokeParam)) {
                        jscall.put("fromInvokeParam", mFromInvokeParam);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String jscode;
                // A non-null fromInvokeParam, even an empty one, uses the id 'mobile.selPic',
                // though an empty one leaves the fromInvokeParam key out. A null one passes the
                // integer open type instead.
                if (mFromInvokeParam != null) {
                    jscode = String.format(Locale.CHINA, "javascript:unifiedResultToWeb('%s','%s')", "mobile.selPic", jscall.toString());
                } else {
                    jscode = String.format(Locale.CHINA, "javascript:unifiedResultToWeb(%d,'%s')", mWebImageOpenType, jscall.toString());
                }
                L.info(TAG, "jscall:" + jscode);
                if (onLoadUrl != null) {
                    onLoadUrl.onLoadUrl(jscode);
                }
            }
        });
    }

    public static int getStringResIDByName(String resName){
        return getResIDByName(resName, "string");
    }


    public static int getRawResIDByName(String resName){
        return getResIDByName(resName, "raw");
    }
    public static int getResIDByName(String resName, String theType){
        Context context = ArkValue.gContext;
        // getIdentifier returns 0 when no resource has that name and type.
        return context.getResources().getIdentifier(resName, theType, context.getPackageName());
    }

    /**
     * Receives the finished javascript: URL.
     */
    public interface OnLoadUrl{
        void onLoadUrl(String str);
    }
}
