/*
 * Registers Mintegral as a Nimbus demand partner. Initialise requires both an app id and an app
 * key, then runs the base setup and initialises the Mintegral demand provider. Every ad format
 * adds Mintegral to the request through the same withMintegral call and differs only in which
 * placement it reads from the inherited m_aggregatorInitConfig.
 */
package com.cybetix.almadaplugin.adNetworks.NimbusDemandPartners;

import com.valtator.request.MintegralDemandProvider;
import com.valtator.request.NimbusRequest;
import com.valtator.request.NimbusRequestMintegral;
import com.cybetix.almadaplugin.Utility.AlmadaLogger;
import com.cybetix.almadaplugin.adNetworks.AggregatorDemandPartnerBase;
import com.cybetix.almadaplugin.adNetworks.AggregatorInitConfig;

public class MintegralNimbusDemandPartner extends AggregatorDemandPartnerBase
{
    @Override
    public void Initialise(AggregatorInitConfig almadaInitConfig)
    {
        // Both values must be non-null and non-empty. For example, appId set with appKey "" logs
        // and returns, so neither super.Initialise nor MintegralDemandProvider.initialize runs.
        if(almadaInitConfig.appId == null || almadaInitConfig.appId.isEmpty() ||
           almadaInitConfig.appKey == null || almadaInitConfig.appKey.isEmpty())
        {
            AlmadaLogger.GetInstance().Log("[ALMADA] [NINMBUS] ["+ GetDemandPartnerName() +"] failed To Initialise: App Key Null");
            return;
        }

        super.Initialise(almadaInitConfig);
        MintegralDemandProvider.initialize(almadaInitConfig.appId, almadaInitConfig.appKey);
    }

    @Override
    public void AddInterstitialDemandPartnerToRequest(NimbusRequest nimbusRequest)
    {
        // Interstitial, rewarded and banner all share this call; only the placement field changes.
        NimbusRequestMintegral.withMintegral(nimbusRequest, m_aggregatorInitConfig.interstitialPlacement);
    }

    @Override
    public void AddRewardDemandPartnerToRequest(NimbusRequest nimbusRequest)
    {
        NimbusRequestMintegral.withMintegral(nimbusRequest, m_aggregatorInitConfig.rewardedPlacement);
    }

    @Override
    public void AddBannerDemandPartnerToRequest(NimbusRequest nimbusRequest)
    {
        NimbusRequestMintegral.withMintegral(nimbusRequest, m_aggregatorInitConfig.bannerPlacement);
    }

    @Override
    public String GetDemandPartnerName()
    {
        return "mintegral";
    }

}
