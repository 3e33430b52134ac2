/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads): the value of a paid event. The stand-in sends no
 * paid events, so nothing makes one.
 */
package com.google.android.gms.ads;

public abstract class AdValue {
    public abstract long getValueMicros();
}
