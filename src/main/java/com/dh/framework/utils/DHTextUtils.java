/*
 * Static text helpers: UTF-8 conversion between strings, bytes and streams, hex encoding, regex
 * checks, capitalization, price conversion between yuan and fen, and ordering of login-type lists.
 */
package com.dh.framework.utils;

import android.text.TextUtils;

import com.dh.framework.exception.DHException;
import com.dh.logsdk.log.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Locale;
import java.util.regex.Pattern;

public class DHTextUtils {
    private static final String TAG = "StringUtils";

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    public static InputStream String2InpustStream(String src) throws UnsupportedEncodingException {
        return new ByteArrayInputStream(src.getBytes("UTF-8"));
    }

    public static byte[] stringToByte(String text) {
        byte[] b;
        try {
            b = text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            new DHException(e).log();
            b = text.getBytes();
        }
        return b;
    }

    public static String byteToString(byte[] b) {
        String t;
        try {
            t = new String(b, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, "UnsupportedEncodingException:" + e.toString());
            t = new String(b);
        }
        return t;
    }

    /**
     * Writes two lowercase hex digits per byte; masking with 0xff keeps negative bytes positive,
     * so {-1, 10} gives "ff0a".
     */
    public static String byteToHexString(byte[] bytes) {
        StringBuilder buf = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            buf.append(String.format("%02x", Integer.valueOf(b & 0xff)));
        }
        return buf.toString();
    }

    /**
     * True for one or more letters, digits, @, . or _ covering the whole text, so "a.b@c_1"
     * matches and "a b" does not.
     */
    public static boolean isNumAndLetter(String text) {
        return isPattern(text, "^[0-9a-zA-Z@._]+$");
    }

    /**
     * Compiles the pattern on every call and requires a match of the whole text; a null text
     * throws.
     */
    public static boolean isPattern(String text, String pattern) {
        Pattern p = Pattern.compile(pattern);
        return p.matcher(text).matches() ? true : false;
    }

    /**
     * True when every character equals the first, so "aaa" gives true and "aba" false. The text
     * must have at least one character.
     */
    public static boolean equalStr(String text2) {
        char temp = text2.charAt(0);
        for (int i = 0; i < text2.length(); i++) {
            if (temp != text2.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Null or empty text gives false, so in effect the regex requires one or more ASCII digits.
     */
    public static boolean isNum(String text) {
        if (!TextUtils.isEmpty(text)) {
            return text.matches("^[0-9]*$");
        }
        return false;
    }

    public static boolean isUrl(String url) {
        if (isEmpty(url)) {
            return false;
        }
        return url.startsWith("http://") || url.startsWith("https://");
    }

    /**
     * Strings shorter than two characters come back unchanged: "a" stays "a", while "ab" becomes
     * "Ab".
     */
    public static String toFirstLetterUpperCase(String str) {
        if (str != null && str.length() >= 2) {
            String line = str.substring(0, 1).toUpperCase(Locale.ENGLISH);
            String tail = str.substring(1, str.length());
            str = line + tail;
        }
        return str;
    }

    /**
     * Rounds to the nearest fen, so 12.34 yuan gives 1234.
     */
    public static int priceYuanToFen(float priceYuan) {
        return Math.round(priceYuan * 100);
    }

    /**
     * Works out to dividing by 100 in float: 150 fen becomes 15000, then 1.5 yuan.
     */
    public static float priceFenToYuan(int priceFen) {

        int price = Math.round(priceFen*100);
        return price / 10000f ;
    }

    public static String[] sortOverseaLoginType(String[] types) {
        return sortTypes(types, "esoul");
    }
    public static String[] sortDomsticLoginType(String[] types) {
        return sortTypes(types, "dianhun");
    }

    // Moves sortType, if present, to the end of the array
    private static String[] sortTypes(String[] types, String sortType) {
        if (types == null || types.length <= 0) {
            return types;
        }

        // For example, ["dianhun", "qq", "wx"] sorted on dianhun becomes ["qq", "wx", "dianhun"].
        // An array without sortType is returned as the same instance.
        boolean containsType = false;
        for (String type : types) {
            if (sortType.equals(type)) {
                containsType = true;
            }
        }

        String[] sortTypes = new String[types.length];
        // If sortType occurs more than once, only one copy goes at the end and the slots left by
        // the others stay null, so ["a", "x", "a"] gives ["x", null, "a"].
        if (containsType) {
            int index = 0;
            for (String type : types) {
                if (!sortType.equals(type)) {
                    sortTypes[index++] = type;
                }
            }
            sortTypes[types.length - 1] = sortType;
            return sortTypes;
        }

        return types;
    }

}
