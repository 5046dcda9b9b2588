/*
 * Static helpers that read Android device, network, locale and hardware details. The main path is
 * getDeviceMD5. It returns a cached value stored under the preferences key dh_mobileunique, or
 * else hashes either the Wi-Fi MAC plus IMEI or a fallback string of build properties, then caches
 * the result. deviceId, loadDeviceId and getMac route through getDeviceMD5 or getWifiMac, and
 * getWifiMac may switch Wi-Fi on briefly, poll for the MAC and switch it off again. Most other
 * methods are single reads from Build, TelephonyManager, the package manager or /proc files, with
 * empty-string or runtime fallbacks on failure.
 */
package com.dh.framework.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.dh.framework.exception.DHException;
import com.dh.logsdk.log.Log;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.conn.util.InetAddressUtils;

public class DHDeviceUtils {
    /**
     * One generator is shared by every getStringRandom call rather than created per call.
     */
    private static final Random RANDOM = new Random();

    /**
     *  To check the device network was connected or not.
     *
     * @param context
     *
     * @return
     *         return the network connected state.
     *        "true" means connected, "false" means not connected
     */
    public static boolean isNetConnected(Context context) {
        int networkType = getActiveNetworkType(context);
        Log.d("connected network type: " + networkType);
        // -1 is the not-connected sentinel from getActiveNetworkType. Any real type counts as
        // connected, including TYPE_MOBILE, which is 0.
        return networkType != -1;
    }

    /**
     * @param context
     *
     * @return
     *      the active network type, if -1, means network unconnected
     */
    private static int getActiveNetworkType(Context context) {
        int networkType = -1;
        ConnectivityManager connMgr =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (null != connMgr) {
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
            // A network that exists but is still connecting or is disconnected leaves the result
            // at -1.
            if (null != networkInfo && networkInfo.isConnected()) {
                Log.d("Device has active network");
                networkType = networkInfo.getType();
            }
        }
        return networkType;
    }

    public static String GetNetTypeName(Context context) {
        ConnectivityManager connectMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = connectMgr.getActiveNetworkInfo();
        if (mNetworkInfo == null) {
            return "no service";
        } else {
            // Mobile networks report their subtype name, such as "LTE", instead of the generic
            // type name; others return names such as "WIFI".
            if (mNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return mNetworkInfo.getSubtypeName();
            }
            return mNetworkInfo.getTypeName();
        }
    }

