/*
 * Wraps one interstitial ad slot for the app: load() records the screen orientation and starts
 * loading through the base class, which then hands each integration handler to bindIntegration.
 * bindIntegration stores the wrapper on the handler, gives it the deep link title and mute flag,
 * and builds it with a listener whose onObjectConstructed starts the actual load. The listener's
 * show, click, landing, background and dismiss events become listener calls on
 * APAdInterstitialListener. The mute state is shared between setMute, bindIntegration and
 * presentWithActivity. The call order is load, then optionally setMute or isReady, then
 * presentWithActivity with an Activity whose orientation matches the one at load time.
 */
package com.talreria.sdk.ad.interstitial;

import android.app.Activity;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.APADIntegrationHandler;
import com.talreria.sdk.ad.APAdType;
import com.talreria.sdk.ad.APBaseAD;
import com.talreria.sdk.ad.base.AdSize2;
import com.talreria.sdk.ad.base.WrapADBase;
import com.talreria.sdk.ad.base.interstitial.AdInterstitialWrapBase;
import com.talreria.sdk.ad.base.interstitial.InterstitialAdListener2;
import com.talreria.sdk.ad.listener.APAdInterstitialListener;
import com.talreria.sdk.core.APCore;
import com.talreria.sdk.core.analytics.EventType;
import com.talreria.sdk.core.analytics.SDKEventReporter;
import com.talreria.sdk.core.others.APAdError;
import com.talreria.sdk.core.others.ErrorCodes;
import com.talreria.sdk.core.utils.CoreUtils;
import com.talreria.sdk.core.utils.LogUtils;
import com.talreria.sdk.core.utils.MapBuilder;

/**
 * 插屏 Ad
 * 使用步骤：
 * 1、创建实例，load()加载广告
 * 2、可以选择设置是否静音
 * 3、加载完成后，可以调用isReady()方法来预判是否准备就绪
 * 4、调用presentWithActivity方法展示
 *
 * tips：
 * 1.present时，若广告未完成加载，则会触发fail回调
 */
public class APAdInterstitial extends APBaseAD {

    /**
     * May be null; every report method checks it before calling, so events are then dropped
     * without error.
     */
    private final APAdInterstitialListener mAdInterstitialListener;

    /**
     * Holds the requested mute value until a wrapper exists; bindIntegration passes it to each new
     * wrapper, and presentWithActivity reapplies it when mMuteApplied is still false.
     */
    private boolean mMuteRequested;
    /**
     * Orientation taken from the APCore context at load time; presentWithActivity refuses to show
     * in an Activity with the other orientation.
     */
    private boolean portrait = true;
    /**
     * True only after setMute reached a loaded wrapper directly; any deferred or failed attempt
     * resets it to false.
     */
    private boolean mMuteApplied = false;

    /**
     * Read only in bindIntegration, so a title set after a wrapper is bound does not reach that
     * wrapper.
     */
    private String deeplinkTipTitle;

    public APAdInterstitial(String adId, APAdInterstitialListener listener) {
        super(adId, APAdType.INTERSTITIAL);

        this.mAdInterstitialListener = listener;
    }

    /**
     * 开始加载广告
     */
    public void load() {
        // The orientation is captured before startLoad so the present-time check compares against
        // the load-time state; an exception here is swallowed with no listener call from this
        // method.
        try {
            portrait = CoreUtils.isActivityPortrait(APCore.getContext());
            startLoad();
        } catch (Exception ignore) {}
    }

    /**
     * 避免空指针判空
     * 未加载完成：记录标记位，加载完成后再设置mute
     * 加载完成：直接设置到广告
     * @param effect 是否应用静音
     */
    public void setMute(final boolean effect){
        // Example: setMute(true) before load stores true with mMuteApplied false; bindIntegration
        // passes true to the wrapper; at present mMuteApplied is false, so setMute(true) runs
        // again and now applies it directly.
        try {
            if (integrationManager != null && integrationManager.isLoaded() && integrationManager.getCurrentHandler() != null) { // 广告加载完成，直接设置
                // The cast assumes the handler's wrapper is an AdInterstitialWrapBase; a
                // ClassCastException or any other exception falls into the catch, which stores the
                // value as a pending request.
                AdInterstitialWrapBase wrap = (AdInterstitialWrapBase) integrationManager.getCurrentHandler().wrapAd;
                wrap.setMute(effect);

                mMuteApplied = true;
            } else {
                // On the direct path above mMuteRequested is left at its earlier value, so only
                // this branch and the catch update it.
                mMuteRequested = effect;
                mMuteApplied = false;
            }
        } catch (Exception ignore) {
            mMuteRequested = effect;
            mMuteApplied = false;
        }
    }

