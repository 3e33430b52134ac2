package com.cybetix.almadaplugin.AdsRequestAdNetworkContainers;

import com.cybetix.almadaplugin.Data.AdNetworkData;
import com.cybetix.almadaplugin.Data.AdPlacementData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VungleAdsRequestContainer extends AdsRequestAdNetworkFactoryBase
{
    public VungleAdsRequestContainer(String name)
    {
        super(name);
    }

    @Override
    public Map<String, Object> GetAdNetworkConfig(AdNetworkData adNetworkData)
    {
        super.GetAdNetworkConfig(adNetworkData);

        if (adNetworkData == null)
            return m_networkConfigData;

        // There are three outcomes: a missing or empty placements list gives an empty string, a
        // first placement without an id gives a single space, and otherwise that placement's id is
        // used.
        String placementId = "";
        if (adNetworkData.placements != null && !adNetworkData.placements.isEmpty())
        {
            AdPlacementData firstPlacement = adNetworkData.placements.get(0);
            if (firstPlacement.placementId != null && !firstPlacement.placementId.isEmpty())
                placementId = firstPlacement.placementId;
            else
                placementId = " ";
        }

        String bidToken = adNetworkData.adNetworkFactory.GetBidderToken(null);
        // An absent token adds the error key; the placement entry is still built afterwards with
        // whatever the factory returned, null included.
        if (bidToken == null || bidToken.isEmpty())
            m_networkConfigData.put("error", "null_bid_token");

        List<Map<String, Object>> placementData = new ArrayList<>();
        Map<String, Object> placement = new HashMap<>();
        placement.put("placement_reference_id", placementId);
        placement.put("bid_token", bidToken);
        placementData.add(placement);

        m_networkConfigData.put("placements", placementData);

        return m_networkConfigData;
    }
}
