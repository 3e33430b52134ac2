package com.cybetix.almadaplugin.Data;

import com.google.gson.JsonObject;
import com.google.gson.internal.LinkedTreeMap;

import java.util.List;
import java.util.Map;

/**
 * Represents the data received in the response when requesting an ad.
 */
public class AdResponseData
{
	/** The raw waterfall data received in the ad response. */
	public List<Map<String, Object>> rawWaterfall;

	/** The list of waterfall objects containing detailed information. */
	public List<Waterfall> waterfall;

	/** The ad's request ID. */
	public String ads_request_id;

	/** The session ID associated with the ad response. */
	public String sessionId;

	/** The checksum for the waterfall data. */
	public String waterfall_checksum;

	/**
	 * Retrieves the raw waterfall data for a given waterfall ID.
	 *
	 * @param waterfallId The ID of the waterfall.
	 * @return A map representing the raw waterfall data, or null if not found.
	 */
	public Map<String, Object> GetRawWaterfallWithWaterfallId(String waterfallId)
	{
		// A null raw waterfall, an empty one, or no matching ID all give null; when several items
		// share the ID, the first in list order wins.
		if(rawWaterfall != null)
		{
			for(Object rawWaterfallItem : rawWaterfall)
			{
				// Each raw item must be a Gson LinkedTreeMap with an "id" entry. Gson produces
				// these when it reads a JSON object into an Object-typed list. The matching map is
				// returned itself, not a copy.
				LinkedTreeMap rawWaterfallMap = (LinkedTreeMap) rawWaterfallItem;

				if(rawWaterfallMap.get("id").equals(waterfallId))
				{
					return rawWaterfallMap;
				}
			}
		}

		return null;
	}

	/**
	 * Represents a waterfall in the ad response.
	 */
	public class Waterfall
	{
		/** The type of the waterfall. */
		public String type;
		/** The ID of the waterfall. */
		public String id;
		/** Indicates if the waterfall ad must be shown. */
		public boolean must_show;
		/** The ID of the original ad request associated with the waterfall. */
		public String original_ads_request_id;
		/** The session ID associated with the original ad. */
		public String original_app_session_id;
		/** The ad network ID for the waterfall. */
		public String ad_network_id;
		/** The timeout duration for the waterfall. */
		public int timeout;
		/** Indicates if the waterfall ad has a late load. */
		public boolean late_loaded;
		/** Indicates if the waterfall ad should auto-refresh for a banner ad. */
		public boolean banner_auto_refresh;
		/** The price associated with the waterfall. */
		public float price;
		/** Indicates if the waterfall ad is for the waterfall second auction. */
		public boolean waterfall_second_auction;
		/** Indicates if the waterfall ad is an aggregator ad. */
		public boolean is_aggregator;
		/** Indicates if the waterfall ad is cached. */
		public boolean cached_ad;
		/** The bid information associated with the waterfall. */
		public Bid bid;
		/** The configuration details for the waterfall ad. */
		public Config config;
		/** The bid response information. */
		public JsonObject bid_response;
		/** The index of the waterfall ad loop auction. */
		public int auction_loop_index;
	}

	/**
	 * Represents a bid in the waterfall ad.
	 */
	public class Bid
	{
		/** The ID of the bid. */
		public String id;
		/** The ID of the bid impression. */
		public String impid;
		/** The price associated with the bid. */
		public float price;
		/** The ad markup associated with the bid. */
		public String adm;
		/** The lurl of the bid. */
		public String lurl;
		/** The notification URL. */
		public String nurl;
		/** The burl of the bid. */
		public String burl;
	}

