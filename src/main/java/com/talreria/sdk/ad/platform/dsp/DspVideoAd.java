/*
 * Wraps a DSP native ad object as a video ad. createNetworkAd builds a DspAPNative and wires four
 * listener objects, whose callbacks forward to the base class's callback and report methods.
 * loadNetworkAd then fills in the slot and config and starts loading, and showNetworkAd picks how
 * to display the ad. Calls must come in that order, since the later two use the nativeAd field
 * that createNetworkAd sets. The ready flag and adUnitId are set only by the success callback, and
 * realIsReady and the show path read them. A downloadable ad goes through an interstitial
 * presenter whose callbacks report exposure; any other ad starts a video activity directly.
 */
package com.talreria.sdk.ad.platform.dsp;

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
import com.talreria.sdk.ad.platform.dsp.fit.DspAPNative;
import com.talreria.sdk.core.utils.CoreUtils;
import com.talreria.sdk.core.utils.config.APConfigManager;

import java.util.List;

public class DspVideoAd extends AdVideoWrapBase {

    /**
     * Set only when the load callback reports success, so it is null for any show that runs before
     * then.
     */
    private String adUnitId;
    private String placementId;

    private DspAPNative nativeAd;
    /**
     * Becomes true on the first successful fill and is never reset in this class; realIsReady
     * returns it.
     */
    private boolean ready;

    @Override
    public void initSdk(String appId, String appKey, AdCallback callback) {
        logI(StringFog.decode(new byte[]{}, new byte[]{}));
        callback.onComplete();
    }

