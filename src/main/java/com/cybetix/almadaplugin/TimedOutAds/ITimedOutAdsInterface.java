/*
 * Contract for tracking, per placement, ads whose loading timed out: recording and clearing them,
 * sharing a new waterfall list with them, collecting their waterfall items and checking whether a
 * matching one is still loading.
 */
package com.cybetix.almadaplugin.TimedOutAds;

import com.cybetix.almadaplugin.Data.AdResponseData;
import com.cybetix.almadaplugin.Data.SelectedAdNetworkInfo;

import java.util.ArrayList;
import java.util.List;

public interface ITimedOutAdsInterface
{
    void OnAdTimedOut(String placementId, SelectedAdNetworkInfo selectedAdInfo);
    void CheckAndRemoveAdFromTimedOutList(String placementId, SelectedAdNetworkInfo selectedAdInfo);
    void UpdateWaterfallArray(String placementId, List<AdResponseData.Waterfall> waterfall);
    ArrayList GetAllTimedOutAds(String placementId);
    boolean AdIsStillLoading(String placementId, String type, String AdType, String network);

}
