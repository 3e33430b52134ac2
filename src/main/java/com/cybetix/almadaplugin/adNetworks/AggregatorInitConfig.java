/*
 * Bundles the ad unit IDs, app credentials and activity handed to aggregator demand partners on
 * initialisation. All fields are public and can be changed after construction.
 */
package com.cybetix.almadaplugin.adNetworks;

import android.app.Activity;

public class AggregatorInitConfig
{
    /**
     * Each ID argument is stored in the placement field of the same ad type.
     */
    public AggregatorInitConfig(final String interstitialId, final String rewardedId, final String bannerId, final String appId, final String appKey, final Activity activity)
    {
        interstitialPlacement = interstitialId;
        rewardedPlacement = rewardedId;
        bannerPlacement = bannerId;
        this.appId = appId;
        this.appKey = appKey;
        unityActivity = activity;
    }

    public String interstitialPlacement;
    public String rewardedPlacement;
    public String bannerPlacement;
    public String appId;
    public String appKey;
    public Activity unityActivity;
}
