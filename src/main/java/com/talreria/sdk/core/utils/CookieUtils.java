/*
 * Removes every WebView cookie through CookieManager and flushes the change to storage; the
 * context is only checked for null.
 */
package com.talreria.sdk.core.utils;

import android.content.Context;
import android.webkit.CookieManager;

public class CookieUtils {

    public static void clearCookies(final Context resContext) {
        if (resContext == null) return;
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
    }
}
