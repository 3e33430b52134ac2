/*
 * Wraps an APLTick native ad as a banner. createNetworkAd builds the helper for the placement.
 * loadNetworkAd installs a listener that, once the ad arrives, downloads its icon and image
 * through MaterialLoadHelper and reports success only if at least one bitmap came back. getAdView
 * then renders those bitmaps and the ad texts into a banner layout, binds it to the helper for
 * clicks and wraps it in a native ad container. All these steps share the helper field, so
 * createNetworkAd must run before loading or building the view.
 */
package com.talreria.sdk.ad.platform.apltick;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.base.AdCallback;
import com.talreria.sdk.ad.base.AdSize2;
import com.talreria.sdk.ad.base.annotations.Feature;
import com.talreria.sdk.ad.base.banner.AdBannerWrapBase;
import com.talreria.sdk.ad.base.banner.BannerLayout;
import com.talreria.sdk.ad.nativ.APAdNativeAdContainer;

import java.util.Arrays;

/**
 * 原生banner
 */
@Feature
public class NativeBannerAD extends AdBannerWrapBase {

    /**
     * Holds the downloaded bitmaps that getAdView reads after a successful load.
     */
    private final MaterialLoadHelper materialLoader = new MaterialLoadHelper();

    private APLTickNativeADHelper nativeHelper;

    @Override
    public void initSdk(String appId, String appKey, AdCallback callback) {
        // Setup uses the integration handler's SDK config; appId and appKey are not used here.
        SDKIniter.initialize(getIntegrationHandler().platformInfo.sdkConfig, callback);
    }

    @Override
    public void createNetworkAd(AdSize2 adSize2) throws Exception {
        nativeHelper = new APLTickNativeADHelper(getPlacementId());
    }

    @Override
    public void loadNetworkAd() throws Exception {
        // Every load outcome reaches the base class only through this listener, so it must be set
        // before the helper delivers events.
        nativeHelper.setListener(new APLTickNativeADHelper.Listener() {

            @Override
            public void onAdLoaded() {
                // A fill is reported first; the load counts as succeeded or failed only after the
                // material download returns.
                callbackThirdAdFillAndStartLoad(null);
                materialLoader.loadMaterials(nativeHelper.getIconUrl(), nativeHelper.getImageUrl(), new MaterialLoadHelper.BitmapsCallback() {
                    @Override
                    public void onBitmapsLoaded(Bitmap primary, Bitmap secondary) {
                        // One bitmap is enough, because getAdView can build a banner from either
                        // one.
                        if (primary != null || secondary != null) {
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

            // Exposure events from the helper are not forwarded by this banner.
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
    public View getAdView() throws Exception {
        final FrameLayout rootLayout = new FrameLayout(getContext());

        final ViewGroup bannerView;

        BannerLayout bannerLayout = getBannerHelper();
        // The secondary bitmap is preferred. For example, if only the primary bitmap loaded, the
        // round-image layout is built from it instead.
        if (materialLoader.secondaryBitmap != null) {
            bannerView = bannerLayout.buildImageBanner(materialLoader.secondaryBitmap, nativeHelper.getTitle(), nativeHelper.getDesc(), nativeHelper.getActionText(), getBannerContainerWidth());
        } else {
            bannerView = bannerLayout.buildRoundImageBanner(materialLoader.primaryBitmap, nativeHelper.getTitle(), nativeHelper.getDesc(), nativeHelper.getActionText(), getBannerContainerWidth());
        }

        rootLayout.addView(bannerView);

        APAdNativeAdContainer container = new APAdNativeAdContainer(getContext());
        container.addView(rootLayout);

        // The banner view is the only click view, so clicks on it come back through the listener's
        // onAdClicked.
        nativeHelper.bindToView(rootLayout, Arrays.asList(new View[]{bannerView}));

        return container;
    }

    @Override
    public void onDestroy() throws Exception {
        super.onDestroy();
        // The null check covers a destroy that happens before createNetworkAd ran.
        if (nativeHelper != null) {
            nativeHelper.destroy();
        }

    }
}
