/*
 * Stand-in for the ironSource ad SDK (com.ironsource.mediationsdk, com.unity3d.ironsourceads): a plain
 * replacement of the outside ad service with only the members that the plug-in calls.
 */
package com.ironsource.mediationsdk.demandOnly;

import com.ironsource.mediationsdk.logger.IronSourceError;

public interface ISDemandOnlyBannerListener {
    void onBannerAdLoaded(String instanceId);

    void onBannerAdLoadFailed(String instanceId, IronSourceError error);

    void onBannerAdShown(String instanceId);

    void onBannerAdLeftApplication(String instanceId);

    void onBannerAdClicked(String instanceId);
}
