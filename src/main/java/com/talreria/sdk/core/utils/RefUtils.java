package com.talreria.sdk.core.utils;

import com.talreria.sdk.ad.utils.ReflectUtils2;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/** The reflection helpers of {@link ReflectUtils2} under the names that core and the platforms call. */
public class RefUtils extends ReflectUtils2 {

    /** The class of the name (or of its Base64 form); null when there is none. */
    public static Class getClass(String name) {
        return decodeClass(name);
    }

    public static Method getMethod(Class clazz, String methodName, Class<?>... args) {
        return findMethod(clazz, methodName, args);
    }

    /** The public method, else a declared one made accessible; null when there is neither. */
    public static Method getMethodWithBestTry(Class clazz, String methodName, Class<?>... args) {
        Method method = findMethod(clazz, methodName, args);
        if (method == null) {
            for (Class c = clazz; c != null && method == null; c = c.getSuperclass()) {
                try {
                    method = c.getDeclaredMethod(methodName, args);
                    method.setAccessible(true);
                } catch (NoSuchMethodException ignored) {
                }
            }
        }
        return method;
    }

    public static Constructor getConstructor(Class clazz, Class<?>... args) {
        return findConstructor(clazz, args);
    }

    public static Object newInstance(Constructor constructor, Object... args) {
        return createInstance(constructor, args);
    }

    public static Object newInterfaceInstance(Class iface, InvocationHandler handler) {
        return newProxy(iface, handler);
    }
}
