/*
 * Wraps a native ad object from a class looked up by name and drives it entirely through
 * reflection. The constructor instantiates it with a unit id. Each getter and action looks up a
 * method by name on the object's runtime class and invokes it. setListener registers a dynamic
 * proxy that maps callback method names onto the local Listener interface. getIconUrl and
 * getImageUrl turn any failure into null, while the other methods let exceptions reach the caller.
 */
package com.talreria.sdk.ad.platform.apltick;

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

public class APLTickNativeADHelper {
    private static final String logTag = StringFog.a(new byte[]{}, new byte[]{});

    /**
     * Assigned once in the constructor; every other method calls through it.
     */
    private Object delegate = null;

    public APLTickNativeADHelper(String unitId) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException, InstantiationException {
        Class<?> c = RefUtils.getClass(StringFog.a(new byte[]{}, new byte[]{}));
        // The class must offer a public constructor taking one String; otherwise
        // NoSuchMethodException is thrown.
        Constructor<?> constructor = c.getConstructor(String.class);
        delegate = constructor.newInstance(unitId);
    }

    public final String getIconUrl() {
        try {
            Method method = delegate.getClass().getMethod(StringFog.a(new byte[]{}, new byte[]{}));
            // A null return makes toString throw, and the catch turns that into null, just as it
            // does for a missing method.
            return method.invoke(delegate).toString();
        } catch (Throwable err) {
            return null;
        }
    }

    public final String getImageUrl() {
        try {
            Method method = delegate.getClass().getMethod(StringFog.a(new byte[]{}, new byte[]{}));
            return method.invoke(delegate).toString();
        } catch (Throwable err) {
            return null;
        }
    }

    public final String getTitle() throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Method method = delegate.getClass().getMethod(StringFog.a(new byte[]{}, new byte[]{}));
        // Unlike the URL getters, a missing method or a null result here propagates as an
        // exception.
        return method.invoke(delegate).toString();
    }

    public final String getDesc() throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Method method = delegate.getClass().getMethod(StringFog.a(new byte[]{}, new byte[]{}));
        return method.invoke(delegate).toString();
    }

    public final String getActionText() throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Method method = delegate.getClass().getMethod(StringFog.a(new byte[]{}, new byte[]{}));
        return method.invoke(delegate).toString();
    }

    public final void bindToView(ViewGroup parentView, List<View> clickViews) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Method method = delegate.getClass().getMethod(StringFog.a(new byte[]{}, new byte[]{}),
                ViewGroup.class, List.class);
        method.invoke(delegate, parentView, clickViews);
    }

    public final void destroy() throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Method method = delegate.getClass().getMethod(StringFog.a(new byte[]{}, new byte[]{}));
        method.invoke(delegate);
    }

    public final void setListener(final Listener listener) throws InvocationTargetException, IllegalAccessException {
        Class<?> extensionListener = RefUtils.getClass(StringFog.a(new byte[]{}, new byte[]{}));
        // The setter is looked up on a separately named class, with the listener type as its
        // parameter, and invoked on delegate, so delegate must be an instance of that class.
        Method method = RefUtils.getMethod(RefUtils.getClass(StringFog.a(new byte[]{}, new byte[]{})), StringFog.a(new byte[]{}, new byte[]{}), extensionListener);
        // the SDK listener is implemented through a dynamic proxy and dispatched by method name
        method.invoke(delegate, RefUtils.newInterfaceInstance(extensionListener, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                try {
                    // Calls whose name matches none of the four are ignored, and every call
                    // returns null.
                    String name = method.getName();
                    if (name.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                        listener.onAdLoaded();
                    } else if (name.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                        listener.onAdClicked();
                    } else if (name.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                        listener.onAdExposed();
                    } else if (name.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                        // The failure message is the second argument when at least two are passed,
                        // otherwise null; a null second argument throws in toString and ends up in
                        // the log below.
                        listener.onAdFailed(args != null && args.length >= 2 ? args[1].toString() : null);
                    }
                } catch (Throwable err) {
                    // Errors inside a callback are logged rather than thrown back into the SDK.
                    LogUtils.w(logTag, StringFog.a(new byte[]{}, new byte[]{}), err);
                }
                return null;
            }
        }));
    }

    public interface Listener {
        void onAdLoaded();

        void onAdFailed(String msg);

        void onAdClicked();

        void onAdExposed();
    }
}
