/*
 * Holds the SDK's process-wide state: the application context, the app id, a session id and the
 * once-only flag for the init success callback. APSDK.init sets the context before the app id, and
 * getAppID falls back to CoreUtils.getAppID(context) until an id has been set.
 */
package com.talreria.sdk.core;

import android.content.Context;

import com.talreria.sdk.core.config.Config;
import com.talreria.sdk.core.utils.CoreUtils;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public class APCore {

    private static Context context;
    private static String appID;
    /**
     * Created once when the class loads, so every call in the same process returns the same random
     * UUID.
     */
    private static final String sessionId = UUID.randomUUID().toString();
    private static final AtomicBoolean sdkInitSuccessCalled = new AtomicBoolean(false);

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    public static String getAppID() {
        if (appID == null && context != null) {
            return CoreUtils.getAppID(context);
        }
        return appID;
    }

    static void setAppID(String id) {
        appID = id;
    }

    public static String getSdkVersion() {
        return Config.SDK_VERSION;
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static AtomicBoolean isSDKInitSuccessCalled() {
        return sdkInitSuccessCalled;
    }
}
