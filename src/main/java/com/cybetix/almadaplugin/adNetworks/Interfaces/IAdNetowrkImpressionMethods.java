/*
 * Contract each ad network adapter fulfils. It covers initialising with the host activity and
 * credentials, loading and showing ads, banner visibility and parenting, user consent, bidder
 * tokens, ad-unit lists and preloaded ads. Results flow back through listeners registered with the
 * Set…Listener methods rather than through return values. Most queries, such as IsInitialised and
 * GetFailedToInitialiseError, report state left by earlier Init and LoadAd calls.
 */
package com.cybetix.almadaplugin.adNetworks.Interfaces;

import android.app.Activity;
import android.widget.ImageView;

import com.cybetix.almadaplugin.Callbacks.IAdNetworkCallbacks;
import com.cybetix.almadaplugin.Callbacks.IAdNetworkInitialisationCallbacks;
import com.cybetix.almadaplugin.Callbacks.IAlmadaBannerAdCallbacks;
import com.cybetix.almadaplugin.Callbacks.IAlmadaInterstitialAdCallbacks;
import com.cybetix.almadaplugin.Callbacks.IAlmadaRewardedAdCallbacks;
import com.cybetix.almadaplugin.Data.AdNetworkData;
import com.cybetix.almadaplugin.Data.AdResponseData;
import com.cybetix.almadaplugin.InitRequest.AppInitResponseData;

import java.util.List;
import java.util.Map;

public interface IAdNetowrkImpressionMethods
{
    void Init(Activity unityActivity, String appId, String appKey);
    /**
     * Besides the network data and identifier, a load carries a float floor price and a flag
     * telling whether it is a preload.
     */
    void LoadAd(AdNetworkData networkData, int adIdentifier, float floorIntPrice, boolean isPreload);
    void ShowAd(String placementId, String bidderToken);
    void DestroyBanner();
    String GetAdNetworkName();
    void SetAdNetworkName(String name);
    String GetSDKVersion();
    boolean IsInitialised();
    String GetFailedToInitialiseError();
    String GetBidderToken(String placementID);
    List<AppInitResponseData.AdUnit> GetAdUnits();

    void SetAdUnits(List<AppInitResponseData.AdUnit> units);

    void SetUserConsent(boolean consent, String userConsentString);
    void SetBannersVisible(boolean visible);

    Map<String, Object> GetPreloadedAds();
    /**
     * Resolves an int placement id against the given waterfall list into the String placement ID
     * the network uses.
     */
    String GetPlacementID(int placementId, List<AdResponseData.Waterfall> waterfalls);

    void SetBannerParent(ImageView bannerParent);

    /**
     * Separate setters for general, initialisation, interstitial, rewarded and banner listeners
     * let each event family go to its own receiver.
     */
    void SetAdNetworkCallbackListener(IAdNetworkCallbacks callback);
    void SetAdNetworkInitialisationCallbackListener(IAdNetworkInitialisationCallbacks callback);
    void SetInterstitialAdCallbackListener(IAlmadaInterstitialAdCallbacks iAlmadaInterstitialAdCallbacks);
    void SetRewardedAdCallbackListener(IAlmadaRewardedAdCallbacks iAlmadaRewardedAdCallbacks);
    void SetBannerAdCallbackListener(IAlmadaBannerAdCallbacks iAlmadaBannerAdCallbacks);

}
