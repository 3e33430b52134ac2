/*
 * Stand-in for the Fyber Marketplace SDK (com.fyber.inneractive.sdk.external): shows a banner; binding puts a
 * plain View into the container, unbinding takes it out.
 */
package com.fyber.inneractive.sdk.external;

import android.view.View;
import android.view.ViewGroup;

public class InneractiveAdViewUnitController implements InneractiveUnitController {
    private View m_adView;

    /**
     * The stand-in's banner is never clicked, so the listener gets no events.
     */
    public void setEventsListener(InneractiveAdViewEventsListenerAdapter eventsListener) {
    }

    public void bindView(ViewGroup container) {
        unbindView(container);
        m_adView = new View(container.getContext());
        container.addView(m_adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void unbindView(ViewGroup container) {
        if (m_adView != null && container != null) {
            container.removeView(m_adView);
        }
        m_adView = null;
    }
}
