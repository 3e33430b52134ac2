/*
 * Uses reflection to check whether a class exists and to read a string from a method called on a
 * new instance of a class named by fixed strings. Both go through the CoreUtils and RefUtils
 * helpers, and the two methods do not depend on each other.
 */
package com.talreria.sdk.core.utils;

import com.talreria.sdk.StringFog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class ReflectStringUtils {
    private static final String TAG = StringFog.decode(new byte[]{}, new byte[]{});

    /**
     * 判断目标类是否存在
     *
     * @return 类存在时为true
     */
    public static boolean isLibraryPresent() {
        // The fixed string is passed through base64Decode before the class check.
        String path = StringUtils.base64Decode(StringFog.decode(new byte[]{}, new byte[]{}));

        return CoreUtils.isClassExist(path);
    }

    /**
     * 通过反射读取字符串
     *
     * @return 读取到的字符串，失败时为空串
     */
    public static String readReflectedValue() {
        String className = StringFog.decode(new byte[]{}, new byte[]{});
        String methodName = StringFog.decode(new byte[]{}, new byte[]{});

        String result = "";
        //通过classname找到类
        Class<?> targetClass = RefUtils.getClass(className);
        // Each step is gated by isNotEmpty, so a missing class, constructor or method leaves the
        // result as the empty string.
        if (CoreUtils.isNotEmpty(targetClass)) {
            //通过类找到构造器
            Constructor<?> constructor = RefUtils.getConstructor(targetClass);
            if (CoreUtils.isNotEmpty(constructor)) {
                //通过构造器生成对象
                Object o = RefUtils.newInstance(constructor);

                //通过类和方法名找到方法
                Method method = RefUtils.getMethod(targetClass, StringUtils.base64Decode(methodName));
                if (CoreUtils.isNotEmpty(method)) {

                    // A null from invokeMethod makes the result null rather than empty, and a
                    // non-String return value throws ClassCastException.
                    result = (String) RefUtils.invokeMethod(o, method);

                }
            }
        }
        return result;
    }
}
