/*
 * Drives playback of a self-served video ad. createVideoView builds the NativeVideoHolder once and
 * wires clicks on its layout; play, pause, mute and unmute act on the inner player only when both
 * the holder and the player exist. Player events pass through ForwardingListener to whatever
 * listener the native ad holds at that moment. The pause callback also marks the controller
 * FINISHED, which releases the player, hides the layout and blocks later play calls, so viewState
 * is the state shared by the listener, play and applyViewState.
 */
package com.talreria.sdk.ad.api;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.talreria.sdk.ad.api.view.NativeVideoHolder;
import com.talreria.sdk.ad.nativ.APNativeVideoController;
import com.talreria.sdk.ad.nativ.adapter.APINativeBase;
import com.talreria.sdk.ad.nativ.adapter.APINativeCommon;
import com.talreria.sdk.ad.nativ.adapter.NativeVideoListener;
import com.talreria.sdk.ad.utils.AdClickHandler;

import java.io.File;

/**
 * 自有视频广告的播放控制：视频视图、播放/暂停/静音、播完与点击
 */
public class APIADVideoController implements APNativeVideoController {

    public enum ViewState {
        PLAYING, FINISHED
    }

    public interface CompletionListener {
        void onCompleted();
    }

    /** 视频页内嵌网页（VideoWebLayout）的宿主 */
    public interface VideoCallback {
    }

    final APINativeCommon nativeAd;
    final APIAD ad;
    final String adSlotId;
    final Context context;
    public NativeVideoHolder videoView;
    public CompletionListener completionListener;
    public AdClickHandler clickHandler;
    /**
     * Starts as PLAYING, and only the pause callback moves it to FINISHED. Nothing in this class
     * sets it back, so a finished controller does not play again.
     */
    public ViewState viewState = ViewState.PLAYING;

    public APIADVideoController(APINativeCommon nativeAd, APIAD ad, String adSlotId, Context context, Object videoConfig) {
        this.nativeAd = nativeAd;
        this.ad = ad;
        this.adSlotId = adSlotId;
        this.context = context;
    }

    public View createVideoView(int width, int height) {
        // The holder is reused across calls; only the layout is requested again with the new size.
        if (this.videoView == null) {
            this.videoView = new NativeVideoHolder(this.context, this.nativeAd, this.ad, new ForwardingListener());
        }
        View root = this.videoView.createVideoLayout(width, height);
        // Each call attaches a new click handler to the returned root. The ad handles the click
        // first (reporting and opening the target), then the callback of the clickHandler field,
        // if set, is told.
        new AdClickHandler(this.adSlotId, this.ad.placementId, new AdClickHandler.ClickCallback() {
            @Override
            public void onClick(ClickInfo clickInfo) {
                ad.onClick(clickInfo);
                if (clickHandler != null && clickHandler.callback != null) {
                    clickHandler.callback.onClick(clickInfo);
                }
            }
        }).setupClickListener(root);
        return root;
    }

    @Override
    public void play(boolean looping) {
        // Skipped once FINISHED so a completed video is not restarted. The file is the
        // downloader's path when known, otherwise the cache path derived from the URL.
        if (this.videoView != null && this.videoView.videoView != null && this.viewState != ViewState.FINISHED) {
            this.videoView.videoView.playVideo(Uri.fromFile(new File(this.ad.getVideoPath())), looping);
        }
    }

    @Override
    public void pause() {
        if (this.videoView != null && this.videoView.videoView != null) {
            this.videoView.videoView.pausePlayback();
        }
    }

    @Override
    public void mute() {
        if (this.videoView != null && this.videoView.videoView != null) {
            this.videoView.videoView.mute();
        }
    }

    @Override
    public void unmute() {
        if (this.videoView != null && this.videoView.videoView != null) {
            this.videoView.videoView.unmute();
        }
    }

    @Override
    public View getVideoView() {
        // Null until createVideoView has run.
        return this.videoView == null ? null : this.videoView.rootView;
    }

    /** 播完或跳过后收起视频 */
    public void applyViewState() {
        // In any state other than FINISHED this does nothing; otherwise it releases the player and
        // hides the root.
        if (this.viewState == ViewState.FINISHED && this.videoView != null && this.videoView.videoView != null) {
            this.videoView.videoView.releasePlayer();
            this.videoView.rootView.setVisibility(View.GONE);
        }
    }

    /** 转给广告当前的视频监听（全屏页会替换它）；播完时收起并通知 completionListener */
    final class ForwardingListener implements NativeVideoListener {
        /**
         * Read on every callback rather than cached, so a replacement listener takes effect from
         * the next event.
         */
        private NativeVideoListener target() {
            return nativeAd.videoListener;
        }

        @Override
        public void onVideoError(APINativeBase view, String errorData) {
            if (target() != null) target().onVideoError(view, errorData);
        }

        @Override
        public void onVideoStarted(APINativeBase view, ClickInfo clickInfo) {
            if (target() != null) target().onVideoStarted(view, clickInfo);
        }

        @Override
        public void onVideoProgress(APINativeBase view, ClickInfo clickInfo, double progress) {
            if (target() != null) target().onVideoProgress(view, clickInfo, progress);
        }

        @Override
        public void onSizeChanged(APINativeBase view, int total, int left) {
            if (target() != null) target().onSizeChanged(view, total, left);
        }

        @Override
        public void onAdLoaded(APINativeBase view) {
            if (target() != null) target().onAdLoaded(view);
        }

        @Override
        public void onVideoPaused(APINativeBase view) {
            // NativeVideoTextureView 在播放结束时回调 onVideoPaused
            if (target() != null) target().onVideoPaused(view);
            // The order matters: the target sees the pause first, then the state flips so play is
            // blocked, then the player is released, and completionListener fires last with the
            // view already hidden.
            viewState = ViewState.FINISHED;
            applyViewState();
            if (completionListener != null) {
                completionListener.onCompleted();
            }
        }

        @Override
        public void onVideoCompleted(APINativeBase view, ClickInfo clickInfo, double progress) {
            if (target() != null) target().onVideoCompleted(view, clickInfo, progress);
        }

        @Override
        public void onVideoClosed(APINativeBase view) {
            if (target() != null) target().onVideoClosed(view);
        }
    }
}
