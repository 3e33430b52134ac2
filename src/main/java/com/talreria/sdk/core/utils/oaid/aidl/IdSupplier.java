/*
 * Defines a Binder IPC contract of seven calls, six returning a string and one a boolean, together
 * with the two sides that carry those calls between processes. A caller wraps an IBinder with
 * IdSupplierStub.asInterface. That returns the in-process implementation when one is registered
 * under DESCRIPTOR, and otherwise a proxy. The proxy writes an interface token and any argument
 * into a Parcel, sends them under a numeric code, and reads back an exception marker and the
 * result. A subclass of IdSupplierStub serves those codes in onTransact, so both sides must agree
 * on each code and on the order of values in each Parcel.
 */
package com.talreria.sdk.core.utils.oaid.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.talreria.sdk.StringFog;

/**
 * Each getter except getUdid carries one string argument, which the proxy writes after the token
 * and onTransact reads back in the same position; getUdid and isSupported send the token alone.
 */
public interface IdSupplier extends IInterface {
    String getAaid(String str) throws RemoteException;

    String getOaid(String str) throws RemoteException;

    String getSerid(String str) throws RemoteException;

    String getTrackId(String str) throws RemoteException;

    String getUdid() throws RemoteException;

    String getVaid(String str) throws RemoteException;

    boolean isSupported() throws RemoteException;

    /**
     * Base for the serving side: a subclass supplies the seven methods, and the constructor
     * registers this object with attachInterface so that asInterface called in the same process
     * returns it directly instead of a proxy.
     */
    public static abstract class IdSupplierStub extends Binder implements IdSupplier {
        /**
         * The codes are not in declaration order, for example getOaid is 1 and getUdid is 7; the
         * proxy below passes the same numbers as literals, so a changed or added code has to be
         * matched in both places or calls reach the wrong handler.
         */
        static final int TRANSACTION_getAaid = 3;
        static final int TRANSACTION_getOaid = 1;
        static final int TRANSACTION_getSerid = 4;
        static final int TRANSACTION_getTrackId = 5;
        static final int TRANSACTION_getUdid = 7;
        static final int TRANSACTION_getVaid = 2;
        static final int TRANSACTION_isSupported = 6;
        /**
         * Interface name used by queryLocalInterface and enforceInterface; the constructor and
         * every proxy call compute their token through StringFog.a, and each must yield this value
         * or enforceInterface rejects the transaction.
         */
        private static final String DESCRIPTOR = StringFog.a(new byte[]{}, new byte[]{});

        public IdSupplierStub() {
            attachInterface(this, StringFog.a(new byte[]{}, new byte[]{}));
        }

