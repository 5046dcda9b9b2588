package com.dh.m3g.util;

import android.os.Bundle;
import android.text.TextUtils;

import java.net.URLDecoder;
import java.util.Objects;
import java.util.Random;

/**
 * 字符串工具类
 */
public class StringUtils {

    /**
     * 进行URL解码
     *
     * @param address 地址栏
     * @return 解码后字符串
     */
    public static String StringURLDecoder(String address) {
        // Returns "" when address is null or decoding fails.
        String decode = "";
        try {
            // Escapes a "%" not followed by two hex digits so URLDecoder does not throw. For
            // example "100%" becomes "100%25" and decodes to "100%". A "+" still decodes to a
            // space.
            address = address.replaceAll("%(?![0-9a-fA-F]{2})", "%25");
            decode = URLDecoder.decode(address, "UTF-8");
        } catch (Exception e) {
        }
        return decode;
    }

    /**
     * 转换为整型，让报错消息处理统一
     *
     * @param value Value
     * @return 转换结果
     */
    public static int StringConvertToInt(String value) {
        // Returns 0 for null, non-numeric or out-of-int-range input, so failure looks the same as
        // a parsed "0".
        int strInT = 0;
        try {
            strInT = Integer.parseInt(value);
        } catch (Exception e) {

        }
        return strInT;
    }

    /**
     * 转换为整型，让报错消息处理统一
     *
     * @param value  Value
     * @param Number 转换失败时返回的默认值
     * @return 转换结果
     */
    public static int StringConvertToInt(String value, int Number) {
        int strInT = 0;
        try {
            strInT = Integer.parseInt(value);
        } catch (Exception e) {
            return Number;
        }
        return strInT;
    }

    /**
     * 去除<>和换行符
     * <span>你可以呀</span><p>你就是源</p> @return 你可以呀你就是源
     */
    public static String removeOtherCode(String content) {
        if (TextUtils.isEmpty(content))
            return "";
        // The reluctant ".*?" removes each tag on its own, so text between tags is kept. Only "\n"
        // is removed, not "\r".
        return content.replaceAll("\\<.*?>|\\n", "");
    }


    /**
     * 判断是为空，并返回空值
     *
     * @param str
     * @return String
     */
    public static String isEmpty(String str) {
        return TextUtils.isEmpty(str) ? "" : str;
    }


    /**
     * 判断是否不为空
     *
     * @param str
     * @return Boolean
     */
    public static Boolean isEmptyBool(String str) {
        return !TextUtils.isEmpty(str);
    }

    /**
     * 获取url中最后一个=之后的内容
     *
     * @param url
     * @return
     */
    public static String getCatalogId(String url) {
        if (TextUtils.isEmpty(url) || !url.contains("=")) {
            return "";
        }
        // For example "a?id=3&cid=17" gives "17".
        return url.substring(url.lastIndexOf("=") + 1);
    }


    /**
     * 检查对象是否为null
     */
    public static <T> T checkNotNull(T obj) {
        return Objects.requireNonNull(obj);
    }

    /**
     * 生成一个不小于m且不大于n的随机数
     *
     * @param m
     * @param n
     * @return
     */
    public static int getRandomNumber(int m, int n) {
        Random rand = new Random(); //生成一个随机数对象rand
        // n must not be less than m or nextInt throws. With m=1 and n=10, nextInt gives 0..9, which maps
        // to 1..10.
        return (rand.nextInt(n - m + 1) + m);
    }

    /**
     * 如果根据*号 判断是不是有用的信息
     *
     * @param content
     * @return
     */
    public static String getErrorMsg(String content) {
        String contentTmp = "";
        // Throws on null. Returns the text after the first "*", or "" when there is none.
        if (content.contains("*")) {
            contentTmp = content.substring(content.indexOf("*") + 1);
        }
        return contentTmp;
    }

    /**
     * Keys and values are not URL-decoded. A repeated key keeps its last value, and a "#" fragment
     * stays inside the last value.
     */
    public static Bundle decomposeUrl(String url) {
        Bundle b = new Bundle();
        int start = url.indexOf('?');
        if (start < 0) {
            return b;
        }

        String query = url.substring(start + 1);
        int prev = 0;
        while (true) {
            int equalsPos = query.indexOf('=', prev);
            if (equalsPos < 0) {
                return b;
            }
            int ampersandPos = query.indexOf('&', equalsPos);
            if (ampersandPos < 0) {
                b.putString(query.substring(prev, equalsPos), query.substring(equalsPos + 1));
                return b;
            }
            b.putString(query.substring(prev, equalsPos), query.substring(equalsPos + 1, ampersandPos));
            prev = ampersandPos + 1;
        }
    }
}
