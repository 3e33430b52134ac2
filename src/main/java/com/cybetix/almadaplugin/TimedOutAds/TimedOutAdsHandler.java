/*
 * Keeps a map from placement id to the ads that timed out there, treating two entries as the same
 * ad when both waterfallId and adRequestId are equal. OnAdTimedOut records an ad at most once,
 * CheckAndRemoveAdFromTimedOutList takes it off again, and UpdateWaterfallArray points every
 * recorded ad of a placement at a new waterfall list. GetAllTimedOutAds flags and gathers their
 * waterfall items, and AdIsStillLoading answers from the first recorded ad of a network and ad
 * type. The map stays null until the first OnAdTimedOut, so each other method checks it before
 * use.
 */
package com.cybetix.almadaplugin.TimedOutAds;

import com.cybetix.almadaplugin.Data.AdResponseData;
import com.cybetix.almadaplugin.Data.SelectedAdNetworkInfo;
import com.cybetix.almadaplugin.Utility.UtilityClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TimedOutAdsHandler implements ITimedOutAdsInterface {

    /**
     * Lists are created per placement on first timeout and are never removed from the map, only
     * emptied.
     */
    private HashMap<String, ArrayList<SelectedAdNetworkInfo>> m_timedOutAds;

    @Override
    public void OnAdTimedOut(String placementId, SelectedAdNetworkInfo selectedAdInfo)
    {
        if (m_timedOutAds == null)
        {
            m_timedOutAds = new HashMap<String, ArrayList<SelectedAdNetworkInfo>>();
        }
        ArrayList<SelectedAdNetworkInfo> timedOutAds = m_timedOutAds.get(placementId);

        if (timedOutAds == null)
        {
            timedOutAds = new ArrayList<SelectedAdNetworkInfo>();
            m_timedOutAds.put(placementId,timedOutAds);
        }

        boolean exists = false;

        // Make sure that an ad is not already on the timed out list
        for (SelectedAdNetworkInfo listNetworkInfo : timedOutAds)
        {
            // The loop keeps scanning after a match; the outcome depends only on whether any entry
            // matched.
            if (listNetworkInfo.waterfallId.equals(selectedAdInfo.waterfallId) && listNetworkInfo.adRequestId.equals(selectedAdInfo.adRequestId))
            {
                exists = true;
            }
        }

        if (exists) {
            return;
        }

        timedOutAds.add(selectedAdInfo);
    }

    // Removes the ad from the timed out list if it is on it.
    @Override
    public void CheckAndRemoveAdFromTimedOutList(String placementId, SelectedAdNetworkInfo selectedAdInfo)
    {
        if (m_timedOutAds == null)
        {
            return;
        }

        boolean isDuplicate = false;
        ArrayList<SelectedAdNetworkInfo> timedOutAds = m_timedOutAds.get(placementId);

        if (timedOutAds != null && timedOutAds.size() != 0) {

            // Look for the ad on the timed out list
            for (SelectedAdNetworkInfo listNetworkInfo : timedOutAds)
            {
                if (listNetworkInfo.waterfallId.equals(selectedAdInfo.waterfallId) && listNetworkInfo.adRequestId.equals(selectedAdInfo.adRequestId))
                {
                    isDuplicate = true;
                }
            }

            // ArrayList.remove deletes the first element equal to the passed object and leaves the
            // list unchanged when there is none.
            if(isDuplicate){
                timedOutAds.remove(selectedAdInfo);
            }
        }
    }

    @Override
    public void UpdateWaterfallArray(String placementId, List<AdResponseData.Waterfall> waterfall) {
        if (m_timedOutAds != null && m_timedOutAds.containsKey(placementId) && m_timedOutAds.get(placementId).size() != 0)
        {
            for (SelectedAdNetworkInfo timedOutAd : m_timedOutAds.get(placementId))
            {
                // Each timed-out ad of the placement is given the same list reference, so later
                // changes to that list are seen by all of them.
                timedOutAd.waterfall = waterfall;
            }
        }
    }

    @Override
    public ArrayList GetAllTimedOutAds(String placementId)
    {
        // An empty list is returned, never null, when the map or the placement has no timed-out
        // ads.
        ArrayList<AdResponseData.Waterfall> waterfallArray = new ArrayList<AdResponseData.Waterfall>();

        if (m_timedOutAds == null) return waterfallArray;

        ArrayList<SelectedAdNetworkInfo> timedOutAds = m_timedOutAds.get(placementId);
        if (timedOutAds != null && timedOutAds.size() != 0)
        {
            for (SelectedAdNetworkInfo timedOutAd : timedOutAds)
            {
                // The stored waterfall items themselves are changed, so the flag stays set on them
                // after this call returns.
                timedOutAd.waterfallItem.late_loaded = true;

                // The original session id is set only when the ad has a non-empty session id that
                // differs from the current one; an ad recorded under session "A" and read under
                // session "B" gets "A".
                if(!(timedOutAd.sessionId == null || timedOutAd.sessionId.length() <= 0) && !timedOutAd.sessionId.equals(UtilityClass.GetInstance().SesssionID))
                {
                    timedOutAd.waterfallItem.original_app_session_id = timedOutAd.sessionId;
                }

                waterfallArray.add(timedOutAd.waterfallItem);
            }
        }

        return waterfallArray;
    }

    // Checks whether a timed out ad of the same network and ad type is still loading.
    @Override
    public boolean AdIsStillLoading(String placementId, String type, String AdType, String network)
    {
        // Banners are never reported as still loading, even if a matching banner timed out.
        if (AdType.equals("banner"))
        {
            return false;
        }

        if (m_timedOutAds == null || m_timedOutAds.size() == 0 || !m_timedOutAds.containsKey(placementId))
        {
            return false;
        }

        ArrayList<SelectedAdNetworkInfo> timedOutAds = m_timedOutAds.get(placementId);

        if (timedOutAds.size() == 0)
        {
            return false;
        }

        // Find the first timed out ad with the same network and ad type
        for (SelectedAdNetworkInfo timedOutAd : timedOutAds)
        {
            // Only the first ad matching both network and ad type decides the result; later
            // matches are never looked at.
            if (timedOutAd.adNetworkFactory.GetAdNetworkName().equals(network) && timedOutAd.adType.equals(AdType))
            {
                // Without hybrid loading any matching ad counts as still loading.
                if (!timedOutAd.enableHybridLoading) {
                    return true;
                }

                // If hybrid is enabled and the type matches return true, else return false
                return timedOutAd.type.equals(type);
            }
        }

        return false;
    }
}
