/*
 * Binder interface, written in the shape AIDL generates, through which a service sends one
 * HelperResult back to a client. Calling asInterface on a remote IBinder gives a Proxy.
 * Proxy.onResult writes the descriptor token, a presence flag and the result, then transacts code
 * 1. In the receiving process, Stub.onTransact checks the token, rebuilds the result and calls the
 * subclass's onResult. Both sides must write and read in the same order, because the parcel
 * carries no field names.
 */
package com.sp.helper.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.sp.helper.entity.HelperResult;

public interface ISPHelperCallback extends IInterface {
    public void onResult(HelperResult result) throws RemoteException;

    public static abstract class Stub extends Binder implements ISPHelperCallback {
        /**
         * Both ends must use the same descriptor; enforceInterface rejects a parcel whose token
         * differs.
         */
        private static final String DESCRIPTOR = "com.sp.helper.service.ISPHelperCallback";
        static final int TRANSACTION_onResult = 1;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A binder living in this process comes back as the local object itself, with no parcel
         * round trip. A remote binder is wrapped in a Proxy, and null in gives null out.
         */
        public static ISPHelperCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin!=null && iin instanceof ISPHelperCallback) {
                return (ISPHelperCallback) iin;
            }
            return new ISPHelperCallback.Stub.Proxy(obj);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onResult: {
                    data.enforceInterface(DESCRIPTOR);
                    HelperResult result;
                    // The leading int is a presence flag: 0 means the sender passed null, and any
                    // other value means a HelperResult follows.
                    if ((0 != data.readInt())) {
                        result = HelperResult.CREATOR.createFromParcel(data);
                    } else {
                        result = null;
                    }
                    this.onResult(result);
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements ISPHelperCallback {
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
            public void onResult(HelperResult result) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if ((result != null)) {
                        _data.writeInt(1);
                        result.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Flags 0 make this a blocking two-way call; readException then rethrows any
                    // exception the other side reported.
                    mRemote.transact(Stub.TRANSACTION_onResult, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both parcels are recycled whether or not transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

    }
}
