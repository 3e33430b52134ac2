/*
 * Wraps a native ad object whose class is loaded by name at runtime and driven only through
 * reflection. The constructor builds a dynamic proxy for the ad's listener interface and passes
 * it, with the placement id, to the ad class's constructor, so the ad's callbacks reach the given
 * NativeCallback. Every accessor then looks up a method by name on the stored ad object and
 * invokes it. The two public getters swallow failures and return null, while the others pass
 * reflection exceptions to the caller.
 */
package com.talreria.sdk.ad.platform.tpntick;

import android.view.View;
import android.view.ViewGroup;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.core.utils.LogUtils;
import com.talreria.sdk.core.utils.RefUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class NativeADHelper {
    private static final String adapterClassName = StringFog.decrypt(new byte[]{}, new byte[]{});
    /**
     * Kept as a field so the listener handed to the ad object stays referenced by this helper.
     */
    private Object nativeAdProxy;
    /**
     * Set once in the constructor; every method below invokes reflected methods on this instance.
     */
    Object nativeAd;

    public NativeADHelper(String placementId, NativeCallback callback) throws
            NoSuchMethodException, InvocationTargetException, IllegalAccessException, InstantiationException {
        // Listener proxy that forwards the ad's callbacks to the given callback
        Class<?> clzINativeAdProxy = RefUtils.getClass(StringFog.decrypt(new byte[]{}, new byte[]{}));
        // Each proxied call is matched by the hash of its method name first, then confirmed with
        // equals, because different names can share a hash code; the handler returns null for
        // every call.
        this.nativeAdProxy = RefUtils.newInterfaceInstance(clzINativeAdProxy, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                try {
                    String name = method.getName();
                    switch (name.hashCode()) {
                        case 1300891332:
                            if (name.equals(StringFog.decrypt(new byte[]{}, new byte[]{}))) {
                                callback.onAdLoaded();
                            }
                            break;
                        case -2098163384:
                            if (name.equals(StringFog.decrypt(new byte[]{}, new byte[]{}))) {
                                callback.onAdExposed();
                            }
                            break;
                        case -1116489860:
                            if (name.equals(StringFog.decrypt(new byte[]{}, new byte[]{}))) {
                                // A click passes the string form of the first argument, or null
                                // when there are no arguments; a null first argument throws inside
                                // toString and is caught below, so the callback is skipped.
                                callback.onAdClicked(args!=null&&args.length>0?args[0].toString() :null);
                            }
                            break;
                        case -1560158206:
                            if (name.equals(StringFog.decrypt(new byte[]{}, new byte[]{}))) {
                                callback.onAdFailed(args!=null&&args.length>0?args[0].toString() :null);
                            }
                            break;
                        case -1012968068:
                            if (name.equals(StringFog.decrypt(new byte[]{}, new byte[]{}))) {
                                callback.onAdClosed();
                            }
                            break;
                        default:
                            break;
                    }
                } catch (Throwable t) {
                    // Any exception from name matching or from the callback is logged and
                    // swallowed here, so it never propagates back into the ad object that fired
                    // the event.
                    LogUtils.w(StringFog.decrypt(new byte[]{}, new byte[]{}), StringFog.decrypt(new byte[]{}, new byte[]{}), t);
                }
                return null;
            }
        });
        Class<?> clzNativeAd = RefUtils.getClass(StringFog.decrypt(new byte[]{}, new byte[]{}));
        // Needs a public constructor taking exactly a String and the listener interface; otherwise
        // NoSuchMethodException escapes from this constructor.
        Constructor<?> constructor = clzNativeAd.getConstructor(String.class, clzINativeAdProxy);
        this.nativeAd = constructor.newInstance(placementId, nativeAdProxy);
    }

    public final String getTitle() {
        // Any failure, including a missing method or a null result whose toString throws, yields
        // null instead of an exception.
        try {
            Method method = this.nativeAd.getClass().getMethod(StringFog.decrypt(new byte[]{}, new byte[]{}));
            return method.invoke(nativeAd).toString();
        } catch (Throwable throwable) {
            return null;
        }
    }

    public final String getDescription() {
        try {
            Method method = this.nativeAd.getClass().getMethod(StringFog.decrypt(new byte[]{}, new byte[]{}));
            return method.invoke(nativeAd).toString();
        } catch (Throwable throwable) {
            return null;
        }
    }

    /**
     * Unlike getTitle, reflection exceptions propagate, and a null result from the reflected
     * method raises NullPointerException.
     */
    String getIconUrl() throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Method method = this.nativeAd.getClass().getMethod(StringFog.decrypt(new byte[]{}, new byte[]{}));
        return method.invoke(nativeAd).toString();
    }

    String getImageUrl() throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Method method = this.nativeAd.getClass().getMethod(StringFog.decrypt(new byte[]{}, new byte[]{}));
        return method.invoke(nativeAd).toString();
    }

    private String getAdSource() throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Method method = this.nativeAd.getClass().getMethod(StringFog.decrypt(new byte[]{}, new byte[]{}));
        return method.invoke(nativeAd).toString();
    }

    private void registerViewForInteraction(ViewGroup view, List<View> clickViews) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        // The lookup uses the exact parameter types View and List, so the ViewGroup argument is
        // accepted as a View.
        Method method = this.nativeAd.getClass().getMethod(StringFog.decrypt(new byte[]{}, new byte[]{}), View.class, List.class);
        method.invoke(nativeAd, view, clickViews);
    }

    private void render() throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Method method = this.nativeAd.getClass().getMethod(StringFog.decrypt(new byte[]{}, new byte[]{}));
        method.invoke(nativeAd);
    }

    private void destroy() throws InvocationTargetException, IllegalAccessException {
        // The method is resolved from a class loaded by name rather than from nativeAd.getClass(),
        // so nativeAd must be an instance of that class or invoke fails.
        Class<?> clsNative = RefUtils.getClass(StringFog.decrypt(new byte[]{}, new byte[]{}));
        Method method = RefUtils.getMethod(clsNative, StringFog.decrypt(new byte[]{}, new byte[]{}));
        method.invoke(nativeAd);
    }

    /**
     * Receives the events the proxy forwards; onAdFailed and onAdClicked get the first callback
     * argument as a string, or null.
     */
    public interface NativeCallback {
        void onAdLoaded();

        void onAdFailed(String errorMsg);

        void onAdExposed();

        void onAdClicked(String params);

        void onAdClosed();

        void onExposureFailed(String errorMsg);
    }
}
