/*
 * Stand-in for Facebook Audience Network (com.facebook.ads): the load and show of a placement that every ad format
 * shares. A load with a non-empty placement id calls back loaded (an empty one calls back an error); a show of a
 * loaded ad calls back the format's events. Callbacks arrive on the main looper; a destroyed ad sends none.
 */
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

import java.util.function.Consumer;

final class AdLoad<L extends AdListener> {
    final String m_placementId;
    private L m_listener;
    boolean m_loaded;

    AdLoad(String placementId) {
        m_placementId = placementId;
    }

    void load(Ad ad, L listener, Consumer<L> afterLoaded) {
        m_listener = listener;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (m_listener == null) {
                return;
            }
            if (m_placementId == null || m_placementId.isEmpty()) {
                m_listener.onError(ad, new AdError(1001, "No placement id"));
                return;
            }
            m_loaded = true;
            m_listener.onAdLoaded(ad);
            if (afterLoaded != null && m_listener != null) {
                afterLoaded.accept(m_listener);
            }
        });
    }

    boolean show(Consumer<L> events) {
        if (!m_loaded) {
            return false;
        }
        m_loaded = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            L listener = m_listener;
            if (listener != null) {
                events.accept(listener);
            }
        });
        return true;
    }

    void destroy() {
        m_listener = null;
        m_loaded = false;
    }
}
