/*
 * Prepares game chat text for display by stripping |-prefixed markup codes. It also packs
 * four-character map IDs into an int and back, one char per byte.
 */
package com.dh.m3g.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串转换和操作
 */
public class StringOperator {
    /**
     * 过滤聊天信息头过滤和替换头|n回车为换行
     *
     * @param chatContent 聊天信息
     * @return 过滤后的聊天信息
     */
    public static String removeUnusedChat(String chatContent) {
        if (chatContent == null) {
            return "";
        }
        // 过滤|r
        // 替换|n回车为换行
        chatContent = chatContent.replaceAll("\\|r", "");
        chatContent = chatContent.replaceAll("\\|n", "\n");
        // 替换|c 颜色开始|C 颜色开始
        Pattern pattern = Pattern.compile("\\|C\\X{8}");
        Matcher matcher = pattern.matcher(chatContent);
        chatContent = matcher.replaceAll("");
        chatContent = chatContent.trim();
        String tmpString = chatContent;
        // .* is greedy and does not cross newlines, so "a|px|eb|py|ec" becomes "a\n\nc":
        // everything from the first |p to the last |e on a line is replaced once.
        pattern = Pattern.compile("\\|p.*\\|e");
        matcher = pattern.matcher(tmpString);
        tmpString = matcher.replaceAll("\n\n");
        pattern = Pattern.compile("\\|c\\X{8}");
        matcher = pattern.matcher(tmpString);
        tmpString = matcher.replaceAll("");
        tmpString = tmpString.trim();
        // 过滤|k...|d
        pattern = Pattern.compile("\\|k.*\\|d");
        matcher = pattern.matcher(tmpString);
        tmpString = matcher.replaceAll("");
        tmpString = tmpString.trim();
        // 过滤|z...|e
        pattern = Pattern.compile("\\|z.*\\|e");
        matcher = pattern.matcher(tmpString);
        tmpString = matcher.replaceAll("");
        tmpString = tmpString.trim();
        // 过滤多余的回车
        pattern = Pattern.compile("\n\n+"); // \n 2个或2个以上，替换成两个
        matcher = pattern.matcher(tmpString);
        tmpString = matcher.replaceAll("\n\n");
        tmpString = tmpString.trim();

        return tmpString;
    }

    /**
     * 将mapID的字符串转换成int值
     *
     * @param strMapID maipID
     * @return int型的mapID,返回0为转换失败
     */
    public static int mapId2IntId(String strMapID) {
        int numMapID = 0;
        if (strMapID == null || strMapID.length() != 4) {
            return numMapID;
        }
        // mapID是四个字符的字符串，这里转换成整型
        numMapID = (strMapID.charAt(0) << 24) | (strMapID.charAt(1) << 16) | (strMapID.charAt(2) << 8) | strMapID.charAt(3);
        return numMapID;
    }

    /**
     * int型的mapID转换成mapID 的String型
     *
     * @param intMapId IntMapId
     * @return String型的mapID
     */
    public static String intId2MapId(int intMapId) {
        // Does the reverse of mapId2IntId: shifts and masks pull each byte back out, so 0x41303030
        // returns "A000".
        return "" + (char) (intMapId >> 24) + (char) ((0x00FFFFFF & intMapId) >> 16) + (char) ((0x0000FFFF & intMapId) >> 8) + (char) (0x000000FF & intMapId);
    }
}
