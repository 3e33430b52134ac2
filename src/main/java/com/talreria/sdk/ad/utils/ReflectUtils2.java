/*
 * Reflection helpers that load classes, find methods, constructors and public static fields, and
 * call them. Lookup and call failures become a logged warning and a null or 0 result rather than
 * an exception. Class names may be given base64-encoded. newProxy wraps an InvocationHandler so
 * every proxy call is logged, using describeArgs to format the arguments. getStringFromArg chains
 * findMethod and invokeMethod to read a string from one argument. A null result can mean either a
 * failure or a real null value, so callers must treat both alike.
 */
package com.talreria.sdk.ad.utils;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.core.utils.LogUtils;
import com.talreria.sdk.core.utils.StringUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ReflectUtils2 {
    private static final String logTag = StringFog.a(new byte[]{}, new byte[]{});

    /**
     * 获取类实体
     *
     * @param base64ClassName base64化后类名
     * @return 类实体, 未找到返回NULL
     */
    protected static Class decodeClass(String base64ClassName) {
        // The argument is first decoded as base64. If the decoded result is null, blank or not
        // printable ASCII, the argument itself is used as the class name.
        String className = StringUtils.base64Decode(base64ClassName);
        if (className == null || className.trim().equals("") || !StringUtils.isAsciiPrintable(className)) {
            className = base64ClassName;
        }
        try {
            // Only ClassNotFoundException becomes a null result. Errors raised by Class.forName,
            // such as a failed static initializer, reach the caller.
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            LogUtils.w(logTag, e.toString());
        }
        return null;
    }

    /**
     * For each non-null argument this appends its class name, a separator, its toString value and
     * a newline; null arguments are skipped. For args {"a", 5}, the body is the String class name,
     * the separator and a, a newline, then the Integer class name, the separator and 5. The last
     * newline is removed before the suffix is added.
     */
    private static String describeArgs(Object[] args) {
        StringBuilder detail = new StringBuilder();
        detail.append(StringFog.a(new byte[]{}, new byte[]{}));

        if (args == null) {
            detail.append(StringFog.a(new byte[]{}, new byte[]{}));
        } else {
            for (Object args2 : args) {
                if (args2 != null && args2.getClass() != null) {
                    detail.append(args2.getClass().getName());
                    detail.append(StringFog.a(new byte[]{}, new byte[]{}));

                    detail.append(args2);
                    detail.append("\n");
                }
            }
            detail.deleteCharAt(detail.length() - 1);
        }

        detail.append(StringFog.a(new byte[]{}, new byte[]{}));
        return detail.toString();
    }

    /**
     * 查找类的方法
     *
     * @param clazz      类
     * @param methodName 方法名
     * @param args       参数类型
     * @return 方法
     */
    public static Method findMethod(Class clazz, String methodName, Class<?>... args) {
        try {
            // getMethod sees only public methods, including inherited ones. A null clazz or a
            // SecurityException is not caught.
            return clazz.getMethod(methodName, args);
        } catch (NoSuchMethodException e) {
            LogUtils.w(logTag, e.toString());
        }
        return null;
    }

    /**
     * 查找类声明的方法
     *
     * @param clazz      类
     * @param methodName 方法名
     * @param args       参数类型
     * @return 方法
     */
    private static Method findDeclaredMethod(Class clazz, String methodName, Class<?>... args) {
        try {
            // getDeclaredMethod sees methods of any access level declared on clazz itself, but not
            // inherited ones.
            return clazz.getDeclaredMethod(methodName, args);
        } catch (NoSuchMethodException e) {
            LogUtils.w(logTag, e.toString());
        }
        return null;
    }

    /**
     * 调用对象的方法
     *
     * @param obj    调用方法的对象
     * @param method 需要执行的方法
     * @param args   参数
     * @return 返回方法调用的值
     */
    public static Object invokeMethod(Object obj, Method method, Object... args) {
        try {
            // Primitive return values come back boxed, and void methods return null. A null method
            // causes a NullPointerException, which the generic catch turns into null.
            return method.invoke(obj, args);
        } catch (IllegalAccessException e) {
            LogUtils.w(logTag, e.toString());
        } catch (InvocationTargetException e) {
            LogUtils.w(logTag, e.toString());
        } catch (Exception e) {
            LogUtils.w(logTag, e.toString());
        }
        return null;
    }

    /**
     * 查找类的构造函数
     *
     * @param clazz 类
     * @param args  参数类型
     * @return 构造函数
     */
    protected static Constructor findConstructor(Class clazz, Class<?>... args) {
        try {
            // getConstructor matches only public constructors whose parameter types equal args
            // exactly.
            return clazz.getConstructor(args);
        } catch (NoSuchMethodException e) {
            LogUtils.w(logTag, e.toString());
        }
        return null;
    }

    /**
     * 创建实例
     *
     * @param constructor 构造函数
     * @param args        参数
     * @return 返回创建的对象
     */
    protected static Object createInstance(Constructor constructor, Object... args) {
        try {
            // Only the three checked exceptions are caught. An IllegalArgumentException from wrong
            // argument types or counts reaches the caller.
            return constructor.newInstance(args);
        } catch (InstantiationException e) {
            LogUtils.w(logTag, e.toString());
        } catch (IllegalAccessException e) {
            LogUtils.w(logTag, e.toString());
        } catch (InvocationTargetException e) {
            LogUtils.w(logTag, e.toString());
        }
        return null;
    }

    /**
     * 建立接口实例
     *
     * @param iface   接口
     * @param handler 处理器
     * @return 实例
     */
    protected static Object newProxy(final Class iface, final InvocationHandler handler) {
        // The proxy uses the interface's own class loader. Every call is logged before delegation,
        // including Object methods such as toString and hashCode, which java.lang.reflect.Proxy
        // also routes through the handler. Logging calls toString on each non-null argument.
        return Proxy.newProxyInstance(iface.getClassLoader(), new Class[]{iface}, new InvocationHandler() {
            @Override
            public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                LogUtils.i(StringFog.a(new byte[]{}, new byte[]{}), StringFog.a(new byte[]{}, new byte[]{}) + method.getName() + StringFog.a(new byte[]{}, new byte[]{}) + iface.getName() + StringFog.a(new byte[]{}, new byte[]{}) + describeArgs(args));

                return handler.invoke(proxy, method, args);
            }
        });
    }

    /**
     * 获得静态字段
     *
     * @param clazz     类
     * @param fieldName 字段名
     * @return 字段值
     */
    private static Object getStaticField(Class clazz, String fieldName) {
        try {
            // getField sees only public fields, including inherited ones. The object passed to get
            // is ignored for a static field.
            return clazz.getField(fieldName).get(clazz);
        } catch (IllegalAccessException e) {
            LogUtils.w(logTag, e.toString());
        } catch (NoSuchFieldException e) {
            LogUtils.w(logTag, e.toString());
        } catch (Exception e) {
            LogUtils.w(logTag, e.toString());
        }
        return null;
    }

    /**
     * 获得静态字段
     *
     * @param clazz     类
     * @param fieldName 字段名
     * @return 字段值
     */
    private static int getStaticIntField(Class clazz, String fieldName) {
        try {
            // A missing or inaccessible field returns 0, which cannot be told apart from a real 0.
            // A field that cannot convert to int raises IllegalArgumentException, which is not
            // caught.
            return clazz.getField(fieldName).getInt(clazz);
        } catch (IllegalAccessException e) {
            LogUtils.w(logTag, e.toString());
        } catch (NoSuchFieldException e) {
            LogUtils.w(logTag, e.toString());
        }
        return 0;
    }

    private static String getStringFromArg(Object[] args, int index, String methodName) {
        // Index 1 requires at least two arguments. A shorter array, a null array or a null element
        // gives null.
        if (args == null || args.length < index + 1) {
            return null;
        }
        Object arg = args[index];
        if (arg == null) {
            return null;
        }
        // The no-argument public method is looked up on the argument's runtime class. If it is
        // missing, findMethod returns null and invokeMethod turns the resulting failure into null.
        // A non-String return value throws ClassCastException at the cast.
        Method method = findMethod(arg.getClass(), methodName);
        return (String) invokeMethod(args[index], method);
    }

}
