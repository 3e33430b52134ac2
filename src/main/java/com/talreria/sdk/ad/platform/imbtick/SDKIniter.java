/*
 * Initializes the network SDK from a stored config entry. It reads five values from the entry,
 * four strings and one int, through helpers that return null or 0 instead of throwing when a key
 * is missing or has the wrong type. It then invokes a static init method with the context, those
 * values and a proxy callback. The proxy maps one callback name to adCallback.onComplete and
 * another to onFailed, so the caller's completion is reported by the SDK's callback rather than
 * immediately. checkClassExists logs whether a class can be found.
 */
package com.talreria.sdk.ad.platform.imbtick;

import android.content.Context;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.base.AdCallback;
import com.talreria.sdk.ad.utils.AdConfig2;
import com.talreria.sdk.core.APCore;
import com.talreria.sdk.core.utils.CoreUtils;
import com.talreria.sdk.core.utils.LogUtils;
import com.talreria.sdk.core.utils.RefUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("All")
public class SDKIniter {

    /**
     * Tag for the log line written by checkClassExists.
     */
    private static final String logTag = StringFog.decode(new byte[]{}, new byte[]{});

    /**
     * Walks two nested objects down to a string; any missing key or type mismatch on the way
     * returns null.
     */
    private static final String readNestedString(JSONObject jsonObject) {
        try {
            return jsonObject.getJSONObject(StringFog.decode(new byte[]{}, new byte[]{}))
                    .getJSONObject(StringFog.decode(new byte[]{}, new byte[]{}))
                    .getString(StringFog.decode(new byte[]{}, new byte[]{}));
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * Reads a top-level string and returns null when the key is absent.
     */
    private static final String readString(JSONObject jsonObject) {
        try {
            return jsonObject.getString(StringFog.decode(new byte[]{}, new byte[]{}));
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * Same two-level shape as readNestedString, with its own keys; failure gives null.
     */
    private static final String readNestedStringValue(JSONObject jsonObject) {
        try {
            return jsonObject.getJSONObject(StringFog.decode(new byte[]{}, new byte[]{}))
                    .getJSONObject(StringFog.decode(new byte[]{}, new byte[]{}))
                    .getString(StringFog.decode(new byte[]{}, new byte[]{}));
        } catch (Throwable th) {
            return null;
        }
    }

    /**
     * Two-level integer read; a missing path gives 0, and org.json's getInt also accepts a numeric
     * string such as "5".
     */
    private static final int readNestedInt(JSONObject jsonObject) {
        try {
            return jsonObject.getJSONObject(StringFog.decode(new byte[]{}, new byte[]{}))
                    .getJSONObject(StringFog.decode(new byte[]{}, new byte[]{}))
                    .getInt(StringFog.decode(new byte[]{}, new byte[]{}));
        } catch (Throwable th) {
            return 0;
        }
    }

    /**
     * Another top-level string read; a missing key gives null.
     */
    private static final String readStringValue(JSONObject jsonObject) {
        try {
            return jsonObject.getString(StringFog.decode(new byte[]{}, new byte[]{}));
        } catch (Throwable th) {
            return null;
        }
    }

    public static void initWithConfig(String entryId, final AdCallback adCallback) throws JSONException {
        AdConfig2.loadConfig();
        // The entry is parsed, serialized and parsed again; invalid JSON throws JSONException to
        // the caller before the SDK is touched.
        String entryJson = new JSONObject(AdConfig2.findEntryById(entryId)).toString();
        JSONObject config = new JSONObject(entryJson);
        Class sDKInitClass = RefUtils.getClass(StringFog.decode(new byte[]{}, new byte[]{}));
        Class adapterClass = RefUtils.getClass(StringFog.decode(new byte[]{}, new byte[]{}));
        // The reflective signature must match exactly: Context, String, String, int, String,
        // String, then the callback interface. The argument array built below follows this order.
        Method method = RefUtils.getMethod(sDKInitClass, StringFog.decode(new byte[]{}, new byte[]{}), Context.class, String.class, String.class, Integer.TYPE, String.class, String.class, adapterClass);
        Context context = APCore.getContext();
        // Each value is read separately, so one missing key only turns its own argument into null
        // or 0 and leaves the rest intact.
        String readNestedString = readNestedString(config);
        String readString = readString(config);
        int readNestedInt = readNestedInt(config);
        String readNestedStringValue = readNestedStringValue(config);
        String readStringValue = readStringValue(config);
        InvocationHandler callbackHandler = new InvocationHandler() {
            @Override // java.lang.reflect.InvocationHandler
            public final Object invoke(Object obj, Method method, Object[] args) {
                String message;
                try {
                    if (method != null) {
                        String name = method.getName();
                        // maps the invoked callback name to 0 (success) or 1 (failure)
                        int callbackIndex = -1;
                        // The name's hashCode selects a case, and equals then confirms the match.
                        // A different name that happens to share a hash keeps callbackIndex at -1,
                        // and so does any unlisted callback.
                        switch (name.hashCode()) {
                            case -530890460:
                                if (name.equals(StringFog.decode(new byte[]{}, new byte[]{}))) {
                                    callbackIndex = 0;
                                    break;
                                }
                                break;
                            case 1116433148:
                                if (name.equals(StringFog.decode(new byte[]{}, new byte[]{}))) {
                                    callbackIndex = 1;
                                    break;
                                }
                                break;
                        }
                        // Index 0 calls onComplete, index 1 calls onFailed, and -1 calls nothing,
                        // so callbacks outside those two never reach adCallback.
                        if (callbackIndex != 0) {
                            if (callbackIndex == 1) {
                                if (args != null && args.length > 0) {
                                    // The first argument's text becomes the failure message; a
                                    // null first argument throws inside the try, and onFailed is
                                    // then skipped silently.
                                    message = args[0].toString();
                                } else {
                                    message = StringFog.decode(new byte[]{}, new byte[]{});
                                }
                                adCallback.onFailed(message);
                            }
                        } else {
                            adCallback.onComplete();
                        }
                    }
                } catch (Throwable unused) {
                }
                return null;
            }
        };
        // readNestedInt is boxed with Integer.valueOf, because reflective invocation takes objects
        // and unboxes them for the int parameter.
        RefUtils.invokeMethod(sDKInitClass, method, new Object[]{context, readNestedString, readString, Integer.valueOf(readNestedInt), readNestedStringValue, readStringValue, RefUtils.newInterfaceInstance(adapterClass, callbackHandler)});
    }

    private static boolean checkClassExists() {
        // The presence check result is appended to the log message and returned unchanged.
        boolean isClassExist = CoreUtils.isClassExist(StringFog.decode(new byte[]{}, new byte[]{}));
        LogUtils.i(logTag, StringFog.decode(new byte[]{}, new byte[]{}) + isClassExist);
        return isClassExist;
    }
}
