/*
 * Forwards messages to an IHandler held only by a weak reference, so queued messages do not keep
 * the owner reachable; the one-argument constructor binds the handler to the main looper.
 */
package com.talreria.sdk.core.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/** A handler that passes messages to its owner while the owner is still referenced elsewhere. */
public class WeakHandler extends Handler {

    private final WeakReference<IHandler> owner;

    public WeakHandler(IHandler owner) {
        this(Looper.getMainLooper(), owner);
    }

    public WeakHandler(Looper looper, IHandler owner) {
        super(looper);
        this.owner = new WeakReference<>(owner);
    }

    @Override
    public void handleMessage(Message msg) {
        // Once the owner has been collected, messages are dropped silently.
        IHandler handler = owner.get();
        if (handler != null) {
            handler.handleMessage(msg);
        }
    }

    public interface IHandler {
        void handleMessage(Message msg);
    }
}
