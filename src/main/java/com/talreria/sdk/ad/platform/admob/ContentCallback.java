/*
 * Adapts FullScreenContentCallback into five abstract hooks. Each SDK event override first runs
 * the superclass handler, then forwards to its matching abstract method, and the AdError is passed
 * through for show failures. Subclasses implement the hooks and never override the SDK-facing
 * method names directly.
 */
package com.talreria.sdk.ad.platform.admob;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public abstract class ContentCallback extends FullScreenContentCallback{

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        onClicked();
    }

    public abstract void onClicked();

    @Override
    public void onAdImpression() {
        super.onAdImpression();
        onImpression();
    }

    public abstract void onImpression();

    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        onDismissedFullScreenContent();
    }

    public abstract void onDismissedFullScreenContent();

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        super.onAdFailedToShowFullScreenContent(adError);
        // The same AdError instance reaches the subclass, so its code and message stay available.
        onFailedToShowFullScreenContent(adError);
    }

    public abstract void onFailedToShowFullScreenContent(AdError adError);


    @Override
    public void onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent();
        onShowedFullScreenContent();
    }
    public abstract void onShowedFullScreenContent();
}
