/*
 * Connects a bidding ad SDK to the plugin's ad network layer, for banners and interstitials. Init
 * registers the SDK key, then requests a bid for every configured ad unit and stores each result
 * as an AmazonAdInfo in m_preloadedAds, keyed by ad unit id. LoadBannerAd and LoadInterstitialAd
 * look up that entry and fetch the creative with its mediation hints; their listeners pass
 * lifecycle events on to the loader callbacks and the network callbacks. After a banner loads or
 * an interstitial closes, the entry is removed and a new bid is requested, and a failed bid
 * request retries after 5 seconds on the main looper. Init must run first, and a load with no
 * stored bid reports "not_filled".
 */
package com.cybetix.almadaplugin.adNetworks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdBannerListener;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdInterstitial;
import com.amazon.device.ads.DTBAdInterstitialListener;
import com.amazon.device.ads.DTBAdNetwork;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.DTBAdUtil;
import com.amazon.device.ads.DTBAdView;
import com.amazon.device.ads.SDKUtilities;
import com.cybetix.almadaplugin.Data.AdResponseData;
import com.cybetix.almadaplugin.Managers.AdNetworksManager;
import com.cybetix.almadaplugin.Utility.AlmadaLogger;
import com.cybetix.almadaplugin.adNetworks.Data.AmazonAdInfo;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * m_adUnits, m_unityActivity, m_adNetworkCallbacks and the two loaders are not declared here; the
 * listeners read the loaders' m_adInfoBidding only when an event fires, so they report whichever
 * ad unit is current at that moment.
 */
public class AmazonNetwork extends BaseAdNetwork {
    /**
     * Only one banner view exists at a time; LoadBannerAd replaces it and DestroyBanner sets it to
     * null, which is why every banner method checks for null first.
     */
    private DTBAdView m_bannerAd;
    /**
     * Only one interstitial exists at a time; each LoadInterstitialAd call replaces it, even when
     * there is no bid to fetch.
     */
    private DTBAdInterstitial m_interstitialAd;

    private Map<String, AmazonAdInfo> m_slotUUIDToAdInfo;

    /**
     * Holds AmazonAdInfo values keyed by ad unit id; it is created in Init, so GetPreloadedAds
     * returns null before Init.
     */
    private Map<String, Object> m_preloadedAds;
    @Override
    public Map<String, Object> GetPreloadedAds(){
        return m_preloadedAds;
    }

    /**
     * The order matters: the map has to exist before preloading starts, because the bid callbacks
     * write into it.
     */
    @Override
    public void Init(Activity activity, String sdkKey, String adNetworkName) {
        super.Init(activity, sdkKey, adNetworkName);

        m_preloadedAds = new HashMap<>();

        AlmadaLogger.GetInstance().Log("[AMAZON] Init amazon");

        m_slotUUIDToAdInfo = new HashMap<>();

        // The test-mode flag from AdNetworksManager turns on both SDK testing and SDK logging.
        AdRegistration.getInstance(sdkKey, m_unityActivity);
        AdRegistration.enableTesting(AdNetworksManager.GetInstance().IsTestMode);
        AdRegistration.useGeoLocation(true);
        AdRegistration.enableLogging(AdNetworksManager.GetInstance().IsTestMode);

        OnAdNetworkInitialised();

        PreloadAdsForAllAdUnits();
    }

    @Override
    public String GetSDKVersion() {
        return AdRegistration.getVersion();
    }

    private void PreloadAdsForAllAdUnits()
    {
        // Each ad unit uses the id of its first bidding placement config as the slot UUID; an ad
        // unit with an empty config list throws IndexOutOfBoundsException and stops the loop.
        for(int i = 0; i < m_adUnits.size(); i++) {
            PreloadAdForAdUnit(m_adUnits.get(i).bidding_placements_configs.get(0).GetPlacementId(), m_adUnits.get(i).id, m_adUnits.get(i).ad_type);
        }
    }

    private void PreloadAdForAdUnit(final String slotUUID, final String adUnitId, final String adType){

        DTBAdRequest dtbAdRequest = new DTBAdRequest(new DTBAdNetworkInfo(DTBAdNetwork.CUSTOM_MEDIATION));
        AlmadaLogger.GetInstance().Log("[AMAZON] try loading ad for UUID: "+slotUUID);
        // Any ad_type other than "banner" gets an interstitial size; a 320x50 size is used only
        // for banners.
        if (adType.equals("banner")) {
            dtbAdRequest.setSizes(new DTBAdSize(320, 50, slotUUID));
        }
        else {
            dtbAdRequest.setSizes(new DTBAdSize.DTBInterstitialAdSize(slotUUID));
        }

        dtbAdRequest.loadAd(new DTBAdCallback()
        {
            @Override
            public void onFailure(AdError adError)
            {
                // Reads the slot UUID back from the first size on the failed request's loader, for
                // the log.
                AlmadaLogger.GetInstance().Log("[AMAZON] Failed to load the ad "+((DTBAdSize) adError.getAdLoader().getAdSizes().get(0)).getSlotUUID()+". Error:" + adError.getMessage());
                //try reloading after some time
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PreloadAdForAdUnit(slotUUID, adUnitId,adType);
                    }
                }, 5000);
            }

