/*
 * Builds the request config for one ad network from the first placement of the given
 * AdNetworkData. The bid token comes from that data's factory and is keyed by the placement's own
 * id. The result is the inherited m_networkConfigData map, filled after the base call, with a
 * one-entry "placements" list.
 */
package com.cybetix.almadaplugin.AdsRequestAdNetworkContainers;

import com.cybetix.almadaplugin.Data.AdNetworkData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BidMachineAdsRequestContainer extends AdsRequestAdNetworkFactoryBase
{
    public BidMachineAdsRequestContainer(String name)
    {
        super(name);
    }

    @Override
    public Map<String, Object> GetAdNetworkConfig(AdNetworkData adNetworkData)
    {
        super.GetAdNetworkConfig(adNetworkData);
        Map<String, Object> placementMap = new HashMap<String, Object>();
        List<Map<String, Object>> placementData = new ArrayList<>();

        // Without a usable first placement, nothing is added beyond what the base call put, so no
        // "placements" key appears.
        if (adNetworkData == null || adNetworkData.placements == null || adNetworkData.placements.isEmpty() || adNetworkData.placements.get(0) == null)
            return m_networkConfigData;

        if (adNetworkData.placements.get(0).toString().isEmpty())
            return m_networkConfigData;

        String bidToken = adNetworkData.adNetworkFactory.GetBidderToken(adNetworkData.placements.get(0).placementId);

        placementMap.put("placement_reference_id", adNetworkData.placements.get(0).placementId);
        // A missing token still yields the placement entry, only without "bid_token", and adds an
        // error marker to the config.
        if(bidToken != null && !bidToken.isEmpty())
            placementMap.put("bid_token", bidToken);
        else
            m_networkConfigData.put("error", "null_bid_token");

        placementData.add(placementMap);

        m_networkConfigData.put("placements", placementData);
        return  m_networkConfigData;
    }
}
