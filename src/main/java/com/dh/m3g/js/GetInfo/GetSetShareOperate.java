/*
 * Has getters only, with no setters or constructor, so fields stay 0 or null unless filled from
 * outside the class.
 */
package com.dh.m3g.js.GetInfo;

/**
 * 网页设置分享内容（js 调用 setShareOperate）：标题、描述、链接与图片地址。
 */
public class GetSetShareOperate {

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
        private String desc;
        private String link;
        /**
         * The image address is kept as text and not loaded here.
         */
        private String imgUrl;

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getLink() {
            return link;
        }

        public String getImgUrl() {
            return imgUrl;
        }
    }
}
