/*
 * Provides lenient number conversions that fall back to defaults instead of throwing, and looks up
 * a friend's remark name in the local user database.
 */
package com.dh.m3g.util;

import com.dh.m3g.common.KDUserManager;
import com.dh.m3g.common.User;
import com.dh.m3g.database.BSDataBaseOperator;
import com.dh.mengsanguoolex.KDApplication;

/**
 * 工具类
 */
public class Utils {

    /**
     * 将String转换为Int型 转换前先判断str是否合适
     */
    public static int convertToInt(Object str, int defaultValue) {
        int result = defaultValue;

        // Null or blank input returns the default. The value's toString is what gets parsed, so
        // any object is accepted.
        if (str == null || "".equals(str.toString().trim())) {
            return result;
        }
        try {
            result = Integer.valueOf(str.toString());
            return result;
        } catch (Exception e) {

        }
        try {
            // This is the second attempt, for decimal text. intValue truncates toward zero, so
            // "12.7" gives 12 and "-3.9" gives -3. Double.valueOf also ignores surrounding spaces,
            // so " 5 " gives 5 after Integer.valueOf rejected it.
            result = Double.valueOf(str.toString()).intValue();
            return result;
        } catch (Exception e) {

        }

        return result;
    }

    /**
     * string字符串转化为Long型数据。如 “13E6”、“1234.56” 这类数据不能转化，返回默认值
     *
     * @param convertString convertString
     * @param defaultValue  defaultValue
     * @return Long
     */
    public static Long convertStringToLong(String convertString, Long defaultValue) {

        if (convertString == null || "".equals(convertString.trim())) {
            return defaultValue;
        }
        try {
            // Decimal or exponent text such as "1234.56" or "13E6" throws here and ends at the
            // default.
            return Long.valueOf(convertString);

        } catch (Exception e) {

        }
        try {
            return Long.parseLong(convertString);
        } catch (Exception e) {

        }
        return defaultValue;
    }

    /**
     * 将int型的数据转换成String型
     *
     * @param intin intin
     * @return String
     */
    public static String convertIntToString(int intin) {
        String convertString = "";
        try {
            convertString = intin + "";
        } catch (Exception e) {

        }
        return convertString;
    }


    /**
     * 获取自己好友的备注名
     */
    public static String getFriendRemarkName(String friendSn) {
        String name = "";
        try {
            BSDataBaseOperator BSdatabase = new BSDataBaseOperator(KDApplication.getContext());
            // Returns "" when the ID is empty, nobody is logged in, no user row exists or the
            // remark is empty. An exception prints its trace and also leaves "".
            if (friendSn == null || friendSn.length() == 0 || KDUserManager.loginUser == null)
                return "";
            User item = BSdatabase.getUserById(friendSn);
            if (item == null)
                return "";
            if (item.getRemark() == null || item.getRemark().length() == 0)
                return "";

            name = item.getRemark();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }
}
