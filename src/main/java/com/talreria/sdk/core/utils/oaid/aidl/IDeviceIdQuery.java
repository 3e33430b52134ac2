/*
 * Defines a Binder interface with one call that sends three strings to another process and gets
 * one string back, plus a Stub that serves it and a Proxy that issues it. A caller wraps an
 * IBinder with asInterface, which returns the same-process object when one is attached under the
 * descriptor and a Proxy otherwise. The Proxy writes the interface token and the three strings in
 * order, then reads an exception marker and the result string; onTransact reads and writes them in
 * that same order. A process-wide fallback in Proxy.sDefaultImpl is used only when transact
 * reports the code unhandled.
 */
package com.talreria.sdk.core.utils.oaid.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.talreria.sdk.StringFog;

public interface IDeviceIdQuery extends IInterface {
    String queryIdentifier(String first, String second, String third) throws RemoteException;

    abstract class Stub extends Binder implements IDeviceIdQuery {
        /**
         * Interface token both sides must agree on; enforceInterface in onTransact rejects a
         * request written with a different token.
         */
        private static final String DESCRIPTOR = StringFog.decode(new byte[]{}, new byte[]{});
        static final int TRANSACTION_queryIdentifier = 1;

        public Stub() {
            // Registers this object under the descriptor so that queryLocalInterface in the same
            // process returns it and calls skip Parcel marshalling.
            attachInterface(this, StringFog.decode(new byte[]{}, new byte[]{}));
        }

        private static IDeviceIdQuery asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface(DESCRIPTOR);
            // A null or non-matching local object means the binder belongs to another process, so
            // calls go through a Proxy.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IDeviceIdQuery)) {
                return new Proxy(binder);
            }
            return (IDeviceIdQuery) queryLocalInterface;
        }

        /**
         * Sets the fallback once only; returns false without change when one is already set or the
         * argument is null.
         */
        private static boolean setDefaultImpl(IDeviceIdQuery impl) {
            if (Proxy.sDefaultImpl != null || impl == null) {
                return false;
            }
            Proxy.sDefaultImpl = impl;
            return true;
        }

        public static IDeviceIdQuery getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            if (code == 1) {
                // Reads the three strings in the order the Proxy wrote them; the no-exception
                // marker goes before the result because the Proxy calls readException before
                // readString.
                data.enforceInterface(descriptor);
                String identifier = queryIdentifier(data.readString(), data.readString(), data.readString());
                reply.writeNoException();
                reply.writeString(identifier);
                return true;
            } else if (code == 1598968902) {
                reply.writeString(descriptor);
                return true;
            } else {
                return super.onTransact(code, data, reply, flags);
            }
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        static final class Proxy implements IDeviceIdQuery {
            public static IDeviceIdQuery sDefaultImpl;
            private final IBinder remote;

            Proxy(IBinder binder) {
                this.remote = binder;
            }

            @Override // android.os.IInterface
            public final IBinder asBinder() {
                return this.remote;
            }

            private static String getInterfaceDescriptor() {
                return StringFog.decode(new byte[]{}, new byte[]{});
            }

            @Override // com.talreria.sdk.core.utils.oaid.aidl.IDeviceIdQuery
            public final String queryIdentifier(String first, String second, String third) throws RemoteException {
                String result;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringFog.decode(new byte[]{}, new byte[]{}));
                    data.writeString(first);
                    data.writeString(second);
                    data.writeString(third);
                    // transact returns false when the other side did not handle the code; only
                    // then, and only with a fallback set, is the call redirected, otherwise
                    // readException rethrows any remote exception before the string is read.
                    if (this.remote.transact(1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        result = reply.readString();
                    } else {
                        result = Stub.getDefaultImpl().queryIdentifier(first, second, third);
                    }
                    return result;
                } finally {
                    // Both Parcels go back to the pool in finally, whether the call returns or
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Implementation with no IPC: asBinder and queryIdentifier both return null.
     */
    class DefaultImpl implements IDeviceIdQuery {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.talreria.sdk.core.utils.oaid.aidl.IDeviceIdQuery
        public final String queryIdentifier(String first, String second, String third) throws RemoteException {
            return null;
        }
    }
}
