package com.cybetix.almadaplugin.AdsRequestAdNetworkContainers;

import com.cybetix.almadaplugin.Data.AdNetworkData;
import com.cybetix.almadaplugin.Data.AdPlacementData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChartboostAdsRequestContainer extends AdsRequestAdNetworkFactoryBase
{
    public ChartboostAdsRequestContainer(String name)
    {
        super(name);
    }

    @Override
    public Map<String, Object> GetAdNetworkConfig(AdNetworkData adNetworkData)
    {
        super.GetAdNetworkConfig(adNetworkData);

        if (adNetworkData == null)
            return m_networkConfigData;

        String adLocation = " ";
        if (adNetworkData.placements != null && !adNetworkData.placements.isEmpty())
        {
            AdPlacementData adPlacementData = adNetworkData.placements.get(0);
            if (adPlacementData.placementId != null && !adPlacementData.placementId.isEmpty())
                adLocation = adPlacementData.placementId;
        }

        // The token request passes null rather than the chosen ad location.
        String bidToken = adNetworkData.adNetworkFactory.GetBidderToken(null);

        // A null or empty token only sets an error flag; the placement is still emitted with that
        // token value as it is, so "bid_token" may hold null.
        if (bidToken == null || bidToken.isEmpty())
            m_networkConfigData.put("error", "null_bid_token");

        List<Map<String, Object>> placementData = new ArrayList<>();

        // Create a single placement
        Map<String, Object> placement = new HashMap<>();
        placement.put("ad_location", adLocation);
        placement.put("bid_token", bidToken);
        placementData.add(placement);
        m_networkConfigData.put("placements", placementData);

        return m_networkConfigData;
    }
}
