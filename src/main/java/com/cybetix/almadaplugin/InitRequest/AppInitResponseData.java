/*
 * Gson target for the init response JSON. It holds the app's id, name, bundle id, test mode, A/B
 * ids, network init timeout and a list of ad networks. Each AdNetwork carries its app-level
 * credentials and its ad units. Each AdUnit carries placement configs, aggregator-managed
 * placements and optional banner settings. The helper getters each resolve one id from several
 * alternative fields, checking them in a fixed order and returning the first usable one.
 */
package com.cybetix.almadaplugin.InitRequest;

import java.util.List;

public class AppInitResponseData
{
    public class AggregatorManagedNetworkPlacementConfig
    {
        public String ad_network_id;
        public AggregatorPlacementsConfig bidding_placements_configs;
    }

    public class AggregatorPlacementsConfig
    {
        public String ad_unit_id;
        public String placement_reference_id;
        public String slot_uuid;

        public String GetPlacementID()
        {
            String returnID = ad_unit_id;
            // An empty ad_unit_id counts as missing. slot_uuid is then returned as it is, even if
            // null or empty.
            if(ad_unit_id == null || ad_unit_id.isEmpty()) {returnID = slot_uuid;}
            return returnID;
        }
    }

    public class AggregatorBiddingAppConfig
    {
        public String app_id;
        public String app_key;
        public String game_id;
        public boolean is_active;
        public boolean multiple_requests_per_impression_allowed;

        public String GetAppID()        //falls back from app_id to game_id to app_key
        {
            // Empty strings count as missing, just like null. When all three are missing,
            // app_key's own value, null or empty, is returned.
            String returnID = app_id;
            if(returnID == null || returnID.isEmpty()){returnID = game_id;}
            if(returnID == null || returnID.isEmpty()){returnID = app_key;}
            return returnID;
        }
    }

    public class AggregatorManagedNetworkAppConfig
    {
        public String ad_network_id;
        public AggregatorBiddingAppConfig bidding_app_config;
    }

    public class BiddingAppConfig
    {
        public String app_id;
        public String app_key;
        public String api_key;
        public String app_signature;
        public String publisher_id;
        public String publisher_key;
        public String sdk_key;
        public String game_id;
        public String source_id;
        public String account_id;
        public boolean enable_bid_caching;
        public boolean zero_impact_preload;
        public boolean enable_hybrid_loading;

        public String GetAppId(String adNetworkId)
        {
            // Returns app_id, or publisher_key when app_id is null or empty.
            String returnAppId = app_id;
            if(returnAppId == null || returnAppId.isEmpty()){returnAppId = publisher_key;}
            return returnAppId;
        }

        public String GetAppKey(String adNetworkId)
        {
            // Each step replaces the candidate only while it is still null or empty. So the first
            // non-empty field wins, in this order: publisher_id, app_key, app_signature, sdk_key,
            // game_id, source_id, account_id, api_key.
            String returnAppKey = publisher_id;
            if(returnAppKey == null || returnAppKey.isEmpty()){returnAppKey = app_key;}
            // For the network id in this condition, app_signature replaces any earlier value.
            // Example: publisher_id null, app_key "k", app_signature null and sdk_key "s" give "k"
            // for other networks but "s" for that one, because the chain goes on past
            // app_signature and never returns to app_key. adNetworkId must be non-null whenever
            // the candidate is non-empty here, since equals is called on it.
            if(returnAppKey == null || returnAppKey.isEmpty() || adNetworkId.equals("chartboost")){returnAppKey = app_signature;}
            if(returnAppKey == null || returnAppKey.isEmpty()){returnAppKey = sdk_key;}
            if(returnAppKey == null || returnAppKey.isEmpty()){returnAppKey = game_id;}
            if(returnAppKey == null || returnAppKey.isEmpty()){returnAppKey = source_id;}
            if(returnAppKey == null || returnAppKey.isEmpty()){returnAppKey = account_id;}
            if(returnAppKey == null || returnAppKey.isEmpty()){returnAppKey = api_key;}
            return returnAppKey;
        }
    }

    public class BiddingPlacementsConfigs
    {
        public String ad_unit_id;
        public String unit_id;
        public String placement_id;
        public String placement_reference_id;
        public String slot_uuid;
        public String ad_space_id;
        public String ad_location;
        public String position;
        public int close_button_delay;

        public String GetPlacementId()
        {
            // Unlike the other getters, only null triggers a fallback, so an empty earlier field
            // is returned rather than skipped. The order is placement_reference_id, ad_space_id,
            // slot_uuid, ad_location, placement_id, ad_unit_id, position, and the result is null
            // if all of them are null.
            String returnPlacement = placement_reference_id;
            if(returnPlacement == null) {returnPlacement = ad_space_id;}
            if(returnPlacement == null) {returnPlacement = slot_uuid;}
            if(returnPlacement == null) {returnPlacement = ad_location;}
            if(returnPlacement == null) {returnPlacement = placement_id;}
            if(returnPlacement == null) {returnPlacement = ad_unit_id;}
            if(returnPlacement == null) {returnPlacement = position;}
            return returnPlacement;
        }

        public String GetUnitId()
        {
            return unit_id;
        }
    }

    public class BannerConfig
    {
        public int refresh_interval;
        public int waterfall_timeout;
    }

    public class AdUnit
    {
        public String id;
        public String ad_type;
        public int max_cached_items;
        public float waterfall_placement_threshold;
        public float percentage_uplift;
        public List<BiddingPlacementsConfigs> bidding_placements_configs;
        public List<AggregatorManagedNetworkPlacementConfig> agg_managed_network_placements;
        public BannerConfig banner_config;
    }

    public class AdNetwork
    {
        public BiddingAppConfig bidding_app_config;
        public List<AggregatorManagedNetworkAppConfig> agg_managed_network_app_config;
        public String ad_network_id;
        public List<AdUnit> ad_units;
    }

    public String id;
    public String name;
    public String bundle_id;
    public List<AdNetwork> ad_networks;
    public boolean test_mode;
    public String ab_test_group_app_id;
    public String ab_test_id;
    public int ad_networks_init_timeout;
}
