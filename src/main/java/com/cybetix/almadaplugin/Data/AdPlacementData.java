package com.cybetix.almadaplugin.Data;

/**
 * Represents the data associated with an ad placement.
 */
public class AdPlacementData
{
	/**
	 * The placement unit ID
	 */
	public String unitId;

	/**
	 * The placement ID for the ad
	 */
	public String placementId;

	/**
	 * The bid token associated with the placement
	 */
	public String bidToken;
}
