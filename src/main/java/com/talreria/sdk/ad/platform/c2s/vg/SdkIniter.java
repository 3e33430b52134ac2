/*
 * Starts the Vg SDK once and reports the outcome through an AdCallback. If the SDK is already up,
 * it completes at once. Otherwise it loads the ad config, looks up the JSON entry for the given
 * app id, pulls out an id, a key and a positive integer, and wraps them in an AppInfo. It then
 * hands C2SVgApi.init a proxy listener that forwards success or failure. Every error, whether
 * parsing, validation or a thrown Throwable, ends in callback.onFailed, so callers get exactly one
 * result per call on these paths.
 */
package com.talreria.sdk.ad.platform.c2s.vg;

import android.content.Context;
import android.text.TextUtils;

import com.apd.sdk.c2s.vg.show.C2SVgApi;
import com.apd.sdk.c2s.vg.show.error.VgException;
import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.base.AdCallback;
import com.talreria.sdk.ad.utils.AdConfig2;
import com.talreria.sdk.core.utils.RefUtils;
import com.talreria.sdk.core.utils.ReflectUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class SdkIniter {

    public static void init(final Context context,
                            final String appId,
                            final String placementId,
                            final AdCallback callback) {

        // The early return skips all config parsing, so a repeated init costs only one reflective
        // field read.
        if (isSdkInited()) {
            callback.onComplete();
            return;
        }

        try {
            AdConfig2.loadConfig();

            // If the entry text is not valid JSON, the constructor throws JSONException and the
            // catch below reports it as a failure.
            JSONObject data = new JSONObject(AdConfig2.findEntryById(appId));

            String appId2 = parseAppId(data);
            String appKey = parseAppKey(data);
            int cid = parseAppVersion(data);

            // The parse helpers return null or -1 instead of throwing, so this single check
            // rejects a missing id, a missing key, or a version that is absent, zero or negative.
            if (TextUtils.isEmpty(appId2) || TextUtils.isEmpty(appKey) || cid <= 0) {
                callback.onFailed(StringFog.decrypt(new byte[]{}, new byte[]{}));
                return;
            }

            C2SVgApi.AppInfo info = new C2SVgApi.AppInfo(appId2, appKey, cid);

            // The listener is created as a dynamic proxy of the SDK's listener interface
            Object l = RefUtils.newInterfaceInstance(
                    RefUtils.getClass(StringFog.decrypt(new byte[]{}, new byte[]{})), new InvocationHandler() {
                        @Override
                        public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            // One listener method name maps to completion; the other takes its
                            // first argument as a VgException and reports its message. Any other
                            // method falls through and returns null.
                            if (method.getName().equals(StringFog.decrypt(new byte[]{}, new byte[]{}))) {
                                callback.onComplete();
                            } else if (method.getName().equals(StringFog.decrypt(new byte[]{}, new byte[]{}))) {
                                VgException e = (VgException) args[0];
                                callback.onFailed(e.getMessage());
                            }
                            return null;
                        }
                    });

            C2SVgApi.init(context, placementId, info, (C2SVgApi.OnInitListener) l);

        } catch (Throwable t) {
            t.printStackTrace();
            // Appending an empty string turns a null message into the text "null", so onFailed
            // never receives a null string from here.
            callback.onFailed(t.getMessage() + "");
        }
    }

    private static boolean isSdkInited() {
        try {
            ReflectUtils utils = ReflectUtils.reflect(ReflectUtils.forName(StringFog.decrypt(new byte[]{}, new byte[]{})));
            // A null field value fails on unboxing, and a missing class or field fails on lookup;
            // the catch turns both into false, which lets init run.
            return (Boolean) utils.field(StringFog.decrypt(new byte[]{}, new byte[]{})).value;
        } catch (Exception e) {
            return false;
        }
    }

    private static String parseAppId(JSONObject data) {
        try {
            // A missing key or a non-string value makes this throw, which ends up as the null
            // returned below.
            return data.getString(StringFog.decrypt(new byte[]{}, new byte[]{}));
        } catch (Throwable ignored) { }
        return null;
    }

    private static String parseAppKey(JSONObject data) {
        try {
            // Reads a string two objects deep; a break anywhere along that path yields null.
            return data.getJSONObject(StringFog.decrypt(new byte[]{}, new byte[]{}))
                    .getJSONObject(StringFog.decrypt(new byte[]{}, new byte[]{}))
                    .getString(StringFog.decrypt(new byte[]{}, new byte[]{}));
        } catch (Throwable ignored) { }
        return null;
    }

    private static int parseAppVersion(JSONObject data) {
        try {
            // Follows the same nested path style as parseAppKey, but returns -1 when a step is
            // missing so that the cid <= 0 check rejects it.
            return data.getJSONObject(StringFog.decrypt(new byte[]{}, new byte[]{}))
                    .getJSONObject(StringFog.decrypt(new byte[]{}, new byte[]{}))
                    .getInt(StringFog.decrypt(new byte[]{}, new byte[]{}));
        } catch (Throwable ignored) { }
        return -1;
    }
}
