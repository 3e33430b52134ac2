/*
 * Turns the app init response into ready ad network adapters and answers per-ad-unit configuration
 * queries against that same response. Initialise sets cache limits, takes an adapter from a fixed
 * id-to-adapter table for each configured network, attaches the callback listeners, consent and ad
 * units, and then starts the adapter. Adapters report the outcome of their start-up back through
 * the two abstract callbacks, which subclasses implement. The lookup methods scan the response's
 * ad_networks list in order, so the first match wins. The placement methods read and write
 * m_adUnitToPlacements, keyed by ad unit id.
 */
package com.cybetix.almadaplugin.Managers;

import android.app.Activity;
import android.os.Handler;
import android.widget.ImageView;

import com.cybetix.almadaplugin.AdUnitsInit.AlmadaAdUnitsInitRequest;
import com.cybetix.almadaplugin.Callbacks.IAdNetworkCallbacks;
import com.cybetix.almadaplugin.Callbacks.IAdNetworkInitialisationCallbacks;
import com.cybetix.almadaplugin.Callbacks.IAlmadaBannerAdCallbacks;
import com.cybetix.almadaplugin.Callbacks.IAlmadaInterstitialAdCallbacks;
import com.cybetix.almadaplugin.Callbacks.IAlmadaRewardedAdCallbacks;
import com.cybetix.almadaplugin.Data.AdNetworkData;
import com.cybetix.almadaplugin.Data.AdResponseData;
import com.cybetix.almadaplugin.InitRequest.AppInitResponseData;
import com.cybetix.almadaplugin.adNetworks.AmazonNetwork;
import com.cybetix.almadaplugin.adNetworks.AppLovinNetwork;
import com.cybetix.almadaplugin.adNetworks.AppicAdsNetwork;
import com.cybetix.almadaplugin.adNetworks.BaseAdNetwork;
import com.cybetix.almadaplugin.adNetworks.BidMachineNetwork;
import com.cybetix.almadaplugin.adNetworks.ChartBoostNetwork;
import com.cybetix.almadaplugin.adNetworks.FacebookNetwork;
import com.cybetix.almadaplugin.adNetworks.FyberNetwork;
import com.cybetix.almadaplugin.adNetworks.GoogleAdManagerNetwork;
import com.cybetix.almadaplugin.adNetworks.GoogleAdMobNetwork;
import com.cybetix.almadaplugin.adNetworks.InMobiNetwork;
import com.cybetix.almadaplugin.adNetworks.IronSourceNetwork;
import com.cybetix.almadaplugin.adNetworks.MintegralNetwork;
import com.cybetix.almadaplugin.adNetworks.EvrovelNetwork;
import com.cybetix.almadaplugin.adNetworks.NimbusAdNetwork;
import com.cybetix.almadaplugin.adNetworks.PangleNetwork;
import com.cybetix.almadaplugin.adNetworks.SmaatoNetwork;
import com.cybetix.almadaplugin.adNetworks.UnityAdsNetwork;
import com.cybetix.almadaplugin.adNetworks.VungleNetwork;
import com.cybetix.almadaplugin.adNetworks.YSOAdNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

abstract public class AdNetworkInitialisationManagerBase implements IAdNetworkInitialisationCallbacks
{
	protected final int INIT_TIME_OUT = 16000;

	/**
	 * Holds only the adapters that Initialise actually started, keyed by their configured network
	 * id; ids missing from the adapter table never appear here.
	 */
	protected Map<String, BaseAdNetwork> m_adNetworks = new HashMap<>();
	protected int m_networksInitialised = 0;
	protected AdNetworksManager m_adNetworsManager;
	protected Handler m_initDelayHandler = null;
	protected boolean m_adNetworksInitialised;
	/**
	 * Created empty by the constructor and returned by GetAdNetworksWithFailedInitialisation;
	 * nothing in this class adds to it.
	 */
	protected Map<String, BaseAdNetwork> m_adNetworksWithFailedInitialisation;

	protected AlmadaAdUnitsInitRequest.IAlmadaAdUnitsInitResponseCallbacks m_initCallback;
	/**
	 * Maps an ad unit id to its placements, one AdNetworkData per network; the placement methods
	 * below read and overwrite entries in these lists in place.
	 */
	protected Map<String, ArrayList<AdNetworkData>> m_adUnitToPlacements;
	protected AppInitResponseData m_appInitResponseData;

