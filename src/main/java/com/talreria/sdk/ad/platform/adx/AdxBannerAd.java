/*
 * Adapts the ADX native ad component to a banner slot. createNetworkAd builds an AdxNative and
 * attaches three listeners that turn its fill, load, failure, click, deeplink, landing, install
 * and download events into base-class callbacks and reports. loadNetworkAd then sets the slot id,
 * integration config and banner material style and starts the request. getAdView turns the loaded
 * ad data into a banner view and binds it for interaction. createNetworkAd must run first, because
 * the other two methods dereference the adxNative field it assigns without a null check.
 */
package com.talreria.sdk.ad.platform.adx;

import android.view.View;
import android.view.ViewGroup;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.APAdType;
import com.talreria.sdk.ad.api.APIAD;
import com.talreria.sdk.ad.api.APIBaseAD;
import com.talreria.sdk.ad.api.AdWebViewHelper;
import com.talreria.sdk.ad.api.ClickInfo;
import com.talreria.sdk.ad.base.AdCallback;
import com.talreria.sdk.ad.base.AdSize2;
import com.talreria.sdk.ad.base.banner.AdBannerWrapBase;
import com.talreria.sdk.ad.nativ.adapter.APINativeBase;
import com.talreria.sdk.ad.nativ.adapter.APNativeFitListener;
import com.talreria.sdk.ad.nativ.adapter.NativeAdListener2;
import com.talreria.sdk.ad.nativ.adapter.NativeReportListener;
import com.talreria.sdk.ad.platform.adx.fit.AdxNative;
import com.talreria.sdk.core.utils.CoreUtils;
import com.talreria.sdk.core.utils.config.APConfigManager;

import java.util.List;

/**
 * adx Banner内容请求后展示处理类
 */
public class AdxBannerAd extends AdBannerWrapBase {

    /**
     * Assigned only inside getAdView. If a later call matches none of the three material cases,
     * the previous container, or null on the first call, is bound and returned.
     */
    private ViewGroup bannerContainer;

    /**
     * Set by createNetworkAd and read by loadNetworkAd and getAdView. Until it is set, both of
     * those throw NullPointerException, which their throws Exception clauses pass to the caller.
     */
    private AdxNative adxNative;

    /**
     * The only work here is a log line, so the callback completes synchronously and within the
     * same call.
     */
    @Override
    public void initSdk(String appId, String clientKey, AdCallback callback) {
        logI(StringFog.decode(new byte[]{}, new byte[]{}));
        callback.onComplete();
    }

