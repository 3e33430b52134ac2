package com.cybetix.almadaplugin.AdsRequestAdNetworkContainers;

import com.cybetix.almadaplugin.Data.AdNetworkData;

import java.util.Map;

public class WaterfallAdRequestContainer extends AdsRequestAdNetworkFactoryBase
{

    public WaterfallAdRequestContainer(String name)
    {
        super(name);
    }

    /**
     * Returns the config exactly as the base call leaves it, with no placements or token.
     */
    @Override
    public Map<String, Object> GetAdNetworkConfig(AdNetworkData adNetworkData)
    {
        //No params needed
        super.GetAdNetworkConfig(adNetworkData);

        return m_networkConfigData;
    }
}
