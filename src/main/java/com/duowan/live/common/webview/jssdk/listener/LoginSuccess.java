/*
 * Calls onChange with an empty string for each LoginSuccess event received between onStart and
 * onStop; the event's contents are not used.
 */
package com.duowan.live.common.webview.jssdk.listener;

import com.duowan.auk.ArkUtils;
import com.duowan.auk.signal.IASlot;
import com.dallevex.component.login.api.LoginEvent;

public class LoginSuccess extends ListenerBase {

    @Override
    public void onStart() {
        ArkUtils.register(this);
    }

    @Override
    public void onStop() {
        ArkUtils.unregister(this);
    }

    @IASlot
    public void onLoginSuccess(LoginEvent.LoginSuccess reason) {
        onChange("");
    }



}
