/*
 * Holds a callback id and an argument object whose single nullable Boolean field, refresh, is read
 * and written through plain accessors.
 */
package com.dh.m3g.js.GetInfo;

public class GetInfoGetWebViewTitleSetting {

    private int callbackId;
    private ArgsBean args;

    public int getCallbackId() {
        return callbackId;
    }

    public void setCallbackId(int callbackId) {
        this.callbackId = callbackId;
    }

    public ArgsBean getArgs() {
        return args;
    }

    public void setArgs(ArgsBean args) {
        this.args = args;
    }

    /**
     * Nested argument holder; refresh is a boxed Boolean, so an unset value reads back as null
     * rather than false.
     */
    public static class ArgsBean {

        private Boolean refresh;

        public Boolean getRefresh() {
            return refresh;
        }

        public void setRefresh(Boolean refresh) {
            this.refresh = refresh;
        }
    }
}
