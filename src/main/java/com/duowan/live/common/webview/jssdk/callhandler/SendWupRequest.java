/*
 * Bridges a web page's sendWupRequest call to a native request. The call handler decodes a Base64
 * UniPacket from the params map, wraps it with the caller's userInfo in a JsxWupTask and starts
 * the task. The task sends the packet unchanged as its body. On a reply it re-encodes the packet
 * and posts it, with the same userInfo, as a WupResp through ArkUtils.send, where a slot such as
 * WupTransmit.onWupResp receives it. call returns null on every path, so no direct callback goes
 * back to the page.
 */
package com.duowan.live.common.webview.jssdk.callhandler;

import android.content.Context;
import android.util.Base64;

import com.android.volley.VolleyError;
import com.duowan.auk.ArkUtils;
import com.duowan.auk.util.L;
import com.duowan.jce.wup.UniPacket;
import com.duowan.live.common.webview.jssdk.callhandler.base.HandlerBase;
import com.duowan.live.one.util.LUtil;
import com.dallevex.mtp.hyns.NS;
import com.dallevex.mtp.hyns.api.NSLaunchApi;

import java.util.Map;

public class SendWupRequest extends HandlerBase {

    private static final String TAG = "SendWupRequest";
    /**
     * Key of the Base64 text of the encoded request packet in the params map.
     */
    private static final String PARAM_KEY_PACKET = "unitPacket";
    public static final String PARAM_KEY_USER_INFO = "userInfo";

    @Override
    public String getFuncName() {
        return "sendWupRequest";
    }

    @Override
    public Object call(Object paramsObject, Context context) {
        if (paramsObject instanceof Map) {
            Map params = (Map) paramsObject;

            // userInfo is opaque to this handler and is echoed back with the reply so the page can
            // match it to its request; a missing entry becomes an empty string.
            Object userInfo = params.get(PARAM_KEY_USER_INFO);
            if (userInfo == null) {
                userInfo = "";
            }
            // The entry must be a String; if it is absent, the cast yields null and getBytes
            // throws before any request is built.
            String unitPacketBase64 = (String) params.get(PARAM_KEY_PACKET);
            byte[] src = Base64.decode(unitPacketBase64.getBytes(), Base64.DEFAULT);

            UniPacket uniPacket = new UniPacket();
            uniPacket.decode(src);

            JsxWupTask task = new JsxWupTask(uniPacket, userInfo);
            task.execute();
        }
        return null;
    }

    /**
     * Event carried to subscribers: the reply packet encoded back to bytes, and the userInfo from
     * the original call.
     */
    public static class WupResp {
        public final byte[] data;
        public final Object userInfo;

        WupResp(byte[] data, Object userInfo) {
            this.data = data;
            this.userInfo = userInfo;
        }
    }

    /**
     * Request and reply are both UniPacket, so the two conversion hooks below return their
     * argument unchanged.
     */
    static class JsxWupTask extends UniPacketFunction<UniPacket, UniPacket> {
        private String mUrl = null;
        private String mFuncName = null;
        private String mServantName = null;
        private Object mUserInfo = null;

        JsxWupTask(UniPacket request, Object userInfo) {
            super(request);
            if (userInfo != null) {
                mUserInfo = userInfo;
            }
        }

        @Override
        public String getFuncName() {
            // Also stores the name in mFuncName, which onResponse logs; the field stays null until
            // this getter has run at least once.
            return mFuncName = getRequest().getFuncName();
        }

        @Override
        public String getServantName() {
            return mServantName = getRequest().getServantName();
        }

        @Override
        public String getUrl() {
            // The target is whatever getClientIp of NSLaunchApi returns, read on every call; mUrl
            // is not used for it.
            return NS.get(NSLaunchApi.class).getClientIp();
        }

        @Override
        public void onResponse(UniPacket response, boolean isCached) {
            // The reply is encoded back to bytes so that the listener can Base64 it for the page.
            byte[] result = response.encode();
            ArkUtils.send(new WupResp(result, mUserInfo));
            LUtil.info(TAG, "[h5]wup request %s %s", mServantName, mFuncName);
        }

        @Override
        public void onError(VolleyError error) {
            L.error(TAG, "[h5]wup request failed " + error);
        }

        @Override
        public byte[] getBody() {

            //首先转换需要发送的UniPacket为byte[]
            UniPacket body = getUniPacketBody();

            // The packet goes out exactly as the page encoded it, because parseResponseToUniPacket
            // returns the request unchanged.
            return body.encode();
        }

        @Override
        public String getBodyContentType() {
            return PROTOCOL_CONTENT_TYPE;
        }

        @Override
        protected UniPacket parseResponseToUniPacket(UniPacket response) {
            return response;
        }

        @Override
        protected UniPacket readResponseFromUniPacket(UniPacket uniPacket) {
            return uniPacket;
        }
    }
}
