/*
 * Runs a reward video ad for one slot. The caller builds it with a listener, calls load, can check
 * isReady, and then presents the ad in an Activity. The base class does the loading and hands each
 * platform integration to bindAd. bindAd sets up that platform's video wrapper and turns the
 * wrapper's callbacks into listener calls. The wrapper stored on the loader's current handler is
 * shared state that setMute, isReady and presentWithViewContainer all read. Mute and deep-link
 * settings made early are kept in fields and applied when the wrapper is bound or shown.
 */
package com.talreria.sdk.ad.video;

import android.app.Activity;
import android.util.Log;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.APADIntegrationHandler;
import com.talreria.sdk.ad.APAdType;
import com.talreria.sdk.ad.APBaseAD;
import com.talreria.sdk.ad.base.AdSize2;
import com.talreria.sdk.ad.base.WrapADBase;
import com.talreria.sdk.ad.base.video.AdVideoListener;
import com.talreria.sdk.ad.base.video.AdVideoWrapBase;
import com.talreria.sdk.ad.listener.APAdRewardVideoListener;
import com.talreria.sdk.core.analytics.EventType;
import com.talreria.sdk.core.analytics.SDKEventReporter;
import com.talreria.sdk.core.others.APAdError;
import com.talreria.sdk.core.others.ErrorCodes;
import com.talreria.sdk.core.utils.CoreUtils;
import com.talreria.sdk.core.utils.LogUtils;
import com.talreria.sdk.core.utils.MapBuilder;

public class APAdRewardVideo extends APBaseAD {
    /**
     * May be null; every notify method and both load callbacks check it before calling.
     */
    private final APAdRewardVideoListener listener;
    /**
     * mute holds the value to apply later. muteApplied is true only when the last setMute call
     * reached a loaded wrapper directly, and it tells presentWithViewContainer not to overwrite
     * that with the stored value.
     */
    private boolean mute = false;
    private boolean muteApplied;
    /**
     * Stays null until a title passes the isNotEmpty check, and bindAd passes it to the wrapper
     * even when it is null.
     */
    private String deeplinkTitle;

    public APAdRewardVideo(String adId, APAdRewardVideoListener listener) {
        super(adId, APAdType.REWARD_VIDEO);
        this.listener = listener;
    }

    public void setDeeplinkTipWithTitle(String title) {
        // A title that fails isNotEmpty is ignored and the earlier title is kept.
        if (CoreUtils.isNotEmpty(title)) deeplinkTitle = title;
    }

    public void setMute(boolean mute) {
        // With an ad loaded, the wrapper is muted directly and the stored field is left alone.
        // Example: setMute(true), then load, then setMute(false) leaves mute true and muteApplied
        // true, so presenting keeps the wrapper unmuted.
        try {
            if (null != adLoader && adLoader.isLoaded() && null != adLoader.getCurrentHandler()) {
                AdVideoWrapBase videoWrap = (AdVideoWrapBase) adLoader.getCurrentHandler().wrapAd;
                videoWrap.setMute(mute);
                muteApplied = true;
                return;
            }
        } catch (Exception e) {
            /** fallthrough **/
        }
        // Reached when no ad is loaded, or when the handler lookup or cast throws; the value is
        // then stored for bindAd or presentation to apply.
        this.mute = mute;
        this.muteApplied = false;
    }

    public void load() {
        // Exceptions thrown by startLoad are swallowed, so this call itself never reports a
        // failure to the caller.
        try {
            startLoad();
        } catch (Exception e) {
            /** donothing **/
        }
    }

    /**
     * 激励视频展示
     *
     * @param viewContainer :活动对象
     */
    public void presentWithViewContainer(final Activity viewContainer) {
        // The checks run in order. A destroyed ad returns silently. A missing ready ad reports
        // present failure 51006 and an error event carrying the slot id. A null activity is only
        // logged, with no listener callback. Anything thrown after that is swallowed.
        try {
            if (isDestroyed()) return;

            if (!hasReadyAd()) {
                this.notifyPresentFail(51006, ErrorCodes.getErrorMsg(51006));
                SDKEventReporter.reportSdkErrEvent(EventType.ad, MapBuilder.toMap(new String[]{}, new Object[]{slotId}));
                return;
            }
            if (null == viewContainer) {
                Log.e(tag, StringFog.decode(new byte[]{},new byte[]{}));
                return;
            }

            AdVideoWrapBase videoWrap = (AdVideoWrapBase) adLoader.getCurrentHandler().wrapAd;
            if (null != videoWrap) {
                // The stored mute is reapplied only if setMute has not already set this wrapper
                // directly.
                if (!muteApplied) {
                    videoWrap.setMute(mute);
                }
                videoWrap.setActivity(viewContainer);
                videoWrap.showAd();
            }

        } catch (Throwable e) {
            /** do nothing **/
        }
    }

    public boolean isReady() {
        try {
            // Returns false when there is no loader, no current handler or no wrapper, or when the
            // cast to AdVideoWrapBase throws.
            if (null != adLoader && null != adLoader.getCurrentHandler()) {
                AdVideoWrapBase videoAD = (AdVideoWrapBase) adLoader.getCurrentHandler().wrapAd;
 
                if (null != videoAD) {
                    return videoAD.isReady();
                }
            }
        } catch (Throwable e) {
            /** do nothing **/
        }
        return false;
    }

