/*
 * Collects ad network initialisation results and, once every configured network is ready or a
 * timeout fires, sends one ad request per distinct ad unit and reports success to the init
 * callback. Each network that reports success adds one AdNetworkData per ad unit to the inherited
 * ad-unit-to-placements map, holding that unit's bidding placement configs and bidder tokens. A
 * success or a failure starts one main-thread timeout if none is pending. Whichever comes first,
 * "all ready" or the timeout, does the work, and the m_adNetworksInitialised flag stops it running
 * a second time.
 */
package com.cybetix.almadaplugin.Managers;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.cybetix.almadaplugin.AdUnitsInit.AlmadaAdUnitsInitRequest;
import com.cybetix.almadaplugin.Callbacks.IAdNetworkCallbacks;
import com.cybetix.almadaplugin.Callbacks.IAlmadaBannerAdCallbacks;
import com.cybetix.almadaplugin.Callbacks.IAlmadaInterstitialAdCallbacks;
import com.cybetix.almadaplugin.Callbacks.IAlmadaRewardedAdCallbacks;
import com.cybetix.almadaplugin.Data.AdNetworkData;
import com.cybetix.almadaplugin.InitRequest.AppInitResponseData;
import com.cybetix.almadaplugin.Utility.AlmadaLogger;
import com.cybetix.almadaplugin.Utility.UtilityClass;
import com.cybetix.almadaplugin.adNetworks.BaseAdNetwork;

import java.util.ArrayList;
import java.util.List;

public class AdNetworkInitialisationManager extends AdNetworkInitialisationManagerBase {

    public AdNetworkInitialisationManager(
            AppInitResponseData appInitResponseData,
            AdNetworksManager adNetworksManager,
            AlmadaAdUnitsInitRequest.IAlmadaAdUnitsInitResponseCallbacks initCallback,
            CacheManager cacheManager,
            ImageView contentImageView,
            Activity activity,
            ConsentManager consentManager,
            IAdNetworkCallbacks adNetworkCallbacks,
            IAlmadaInterstitialAdCallbacks interstitialAdCallbacks,
            IAlmadaRewardedAdCallbacks rewardedAdCallbacks,
            IAlmadaBannerAdCallbacks bannerAdCallbacks) {

        super(appInitResponseData, adNetworksManager, initCallback, cacheManager, contentImageView, activity, consentManager, adNetworkCallbacks, interstitialAdCallbacks, rewardedAdCallbacks, bannerAdCallbacks);
    }

    @Override
    public void AdNetworkInitialised(String adNetworkName) {
        // Unknown names give null, so only a known network that reports itself initialised is
        // processed and counted.
        BaseAdNetwork network = m_adNetworks.get(adNetworkName);
        AlmadaLogger.GetInstance().Log("[ALMADA] adNetworkInitialised: " + adNetworkName + " Initialised: " + (network != null && network.IsInitialised()));
        if(network != null && network.IsInitialised()) {
            // A network that failed earlier but has now succeeded leaves the failed map.
            if(m_adNetworksWithFailedInitialisation.containsKey(adNetworkName))
                m_adNetworksWithFailedInitialisation.remove(adNetworkName);
            int networkCount = m_appInitResponseData.ad_networks.size();
            // This counter is compared with the configured network count in AreAllNetworksReady.
            m_networksInitialised++;
            for(int i = 0; i < networkCount; i++) {
                AppInitResponseData.AdNetwork adNetwork = m_appInitResponseData.ad_networks.get(i);
                if(adNetwork.ad_network_id.equals(adNetworkName)) {
                    List<AppInitResponseData.AdUnit> adUnits = adNetwork.ad_units;
                    for(int j = 0; j < adUnits.size(); j++) {
                        AppInitResponseData.AdUnit adUnit = adUnits.get(j);
                         // A new object is made per ad unit, and it gathers every bidding
                         // placement of that unit.
                         AdNetworkData data = new AdNetworkData();
                        data.userId = UtilityClass.GetInstance().m_userId;
                        data.adNetworkId = adNetworkName;
                        data.adUnitId = adUnit.id;
                        data.appId =  m_appInitResponseData.id;
                        data.adType = adUnit.ad_type;
                        data.preloadedAds = network.GetPreloadedAds();
                        data.adNetworkFactory = network;

                        // The list is created the first time a unit id is seen. A unit shared by
                        // two networks ends up with one entry per network.
                        if(!m_adUnitToPlacements.containsKey(adUnit.id))
                            m_adUnitToPlacements.put(adUnit.id, new ArrayList<AdNetworkData>());
                        int placements = adUnit.bidding_placements_configs.size();
                        for(int k = 0; k < placements; k++) {
                            AppInitResponseData.BiddingPlacementsConfigs config = adUnit.bidding_placements_configs.get(k);
                            // The bidder token is read once here, so a token that arrives later is
                            // not in this placement config.
                            data.CreatePlacementConfig(config.GetPlacementId(), config.GetUnitId(), network.GetBidderToken(config.GetPlacementId()));
                        }
                        m_adUnitToPlacements.get(adUnit.id).add(data);
                    }
                }
            }

            // When not all are ready, the timeout starts only if none is pending, so later
            // successes do not restart the clock.
            if(AreAllNetworksReady()){
                DoAdsRequestAndInitCallbacks(true);

            } else if(m_initDelayHandler == null) {
                StartInitTimeout();
            }
        }
    }

