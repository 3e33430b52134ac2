/*
 * Shared base for ad network adapters: it holds the activity, ad units, consent and timeout state,
 * and routes load and show requests to one of three format loaders (banner, interstitial,
 * rewarded), each built with this object. SetAdNetworkInitialisationCallbackListener must run
 * first, because it creates the three loaders and the initialisation handler, and Init, the
 * callback setters, LoadAd and ShowAd all use them. LoadAd picks a loader from the data's ad type,
 * while ShowAd tries interstitial and then rewarded by placement id. Subclasses supply the
 * format-specific load and show steps and report SDK start-up through OnAdNetworkInitialised or
 * OnAdNetworkFailedToInitialise.
 */
package com.cybetix.almadaplugin.adNetworks;

import android.app.Activity;
import android.widget.ImageView;

import com.cybetix.almadaplugin.Callbacks.IAdNetworkCallbacks;
import com.cybetix.almadaplugin.Callbacks.IAdNetworkInitialisationCallbacks;
import com.cybetix.almadaplugin.Callbacks.IAlmadaBannerAdCallbacks;
import com.cybetix.almadaplugin.Callbacks.IAlmadaInterstitialAdCallbacks;
import com.cybetix.almadaplugin.Callbacks.IAlmadaRewardedAdCallbacks;
import com.cybetix.almadaplugin.Data.AdNetworkData;
import com.cybetix.almadaplugin.Data.AdResponseData;
import com.cybetix.almadaplugin.Data.AlmadaAdInfo;
import com.cybetix.almadaplugin.InitRequest.AppInitResponseData;
import com.cybetix.almadaplugin.Utility.AlmadaLogger;
import com.cybetix.almadaplugin.Utility.TimeBasedProcessHandler;
import com.cybetix.almadaplugin.Utility.UtilityClass;
import com.cybetix.almadaplugin.adNetworks.Interfaces.IAdNetowrkImpressionMethods;

import java.util.List;
import java.util.Map;

public abstract class BaseAdNetwork implements IAdNetowrkImpressionMethods
{
    //Callbacks
    protected IAdNetworkCallbacks m_adNetworkCallbacks;

    //Info about the ad
    protected String m_adNetworkName;
    /**
     * Keeps its last non-null value, because SetUserConsent ignores a null string.
     */
    protected String m_consentString;

    /**
     * Assigned only by the first Init call; later calls keep the first activity.
     */
    protected Activity m_unityActivity;

    protected ImageView m_bannerParent;
    protected List<AppInitResponseData.AdUnit> m_adUnits;
    protected boolean m_userConsented;

    //Time out for the ad load
    protected float m_timeout;

    //Init parameters
    private boolean m_isInitialised;
    /**
     * Created in SetAdNetworkInitialisationCallbackListener; it holds the app key and id and
     * relays initialisation success or failure.
     */
    protected AdNetworkInitialisationHandler m_adNetworkInitialisationHandler;

    protected final String AD_FAILED_TO_LOAD_ERROR= "not_filled";
    protected final String AD_FAILED_TO_SHOW_ERROR= "sdk_error";

    //Ad Loaders
    protected BannerAdLoader m_bannerAdLoader;
    /**
     * All three loaders are created together with the initialisation handler, so the per-format
     * callback setters need that listener setup to have run first.
     */
    protected InterstitialAdLoader m_interstitialAdLoader;
    protected RewardedAdLoader m_rewardedAdLoader;

    @Override
    public void Init(Activity activity, String appKey, String appId)
    {
        // A second Init call leaves both the activity and the app key and id unchanged.
        if (m_unityActivity == null) {
            this.m_unityActivity = activity;
            m_adNetworkInitialisationHandler.SetAppKeyAndAppID(appKey, appId);
        }
    }
    @Override
    public boolean IsInitialised()
    {
        // Becomes true only through OnAdNetworkInitialised and is never reset here; a failed
        // initialisation leaves it false.
        return m_isInitialised;
    }

    @Override
    public String GetAdNetworkName() {return m_adNetworkName;}

    @Override
    public List<AppInitResponseData.AdUnit> GetAdUnits() {return m_adUnits;}

    @Override
    public void SetAdUnits(List<AppInitResponseData.AdUnit> adUnits) {this.m_adUnits = adUnits;}


    //Networks Impression Methods
    private AdLoaderBase GetAdLoaderStrategy(AdNetworkData networkData){
        // The switch compares strings with case sensitivity, so "Banner" does not match; a null
        // adType throws NullPointerException from the switch itself.
        switch (networkData.adType) {
            case "banner":
                return m_bannerAdLoader;
            case "interstitial":
                return m_interstitialAdLoader;
            case "rewarded":
                return m_rewardedAdLoader;
            default:
                // This exception propagates out of LoadAd, so nothing is loaded for an unknown
                // type.
                throw new IllegalArgumentException("Unknown ad type");
        }
    }

    private AdLoaderBase GetAdLoaderStrategyToShow(String placementId){
        // Banner placements are never matched here, so ShowAd can only reach the interstitial or
        // rewarded loader; banners are shown through AddBannerToView instead.
        if(m_interstitialAdLoader.IsPlacementValid(placementId))
            return m_interstitialAdLoader;
        if(m_rewardedAdLoader.IsPlacementValid(placementId))
            return m_rewardedAdLoader;

        AlmadaLogger.GetInstance().Log("[ALMADA] No Type found!!! ");
        return null;
    }

