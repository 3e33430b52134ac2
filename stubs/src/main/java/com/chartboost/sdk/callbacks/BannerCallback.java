/*
 * Stand-in for the Chartboost SDK (com.chartboost.sdk): banner events.
 */
package com.chartboost.sdk.callbacks;

public interface BannerCallback extends AdCallback {
}
