/*
 * Connects the plugin's ad waterfall to the Google Mobile Ads SDK for banner, interstitial and
 * rewarded ads. Init starts the SDK and reports readiness from the adapter status map. LoadAd
 * records a per-type floor and a second-auction flag before handing on to the base class, and the
 * Load*Ad overrides read those values when they build each request. Loaded full-screen ads are
 * kept in fields until a Show call attaches their callbacks; dismissal clears the field, so each
 * show needs a fresh load. Paid events overwrite the shared waterfall info's revenue and ecpm with
 * the real amount, replacing the floor written at load time.
 */
package com.cybetix.almadaplugin.adNetworks;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.cybetix.almadaplugin.Data.AdNetworkData;
import com.cybetix.almadaplugin.Data.AdResponseData;
import com.cybetix.almadaplugin.Utility.AlmadaLogger;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds at most one loaded ad of each kind, and forwards SDK events to the loader callbacks and to
 * the network-level callbacks it inherits.
 */
public class GoogleAdMobNetwork extends BaseAdNetwork {
    //Constants
    private final double MICROS_TO_CENTS_DIVISION       = 1e6;
    /**
     * Paid values arrive in micros, so dividing by 1e6 gives currency units per impression, and
     * multiplying that by 1e3 gives a per-thousand figure; for example 2,500 micros becomes
     * 0.0025, which becomes 2.5.
     */
    private final double CENTS_TO_ECPM_MULTIPLICATION   = 1e3;

    //Ads instances
    private AdView m_bannerAd;
    /**
     * Set in onAdLoaded and cleared on dismissal; ShowInterstitialAd does nothing while it is
     * null.
     */
    private InterstitialAd m_interstitialAd;
    /**
     * Same lifecycle as m_interstitialAd: assigned on load, nulled when the ad is dismissed, and
     * checked before showing.
     */
    private RewardedAd m_rewardedAd;

    //Floors
    private HashMap<String, Float> m_cpmFloor = new HashMap<>();
    /**
     * The floors map is keyed by ad type, but this flag is a single value for all types, so the
     * most recent LoadAd call decides whether any following request carries floor extras.
     */
    private boolean m_runSecondAuction;

