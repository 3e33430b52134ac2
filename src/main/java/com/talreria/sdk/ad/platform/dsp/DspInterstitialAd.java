/*
 * Adapts a DSP native ad object to the interstitial wrapper. createNetworkAd builds the
 * DspAPNative and attaches four listeners (fill, interaction, video and download) that turn its
 * events into the base class's callbacks and reports. loadNetworkAd, which needs createNetworkAd
 * first, sets slot id, config and interstitial style and calls onImpression. A fill sets loaded,
 * which realIsReady returns, and showNetworkAd then picks a download dialog, a full-screen video
 * activity or a native dialog. The shared exposureListener records exposure once a dialog's view
 * is shown and sends close, click and view binding back to the ad.
 */
package com.talreria.sdk.ad.platform.dsp;

import android.view.View;
import android.view.ViewGroup;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.APAdType;
import com.talreria.sdk.ad.activity.APIVideoADActivity;
import com.talreria.sdk.ad.api.APIBaseAD;
import com.talreria.sdk.ad.api.ViewInfo;
import com.talreria.sdk.ad.base.AdCallback;
import com.talreria.sdk.ad.base.AdSize2;
import com.talreria.sdk.ad.base.interstitial.AdInterstitialWrapBase;
import com.talreria.sdk.ad.interstitial.InterstitialNativeDialog;
import com.talreria.sdk.ad.interstitial.InterstitialUrlDialog;
import com.talreria.sdk.ad.interstitial.InterstitialViewListener;
import com.talreria.sdk.ad.nativ.NativeAdContent;
import com.talreria.sdk.ad.nativ.adapter.APINativeBase;
import com.talreria.sdk.ad.nativ.adapter.APNativeFitListener;
import com.talreria.sdk.ad.nativ.adapter.NativeAdListener2;
import com.talreria.sdk.ad.nativ.adapter.NativeReportListener;
import com.talreria.sdk.ad.nativ.adapter.NativeVideoListener;
import com.talreria.sdk.ad.platform.dsp.fit.DspAPNative;
import com.talreria.sdk.core.utils.CoreUtils;
import com.talreria.sdk.core.utils.config.APConfigManager;

import java.util.List;

public class DspInterstitialAd extends AdInterstitialWrapBase {

    /**
     * Replaced by the filled object in onAdFill, so later calls act on the instance that reported
     * the fill.
     */
    private DspAPNative nativeAd;
    /**
     * slotId holds placementId and positionId the config's position; DspAPNative, the dialogs and
     * the video activity take them in differing orders.
     */
    private String slotId, positionId;
    /**
     * loaded turns true on fill and is not reset in this class; skipped turns true once the video
     * listener's onAdLoaded fires, and from then on progress no longer produces pause reports.
     */
    private boolean loaded, skipped;

    /**
     * There is no outside SDK to start, so this logs and reports completion at once.
     */
    @Override
    public void initSdk(String appId, String appKey, AdCallback callback) {
        logI(StringFog.a(new byte[]{}, new byte[]{}));
        callback.onComplete();
    }

