package com.cybetix.almadaplugin.Managers;

import com.cybetix.almadaplugin.Data.AdResponseData;
import com.cybetix.almadaplugin.Data.SelectedAdNetworkInfo;
import com.cybetix.almadaplugin.Utility.AlmadaLogger;
import com.cybetix.almadaplugin.Utility.UtilityClass;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Per-placement ad cache. Every map is keyed by placement: a list of cached ads and at most one
 * selected ad per placement. Subclasses decide admission through CanAdBeCached and AddAdToTheCache
 * and store ads through CacheAd.
 */
public abstract class CacheBase implements ICacheBase{

    /**
     * Only stored and read in this class. CacheAd does not check it.
     */
    protected HashMap<String, Integer> m_cacheLimit = new HashMap<String, Integer>(); /**Limit of the cache**/

    /**
     * Kept in step with the cached list: CacheAd adds 1 and GetAdFromTheCache subtracts 1 when it
     * removes an ad.
     */
    protected HashMap<String, Integer> m_cacheCount = new HashMap<String, Integer>(); /**Current cache count**/

    protected HashMap<String, ArrayList<SelectedAdNetworkInfo>> m_cachedAds = new HashMap<>(); /**Cached Ads**/

    protected HashMap<String, SelectedAdNetworkInfo> m_selectedAds = new HashMap<>(); /**Chosen Ads**/

    /**
     * Get the current cache count for the placement
     * @param placement The placement to check
     * @return the count
     */
    @Override
    public int GetCurrentCacheCount(String placement)
    {
        // A placement that has never cached an ad has no entry. Returning 0 here avoids unboxing
        // null.
        if (m_cacheCount.get(placement) == null)
        {
            return 0;
        }

        return m_cacheCount.get(placement) ;
    }

    @Override
    public void MarkCachedAdAsSelected(String placement)
    {
        //If there are no ads then return, should never happen but worth ensuring
        if(!IsAdAvailableFromTheCache(placement))
        {
            return;
        }


        // Removing moves the highest bid out of the cache list and lowers the count. The ad is
        // then held only as the selected ad, which replaces any earlier selected ad for this
        // placement.
        SelectedAdNetworkInfo theAd = GetAdFromTheCache(placement, true);
        theAd.isCachedAd = true;

        m_selectedAds.put(placement, theAd);
        AlmadaLogger.GetInstance().Log("[ALMADA] Cache Ad Now Selected For: " + m_selectedAds.get(placement).adNetworkFactory);
    }

    /**
     * Set the cache limit for the placement
     * @param serverLimit The limit we want to set
     */
    @Override
    public void SetCacheLimit(String placement, int serverLimit)
    {
        m_cacheLimit.put(placement, serverLimit);
        AlmadaLogger.GetInstance().Log("[ALMADA] Cache Limit For: " + placement + " Set to: " + serverLimit);
    }

    @Override
    public int GetCacheLimit(String placement)
    {
        // The null check is needed because unboxing a missing entry would throw.
        return  m_cacheLimit.get(placement) == null ? 0 : m_cacheLimit.get(placement);
    }

    @Override
    public float GetCacheWinningValue(String placement)
    {
        if (m_cachedAds.get(placement) == null)
        {
            return 0.0f;
        }
        // Starting at 0 means an empty list, or one where every bid is 0 or below, reports 0.
        float value = 0.0f;

        for (SelectedAdNetworkInfo cachedAd : m_cachedAds.get(placement))
        {
            if (cachedAd.bid > value)
            {
                value = cachedAd.bid;
            }
        }

        return value;
    }


    @Override
    public SelectedAdNetworkInfo GetSelectedAd(String placement)
    {
        if(m_selectedAds.get(placement) == null)
        {
            return null;
        }else {
            return m_selectedAds.get(placement);
        }
    }

    @Override
    public void RemoveSelectedAd(String placement)
    {
        m_selectedAds.remove(placement);
    }

    @Override
    public void UpdateAdRequestIdOnCachedAds(String placement, String addRequestId)
    {
        //If there are no ads then return, should never happen but worth ensuring
        if(m_cachedAds.get(placement) == null && m_selectedAds.get(placement) == null)
        {
            return;
        }

        // Cached ads and the selected ad both get the new request id, so later lookups see the
        // same id on every ad.
        if (m_cachedAds.get(placement) != null) {
            for (SelectedAdNetworkInfo cachedAd : m_cachedAds.get(placement)) {
                cachedAd.adRequestId = addRequestId;
            }
        }

        if(m_selectedAds.get(placement) != null)
        {
            AlmadaLogger.GetInstance().Log("[ALMADA] New Ads RequestID" + addRequestId + " Old : " + m_selectedAds.get(placement).adRequestId);
            m_selectedAds.get(placement).adRequestId = addRequestId;
        }
    }

