/*
 * Stand-in for Facebook Audience Network (com.facebook.ads): any ad of the SDK.
 */
package com.facebook.ads;

public interface Ad {
    String getPlacementId();

    void destroy();
}
