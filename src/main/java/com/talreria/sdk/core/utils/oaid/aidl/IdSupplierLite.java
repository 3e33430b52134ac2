/*
 * Declares a smaller Binder IPC contract of five calls together with its serving stub and client
 * proxy. It is built like IdSupplier, but the code numbers and argument shapes differ. asInterface
 * returns the local object when the binder is in-process and of this type, and otherwise a proxy.
 * The proxy packs a token and an optional string into a Parcel, sends it under a fixed code, and
 * reads back an exception marker and the result. IdSupplierLiteStub.onTransact reverses those
 * steps for a subclass that supplies the answers, and a static default answers codes the remote
 * end does not handle.
 */
package com.talreria.sdk.core.utils.oaid.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.talreria.sdk.StringFog;

/**
 * Only getAaid and getVaid carry a string argument; getSerid, getUdid and isSupported send the
 * token alone, unlike IdSupplier, where getSerid takes a string.
 */
public interface IdSupplierLite extends IInterface {
    String getAaid(String str) throws RemoteException;

    String getSerid() throws RemoteException;

    String getUdid() throws RemoteException;

    String getVaid(String str) throws RemoteException;

    boolean isSupported() throws RemoteException;

    public static abstract class IdSupplierLiteStub extends Binder implements IdSupplierLite {
        /**
         * The same method name maps to a different number here than in IdSupplier, for example
         * getVaid is 2 there and 5 here, so codes from the two interfaces must not be mixed.
         */
        static final int TRANSACTION_getAaid = 2;
        static final int TRANSACTION_getSerid = 4;
        static final int TRANSACTION_getUdid = 3;
        static final int TRANSACTION_getVaid = 5;
        static final int TRANSACTION_isSupported = 1;
        /**
         * Checked by queryLocalInterface and enforceInterface; the token that each proxy call
         * writes must equal it, or every transaction is rejected.
         */
        private static final String DESCRIPTOR = StringFog.a(new byte[]{}, new byte[]{});

        public IdSupplierLiteStub() {
            attachInterface(this, StringFog.a(new byte[]{}, new byte[]{}));
        }