    @Override
    public void createNetworkAd(AdSize2 size) throws Exception {
        // Unlike the banner adapter, an empty placement id is not checked before the ad object is
        // built.
        slotId = getIntegrationHandler().placementId;
        positionId = getIntegrationHandler().config.positionId;
        String dspData = getIntegrationHandler().extraData;
        nativeAd = new DspAPNative(APAdType.INTERSTITIAL, positionId, slotId, dspData, new APNativeFitListener() {
            @Override
            public void onAdFill(APINativeBase ad) {
                logI(StringFog.a(new byte[]{}, new byte[]{}));
                loaded = true;
                // The filled ad must be a DspAPNative or this cast throws.
                nativeAd = (DspAPNative) ad;
                if (CoreUtils.isNotEmpty(deepLinkTips)) {
                    ad.setDeepLinkTips(deepLinkTips);
                }
                // Fill is reported with getAdData, while load success uses getBaseAd.
                callbackAdFill(nativeAd.getAdData());
            }

            @Override
            public void onAdLoadSuccess(APINativeBase ad) {
                logI(StringFog.a(new byte[]{}, new byte[]{}));
                callbackAdLoadSuccess((APIBaseAD) ad.getBaseAd());
            }

            @Override
            public void onAdRequestFailed(APINativeBase ad, String msg) {
                logW(StringFog.a(new byte[]{}, new byte[]{}) + msg);
                // false marks a request failure; the load-failure path passes true.
                callbackAdRequestOrLoadFailed(((DspAPNative) ad).getAdData(), msg, false);
            }

            @Override
            public void onAdLoadFailed(APINativeBase ad, String msg) {
                logW(StringFog.a(new byte[]{}, new byte[]{}) + msg);
                callbackAdRequestOrLoadFailed(((DspAPNative) ad).getAdData(), msg, true);
            }

            @Override
            public void onAdServed(APINativeBase ad) {
                logI(StringFog.a(new byte[]{}, new byte[]{}));
                reportAdServe((APIBaseAD) ad.getBaseAd());
                reportAdStartLoad((APIBaseAD) ad.getBaseAd());
            }
        });
        // Interaction events go to base-class methods of other names; onLoadCompleted closes the
        // ad with no view info.
        nativeAd.interactionListener = new NativeAdListener2() {
            @Override
            public void onLoadCompleted() {
                callbackAdClose(null);
            }

            // onMaterialReady raises the click callback with the base ad's view info.
            @Override
            public void onMaterialReady(APINativeBase ad) {
                callbackAdClicked(((APIBaseAD) ad.getBaseAd()).viewInfo);
            }

            @Override
            public void onLoadStarted() {

            }

            @Override
            public void onLoadSucceeded() {

            }

            @Override
            public void onVideoReady(APINativeBase ad) {
                logD(StringFog.a(new byte[]{}, new byte[]{}));
            }

            // The app is told it is about to go to the background before the deep-link begin
            // report.
            @Override
            public void onImpression(APINativeBase ad) {
                callbackApplicationWillEnterBackground();
                reportAdDeeplinkBegin(ad.deeplinkInfo);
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
                logI(StringFog.a(new byte[]{}, new byte[]{}));
                callbackAdOpenLandingPage(type, extra);
            }

            @Override
            public void onSecondaryListEvent(String type, List<String> extra) {
                logI(StringFog.a(new byte[]{}, new byte[]{}));
                callbackAdCloseLandingPage(type, extra);
            }

            @Override
            public void onEventReceived(String event, String info) {
                reportAdInstallStart(event, info);
            }

            @Override
            public void onSecondaryEvent(String event, String info) {
                reportAdInstallComplete(event, info);
            }
        };
        // Video events also map across names: onVideoReady reports completion, onAdLoaded counts
        // as a skip, onVideoClosed closes the ad, and errors get no reaction.
        nativeAd.videoListener = new NativeVideoListener() {

            @Override
            public void onVideoReady(APINativeBase ad) {
                callbackAdVideoComplete();
            }

            @Override
            public void onVideoStarted(APINativeBase ad, ViewInfo info) {
                callbackAdVideoStart(info);
            }

            @Override
            public void onVideoProgress(APINativeBase ad, ViewInfo info, double progress) {
                // After a skip, progress events no longer produce pause reports.
                if (skipped) return;
                reportAdVideoPause(info, progress);
            }

            @Override
            public void onVideoCompleted(APINativeBase ad, ViewInfo info, double progress) {
                reportAdVideoResume(info, progress);
            }

            // Each configured percent becomes a remaining count, total minus that share: for total
            // 30 and point 50, 30 - 15 gives 15; for point 25, 30 * 0.25 = 7.5 truncates to 7,
            // giving 23. The match with progress is exact, so a step past that value reports
            // nothing for that point, and the report carries progress, not the percent.
            @Override
            public void onSizeChanged(APINativeBase ad, int total, int progress) {
                // report each configured percentage point once it is reached
                for (int percent : videoPlayProgressReportPoints) {
                    int time = total - (int) (total * (percent / 100f));
                    if (time == progress) {
                        reportAdVideoProgress(null, progress);
                    }
                }
            }

            @Override
            public void onAdLoaded(APINativeBase ad) {
                skipped = true;
                callbackAdVideoSkip();
            }

            @Override
            public void onVideoClosed(APINativeBase ad) {
                callbackAdClose(null);
            }

            @Override
            public void onVideoError(APINativeBase ad, String msg) {

            }
        };
        nativeAd.downloadListener = new NativeReportListener() {

            @Override
            public void onAdReady(APINativeBase ad) {
                logI(StringFog.a(new byte[]{}, new byte[]{}));
                reportAdDownloadStart(ad.downloadName, ad.downloadUrl);
            }

            @Override
            public void onReportEvent(String event, String url) {
                logI(StringFog.a(new byte[]{}, new byte[]{}));
                reportAdDownloadFailed(event, url);
            }

            @Override
            public void onReportValue(String event, String url, double value) {
                logI(StringFog.a(new byte[]{}, new byte[]{}));
                reportAdDownloadPause(event, url, value);
            }

            @Override
            public void onReportErrorValue(String event, String url, double value) {
                logI(StringFog.a(new byte[]{}, new byte[]{}));
                reportAdDownloadResume(event, url, value);
            }

            @Override
            public void onReportError(String event, String url) {
                logI(StringFog.a(new byte[]{}, new byte[]{}));
                reportAdDownloadComplete(event, url);
            }
        };
    }

