/*
 * Adapts an AdxNative ad object to the native-ad wrapper lifecycle of AdNativeWrapBase.
 * createNetworkAd builds the AdxNative with a fit listener for fill and load events, then attaches
 * interaction, download and video listeners that forward each event to the base class's callback
 * or report methods. loadNetworkAd sets the slot id, the integration config and the NATIVE
 * material style, then starts the load. The realGet and realIs methods and realBindAdToView
 * delegate to the nativeAd field, so createNetworkAd must run before loadNetworkAd and before any
 * of them.
 */
package com.talreria.sdk.ad.platform.adx;

import android.view.View;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.APAdType;
import com.talreria.sdk.ad.api.APIAD;
import com.talreria.sdk.ad.api.APIBaseAD;
import com.talreria.sdk.ad.api.ClickInfo;
import com.talreria.sdk.ad.base.AdCallback;
import com.talreria.sdk.ad.base.AdSize2;
import com.talreria.sdk.ad.base.annotations.Feature;
import com.talreria.sdk.ad.base.nativ.AdNativeWrapBase;
import com.talreria.sdk.ad.nativ.APAdNativeAdContainer;
import com.talreria.sdk.ad.nativ.APNativeVideoController;
import com.talreria.sdk.ad.nativ.adapter.APINativeBase;
import com.talreria.sdk.ad.nativ.adapter.APNativeFitListener;
import com.talreria.sdk.ad.nativ.adapter.NativeAdListener2;
import com.talreria.sdk.ad.nativ.adapter.NativeReportListener;
import com.talreria.sdk.ad.nativ.adapter.NativeVideoListener;
import com.talreria.sdk.ad.platform.adx.fit.AdxNative;
import com.talreria.sdk.core.utils.CoreUtils;
import com.talreria.sdk.core.utils.config.APConfigManager;

import java.util.List;

/**
 * Native-format wrapper: the ad object it holds is created in createNetworkAd and may be replaced
 * by the instance delivered on fill.
 */
@Feature
public class AdxNativeAdWrapper extends AdNativeWrapBase {

    /**
     * Assigned in createNetworkAd and overwritten in onAdFilled, so the getters read whichever
     * instance was filled last.
     */
    private AdxNative nativeAd;
    private String adUnitId;

    /**
     * No network SDK needs setting up, so the callback completes at once and the load flow can
     * continue.
     */
    @Override
    public void initSdk(String appId, String appKey, AdCallback cb) {
        cb.onComplete();
    }

