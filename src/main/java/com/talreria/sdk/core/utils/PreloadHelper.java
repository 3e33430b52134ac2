package com.talreria.sdk.core.utils;

import android.webkit.CookieManager;

public class PreloadHelper {

    /** Readies the web view's cookie store before an ad page loads. */
    public static void preload() {
        try {
            CookieManager.getInstance().setAcceptCookie(true);
        } catch (Exception e) {
            LogUtils.w("PreloadHelper", "cookie store unavailable", e);
        }
    }
}
