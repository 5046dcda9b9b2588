/*
 * Receives authentication results over Binder. The constructor registers this object under the
 * IAuthClient descriptor, so local callers get it directly. onTransact turns transaction code 1
 * into a call to onAuthResult, which subclasses implement.
 */
package com.dh.m3g.auth;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 回调Binder
 */
public abstract class AuthClientStub extends Binder implements IAuthClient {

	public AuthClientStub() {
		this.attachInterface(this, "com.dh.m3g.auth.IAuthClient");
	}

	@Override
	public IBinder asBinder() {
		return this;
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		case INTERFACE_TRANSACTION:
			reply.writeString("com.dh.m3g.auth.IAuthClient");
			return true;
		case 1:
			// onResult
			data.enforceInterface("com.dh.m3g.auth.IAuthClient");
			// The sender must write these six values in exactly this order (int, two strings,
			// long, two strings) because Parcel reads are positional.
			int cmdCode = data.readInt();
			String packageName = data.readString();
			String appName = data.readString();
			long appKey = data.readLong();
			String appExData = data.readString();
			String fromPackageName = data.readString();
			onAuthResult(cmdCode, packageName, appName, appKey, appExData, fromPackageName);
			reply.writeNoException();
			return true;
		}
		return super.onTransact(code, data, reply, flags);
	}

}
