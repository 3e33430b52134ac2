/*
 * Wraps a banner from the ad network behind ATBannerListener in AdBannerWrapBase. createNetworkAd
 * builds the banner view by reflection from the context, then gives it the placement id, a size
 * and a listener proxy. loadNetworkAd calls a no-argument method on that same object, and
 * getAdView returns it as a View. The listener routes the network's calls by method name to the
 * base class callbacks for click, failure, load success and exposure. createNetworkAd must run
 * first, because bannerView is only assigned there.
 */
package com.talreria.sdk.ad.platform.topon;

import android.view.View;
import android.widget.FrameLayout;

import com.anythink.banner.api.ATBannerListener;
import com.anythink.core.api.AdError;
import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.base.AdCallback;
import com.talreria.sdk.ad.base.AdSize2;
import com.talreria.sdk.ad.base.banner.AdBannerWrapBase;
import com.talreria.sdk.ad.utils.MediaUtils;
import com.talreria.sdk.core.utils.ReflectUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class BannerAd extends AdBannerWrapBase {

    /**
     * Assigned only in createNetworkAd. It is typed as Object because its class is resolved by
     * name at run time, and it is cast to View only in getAdView.
     */
    private Object bannerView;

    @Override
    public void createNetworkAd(AdSize2 adSize2) throws Exception {
        bannerView = ReflectUtils.onClass(ReflectUtils.forName(StringFog.decode(new byte[]{},
                new byte[]{}))).create(new Object[]{getContext()}).target;

        ReflectUtils.on(bannerView).call(StringFog.decode(new byte[]{},
                new byte[]{}), new Object[]{getPlacementId()});

        // The container size comes from the banner helper, truncated to int. Each zero dimension
        // falls back on its own, to 320 dp wide or 50 dp high. For example, width 600 with height
        // 0 gives 600 by dpToPx(50).
        int aW = (int) getBannerHelper().containerWidth;
        int aH = (int) getBannerHelper().containerHeight;
        if (aW == 0) {
            aW = MediaUtils.dpToPx(getContext(), 320.0F);
        }
        if (aH == 0) {
            aH = MediaUtils.dpToPx(getContext(), 50.0F);
        }


        // The size must be applied as FrameLayout.LayoutParams, so the banner keeps it once it is
        // placed in a FrameLayout-style parent.
        ReflectUtils.on(bannerView).call(StringFog.decode(new byte[]{},
                new byte[]{}), new Object[]{new FrameLayout.LayoutParams(aW, aH)});

        // Every call on the proxy returns null. A method whose name matches none of the four
        // branches is only logged and triggers no callback.
        ATBannerListener listener = (ATBannerListener) ReflectUtils.onClass(ATBannerListener.class).proxy(new InvocationHandler() {
            @Override
            public Object invoke(Object o, Method method, Object[] objects) throws Throwable {
                // objects is an Object[], so the concatenation logs the array's default identity
                // string, not its elements.
                logD(StringFog.decode(new byte[]{},
                        new byte[]{}) + method.getName() + StringFog.decode(new byte[]{},
                        new byte[]{}) + objects);
                String name = method.getName();
                if (name.equals(StringFog.decode(new byte[]{},
                        new byte[]{}))) {
                    //广告被点击时回调
                    callbackAdClicked(null);
                } else if (name.equals(StringFog.decode(new byte[]{},
                        new byte[]{}))) {
                    // On failure the first argument is cast to AdError. Its code and description
                    // are joined into the message, and false is passed as the last flag.
                    final AdError adError = (AdError) objects[0];
                    callbackAdRequestOrLoadFailed(null, StringFog.decode(new byte[]{},
                            new byte[]{}) + adError.getCode() + StringFog.decode(new byte[]{},
                            new byte[]{}) + adError.getDesc(), false);
                } else if (name.equals(StringFog.decode(new byte[]{},
                        new byte[]{}))) {
                    //广告加载成功回调
                    callbackThirdAdFillAndStartLoad(null);
                    // Fill is reported before load success, so the base class sees the fill first.
                    callbackAdLoadSuccess(null);
                } else if (name.equals(StringFog.decode(new byte[]{},
                        new byte[]{}))) {
                    //广告被展示时回调
                    callbackAdExposure(null);
                }
                return null;
            }
        });

        // The listener is registered last, after the placement id and size are set.
        ReflectUtils.on(bannerView).call(StringFog.decode(new byte[]{},
                new byte[]{}), new Object[]{listener});
    }

    @Override
    public void loadNetworkAd() throws Exception {
        // Requires createNetworkAd to have run. Otherwise bannerView is null when the reflective
        // call is made.
        ReflectUtils.on(bannerView).invoke(StringFog.decode(new byte[]{},
                new byte[]{}));
    }

    @Override
    public void initSdk(String appId, String appKey, AdCallback callback) {
        // Init is handed to SdkUtils with the app id and key unchanged.
        SdkUtils.init(getContext(),appId,appKey,callback);
    }

    @Override
    public View getAdView() throws Exception {
        // Returns null until createNetworkAd has assigned the view.
        return bannerView != null ? (View) bannerView : null;
    }

}
