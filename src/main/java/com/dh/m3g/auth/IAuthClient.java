/*
 * Defines the binder interface through which the authorisation service reports a result back to a
 * client, split into a Stub that receives transactions and a Proxy that sends them. A caller
 * holding a remote IBinder gets a Proxy from asInterface. The Proxy's onAuthResult writes the six
 * arguments into a Parcel under transaction code 1, and the receiving Stub reads them back in the
 * same order and calls its own onAuthResult. setDefaultImpl installs one fallback for calls the
 * remote side does not handle.
 */
package com.dh.m3g.auth;

public interface IAuthClient extends android.os.IInterface {
    /**
     * Every method does nothing and asBinder returns null, so a Default instance has no binder to
     * hand to another process.
     */
    class Default
            implements IAuthClient {
        @Override
        public void onAuthResult(int resultCode, java.lang.String code, java.lang.String msg, long time, java.lang.String state, java.lang.String info) throws android.os.RemoteException {
        }

        @Override
        public android.os.IBinder asBinder() {
            return null;
        }
    }

    abstract class Stub extends android.os.Binder
            implements com.dh.m3g.auth.IAuthClient {
        private static final java.lang.String DESCRIPTOR = "com.dh.m3g.auth.IAuthClient";
        /**
         * Stub and Proxy must use the same code; 1 is IBinder.FIRST_CALL_TRANSACTION, the first
         * value open to user transactions.
         */
        static final int TRANSACTION_onAuthResult = 1;

        public Stub() {
            // Registering the descriptor lets queryLocalInterface return this object, so
            // asInterface in the same process skips the Parcel round trip.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IAuthClient asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A binder from the same process answers with the local object, which is returned
            // directly; a remote one answers null here and is wrapped in a Proxy.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof com.dh.m3g.auth.IAuthClient))) {
                return ((com.dh.m3g.auth.IAuthClient) iin);
            }
            return new com.dh.m3g.auth.IAuthClient.Stub.Proxy(obj);
        }

        public static boolean setDefaultImpl(com.dh.m3g.auth.IAuthClient impl) {
            // Only the first non-null fallback is accepted; later calls return false and leave it
            // unchanged.
            if (com.dh.m3g.auth.IAuthClient.Stub.Proxy.sDefaultImpl != null || impl == null) {
                return false;
            }
            com.dh.m3g.auth.IAuthClient.Stub.Proxy.sDefaultImpl = impl;
            return true;
        }

        public static com.dh.m3g.auth.IAuthClient getDefaultImpl() {
            return com.dh.m3g.auth.IAuthClient.Stub.Proxy.sDefaultImpl;
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            switch (code) {
                // INTERFACE_TRANSACTION asks for the descriptor, which is written back without any
                // check.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_onAuthResult: {
                    // enforceInterface rejects a Parcel written for another descriptor before any
                    // argument is read; the reads then follow the Proxy's write order exactly:
                    // int, string, string, long, string, string.
                    data.enforceInterface(descriptor);
                    int _arg0;
                    _arg0 = data.readInt();
                    java.lang.String _arg1;
                    _arg1 = data.readString();
                    java.lang.String _arg2;
                    _arg2 = data.readString();
                    long _arg3;
                    _arg3 = data.readLong();
                    java.lang.String _arg4;
                    _arg4 = data.readString();
                    java.lang.String _arg5;
                    _arg5 = data.readString();
                    this.onAuthResult(_arg0, _arg1, _arg2, _arg3, _arg4, _arg5);
                    // Writing the no-exception marker lets the Proxy's readException return
                    // normally.
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy
                implements com.dh.m3g.auth.IAuthClient {
            public static com.dh.m3g.auth.IAuthClient sDefaultImpl;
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
            public void onAuthResult(int resultCode, java.lang.String code, java.lang.String msg, long time, java.lang.String state, java.lang.String info) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(resultCode);
                    _data.writeString(code);
                    _data.writeString(msg);
                    _data.writeLong(time);
                    _data.writeString(state);
                    _data.writeString(info);
                    // transact returns false when the remote side did not handle the code; only
                    // then is the installed fallback called, and the method returns without
                    // reading a reply.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onAuthResult, _data, _reply, 0);
                    if (!_status && com.dh.m3g.auth.IAuthClient.Stub.getDefaultImpl() != null) {
                        com.dh.m3g.auth.IAuthClient.Stub.getDefaultImpl().onAuthResult(resultCode, code, msg, time, state, info);
                        return;
                    }
                    _reply.readException();
                } finally {
                    // Both Parcels go back to the pool on every path, including exceptions from
                    // transact or readException.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
    void onAuthResult(int resultCode, java.lang.String code, java.lang.String msg, long time, java.lang.String state, java.lang.String info) throws android.os.RemoteException;
}
