/*
 * Callbacks from a native video view when its playback state changes and when playback finishes.
 */
package com.talreria.sdk.ad.listener;

import com.talreria.sdk.ad.nativ.APAdNativeVideoState;
import com.talreria.sdk.ad.nativ.APAdNativeVideoView;

public interface APAdNativeVideoViewListener {
    void onAPAdNativeVideoViewDidChangeState(APAdNativeVideoView adNativeVideoView, APAdNativeVideoState state);

    void onAPAdNativeVideoViewDidPlayFinish(APAdNativeVideoView adNativeVideoView);
}
