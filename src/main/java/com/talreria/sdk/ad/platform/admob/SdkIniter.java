/*
 * Reports whether the Mobile Ads SDK already lists a given adapter as READY, without starting the
 * SDK itself. callInitCallback turns that check into onComplete or onFailed. A missing key, a
 * state other than READY or any Throwable during the check all count as not ready.
 */
package com.talreria.sdk.ad.platform.admob;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.base.AdCallback;

import java.util.Map;

public class SdkIniter {

    public static void callInitCallback(AdCallback callback) {
        boolean ready = isAdapterReady();
        if (ready) {
            callback.onComplete();
        } else {
            callback.onFailed(StringFog.a(new byte[]{}, new byte[]{}));
        }
    }

    private static boolean isAdapterReady() {
        try {
            // A null status or map would throw here, and the catch below turns that into false.
            Map<String, AdapterStatus> adapterStatusMap = MobileAds.getInitializationStatus().getAdapterStatusMap();
            for (Map.Entry<String, AdapterStatus> entry: adapterStatusMap.entrySet()) {
                if (StringFog.a(new byte[]{}, new byte[]{}).equals(entry.getKey())) {
                    // Map keys are unique, so the first match decides the result.
                    return (entry.getValue().getInitializationState() == AdapterStatus.State.READY);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return false;
    }
}