    @Override
    public void createNetworkAd(AdSize2 adSize) throws Exception {
        // Both identifiers are read from the integration handler on every creation, so a changed
        // handler takes effect on the next createNetworkAd.
        adUnitId = getIntegrationHandler().adUnitId;
        String codeId = getIntegrationHandler().codeId;
        nativeAd = new AdxNative(APAdType.NATIVE, getPlacementId(), adUnitId,
                codeId, new APNativeFitListener() {
            @Override
            public void onAdFilled(APINativeBase nativeAd) {
                // Replaces the field with the filled instance before anything reads it, so
                // callbackAdFill and later getters use the filled ad.
                AdxNativeAdWrapper.this.nativeAd = (AdxNative) nativeAd;

                // The tips are passed to the ad only when non-empty; otherwise the filled ad gets
                // no onAdAttached call.
                if (CoreUtils.isNotEmpty(deepLinkTips)) {
                    nativeAd.onAdAttached(deepLinkTips);
                }
                callbackAdFill(AdxNativeAdWrapper.this.nativeAd.getAdData());
            }
            @Override
            public void onAdRequestFailed(APINativeBase nativeAd, String errInfo) {
                logW(StringFog.decode(new byte[]{}, new byte[]{}) + errInfo);
                // Request failures and load failures both reach the same callback with the same
                // false flag and the ad data of the failing instance.
                callbackAdRequestOrLoadFailed(((AdxNative) nativeAd).getAdData(), errInfo, false);
            }
            @Override
            public void onAdLoadStart(APINativeBase nativeAd) {
                logI(StringFog.decode(new byte[]{}, new byte[]{}));
                // Serve is reported before start-load, and both reports use the same ad object.
                reportAdServe((APIBaseAD) nativeAd.getAd());  
                reportAdStartLoad((APIBaseAD) nativeAd.getAd());
            }
            @Override
            public void onAdLoadSuccess(APINativeBase nativeAd) {
                logI(StringFog.decode(new byte[]{}, new byte[]{}));
                callbackAdLoadSuccess((APIBaseAD) nativeAd.getAd());
            }
            @Override
            public void onAdLoadFailed(APINativeBase nativeAd, String errInfo) {
                logW(StringFog.decode(new byte[]{}, new byte[]{}) + errInfo);
                callbackAdRequestOrLoadFailed(((AdxNative) nativeAd).getAdData(), errInfo, false);
            }

        });
        // Clicks and exposures forward the clickInfo held on the underlying APIBaseAD, so the cast
        // must hold for whatever getAd returns.
        nativeAd.interactionListener = new NativeAdListener2() {
            @Override
            public void onAdClicked(APINativeBase api) {
                logI(StringFog.decode(new byte[]{}, new byte[]{}));
                callbackAdClicked(((APIBaseAD) api.getAd()).clickInfo);
            }
            @Override
            public void onAdExposed(APINativeBase api) {
                logI(StringFog.decode(new byte[]{}, new byte[]{}));
                callbackAdExposure(((APIBaseAD) api.getAd()).clickInfo);
            }

            @Override
            public void onDeeplinkBegin(APINativeBase api) {
                logI(StringFog.decode(new byte[]{}, new byte[]{}));
                // The app is told it is about to go to the background before the deeplink URL is
                // reported.
                callbackApplicationWillEnterBackground();
                reportAdDeeplinkBegin(api.deepLinkUrl);
            }

            @Override
            public void onDeeplinkUnable(String deepLinkType) {
                reportAdDeeplinkUnable(deepLinkType);
            }

            @Override
            public void onDeeplinkSuccess(String deepLinkType) {
                reportAdDeeplinkSuccess(deepLinkType);
            }

            @Override
            public void onDeeplinkFailed(String deepLinkType) {
                reportAdDeeplinkFailed(deepLinkType);
            }

            @Override
            public void onLandingPageOpened(String url, List<String> urlList) {
                logI(StringFog.decode(new byte[]{}, new byte[]{}));
                callbackAdOpenLandingPage(url, urlList);
            }

            @Override
            public void onLandingPageClosed(String url, List<String> urlList) {
                logI(StringFog.decode(new byte[]{}, new byte[]{}));
                callbackAdCloseLandingPage(url, urlList);
            }

            // No callback is forwarded for screen presentation, dismissal or close in this
            // wrapper.
            @Override
            public void onPresentScreen() {

            }

            @Override
            public void onDismissScreen() {

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onInstallStart(String targetUrl, String md5) {
                reportAdInstallStart(targetUrl, md5);
            }

            @Override
            public void onInstallComplete(String targetUrl, String md5) {
                reportAdInstallComplete(targetUrl, md5);
            }

        };
        // Each download event goes to the matching report method; only the start event reads
        // target URL and click id from the api object, the others receive them as arguments.
        nativeAd.downloadListener = new NativeReportListener() {
            @Override
            public void onDownloadStart(APINativeBase api) {
                reportAdDownloadStart(api.targetUrl, api.clickId);
            }

            @Override
            public void onDownloadFailed(String targetUrl, String clickId) {
                reportAdDownloadFailed(targetUrl, clickId);
            }

            @Override
            public void onDownloadPaused(String targetUrl, String clickId, double progress) {
                reportAdDownloadPause(targetUrl, clickId, progress);
            }

            @Override
            public void onDownloadResumed(String targetUrl, String clickId, double progress) {
                reportAdDownloadResume(targetUrl, clickId, progress);
            }

            @Override
            public void onDownloadComplete(String targetUrl, String clickId) {
                reportAdDownloadComplete(targetUrl, clickId);
            }
        };
        // Video start, pause and resume receive clickInfo directly, while completion reads it from
        // the ad cast to APIAD.
        nativeAd.videoListener = new NativeVideoListener() {
            @Override
            public void onVideoShowFailed(APINativeBase api, String errInfo) {
                logW(StringFog.decode(new byte[]{}, new byte[]{}) + errInfo);
                callbackAdVideoShowFailed(errInfo);
            }

            @Override
            public void onVideoComplete(APINativeBase api) {
                logI(StringFog.decode(new byte[]{}, new byte[]{}));
                callbackAdVideoComplete(((APIAD) api.getAd()).clickInfo);
            }

            @Override
            public void onVideoStart(APINativeBase api, ClickInfo clickInfo) {
                logI(StringFog.decode(new byte[]{}, new byte[]{}));
                callbackAdVideoStart(clickInfo);
            }

            @Override
            public void onVideoPause(APINativeBase api, ClickInfo clickInfo, double progress) {
                logI(StringFog.decode(new byte[]{}, new byte[]{}));
                callbackAdVideoPause(clickInfo, progress);
            }

            @Override
            public void onVideoContinuePlay(APINativeBase api, ClickInfo clickInfo, double progress) {
                logI(StringFog.decode(new byte[]{}, new byte[]{}));
                callbackAdVideoContinuePlay(clickInfo, progress);
            }

            @Override
            public void onVideoClicked(APINativeBase api) {

            }

            @Override
            public void onVideoProgress(APINativeBase api, int totalPlayTime, int currentLastPlayTime) {
                // Fires a report when the current value equals total minus that point's share of
                // total, truncated: for total 30 and point 25, 30*0.25=7.5 becomes 7, so it
                // reports at 23; point 100 reports at 0. Only an exact match reports, and two
                // points giving the same value report twice.
                for (Integer point : videoPlayProgressReportPoints) {
                    if (totalPlayTime - (int) (totalPlayTime * (point / 100f)) == currentLastPlayTime) {
                        reportAdVideoProgress(null, currentLastPlayTime);
                    }
                }
            }

            @Override
            public void onVideoLoaded(APINativeBase api) {
                
            }
        };
    }

    @Override
    public void loadNetworkAd() throws Exception {
        // Does nothing when createNetworkAd has not set the ad object, so no error surfaces from
        // this method in that case.
        if (nativeAd != null) {
            // Slot id comes from the global SDK config and the integration config from the
            // handler; both are set before loadAd reads them.
            nativeAd.slotId = APConfigManager.getInstance().getSdkConfig().getSlotId();
            nativeAd.integrationConfig = getIntegrationHandler().integrationConfig;
            // NATIVE style here, whereas the splash wrapper uses SPLASH on the same AdxNative
            // class.
            nativeAd.setMaterialLoadStyle(APINativeBase.MaterialLoadStyle.NATIVE);
            nativeAd.loadAd();
        }
    }

    /**
     * These getters dereference nativeAd without a null check, so calling them before
     * createNetworkAd throws a NullPointerException to the caller.
     */
    @Override
    public String realGetIconUrl() throws Exception {
        return nativeAd.getIconUrl();
    }

    @Override
    public String realGetImageUrl() throws Exception {
        return nativeAd.getImageUrl();
    }

    @Override
    public String realGetDesc() throws Exception {
        return nativeAd.getDesc();
    }

    @Override
    public String realGetTitle() throws Exception {
        return nativeAd.getTitle();
    }

    @Override
    public String realGetActionText() throws Exception {
        return nativeAd.getActionText();
    }

    @Override
    public APNativeVideoController realGetVideoController() throws Exception {
        return nativeAd.getVideoController();
    }

    @Override
    public boolean realIsVideoADType() throws Exception {
        return nativeAd.isVideoAdType();
    }

    @Override
    public void realBindAdToView(APAdNativeAdContainer container, List<View> view) throws Exception {
        // Render is reported before the views are registered for clicks and exposure.
        doReportRender(container);
        nativeAd.registerViews(container, view);
    }

}