    /**
     * 使用present时，context 请务必使用 activity 实例，否则无法正常展示
     */
    public void presentWithActivity(Activity activity) {
        // Checks run in order: availability, then orientation, then showing; each failed check
        // notifies the listener with a code, reports an SDK error event with the slot id, and
        // returns.
        try {
            //判断广告是否可用
            if (!isAdAvailable()) {
                reportPresentFailure(51006, ErrorCodes.getErrorMsg(51006));
                SDKEventReporter.reportSdkErrEvent(EventType.PRESENT_NOT_READY, MapBuilder.toMap(new String[] {

                }, new Object[] {
                        slotId
                }));
                return;
            }

            //校验广告横竖屏是否与加载时一致
            if (CoreUtils.isActivityPortrait(activity)) {
                if (!portrait) {
                    reportPresentFailure(51009, ErrorCodes.getErrorMsg(51009));
                    SDKEventReporter.reportSdkErrEvent(EventType.PRESENT_ORIENTATION_MISMATCH, MapBuilder.toMap(new String[] {

                    }, new Object[] {
                            slotId
                    }));
                    return;
                }
            } else {
                if (portrait) {
                    reportPresentFailure(51009, ErrorCodes.getErrorMsg(51009));
                    SDKEventReporter.reportSdkErrEvent(EventType.PRESENT_ORIENTATION_MISMATCH, MapBuilder.toMap(new String[] {

                    }, new Object[] {
                            slotId
                    }));
                    return;
                }
            }

            // If there is no current handler or no wrapper, nothing is shown and no listener call
            // is made.
            APADIntegrationHandler integrationHandler = integrationManager.getCurrentHandler();
            if (integrationHandler != null) {
                AdInterstitialWrapBase integrationBase = (AdInterstitialWrapBase) integrationHandler.wrapAd;
                if (integrationBase != null) {
                    //二次确认静音设置
                    if (!mMuteApplied) {
                        setMute(mMuteRequested);
                    }

                    // The Activity is handed to the wrapper before showAd, since showing needs it.
                    integrationBase.setActivity(activity);
                    integrationBase.showAd();

                    // Marks the ad shown right after showAd, before the wrapper's
                    // onPresentSuccess, which marks it again.
                    markShown();
                }
            }
        } catch (Throwable t) {
            // Any throwable during present is only logged; the listener gets no failure call for
            // it.
            LogUtils.e(tag, "", t);
        }
    }

    /**
     * 设置Deep link弹框提示标题
     * title 显示的标题
     */
    public void setDeeplinkTipWithTitle(String title) {
        // A null or empty title is ignored and the previous title is kept.
        if (CoreUtils.isNotEmpty(title)) {
            deeplinkTipTitle = title;
        }
    }

    // 回调
    @Override
    public final void onBeforeLoad() {}

    /**
     * The base class handles the failure first, then the listener gets an APAdError built from the
     * same code and its looked-up message.
     */
    @Override
    public final void onLoadFail(int errorCode) {
        super.onLoadFail(errorCode);

        if (mAdInterstitialListener != null) {
            mAdInterstitialListener.onApAdInterstitialLoadFail(APAdInterstitial.this, new APAdError(errorCode, ErrorCodes.getErrorMsg(errorCode)));
        }
    }

    /**
     * The base class records success before the listener is told.
     */
    @Override
    public final void onLoadSuccess() {
        super.onLoadSuccess();

        if (mAdInterstitialListener != null) {
            mAdInterstitialListener.onApAdInterstitialLoadSuccess(APAdInterstitial.this);
        }
    }