    @Override
    public void LoadAd(AdNetworkData networkData, int bidIndex, float timeout, boolean isBidding)
    {
        // m_timeout is replaced only when response data is present; otherwise the timeout stored
        // by an earlier load stays in effect.
        if(networkData.responseData !=null && networkData.responseData.waterfall.get(bidIndex) != null)
            m_timeout = networkData.responseData.waterfall.get(bidIndex).timeout;

        AdLoaderBase adLoaderBase = GetAdLoaderStrategy(networkData);
        // Impression data is set before the load so the loader has its ad info ready when the
        // network's load callbacks arrive.
        adLoaderBase.SetImpressionData(networkData,bidIndex);
        adLoaderBase.LoadAd(networkData,bidIndex);

    }

    @Override
    public void ShowAd(String adNetworkName, String placementId)
    {
        AdLoaderBase adLoaderBase = GetAdLoaderStrategyToShow(placementId);
        // An unmatched placement has already been logged by GetAdLoaderStrategyToShow and is
        // dropped silently here.
        if (adLoaderBase == null)
            return;
        adLoaderBase.ShowAd(placementId);
    }

    protected abstract void LoadInterstitialAd(AdResponseData.Waterfall bid);
    protected abstract void LoadRewardedAd(AdResponseData.Waterfall bid);
    protected abstract void LoadBannerAd(AdResponseData.Waterfall bid);

    protected abstract void ShowInterstitialAd(String placementId);
    protected abstract void ShowRewardedAd(String placementId);
    protected abstract void AddBannerToView();

    protected void OnAdLoadTimeOut(AlmadaAdInfo adInfo)
    {
        // A zero timeout disables the timer, and banners never get one. For example, an
        // interstitial whose waterfall entry has timeout 5 starts a timer keyed by its
        // waterfallItemId, and when it completes the network reports AdFailedToLoad with the
        // timeout flag true and reason "time_out".
        if(m_timeout != 0 && !adInfo.adFormat.equals("banner"))
        {
            UtilityClass.GetInstance().StartTimeBasedProcess(adInfo.waterfallItemId, m_timeout, new TimeBasedProcessHandler.ITimeOutComplete() {
                @Override
                public void onSuccess() {
                    if(m_adNetworkCallbacks != null)
                        m_adNetworkCallbacks.AdFailedToLoad(adInfo, true,"time_out");
                }
            });
        }
    }

    @Override
    public void SetUserConsent(boolean userConsented, String consentString)
    {
        this.m_userConsented = userConsented;
        // A null consent string updates only the consent flag and keeps the previous string.
        if(consentString != null)
            this.m_consentString = consentString;
    }

    @Override
    public void SetAdNetworkName(String networkName) {this.m_adNetworkName = networkName;}

    @Override
    public void SetAdNetworkInitialisationCallbackListener(IAdNetworkInitialisationCallbacks adNetworkInitialisationCallbacks)
    {
        m_interstitialAdLoader = new InterstitialAdLoader(this);
        m_rewardedAdLoader = new RewardedAdLoader(this);
        m_bannerAdLoader = new BannerAdLoader(this);

        m_adNetworkInitialisationHandler = new AdNetworkInitialisationHandler(this);
        // The listener is stored on the handler that was just created, so each call replaces the
        // loaders and the handler, and any per-format callbacks set earlier are discarded.
        m_adNetworkInitialisationHandler.m_adNetworkInitialisationCallbacks = adNetworkInitialisationCallbacks;
    }

    @Override
    public void SetAdNetworkCallbackListener(IAdNetworkCallbacks adNetworkCallbacks) { this.m_adNetworkCallbacks = adNetworkCallbacks;}

    @Override
    public void SetInterstitialAdCallbackListener(IAlmadaInterstitialAdCallbacks interstitialAdCallback)
    {
        m_interstitialAdLoader.m_interstitialAdCallbacks = interstitialAdCallback;
    }

    @Override
    public void SetRewardedAdCallbackListener(IAlmadaRewardedAdCallbacks rewardedAdCallback)
    {  m_rewardedAdLoader.m_rewardedAdCallbacks = rewardedAdCallback;}

    @Override
    public void SetBannerAdCallbackListener(IAlmadaBannerAdCallbacks bannerAdCallback)
    {
        m_bannerAdLoader.m_bannerAdCallbacks = bannerAdCallback;
    }

    @Override
    public void SetBannerParent(ImageView bannerParent) {
        this.m_bannerParent = bannerParent;
    }

    @Override
    public String GetFailedToInitialiseError() {return m_adNetworkInitialisationHandler.GetFailedToInitialiseError();}

    protected void OnAdNetworkInitialised() {
        // The flag is set before the handler notifies listeners, so IsInitialised already returns
        // true inside their callbacks.
        m_isInitialised = true;
        m_adNetworkInitialisationHandler.SendOnAdNetworkInitialised();
    }

    protected void OnAdNetworkFailedToInitialise(String errorMessage) {
        m_adNetworkInitialisationHandler.OnAdNetworkFailedToInitialise(errorMessage);
    }

    @Override
    public String GetBidderToken(String placementId) {
        // Default token for networks without client-side bidding; subclasses override it with an
        // SDK token.
        return "server-to-server";
    }

    @Override
    public Map<String, Object> GetPreloadedAds()
    {
        return null;
    }

    @Override
    public String GetPlacementID(int bidIndex,  List<AdResponseData.Waterfall> bids)
    {
        // The placement id is the config id of the waterfall entry at bidIndex.
        return bids.get(bidIndex).config.GetId();
    }

    protected void Log(String msg)
    {
        // Uppercases the network name for the prefix, so SetAdNetworkName must have run before any
        // call.
        AlmadaLogger.GetInstance().Log("[" +m_adNetworkName.toUpperCase() + "] "+ msg);
    }
}
