/*
 * Wraps a reward video from a network SDK. createNetworkAd registers a proxy RewardedVideoListener
 * through a static method found by name. loadNetworkAd raises loadRequested and invokes a static
 * load method by name. The load-result callback carries a boolean in args[0] that chooses between
 * fill and failure, but only while a load is pending. showNetworkAd shows the video and clears
 * ready, so realIsReady reflects only this class's own flags.
 */
package com.talreria.sdk.ad.platform.ra;

import com.foxad.ads.RewardedVideoListener;
import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.base.AdCallback;
import com.talreria.sdk.ad.base.AdSize2;
import com.talreria.sdk.ad.base.annotations.Feature;
import com.talreria.sdk.ad.base.video.AdVideoWrapBase;
import com.talreria.sdk.core.utils.ReflectUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

@Feature
public class VideoAd extends AdVideoWrapBase {

    /**
     * Set from the latest accepted load result and cleared by showNetworkAd.
     */
    private boolean ready = false;
    /**
     * Marks a pending load; the load-result callback reads it and clears it.
     */
    private boolean loadRequested;


    @Override
    public void initSdk(String appId, String appKey, AdCallback callback) {
        // The getContext result is discarded; appId and the callback go to SdkIniter.init.
        getContext();
        SdkIniter.init(appId, callback);
    }

    @Override
    public void createNetworkAd(AdSize2 adSize2) throws Exception {
        RewardedVideoListener listener = (RewardedVideoListener) ReflectUtils.onClass(RewardedVideoListener.class).proxy(new InvocationHandler() {
            @Override
            public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // The args array is concatenated directly, so the log shows its type and hash
                // code, not the values.
                logD(StringFog.decode(new byte[]{},
                        new byte[]{}) + method.getName() + StringFog.decode(new byte[]{},
                        new byte[]{}) + args);
                String name = method.getName();
                if (name.equals(StringFog.decode(new byte[]{},
                        new byte[]{}))) {
                    //关闭
                    callbackAdClose(null);
                } else if (name.equals(StringFog.decode(new byte[]{},
                        new byte[]{}))) {
                    //广告点击
                    callbackAdClicked(null);
                } else if (name.equals(StringFog.decode(new byte[]{},
                        new byte[]{}))) {
                    //广告播放结束
                    callbackAdVideoComplete(null);
                } else if (name.equals(StringFog.decode(new byte[]{},
                        new byte[]{}))) {
                    // The exposure failure is reported with an empty reason.
                    callbackAdExposureFailed("");
                } else if (name.equals(StringFog.decode(new byte[]{},
                        new byte[]{}))) {
                    // One network event reports exposure and then video start.
                    callbackAdExposure(null);
                    //广告开始播放
                    callbackAdVideoStart(null);
                } else if (name.equals(StringFog.decode(new byte[]{},
                        new byte[]{}))) {
                    //加载结果回调，只处理本次请求的结果
                    if (loadRequested) {
                        // args[0] is unboxed as a Boolean: false sets ready false and reports a
                        // load failure, true reports a fill. There is no try here, so a null or
                        // missing argument throws out of invoke.
                        ready = (Boolean) args[0];
                        // Cleared before reporting, so any further load result is ignored until
                        // the next loadNetworkAd.
                        loadRequested = false;
                        if (!ready) {
                            callbackAdRequestOrLoadFailed(null, StringFog.decode(new byte[]{},
                                    new byte[]{}), true);
                        } else {
                            callbackThirdAdFillAndLoadSuccess(null);
                        }
                    }
                }
                return null;
            }
        });

        // The listener is passed in a one-element array as the argument list of the static
        // registration method.
        ReflectUtils.onClass(ReflectUtils.forName(StringFog.decode(new byte[]{},
                new byte[]{}))).call(StringFog.decode(new byte[]{},
                new byte[]{}), new Object[]{listener});
    }

    @Override
    public void loadNetworkAd() throws Exception {
        // The flag is raised before the load call, so a result delivered during that call is still
        // handled.
        loadRequested = true;
        ReflectUtils.onClass(ReflectUtils.forName(StringFog.decode(new byte[]{},
                new byte[]{}))).invoke(StringFog.decode(new byte[]{},
                new byte[]{}));
    }

    @Override
    public void showNetworkAd() throws Exception {
        super.showNetworkAd();
        ReflectUtils.onClass(ReflectUtils.forName(StringFog.decode(new byte[]{},
                new byte[]{}))).invoke(StringFog.decode(new byte[]{},
                new byte[]{}));
        // Cleared after showing, so the same loaded video is not reported ready twice.
        ready = false;
    }

    @Override
    public boolean realIsReady() {
        // Only the local flag is consulted; the network SDK is not queried.
        return ready;
    }

}
