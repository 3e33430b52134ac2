/*
 * Registers Unity Ads as a Nimbus demand partner. Initialise checks that an app id is present,
 * runs the base setup, and initialises the Unity demand provider with the host activity and app
 * id. The Add methods put nothing on a request.
 */
package com.cybetix.almadaplugin.adNetworks.NimbusDemandPartners;

import com.valtator.request.NimbusRequest;
import com.valtator.request.UnityDemandProvider;
import com.cybetix.almadaplugin.Utility.AlmadaLogger;
import com.cybetix.almadaplugin.adNetworks.AggregatorDemandPartnerBase;
import com.cybetix.almadaplugin.adNetworks.AggregatorInitConfig;

public class UnityNimbusDemandPartner extends AggregatorDemandPartnerBase
{
    @Override
    public void Initialise(AggregatorInitConfig almadaInitConfig)
    {
        // Only the app id is checked here; the activity goes to UnityDemandProvider unchecked. A
        // null or empty id also skips super.Initialise.
        if(almadaInitConfig.appId == null || almadaInitConfig.appId.isEmpty())
        {
            AlmadaLogger.GetInstance().Log("[ALMADA] [NINMBUS] ["+ GetDemandPartnerName() +"] failed To Initialise: App Key Null");
            return;
        }

        super.Initialise(almadaInitConfig);
        UnityDemandProvider.initialize(almadaInitConfig.unityActivity, almadaInitConfig.appId);
    }

    @Override
    public void AddInterstitialDemandPartnerToRequest(NimbusRequest nimbusRequest)
    {

    }

    @Override
    public void AddRewardDemandPartnerToRequest(NimbusRequest nimbusRequest)
    {

    }

    @Override
    public void AddBannerDemandPartnerToRequest(NimbusRequest nimbusRequest)
    {

    }

    @Override
    public String GetDemandPartnerName()
    {
        return "unity_ads";
    }
}