	private final CacheManager m_cacheManager;
	private final ImageView m_bannerParent;
	private final Activity m_unityActivity;
	private final ConsentManager m_consentManager;
	private final IAdNetworkCallbacks m_adNetworkCallbacks;
	private final IAlmadaInterstitialAdCallbacks m_interstitialAdCallbacks;
	private final IAlmadaRewardedAdCallbacks m_rewardedAdCallbacks;
	private final IAlmadaBannerAdCallbacks m_bannerAdCallbacks;
	/**
	 * Cache of ad unit id to network ids, filled lazily by GetAllAdNetworksConfiguredForAdUnit; it
	 * stays null until Initialise runs, so that lookup must only be called after Initialise.
	 */
	private Map<String, List<String>> m_adNetworksInitiliasedForAdUnit;

	/**
	 * Fixed table from configuration network id to adapter; each adapter is created once per
	 * manager, so Initialise configures and starts these same instances rather than new ones.
	 */
	protected HashMap<String, BaseAdNetwork> m_adNetworkNameToAdNetwork = new HashMap<String, BaseAdNetwork>() {
		{
			put("vungle", new VungleNetwork());
			put("amazon", new AmazonNetwork());
			put("smaato", new SmaatoNetwork());
			put("mintegral", new MintegralNetwork());
			put("google_ad_mob", new GoogleAdMobNetwork());
			put("yso", new YSOAdNetwork());
			put("google_ad_manager", new GoogleAdManagerNetwork());
			put("chartboost", new ChartBoostNetwork());
			put("applovin", new AppLovinNetwork());
			put("pangle", new PangleNetwork());
			put("ironsource", new IronSourceNetwork());
			put("unity_ads", new UnityAdsNetwork());
			put("inmobi", new InMobiNetwork());
			put("appicad", new AppicAdsNetwork());
			put("digital_turbine", new FyberNetwork());
			put("facebook", new FacebookNetwork());
			put("evrovel", new EvrovelNetwork());
			put("bidmachine", new BidMachineNetwork());
			put("nimbus", new NimbusAdNetwork());
		}
	};

	public AdNetworkInitialisationManagerBase(AppInitResponseData appInitResponseData,
											  AdNetworksManager adNetworksManager,
											  AlmadaAdUnitsInitRequest.IAlmadaAdUnitsInitResponseCallbacks initCallback,
											  CacheManager cacheManager,
											  ImageView bannerContainer,
											  Activity unityActivity,
											  ConsentManager consentManager,
											  IAdNetworkCallbacks adNetworkCallbacks,
											  IAlmadaInterstitialAdCallbacks interstitialAdCallbacks,
											  IAlmadaRewardedAdCallbacks rewardedAdCallbacks,
											  IAlmadaBannerAdCallbacks bannerAdCallbacks)
	{
		m_appInitResponseData = appInitResponseData;
		m_adNetworsManager = adNetworksManager;
		m_adUnitToPlacements = new HashMap<>();
		m_adNetworksWithFailedInitialisation = new HashMap<>();
		m_initCallback = initCallback;
		m_cacheManager = cacheManager;
		m_bannerParent = bannerContainer;
		m_unityActivity = unityActivity;
		m_consentManager = consentManager;
		m_adNetworkCallbacks = adNetworkCallbacks;
		m_interstitialAdCallbacks = interstitialAdCallbacks;
		m_rewardedAdCallbacks = rewardedAdCallbacks;
		m_bannerAdCallbacks = bannerAdCallbacks;
	}

	public Map<String, BaseAdNetwork> GetAdNetworksInitialised()
	{
		return m_adNetworks;
	}