    /**
     * Storing the wrapper on the handler is what lets setMute, isReady and presentWithActivity
     * reach it later through getCurrentHandler.
     */
    @Override
    public final void bindIntegration(final APADIntegrationHandler integrationHandler, final WrapADBase wrapADBase) {
        final String adSlot = integrationHandler.slot.getName();

        final AdInterstitialWrapBase integrationBase = (AdInterstitialWrapBase) wrapADBase;
        integrationHandler.wrapAd = integrationBase;

        // Uses the builder's default size; no size is set here.
        AdSize2 adSize = new AdSize2.AdSizeBuilder().adSize;

        //额外属性
        //Deep link提示
        integrationBase.setDeepLinkTips(deeplinkTipTitle);
        //静音
        integrationBase.setMute(mMuteRequested);

        // Extra settings are applied before constructObject, so the wrapper has them before it
        // loads.
        integrationBase.constructObject(integrationHandler, adSize, new InterstitialAdListener2() {
            @Override
            public void onVideoStart() {
                LogUtils.i(tag, String.format(StringFog.decode(new byte[]{}, new byte[]{}), adSlot));
            }

            @Override
            public void onVideoComplete() {
                LogUtils.i(tag, String.format(StringFog.decode(new byte[]{}, new byte[]{}), adSlot));
            }

            @Override
            public void onVideoSkip() {
                LogUtils.i(tag, String.format(StringFog.decode(new byte[]{}, new byte[]{}), adSlot));
            }

            // Loading starts only here, after the wrapper reports that it has been constructed.
            @Override
            public void onObjectConstructed(APADIntegrationHandler integrationHandler) {
                LogUtils.i(tag, String.format(StringFog.decode(new byte[]{}, new byte[]{}), integrationHandler.slot.getName()));

                integrationBase.loadAd();
            }

            // Only logs; this listener sends no load result from here.
            @Override
            public void onLoaded(APADIntegrationHandler integrationHandler) {
                LogUtils.i(tag, String.format(StringFog.decode(new byte[]{}, new byte[]{}), integrationHandler.slot.getName()));
            }

            @Override
            public void onLoadFailed(APADIntegrationHandler integrationHandler, String err) {
                LogUtils.i(tag, String.format(StringFog.decode(new byte[]{}, new byte[]{}), adSlot, err));
            }

            @Override
            public void onRendered(APADIntegrationHandler integrationHandler) {
                LogUtils.i(tag, String.format(StringFog.decode(new byte[]{}, new byte[]{}), adSlot));
            }

            // The wrapper's show confirmation is what drives the listener's present-success call.
            @Override
            public void onPresentSuccess(APADIntegrationHandler integrationHandler) {
                LogUtils.i(tag, String.format(StringFog.decode(new byte[]{}, new byte[]{}), adSlot));

                reportPresentSuccess();
            }

            // Any wrapper error text is only logged; the listener always gets code 51016.
            @Override
            public void onPresentFail(APADIntegrationHandler integrationHandler, String err) {
                LogUtils.w(tag, String.format(StringFog.decode(new byte[]{}, new byte[]{}), integrationHandler.slot.getName(), err));

                reportPresentFailure(51016, ErrorCodes.getErrorMsg(51016));
            }

            @Override
            public void onClick(APADIntegrationHandler integrationHandler) {
                LogUtils.i(tag, String.format(StringFog.decode(new byte[]{}, new byte[]{}), adSlot));

                reportClick();
            }

            // Dismissal is forwarded to the listener through reportDismiss.
            @Override
            public void onDismiss() {
                LogUtils.i(tag, String.format(StringFog.decode(new byte[]{}, new byte[]{}), new Object[0]));

                reportDismiss();
            }

            @Override
            public void onLandingPresented(final APADIntegrationHandler integrationHandler) {
                LogUtils.i(tag, String.format(StringFog.decode(new byte[]{}, new byte[]{}), adSlot));

                reportDidPresentLanding();
            }

            @Override
            public void onLandingDismissed(APADIntegrationHandler integrationHandler) {
                LogUtils.i(tag, String.format(StringFog.decode(new byte[]{}, new byte[]{}), adSlot));

                reportDidDismissLanding();
            }

            @Override
            public void onApplicationWillEnterBackground(APADIntegrationHandler integrationHandler) {
                LogUtils.i(tag, String.format(StringFog.decode(new byte[]{}, new byte[]{}), adSlot));

                reportEnterBackground();
            }
        });
    }

    @Override
    public final APAdType getAdType() {
        return APAdType.INTERSTITIAL;
    }

    /**
     * 预判广告是否能展示
     */
    public boolean isReady() {
        // Conditions short-circuit from left to right: an expired ad is never ready, and the
        // wrapper's own isReady is asked last; any exception gives false.
        try {
            return !isExpired() && integrationManager != null && integrationManager.getCurrentHandler() != null && integrationManager.getCurrentHandler().wrapAd != null && ((AdInterstitialWrapBase) integrationManager.getCurrentHandler().wrapAd).isReady();
        } catch (Exception e) {
            LogUtils.w(tag, StringFog.decode(new byte[]{}, new byte[]{}), e);
            return false;
        }
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    /**
     * Marks the ad shown before notifying, so the base state is updated even when there is no
     * listener.
     */
    private void reportPresentSuccess() {
        markShown();

        if (mAdInterstitialListener != null) {
            mAdInterstitialListener.onApAdInterstitialPresentSuccess(APAdInterstitial.this);
        }
    }

    /**
     * Shared by the not-available (51006), orientation (51009) and wrapper failure (51016) paths.
     */
    private void reportPresentFailure(int code, String msg) {
        if (mAdInterstitialListener != null) {
            mAdInterstitialListener.onApAdInterstitialPresentFail(APAdInterstitial.this, new APAdError(code, msg));
        }
    }

    private void reportClick() {
        if (mAdInterstitialListener != null) {
            mAdInterstitialListener.onApAdInterstitialClick(APAdInterstitial.this);
        }
    }

    private void reportDidPresentLanding() {
        if (mAdInterstitialListener != null) {
            mAdInterstitialListener.onApAdInterstitialDidPresentLanding(APAdInterstitial.this);
        }
    }

    private void reportDidDismissLanding() {
        if (mAdInterstitialListener != null) {
            mAdInterstitialListener.onApAdInterstitialDidDismissLanding(APAdInterstitial.this);
        }
    }

    private void reportEnterBackground() {
        if (mAdInterstitialListener != null) {
            mAdInterstitialListener.onApAdInterstitialApplicationWillEnterBackground(APAdInterstitial.this);
        }
    }

    private void reportDismiss() {
        if (mAdInterstitialListener != null) {
            mAdInterstitialListener.onAPAdInterstitialDismiss(APAdInterstitial.this);
        }
    }
}
