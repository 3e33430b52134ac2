/*
 * Decides, for each placement, which incoming ad becomes the selected ad and which ads go to
 * CacheAd, using the bid, the type, the ad format and the second-auction flag. AddAdToTheCache is
 * the entry point. Non-waterfall ads, banners and any ad seen with a cache limit of 0 go through
 * MarkAdAsSelected. Other waterfall ads must first pass CanAdBeCached. All three methods share the
 * per-placement maps inherited from CacheBase, and a missing count or limit is read as 0.
 */
package com.cybetix.almadaplugin.Managers;

import com.cybetix.almadaplugin.Data.SelectedAdNetworkInfo;
import com.cybetix.almadaplugin.Utility.AlmadaLogger;

/**
 * Caching policy in which only "waterfall" ads ever enter the cache. A displaced non-waterfall
 * selection is dropped rather than cached.
 */
public class WaterfallCaching extends CacheBase {

    /**
     * Compared with the type field, while the ad format is checked separately through adType
     * against "banner".
     */
    private final String AD_CACHE_TYPE = "waterfall";

    @Override
    public boolean CanAdBeCached(String placementId, SelectedAdNetworkInfo selectedAdInfo)
    {
        // With no entries, both values are 0, so the test cacheCount < cacheLimit fails (0 < 0)
        // and only the other branches can accept the ad.
        int cacheCount = m_cacheCount.get(placementId) == null? 0: m_cacheCount.get(placementId);
        int cacheLimit = m_cacheLimit.get(placementId) == null? 0: m_cacheLimit.get(placementId);

        // Outbidding a non-waterfall selection is allowed regardless of type, duplicates or the
        // cache limit.
        if (m_selectedAds.get(placementId) !=null && m_selectedAds.get(placementId).bid < selectedAdInfo.bid && !m_selectedAds.get(placementId).type.equals("waterfall"))
        {
            return true;
        }
        else if(selectedAdInfo.type.equals(AD_CACHE_TYPE) && !IsAdNetworkAlreadyCachedOrSelected(placementId, selectedAdInfo) && (cacheCount < cacheLimit)) {
            return true;
        }
        else if (selectedAdInfo.type.equals(AD_CACHE_TYPE) && !IsAdNetworkAlreadyCachedOrSelected(placementId, selectedAdInfo) && m_selectedAds.get(placementId) == null)
        {
            return true;
        }
        else if (selectedAdInfo.type.equals(AD_CACHE_TYPE) && !IsAdNetworkAlreadyCachedOrSelected(placementId, selectedAdInfo) && selectedAdInfo.isSecondAuction)
        {
            return true;
        }
        return false;
    }

    @Override
    public boolean AddAdToTheCache(String placementId, SelectedAdNetworkInfo selectedAdInfo)
    {
        // Past the first branch the ad is always a non-banner waterfall ad, so the next test
        // depends only on whether cacheLimit is non-zero.
        int cacheLimit = m_cacheLimit.get(placementId) == null? 0: m_cacheLimit.get(placementId);

        if(!selectedAdInfo.type.equals(AD_CACHE_TYPE) || selectedAdInfo.adType.equals("banner")) {
            MarkAdAsSelected(placementId, selectedAdInfo);
            return true;
        }
        else if(cacheLimit != 0 || selectedAdInfo.adType.equals("banner") ||!selectedAdInfo.type.equals(AD_CACHE_TYPE)) {

            // A rejection returns false before any map is touched.
            if (!CanAdBeCached(placementId, selectedAdInfo)) return false;

            if (m_selectedAds.get(placementId) == null)
            {
                m_selectedAds.put(placementId, selectedAdInfo);
                AlmadaLogger.GetInstance().Log("[ALMADA] Waterfall Ad Selected : " + selectedAdInfo.adNetworkFactory.GetAdNetworkName() + " Bid: " + selectedAdInfo.bid);
                // The first waterfall ad becomes the selection.
                return true;
            }
            else if (!m_selectedAds.get(placementId).type.equals(AD_CACHE_TYPE) && selectedAdInfo.bid > m_selectedAds.get(placementId).bid)
            {
                // Example: a selected bidding ad at 2.0 is overwritten by a waterfall ad at 2.5.
                m_selectedAds.put(placementId, selectedAdInfo);
                AlmadaLogger.GetInstance().Log("[ALMADA]Bid ad Replaced and Waterfall Ad Selected: " + selectedAdInfo.adNetworkFactory.GetAdNetworkName() + " Bid: " + selectedAdInfo.bid);
                return true;

            } else if ((!m_selectedAds.get(placementId).isSecondAuction && m_selectedAds.get(placementId).type.equals(AD_CACHE_TYPE) && selectedAdInfo.bid > m_selectedAds.get(placementId).bid)|| selectedAdInfo.isSecondAuction)
            {
                // A second-auction ad with a lower bid can reach here while a non-waterfall ad is
                // selected, so that selection is overwritten without being cached.
                if (m_selectedAds.get(placementId).type.equals(AD_CACHE_TYPE)) {
                    CacheAd(placementId, m_selectedAds.get(placementId));
                }

                m_selectedAds.put(placementId, selectedAdInfo);
                AlmadaLogger.GetInstance().Log("[ALMADA]selected ad cached and Waterfall Ad Selected: " + selectedAdInfo.adNetworkFactory.GetAdNetworkName() + " Bid: " + selectedAdInfo.bid);
                return true;
            }
            // Waterfall ads that lose are cached and reported with false.
            CacheAd(placementId, selectedAdInfo);
            return false;
        }
        // Reached only with a cache limit of 0. Nothing is cached, and the ad competes for the
        // selection directly.
        MarkAdAsSelected(placementId, selectedAdInfo);
        return true;

    }

