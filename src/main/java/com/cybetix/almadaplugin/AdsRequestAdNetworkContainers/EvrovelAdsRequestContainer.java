package com.cybetix.almadaplugin.AdsRequestAdNetworkContainers;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.cybetix.almadaplugin.Data.AdNetworkData;
import com.cybetix.almadaplugin.Utility.AlmadaLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EvrovelAdsRequestContainer extends AdsRequestAdNetworkFactoryBase
{
    public EvrovelAdsRequestContainer(String name)
    {
        super(name);
    }

    @Override
    public Map<String, Object> GetAdNetworkConfig(AdNetworkData adNetworkData)
    {
        super.GetAdNetworkConfig(adNetworkData);
        Map<String, Object> placementMap = new HashMap<String, Object>();
        List<Map<String, Object>> placementData = new ArrayList<>();

        if (adNetworkData == null)
            return m_networkConfigData;

        // A single space is used when the first placement is missing, and that same value is what
        // GetBidderToken receives.
        String placementId = " ";
        //Placement Id preconditions
        if (adNetworkData.placements != null && !adNetworkData.placements.isEmpty() && adNetworkData.placements.get(0) != null && !(adNetworkData.placements.get(0).toString().isEmpty()))
            placementId = adNetworkData.placements.get(0).placementId;

        placementMap.put("ad_unit_id", placementId);
        String bidToken = adNetworkData.adNetworkFactory.GetBidderToken(placementId);
        try
        {
            placementMap.put("bid_token", (new ObjectMapper()).readValue(bidToken, new TypeReference<Map<String, Object>>(){}));
            placementData.add(placementMap);

            m_networkConfigData.put("placements", placementData);
        }
        catch (Exception e)
        {
            AlmadaLogger.GetInstance().Log("[ALMADA] Error parsing evrovel bid token: " + e.getMessage());
            m_networkConfigData.put("error", "null_bid_token");

            AlmadaLogger.GetInstance().LogException(e.getMessage(), e.getStackTrace());
        }

        // This check runs after parsing, so a null or empty token sets the same error key the
        // catch may already have set; the second put just overwrites it.
        if (bidToken == null || bidToken.isEmpty())
            m_networkConfigData.put("error", "null_bid_token");

        return m_networkConfigData;
    }
}
