/*
 * Sends an empty-string event to the page for each Disappear posted through ArkUtils while
 * registered; Disappear carries no data and only selects this slot.
 */
package com.duowan.live.common.webview.jssdk.listener;

import com.duowan.auk.ArkUtils;
import com.duowan.auk.signal.IASlot;

/**
 * 页面暂停监听器
 */
public class ViewDisappear extends ListenerBase {


    @Override
    public void onStart() {
        ArkUtils.register(this);
    }

    @Override
    public void onStop() {
        ArkUtils.unregister(this);
    }

    /**
     * 页面暂停
     * @param param 参数
     */

    @IASlot
    public void viewDisappear(Disappear param) {
        onChange("");
    }

    public static class Disappear {

    }

}
