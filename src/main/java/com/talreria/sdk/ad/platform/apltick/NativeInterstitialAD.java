/*
 * Shows an APLTick native ad as an interstitial drawn by the SDK's own InterstitialPresenter.
 * Loading mirrors the banner: after the helper reports an ad, the icon and image are downloaded,
 * and the ready flag is set only when at least one bitmap exists. realIsReady reports that flag.
 * showNetworkAd packs texts, URLs and bitmaps into NativeAdData and hands it to the presenter. The
 * presenter's callbacks are mapped to exposure, exposure failure and close, and its click views
 * are bound to the helper so clicks return through the listener. onDestroy recycles the bitmaps
 * and destroys the helper.
 */
package com.talreria.sdk.ad.platform.apltick;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.api.ClickInfo;
import com.talreria.sdk.ad.base.AdCallback;
import com.talreria.sdk.ad.base.AdSize2;
import com.talreria.sdk.ad.base.annotations.Feature;
import com.talreria.sdk.ad.base.interstitial.AdInterstitialWrapBase;
import com.talreria.sdk.ad.interstitial.InterstitialCallback2;
import com.talreria.sdk.ad.interstitial.InterstitialPresenter;
import com.talreria.sdk.ad.nativ.NativeAdData;
import com.talreria.sdk.core.utils.LogUtils;

import java.util.List;

/**
 * apl tick的原生
 */
@Feature
public class NativeInterstitialAD extends AdInterstitialWrapBase {
    /**
     * Its bitmaps are read by showNetworkAd and recycled in onDestroy.
     */
    private final MaterialLoadHelper materialLoader = new MaterialLoadHelper();

    /**
     * Set only in the material callback after a bitmap has loaded; nothing in this class resets
     * it.
     */
    private boolean ready;
    private APLTickNativeADHelper nativeHelper;

    @Override
    public void createNetworkAd(AdSize2 adSize2) throws Exception {
        nativeHelper = new APLTickNativeADHelper(getPlacementId());
    }

    @Override
    public void loadNetworkAd() throws Exception {
        nativeHelper.setListener(new APLTickNativeADHelper.Listener() {

            @Override
            public void onAdLoaded() {
                callbackThirdAdFillAndStartLoad(null);
                materialLoader.loadMaterials(nativeHelper.getIconUrl(), nativeHelper.getImageUrl(), new MaterialLoadHelper.BitmapsCallback() {
                    @Override
                    public void onBitmapsLoaded(Bitmap primary, Bitmap secondary) {
                        if (primary != null || secondary != null) {
                            // The flag is set before callbackAdLoadSuccess, so a readiness check
                            // made during that callback already sees true.
                            ready = true;
                            callbackAdLoadSuccess(null);
                        } else {
                            callbackAdRequestOrLoadFailed(null, StringFog.a(new byte[]{}, new byte[]{}), true);
                        }
                    }
                });
            }

            @Override
            public void onAdFailed(String error) {
                callbackAdRequestOrLoadFailed(null, error, true);
            }

            @Override
            public void onAdExposed() {

            }

            @Override
            public void onAdClicked() {
                callbackAdClicked(null);
            }
        });
    }

    @Override
    public void showNetworkAd() throws Exception {
        super.showNetworkAd();
        // Both URLs and both bitmaps are passed, and either bitmap may be null.
        NativeAdData nativeAdData = new NativeAdData(nativeHelper.getTitle(), nativeHelper.getDesc(), nativeHelper.getIconUrl(), nativeHelper.getImageUrl(),
                materialLoader.primaryBitmap, materialLoader.secondaryBitmap,
                5f, 0, false, nativeHelper.getActionText());
        InterstitialPresenter presenter = new InterstitialPresenter(getActivity(), getPlacementId(), getSlotId());
        presenter.show(nativeAdData, new InterstitialCallback2() {
            @Override
            public void onViewExposed(final View view) {
                // Posting defers the reads until after layout, so the width, height and position
                // are measured values rather than zeros.
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        ClickInfo info = new ClickInfo();
                        info.width = view.getWidth();
                        info.height = view.getHeight();
                        // Here ClickInfo's delay carries the view's y and duration carries its x.
                        // For example, a view at x=40, y=300 reports delay 300 and duration 40.
                        info.delay = (int) view.getY();
                        info.duration = (int) view.getX();
                        callbackAdExposure(info);
                    }
                });
            }

            @Override
            public void onError(String errorMessage) {
                callbackAdExposureFailed(errorMessage);
            }

            @Override
            public void onAdSelected(ClickInfo clickInfo) {

            }

            @Override
            public void onAdReady(ClickInfo clickInfo) {
                // The presenter's onAdReady is what closes the ad here; the click info it supplies
                // is passed on as the close info.
                callbackAdClose(clickInfo);
            }

            @Override
            public void onClickViewsReady(ViewGroup viewGroup, List<View> clickViews) {
                try {
                    // Binding errors are logged and swallowed, so a failed click registration does
                    // not abort an ad that is already showing.
                    nativeHelper.bindToView(viewGroup, clickViews);
                } catch (Throwable e) {
                    LogUtils.w(TAG, StringFog.a(new byte[]{}, new byte[]{}), e);
                }
            }
        });
    }

    @Override
    public boolean isVideo() {
        return false;
    }

    @Override
    public void initSdk(String appId, String appKey, AdCallback callback) {
        SDKIniter.initialize(getIntegrationHandler().platformInfo.sdkConfig, callback);
    }

    @Override
    public boolean realIsReady() {
        // True only after a load whose material download returned at least one bitmap.
        return ready;
    }

    @Override
    public void onDestroy() throws Exception {
        super.onDestroy();
        // Bitmaps are recycled before the helper is destroyed; the null check covers a destroy
        // that happens before createNetworkAd ran.
        materialLoader.recycleBitmaps();
        if (nativeHelper != null) {
            nativeHelper.destroy();
        }

    }
}
