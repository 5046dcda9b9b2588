/*
 * Adapter for EmulatorCallback: OnSuccess casts its argument to OnlinePlayer and forwards it to
 * onPlayerLoaded. Both hooks do nothing unless a subclass overrides them.
 */
package com.dh.emulatorsdk.callback;

import com.dh.emulatorsdk.entities.OnlinePlayer;

public class PlayerCallback implements EmulatorCallback {
    @Override public final void OnSuccess(Object object) {
        OnlinePlayer onlinePlayer = (OnlinePlayer) object;
        onPlayerLoaded(onlinePlayer);
    }

    public void onPlayerLoaded(OnlinePlayer onlinePlayer) {
    }

    @Override public void OnFailure(int errorCode, String errorInfo) {
    }
}
