/*
 * Shows an AdxNative ad as a splash screen and drives its timer, exposure, click and close events.
 * createNetworkAd builds the ad with listeners much like the native wrapper, and loadNetworkAd
 * loads it in SPLASH style. showNetworkAd or getAdView picks a click pattern from the waterfall
 * priority and calls renderAd, which builds the splash view, collects clickable views and attaches
 * an ExposureView. That view binds clicks when shown, runs the first-exposure work once, and
 * pauses, resumes or closes on window focus changes. The fields exposed, clicked, splashAd and
 * clickPattern carry state between these callbacks.
 */
package com.talreria.sdk.ad.platform.adx;

import android.view.View;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.APAdType;
import com.talreria.sdk.ad.APAdUIHelper;
import com.talreria.sdk.ad.api.APIBaseAD;
import com.talreria.sdk.ad.api.splash.SplashAssistant;
import com.talreria.sdk.ad.api.splash.SplashSensorController;
import com.talreria.sdk.ad.base.AdCallback;
import com.talreria.sdk.ad.base.AdSize2;
import com.talreria.sdk.ad.base.splash.AdSplashWrapBase;
import com.talreria.sdk.ad.nativ.NativeAdData;
import com.talreria.sdk.ad.nativ.adapter.APINativeBase;
import com.talreria.sdk.ad.nativ.adapter.APNativeFitListener;
import com.talreria.sdk.ad.nativ.adapter.NativeAdListener2;
import com.talreria.sdk.ad.nativ.adapter.NativeReportListener;
import com.talreria.sdk.ad.params.SplashInteractionParams;
import com.talreria.sdk.ad.platform.adx.fit.AdxNative;
import com.talreria.sdk.ad.splash.SplashAdView;
import com.talreria.sdk.ad.utils.ExposureView;
import com.talreria.sdk.ad.utils.floating.AdFrequencyLimiter;
import com.talreria.sdk.ad.WaterfallConfig;
import com.talreria.sdk.core.utils.CoreUtils;
import com.talreria.sdk.core.utils.config.APConfigManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Splash-format wrapper whose exposure is reported from its own ExposureView rather than from the
 * ad object's exposure event.
 */
public class AdxSplashAdWrapper extends AdSplashWrapBase {

    /**
     * Set in createNetworkAd and replaced by the filled instance in onAdFilled; renderAd and the
     * close paths read it.
     */
    private AdxNative nativeAd;
    private String adUnitId;
    private String largeImageUrl;
    /**
     * Created only on first exposure when pricing bidding is configured; otherwise it is still
     * null when handed to stopSplash.
     */
    private SplashSensorController splashAd;
    /**
     * Chosen just before renderAd and read later in onViewShown when the views are bound.
     */
    private APIBaseAD.MaterialClickPatterns clickPattern;
    /**
     * Guards the first-exposure block so it runs only once per wrapper instance.
     */
    private boolean exposed;
    /**
     * Set on click; on the next regain of window focus it makes the wrapper close the splash
     * instead of resuming the timer.
     */
    private boolean clicked;

    @Override
    public void initSdk(String appId, String appKey, AdCallback cb) {
        // Nothing to initialise beyond logging, so the callback completes immediately.
        logI(StringFog.decode(new byte[]{}, new byte[]{}));
        cb.onComplete();
    }

