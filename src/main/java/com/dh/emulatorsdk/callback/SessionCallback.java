/*
 * Adapter for EmulatorCallback: OnSuccess casts its argument to PlayerSession and forwards it to
 * onSessionLoaded. Both hooks do nothing unless a subclass overrides them.
 */
package com.dh.emulatorsdk.callback;

import com.dh.emulatorsdk.entities.PlayerSession;

public class SessionCallback implements EmulatorCallback {
    @Override public final void OnSuccess(Object object) {
        PlayerSession playerSession = (PlayerSession) object;
        onSessionLoaded(playerSession);
    }

    public void onSessionLoaded(PlayerSession playerSession) {
    }

    @Override public void OnFailure(int errorCode, String errorInfo) {
    }
}
