/*
 * Initializes the ad SDK and reports the outcome through an optional AdCallback. A static
 * initialized flag is shared by all callers: once it is set, later calls skip initialization and
 * report completion immediately. The proxy listener sets the flag on one named callback and clears
 * it on another. The flag is set only when the success callback arrives, so a call made before
 * then starts initialization again.
 */
package com.talreria.sdk.ad.platform.topon;

import android.content.Context;

import com.anythink.core.api.ATSDK;
import com.anythink.core.api.ATSDKInitListener;
import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.base.AdCallback;
import com.talreria.sdk.core.utils.LogUtils;
import com.talreria.sdk.core.utils.ReflectUtils;

public class SdkUtils {

    public static void init(Context context, String keyId, String keySecret, AdCallback adCallback) {
        if (initialized) {
            if (null != adCallback) {
                adCallback.onComplete();
            }
            return;
        }
        // Network logging is enabled before init if either debug switch is on.
        ATSDK.setNetworkLogDebug(LogUtils.isDebug() || LogUtils.isForceDebug());
        ATSDK.init(context, keyId, keySecret, null, (ATSDKInitListener) ReflectUtils.proxyOf(ATSDKInitListener.class).create((proxy, method, args) -> {
            if (StringFog.decode(new byte[]{}, new byte[]{}).equals(method.getName())) {
                initialized = true;
                if (null != adCallback) {
                    adCallback.onComplete();
                }
            } else if (StringFog.decode(new byte[]{}, new byte[]{}).equals(method.getName())) {
                initialized = false;
                if (null != adCallback) {
                    // The failure message is the listener's first argument, cast to String.
                    adCallback.onFailed((String) args[0]);
                }
            }
            return null;
        }));
    }

    /**
     * Starts false; only the init listener changes it.
     */
    private static boolean initialized;
}
