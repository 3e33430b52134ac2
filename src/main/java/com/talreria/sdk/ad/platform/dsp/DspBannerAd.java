/*
 * Adapts a DSP native ad object to the banner wrapper. createNetworkAd builds a DspAPNative for
 * the banner type and wires its fill, interaction and download callbacks into the base class's
 * callback and report methods. loadNetworkAd must follow createNetworkAd, because it writes the
 * slot id, config and load style into that same object before calling its onImpression. getAdView
 * then reads the ad data, builds a video, image or HTML banner in that order of preference, and
 * binds the resulting container back to the native object.
 */
package com.talreria.sdk.ad.platform.dsp;

import android.view.View;
import android.view.ViewGroup;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.APAdType;
import com.talreria.sdk.ad.api.APIAD;
import com.talreria.sdk.ad.api.APIBaseAD;
import com.talreria.sdk.ad.api.ViewCallbacks;
import com.talreria.sdk.ad.api.ViewInfo;
import com.talreria.sdk.ad.base.AdCallback;
import com.talreria.sdk.ad.base.AdSize2;
import com.talreria.sdk.ad.base.banner.AdBannerWrapBase;
import com.talreria.sdk.ad.nativ.adapter.APINativeBase;
import com.talreria.sdk.ad.nativ.adapter.APNativeFitListener;
import com.talreria.sdk.ad.nativ.adapter.NativeAdListener2;
import com.talreria.sdk.ad.nativ.adapter.NativeReportListener;
import com.talreria.sdk.ad.platform.dsp.fit.DspAPNative;
import com.talreria.sdk.core.utils.CoreUtils;
import com.talreria.sdk.core.utils.config.APConfigManager;

import java.util.List;

public class DspBannerAd extends AdBannerWrapBase {

    /**
     * Created in createNetworkAd and read by loadNetworkAd and getAdView, so calling either of
     * those first throws a NullPointerException.
     */
    private DspAPNative nativeAd;
    /**
     * Holds the banner built by the last getAdView; a later call that finds no video, image or
     * HTML material leaves the earlier view here, so that view is bound and returned again.
     */
    private ViewGroup bannerContainer;

    /**
     * There is no outside SDK to start, so this logs and reports completion at once, on the
     * caller's thread.
     */
    @Override
    public void initSdk(String appId, String appKey, AdCallback callback) {
        logI(StringFog.a(new byte[]{}, new byte[]{}));
        callback.onComplete();
    }