    private void StartInitTimeout() {
        // Fall back to a default timeout when the server sends none
        int timeoutValue = m_appInitResponseData.ad_networks_init_timeout * 1000;
        if(timeoutValue == 0)
            timeoutValue = 16000;
        // The main looper runs the timeout on the UI thread. Passing false only skips the "all
        // ready" log line.
        m_initDelayHandler = new Handler(Looper.getMainLooper());
        m_initDelayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                DoAdsRequestAndInitCallbacks(false);
            }
        }, timeoutValue);
    }

    @Override
    public void AdNetworkFailedToInitialise(String adNetworkId, String error){
        AlmadaLogger.GetInstance().Log("[ALMADA] adNetwork Failed to Initialise: " + adNetworkId + " Error: " + error);
        // The stored value is null when the id is not in m_adNetworks.
        if(!m_adNetworksWithFailedInitialisation.containsKey(adNetworkId))
            m_adNetworksWithFailedInitialisation.put(adNetworkId, m_adNetworks.get(adNetworkId));
        // A failure starts the init timeout too, so the ads requests still go out when no network
        // succeeds.
        if(m_initDelayHandler == null)
            StartInitTimeout();
    }

    private boolean AreAllNetworksReady() {
        // For example, with 3 configured networks and 3 counted successes, the bidder tokens are
        // checked next.
        if(m_networksInitialised >= m_appInitResponseData.ad_networks.size()) {
            for(BaseAdNetwork network : m_adNetworks.values()){
                // Only the first placement of each network's first ad unit is checked for a bidder
                // token. A network without ad units or placement configs is skipped, and the
                // remaining networks are still examined.
                if(network != null && network.GetAdUnits() != null && !network.GetAdUnits().isEmpty() && network.GetAdUnits().get(0).bidding_placements_configs != null){
                    if(network.GetAdUnits().get(0).bidding_placements_configs.size() > 0) {
                        String placementId = network.GetAdUnits().get(0).bidding_placements_configs.get(0).GetPlacementId();
                        // Amazon counts as ready without a bidder token
                        if(network.GetBidderToken(placementId) == null || network.GetBidderToken(placementId).isEmpty()) {
                            if(!network.GetAdNetworkName().equals("amazon"))
                                return false;
                        }
                    }
                }
            }
            return true;
        }
        return false;
    }

    private void DoAdsRequestAndInitCallbacks(boolean bNetworksReady) {
        // Both the ready path and the pending timeout can reach here, and the flag lets only the
        // first through. A null callback skips everything, including the ad requests.
        if(m_initCallback != null && !m_adNetworksInitialised) {
            if(bNetworksReady)
                AlmadaLogger.GetInstance().Log("[ALMADA] All Networks Ready, Initialising system");
            m_adNetworksInitialised = true;
            // Removes duplicate ids while keeping first-seen order: network A with u1,u2 and
            // network B with u2 gives requests for u1 then u2.
            List<String> adunitId = new ArrayList<>();
            for(int i = 0; i < m_appInitResponseData.ad_networks.size(); i++){
                for(int j = 0; j < m_appInitResponseData.ad_networks.get(i).ad_units.size(); j++){
                    if(!adunitId.contains(m_appInitResponseData.ad_networks.get(i).ad_units.get(j).id))
                        adunitId.add(m_appInitResponseData.ad_networks.get(i).ad_units.get(j).id);
                }
            }
            for(int i = 0; i < adunitId.size(); i++) {
                m_adNetworsManager.DoAdRequest(adunitId.get(i));
                AlmadaLogger.GetInstance().Log("[ALMADA] all Ad networks Initialised Doing Ads Requeest: " + adunitId.get(i));
            }
            // Success is reported even when the timeout triggered the call and some networks never
            // became ready.
            m_initCallback.OnSuccess(null);
        }
    }
}
