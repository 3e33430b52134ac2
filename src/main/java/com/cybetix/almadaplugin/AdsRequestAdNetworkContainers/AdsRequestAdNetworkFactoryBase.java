/*
 * Base for per-network builders that produce the map describing one ad network's state in an ad
 * request. Each config method replaces m_networkConfigData with a new map, so a map returned
 * earlier is not touched by later calls. m_adNetworkSDKVersion is kept across calls, and a call
 * that does not set it reuses the earlier value. Subclasses get the key and error-code constants
 * and the network name passed to the constructor.
 */
package com.cybetix.almadaplugin.AdsRequestAdNetworkContainers;

import com.cybetix.almadaplugin.Data.AdNetworkData;
import com.cybetix.almadaplugin.adNetworks.BaseAdNetwork;

import java.util.HashMap;
import java.util.Map;

public abstract class AdsRequestAdNetworkFactoryBase
{
    /**
     * Map keys shared with subclasses; the ERROR key takes one of the error-code strings declared
     * below.
     */
    protected final String AD_NETWORK_ID = "ad_network_id";
    protected final String SDK_VERSION = "sdk_ver";
    protected final String BID_TOKEN = "bid_token";
    protected final String PLACEMENT_REFERENCE_ID = "placement_reference_id";
    protected final String PLACEMENTS = "placements";
    protected final String ERROR = "error";
    protected final String ERROR_REASON = "error_reason";

    protected final String NULL_BID_TOKEN = "null_bid_token";
    protected final String SDK_INIT_TIMEOUT = "sdk_init_timeout";
    protected final String SDK_FAIL_TO_INITIALISE = "sdk_init_error";
    protected final String SDK_CONFIG_NOT_FOUND = "sdk_config_not_found";



    protected String m_adNetworkName;
    protected String m_adNetworkSDKVersion;
    protected Map<String, Object> m_networkConfigData = new HashMap<>();

    public AdsRequestAdNetworkFactoryBase(String adNetworkName)
    {
        m_adNetworkName = adNetworkName;
    }

    /**
     * A null adNetworkData records sdk_init_timeout and leaves the SDK version as stored by an
     * earlier call, or null if there was none. Otherwise the version is read from the network's
     * factory and no error key is added.
     */
    public Map<String, Object> GetAdNetworkConfig(AdNetworkData adNetworkData)
    {
        m_networkConfigData = new HashMap<>();

        // no network data means the SDK init timed out
        if (adNetworkData == null)
        {
            m_networkConfigData.put(ERROR, SDK_INIT_TIMEOUT);
        } else
        {
            m_adNetworkSDKVersion = adNetworkData.adNetworkFactory.GetSDKVersion();
        }

        // add the ad network id and SDK version
        m_networkConfigData.put(AD_NETWORK_ID, m_adNetworkName);
        m_networkConfigData.put(SDK_VERSION, m_adNetworkSDKVersion);

        return m_networkConfigData;
    }

    /**
     * For a network whose initialisation failed, records sdk_init_error with the network's reason
     * and takes the version from the network object.
     */
    public Map<String, Object> GetAdNetworkConfig(BaseAdNetwork adNetwork) // used when ad network fails to initialise
    {
        m_networkConfigData = new HashMap<>();

        m_networkConfigData.put(ERROR, SDK_FAIL_TO_INITIALISE);
        m_networkConfigData.put(ERROR_REASON, adNetwork.GetFailedToInitialiseError());
        m_adNetworkSDKVersion = adNetwork.GetSDKVersion();

        // add the ad network id and SDK version
        m_networkConfigData.put(AD_NETWORK_ID, m_adNetworkName);
        m_networkConfigData.put(SDK_VERSION, m_adNetworkSDKVersion);

        return m_networkConfigData;
    }

    /**
     * Only the error and the network id are set; unlike the other two methods, no sdk_ver key is
     * added.
     */
    public Map<String, Object> GetAdNetworkNotFoundConfig()
    {
        m_networkConfigData = new HashMap<>();

        m_networkConfigData.put(ERROR, SDK_CONFIG_NOT_FOUND);

        // add the ad network id
        m_networkConfigData.put(AD_NETWORK_ID, m_adNetworkName);

        return m_networkConfigData;
    }

    public String GetAdNetworkName()
    {
        return m_adNetworkName;
    }
}
