package com.cybetix.almadaplugin.Data;

/**
 * Represents information about an ad in the Almada ad network.
 */
public class AlmadaAdInfo
{
    /** The ad network ID. */
    public String adNetwork;

    /** The ad unit ID. */
    public String adUnit;

    /** The ad format. */
    public String adFormat;

    /** The ad unit name. */
    public String adUnitName;

    /** The revenue from the ad. */
    public String revenue;

    /** The effective cost per mille (eCPM). */
    public String ecpm;

    /** The current placement index of the ad. */
    public int currentPlacementIndex;

    /** The placement ad unit ID. */
    public String placementAdUnit;

    /** The country associated with the ad. */
    public String country;

    /** The ad placement. */
    public String placement;

    /** The A/B test identifier. */
    public String abTestId;

    /** The A/B test group ID associated with the application. */
    public String abTestGroupAppId;

    /** The hash of the waterfall associated with the ad. */
    public String waterfallHash;

    /** The managed ad network ID. */
    public String managedAdNetworkId;

    /** The ad's request ID. */
    public String adsRequestId;

    /** The ID of the item in the waterfall associated with the ad. */
    public String waterfallItemId;

    /** The failure to load error message related to the ad. */
    public String failedToLoadErrorMessage;
}
