/*
 * Field-only shapes that JsonUtils reads from and writes to the page's JSON, so field names,
 * including the double-underscore ones, must match the keys the page uses.
 */
package com.duowan.live.common.webview.jssdk;

import com.duowan.auk.NoProguard;

public class EventModel implements NoProguard {

    public static class Error implements NoProguard {
        public String __err_code;
    }


    public static class Event implements NoProguard {

        /**
         * Values for __msg_type: the page sends call or on, an on is answered internally with
         * REGISTER, and EVENT marks pushes built by ListenerManager.
         */
        public static final String CALL = "call";
        public static final String CALLBACK = "callback";
        public static final String EVENT = "event";
        public static final String ON = "on";
        public static final String REGISTER = "register";


        /**
         * "call"-"调用接口"
         * "on"-"注册事件监听"
         * "register"-"监听已注册"
         * "event"-"更新事件"
         */
        public String __msg_type;

        /**
         * 接口方法名(Android端HandlerBase的方法名)
         */
        public String func;
        /**
         * 回调id
         */
        public String __callback_id;
        /**
         * 事件id
         */
        public String __event_id;
        /**
         * 调用参数
         */
        public Object params;
        /**
         * 事件参数
         */
        public Object __params;
    }
}
