/*
 * Notifies the page when a logout finishes with reason KickOff, listening only between onStart and
 * onStop; other logout reasons are ignored.
 */
package com.duowan.live.common.webview.jssdk.listener;

import com.duowan.auk.ArkUtils;
import com.duowan.auk.signal.IASlot;
import com.dallevex.component.login.api.LoginEvent;

public class KickOff extends ListenerBase {

    @Override
    public void onStart() {
        ArkUtils.register(this);
    }

    @Override
    public void onStop() {
        ArkUtils.unregister(this);
    }

    @IASlot
    public void onLogOutFinished(LoginEvent.LogOutFinished reason) {
        // Sends an empty string rather than null, because ListenerBase.onChange drops null data.
        if(reason.reason.equals(LoginEvent.LogOutFinished.Reason.KickOff))
            onChange("");
    }



}
