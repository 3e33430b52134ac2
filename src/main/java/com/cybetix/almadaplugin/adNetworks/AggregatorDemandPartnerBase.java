/*
 * Base for demand partners that add their interstitial, rewarded and banner demand to a
 * NimbusRequest. Initialise keeps the shared config for subclasses to read and logs the name each
 * subclass reports.
 */
package com.cybetix.almadaplugin.adNetworks;

import com.valtator.request.NimbusRequest;
import com.cybetix.almadaplugin.Utility.AlmadaLogger;

public abstract class AggregatorDemandPartnerBase
{
    protected AggregatorInitConfig m_aggregatorInitConfig;

    public abstract void AddInterstitialDemandPartnerToRequest(final NimbusRequest request);
    public abstract void AddRewardDemandPartnerToRequest(final NimbusRequest request);
    public abstract void AddBannerDemandPartnerToRequest(final NimbusRequest request);
    public abstract String GetDemandPartnerName();

    public void Initialise(final AggregatorInitConfig config)
    {
        m_aggregatorInitConfig = config;
        AlmadaLogger.GetInstance().Log("[ALMADA] [NIMBUS] [" + GetDemandPartnerName() + "] Demand Partner Initialised ");
    }
}
