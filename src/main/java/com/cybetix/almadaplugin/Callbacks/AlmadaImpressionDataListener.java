package com.cybetix.almadaplugin.Callbacks;

/**
 * An interface that provides a method for notifying the subscriber when an ad's impression data is ready for access.
 */
public interface AlmadaImpressionDataListener
{
	/**
	 * This method is called when an ad's impression data is ready for access.
	 *
	 * @param impressionData A Json string containing all the impression data associated with the ad.
	 */
	void OnImpressionDataReady(String impressionData);
}
