package com.cybetix.almadaplugin.Callbacks;

import com.cybetix.almadaplugin.Data.AlmadaAdInfo;

/**
 * This interface represents a set of callback methods for handling events related to interstitial ads in the Almada SDK.
 * The interface includes default empty implementations for certain methods, and these methods provide information
 * about the success or failure of reporting to different aspects of the ad delivery process.
 */
public interface IAlmadaInterstitialAdCallbacks
{
    /**
     * Invoked when an interstitial ad is successfully loaded.
     *
     * @param adInfo The Almada ad information object containing details about the loaded ad.
     */
    void OnInterstitialLoaded(AlmadaAdInfo adInfo);

    /**
     * Invoked when an interstitial ad fails to load.
     *
     * @param adInfo The Almada ad information object containing details that might provide insight into the failed ad load.
     */
    void OnInterstitialFailedToLoad(AlmadaAdInfo adInfo);

    /**
     * Invoked when an interstitial ad is clicked by the user.
     *
     * @param adInfo The Almada ad information object containing details about the clicked ad.
     */
    void OnInterstitialClicked(AlmadaAdInfo adInfo);

    /**
     * Invoked when an interstitial ad is closed by the user.
     *
     * @param adInfo The Almada ad information object containing details about the closed ad.
     */
    void OnInterstitialClosed(AlmadaAdInfo adInfo);

    /**
     * Invoked when an interstitial ad is displayed to the user.
     *
     * @param adInfo The Almada ad information object containing details about the displayed ad.
     */
    void OnInterstitialDidShow(AlmadaAdInfo adInfo);

    /**
     * Invoked when an interstitial ad fails to be shown.
     *
     * @param adInfo The Almada ad information object containing details about the failed ad display.
     * @param error The error message related to the failure to show the ad.
     */
    void OnInterstitialFailedToShow(AlmadaAdInfo adInfo, String error);

    /**
     * Invoked when impression data is loaded for an interstitial ad.
     *
     * @param adInfo The Almada ad information object containing details about the impression data.
     */
    void OnInterstitialImpressionDataLoaded(AlmadaAdInfo adInfo);

    /**
     * Invoked when the best ad is selected for an ad request.
     * @param adNetworkId The identifier for the ad network.
     * @param adUnitId The identifier for the ad unit.
     */
    default void OnBestInterstitialAdSelected(String adNetworkId, String adUnitId){}

    /**
     * Reports the success of the interstitial ad waterfall process.
     *
     * @param message The success message.
     */
    default void InterstitialAdWaterfallReportSuccess(String message){}

    /**
     * Reports the failure of the interstitial ad waterfall process.
     *
     * @param message The message describing the failure.
     */
    default void InterstitialAdWaterfallReportFailure(String message){}

    /**
     * Reports the success of delivering an interstitial ad.
     *
     * @param message The success message.
     */
    default void InterstitialAdDeliveryReportSuccess(String message){}

    /**
     * Reports the failure of delivering an interstitial ad.
     *
     * @param message The message describing the failure.
     */
    default void InterstitialAdDeliveryReportFailure(String message){}
}
