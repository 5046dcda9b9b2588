/*
 * Has getters only, with no setters or constructor, so values stay at 0, null and false unless
 * filled from outside the class.
 */
package com.dh.m3g.js.GetInfo;

/**
 * 网页要求创建桌面快捷方式（js 调用 createDesktop）：标题、图标、链接，isSet 表示已设置。
 */
public class GetInfoCreateDesktop {

    /**
     * Stays 0 when absent.
     */
    private int callbackId;
    private ArgsBean args;

    public int getCallbackId() {
        return callbackId;
    }

    public ArgsBean getArgs() {
        return args;
    }

    public static class ArgsBean {
        private String title;
        private String icon;
        private String link;
        private boolean isSet;

        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }

        public String getLink() {
            return link;
        }

        /**
         * The getter for the field isSet is named isIsSet.
         */
        public boolean isIsSet() {
            return isSet;
        }
    }
}
