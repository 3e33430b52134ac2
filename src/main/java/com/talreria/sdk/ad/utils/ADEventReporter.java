/*
 * Declares a static reporting method for tick-request events that takes scene, request-scene and
 * error strings.
 */
package com.talreria.sdk.ad.utils;

import com.talreria.sdk.StringFog;

public class ADEventReporter {

    private static final String logTag = StringFog.decode(
        new byte[]{}, new byte[]{}
    );

    public static void reportTickRequestEvent(String scene, String requestScene, String error) {
    }
}
