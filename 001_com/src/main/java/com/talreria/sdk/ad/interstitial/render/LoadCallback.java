package com.talreria.sdk.ad.interstitial.render;

import com.talreria.sdk.ad.api.AdWebViewHelper;
import com.talreria.sdk.ad.api.ClickInfo;

public final class LoadCallback implements AdWebViewHelper.ClickInfoListener {
    final InterstitialCountdownView countdownView;

    public LoadCallback(InterstitialCountdownView countdownView) {
        this.countdownView = countdownView;
    }

    @Override
    public final void onClickInfo(ClickInfo clickInfo) {
        countdownView.listener.onAdSelected(clickInfo);
    }
}
