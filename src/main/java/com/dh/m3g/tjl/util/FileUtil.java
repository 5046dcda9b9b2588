package com.dh.m3g.tjl.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.dh.m3g.tjl.appstore.entities.AppInfo;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Files of the token module under the "DH" folder of the external storage (downloads, avatars,
 * pictures), and the installed packages: whether one is installed, install and open.
 */
public class FileUtil {
    private static final String ROOT = "DH";

    /** The external storage's path, or null when none is mounted. */
    public static String getSDPath() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getPath();
        }
        return null;
    }

    /** The external storage when there is one, else the app's own files folder. */
    public static String getWritablePath(Context context) {
        String sd = getSDPath();
        if (sd != null) {
            File dir = new File(sd, ROOT);
            if (dir.isDirectory() || dir.mkdirs()) {
                return dir.getPath();
            }
        }
        return context.getFilesDir().getPath();
    }

    private static File dhDir(String sub) {
        String sd = getSDPath();
        File dir = new File(sd == null ? System.getProperty("java.io.tmpdir") : sd, ROOT + File.separator + sub);
        dir.mkdirs();
        return dir;
    }

    public static boolean isExists(String path) {
        return path != null && new File(path).exists();
    }

    /** A file under the external storage, made with its folders where it is not there yet. */
    public static File mkfile(String path) throws IOException {
        String sd = getSDPath();
        if (sd == null) {
            return null;
        }
        File file = new File(sd, path);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            file.createNewFile();
        }
        return file;
    }

    /** Where the avatar picture of an account is kept. */
    public static File getAvatarPath(String accountId) {
        return new File(dhDir("avatar"), accountId + ".png");
    }

    /** Where a downloaded file of that name is kept. */
    public static String getAppDownPath(String fileName) {
        return new File(dhDir("download"), fileName).getPath();
    }

    /** Where the apk of an app of the store is downloaded to. */
    public static String getDownApkPath(Activity activity, AppInfo appInfo) {
        if (appInfo == null) {
            return null;
        }
        return getAppDownPath(appInfo.getApkPackName() + ".apk");
    }

    /**
     * Downloads an app of the store to its apk path (resuming a part already there), which the app
     * keeps as its file path.
     */
    public static HttpHandler<File> beginDown(Context context, AppInfo appInfo, AjaxCallBack<File> callBack) {
        String path = getAppDownPath(appInfo.getApkPackName() + ".apk");
        appInfo.setFilePath(path);
        return new FinalHttp().download(appInfo.getAppDownurl(), path, true, callBack);
    }

    /** A new file for a camera picture, named by the time. */
    public static File getOutputMediaFile() {
        String name = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".jpg";
        return new File(dhDir("camera"), name);
    }

    public static boolean deleteFile(String path) {
        return path != null && deleteFile(new File(path));
    }

    public static boolean deleteFile(File file) {
        return file != null && file.exists() && file.delete();
    }

    /** Saves a picture as PNG (or JPEG when png is false). */
    public static boolean savePic(Bitmap bitmap, String path, boolean png) {
        if (bitmap == null || path == null) {
            return false;
        }
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    /** The file path behind a content URI of a picture, or the path of a file URI. */
    public static String getImagePathFromURI(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] proj = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
        }
        return null;
    }

    public static boolean isInstallPackage(Context context, String packageName) {
        if (packageName == null || packageName.length() == 0) {
            return false;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean checkPackage(Context context, String packageName) {
        return isInstallPackage(context, packageName);
    }

    /** Starts the installer for an apk file; false when there is no such file. */
    public static boolean installPackage(Context context, File apk) {
        if (apk == null || !apk.exists()) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        setApkData(context, intent, apk);
        context.startActivity(intent);
        return true;
    }

    /** Puts an apk in an installer intent: from Android 7 on through the app's FileProvider, with read permission granted. */
    public static void setApkData(Context context, Intent intent, File apk) {
        Uri uri = Uri.fromFile(apk);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            uri = FileProvider.getUriForFile(context, "com.dh.mengsanguoolex.fileProvider", apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
    }

    /** Opens an installed app by its package name; false when it has no launcher screen. */
    public static boolean openPackage(Context context, String packageName) {
        if (packageName == null) {
            return false;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return false;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    /** The icon of the app inside an apk file, or null. */
    public static Drawable getAppIconByApkFile(Context context, String apkPath) {
        PackageManager pm = context.getPackageManager();
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        if (info == null || info.applicationInfo == null) {
            return null;
        }
        ApplicationInfo appInfo = info.applicationInfo;
        appInfo.sourceDir = apkPath;
        appInfo.publicSourceDir = apkPath;
        return appInfo.loadIcon(pm);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = Math.max(1, drawable.getIntrinsicWidth());
        int h = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }
}
