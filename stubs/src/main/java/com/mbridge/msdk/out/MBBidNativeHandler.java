/*
 * Stand-in for the Mintegral SDK (com.mbridge.msdk): a native ad loaded from a bid. A load with a non-empty unit id
 * calls back one campaign (an empty one calls back an error); registering its view calls back the impression.
 * Callbacks arrive on the main looper; a released handler sends none.
 */
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MBBidNativeHandler {
    private final String m_unitId;
    private NativeListener.NativeAdListener m_listener;

    public MBBidNativeHandler(Map<String, Object> properties, Context context) {
        m_unitId = (String) properties.get("unit_id");
    }

    public static Map<String, Object> getNativeProperties(String placementId, String unitId) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("placement_id", placementId);
        properties.put("unit_id", unitId);
        return properties;
    }

    public void setAdListener(NativeListener.NativeAdListener listener) {
        m_listener = listener;
    }

    public void bidLoad(String bidToken) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (m_listener == null) {
                return;
            }
            if (m_unitId == null || m_unitId.isEmpty()) {
                m_listener.onAdLoadError("No unit id");
            } else {
                m_listener.onAdLoaded(Collections.singletonList(new Campaign()), 0);
            }
        });
    }

    public void registerView(View view, List<View> clickViews, Campaign campaign) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (m_listener != null) {
                m_listener.onLoggingImpression(0);
            }
        });
    }

    public void bidRelease() {
        m_listener = null;
    }
}
