/*
 * Stand-in for Facebook Audience Network (com.facebook.ads): what an interstitial caches before it loads.
 */
package com.facebook.ads;

public enum CacheFlag {
    ALL
}
