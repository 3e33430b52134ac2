package com.cybetix.almadaplugin.AdsRequestAdNetworkContainers;

import com.cybetix.almadaplugin.Data.AdNetworkData;
import com.cybetix.almadaplugin.Data.AdsRequestData;
import com.cybetix.almadaplugin.adNetworks.Data.AmazonAdInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the request data it was constructed with, which may belong to an earlier request than the
 * one being built.
 */
public class AmazonAdsRequestContainer extends AdsRequestAdNetworkFactoryBase
{
    private AdsRequestData m_adNetworkData = null;

    public AmazonAdsRequestContainer(AdsRequestData inAdNetworkData, String networkName)
    {
        super(networkName);

        m_adNetworkData = inAdNetworkData;
    }

    @Override
    public Map<String, Object> GetAdNetworkConfig(AdNetworkData inAdNetworkData)
    {
        // The base config runs first, and the keys below are added to the same
        // m_networkConfigData.
        super.GetAdNetworkConfig(inAdNetworkData);

        // Nothing network-specific is added when there is no network data.
        if(inAdNetworkData != null)
        {
            AmazonAdInfo adInfo;
            // Without a preloaded ad for this unit, empty values are used so slot_uuid and
            // ad_response are always present.
            if(m_adNetworkData.PreloadedAds!=null)
            {
                // There is a preloaded ad, we pull the Amazon data based on the ad unit ID
                adInfo = (AmazonAdInfo) m_adNetworkData.PreloadedAds.get(m_adNetworkData.AdUnitID);
                if(adInfo == null)
                {
                    // no preloaded info for this ad unit, we create empty data
                    adInfo = new AmazonAdInfo();
                    adInfo.slotUUID = "";
                    adInfo.adResponse = new HashMap<>();
                }
            }else
            {
                // we create an empty Amazon ad info
                adInfo = new AmazonAdInfo();
                adInfo.slotUUID = "";
                adInfo.adResponse = new HashMap<>();
            }

            m_networkConfigData.put("slot_uuid", adInfo.slotUUID);

            m_networkConfigData.put("ad_response", adInfo.adResponse);

            // A null or empty bidder token is passed to the backend as an "error" entry, and the
            // request still goes out.
            String bidderToken = inAdNetworkData.adNetworkFactory.GetBidderToken(null);
            if (bidderToken == null || bidderToken.isEmpty()) {
                // we have an error, add this to the map to communicate it to the backend
                m_networkConfigData.put("error", "null_bid_token");
            }
        }

        return m_networkConfigData;
    }
}
