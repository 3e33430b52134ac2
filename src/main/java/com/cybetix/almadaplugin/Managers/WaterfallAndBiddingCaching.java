/*
 * Decides, for each placement, which ad is held as the selected one and which ads go to the cache,
 * using the per-placement counts, limits and selected-ad map inherited from CacheBase.
 * CanAdBeCached screens zero impact preloads by network duplication, by cache count against limit
 * and by a waterfall threshold. AddAdToTheCache either makes the incoming ad the selected one,
 * handing the previous selection to CacheAd when it qualifies, or caches or rejects the incoming
 * ad. It returns true when the ad was selected or is a banner, and false when it was only cached
 * or was rejected.
 */
package com.cybetix.almadaplugin.Managers;

import com.cybetix.almadaplugin.Data.SelectedAdNetworkInfo;
import com.cybetix.almadaplugin.Utility.AlmadaLogger;

public class WaterfallAndBiddingCaching extends CacheBase
{

    @Override
    public boolean CanAdBeCached(String placementId, SelectedAdNetworkInfo selectedAdInfo)
    {
        // A placement with no entry in the count or limit map reads as 0, so with no limit set the
        // check 0 >= 0 below rejects every zero impact preload.
        int cacheCount = m_cacheCount.get(placementId) == null ? 0: m_cacheCount.get(placementId);
        int cacheLimit = m_cacheLimit.get(placementId) == null ? 0: m_cacheLimit.get(placementId);

        // Ads that are not zero impact preloads skip every other check here, including the count
        // and the limit.
        if (!selectedAdInfo.isZeroImpactPreload) return true;

        if (IsAdNetworkAlreadyCachedOrSelected(placementId, selectedAdInfo) || (cacheCount >= cacheLimit)) return false;

        // an ad bidding below the current placement threshold cannot be cached
        if (m_selectedAds.get(placementId) != null && IsAdLowerThanCurrentThreshold(selectedAdInfo.bid, placementId, m_selectedAds.get(placementId)))
        {
            AlmadaLogger.GetInstance().Log("[ALMADA] cannot cache ad, bid lower than threshold : " + selectedAdInfo.adNetworkFactory.GetAdNetworkName() + " Bid: " + selectedAdInfo.bid);
            return false;
        }
        return true;
    }

    /**
     * The threshold comes from the cache winning value when the given ad is a second auction ad,
     * and otherwise from that ad's own bid; a bid of 1.5 against a returned threshold of 2.0 gives
     * true.
     */
    private boolean IsAdLowerThanCurrentThreshold(float bid, String placementId, SelectedAdNetworkInfo selectedAdInfo)
    {
        return bid <  (selectedAdInfo.isSecondAuction ?
        AdNetworksManager.GetInstance().GetAdNetworkInitialisationManagerBase().GetWaterfallPlacementThreshold(placementId, GetCacheWinningValue(placementId)) :
        AdNetworksManager.GetInstance().GetAdNetworkInitialisationManagerBase().GetWaterfallPlacementThreshold(placementId, selectedAdInfo.bid));
    }

