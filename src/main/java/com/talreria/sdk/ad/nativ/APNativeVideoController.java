/*
 * Controls native ad video playback and mute state, and exposes the view that shows the video.
 */
package com.talreria.sdk.ad.nativ;

import android.view.View;

public interface APNativeVideoController {
    void play(boolean reset);

    void pause();

    void mute();

    void unmute();

    View getVideoView();
}
