/*
 * Adapts a third-party native ad, reached through APLTickNativeADHelper, to AdNativeWrapBase.
 * createNetworkAd builds the helper for the placement, and loadNetworkAd registers a listener that
 * turns its load, failure, click and exposure events into base callbacks. The real* getters and
 * view binding delegate to the helper. The ad is never treated as video.
 */
package com.talreria.sdk.ad.platform.apltick;

import android.view.View;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.base.AdCallback;
import com.talreria.sdk.ad.base.AdSize2;
import com.talreria.sdk.ad.base.nativ.AdNativeWrapBase;
import com.talreria.sdk.ad.nativ.APAdNativeAdContainer;
import com.talreria.sdk.ad.nativ.APNativeVideoController;

import java.util.ArrayList;
import java.util.List;

public class APLNativeAD extends AdNativeWrapBase {
    private final String tag = StringFog.a(new byte[]{}, new byte[]{}) + this.hashCode();

    private APLTickNativeADHelper tickHelper;

    @Override
    public void createNetworkAd(AdSize2 adSize) throws Exception {
        tickHelper = new APLTickNativeADHelper(getPlacementId());
    }

    @Override
    public void loadNetworkAd() throws Exception {
        // Only a listener is registered here, and createNetworkAd must have run first or
        // tickHelper is null. A single load event reports fill and load success together, and
        // failures pass true with no ad data.
        tickHelper.setListener(new APLTickNativeADHelper.Listener() {
            @Override
            public void onAdLoaded() {
                callbackThirdAdFillAndLoadSuccess(null);
            }

            @Override
            public void onAdFailed(String msg) {
                callbackAdRequestOrLoadFailed(null, msg, true);
            }

            @Override
            public void onAdClicked() {
                callbackAdClicked(null);
            }

            @Override
            public void onAdExposed() {
                callbackAdExposure(null);
            }
        });
    }

    @Override
    public void initSdk(String adName, String adapter, AdCallback callback) {
        // The app id comes from the integration config, and the callback is handed on to
        // SDKIniter.
        SDKIniter.initialize(getIntegrationHandler().integrationConfig.appId, callback);
    }

    @Override
    public String realGetIconUrl() throws Exception {
        return tickHelper.getIconUrl();
    }

    @Override
    public String realGetImageUrl() throws Exception {
        return tickHelper.getImageUrl();
    }

    @Override
    public String realGetDesc() throws Exception {
        return tickHelper.getDesc();
    }

    @Override
    public String realGetTitle() throws Exception {
        return tickHelper.getTitle();
    }

    @Override
    public String realGetActionText() throws Exception {
        return tickHelper.getActionText();
    }

    @Override
    public void realBindAdToView(APAdNativeAdContainer container, List<View> clickViews) throws Exception {
        tickHelper.bindToView(container, clickViews);
        // A null click-view list is stored as an empty list, so the field is never null.
        this.clickViews = clickViews;
        if (this.clickViews == null) {
            this.clickViews = new ArrayList<>();
        }
    }

    @Override
    public void onDestroy() throws Exception {
        // Base cleanup runs before the helper's destroy, and reflection errors from destroy
        // propagate.
        super.onDestroy();
        tickHelper.destroy();
    }

    @Override
    public APNativeVideoController realGetVideoController() throws Exception {
        return null;
    }

    @Override
    public boolean realIsVideoADType() throws Exception {
        return false;
    }

    private List<View> clickViews = new ArrayList<>();
}
