/*
 * Adds AdMob as a demand partner to Nimbus requests for interstitial, banner and rewarded ads,
 * each time passing the matching placement from the inherited m_aggregatorInitConfig. Initialise
 * does no AdMob-specific setup and checks no credentials before deferring to the base class.
 */
package com.cybetix.almadaplugin.adNetworks.NimbusDemandPartners;

import com.valtator.request.NimbusRequest;
import com.valtator.request.NimbusRequestsAdMob;
import com.cybetix.almadaplugin.adNetworks.AggregatorDemandPartnerBase;
import com.cybetix.almadaplugin.adNetworks.AggregatorInitConfig;

public class AdmobNimbusDemandPartner extends AggregatorDemandPartnerBase
{
    @Override
    public void Initialise(AggregatorInitConfig almadaInitConfig)
    {
        super.Initialise(almadaInitConfig);
    }

    @Override
    public void AddInterstitialDemandPartnerToRequest(NimbusRequest nimbusRequest)
    {
        NimbusRequestsAdMob.withAdMobInterstitial(nimbusRequest, m_aggregatorInitConfig.interstitialPlacement);
    }

    @Override
    public void AddBannerDemandPartnerToRequest(NimbusRequest nimbusRequest)
    {
        NimbusRequestsAdMob.withAdMobBanner(nimbusRequest, m_aggregatorInitConfig.bannerPlacement);
    }

    @Override
    public void AddRewardDemandPartnerToRequest(NimbusRequest nimbusRequest)
    {
        NimbusRequestsAdMob.withAdMobRewarded(nimbusRequest, m_aggregatorInitConfig.rewardedPlacement);
    }

    @Override
    public String GetDemandPartnerName()
    {
        // Identifier string this partner reports; each partner class returns its own distinct
        // value.
        return "google_ad_mob";
    }

}
