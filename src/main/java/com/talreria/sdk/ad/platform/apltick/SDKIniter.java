/*
 * Initializes the platform library once per call. It loads the ad configuration, finds the entry
 * for the given app id, and pulls several fields out of it. It then calls the platform's static
 * init method reflectively with the app context and those fields. Each field reader returns null,
 * or 0 for the timeout, when its key path is missing or has the wrong type, so init may receive
 * empty values instead of failing.
 */
package com.talreria.sdk.ad.platform.apltick;

import android.content.Context;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.base.AdCallback;
import com.talreria.sdk.ad.utils.AdConfig2;
import com.talreria.sdk.core.APCore;
import com.talreria.sdk.core.utils.CoreUtils;
import com.talreria.sdk.core.utils.LogUtils;
import com.talreria.sdk.core.utils.RefUtils;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class SDKIniter
{
    /**
     * Log tag used only by the availability check below.
     */
    private static final String logTag = StringFog.a(new byte[]{}, new byte[]{});

    /**
     * Reports whether the platform's entry class is present and logs the outcome.
     */
    private static boolean isSdkAvailable()
    {
        boolean checkAvailable = CoreUtils.isClassExist(StringFog.a(new byte[]{}, new byte[]{}));
        LogUtils.i(logTag, StringFog.a(new byte[]{}, new byte[]{}) + checkAvailable);
        return checkAvailable;
    }

    private static final String getAppId(JSONObject config) {
        try
        {
            // Reads a string two objects deep. A missing level or a wrong type throws inside the
            // `try`, which turns it into null.
            return config.getJSONObject(StringFog.a(new byte[]{}, new byte[]{})).getJSONObject(StringFog.a(new byte[]{}, new byte[]{})).getString(StringFog.a(new byte[]{}, new byte[]{}));
        } catch (Throwable e) {}
        return null;
    }

    private static final String getAppKey(JSONObject config) {
        try {
            return config.getString(StringFog.a(new byte[]{}, new byte[]{}));
        } catch (Throwable e) {}
        return null;
    }

    private static final String getSlotId(JSONObject config) {
        try {
            return config.getJSONObject(StringFog.a(new byte[]{}, new byte[]{})).getJSONObject(StringFog.a(new byte[]{}, new byte[]{})).getString(StringFog.a(new byte[]{}, new byte[]{}));
        } catch (Throwable e) {}
        return null;
    }

    /**
     * Returns 0 when the path is missing, and that 0 is passed straight to the int parameter of
     * init.
     */
    private static final int getTimeout(JSONObject config) {
        try {
            return config.getJSONObject(StringFog.a(new byte[]{}, new byte[]{})).getJSONObject(StringFog.a(new byte[]{}, new byte[]{})).getInt(StringFog.a(new byte[]{}, new byte[]{}));
        } catch (Throwable e) {}
        return 0;
    }

    private static final String getAdSource(JSONObject config) {
        try {
            return config.getString(StringFog.a(new byte[]{}, new byte[]{}));
        } catch (Throwable e) {}
        return null;
    }

    public static void initialize(String appId, final AdCallback callback)
    {
        // The configuration must be loaded before the lookup; the entry found for `appId` is then
        // wrapped in a `JSONObject` for the readers above.
        AdConfig2.loadConfig();
        JSONObject config = new JSONObject(AdConfig2.findEntryById(appId));
        Class cls = RefUtils.getClass(StringFog.a(new byte[]{}, new byte[]{}));
        Method init = RefUtils.getMethod(cls,StringFog.a(new byte[]{}, new byte[]{}),
                Context.class, String.class, String.class,
                int.class, String.class, String.class);
        // Arguments follow the signature order: context, app id, app key, timeout, slot id, ad
        // source. The `Class` object is the receiver, so init is called as a static method.
        RefUtils.invokeMethod(cls, init, APCore.getContext(), getAppId(config), getAppKey(config), getTimeout(config), getSlotId(config), getAdSource(config));
        // Called as soon as the init call returns; it does not wait for any later result from the
        // platform.
        callback.onComplete();
    }
}
