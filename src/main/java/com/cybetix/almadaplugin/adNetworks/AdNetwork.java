/*
 * Shared base for ad network adapters: subclasses implement initialisation, bid loading, showing
 * and callback wiring, while this class holds the state for the current load. LoadAd copies one
 * waterfall entry's placement, timeout, price and markup into protected fields that subclasses
 * read when they request or report an ad. OnAdLoadTimeOut starts a timer keyed by the waterfall
 * item id that reports a "time_out" load failure through the network callbacks. SetUserConsent
 * stores consent for subclasses to read.
 */
package com.cybetix.almadaplugin.adNetworks;

import android.app.Activity;
import android.widget.ImageView;

import com.cybetix.almadaplugin.Callbacks.IAdNetworkCallbacks;
import com.cybetix.almadaplugin.Callbacks.IAlmadaBannerAdCallbacks;
import com.cybetix.almadaplugin.Callbacks.IAlmadaInterstitialAdCallbacks;
import com.cybetix.almadaplugin.Callbacks.IAlmadaRewardedAdCallbacks;
import com.cybetix.almadaplugin.Data.AdNetworkData;
import com.cybetix.almadaplugin.Data.AlmadaAdInfo;
import com.cybetix.almadaplugin.InitRequest.AppInitResponseData;
import com.cybetix.almadaplugin.Utility.TimeBasedProcessHandler;
import com.cybetix.almadaplugin.Utility.UtilityClass;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Ad Network class.
 */
public abstract class AdNetwork {

    //region protected variables
    protected boolean m_userConsented;
    protected String m_consentString;

    /**
     * Placement id and timeout change only when the waterfall entry has a config; otherwise they
     * keep the values from an earlier load.
     */
    protected String m_placementId;
    protected String m_waterfallID;
    protected float m_timeout;
    /**
     * Price of the waterfall entry; revenue is derived as ecpm / 1000, so a price of 2.5 gives
     * 0.0025.
     */
    protected float m_ecpm;
    protected float m_revenue;
    protected String m_ecpmString;
    protected String m_revenueString;
    protected String m_adMarkUp;
    protected boolean m_isInitialised;
    protected boolean m_isBannerRefreshing;

    protected String m_adNetworkName;

    protected AlmadaAdInfo m_bannerAdInfo;
    protected AlmadaAdInfo m_interstitialAdInfo;
    protected AlmadaAdInfo m_rewardedAdInfo;

    protected IAdNetworkCallbacks m_adNetworkCallbacks;
    protected IAlmadaBannerAdCallbacks m_bannerAdCallbacks;
    protected IAlmadaInterstitialAdCallbacks m_interstitialAdCallbacks;
    protected IAlmadaRewardedAdCallbacks m_rewardedAdCallbacks;
    protected Activity m_unityActivity;
    protected ImageView m_bannerParent;
    //endregion

    //region public variables
    public List<AppInitResponseData.AdUnit> m_adUnits;
    //endregion


    //region Methods
    public void SetAdUnits(List<AppInitResponseData.AdUnit> adUnits)
    {
        m_adUnits = adUnits;
    }
    public abstract void Init(Activity activity, String appKey, String testBidId);
    public abstract void LoadAdBid(AdNetworkData adNetworkData, int index);

    public abstract void ShowAd(String key);
    public abstract void SetBannersVisible(boolean isVisible);
    public abstract void DestroyBanner();
    public abstract void SetRewardedAdCallbackListener(IAlmadaRewardedAdCallbacks rewardedAdCallbacks);
    public abstract void SetInterstitialAdCallbackListener(IAlmadaInterstitialAdCallbacks interstitialAdCallbacks);
    public abstract void SetBannerAdCallbackListener(IAlmadaBannerAdCallbacks bannerAdCallbacks);
    public abstract void SetAdNetworkCallbackListener(IAdNetworkCallbacks adNetworkCallbacks);

    public abstract void SetAdNetworkName(String name);
    public abstract void SetBannerParent(ImageView imageView);

    /**
     * Returns null by default; subclasses may override it.
     */
    public Map<String, Object> PreloadedAds() {
        return null;
    }

    public abstract String GetBidderToken(String testBidId);

    public boolean IsInitialised()
    {
        return m_isInitialised;
    }

    public String AdNetworkName()
    {
        return m_adNetworkName;
    }

    public float GetTimeOutValue()
    {
        return m_timeout;
    }

    public void LoadAd(AdNetworkData adNetworkData, int index, float timeOut, boolean isBannerRefresh) {
        // With no response data the method returns early, leaving every field as the previous load
        // set it. The index must lie within the waterfall list, or get throws.
        if(adNetworkData.responseData == null)
            return;
        if(adNetworkData.responseData.waterfall.get(index).config != null)
        {
            m_timeout = adNetworkData.responseData.waterfall.get(index).timeout;
            m_placementId = adNetworkData.responseData.waterfall.get(index).config.GetId();
        }
        m_isBannerRefreshing = adNetworkData.responseData.waterfall.get(index).banner_auto_refresh;
        m_waterfallID = adNetworkData.responseData.waterfall.get(index).id;
        m_ecpm = adNetworkData.responseData.waterfall.get(index).price;
        // Locale.ROOT keeps a dot as the decimal separator on any device locale, and %f gives six
        // decimals, so 2.5 becomes "2.500000".
        m_ecpmString = String.format(Locale.ROOT,"%f",m_ecpm);
        m_revenue = m_ecpm/1000;
        m_revenueString = String.format(Locale.ROOT,"%f",m_revenue);
        // Markup is replaced only when the entry carries a bid; otherwise it keeps the earlier
        // value.
        if(adNetworkData.responseData.waterfall.get(index) != null && adNetworkData.responseData.waterfall.get(index).bid != null)
            m_adMarkUp = adNetworkData.responseData.waterfall.get(index).bid.adm;
    }
    public void SetUserConsent(boolean isGiven, String consentString) {
        m_userConsented = isGiven;
        // A null consent string keeps the previously stored one, while the consent flag is always
        // overwritten.
        if(consentString != null)
        m_consentString = consentString;
    }

    protected void OnAdLoadTimeOut(float timeOut, AlmadaAdInfo almadaAdInfo) {
        // A zero timeout starts no timer, so no timeout failure is ever reported for that load.
        if(timeOut == 0)
            return;
        // The timer is keyed by the ad's waterfall item id. When it completes, a failure with the
        // true flag and reason "time_out" is reported. Nothing is sent if no network callbacks are
        // set.
        UtilityClass.GetInstance().StartTimeBasedProcess(almadaAdInfo.waterfallItemId, timeOut, new TimeBasedProcessHandler.ITimeOutComplete() {
            @Override
            public void onSuccess() {
                if(m_adNetworkCallbacks!=null)
                    m_adNetworkCallbacks.AdFailedToLoad(almadaAdInfo, true, "time_out");
            }
        });
    }

    //endregion


}
