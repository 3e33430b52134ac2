/*
 * Wraps one native ad placement for the app. load() starts the base request, and setupWrapAd gives
 * the handler's chosen AdNativeWrapBase a NativeAdListener2 and stores that wrapper in
 * handler.actualAdWrapBase, where getWrapAd later finds it through the active handler. Wrapper
 * callbacks are logged and forwarded to the optional APAdNativeListener, while video callbacks are
 * translated into public APAdNativeVideoState values for the video view registered for that
 * wrapper in videoViews. bindAdToView keeps only the views that sit inside the container and posts
 * the real binding to the container's thread. The content getters delegate to the active wrapper
 * and return a fallback when it is missing or throws.
 */
package com.talreria.sdk.ad.nativ;

import android.util.Log;
import android.view.View;
import android.view.ViewParent;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.APADIntegrationHandler;
import com.talreria.sdk.ad.APAdType;
import com.talreria.sdk.ad.APBaseAD;
import com.talreria.sdk.ad.base.AdSize2;
import com.talreria.sdk.ad.base.WrapADBase;
import com.talreria.sdk.ad.base.nativ.AdNativeWrapBase;
import com.talreria.sdk.ad.base.nativ.NativeAdListener2;
import com.talreria.sdk.ad.listener.APAdNativeListener;
import com.talreria.sdk.core.APCore;
import com.talreria.sdk.core.others.APAdError;
import com.talreria.sdk.core.others.ErrorCodes;
import com.talreria.sdk.core.utils.CoreUtils;
import com.talreria.sdk.core.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class APAdNative extends APBaseAD {
    /**
     * Video views keyed by wrapper instance: createVideoView adds entries, dispatchVideoState and
     * getAPAdVideo look them up, and destroy clears them.
     */
    private final Map<Object, APAdNativeVideoView> videoViews = new HashMap<>();
    /**
     * Stays -1 until the first bind that finds a wrapper; together with bound it lets bindAdToView
     * skip a repeat call for the same container.
     */
    private int lastContainerHash = -1;
    private final APAdNativeListener listener;
    private static final String logTag = StringFog.a(new byte[]{}, new byte[]{});
    private APAdNativeAdContainer adContainer;
    /**
     * Read only inside setupWrapAd, so a tip set after that has run does not reach the wrapper
     * already set up.
     */
    private String deeplinkTip;
    /**
     * Set true on the first bind that finds a wrapper; nothing in this class sets it back to
     * false.
     */
    private boolean bound;


    public APAdNative(String placementId, APAdNativeListener listener) {
        super(placementId, APAdType.NATIVE);
        // The listener may be null; every forwarding callback checks it before use.
        this.listener = listener;
    }

    /**
     * 加载广告
     */
    public void load() {
        // Any exception from requestAd is swallowed, so the caller never sees a throw and learns
        // the result only through the listener callbacks.
        try {
            requestAd();
        } catch (Exception ignored) {
        }

    }


    @Override
    public final APAdType getAdType() {
        return APAdType.NATIVE;
    }


    @Override
    public final void showAd() {
    }

    @Override
    public final void onLoadFailed(int errorCode) {
        // The base class is updated first, then the listener gets an APAdError built from the code
        // and its ErrorCodes message.
        super.onLoadFailed(errorCode);
        if (listener != null) {
            listener.onApAdNativeDidLoadFail(this, new APAdError(errorCode, ErrorCodes.getErrorMsg(errorCode)));
        }
    }


    @Override
    public final void onLoadSuccess() {
        super.onLoadSuccess();
        if (listener != null) {
            listener.onApAdNativeDidLoadSuccess(APAdNative.this);
        }
    }

    @Override
    public final void setupWrapAd(APADIntegrationHandler handler, WrapADBase wrapADBase) {

        // The requested size is always the native banner size, whatever the placement.
        AdSize2 adSize = new AdSize2.AdSizeBuilder().nativeBannerSize;
        // The cast assumes the handler supplies a native wrapper; any other WrapADBase throws
        // ClassCastException here.
        AdNativeWrapBase nativeWrapBase = (AdNativeWrapBase) wrapADBase;
        // Storing the wrapper on the handler is what lets getWrapAd and every getter reach it once
        // this handler becomes active.
        handler.actualAdWrapBase = nativeWrapBase;
        nativeWrapBase.setDeepLinkTips(deeplinkTip);
        nativeWrapBase.constructObject(handler, adSize, new NativeAdListener2() {
            @Override
            public final void onAdLoaded(APADIntegrationHandler handler) {
                LogUtils.i(StringFog.a(new byte[]{}, new byte[]{}), String.format(StringFog.a(new byte[]{}, new byte[]{}), handler.adSlot.getPlacementId()));
                // The wrapper's own loadAd runs only after it reports onAdLoaded through this
                // listener.
                nativeWrapBase.loadAd();
            }

            @Override
            public final void onAdShowFailed(APADIntegrationHandler handler, String message) {
                LogUtils.e(StringFog.a(new byte[]{}, new byte[]{}), String.format(StringFog.a(new byte[]{}, new byte[]{}), handler.adSlot.getPlacementId(), message));
            }

            @Override
            public final void onAdLoadFailed(APADIntegrationHandler handler, String message) {
                LogUtils.e(StringFog.a(new byte[]{}, new byte[]{}), String.format(StringFog.a(new byte[]{}, new byte[]{}), handler.adSlot.getPlacementId(), message));
            }

            @Override
            public final void onAdExposed(APADIntegrationHandler handler) {
                LogUtils.i(StringFog.a(new byte[]{}, new byte[]{}), String.format(StringFog.a(new byte[]{}, new byte[]{}), handler.adSlot.getPlacementId()));
                if (listener != null) {
                    listener.onApAdNativeDidClick(APAdNative.this);
                }
            }

            @Override
            public final void onAdClicked(APADIntegrationHandler handler) {
                LogUtils.i(StringFog.a(new byte[]{}, new byte[]{}), String.format(StringFog.a(new byte[]{}, new byte[]{}), handler.adSlot.getPlacementId()));
                createVideoView(nativeWrapBase);
            }

            @Override
            public final void onAdClosed(APADIntegrationHandler handler) {
                LogUtils.i(StringFog.a(new byte[]{}, new byte[]{}), String.format(StringFog.a(new byte[]{}, new byte[]{}), handler.adSlot.getPlacementId()));
            }

            @Override
            public final void onAdRewarded(APADIntegrationHandler handler) {
                LogUtils.i(StringFog.a(new byte[]{}, new byte[]{}), String.format(StringFog.a(new byte[]{}, new byte[]{}), handler.adSlot.getPlacementId()));
                if (listener != null) {
                    listener.onAPAdNativePresentSuccess(APAdNative.this);
                }
                // The listener hears of the presentation before the base class records it.
                onAdPresented();
            }

            @Override
            public final void onAdShown() {

            }

            @Override
            public final void onVideoStart(APADIntegrationHandler handler) {
                LogUtils.i(StringFog.a(new byte[]{}, new byte[]{}), String.format(StringFog.a(new byte[]{}, new byte[]{}), handler.adSlot.getPlacementId()));
                // Each video callback passes its own wrapper, so the state reaches only the video
                // view registered for that ad.
                dispatchVideoState(nativeWrapBase, APAdNativeVideoView.VideoState.STARTED);
            }

            @Override
            public final void onVideoContinuePlay(APADIntegrationHandler handler) {
                LogUtils.i(StringFog.a(new byte[]{}, new byte[]{}), String.format(StringFog.a(new byte[]{}, new byte[]{}), handler.adSlot.getPlacementId()));
                dispatchVideoState(nativeWrapBase, APAdNativeVideoView.VideoState.RESUMED);
            }

            @Override
            public final void onVideoComplete(APADIntegrationHandler handler) {
                LogUtils.i(StringFog.a(new byte[]{}, new byte[]{}), String.format(StringFog.a(new byte[]{}, new byte[]{}), handler.adSlot.getPlacementId()));
                dispatchVideoState(nativeWrapBase, APAdNativeVideoView.VideoState.COMPLETED);
            }

            @Override
            public final void onVideoPause(APADIntegrationHandler handler) {
                LogUtils.i(StringFog.a(new byte[]{}, new byte[]{}), String.format(StringFog.a(new byte[]{}, new byte[]{}), handler.adSlot.getPlacementId()));
                dispatchVideoState(nativeWrapBase, APAdNativeVideoView.VideoState.PAUSED);
            }

            @Override
            public final void onVideoShowFailed(APADIntegrationHandler handler, String message) {
                LogUtils.i(StringFog.a(new byte[]{}, new byte[]{}), String.format(StringFog.a(new byte[]{}, new byte[]{}), handler.adSlot.getPlacementId(), message));
                dispatchVideoState(nativeWrapBase, APAdNativeVideoView.VideoState.FAILED);
            }

            @Override
            public final void onAdSkipped(APADIntegrationHandler handler) {
                LogUtils.i(StringFog.a(new byte[]{}, new byte[]{}), String.format(StringFog.a(new byte[]{}, new byte[]{}), handler.adSlot.getPlacementId()));
                if (listener != null) {
                    listener.onApAdNativeDidPresentLanding(APAdNative.this);
                }
            }

            @Override
            public final void onAdCompleted(APADIntegrationHandler handler) {
                LogUtils.i(StringFog.a(new byte[]{}, new byte[]{}), String.format(StringFog.a(new byte[]{}, new byte[]{}), handler.adSlot.getPlacementId()));
                if (listener != null) {
                    listener.onApAdNativeDidDismissLanding(APAdNative.this);
                }
            }

            @Override
            public final void onAdDestroyed(APADIntegrationHandler handler) {
                LogUtils.i(StringFog.a(new byte[]{}, new byte[]{}), String.format(StringFog.a(new byte[]{}, new byte[]{}), handler.adSlot.getPlacementId()));
                if (listener != null) {
                    listener.onApAdNativeApplicationWillEnterBackground(APAdNative.this);
                }
            }
        });
    }

    /**
     * description  设置deeplink提示词
     */
    public void setDeeplinkTipWithTitle(String title) {
        // A null or empty title is ignored and the earlier tip is kept.
        if (CoreUtils.isNotEmpty(title)) {
            deeplinkTip = title;
        }
    }

    /**
     * description: 建立与容器的绑定
     */
    public void bindAdToView(final APAdNativeAdContainer container, final List<View> addtionalViews) {
        // A null container is logged and ignored, leaving earlier binding state untouched.
        if (container == null) {
            Log.e(logTag, StringFog.a(new byte[]{}, new byte[]{}));
            return;
        }
        int hashCode = container.hashCode();
        LogUtils.d(logTag, StringFog.a(new byte[]{}, new byte[]{}) + hashCode + StringFog.a(new byte[]{}, new byte[]{}) + lastContainerHash);
        // Example: binding container A twice returns early the second time; binding container B
        // next passes this check and replaces A as the bound container.
        if (hashCode == lastContainerHash && bound) {
            return;
        }
        // The list must not be null, since size() is called on it directly; an empty list is
        // logged and nothing is bound.
        if (addtionalViews.size() <= 0) {
            Log.e(logTag, StringFog.a(new byte[]{}, new byte[]{}));
            return;
        }
        // With no active wrapper nothing is recorded, so a later call with the same container
        // tries again.
        if (getWrapAd() != null) {
            bound = true;
            lastContainerHash = hashCode;
            adContainer = container;
            final List<View> adViews = new ArrayList<>();
            // Views nested inside the container are bound as ad views; any other view gets a click
            // listener that only logs, replacing whatever listener it had.
            for (View view : addtionalViews) {
                if (isAncestorView(container, view)) {
                    adViews.add(view);
                } else {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Log.e(StringFog.a(new byte[]{}, new byte[]{}), StringFog.a(new byte[]{}, new byte[]{}));
                        }
                    });
                }
            }
            // Binding is deferred through the container's message queue, and getWrapAd is read
            // again when the task runs, not at the time of this call.
            container.post(new Runnable() {
                @Override
                public void run() {
                    // When no view lies inside the container, the wrapper binding is skipped, yet
                    // bound and lastContainerHash are already set, so repeat calls with this
                    // container return early.
                    if (adViews.size() > 0) {
                        try {
                            getWrapAd().bindAdToView(container, adViews);
                        } catch (Throwable e) {
                            LogUtils.e(StringFog.a(new byte[]{}, new byte[]{}), "", e);
                        }
                    }
                }
            });
        }
    }

    /**
     * Walks up the parents of target and returns true only when source is a strict ancestor;
     * target equal to source, or either one null, gives false.
     */
    private static boolean isAncestorView(final View source, final View target) {
        boolean result = false;
        if (target != null && source != null) {
            ViewParent parentView = target.getParent();
            while (parentView != null) {
                if (parentView == source) {
                    result = true;
                    break;
                }
                parentView = parentView.getParent();
            }
        }
        return result;
    }

    /**
     * description   判断广告是否是视频类型
     */
    private boolean isVideoAd() {
        try {
            // A missing wrapper throws NullPointerException here, which is caught, so the answer
            // is then false.
            return getWrapAd().isVideoAdType();
        } catch (Throwable e) {
            return false;
        }
    }

    public void onResume() {
        try {
            // Forwards to the active wrapper; with no wrapper the call is ignored.
            getWrapAd().onResume();
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void destroy() {
        // The base class is torn down first, then the video views are dropped.
        super.destroy();
        if (videoViews != null && videoViews.size() > 0) {
            videoViews.clear();
        }

    }

    /**
     * Returns the active handler's wrapper, or null when the controller, handler or wrapper is
     * missing or the cast fails.
     */
    private AdNativeWrapBase getWrapAd() {
        try {
            if (adController != null && adController.getActiveHandler() != null && adController.getActiveHandler().actualAdWrapBase != null) {
                return (AdNativeWrapBase) adController.getActiveHandler().actualAdWrapBase;
            }
        } catch (Exception ignore) {
        }
        return null;
    }

    /**
     * 获取广告标题
     */
    public String getAPAdTitle() {
        try {
            // With no active wrapper the NullPointerException is caught, logged and handed to
            // CoreUtils, and null is returned; the other string getters follow the same pattern.
            return getWrapAd().getTitle();
        } catch (Exception e) {
            LogUtils.w(logTag, "", e);
            CoreUtils.handleExceptions(e);
            return null;
        }
    }

    /**
     * 获取广告描述
     */
    public String getAPAdDescription() {
        try {
            return getWrapAd().getDesc();
        } catch (Exception e) {
            LogUtils.w(logTag, "", e);
            CoreUtils.handleExceptions(e);
            return null;
        }
    }

    /**
     * 获取ICON
     */
    public String getAPAdIconUrl() {
        try {
            return getWrapAd().getIconUrl();
        } catch (Exception e) {
            LogUtils.w(logTag, "", e);
            CoreUtils.handleExceptions(e);
            return null;
        }
    }

    /**
     * 获取拉屏图
     */
    public String getAPAdScreenshotUrl() {
        try {
            return getWrapAd().getImageUrl();
        } catch (Exception e) {
            LogUtils.w(logTag, "", e);
            CoreUtils.handleExceptions(e);
            return null;
        }
    }

    /**
     * Only video-type wrappers get a view, built with the context from APCore; a second call for
     * the same wrapper replaces its earlier view, and any throwable is swallowed.
     */
    private void createVideoView(AdNativeWrapBase ad) {
        try {
            if (ad != null && ad.isVideoAdType()) {
                if (videoViews != null) {
                    videoViews.put(ad, new APAdNativeVideoView(APCore.getContext(), ad));
                }
            }
        } catch (Throwable thr) {
        }
    }

    /**
     * Maps internal video states to public ones: STARTED and RESUMED both become Playing,
     * COMPLETED becomes Stop and also fires the play-finish callback, and a state with no case
     * stays Default.
     */
    private void dispatchVideoState(AdNativeWrapBase ad, APAdNativeVideoView.VideoState videoState) {
        if (ad == null) {
            LogUtils.e(logTag, StringFog.a(new byte[]{}, new byte[]{}));
            return;
        }
        if (this.videoViews == null) {
            LogUtils.e(logTag, StringFog.a(new byte[]{}, new byte[]{}));
            return;
        }
        APAdNativeVideoView view = videoViews.get(ad);
        // Nothing is sent when no view was registered for this wrapper or the view has no state
        // listener.
        if (view != null) {
            APAdNativeVideoState videoState2 = APAdNativeVideoState.APAdNativeVideoStateDefault;
            switch (videoState) {
                case FAILED:
                    videoState2 = APAdNativeVideoState.APAdNativeVideoStateFailed;
                    break;
                case BUFFERING:
                    videoState2 = APAdNativeVideoState.APAdNativeVideoStateBuffering;
                    break;
                case STARTED:
                    videoState2 = APAdNativeVideoState.APAdNativeVideoStatePlaying;
                    break;
                case RESUMED:
                    videoState2 = APAdNativeVideoState.APAdNativeVideoStatePlaying;
                    break;
                case COMPLETED:
                    videoState2 = APAdNativeVideoState.APAdNativeVideoStateStop;
                    break;
                case PAUSED:
                    videoState2 = APAdNativeVideoState.APAdNativeVideoStatePause;
                    break;
                default:
                    break;
            }
            if (view.stateListener != null) {
                view.stateListener.onAPAdNativeVideoViewDidChangeState(view, videoState2);
                if (videoState == APAdNativeVideoView.VideoState.COMPLETED) {
                    view.stateListener.onAPAdNativeVideoViewDidPlayFinish(view);
                }
            }
        }
    }

    /**
     * 获得视频，只有是视频广告时才会返回对象
     */
    public APAdNativeVideoView getAPAdVideo() {
        // Returns the view stored for the current active wrapper, so the result is null for
        // non-video ads, an empty map, or a wrapper with no registered view.
        if (isVideoAd() && videoViews != null && videoViews.size() > 0) {
            return videoViews.get(getWrapAd());
        }
        return null;
    }

    /**
     * 获取CTA 按钮文案
     */
    public String getAPAdActionText() {
        try {
            return getWrapAd().getActionText();
        } catch (Exception e) {
            LogUtils.w(logTag, StringFog.a(new byte[]{}, new byte[]{}), e);
            CoreUtils.handleExceptions(e);
            // On failure this getter returns a fixed StringFog string instead of null, unlike the
            // other getters.
            return StringFog.a(new byte[]{}, new byte[]{});
        }
    }

    @Deprecated
    private static String deprecatedValue() {
        return null;
    }

}
