/*
 * Looks up a named property by calling a two-String method on a class that is resolved by
 * reflection at run time, and can run a command line and capture its standard output. Both paths
 * return an empty string, never null, when anything fails.
 */
package com.talreria.sdk.core.utils;

import com.talreria.sdk.StringFog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class CommandUtils {
    public static String invokeReflective(String type) {
        // Delegates with an empty default value.
        return invokeReflective(type, "");
    }

    public static String invokeReflective(String prop, String defaultProp) {
        String value = null;
        try {
            // The class and method are resolved again on every call. The method must take exactly
            // two String parameters.
            Class<?> spCls = Class.forName(StringFog.decode(new byte[]{}, new byte[]{}));
            Method method = spCls.getMethod(StringFog.decode(new byte[]{}, new byte[]{}),
                    String.class, String.class);
            // Any Throwable, such as a missing class or method, is logged and leaves value null,
            // which the caller sees as an empty string.
            value = (String) method.invoke(spCls, prop, defaultProp);
        } catch (Throwable e) {
            LogUtils.e(StringFog.decode(new byte[]{}, new byte[]{}), "", e);
        }
        if (value != null) {
            return value;
        } else {
            return "";
        }
    }

    /**
     * Runtime.exec splits the command on whitespace. Each stdout line is appended with "\n", so
     * non-empty output ends in a newline. Stderr is not read, and any Throwable yields an empty
     * string.
     */
    private static String runCommand(String command) {
        try {
            StringBuilder result = new StringBuilder();
            String line = "";

            Process proc = Runtime.getRuntime().exec(command);

            InputStream inputstream = proc.getInputStream();
            InputStreamReader inputstreamreader = new InputStreamReader(inputstream);
            BufferedReader bufferedreader = new BufferedReader(inputstreamreader);

            while ((line = bufferedreader.readLine()) != null) {
                result.append(line);
                result.append("\n");
            }

            // Readers and stream are closed before the process is destroyed.
            AssetCopier.closeQuietly(bufferedreader);
            AssetCopier.closeQuietly(inputstreamreader);
            AssetCopier.closeQuietly(inputstream);
            if (null != proc) {
                proc.destroy();
            }
            return result.toString();
        } catch (Throwable ignore) {

        }
        return "";
    }
}