    @Override
    public void createNetworkAd(AdSize2 size) throws Exception {
        // Placement id, unit id and app id all come from the integration handler, which must
        // already be set when this runs.
        this.placementId = this.getIntegrationHandler().placementId;
        String adUnitId = this.getIntegrationHandler().integrationConfig.adUnitId;
        String appId = this.getIntegrationHandler().appId;
        // The fit listener methods a, b and c receive results from the native object; the three
        // failure paths differ only in the last flag passed to callbackAdRequestOrLoadFailed.
        this.nativeAd = new DspAPNative(APAdType.VIDEO, adUnitId, this.placementId, appId, new APNativeFitListener() {
            @Override
            public void a(APINativeBase api) {
                // A false isSuccess maps to case 0 and reports a failure with flag false; a
                // success stores readiness and the unit id, passes a non-empty deepLinkTips on,
                // then reports the fill.
                switch (api.isSuccess() ? 1 : 0) {
                    case 0:
                        logW(StringFog.decode(new byte[]{}, new byte[]{}));
                        callbackAdRequestOrLoadFailed(((DspAPNative) api).getAdData(), StringFog.decode(new byte[]{}, new byte[]{}), false);
                        return;
                    default:
                        logI(StringFog.decode(new byte[]{}, new byte[]{}));
                        ready = true;
                        // The local adUnitId shadows the field, so the outer instance's field is
                        // named explicitly.
                        DspVideoAd.this.adUnitId = adUnitId;
                        if (CoreUtils.isNotEmpty(deepLinkTips)) {
                            api.setDeepLinkTips(deepLinkTips);
                        }
                        callbackAdFill(((DspAPNative) api).getAdData());
                }
            }

            @Override
            public void a(APINativeBase api, String msg) {
                logW(StringFog.decode(new byte[]{}, new byte[]{}) + msg);
                // This failure path is the only one that passes true as the last flag.
                callbackAdRequestOrLoadFailed(((DspAPNative) api).getAdData(), msg, true);
            }

            @Override
            public void b(APINativeBase api) {
                logI(StringFog.decode(new byte[]{}, new byte[]{}));
                // Serve is reported before start-load, both with the same ad object.
                reportAdServe((APIBaseAD) api.getAd());
                reportAdStartLoad((APIBaseAD) api.getAd());
            }

            @Override
            public void c(APINativeBase api) {
                logI(StringFog.decode(new byte[]{}, new byte[]{}));
                callbackAdLoadSuccess((APIBaseAD) api.getAd());
            }

            @Override
            public void b(APINativeBase api, String msg) {
                logW(StringFog.decode(new byte[]{}, new byte[]{}) + msg);
                callbackAdRequestOrLoadFailed(((DspAPNative) api).getAdData(), msg, false);
            }
        });
        // Each listener method forwards its arguments unchanged to one base-class callback or
        // report method; the video-ready and load hooks do nothing.
        this.nativeAd.nativeAdListener = new NativeAdListener2() {
            @Override
            public void onListEventReceived(String s, List<String> list) {
                callbackAdOpenLandingPage(s, list);
            }

            @Override
            public void onSecondaryListEvent(String s, List<String> list) {
                callbackAdCloseLandingPage(s, list);
            }

            @Override
            public void onVideoReady(APINativeBase api) {
            }

            @Override
            public void onMaterialReady(APINativeBase api) {
                logI(StringFog.decode(new byte[]{}, new byte[]{}));
                callbackAdClicked(((APIBaseAD) api.getAd()).clickInfo);
            }

            @Override
            public void onImpression(APINativeBase api) {
                reportAdDeeplinkBegin(api.deeplinkUrl);
            }

            @Override
            public void onClickReported(String url) {
                reportAdDeeplinkUnable(url);
            }

            @Override
            public void onUrlReceived(String s) {
                reportAdDeeplinkSuccess(s);
            }

            @Override
            public void onCloseReported(String s) {
                reportAdDeeplinkFailed(s);
            }

            @Override
            public void onEventReceived(String s, String s1) {
                reportAdInstallStart(s, s1);
            }

            @Override
            public void onSecondaryEvent(String s, String s1) {
                reportAdInstallComplete(s, s1);
            }

            @Override
            public void onLoadStarted() {
            }

            @Override
            public void onLoadSucceeded() {
            }

            @Override
            public void onLoadCompleted() {
            }
        };
        // Download events map one to one onto the base class's download report methods, passing
        // the app name, package and numeric values straight through.
        this.nativeAd.reportListener = new NativeReportListener() {
            @Override
            public void onAdReady(APINativeBase api) {
                reportAdDownloadStart(api.appName, api.packageName);
            }

            @Override
            public void onReportEvent(String s, String s1) {
                reportAdDownloadFailed(s, s1);
            }

            @Override
            public void onReportValue(String s, String s1, double v) {
                reportAdDownloadPause(s, s1, v);
            }

            @Override
            public void onReportErrorValue(String s, String s1, double v) {
                reportAdDownloadResume(s, s1, v);
            }

            @Override
            public void onReportError(String s, String s1) {
                reportAdDownloadComplete(s, s1);
            }
        };
        this.nativeAd.videoListener = new NativeVideoListener() {
            @Override
            public void onAdLoaded(APINativeBase api) {
            }

            @Override
            public void onVideoError(APINativeBase api, String s) {
                logW(StringFog.decode(new byte[]{}, new byte[]{}) + s);
            }

            @Override
            public void onVideoPaused(APINativeBase api) {
                logI(StringFog.decode(new byte[]{}, new byte[]{}) + api);
                // This handler reports video completion with no click info.
                callbackAdVideoComplete(null);
            }

            @Override
            public void onVideoStarted(APINativeBase api, ClickInfo clickInfo) {
                callbackAdVideoStart(clickInfo);
            }

            @Override
            public void onVideoProgress(APINativeBase api, ClickInfo clickInfo, double total) {
                reportAdVideoPause(clickInfo, total);
            }

            @Override
            public void onVideoCompleted(APINativeBase api, ClickInfo clickInfo, double total) {
                reportAdVideoResume(clickInfo, total);
            }

            @Override
            public void onSizeChanged(APINativeBase api, int before, int after) {
                // Report progress whenever one of the configured percentage points is reached.
                for (Integer value : videoPlayProgressReportPoints) {
                    // Each point is a percentage, so 25 gives f = 0.25; for before = 30, (int) 7.5
                    // = 7, and the check matches when after is 23. Several points can match the
                    // same after value, and each match reports again.
                    float f = value / 100.0F;
                    if (before - (int) (before * f) == after) {
                        reportAdVideoProgress(null, after);
                    }
                }

            }

            @Override
            public void onVideoClosed(APINativeBase api) {
                logI(StringFog.decode(new byte[]{}, new byte[]{}));
                callbackAdClose(null);
            }
        };
    }

