/*
 * Initializes the UTSdk ad SDK for one configuration entry and reports the outcome through an
 * AdCallback. init first asks isInitialized, which reads a static field by reflection, and
 * completes at once when that flag is true. Otherwise it loads AdConfig2, parses the entry
 * selected by the given id as JSON, pulls six values out through the parse helpers, and hands them
 * to UTSdk.init along with a listener built as a dynamic proxy. The proxy turns two of the SDK's
 * listener callbacks into onComplete and onFailed, and any throwable raised while preparing or
 * starting the call also ends in onFailed.
 */
package com.talreria.sdk.ad.platform.uttick;

import android.content.Context;

import com.apd.sdk.tick.ut.show.UTSdk;
import com.apd.sdk.tick.ut.show.ads.IUnityAdsInitializationListener;
import com.apd.sdk.tick.ut.show.services.core.log.DeviceLog;
import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.base.AdCallback;
import com.talreria.sdk.ad.utils.AdConfig2;
import com.talreria.sdk.core.utils.CoreUtils;
import com.talreria.sdk.core.utils.LogUtils;
import com.talreria.sdk.core.utils.RefUtils;
import com.talreria.sdk.core.utils.ReflectUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class SdkIniter {
    private static final String encodedTag = StringFog.a(new byte[]{}, new byte[]{});

    /**
     * str selects the config entry and str2 goes straight to UTSdk.init as its second argument;
     * adCallback must be non-null because every path calls it. On the already-initialized path
     * onComplete runs before init returns, otherwise it arrives whenever the SDK invokes the
     * listener.
     */
    public static void init(Context context, String str, String str2, AdCallback adCallback) {
        if (isInitialized()) {
            adCallback.onComplete();
            return;
        }

        // The SDK log level is set on every call that gets past the initialized check, before
        // config loading, and picks between two values based only on LogUtils.isDebug.
        DeviceLog.setLogLevel(LogUtils.isDebug() ? 8 : 4);

        try {

            // Config is reloaded on each such call and must come before findEntryById reads from
            // it.
            AdConfig2.loadConfig();
            // If the entry is absent or not valid JSON the JSONObject constructor throws, and that
            // is the only config problem that reaches onFailed, since the helpers below swallow
            // their own errors.
            JSONObject jSONObject = new JSONObject(AdConfig2.findEntryById(str));
            // Each helper returns null, or -1 for the version, when its path is absent, so
            // UTSdk.init can receive nulls; for example a config lacking the nested object yields
            // null for the nested app id, key and secret and -1 for the version, while the
            // top-level app id may still be read.
            String  parseNestedAppId      =  parseNestedAppId(jSONObject);
            String  parseAppId            =  parseAppId(jSONObject);
            String  parseNestedKey        =  parseNestedKey(jSONObject);
            int     parseNestedVersion    =  parseNestedVersion(jSONObject);
            String  parseNestedSecret     =  parseNestedSecret(jSONObject);
            String  parseChannel          =  parseChannel(jSONObject);
            // The listener is a dynamic proxy over an interface looked up by name through
            // RefUtils; if that lookup or the proxy creation throws, control lands in the catch
            // block and UTSdk.init is never called.
            UTSdk.init(context, str2, parseAppId, parseNestedAppId, parseNestedVersion, parseNestedKey, parseNestedSecret, parseChannel, (IUnityAdsInitializationListener) RefUtils.newInterfaceInstance(RefUtils.getClass(StringFog.a(new byte[]{}, new byte[]{})), new InvocationHandler() {
                @Override
                public final Object invoke(Object obj, Method method, Object[] objArr) throws Throwable {
                    // Dispatch compares method names only, so overloads sharing a name take the
                    // same branch, and methods matching neither name just fall through to the
                    // default return.
                    if (method.getName().equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                        adCallback.onComplete();
                    } else if (method.getName().equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                        // objArr[1] is treated as the error message, so this callback must carry
                        // at least two arguments with a String second; a shorter array or another
                        // type there would throw out of the proxy.
                        LogUtils.e(StringFog.a(new byte[]{}, new byte[]{}), StringFog.a(new byte[]{}, new byte[]{}) + objArr[1]);
                        adCallback.onFailed((String) objArr[1]);
                    }
                    // Proxy methods get a harmless default for their return type
                    Class returnType = method.getReturnType();
                    if (String.class == returnType) {
                        return "";
                    }
                    if (Integer.TYPE == method.getReturnType()) {
                        return 0;
                    }
                    // void methods report Void.TYPE, which matches none of the checks, so they get
                    // null.
                    return Boolean.TYPE == method.getReturnType() ? false : null;
                }

                private static Object defaultReturnValue(Method method) {
                    Class returnType = method.getReturnType();
                    if (String.class == returnType) {
                        return "";
                    }
                    if (Integer.TYPE == method.getReturnType()) {
                        return 0;
                    }
                    return Boolean.TYPE == method.getReturnType() ? false : null;
                }
            }));
        } catch (Throwable th) {
            // Catching Throwable also covers Errors such as a class that cannot be loaded, so the
            // failure is reported through onFailed with the throwable's toString instead of
            // propagating to the caller.
            th.printStackTrace();
            adCallback.onFailed("" + th.toString());
        }
    }

    // Reads a static flag via reflection; any failure counts as not initialized
    private static boolean isInitialized() {
        try {
            // The field value is cast to Boolean and unboxed; a null value or a non-Boolean type
            // throws a runtime exception, which the catch turns into false.
            return (Boolean) ReflectUtils.reflect(ReflectUtils.findClass(StringFog.a(new byte[]{}, new byte[]{}))).field(StringFog.a(new byte[]{}, new byte[]{})).value;
        } catch (Exception unused) {
            return false;
        }
    }

    /**
     * Asks CoreUtils whether a class named by a decoded string can be found.
     */
    private static boolean isClassAvailable() {
        return CoreUtils.isClassExist(StringFog.a(new byte[]{}, new byte[]{}));
    }

    /**
     * Walks two nested objects and reads a string from the inner one; a missing level, a wrong
     * type or any other failure yields null.
     */
    private static final String parseNestedAppId( JSONObject jsonObject )
    {
        try {

            return
                    jsonObject
                    .getJSONObject(
                            StringFog.a
                                    (
                                            new byte [] {},
                                            new byte [] {}
                                    )
                    )
                    .getJSONObject(
                            StringFog.a
                                    (
                                            new byte [] {},
                                            new byte [] {}
                                    )
                    )
                    .getString(
                            StringFog.a(
                                    new byte [] {},
                                    new byte [] {}
                            )
                    );

        } catch ( final Throwable throwable ) {
            return null;
        }
    }
    /**
     * Reads a single top-level string and returns null when the key is absent or anything else
     * fails.
     */
    private static final String parseAppId( JSONObject jsonObject )
    {
        try {

            return
                    jsonObject
                            .getString(
                                    StringFog.a(
                                            new byte [] {},
                                            new byte [] {}
                                    )
                            );

        } catch ( final Throwable throwable ) {
            return null;
        }
    }
    /**
     * Same two-level walk as parseNestedAppId with its own decoded keys, returning null on any
     * failure.
     */
    private static final String parseNestedKey( JSONObject jsonObject )
    {
        try {

            return
                    jsonObject
                            .getJSONObject(
                                    StringFog.a(
                                            new byte [] {},
                                            new byte [] {}
                                    )
                            )
                            .getJSONObject(
                                    StringFog.a(
                                            new byte [] {},
                                            new byte [] {}
                                    )
                            )
                            .getString(
                                    StringFog.a(
                                            new byte [] {},
                                            new byte [] {}
                                    )
                            );

        } catch ( final Throwable throwable ) {
            return null;
        }
    }
    /**
     * Same two-level walk ending in getInt, which in org.json also accepts a numeric string; when
     * anything is missing or not a number it returns -1, and that value reaches UTSdk.init
     * unchanged.
     */
    private static final int parseNestedVersion( JSONObject jsonObject )
    {
        try {

            return
                    jsonObject
                            .getJSONObject(
                                    StringFog.a(
                                            new byte [] {},
                                            new byte [] {}
                                    )
                            )
                            .getJSONObject(
                                    StringFog.a(
                                            new byte [] {},
                                            new byte [] {}
                                    )
                            )
                            .getInt(
                                    StringFog.a(
                                            new byte [] {},
                                            new byte [] {}
                                    )
                            );

        } catch ( final Throwable throwable ) {
            return -1;
        }
    }
    /**
     * Goes only one object deep before reading the string, returning null on any failure.
     */
    private static final String parseChannel( JSONObject jsonObject )
    {
        try {

            return
                    jsonObject
                            .getJSONObject(
                                    StringFog.a(
                                            new byte [] {},
                                            new byte [] {}
                                    )
                            )
                            .getString(
                                    StringFog.a(
                                            new byte [] {},
                                            new byte [] {}
                                    )
                            );

        } catch ( final Throwable throwable ) {
            return null;
        }
    }
    /**
     * Same two-level walk as parseNestedKey with its own decoded keys; a null result is passed to
     * UTSdk.init as is.
     */
    private static final String parseNestedSecret( JSONObject jsonObject )
    {
        try {

            return
                    jsonObject
                            .getJSONObject(
                                    StringFog.a(
                                            new byte [] {},
                                            new byte [] {}
                                    )
                            )
                            .getJSONObject(
                                    StringFog.a(
                                            new byte [] {},
                                            new byte [] {}
                                    )
                            )
                            .getString(
                                    StringFog.a(
                                            new byte [] {},
                                            new byte [] {}
                                    )
                            );

        } catch ( final Throwable throwable ) {
            return null;
        }
    }
}
