/*
 * Stand-in for the Mintegral SDK (com.mbridge.msdk): a banner is a plain View. A load with a non-empty unit id
 * calls back loaded, then impression (an empty one calls back failed), on the main looper; a released banner sends
 * nothing.
 */
package com.mbridge.msdk.out;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class MBBannerView extends View {
    private MBridgeIds m_ids = new MBridgeIds(null);
    private BannerAdListener m_listener;

    public MBBannerView(Context context) {
        super(context);
    }

    public void setRefreshTime(int seconds) {
    }

    public void init(BannerSize bannerSize, String placementId, String unitId) {
        m_ids = new MBridgeIds(unitId);
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (bannerSize.width * density));
        setMinimumHeight((int) (bannerSize.height * density));
    }

    public void setBannerAdListener(BannerAdListener listener) {
        m_listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (m_listener == null) {
                return;
            }
            if (m_ids.getUnitId() == null || m_ids.getUnitId().isEmpty()) {
                m_listener.onLoadFailed(m_ids, "No unit id");
                return;
            }
            m_listener.onLoadSuccessed(m_ids);
            if (m_listener != null) {
                m_listener.onLogImpression(m_ids);
            }
        });
    }

    public void loadFromBid(String bidToken) {
        load();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void release() {
        m_listener = null;
    }
}
