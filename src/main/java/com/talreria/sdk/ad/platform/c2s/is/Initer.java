/*
 * Starts a third-party SDK for one config entry. It loads AdConfig2, turns the entry found by
 * initId into a JSONObject, then finds an SDK class and its (Context, JSONObject) method by
 * reflection and invokes it.
 */
package com.talreria.sdk.ad.platform.c2s.is;

import android.content.Context;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.utils.AdConfig2;
import com.talreria.sdk.core.utils.LogUtils;
import com.talreria.sdk.core.utils.RefUtils;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class Initer {
    private static final String TAG = StringFog.a(new byte[]{}, new byte[]{});

    public static void init(Context context, String initId) {
        try {
            AdConfig2.loadConfig();
            // The entry is parsed, written back to text and parsed again, so the JSONObject passed
            // on is a separate object.
            String res = new JSONObject(AdConfig2.findEntryById(initId)).toString();
            JSONObject jsonObject = new JSONObject(res);

            Class sdkCls = RefUtils.getClass(StringFog.a(new byte[]{}, new byte[]{}));
            Method mtdInit = sdkCls.getMethod(StringFog.a(new byte[]{}, new byte[]{}), Context.class, JSONObject.class);
            mtdInit.invoke(sdkCls, context, jsonObject);
        } catch (Throwable e) {
            LogUtils.w(TAG, StringFog.a(new byte[]{}, new byte[]{}), e);
        }
    }
}
