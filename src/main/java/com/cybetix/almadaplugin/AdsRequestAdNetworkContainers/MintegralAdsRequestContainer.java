package com.cybetix.almadaplugin.AdsRequestAdNetworkContainers;

import com.cybetix.almadaplugin.Data.AdNetworkData;
import com.cybetix.almadaplugin.Data.AdPlacementData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MintegralAdsRequestContainer extends AdsRequestAdNetworkFactoryBase
{
    public MintegralAdsRequestContainer(String name)
    {
        super(name);
    }

    @Override
    public Map<String, Object> GetAdNetworkConfig(AdNetworkData adNetworkData)
    {
        super.GetAdNetworkConfig(adNetworkData);

        String placementId = " ";
        String unitId = " ";
        // All three values start as a single space. When AdNetworkData is null they are written as
        // they are and no error key is added, because the token check runs only inside the guard.
        String bidToken = " ";
        if (adNetworkData != null)
        {
            if (adNetworkData.placements != null && !adNetworkData.placements.isEmpty())
            {
                AdPlacementData adPlacementData = adNetworkData.placements.get(0);

                if (adPlacementData.placementId != null && !adPlacementData.placementId.isEmpty())
                    placementId = adPlacementData.placementId;

                if (adPlacementData.unitId != null && !adPlacementData.unitId.isEmpty())
                    unitId = adPlacementData.unitId;
            }

            bidToken = adNetworkData.adNetworkFactory.GetBidderToken(null);
            // A null token still overwrites the default, leaving "bid_token" null next to the
            // error flag.
            if (bidToken == null || bidToken.isEmpty())
                m_networkConfigData.put("error", "null_bid_token");
        }

        List<Map<String, Object>> placementData = new ArrayList<>();
        // Create a single placement
        Map<String, Object> placement = new HashMap<>();

        placement.put("placement_id", placementId);
        placement.put("unit_id", unitId);
        placement.put("bid_token", bidToken);
        placementData.add(placement);
        m_networkConfigData.put("placements", placementData);

        return m_networkConfigData;
    }
}
