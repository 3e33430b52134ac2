/*
 * Once the player is prepared, seeks back to a saved position if there is one, then starts
 * playback unless the close confirmation is shown.
 */
package com.evrovel.sdk;

import android.media.MediaPlayer;
import android.os.Build;

public final class PreparedListener implements MediaPlayer.OnPreparedListener
{
    public final VideoRenderer renderer;

    public PreparedListener(VideoRenderer renderer)
    {
        this.renderer = renderer;
    }

    @Override
    public void onPrepared(MediaPlayer mp)
    {
        if (renderer.position > 0)
        {
            // SEEK_CLOSEST needs API 26 and is used only for a position inside the video;
            // otherwise seekTo may land on a nearby sync frame.
            if (Build.VERSION.SDK_INT >= 26 && renderer.position < renderer.duration)
            {
                renderer.player.seekTo(renderer.position, MediaPlayer.SEEK_CLOSEST);
            }
            else
            {
                renderer.player.seekTo(renderer.position);
            }

            // In this branch, playback starts in SeekCompleteListener.
            renderer.player.setOnSeekCompleteListener(new SeekCompleteListener(this));
        }
        else
        {
            renderer.position = 0;
            if (!renderer.placement._rendererActivity._isCloseConfirmationShown)
            {
                renderer.player.start();
            }
        }
    }
};
