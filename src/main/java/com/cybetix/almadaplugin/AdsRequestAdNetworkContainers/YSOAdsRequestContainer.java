package com.cybetix.almadaplugin.AdsRequestAdNetworkContainers;

import com.cybetix.almadaplugin.Data.AdNetworkData;
import com.cybetix.almadaplugin.Utility.AlmadaLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YSOAdsRequestContainer extends AdsRequestAdNetworkFactoryBase
{
    /**
     * These are the key strings of the output maps; changing one changes the emitted structure.
     */
    private static final String INSTALLED_SDK = "installed_sdk";
    private static final String ADAPTER_VERSION = "adapter_version";
    private static final String SDK_VERSION = "sdk_version";
    private static final String MAJOR = "major";
    private static final String MINOR = "minor";
    private static final String MICRO = "micro";
    private static final String ID = "id";
    private static final String NAME = "name";
    private static final String USER_DATA = "user_data";
    private static final String SEGMENT = "segment";
    private static final String IS_CACHED = "is_cached";
    private static final String SIGNAL = "signal";
    private static final String SIGNAL_COLLECTION_TIME_MS = "signal_collection_time_ms";
    private static final String PLACEMENT_ID = "placement_id";

    public YSOAdsRequestContainer(String name)
    {
        super(name);
    }

    @Override
    public Map<String, Object> GetAdNetworkConfig(AdNetworkData adNetworkData)
    {
        super.GetAdNetworkConfig(adNetworkData);

        if (adNetworkData == null)
            return m_networkConfigData;

        try
        {
            // Create installed_sdk map
            Map<String, Object> installedSdk = new HashMap<>();
            installedSdk.put(ID, "YSO_BIDDING");

            // The same parsed map is stored under both sdk_version and adapter_version, so both
            // report the version from GetSDKVersion.
            Map<String, Integer> sdkVersion = parseVersion(adNetworkData.adNetworkFactory.GetSDKVersion());
            installedSdk.put(SDK_VERSION, sdkVersion);
            installedSdk.put(ADAPTER_VERSION, sdkVersion);
            m_networkConfigData.put(INSTALLED_SDK, installedSdk);

            // Create user_data map
            Map<String, Object> userData = new HashMap<>();
            userData.put(ID, "1");
            userData.put(NAME, "YSO_NETWORK_SDK");

            // Wall-clock time around the token call gives the collection time in milliseconds,
            // stored as a decimal string; for example, 12 ms becomes "12".
            long collectionStartTime = System.currentTimeMillis();
            String bidToken = adNetworkData.adNetworkFactory.GetBidderToken(null);
            long collectionTime = System.currentTimeMillis() - collectionStartTime;

            // Create segment list
            List<Map<String, Object>> segmentList = new ArrayList<>();
            Map<String, Object> segment = new HashMap<>();
            // Segment values are all strings, including the cached flag and the duration.
            segment.put(IS_CACHED, "false");
            segment.put(SIGNAL, bidToken);
            segment.put(SIGNAL_COLLECTION_TIME_MS, String.valueOf(collectionTime));
            segmentList.add(segment);

            userData.put(SEGMENT, segmentList);
            m_networkConfigData.put(USER_DATA, userData);

            // Create placements list
            List<Map<String, Object>> placementData = new ArrayList<>();

            // Add placement if available
            if (adNetworkData.placements != null && !adNetworkData.placements.isEmpty() && adNetworkData.placements.get(0) != null && !adNetworkData.placements.get(0).toString().isEmpty())
            {
                // The list stays empty unless the first placement passes the checks above; a null
                // placementId in that placement is written as an empty string.
                Map<String, Object> placement = new HashMap<>();
                placement.put(PLACEMENT_ID, adNetworkData.placements.get(0).placementId != null ? adNetworkData.placements.get(0).placementId : "");
                placementData.add(placement);
            }

            // The placements key is written even when the list is empty.
            m_networkConfigData.put("placements", placementData);
        }
        catch (Exception e)
        {
            AlmadaLogger.GetInstance().Log("[ALMADA] Error creating YSO ads request: " + e.getMessage());
            AlmadaLogger.GetInstance().LogException(e.getMessage(), e.getStackTrace());
        }

        return m_networkConfigData;
    }

    /**
     * Splits on literal dots and parses up to three integer parts; missing parts default to 1, 2
     * and 7 in order, so "5.3" gives 5, 3, 7. Any non-numeric part discards all parsed values and
     * uses 1, 2, 7; for example, "5.3-beta" gives 1, 2, 7. Parts beyond the third are ignored.
     */
    private Map<String, Integer> parseVersion(String versionString)
    {
        Map<String, Integer> versionMap = new HashMap<>();
        String[] parts = versionString.split("\\.");

        try
        {
            int major = parts.length > 0 ? Integer.parseInt(parts[0]) : 1;
            int minor = parts.length > 1 ? Integer.parseInt(parts[1]) : 2;
            int micro = parts.length > 2 ? Integer.parseInt(parts[2]) : 7;

            versionMap.put(MAJOR, major);
            versionMap.put(MINOR, minor);
            versionMap.put(MICRO, micro);
        }
        catch (NumberFormatException e)
        {
            // Fallback to predefined values
            versionMap.put(MAJOR, 1);
            versionMap.put(MINOR, 2);
            versionMap.put(MICRO, 7);
        }

        return versionMap;
    }
}
