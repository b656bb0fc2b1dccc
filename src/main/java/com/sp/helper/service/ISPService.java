/*
 * Binder interface, in AIDL-generated form, that lets a client ask a service to log in, passing an
 * int type and a callback for the answer. Proxy.doLogin writes the token, the type and the
 * callback's binder, then transacts code 1. Stub.onTransact reads them in the same order, turns
 * the binder back into an ISPHelperCallback and calls the subclass's doLogin. The callback travels
 * as a live binder, so the service can call it from its own process after doLogin returns.
 */
package com.sp.helper.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISPService extends IInterface {
    public void doLogin(int type, ISPHelperCallback callback) throws RemoteException;

    public static abstract class Stub extends Binder implements ISPService {
        private static final String DESCRIPTOR = "com.sp.helper.service.ISPService";
        static final int TRANSACTION_doLogin = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Same lookup as the callback stub: a same-process binder comes back unwrapped, a remote
         * one gets a Proxy, and null stays null.
         */
        public static ISPService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ISPService) {
                return (ISPService) iin;
            }
            return new ISPService.Stub.Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_doLogin: {
                    data.enforceInterface(DESCRIPTOR);
                    int type = data.readInt();
                    ISPHelperCallback callback;
                    // When the proxy writes a null binder for a missing callback, asInterface
                    // yields null here, so doLogin implementations must accept a null callback.
                    callback = ISPHelperCallback.Stub.asInterface(data.readStrongBinder());
                    this.doLogin(type, callback);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not handled above fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements ISPService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void doLogin(int type, ISPHelperCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(type);
                    _data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_doLogin, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
