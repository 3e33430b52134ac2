/*
 * Adapts AdxNative to an interstitial slot. createNetworkAd builds the native object and wires
 * fit, event, video and download listeners that forward to base-class callbacks and reports.
 * loadNetworkAd configures the object and starts loading. After onAdFilled sets ready,
 * showNetworkAd picks one of three presentation paths: a full-screen video activity, a presenter
 * for item content, or a presenter fed with fields copied from the native ad. The shared
 * interactionListener carries exposure, error, close, selection and view-binding events from
 * either presenter back to the native ad.
 */
package com.talreria.sdk.ad.platform.adx;

import android.view.View;
import android.view.ViewGroup;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.APAdType;
import com.talreria.sdk.ad.activity.APIVideoADActivity;
import com.talreria.sdk.ad.api.APIBaseAD;
import com.talreria.sdk.ad.api.ClickInfo;
import com.talreria.sdk.ad.base.AdCallback;
import com.talreria.sdk.ad.base.AdSize2;
import com.talreria.sdk.ad.base.interstitial.AdInterstitialWrapBase;
import com.talreria.sdk.ad.interstitial.InterstitialCallback2;
import com.talreria.sdk.ad.interstitial.InterstitialPresenter;
import com.talreria.sdk.ad.interstitial.InterstitialPresenter2;
import com.talreria.sdk.ad.nativ.NativeAdData;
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
 * Adx 插屏广告实现
 */
public class AdxInterstitialAd extends AdInterstitialWrapBase {
    /**
     * Replaced by the filled instance in onAdFilled, so showing, data access and view binding all
     * use the object that the fit listener delivered.
     */
    private AdxNative adxNative;
    /**
     * Saved at creation because showNetworkAd passes it to the video activity and to both
     * presenters.
     */
    private String adUnitId;
    /**
     * Set to true only in onAdFilled; nothing in this class sets it back to false.
     */
    private boolean ready;
    /**
     * Set by onVideoSkip. Once it is true, video pause events are no longer reported.
     */
    private boolean skipped;

    /**
     * The only work here is a log line, so the callback completes synchronously.
     */
    @Override
    public void initSdk(String appId, String appKey, AdCallback callback) {
        logI(StringFog.decode(new byte[]{}, new byte[]{}));
        callback.onComplete();
    }