    @Override
    public void createNetworkAd(AdSize2 adSize) throws Exception {
        adUnitId = getIntegrationHandler().adUnitId;
        String codeId = getIntegrationHandler().codeId;
        nativeAd = new AdxNative(APAdType.SPLASH, getPlacementId(), adUnitId,
                codeId, new APNativeFitListener() {
            @Override
            public void onAdFilled(APINativeBase nativeAd) {
                logI(StringFog.decode(new byte[]{}, new byte[]{}));
                AdxSplashAdWrapper.this.nativeAd = (AdxNative) nativeAd;

                if (CoreUtils.isNotEmpty(deepLinkTips)) {
                    nativeAd.onAdAttached(deepLinkTips);
                }
                callbackAdFill(AdxSplashAdWrapper.this.nativeAd.getAdData());
            }
            @Override
            public void onAdRequestFailed(APINativeBase nativeAd, String errInfo) {
                logW(StringFog.decode(new byte[]{}, new byte[]{}) + errInfo);
                // Request failures pass true as the third argument, while load failures below pass
                // false.
                callbackAdRequestOrLoadFailed(((AdxNative) nativeAd).getAdData(), errInfo, true);
            }
            @Override
            public void onAdLoadStart(APINativeBase nativeAd) {
                logI(StringFog.decode(new byte[]{}, new byte[]{}));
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
        nativeAd.interactionListener = new NativeAdListener2() {
            @Override
            public void onAdClicked(APINativeBase api) {
                // Set before anything else so the focus handler sees the click when the user
                // returns from the clicked destination.
                clicked = true;
                APIBaseAD nativeAD = (APIBaseAD) api.getAd();
                // The click is reported together with the click type taken from the ad's
                // interaction settings.
                callbackAdClickedAndReportClickType(nativeAD.clickInfo, nativeAD.getInteraction().clickType);
                getSplashRootView();
                // Stops the splash controller once the user has clicked.
                SplashAdView.stopSplash(splashAd);
            }

            @Override
            public void onAdExposed(APINativeBase api) {
                // Only logged; the exposure callback comes from the ExposureView in renderAd, so
                // exposure is counted from one source.
                logD(StringFog.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onDeeplinkBegin(APINativeBase api) {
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

            @Override
            public void onPresentScreen() {

            }

            @Override
            public void onDismissScreen() {

            }

            @Override
            public void onAdClosed() {
                // Closes with null click info, unlike the skip path, which passes the ad data's
                // clickInfo.
                callbackAdClose(null);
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
        nativeAd.downloadListener = new NativeReportListener() {
            @Override
            public void onDownloadStart(APINativeBase api) {
                logI(StringFog.decode(new byte[]{}, new byte[]{}));
                reportAdDownloadStart(api.targetUrl, api.clickId);
            }

            @Override
            public void onDownloadFailed(String targetUrl, String clickId) {
                logI(StringFog.decode(new byte[]{}, new byte[]{}));
                reportAdDownloadFailed(targetUrl, clickId);
            }

            @Override
            public void onDownloadPaused(String targetUrl, String clickId, double progress) {
                logI(StringFog.decode(new byte[]{}, new byte[]{}));
                reportAdDownloadPause(targetUrl, clickId, progress);
            }

            @Override
            public void onDownloadResumed(String targetUrl, String clickId, double progress) {
                logI(StringFog.decode(new byte[]{}, new byte[]{}));
                reportAdDownloadResume(targetUrl, clickId, progress);
            }

            @Override
            public void onDownloadComplete(String targetUrl, String clickId) {
                logI(StringFog.decode(new byte[]{}, new byte[]{}));
                reportAdDownloadComplete(targetUrl, clickId);
            }
        };
    }

    /**
     * After the base handling, a skip reports close with the ad's click info and then stops the
     * splash controller.
     */
    @Override
    public void onSplashTickSkip() {
        super.onSplashTickSkip();
        callbackAdClose(nativeAd.getAdData().clickInfo);
        getSplashRootView();
        SplashAdView.stopSplash(splashAd);
    }

    /**
     * Countdown end stops the controller after the base handling; no close callback is issued
     * directly here.
     */
    @Override
    public void onSplashTickComplete() {
        super.onSplashTickComplete();
        getSplashRootView();
        SplashAdView.stopSplash(splashAd);
    }

    @Override
    public void loadNetworkAd() throws Exception {
        // Unlike the native wrapper there is no null check, so createNetworkAd must have run first
        // or this throws.
        nativeAd.slotId = APConfigManager.getInstance().getSdkConfig().getSlotId();
        nativeAd.integrationConfig = getIntegrationHandler().integrationConfig;
        nativeAd.setMaterialLoadStyle(APINativeBase.MaterialLoadStyle.SPLASH);
        nativeAd.loadAd();
    }

    @Override
    public void showNetworkAd() throws Exception {
        super.showNetworkAd();
        // A non-default pattern is used only when the frequency limiter has no record for slot and
        // placement and a waterfall config exists. Priority 2 gives SECONDARY, 3 gives TERTIARY,
        // and any other value, for example 1, gives DEFAULT.
        if (!AdFrequencyLimiter.isRecorded(getSlotId(), getPlacementId()) && CoreUtils.isNotEmpty(getIntegrationHandler().waterfallConfig)) {
            int configPriority = getIntegrationHandler().waterfallConfig.getPriorityOrDefault();
            clickPattern = configPriority == 2 ? APIBaseAD.MaterialClickPatterns.SECONDARY : configPriority == 3 ? APIBaseAD.MaterialClickPatterns.TERTIARY : APIBaseAD.MaterialClickPatterns.DEFAULT;
        } else {
            clickPattern = APIBaseAD.MaterialClickPatterns.DEFAULT;
        }
        // Runs after the pattern is set because the bind in onViewShown reads clickPattern.
        renderAd();
    }

    @Override
    public View getAdView() throws Exception {
        // Same pattern choice and rendering as showNetworkAd, but any exception is printed and
        // null is returned instead of the splash root view.
        try {
            if (!AdFrequencyLimiter.isRecorded(getSlotId(), getPlacementId()) && CoreUtils.isNotEmpty(getIntegrationHandler().waterfallConfig)) {
                int configPriority = getIntegrationHandler().waterfallConfig.getPriorityOrDefault();
                clickPattern = configPriority == 2 ? APIBaseAD.MaterialClickPatterns.SECONDARY : configPriority == 3 ? APIBaseAD.MaterialClickPatterns.TERTIARY : APIBaseAD.MaterialClickPatterns.DEFAULT;
            } else {
                clickPattern = APIBaseAD.MaterialClickPatterns.DEFAULT;
            }
            renderAd();
            return getSplashRootView();
        } catch (Exception e) {
            printStackTrace(e);
            return null;
        }
    }

    private void renderAd() throws Exception {
        // Rebuilds the display data from the ad's getters; the two zeros are passed positionally
        // before the interaction flag and action text.
        NativeAdData adData = new NativeAdData(nativeAd.getTitle(), nativeAd.getDesc(),
                nativeAd.getIconUrl(), nativeAd.getImageUrl(),
                nativeAd.getAppName(), nativeAd.getAppPackageName(),
                0, 0, nativeAd.canInteract(), nativeAd.getActionText());
        // Media info is copied from the loaded ad data, because the constructor above does not
        // take it.
        adData.mediaInfo = nativeAd.getAdData().getMediaInfo();
        // The container width and height are cast to int, so fractional sizes are truncated.
        SplashAssistant serverSide = new SplashAssistant(getContext(), adData, getSplashRootView(), (int) getSplashRootView().getContainerWidth(), (int) getSplashRootView().getContainerHeight());
        View splashView = serverSide.createSplashView();
        getAdContainerView().addView(splashView);
        List<View> clickableViews = new ArrayList<>();
        WaterfallConfig waterfallConfig = getIntegrationHandler().waterfallConfig;
        // The tips view is clickable only when a waterfall config with a placement name exists; it
        // is added to the list before the splash view.
        if (CoreUtils.isNotEmpty(waterfallConfig) && CoreUtils.isNotEmpty(waterfallConfig.getPlacementName())) {
            View tipsView = getDeepLinkView();
            tipsView.setTag(StringFog.decode(new byte[]{}, new byte[]{}));
            clickableViews.add(tipsView);
        }
        splashView.setTag(StringFog.decode(new byte[]{}, new byte[]{}));
        // The splash view is always clickable, whether or not the tips view was added.
        clickableViews.add(splashView);
        // Watches the splash root view; its listener below drives binding, exposure and the timer.
        ExposureView exposureView = new ExposureView(getContext(), getSplashRootView(), StringFog.decode(new byte[]{}, new byte[]{}));
        exposureView.setViewShowStateChangeListener(new ExposureView.ViewShowStateListener() {
            @Override
            public void onViewShown() {
                // Binding waits until the view is actually shown and is skipped when the ad object
                // is null.
                if (nativeAd != null) nativeAd.getAdData().bindViews(splashView, clickableViews, clickPattern);
            }
            @Override
            public void onViewHidden() {
            }
            @Override
            public void onViewExposed(View view) {
                // Later exposure events do nothing once this has run.
                if (!exposed) {
                    exposed = true;
                    logI(StringFog.decode(new byte[]{}, new byte[]{}));
                    WaterfallConfig config = getIntegrationHandler().waterfallConfig;
                    boolean showT = false;
                    if (CoreUtils.isNotEmpty(config)) {
                        int minutesType = config.getPlacementMinInterval();
                        if (CoreUtils.isNotEmpty(config.getPlacementName())) {
                            showT = true;
                            // Tips are shown only with a placement name; the first flag is whether
                            // the placement id equals 2, and the interval from the config is
                            // passed along.
                            showDeepLinkTipsView(getContext(), config.getPlacementId() == 2, minutesType, config.getPlacementName());
                        }
                        // With pricing bidding, click count, ratio and retry count come from the
                        // pricing type, value and level, and the controller is started on the
                        // root's splash container.
                        if (config.isPricingBidding()) {
                            SplashInteractionParams params = new SplashInteractionParams();
                            params.clickCount = config.getPricingType();
                            params.ratio = config.getPricingValue();
                            params.retryCount = config.getPricingLevel();
                            splashAd = new SplashSensorController(getSplashRootView().getSplashContainer(), nativeAd.getAdData());
                            getSplashRootView();
                            SplashAdView.startSplash(splashAd, params, showT, minutesType);
                        }
                    }

                    // The ad mark is added to the root with the default layout parameters.
                    View markView = APAdUIHelper.createAdMarkView(StringFog.decode(new byte[]{}, new byte[]{}), false);
                    getSplashRootView().addSplashView(markView, APAdUIHelper.getDefaultAdMarkLayoutParams());

                    // The countdown starts, the ad is marked shown and exposure is reported, in
                    // that order, only on this first exposure.
                    startTimer();
                    nativeAd.markShown();
                    callbackAdExposure(getViewInfo(), true);
                }
            }

            @Override
            public void onFocusChanged(boolean isWindowFocused) {
                // Regaining focus after a click closes the splash and stops the controller;
                // regaining it without a click resumes the timer; losing focus pauses it.
                if (isWindowFocused) {
                    if (clicked) {
                        callbackAdClose(nativeAd.getAdData().clickInfo);
                        getSplashRootView();
                        SplashAdView.stopSplash(splashAd);
                    } else resumeTimer();
                } else pauseTimer();
            }
        });
        // Exposure checking is switched on before the view is attached to the root.
        exposureView.setShouldCheckExposureState(true);
        getSplashRootView().addView(exposureView);
        // Render is reported with info for the splash view after the exposure listener has been
        // set up.
        reportAdRender(getViewInfo(splashView));
    }

    @Override
    public String getSplashLargeImageUrl() {
        // Returns the stored URL when CoreUtils accepts it as non-empty and falls back to the base
        // class otherwise.
        if (CoreUtils.isNotEmpty(largeImageUrl))
            return largeImageUrl;
        return super.getSplashLargeImageUrl();
    }

}