    @Override
    public void UpdateWaterfallArray(String placement, List<AdResponseData.Waterfall> newWaterfall)
    {
        //If there are no ads then return, should never happen but worth ensuring
        if(m_cachedAds.get(placement) == null && m_selectedAds.get(placement) == null)
        {
            return;
        }

        if (m_cachedAds.get(placement) != null) {
            for (SelectedAdNetworkInfo cachedAd : m_cachedAds.get(placement)) {
                // Every ad is given the same list instance.
                cachedAd.waterfall = newWaterfall;
            }
        }

        if(m_selectedAds.get(placement) != null)
        {
            m_selectedAds.get(placement).waterfall = newWaterfall;
        }
    }

    @Override
    public SelectedAdNetworkInfo GetAdFromTheCache(String placement, boolean shouldRemove)
    {
        //If there are no ads then return, should never happen but worth ensuring
        if(!IsAdAvailableFromTheCache(placement))
        {
            return null;
        }

        //Get the highest ad out of the ads
        int arrayPosition = 0;
        // The comparison is strict and starts from 0. Ties keep the earliest index, and if no bid
        // is above 0, index 0 is used. Example: bids [0.5, 2.0, 2.0] pick index 1.
        float bestBid = 0.0f;

        for(int i = 0; i < m_cachedAds.get(placement).size(); i++)
        {
            //If we found a better ad then update the highest position.
            if(m_cachedAds.get(placement).get(i).bid > bestBid)
            {
                bestBid = m_cachedAds.get(placement).get(i).bid;
                arrayPosition = i;
            }
        }

        //Should we actually remove it or just get it to peek
        if (!shouldRemove)
        {
            // Peeking leaves both the list and the count unchanged.
            return m_cachedAds.get(placement).get(arrayPosition);
        }

        SelectedAdNetworkInfo theAd = m_cachedAds.get(placement).get(arrayPosition);

        //Remove the highest rated ad.
        m_cachedAds.get(placement).remove(arrayPosition);
        // CacheAd always creates the count entry together with the list entry, so this unboxing
        // has a value to work with.
        m_cacheCount.put(placement, m_cacheCount.get(placement) - 1);

        //Debug
        AlmadaLogger.GetInstance().Log("[ALMADA] Ad Removed From Cache: " + theAd.adNetworkFactory.GetAdNetworkName() + " Cache Count: " + m_cacheCount.get(placement));

        return theAd;
    }

    @Override
    public boolean IsAdAvailableFromTheCache(String placement)
    {
        //If there are no ads then return false
        if(m_cachedAds.get(placement) == null || m_cachedAds.get(placement).size() <= 0)
        {
            return false;
        }

        return true;
    }

    @Override
    public boolean IsSelectedAdAvailable(String placement)
    {
        if(m_selectedAds.get(placement) == null)
        {
            return false;
        }

        return true;
    }

    @Override
    public boolean IsAdNetworkAlreadyCachedOrSelected(String placement, String adNetworkName)
    {
        //If there are no ads then return false, should never happen but worth ensuring
        if(m_cachedAds.get(placement) == null && m_selectedAds.get(placement) == null)
        {
            return false;
        }

        if (m_cachedAds.get(placement) != null) {
            for (SelectedAdNetworkInfo cachedAd : m_cachedAds.get(placement)) {
                // Matches on network name only; ad type is ignored here.
                if(cachedAd.adNetworkFactory.GetAdNetworkName().equals(adNetworkName))
                {
                    return true;
                }
            }
        }

        SelectedAdNetworkInfo selectedAd = m_selectedAds.get(placement);
        if(selectedAd != null && selectedAd.adNetworkFactory.GetAdNetworkName().equals(adNetworkName))
        {
            return true;
        }

        return false;
    }