    @Override
    public void createNetworkAd(AdSize2 adSize) throws Exception {
        adUnitId = getIntegrationHandler().unitId;
        String appId = getIntegrationHandler().appId;
        adxNative = new AdxNative(APAdType.INTERSTITIAL, getPlacementId(), adUnitId, appId, new APNativeFitListener() {
            @Override
            public void onAdFilled(APINativeBase base) {
                ready = true;
                // Swaps the field for the object passed in, so every later call made through
                // adxNative targets the filled instance.
                adxNative = (AdxNative) base;
                if (CoreUtils.isNotEmpty(deepLinkTips)) {
                    base.setDeepLinkTips(deepLinkTips);
                }
                callbackAdFill(adxNative.getAdData());
            }

            @Override
            public void onRequestFailed(APINativeBase base, String message) {
                logW(StringFog.decode(new byte[]{}, new byte[]{}) + message);
                // Both failure paths cast base to AdxNative, so a different APINativeBase subtype
                // arriving here would throw ClassCastException.
                callbackAdRequestOrLoadFailed(((AdxNative) base).getAdData(), message, true);
            }

            @Override
            public void onLoadSuccess(APINativeBase base) {
                logI(StringFog.decode(new byte[]{}, new byte[]{}));
                callbackAdLoadSuccess((APIBaseAD) base.getAdObject());
            }

            @Override
            public void onLoadFailed(APINativeBase base, String message) {
                logW(StringFog.decode(new byte[]{}, new byte[]{}) + message);
                // The last argument is false for a load failure and true for the request failure
                // above.
                callbackAdRequestOrLoadFailed(((AdxNative) base).getAdData(), message, false);
            }

            @Override
            public void onAdServed(APINativeBase base) {
                logI(StringFog.decode(new byte[]{}, new byte[]{}));
                reportAdServe(((APIBaseAD) base.getAdObject()));
                reportAdStartLoad(((APIBaseAD) base.getAdObject()));
            }
        });
        adxNative.nativeAdListener = new NativeAdListener2() {
            @Override
            public void onAdClosed() {
                // The close is reported with null click info. The presenter path instead closes
                // through onAdReady and passes its own click info.
                callbackAdClose(null);
            }

            @Override
            public void onAdClicked(APINativeBase base) {
                logD(StringFog.decode(new byte[]{}, new byte[]{}));
                callbackAdClicked(((APIBaseAD) base.getAdObject()).clickInfo);
            }

            @Override
            public void onAdRedirect(APINativeBase base) {
                logD(StringFog.decode(new byte[]{}, new byte[]{}));
            }

            @Override
            public void onDeeplinkBegin(APINativeBase base) {
                // The base class is told the app will enter the background before the deeplink
                // start is reported.
                callbackApplicationWillEnterBackground();
                reportAdDeeplinkBegin(base.deeplinkUrl);
            }

            @Override
            public void onDeeplinkUnable(String message) {
                reportAdDeeplinkUnable(message);
            }

            @Override
            public void onDeeplinkSuccess(String message) {
                reportAdDeeplinkSuccess(message);
            }

            @Override
            public void onDeeplinkFailed(String message) {
                reportAdDeeplinkFailed(message);
            }

            @Override
            public void onLandingOpened(String finalUrl, List<String> precedingUrl) {
                logI(StringFog.decode(new byte[]{}, new byte[]{}));
                // Opening a landing page is both logged and passed to the open-landing callback.
                callbackAdOpenLandingPage(finalUrl, precedingUrl);
            }

            @Override
            public void onLandingClosed(String finalUrl, List<String> precedingUrl) {
                logI(StringFog.decode(new byte[]{}, new byte[]{}));
                callbackAdCloseLandingPage(finalUrl, precedingUrl);
            }

            @Override
            public void onInstallStart(String packageName, String downloadUrl) {
                reportAdInstallStart(packageName, downloadUrl);
            }

            @Override
            public void onInstallComplete(String packageName, String downloadUrl) {
                reportAdInstallComplete(packageName, downloadUrl);
            }

            @Override
            public void onAdPaused() {
            }

            @Override
            public void onAdResumed() {
            }
        };

        // Video events come from the video activity path. Completion, start and skip go to
        // callbacks, while pause, resume and progress go to reports.
        adxNative.videoListener = new NativeVideoListener() {
            @Override
            public void onVideoError(APINativeBase base, String message) {
            }

            @Override
            public void onVideoComplete(APINativeBase base) {
                callbackAdVideoComplete();
            }

            @Override
            public void onVideoClose(APINativeBase base) {
                // Closing the video ends the ad through the same callbackAdClose(null) that
                // onAdClosed uses.
                callbackAdClose(null);
            }

            @Override
            public void onVideoStart(APINativeBase base, ClickInfo clickInfo) {
                callbackAdVideoStart(clickInfo);
            }

            @Override
            public void onVideoPause(APINativeBase base, ClickInfo clickInfo, double progress) {
                // After a skip, any pause that follows is dropped. Resume is still reported.
                if (skipped) return;
                reportAdVideoPause(clickInfo, progress);
            }

            @Override
            public void onVideoResume(APINativeBase base, ClickInfo clickInfo, double progress) {
                reportAdVideoResume(clickInfo, progress);
            }

            @Override
            public void onVideoProgress(APINativeBase base, int totalDuration, int currentPosition) {
                // 播放到配置的进度点时上报进度
                for (int item : videoPlayProgressReportPoints) {
                    // Each configured point is read as a percentage, and a report fires only on an
                    // exact match. For example, with totalDuration 30000 and point 25, the target
                    // is 30000 - (int)(30000 × 0.25) = 22500, so only currentPosition 22500
                    // reports. Points that resolve to the same position each report once.
                    if (totalDuration - (int) (totalDuration * (item / 100f)) != currentPosition) {
                        continue;
                    }
                    reportAdVideoProgress(null, currentPosition);
                }
            }

            @Override
            public void onVideoSkip(APINativeBase base) {
                // The flag is set before the skip callback runs, so pause events arriving during
                // or after it are already suppressed.
                skipped = true;
                callbackAdVideoSkip();
            }
        };

        // Each download event is logged first and then forwarded to the report method with the
        // same name.
        adxNative.reportListener = new NativeReportListener() {
            /**
             * 广告物料下载开始
             */
            @Override
            public void onDownloadStart(APINativeBase base) {
                logI(StringFog.decode(new byte[]{}, new byte[]{}));
                reportAdDownloadStart(base.title, base.downloadUrl);
            }

            @Override
            public void onDownloadFailed(String failedMessage, String url) {
                logI(StringFog.decode(new byte[]{}, new byte[]{}));
                reportAdDownloadFailed(failedMessage, url);
            }

            @Override
            public void onDownloadPause(String title, String downloadUrl, double rate) {
                logI(StringFog.decode(new byte[]{}, new byte[]{}));
                reportAdDownloadPause(title, downloadUrl, rate);
            }

            @Override
            public void onDownloadResume(String title, String downloadUrl, double rate) {
                logI(StringFog.decode(new byte[]{}, new byte[]{}));
                reportAdDownloadResume(title, downloadUrl, rate);
            }

            @Override
            public void onDownloadComplete(String packageName, String downloadUrl) {
                logI(StringFog.decode(new byte[]{}, new byte[]{}));
                reportAdDownloadComplete(packageName, downloadUrl);
            }
        };
    }

