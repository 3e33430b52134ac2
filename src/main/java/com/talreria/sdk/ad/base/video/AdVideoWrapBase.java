/*
 * Adapts a platform's video ad to the shared ad base. Subclasses answer readiness through
 * realIsReady and read the mute flag stored by setMute. The start and complete callbacks first
 * notify the optional AdVideoListener and then report the event.
 */
package com.talreria.sdk.ad.base.video;

import com.talreria.sdk.ad.api.ClickInfo;
import com.talreria.sdk.ad.base.WrapADBase;

public abstract class AdVideoWrapBase extends WrapADBase<AdVideoListener> {
    /**
     * 是否静音广告
     */
    private boolean isMute;

    protected boolean isMute() {
        return isMute;
    }

    /**
     * @param mute:设置静音
     */
    public void setMute(boolean mute) {
        this.isMute = mute;
    }

    /**
     * 判断广告是否准备好了
     *
     * @return true: 广告已准备好, false: 广告未准备好
     */
    public boolean isReady() {
        return realIsReady();
    }

    /**
     * 开始播放广告回调
     * 必须调用，统计数据
     */
    public void callbackAdVideoStart(ClickInfo clickInfo) {
        // A missing listener skips only the notification; the report below still runs.
        if (getListener() != null) {
            getListener().onAdVideoStart(getIntegrationHandler());
        }
        // Runs after the listener, so an exception thrown from onAdVideoStart would leave the
        // event unreported.
        reportAdVideoStart(clickInfo);
    }

    /**
     * 播放完成回调
     * 必须调用，统计数据
     */
    public void callbackAdVideoComplete(ClickInfo clickInfo) {
        if (getListener() != null) {
            getListener().onAdVideoComplete(getIntegrationHandler());
        }
        reportAdVideoComplete(clickInfo);
    }

    @Override
    public void callbackAdExposure(ClickInfo clickInfo) {
        super.callbackAdExposure(clickInfo);
    }

    /**
     * 判断广告平台加载Video广告是否完毕
     */
    protected abstract boolean realIsReady();
}
