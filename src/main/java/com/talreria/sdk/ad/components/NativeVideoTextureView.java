/*
 * Plays a single video Uri on a TextureView through a MediaPlayer and passes playback events to a
 * NativeVideoListener and an APIBaseAD. Playback starts in playVideo, which either resumes the
 * current player or calls preparePlayer to build a new one. The prepared callback then seeks to
 * savedPosition and starts only while paused is false. The surface listener supplies the Surface
 * that preparePlayer gives the player; when the surface is destroyed, the listener saves the
 * position and releases the player, and when a surface becomes available again it prepares a new
 * player. A one-second Timer reports the remaining seconds, and updateTransform rescales the frame
 * whenever the view or video size changes.
 */
package com.talreria.sdk.ad.components;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.api.APIBaseAD;
import com.talreria.sdk.ad.api.ClickInfo;
import com.talreria.sdk.ad.nativ.adapter.APINativeBase;
import com.talreria.sdk.ad.nativ.adapter.NativeVideoListener;
import com.talreria.sdk.core.APCore;
import com.talreria.sdk.core.utils.CoreUtils;
import com.talreria.sdk.core.utils.LogUtils;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A TextureView that owns at most one MediaPlayer at a time, held in mediaPlayer; any code that
 * replaces the player goes through releasePlayer first so the old one and its timer are freed.
 */
public class NativeVideoTextureView extends TextureView {
    public static final String LOG_TAG = StringFog.decrypt(new byte[]{}, new byte[]{});
    public MediaPlayer mediaPlayer;
    int[] progressMarks = {25, 50, 70, 100};
    /**
     * Remembered by playVideo so that a player rebuilt after surface loss or by resumePlayback
     * keeps the same loop setting.
     */
    public boolean looping = false;
    /**
     * Playback position in milliseconds, captured by pausePlayback and on surface destruction;
     * zero means the prepared callback starts from the beginning without seeking.
     */
    int savedPosition = 0;
    public boolean completed = false;
    /**
     * Starts true, so a surface that becomes available before playVideo does not begin playback;
     * playVideo and resumePlayback clear it.
     */
    public boolean paused = true;
    /**
     * When true, pausePlayback skips baseAd.onVideoPause; set only through setSkipStatus.
     */
    private boolean skipped = false;
    /**
     * Changed only by mute and unmute, and only while a player exists; preparePlayer reapplies it
     * to each new player.
     */
    public boolean muted = false;
    public APINativeBase nativeAd;
    public NativeVideoListener nativeListener;
    /**
     * Null until the surface listener creates it; preparePlayer passes whatever value is current
     * at that moment.
     */
    Surface surface;
    private APIBaseAD baseAd;
    public Uri videoUri;
    /**
     * Video dimensions reported by the player; zero means unknown, and in that case
     * updateTransform does nothing.
     */
    int videoWidth;
    int videoHeight;
    private Timer progressTimer;
    /**
     * Chooses the aspect-preserving branch in updateTransform for every orientation.
     */
    boolean nativeLayout;

