/*
 * Stand-in for the repackaged Vg SDK (com.apd.sdk.c2s.vg): a plain replacement of the outside ad SDK with only the members that the
 * talreria platform adapters call. Loads with a non-empty id succeed, shows report start, impression and end;
 * callbacks arrive on the main looper.
 */
package com.apd.sdk.c2s.vg.show;

public class AdConfig {
    public enum AdSize { BANNER }

    boolean muted;

    public void setMuted(boolean muted) {
        this.muted = muted;
    }
}
