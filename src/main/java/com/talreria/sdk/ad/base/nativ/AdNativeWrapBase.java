/*
 * Native ad wrapper base. Public getters call a subclass's real* method and turn any exception
 * into a warning log plus a fallback: null, false, or a fixed string for the action text.
 * bindAdToView may lay a floating badge view over the window's root layout, tracked by an
 * AnchorTrackingView inside the ad container, before handing off to realBindAdToView. The
 * container, badge and tracker are held in fields so that a click, the tracker's detach callback
 * or onDestroy can later remove them. Video callbacks notify the NativeAdListener2 when one is set
 * and then report.
 */
package com.talreria.sdk.ad.base.nativ;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.api.ClickInfo;
import com.talreria.sdk.ad.base.WrapADBase;
import com.talreria.sdk.ad.nativ.APAdNativeAdContainer;
import com.talreria.sdk.ad.nativ.APNativeVideoController;
import com.talreria.sdk.ad.utils.floating.AdFrequencyLimiter;
import com.talreria.sdk.ad.utils.floating.AnchorTrackingView;
import com.talreria.sdk.ad.utils.floating.FloatingAdView;
import com.talreria.sdk.core.utils.ActivityHandler;
import com.talreria.sdk.core.utils.LogUtils;
import com.talreria.sdk.core.utils.MapUtils;

import java.util.List;
import java.util.Map;

public abstract class AdNativeWrapBase extends WrapADBase<NativeAdListener2> {

    /**
     * 角标推广曝光层
     */
    private FloatingAdView coverLayer;
    /**
     * Tracker added into the ad container. Its detach callback removes the badge and clears the
     * frequency record for the slot.
     */
    private AnchorTrackingView coverLayerMonitoring;
    /**
     * Container from the last bindAdToView; removeCoverView and callbackAdExposure work on it.
     * removeCoverView only acts when it is non-null and yields an Activity.
     */
    private ViewGroup container;

    public String getIconUrl() {
        try {
            return realGetIconUrl();
        } catch (Exception e) {
            LogUtils.w(TAG, StringFog.decrypt(new byte[]{}, new byte[]{}), e);
            return null;
        }
    }

    public String getImageUrl() {
        try {
            return realGetImageUrl();
        } catch (Exception e) {
            LogUtils.w(TAG, StringFog.decrypt(new byte[]{}, new byte[]{}), e);
            return null;
        }
    }

    public String getDesc() {
        try {
            return realGetDesc();
        } catch (Exception e) {
            LogUtils.w(TAG, StringFog.decrypt(new byte[]{}, new byte[]{}), e);
            return null;
        }
    }

    public String getTitle() {
        try {
            return realGetTitle();
        } catch (Exception e) {
            LogUtils.w(TAG, StringFog.decrypt(new byte[]{}, new byte[]{}), e);
            return null;
        }
    }

    public String getActionText() {
        try {
            return realGetActionText();
        } catch (Exception e) {
            LogUtils.w(TAG, StringFog.decrypt(new byte[]{}, new byte[]{}), e);
            // Unlike the other getters, a failure here yields a fixed decoded string rather than
            // null.
            return StringFog.decrypt(new byte[]{}, new byte[]{});
        }
    }

    protected abstract String realGetIconUrl() throws Exception;

    protected abstract String realGetImageUrl() throws Exception;

    protected abstract String realGetDesc() throws Exception;

    protected abstract String realGetTitle() throws Exception;

    protected abstract String realGetActionText() throws Exception;

    /**
     * @return 此广告是否是视频广告类型
     */
    public boolean isVideoAdType() {
        try {
            return realIsVideoADType();
        } catch (Exception e) {
            LogUtils.w(TAG, StringFog.decrypt(new byte[]{}, new byte[]{}), e);
            return false;
        }
    }

    /**
     * 视频控制器
     */
    public APNativeVideoController getVideoController() {
        try {
            return realGetVideoController();
        } catch (Exception e) {
            LogUtils.w(TAG, StringFog.decrypt(new byte[]{}, new byte[]{}), e);
            return null;
        }
    }

