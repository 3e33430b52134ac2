/*
 * Initialises the network for one platform. It reads that platform's JSON entry from AdConfig2 and
 * reflectively calls the network's static init method with the app context, an int and five
 * strings taken from the entry, then reports completion. Each extract helper reads one key, some
 * nested two objects deep. The string helpers return null and extractInt returns 0 on any error,
 * so a missing key reaches the init call as null or 0 instead of aborting.
 */
package com.talreria.sdk.ad.platform.tpntick;

import android.content.Context;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.base.AdCallback;
import com.talreria.sdk.ad.utils.AdConfig2;
import com.talreria.sdk.core.APCore;
import com.talreria.sdk.core.utils.CoreUtils;
import com.talreria.sdk.core.utils.LogUtils;
import com.talreria.sdk.core.utils.RefUtils;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKIniter {
    private static final String logTag = StringFog.decrypt(new byte[]{}, new byte[]{});

    /**
     * Reads a string two objects deep. A missing level or key returns null.
     */
    private static final String extractNestedString(JSONObject extras) {
        try {
            return extras.getJSONObject(StringFog.decrypt(new byte[]{}, new byte[]{}))
                    .getJSONObject(StringFog.decrypt(new byte[]{}, new byte[]{}))
                    .getString(StringFog.decrypt(new byte[]{}, new byte[]{}));
        } catch (Throwable t) {
            return null;
        }
    }

    private static final String extractString(JSONObject extras) {
        try {
            return extras.getString(StringFog.decrypt(new byte[]{}, new byte[]{}));
        } catch (Throwable t) {
            return null;
        }
    }

    private static final String extractNestedValue(JSONObject extras) {
        try {
            return extras.getJSONObject(StringFog.decrypt(new byte[]{}, new byte[]{}))
                    .getJSONObject(StringFog.decrypt(new byte[]{}, new byte[]{}))
                    .getString(StringFog.decrypt(new byte[]{}, new byte[]{}));
        } catch (Throwable t) {
            return null;
        }
    }


    /**
     * Reads an int two objects deep. Any missing level, missing key or non-numeric value returns
     * 0.
     */
    private static final int extractInt(JSONObject extras) {
        try {
            return extras.getJSONObject(StringFog.decrypt(new byte[]{}, new byte[]{}))
                    .getJSONObject(StringFog.decrypt(new byte[]{}, new byte[]{}))
                    .getInt(StringFog.decrypt(new byte[]{}, new byte[]{}));
        } catch (Throwable t) {
            return 0;
        }
    }

    private static final String extractAppKey(JSONObject extras) {
        try {
            return extras.getString(StringFog.decrypt(new byte[]{}, new byte[]{}));
        } catch (Throwable t) {
            return null;
        }
    }

    private static final String extractPlacementId(JSONObject extras) {
        try {
            return extras.getString(StringFog.decrypt(new byte[]{}, new byte[]{}));
        } catch (Throwable t) {
            return null;
        }
    }

    public static void initAdSdk(String platformId, AdCallback initSdkAsync) {
        // The config is loaded before the lookup, so findEntryById searches current data.
        AdConfig2.loadConfig();
        JSONObject extras;
        try {
            // The entry is rebuilt as a JSONObject. A parse error becomes a RuntimeException, so
            // initSdkAsync is never told of completion.
            extras = new JSONObject(new JSONObject(AdConfig2.findEntryById(platformId)).toString());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        // Calls the network's static init method reflectively
        Class<?> clsFactory = RefUtils.getClass(StringFog.decrypt(new byte[]{}, new byte[]{}));
        // The signature is Context, three Strings, int, two Strings. The argument list below must
        // follow exactly that order, or the lookup and call will not match.
        Method init = RefUtils.getMethod(clsFactory, StringFog.decrypt(new byte[]{}, new byte[]{}), new Class[]{
                Context.class, String.class, String.class, String.class, Integer.TYPE, String.class, String.class});
        RefUtils.invokeMethod(clsFactory, init, new Object[]{APCore.getContext(), extractString(extras),
                extractNestedString(extras), extractNestedValue(extras), extractInt(extras), extractAppKey(extras),
                extractPlacementId(extras)});
        // onComplete is called as soon as the reflective call returns. It does not wait for any
        // later result from the network.
        initSdkAsync.onComplete();
    }

    private static boolean isSdkClassExist() {
        // Checks whether a class named by the decoded string can be found and logs the answer.
        boolean isAdClassLoaded = CoreUtils.isClassExist(StringFog.decrypt(new byte[]{}, new byte[]{}));
        LogUtils.i(logTag, StringFog.decrypt(new byte[]{}, new byte[]{}) + isAdClassLoaded);
        return isAdClassLoaded;
    }
}
