/*
 * Sends an empty-string event to the page for each Appear posted through ArkUtils while
 * registered; Appear carries no data and only selects this slot.
 */
package com.duowan.live.common.webview.jssdk.listener;

import com.duowan.auk.ArkUtils;
import com.duowan.auk.signal.IASlot;

/**
 * 页面显示监听器
 */
public class ViewAppear extends ListenerBase {


    @Override
    public void onStart() {
        ArkUtils.register(this);
    }

    @Override
    public void onStop() {
        ArkUtils.unregister(this);
    }

    /**
     * 页面显示
     * @param param 参数
     */

    @IASlot
    public void viewAppear(Appear param) {
        onChange("");
    }

    public static class Appear {

    }

}
