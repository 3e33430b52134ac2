/*
 * Stand-in for the InMobi SDK (com.inmobi): a banner is a plain View of the banner size. A load with a placement id
 * other than 0 calls back loaded, displayed, then impression (0 calls back failed), on the main looper; a destroyed
 * banner sends nothing.
 */
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.inmobi.ads.listeners.BannerAdEventListener;

public class InMobiBanner extends View {
    public enum AnimationType { ROTATE_HORIZONTAL_AXIS }

    private final long m_placementId;
    private BannerAdEventListener m_listener;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        m_placementId = placementId;
    }

    public void setBannerSize(int widthInDp, int heightInDp) {
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (widthInDp * density));
        setMinimumHeight((int) (heightInDp * density));
    }

    public void setAnimationType(AnimationType animationType) {
    }

    public void setEnableAutoRefresh(boolean enabled) {
    }

    public void setListener(BannerAdEventListener listener) {
        m_listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (m_listener == null) {
                return;
            }
            if (m_placementId == 0) {
                m_listener.onAdLoadFailed(this, new InMobiAdRequestStatus("No placement id"));
                return;
            }
            m_listener.onAdLoadSucceeded(this, new AdMetaInfo());
            if (m_listener != null) {
                m_listener.onAdDisplayed(this);
                m_listener.onAdImpression(this);
            }
        });
    }

    public void load(byte[] response) {
        load();
    }

    public void destroy() {
        m_listener = null;
    }
}
