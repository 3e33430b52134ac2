/*
 * Defines a Binder interface for asking another process for several string identifiers and whether
 * they are supported, and supplies both the sending and the receiving side.
 * IdServiceStub.asInterface turns a received IBinder into either the local object or an
 * IdServiceProxy. The proxy packs each call into a Parcel transaction, and the stub's onTransact
 * unpacks it, calls the matching abstract method and writes the reply. When the remote side does
 * not handle a code, proxies use a process-wide default held in IdServiceProxy.sInstance, and
 * IdServiceDefault answers with null or false.
 */
package com.talreria.sdk.core.utils.oaid.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.talreria.sdk.StringFog;

/**
 * Every method declares RemoteException because the call may cross a process boundary and can fail
 * in transport.
 */
public interface IdService extends IInterface {
    String getDeviceId() throws android.os.RemoteException;

    String getDeviceIdByPackage(String str) throws android.os.RemoteException;

    String getSecondaryId() throws android.os.RemoteException;

    String getSecondaryIdByPackage(String str) throws android.os.RemoteException;

    String getTertiaryIdByPackage(String str) throws android.os.RemoteException;

    boolean isSupported() throws android.os.RemoteException;

    /**
     * Receiving-side base class: a subclass supplies the six query methods, and this class routes
     * each incoming transaction to one of them by its code.
     */
    public static abstract class IdServiceStub extends Binder implements IdService {
        /**
         * The proxy and the stub share these codes, so each value must match the case label in
         * onTransact that serves it. For example, FIRST_CALL_TRANSACTION (1) + 3 = 4 reaches
         * getDeviceIdByPackage. The numbers do not follow declaration order: isSupported is 3, and
         * the three ByPackage calls are 4 to 6.
         */
        static final int TRANSACTION_getDeviceId = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getDeviceIdByPackage = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_getSecondaryId = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getSecondaryIdByPackage = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_getTertiaryIdByPackage = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_isSupported = (IBinder.FIRST_CALL_TRANSACTION + 2);
        /**
         * Interface name used by queryLocalInterface in asInterface, by enforceInterface on each
         * call, and as the answer to an interface query.
         */
        private static final String DESCRIPTOR = StringFog.a(new byte[]{}, new byte[]{});

        /**
         * Registering this object under the interface name lets queryLocalInterface return it
         * directly to a caller in the same process, with no marshalling.
         */
        public IdServiceStub() {
            attachInterface(this,
                    StringFog.a(new byte[]{}, new byte[]{}));
        }

        /**
         * Returns null for a null binder. If queryLocalInterface finds an IdService under
         * DESCRIPTOR, that local object is returned; otherwise the binder is wrapped in a new
         * proxy that forwards every call through transact.
         */
        public static IdService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A local interface found under the name that is not an IdService is not cast; it is
            // wrapped in a proxy like a remote binder.
            if (iin == null || !(iin instanceof IdService)) {
                return new IdServiceProxy(obj);
            }
            return (IdService) iin;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String _result;
            String descriptor = DESCRIPTOR;
            // 1598968902 is the value of IBinder.INTERFACE_TRANSACTION. That request is answered
            // with the descriptor alone, and no interface token is checked.
            if (code != 1598968902) {
                switch (code) {
                    case 1:
                        // enforceInterface reads the token written by the proxy's
                        // writeInterfaceToken and throws SecurityException if it differs from the
                        // descriptor, so a call with the wrong token never reaches the
                        // implementation.
                        data.enforceInterface(descriptor);
                        _result = getDeviceId();
                        // writeNoException has to come before the value because the proxy calls
                        // readException before it reads the string.
                        reply.writeNoException();
                        reply.writeString(_result);
                        return true;
                    case 2:
                        data.enforceInterface(descriptor);
                        _result = getSecondaryId();
                        reply.writeNoException();
                        reply.writeString(_result);
                        return true;
                    case 3:
                        data.enforceInterface(descriptor);
                        boolean isSupported = isSupported();
                        reply.writeNoException();
                        // The boolean travels as an int, 1 for true and 0 for false. The proxy
                        // reads any nonzero int as true.
                        reply.writeInt(isSupported ? 1 : 0);
                        return true;
                    case 4:
                        data.enforceInterface(descriptor);
                        // The package-name string is the only payload after the token, so this
                        // readString pairs with the proxy's single writeString.
                        _result = getDeviceIdByPackage(data.readString());
                        reply.writeNoException();
                        reply.writeString(_result);
                        return true;
                    case 5:
                        data.enforceInterface(descriptor);
                        _result = getSecondaryIdByPackage(data.readString());
                        reply.writeNoException();
                        reply.writeString(_result);
                        return true;
                    case 6:
                        data.enforceInterface(descriptor);
                        _result = getTertiaryIdByPackage(data.readString());
                        reply.writeNoException();
                        reply.writeString(_result);
                        return true;
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                reply.writeString(descriptor);
                return true;
            }
        }

