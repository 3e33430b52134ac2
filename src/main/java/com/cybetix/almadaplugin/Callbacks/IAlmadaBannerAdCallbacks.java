package com.cybetix.almadaplugin.Callbacks;

import com.cybetix.almadaplugin.Data.AlmadaAdInfo;

/**
 * This interface represents a set of callback methods for handling events related to banner ads in the Almada SDK.
 * The interface includes default empty implementations for certain methods, and these methods provide information
 * about the success or failure of reporting to different aspects of the ad delivery process.
 */
public interface IAlmadaBannerAdCallbacks
{
	/**
	 * Invoked when a banner ad is successfully loaded.
	 *
	 * @param adInfo The Almada ad information object representing the loaded banner ad.
	 */
	void OnBannerAdLoaded(AlmadaAdInfo adInfo);

	/**
	 * Invoked when a banner ad fails to load.
	 *
	 * @param adInfo The Almada ad information object containing details that might provide insight into the failed banner ad load.
	 */
	void OnBannerAdFailedToLoad(AlmadaAdInfo adInfo);

	/**
	 * Invoked when a banner ad is clicked by the user.
	 *
	 * @param adInfo The Almada ad information object representing the clicked banner ad.
	 */
	void OnBannerAdClicked(AlmadaAdInfo adInfo);

	/**
	 * Invoked when a banner ad is successfully displayed to the user.
	 *
	 * @param adInfo The Almada ad information object representing the displayed banner ad.
	 */
	void OnBannerAdDidShow(AlmadaAdInfo adInfo);

	/**
	 * Invoked when a banner ad fails to be displayed.
	 *
	 * @param adInfo       The Almada ad information object containing details that might provide insight into the failed banner ad display.
	 * @param errorMessage The error message describing the failure to show the banner ad.
	 */
	void OnBannerAdFailedToShow(AlmadaAdInfo adInfo, String errorMessage);

	/**
	 * Invoked when the impression data for a loaded banner ad is ready.
	 *
	 * @param adInfo The Almada ad information object containing details that might provide insight into the loaded banner ad's impression data.
	 */
	void OnBannerAdImpressionDataLoaded(AlmadaAdInfo adInfo);

	/**
	 * Invoked when the best banner ad is selected for an ad request.
	 * @param adNetworkId The identifier for the ad network.
	 * @param adUnitId The identifier for the ad unit.
	 */
	default void OnBestBannerAdSelected(String adNetworkId, String adUnitId){}

	/**
	 * Reports the success of the banner ad waterfall process.
	 *
	 * @param message The success message.
	 */
	default void BannerAdWaterfallReportSuccess(String message){}

	/**
	 * Reports the failure of the banner ad waterfall process.
	 *
	 * @param message The failure message.
	 */
	default void BannerAdWaterfallReportFailure(String message){}

	/**
	 * Reports the success of banner ad delivery.
	 *
	 * @param message The success message.
	 */
	default void BannerAdDeliveryReportSuccess(String message){}

	/**
	 * Reports the failure of banner ad delivery.
	 *
	 * @param message The failure message.
	 */
	default void BannerAdDeliveryReportFailure(String message){}
}
