/*
 * Registers Facebook Audience Network as a Nimbus demand partner. Initialise runs the base setup
 * and then initialises the FAN demand provider with the activity and app id, without checking the
 * app id first. The three Add methods put nothing on a request here.
 */
package com.cybetix.almadaplugin.adNetworks.NimbusDemandPartners;

import com.valtator.request.FANDemandProvider;
import com.valtator.request.NimbusRequest;
import com.cybetix.almadaplugin.Managers.AdNetworksManager;
import com.cybetix.almadaplugin.adNetworks.AggregatorDemandPartnerBase;
import com.cybetix.almadaplugin.adNetworks.AggregatorInitConfig;

public class FacebookNimbusDemandPartner extends AggregatorDemandPartnerBase
{
    @Override
    public void Initialise(AggregatorInitConfig almadaInitConfig)
    {
        super.Initialise(almadaInitConfig);
        FANDemandProvider.initialize(almadaInitConfig.unityActivity, almadaInitConfig.appId);
        // IsTestMode is copied into forceTestAd at this moment; this class does not update it
        // afterwards.
        FANDemandProvider.forceTestAd = AdNetworksManager.GetInstance().IsTestMode;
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
        return "facebook";
    }
}
