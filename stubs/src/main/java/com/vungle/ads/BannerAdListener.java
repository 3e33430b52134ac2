/*
 * Stand-in for the Vungle SDK (com.vungle.ads): banner events.
 */
package com.vungle.ads;

public interface BannerAdListener extends BaseAdListener {
}
