/*
 * Defines a Binder interface of six calls, three returning strings, two returning booleans and one
 * with no result, together with a Stub that serves them and a Proxy that issues them from another
 * process. Booleans travel as an int, 1 for true and 0 for false, and are read back as true for
 * any nonzero value. Each request carries only the interface token, and each reply starts with an
 * exception marker followed by the value, except for shutdown, which has none. Transaction codes 1
 * to 6 are fixed on both sides, and a process-wide fallback in Proxy.sDefaultImpl answers a call
 * only when transact reports its code unhandled.
 */
package com.talreria.sdk.core.utils.oaid.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.talreria.sdk.StringFog;

public interface IOpenIdService extends IInterface {
    String getAaid() throws RemoteException;

    String getOaid() throws RemoteException;

    String getVaid() throws RemoteException;

    boolean isSupported() throws RemoteException;

    boolean isTrackLimited() throws RemoteException;

    void shutdown() throws RemoteException;

    abstract class Stub extends Binder implements IOpenIdService {
        /**
         * Each code is matched by a case in onTransact and by the literal passed to transact in
         * the Proxy method; for example isTrackLimited is 1 on both sides, and shifting one side
         * would make the Proxy read the wrong type back.
         */
        static final int TRANSACTION_getAaid = 5;
        static final int TRANSACTION_getOaid = 3;
        static final int TRANSACTION_getVaid = 4;
        static final int TRANSACTION_isSupported = 2;
        static final int TRANSACTION_isTrackLimited = 1;
        static final int TRANSACTION_shutdown = 6;
        /**
         * Token written first by each Proxy request and checked by enforceInterface before any
         * case runs.
         */
        private static final String DESCRIPTOR = StringFog.decode(new byte[]{}, new byte[]{});

        public Stub() {
            // Registration under the descriptor lets asInterface in this process hand back this
            // object with no marshalling.
            attachInterface(this, StringFog.decode(new byte[]{}, new byte[]{}));
        }

