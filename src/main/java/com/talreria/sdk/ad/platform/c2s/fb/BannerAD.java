/*
 * Builds a banner view through reflection. loadNetworkAd resolves the view and listener classes
 * named via SdkConfig.prefixApped and StringFog, constructs the view from the placement id and
 * context, and attaches a proxy listener. It then calls a further named method on the view and
 * refreshes it. The listener maps one callback name to refresh plus load success, one to click and
 * one to load failure. getAdView returns the view, and onDestroy tears it down and drops the
 * reference.
 */
package com.talreria.sdk.ad.platform.c2s.fb;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.base.AdCallback;
import com.talreria.sdk.ad.base.AdSize2;
import com.talreria.sdk.ad.base.banner.AdBannerWrapBase;
import com.talreria.sdk.core.utils.LogUtils;
import com.talreria.sdk.core.utils.RefUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

//横幅广告
public class BannerAD extends AdBannerWrapBase {

    private static final String adViewClassName =
            SdkConfig.prefixApped(StringFog.a(new byte[]{}, new byte[]{}));

    private static final String adListenerClassName =
            SdkConfig.prefixApped(StringFog.a(new byte[]{}, new byte[]{}));

    private View adView;

    @Override
    public void loadNetworkAd() throws Exception {
        Class<?> adViewClz = RefUtils.getClass(adViewClassName);
        Class<?> adListenerClz = RefUtils.getClass(adListenerClassName);
        Constructor<?> constructor = RefUtils.getConstructor(adViewClz, String.class, Context.class);
        adView = (View) constructor.newInstance(getPlacementId(), getContext());
        // Full width with content height, so the host container decides the banner's width.
        adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        Method method = RefUtils.getMethodWithBestTry(adViewClz, StringFog.a(new byte[]{}, new byte[]{}), adListenerClz);
        method.invoke(adView, RefUtils.newInterfaceInstance(adListenerClz, new InvocationHandler() {

            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                try {
                    //按回调方法名分发
                    String name = method.getName();
                    // Success refreshes the view first, then reports load success; names other
                    // than the three checked are ignored.
                    if (name.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                        refreshAdView();
                        callbackAdLoadSuccess(null);
                    } else if (name.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                        callbackAdClicked(null);
                    } else if (name.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                        // Load failures are reported without a message.
                        callbackAdRequestOrLoadFailed(null, null, true);
                    }
                } catch (Throwable e) {
                }
                return null;
            }
        }));
        RefUtils.getMethodWithBestTry(adView.getClass(), StringFog.a(new byte[]{}, new byte[]{})).invoke(adView);

        // The refresh runs once here and again on the success callback. It does nothing while
        // adView is null and only logs a warning if the reflected call fails.
        refreshAdView();
    }

    private void refreshAdView() {
        if (adView != null) {
            try {
                RefUtils.getMethodWithBestTry(adView.getClass(), StringFog.a(new byte[]{}, new byte[]{})).invoke(adView);
            } catch (Throwable e) {
                LogUtils.w(TAG, StringFog.a(new byte[]{}, new byte[]{}));
            }
        }
    }

    @Override
    public void createNetworkAd(AdSize2 adSize) throws Exception {

    }

    @Override
    public void initSdk(String appId, String appKey, AdCallback adCallback) throws Exception {
        // Initialization reads the rule configuration plcRuleConf from the integration handler.
        SDKIniter.initFromConfig(getIntegrationHandler().config.plcRuleConf, adCallback);
    }

    @Override
    public View getAdView() throws Exception {
        // Null before loadNetworkAd has run and after onDestroy.
        return adView;
    }

    @Override
    public void onDestroy() throws Exception {
        super.onDestroy();
        if (adView != null) {
            RefUtils.getMethodWithBestTry(adView.getClass(), StringFog.a(new byte[]{}, new byte[]{})).invoke(adView);
            // Cleared so getAdView returns null afterwards and a second onDestroy skips teardown.
            adView = null;
        }
    }
}
