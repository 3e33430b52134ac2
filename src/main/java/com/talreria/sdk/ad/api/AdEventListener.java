/*
 * Callback contract for ad lifecycle events: load and failure, show, click, reward, completion,
 * pause and resume, skip and dismiss. Tracking hooks pass event names with a data string, a URL
 * list or a price.
 */
package com.talreria.sdk.ad.api;

import java.util.List;

public interface AdEventListener {
    void onAdReset();

    void onAdLoad(APIBaseAD baseAD);

    void onAdFail(String code);

    void onAdTrack(String event, String data);
    void onAdPrice(String event, String adKey, double price);
    void onAdUrls(String event, List<String> urls);
    void onAdShow();

    void onAdClick();
    /**
     * Several stages come in a plain form, a Ready form carrying the APIBaseAD, and URL, URL-list,
     * track or price forms.
     */
    void onAdClickReady(APIBaseAD baseAD);
    void onAdClickUrl(String url);
    void onAdClickUrls(String event, List<String> urls);
    void onAdClickTrack(String event, String data);
    void onAdClickPrice(String event, String adKey, double price);

    void onAdReward();
    void onAdComplete();
    void onAdCompleteReady(APIBaseAD baseAD);
    void onAdCompleteUrl(String url);
    void onAdCompleteTrack(String event, String data);

    void onAdPause();
    void onAdResume();

    void onAdSkip();
    void onAdSkipReady(APIBaseAD baseAD);
    void onAdSkipUrl(String url);
    void onAdSkipTrack(String event, String data);

    void onAdDismiss();
    void onAdDismissReady(APIBaseAD baseAD);
    void onAdDismissTrack(String event, String data);
}