	/**
	 * Represents the configuration details for a waterfall ad.
	 */
	public class Config
	{
		/** The ID of the placement associated with the waterfall ad. */
		public String placement_id;
		/** The ID of the slot associated with the waterfall ad.  */
		public String slot_id;
		/** The ID of the zone associated with the waterfall ad.  */
		public String zone_id;
		/** The ID of the instance associated with the waterfall ad.  */
		public String instance_id;
		/** The ID of the unit associated with the waterfall ad.  */
		public String unit_id;
		/** The ID of the ad space associated with the waterfall ad.  */
		public String ad_space_id;
		/** The ID of the ad unit associated with the waterfall ad.  */
		public String ad_unit_id;
		/** The ID of the placement reference associated with the waterfall ad.  */
		public String placement_reference_id;
		/** The ad location associated with the waterfall ad.  */
		public String ad_location;
		/** The position of the waterfall ad.  */
		public String position;
		/** The delay before showing the close button for the waterfall ad.  */
		public int close_button_delay;
		/** Indicates whether the waterfall ad is active.  */
		public boolean is_active;
		/** The price in CPM associated with the waterfall ad.  */
		public float cpm_price;
		/** The placement details associated with the waterfall ad.  */
		public Placement placement;

		/**
		 * Gets the ID associated with the waterfall ad configuration.
		 *
		 * @return The ID of the waterfall ad configuration.
		 */
		public String GetId()
		{
			// Walks a fixed priority list of ID fields and keeps the first one that is neither
			// null nor empty; later checks then leave it alone. For example, with
			// placement_reference_id "" and ad_space_id "42", the result is "42" even if
			// ad_unit_id is also set. Reordering these checks changes which ID wins whenever
			// several are present.
			String id = placement_reference_id;
			if (id == null || id.isEmpty())
			{
				id = ad_space_id;
			}

			if (id == null || id.isEmpty())
			{
				id = ad_unit_id;
			}

			if (id == null || id.isEmpty())
			{
				id = placement_id;
			}

			if (id == null || id.isEmpty())
			{
				// Nested placement fields are interleaved with the top-level ones rather than
				// tried as a block, and each nested lookup is skipped when placement is null.
				if (placement != null)
				{
					id = placement.slot_uuid;
				}
			}

			if (id == null || id.isEmpty())
			{
				if (placement != null)
				{
					id = placement.placement_reference_id;
				}
			}

			if (id == null || id.isEmpty())
			{
				if (placement != null)
				{
					id = placement.ad_space_id;
				}
			}

			if (id == null || id.isEmpty())
			{
				id = ad_location;
			}

			if (id == null || id.isEmpty())
			{
				if (placement != null)
				{
					id = placement.ad_location;
				}
			}

			if (id == null || id.isEmpty())
			{
				id = zone_id;
			}

			if (id == null || id.isEmpty())
			{
				id = slot_id;
			}

			if (id == null || id.isEmpty())
			{
				id = instance_id;
			}

			if (id == null || id.isEmpty())
			{
				if (placement != null)
				{
					id = placement.placement_id;
				}
			}

			if (id == null || id.isEmpty())
			{
				if (placement != null)
				{
					id = placement.ad_unit_id;
				}
			}

			if (id == null || id.isEmpty())
			{
				// Last resort: position is returned as is, so the result can still be null or
				// empty when every field in the chain is unset.
				id = position;
			}

			return id;
		}

		/**
		 * Gets the unit ID associated with the waterfall ad configuration.
		 *
		 * @return The unit ID of the waterfall ad configuration.
		 */
		public String GetUnitId()
		{
			// The nested placement.unit_id is used only when unit_id is null or empty. With no
			// placement, the top-level value is returned unchanged, even if it is null or empty.
			String unitId = unit_id;
			if (placement != null && (unitId == null || unitId.isEmpty()))
			{
				unitId = placement.unit_id;
			}

			return unitId;
		}
	}

	/**
	 * Represents placement details in the waterfall ad configuration.
	 */
	public class Placement
	{
		/** The placement ID associated with the waterfall ad.  */
		public String placement_id;
		/** The ad space's slot UUID associated with the waterfall ad.  */
		public String slot_uuid;
		/** The ID of the placement reference associated with the waterfall ad.  */
		public String placement_reference_id;
		/** The ID of the ad space associated with the waterfall ad.  */
		public String ad_space_id;
		/** The ID of the ad unit associated with the waterfall ad.  */
		public String ad_unit_id;
		/** The ID of the unit associated with the waterfall ad.  */
		public String unit_id;
		/** The ad location associated with the waterfall ad.  */
		public String ad_location;
	}
}
