package com.cybetix.almadaplugin.AdsRequestAdNetworkContainers;

import com.cybetix.almadaplugin.Data.AdNetworkData;
import com.cybetix.almadaplugin.Data.AdPlacementData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InmobiAdsRequestContainer extends AdsRequestAdNetworkFactoryBase
{
    public InmobiAdsRequestContainer(String name)
    {
        super(name);
    }

    @Override
    public Map<String, Object> GetAdNetworkConfig(AdNetworkData adNetworkData)
    {
        super.GetAdNetworkConfig(adNetworkData);

        // Defaults are a one-space id and an empty token. With a null AdNetworkData both reach the
        // output unchanged and no error key is set, because the token check sits inside the null
        // guard.
        String placementId = " ";
        String bidToken = "";
        if (adNetworkData != null)
        {
            if (adNetworkData.placements != null && !adNetworkData.placements.isEmpty())
            {
                AdPlacementData adPlacementData = adNetworkData.placements.get(0);
                if (adPlacementData.placementId != null && !adPlacementData.placementId.isEmpty())
                    placementId = adPlacementData.placementId;
            }

            bidToken = adNetworkData.adNetworkFactory.GetBidderToken(null);
            // A null token from the factory replaces the empty default, so "bid_token" can end up
            // null while the error flag is set.
            if (bidToken == null || bidToken.isEmpty())
                m_networkConfigData.put("error", "null_bid_token");
        }

        List<Map<String, Object>> placementData = new ArrayList<>();
        // Create a single placement
        Map<String, Object> placement = new HashMap<>();
        placement.put("placement_id", placementId);
        placement.put("bid_token", bidToken);
        placementData.add(placement);
        m_networkConfigData.put("placements", placementData);

        return  m_networkConfigData;
    }
}
