/*
 * Listener for splash ads covering countdown ticks, show with the integration handler, and
 * dismissal. The base onAdShown is routed by default to onDismissAd, so implementers receive it
 * there.
 */
package com.talreria.sdk.ad.base.splash;

import com.talreria.sdk.ad.APADIntegrationHandler;
import com.talreria.sdk.ad.base.AdEventListener;

public interface SplashAdListener extends AdEventListener {

    /**
     * 广告剩余时间回调
     */
    void onTick(long millisUntilFinished);
    /**
     * 广告关闭
     */
    void onSkip();

    @Deprecated
    void onDismiss();

    /**
     * 广告展示回调
     */
    void onShow(APADIntegrationHandler attribute);

    /**
     * 广告关闭
     */
    void onDismissAd();

    default void onAdShown() {
        onDismissAd();
    }
}
