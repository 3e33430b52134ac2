/*
 * Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk.api): a plain replacement of the outside ad
 * service with only the members that the plug-in calls. Init calls back success on the main looper (failure for an empty app
 * id) and keeps the context that banners are made with.
 */
package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.function.BiConsumer;

public class PAGSdk {
    private static Context s_context;

    public interface PAGInitCallback {
        void success();

        void fail(int code, String message);
    }

    public static void init(Context context, PAGConfig config, PAGInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (config.appId == null || config.appId.isEmpty()) {
                callback.fail(4000, "No app id");
                return;
            }
            s_context = context;
            callback.success();
        });
    }

    public static Context getContext() {
        return s_context;
    }

    /** SDK-internal: posts to the main looper: loaded when the placement id is set, else an error. */
    public static void load(String placementId, Runnable loaded, BiConsumer<Integer, String> error) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (placementId == null || placementId.isEmpty()) {
                error.accept(40001, "No placement id");
            } else {
                loaded.run();
            }
        });
    }

    public static String getSDKVersion() {
        return "1.0.0";
    }
}