    /**
     * Called by the base class for each platform integration. It stores the wrapper, configures
     * it, and passes it a listener that logs every event with the platform name. Only some events
     * reach the app listener: video completion reports play complete, show failure reports present
     * failure 51016, and a reward marks the ad presented and reports present success.
     */
    @Override
    final public void bindAd(final APADIntegrationHandler integration, WrapADBase wrapADBase) {
        APADIntegrationHandler i = integration;
        final AdVideoWrapBase videoWrap = (AdVideoWrapBase) wrapADBase;
        // wrapAd is the field that setMute, isReady and presentWithViewContainer later read from
        // the loader's current handler.
        i.wrapAd = videoWrap;

        // The builder is used with no settings, so the wrapper gets a default AdSize2.
        final AdSize2 adSize = new AdSize2.AdSizeBuilder().adSize;
        // Deep-link tips and the stored mute are set before constructObject, so they are in place
        // before the listener is attached.
        videoWrap.setDeepLinkTips(deeplinkTitle);
        videoWrap.setMute(mute);
        videoWrap.constructObject(i, adSize, new AdVideoListener() {
            @Override
            public final void onAdDestroyed(APADIntegrationHandler integration) {
                LogUtils.i(tag, String.format(StringFog.decode(new byte[]{}, new byte[]{}), integration.platform.getName()));
            }

            @Override
            public final void onAdVideoStart(final APADIntegrationHandler integration) {
                LogUtils.i(tag, String.format(StringFog.decode(new byte[]{}, new byte[]{}), integration.platform.getName()));
            }

            @Override
            public final void onAdVideoComplete(final APADIntegrationHandler integration) {
                LogUtils.i(tag, String.format(StringFog.decode(new byte[]{}, new byte[]{}), integration.platform.getName()));
                notifyPlayComplete();
            }

            @Override
            public final void onAdSkipped(APADIntegrationHandler integration) {
                LogUtils.i(tag, String.format(StringFog.decode(new byte[]{}, new byte[]{}), integration.platform.getName()));
            }

            @Override
            public final void onAdCompleted(APADIntegrationHandler integration) {
                LogUtils.i(tag, String.format(StringFog.decode(new byte[]{}, new byte[]{}), integration.platform.getName()));
            }

            @Override
            public final void onAdShowFailed(APADIntegrationHandler integration, String msg) {
                LogUtils.w(tag, String.format(StringFog.decode(new byte[]{}, new byte[]{}), integration.platform.getName(), msg));
                notifyPresentFail(51016, ErrorCodes.getErrorMsg(51016));
            }

            @Override
            public final void onAdRewarded(final APADIntegrationHandler integration) {
                LogUtils.i(tag, String.format(StringFog.decode(new byte[]{}, new byte[]{}), integration.platform.getName()));
                notifyPresentSuccess();
            }

            @Override
            public final void onAdClosed(APADIntegrationHandler integration) {
                LogUtils.i(tag, String.format(StringFog.decode(new byte[]{}, new byte[]{}), integration.platform.getName()));
            }

            @Override
            public final void onAdShown() {
                LogUtils.i(tag, String.format(StringFog.decode(new byte[]{}, new byte[]{})));
                notifyDismiss();
            }

            @Override
            public void onAdLoaded(APADIntegrationHandler integration) {
                LogUtils.i(tag, String.format(StringFog.decode(new byte[]{}, new byte[]{}), integration.platform.getName()));
                videoWrap.loadAd();
            }

            @Override
            public void onAdLoadFailed(APADIntegrationHandler integration, String error) {
                LogUtils.i(tag, String.format(StringFog.decode(new byte[]{}, new byte[]{}), integration.platform.getName(), error));
            }

            @Override
            public void onAdClicked(APADIntegrationHandler integration) {
                LogUtils.i(tag, String.format(StringFog.decode(new byte[]{}, new byte[]{}), integration.platform.getName()));
            }

            @Override
            public void onAdExposed(APADIntegrationHandler integration) {
                LogUtils.i(tag, String.format(StringFog.decode(new byte[]{}, new byte[]{}), integration.platform.getName()));
                notifyClick();
            }
        });
    }

    @Override
    final public void onLoadSuccess() {
        // The base class handles load success first, and the listener is told after that.
        super.onLoadSuccess();
        if (null != this.listener) {
            this.listener.onAPAdRewardVideoLoadSuccess(APAdRewardVideo.this);
        }
    }

    @Override
    final public void onLoadFailed(int errorCode) {
        // The listener gets both the code and a message looked up from it.
        super.onLoadFailed(errorCode);
        if (null != this.listener) {
            this.listener.onAPAdRewardVideoLoadFail(APAdRewardVideo.this, new APAdError(errorCode, ErrorCodes.getErrorMsg(errorCode)));
        }
    }

    @Override
    final public void onIdle() {

    }

    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * Returns the same type the constructor passed to the base class.
     */
    @Override
    final public APAdType getAdType() {
        return APAdType.REWARD_VIDEO;
    }

    private void notifyPresentSuccess() {
        // The ad is marked presented through the base class before the listener runs, and even
        // when no listener is set.
        this.markPresented();
        if (null != listener) {
            this.listener.onAPAdRewardVideoPresentSuccess(APAdRewardVideo.this);
        }
    }

    private void notifyPresentFail(int errorCode, final String message) {
        if (null != listener) {
            this.listener.onAPAdRewardVideoPresentFail(APAdRewardVideo.this, new APAdError(errorCode, message));
        }
    }

    private void notifyClick() {
        if (null != listener) {
            this.listener.onAPAdRewardVideoClick(APAdRewardVideo.this);
        }
    }

    private void notifyPlayComplete() {
        if (null != listener) {
            this.listener.onAPAdRewardVideoDidPlayComplete(APAdRewardVideo.this);
        }
    }

    private void notifyDismiss() {
        if (null != listener) {
            this.listener.onAPAdRewardVideoDismiss(APAdRewardVideo.this);
        }
    }
}
