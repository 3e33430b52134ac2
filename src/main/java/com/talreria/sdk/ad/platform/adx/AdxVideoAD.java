/*
 * Adapts an AdxNative video ad to the AdVideoWrapBase lifecycle. createNetworkAd builds the
 * AdxNative and wires its fill, native, report and video listeners to the base class's report and
 * callback methods; loadNetworkAd configures and loads it; showNetworkAd displays it.
 * createNetworkAd must run first, because loading and showing do nothing while nativeAd is null.
 * Readiness comes only from a filled video ad. Downloadable ads are shown through
 * InterstitialPresenter2, whose events return through interstitialListener, while other video ads
 * open APIVideoADActivity.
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
import com.talreria.sdk.ad.base.video.AdVideoWrapBase;
import com.talreria.sdk.ad.interstitial.InterstitialCallback2;
import com.talreria.sdk.ad.interstitial.InterstitialPresenter2;
import com.talreria.sdk.ad.nativ.adapter.APINativeBase;
import com.talreria.sdk.ad.nativ.adapter.APNativeFitListener;
import com.talreria.sdk.ad.nativ.adapter.NativeAdListener2;
import com.talreria.sdk.ad.nativ.adapter.NativeReportListener;
import com.talreria.sdk.ad.nativ.adapter.NativeVideoListener;
import com.talreria.sdk.ad.platform.adx.fit.AdxNative;
import com.talreria.sdk.core.utils.CoreUtils;
import com.talreria.sdk.core.utils.config.APConfigManager;

import java.util.List;

public class AdxVideoAD extends AdVideoWrapBase {

    /**
     * Created by createNetworkAd and null until then; loadNetworkAd, showNetworkAd and the
     * selection and click-view callbacks skip their work while it is null.
     */
    private AdxNative nativeAd;
    /**
     * Set true only when a filled ad is a video ad and never cleared in this class, so realIsReady
     * keeps returning true after the first video fill.
     */
    private boolean ready;
    /**
     * Integration slot id captured in createNetworkAd and later passed to both display paths in
     * showNetworkAd.
     */
    private String adSlotId;

    @Override
    public void initSdk(String adapter, String appId, AdCallback callback) {
        logI(StringFog.a(new byte[]{}, new byte[]{}));
        // No network SDK setup is needed here, so completion is signalled right after logging.
        callback.onComplete();
    }

    @Override
    public void createNetworkAd(AdSize2 adSize) throws Exception {
        adSlotId = getIntegrationHandler().integrationSlotId;
        // The integration config's slot id goes into the constructor's adSlotId argument, while
        // the integration slot id goes in as integrationSlotId.
        String loadingImageSlotId = getIntegrationHandler().integrationConfig.adSlotId;
        String nativeId = getIntegrationHandler().nativeId;
        nativeAd = new AdxNative(APAdType.VIDEO, loadingImageSlotId, adSlotId, nativeId, new APNativeFitListener() {
            @Override
            public void onAdFilled(APINativeBase base) {
                // Only video fills count: a non-video fill marks nothing ready and is reported as
                // a load failure with the flag false, whereas a failed request below passes true.
                if (base.isVideoAd()) {
                    logI(StringFog.a(new byte[]{}, new byte[]{}));
                    ready = true;
                    // Inherited tips are copied onto the ad only when non-empty, and before the
                    // fill callback runs.
                    if (CoreUtils.isNotEmpty(deepLinkTips)) {
                        base.setDeepLinkTips(deepLinkTips);
                    }
                    callbackAdFill(((AdxNative) base).getAdData());
                } else {
                    logW(StringFog.a(new byte[]{}, new byte[]{}));
                    callbackAdRequestOrLoadFailed(((AdxNative) base).getAdData(), StringFog.a(new byte[]{}, new byte[]{}), false);
                }
            }

            @Override
            public void onAdRequestFailed(APINativeBase base, String message) {
                logW(StringFog.a(new byte[]{}, new byte[]{}) + message);
                callbackAdRequestOrLoadFailed(((AdxNative) base).getAdData(), message, true);
            }

            @Override
            public void onAdRequestStart(APINativeBase base) {
                logI(StringFog.a(new byte[]{}, new byte[]{}));
                // Serve is reported before start-load, both for the same ad object.
                reportAdServe((APIBaseAD) base.getAd());
                reportAdStartLoad((APIBaseAD) base.getAd());
            }

            @Override
            public void onMaterialLoaded(APINativeBase base) {
                logI(StringFog.a(new byte[]{}, new byte[]{}));
                // Material loading reports load success separately from the earlier fill callback.
                callbackAdLoadSuccess((APIBaseAD) base.getAd());
            }

            @Override
            public void onMaterialLoadFailed(APINativeBase base, String message) {
                logW(StringFog.a(new byte[]{}, new byte[]{}) + message);
                callbackAdRequestOrLoadFailed(((AdxNative) base).getAdData(), message, false);
            }
        });
        nativeAd.nativeListener = new NativeAdListener2() {
            @Override
            public void onMaterialReady(APINativeBase base) {
                callbackAdClicked(((APIBaseAD) base.getAd()).clickInfo);
            }

            @Override
            public void onImpression(APINativeBase nativeBase) {
                reportAdDeeplinkBegin(nativeBase.deepLinkUrl);
            }

            @Override
            public void onUrlReceived(String url) {
                reportAdDeeplinkUnable(url);
            }

            @Override
            public void onLoadStarted() {
            }

            @Override
            public void onVideoReady(APINativeBase base) {
            }

            @Override
            public void onLoadSucceeded() {
            }

            @Override
            public void onLoadCompleted() {
            }

            @Override
            public void onClickReported(String url) {
                reportAdDeeplinkSuccess(url);
            }

            @Override
            public void onCloseReported(String url) {
                reportAdDeeplinkFailed(url);
            }

            @Override
            public void onListEventReceived(String url, List<String> list) {
                callbackAdOpenLandingPage(url, list);
            }

            @Override
            public void onSecondaryListEvent(String url, List<String> list) {
                callbackAdCloseLandingPage(url, list);
            }

            @Override
            public void onEventReceived(String url, String method) {
                reportAdInstallStart(url, method);
            }

            @Override
            public void onSecondaryEvent(String event, String eventParameter) {
                reportAdInstallComplete(event, eventParameter);
            }
        };
        nativeAd.reportListener = new NativeReportListener() {
            @Override
            public void onReportError(String path0, String path1) {
                reportAdDownloadComplete(path0, path1);
            }

            @Override
            public void onAdReady(APINativeBase base) {
                reportAdDownloadStart(base.appName, base.packageName);
            }

            @Override
            public void onReportEvent(String path0, String path1) {
                reportAdDownloadFailed(path0, path1);
            }

            @Override
            public void onReportValue(String path0, String path1, double value) {
                reportAdDownloadPause(path0, path1, value);
            }

            @Override
            public void onReportErrorValue(String path0, String path1, double value) {
                reportAdDownloadResume(path0, path1, value);
            }
        };
        nativeAd.videoListener = new NativeVideoListener() {
            @Override
            public void onVideoStarted(APINativeBase nativeBase, ClickInfo clickInfo) {
                callbackAdVideoStart(clickInfo);
            }

            @Override
            public void onAdLoaded(APINativeBase nativeBase) {

            }


            @Override
            public void onVideoError(APINativeBase nativeBase, String msg) {
                logW(StringFog.a(new byte[]{}, new byte[]{}) + msg);
            }

            @Override
            public void onVideoPaused(APINativeBase nativeBase) {
                logI(StringFog.a(new byte[]{}, new byte[]{}) + nativeBase);
                callbackAdVideoComplete(null);
            }

            @Override
            public void onVideoProgress(APINativeBase nativeBase, ClickInfo clickInfo, double duration) {
                reportAdVideoPause(clickInfo, duration);
            }

            @Override
            public void onVideoCompleted(APINativeBase nativeBase, ClickInfo clickInfo, double duration) {
                reportAdVideoResume(clickInfo, duration);
            }

            @Override
            public void onSizeChanged(APINativeBase nativeBase, int totalTime, int remainingTime) {
                // report once the remaining time reaches one of the configured percentage points
                for (int progress : videoPlayProgressReportPoints) {
                    // Example: totalTime 30 and progress 25 give (int)(0.25 × 30) = 7, so the
                    // report fires when remainingTime is 23; the match is exact, so it fires only
                    // if that remaining value is delivered.
                    if (totalTime - (int) ((progress / 100f) * totalTime) == remainingTime) {
                        reportAdVideoProgress(null, remainingTime);
                    }
                }
            }

            @Override
            public void onVideoClosed(APINativeBase nativeBase) {
                logI(StringFog.a(new byte[]{}, new byte[]{}));
                // Closing the video player reports the ad closed with no ClickInfo.
                callbackAdClose(null);
            }
        };
    }

    @Override
    public void loadNetworkAd() throws Exception {
        // Without a prior createNetworkAd nothing is requested and no callback follows.
        if (nativeAd != null) {
            // The slot id comes from the global config and replaces the one the constructor
            // received; the integration config and the VIDEO material style are also assigned
            // before load() starts the request.
            nativeAd.slotId = APConfigManager.getInstance().getConfig().getSlotId();
            nativeAd.integrationConfig = getIntegrationHandler().integrationConfig;
            nativeAd.setMaterialLoadStyle(APINativeBase.MaterialLoadStyle.VIDEO);
            nativeAd.load();
        }
    }

    @Override
    public void showNetworkAd() throws Exception {
        super.showNetworkAd();

        if (nativeAd != null) {
            // Downloadability is checked first, so a downloadable video ad takes the interstitial
            // path, and its exposure is reported later through interstitialListener. If the ad is
            // neither downloadable nor video, nothing is shown and no callback fires.
            if (nativeAd.canDownload()) {
                new InterstitialPresenter2(getActivity(), adSlotId, getPlacementId())
                        .show(nativeAd.getAdData().getContent(), interstitialListener);
            } else if (nativeAd.isVideoAd()) {
                // On the activity path, render and exposure are reported right after launch with a
                // null ClickInfo, without waiting for any view measurements.
                nativeAd.markShown();
                APIVideoADActivity.start(getContext(), nativeAd, adSlotId, getPlacementId(), false, isMute());
                reportAdRender(null);
                callbackAdExposure(null);
            }
        }
    }

    @Override
    public boolean realIsReady() {
        return ready;
    }

    /**
     * Receives events from InterstitialPresenter2 for downloadable ads and forwards them to the
     * base callbacks and the ad data.
     */
    private final InterstitialCallback2 interstitialListener = new InterstitialCallback2() {
        @Override
        public void onViewExposed(final View rootView) {
            try {
                // Posting runs the measurement later on the view's thread. Width and height come
                // from the view, delay gets its Y and duration its X, both truncated to int. The
                // exposure is then recorded on the ad data, reported as render and exposure, and
                // the ad is marked shown.
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        ClickInfo clickInfo = new ClickInfo();
                        clickInfo.width = rootView.getWidth();
                        clickInfo.height = rootView.getHeight();
                        clickInfo.delay = (int) rootView.getY();
                        clickInfo.duration = (int) rootView.getX();
                        nativeAd.getAdData().onExposure(rootView, clickInfo);
                        reportAdRender(clickInfo);
                        callbackAdExposure(clickInfo);
                        nativeAd.markShown();
                    }
                });
            } catch (Exception e) {
            }
        }

        @Override
        public void onError(final String message) {
            callbackAdExposureFailed(message);
        }

        @Override
        public void onAdClosed(final ClickInfo clickInfo) {
            callbackAdClose(clickInfo);
        }

        @Override
        public void onAdSelected(ClickInfo clickInfo) {
            if (nativeAd != null) {
                nativeAd.getAdData().onSelected(clickInfo);
            }
        }

        @Override
        public void onClickViewsReady(ViewGroup vg, List<View> list) {
            if (null != nativeAd)
                nativeAd.bindClickViews(vg, list);
        }
    };
}