    @Override
    public void loadNetworkAd() throws Exception {
        // nativeAd must already exist from createNetworkAd; slot id and integration config are
        // copied onto it before any loading starts.
        this.nativeAd.slotId = APConfigManager.getInstance().getAdConfig().getSlotId();
        this.nativeAd.integrationConfig = this.getIntegrationHandler().integrationConfig;
        // Material loading style is set to FULL before loadAd sends the request, whose outcome
        // arrives through the fit listener.
        this.nativeAd.loadMaterial(APINativeBase.MaterialLoadStyle.FULL);
        this.nativeAd.loadAd();
    }

    @Override
    public void showNetworkAd() throws Exception {
        // The base show logic runs first; nothing more happens here if createNetworkAd never built
        // nativeAd.
        super.showNetworkAd();
        if (nativeAd != null) {
            // Downloadable ads are rendered by an interstitial presenter from the ad markup, and
            // adListener reports their exposure later; others go straight to the video activity,
            // but only when isSuccess holds.
            if (nativeAd.canDownload()) {
                logI(StringFog.decode(new byte[]{}, new byte[]{}));
                new InterstitialPresenter2(getActivity(), this.placementId, this.adUnitId)
                        .show(nativeAd.getAdData().getAdMarkup(), adListener);
            } else {
                if (nativeAd.isSuccess()) {
                    logI(StringFog.decode(new byte[]{}, new byte[]{}));
                    nativeAd.markShown();
                    APIVideoADActivity.start(getContext(), nativeAd, placementId, adUnitId, false, isMute());
                    // On this path render and exposure are reported right after the activity
                    // starts, with null click info, not from a measured view.
                    reportAdRender(null);
                    callbackAdExposure(null);
                }
            }
        }
    }

    /**
     * Receives presenter events for the downloadable path; the null checks on nativeAd guard
     * selection and view registration.
     */
    private final InterstitialCallback2 adListener = new InterstitialCallback2() {
        @Override
        public void onViewExposed(View view) {
            try {
                // Posting defers the reads to the view's message queue so width, height and
                // position reflect layout; the view's Y goes into delay and its X into duration.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        ClickInfo clickInfo = new ClickInfo();
                        clickInfo.width = view.getWidth();
                        clickInfo.height = view.getHeight();
                        clickInfo.delay = (int) view.getY();
                        clickInfo.duration = (int) view.getX();
                        // Exposure is bound to the view before render and exposure are reported,
                        // and the ad is marked shown last.
                        nativeAd.getAdData().bindExposure(view, clickInfo);
                        reportAdRender(clickInfo);
                        callbackAdExposure(clickInfo);
                        nativeAd.markShown();
                    }
                });
            } catch (Exception ex) {
            }

        }

        @Override
        public void onError(String msg) {
            callbackAdExposureFailed(msg);
        }

        @Override
        public void onAdReady(ClickInfo clickInfo) {
            // The presenter's onAdReady event is passed to the base class as a close, with the
            // presenter's click info.
            callbackAdClose(clickInfo);
        }

        @Override
        public void onAdSelected(ClickInfo clickInfo) {
            if (nativeAd != null) {
                nativeAd.getAdData().selectAd(clickInfo);
            }
        }

        @Override
        public void onClickViewsReady(ViewGroup clickContainer, List<View> clickableViews) {
            if (nativeAd != null) {
                // Hands the presenter's container and clickable views to the native ad.
                nativeAd.registerViews(clickContainer, clickableViews);
            }
        }

    };

    @Override
    public boolean realIsReady() {
        return ready;
    }
}
