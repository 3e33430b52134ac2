package com.talreria.sdk.core.utils;

import android.content.Context;

public class OaidUtils {

    /** The advertising id that APSDK.init loaded; null until then or when the device gives none. */
    public static String getOaid(Context context) {
        return DeviceInfoCollector.getInstance().oaid;
    }
}
