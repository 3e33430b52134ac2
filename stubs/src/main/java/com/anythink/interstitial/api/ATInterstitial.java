/*
 * Stand-in for the AT ads SDK (com.anythink): a plain replacement of the outside ad SDK with only the members that the
 * talreria platform adapters call. Loads with a non-empty id succeed, shows report start, impression and end;
 * callbacks arrive on the main looper.
 */
package com.anythink.interstitial.api;

import android.app.Activity;
import android.content.Context;

import com.anythink.core.api.ATBaseAd;

public class ATInterstitial extends ATBaseAd {
    private ATInterstitialListener listener;

    public ATInterstitial(Context context, String placementId) {
        super(placementId);
    }

    public void setAdListener(ATInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        load(() -> listener.onLoaded(), listener::onLoadFailed);
    }

    public void show(Activity activity) {
        show(() -> {
            listener.onShown();
            listener.onClosed();
        });
    }
}