    protected abstract boolean realIsVideoADType() throws Exception;

    protected abstract APNativeVideoController realGetVideoController() throws Exception;

    /**
     * 绑定广告到容器，满足条件时在窗口根布局上添加推广角标
     */
    public void bindAdToView(APAdNativeAdContainer adContainerView, List<View> clickableViews) {
        try {
            // Stored before anything else, so later removal can find the container even if the
            // badge branch throws part way.
            this.container = adContainerView;
            Activity activityFromView = ActivityHandler.getActivityFromView(adContainerView);
            // The badge is added only when the limiter has a record for this slot and placement
            // and the container sits inside an Activity. Otherwise binding goes straight to
            // realBindAdToView.
            if (AdFrequencyLimiter.isRecorded(getSlotId(), getPlacementId()) && activityFromView != null) {
                AdFrequencyLimiter.markShown(getSlotId(), getPlacementId());
                coverLayer = new FloatingAdView(getContext(), adContainerView);
                float modV2Ex = getModV2();
                // Zoom comes from getModV2; for example, a configured 120 gives 1.2F.
                coverLayer.setZoom(modV2Ex);
                coverLayer.moveTo(coverLayer.parentOrigin.x, coverLayer.parentOrigin.y);
                coverLayerMonitoring = new AnchorTrackingView(getContext(), adContainerView, coverLayer, new AnchorTrackingView.DetachListener() {
                    @Override
                    public void onDetach() {
                        try {
                            removeCoverView();
                            AdFrequencyLimiter.removeRecord(getSlotId());
                        } catch (Exception ignore) { }
                    }
                });
                ViewGroup contentView = activityFromView.findViewById(android.R.id.content);
                // The badge is added to the window root view rather than the container, so it is
                // laid over the whole window instead of being placed inside the container.
                ViewGroup rootView = (ViewGroup) contentView.getRootView();
                rootView.addView(coverLayer);
                // The badge is added to the caller's list, so it reaches realBindAdToView with the
                // other clickable views; the list must therefore accept add().
                clickableViews.add(coverLayer);
                AdFrequencyLimiter.markShown(getSlotId(), getPlacementId());
            }
            realBindAdToView(adContainerView, clickableViews);
            // The tracker is attached only after the subclass bind. It is null unless a badge was
            // created.
            if (adContainerView != null && coverLayerMonitoring != null) {
                adContainerView.addView(coverLayerMonitoring);
            }
        } catch (Exception e) {
            LogUtils.w(TAG, StringFog.decrypt(new byte[]{}, new byte[]{}), e);
        }
    }

    /**
     * Reads an integer percentage from a nested map in the integration config: 150 gives 1.5F and
     * 0 gives 0F. A negative value or any exception falls back to 1.5F.
     */
    private float getModV2() {
        try {
            int modV2Int = MapUtils.getInt((Map) MapUtils.getObject(getIntegrationHandler().config.params,
                    StringFog.decrypt(new byte[]{}, new byte[]{})),
                    StringFog.decrypt(new byte[]{}, new byte[]{}));
            if (modV2Int >= 0) {
                return modV2Int / 100F;
            }
        } catch (Exception ignore) { }
        return 1.5F;
    }

    protected abstract void realBindAdToView(APAdNativeAdContainer adContainerView, List<View> clickableViews) throws Exception;

    /**
     * 上报渲染数据：容器宽高与位置
     */
    protected void doReportRender(final ViewGroup view) {
        if (view != null) {
            // Posted so the measurements are read after the view's pending layout pass rather than
            // before it, when width and height may still be 0.
            view.post(new Runnable() {
                @Override
                public void run() {
                    ClickInfo clickInfo = new ClickInfo();
                    clickInfo.width = view.getWidth();
                    clickInfo.height = view.getHeight();
                    // The container's x and y are sent in duration and delay, truncated to int;
                    // for example, x 12.7 becomes 12.
                    clickInfo.duration = (int) view.getX();
                    clickInfo.delay = (int) view.getY();
                    reportAdRender(clickInfo);
                }
            });
        }
    }

