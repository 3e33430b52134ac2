package com.cybetix.almadaplugin.Callbacks;

/**
 * Defines callback methods for ad network initialisation events.
 */
public interface IAdNetworkInitialisationCallbacks
{
	/**
	 * This method is called after an ad network has been successfully initialised.
	 *
	 * @param adNetworkId The identifier of the ad network.
	 */
	void AdNetworkInitialised(String adNetworkId);

	/**
	 * This method is called after an ad network has failed to initialise.
	 *
	 * @param adNetworkId The identifier of the ad network.
	 * @param error Additional information or the error message describing the failure.
	 */
	void AdNetworkFailedToInitialise(String adNetworkId, String error);
}
