/*
 * Runs an APLTick native ad as a splash screen with the base class's countdown timer. After the
 * helper reports an ad, its bitmaps are downloaded into imageBitmap and iconBitmap. showNetworkAd
 * builds a splash view from them with SplashAssistant, binds it for clicks and adds an
 * ExposureView that watches only window focus. The clicked and exposed flags tie the listener and
 * focus callbacks together. A click pauses the timer, and a later focus return or repeated
 * exposure ends the splash through onSplashTickComplete. An unclicked ad instead resumes its
 * paused timer, and a skip closes the ad.
 */
package com.talreria.sdk.ad.platform.apltick;

import android.graphics.Bitmap;
import android.view.View;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.api.splash.SplashAssistant;
import com.talreria.sdk.ad.base.AdCallback;
import com.talreria.sdk.ad.base.AdSize2;
import com.talreria.sdk.ad.base.annotations.Feature;
import com.talreria.sdk.ad.base.splash.AdSplashWrapBase;
import com.talreria.sdk.ad.nativ.NativeAdData;
import com.talreria.sdk.ad.utils.ExposureView;

import java.util.ArrayList;
import java.util.List;

@Feature
public class NativeSplashAD extends AdSplashWrapBase {
    /**
     * Built once per object by appending its hashCode to a fixed prefix, so each instance gets its
     * own value.
     */
    private final String instanceId = StringFog.a(new byte[]{}, new byte[]{}) + hashCode();

    private final MaterialLoadHelper materialLoader = new MaterialLoadHelper();

    /**
     * Set in onAdClicked and read by the exposure and focus handlers; neither flag is reset in
     * this class.
     */
    private boolean clicked;
    private boolean exposed;

    /**
     * Filled by the material callback and passed to NativeAdData in showNetworkAd.
     */
    Bitmap imageBitmap;
    Bitmap iconBitmap;

    private APLTickNativeADHelper nativeHelper;

    @Override
    public void initSdk(String appId, String appKey, AdCallback callback) {
        SDKIniter.initialize(getIntegrationHandler().platformInfo.sdkConfig, callback);
    }

    @Override
    public void createNetworkAd(AdSize2 adSize2) throws Exception {
        nativeHelper = new APLTickNativeADHelper(getPlacementId());
    }

    @Override
    public void onSplashTickSkip() {
        super.onSplashTickSkip();
        // Once the base class has handled the skip, the close is reported with the current view
        // info.
        callbackAdClose(getViewInfo());
    }

    @Override
    public void loadNetworkAd() throws Exception {
        nativeHelper.setListener(new APLTickNativeADHelper.Listener() {

            @Override
            public void onAdLoaded() {
                callbackThirdAdFillAndStartLoad(null);
                loadMaterials();
            }

            @Override
            public void onAdFailed(String error) {
                callbackAdRequestOrLoadFailed(null, error, true);
            }

            @Override
            public void onAdClicked() {
                // The flag is set before pausing, so later focus or exposure callbacks see the
                // click.
                clicked = true;
                pauseTimer();

                callbackAdClicked(null);
            }

            @Override
            public void onAdExposed() {
                // The cases work out as follows. A first exposure without a click starts the timer
                // and reports exposure. A first exposure after a click ends the splash without
                // reporting exposure. Any later exposure ends the splash only if a click happened
                // and is otherwise ignored.
                if (exposed) {
                    if (clicked) {
                        onSplashTickComplete();
                    }
                    return;
                }

                exposed = true;
                if (!clicked) {
                    startTimer();
                    callbackAdExposure(null, true);
                } else {
                    onSplashTickComplete();
                }
            }
        });
    }

    private void loadMaterials() {
        materialLoader.loadMaterials(nativeHelper.getIconUrl(), nativeHelper.getImageUrl(), new MaterialLoadHelper.BitmapsCallback() {
            @Override
            public void onBitmapsLoaded(Bitmap primary, Bitmap secondary) {
                // The primary bitmap becomes imageBitmap and the secondary becomes iconBitmap;
                // either may be null.
                imageBitmap = primary;
                iconBitmap = secondary;

                if (imageBitmap != null || iconBitmap != null) {
                    callbackAdLoadSuccess(null);
                } else {
                    callbackAdRequestOrLoadFailed(null, StringFog.a(new byte[]{}, new byte[]{}), false);
                }

            }
        });
    }

    @Override
    public void showNetworkAd() throws Exception {
        super.showNetworkAd();

        NativeAdData nativeAdData = new NativeAdData(nativeHelper.getTitle(), nativeHelper.getDesc(),
                nativeHelper.getIconUrl(), nativeHelper.getImageUrl(), imageBitmap, iconBitmap,
                5f, 0, false, nativeHelper.getActionText());

        // The view is sized to the splash root's container width and height, truncated to int.
        View view = new SplashAssistant(getContext(), nativeAdData, getSplashRootView(),
                (int) getSplashRootView().getContainerWidth(), (int) getSplashRootView().getContainerHeight()).buildView();

        // When SplashAssistant returns no view, the failure is reported and nothing is added or
        // bound.
        if (view == null) {
            // 无法生成视图时不展示
            callbackAdExposureFailed(null);
            return;
        }

        getAdContainerView().addView(view);
        List<View> clickViews = new ArrayList<>();
        clickViews.add(view);
        // Click binding targets the splash root, with the built view as its only click view.
        nativeHelper.bindToView(getSplashRootView(), clickViews);

        String uniqueId = StringFog.a(new byte[]{}, new byte[]{});

        ExposureView viewShowStateCheckContainerView = new ExposureView(getContext(), getAdContainerView(), uniqueId);
        viewShowStateCheckContainerView.setViewShowStateChangeListener(new ExposureView.ViewShowStateListener() {
            @Override
            public void onViewExposed(View view) {
            }

            @Override
            public void onViewShown() {

            }

            @Override
            public void onViewHidden() {

            }

            @Override
            public void onFocusChanged(boolean windowHasFocus) {
                // Losing focus pauses the timer. Regaining focus after a click ends the splash and
                // pauses the timer. Regaining focus without a click resumes the timer only if it
                // is paused.
                if (windowHasFocus) {
                    if (clicked) {
                        onSplashTickComplete();
                        pauseTimer();
                    } else {
                        if (isPause()) {
                            resumeTimer();
                        }
                    }
                } else {
                    pauseTimer();
                }
            }
        });

        //不需要曝光检测，只需要窗口变化，所以不需要检测状态
        viewShowStateCheckContainerView.setShouldCheckExposureState(false);
        // The ExposureView is added to the splash root so its focus callbacks arrive while the
        // splash is on screen.
        getSplashRootView().addView(viewShowStateCheckContainerView);
    }

    @Override
    public View getAdView() throws Exception {
        // The splash adds its own view in showNetworkAd, so none is offered here.
        return null;
    }


    @Override
    public void onDestroy() throws Exception {
        super.onDestroy();

        // The null check covers a destroy that happens before createNetworkAd ran; the bitmaps are
        // recycled after the helper is destroyed.
        if (nativeHelper != null) {
            nativeHelper.destroy();
        }

        materialLoader.recycleBitmaps();
    }
}
