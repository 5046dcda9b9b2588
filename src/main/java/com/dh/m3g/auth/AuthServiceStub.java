/*
 * Server side of the authentication Binder. onTransact checks the IAuthService descriptor and
 * reads arguments in the order the caller wrote them. It dispatches code 1 to doAuthorised and
 * code 2 to getWebJsSupport, both left to subclasses. asInterface lets clients turn a received
 * IBinder into an IAuthService.
 */
package com.dh.m3g.auth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 鉴权服务实现
 */
public abstract class AuthServiceStub extends Binder implements IAuthService {
	
	public static IAuthService asInterface(IBinder binder) {
		if (binder == null)
			return null;
		// A same-process binder returns its own object here, so calls skip parceling; otherwise
		// the binder is handed to IAuthService.Stub.asInterface.
		IInterface iInterface = binder.queryLocalInterface("com.dh.m3g.auth.IAuthService");
		if (iInterface != null && (iInterface instanceof IAuthService)) {
			return (IAuthService) iInterface;
		}
		return IAuthService.Stub.asInterface(binder);
	}

	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
			throws RemoteException {
		switch (code) {
		case INTERFACE_TRANSACTION:
			reply.writeString("com.dh.m3g.auth.IAuthService");
			return true;
		case 1:
			// authenticate
			data.enforceInterface("com.dh.m3g.auth.IAuthService");
			String packageName = data.readString();
			String appName = data.readString();
			String clientPackageName = data.readString();
			String appExData = data.readString();
			IBinder callbackBinder = data.readStrongBinder();
			IAuthClient callback;
			// A null callback binder is passed on as a null callback, so doAuthorised must accept
			// null.
			if (callbackBinder == null) {
				callback = null;
			} else {
				// 获取鉴权客户端Binder对象
				IInterface clientInterface = callbackBinder.queryLocalInterface("com.dh.m3g.auth.IAuthClient");
				callback = clientInterface != null && (clientInterface instanceof IAuthClient)
						? (IAuthClient) clientInterface : IAuthClient.Stub.asInterface(callbackBinder);
			}
			int AuthRequestFlags = data.readInt();
			doAuthorised(packageName, appName, clientPackageName, appExData, callback, AuthRequestFlags);
			reply.writeNoException();
			return true;
		case 2:
			// process
			data.enforceInterface("com.dh.m3g.auth.IAuthService");
			// Code 2 is the only transaction that returns data: the reply holds the no-exception
			// marker, then the response string.
			String request = data.readString();
			String response = getWebJsSupport(request);
			reply.writeNoException();
			reply.writeString(response);
			return true;
		}
		return super.onTransact(code, data, reply, flags);
	}

}
