/*
 * Registers Vungle as a Nimbus demand partner. Initialise checks that an app id is present, then
 * runs the base setup and initialises the Vungle demand provider with that id alone. The Add
 * methods put nothing on a request, so Vungle adds nothing to requests here.
 */
package com.cybetix.almadaplugin.adNetworks.NimbusDemandPartners;

import com.valtator.request.NimbusRequest;
import com.valtator.request.VungleDemandProvider;
import com.cybetix.almadaplugin.Utility.AlmadaLogger;
import com.cybetix.almadaplugin.adNetworks.AggregatorDemandPartnerBase;
import com.cybetix.almadaplugin.adNetworks.AggregatorInitConfig;

public class VungleNimbusDemandPartner extends AggregatorDemandPartnerBase
{

    @Override
    public void Initialise(AggregatorInitConfig almadaInitConfig)
    {
        // A missing app id logs and returns before super.Initialise, leaving both the base setup
        // and the Vungle provider uninitialised.
        if(almadaInitConfig.appId == null || almadaInitConfig.appId.isEmpty())
        {
            AlmadaLogger.GetInstance().Log("[ALMADA] [NINMBUS] ["+ GetDemandPartnerName() +"] failed To Initialise: App Key Null");
            return;
        }
        super.Initialise(almadaInitConfig);
        // Unlike the Unity and Facebook partners, the Vungle provider takes no activity, only the
        // app id.
        VungleDemandProvider.initialize(almadaInitConfig.appId);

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
        return "vungle";
    }

}