    @Override
    public void loadNetworkAd() throws Exception {
        // The slot id from the app config overwrites the one passed to the constructor, just
        // before onImpression runs.
        nativeAd.slotId = APConfigManager.getInstance().getAppConfig().getSlotId();
        nativeAd.integrationConfig = getIntegrationHandler().config;
        nativeAd.setMaterialLoadStyle(APINativeBase.MaterialLoadStyle.FOR_INTERSTITIAL);
        nativeAd.onImpression();
    }

    /**
     * Readiness is only the loaded flag; being shown does not clear it.
     */
    @Override
    public boolean realIsReady() {
        return loaded;
    }

    @Override
    public boolean isVideo() {
        // Before createNetworkAd has run, the answer is false.
        if (nativeAd != null) return nativeAd.isVideo();
        return false;
    }

    @Override
    public void showNetworkAd() throws Exception {
        // The base show runs first; download ads take precedence over video, because canDownload
        // is checked before isVideo.
        super.showNetworkAd();
        if (nativeAd.canDownload()) {
            InterstitialUrlDialog taskDialog = new InterstitialUrlDialog(getActivity(), slotId, positionId);
            // The download dialog gets the ad data's video URL and the shared exposure listener.
            taskDialog.show(nativeAd.getAdData().getVideoUrl(), exposureListener);
        } else if (nativeAd.isVideo()) {
            // For video the ad is marked shown before the activity starts, and render and exposure
            // are reported at once with no view, because no dialog view reports them through
            // exposureListener.
            nativeAd.markShown();
            APIVideoADActivity.start(getContext(), nativeAd, slotId, positionId, true, isMute());
            reportAdRender(getViewInfo(null));
            callbackAdExposure(nativeAd.getAdData().viewInfo);
        } else {
            InterstitialNativeDialog adDialog = new InterstitialNativeDialog(getActivity(), positionId, slotId);
            // Dialog content takes the text, icon, image and app fields from the ad, a random
            // value from CoreUtils.getRandom(1, 5), the ad size and the ad source.
            NativeAdContent ad = new NativeAdContent(nativeAd.getTitle(), nativeAd.getDescription(), nativeAd.getIconUrl(),
                    nativeAd.getImageUrl(), nativeAd.getAppName(), nativeAd.getActionText(), CoreUtils.getRandom(1, 5),
                    nativeAd.getAdData().getAdWidth(), nativeAd.getAdData().getAdHeight(), nativeAd.getAdSource());
            ad.mediaInfo = nativeAd.getAdData().getMediaInfo();
            adDialog.show(ad, exposureListener);
        }
    }

    /**
     * Shared by both dialogs; each callback acts on the current nativeAd field.
     */
    private final InterstitialViewListener exposureListener = new InterstitialViewListener() {
        @Override
        public void onViewExposed(View view) {
            try {
                // The measuring is posted to the view's queue, so width and height are read after
                // the exposure call returns rather than during it.
                view.post(() -> {
                    ViewInfo clickInfo = new ViewInfo();
                    clickInfo.width = view.getWidth();
                    clickInfo.height = view.getHeight();
                    // The view's Y and X positions are stored in delay and duration, truncated to
                    // int.
                    clickInfo.delay = (int) view.getY();
                    clickInfo.duration = (int) view.getX();
                    nativeAd.getAdData().recordExposure(view, clickInfo);
                    reportAdRender(clickInfo);
                    callbackAdExposure(clickInfo);
                    // markShown comes last, after exposure is recorded and reported.
                    nativeAd.markShown();
                });
            } catch (Exception ignored) {
            }
        }

        @Override
        public void onError(String message) {
            callbackAdExposureFailed(message);
        }

        // onAdReady on this listener closes the ad with the given view info.
        @Override
        public void onAdReady(ViewInfo clickInfo) {
            callbackAdClose(clickInfo);
        }

        @Override
        public void onAdSelected(ViewInfo clickInfo) {
            // Clicks and view binding are dropped when no ad object exists.
            if (nativeAd != null) nativeAd.getAdData().show(clickInfo);
        }

        @Override
        public void onClickViewsReady(ViewGroup container, List<View> clickViews) {
            if (nativeAd != null) nativeAd.bindViews(container, clickViews);
        }
    };
}
