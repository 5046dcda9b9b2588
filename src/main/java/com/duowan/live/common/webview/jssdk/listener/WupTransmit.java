/*
 * Relays two kinds of binary messages to the page, each Base64-encoded into a map with the keys
 * subUri and data. Pushes arriving through HySignalProxy are forwarded only if their subUri is in
 * the list parsed at start from the "subUris" parameter. Replies posted as SendWupRequest.WupResp
 * go out under the fixed subUri 10000, with the caller's userInfo and an "ok" status. getParam
 * must return a LinkedTreeMap holding a "subUris" list, or the casts in parseParams fail.
 */
package com.duowan.live.common.webview.jssdk.listener;

import com.duowan.auk.ArkUtils;
import com.duowan.auk.signal.IASlot;
import com.duowan.auk.util.L;
import com.duowan.live.common.webview.jssdk.callhandler.SendWupRequest;
import com.duowan.live.common.webview.jssdk.callhandler.base.WrapUtils;
import com.duowan.networkmars.hysignal.HySignalProxy;
import com.duowan.networkmars.hysignal.ServicePushObserver;
import com.google.gson.internal.LinkedTreeMap;
import com.dallevex.mtp.utils.Base64;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * js wup通信监听器
 */
public class WupTransmit extends ListenerBase implements ServicePushObserver {

    private static final String TAG = "WupTransmit";
    /**
     * Fixed subUri that tags request replies so the page can tell them apart from pushes.
     */
    private static final int WUPRSP = 10000;
    private static final String PARAM_KEY_URI = "subUri";
    private static final String PARAM_KEY_DATA = "data";

    private List<Integer> mSubUriList = new ArrayList<Integer>();

    @Override
    public void onStart() {
        HySignalProxy.getInstance().registerPushEvent(this);
        ArkUtils.register(this);
        parseParams();
    }

    private void parseParams() {
        ArrayList<String> subUris = (ArrayList<String>)((LinkedTreeMap)getParam()).get("subUris");
        Iterator<String> it = subUris.iterator();
        while (it.hasNext()) {
            try {
                // Each entry is parsed as a double and truncated, so "1001.0" becomes 1001; an
                // entry that fails to parse is passed to L.error and skipped.
                int value = Double.valueOf(Double.parseDouble(it.next())).intValue();
                // Duplicates are dropped, so each subUri appears in the list at most once.
                if (!mSubUriList.contains(value)) {
                    mSubUriList.add(value);
                    L.info(TAG, "subUris add %d", value);
                }
            } catch (Exception e) {
                L.error(TAG, "convert from double to int", e);
            }
        }
    }

    @Override
    public void onStop() {
        // Clearing the list means the next onStart rebuilds it from the current parameter.
        mSubUriList.clear();
        HySignalProxy.getInstance().unregisterPushEvent(this);
        ArkUtils.unregister(this);
    }

    //wup推送通知
    @Override
    public void onReceiveEvent(int subUri, byte[] data) {
        // Null payloads and subUris that were not subscribed are ignored.
        if (data != null) {
            if (mSubUriList.contains(subUri)) {
                notifyCashPushReceived(subUri, data);
            }
        }
    }

    //wup请求回调
    @IASlot
    public void onWupResp(SendWupRequest.WupResp rsp) {
        notifyWupRespReceived(rsp.data, rsp.userInfo);
    }

    private void notifyCashPushReceived(int subUri, byte[] data) {
        Map<String, String> map = new HashMap<>();
        map.put(PARAM_KEY_URI, String.valueOf(subUri));
        map.put(PARAM_KEY_DATA, Base64.encodeToString(data));
        onChange(map);
    }

    private void notifyWupRespReceived(byte[] data, Object userInfo) {
        Map<String, Object> map = new HashMap<>();
        // The fixed tag is sent as the string "10000", just as pushes send their subUri as a
        // string.
        map.put(PARAM_KEY_URI, String.valueOf(WUPRSP));
        map.put(PARAM_KEY_DATA, Base64.encodeToString(data));
        map.put("userInfo", userInfo);
        map.put("status", WrapUtils.KEY_SUC);
        onChange(map);
    }
}
