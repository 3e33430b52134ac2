package com.talreria.sdk.ad.base.interstitial;

import com.talreria.sdk.ad.base.AdEventListener;

public interface InterstitialAdListener2 extends AdEventListener {

    /**
     * 类型为 视频广告 调用
     */
    void onAdVideoStart();

    /**
     * 类型为 视频广告 调用
     */
    void onAdVideoSkip();

    /**
     * 类型为 视频广告 调用
     */
    void onAdVideoComplete();

}
