/*
 * Starts playback after the seek to the saved position finishes, unless the close confirmation is
 * shown, and reaches the renderer through its PreparedListener.
 */
package com.evrovel.sdk;

import android.media.MediaPlayer;

public final class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {
    public final PreparedListener owner;

    public SeekCompleteListener(PreparedListener owner)
    {
        this.owner = owner;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp)
    {
        VideoRenderer renderer = owner.renderer;
        if (!renderer.placement._rendererActivity._isCloseConfirmationShown)
        {
            renderer.player.start();
        }
    }
}
