/*
 * Stand-in for the AT ads SDK (com.anythink): what the interstitial, rewarded video and splash ads share,
 * SDK-internal. A load with a non-empty placement id makes the ad ready (see ATSDK.load); a show uses it up and
 * posts the format's events to the main looper.
 */
package com.anythink.core.api;

import java.util.function.Consumer;

public abstract class ATBaseAd {
    private final String placementId;
    private boolean ready;

    protected ATBaseAd(String placementId) {
        this.placementId = placementId;
    }

    protected void load(Runnable loaded, Consumer<AdError> failed) {
        ATSDK.load(placementId, () -> {
            ready = true;
            loaded.run();
        }, failed);
    }

    public boolean isAdReady() {
        return ready;
    }

    protected void show(Runnable events) {
        ready = false;
        ATSDK.MAIN.post(events);
    }
}
