/*
 * Wraps a banner ad from the imported network SDK. initSdk hands the app key and callback to
 * SdkIniter. loadNetworkAd loads a fixed-size banner through Banners with a proxy load listener,
 * and getAdView fetches the banner with a proxy play listener once it can be played. The banner
 * field links getAdView to onDestroy, which releases it, while createNetworkAd only logs the slot
 * and placement ids.
 */
package com.talreria.sdk.ad.platform.c2s.vg;

import android.view.View;

import com.apd.sdk.c2s.vg.show.AdConfig;
import com.apd.sdk.c2s.vg.show.BannerAdConfig;
import com.apd.sdk.c2s.vg.show.Banners;
import com.apd.sdk.c2s.vg.show.LoadAdCallback;
import com.apd.sdk.c2s.vg.show.PlayAdCallback;
import com.apd.sdk.c2s.vg.show.VgBanner;
import com.apd.sdk.c2s.vg.show.error.VgException;
import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.base.AdCallback;
import com.talreria.sdk.ad.base.AdSize2;
import com.talreria.sdk.ad.base.banner.AdBannerWrapBase;
import com.talreria.sdk.core.utils.RefUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * C2S
 */
public class BannerAd extends AdBannerWrapBase {

    /**
     * Set only by getAdView when the banner is playable; otherwise it stays null, which onDestroy
     * checks for.
     */
    private VgBanner banner;

    @Override
    public void initSdk(String appKey, String appSecret, AdCallback adCallback) {
        SdkIniter.init(getContext(), getIntegrationHandler().platformConfig.initParams, appKey, adCallback);
    }

    @Override
    public void createNetworkAd(AdSize2 adSize2) throws Exception {
        logD(StringFog.a(new byte[]{}, new byte[]{}) + getSlotId() + StringFog.a(new byte[]{}, new byte[]{}) + getPlacementId());
    }

    @Override
    public void loadNetworkAd() throws Exception {
        Class<?> listenerClass = RefUtils.getClass(StringFog.a(new byte[]{}, new byte[]{}));
        // If the listener interface cannot be found, the load is reported as failed at once and
        // Banners.loadBanner is never called.
        if (listenerClass == null) {
            callbackAdRequestOrLoadFailed(null, StringFog.a(new byte[]{}, new byte[]{}), true);
            return;
        }
        Object listener = RefUtils.newInterfaceInstance(listenerClass, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                String name = method.getName();
                if (name.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                    // A success event is checked again with Banners.canPlayAd, and a load with
                    // nothing playable is reported as a failure rather than a fill.
                    if (Banners.canPlayAd(getPlacementId(), AdConfig.AdSize.BANNER)) {
                        callbackThirdAdFillAndLoadSuccess(null);
                    } else {
                        callbackAdRequestOrLoadFailed(null, StringFog.a(new byte[]{}, new byte[]{}), true);
                    }
                } else if (name.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                    callbackAdRequestOrLoadFailed(null, StringFog.a(new byte[]{}, new byte[]{}), true);
                }
                return null;
            }
        });

        BannerAdConfig bannerAdConfig = new BannerAdConfig();
        bannerAdConfig.setAdSize(AdConfig.AdSize.BANNER);

        // The cast throws ClassCastException unless the proxy implements LoadAdCallback, so the
        // looked-up interface must be that type.
        Banners.loadBanner(getPlacementId(), bannerAdConfig, (LoadAdCallback) listener);
    }

    @Override
    public View getAdView() throws Exception {
        // When no banner is playable, no listener is built and the current field value, possibly
        // null, is returned.
        if (Banners.canPlayAd(getPlacementId(), AdConfig.AdSize.BANNER)) {
            Class<?> playAdCallbackClass = RefUtils.getClass(StringFog.a(new byte[]{}, new byte[]{}));
            Object listener = RefUtils.newInterfaceInstance(playAdCallbackClass, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    logI(StringFog.a(new byte[]{}, new byte[]{}) + method.getName() + StringFog.a(new byte[]{}, new byte[]{}) + args);
                    String name = method.getName();
                    if (name.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                        callbackAdClicked(null);
                    } else if (name.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                        // The second argument is cast to VgException to read its message, so this
                        // event must pass at least two arguments with that type second.
                        callbackAdExposureFailed(StringFog.a(new byte[]{}, new byte[]{}) + ((VgException) args[1]).getMessage());
                    } else if (name.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                        callbackAdExposure(null);
                    }
                    return null;
                }
            });
            // Kept in the field so that onDestroy can release it; the same object is returned as
            // the View.
            banner = Banners.getBanner(getPlacementId(), AdConfig.AdSize.BANNER, (PlayAdCallback) listener);
        }
        return banner;
    }

    @Override
    public void onDestroy() throws Exception {
        // The base destroy runs first, then any banner fetched by getAdView is destroyed.
        super.onDestroy();
        if (banner != null) {
            banner.destroyAd();
        }
    }
}