	/**
	 * Memoised lookup: the first call for an ad unit scans every network and adds a network's id
	 * once, because the inner loop breaks at its first matching unit. For example, if networks
	 * "vungle" and "amazon" both list unit "u1", the result is [vungle, amazon] in response order.
	 * When no network lists the unit, nothing is cached, null is returned, and later calls scan
	 * again.
	 */
	public List<String> GetAllAdNetworksConfiguredForAdUnit(String adUnitId)
	{
		if (m_adNetworksInitiliasedForAdUnit.containsKey(adUnitId)) {
			return m_adNetworksInitiliasedForAdUnit.get(adUnitId);
		}
			for (AppInitResponseData.AdNetwork network : m_appInitResponseData.ad_networks) {
				for (int i = 0; i < network.ad_units.size(); i++) {
					if (network.ad_units.get(i).id.equals(adUnitId)) {
						if (m_adNetworksInitiliasedForAdUnit.get(adUnitId) == null) {
							List<String> adNetworks = new ArrayList<>();
							adNetworks.add(network.ad_network_id);
							m_adNetworksInitiliasedForAdUnit.put(adUnitId, adNetworks);
						} else {
							m_adNetworksInitiliasedForAdUnit.get(adUnitId).add(network.ad_network_id);
						}
						break;
					}
				}
			}

		return m_adNetworksInitiliasedForAdUnit.get(adUnitId);
	}

	public AppInitResponseData GetAppInitResponseData()
	{
		return m_appInitResponseData;
	}

	public Map<String, ArrayList<AdNetworkData>> GetAdUnitsToPlacements()
	{
		return m_adUnitToPlacements;
	}

	public Map<String, BaseAdNetwork> GetAdNetworksWithFailedInitialisation()
	{
		return m_adNetworksWithFailedInitialisation;
	}

	/**
	 * Gives every placement of the ad unit the same response object; the ad unit must already have
	 * an entry in m_adUnitToPlacements, because a missing key fails when the size is read.
	 */
	public void SetDataToAdUnitsPlacements(AdResponseData responseData, String adUnitId)
	{
		for(int i = 0; i < m_adUnitToPlacements.get(adUnitId).size(); i++)
		{
			m_adUnitToPlacements.get(adUnitId).get(i).responseData = responseData;
		}
	}

	/**
	 * Builds one cache limit per ad unit id, taking max_cached_items from the first network that
	 * lists the unit. For example, with unit "u1" limited to 3 under the first network and 5 under
	 * a later one, the cache manager receives 3.
	 */
	private void SetCacheLimit()
	{
		HashMap<String, Integer> adUnitIdToCacheLimit = new HashMap<>();

		for (int i = 0; i < m_appInitResponseData.ad_networks.size(); i++) {
			for (int j = 0; j < m_appInitResponseData.ad_networks.get(i).ad_units.size(); j++) {
				if (!adUnitIdToCacheLimit.containsKey(m_appInitResponseData.ad_networks.get(i).ad_units.get(j).id)) {
					adUnitIdToCacheLimit.put(m_appInitResponseData.ad_networks.get(i).ad_units.get(j).id,
											 m_appInitResponseData.ad_networks.get(i).ad_units.get(j).max_cached_items);
				}
			}
		}

		for (Map.Entry<String, Integer> entry : adUnitIdToCacheLimit.entrySet()) {
			m_cacheManager.SetCacheLimit(entry.getKey(), entry.getValue());
		}
	}