        /**
         * Caller-side wrapper around a remote IBinder. Each method writes the interface token and
         * any argument into a fresh Parcel, sends it with transact using the matching code, and
         * decodes the reply.
         */
        static final class IdServiceProxy implements IdService {
            /**
             * Process-wide fallback shared by every IdService proxy. It is consulted only when
             * transact returns false, and it stays null until setDefaultImpl stores a value.
             */
            public static IdService sInstance;
            private final IBinder remote;

            IdServiceProxy(IBinder iBinder) {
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
            public final String getDeviceId() throws RemoteException {
                // Parcels are taken from a shared pool. The finally block recycles both of them,
                // so they go back to the pool even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result = null;
                try {
                    _data.writeInterfaceToken(StringFog.a(new byte[]{}, new byte[]{}));
                    // transact returns false when the remote side did not handle the code. In that
                    // case the answer comes from the default implementation if one is set. If none
                    // is set, the reply is read exactly as for a handled call.
                    if (remote.transact(TRANSACTION_getDeviceId, _data, _reply, 0) || IdServiceStub.getDefaultImpl() == null) {
                        // readException rethrows any exception the remote side recorded in the
                        // reply, before any value is read.
                        _reply.readException();
                        _result = _reply.readString();
                    } else {
                        _result = IdServiceStub.getDefaultImpl().getDeviceId();
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final String getSecondaryId() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result = null;
                try {
                    _data.writeInterfaceToken(StringFog.a(new byte[]{}, new byte[]{}));
                    if (remote.transact(TRANSACTION_getSecondaryId, _data, _reply, 0) || IdServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                        _result = _reply.readString();
                    } else {
                        _result = IdServiceStub.getDefaultImpl().getSecondaryId();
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
                    _data.writeInterfaceToken(StringFog.a(new byte[]{},
                            new byte[]{}));
                    if (remote.transact(TRANSACTION_isSupported, _data, _reply, 0) || IdServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                        // Any nonzero int becomes true: 1 gives true and 0 gives false.
                        if (_reply.readInt() != 0) {
                            _result = true;
                        }
                    } else {
                        _result = IdServiceStub.getDefaultImpl().isSupported();
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final String getDeviceIdByPackage(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result = null;
                try {
                    _data.writeInterfaceToken(StringFog.a(new byte[]{},
                            new byte[]{}));
                    // The argument is written after the interface token, in the same order
                    // onTransact reads them: enforceInterface first, then readString.
                    _data.writeString(packageName);
                    if (remote.transact(TRANSACTION_getDeviceIdByPackage, _data, _reply, 0) || IdServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                        _result = _reply.readString();
                    } else {
                        _result = IdServiceStub.getDefaultImpl().getDeviceIdByPackage(packageName);
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final String getSecondaryIdByPackage(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result = null;
                try {
                    _data.writeInterfaceToken(StringFog.a(new byte[]{}, new byte[]{}));
                    _data.writeString(packageName);
                    if (remote.transact(TRANSACTION_getSecondaryIdByPackage, _data, _reply, 0) || IdServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                        _result = _reply.readString();
                    } else {
                        _result = IdServiceStub.getDefaultImpl().getSecondaryIdByPackage(packageName);
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public final String getTertiaryIdByPackage(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result = null;
                try {
                    _data.writeInterfaceToken(StringFog.a(new byte[]{}, new byte[]{}));
                    _data.writeString(packageName);
                    if (remote.transact(TRANSACTION_getTertiaryIdByPackage, _data, _reply, 0) || IdServiceStub.getDefaultImpl() == null) {
                        _reply.readException();
                        _result = _reply.readString();
                    } else {
                        _result = IdServiceStub.getDefaultImpl().getTertiaryIdByPackage(packageName);
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Allows at most one default. Once a value is stored, any later call throws
         * IllegalStateException, even with null. Before that, a null argument returns false and
         * leaves the slot empty.
         */
        private static boolean setDefaultImpl(IdService impl) {
            if (IdServiceProxy.sInstance != null) {
                throw new IllegalStateException(StringFog.a(new byte[]{}, new byte[]{}));
            } else if (impl == null) {
                return false;
            } else {
                IdServiceProxy.sInstance = impl;
                return true;
            }
        }

        /**
         * Returns the shared fallback, or null while none is set. The proxies call this to decide
         * whether an unhandled transaction is redirected.
         */
        public static IdService getDefaultImpl() {
            return IdServiceProxy.sInstance;
        }
    }

    /**
     * Answers every identifier query with null and isSupported with false. No binder backs it, so
     * asBinder returns null.
     */
    public static class IdServiceDefault implements IdService {
        @Override
        public final String getDeviceId() throws RemoteException {
            return null;
        }

        @Override
        public final String getSecondaryId() throws RemoteException {
            return null;
        }

        @Override
        public final String getDeviceIdByPackage(String pkgName) throws RemoteException {
            return null;
        }

        @Override
        public final String getSecondaryIdByPackage(String pkgName) throws RemoteException {
            return null;
        }

        @Override
        public final String getTertiaryIdByPackage(String pkgName) throws RemoteException {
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
