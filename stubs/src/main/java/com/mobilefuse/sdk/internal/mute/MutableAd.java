/*
 * Stand-in for the MobileFuse ad SDK (com.mobilefuse.sdk.internal.mute): an ad whose sound can be muted.
 */
package com.mobilefuse.sdk.internal.mute;

public interface MutableAd {
    boolean isMuted();
    void setMuted(boolean muted);
}