    @Override
    public void createNetworkAd(AdSize2 adSize) throws Exception{
        String unitId = getIntegrationHandler().unitId;
        String codeId = getIntegrationHandler().integrationConfig.placementId;
        // An empty unit id ends creation with a construction-failed callback and leaves adxNative
        // unassigned. The placement id read just above is passed on without any check.
        if (CoreUtils.isEmpty(unitId)) {
            callbackAdConstructObjectFailed(StringFog.decode(new byte[]{}, new byte[]{}));
            return;
        }
        String appId = getIntegrationHandler().appId;
        adxNative = new AdxNative(APAdType.BANNER, codeId, unitId, appId, new APNativeFitListener() {
            @Override
            public void onAdFilled(APINativeBase base) {
                logI(StringFog.decode(new byte[]{}, new byte[]{}));
                // Deeplink tips held by the base class are copied onto the filled ad only when
                // they are non-empty.
                if (CoreUtils.isNotEmpty(deepLinkTips)) {
                    base.setDeepLinkTips(deepLinkTips);
                }
                // Every fit callback casts getAdObject() to APIBaseAD, so the base-class callbacks
                // receive the ad object rather than the native wrapper.
                callbackAdFill((APIBaseAD) base.getAdObject());
            }

            @Override
            public void onLoadSuccess(APINativeBase base) {
                logI(StringFog.decode(new byte[]{}, new byte[]{}));
                callbackAdLoadSuccess(((APIBaseAD) base.getAdObject()));
            }

            @Override
            public void onLoadFailed(APINativeBase base, String message) {
                logI(StringFog.decode(new byte[]{}, new byte[]{}) + message);
                // The last argument is false here and true in onRequestFailed; that flag is the
                // only difference between the two failure paths.
                callbackAdRequestOrLoadFailed(((APIBaseAD) base.getAdObject()), message, false);
            }

            @Override
            public void onRequestFailed(APINativeBase base, String message) {
                logW(StringFog.decode(new byte[]{}, new byte[]{}) + message);
                callbackAdRequestOrLoadFailed((APIBaseAD) base.getAdObject(), message, true);
            }

            @Override
            public void onAdServed(APINativeBase base) {
                logI(StringFog.decode(new byte[]{}, new byte[]{}));
                // Serve is reported before start-load, and both reports use the same ad object.
                reportAdServe((APIBaseAD) base.getAdObject());
                reportAdStartLoad((APIBaseAD) base.getAdObject());
            }
        });
        // The banner material style is set here and set again in loadNetworkAd just before loadAd.
        adxNative.setMaterialLoadStyle(APINativeBase.MaterialLoadStyle.BANNER);
        // Close and redirect are only logged, and pause and resume do nothing. Clicks pass the
        // ad's click info to callbackAdClicked, and the deeplink and install events go to the
        // matching report methods.
        adxNative.nativeAdListener = new NativeAdListener2() {
            @Override
            public void onAdClosed() {
                logI(StringFog.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onAdClicked(APINativeBase base) {
                logI(StringFog.decode(new byte[]{}, new byte[]{}));
                callbackAdClicked(((APIBaseAD) base.getAdObject()).clickInfo);
            }

            @Override
            public void onAdRedirect(APINativeBase base) {
                logI(StringFog.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onDeeplinkBegin(APINativeBase base) {
                reportAdDeeplinkBegin(base.deeplinkUrl);
            }

            @Override
            public void onDeeplinkSuccess(String message) {
                reportAdDeeplinkSuccess(message);
            }

            @Override
            public void onLandingOpened(String finalUrl, List<String> precedingUrl) {
                // Opening a landing page is only reported, while closing one (below) goes through
                // a callback.
                reportAdLanding(finalUrl, precedingUrl);
            }

            @Override
            public void onLandingClosed(String finalUrl, List<String> precedingUrl) {
                callbackAdCloseLandingPage(finalUrl, precedingUrl);
            }

            @Override
            public void onInstallComplete(String packageName, String url) {
                reportAdInstallComplete(packageName, url);
            }

            @Override
            public void onInstallStart(String packageName, String url) {
                reportAdInstallStart(packageName, url);
            }

            @Override
            public void onDeeplinkUnable(String message) {
                reportAdDeeplinkUnable(message);
            }

            @Override
            public void onDeeplinkFailed(String message) {
                reportAdDeeplinkFailed(message);
            }

            @Override
            public void onAdPaused() {
            }

            @Override
            public void onAdResumed() {
            }
        };

        // Each download event is forwarded unchanged to its report method. Only onDownloadStart
        // reads the title and URL from the ad object instead of receiving them as arguments.
        adxNative.reportListener = new NativeReportListener() {

            /**
             * 广告物料下载开始
             */
            @Override
            public void onDownloadStart(APINativeBase base) {
                reportAdDownloadStart(base.title, base.downloadUrl);
            }

            @Override
            public void onDownloadFailed(String title, String url) {
                reportAdDownloadFailed(title, url);
            }

            @Override
            public void onDownloadPause(String title, String url, double rate) {
                reportAdDownloadPause(title, url, rate);
            }

            @Override
            public void onDownloadResume(String title, String url, double rate) {
                reportAdDownloadResume(title, url, rate);
            }

            @Override
            public void onDownloadComplete(String title, String url) {
                reportAdDownloadComplete(title, url);
            }
        };
    }

    @Override
    public void loadNetworkAd() throws Exception {
        // The slot id is read from the global ad config at load time rather than at creation.
        adxNative.slotId = APConfigManager.getInstance().getAdConfig().getSlotId();
        adxNative.integrationConfig = getIntegrationHandler().integrationConfig;
        adxNative.setMaterialLoadStyle(APINativeBase.MaterialLoadStyle.BANNER);
        adxNative.loadAd();
    }

    @Override
    public View getAdView() throws Exception {
        logI(StringFog.decode(new byte[]{}, new byte[]{}));
        APIAD item = adxNative.getAdData();
        // There are three cases in priority order: ad items give a video banner, otherwise the
        // primary material is used, otherwise the fallback material. Only the two material cases
        // report a render here.
        if (item.hasItems()) {
            bannerContainer = getBannerHelper().createVideoBanner(item.getVideoUrl(), new AdWebViewHelper.ClickInfoListener() {
                @Override
                public void onClickInfo(ClickInfo clickInfo) {
                    // The ad data is fetched again at click time instead of reusing item, so
                    // clicks reach whatever data adxNative holds at that moment.
                    adxNative.getAdData().show(clickInfo);
                }
            });
        } else if (item.material != null) {
            bannerContainer = getBannerHelper().createBanner(item.material, item.getLandingUrl(), item.getCloseUrl(), item.getAdLogo(), getBannerContainerWidth());
            reportAdRender(getViewInfo(bannerContainer));
        } else if (item.fallbackMaterial != null) {
            bannerContainer = getBannerHelper().createFallbackBanner(item.fallbackMaterial, item.getLandingUrl(), item.getCloseUrl(), item.getAdLogo(), getBannerContainerWidth());
            reportAdRender(getViewInfo(bannerContainer));
        }
        // Binding happens only when a container exists, and null is passed in place of a
        // click-view list.
        if (bannerContainer != null) {
            adxNative.bindViews(bannerContainer, null);
        }
        return bannerContainer;
    }

}
