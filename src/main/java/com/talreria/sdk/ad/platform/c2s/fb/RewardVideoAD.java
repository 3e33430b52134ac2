/*
 * Adapts a reward-video ad from a network SDK, reached only through reflection, to the
 * AdVideoWrapBase lifecycle. initSdk hands initialization to SDKIniter. createNetworkAd builds the
 * network ad object from the placement id and the application context, attaches a dynamic-proxy
 * listener that turns network callbacks into wrapper callbacks by method name, and applies the
 * mute setting. Load, show, readiness and destroy then look up and invoke methods on the stored
 * rewardVideoAd instance. createNetworkAd must run before loadNetworkAd and showNetworkAd, because
 * both call rewardVideoAd.getClass() without a null check.
 */
package com.talreria.sdk.ad.platform.c2s.fb;

import android.content.Context;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.base.AdCallback;
import com.talreria.sdk.ad.base.AdSize2;
import com.talreria.sdk.ad.base.video.AdVideoWrapBase;
import com.talreria.sdk.core.APCore;
import com.talreria.sdk.core.utils.RefUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

//激励广告
public class RewardVideoAD extends AdVideoWrapBase {

    /**
     * Fully qualified name of the network ad class, built through SdkConfig.prefixApped so that
     * class lookup uses the configured prefix.
     */
    private static final String rewardVideoAdClassName =
            SdkConfig.prefixApped(StringFog.a(new byte[]{}, new byte[]{}));

    private static final String rewardVideoListenerClassName =
            SdkConfig.prefixApped(StringFog.a(new byte[]{}, new byte[]{}));

    /**
     * Network ad instance set by createNetworkAd; it stays null until then, and readiness and
     * destroy check for that.
     */
    private Object rewardVideoAd;

    @Override
    public void initSdk(String appId, String appKey, AdCallback adCallback) throws Exception {
        // appId and appKey are not used; the config entry id comes from the integration handler's
        // plcRuleConf.
        SDKIniter.initFromConfig(getIntegrationHandler().config.plcRuleConf, adCallback);
    }

    @Override
    public void createNetworkAd(AdSize2 adSize) throws Exception {

        Class<?> rewardVideoAdClz = RefUtils.getClass(rewardVideoAdClassName);
        Class<?> rewardVideoListenerClz = RefUtils.getClass(rewardVideoListenerClassName);

        // The class must expose a public (String, Context) constructor; the placement id fills the
        // first slot and APCore's application context the second.
        rewardVideoAd = RefUtils.getClass(rewardVideoAdClassName).getConstructor(String.class, Context.class).newInstance(getPlacementId(), APCore.getContext());

        Method setListenerMethod = RefUtils.getMethodWithBestTry(rewardVideoAdClz, StringFog.a(new byte[]{}, new byte[]{}), rewardVideoListenerClz);

        // Every listener method of the network routes through this single invoke. Names that match
        // none of the branches fall through to return null without any wrapper callback.
        setListenerMethod.invoke(rewardVideoAd, RefUtils.newInterfaceInstance(rewardVideoListenerClz, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                try {
                    String name = method.getName();
                    if (name.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                        // One network event both reports the render and starts the video callback,
                        // in that order.
                        reportAdRender(null);
                        callbackAdVideoStart(null);
                    } else if (name.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                        callbackAdVideoComplete(null);
                    } else if (name.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                        callbackAdExposure(null);
                    } else if (name.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                        callbackAdRequestOrLoadFailed(null, null, true);
                    } else if (name.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                        callbackThirdAdFillAndLoadSuccess(null);
                    } else if (name.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                        callbackAdClicked(null);
                    } else if (name.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                        callbackAdExposureFailed(null);
                    } else if (name.equals(StringFog.a(new byte[]{}, new byte[]{}))) {
                        callbackAdClose(null);
                    }
                } catch (Throwable ignored) {

                }
                return null;
            }
        }));

        // Mute is read once, at creation, so later changes to isMute do not reach this instance.
        Method setMuteMethod = RefUtils.getMethodWithBestTry(rewardVideoAdClz, StringFog.a(new byte[]{}, new byte[]{}), boolean.class);
        setMuteMethod.invoke(rewardVideoAd, isMute());
    }

    @Override
    public void loadNetworkAd() throws Exception {
        Method loadMethod = RefUtils.getMethodWithBestTry(rewardVideoAd.getClass(), StringFog.a(new byte[]{}, new byte[]{}));
        loadMethod.invoke(rewardVideoAd);
    }

    @Override
    public void showNetworkAd() throws Exception {
        // The base class's show handling runs before the network's show method is invoked.
        super.showNetworkAd();
        Method showMethod = RefUtils.getMethodWithBestTry(rewardVideoAd.getClass(), StringFog.a(new byte[]{}, new byte[]{}));
        showMethod.invoke(rewardVideoAd);
    }

    @Override
    public boolean realIsReady() {
        try {
            // A null instance, a failed lookup, a thrown invocation or a null result that fails
            // the boolean unboxing all end in false, so readiness never throws.
            if (rewardVideoAd != null) {
                Method isReadyMethod = RefUtils.getMethodWithBestTry(rewardVideoAd.getClass(), StringFog.a(new byte[]{}, new byte[]{}));
                return (boolean) isReadyMethod.invoke(rewardVideoAd);
            }
        } catch (Throwable ignored) {
        }
        return false;
    }

    @Override
    public void onDestroy() throws Exception {
        // Base cleanup runs first; any failure of the network destroy is swallowed, and the field
        // keeps its reference afterwards.
        super.onDestroy();
        if (rewardVideoAd != null) {
            try {
                Method destroyMethod = RefUtils.getMethodWithBestTry(rewardVideoAd.getClass(),
                        StringFog.a(new byte[]{}, new byte[]{}));
                destroyMethod.invoke(rewardVideoAd);
            } catch (Throwable ignored) {
            }
        }
    }

}