    @Override
    public boolean IsAdNetworkAlreadyCachedOrSelected(String placement, SelectedAdNetworkInfo adInfo)
    {
        //If there are no ads then return false, should never happen but worth ensuring
        if(m_cachedAds.get(placement) == null && m_selectedAds.get(placement) == null)
        {
            return false;
        }

        if (m_cachedAds.get(placement) != null) {
            for (SelectedAdNetworkInfo cachedAd : m_cachedAds.get(placement)) {
                // With hybrid loading on for the incoming ad, the same network is a duplicate only
                // if the type also matches. With it off, the name alone decides. Only the incoming
                // ad's flag is consulted.
                if(cachedAd.adNetworkFactory.GetAdNetworkName().equals(adInfo.adNetworkFactory.GetAdNetworkName()) &&
                        (!adInfo.enableHybridLoading || adInfo.type.equals(cachedAd.type)))
                {
                    return true;
                }
            }
        }

        SelectedAdNetworkInfo selectedAd = m_selectedAds.get(placement);
        if(selectedAd != null && selectedAd.adNetworkFactory.GetAdNetworkName().equals(adInfo.adNetworkFactory.GetAdNetworkName()) &&
                (!adInfo.enableHybridLoading || selectedAd.type.equals(adInfo.type)))
        {
            return true;
        }

        return false;
    }

    /**
     * Adds the ad to our cache.
     * @param newAd New ad to add to the cache
     */
    protected void CacheAd(String placement, SelectedAdNetworkInfo newAd)
    {
        //We don't want to handle banner ads here
        if (newAd.adType.equals("banner"))
        {
            // Banners never enter the list or the count.
            return;
        }


        //If its a new one then create the list, else just append it.
        if(m_cachedAds.get(placement) == null)
        {
            ArrayList<SelectedAdNetworkInfo> adArray = new ArrayList<>();
            adArray.add(newAd);
            m_cachedAds.put(placement, adArray);
        }
        else
        {
            m_cachedAds.get(placement).add(newAd);
        }

        //Adds onto the current cache count for the ad.
        if(m_cacheCount.get(placement) == null)
        {
            // Start the count at 0 so the increment below never unboxes null.
            m_cacheCount.put(placement, 0);
        }
        m_cacheCount.put(placement, m_cacheCount.get(placement) + 1);

        //Useful information
        AlmadaLogger.GetInstance().Log("[ALMADA] Ad Cached: " + newAd.adNetworkFactory.GetAdNetworkName() + " Cache Count: " + m_cacheCount.get(placement) + " Bid: " + newAd.bid + " Type: " + newAd.type);
    }

