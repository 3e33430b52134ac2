/*
 * Receives events from showing one interstitial: InterstitialPresenter reports exposure, clicks
 * and errors, and InterstitialRenderer also gets it.
 */
package com.talreria.sdk.ad.interstitial;

import android.view.View;
import android.view.ViewGroup;

import com.talreria.sdk.ad.api.ClickInfo;

import java.util.List;

public interface InterstitialCallback2 {
    void onClickViewsReady(ViewGroup container, List<View> clickableViews);
    void onViewExposed(View view);
    void onAdReady(ClickInfo clickInfo);
    void onAdSelected(ClickInfo clickInfo);
    void onError(String error);
}
