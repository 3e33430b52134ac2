/*
 * Stand-in for Facebook Audience Network (com.facebook.ads): an ad that shows full screen.
 */
package com.facebook.ads;

public interface FullScreenAd extends Ad {
    boolean show();
}