    /**
     * 视频开始播放时调用
     */
    public void callbackAdVideoStart(ClickInfo clickInfo) {
        if (null != getListener()) { getListener().onVideoStart(getIntegrationHandler()); }
        reportAdVideoStart(clickInfo);
    }

    /**
     * 类型为 视频广告 调用
     */
    public void callbackAdVideoComplete(ClickInfo clickInfo) {
        if (null != getListener()) { getListener().onVideoComplete(getIntegrationHandler()); }
        reportAdVideoComplete(clickInfo);
    }

    /**
     * 类型为 视频广告 调用
     */
    public void callbackAdVideoPause(ClickInfo clickInfo, double playProgress) {
        if (null != getListener()) { getListener().onVideoPause(getIntegrationHandler()); }
        reportAdVideoPause(clickInfo, playProgress);
    }

    /**
     * 类型为 视频广告 调用
     */
    public void callbackAdVideoContinuePlay(ClickInfo clickInfo, double playProgress) {
        if (null != getListener()) { getListener().onVideoContinuePlay(getIntegrationHandler()); }
        reportAdVideoResume(clickInfo, playProgress);
    }

    /**
     * 类型为 视频广告 调用
     */
    public void callbackAdVideoShowFailed(String reason) {
        // No report call follows, unlike the other video callbacks; only the listener hears of the
        // failure.
        if (null != getListener()) { getListener().onVideoShowFailed(getIntegrationHandler(), reason); }
    }

    /**
     * 曝光回调：广告曝光成功调用
     */
    @Override
    public void callbackAdExposure(ClickInfo clickInfo) {
        super.callbackAdExposure(clickInfo);
        // The container is watched only after an exposure, and only if bindAdToView has set it.
        if (this.container != null) {
            watchingViewAttachStateToUnregisterAppRunningState(container);
        }
    }

    /**
     * 去掉推广角标
     */
    @Override
    public void callbackAdClicked(ClickInfo clickInfo) {
        // Badge and tracker are removed before the click is passed on, so one click takes the
        // badge away.
        removeCoverView();
        super.callbackAdClicked(clickInfo);
    }

    /**
     * Removes only the first AnchorTrackingView in the container and the first FloatingAdView in
     * the window root. Each removal is posted to the view's queue rather than run during the loop
     * over its children.
     */
    private void removeCoverView() {
        Activity activityFromView = ActivityHandler.getActivityFromView(container);
        if (container != null && activityFromView != null) {
            for (int i = 0; i < container.getChildCount(); i++) {
                final View child = container.getChildAt(i);
                if (child instanceof AnchorTrackingView) {
                    container.post(new Runnable() {
                        @Override
                        public void run() {
                            container.removeView(child);
                        }
                    });
                    break;
                }
            }
            // The root is looked up again from the container's Activity, so this finds the badge
            // added in bindAdToView while the container stays in the same window.
            ViewGroup contentView = activityFromView.findViewById(android.R.id.content);
            final ViewGroup rootView = (ViewGroup) contentView.getRootView();
            for (int i = 0; i < rootView.getChildCount(); i++) {
                final View child = rootView.getChildAt(i);
                if (child instanceof FloatingAdView) {
                    rootView.post(new Runnable() {
                        @Override
                        public void run() {
                            rootView.removeView(child);
                        }
                    });
                    break;
                }
            }
        }
    }

    @Override
    public void onDestroy() throws Exception {
        super.onDestroy();
        // removeCoverView runs only when a tracker exists, that is, when a badge was created. The
        // badge and tracker fields are then cleared, while the container field is kept.
        if (container != null && coverLayerMonitoring != null) {
            removeCoverView();
            coverLayerMonitoring = null;
        }
        if (coverLayer != null) {
            coverLayer = null;
        }
    }

    /**
     * Empty hook for subclasses to override.
     */
    public void onResume() {
    }

}