	public void Initialise()
	{
		// Reset here so that every Initialise starts with an empty per-ad-unit network cache.
		m_adNetworksInitiliasedForAdUnit = new HashMap<>();
		SetCacheLimit();
		int numNetworks = m_appInitResponseData.ad_networks.size();

		for(int i = 0; i < numNetworks; i++)
		{
			AppInitResponseData.AdNetwork adNetwork = m_appInitResponseData.ad_networks.get(i);
			String adNetworkName = adNetwork.ad_network_id;
			BaseAdNetwork media = m_adNetworkNameToAdNetwork.get(adNetworkName);

			// Network ids with no entry in the adapter table are skipped silently; they are not
			// added to m_adNetworks or to the failed map.
			if(media != null)
			{
				// All listeners, the name, the banner parent and the ad units are set before Init,
				// so the adapter can report through them as soon as it starts.
				media.SetAdNetworkInitialisationCallbackListener(this);
				media.SetAdNetworkCallbackListener(m_adNetworkCallbacks);
				media.SetInterstitialAdCallbackListener(m_interstitialAdCallbacks);
				media.SetRewardedAdCallbackListener(m_rewardedAdCallbacks);
				media.SetBannerAdCallbackListener(m_bannerAdCallbacks);
				media.SetAdNetworkName(adNetworkName);
				media.SetBannerParent(m_bannerParent);
				media.SetAdUnits(adNetwork.ad_units);

				// Consent is passed on only when the consent manager reports it is ready;
				// otherwise the adapter receives no consent call at this point.
				if(m_consentManager.IsConsentReady())
				{
					boolean userConsent = m_consentManager.GetConsent();
					String consentString = m_consentManager.GetConsentString();
					media.SetUserConsent(userConsent, consentString);
				}

				// Registered before Init so that the adapter is already in m_adNetworks if it
				// reports back during Init. If an id appears twice in the response, the same
				// adapter instance is configured again with the later ad units and Init runs a
				// second time.
				m_adNetworks.put(adNetworkName, media);
				String appId = adNetwork.bidding_app_config.GetAppId(adNetworkName);
				String appKey = adNetwork.bidding_app_config.GetAppKey(adNetworkName);

				media.Init(m_unityActivity, appId, appKey);
			}
		}
	}

	//returns the index of the first network with the most ad units
	protected int GetIndexOfAdNetworkWithMostAdUnits()
	{
		int numUnitInNetwork = 0;
		int indexOfAdNetwork = 0;
		int networkCount = m_appInitResponseData.ad_networks.size();

		for(int i = 0; i < networkCount; i++)
		{
			// The strict comparison keeps the earlier network on ties, and an empty list or
			// all-empty networks yield index 0.
			if(m_appInitResponseData.ad_networks.get(i).ad_units.size() > numUnitInNetwork)
			{
				indexOfAdNetwork = i;
				numUnitInNetwork = m_appInitResponseData.ad_networks.get(i).ad_units.size();
			}
		}

		return indexOfAdNetwork;
	}

	/**
	 * Returns the aggregator-managed app config of the first network whose id matches, or null
	 * when there are no networks or none match.
	 */
	public List<AppInitResponseData.AggregatorManagedNetworkAppConfig> GetAggregatorAppConfig(String aggManagedNetworkId)
	{
		int networkNum = m_appInitResponseData.ad_networks.size();

		if(networkNum <= 0)
			return null;

		for(int i = 0; i < networkNum; i++)
		{
			AppInitResponseData.AdNetwork adNetwork = m_appInitResponseData.ad_networks.get(i);
			if(adNetwork.ad_network_id.equals(aggManagedNetworkId))
				return adNetwork.agg_managed_network_app_config;
		}

		return null;
	}

	//returns the first placement that has ad response data for the requested ad unit id
	public AdNetworkData GetAdNetworkWithResponseData(String adUnitId)
	{
		if(m_adUnitToPlacements != null && m_adUnitToPlacements.get(adUnitId) != null)
		{
			for (AdNetworkData adNetworkData : m_adUnitToPlacements.get(adUnitId))
			{
				if (adNetworkData.responseData != null)
					return adNetworkData;
			}
		}

		return null;
	}

	/**
	 * Unlike GetAdNetworkWithResponseData, this skips placements whose response has a null
	 * ads_request_id, so it can return the id from a later placement than that method would pick.
	 */
	public String GetAdsRequestFromAdNetworkWithResponseata(String adUnitId)
	{
		String adsRequestId = null;
		if(m_adUnitToPlacements != null && m_adUnitToPlacements.get(adUnitId) != null)
		{
			for (AdNetworkData adNetworkData : m_adUnitToPlacements.get(adUnitId))
			{
				if (adNetworkData.responseData != null && adNetworkData.responseData.ads_request_id != null)
				{
					adsRequestId = adNetworkData.responseData.ads_request_id;
					break;
				}
			}
		}

		return adsRequestId;
	}

