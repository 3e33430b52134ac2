/*
 * Native wrapper whose load reports a failure straight away, so this platform never fills a native
 * ad. Every material getter returns null, binding does nothing and realIsVideoADType is false. The
 * video controller it hands out ignores every call and returns no view. Only initialization does
 * real work, using plcRuleConf.
 */
package com.talreria.sdk.ad.platform.c2s.fb;

import android.view.View;

import com.talreria.sdk.ad.base.AdCallback;
import com.talreria.sdk.ad.base.AdSize2;
import com.talreria.sdk.ad.base.nativ.AdNativeWrapBase;
import com.talreria.sdk.ad.nativ.APAdNativeAdContainer;
import com.talreria.sdk.ad.nativ.APNativeVideoController;

import java.util.List;

//原生广告
public class NativeAD extends AdNativeWrapBase {

    @Override
    public void createNetworkAd(AdSize2 adSize) throws Exception {

    }

    @Override
    public void loadNetworkAd() throws Exception {
        // The failure is reported synchronously from the load call, with null for both the first
        // argument and the message.
        callbackAdRequestOrLoadFailed(null, null, true);
    }

    @Override
    public void initSdk(String appId, String appKey, AdCallback adCallback) throws Exception {
        SDKIniter.initFromConfig(getIntegrationHandler().config.plcRuleConf, adCallback);
    }

    @Override
    public void realBindAdToView(APAdNativeAdContainer adNativeAdContainer, List<View> list) throws Exception {

    }

    @Override
    public String realGetDesc() throws Exception {
        return null;
    }

    @Override
    public String realGetTitle() throws Exception {
        return null;
    }

    @Override
    public String realGetImageUrl() throws Exception {
        return null;
    }

    @Override
    public String realGetIconUrl() throws Exception {
        return null;
    }

    @Override
    public String realGetActionText() throws Exception {
        return null;
    }

    @Override
    public boolean realIsVideoADType() throws Exception {
        return false;
    }

    @Override
    public APNativeVideoController realGetVideoController() throws Exception {
        // A new controller is created on each call. Its getVideoView returns null, so callers must
        // cope with a missing video view.
        return new APNativeVideoController() {
            @Override
            public void play(boolean muted) {

            }

            @Override
            public void pause() {

            }

            @Override
            public void mute() {

            }

            @Override
            public void unmute() {

            }

            @Override
            public View getVideoView() {
                return null;
            }
        };
    }

    @Override
    public void onDestroy() throws Exception {
        super.onDestroy();
    }
}
