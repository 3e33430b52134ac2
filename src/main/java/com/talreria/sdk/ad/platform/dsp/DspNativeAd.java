/*
 * Adapts a DspAPNative native ad to the SDK's native wrapper base. createNetworkAd builds it from
 * the integration handler's app, placement and slot IDs and attaches fill, interaction,
 * download-report and video listeners, each of which forwards its event to a callback or report
 * method of the base class. loadNetworkAd must come after createNetworkAd, because it configures
 * and loads that same instance. After a fill, the getters read the creative's text, images and
 * video controller from it, and realBindAdToView records a render before registering the container
 * and its click views.
 */
package com.talreria.sdk.ad.platform.dsp;

import android.view.View;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.APAdType;
import com.talreria.sdk.ad.api.APIAD;
import com.talreria.sdk.ad.api.APIBaseAD;
import com.talreria.sdk.ad.api.ClickInfo;
import com.talreria.sdk.ad.base.AdSize;
import com.talreria.sdk.ad.base.SdkInitListener;
import com.talreria.sdk.ad.base.annotations.Feature;
import com.talreria.sdk.ad.base.nativ.AdNativeWrapBase;
import com.talreria.sdk.ad.nativ.APAdNativeAdContainer;
import com.talreria.sdk.ad.nativ.APNativeVideoController;
import com.talreria.sdk.ad.nativ.adapter.APINativeBase;
import com.talreria.sdk.ad.nativ.adapter.APNativeFitListener;
import com.talreria.sdk.ad.nativ.adapter.NativeAdListener2;
import com.talreria.sdk.ad.nativ.adapter.NativeReportListener;
import com.talreria.sdk.ad.nativ.adapter.NativeVideoListener;
import com.talreria.sdk.ad.platform.dsp.fit.DspAPNative;
import com.talreria.sdk.core.utils.CoreUtils;
import com.talreria.sdk.core.utils.config.APConfigManager;

import java.util.List;

@Feature
public class DspNativeAd extends AdNativeWrapBase {


    /**
     * Assigned in createNetworkAd and replaced by the filled wrapper in onFill; loadNetworkAd, the
     * getters and realBindAdToView all dereference it, so they need createNetworkAd to have run
     * first.
     */
    private DspAPNative dspNative;
    private String appId;
    private String placementId;

    @Override
    public void initSdk(String appId, String appKey, SdkInitListener adapter) {

        // Reports completion at once; appId and appKey are not used.
        adapter.onComplete();
    }

