/*
 * Wraps the video view of a native ad's controller in a FrameLayout and forwards play, pause and
 * mute to that controller. The controller is fetched once in the constructor. If it is null, every
 * control call is silently ignored and the frame stays empty.
 */
package com.talreria.sdk.ad.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.talreria.sdk.ad.base.nativ.AdNativeWrapBase;
import com.talreria.sdk.ad.listener.APAdNativeVideoViewListener;
import com.talreria.sdk.core.utils.CoreUtils;

/**
 * 原生视频广告的视频视图，承载平台视频控制器的视图
 */
public class APAdNativeVideoView extends FrameLayout {

    public enum VideoState {
        FAILED, BUFFERING, STARTED, RESUMED, COMPLETED, PAUSED
    }

    /**
     * The listener is only stored; nothing in this class invokes it.
     */
    public APAdNativeVideoViewListener stateListener;
    private final APNativeVideoController controller;

    public APAdNativeVideoView(Context context, AdNativeWrapBase ad) {
        super(context);
        controller = ad.getVideoController();
        View videoView = controller != null ? controller.getVideoView() : null;
        if (videoView != null) {
            // Detaching first lets a view that already has a parent be re-added here, because
            // Android rejects adding a child that still has a parent.
            CoreUtils.removeSelfFromParent(videoView);
            addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void play() {
        // Always passes false, so play never requests muted playback itself; use setMute for that.
        if (controller != null) controller.play(false);
    }

    public void pause() {
        if (controller != null) controller.pause();
    }

    public void setMute(boolean mute) {
        if (controller == null) return;
        if (mute) controller.mute(); else controller.unmute();
    }

    public void setApAdNativeVideoViewListener(APAdNativeVideoViewListener listener) {
        stateListener = listener;
    }
}