    @Override
    public void createNetworkAd(AdSize2 size) throws Exception {
        // placementId serves as the unit id and the config's positionId as the slot id; they are
        // passed to DspAPNative in slot, unit order.
        String unitId = getIntegrationHandler().placementId;
        String slotId = getIntegrationHandler().config.positionId;
        // Without a unit id no ad object is made and nativeAd is not assigned, so loadNetworkAd
        // must not be called after this failure.
        if (CoreUtils.isEmpty(unitId)) {
            callbackAdConstructObjectFailed(StringFog.a(new byte[]{}, new byte[]{}));
            return;
        }
        String dspData = getIntegrationHandler().extraData;
        // Each fill listener callback casts getBaseAd to APIBaseAD, so the native object must wrap
        // an APIBaseAD or a ClassCastException is thrown.
        nativeAd = new DspAPNative(APAdType.BANNER, slotId, unitId, dspData, new APNativeFitListener() {
            @Override
            public void onAdFill(APINativeBase ad) {
                logI(StringFog.a(new byte[]{}, new byte[]{}));
                // Deep-link tips are copied onto the ad only when set, and before the fill is
                // reported.
                if (CoreUtils.isNotEmpty(deepLinkTips)) {
                    ad.setDeepLinkTips(deepLinkTips);
                }
                callbackAdFill((APIBaseAD) ad.getBaseAd());
            }

            @Override
            public void onAdLoadSuccess(APINativeBase ad) {
                logI(StringFog.a(new byte[]{}, new byte[]{}));
                callbackAdLoadSuccess((APIBaseAD) ad.getBaseAd());
            }

            @Override
            public void onAdRequestFailed(APINativeBase ad, String msg) {
                logI(StringFog.a(new byte[]{}, new byte[]{}) + msg);
                // false marks a request failure; onAdLoadFailed below passes true for a load
                // failure.
                callbackAdRequestOrLoadFailed((APIBaseAD) ad.getBaseAd(), msg, false);
            }

            @Override
            public void onAdLoadFailed(APINativeBase ad, String msg) {
                logW(StringFog.a(new byte[]{}, new byte[]{}) + msg);
                callbackAdRequestOrLoadFailed((APIBaseAD) ad.getBaseAd(), msg, true);
            }

            @Override
            public void onAdServed(APINativeBase ad) {
                // Serve and start-load are reported together, serve first.
                logI(StringFog.a(new byte[]{}, new byte[]{}));
                reportAdServe((APIBaseAD) ad.getBaseAd());
                reportAdStartLoad((APIBaseAD) ad.getBaseAd());
            }
        });
        // The banner load style is set here and set again in loadNetworkAd.
        nativeAd.setMaterialLoadStyle(APINativeBase.MaterialLoadStyle.FOR_BANNER);
        // Interaction events are forwarded one to one into base-class methods whose names differ
        // from the listener's, for example onClickReported goes to reportAdDeeplinkSuccess, so the
        // mapping is kept only by this table.
        nativeAd.interactionListener = new NativeAdListener2() {

            @Override
            public void onEventReceived(String event, String info) {
                reportAdInstallStart(event, info);
            }

            @Override
            public void onSecondaryEvent(String event, String info) {
                reportAdInstallComplete(event, info);
            }

            @Override
            public void onUrlReceived(String url) {
                reportAdDeeplinkUnable(url);
            }

            @Override
            public void onClickReported(String targetUrl) {
                reportAdDeeplinkSuccess(targetUrl);
            }

            @Override
            public void onCloseReported(String targetUrl) {
                reportAdDeeplinkFailed(targetUrl);
            }

            @Override
            public void onListEventReceived(String type, List<String> extra) {
                reportAdLanding(type, extra);
            }

            @Override
            public void onSecondaryListEvent(String type, List<String> extra) {
                callbackAdCloseLandingPage(type, extra);
            }

            @Override
            public void onImpression(APINativeBase ad) {
                reportAdDeeplinkBegin(ad.deeplinkInfo);
            }

            @Override
            public void onLoadCompleted() {
                logI(StringFog.a(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onMaterialReady(APINativeBase ad) {
                logI(StringFog.a(new byte[]{}, new byte[]{}));
                // onMaterialReady is what raises the click callback, using the view info stored on
                // the base ad.
                callbackAdClicked(((APIBaseAD) ad.getBaseAd()).viewInfo);
            }

            // Start and success of loading need no reaction for a banner.
            @Override
            public void onLoadStarted() {
            }

            @Override
            public void onLoadSucceeded() {
            }

            @Override
            public void onVideoReady(APINativeBase ad) {
                logI(StringFog.a(new byte[]{}, new byte[]{}));
            }
        };

        // Download events are mapped the same way: onAdReady sends the ad's download name and URL
        // to reportAdDownloadStart, and the value-carrying events pass their double through
        // unchanged.
        nativeAd.downloadListener = new NativeReportListener() {

            @Override
            public void onAdReady(APINativeBase ad) {
                reportAdDownloadStart(ad.downloadName, ad.downloadUrl);
            }

            @Override
            public void onReportEvent(String event, String url) {
                reportAdDownloadFailed(event, url);
            }

            @Override
            public void onReportValue(String event, String url, double value) {
                reportAdDownloadPause(event, url, value);
            }

            @Override
            public void onReportErrorValue(String event, String url, double value) {
                reportAdDownloadResume(event, url, value);
            }

            @Override
            public void onReportError(String event, String url) {
                reportAdDownloadComplete(event, url);
            }
        };
    }

    @Override
    public void loadNetworkAd() throws Exception {
        // The slot id from the app config overwrites the one given to the constructor, and the
        // integration config is attached before onImpression runs.
        nativeAd.slotId = APConfigManager.getInstance().getAppConfig().getSlotId();
        nativeAd.integrationConfig = getIntegrationHandler().config;
        nativeAd.setMaterialLoadStyle(APINativeBase.MaterialLoadStyle.FOR_BANNER);
        nativeAd.onImpression();
    }

    @Override
    public View getAdView() throws Exception {
        logI(StringFog.a(new byte[]{}, new byte[]{}));
        // Material is tried in a fixed order: items with a video URL first, then image, then HTML;
        // only the image and HTML paths report a render here.
        APIAD adData = nativeAd.getAdData();
        if (adData.hasItems()) {
            logD(StringFog.a(new byte[]{}, new byte[]{}));
            // The video click listener reads the ad data again at click time and forwards the
            // ViewInfo to its show method.
            bannerContainer = getBannerHelper().createVideoBanner(adData.getVideoUrl(), new ViewCallbacks.ViewInfoListener() {
                @Override
                public void onViewInfo(ViewInfo clickInfo) {
                    nativeAd.getAdData().show(clickInfo);
                }
            });
        } else if (adData.imageMaterial != null) {
            // Image and HTML banners take the landing and close URLs, whether interaction is
            // allowed, and the container width.
            bannerContainer = getBannerHelper().createImageBanner(adData.imageMaterial, adData.getLandingUrl(), adData.getCloseUrl(), adData.canInteract(), getBannerContainerWidth());
            reportAdRender(getViewInfo(bannerContainer));
        } else if (adData.htmlMaterial != null) {
            bannerContainer = getBannerHelper().createHtmlBanner(adData.htmlMaterial, adData.getLandingUrl(), adData.getCloseUrl(), adData.canInteract(), getBannerContainerWidth());
            reportAdRender(getViewInfo(bannerContainer));
        }
        // Binding is skipped when no container exists, and the method then returns null.
        if (bannerContainer != null) nativeAd.bindViews(bannerContainer, null);
        return bannerContainer;
    }
}
