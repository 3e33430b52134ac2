/*
 * Reads an identifier and a limit-tracking flag from another app's service through raw Binder
 * transactions. loadIdentity must run off the main thread. It first checks that a package is
 * installed, then binds with an action intent and blocks on BinderConnection's one-slot queue
 * until onServiceConnected delivers the binder. RemoteIdentityProxy then makes two calls,
 * transaction 1 for the identifier string and transaction 2 for the flag, and the service is
 * unbound in finally whether they succeed or throw. Both values are returned in an IdentityResult.
 */
package com.talreria.sdk.core.utils.identity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.core.utils.CoreUtils;
import com.talreria.sdk.core.utils.callback.HandlerUtils;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

public class ServiceIdentityLoader {
    public static IdentityResult loadIdentity(Context context) throws Exception {
        // The take below blocks until onServiceConnected runs, and Android delivers that callback
        // on the main thread by default, so waiting there would never return.
        if (HandlerUtils.isMainThread()) {
            String s = StringFog.a(new byte[]{}, new byte[]{});
            throw new IllegalStateException(s);
        } else {
            String packageName;
            // Only the side effect matters: NameNotFoundException propagates when the package is
            // absent, before any bind is attempted.
            context.getPackageManager().getPackageInfo(com.talreria.sdk.StringFog.a(new byte[]{}, new byte[]{}), 0);
            ServiceIdentityLoader.BinderConnection connection = new ServiceIdentityLoader.BinderConnection((byte) 0);

            String action;
            Intent intent;
            IOException exception;

            action = com.talreria.sdk.StringFog.a(new byte[]{}, new byte[]{});
            intent = new Intent(action);
            packageName = com.talreria.sdk.StringFog.a(new byte[]{}, new byte[]{});
            intent.setPackage(packageName);

            // Flag 1 is Context.BIND_AUTO_CREATE, so the service is created if it is not already
            // running.
            boolean isBindServiceSuccessful = context.bindService(intent, connection, 1);

            // A refused bind throws IOException without calling unbindService, because the finally
            // below covers only the path after a successful bind.
            if (!isBindServiceSuccessful) {
                String message = com.talreria.sdk.StringFog.a(new byte[]{}, new byte[]{});
                exception = new IOException(message);
                throw exception;
            } else {
                String result;
                try {
                    // The queue holds a single binder, so a second take on the same connection
                    // would block forever; the taken flag turns that case into an
                    // IllegalStateException.
                    if (connection.taken) {
                        throw new IllegalStateException();
                    }

                    connection.taken = true;

                    // Waits with no timeout until the service connects.
                    IBinder binder = (IBinder) connection.binderQueue.take();
                    ServiceIdentityLoader.RemoteIdentityProxy remoteModule=new ServiceIdentityLoader.RemoteIdentityProxy(binder);
                    result = remoteModule.getIdentifier();
                    boolean isLimitTracking=remoteModule.isLimitTracking();
                    return new ServiceIdentityLoader.IdentityResult(result,isLimitTracking);
                } catch (Exception e) {
                    throw e;
                } finally {
                    // Runs on success and on every exception, including an InterruptedException
                    // from take or a RemoteException from either call.
                    context.unbindService(connection);
                }
            }
        }
    }

    /**
     * Passes the binder from the connection callback to the waiting loader thread through a queue
     * of capacity 1.
     */
    static final class BinderConnection implements ServiceConnection {
        private BinderConnection(){
            this.binderQueue = new LinkedBlockingQueue(1);
            this.taken = false;
        }

        boolean taken;
        final LinkedBlockingQueue binderQueue;

        /**
         * The byte argument is ignored; this only delegates to the private constructor.
         */
        BinderConnection(byte b) {
            this();
        }

        public final void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // put blocks only while an earlier binder is still unread. An interrupt goes to
                // CoreUtils.handleExceptions instead of being thrown.
                this.binderQueue.put(service);
            } catch (InterruptedException e) {
                CoreUtils.handleExceptions(e);
            }

        }

        public final void onServiceDisconnected(ComponentName name) {
        }

        /**
         * Performs the same check-then-take as loadIdentity does inline, and throws
         * IllegalStateException on a second call.
         */
        private IBinder takeBinder() throws InterruptedException {
            if (this.taken) {
               throw new IllegalStateException();
            } else {
                this.taken = true;
                IBinder binder = (IBinder)this.binderQueue.take();
                return binder;
            }
        }

    }

    /**
     * Each call writes the interface token, transacts synchronously with flags 0, rethrows any
     * remote exception through readException, and recycles both parcels in finally.
     */
    static final class RemoteIdentityProxy implements IInterface {
        private IBinder binder;

        public RemoteIdentityProxy(IBinder pBinder) {
            binder=pBinder;
        }

        public final IBinder asBinder() {
            return binder;
        }

        public final String getIdentifier() throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            String identifier;
            try {
                String descriptor=com.talreria.sdk.StringFog.a(new byte[]{}, new byte[]{});
                _data.writeInterfaceToken(descriptor);
                binder.transact(1, _data, _reply, 0);
                _reply.readException();
                identifier = _reply.readString();
            } finally {
                _reply.recycle();
                _data.recycle();
            }

            return identifier;
        }

        public final boolean isLimitTracking() throws RemoteException {
            Parcel _data = Parcel.obtain();
            Parcel _reply = Parcel.obtain();

            boolean limited;
            try {
                String descriptor=com.talreria.sdk.StringFog.a(new byte[]{}, new byte[]{});

                _data.writeInterfaceToken(descriptor);
                // The int 1 is written as the only argument of transaction 2. Any non-zero int in
                // the reply reads as true.
                _data.writeInt(1);
                binder.transact(2, _data, _reply, 0);
                _reply.readException();
                limited = _reply.readInt() != 0;
            } finally {
                _reply.recycle();
                _data.recycle();
            }

            return limited;
        }
    }

    /**
     * Pairs the two values read by loadIdentity. The identifier is a public field, while the flag
     * has only a private accessor.
     */
    public static final class IdentityResult {

        public final String advertisingId;
        private final boolean limitAdTracking;

        IdentityResult(String pAdvertisingId, boolean pLimitAdTracking) {
            this.advertisingId=pAdvertisingId;
            this.limitAdTracking=pLimitAdTracking;
        }

        private String getAdvertisingId() {
            return advertisingId;
        }

        private boolean isLimitAdTracking() {
            return limitAdTracking;
        }
    }
}