    @Override
    public void Init(Activity unityActivity, String gameObjectName, String adNetworkName) {
        // The base Init runs first; the SDK initialization below is passed m_unityActivity from
        // the base class.
        super.Init(unityActivity, gameObjectName, adNetworkName);

        AlmadaLogger.GetInstance().Log("[GOOGLE_AD_MOB] " + "init google ad mob");

        // Initialize Google AdMob SDK
        MobileAds.initialize(m_unityActivity, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                // An empty adapter map is reported as a successful initialization rather than a
                // failure.
                if(statusMap.isEmpty())
                {
                    OnAdNetworkInitialised();  //if no status available, assume initialisation was successful
                }
                else {
                    // Find the Mobile Ads adapter and report its state
                    for (Map.Entry<String, AdapterStatus> entry : statusMap.entrySet()) {
                        // Keys are matched case-insensitively on the substring "mobileads", and
                        // the loop stops at the first match; if no key matches, neither the
                        // success nor the failure callback is called.
                        if (entry.getKey().toLowerCase().contains("mobileads")) {
                            AdapterStatus value = entry.getValue();
                            // The state enum is compared by its string name, so any state other
                            // than READY is reported as a failure using the adapter's description.
                            if (value.getInitializationState().toString().equals("READY")) {
                                OnAdNetworkInitialised();
                            } else {
                                OnAdNetworkFailedToInitialise(value.getDescription());
                            }
                            AlmadaLogger.GetInstance().Log("[GOOGLE_AD_MOB] " + "Initialization State :" + value.getInitializationState()
                            + " Description: " + value.getDescription());
                            break;
                        }
                    }
                }
            }
        });
    }

    @Override
    public void LoadAd(AdNetworkData adNetworkData, int floorBufferIndex, float floor, boolean runSecondAuction)
    {
        // The floor is stored before super.LoadAd, so it is in place if that call leads to a
        // request; the load methods read it back under the literal keys "interstitial", "rewarded"
        // and "banner", so adType must use those same strings.
        m_cpmFloor.put(adNetworkData.adType, floor);
        m_runSecondAuction = runSecondAuction;
        super.LoadAd(adNetworkData, floorBufferIndex, floor, runSecondAuction);
    }

    private AdRequest GetAdRequestParameters(String adType) {
        // Create an ad request.
        AdRequest adRequest;

        // Floor extras are added only when the last LoadAd asked for a second auction; otherwise a
        // plain request is built.
        if(m_runSecondAuction) {
            float floorAsCents = m_cpmFloor.get(adType);
            // The floor is scaled by 100 and truncated, then raised to at least 1. For example, a
            // floor of 0.75 gives 75, while 0.004 gives 0.4, which truncates to 0 and is sent as
            // 1.
            int bidAsCents = (int)(floorAsCents * 100.0f);
            int valueSet = (int)((bidAsCents < 1) ? 1 : bidAsCents);

            Bundle extras = new Bundle();
            // The clamped value is sent as a string under the key "rusd" in an extras bundle
            // attached for AdMobAdapter.
            extras.putString("rusd", String.valueOf(valueSet));

            AlmadaLogger.GetInstance().Log("[GOOGLE_AD_MOB] " + "Loading With floor: " + String.valueOf(valueSet));

            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        }
        else
        {
            adRequest = new AdRequest.Builder().build();
        }

        return adRequest;
    }

    /*Ad Listeners*/
    private void SetInterstitialAdListener()
    {
        // The callback is attached at show time to whichever interstitial is currently loaded, not
        // when it loads.
        m_interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                AlmadaLogger.GetInstance().Log("[GOOGLE_AD_MOB] " + "Interstitial ad failed to show");
                // Each forward is skipped when no interstitial callbacks are registered, and the
                // loader's shared m_adInfoWaterfall is passed as the ad info.
                if(m_interstitialAdLoader.m_interstitialAdCallbacks != null) {
                    m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialFailedToShow(m_interstitialAdLoader.m_adInfoWaterfall, adError.getMessage());
                }
            }

            @Override
            public void onAdShowedFullScreenContent() {
                AlmadaLogger.GetInstance().Log("[GOOGLE_AD_MOB] " + "Interstitial ad shown");
                if(m_interstitialAdLoader.m_interstitialAdCallbacks != null) {
                    // This reports the show to the interstitial callbacks only; the network-level
                    // AdShown is sent on dismissal instead.
                    m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialDidShow(m_interstitialAdLoader.m_adInfoWaterfall);
                }
            }

            @Override
            public void onAdImpression() {
                // Impressions are only logged here; revenue reporting comes from the paid-event
                // listener set at load.
                AlmadaLogger.GetInstance().Log("[GOOGLE_AD_MOB] " + "Interstitial ad impressed");
            }

            @Override
            public void onAdClicked()
            {
                AlmadaLogger.GetInstance().Log("[GOOGLE_AD_MOB] " + "Interstitial ad clicked");
                if(m_interstitialAdLoader.m_interstitialAdCallbacks != null) {
                    m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialClicked(m_interstitialAdLoader.m_adInfoWaterfall);
                }
            }

            @Override
            public void onAdDismissedFullScreenContent()
            {
                // On close, the plugin callbacks are told first, then the network callbacks get
                // AdShown with the loader's ad unit ID. Clearing the field last makes the next
                // ShowInterstitialAd a no-op until another load.
                AlmadaLogger.GetInstance().Log("[GOOGLE_AD_MOB] " + "Interstitial ad closed");
                if(m_interstitialAdLoader.m_interstitialAdCallbacks != null) {
                    m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialClosed(m_interstitialAdLoader.m_adInfoWaterfall);
                }

                if(m_adNetworkCallbacks != null) {
                    m_adNetworkCallbacks.AdShown(m_adNetworkName, m_interstitialAdLoader.GetAdUnitID());
                }

                m_interstitialAd = null;
            }
        });
    }
    private void SetRewardedAdListener()
    {
        // Mirrors the interstitial callback set; AdShown is reported on dismissal, not when the
        // reward is earned.
        m_rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                AlmadaLogger.GetInstance().Log("[GOOGLE_AD_MOB] " + "Rewarded ad Shown");
                if(m_rewardedAdLoader.m_rewardedAdCallbacks != null) {
                    m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdDidShow(m_rewardedAdLoader.m_adInfoWaterfall);
                }
            }

            @Override
            public void onAdImpression() {
                AlmadaLogger.GetInstance().Log("[GOOGLE_AD_MOB] " + "Rewarded ad impressed");
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                AlmadaLogger.GetInstance().Log("[GOOGLE_AD_MOB] " + "Rewarded ad closed");
                if(m_rewardedAdLoader.m_rewardedAdCallbacks != null) {
                    m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdDidClose(m_rewardedAdLoader.m_adInfoWaterfall);
                }

                if(m_adNetworkCallbacks != null) {
                    m_adNetworkCallbacks.AdShown(m_adNetworkName, m_rewardedAdLoader.GetAdUnitID());
                }

                // Releasing the reference means a new LoadRewardedAd must complete before another
                // rewarded show can happen.
                m_rewardedAd = null;
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError)
            {
                // A failed show leaves m_rewardedAd set and does not report AdShown.
                AlmadaLogger.GetInstance().Log("[GOOGLE_AD_MOB] " + "Rewarded ad failed to show");
                if(m_rewardedAdLoader.m_rewardedAdCallbacks != null) {
                    m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdFailedToShow(m_rewardedAdLoader.m_adInfoWaterfall, adError.getMessage());
                }
            }

            @Override
            public void onAdClicked()
            {
                AlmadaLogger.GetInstance().Log("[GOOGLE_AD_MOB] " + "Rewarded ad clicked");
                if(m_rewardedAdLoader.m_rewardedAdCallbacks != null) {
                    m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdClicked(m_rewardedAdLoader.m_adInfoWaterfall);
                }
            }
        });
    }

    private void SetBannerAdListener()
    {
        m_bannerAd.setAdListener(new AdListener(){
            @Override
            public void onAdLoaded() {
                // The floor stored for banners is written as a provisional ecpm. String.valueOf on
                // the boxed Float gives "null" if no banner floor was stored, and a later paid
                // event replaces this value.
                m_bannerAdLoader.m_adInfoWaterfall.ecpm = String.valueOf(m_cpmFloor.get("banner"));

                AlmadaLogger.GetInstance().Log("[GOOGLE_AD_MOB] " + "Banner ad loaded");
                if(m_bannerAdLoader.m_bannerAdCallbacks != null) {
                    m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdLoaded(m_bannerAdLoader.m_adInfoWaterfall);
                }

                // The field may have been cleared by DestroyBanner before this callback runs, and
                // the paid listener can only be attached to a live view.
                if(m_bannerAd == null)
                    return;

                // The paid listener is attached only after a successful load; for banners, AdShown
                // is sent from here rather than from an impression or close event.
                m_bannerAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {

                        // When no banner callbacks are registered, the whole block is skipped,
                        // including the AdShown report below.
                        if(m_bannerAdLoader.m_bannerAdCallbacks != null) {
                            // Example: 1,500 micros gives a revenue of 0.0015, and multiplying by
                            // 1e3 gives an ecpm of 1.5.
                            double bidInDollars = adValue.getValueMicros() / MICROS_TO_CENTS_DIVISION;

                            m_bannerAdLoader.m_adInfoWaterfall.revenue = Double.toString(bidInDollars);
                            m_bannerAdLoader.m_adInfoWaterfall.ecpm = Double.toString(bidInDollars * CENTS_TO_ECPM_MULTIPLICATION);
                            m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdImpressionDataLoaded(m_bannerAdLoader.m_adInfoWaterfall);

                            AlmadaLogger.GetInstance().Log("[GOOGLE_AD_MOB] " + "paid CPM: " + bidInDollars * CENTS_TO_ECPM_MULTIPLICATION);
                            AlmadaLogger.GetInstance().Log("[GOOGLE_AD_MOB] " + "paid: " + bidInDollars);
                            AlmadaLogger.GetInstance().Log("[GOOGLE_AD_MOB] " + "getValueMicros(): " + adValue.getValueMicros());

                            if(m_adNetworkCallbacks != null) {
                                m_adNetworkCallbacks.AdShown(m_adNetworkName, m_bannerAdLoader.GetAdUnitID());
                            }
                        }
                    }
                });
            }

            @Override
            public void onAdImpression() {
                AlmadaLogger.GetInstance().Log("[GOOGLE_AD_MOB] " + "Banner ad Impressed");
                if(m_bannerAdLoader.m_bannerAdCallbacks != null) {
                    m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdDidShow(m_bannerAdLoader.m_adInfoWaterfall);
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                AlmadaLogger.GetInstance().Log("[GOOGLE_AD_MOB] " + "Banner ad failed to load: " + adError.getMessage());
                if(m_adNetworkCallbacks != null) {
                    // The failure goes to the network-level callbacks with the banner loader's
                    // waterfall info; the banner callbacks are not told.
                    m_adNetworkCallbacks.AdFailedToLoad(m_bannerAdLoader.m_adInfoWaterfall, false, adError.getMessage());
                }

                // The failed view is torn down, which detaches its listener and clears m_bannerAd.
                DestroyBanner();
            }

            @Override
            public void onAdClicked()
            {
                AlmadaLogger.GetInstance().Log("[GOOGLE_AD_MOB] " + "Banner ad Clicked");
                if(m_bannerAdLoader.m_bannerAdCallbacks != null) {
                    m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdClicked(m_bannerAdLoader.m_adInfoWaterfall);
                }
            }
        });
    }

    @Override
    public void SetBannersVisible(boolean isVisible)
    {
        if(m_bannerAd == null)
            return;

        // INVISIBLE hides the banner but keeps its layout space, and the view stays attached so it
        // can be shown again.
        m_bannerAd.setVisibility((isVisible) ? View.VISIBLE : View.INVISIBLE);
    }
    @Override
    public void DestroyBanner()
    {
        if(m_bannerAd == null)
            return;

        // The listener is detached before destroy, so the handlers above stop receiving callbacks
        // for this view.
        m_bannerAd.setAdListener(null);
        m_bannerAd.setVisibility(View.INVISIBLE);
        m_bannerAd.destroy();
        m_bannerAd = null;
    }
    @Override
    protected void AddBannerToView()
    {
        if(m_bannerAd == null)
            return;

        // The banner wraps its content and is anchored at the bottom centre of the activity's
        // content area.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER);

        // Android throws if a view that already has a parent is added again, so the banner is
        // first removed from any existing parent.
        if (m_bannerAd.getParent() != null && m_bannerAd.getParent() instanceof ViewGroup) {
            ((ViewGroup) m_bannerAd.getParent()).removeView(m_bannerAd);
        }

        m_unityActivity.addContentView(m_bannerAd, params);
    }
    /*Load Ads*/
    @Override
    protected void LoadInterstitialAd(AdResponseData.Waterfall waterfall) {
        AdRequest adRequest = GetAdRequestParameters("interstitial");

        // The waterfall entry's config ID is used as the ad unit ID for this request.
        InterstitialAd.load(m_unityActivity, waterfall.config.GetId(), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {

                // The ad is stored so ShowInterstitialAd can use it later; the paid listener is
                // attached to the same instance.
                m_interstitialAd = interstitialAd;

                interstitialAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {

                        if(m_interstitialAdLoader.m_interstitialAdCallbacks != null) {
                            double bidInDollars = adValue.getValueMicros() / MICROS_TO_CENTS_DIVISION;

                            m_interstitialAdLoader.m_adInfoWaterfall.revenue = Double.toString(bidInDollars);
                            m_interstitialAdLoader.m_adInfoWaterfall.ecpm = Double.toString(bidInDollars * CENTS_TO_ECPM_MULTIPLICATION);
                            m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialImpressionDataLoaded(m_interstitialAdLoader.m_adInfoWaterfall);

                            AlmadaLogger.GetInstance().Log("[GOOGLE_AD_MOB] " + "paid CPM: " + (bidInDollars * CENTS_TO_ECPM_MULTIPLICATION));
                            AlmadaLogger.GetInstance().Log("[GOOGLE_AD_MOB] " + "paid: " + bidInDollars);
                            AlmadaLogger.GetInstance().Log("[GOOGLE_AD_MOB] " + "getValueMicros(): " + adValue.getValueMicros());
                        }
                    }
                });

                AlmadaLogger.GetInstance().Log("[GOOGLE_AD_MOB] " + "Interstitial ad loaded");
                // Until a paid event arrives, the reported ecpm is the stored floor for
                // interstitials, written as text.
                m_interstitialAdLoader.m_adInfoWaterfall.ecpm = String.valueOf(m_cpmFloor.get("interstitial"));

                if(m_interstitialAdLoader.m_interstitialAdCallbacks != null) {
                    m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialLoaded(m_interstitialAdLoader.m_adInfoWaterfall);
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {

                // The logged floor and bid are whatever the shared waterfall info held from
                // earlier events, since this failed load sets neither.
                AlmadaLogger.GetInstance().Log("[GOOGLE_AD_MOB] " + "Interstitial ad failed to load: " + adError.getMessage()
                        + " Floor: " + m_interstitialAdLoader.m_adInfoWaterfall.ecpm
                        + " bid: " + m_interstitialAdLoader.m_adInfoWaterfall.revenue);

                if(m_adNetworkCallbacks != null) {
                    // Load failures go only to the network-level callbacks, together with the SDK
                    // error message.
                    m_adNetworkCallbacks.AdFailedToLoad(m_interstitialAdLoader.m_adInfoWaterfall, false, adError.getMessage());
                }
            }
        });
    }
    @Override
    protected void LoadRewardedAd(AdResponseData.Waterfall waterfall)
    {
        AdRequest adRequest = GetAdRequestParameters("rewarded");

        RewardedAd.load(m_unityActivity, waterfall.config.GetId(), adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {

                // Stored before the paid listener is attached, so the listener and ShowRewardedAd
                // work with the same instance.
                m_rewardedAd = rewardedAd;
                m_rewardedAd.setOnPaidEventListener(new OnPaidEventListener() {
                    @Override
                    public void onPaidEvent(AdValue adValue) {

                        if(m_rewardedAdLoader.m_rewardedAdCallbacks != null) {
                            double bidInDollars = adValue.getValueMicros() / MICROS_TO_CENTS_DIVISION;

                            m_rewardedAdLoader.m_adInfoWaterfall.revenue = Double.toString(bidInDollars);
                            m_rewardedAdLoader.m_adInfoWaterfall.ecpm = Double.toString(bidInDollars * CENTS_TO_ECPM_MULTIPLICATION);
                            m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdImpressionDataLoaded(m_rewardedAdLoader.m_adInfoWaterfall);

                            AlmadaLogger.GetInstance().Log("[GOOGLE_AD_MOB] " + "paid CPM: " + (bidInDollars * CENTS_TO_ECPM_MULTIPLICATION));
                            AlmadaLogger.GetInstance().Log("[GOOGLE_AD_MOB] " + "paid: " + bidInDollars);
                            AlmadaLogger.GetInstance().Log("[GOOGLE_AD_MOB] " + "getValueMicros(): " + adValue.getValueMicros());
                        }
                    }
                });

                // As with interstitials, the rewarded floor is reported as the provisional ecpm
                // until a paid event overwrites it.
                m_rewardedAdLoader.m_adInfoWaterfall.ecpm = String.valueOf(m_cpmFloor.get("rewarded"));

                AlmadaLogger.GetInstance().Log("[GOOGLE_AD_MOB] " + "Rewarded ad loaded");
                if(m_rewardedAdLoader.m_rewardedAdCallbacks != null) {
                    m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdLoaded(m_rewardedAdLoader.m_adInfoWaterfall);
                }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {

                AlmadaLogger.GetInstance().Log("[GOOGLE_AD_MOB] " + "Rewarded ad failed to load: " + adError.getMessage().toString());
                if(m_adNetworkCallbacks != null) {
                    // A rewarded load failure leaves m_rewardedAd unchanged and is reported only
                    // to the network-level callbacks.
                    m_adNetworkCallbacks.AdFailedToLoad(m_rewardedAdLoader.m_adInfoWaterfall, false, adError.getMessage());
                }
            }
        });
    }
    @Override
    protected void LoadBannerAd(AdResponseData.Waterfall waterfall)
    {
        AdRequest adRequest = GetAdRequestParameters("banner");

        // Each banner load builds a new AdView with the standard BANNER size and assigns it to the
        // field.
        m_bannerAd = new AdView(m_unityActivity);
        m_bannerAd.setAdSize(AdSize.BANNER);
        m_bannerAd.setAdUnitId(waterfall.config.GetId());
        // The listener is set before loadAd, so the load result reaches the handlers above.
        SetBannerAdListener();
        m_bannerAd.loadAd(adRequest);

        // The view is added to the layout right after the request is made, before the load
        // completes; a failed load later destroys it through onAdFailedToLoad.
        AddBannerToView();
    }
    /*Show Ads*/
    @Override
    protected void ShowInterstitialAd(String adUnitId)
    {
        // Nothing happens if no interstitial has loaded yet or if the last one was already
        // dismissed; the adUnitId argument is not used.
        if (m_interstitialAd != null) {
            SetInterstitialAdListener();
            m_interstitialAd.show(m_unityActivity);
        }
    }
    @Override
    protected void ShowRewardedAd(String adUnitId)
    {
        if(m_rewardedAd != null)
        {
            SetRewardedAdListener();
            // The reward listener is separate from the full-screen callback, so OnRewardUser fires
            // when the SDK grants the reward, independent of when the ad closes.
            m_rewardedAd.show(m_unityActivity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {

                    AlmadaLogger.GetInstance().Log("[GOOGLE_AD_MOb] " + "Reward user");

                    if(m_rewardedAdLoader.m_rewardedAdCallbacks != null)
                    {
                        m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardUser(m_rewardedAdLoader.m_adInfoWaterfall);
                    }
                }
            });
        }
    }
    @Override
    public String GetSDKVersion()
    {
        // Returns the SDK's version info rendered through its toString.
        return MobileAds.getVersion().toString();
    }
}