        /**
         * Returns null for a null binder, the local object when it is in-process and implements
         * IdSupplierLite, and otherwise a new proxy wrapping the binder.
         */
        public static IdSupplierLite asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IdSupplierLite)) {
                return new IdSupplierLiteStubProxy(iBinder);
            }
            return (IdSupplierLite) queryLocalInterface;
        }

        /**
         * Sets the shared fallback once: a second call throws IllegalStateException, and a null
         * argument returns false without changing anything.
         */
        private static boolean setDefaultImpl(IdSupplierLite idSupplierLite) {
            if (IdSupplierLiteStubProxy.sDefaultImpl != null) {
                throw new IllegalStateException(StringFog.a(new byte[]{}, new byte[]{}));
            }
            if (idSupplierLite != null) {
                IdSupplierLiteStubProxy.sDefaultImpl = idSupplierLite;
                return true;
            }
            return false;
        }

        public static IdSupplierLite getDefaultImpl() {
            return IdSupplierLiteStubProxy.sDefaultImpl;
        }

        /**
         * Tests codes in a nested chain instead of a switch, with the handlers appearing in
         * reverse order. Example: code 4 passes the tests against 1, 2 and 3, fails the test
         * against 4, skips that inner block and lands on the getSerid handler. Codes 1 to 5 and
         * the descriptor query return true, and anything else goes to Binder.onTransact.
         */
        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean isSupported;
            String descriptor = DESCRIPTOR;
            if (code != 1) {
                if (code != 2) {
                    if (code != 3) {
                        if (code != 4) {
                            if (code != 5) {
                                // 1598968902 is the interface descriptor query transaction
                                if (code != 1598968902) {
                                    return super.onTransact(code, data, reply, flags);
                                }
                                reply.writeString(descriptor);
                                return true;
                            }
                            // Reached only for code 5; the single string argument is read after
                            // the token check, in the position where the proxy wrote it.
                            data.enforceInterface(descriptor);
                            String result = getVaid(data.readString());
                            reply.writeNoException();
                            reply.writeString(result);
                            return true;
                        }
                        // Reached for code 4; getSerid takes no argument, so nothing is read from
                        // data after the token.
                        data.enforceInterface(descriptor);
                        String result2 = getSerid();
                        reply.writeNoException();
                        reply.writeString(result2);
                        return true;
                    }
                    data.enforceInterface(descriptor);
                    String udid = getUdid();
                    reply.writeNoException();
                    reply.writeString(udid);
                    return true;
                }
                data.enforceInterface(descriptor);
                String aaid = getAaid(data.readString());
                reply.writeNoException();
                reply.writeString(aaid);
                return true;
            }
            // Code 1 lands here: isSupported goes out as 1 or 0 after the no-exception marker.
            data.enforceInterface(descriptor);
            isSupported = isSupported();
            reply.writeNoException();
            reply.writeInt(isSupported ? 1 : 0);
            return true;
        }

        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        static final class IdSupplierLiteStubProxy implements IdSupplierLite {
            /**
             * Fallback shared by all proxies of this interface; while null, a rejected transaction
             * still reads whatever the reply holds.
             */
            public static IdSupplierLite sDefaultImpl;
            private final IBinder mRemote;

            @Override // android.os.IInterface
            public final IBinder asBinder() {
                return this.mRemote;
            }

            IdSupplierLiteStubProxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            private static String getInterfaceDescriptor() {
                return StringFog.a(new byte[]{}, new byte[]{});
            }

            @Override // com.talreria.sdk.core.utils.oaid.aidl.IdSupplierLite
            public final boolean isSupported() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean supported = false;
                try {
                    data.writeInterfaceToken(StringFog.a(new byte[]{}, new byte[]{}));
                    // The reply is read when the remote handled code 1 or no default exists, and
                    // otherwise the default answers, so an installed default is consulted only
                    // after a rejected transaction.
                    if (this.mRemote.transact(1, data, reply, 0) || IdSupplierLiteStub.getDefaultImpl() == null) {
                        reply.readException();
                        if (reply.readInt() != 0) {
                            supported = true;
                        }
                        return supported;
                    }
                    return IdSupplierLiteStub.getDefaultImpl().isSupported();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.talreria.sdk.core.utils.oaid.aidl.IdSupplierLite
            public final String getAaid(String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringFog.a(new byte[]{}, new byte[]{}));
                    data.writeString(str);
                    if (!this.mRemote.transact(2, data, reply, 0) && IdSupplierLiteStub.getDefaultImpl() != null) {
                        return IdSupplierLiteStub.getDefaultImpl().getAaid(str);
                    }
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.talreria.sdk.core.utils.oaid.aidl.IdSupplierLite
            public final String getUdid() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringFog.a(new byte[]{}, new byte[]{}));
                    // Same decision as getAaid and getVaid, with the condition written the other
                    // way round: the reply is read on success or when there is no default, and
                    // otherwise the default's getUdid is returned.
                    if (this.mRemote.transact(3, data, reply, 0) || IdSupplierLiteStub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readString();
                    }
                    return IdSupplierLiteStub.getDefaultImpl().getUdid();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.talreria.sdk.core.utils.oaid.aidl.IdSupplierLite
            public final String getSerid() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringFog.a(new byte[]{}, new byte[]{}));
                    if (this.mRemote.transact(4, data, reply, 0) || IdSupplierLiteStub.getDefaultImpl() == null) {
                        reply.readException();
                        return reply.readString();
                    }
                    return IdSupplierLiteStub.getDefaultImpl().getSerid();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.talreria.sdk.core.utils.oaid.aidl.IdSupplierLite
            public final String getVaid(String str) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(StringFog.a(new byte[]{}, new byte[]{}));
                    data.writeString(str);
                    // The string is written before transact so that onTransact's readString for
                    // code 5 finds it; on a rejected call the default receives the same argument.
                    if (!this.mRemote.transact(5, data, reply, 0) && IdSupplierLiteStub.getDefaultImpl() != null) {
                        return IdSupplierLiteStub.getDefaultImpl().getVaid(str);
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
     * Fallback with no behaviour: the getters return null, isSupported returns false and asBinder
     * returns null, so callers must handle null from every method.
     */
    public static class IdSupplierLiteDefaultImpl implements IdSupplierLite {
        @Override // com.talreria.sdk.core.utils.oaid.aidl.IdSupplierLite
        public final String getAaid(String str) throws RemoteException {
            return null;
        }

        @Override // com.talreria.sdk.core.utils.oaid.aidl.IdSupplierLite
        public final boolean isSupported() throws RemoteException {
            return false;
        }

        @Override // com.talreria.sdk.core.utils.oaid.aidl.IdSupplierLite, android.os.IInterface
        public IBinder asBinder() {
            return null;
        }

        @Override // com.talreria.sdk.core.utils.oaid.aidl.IdSupplierLite
        public final String getUdid() throws RemoteException {
            return null;
        }

        @Override // com.talreria.sdk.core.utils.oaid.aidl.IdSupplierLite
        public final String getVaid(String str) throws RemoteException {
            return null;
        }

        @Override // com.talreria.sdk.core.utils.oaid.aidl.IdSupplierLite
        public final String getSerid() throws RemoteException {
            return null;
        }
    }
}
