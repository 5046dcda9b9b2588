/*
 * Answers named information queries. tool maps a key to device, build, app or cached configuration
 * data, and toolExtend adds clipboard and image-saving commands on top of it. allHeader and
 * headers build header data from the cached "headers" key list, and sdkVersion reads plugin
 * versions by reflection. Failures come back as "" or "false" strings, not exceptions.
 */
package com.dh.framework.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;

import com.dh.framework.manager.CacheManager;
import com.dh.logsdk.log.Log;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DHAndroidUtils {
    public DHAndroidUtils() {
    }

    /**
     * 设备不同,返回不同的方向
     */
    public static int getIntergeOrientation(Context context){
        return context.getResources().getConfiguration().orientation;
    }
    /**
     * 字符串参数
     */
    public static String getStringOrientation(Context context){
        int ori= context.getResources().getConfiguration().orientation;
        if(ori== Configuration.ORIENTATION_PORTRAIT){
            return "portrait";
        }else if(ori == Configuration.ORIENTATION_LANDSCAPE){
            return "landscape";
        }
        // Any other orientation, such as undefined, gives "".
        return "";
    }

    /**
     * 核心方法,获取对应的数据信息
     */
    public static String tool(Context context, String key) {
        String res = "";
        try {
            switch (key) {
                case "model":
                    return Build.MODEL;
                case "brand":
                    return Build.BRAND;
                case "dev_model":
                    return Build.MODEL;
                case "dev_os":
                    return "android";
                case "system_version":
                case "release":
                    return Build.VERSION.RELEASE;
                case "device_model":
                    return Build.MODEL;
                case "device_brand":
                    return Build.BRAND;
                case "network_type":
                    if (context == null)
                        break;
                    return DHDeviceUtils.GetNetTypeName(context);
                case "dev_mac":
                    if (context == null)
                        break;
                    return DHDeviceUtils.getWifiMac(context, 0);
                case "dev_serial":
                    String serial = Build.SERIAL.trim();
                    Log.d("serial:" + serial);
                    return serial + "";
                case "dev_brand":
                    return Build.BRAND;
                case "device_id":
                    // The value comes from the cached "dev_uuid" entry, not from the hardware.
                    return CacheManager.getString("dev_uuid");
                case "product_id":
                    return CacheManager.getString("dh_appId");
                case "system_type":
                    return "android";
                case "imei":
                    if (context == null)
                        break;
                    return DHDeviceUtils.GetPhoneIEMI(context);
                case "from_ch":
                    return CacheManager.getString("dh_channelId");
                case "plugin_version":
                    return sdkVersion();
                case "session_id":
                    // getStringRandom(32) is called each time, and nothing here caches the value.
                    return DHDeviceUtils.getStringRandom(32);
                case "package_name":
                    return context.getPackageName();
                case "app_verCode":
                    PackageManager manager = context.getPackageManager();
                    PackageInfo info = null;
                    try {
                        // If the package lookup fails, info stays null, reading versionCode
                        // throws, and the outer catch returns "".
                        info = manager.getPackageInfo(context.getPackageName(), 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    return info.versionCode + "";
                case "language":
                    if (context == null)
                        break;
                    return DHDeviceUtils.getLanguage(context);
                case "country":
                    if (context == null)
                        break;
                    return DHDeviceUtils.getCountry(context);
                case "battery":
                    // The capacity property is the remaining charge in percent, so it returns text
                    // such as "87".
                    BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
                    int currentLevel = batteryManager.getIntProperty(
                            BatteryManager.BATTERY_PROPERTY_CAPACITY);
                    return currentLevel + "";
                case "android_id":
                    return Settings.Secure.getString(context.getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                default:
                    // Unknown keys fall back to the cache, so "dh_appId" and "product_id" return
                    // the same value.
                    return CacheManager.getString(key);
            }
        } catch (Exception e) {
        }
        return res;
    }

    /**
     * 额外插件获取命令
     */
    public static String toolExtend(Context context, String tool, HashMap<String, String> params) {
        try {
            switch (tool) {
                case "insert_photo":
                    if (params != null) {
                        // 调用保存图片方法
                        String fileName = params.get("fileName");
                        String filePath = params.get("filePath");
                        // Both values must be non-empty. Otherwise nothing is saved and "false" is
                        // returned.
                        if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(filePath)) {
                            return String.valueOf(saveSignImage(context, fileName, filePath));
                        }
                    }
                    return "false";
                case "clip_text":
                    if (params != null) {
                        String text = params.get("text");
                        String label = params.get("label");
                        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                        // Replaces the clipboard contents with plain text under the given label.
                        ClipData mClipData = ClipData.newPlainText(label, text);
                        clipboardManager.setPrimaryClip(mClipData);
                        return "success";
                    }
                    return "false";
                default:
                    return tool(context, tool);
            }
        } catch (Exception e) {
            return "false";
        }
    }

    /**
     * 获取headers中配置的所有参数
     */
    public static String allHeader(Context context) {
        String headers = CacheManager.getString("headers");
        JSONObject jsonObject = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray(headers);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        String tool = jsonArray.getString(i);
                        jsonObject.put(tool, tool(context, tool));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Cached result of headers(). Once parsed it is returned as is, so later changes to the cached
     * "headers" value are not seen.
     */
    private static JSONArray array = null;

    public static JSONArray headers() {
        if (array != null)
            return array;
        String headers = CacheManager.getString("headers");
        try {
            array = new JSONArray(headers);
            return array;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A parse failure leaves array null, so the next call parses again.
        return null;
    }

    /**
     * 获取当前的插件版本
     */
    public static String sdkVersion() {
        String plugin = CacheManager.getString("plugin_version");
        try {
            JSONArray array = new JSONArray(plugin);
            if (array.length() > 0) {
                Log.d("plugin_version : size " + array.length());
                String className;
                String version;
                JSONObject all = new JSONObject();
                for (int i = 0; i < array.length(); i++) {
                    className = array.getString(i);
                    try {
                        Class<?> clazz = Class.forName(className);
                        Field versionField = clazz.getField("SDK_VERSION");
                        Field nameField = clazz.getField("SDK_NAME");
                        version = (String) versionField.get(null);
                        all.put((String) nameField.get(null), version);
                    } catch (ClassNotFoundException | NoSuchFieldException | IllegalAccessException | IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }
                return all.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // An empty array or an unparsable value gives "{}".
        return "{}";
    }

    public static boolean isPackegeInstalled(Context context, String packagename) {
        return false;
    }

    public static boolean isInstalled(Context context, String packagename) {
        return false;
    }

    public static PackageInfo getInstallPackageInfo(Context context, String packagename) {
        return null;
    }

    /**
     * Inserts the image at filePath into MediaStore's image collection, with fileName as its name
     * and no description. Returns true unless the insert throws.
     */
    public static boolean saveSignImage(Context context, String fileName, String filePath) {
        try {
            MediaStore.Images.Media.insertImage(context.getContentResolver(), filePath, fileName, null);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

}