    @Override
    public void createNetworkAd(final AdSize adSize) throws Exception {


        // The IDs are read once, here, so the wrapper is built with the values the integration
        // handler holds at creation time.
        appId = getIntegrationHandler().appId;
        placementId = getIntegrationHandler().integrationConfig.placementId;
        final String slotId = getIntegrationHandler().slotId;
        dspNative = new DspAPNative(APAdType.NATIVE, placementId, appId, slotId, new APNativeFitListener() {

            @Override
            public void onFill(APINativeBase adWrap) {

                // The wrapper handed back replaces the field, so the getters and registerViews act
                // on the instance that was actually filled.
                dspNative = (DspAPNative) adWrap;
                // Deep-link tips are passed on only when non-empty; otherwise the fill goes
                // straight to the callback.
                if (CoreUtils.isNotEmpty(deepLinkTips)) {
                    adWrap.onAdAttached(deepLinkTips);
                }
                callbackAdFill(dspNative.getApiBaseAd());
            }

            @Override
            public void onRequestFailed(APINativeBase adWrap, final String error) {

                logW(StringFog.a(new byte[]{}, new byte[]{}) + error);
                // The final true marks this as a request failure; onLoadFailed sends false to the
                // same callback to mark a load failure instead.
                callbackAdRequestOrLoadFailed(((DspAPNative) adWrap).getApiBaseAd(), error, true);
            }

            @Override
            public void onLoadStart(APINativeBase adWrap) {

                logI(StringFog.a(new byte[]{}, new byte[]{}));
                // Serve is reported before start-load, so both events fire for every load start,
                // in that order.
                DspNativeAd.this.reportAdServe((APIBaseAD) adWrap.getAdData());
                DspNativeAd.this.reportAdStartLoad((APIBaseAD) adWrap.getAdData());
            }

            @Override
            public void onLoadSuccess(APINativeBase adWrap) {

                logI(StringFog.a(new byte[]{}, new byte[]{}));
                callbackAdLoadSuccess((APIBaseAD) adWrap.getAdData());
            }

            @Override
            public void onLoadFailed(APINativeBase adWrap, String error) {

                logW(StringFog.a(new byte[]{}, new byte[]{}) + error);
                callbackAdRequestOrLoadFailed(((DspAPNative) adWrap).getApiBaseAd(), error, false);
            }
        });
        // The listeners are public fields set after construction; they are in place before
        // loadNetworkAd calls load().
        dspNative.adListener = new NativeAdListener2() {
            @Override
            public void onClick(APINativeBase adWrap) {

                logI(StringFog.a(new byte[]{}, new byte[]{}));
                // The ad data is cast to APIBaseAD here, while onVideoComplete casts it to APIAD;
                // both read the adData field.
                callbackAdClicked(((APIBaseAD) adWrap.getAdData()).adData);

            }

            @Override
            public void onExposure(APINativeBase adWrap) {

                logI(StringFog.a(new byte[]{}, new byte[]{}));
                callbackAdExposure(((APIBaseAD) adWrap.getAdData()).adData);

            }

            @Override
            public void onWillEnterBackground(APINativeBase adWrap) {
                logI(StringFog.a(new byte[]{}, new byte[]{}));
                callbackApplicationWillEnterBackground();
                // Going to the background is reported as the start of a deep link, using the
                // wrapper's deepLink field, after the background callback.
                reportAdDeeplinkBegin(adWrap.deepLink);
            }

            @Override
            public void onDeeplinkUnable(String deepLink) {

                reportAdDeeplinkUnable(deepLink);
            }

            @Override
            public void onDeeplinkSuccess(String deepLink) {

                reportAdDeeplinkSuccess(deepLink);
            }

            @Override
            public void onDeeplinkFailed(String deepLink) {

                reportAdDeeplinkFailed(deepLink);
            }

            @Override
            public void onLandingPageOpened(String url, List<String> playedToEndTrackers) {

                logI(StringFog.a(new byte[]{}, new byte[]{}));
                callbackAdOpenLandingPage(url, playedToEndTrackers);
            }

            @Override
            public void onLandingPageClosed(String url, List<String> playedToEndTrackers) {

                logI(StringFog.a(new byte[]{}, new byte[]{}));
                callbackAdCloseLandingPage(url, playedToEndTrackers);
            }

            // Shown, closed and disliked events are received but not forwarded.
            @Override
            public void onAdShown() {

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdDisliked() {

            }

            @Override
            public void onInstallStart(String downloadUrl, String downloadName) {

                reportAdInstallStart(downloadUrl, downloadName);
            }

            @Override
            public void onInstallComplete(String downloadUrl, String downloadName) {
                reportAdInstallComplete(downloadUrl, downloadName);
            }

        };
        // Each download event goes to the matching report method with the package's URL and name;
        // pause and resume also pass the percent.
        dspNative.reportListener = new NativeReportListener() {
            @Override
            public void onDownloadStart(APINativeBase adWrap) {

                // Unlike the other download events, start receives the wrapper and reads its
                // downloadUrl and downloadName fields.
                reportAdDownloadStart(adWrap.downloadUrl, adWrap.downloadName);
            }

            @Override
            public void onDownloadFailed(String downloadUrl, String downloadName) {

                reportAdDownloadFailed(downloadUrl, downloadName);
            }

            @Override
            public void onDownloadPause(String downloadUrl, String downloadName, double percent) {
                reportAdDownloadPause(downloadUrl, downloadName, percent);
            }

            @Override
            public void onDownloadResume(String downloadUrl, String downloadName, double percent) {
                reportAdDownloadResume(downloadUrl, downloadName, percent);
            }

            @Override
            public void onDownloadComplete(String downloadUrl, String downloadName) {
                reportAdDownloadComplete(downloadUrl, downloadName);
            }

        };

        dspNative.videoListener = new NativeVideoListener() {
            // Video-ready and video-click events are received but not forwarded.
            @Override
            public void onVideoReady(APINativeBase adWrap) {

            }

            @Override
            public void onVideoShowFailed(APINativeBase adWrap, String error) {

                logW(StringFog.a(new byte[]{}, new byte[]{}) + error);
                callbackAdVideoShowFailed(error);
            }


            @Override
            public void onVideoComplete(APINativeBase adWrap) {

                logI(StringFog.a(new byte[]{}, new byte[]{}));
                // Completion is reported with the ad data, while start, pause and resume report
                // the ClickInfo instead.
                callbackAdVideoComplete(((APIAD) adWrap.getAdData()).adData);
            }

            @Override
            public void onVideoStart(APINativeBase adWrap, ClickInfo clickInfo) {

                logI(StringFog.a(new byte[]{}, new byte[]{}));
                callbackAdVideoStart(clickInfo);


            }

            @Override
            public void onVideoPause(APINativeBase adWrap, ClickInfo clickInfo, double percent) {

                logI(StringFog.a(new byte[]{}, new byte[]{}));

                callbackAdVideoPause(clickInfo, percent);
            }

            @Override
            public void onVideoContinuePlay(APINativeBase adWrap, ClickInfo clickInfo, double percent) {

                logI(StringFog.a(new byte[]{}, new byte[]{}));
                callbackAdVideoContinuePlay(clickInfo, percent);
            }

            @Override
            public void onVideoProgress(APINativeBase adWrap, int duration, int videoProgress) {


                // Report progress when the video hits one of the configured percentage points
                for (int playProgress : videoPlayProgressReportPoints) {
                    // The point is a percentage of duration, computed in float and truncated:
                    // duration 20000 with point 25 gives (int)(20000 * 0.25) = 5000.
                    int videoProgressReportPercentProgress = (int) (duration * (playProgress / 100f)) ;


                    // The check compares the remaining part of the duration with videoProgress: in
                    // the example, 20000 - 5000 = 15000, so it fires only when videoProgress is
                    // exactly 15000; a progress that skips that value reports nothing for that
                    // point.
                    if (duration -videoProgressReportPercentProgress == videoProgress) {
                        reportAdVideoProgress(
                                null,
                                videoProgress
                        );
                    }
                }

            }

            @Override
            public void onVideoClick(APINativeBase adWrap) {

            }

        };


    }

    @Override
    public void loadNetworkAd() throws Exception {
        // The slot ID from the global ad config overwrites the one passed to the constructor in
        // createNetworkAd.
        dspNative.slotId = APConfigManager.getInstance().getAdConfig().getSlotId();
        dspNative.integrationConfig = getIntegrationHandler().integrationConfig;
        // Materials load in the default style before load() starts the request, which later drives
        // the fit listener's callbacks.
        dspNative.setLoadStyle(APINativeBase.MaterialLoadStyle.DEFAULT);
        dspNative.load();
    }

    @Override
    public String realGetIconUrl() throws Exception {
        // These getters return whatever the filled wrapper holds; before a fill they read from the
        // instance built in createNetworkAd.
        return dspNative.getIconUrl();
    }

    @Override
    public String realGetImageUrl() throws Exception {
        return dspNative.getImageUrl();
    }

    @Override
    public String realGetDesc() throws Exception {
        return dspNative.getDescription();
    }

    @Override
    public String realGetTitle() throws Exception {
        return dspNative.getTitle();
    }

    @Override
    public String realGetActionText() throws Exception {
        return dspNative.getActionText();
    }

    @Override
    public APNativeVideoController realGetVideoController() throws Exception {
        return dspNative.getVideoController();

    }

    @Override
    public boolean realIsVideoADType() throws Exception {
        return dspNative.isVideoAdType();
    }

    @Override
    public void realBindAdToView(APAdNativeAdContainer container, List<View> clickViewList) throws Exception {

        // The render is recorded before the views are registered, so it is reported even when
        // registration throws.
        doReportRender(container);

        dspNative.registerViews(container, clickViewList);
    }

}
