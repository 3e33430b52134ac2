/*
 * Reports the current network connection as one of four int codes, read from the active network of
 * the system connectivity service; no active network, a network that is not connected, or any
 * exception (a null context included) all give NONE.
 */
package com.talreria.sdk.core.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkTypeUtils {

    public static final int WIFI = 1;
    public static final int MOBILE = 2;
    public static final int NONE = 3;
    public static final int OTHER = 4;

    public static int getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return NONE;
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return WIFI;
            }
            // Any connected type that is neither Wi-Fi nor mobile maps to OTHER.
            return info.getType() == ConnectivityManager.TYPE_MOBILE ? MOBILE : OTHER;
        } catch (Exception e) {
            return NONE;
        }
    }
}