            @Override
            public void onSuccess(DTBAdResponse dtbAdResponse)
            {
                // This bid info string is what fetchAd later receives as mediation hints.
                String mediationHints = SDKUtilities.getBidInfo(dtbAdResponse);

                AmazonAdInfo adInfo = new AmazonAdInfo();
                adInfo.slotUUID = slotUUID;
                adInfo.mediationHints = mediationHints;
                adInfo.adResponse = BuildAdResponseMap(dtbAdResponse);

                // put replaces any earlier entry for the same ad unit id, so only the newest bid
                // for each ad unit is kept.
                if(m_preloadedAds.containsKey(slotUUID)) {
                    m_preloadedAds.remove(slotUUID);
                }
                m_preloadedAds.put(adUnitId, adInfo);

                // Tells the network callbacks that this ad unit now has a bid ready to load.
                if(m_adNetworkCallbacks!=null){
                    m_adNetworkCallbacks.AdPreloaded(m_adNetworkName, adUnitId);
                }
           }
        });
    }

    /**
     * Produces {"ads": {price: {"b", "kvp", "sz", "i"}}, "instrPixelURL", "errorCode": "200",
     * "status": "ok"}, with the price point as the only key under "ads".
     */
    private Map<String, Object> BuildAdResponseMap(DTBAdResponse dtbAdResponse)
    {
        String price = SDKUtilities.getPricePoint(dtbAdResponse);

        // the map to store all the ad info
        HashMap<String, Object> adResponse = new HashMap<String, Object>();

        // the map to store the pricePoint -> data map
        HashMap<String, Object> ads = new HashMap<String, Object>();

        // the map to store all the data that corresponds to a pricePoint
        HashMap<String, Object> adInfo = new HashMap<String, Object>();
        adInfo.put("b", dtbAdResponse.getBidId());
        adInfo.put("kvp", GetKeyValuePairDictionaryFromAdResponse(dtbAdResponse));
        // Uses the first requested size; a banner request built with 320 and 50 yields "320x50".
        adInfo.put("sz", ((DTBAdSize) dtbAdResponse.getAdLoader().getAdSizes().get(0)).getWidth() + "x" + ((DTBAdSize) dtbAdResponse.getAdLoader().getAdSizes().get(0)).getHeight());
        adInfo.put("i", dtbAdResponse.getImpressionUrl());

        ads.put(price, adInfo);

        adResponse.put("ads", ads);
        adResponse.put("instrPixelURL", "https://aax-us.amazon-adsystem.com/...");
        adResponse.put("errorCode", "200");
        adResponse.put("status", "ok");

        return adResponse;
    }

    /**
     * Reads the response's non-public kvpDictionary field by reflection; if the field is missing
     * or cannot be read, it logs the error and returns null, and the "kvp" entry then holds null.
     */
    private Map<?,?> GetKeyValuePairDictionaryFromAdResponse(DTBAdResponse adResponse) {
        Class<?> clazz = adResponse.getClass();
        Field field;
        try {
           field = clazz.getDeclaredField("kvpDictionary");
        } catch (NoSuchFieldException e) {
            AlmadaLogger.GetInstance().Log("[AMAZON] couldn't find kvpDictionary field");
            AlmadaLogger.GetInstance().LogException(e.getMessage(), e.getStackTrace());
            return null;
        }
        // Needed so field.get can read a field that is not public; without it the read fails with
        // IllegalAccessException.
        field.setAccessible(true);
        try {
            return (Map<?,?>) field.get(adResponse);
        } catch (IllegalAccessException e) {
            AlmadaLogger.GetInstance().Log("[AMAZON] couldn't get kvpDictionary's value");
            AlmadaLogger.GetInstance().LogException(e.getMessage(), e.getStackTrace());
            return null;
        }
    }

    @Override
    public void SetBannersVisible(boolean visibility) {
        if (m_bannerAd == null) {
            return;
        }

        // INVISIBLE hides the banner but keeps its space in the layout, which GONE would not.
        m_bannerAd.setVisibility(visibility? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void DestroyBanner(){
        if (m_bannerAd == null){
            return;
        }

        // Setting the field to null after destroy makes later banner calls return early until
        // LoadBannerAd creates a new view.
        m_bannerAd.destroy();
        m_bannerAd = null;
    }

    @Override
    protected void AddBannerToView() {
        if (m_bannerAd == null){
            return;
        }

        // 320x50 is converted to device pixels, and the banner is centred at the bottom of the
        // screen.
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(DTBAdUtil.sizeToDevicePixels(320), DTBAdUtil.sizeToDevicePixels(50), Gravity.CENTER | Gravity.BOTTOM);

        // Android throws IllegalStateException when you add a view that already has a parent, so
        // the banner is detached first.
        if(m_bannerAd!=null && m_bannerAd.getParent() != null) {
            if (m_bannerAd.getParent() instanceof ViewGroup) {
                ((ViewGroup) m_bannerAd.getParent()).removeView(m_bannerAd);
            }
        }

        m_unityActivity.addContentView(m_bannerAd, layoutParams);

        if(m_adNetworkCallbacks!=null){
            // Reports the banner as shown for the banner loader's current ad unit.
            m_adNetworkCallbacks.AdShown(m_adNetworkName, m_bannerAdLoader.m_adInfoBidding.adUnit);
        }
    }

    /**
     * Rewarded ads are not supported here: this method and ShowRewardedAd do nothing, so no
     * callback ever fires for them.
     */
    @Override
    protected void LoadRewardedAd(AdResponseData.Waterfall waterfall){
    }

    @Override
    protected void LoadInterstitialAd(AdResponseData.Waterfall waterfall){

        // The listener is attached before the bid lookup, so events from fetchAd reach the
        // loader's callbacks.
        m_interstitialAd = new DTBAdInterstitial(m_unityActivity, new DTBAdInterstitialListener()
        {
            @Override
            public void onAdLoaded(View adView)
            {
                AlmadaLogger.GetInstance().Log("[AMAZON] Interstitial ad loaded");
                if(m_interstitialAdLoader.m_interstitialAdCallbacks != null) {
                    m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialLoaded(m_interstitialAdLoader.m_adInfoBidding);
                }
            }

            @Override
            public void onAdError(View adView)
            {
                AlmadaLogger.GetInstance().Log("[AMAZON] Interstitial ad error");
                if(m_adNetworkCallbacks != null) {
                    m_adNetworkCallbacks.AdFailedToLoad(m_interstitialAdLoader.m_adInfoBidding, false, "not_filled");
                }
            }

            @Override
            public void onAdFailed(View adView)
            {
                AlmadaLogger.GetInstance().Log("[AMAZON] Interstitial ad failed to load");
                if(m_adNetworkCallbacks != null) {
                    m_adNetworkCallbacks.AdFailedToLoad(m_interstitialAdLoader.m_adInfoBidding, false, "not_filled");
                }
            }

            @Override
            public void onAdClicked(View adView)
            {
                AlmadaLogger.GetInstance().Log("[AMAZON] interstitial ad clicked");
                if(m_interstitialAdLoader.m_interstitialAdCallbacks != null) {
                    m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialClicked(m_interstitialAdLoader.m_adInfoBidding);
                }
            }

            @Override
            public void onAdOpen(View adView)
            {
                AlmadaLogger.GetInstance().Log("[AMAZON] interstitial ad opened");
                if(m_interstitialAdLoader.m_interstitialAdCallbacks != null) {
                    m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialDidShow(m_interstitialAdLoader.m_adInfoBidding);
                }
            }

            @Override
            public void onAdClosed(View adView)
            {
                AlmadaLogger.GetInstance().Log("[AMAZON] interstitial ad closed");
                if(m_interstitialAdLoader.m_interstitialAdCallbacks != null) {
                    m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialClosed(m_interstitialAdLoader.m_adInfoBidding);
                }

                // Uses up the bid that was just shown and requests a fresh one, with the placement
                // as slot UUID, so the next interstitial for this ad unit has a new bid; the ad is
                // reported as shown only at close.
                m_preloadedAds.remove(m_interstitialAdLoader.m_adInfoBidding.adUnit);
                PreloadAdForAdUnit(m_interstitialAdLoader.m_adInfoBidding.placement, m_interstitialAdLoader.m_adInfoBidding.adUnit, "interstitial");

                if (m_adNetworkCallbacks != null) {
                    m_adNetworkCallbacks.AdShown(m_adNetworkName, m_interstitialAdLoader.m_adInfoBidding.adUnit);
                }
            }

            @Override
            public void onImpressionFired(View adView)
            {
                AlmadaLogger.GetInstance().Log("[AMAZON] impression for interstitial ad");

                if (m_interstitialAdLoader.m_interstitialAdCallbacks != null){
                    m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialImpressionDataLoaded(m_interstitialAdLoader.m_adInfoBidding);
                }
            }

            @Override
            public void onAdLeftApplication(View adView)
            {
            }
        });

        // If there is no entry, either no bid has arrived yet or the last one has been used and
        // the new bid is still pending.
        AmazonAdInfo amazonInterstitialAdInfo = (AmazonAdInfo)m_preloadedAds.get(m_interstitialAdLoader.m_adInfoBidding.adUnit);

        if(amazonInterstitialAdInfo == null){
            if (m_adNetworkCallbacks != null) {
                m_adNetworkCallbacks.AdFailedToLoad(m_interstitialAdLoader.m_adInfoBidding, false, "not_filled");
            }
            return;
        }

        // The result arrives in onAdLoaded, onAdError or onAdFailed above.
        m_interstitialAd.fetchAd(amazonInterstitialAdInfo.mediationHints);
    }

    @Override
    protected void LoadBannerAd(AdResponseData.Waterfall waterfall){
        m_bannerAd = new DTBAdView(m_unityActivity, new DTBAdBannerListener()
        {
            @Override
            public void onAdLoaded(View adView)
            {
                AlmadaLogger.GetInstance().Log("[AMAZON] Banner ad loaded");
                // Adding the banner to the view, removing its bid and preloading again all happen
                // only when banner callbacks are set.
                if (m_bannerAdLoader.m_bannerAdCallbacks != null){
                    m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdLoaded(m_bannerAdLoader.m_adInfoBidding);
                    AddBannerToView();

                    m_preloadedAds.remove(m_bannerAdLoader.m_adInfoBidding.adUnit);
                    PreloadAdForAdUnit(m_bannerAdLoader.m_adInfoBidding.placement, m_bannerAdLoader.m_adInfoBidding.adUnit, "banner");
                }
            }

            @Override
            public void onAdError(View adView)
            {
                AlmadaLogger.GetInstance().Log("[AMAZON] Banner ad error");
                if(m_adNetworkCallbacks != null) {
                    m_adNetworkCallbacks.AdFailedToLoad(m_bannerAdLoader.m_adInfoBidding, false, "not_filled");
                }
                // Destroying the banner on error sets m_bannerAd to null, so SetBannersVisible and
                // AddBannerToView then do nothing.
                DestroyBanner();
            }

            @Override
            public void onAdFailed(View adView)
            {
                AlmadaLogger.GetInstance().Log("[AMAZON] Banner ad failed to load");
                if(m_adNetworkCallbacks != null) {
                    m_adNetworkCallbacks.AdFailedToLoad(m_bannerAdLoader.m_adInfoBidding, false, "not_filled");
                }
                DestroyBanner();
            }

            @Override
            public void onAdClicked(View adView)
            {
                AlmadaLogger.GetInstance().Log("[AMAZON] Banner ad clicked");
                if (m_bannerAdLoader.m_bannerAdCallbacks != null){
                    m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdClicked(m_bannerAdLoader.m_adInfoBidding);
                }
            }

            @Override
            public void onAdOpen(View adView)
            {
                AlmadaLogger.GetInstance().Log("[AMAZON] Banner ad opened");
                if (m_bannerAdLoader.m_bannerAdCallbacks != null){
                    m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdDidShow(m_bannerAdLoader.m_adInfoBidding);
                }
            }

            @Override
            public void onAdClosed(View adView)
            {
            }

            @Override
            public void onImpressionFired(View adView)
            {
                AlmadaLogger.GetInstance().Log("[AMAZON] impression for banner ad");

                if (m_bannerAdLoader.m_bannerAdCallbacks != null){
                    m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdImpressionDataLoaded(m_bannerAdLoader.m_adInfoBidding);
                }
            }

            @Override
            public void onAdLeftApplication(View adView) {
            }
        });

        // As with interstitials, a missing bid means preloading has not yet succeeded for this ad
        // unit.
        AmazonAdInfo amazonBannerAdInfo = (AmazonAdInfo)m_preloadedAds.get(m_bannerAdLoader.m_adInfoBidding.adUnit);

        if(amazonBannerAdInfo == null){
            if (m_adNetworkCallbacks != null) {
                m_adNetworkCallbacks.AdFailedToLoad(m_bannerAdLoader.m_adInfoBidding, false, "not_filled");
            }
            return;
        }

        m_bannerAd.fetchAd(amazonBannerAdInfo.mediationHints);
    }

    @Override
    protected void ShowInterstitialAd(String adUnit){
        // adUnit is ignored; this shows the most recently created interstitial, if there is one.
        if (m_interstitialAd != null){
            m_interstitialAd.show();
        }
    }

    @Override
    protected void ShowRewardedAd(String adUnit){
    }

    /**
     * This network supplies no bidder token, so callers always receive null.
     */
    @Override
    public String GetBidderToken(String slotId) {
        return null;
    }
}