    @Override
    public SelectedAdNetworkInfo GetCachedOrSelectedAdBasedOnId(String placement, String adId)
    {
        //If there are no ads then return null, should never happen but worth ensuring
        if(m_cachedAds.get(placement) == null && m_selectedAds.get(placement) == null)
        {
            return null;
        }
        //Check selected ad
        if(m_selectedAds.get(placement) != null && m_selectedAds.get(placement).waterfallId.equals(adId))
        {
            // The selected ad is checked first, so if a cached ad shares the same waterfallId, the
            // selected one is returned.
            return m_selectedAds.get(placement);
        }
        //Search through all cached ads
        if (m_cachedAds.get(placement) != null) {
            for (SelectedAdNetworkInfo cachedAd : m_cachedAds.get(placement)) {
                if (cachedAd.waterfallId.equals(adId)) {
                    return cachedAd;
                }
            }
        }
        /// otherwise null
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public ArrayList<AdResponseData.Waterfall> GetAllCachedAds(String placement)
    {
        //If there are no ads then return null, should never happen but worth ensuring
        if(m_cachedAds.get(placement) == null && m_selectedAds.get(placement) == null)
        {
            return null;
        }

        // Holds AdResponseData.Waterfall items, selected ad first, before sorting.
        ArrayList tempArray = new ArrayList();
        //Add the selected ad
        if (m_selectedAds.get(placement) != null) {
            tempArray.add(m_selectedAds.get(placement).waterfallItem);
        }
        //Add all the cached ads
        if (m_cachedAds.get(placement) != null) {
            for (SelectedAdNetworkInfo cachedAd : m_cachedAds.get(placement)) {
                tempArray.add(cachedAd.waterfallItem);
            }
        }

        //Sort
        //will put object with the biggest price first and the smallest price last
        if(tempArray.size() > 1)
        {
            // Arguments are reversed for a descending order. Example: prices [1.0, 3.5, 2.0]
            // become [3.5, 2.0, 1.0].
            Collections.sort(tempArray, (Comparator<AdResponseData.Waterfall>) (o1, o2)-> Double.compare(o2.price, o1.price));
        }

        return tempArray;
    }

    @Override
    @SuppressWarnings("unchecked")
    public ArrayList GetAllCachedAdsRaw(String placement)
    {
        //If there are no ads then return null, should never happen but worth ensuring
        if(m_cachedAds.get(placement) == null && m_selectedAds.get(placement) == null)
        {
            return null;
        }

        ArrayList tempArray = new ArrayList();
        //Add the selected ad
        if (m_selectedAds.get(placement) != null) {
            // ReturnMapFromJson adds to and returns the ad's own waterfallItemRaw map, so the keys
            // added here stay on that map.
            Map<String ,Object> tempMap = ReturnMapFromJson(m_selectedAds.get(placement).waterfallItemRaw, m_selectedAds.get(placement));
            if (m_selectedAds.get(placement).managed_ad_network_id != null && !m_selectedAds.get(placement).managed_ad_network_id.isEmpty())
            {
                tempMap.put("managed_ad_network_id", m_selectedAds.get(placement).managed_ad_network_id);

                // For the selected ad, the price is replaced by the bid only when a managed
                // network id is present.
                if (m_selectedAds.get(placement).bid > 0)
                {
                    tempMap.put("price", m_selectedAds.get(placement).bid);
                }
            }
            tempArray.add(tempMap);
        }
        //Add all the cached ads
        if (m_cachedAds.get(placement) != null) {
            for (SelectedAdNetworkInfo cachedAd : m_cachedAds.get(placement)) {
                Map<String ,Object> tempMap = ReturnMapFromJson(cachedAd.waterfallItemRaw, cachedAd);
                if (cachedAd.managed_ad_network_id != null && !cachedAd.managed_ad_network_id.isEmpty())
                {
                    tempMap.put("managed_ad_network_id", cachedAd.managed_ad_network_id);
                }
                // For cached ads, a positive bid replaces the price whether or not a managed id
                // exists.
                if (cachedAd.bid > 0)
                {
                    tempMap.put("price", cachedAd.bid);
                }
                tempArray.add(tempMap);
            }
        }
        //Sort
        //will put object with the biggest price first and the smallest price last
        if(tempArray.size() > 1)
        {
            Collections.sort(tempArray, (Comparator<Map<String ,Object>>) (o1, o2)->
            {
                // Each map must hold a price that is a Float (put from a bid) or a Double. A
                // missing price or any other type fails the cast or the unboxing.
                Object rawPrice1 = o1.get("price");
                Object rawPrice2 = o2.get("price");
                double price1 = rawPrice1 instanceof Float ? (float) rawPrice1 : (double)rawPrice1;
                double price2 = rawPrice2 instanceof Float ? (float) rawPrice2 : (double)rawPrice2;
                return Double.compare(price2, price1);
            });
        }

        return tempArray;
    }

    private Map<String, Object> ReturnMapFromJson(Map<String, Object> json, SelectedAdNetworkInfo adNetworkInfo)
    {
        // An existing original request id is kept. The current one is filled in only when the key
        // is absent or empty.
        if (json.get("original_ads_request_id") == null || json.get("original_ads_request_id").toString().isEmpty())
        {
            json.put("original_ads_request_id", adNetworkInfo.adRequestId);
        }

        // Once set, late_loaded is never cleared here.
        if (adNetworkInfo.hasTimedOut && json.get("late_loaded") == null)
        {
            json.put("late_loaded", true);
        }

        // Added only when the ad came from a session other than the current one.
        if(adNetworkInfo.sessionId != null && adNetworkInfo.sessionId.length() > 0 && !adNetworkInfo.sessionId.equals(UtilityClass.GetInstance().SesssionID))
        {
            json.put("original_app_session_id", adNetworkInfo.sessionId);
        }

        return json;
    }

    @Override
    @SuppressWarnings("unchecked")
    public ArrayList GetAllCachedAdsECPMs(String placement)
    {
        //If there are no ads then return null, should never happen but worth ensuring
        if(m_cachedAds.get(placement) == null)
        {
            // Unlike the other getters, this returns null when only a selected ad exists.
            return null;
        }

        // Holds boxed Float bids. The sort below casts each element to float, so only Floats may
        // be added.
        ArrayList tempArray = new ArrayList();
        //Add the selected ad
        if (m_selectedAds.get(placement) != null) {
            tempArray.add(m_selectedAds.get(placement).bid);
        }
        //Add all the cached ads
        for (SelectedAdNetworkInfo cachedAd : m_cachedAds.get(placement)) {
            tempArray.add(cachedAd.bid);
        }
        //Sort
        //will put the biggest bid first and the smallest bid last
        Collections.sort(tempArray, (Comparator<Float>) (e1, e2)-> Double.compare((float) e2, (float) e1));
        return tempArray;
    }

    @Override
    public abstract boolean AddAdToTheCache(String placement, SelectedAdNetworkInfo newAd);

    @Override
    public abstract boolean CanAdBeCached(String placement, SelectedAdNetworkInfo newAd);/**Returns if the ad can be cached or not**/

}
