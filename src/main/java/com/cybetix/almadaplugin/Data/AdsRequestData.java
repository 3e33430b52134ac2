package com.cybetix.almadaplugin.Data;

import com.cybetix.almadaplugin.AdsRequestAdNetworkContainers.AlmadaAdsHTTPRequestBase;
import com.cybetix.almadaplugin.Managers.CacheManager;
import com.cybetix.almadaplugin.Managers.HistoricalECPMsManager;
import com.cybetix.almadaplugin.TimedOutAds.ITimedOutAdsInterface;
import com.cybetix.almadaplugin.adNetworks.BaseAdNetwork;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Represents data related to an ad request.
 */
public class AdsRequestData
{
	/**
	 * The type of the ad.
	 */
	public final String AdType;

	/**
	 * The ID of the ad unit.
	 */
	public final String AdUnitID;

	/**
	 * The application ID.
	 */
	public final String AppID;

	/**
	 * The user ID.
	 */
	public final String UserID;

	/**
	 * The ID of the ads request.
	 */
	public final String AdsRequestId;

	/**
	 * The preloaded ads.
	 */
	public final Map<String, Object> PreloadedAds;

	/**
	 * The data for all ad networks that have been initialized.
	 */
	public final List<AdNetworkData> AllAdNetworksInitialisedData;

	/**
	 * The ad networks that failed to initialize.
	 */
	public final Map<String, BaseAdNetwork> AdNetworksWithFailedInitialisation;

	/**
	 * List of all configured ad networks.
	 */
	public final List<String> AllAdNetworksConfigured;

	/**
	 * The callbacks for ad responses.
	 */
	public final AlmadaAdsHTTPRequestBase.IAdsResponseCallbacks Callbacks;

	/**
	 * The CacheManager instance for managing caches.
	 */
	public final CacheManager CacheManager;

	/**
	 * The HistoricalECPMsManager instance for managing historical eCPMs.
	 */
	public final HistoricalECPMsManager HistoricalECPMsManager;

	/**
	 * An interface for managing timed-out ads.
	 */
	public ITimedOutAdsInterface m_timedOutAdsInterface;

	/**
	 * Constructs an AdsRequestData instance.
	 *
	 * @param inAdType                            The type of the ad.
	 * @param inAdUnitID                          The ID of the ad unit.
	 * @param inAppID                             The application ID.
	 * @param inUserID                            The user ID.
	 * @param inPreloadedAds                      The preloaded ads.
	 * @param inAllAdNetworksInitialisedData      The data for all ad networks that have been initialized.
	 * @param inAdNetworksWithFailedInitialisation The ad networks that failed to initialize.
	 * @param cacheManager                        The CacheManager instance.
	 * @param historicalECPMsManager             The HistoricalECPMsManager instance.
	 * @param inTimedOutAdsInterface              An interface for managing timed-out ads.
	 * @param inAllAdNetworksConfigured           List of all configured ad networks.
	 * @param inCallbacks                         The callbacks for ad responses.
	 */
	public AdsRequestData(String inAdType, String inAdUnitID, String inAppID, String inUserID, Map<String, Object> inPreloadedAds,
						  List<AdNetworkData> inAllAdNetworksInitialisedData, Map<String, BaseAdNetwork> inAdNetworksWithFailedInitialisation,
						  CacheManager cacheManager, HistoricalECPMsManager historicalECPMsManager, ITimedOutAdsInterface inTimedOutAdsInterface, List<String> inAllAdNetworksConfigured,
						  AlmadaAdsHTTPRequestBase.IAdsResponseCallbacks inCallbacks)
	{
		// Every argument is stored as passed, with no null checks and no copies, so later changes
		// the caller makes to the preloaded ads map, the network lists or the
		// failed-initialisation map are seen through this object.
		AdType = inAdType;
		AdUnitID = inAdUnitID;
		AppID = inAppID;
		UserID = inUserID;
		PreloadedAds = inPreloadedAds;
		AllAdNetworksInitialisedData = inAllAdNetworksInitialisedData;
		AdNetworksWithFailedInitialisation = inAdNetworksWithFailedInitialisation;
		Callbacks = inCallbacks;
		CacheManager = cacheManager;
		HistoricalECPMsManager = historicalECPMsManager;
		// This is the only field that is not final, so the timed-out ads handler can be replaced
		// after construction while everything else stays fixed.
		m_timedOutAdsInterface = inTimedOutAdsInterface;
		AllAdNetworksConfigured = inAllAdNetworksConfigured;

		// A fresh random UUID is made for each instance and is not derived from any argument, so
		// two requests built from identical arguments still get distinct IDs.
		AdsRequestId = UUID.randomUUID().toString();
	}
}
