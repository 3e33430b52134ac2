/*
 * Stand-in for the AT ads SDK (com.anythink): a plain replacement of the outside ad SDK with only the members that the
 * talreria platform adapters call. Loads with a non-empty id succeed, shows report start, impression and end;
 * callbacks arrive on the main looper.
 */
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.anythink.core.api.ATBaseAd;

public class ATSplashAd extends ATBaseAd {
    private final ATSplashAdListener listener;

    public ATSplashAd(Context context, String placementId, ATSplashAdListener listener, int timeoutMillis,
                      String defaultConfig) {
        super(placementId);
        this.listener = listener;
    }

    public void loadAd() {
        load(() -> listener.onLoaded(false), listener::onFailed);
    }

    public void show(Activity activity, ViewGroup container) {
        show(() -> {
            listener.onShown();
            listener.onDismissed();
        });
    }
}