        /**
         * Returns null for a null binder, the local object when queryLocalInterface finds one
         * implementing this interface, and a Proxy otherwise.
         */
        public static IOpenIdService asInterface(IBinder binder) {
            if (null == binder) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IOpenIdService)) {
                return new Proxy(binder);
            }
            return (IOpenIdService) queryLocalInterface;
        }

        /**
         * A second registration throws IllegalStateException, checked before the argument, so even
         * a null second argument throws; a null first argument returns false.
         */
        private static boolean setDefaultImpl(IOpenIdService impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException(StringFog.decode(new byte[]{}, new byte[]{}));
            } else if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            } else {
                return false;
            }
        }

        public static IOpenIdService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            // INTERFACE_TRANSACTION is answered before the switch with the descriptor and without
            // a token check.
            if (code == 1598968902) {
                reply.writeString(descriptor);
                return true;
            }
            switch (code) {
                case 1:
                    // Every case checks the token first, so a request built for another interface
                    // fails before the implementation runs.
                    data.enforceInterface(descriptor);
                    boolean trackLimited = isTrackLimited();
                    reply.writeNoException();
                    // For example true is written as 1 and the Proxy turns it back into true with
                    // readInt() != 0.
                    reply.writeInt(trackLimited ? 1 : 0);
                    return true;
                case 2:
                    data.enforceInterface(descriptor);
                    boolean supported = isSupported();
                    reply.writeNoException();
                    reply.writeInt(supported ? 1 : 0);
                    return true;
                case 3:
                    data.enforceInterface(descriptor);
                    String oaid = getOaid();
                    reply.writeNoException();
                    reply.writeString(oaid);
                    return true;
                case 4:
                    data.enforceInterface(descriptor);
                    String vaid = getVaid();
                    reply.writeNoException();
                    reply.writeString(vaid);
                    return true;
                case 5:
                    data.enforceInterface(descriptor);
                    String aaid = getAaid();
                    reply.writeNoException();
                    reply.writeString(aaid);
                    return true;
                case 6:
                    data.enforceInterface(descriptor);
                    shutdown();
                    // Only the marker is written, so the shutdown Proxy reads nothing after
                    // readException.
                    reply.writeNoException();
                    return true;
                default:
                    // Unknown codes go to Binder's handler, which returns false for them and lets
                    // the Proxy fall back.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        static final class Proxy implements IOpenIdService {
            /**
             * Shared by every Proxy of this interface and set once through Stub.setDefaultImpl.
             */
            public static IOpenIdService sDefaultImpl;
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

            @Override // com.talreria.sdk.core.utils.oaid.aidl.IOpenIdService
            public final boolean isTrackLimited() throws RemoteException {
                boolean result;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringFog.decode(new byte[]{}, new byte[]{}));
                    // transact returning false means the code was not handled; with a fallback set
                    // the call goes there instead of reading the reply, and with none the reply is
                    // read anyway.
                    if (this.remote.transact(1, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        // Any nonzero int counts as true, matching the 1 or 0 the Stub writes.
                        result = reply.readInt() != 0;
                    } else {
                        result = Stub.getDefaultImpl().isTrackLimited();
                    }
                    return result;
                } finally {
                    // Parcels are recycled in finally, also when readException rethrows a remote
                    // exception.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.talreria.sdk.core.utils.oaid.aidl.IOpenIdService
            public final boolean isSupported() throws RemoteException {
                boolean result;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringFog.decode(new byte[]{}, new byte[]{}));
                    // Same flow as isTrackLimited, under code 2.
                    if (this.remote.transact(2, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        result = reply.readInt() != 0;
                    } else {
                        result = Stub.getDefaultImpl().isSupported();
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.talreria.sdk.core.utils.oaid.aidl.IOpenIdService
            public final String getOaid() throws RemoteException {
                String result;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringFog.decode(new byte[]{}, new byte[]{}));
                    // The three string getters share this flow and differ only in code: 3 for
                    // getOaid, 4 for getVaid, 5 for getAaid.
                    if (this.remote.transact(3, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        result = reply.readString();
                    } else {
                        result = Stub.getDefaultImpl().getOaid();
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.talreria.sdk.core.utils.oaid.aidl.IOpenIdService
            public final String getVaid() throws RemoteException {
                String result;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringFog.decode(new byte[]{}, new byte[]{}));
                    if (this.remote.transact(4, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        result = reply.readString();
                    } else {
                        result = Stub.getDefaultImpl().getVaid();
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.talreria.sdk.core.utils.oaid.aidl.IOpenIdService
            public final String getAaid() throws RemoteException {
                String result;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringFog.decode(new byte[]{}, new byte[]{}));
                    if (this.remote.transact(5, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                        result = reply.readString();
                    } else {
                        result = Stub.getDefaultImpl().getAaid();
                    }
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.talreria.sdk.core.utils.oaid.aidl.IOpenIdService
            public final void shutdown() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringFog.decode(new byte[]{}, new byte[]{}));
                    // Reads the marker only, so a remote exception from shutdown still reaches the
                    // caller; the fallback gets the call when the code is unhandled.
                    if (this.remote.transact(6, data, reply, 0) || Stub.getDefaultImpl() == null) {
                        reply.readException();
                    } else {
                        Stub.getDefaultImpl().shutdown();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Returns null for each string, false for both checks and does nothing on shutdown; asBinder
     * is null, so it has no binder to hand to another process.
     */
    class DefaultImpl implements IOpenIdService {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.talreria.sdk.core.utils.oaid.aidl.IOpenIdService
        public final String getAaid() throws RemoteException {
            return null;
        }

        @Override // com.talreria.sdk.core.utils.oaid.aidl.IOpenIdService
        public final String getOaid() throws RemoteException {
            return null;
        }

        @Override // com.talreria.sdk.core.utils.oaid.aidl.IOpenIdService
        public final String getVaid() throws RemoteException {
            return null;
        }

        @Override // com.talreria.sdk.core.utils.oaid.aidl.IOpenIdService
        public final boolean isSupported() throws RemoteException {
            return false;
        }

        @Override // com.talreria.sdk.core.utils.oaid.aidl.IOpenIdService
        public final boolean isTrackLimited() throws RemoteException {
            return false;
        }

        @Override // com.talreria.sdk.core.utils.oaid.aidl.IOpenIdService
        public final void shutdown() throws RemoteException {
        }
    }
}
