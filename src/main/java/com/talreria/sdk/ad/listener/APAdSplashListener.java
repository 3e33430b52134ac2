/*
 * Callbacks for a splash ad's lifecycle: results for loading, rendering, view assembly and
 * presentation with an APAdError on failure, the remaining display time, clicks, dismissal,
 * landing page events and the app going to the background. Only the time-left callback omits the
 * splash object.
 */
package com.talreria.sdk.ad.listener;

import com.talreria.sdk.ad.splash.APAdSplash;
import com.talreria.sdk.core.others.APAdError;

public interface APAdSplashListener {
    void onAPAdSplashLoadSuccess(APAdSplash splash);

    void onAPAdSplashLoadFail(APAdSplash splash, APAdError error);

    void onAPAdSplashRenderSuccess(APAdSplash splash);

    void onAPAdSplashDidAssembleViewFail(APAdSplash splash, APAdError error);

    void onAPAdSplashPresentSuccess(APAdSplash splash);

    void onAPAdSplashPresentFail(APAdSplash splash, APAdError error);

    void onAPAdSplashPresentTimeLeft(long time);

    void onAPAdSplashClick(APAdSplash splash);

    void onAPAdSplashDismiss(APAdSplash splash);

    void onAPAdSplashApplicationWillEnterBackground(APAdSplash splash);

    void onAPAdSplashDidPresentLanding(APAdSplash splash);

    void onAPAdSplashDidDismissLanding(APAdSplash splash);
}
