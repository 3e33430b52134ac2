package com.cybetix.almadaplugin.Callbacks;

import com.cybetix.almadaplugin.Data.AlmadaAdInfo;

/**
 * This interface represents a set of callback methods for handling events related to rewarded ads in the Almada SDK.
 */
public interface IAlmadaRewardedAdCallbacks
{
	/**
	 * Called when a rewarded ad is successfully loaded.
	 *
	 * @param adInfo Information about the loaded rewarded ad.
	 */
	void OnRewardedAdLoaded(AlmadaAdInfo adInfo);

	/**
	 * Called when a rewarded ad fails to load.
	 *
	 * @param adInfo Information about the failed rewarded ad.
	 */
	void OnRewardedAdFailedToLoad(AlmadaAdInfo adInfo);

	/**
	 * Called when the rewarded ad impression data is loaded.
	 *
	 * @param adInfo Information about the rewarded ad impression data.
	 */
	void OnRewardedAdImpressionDataLoaded(AlmadaAdInfo adInfo);

	/**
	 * Called when the user is rewarded for viewing a rewarded ad.
	 *
	 * @param adInfo Information about the rewarded ad and the user's reward.
	 */
	void OnRewardUser(AlmadaAdInfo adInfo);

	/**
	 * Called when a rewarded ad is displayed to the user.
	 *
	 * @param adInfo Information about the displayed rewarded ad.
	 */
	void OnRewardedAdDidShow(AlmadaAdInfo adInfo);

	/**
	 * Called when the display of a rewarded ad fails.
	 *
	 * @param adInfo       Information about the failed rewarded ad.
	 * @param errorMessage Error message associated with the failure.
	 */
	void OnRewardedAdFailedToShow(AlmadaAdInfo adInfo, String errorMessage);

	/**
	 * Called when a rewarded ad is clicked by the user.
	 *
	 * @param adInfo Information about the clicked rewarded ad.
	 */
	void OnRewardedAdClicked(AlmadaAdInfo adInfo);

	/**
	 * Called when a rewarded ad is closed by the user.
	 *
	 * @param adInfo Information about the closed rewarded ad.
	 */
	void OnRewardedAdDidClose(AlmadaAdInfo adInfo);

	/**
	 * This method is called when the best rewarded ad is selected for an ad request.
	 *
	 * @param adNetworkId The identifier of the ad network.
	 * @param adUnitId    The identifier of the ad unit.
	 */
	default void OnBestRewardedAdSelected(String adNetworkId, String adUnitId)
	{
	}

	/**
	 * This method is called after the waterfall report for the rewarded ad has succeeded.
	 *
	 * @param message The message indicating the success of the waterfall auction report.
	 */
	default void RewardedAdWaterfallReportSuccess(String message)
	{
	}

	/**
	 * This method is called after the waterfall auction report for the rewarded ad has failed.
	 *
	 * @param message The message describing the failure of the waterfall auction report.
	 */
	default void RewardedAdWaterfallReportFailure(String message)
	{
	}

	/**
	 * This method is called after the delivery of the rewarded ad has been successfully reported.
	 *
	 * @param message The message indicating the success of the ad delivery report.
	 */
	default void RewardedAdDeliveryReportSuccess(String message)
	{
	}

	/**
	 * This method is called after the delivery report for the rewarded ad has failed.
	 *
	 * @param message The message describing the failure of the ad delivery report.
	 */
	default void RewardedAdDeliveryReportFailure(String message)
	{
	}
}
