/*
 * Forwards every cache call to one CacheBase instance, so all per-placement state (limit, count,
 * cached ads and the selected ad) lives in that object for the life of this manager. The usual
 * flow is that ads are added to a placement's cache, then the highest bid is peeked or taken, and
 * MarkCachedAdAsSelected moves it into the selected slot.
 */
package com.cybetix.almadaplugin.Managers;

import com.cybetix.almadaplugin.Data.AdResponseData;
import com.cybetix.almadaplugin.Data.SelectedAdNetworkInfo;

import java.util.ArrayList;
import java.util.List;

public class CacheManager implements ICacheBase
{
    /**
     * Created once in the constructor and never replaced; AddAdToTheCache and CanAdBeCached are
     * abstract in CacheBase, so their admission rules come from this subclass.
     */
    private CacheBase m_adCachingSystem;

    public CacheManager()
    {
        //Constructor creates the cache system
        m_adCachingSystem = new WaterfallAndBiddingCaching();
    }
    @Override
    public boolean CanAdBeCached(String placement, SelectedAdNetworkInfo newAd) {
        return m_adCachingSystem.CanAdBeCached(placement, newAd);
    }

    @Override
    public boolean IsSelectedAdAvailable(String placement) {

        return m_adCachingSystem.IsSelectedAdAvailable(placement);
    }

    @Override
    public int GetCurrentCacheCount(String placement) {

        return m_adCachingSystem.GetCurrentCacheCount(placement);
    }

    @Override
    public void SetCacheLimit(String placement, int serverLimit) {

        m_adCachingSystem.SetCacheLimit(placement, serverLimit);
    }


    @Override
    public float GetCacheWinningValue(String placement)
    {
        return m_adCachingSystem.GetCacheWinningValue(placement);
    }

    /**
     * The result and the checks applied come from the subclass's implementation, not from
     * CacheBase.
     */
    @Override
    public boolean AddAdToTheCache(String placement, SelectedAdNetworkInfo newAd)
    {
        return m_adCachingSystem.AddAdToTheCache(placement, newAd);
    }

    @Override
    public void UpdateAdRequestIdOnCachedAds(String placement, String requestId) {

        m_adCachingSystem.UpdateAdRequestIdOnCachedAds(placement, requestId);
    }

    /**
     * Returns the highest bid; ties keep the earlier ad, so bids 1.5, 3.0, 3.0 give index 1, and
     * if no bid is above 0 index 0 is used. With shouldRemove true the ad is also removed and the
     * count drops by one; an empty cache gives null.
     */
    @Override
    public SelectedAdNetworkInfo GetAdFromTheCache(String placement, boolean shouldRemove)
    {
        return m_adCachingSystem.GetAdFromTheCache(placement, shouldRemove);
    }

    @Override
    public SelectedAdNetworkInfo GetSelectedAd(String placement) {
        return m_adCachingSystem.GetSelectedAd(placement);
    }

    @Override
    public void RemoveSelectedAd(String placement)
    {
        m_adCachingSystem.RemoveSelectedAd(placement);
    }

    @Override
    public boolean IsAdAvailableFromTheCache(String placement) {
        return m_adCachingSystem.IsAdAvailableFromTheCache(placement);
    }

    @Override
    public boolean IsAdNetworkAlreadyCachedOrSelected(String placement, SelectedAdNetworkInfo adInfo)
    {
        return m_adCachingSystem.IsAdNetworkAlreadyCachedOrSelected(placement, adInfo);
    }

    @Override
    public boolean IsAdNetworkAlreadyCachedOrSelected(String placement, String adNetworkName) {
        return m_adCachingSystem.IsAdNetworkAlreadyCachedOrSelected(placement, adNetworkName);
    }

    /**
     * Takes the best cached ad out of the cache, flags it as a cached ad and overwrites any
     * earlier selected ad for the placement; does nothing if the cache is empty.
     */
    @Override
    public void MarkCachedAdAsSelected(String placement) {
        m_adCachingSystem.MarkCachedAdAsSelected(placement);
    }

    @Override
    public void UpdateWaterfallArray(String placement, List<AdResponseData.Waterfall> newWaterfall)
    {
        m_adCachingSystem.UpdateWaterfallArray(placement, newWaterfall);
    }

    @Override
    public ArrayList<AdResponseData.Waterfall> GetAllCachedAds(String placement)
    {
        return m_adCachingSystem.GetAllCachedAds(placement);
    }

    /**
     * Sorted by price, highest first; building it also writes request and session keys into each
     * ad's stored raw map.
     */
    @Override
    public ArrayList GetAllCachedAdsRaw(String placement) {
        return m_adCachingSystem.GetAllCachedAdsRaw(placement);
    }

    /**
     * Gives null when the placement has no cached list, even if a selected ad exists.
     */
    @Override
    public ArrayList GetAllCachedAdsECPMs(String placement) {
        return m_adCachingSystem.GetAllCachedAdsECPMs(placement);
    }

    @Override
    public SelectedAdNetworkInfo GetCachedOrSelectedAdBasedOnId(String placement, String waterfallId) {

        return m_adCachingSystem.GetCachedOrSelectedAdBasedOnId(placement, waterfallId);
    }

    @Override
    public int GetCacheLimit(String placement)
    {
        return m_adCachingSystem.GetCacheLimit(placement);
    }
}
