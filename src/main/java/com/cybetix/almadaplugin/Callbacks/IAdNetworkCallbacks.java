package com.cybetix.almadaplugin.Callbacks;

import com.cybetix.almadaplugin.Data.AlmadaAdInfo;

/**
 * Defines callback methods for ad network events.
 */
public interface IAdNetworkCallbacks
{
	/**
	 * This method is called after an ad has been preloaded for a specific ad network and ad unit.
	 *
	 * @param adNetworkId The identifier of the ad network.
	 * @param adUnitId The identifier of the ad unit.
	 */
	void AdPreloaded(String adNetworkId, String adUnitId);

	/**
	 * This method is invoked when an ad has been successfully displayed for a specific ad network and ad unit.
	 *
	 * @param adNetworkId The identifier of the ad network.
	 * @param adUnitId The identifier of the ad unit.
	 */
	void AdShown(String adNetworkId, String adUnitId);

	/**
	 * This method is called after an ad has failed to load for a specific ad network and ad unit.
	 *
	 * @param adInfo Information about the ad that failed to load.
	 * @param willRetry Indicates whether the ad load will be retried.
	 * @param error Additional information or the error message describing the failure.
	 */
	void AdFailedToLoad(AlmadaAdInfo adInfo, boolean willRetry, String error);
}
