/*
 * Initializes the network SDK from a stored config entry. It loads AdConfig2, finds the entry by
 * id, and passes it as a JSONObject together with the application context to a static init method
 * found by reflection. onComplete runs as soon as that call returns, with no callback from the SDK
 * involved.
 */
package com.talreria.sdk.ad.platform.c2s.fb;

import android.content.Context;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.base.AdCallback;
import com.talreria.sdk.ad.utils.AdConfig2;
import com.talreria.sdk.core.APCore;
import com.talreria.sdk.core.utils.RefUtils;

import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKIniter {
    public static final String sdkClassName = SdkConfig.prefixApped(
            StringFog.a(new byte[]{}, new byte[]{}));

    public static void initFromConfig(String adEntryId, AdCallback adCallback) throws JSONException {
        AdConfig2.loadConfig();
        // The entry is parsed, serialized and parsed again; a JSONException from an entry that is
        // not valid JSON propagates to the caller, and onComplete is not reached.
        String res = new JSONObject(AdConfig2.findEntryById(adEntryId)).toString();
        JSONObject jsonObject = new JSONObject(res);
        Class sdkCls = RefUtils.getClass(sdkClassName);
        Method mtdInit = RefUtils.getMethodWithBestTry(sdkCls, StringFog.a(new byte[]{}, new byte[]{}), Context.class, JSONObject.class);
        RefUtils.invokeMethod(sdkCls, mtdInit, APCore.getContext(), jsonObject);
        adCallback.onComplete();
    }
}
