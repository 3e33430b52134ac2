/*
 * Registers Amazon as a Nimbus demand partner and attaches Amazon bids to outgoing Nimbus
 * requests. Initialise checks the app id, runs the base setup, then configures AdRegistration with
 * MRAID versions, a custom MRAID policy, partner attributes and test-mode logging. For
 * interstitial and banner requests, PreloadAdForAdUnit fires an asynchronous Amazon ad request for
 * the configured slot. The request is attached to the Nimbus request only when the success
 * callback later runs. Rewarded requests get nothing from Amazon.
 */
package com.cybetix.almadaplugin.adNetworks.NimbusDemandPartners;

import com.valtator.request.ApsExtension;
import com.valtator.request.NimbusRequest;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdNetwork;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.MRAIDPolicy;
import com.cybetix.almadaplugin.Managers.AdNetworksManager;
import com.cybetix.almadaplugin.Utility.AlmadaLogger;
import com.cybetix.almadaplugin.adNetworks.AggregatorDemandPartnerBase;
import com.cybetix.almadaplugin.adNetworks.AggregatorInitConfig;

public class AmazonNimbusDemandPartner extends AggregatorDemandPartnerBase
{
    @Override
    public void Initialise(AggregatorInitConfig almadaInitConfig)
    {
        // A null or empty app id stops here, before super.Initialise and AdRegistration run, so no
        // Amazon registration happens at all.
        if(almadaInitConfig.appId == null || almadaInitConfig.appId.isEmpty())
        {
            AlmadaLogger.GetInstance().Log("[ALMADA] [NINMBUS] ["+ GetDemandPartnerName() +"] failed To Initialise: App Key Null");
            return;
        }

        super.Initialise(almadaInitConfig);
        AdRegistration.getInstance(almadaInitConfig.appId, almadaInitConfig.unityActivity);
        // MRAID support, the custom policy and the partner attributes are set right after the
        // AdRegistration instance is created from the app id and activity.
        AdRegistration.setMRAIDSupportedVersions(new String[] {"1.0", "2.0", "3.0"});
        AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM);
        AdRegistration.addCustomAttribute("omidPartnerName", "Valtator");
        AdRegistration.addCustomAttribute("omidPartnerVersion", "2.31.0");
        // Both logging and testing mirror the manager's IsTestMode at the moment Initialise runs.
        AdRegistration.enableLogging(AdNetworksManager.GetInstance().IsTestMode);
        AdRegistration.enableTesting(AdNetworksManager.GetInstance().IsTestMode);
    }

    @Override
    public void AddInterstitialDemandPartnerToRequest(NimbusRequest nimbusRequest)
    {
        // The literal "interstitial" takes the non-banner branch in PreloadAdForAdUnit, so it gets
        // the interstitial ad size.
        PreloadAdForAdUnit(m_aggregatorInitConfig.interstitialPlacement, "interstitial", nimbusRequest);
    }

    /**
     * No Amazon request is made for rewarded ads, so rewarded Nimbus requests carry no Amazon bid.
     */
    @Override
    public void AddRewardDemandPartnerToRequest(NimbusRequest nimbusRequest)
    {

    }

    @Override
    public void AddBannerDemandPartnerToRequest(NimbusRequest nimbusRequest)
    {
        PreloadAdForAdUnit(m_aggregatorInitConfig.bannerPlacement, "banner", nimbusRequest);
    }

    @Override
    public String GetDemandPartnerName()
    {
        return "amazon";
    }

    private void PreloadAdForAdUnit(final String slotUUID, String adType, final NimbusRequest request)
    {
        // Each call builds a fresh DTBAdRequest tied to the Nimbus ad network, so nothing is
        // shared between slots.
        DTBAdRequest loader = new DTBAdRequest(new DTBAdNetworkInfo(DTBAdNetwork.NIMBUS));
        AlmadaLogger.GetInstance().Log("[AMAZON] try loading ad for UUID: " + slotUUID);

        // Only the exact string "banner" picks the fixed 320x50 size; any other adType, including
        // "interstitial", gets the interstitial size.
        if (adType.equals("banner"))
        {
            loader.setSizes(new DTBAdSize(320, 50, slotUUID));
        }
        else
        {
            loader.setSizes(new DTBAdSize.DTBInterstitialAdSize(slotUUID));
        }

        // loadAd returns at once; the callback fires later, so Add…DemandPartnerToRequest can
        // return before the bid exists.
        loader.loadAd(new DTBAdCallback()
        {
            @Override
            public void onFailure(AdError adError)
            {
                // The slot id is read back from the first size on the failed loader, which matches
                // the single size set above.
                String slotUUID = ((DTBAdSize) adError.getAdLoader().getAdSizes().get(0)).getSlotUUID();
                AlmadaLogger.GetInstance().Log("[AMAZON] Failed to load the ad " + slotUUID + ". Error:" + adError.getMessage());
            }

            @Override
            public void onSuccess(DTBAdResponse dtbAdResponse)
            {
                // On success the outer final slotUUID is logged, and the response goes onto the
                // same request object that was passed in.
                AlmadaLogger.GetInstance().Log("[AMAZON] On Ad Loaded " + slotUUID);
                /* Pass an instance of DTBAdResponse to extension for later use. */
                ApsExtension.addApsResponse(request, dtbAdResponse);
            }
        });
    }
}