	/**
	 * Only units in networks with a matching id are checked, and only a positive refresh_interval
	 * counts; the search continues into later networks with the same id. If none is found, the
	 * fallback is 5.
	 */
	public int GetBannerRefreshTimeOutValue(String networkId, String adUnitId)
	{
		for(int i = 0; i < m_appInitResponseData.ad_networks.size(); i++)
		{
			AppInitResponseData.AdNetwork adNetwork = m_appInitResponseData.ad_networks.get(i);

			if(adNetwork.ad_network_id.equals(networkId))
			{
				List<AppInitResponseData.AdUnit> adUnit = adNetwork.ad_units;

				for(int unit = 0; unit < adUnit.size(); unit++)
				{
					if(adUnitId.equals(adUnit.get(unit).id) && adUnit.get(unit).banner_config.refresh_interval > 0)
					{
						return adUnit.get(unit).banner_config.refresh_interval;
					}
				}
			}
		}

		return 5;
	}

	/**
	 * Same search as the refresh lookup, but it reads waterfall_timeout and falls back to 0 when
	 * no positive value is found.
	 */
	public int GetBannerWaterfallTimeOutValue(String networkId, String adUnitId)
	{
		for(int i = 0; i < m_appInitResponseData.ad_networks.size(); i++)
		{
			AppInitResponseData.AdNetwork adNetwork = m_appInitResponseData.ad_networks.get(i);

			if(adNetwork.ad_network_id.equals(networkId))
			{
				List<AppInitResponseData.AdUnit> adUnit = adNetwork.ad_units;

				for(int unit = 0; unit < adUnit.size(); unit++)
				{
					if(adUnitId.equals(adUnit.get(unit).id) && adUnit.get(unit).banner_config.waterfall_timeout > 0)
					{
						return adUnit.get(unit).banner_config.waterfall_timeout;
					}
				}
			}
		}

		return 0;
	}

	public float GetAdunitPercentageUplift(String networkId, String adUnitId)
	{
		for(int i = 0; i < m_appInitResponseData.ad_networks.size(); i++)
		{
			AppInitResponseData.AdNetwork adNetwork = m_appInitResponseData.ad_networks.get(i);

			if(adNetwork.ad_network_id.equals(networkId))
			{
				List<AppInitResponseData.AdUnit> adUnit = adNetwork.ad_units;

				// Unlike the banner lookups, a matching network with no ad units ends the search
				// with 0, so later networks with the same id are not checked.
				if(adUnit == null || adUnit.size() == 0)
					return 0;

				for(int unit = 0; unit < adUnit.size(); unit++)
				{
					if(adUnitId.equals(adUnit.get(unit).id) && adUnit.get(unit).percentage_uplift > 0)
					{
						return adUnit.get(unit).percentage_uplift;
					}
				}
			}
		}

		return 0;
	}

	/**
	 * Matches the ad unit in any network, whatever the network id, and the first match applies its
	 * waterfall_placement_threshold even when that value is 0. For example, a threshold of 2.0
	 * with 25 gives 1.5. If no network lists the unit, the threshold is returned unchanged.
	 */
	public float GetWaterfallPlacementThreshold(String adUnitId, float threshold) {
		for(int i = 0; i < m_appInitResponseData.ad_networks.size(); i++)
		{
			AppInitResponseData.AdNetwork adNetwork = m_appInitResponseData.ad_networks.get(i);
			List<AppInitResponseData.AdUnit> adUnit = adNetwork.ad_units;

			// A network with no ad units is skipped and the search moves on to the next network.
			if(adUnit == null || adUnit.size() == 0)
				continue;

			for(int unit = 0; unit < adUnit.size(); unit++)
			{
				if(adUnitId.equals(adUnit.get(unit).id)) {
					return RemovePercentage(threshold, adUnit.get(unit).waterfall_placement_threshold);
				}
			}
		}

		return threshold;
	}

	/**
	 * Sets the price of every waterfall entry whose type is "bid" to 0.01 in every placement of
	 * the unit, and leaves other entry types alone. The ad unit must have an entry in
	 * m_adUnitToPlacements.
	 */
	public void AdjustBidAdsRevenueForUnitTests(String adUnitId)
	{
		for(int i = 0; i < m_adUnitToPlacements.get(adUnitId).size(); i++)
		{
			if(m_adUnitToPlacements.get(adUnitId).get(i).responseData != null &&
				m_adUnitToPlacements.get(adUnitId).get(i).responseData.waterfall != null)
			{
				for(int waterfallIndex = 0; waterfallIndex < m_adUnitToPlacements.get(adUnitId).get(i).responseData.waterfall.size(); waterfallIndex++)
				{
					if(m_adUnitToPlacements.get(adUnitId).get(i).responseData.waterfall.get(waterfallIndex).type.equals("bid"))
					{
						m_adUnitToPlacements.get(adUnitId).get(i).responseData.waterfall.get(waterfallIndex).price = 0.01f;
					}
				}
			}
		}
	}

