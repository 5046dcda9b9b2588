/*
 * Defines the binder interface of the authorisation service that clients call. doAuthorised starts
 * an authorisation and takes an IAuthClient to receive the result, and getWebJsSupport takes a
 * JSON parameter string and returns a string. asInterface gives callers either the local Stub or a
 * Proxy. The Proxy packs arguments into a Parcel under a numeric transaction code, and
 * Stub.onTransact unpacks them in the same order and calls the implementation. The callback
 * travels as a binder object, so the service can call onAuthResult back into the client's process.
 */
package com.dh.m3g.auth;

public interface IAuthService extends android.os.IInterface {
    /**
     * getWebJsSupport answers null here and doAuthorised returns without calling the callback, so
     * a caller waiting on that callback would hear nothing.
     */
    class Default
            implements IAuthService {
        @Override
        public java.lang.String getWebJsSupport(java.lang.String paramsJson) throws android.os.RemoteException {
            return null;
        }

        @Override
        public void doAuthorised(java.lang.String msg, java.lang.String field, java.lang.String client, java.lang.String path, com.dh.m3g.auth.IAuthClient callback, int callType) throws android.os.RemoteException {
        }

        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends android.os.Binder
            implements com.dh.m3g.auth.IAuthService {
        private static final java.lang.String DESCRIPTOR = "com.dh.m3g.auth.IAuthService";
        /**
         * Codes 1 and 2 are shared by Stub and Proxy; changing one side only would route a call to
         * the wrong method.
         */
        static final int TRANSACTION_doAuthorised = 1;
        static final int TRANSACTION_getWebJsSupport = 2;

        public Stub() {
            // Attaching the descriptor lets a caller in the same process get this object back from
            // asInterface and call it directly.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IAuthService asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // Same-process callers receive the Stub itself, with no Parcel copying; any other
            // binder is wrapped in a new Proxy on each call.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.dh.m3g.auth.IAuthService))) {
                return ((com.dh.m3g.auth.IAuthService) iin);
            }
            return new com.dh.m3g.auth.IAuthService.Stub.Proxy(obj);
        }

        public static boolean setDefaultImpl(com.dh.m3g.auth.IAuthService impl) {
            // The fallback is set at most once and never to null; a second call returns false.
            if (com.dh.m3g.auth.IAuthService.Stub.Proxy.sDefaultImpl != null || impl == null) {
                return false;
            }
            com.dh.m3g.auth.IAuthService.Stub.Proxy.sDefaultImpl = impl;
            return true;
        }

        public static com.dh.m3g.auth.IAuthService getDefaultImpl() {
            return com.dh.m3g.auth.IAuthService.Stub.Proxy.sDefaultImpl;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_doAuthorised: {
                    // Each case checks the interface token first, so a Parcel meant for another
                    // interface throws before its arguments are read.
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    java.lang.String _arg2;
                    _arg2 = data.readString();
                    java.lang.String _arg3;
                    _arg3 = data.readString();
                    com.dh.m3g.auth.IAuthClient _arg4;
                    // The callback arrives as a strong binder and is turned back into an
                    // IAuthClient; a null binder gives a null callback, which matches a Proxy call
                    // made with null.
                    _arg4 = com.dh.m3g.auth.IAuthClient.Stub.asInterface(data.readStrongBinder());
                    int _arg5;
                    _arg5 = data.readInt();
                    this.doAuthorised(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_getWebJsSupport: {
                    data.enforceInterface(descriptor);
                    java.lang.String _arg0;
                    _arg0 = data.readString();
                    // Only this transaction has a return value, written after the no-exception
                    // marker so the Proxy reads both in the same order.
                    java.lang.String _result = this.getWebJsSupport(_arg0);
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                // Unknown codes go to Binder.onTransact, which answers its built-in transactions
                // and returns false for the rest.
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy
                implements com.dh.m3g.auth.IAuthService {
            public static com.dh.m3g.auth.IAuthService sDefaultImpl;
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void doAuthorised(java.lang.String msg, java.lang.String field, java.lang.String client, java.lang.String path, com.dh.m3g.auth.IAuthClient callback, int callType) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(msg);
                    _data.writeString(field);
                    _data.writeString(client);
                    _data.writeString(path);
                    // A null callback is sent as a null binder; otherwise its own binder is
                    // written, so the service can call it back.
                    _data.writeStrongBinder((((callback != null)) ? (callback.asBinder()) : (null)));
                    _data.writeInt(callType);
                    // Flags 0 make this a blocking call: the calling thread waits until the
                    // service's doAuthorised returns.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_doAuthorised, _data, _reply, 0);
                    // When the remote side did not handle the code and a fallback is set, the
                    // fallback gets the same arguments and no reply is read.
                    if (!_status && com.dh.m3g.auth.IAuthService.Stub.getDefaultImpl() != null) {
                        com.dh.m3g.auth.IAuthService.Stub.getDefaultImpl().doAuthorised(msg, field, client, path, callback, callType);
                        return;
                    }
                    // readException rethrows an exception written by the service side; it has to
                    // come before any result is read.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public java.lang.String getWebJsSupport(java.lang.String paramsJson) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(paramsJson);
                    boolean _status = mRemote.transact(Stub.TRANSACTION_getWebJsSupport, _data, _reply, 0);
                    if (!_status && com.dh.m3g.auth.IAuthService.Stub.getDefaultImpl() != null) {
                        // The fallback's answer is returned directly, and the finally block still
                        // recycles both Parcels.
                        return com.dh.m3g.auth.IAuthService.Stub.getDefaultImpl().getWebJsSupport(paramsJson);
                    }
                    _reply.readException();
                    // The result is read only after the exception check, in the order onTransact
                    // wrote it.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

    void doAuthorised(java.lang.String msg, java.lang.String field, java.lang.String client, java.lang.String path, com.dh.m3g.auth.IAuthClient callback, int callType) throws android.os.RemoteException;

    java.lang.String getWebJsSupport(java.lang.String paramsJson) throws android.os.RemoteException;
}
