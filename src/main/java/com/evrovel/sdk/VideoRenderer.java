/*
 * Plays a fullscreen video creative with MediaPlayer. prepareVideo opens the downloaded file on a
 * surface, then PreparedListener and CompletionListener drive playback; setPaused pauses and
 * resumes it together with the keep-screen-on flag, and release cancels the download, frees the
 * player and deletes the cached file. position is the shared playback state: -1 after release,
 * positive for a seek when prepared, and at or past duration once finished.
 */
package com.evrovel.sdk;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Future;

public final class VideoRenderer extends AdSlot
{
    public MediaPlayer player;
    /**
     * Milliseconds, as MediaPlayer.seekTo expects.
     */
    public int position;
    public int duration;
    /**
     * Checked and cleared by CompletionListener when playback ends.
     */
    public boolean rewardPending;
    public boolean completed;
    public ArrayList startUrls;
    public ArrayList completeUrls;
    public ArrayList renderUrls;
    public ArrayList closeUrls;
    public ArrayList pauseUrls;
    public ArrayList resumeUrls;
    public ArrayList skipUrls;
    public String videoPath;
    public String videoFileName;
    public Future downloadFuture;

    public VideoRenderer(Placement p, BidResponse bid)
    {
        super(p, bid);
    }

    //Base methods -----------------------------------------------------------------------
    @Override
    public final void release()
    {
        if (downloadFuture != null)
        {
            downloadFuture.cancel(true);
            downloadFuture = null;
        }

        if (player != null)
        {
            player.stop();
            player.setSurface(null);
            player.release();
            player = null;
        }
        // -1 makes setPaused ignore any later call.
        position = -1;

        // The cached file is deleted on release, so this creative must be downloaded again; the
        // cached flag is cleared only while the placement is still set.
        if (videoFileName != null && videoFileName.length() > 0)
        {
            // Uses EvrovelPlugin._context because placement may already be null here.
            String videoPath = getVideoDirectory(EvrovelPlugin._context) + "/" + videoFileName;
            File videoFile = new File(videoPath);
            if (videoFile.exists()) {
                videoFile.delete();
            }
            if (placement != null)
            {
                placement._publisher.setFileCached(videoFileName, false);
            }
            videoFileName = null;
        }
        if (placement != null && placement._rendererActivity != null) {
            placement._rendererActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        placement = null;
    }

    @Override
    public final void show()
    {
        placement.ShowFullscreen(this);

        if (showUrls != null)
        {
            for (String url : (ArrayList<String>) showUrls)
            {
                placement._publisher.sessionDataSender.send(url);
            }
            showUrls = null;
        }
    }

    @Override
    public final void setPaused(boolean paused)
    {
        // Ignored after release or when no player exists, such as before prepareVideo or after the
        // surface is destroyed.
        if (position >= 0 && player != null)
        {
            if (paused)
            {
                placement._rendererActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                if (player.isPlaying())
                {
                    player.pause();
                }
            }
            else
            {
                placement._rendererActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                if (!player.isPlaying())
                {
                    // A finished video has position at or past duration, so resuming does not
                    // restart it.
                    if (position < duration)
                    {
                        player.start();
                    }
                }
            }
        }
    }

    public final void prepareVideo(SurfaceHolder holder)
    {
        player = new MediaPlayer();
        player.setDisplay(holder);

        if (placement._publisher.muted)
        {
            player.setVolume(0, 0);
        }

        try
        {
            player.setDataSource(videoPath);
            // prepare blocks until the file is ready, so getDuration below returns the length.
            player.prepare();
        }
        catch (Exception e)
        {
            String msg = e.getMessage();
            player.release();
            player = null;

            // An unplayable file skips to the next creative after the half-built player is
            // released.
            placement.NextCreative(true);
            return;
        }

        player.setOnPreparedListener(new PreparedListener(this));
        player.setOnCompletionListener(new CompletionListener(this));
        placement._rendererActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        duration = player.getDuration();
    }

    public static String getVideoDirectory(Context context) {
        return context.getApplicationInfo().dataDir + "/video";
    }

    /**
     * The player is released rather than paused, so a new surface needs another prepareVideo call;
     * position keeps its value.
     */
    public final void onSurfaceDestroyed(SurfaceHolder holder)
    {
        if (player != null)
        {
            player.stop();
            player.setSurface(null);
            player.release();
            player = null;
        }
    }
}