    /**
     * Returns nothing, so the caller reports true even when none of the branches below takes the
     * slot.
     */
    private void MarkAdAsSelected(String placementId, SelectedAdNetworkInfo selectedAdInfo)
    {
        int cacheLimit = m_cacheLimit.get(placementId) == null? 0: m_cacheLimit.get(placementId);

        // Fills an empty slot for non-waterfall ads, for banners, or for any non-banner ad when
        // the limit is 0.
        if(m_selectedAds.get(placementId) == null && !selectedAdInfo.type.equals(AD_CACHE_TYPE) || (m_selectedAds.get(placementId) == null && selectedAdInfo.adType.equals("banner") || (m_selectedAds.get(placementId) == null && cacheLimit == 0 && !selectedAdInfo.adType.equals("banner")))) {
            m_selectedAds.put(placementId, selectedAdInfo);
            AlmadaLogger.GetInstance().Log("[ALMADA] Ad Selected: "+selectedAdInfo.adNetworkFactory.GetAdNetworkName()+" Bid: "+ selectedAdInfo.bid);


        }
        else if (m_selectedAds.get(placementId) != null && (m_selectedAds.get(placementId).bid < selectedAdInfo.bid || (selectedAdInfo.adType.equals("banner") && selectedAdInfo.isSecondAuction)))
        {
            if (m_selectedAds.get(placementId).type.equals(AD_CACHE_TYPE))
            {
                CacheAd(placementId, m_selectedAds.get(placementId));
            }
            m_selectedAds.put(placementId, selectedAdInfo);
            AlmadaLogger.GetInstance().Log("[ALMADA] Ad Selected: "+selectedAdInfo.adNetworkFactory.GetAdNetworkName()+" Bid: "+ selectedAdInfo.bid);

        }
        else if (m_selectedAds.get(placementId) != null && !m_selectedAds.get(placementId).type.equals(AD_CACHE_TYPE) && selectedAdInfo.isSecondAuction) {
            m_selectedAds.put(placementId, selectedAdInfo);
            AlmadaLogger.GetInstance().Log("[ALMADA] Ad Selected: " + selectedAdInfo.adNetworkFactory.GetAdNetworkName() + " Bid: " + selectedAdInfo.bid);

        }
        else if (m_selectedAds.get(placementId)!= null && m_selectedAds.get(placementId).type.equals(AD_CACHE_TYPE) && selectedAdInfo.isSecondAuction) {
            // The displaced waterfall selection is cached before the second-auction ad overwrites
            // it. An ad that matches no branch leaves the state unchanged.
            CacheAd(placementId, m_selectedAds.get(placementId));
            m_selectedAds.put(placementId, selectedAdInfo);
            AlmadaLogger.GetInstance().Log("[ALMADA] Ad Selected: " + selectedAdInfo.adNetworkFactory.GetAdNetworkName() + " Bid: " + selectedAdInfo.bid);

        }
    }
}