    /**
     * These layout constructors register no surface listener and leave nativeAd, nativeListener
     * and baseAd unset; only the four-argument constructor wires them.
     */
    public NativeVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.e(StringFog.decrypt(new byte[]{}, new byte[]{}), StringFog.decrypt(new byte[]{}, new byte[]{}));
    }

    public NativeVideoTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Log.e(StringFog.decrypt(new byte[]{}, new byte[]{}), StringFog.decrypt(new byte[]{}, new byte[]{}));
    }


    public NativeVideoTextureView(Context context, APINativeBase nativeAd, APIBaseAD baseAd, NativeVideoListener nativeListener) {
        super(context);
        this.nativeAd = nativeAd;
        this.nativeListener = nativeListener;
        this.baseAd = baseAd;
        LogUtils.i(LOG_TAG, StringFog.decrypt(new byte[]{}, new byte[]{}));
        // Ties the player's lifetime to the surface: it is created when a surface appears and
        // released when the surface goes away.
        setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public final void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                Log.i(StringFog.decrypt(new byte[]{}, new byte[]{}), StringFog.decrypt(new byte[]{}, new byte[]{}) + width + StringFog.decrypt(new byte[]{}, new byte[]{}) + height);
                surface = new Surface(surfaceTexture);
                // Rebuilds the player only when playback was requested; otherwise playVideo does
                // it later using the stored surface.
                if (!paused) {
                    preparePlayer(looping);
                }
            }

            @Override
            public final void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                Log.i(StringFog.decrypt(new byte[]{}, new byte[]{}), StringFog.decrypt(new byte[]{}, new byte[]{}) + width + StringFog.decrypt(new byte[]{}, new byte[]{}) + height);
                updateTransform();
            }

            @Override
            public final boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                Log.i(StringFog.decrypt(new byte[]{}, new byte[]{}), StringFog.decrypt(new byte[]{}, new byte[]{}));
                if (mediaPlayer != null) {
                    //**** 记录播放位置并重置、释放播放器
                    try {
                        // The position is read before release so that the next onPrepared, or
                        // resumePlayback after a rebuild, can seek back to it.
                        savedPosition = mediaPlayer.getCurrentPosition();
                        LogUtils.i(StringFog.decrypt(new byte[]{}, new byte[]{}), StringFog.decrypt(new byte[]{}, new byte[]{}) + savedPosition);
                        mediaPlayer.pause();
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                        mediaPlayer.release();
                        mediaPlayer = null;
                        stopProgressTimer();
                    } catch (Exception e) {
                        LogUtils.w(StringFog.decrypt(new byte[]{}, new byte[]{}), e.toString());
                    }
                }
                // Returning false tells TextureView not to release the SurfaceTexture itself,
                // following the TextureView listener contract.
                return false;
            }

            @Override
            public final void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

            }
        });
    }

    public void setNative(boolean nativeLayout) {
        this.nativeLayout = nativeLayout;
    }

    /**
     * Installs a surface listener with the same behavior as the one registered in the
     * four-argument constructor, replacing it.
     */
    private void setupSurfaceListener() {
        LogUtils.i(LOG_TAG, StringFog.decrypt(new byte[]{}, new byte[]{}));
        setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public final void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                Log.i(StringFog.decrypt(new byte[]{}, new byte[]{}), StringFog.decrypt(new byte[]{}, new byte[]{}) + width + StringFog.decrypt(new byte[]{}, new byte[]{}) + height);
                surface = new Surface(surfaceTexture);
                if (!paused) {
                    preparePlayer(looping);
                }
            }

            @Override
            public final void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
                Log.i(StringFog.decrypt(new byte[]{}, new byte[]{}), StringFog.decrypt(new byte[]{}, new byte[]{}) + width + StringFog.decrypt(new byte[]{}, new byte[]{}) + height);
                updateTransform();
            }

            @Override
            public final boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                Log.i(StringFog.decrypt(new byte[]{}, new byte[]{}), StringFog.decrypt(new byte[]{}, new byte[]{}));
                if (mediaPlayer != null) {
                    try {
                        savedPosition = mediaPlayer.getCurrentPosition();
                        LogUtils.i(StringFog.decrypt(new byte[]{}, new byte[]{}), StringFog.decrypt(new byte[]{}, new byte[]{}) + savedPosition);
                        mediaPlayer.pause();
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                        mediaPlayer.release();
                        mediaPlayer = null;
                        stopProgressTimer();
                    } catch (Exception e) {
                        LogUtils.w(StringFog.decrypt(new byte[]{}, new byte[]{}), e.toString());
                    }
                }
                return false;
            }

            @Override
            public final void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

            }
        });
    }


    /**
     * Stops any running timer first so that at most one ticks; the first tick runs immediately and
     * then every 1000 ms on the Timer's own thread.
     */
    public final void startProgressTimer() {
        stopProgressTimer();
        if (progressTimer == null) {
            progressTimer = new Timer(StringFog.decrypt(new byte[]{}, new byte[]{}));
            progressTimer.schedule(new TimerTask() {
                @Override
                public final void run() {
                    reportProgress();
                }
            }, 0L, 1000L);
        }
    }


    /**
     * Converts positions to whole seconds. For example, a position of 12,400 ms and a duration of
     * 30,000 ms give currentSec 12, totalSec 30 and leftSec 18. Clips shorter than 1000 ms give
     * totalSec 0 and are never reported.
     */
    private void reportProgress() {
        try {
            if (mediaPlayer != null && mediaPlayer.isPlaying() && nativeListener != null) {
                int currentSec = mediaPlayer.getCurrentPosition() / 1000;
                int totalSec = mediaPlayer.getDuration() / 1000;
                if (totalSec > 0) {
                    int leftSec = totalSec - currentSec;
                    nativeListener.onSizeChanged(nativeAd, totalSec, leftSec);
                    baseAd.updateVideoProgress(totalSec, leftSec);
                }
            }
        } catch (Throwable t) {
            // Catching Throwable keeps the Timer thread alive, because an uncaught exception in a
            // TimerTask ends the Timer.
            LogUtils.e(LOG_TAG, StringFog.decrypt(new byte[]{}, new byte[]{}), t);
        }
    }

    final void stopProgressTimer() {
        if (progressTimer != null) {
            try {
                progressTimer.cancel();
                // Nulling the field lets the next startProgressTimer create a fresh Timer, since a
                // cancelled Timer cannot schedule again.
                progressTimer = null;
            } catch (Exception e) {
                LogUtils.w(LOG_TAG, e.toString());
                CoreUtils.handleExceptions(e);
            }
        }
    }

    public void setMutePlay(boolean muted) {
        LogUtils.v(LOG_TAG, StringFog.decrypt(new byte[]{}, new byte[]{}) + muted);
        if (muted) {
            mute();
        } else {
            unmute();
        }
    }


    /**
     * Builds a new player for videoUri, attaches listeners and the current surface, and prepares
     * it asynchronously; playback itself begins in onPrepared.
     */
    public final void preparePlayer(boolean looping) {
        if (mediaPlayer != null) {
            releasePlayer();
        }

        mediaPlayer = new MediaPlayer();
        // Applies the stored mute state now that mediaPlayer is non-null; before this point mute
        // and unmute would do nothing.
        setMutePlay(muted);
        mediaPlayer.setLooping(looping);
        setErrorListener();
        rebindCompletionListener();
        try {
            // If setDataSource fails, the error goes to the listener but the method carries on
            // with the rest of the setup.
            mediaPlayer.setDataSource(getContext(), videoUri);
        } catch (IOException e) {
            LogUtils.w(LOG_TAG, e.toString());
            if (nativeListener != null) {
                nativeListener.onVideoError(nativeAd, e.getMessage());
            }
        }
        mediaPlayer.setSurface(surface);
        mediaPlayer.setAudioStreamType(3);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public final void onPrepared(MediaPlayer player) {
                Log.i(StringFog.decrypt(new byte[]{}, new byte[]{}), StringFog.decrypt(new byte[]{}, new byte[]{}));
                // Checking paused means a pausePlayback call made while preparation is still
                // running stops the player from starting.
                if (!player.isPlaying() && !paused) {
                    if (savedPosition != 0) {
                        Log.i(StringFog.decrypt(new byte[]{}, new byte[]{}), StringFog.decrypt(new byte[]{}, new byte[]{}) + savedPosition);
                        player.seekTo(savedPosition);
                    }
                    player.start();
                    if (nativeListener != null) {
                        nativeListener.onVideoStarted((APINativeBase) nativeAd, (ClickInfo) null);
                        baseAd.onVideoStart();
                    }
                }
            }
        });
        setCompletionListener();

        try {
            // prepareAsync returns at once; the start, the seek and the onVideoStarted callback
            // all happen later in onPrepared.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            LogUtils.w(LOG_TAG, StringFog.decrypt(new byte[]{}, new byte[]{}), e);
            CoreUtils.handleExceptions(e);
        }

        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public final void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
                // Stores the decoded frame size and recomputes the matrix so that scaling follows
                // the real video aspect.
                videoWidth = width;
                videoHeight = height;
                updateTransform();
            }
        });

        // The timer starts before playback does; reportProgress skips ticks until isPlaying is
        // true.
        startProgressTimer();
    }

    /**
     * Reports completion once per view through the completed flag, and only while not paused; it
     * calls onVideoPaused on the listener.
     */
    private void setCompletionListener() {
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public final void onCompletion(MediaPlayer mediaPlayer) {
                if (nativeListener != null && !paused) {
                    LogUtils.i(StringFog.decrypt(new byte[]{}, new byte[]{}), StringFog.decrypt(new byte[]{}, new byte[]{}));
                    if (!completed) {
                        completed = true;
                        if (nativeListener != null) {
                            nativeListener.onVideoPaused(nativeAd);
                        }
                    }
                }
            }
        });
    }

    /**
     * Without a player this does nothing and leaves muted unchanged, so the value passed to
     * setMutePlay is not kept.
     */
    public final void mute() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setVolume(0, 0);
                muted = true;
            } catch (Exception e) {
                LogUtils.w(LOG_TAG, "", e);
                CoreUtils.handleExceptions(e);
            }
        }
    }

    public final void unmute() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.setVolume(1, 1);
                muted = false;
            } catch (Exception e) {
                LogUtils.w(LOG_TAG, "", e);
                CoreUtils.handleExceptions(e);
            }
        }
    }


    /**
     * TextureView stretches the video buffer to the view size. The pre-scale undoes that stretch,
     * the pre-translate centers the video at its own size, and the post-scale then sizes it around
     * the view center. Example for the native layout: with a 1080x1920 view and a 1920x1080 video,
     * scaleX is 0.5625 and scaleY is about 1.78. The smaller value, 0.5625, is used for both axes,
     * so the video appears at 1080x607 in the center.
     */
    private void updateTransform() {
        int width = getWidth();
        int height = getHeight();
        // Returns before layout has happened, while the view size is zero; the size-changed
        // callback calls this again later.
        if (width == 0 || height == 0) {
            return;
        }
        // Returns until the player reports a frame size; releasePlayer sets both values back to
        // zero.
        if (videoWidth == 0 || videoHeight == 0) {
            return;
        }
        float vWidth = videoWidth;
        float vHeight = videoHeight;
        float scaleX = getWidth() / vWidth;
        float scaleY = getHeight() / vHeight;
        Matrix matrix = new Matrix();
        // The right shift by one halves the size difference, centering the frame in whole pixels.
        matrix.preTranslate((getWidth() - videoWidth) >> 1, (getHeight() - videoHeight) >> 1);
        matrix.preScale(vWidth / getWidth(), vHeight / getHeight());

        if (!nativeLayout) {
            if (CoreUtils.isActivityPortrait(APCore.getContext())) {
                //**** 竖屏
                matrix.postScale(scaleX, scaleY, getWidth() >> 1, getHeight() >> 1);
            } else {
                //**** 横屏
                if (videoWidth >= videoHeight) {
                    //**** 横向视频在横屏下拉伸铺满控件
                    matrix.postScale(scaleX, scaleY, getWidth() >> 1, getHeight() >> 1);
                } else {
                    //**** 纵向视频在横屏下按较小比例等比缩放，使视频不会超出控件
                    if (scaleX >= scaleY) {
                        // Using the smaller ratio on both axes makes the whole frame fit inside
                        // the view, with bars on the other axis.
                        matrix.postScale(scaleY, scaleY, getWidth() >> 1, getHeight() >> 1);
                    } else {
                        matrix.postScale(scaleX, scaleX, getWidth() >> 1, getHeight() >> 1);
                    }
                }
            }
        } else {
            //**** 原生布局按较小比例等比缩放
            if (scaleX >= scaleY) {
                matrix.postScale(scaleY, scaleY, getWidth() >> 1, getHeight() >> 1);
            } else {
                matrix.postScale(scaleX, scaleX, getWidth() >> 1, getHeight() >> 1);
            }
        }

        setTransform(matrix);
        // Requests a redraw so the new matrix shows even when no new frame arrives.
        postInvalidate();
    }


    /**
     * Returning false from onError makes MediaPlayer call the completion listener afterward; the
     * listener's message joins what and extra with a fixed separator.
     */
    private void setErrorListener() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public final boolean onError(MediaPlayer player, int what, int extra) {
                        if (nativeListener != null) {
                            nativeListener.onVideoError(nativeAd, what + StringFog.decrypt(new byte[]{-2}, new byte[]{-46, 117}) + extra);
                        }
                        return false;
                    }
                });
            }
        } catch (Exception e) {
            LogUtils.w(LOG_TAG, e.toString());
            CoreUtils.handleExceptions(e);
        }
    }

    /**
     * Guards setCompletionListener against a null player and catches any exception it throws.
     */
    private void rebindCompletionListener() {
        try {
            if (mediaPlayer != null) {
                setCompletionListener();
            }
        } catch (Exception e) {
            LogUtils.w(LOG_TAG, e.toString());
            CoreUtils.handleExceptions(e);
        }
    }

    /**
     * Returns 0 when there is no player or when the query throws.
     */
    public int getCurrentPosition() {
        try {
            if (mediaPlayer != null) {
                return mediaPlayer.getCurrentPosition();
            }
        } catch (Exception e) {
            LogUtils.w(LOG_TAG, e.toString());
            CoreUtils.handleExceptions(e);
        }
        return 0;
    }

    /**
     * Returns -1 when there is no player or when the query throws.
     */
    public int getDuration() {
        try {
            if (mediaPlayer != null) {
                return mediaPlayer.getDuration();
            }
        } catch (Exception e) {
            LogUtils.w(LOG_TAG, e.toString());
            CoreUtils.handleExceptions(e);
        }
        return -1;
    }

    /**
     * Resets the frame size so that stale dimensions do not drive the next transform; mediaPlayer
     * is set to null even when release throws.
     */
    public final void releasePlayer() {
        try {
            videoWidth = 0;
            videoHeight = 0;
            stopProgressTimer();
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
        } catch (Exception e) {
            LogUtils.w(LOG_TAG, e.toString());
            CoreUtils.handleExceptions(e);
        }
        mediaPlayer = null;
    }

    /**
     * Handles three cases. With the same Uri and a live player, it only updates looping and
     * resumes if the player is stopped. With a different Uri, it rebuilds the player. With no
     * player, it prepares one. Every case records the Uri and looping value and restarts the
     * progress timer.
     */
    public void playVideo(Uri videoUri, boolean looping) {
        LogUtils.i(LOG_TAG, StringFog.decrypt(new byte[]{}, new byte[]{}) + videoUri + StringFog.decrypt(new byte[]{}, new byte[]{}) + looping);

        paused = false;
        if (mediaPlayer != null) {
            LogUtils.i(LOG_TAG, StringFog.decrypt(new byte[]{}, new byte[]{}));
            // this.videoUri is non-null here because a player only exists after preparePlayer has
            // run with a stored Uri.
            if (this.videoUri.equals(videoUri)) {
                LogUtils.i(LOG_TAG, StringFog.decrypt(new byte[]{}, new byte[]{}));
                setMutePlay(muted);
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.setLooping(looping);
                    LogUtils.i(LOG_TAG, StringFog.decrypt(new byte[]{}, new byte[]{}));
                } else {
                    mediaPlayer.setLooping(looping);
                    // Resumes from savedPosition and then reports the current position through
                    // onVideoCompleted.
                    resumePlayback();
                    if (nativeListener != null) {
                        double position = getCurrentPosition();
                        nativeListener.onVideoCompleted(nativeAd, null, position);
                    }
                }
            } else {
                this.videoUri = videoUri;
                LogUtils.i(LOG_TAG, StringFog.decrypt(new byte[]{}, new byte[]{}));
                releasePlayer();
                preparePlayer(looping);
            }
        } else {
            this.videoUri = videoUri;
            LogUtils.i(LOG_TAG, StringFog.decrypt(new byte[]{}, new byte[]{}));
            preparePlayer(looping);
        }
        this.videoUri = videoUri;
        this.looping = looping;
        startProgressTimer();
    }


    /**
     * Saves the position, pauses the player and sets paused, so a player that is still preparing
     * does not start. The timer stops even when there is no player.
     */
    public final void pausePlayback() {
        try {
            if (mediaPlayer != null) {
                savedPosition = mediaPlayer.getCurrentPosition();
                int durationMillis = mediaPlayer.getDuration();
                mediaPlayer.pause();
                Log.i(LOG_TAG, StringFog.decrypt(new byte[]{}, new byte[]{}) + savedPosition);
                paused = true;
                if (nativeListener != null) {
                    nativeListener.onVideoProgress(nativeAd, null, savedPosition / durationMillis);
                }
            }
            stopProgressTimer();
        } catch (Exception e) {
            LogUtils.w(LOG_TAG, e.toString());
            CoreUtils.handleExceptions(e);
        }
        // Runs even when the pause failed or no player exists, and is skipped only when
        // setSkipStatus(true) was called.
        if (!skipped) {
            baseAd.onVideoPause();
        }
    }

    /**
     * With a live player, seeks to savedPosition and starts it. Without one, for example after the
     * surface was destroyed, it clears paused first so the rebuilt player's onPrepared seeks and
     * starts.
     */
    public final void resumePlayback() {
        try {
            if (mediaPlayer != null) {
                if (Build.VERSION.SDK_INT >= 26) {
                    mediaPlayer.seekTo(savedPosition, 3);
                } else {
                    mediaPlayer.seekTo(savedPosition);
                }
                mediaPlayer.start();
                paused = false;
            } else {
                paused = false;
                preparePlayer(looping);
            }
        } catch (Exception e) {
            LogUtils.w(LOG_TAG, e.toString());
            CoreUtils.handleExceptions(e);
        }
        // Sent after every attempt, whether or not the resume succeeded.
        baseAd.onVideoResume();
    }

    public void setSkipStatus(boolean status) {
        skipped = status;
    }
}
