/*
 * Wraps a banner ad from a network SDK reached through reflection. initSdk calls Initer with the
 * entry id and reports completion at once. createNetworkAd builds the banner from the currently
 * resumed activity, the banner helper's container size and the placement id. loadNetworkAd builds
 * a proxy listener and hands it to the banner in one named call. getAdView and onDestroy act on
 * the stored networkAd and skip the network call while it is null.
 */
package com.talreria.sdk.ad.platform.c2s.is;

import android.view.View;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.base.AdCallback;
import com.talreria.sdk.ad.base.AdSize2;
import com.talreria.sdk.core.utils.CoreUtils;
import com.talreria.sdk.core.utils.LogUtils;
import com.talreria.sdk.core.utils.RefUtils;
import com.talreria.sdk.core.utils.ReflectUtils;

public class BannerAD extends com.talreria.sdk.ad.base.banner.AdBannerWrapBase {
    /**
     * Banner object from createNetworkAd; loadNetworkAd needs it set, because it calls the banner
     * without checking for null.
     */
    private Object networkAd;

    @Override
    public void initSdk(String appId, String appSecret, AdCallback adCallback) {
        Initer.init(getContext(), getIntegrationHandler().adEntry.entryId);
        // Completion is reported right after Initer.init returns; this method has no failure path
        // of its own.
        adCallback.onComplete();
    }

    @Override
    public void createNetworkAd(AdSize2 adSize) throws Exception {
        // The container width and height are cast to int, which drops any fraction, so 320.7
        // becomes 320 before it reaches the banner's constructor.
        networkAd = ReflectUtils.on(ReflectUtils.loadClass(StringFog.a(new byte[]{}, new byte[]{}))).create(CoreUtils.getCurrentResumedActivity(), (int) getBannerHelper().containerWidth, (int) getBannerHelper().containerHeight, getPlacementId()).object;
    }

    @Override
    public void loadNetworkAd() throws Exception {
        Object bannerListener = RefUtils.newInterfaceInstance(RefUtils.getClass(StringFog.a(new byte[]{}, new byte[]{})),
                (proxy, method, args) -> {
                    try {
                        if (method != null) {
                            String mtdName = method.getName();
                            // Forward listener callbacks to the wrapper by method name
                            if (mtdName.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                                callbackThirdAdFillAndLoadSuccess(null);
                            } else if (mtdName.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                                // The failure reason is the first callback argument's toString
                                // when there is one, else a fixed fallback; a null first argument
                                // throws, and the catch below logs it instead.
                                callbackAdRequestOrLoadFailed(null, args != null && args.length > 0 ? args[0].toString() : StringFog.a(new byte[]{}, new byte[]{}), true);
                            } else if (mtdName.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                                callbackAdClicked(null);
                            } else if (mtdName.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                                // Same reason rule as the load failure: the first argument's text,
                                // or the fallback when there are no arguments.
                                callbackAdExposureFailed(args != null && args.length > 0 ? args[0].toString() : StringFog.a(new byte[]{}, new byte[]{}));
                            } else if (mtdName.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                                callbackAdExposure(null);
                            } else if (mtdName.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                                callbackAdClose(null);
                            }
                        }
                    } catch (Exception e) {
                        // Dispatch errors are logged as a warning under TAG and do not propagate
                        // back into the network SDK.
                        LogUtils.w(TAG, StringFog.a(new byte[]{}, new byte[]{}), e);
                    }

                    return null;
                });

        // The listener is passed as the single argument of a named method on the banner, wrapped
        // in an Object array so it is not expanded as varargs.
        ReflectUtils.on(networkAd).callWith(StringFog.a(new byte[]{}, new byte[]{}), new Object[]{bannerListener});
    }

    @Override
    public View getAdView() throws Exception {
        if (networkAd != null) {
            // Returns whatever the named no-arg method yields, cast to View; a non-View result
            // throws ClassCastException.
            return (View) ReflectUtils.on(networkAd).call(StringFog.a(new byte[]{}, new byte[]{})).object;
        }
        return null;
    }

    @Override
    public void onDestroy() throws Exception {
        super.onDestroy();
        if (networkAd != null) {
            ReflectUtils.on(networkAd).call(StringFog.a(new byte[]{}, new byte[]{}));
        }
    }
}
