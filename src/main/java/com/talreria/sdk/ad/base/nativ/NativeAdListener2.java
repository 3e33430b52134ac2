/*
 * Callback set an app implements for native ad video playback. AdNativeWrapBase calls each method
 * with its integration handler and passes a reason only for a video show failure, which it does
 * not report further.
 */
package com.talreria.sdk.ad.base.nativ;

import com.talreria.sdk.ad.APADIntegrationHandler;
import com.talreria.sdk.ad.base.AdEventListener;

public interface NativeAdListener2 extends AdEventListener {
    /**
     * 视频播放错误
     * @param reason 原因
     */
    void onVideoShowFailed(APADIntegrationHandler integrationHandler, String reason);

    /**
     * 视频播放回调
     */
    void onVideoStart(APADIntegrationHandler integrationHandler);
    /**
     * 视频播放完成回调
     */
    void onVideoComplete(APADIntegrationHandler integrationHandler);
    /**
     * 视频暂停回调
     */
    void onVideoPause(APADIntegrationHandler integrationHandler);
    /**
     * 视频继续播放回调
     */
    void onVideoContinuePlay(APADIntegrationHandler integrationHandler);
}
