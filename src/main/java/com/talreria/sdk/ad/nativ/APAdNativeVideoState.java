/*
 * Lists the native video playback states, each with a fixed integer code that getState returns.
 */
package com.talreria.sdk.ad.nativ;

/**
 * 原生视频播放状态
 */
public enum APAdNativeVideoState {
    APAdNativeVideoStateDefault(0),
    APAdNativeVideoStateFailed(1),
    APAdNativeVideoStateBuffering(2),
    APAdNativeVideoStatePlaying(3),
    APAdNativeVideoStateStop(4),
    APAdNativeVideoStatePause(5);

    /**
     * The codes run 0 to 5 in declaration order, Default being 0 and Pause 5. A new constant needs
     * its own distinct code.
     */
    private final int state;

    APAdNativeVideoState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
