/*
 * Contract for a loader that loads an ad from network data and an int identifier, shows it by
 * unique id, and checks placement ids.
 */
package com.cybetix.almadaplugin.adNetworks.Interfaces;

import com.cybetix.almadaplugin.Data.AdNetworkData;

public interface IAdLoaderStrategy
{
    void LoadAd(AdNetworkData networkData, int adIdentifier);
    void ShowAd(String uniqueId);
    void SetImpressionData(AdNetworkData adNetworkData, int adType);
    boolean IsPlacementValid(String placementId);
    String GetAdUnitID();
}
