/*
 * Tracks the bound authorisation service for an AuthManager. On connect it wraps the binder with
 * AuthServiceStub.asInterface and stores the result in the manager's remoteService. On disconnect,
 * or when the wrap fails, it sets remoteService to null, so callers can test for a live service.
 */
package com.dh.m3g.auth;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dh.m3g.util2.DebugLog;

final class AuthServiceConnection implements ServiceConnection {
    private AuthManager manager;

    private AuthServiceConnection(AuthManager ma) {
        this.manager = ma;
    }

    AuthServiceConnection(AuthManager ma, byte b) {
        this(ma);
    }

    @Override // android.content.ServiceConnection
    public final void onServiceConnected(ComponentName name, IBinder service) {
        try {
            // A conversion failure is logged and leaves remoteService null rather than throwing
            // into the binding callback.
            this.manager.remoteService = AuthServiceStub.asInterface(service);
        } catch (Exception e) {
            this.manager.remoteService = null;
            DebugLog.error(getClass().getName(), "err = " + e.getMessage(), "dev");
        }
    }

    @Override // android.content.ServiceConnection
    public final void onServiceDisconnected(ComponentName name) {
        this.manager.remoteService = null;
    }
}
