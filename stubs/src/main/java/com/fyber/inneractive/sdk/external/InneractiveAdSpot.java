/*
 * Stand-in for the Fyber Marketplace SDK (com.fyber.inneractive.sdk.external): an ad spot. A request with a
 * non-empty spot id calls back success (an empty one calls back failure), on the main looper.
 */
package com.fyber.inneractive.sdk.external;

import android.os.Handler;
import android.os.Looper;

public class InneractiveAdSpot {
    public interface RequestListener {
        void onInneractiveSuccessfulAdRequest(InneractiveAdSpot adSpot);

        void onInneractiveFailedAdRequest(InneractiveAdSpot adSpot, InneractiveErrorCode errorCode);
    }

    private RequestListener m_requestListener;

    InneractiveAdSpot() {
    }

    public void addUnitController(InneractiveUnitController unitController) {
        if (unitController instanceof InneractiveFullscreenUnitController) {
            ((InneractiveFullscreenUnitController) unitController).adSpot = this;
        }
    }

    public void setRequestListener(RequestListener requestListener) {
        m_requestListener = requestListener;
    }

    public void requestAd(InneractiveAdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (m_requestListener == null) {
                return;
            }
            if (request.spotId == null || request.spotId.isEmpty()) {
                m_requestListener.onInneractiveFailedAdRequest(this, InneractiveErrorCode.INVALID_INPUT);
            } else {
                m_requestListener.onInneractiveSuccessfulAdRequest(this);
            }
        });
    }

    /** A destroyed spot calls back no more. */
    public void destroy() {
        m_requestListener = null;
    }
}
