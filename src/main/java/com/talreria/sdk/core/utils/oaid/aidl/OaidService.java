/*
 * Defines a Binder interface with two calls, one returning a single string identifier and one
 * reporting whether it is supported, and supplies both the sending and the receiving side.
 * OaidServiceStub.asInterface turns an IBinder into either the local object or an
 * OaidServiceProxy. The proxy encodes each call as a Parcel transaction, and the stub's onTransact
 * decodes it, runs the matching method and writes the reply. Proxies fall back to a process-wide
 * default in OaidServiceProxy.sInstance when the remote side leaves a code unhandled, and
 * OaidServiceDefault answers null and false.
 */
package com.talreria.sdk.core.utils.oaid.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.talreria.sdk.StringFog;

public interface OaidService extends IInterface {

    String getOaid() throws android.os.RemoteException;

    boolean isSupported() throws android.os.RemoteException;

    public static abstract class OaidServiceStub extends Binder implements OaidService {
        /**
         * Codes 1 and 2 must each equal the case label in onTransact that serves them. Changing
         * one side alone would send a request to the wrong method or to Binder.onTransact.
         */
        static final int TRANSACTION_getOaid = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_isSupported = (IBinder.FIRST_CALL_TRANSACTION + 1);
        private static final String DESCRIPTOR = StringFog.a(new byte[]{}, new byte[]{});

        public OaidServiceStub() {
            attachInterface(this,
                    StringFog.a(new byte[]{}, new byte[]{}));
        }

        /**
         * A null binder gives null. An OaidService attached under DESCRIPTOR in this process is
         * returned as is; any other binder is wrapped in a new proxy.
         */
        public static OaidService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin == null || !(iin instanceof OaidService)) {
                return new OaidServiceProxy(obj);
            }
            return (OaidService) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            // 1598968902 equals IBinder.INTERFACE_TRANSACTION. It is answered with the descriptor,
            // and no token is checked.
            if (code != 1598968902) {
                switch (code) {
                    case 1:
                        // Throws SecurityException if the caller's interface token differs from
                        // the descriptor, so the implementation is not run.
                        data.enforceInterface(descriptor);
                        String _result = getOaid();
                        reply.writeNoException();
                        reply.writeString(_result);
                        return true;
                    case 2:
                        data.enforceInterface(descriptor);
                        boolean _result2 = isSupported();
                        reply.writeNoException();
                        // Sent as the int 1 or 0. The proxy reads any nonzero value as true.
                        reply.writeInt(_result2 ? 1 : 0);
                        return true;
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                reply.writeString(descriptor);
                return true;
            }
        }

        static final class OaidServiceProxy implements OaidService {
            /**
             * Shared by all OaidService proxies in the process, and null until setDefaultImpl
             * stores a value.
             */
            public static OaidService sInstance;
            private final IBinder remote;

            OaidServiceProxy(IBinder iBinder) {
                this.remote = iBinder;
            }

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            private static String getDescriptor() {
                return StringFog.a(new byte[]{}, new byte[]{});
            }

            @Override
            public final String getOaid() throws RemoteException {
                // Both parcels are recycled in the finally block, so they return to the pool even
                // when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result = null;
                try {
                    _data.writeInterfaceToken(StringFog.a(new byte[]{}, new byte[]{}));
                    // When transact returns false and a default is set, the result comes from the
                    // default. Otherwise the reply is read, and readException first rethrows any
                    // exception the remote side wrote.
                    if (remote.transact(TRANSACTION_getOaid, _data, _reply, 0) || OaidServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                        _result = _reply.readString();
                    } else {
                        _result = OaidServiceStub.getDefaultImpl().getOaid();
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final boolean isSupported() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result = false;
                try {
                    _data.writeInterfaceToken(StringFog.a(new byte[]{}, new byte[]{}));
                    if (remote.transact(TRANSACTION_isSupported, _data, _reply, 0) || OaidServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                        if (_reply.readInt() != 0) {
                            _result = true;
                        }
                    } else {
                        _result = OaidServiceStub.getDefaultImpl().isSupported();
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Accepts one default only. It throws IllegalStateException once a value is stored, and
         * before that it returns false for null without storing it.
         */
        private static boolean setDefaultImpl(OaidService impl) {
            if (OaidServiceProxy.sInstance != null) {
                throw new IllegalStateException(StringFog.a(new byte[]{}, new byte[]{}));
            } else if (impl == null) {
                return false;
            } else {
                OaidServiceProxy.sInstance = impl;
                return true;
            }
        }

        public static OaidService getDefaultImpl() {
            return OaidServiceProxy.sInstance;
        }
    }

    /**
     * Returns null from getOaid and false from isSupported. No binder backs it, so asBinder
     * returns null.
     */
    public static class OaidServiceDefault implements OaidService {
        @Override
        public final String getOaid() throws RemoteException {
            return null;
        }

        @Override
        public final boolean isSupported() throws RemoteException {
            return false;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
