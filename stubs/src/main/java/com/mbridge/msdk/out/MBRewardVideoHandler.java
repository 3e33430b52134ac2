/*
 * Stand-in for the Mintegral SDK (com.mbridge.msdk): a rewarded video. A load with a non-empty unit id calls back
 * loaded then video loaded (an empty one calls back a video failure); show calls back shown, completed, then closed
 * after a complete view. Callbacks arrive on the main looper.
 */
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MBRewardVideoHandler {
    private final MBridgeIds m_ids;
    private RewardVideoListener m_listener;

    public MBRewardVideoHandler(Context context, String placementId, String unitId) {
        m_ids = new MBridgeIds(unitId);
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        m_listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            RewardVideoListener listener = m_listener;
            if (listener == null) {
                return;
            }
            if (m_ids.getUnitId() == null || m_ids.getUnitId().isEmpty()) {
                listener.onVideoLoadFail(m_ids, "No unit id");
                return;
            }
            listener.onLoadSuccess(m_ids);
            listener.onVideoLoadSuccess(m_ids);
        });
    }

    public void show() {
        new Handler(Looper.getMainLooper()).post(() -> {
            RewardVideoListener listener = m_listener;
            if (listener != null) {
                listener.onAdShow(m_ids);
                listener.onVideoComplete(m_ids);
                listener.onAdClose(m_ids, new RewardInfo(true));
            }
        });
    }
}
