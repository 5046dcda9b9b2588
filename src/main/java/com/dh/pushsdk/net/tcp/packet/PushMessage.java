/*
 * Parses a pushed message frame into its fields and holds static helpers for the app version code,
 * a random delay, night-time checks and the Wi-Fi MAC address. fromBytes reads everything after
 * the first 6 bytes in a fixed order, passing ints through ByteUtil.swapIntEndian and reading the
 * two strings with ByteUtil.readUtf8String. Fields are set only in the private constructor.
 * PacketHelper.sendLogin uses getVersionCode as the login packet's client version.
 */
package com.dh.pushsdk.net.tcp.packet;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.dh.logsdk.log.Log;
import com.dh.pushsdk.util.ByteUtil;

import java.nio.ByteBuffer;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class PushMessage {

    /**
     * 数据包大小
     */
    private int size;

    /**
     * App类型的推送消息
     */
    private byte appPushType;

    /**
     * 推送消息的发送编号
     */
    private int pushId;

    /**
     * 版本编号（预留字段）
     */
    private int version;

    /**
     * 账号
     */
    private int account;

    /**
     * 数据包正文
     */
    private String contextText;

    /**
     * URL
     */
    private String url;

    /**
     * 包名称
     */
    private String logTag;

    private static final String TAG = "DH_StringUtil";

    public PushMessage() {}

    /**
     * 构造方法
     */
    private PushMessage(int size, byte appPushType, int pushId, int version, int account, String contextText, String url){
        this.logTag = "DH_SeAppPushMessage";
        this.size = 0;
        this.pushId = -1;
        this.version = -1;
        this.account = -1;
        this.contextText = null;
        this.url = null;
        this.size = size;
        this.appPushType = appPushType;
        this.pushId = pushId;
        this.version = version;
        this.account = account;
        this.contextText = contextText;
        this.url = url;
    }

    /**
     * 获取 App类型的推送消息类型
     */
    public final byte getAppPushType() {
        return this.appPushType;
    }

    /**
     * 获取 推送消息的正文信息
     */
    public final String getContextText() {
        return this. contextText;
    }

    /**
     * 获取 PUSH消息编号
     */
    public final int getPushId() {
        return pushId;
    }

    /**
     * 获取 版本编号（预留字段）
     */
    public final int getVersion() {
        return version;
    }

    /**
     * 获取 账号
     */
    public final int getAccount() {
        return account;
    }

    /**
     * 获取 网址
     */
    public final String getUrl() {
        return url;
    }

    /**
     * 获取 数据包裹的大小
     */
    private int getSize() {
        return size;
    }

    /**
     * 解析 服务器收来的 数据包
     */
    public static PushMessage fromBytes(byte[] bytes){
        ByteBuffer buffer = ByteBuffer.allocate(bytes.length);
        buffer.put(bytes);
        // Layout after the first 6 bytes: size int at 6-9, push type byte at 10, push id at 11-14,
        // version at 15-18 and account at 19-22, then the text and the URL starting at 23.
        buffer.position(6);
        int size = ByteUtil.swapIntEndian(buffer.getInt());
        byte appPushType = buffer.get();
        int pushId = ByteUtil.swapIntEndian(buffer.getInt());
        int version = ByteUtil.swapIntEndian(buffer.getInt());
        int account = ByteUtil.swapIntEndian(buffer.getInt());
        // readUtf8String advances the shared buffer, so the URL is read from where the text ended,
        // and the two calls must stay in this order.
        String contextText = ByteUtil.readUtf8String(buffer);
        String url = ByteUtil.readUtf8String(buffer);
        return new PushMessage(size, appPushType, pushId, version, account, contextText, url);
    }

    private void logFields() {
        Log.e("-            " + this.logTag, "iSize:" + this.size);
        Log.e("-            " + this.logTag, "mAppPushType:"
                + this.appPushType);
        Log.e("-            " + this.logTag, "mPushId:" + this.pushId);
        Log.e("-            " + this.logTag, "mVersion:" + this.version);
        Log.e("-            " + this.logTag, "mAccount:" + this.account);
        Log.e("-            " + this.logTag, "mContextText:"
                + this.contextText);
        Log.e("-            " + this.logTag, "mURL:" + this.url);
    }

    /**
     * 判断字符串是不是空
     */
    public static boolean isEmpty(String s) {
        // TextUtils.isEmpty is true for both null and a zero-length string.
        return TextUtils.isEmpty(s);
    }

    /**
     * 十进制转换为二进制
     */
    private static String toBinary(int i){
        return Integer.toBinaryString(i);
    }

    /**
     * 二进制转换为十进制
     */
    private static int parseBinary(String s){
        return Integer.parseInt(s,2);
    }

    /**
     * 获取当前版本名称
     */
    private static String getVersionName(Context context) {
        // 获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo;
        try {
            // Flag 0 asks for no extra package details, since only versionName is read.
            packInfo = packageManager.getPackageInfo(context.getPackageName(),
                    0);
            return packInfo.versionName;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            Log.e("", "异常" + e.toString());
        }
        // An empty string is returned when the app's own package cannot be found.
        return "";
    }

    /**
     * 比较两个时间大小
     */
    private static int compareDates(String dateStr1, String dateStr2) {
        // Both strings must match yyyy-MM-dd HH:mm:ss; the result is 1 when the first is later, -1
        // when it is earlier and 0 when they are equal.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
                Locale.ENGLISH);
        Date dt1;
        try {
            dt1 = dateFormat.parse(dateStr1);
            Date dt2 = dateFormat.parse(dateStr2);
            if (dt1.getTime() > dt2.getTime()) {
                Log.d(TAG, "dt1大");
                return 1;
            } else if (dt1.getTime() < dt2.getTime()) {
                Log.d(TAG, "dt2 大");
                return -1;
            } else {
                return 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A parse failure of either string also yields 0, so callers cannot tell it apart from
        // equal times.
        return 0;
    }

    /**
     * 判断当前时间是否是深夜
     */
    private static boolean isNightTime() {
        DateFormat df = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        try {
            Date nightStart = df.parse("22:00:00");
            Date nightEnd = df.parse("08:00:00");
            // Formatting and then parsing now keeps only the time of day, so all three Dates fall
            // on the same day in the default time zone and compare by clock time alone.
            Date now = df.parse(df.format(new Date()));
            // 是否在22点到08点之间
            if (now.getTime() > nightStart.getTime()
                    || now.getTime() < nightEnd.getTime()) {
                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 返回30到54之间的随机数，参数未使用
     */
    public static int randomDelay(int start, int end) {
        Random random = new Random();
        // The absolute value of nextInt modulo 25 gives 0 to 24, then 30 is added; for example,
        // 100 gives 0 + 30 = 30 and 49 gives 24 + 30 = 54.
        return Math.abs(random.nextInt()) % 25 + 30;
    }

    /**
     *获取手机的MAC地址
     */
    public static String getMacAddress3(Context context) {
        // 获取mac地址：
        String macStr = "";
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        // The MAC is taken from the current Wi-Fi connection info and returned as the system
        // provides it.
        macStr = info.getMacAddress();
        return macStr;
    }

    /**
     *获取手机MAC地址的MD5值
     */
    private static String getEncryptedMac(Context context) {
        String macStr = "";
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        macStr = info.getMacAddress();
        // The MAC is hashed with AuthResponse.md5, which gives 32 lowercase hex characters when
        // MD5 is available.
        String encMac = AuthResponse.md5(macStr);
        return encMac;
    }

    /**
     * 获取当前版本号
     */
    public static int getVersionCode(Context context) {
        // 获取packagemanager的实例
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo;
        try {
            // Reads versionCode from the app's own PackageInfo.
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packInfo.versionCode;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            Log.e("", "异常" + e.toString());
        }
        // 0 is returned if the package lookup fails, and it then goes out in the login packet as
        // the client version.
        return 0;
    }
}
