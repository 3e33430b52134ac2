package com.cybetix.almadaplugin.Data;

import com.cybetix.almadaplugin.adNetworks.BaseAdNetwork;

import java.util.ArrayList;
import java.util.Map;

/**
 * Represents the data associated with an ad network.
 */
public class AdNetworkData
{
	/** The ID of the ad network */
	public String adNetworkId;

	/** The ID of the ad unit */
	public String adUnitId;

	/** The ID of the app */
	public String appId;

	/** The user ID */
	public String userId;

	/** The type of ad */
	public String adType;

	/** The ad response data */
	public AdResponseData responseData;

	/** The ad network implementation */
	public BaseAdNetwork adNetworkFactory;

	/** The preloaded ads */
	public Map<String, Object> preloadedAds;

	/** The list of ad placements */
	public ArrayList<AdPlacementData> placements;

	/**
	 * Create a new placement configuration.
	 *
	 * @param placementId The ID of the placement.
	 * @param unitId The unit ID.
	 * @param token The placement bid token.
	 */
	public void CreatePlacementConfig(String placementId, String unitId, String token)
	{
		// Created lazily, so an instance that never had a placement added keeps placements null;
		// code that reads the list must allow for null as well as empty.
		if (placements == null)
		{
			placements = new ArrayList<>();
		}

		AdPlacementData placement = new AdPlacementData();
		placement.unitId = unitId;
		placement.placementId = placementId;
		placement.bidToken = token;

		// Entries are appended in call order with no duplicate check, so calling this twice with
		// the same placementId leaves two entries.
		placements.add(placement);
	}
}
