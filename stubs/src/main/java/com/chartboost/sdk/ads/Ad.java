/*
 * Stand-in for the Chartboost SDK (com.chartboost.sdk): any ad of a location.
 */
package com.chartboost.sdk.ads;

public interface Ad {
    void cache();

    void cache(String bidResponse);

    void show();
}
