/*
 * Stand-in for the Amazon Publisher Services ad SDK (com.amazon.device.ads): a plain replacement of the
 * outside ad service with only the members that the plug-in and its Nimbus extensions call.
 * A bid request for sizes that all have a slot UUID calls back a bid (otherwise a failure), on the main
 * looper.
 */
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DTBAdRequest implements DTBAdLoader {
    private final DTBAdNetworkInfo m_networkInfo;
    private final List<DTBAdSize> m_adSizes = new ArrayList<>();

    public DTBAdRequest(DTBAdNetworkInfo networkInfo) {
        m_networkInfo = networkInfo;
    }

    public void setSizes(DTBAdSize... adSizes) {
        m_adSizes.clear();
        m_adSizes.addAll(Arrays.asList(adSizes));
    }

    @Override
    public List<DTBAdSize> getAdSizes() {
        return m_adSizes;
    }

    @Override
    public void loadAd(DTBAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            boolean hasSlots = !m_adSizes.isEmpty();
            for (DTBAdSize size : m_adSizes) {
                hasSlots &= size.getSlotUUID() != null && !size.getSlotUUID().isEmpty();
            }
            if (hasSlots) {
                callback.onSuccess(new DTBAdResponse(this));
            } else {
                callback.onFailure(new AdError(this, "No slot UUID"));
            }
        });
    }
}
