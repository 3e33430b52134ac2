/*
 * Stand-in for the Mintegral SDK (com.mbridge.msdk): an interstitial. A load with a non-empty unit id calls back
 * campaign then resource loaded (an empty one calls back a resource failure); show calls back shown, then closed.
 * Callbacks arrive on the main looper.
 */
package com.mbridge.msdk.newinterstitial.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.RewardInfo;

public class MBNewInterstitialHandler {
    private final MBridgeIds m_ids;
    private NewInterstitialListener m_listener;

    public MBNewInterstitialHandler(Context context, String placementId, String unitId) {
        m_ids = new MBridgeIds(unitId);
    }

    public void setInterstitialVideoListener(NewInterstitialListener listener) {
        m_listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            NewInterstitialListener listener = m_listener;
            if (listener == null) {
                return;
            }
            if (m_ids.getUnitId() == null || m_ids.getUnitId().isEmpty()) {
                listener.onResourceLoadFail(m_ids, "No unit id");
                return;
            }
            listener.onLoadCampaignSuccess(m_ids);
            listener.onResourceLoadSuccess(m_ids);
        });
    }

    public void show() {
        new Handler(Looper.getMainLooper()).post(() -> {
            NewInterstitialListener listener = m_listener;
            if (listener != null) {
                listener.onAdShow(m_ids);
                listener.onAdClose(m_ids, new RewardInfo(false));
            }
        });
    }
}
