/*
 * Registers dynamic broadcast receivers through Context.registerReceiver and lets the caller
 * choose whether other apps may send to them. The public methods all lead to one private method,
 * which passes EXPORTED or NOT_EXPORTED on API 33 (TIRAMISU) and later and uses the overload
 * without flags on older versions.
 */
package com.talreria.sdk.core.utils.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

public class ReceiverRegistry {
    /**
     * These values equal Context.RECEIVER_EXPORTED (0x2) and Context.RECEIVER_NOT_EXPORTED (0x4).
     */
    public static final int EXPORTED = 2;
    public static final int NOT_EXPORTED = 4;

    private static Intent registerNotExported(Context context, BroadcastReceiver receiver, IntentFilter intentFilter) {
        return registerReceiver(context, receiver, intentFilter, false);
    }
    public static Intent registerExported(Context context, BroadcastReceiver receiver, IntentFilter intentFilter) {
        return registerReceiver(context, receiver, intentFilter, true);
    }

    /** For broadcasts from other apps (e.g. adb). */
    public static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter intentFilter) {
        return registerExported(context, receiver, intentFilter);
    }

    /** For the app's own and system broadcasts. */
    public static Intent register(Context context, BroadcastReceiver receiver, IntentFilter intentFilter) {
        return registerNotExported(context, receiver, intentFilter);
    }

    private static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter intentFilter, boolean isExported) {
        // A null argument skips registration and returns an empty Intent rather than null, so a
        // caller cannot tell this apart from a sticky match by checking for null.
        if (context == null || receiver == null || intentFilter == null) {
            return new Intent();
        }

        // The exported flag overload exists only from API 33; on older versions a dynamically
        // registered receiver is exported whatever isExported says.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return context.registerReceiver(receiver, intentFilter, isExported ? EXPORTED : NOT_EXPORTED);
        }
        return context.registerReceiver(receiver, intentFilter);
    }
}
