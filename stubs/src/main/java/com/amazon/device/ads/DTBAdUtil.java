/*
 * Stand-in for the Amazon Publisher Services ad SDK (com.amazon.device.ads): a plain replacement of the
 * outside ad service with only the members that the plug-in and its Nimbus extensions call.
 */
package com.amazon.device.ads;

import android.content.res.Resources;

public class DTBAdUtil {
    public static int sizeToDevicePixels(int size) {
        return Math.round(size * Resources.getSystem().getDisplayMetrics().density);
    }
}