    @Override
    public void loadNetworkAd() throws Exception {
        // Without a prior createNetworkAd, loading does nothing and raises no failure callback.
        if (adxNative != null) {
            adxNative.slotId = APConfigManager.getInstance().getAdConfig().getSlotId();
            adxNative.integrationConfig = getIntegrationHandler().integrationConfig;
            adxNative.setMaterialLoadStyle(APINativeBase.MaterialLoadStyle.INTERSTITIAL);
            adxNative.loadAd();
        }
    }

    @Override
    public boolean realIsReady() {
        return ready;
    }

    @Override
    public void showNetworkAd() throws Exception {
        // The video path marks the ad shown, launches the activity, and then immediately reports
        // render (with null view info) and exposure. The two presenter paths report exposure
        // later, through onViewExposed.
        if (adxNative.isVideoAd()) {
            adxNative.markShown();
            APIVideoADActivity.start(getContext(), adxNative, adUnitId, getPlacementId(), true, isMute());
            reportAdRender(getViewInfo(null));
            callbackAdExposure(adxNative.getAdData().clickInfo);
        } else if (adxNative.hasItemContent()) {
            // InterstitialPresenter2 takes the unit id before the placement id, the opposite order
            // from InterstitialPresenter below.
            InterstitialPresenter2 presenter2 = new InterstitialPresenter2(getActivity(), adUnitId, getPlacementId());
            presenter2.show(adxNative.getAdData().getVideoUrl(), interactionListener);
        } else {
            InterstitialPresenter presenter = new InterstitialPresenter(getActivity(), getPlacementId(), adUnitId);
            // The seventh argument is a random value from CoreUtils.getRandom(1, 5). The delay and
            // special-type flag are copied from the ad data.
            NativeAdData adData = new NativeAdData(adxNative.getTitle(), adxNative.getDescription(), adxNative.getIconUrl(), adxNative.getImageUrl(), adxNative.getActionText(), adxNative.getAppName(), CoreUtils.getRandom(1, 5), adxNative.getAdData().getRandomDelay(), adxNative.getAdData().isSpecialType(), adxNative.getAdSource());
            // The ad settings are attached after construction, because the NativeAdData
            // constructor takes no media info.
            adData.mediaInfo = adxNative.getAdData().getSettings();
            presenter.show(adData, interactionListener);
        }
    }

    @Override
    public boolean isVideo() {
        if (adxNative != null) {
            return adxNative.isVideoAd();
        }
        return false;
    }

    /**
     * Shared by both presenter paths, and it always acts on the current adxNative field.
     */
    private final InterstitialCallback2 interactionListener = new InterstitialCallback2() {
        @Override
        public void onViewExposed(View v) {
            try {
                // The work is posted to the view so it runs after layout and reads real sizes. The
                // try only guards the post call itself, not what run throws later.
                v.post(new Runnable() {
                    @Override
                    public void run() {
                        ClickInfo clickInfo = new ClickInfo();
                        clickInfo.width = v.getWidth();
                        clickInfo.height = v.getHeight();
                        // The view's y and x offsets are stored in the delay and duration fields,
                        // truncated to int.
                        clickInfo.delay = (int) v.getY();
                        clickInfo.duration = (int) v.getX();
                        // The order is fixed: record exposure on the ad data, then report render,
                        // then the exposure callback, and last mark the ad shown.
                        adxNative.getAdData().recordExposure(v, clickInfo);
                        reportAdRender(clickInfo);
                        callbackAdExposure(clickInfo);
                        adxNative.markShown();
                    }
                });
            } catch (Exception ignored) {
            }
        }

        @Override
        public void onError(String error) {
            // A presenter error becomes an exposure failure, not a load failure.
            callbackAdExposureFailed(error);
        }

        @Override
        public void onAdReady(ClickInfo clickInfo) {
            // The presenter's ready signal closes the ad and passes along the supplied click info.
            callbackAdClose(clickInfo);
        }

        @Override
        public void onAdSelected(ClickInfo clickInfo) {
            // A selection is forwarded to the ad data's show() with the presenter's click info.
            adxNative.getAdData().show(clickInfo);
        }

        @Override
        public void onClickViewsReady(ViewGroup adContainer, List<View> clickViews) {
            // The presenter's container and its click views are bound to the native ad so that
            // clicks are tracked.
            adxNative.bindViews(adContainer, clickViews);
        }
    };
}
