package com.cybetix.almadaplugin.Managers;

import com.cybetix.almadaplugin.Data.AdResponseData;
import com.cybetix.almadaplugin.Data.SelectedAdNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Per-placement ad cache contract: a list of cached ads plus at most one selected ad per
 * placement.
 */
public interface ICacheBase
{
    /**
     * Get the current cache count for the placement
     * @param placement The placement to check
     * @return the count
     */
    int GetCurrentCacheCount(String placement);
    /**
     * Marks a cached ad as selected
     */
    void MarkCachedAdAsSelected(String placement);

    /**
     * The value is stored as the placement's cache limit.
     */
    void SetCacheLimit(String placement, int newLifetime);
    int GetCacheLimit(String placement);

    /**
     * Highest bid among cached ads only; the selected ad is not included. Returns 0 when there are
     * none.
     */
    float GetCacheWinningValue(String placement);

    SelectedAdNetworkInfo GetSelectedAd(String placement);

    boolean AddAdToTheCache(String placement, SelectedAdNetworkInfo newAd);
    boolean CanAdBeCached(String placement, SelectedAdNetworkInfo newAd);/**Returns if the ad can be cached or not**/
    void UpdateAdRequestIdOnCachedAds(String placement, String addRequestId);

    /**
     * shouldRemove true takes the highest bid out of the cache and lowers the count. false only
     * peeks. Returns null when the cache is empty.
     */
    SelectedAdNetworkInfo GetAdFromTheCache(String placement, boolean shouldRemove);
    SelectedAdNetworkInfo GetCachedOrSelectedAdBasedOnId(String placement, String adId);
    void RemoveSelectedAd(String placement);
    boolean IsAdAvailableFromTheCache(String placement);
    boolean IsSelectedAdAvailable(String placement);

    boolean IsAdNetworkAlreadyCachedOrSelected(String placement, SelectedAdNetworkInfo adInfo);
    boolean IsAdNetworkAlreadyCachedOrSelected(String placement, String adNetworkName);

    /**
     * Gets the waterfalls for all cached ads and the selected ad
     * @return all selected and cached ads
     */
    ArrayList<AdResponseData.Waterfall> GetAllCachedAds(String placement);

    /**
     * Gets the waterfalls - all selected and cached ads RAW jsons
     * @return all selected and cached ads raw jsons
     */
    ArrayList GetAllCachedAdsRaw(String placement);

    /**
     * Bids of the selected and cached ads, highest first. Returns null when no ads are cached.
     */
    ArrayList GetAllCachedAdsECPMs(String placement);

    void UpdateWaterfallArray(String placement, List<AdResponseData.Waterfall> newWaterfall);
}
