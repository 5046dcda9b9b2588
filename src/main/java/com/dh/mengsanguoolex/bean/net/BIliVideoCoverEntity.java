/*
 * Reduces a video-info reply to an int code and a nested DataBean that holds only the cover
 * string. data can be null, so check both code and data before calling getPic.
 */
package com.dh.mengsanguoolex.bean.net;

/** B 站视频信息（取封面）：code 0 成功。 */
public class BIliVideoCoverEntity {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /** 视频封面。 */
    public static class DataBean {
        private String pic;

        public String getPic() {
            return pic;
        }
    }
}
