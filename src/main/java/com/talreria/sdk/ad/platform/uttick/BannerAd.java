/*
 * Wraps a banner view from a bundled network SDK in a FrameLayout and connects it to the
 * AdBannerWrapBase lifecycle. createNetworkAd converts the requested size from pixels to dp and
 * builds the banner. It then attaches a reflectively created listener proxy that forwards load,
 * failure, click and leave-app events to the base callbacks by method name, and adds the banner to
 * the container. loadNetworkAd starts the request, getAdView hands out the container, and
 * onDestroy releases the banner.
 */
package com.talreria.sdk.ad.platform.uttick;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.apd.sdk.tick.ut.show.services.banners.BannerView;
import com.apd.sdk.tick.ut.show.services.banners.UnityBannerSize;
import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.base.AdCallback;
import com.talreria.sdk.ad.base.AdSize2;
import com.talreria.sdk.ad.base.banner.AdBannerWrapBase;
import com.talreria.sdk.ad.utils.MediaUtils;
import com.talreria.sdk.core.utils.RefUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class BannerAd extends AdBannerWrapBase {

    private BannerView bannerView;
    /**
     * Holder returned by getAdView; null until createNetworkAd runs.
     */
    private ViewGroup container;
    private boolean loaded;

    @Override
    public void initSdk(String platform, String appId, final AdCallback callback) {
        SdkIniter.init(getContext(), getIntegrationHandler().config.appKey, platform, callback);
    }

    @Override
    public void createNetworkAd(AdSize2 imgSize) throws Exception {
        // The banner size object takes dp values, so the pixel dimensions from imgSize are
        // converted first.
        int pWidth = MediaUtils.pxToDp(getContext(), imgSize.width);
        int pHeight = MediaUtils.pxToDp(getContext(), imgSize.height);
        container =  new FrameLayout(getContext());
        bannerView = new BannerView(getActivity(), getPlacementId(), new UnityBannerSize(pWidth, pHeight));
        // The listener interface is loaded by name and implemented by a proxy; the cast to
        // BannerView.IListener succeeds only if the looked-up class is that interface.
        BannerView.IListener bannerListener = (BannerView.IListener) RefUtils.newInterfaceInstance(RefUtils.getClass(StringFog.a(new byte[]{}, new byte[]{})), new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                String name = method.getName();
                if (name.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                    callbackThirdAdFillAndLoadSuccess(null);
                } else if (name.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                    // Failure text is a fixed prefix followed by the first event argument.
                    callbackAdRequestOrLoadFailed(null, StringFog.a(new byte[]{}, new byte[]{}) + args[0], true);
                } else if (name.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                    callbackAdClicked(null);
                } else if (name.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                    callbackApplicationWillEnterBackground();
                }
                return null;
            }
        });
        bannerView.setListener(bannerListener);
        container.addView(bannerView);
    }

    @Override
    public void loadNetworkAd() throws Exception {
        // When createNetworkAd has not produced a banner, the failure is reported through the
        // callback instead of throwing.
        if (bannerView == null) {
            callbackAdRequestOrLoadFailed(null, StringFog.a(new byte[]{}, new byte[]{}), true);
            return;
        }
        bannerView.load();
    }

    @Override
    public View getAdView() throws Exception {
        return container;
    }

    @Override
    public void onDestroy() throws Exception {
        super.onDestroy();
        // The null check lets onDestroy run safely even when the banner was never created.
        if (bannerView != null) {
            bannerView.destroy();
        }
    }
}
