/*
 * Wraps a NativeVideoTextureView in a centered LinearLayout and drives its playback from the ad's
 * local video file. createVideoLayout builds and caches that layout, and the playback methods all
 * dereference videoView, so a layout must be built before any of them is called. loadVideo reuses
 * the current player when it already holds the same file URI and otherwise releases it and
 * prepares a new one. nativeMode is passed to the view only when it is created.
 */
package com.talreria.sdk.ad.api.view;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.api.APIBaseAD;
import com.talreria.sdk.ad.components.NativeVideoTextureView;
import com.talreria.sdk.ad.nativ.adapter.APINativeBase;
import com.talreria.sdk.ad.nativ.adapter.NativeVideoListener;
import com.talreria.sdk.core.utils.LogUtils;

import java.io.File;

public class NativeVideoHolder {
    private static final String TAG = StringFog.a(new byte[]{}, new byte[]{});
    public final Context context;
    public final APINativeBase nativeAd;
    public final APIBaseAD adData;
    public final NativeVideoListener nativeListener;
    public View rootView;
    public NativeVideoTextureView videoView;
    public boolean looping = false;
    /**
     * Read only when a texture view is constructed, so changing it later does not affect an
     * existing videoView.
     */
    public boolean nativeMode = false;

    public NativeVideoHolder(Context context, APINativeBase nativeAd, APIBaseAD adData, NativeVideoListener nativeListener) {
        this.adData = adData;
        this.context = context;
        this.nativeAd = nativeAd;
        this.nativeListener = nativeListener;
    }

    private void setNativeMode(boolean isNativeMode) {
        this.nativeMode = isNativeMode;
    }

    /**
     * width and height size the video view inside the outer layout; after the first call the
     * cached layout is returned and new sizes are ignored.
     */
    public View createVideoLayout(int width, int height) {
        if(this.rootView == null){
            videoView = new NativeVideoTextureView(context, nativeAd, adData,nativeListener);
            videoView.setNative(nativeMode);
            LinearLayout videoLayout = new LinearLayout(context);
            videoLayout.setGravity(Gravity.CENTER);
            videoLayout.addView(videoView, new ViewGroup.LayoutParams(width, height));
            rootView = videoLayout;
        }
        return rootView;
    }

    /**
     * Uncached variant: every call replaces videoView and returns a new layout that is not stored
     * in rootView.
     */
    private View buildVideoLayout(int width, int height) {

            videoView = new NativeVideoTextureView(context, nativeAd, adData,nativeListener);
            videoView.setNative(nativeMode);
            LinearLayout videoLayout = new LinearLayout(context);
            videoLayout.setGravity(Gravity.CENTER);
            videoLayout.addView(videoView, new ViewGroup.LayoutParams(width, height));
        return videoLayout;
    }

    private void loadVideo(boolean loop) {
        this.looping = loop;

        // The ad's local file path becomes a file URI, which is compared with the URI the view
        // already holds.
        Uri uri = Uri.fromFile(new File(adData.getVideoPath()));
        LogUtils.i(NativeVideoTextureView.LOG_TAG,
                StringFog.a(new byte[]{}, new byte[]{}) + uri
                + StringFog.a(new byte[]{}, new byte[]{})
                + looping);
        // Cleared before any branch, so every load starts as not completed.
        videoView.completed = false;
        if (videoView.mediaPlayer != null) {
            LogUtils.i(NativeVideoTextureView.LOG_TAG, StringFog.a(new byte[]{}, new byte[]{}));
            // Same file as before: the player is kept and only muting and looping are reapplied. A
            // paused player is resumed, and the listener then gets the current position through
            // onVideoCompleted with a null second argument.
            if (videoView.videoUri.equals(uri)) {
                // Same video already loaded: only update muting and looping, resume if needed.
                LogUtils.i(NativeVideoTextureView.LOG_TAG, StringFog.a(new byte[]{}, new byte[]{}));
                videoView.setMutePlay(videoView.muted);
                if (videoView.mediaPlayer.isPlaying()) {
                    videoView.mediaPlayer.setLooping(looping);
                    LogUtils.i(NativeVideoTextureView.LOG_TAG, StringFog.a(new byte[]{}, new byte[]{}));
                } else {
                    videoView.mediaPlayer.setLooping(looping);
                    videoView.resumePlayback();
                    if (videoView.nativeListener != null) {
                        double position = videoView.getCurrentPosition();
                        videoView.nativeListener.onVideoCompleted(videoView.nativeAd, null, position);
                    }
                }
            } else {
                videoView.videoUri = uri;
                LogUtils.i(NativeVideoTextureView.LOG_TAG, StringFog.a(new byte[]{}, new byte[]{}));
                // A different file releases the old player before preparing, so the old stream is
                // never reused.
                videoView.releasePlayer();
                videoView.preparePlayer(looping);
            }
        } else {
            videoView.videoUri = uri;
            LogUtils.i(NativeVideoTextureView.LOG_TAG, StringFog.a(new byte[]{}, new byte[]{}));
            videoView.preparePlayer(looping);
        }
        // Set after all branches, so the view always ends up holding this call's URI and looping
        // flag; the progress timer is restarted on every load.
        videoView.videoUri = uri;
        videoView.looping = looping;
        videoView.startProgressTimer();
    }

    private void resumeVideo() {
        videoView.resumePlayback();
    }

    private void pauseVideo() {
        videoView.pausePlayback();
    }

    private void stopVideo() {
        videoView.unmute();
    }

    private void skipVideo() {
        videoView.setSkipStatus(true);
    }
}
