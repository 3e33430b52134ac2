package com.talreria.sdk.ad.base.video;

import com.talreria.sdk.ad.APADIntegrationHandler;
import com.talreria.sdk.ad.base.AdEventListener;

/**
 * 视频广告回调
 */

public interface AdVideoListener extends AdEventListener {
    /**
     * 广告视频播放开始
     */
    void onAdVideoStart(APADIntegrationHandler handler);

    /**
     * 广告视频播放完毕
     */
    void onAdVideoComplete(APADIntegrationHandler handler);
}
