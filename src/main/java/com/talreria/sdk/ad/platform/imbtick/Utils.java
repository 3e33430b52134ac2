/*
 * Calls a named no-argument method on the second element of an object array through reflection and
 * returns the result as a string, falling back to a decoded string when that fails.
 */
package com.talreria.sdk.ad.platform.imbtick;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.core.utils.RefUtils;

@SuppressWarnings("All")
public class Utils {

    public static final String invokeSecondElement(Object[] objects) {
        String str = StringFog.decode(new byte[]{}, new byte[]{});
        try {
            if (objects != null) {
                if (objects.length >= 2) {
                    // A null element or a null method result throws NullPointerException here,
                    // which the catch turns into the fallback value.
                    return RefUtils.getMethod(objects[1].getClass(), StringFog.decode(new byte[]{}, new byte[]{})).invoke(objects[1]).toString();
                }
            }
            return StringFog.decode(new byte[]{}, new byte[]{});
        } catch (Throwable th) {
            return str;
        }
    }
}
