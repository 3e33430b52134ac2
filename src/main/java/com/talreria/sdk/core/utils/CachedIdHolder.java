package com.talreria.sdk.core.utils;

import android.content.Context;
import android.webkit.WebSettings;

/** The user agent, read once. */
public class CachedIdHolder {

    private static String userAgent;

    /**
     * Synchronized so the lookup runs only once. If WebSettings throws, the http.agent system
     * property is used instead, with an empty string as the last resort, and that value is cached
     * too.
     */
    public static synchronized String getCachedId(Context context) {
        if (userAgent == null) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(context);
            } catch (Exception e) {
                userAgent = System.getProperty("http.agent", "");
            }
        }
        return userAgent;
    }
}
