/*
 * Runs the platform's one-time setup by loading a class by name and calling a named method on it
 * with the app name and an empty string. The result is reported through the callback.
 */
package com.talreria.sdk.ad.platform.ra;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.base.AdCallback;
import com.talreria.sdk.core.utils.ReflectUtils;

public class SdkIniter {

    private static boolean initialized;

    public static void init(String appName, AdCallback callback) {
        if (initialized) {
            callback.onComplete();
            return;
        }
        try {
            ReflectUtils.on(ReflectUtils.loadClass(StringFog.decode(new byte[]{}, new byte[]{})))
                    .call(StringFog.decode(new byte[]{}, new byte[]{}), new Object[]{appName, ""});
            // The flag is set only after the call succeeds. A failed attempt is retried on the
            // next init, and calls after a success go straight to onComplete.
            initialized = true;
            callback.onComplete();
        } catch (Throwable t2) {
            // A null message becomes the text "null" through string concatenation.
            callback.onFailed(""+t2.getMessage());
        }
    }
}
