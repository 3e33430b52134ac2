/*
 * Wraps a rewarded video ad from a network that is reached only through reflection. initSdk runs
 * Initer with the platform's init params. createNetworkAd builds the network ad object from the
 * placement id and attaches a dynamic-proxy listener that maps each listener method, matched by
 * name, onto a base-class callback. Load, show and readiness are then invoked by method name on
 * that object, so createNetworkAd must run first or networkAd is still null.
 */
package com.talreria.sdk.ad.platform.c2s.is;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.base.AdCallback;
import com.talreria.sdk.ad.base.AdSize2;
import com.talreria.sdk.ad.base.video.AdVideoWrapBase;
import com.talreria.sdk.core.utils.LogUtils;
import com.talreria.sdk.core.utils.RefUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class RewardVideoAD extends AdVideoWrapBase {

    /**
     * Set by createNetworkAd and used by every later reflective call.
     */
    private Object networkAd;

    @Override
    public void initSdk(String appKey, String appSecret, AdCallback adCallback) {
        Initer.init(getContext(), getIntegrationHandler().platformConfig.initParams);
        // Completion is reported as soon as Initer.init returns, without waiting for any result
        // from it.
        adCallback.onComplete();
    }

    @Override
    public void createNetworkAd(AdSize2 adSize2) throws Exception {
        //初始化广告配置、设置广告回调
        Class<?> RewardVideoADClass = RefUtils.getClass(StringFog.a(new byte[]{}, new byte[]{}));
        // The looked-up class must expose a public constructor taking one String, which receives
        // the placement id.
        this.networkAd = RewardVideoADClass.getConstructor(String.class).newInstance(getPlacementId());

        Class<?> listenerClass = RefUtils.getClass(StringFog.a(new byte[]{}, new byte[]{}));
        Object listener = RefUtils.newInterfaceInstance(listenerClass, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                if (method == null) {
                    return null;
                }
                try {
                    String name = method.getName();
                    if (name.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                        callbackThirdAdFillAndLoadSuccess(null);
                    } else if (name.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                        // The first listener argument, if any, becomes the failure message via
                        // toString; with no arguments a fallback string is used instead.
                        callbackAdRequestOrLoadFailed(null, args != null && args.length > 0 ? args[0].toString() : StringFog.a(new byte[]{}, new byte[]{}), true);
                    } else if (name.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                        callbackAdExposure(null);
                    } else if (name.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                        callbackAdExposureFailed(args != null && args.length > 0 ? args[0].toString() : StringFog.a(new byte[]{}, new byte[]{}));
                    } else if (name.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                        callbackAdClicked(null);
                    } else if (name.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                        callbackAdClose(null);
                    } else if (name.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                        // no callback for this event
                    }
                } catch (Exception e) {
                    // Any exception during dispatch is logged as a warning and swallowed, so the
                    // proxy returns null either way.
                    LogUtils.w(TAG, StringFog.a(new byte[]{}, new byte[]{}), e);
                }
                return null;
            }
        });
        // The proxy is registered through a method found by name whose single parameter type is
        // the listener interface.
        RefUtils.getMethod(networkAd.getClass(), StringFog.a(new byte[]{}, new byte[]{}), listenerClass).invoke(networkAd, listener);
    }

    @Override
    public void loadNetworkAd() throws Exception {
        RefUtils.getMethod(networkAd.getClass(), StringFog.a(new byte[]{}, new byte[]{})).invoke(networkAd);
    }

    @Override
    public void showNetworkAd() throws Exception {
        // The base show step runs before the network's own show method is invoked.
        super.showNetworkAd();
        //调用api显示激励视频
        RefUtils.getMethod(networkAd.getClass(), StringFog.a(new byte[]{}, new byte[]{})).invoke(networkAd);
    }

    @Override
    public boolean realIsReady() {
        try {
            // The reflected result is unboxed to boolean; any failure, including a null networkAd,
            // is printed and read as not ready.
            return (boolean) RefUtils.getMethod(networkAd.getClass(), StringFog.a(new byte[]{}, new byte[]{})).invoke(networkAd);
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

}
