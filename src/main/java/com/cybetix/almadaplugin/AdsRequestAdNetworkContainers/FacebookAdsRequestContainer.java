package com.cybetix.almadaplugin.AdsRequestAdNetworkContainers;

import com.cybetix.almadaplugin.Data.AdNetworkData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FacebookAdsRequestContainer extends AdsRequestAdNetworkFactoryBase
{
    public FacebookAdsRequestContainer(String name)
    {
        super(name);
    }

    @Override
    public Map<String, Object> GetAdNetworkConfig(AdNetworkData adNetworkData)
    {
        super.GetAdNetworkConfig(adNetworkData);
        Map<String, Object> placementMap = new HashMap<String, Object>();
        List<Map<String, Object>> placementData = new ArrayList<>();

        // Only a null AdNetworkData returns early; every other path ends with a "placements" key.
        if (adNetworkData == null)
            return m_networkConfigData;

        String placementId = " ";
        //Placement Id preconditions
        if (adNetworkData.placements != null && !adNetworkData.placements.isEmpty()
                && adNetworkData.placements.get(0) != null && !(adNetworkData.placements.get(0).toString().isEmpty()))
            placementId = adNetworkData.placements.get(0).placementId;

        // The token is fetched with null, independently of placementId.
        String bidToken = adNetworkData.adNetworkFactory.GetBidderToken(null);

        if (bidToken == null || bidToken.isEmpty())
            m_networkConfigData.put("error", "null_bid_token");

        placementMap.put("placement_id", placementId);
        placementMap.put("bid_token", bidToken);

        placementData.add(placementMap);

        m_networkConfigData.put("placements", placementData);

        return  m_networkConfigData;
    }
}
