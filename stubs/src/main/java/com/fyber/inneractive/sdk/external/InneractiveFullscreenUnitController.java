/*
 * Stand-in for the Fyber Marketplace SDK (com.fyber.inneractive.sdk.external): shows a full-screen ad; show calls
 * back impression, the reward (when a rewarded listener is set), then dismissed, on the main looper.
 */
package com.fyber.inneractive.sdk.external;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InneractiveFullscreenUnitController implements InneractiveUnitController {
    InneractiveAdSpot adSpot;
    private InneractiveFullscreenAdEventsListenerAdapter m_eventsListener;
    private InneractiveFullScreenAdRewardedListener m_rewardedListener;

    public void setEventsListener(InneractiveFullscreenAdEventsListenerAdapter eventsListener) {
        m_eventsListener = eventsListener;
    }

    public void addContentController(InneractiveFullscreenVideoContentController contentController) {
    }

    public void setRewardedListener(InneractiveFullScreenAdRewardedListener rewardedListener) {
        m_rewardedListener = rewardedListener;
    }

    public void show(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (m_eventsListener != null) {
                m_eventsListener.onAdImpression(adSpot);
            }
            if (m_rewardedListener != null) {
                m_rewardedListener.onAdRewarded(adSpot);
            }
            if (m_eventsListener != null) {
                m_eventsListener.onAdDismissed(adSpot);
            }
        });
    }
}
