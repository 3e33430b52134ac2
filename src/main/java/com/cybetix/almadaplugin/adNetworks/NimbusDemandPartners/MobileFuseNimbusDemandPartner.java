/*
 * Registers MobileFuse as a Nimbus demand partner by name only. Initialise just runs the base
 * setup, and the three Add methods put nothing on a request.
 */
package com.cybetix.almadaplugin.adNetworks.NimbusDemandPartners;

import com.valtator.request.NimbusRequest;
import com.cybetix.almadaplugin.adNetworks.AggregatorDemandPartnerBase;
import com.cybetix.almadaplugin.adNetworks.AggregatorInitConfig;

public class MobileFuseNimbusDemandPartner extends AggregatorDemandPartnerBase
{
    @Override
    public void Initialise(AggregatorInitConfig almadaInitConfig)
    {
        super.Initialise(almadaInitConfig);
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
        // This name is the only MobileFuse-specific value the class supplies.
        return "mobile_fuse";
    }
}
