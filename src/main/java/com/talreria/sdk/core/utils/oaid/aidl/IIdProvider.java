/*
 * Defines a Binder interface of three string-returning calls, one without arguments and two taking
 * a package name, with a Stub for the serving side and a Proxy for the calling side. asInterface
 * chooses between the same-process object and a Proxy. The Proxy sends each call under a fixed
 * code (1 for getOpenId, 2 for getIdForPackage, 3 for getAnonymousIdForPackage) and onTransact
 * dispatches on those same codes. Each reply holds an exception marker followed by one string,
 * written and read in that order. A single process-wide fallback in Proxy.sDefaultImpl answers a
 * call only when transact reports its code unhandled.
 */
package com.talreria.sdk.core.utils.oaid.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.talreria.sdk.StringFog;

public interface IIdProvider extends IInterface {
    String getAnonymousIdForPackage(String packageName) throws RemoteException;

    String getIdForPackage(String packageName) throws RemoteException;

    String getOpenId() throws RemoteException;

    abstract class Stub extends Binder implements IIdProvider {
        /**
         * Interface token checked by enforceInterface on each dispatched call; each Proxy request
         * writes it as its first item.
         */
        private static final String DESCRIPTOR = StringFog.decode(new byte[]{}, new byte[]{});
        /**
         * These codes must match both the literals passed to transact in Proxy and the branches in
         * onTransact; changing one side alone would route a call to a different method.
         */
        static final int TRANSACTION_getAnonymousIdForPackage = 3;
        static final int TRANSACTION_getIdForPackage = 2;
        static final int TRANSACTION_getOpenId = 1;

        public Stub() {
            attachInterface(this, StringFog.decode(new byte[]{}, new byte[]{}));
        }

        /**
         * Returns null for a null binder, the local implementation when one is attached under
         * DESCRIPTOR in this process, and a new Proxy otherwise.
         */
        public static IIdProvider asInterface(IBinder binder) {
            if (null == binder) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IIdProvider)) {
                return new Proxy(binder);
            }
            return (IIdProvider) queryLocalInterface;
        }

        /**
         * The already-set check comes first, so a second registration throws IllegalStateException
         * even with a null argument; a null first argument returns false and leaves the slot
         * empty.
         */
        private static boolean setDefaultImpl(IIdProvider impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException(StringFog.decode(new byte[]{}, new byte[]{}));
            } else if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static IIdProvider getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            // Each handled code checks the token, calls the implementation, then writes the
            // no-exception marker and the string.
            if (code == 1) {
                data.enforceInterface(descriptor);
                String openId = getOpenId();
                reply.writeNoException();
                reply.writeString(openId);
                return true;
            } else if (code == 2) {
                data.enforceInterface(descriptor);
                String idForPackage = getIdForPackage(data.readString());
                reply.writeNoException();
                reply.writeString(idForPackage);
                return true;
            } else if (code != 3) {
                if (code == 1598968902) {
                    reply.writeString(descriptor);
                    return true;
                }
                return super.onTransact(code, data, reply, flags);
            } else {
                // Reached only for code 3.
                data.enforceInterface(descriptor);
                String anonymousIdForPackage = getAnonymousIdForPackage(data.readString());
                reply.writeNoException();
                reply.writeString(anonymousIdForPackage);
                return true;
            }
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        static final class Proxy implements IIdProvider {
            /**
             * Shared by every Proxy of this interface and set through Stub.setDefaultImpl.
             */
            public static IIdProvider sDefaultImpl;
            /**
             * Binder of the serving process; each call is marshalled through it.
             */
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

            @Override // com.talreria.sdk.core.utils.oaid.aidl.IIdProvider
            public final String getOpenId() throws RemoteException {
                String result;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringFog.decode(new byte[]{}, new byte[]{}));
                    // When transact returns true, or no fallback is set, the reply is read:
                    // readException rethrows a remote exception, then the string follows.
                    if (this.remote.transact(1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        result = reply.readString();
                    } else {
                        result = Stub.getDefaultImpl().getOpenId();
                    }
                    return result;
                } finally {
                    // Parcels return to the pool in finally, also when readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.talreria.sdk.core.utils.oaid.aidl.IIdProvider
            public final String getIdForPackage(String packageName) throws RemoteException {
                String result;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringFog.decode(new byte[]{}, new byte[]{}));
                    // The package name is the only argument and matches the single readString in
                    // onTransact.
                    data.writeString(packageName);
                    if (this.remote.transact(2, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        result = reply.readString();
                    } else {
                        result = Stub.getDefaultImpl().getIdForPackage(packageName);
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.talreria.sdk.core.utils.oaid.aidl.IIdProvider
            public final String getAnonymousIdForPackage(String packageName) throws RemoteException {
                String result;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringFog.decode(new byte[]{}, new byte[]{}));
                    data.writeString(packageName);
                    // Same flow as getIdForPackage under code 3.
                    if (this.remote.transact(3, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        result = reply.readString();
                    } else {
                        result = Stub.getDefaultImpl().getAnonymousIdForPackage(packageName);
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Has no binder and returns null from each of the three calls.
     */
    class DefaultImpl implements IIdProvider {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.talreria.sdk.core.utils.oaid.aidl.IIdProvider
        public final String getAnonymousIdForPackage(String packageName) throws RemoteException {
            return null;
        }

        @Override // com.talreria.sdk.core.utils.oaid.aidl.IIdProvider
        public final String getIdForPackage(String packageName) throws RemoteException {
            return null;
        }

        @Override // com.talreria.sdk.core.utils.oaid.aidl.IIdProvider
        public final String getOpenId() throws RemoteException {
            return null;
        }
    }
}
