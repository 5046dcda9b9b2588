/*
 * Creates a home-screen shortcut for a web page on request from a script in an X5WebView, and
 * reports the outcome to that page. addShortcut may fetch an icon first, then setShortcut sends
 * the launcher's install-shortcut broadcast, whose launch intent carries the link and title. Right
 * after that, hasShortcut looks for a row with the same title in the launcher's content provider,
 * at the URI that getUriFromLauncher picks. The result is shown as a toast and sent back as a JSON
 * callback.
 */
package com.dh.m3g.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dh.m3g.js.JSCallbackResult;
import com.dh.m3g.tencent.x5utils.X5WebView;
import com.dh.mengsanguoolex.utils.KDToast;
import com.dh.paysdk.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 桌面快捷方式工具类
 */
public class ShortcutUtils {
    private static String TAG = "ShortcutUtils";

    public static void addShortcut(final X5WebView webViewFinal, final int callbackIdFinal, final Context contextFinal, final String titleFinal,
                                   String wbUrl, final String linkFinal) {
        // 有图标地址时先加载图标，加载失败则使用默认图标
        if (wbUrl != null && wbUrl.length() > 0) {
            // The load is asynchronous, so addShortcut returns before any shortcut exists. Failure
            // passes a null bitmap, so the default icon is used.
            ImageLoader.getInstance().loadImage(wbUrl, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    setShortcut(webViewFinal, callbackIdFinal, contextFinal, titleFinal, linkFinal, null);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    setShortcut(webViewFinal, callbackIdFinal, contextFinal, titleFinal, linkFinal, loadedImage);
                }

                // On cancel nothing runs, so no shortcut is made and the page's callback is never
                // answered.
                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        } else {
            // A null or empty icon URL skips loading and goes straight to the default icon.
            setShortcut(webViewFinal, callbackIdFinal, contextFinal, titleFinal, linkFinal, null);
        }
    }

    private static void setShortcut(final X5WebView webView, final int callbackId, Context context, String title, String link, Bitmap bitmap) {
        try {
            Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
            // 不允许重复创建
            shortcut.putExtra("duplicate", false);
            // 快捷方式的标题
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);

            // The link also travels in the launch intent's own extras below, which is what the
            // opened activity receives.
            shortcut.putExtra("url", link);
            // 快捷方式的图标
            if (bitmap != null) {
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, bitmap);
            } else {
                // The fallback is the app's launcher drawable, passed as a resource reference
                // instead of a bitmap.
                Intent.ShortcutIconResource icRes = Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_launcher); // 获取快捷键的图标
                shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icRes); // 快捷方式的图标
            }

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("link", link);
            bundle.putString("title", title);
            bundle.putBoolean("isCanCollection", false);
            intent.putExtras(bundle);
            // Tapping the shortcut starts this activity by explicit package and class name,
            // handing it link, title and isCanCollection set to false.
            intent.setClassName("com.dh.mengsanguoolex", "com.dh.m3g.mengsanguoolex.WelcomeMSGActivity");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addCategory(Intent.ACTION_MAIN);
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

            context.sendBroadcast(shortcut);

            // This runs right after sendBroadcast, which only queues the broadcast, so a 0 result
            // means the title was not found at that moment, as the toast wording allows.
            if (hasShortcut(context, title)) {
                KDToast.showToast(context, "快捷方式创建成功");
                JSCallbackResult.sendCallbackResult(webView, callbackId, "{\"result\":1,\"msg\":\"创建成功\"}");
            } else {
                KDToast.showToast(context, "请看看桌面有没有，没有的话就是没有这个权限咯~");
                JSCallbackResult.sendCallbackResult(webView, callbackId, "{\"result\":0,\"msg\":\"创建失败\"}");
            }

        } catch (Exception e) {
            e.printStackTrace();
            // An exception shows a toast but sends nothing back to the page.
            KDToast.showToast(context, "快捷方式创建失败");
        }


    }

    /**
     * 判断图标是否存在
     *
     * @param context 上下文
     * @param title   快捷方式标题
     * @return true表示已经存在
     */
    public static boolean hasShortcut(Context context, String title) {
        boolean issuccess = false;
        try {
            final Uri CONTENT_URI = getUriFromLauncher(context);
            // Matching is by title only, so any row with that title counts as present.
            Cursor cursor = context.getContentResolver().query(CONTENT_URI, null, " title= ? ", new String[]{title}, null);
            if (cursor != null && cursor.moveToNext()) {
                issuccess = true;
            } else {
                M3GLOG.logI(TAG, title + ".应用.Cursor==null");
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Stays false when the query throws, returns null or yields no rows.
        return issuccess;
    }

    private static Uri getUriFromLauncher(Context context) {

        M3GLOG.logI(TAG, "getUriFromLauncher: Build.MANUFACTURER.==" + Build.MANUFACTURER);
        StringBuilder uriBuilder = new StringBuilder();
        String packagename = LauncherUtil.getLauncherPackageName(context);
        M3GLOG.logI(TAG, "getUriFromLauncher: packageName" + packagename);
        if ("com.nd.android.pandahome2".equals(packagename)) {
            return Uri
                    .parse("content://com.nd.android.launcher2.settings/com.nd.hilauncherdev/favorites?notify=true");
        }


        // The usual path is the provider guarded by the launcher's READ_SETTINGS permission;
        // launcher package p is looked up as p.permission.READ_SETTINGS.
        String authority = LauncherUtil.getAuthorityFromPermission(context, packagename + ".permission.READ_SETTINGS");
        M3GLOG.logI(TAG, "getUriFromLauncher: LauncherUtil.getAuthorityFromPermissionwithpackagename(" + authority);

        if (TextUtils.isEmpty(authority)) {
            authority = LauncherUtil.getAuthorityFromPermissionDefault(context);
            M3GLOG.logI(TAG, "getUriFromLauncher: LauncherUtil.getAuthorityFromPermissionDefault(" + authority);

        }

        if (!TextUtils.isEmpty(authority)) {
            uriBuilder.append("content://");
            uriBuilder.append(authority);
            if (authority.contains("com.oppo")) {
                uriBuilder.append("/singledesktopitems?notify=true");
            } else {
                uriBuilder.append("/favorites?notify=true");
            }
            return Uri.parse(uriBuilder.toString());
        } else {
            // When neither lookup finds an authority, one fixed provider URI is used.
            return Uri.parse("content://com.yulong.android.launcher3.compound/compoundworkspace?notify=false");
        }
    }
}