    public static String getLocalHostIp() {
        String ipaddress = "";
        try {
            Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces();
            // The labeled break exits both loops at once, so the first non-loopback IPv4 address
            // found wins. Interface order decides which one that is, and the result is "" when
            // there is none.
            hasGotIp:while (en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {
                        ipaddress = inetAddress.getHostAddress();
                        Log.d("got device local ipv4");
                        break hasGotIp;
                    }
                }
            }
        } catch (SocketException e) {
            // Socket errors are only logged, and the method still returns the empty string.
            new DHException(e).log();
        }
        Log.d("local ipv4: " + ipaddress);
        return ipaddress;
    }

    public static String getDeviceMD5(Context context) {
        // Once stored, the cached value is returned on every later call, so the id stays stable
        // even if the MAC or IMEI changes.
        String newDeviceMD5 = DHSPUtils.getInstance(context).getString("dh_mobileunique", "");
        if (DHTextUtils.isEmpty(newDeviceMD5)) {
            // With 10 retries the polling can sleep up to nine times at 200 ms, about 1.8 s, on
            // the calling thread.
            String macAddress = getWifiMac(context, 10);
            String androidValue = "";
            // Placeholder MAC values switch to the build-property fallback. getWifiMac may itself
            // return fallback info, which then gets the IMEI appended here.
            if (!"02:00:00:00:00:00".equals(macAddress) && !"00:00:00:00:00:00".equals(macAddress)) {
                androidValue = macAddress + GetPhoneIEMI(context);
            } else {
                androidValue = getFallbackDeviceInfo(context);
            }
            newDeviceMD5 = DHSecurityUtils.getMd5(androidValue);
            DHSPUtils.getInstance(context).setString("dh_mobileunique", newDeviceMD5);
        }
        Log.d("Device MD5: " + newDeviceMD5);
        return newDeviceMD5;
    }

    /**
     * retryTime counts extra reads after the first one. With 0 no polling happens, but Wi-Fi may
     * still be switched on and then off.
     */
    public static String getWifiMac(Context context, int retryTime){
        String mac = null;

        WifiManager mWifi = null;
        try {
            mWifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        } catch (Exception e) {
            new DHException("dh_get_mac", e).log();
        }

        if (null != mWifi) {
            mac = getWifiMacAddress(mWifi);
            if (!DHTextUtils.isEmpty(mac)) {
                Log.d("dh_get_mac", "mac - 1 -->> " + mac);
                return mac;
            }

            // This is true only when this call switched Wi-Fi on, so the restore step below turns
            // off only what was turned on here.
            boolean isWifiEnabledBefore = enableWifiIfNeeded(mWifi);

            for (int i = 0; i < retryTime; i++) {
                // The first attempt runs immediately, and each later attempt waits 200 ms.
                if (0 != i) {
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag and stops polling. The Wi-Fi restore below
                        // still runs.
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
                mac = getWifiMacAddress(mWifi);
                if (!TextUtils.isEmpty(mac)) {
                    break;
                }

            }

            if (isWifiEnabledBefore) {
                disableWifi(mWifi);
            }
        }

        if (!DHTextUtils.isEmpty(mac)) {
            mac = mac.trim();
        }

        if (DHTextUtils.isEmpty(mac)) {
            // The fallback is never empty, so getWifiMac returns a non-empty string whenever it
            // returns normally.
            mac = getFallbackDeviceInfo(context);
        }
        Log.d("dh_get_mac", "mac - 2 -->> " + mac);
        return mac;
    }

    public static int GetOperatorsNetType(Context context){
        TelephonyManager manager=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager.getNetworkType();
    }

    // Turns wifi on when it is neither enabled nor enabling; returns true if it was turned on here
    private static boolean enableWifiIfNeeded(WifiManager wifiManager) {
        boolean enabledHere=true;
        int wifiState=wifiManager.getWifiState();
        // A state of enabling counts as on, so no second enable request is sent.
        if(wifiState!=WifiManager.WIFI_STATE_ENABLED&&wifiState!=WifiManager.WIFI_STATE_ENABLING){
            wifiManager.setWifiEnabled(enabledHere);
        }else {
            enabledHere=false;
        }

        return  enabledHere;
    }

    private static void disableWifi(WifiManager wifiManager){
        wifiManager.setWifiEnabled(false);
    }

    // 获取WifiMac地址
    private static String getWifiMacAddress(WifiManager wifiManager) {
        WifiInfo connectionInfo=wifiManager.getConnectionInfo();
        if(null!=connectionInfo&&!TextUtils.isEmpty(connectionInfo.getMacAddress())){
            // The English locale makes case mapping independent of the device locale; for example
            // "aa:bb" becomes "AA:BB".
            return connectionInfo.getMacAddress().trim().toUpperCase( Locale.ENGLISH);
        }else {
            return null;
        }
    }

    // display.
    private static String getBuildDisplay() {
        return Build.DISPLAY;
    }

    // 获取系统版本号
    public static String GetSystemVersionRelsase(){
        return "Android " + Build.VERSION.RELEASE;
    }

    // 获取序列号
    public static String GetSerial(){
        return Build.SERIAL;
    }

    //获取屏幕分辨率
    public static String GetRatio(Context context){
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        // Height comes first, so a 1080 by 1920 portrait screen gives "1920*1080".
        return h + "*" +w;
    }

    // 获取设备品牌
    public static String GetBrand(){
        return Build.BRAND;
    }

    // 获取硬件信息
    private static String getBuildFingerprint(){
        return Build.FINGERPRINT;
    }

    //获取设备型号
    public static String GetPhoneModelName() {
        return Build.MODEL;
    }

    //获取系统版本
    private static String getSdkVersion() {
        int sdkVersionInt = Build.VERSION.SDK_INT;
        return String.valueOf(sdkVersionInt);
    }

    //获取IMEI Or MEID
    public static String GetPhoneIEMI(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId can return null, and string concatenation or StringBuilder then adds the
        // text "null".
        String imei = tm.getDeviceId();
        return imei;
    }
    //    获取IESI
    public static  String  GetPhoneIESI(Context context){
        TelephonyManager manager=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // The result is the numeric MCC+MNC code of the SIM operator, not its name.
        return  manager.getSimOperator();
    }
    //    获取网络运营商名字
    public static  String  GetSimOperatorName(Context context){
        TelephonyManager manager=(TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        return  manager.getSimOperatorName();
    }


    private static String getFallbackDeviceInfo(Context context){
        StringBuilder sysValuesBuilder = new StringBuilder();
        // The append order is part of the hashed input, so changing it changes the id on devices
        // that have no cached value yet.
        sysValuesBuilder.append(getBuildDisplay());
        sysValuesBuilder.append(getBuildFingerprint());
        sysValuesBuilder.append(GetSystemVersionRelsase());
        sysValuesBuilder.append(GetPhoneModelName());
        sysValuesBuilder.append(getSdkVersion());
        sysValuesBuilder.append(GetPhoneIEMI(context));
        String sysValues = sysValuesBuilder.toString();

        if (!DHTextUtils.isEmpty(sysValues)) {
            sysValues = sysValues.trim();
        }

        if (DHTextUtils.isEmpty(sysValues)) {
            // This branch is reached only when everything was blank. The timestamp makes the
            // result non-empty but different on each call, so it stays stable only through the
            // dh_mobileunique cache.
            sysValues = sysValues + System.currentTimeMillis();
        }
        Log.d("sysValue: " + sysValues);
        return sysValues;

    }

    // 获取IMEI（日志 SDK 的写法）
    public static String GetPhoneIMEI(Context context) {
        // Alias that returns the same value as GetPhoneIEMI.
        return GetPhoneIEMI(context);
    }

    // 设备唯一标识：ANDROID_ID，取不到时用设备 MD5
    public static String deviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID is preferred, and the MD5 path, with its possible Wi-Fi toggling, runs only
        // when that id is empty.
        return DHTextUtils.isEmpty(androidId) ? getDeviceMD5(context) : androidId;
    }

    // 广告标识：没有 Google 服务，生成一次后保存在 dh_google_id
    public static String createGoogleId(Context context) {
        String googleId = DHSPUtils.getInstance(context).getString("dh_google_id", "");
        // The UUID is generated once and persisted, so later calls return the same value until the
        // preferences are cleared.
        if (DHTextUtils.isEmpty(googleId)) {
            googleId = UUID.randomUUID().toString();
            DHSPUtils.getInstance(context).setString("dh_google_id", googleId);
        }
        return googleId;
    }

    // 随机字母数字串
    public static String getStringRandom(int length) {
        // There are 62 symbols. A length of 0 gives "", and a negative length throws from the
        // StringBuilder constructor.
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(RANDOM.nextInt(chars.length())));
        }
        return sb.toString();
    }

    // meta-data 的值（文本），没有时为空串
    public static String getMateValue(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // A missing bundle or key yields "". Non-text values are converted, so an integer 123
            // becomes "123".
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (Exception e) {
            // Any lookup failure, such as an unknown package name, also yields "".
            return "";
        }
    }

    public static String getCurrentDate() {
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared between
        // threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    // 时间戳（秒）
    public static String getCurrentTime() {
        // Integer division truncates milliseconds, so 12345678 ms becomes "12345".
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public static String getLanguage() {
        // This uses the process default locale, which can differ from the resource configuration
        // locale used by getLanguage(Context).
        return Locale.getDefault().getLanguage();
    }

    // 当前界面语言（随 SDK 设置的语言）
    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    public static String getCountry(Context context) {
        return context.getResources().getConfiguration().locale.getCountry();
    }

    // 计算并缓存设备标识（dh_mobileunique）
    public static String loadDeviceId(Context context) {
        // Same as getDeviceMD5, including its caching.
        return getDeviceMD5(context);
    }

    public static String getMac(Context context) {
        // One retry means one extra read without sleeping, though Wi-Fi may still be toggled.
        return getWifiMac(context, 1);
    }

    public static String getVersionCode(Context context) {
        try {
            // On any lookup failure the result is "" rather than a number.
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (Exception e) {
            return "";
        }
    }

    // CPU 名称（/proc/cpuinfo 的 Hardware 行）
    public static String getCpuName() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Takes the first "Hardware" line that has a colon; "Hardware\t: abc" gives "abc".
                // When no such line exists or the read fails, Build.HARDWARE is returned.
                if (line.startsWith("Hardware") && line.contains(":")) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (IOException e) {
            Log.d("getCpuName: " + e.getMessage());
        }
        return Build.HARDWARE;
    }

    public static int getCPUCoreNum() {
        // This is the number of processors available to the runtime, which may be fewer than the
        // physical cores.
        return Runtime.getRuntime().availableProcessors();
    }

    // 总内存（MB）
    public static String getSTotalMemory() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            // Only the first line is read, and all non-digits are stripped. "MemTotal: 3987512 kB"
            // gives 3987512 / 1024 = 3894 MB.
            String line = reader.readLine();
            if (line != null) {
                String kb = line.replaceAll("[^0-9]", "");
                return String.valueOf(Long.parseLong(kb) / 1024);
            }
        } catch (Exception e) {
            // Any failure, including parsing an empty digit string, falls through to the runtime's
            // maximum heap in MB. That value measures app heap, not device memory.
            Log.d("getSTotalMemory: " + e.getMessage());
        }
        return String.valueOf(Runtime.getRuntime().maxMemory() / 1024 / 1024);
    }

}
