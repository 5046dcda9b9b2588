/*
 * Read-only reply, with getters only; toString prints code, msg and the nested data.
 */
package com.dh.mengsanguoolex.bean.js;

/**
 * 活动的统军令支付信息：code 1 成功（data 为验证所需的 sid、验证地址 url、项目 project），500 失败。
 */
public class CheckActInfoResp {

    private int code;
    private String msg;
    private ActInfo data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ActInfo getData() {
        return data;
    }

    @Override
    public String toString() {
        // A null data is printed as null by string concatenation, so toString never fails on it.
        return "CheckActInfoResp{code=" + code + ", msg='" + msg + "', data=" + data + "}";
    }

    /**
     * Read-only holder of the three values; its own toString supplies the data part above.
     */
    public static class ActInfo {
        private String sid;
        private String url;
        private String project;

        public String getSid() {
            return sid;
        }

        public String getUrl() {
            return url;
        }

        public String getProject() {
            return project;
        }

        @Override
        public String toString() {
            return "{sid='" + sid + "', url='" + url + "', project='" + project + "'}";
        }
    }
}