	/**
	 * Returns the first placement of the ad unit whose adNetworkId equals the given name, or null
	 * when the unit has no placements or no match.
	 */
	public AdNetworkData GetAdNetworkPlacementByName(String adUnitId, String adNetworkName)
	{
		if(m_adUnitToPlacements != null && m_adUnitToPlacements.get(adUnitId) != null)
		{
			for (AdNetworkData adNetworkData: m_adUnitToPlacements.get(adUnitId)) {
				if(adNetworkData.adNetworkId.equals(adNetworkName))
					return adNetworkData;
			}
		}

		return null;
	}

	/**
	 * A null or empty name gives false. When bid caching is off, the answer is true without
	 * consulting the response. Otherwise the first matching network's zero_impact_preload is
	 * returned, and an unknown network gives false.
	 */
	public boolean IsZeroImpactPreload(String adNetworkName, boolean useBidCaching) {
		boolean zeroImpactPreload = false;

		if(adNetworkName != null && !adNetworkName.isEmpty()) {
			if(!useBidCaching) {
				return true;
			}
			for (int i = 0; i < m_appInitResponseData.ad_networks.size(); i++) {
				AppInitResponseData.AdNetwork adNetwork = m_appInitResponseData.ad_networks.get(i);
				if (adNetwork.ad_network_id.equals(adNetworkName)) {
					zeroImpactPreload = adNetwork.bidding_app_config.zero_impact_preload;
					break;
				}
			}
		}

		return zeroImpactPreload;
	}

	/**
	 * Defaults to true, so a null, empty or unknown network name allows caching; only a matching
	 * network's enable_bid_caching can turn it off.
	 */
	public boolean CanBidAdBeCached(String adNetworkName) {
		boolean canUseBidCaching = true;

		if(adNetworkName != null && !adNetworkName.isEmpty()) {
			for (int i = 0; i < m_appInitResponseData.ad_networks.size(); i++) {
				AppInitResponseData.AdNetwork adNetwork = m_appInitResponseData.ad_networks.get(i);
				if (adNetwork.ad_network_id.equals(adNetworkName)) {
					canUseBidCaching = adNetwork.bidding_app_config.enable_bid_caching;
					break;
				}
			}
		}

		return canUseBidCaching;
	}

	/**
	 * A null or empty name gives false, while a named network missing from the response gives
	 * true. Otherwise the first matching network's enable_hybrid_loading is returned.
	 */
	public boolean IsHybridLoadingSupported(String adNetworkName) {
		boolean enableHybridLoading = false;

		if(adNetworkName != null && !adNetworkName.isEmpty()) {
			enableHybridLoading = true;
			for (int i = 0; i < m_appInitResponseData.ad_networks.size(); i++) {
				AppInitResponseData.AdNetwork adNetwork = m_appInitResponseData.ad_networks.get(i);
				if (adNetwork.ad_network_id.equals(adNetworkName)) {
					enableHybridLoading = adNetwork.bidding_app_config.enable_hybrid_loading;
					break;
				}
			}
		}

		return enableHybridLoading;
	}

	/**
	 * Initialise registers this manager as each adapter's initialisation listener, so adapter
	 * start-up results arrive here and in AdNetworkInitialised for subclasses to handle.
	 */
	@Override
	abstract public void AdNetworkFailedToInitialise(String adNetworkName, String error);

	@Override
	abstract public void AdNetworkInitialised(String adNetworkName);

	/**
	 * Reduces the threshold by the given percentage of itself: 4.0 with 10 gives 3.6, 0 leaves it
	 * unchanged, and values above 100 make the result negative.
	 */
	private float RemovePercentage(float waterfallThreshold, float percentage) {
		float value = waterfallThreshold;
		value -= (value * percentage) / 100;

		return value;
	}

}
