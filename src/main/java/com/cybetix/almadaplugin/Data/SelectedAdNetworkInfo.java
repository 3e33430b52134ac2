package com.cybetix.almadaplugin.Data;

import com.cybetix.almadaplugin.Data.WaterfallReporting.WaterfallReportRequestData;
import com.cybetix.almadaplugin.adNetworks.BaseAdNetwork;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Information about the selected ad network for a particular ad placement.
 */
public class SelectedAdNetworkInfo
{
	/**
	 * Indicates whether the ad has timed out.
	 */
	public boolean hasTimedOut = false;

	/**
	 * Indicates whether a response has been received for the ad request.
	 */
	public boolean hasResponded = false;

	/**
	 * Indicates whether this is a second auction.
	 */
	public boolean isSecondAuction = false;

	/**
	 * Indicates whether this is an aggregator.
	 */
	public boolean isAggregator = false;

	/**
	 * Indicates whether the ad request has been redelivered.
	 */
	public boolean adsRequestRedelivered = false;

	/**
	 * Indicates whether a late received ad has been delivered.
	 */
	public boolean lateReceivedAdDelivered = false;

	/**
	 * Indicates whether the ad is a cached ad.
	 */
	public boolean isCachedAd = false;

	/**
	 * Indicates whether the ad is an pre-loaded ad with zero impact.
	 */
	public boolean isZeroImpactPreload = true;

	/**
	 * Indicates whether the ad can be cached.
	 */
	public boolean canBeCached = true;

	/**
	 * Indicates whether hybrid ad loading is enabled.
	 */
	public boolean enableHybridLoading = true;

	/**
	 * Indicates whether the ad must be shown.
	 */
	public boolean mustShow = false;

	/**
	 * Indicates whether show has been called, regardless of success.
	 */
	public boolean adShowTriggered;

	/**
	 * Indicates whether the ad is loaded or not.
	 */
	public boolean adLoaded;

	/**
	 * Indicates whether the ad has been delivered.
	 */
	public boolean delivered;

	/**
	 * The associated ad network data.
	 */
	public AdNetworkData adNetworkData;

	/**
	 * The time when the ad was selected.
	 */
	public long adSelectedTimeMillis;

	/**
	 * The index of the current waterfall auction.
	 */
	public int currentWaterfallIndex;

	/**
	 * The index of the global waterfall auction.
	 */
	public int globalWaterfallIndex;

	/**
	 * The identifier for the placement.
	 */
	public String placementId;

	/**
	 * The type of ad associated with the selected ad network.
	 */
	public String type;

	/**
	 * The ad type.
	 */
	public String adType;

	/**
	 * The managed ad network ID.
	 */
	public String managed_ad_network_id;

	/**
	 * The session identifier.
	 */
	public String sessionId;

	/**
	 * The identifier for the ad request.
	 */
	public String adRequestId;

	/**
	 * The original ad request ID.
	 */
	public String originalAdRequestId;

	/**
	 * Identifier for the waterfall.
	 */
	public String waterfallId;

	/**
	 * List of waterfall items for the ad request.
	 */
	public List<AdResponseData.Waterfall> waterfall;

	/**
	 * Information about the raw waterfall item.
	 */
	public Map<String, Object> waterfallItemRaw;

	/**
	 * The information about the waterfall item for the ad request.
	 */
	public AdResponseData.Waterfall waterfallItem;

	/**
	 * The hash of all the available ad network waterfall ad network items.
	 */
	public String waterfallItemsHash;

	/**
	 * The bid value for the ad.
	 */
	public float bid;

	/**
	 * The base ad network factory used for the ad.
	 */
	public BaseAdNetwork adNetworkFactory;

	/**
	 * The data report associated with the recent auction, if applicable.
	 */
	public ArrayList<WaterfallReportRequestData> waterfallReportAdsArray;

	/**
	 * Error message for failed ad loading.
	 */
	public String failedToLoadErrorMessage;

	/**
	 * Number of banner impressions for the ad.
	 */
	public int bannerImpressionCount;

	/**
	 * The start time for the ad loading process.
	 */
	public long adLoadStartTimeMillis;

	/**
	 * The response time for the ad loading process.
	 */
	public long adLoadResponseTimeMillis;

	/**
	 * Associates ad network data with the current object.
	 *
	 * @param adNetworkData The AdNetworkData object to be associated.
	 */
	public void SetAdNetworkData(AdNetworkData adNetworkData)
	{
		// Stores the reference itself, not a copy, so this object and the caller share one
		// AdNetworkData. A later change to its fields, such as adding placements, is seen through
		// both. Passing null clears the association, and the public field can also be assigned
		// directly without going through this method.
		this.adNetworkData = adNetworkData;
	}

	/**
	 * Retrieves the associated ad network data.
	 *
	 * @return The AdNetworkData object associated with the current object.
	 */
	public AdNetworkData GetAdNetworkData()
	{
		// Returns the shared instance, not a copy, or null until a value has been set, either here
		// or through the public field.
		return adNetworkData;
	}
}
