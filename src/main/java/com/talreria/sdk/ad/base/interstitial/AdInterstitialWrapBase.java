/*
 * Interstitial wrapper base: subclasses supply readiness and whether the ad is a video. Each video
 * callback first notifies the attached InterstitialAdListener2, when one is set, and then reports
 * the event through the base class. A mute flag is kept here for callers to set and read; nothing
 * in this class acts on it.
 */
package com.talreria.sdk.ad.base.interstitial;

import com.talreria.sdk.ad.api.ClickInfo;
import com.talreria.sdk.ad.base.WrapADBase;

public abstract class AdInterstitialWrapBase extends WrapADBase<InterstitialAdListener2> {

    /**
     * 广告是否准备好
     */
    public boolean isReady() {
        return realIsReady();
    }

    // 是否静音
    private boolean isMute = false;

    /**
     * @return 是否静音
     */
    public boolean isMute() {
        return isMute;
    }

    public void setMute(boolean mute) {
        isMute = mute;
    }

    /**
     * Backs isReady(). The public method adds nothing, so subclasses alone decide readiness.
     */
    protected abstract boolean realIsReady();

    /**
     * 视频开始播放时调用
     */
    public void callbackAdVideoStart(ClickInfo clickInfo) {
        if (null != getListener()) {
            InterstitialAdListener2 listener = getListener();
            getIntegrationHandler();
            listener.onAdVideoStart();
        }
        // Reporting happens whether or not a listener is attached, so the event is reported even
        // with no app callback.
        reportAdVideoStart(clickInfo);
    }

    /**
     * 类型为 视频广告 调用
     */
    public void callbackAdVideoComplete() {
        if (null != getListener()) {
            InterstitialAdListener2 listener = getListener();
            getIntegrationHandler();
            listener.onAdVideoComplete();
        }
        reportAdVideoComplete(null);
    }

    /**
     * 类型为 视频广告 调用
     */
    public void callbackAdVideoSkip() {
        if (null != getListener()) {
            InterstitialAdListener2 listener = getListener();
            getIntegrationHandler();
            listener.onAdVideoSkip();
        }
        reportAdSkip(null);
    }

    /**
     * 曝光回调：广告曝光成功调用
     */
    @Override
    public void callbackAdExposure(ClickInfo clickInfo) {
        super.callbackAdExposure(clickInfo);
    }

    /**
     * @return 是否为视频广告
     */
    protected abstract boolean isVideo();

}