        /**
         * Returns null for a null binder, and the local object when the binder lives in this
         * process and implements IdSupplier; any other case, including a local object of a
         * different type, gets a new proxy around the binder.
         */
        public static IdSupplier asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IdSupplier)) {
                return new IdSupplierStubProxy(iBinder);
            }
            return (IdSupplier) queryLocalInterface;
        }

        /**
         * Installs the shared fallback at most once: a second install throws
         * IllegalStateException, and a null argument returns false and leaves the slot empty.
         */
        private static boolean setDefaultImpl(IdSupplier idSupplier) {
            if (IdSupplierStubProxy.sDefaultImpl != null) {
                throw new IllegalStateException(StringFog.a(new byte[]{}, new byte[]{}));
            }
            if (idSupplier != null) {
                IdSupplierStubProxy.sDefaultImpl = idSupplier;
                return true;
            } else {
                return false;
            }
        }

        public static IdSupplier getDefaultImpl() {
            return IdSupplierStubProxy.sDefaultImpl;
        }

        /**
         * Dispatches an incoming code: each known code checks the token, reads the string argument
         * when the method takes one, writes a no-exception marker and then the result, and returns
         * true; unknown codes fall through to Binder.onTransact.
         */
        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean isSupported;
            String descriptor = DESCRIPTOR;
            // 1598968902 is the interface descriptor query transaction
            if (code != 1598968902) {
                switch (code) {
                    case 1:
                        // enforceInterface throws SecurityException when the caller's token
                        // differs from DESCRIPTOR, so the implementation method is never reached
                        // for a mismatched interface.
                        data.enforceInterface(descriptor);
                        String result = getOaid(data.readString());
                        // The marker must come before the result because the proxy calls
                        // readException before readString and would otherwise misread the reply.
                        reply.writeNoException();
                        reply.writeString(result);
                        return true;
                    case 2:
                        data.enforceInterface(descriptor);
                        String result2 = getVaid(data.readString());
                        reply.writeNoException();
                        reply.writeString(result2);
                        return true;
                    case 3:
                        data.enforceInterface(descriptor);
                        String result3 = getAaid(data.readString());
                        reply.writeNoException();
                        reply.writeString(result3);
                        return true;
                    case 4:
                        data.enforceInterface(descriptor);
                        String result4 = getSerid(data.readString());
                        reply.writeNoException();
                        reply.writeString(result4);
                        return true;
                    case 5:
                        data.enforceInterface(descriptor);
                        String result5 = getTrackId(data.readString());
                        reply.writeNoException();
                        reply.writeString(result5);
                        return true;
                    case 6:
                        data.enforceInterface(descriptor);
                        isSupported = isSupported();
                        reply.writeNoException();
                        // The boolean travels as an int, 1 for true and 0 for false, and the proxy
                        // counts any nonzero value as true.
                        reply.writeInt(isSupported ? 1 : 0);
                        return true;
                    case 7:
                        data.enforceInterface(descriptor);
                        String udid = getUdid();
                        reply.writeNoException();
                        reply.writeString(udid);
                        return true;
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                // Answers with the descriptor string alone, with no token check and no exception
                // marker.
                reply.writeString(descriptor);
                return true;
            }
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        static final class IdSupplierStubProxy implements IdSupplier {
            /**
             * Fallback shared by every proxy of this interface; it stays null until setDefaultImpl
             * installs it, and while null a rejected call still goes on to read the reply.
             */
            public static IdSupplier sDefaultImpl;
            private final IBinder mRemote;

            @Override // android.os.IInterface
            public final IBinder asBinder() {
                return this.mRemote;
            }

            IdSupplierStubProxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            private static String getInterfaceDescriptor() {
                return StringFog.a(new byte[]{}, new byte[]{});
            }

            @Override // com.talreria.sdk.core.utils.oaid.aidl.IdSupplier
            public final String getOaid(String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringFog.a(new byte[]{}, new byte[]{}));
                    data.writeString(str);
                    // transact returns false when the remote end did not handle the code, and only
                    // then, and only with a default installed, is the call redirected to the
                    // default.
                    if (!this.mRemote.transact(1, data, reply, 0) && IdSupplierStub.getDefaultImpl() != null) {
                        return IdSupplierStub.getDefaultImpl().getOaid(str);
                    }
                    // readException rethrows an exception the serving side wrote in place of the
                    // no-exception marker, and it has to consume that marker before readString can
                    // reach the result.
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.talreria.sdk.core.utils.oaid.aidl.IdSupplier
            public final String getVaid(String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringFog.a(new byte[]{}, new byte[]{}));
                    data.writeString(str);
                    if (!this.mRemote.transact(2, data, reply, 0) && IdSupplierStub.getDefaultImpl() != null) {
                        return IdSupplierStub.getDefaultImpl().getVaid(str);
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.talreria.sdk.core.utils.oaid.aidl.IdSupplier
            public final String getAaid(String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringFog.a(new byte[]{}, new byte[]{}));
                    data.writeString(str);
                    if (!this.mRemote.transact(3, data, reply, 0) && IdSupplierStub.getDefaultImpl() != null) {
                        return IdSupplierStub.getDefaultImpl().getAaid(str);
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.talreria.sdk.core.utils.oaid.aidl.IdSupplier
            public final String getSerid(String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringFog.a(new byte[]{}, new byte[]{}));
                    data.writeString(str);
                    if (!this.mRemote.transact(4, data, reply, 0) && IdSupplierStub.getDefaultImpl() != null) {
                        return IdSupplierStub.getDefaultImpl().getSerid(str);
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.talreria.sdk.core.utils.oaid.aidl.IdSupplier
            public final String getTrackId(String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringFog.a(new byte[]{}, new byte[]{}));
                    data.writeString(str);
                    if (!this.mRemote.transact(5, data, reply, 0) && IdSupplierStub.getDefaultImpl() != null) {
                        return IdSupplierStub.getDefaultImpl().getTrackId(str);
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.talreria.sdk.core.utils.oaid.aidl.IdSupplier
            public final boolean isSupported() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean supported = false;
                try {
                    data.writeInterfaceToken(StringFog.a(new byte[]{}, new byte[]{}));
                    // The test is the inverse of the string getters but has the same effect: the
                    // reply is read when the remote handled code 6 or no default exists. Example:
                    // if transact returns false and a default is installed, the default's
                    // isSupported decides the result.
                    if (this.mRemote.transact(6, data, reply, 0) || IdSupplierStub.getDefaultImpl() == null) {
                        reply.readException();
                        if (reply.readInt() != 0) {
                            supported = true;
                        }
                        return supported;
                    }
                    return IdSupplierStub.getDefaultImpl().isSupported();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.talreria.sdk.core.utils.oaid.aidl.IdSupplier
            public final String getUdid() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // No argument follows the token, matching case 7 in onTransact, which reads
                    // nothing after enforceInterface.
                    data.writeInterfaceToken(StringFog.a(new byte[]{}, new byte[]{}));
                    if (!this.mRemote.transact(7, data, reply, 0) && IdSupplierStub.getDefaultImpl() != null) {
                        return IdSupplierStub.getDefaultImpl().getUdid();
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Fallback with no behaviour: every getter returns null, isSupported returns false and
     * asBinder returns null, so it cannot be passed anywhere a real binder is required.
     */
    public static class IdSupplierDefaultImpl implements IdSupplier {
        @Override // com.talreria.sdk.core.utils.oaid.aidl.IdSupplier
        public final String getOaid(String str) throws RemoteException {
            return null;
        }

        @Override // com.talreria.sdk.core.utils.oaid.aidl.IdSupplier
        public final boolean isSupported() throws RemoteException {
            return false;
        }

        @Override // com.talreria.sdk.core.utils.oaid.aidl.IdSupplier, android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.talreria.sdk.core.utils.oaid.aidl.IdSupplier
        public final String getUdid() throws RemoteException {
            return null;
        }

        @Override // com.talreria.sdk.core.utils.oaid.aidl.IdSupplier
        public final String getVaid(String str) throws RemoteException {
            return null;
        }

        @Override // com.talreria.sdk.core.utils.oaid.aidl.IdSupplier
        public final String getAaid(String str) throws RemoteException {
            return null;
        }

        @Override // com.talreria.sdk.core.utils.oaid.aidl.IdSupplier
        public final String getSerid(String str) throws RemoteException {
            return null;
        }

        @Override // com.talreria.sdk.core.utils.oaid.aidl.IdSupplier
        public final String getTrackId(String str) throws RemoteException {
            return null;
        }
    }
}