    /**
     * The branches are tried in order and the first match wins, so a placement with no selected ad
     * always takes the first branch.
     */
    @Override
    public boolean AddAdToTheCache(String placementId, SelectedAdNetworkInfo selectedAdInfo)
    {
        if(m_selectedAds.get(placementId) == null)
        {
            // The first ad seen for a placement becomes the selected ad whatever its bid.
            MarkAdAsSelected(placementId, selectedAdInfo);
            return true;
        }
        else if(m_selectedAds.get(placementId) != null && selectedAdInfo.isSecondAuction)
        {
            // Second auction ads always go through MarkAdAsSelected, which replaces the current
            // selection for them even when their bid is lower.
            MarkAdAsSelected(placementId, selectedAdInfo);
            return true;
        }
        else if (m_selectedAds.get(placementId) != null && selectedAdInfo.isAggregator && selectedAdInfo.adType.equals("banner"))
        {
            MarkAdAsSelected(placementId, selectedAdInfo);
            return true;
        }
        else if(selectedAdInfo.adType.equals("banner"))
        {
            // A non-aggregator, non-second-auction banner arriving after a selection is reported
            // as accepted but is neither selected nor cached.
            return true;
        }
        else if(m_selectedAds.get(placementId) == null)
        {
            m_selectedAds.put(placementId, selectedAdInfo);
            AlmadaLogger.GetInstance().Log("[ALMADA] Ad Selected : " + selectedAdInfo.adNetworkFactory.GetAdNetworkName() + " Bid: " + selectedAdInfo.bid);
            return true;
        }
        else if(((selectedAdInfo.bid > m_selectedAds.get(placementId).bid) && !m_selectedAds.get(placementId).isSecondAuction && !m_selectedAds.get(placementId).mustShow && !m_selectedAds.get(placementId).delivered) || selectedAdInfo.isSecondAuction)
        {
            // Reached when the new ad outbids a selection that is not a second auction ad, not
            // mustShow and not delivered; for example, a current bid of 1.0 and a new bid of 1.5.
            // The old selection is cached only if it is cacheable or not of type "bid", and it
            // also clears the threshold computed from the new ad or is not a zero impact preload.
            if ((m_selectedAds.get(placementId).canBeCached || !m_selectedAds.get(placementId).type.equals("bid"))
                    && (!IsAdLowerThanCurrentThreshold(m_selectedAds.get(placementId).bid, placementId, selectedAdInfo) || !m_selectedAds.get(placementId).isZeroImpactPreload))
            {
                CacheAd(placementId, m_selectedAds.get(placementId));
            }
            m_selectedAds.put(placementId, selectedAdInfo);
            AlmadaLogger.GetInstance().Log("[ALMADA]New Ad Selected: "+selectedAdInfo.adNetworkFactory.GetAdNetworkName()+" Bid: "+selectedAdInfo.bid+" Type: "+selectedAdInfo.type);
            return true;
        }
        else {
            // bid ads that cannot be cached are rejected, as are zero impact preloads below the threshold
            if ((!selectedAdInfo.canBeCached && selectedAdInfo.type.equals("bid")) ||
                    (IsAdLowerThanCurrentThreshold(selectedAdInfo.bid, placementId, m_selectedAds.get(placementId)) && selectedAdInfo.isZeroImpactPreload) ) {
                return false;
            }
            // The ad is kept in the cache, but false still tells the caller it did not become the
            // selected ad.
            CacheAd(placementId, selectedAdInfo);
            return false;
        }
    }

    // put the ad with the higher winning bid
    private void MarkAdAsSelected(String placementId, SelectedAdNetworkInfo selectedAdInfo)
    {
        // If a placement has no selection, the given ad becomes the selected ad without any
        // comparison.
        if (m_selectedAds.get(placementId) == null)
        {
            m_selectedAds.put(placementId, selectedAdInfo);
        }
        else if (m_selectedAds.get(placementId) != null && (m_selectedAds.get(placementId).bid < selectedAdInfo.bid || (selectedAdInfo.adType.equals("banner") && (selectedAdInfo.isSecondAuction || selectedAdInfo.isAggregator))))
        {
            // Replacement happens on a strictly higher bid, or for any banner that is a second
            // auction or aggregator ad; the ad being displaced goes to CacheAd only if it is
            // cacheable or not of type "bid".
            if (m_selectedAds.get(placementId).canBeCached || !m_selectedAds.get(placementId).type.equals("bid"))
            {
                CacheAd(placementId, m_selectedAds.get(placementId));
            }
            m_selectedAds.put(placementId, selectedAdInfo);

        }
        else if (m_selectedAds.get(placementId) != null && selectedAdInfo.isSecondAuction)
        {
            // A second auction ad that did not outbid the selection, and is not a banner, still
            // replaces it here.
            if (m_selectedAds.get(placementId).canBeCached || !m_selectedAds.get(placementId).type.equals("bid"))
            {
                CacheAd(placementId, m_selectedAds.get(placementId));
            }
            m_selectedAds.put(placementId, selectedAdInfo);
        }

        // Logs whichever ad is selected after the checks, including when the selection did not
        // change.
        AlmadaLogger.GetInstance().Log("[ALMADA] Ad Selected: " + m_selectedAds.get(placementId).adNetworkFactory.GetAdNetworkName() + " Bid: " + m_selectedAds.get(placementId).bid);

    }
}
