/*
 * Each step returns a new immutable ReflectUtils that carries the searched type, the target
 * instance, the last call result and the last field value, so steps chain without shared state.
 * Methods and constructors are chosen by argument count and runtime instance checks, and the first
 * match found wins. Checked reflection errors come back wrapped in RuntimeException.
 */
package com.talreria.sdk.core.utils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Fluent reflection for the platform adapters: {@code on(objectOrClass).call(name, args).object},
 * {@code onClass(c).create(args).target}, {@code reflect(c).field(name).value}, {@code proxyOf(iface).create(handler)}.
 * Failures are thrown as RuntimeExceptions.
 */
public class ReflectUtils {

    /** The instance worked on (null for a class). */
    public final Object target;
    /** The result of the last call or create. */
    public final Object object;
    /** The value of the last field read. */
    public final Object value;
    /**
     * The class searched for members; for an instance this is its runtime class, not the declared
     * type.
     */
    private final Class<?> type;

    private ReflectUtils(Class<?> type, Object target, Object object, Object value) {
        this.type = type;
        this.target = target;
        this.object = object;
        this.value = value;
    }

    /**
     * The checked ClassNotFoundException is rethrown unchecked so chains need no try block;
     * loadClass and findClass below behave the same.
     */
    public static Class<?> forName(String name) {
        try {
            return Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public static Class<?> loadClass(String name) {
        return forName(name);
    }

    public static Class<?> findClass(String name) {
        return forName(name);
    }

    /** A class, or an instance of its class. */
    public static ReflectUtils on(Object target) {
        // For an instance, object starts as the target itself; a null target throws
        // NullPointerException from getClass.
        return target instanceof Class ? onClass((Class<?>) target) : new ReflectUtils(target.getClass(), target, target, null);
    }

    public static ReflectUtils onClass(Class<?> type) {
        return new ReflectUtils(type, null, null, null);
    }

    public static ReflectUtils reflect(Class<?> type) {
        return onClass(type);
    }

    public static ProxyBuilder proxyOf(Class<?> iface) {
        return new ProxyBuilder(iface);
    }

    public static ProxyBuilder proxyBuilder(Class<?> iface) {
        return new ProxyBuilder(iface);
    }

    /** A new instance made with the constructor that takes the arguments. */
    public ReflectUtils create(Object... args) {
        // The first declared constructor whose parameters accept the arguments is used, and
        // setAccessible lets private ones be called; with overloads such as (String) and (Object),
        // either may win, since getDeclaredConstructors returns them in no set order.
        for (Constructor<?> c : type.getDeclaredConstructors()) {
            if (matches(c.getParameterTypes(), args)) {
                try {
                    c.setAccessible(true);
                    Object instance = c.newInstance(args);
                    return new ReflectUtils(type, instance, instance, null);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        throw new RuntimeException("no constructor of " + type.getName() + " for the arguments");
    }

    /** Calls the method (static on a class) that takes the arguments; its result is {@link #object}. */
    public ReflectUtils call(String name, Object... args) {
        // Declared methods are searched up the superclass chain first, so private and protected
        // methods are found, and a subclass's method is tried before an inherited one.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && matches(m.getParameterTypes(), args)) {
                    try {
                        m.setAccessible(true);
                        // The wrapper keeps the old target, so a following call goes to the same
                        // instance, not to the result; on a class wrapper the target is null, and
                        // an instance method fails inside invoke and is rethrown.
                        return new ReflectUtils(type, target, m.invoke(target, args), null);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        // The second pass uses public methods, which adds interface default methods that are not
        // declared in the class chain.
        for (Method m : type.getMethods()) {
            if (m.getName().equals(name) && matches(m.getParameterTypes(), args)) {
                try {
                    return new ReflectUtils(type, target, m.invoke(target, args), null);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        throw new RuntimeException("no method " + name + " on " + type.getName() + " for the arguments");
    }

    public ReflectUtils callWith(String name, Object[] args) {
        return call(name, args);
    }

    public ReflectUtils invoke(String name, Object... args) {
        return call(name, args);
    }

    /** Reads the field (static on a class) into {@link #value}. */
    public ReflectUtils field(String name) {
        // A missing field moves the search to the superclass; any other error, such as reading an
        // instance field with a null target, stops it. The previous object is kept, so a call
        // result survives a field read.
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return new ReflectUtils(type, target, object, f.get(target));
            } catch (NoSuchFieldException ignored) {
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        throw new RuntimeException("no field " + name + " on " + type.getName());
    }

    /** An instance of the interface whose calls go to the handler. */
    public Object proxy(InvocationHandler handler) {
        // The type must be an interface, or Proxy.newProxyInstance throws
        // IllegalArgumentException.
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler);
    }

    private static boolean matches(Class<?>[] params, Object[] args) {
        int n = args == null ? 0 : args.length;
        if (params.length != n) {
            return false;
        }
        for (int i = 0; i < n; i++) {
            Class<?> p = params[i].isPrimitive() ? boxed(params[i]) : params[i];
            // A null argument fits only a reference parameter. A primitive parameter is compared
            // through its wrapper class, so an Integer argument fits int but not long, because no
            // widening is done.
            if (args[i] == null ? params[i].isPrimitive() : !p.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> boxed(Class<?> primitive) {
        // A one-element primitive array's default element comes back boxed from Array.get, so for
        // int.class the result is Integer.class.
        return java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(primitive, 1), 0).getClass();
    }

    /**
     * Holds the interface until a handler is given, then builds the proxy through
     * onClass(iface).proxy.
     */
    public static final class ProxyBuilder {
        private final Class<?> iface;

        ProxyBuilder(Class<?> iface) {
            this.iface = iface;
        }

        public Object create(InvocationHandler handler) {
            return onClass(iface).proxy(handler);
        }

        public Object newInstance(InvocationHandler handler) {
            return create(handler);
        }
    }
}
