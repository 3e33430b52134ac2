/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads): native ad options; none apply here.
 */
package com.google.android.gms.ads.nativead;

public class NativeAdOptions {
}
