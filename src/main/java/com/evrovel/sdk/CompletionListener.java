/*
 * When a video finishes, sends its completion tracking URLs once, marks it completed, grants any
 * pending reward through both callback paths, parks the position at the end and moves the
 * placement to its next creative.
 */
package com.evrovel.sdk;

import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.Objects;

public final class CompletionListener implements MediaPlayer.OnCompletionListener
{
    public final VideoRenderer renderer;

    public CompletionListener(VideoRenderer renderer)
    {
        this.renderer = renderer;
    }

    @Override
    public void onCompletion(MediaPlayer mp)
    {
        if (renderer.completeUrls != null)
        {
            for (String url : (ArrayList<String>) renderer.completeUrls)
            {
                renderer.placement._publisher.sessionDataSender.send(url);
            }

            // Cleared so that a second completion does not send them again.
            renderer.completeUrls = null;
        }

        renderer.completed = true;
        if (renderer.rewardPending)
        {
            Objects.toString(renderer.placement._type);
            String id = renderer.placement._id;
            CallbackInterface callbackInterface = renderer.placement._publisher.plugin._callbackInterface;
            if (callbackInterface != null)
            {
                callbackInterface.IOnReward(id);
            }
            if (renderer.placement._publisher.plugin.OnReward != null)
            {
                renderer.placement._publisher.plugin.OnReward.Invoke(renderer.placement);
            }
            renderer.rewardPending = false;
        }

        // This keeps position at or past duration, so setPaused(false) will not restart the
        // finished video.
        renderer.position = renderer.duration * 1000;
        renderer.player.pause();

        renderer.placement.NextCreative(false);
    }
}
