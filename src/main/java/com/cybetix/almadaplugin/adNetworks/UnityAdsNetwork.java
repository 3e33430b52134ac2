/*
 * Adapts the Unity Ads SDK to the plugin's BaseAdNetwork contract. Init pushes GDPR consent as SDK
 * metadata and then starts the SDK, reporting the outcome through the inherited initialised or
 * failed hooks. Interstitial and rewarded ads are loaded and shown by placement ID through the
 * static UnityAds API, while banners are held in a single BannerView field that is loaded,
 * attached to the activity and destroyed. Every SDK event is relayed to the matching loader's
 * callbacks and, for failures and completed displays, to the shared network callbacks.
 */
package com.cybetix.almadaplugin.adNetworks;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cybetix.almadaplugin.Data.AdResponseData;
import com.cybetix.almadaplugin.Managers.AdNetworksManager;
import com.cybetix.almadaplugin.Utility.AlmadaLogger;
import com.cybetix.almadaplugin.Utility.UtilityClass;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsLoadListener;
import com.unity3d.ads.IUnityAdsShowListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.UnityAdsShowOptions;
import com.unity3d.ads.metadata.MetaData;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

public class UnityAdsNetwork extends BaseAdNetwork
{
    /**
     * The only banner this network holds; null means no banner, and the visibility, attach and
     * destroy methods return early in that case.
     */
    private BannerView m_bannerAd;

    @Override
    public void Init(final Activity unityActivity,final String adNetworkName, final String appId)
    {
        // Runs before the metadata step, which reads the inherited activity and consent fields.
        super.Init(unityActivity,adNetworkName, appId);


        // Consent is committed as metadata before UnityAds.initialize, so the SDK starts with the
        // stored consent value already set.
        MetaData gdprMetaData = new MetaData(m_unityActivity.getApplicationContext());
        gdprMetaData.set("gdpr.consent",m_userConsented );
        gdprMetaData.commit();


        // Test mode only turns on SDK debug logging; the test-mode argument passed to initialize
        // below is always false.
        if(AdNetworksManager.GetInstance().IsTestMode) {
            UnityAds.setDebugMode(true);
        }


        // Initialise Unity Ads
        UnityAds.initialize(m_unityActivity, appId,
                false, new IUnityAdsInitializationListener() {
                    @Override
                    public void onInitializationComplete() {
                        // The base class is told before the log line, so anything waiting on
                        // initialisation proceeds as soon as the SDK reports success.
                        OnAdNetworkInitialised();

                        AlmadaLogger.GetInstance().Log("[UNITYADS] Initialised SDK");
                    }

                    @Override
                    public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError, String s) {
                        AlmadaLogger.GetInstance().Log("[UNITYADS] Failed to initialise: " + s);
                        // The SDK's message string, not the error enum, is what the base class
                        // receives as the failure reason.
                        OnAdNetworkFailedToInitialise(s);
                    }
                });



    }

    @Override
    public void SetUserConsent(boolean canCollect, String gdprConsentString)
    {
        // The base class is updated first; before initialisation nothing is sent to the SDK here,
        // and Init commits the inherited consent flag when it later runs.
        super.SetUserConsent(canCollect, gdprConsentString);

        if(IsInitialised()) {
            MetaData gdprMetaData = new MetaData(m_unityActivity.getApplicationContext());
            gdprMetaData.set("gdpr.consent", canCollect);
            gdprMetaData.commit();
        }
    }

    @Override
    public void SetBannersVisible(boolean visible) {
        if (m_bannerAd == null) {
            return;
        }

        // INVISIBLE hides the banner but keeps its 320x50 slot in the layout, unlike GONE.
        m_bannerAd.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void DestroyBanner()
    {
        if(m_bannerAd == null) {
            return;

        }

        // The field is cleared after destroy so later calls to this and the other banner methods
        // return early; a second call does nothing.
        m_bannerAd.destroy();
        m_bannerAd = null;

    }

    @Override
    protected void AddBannerToView() {
        if(m_bannerAd == null) {
            return;
        }

        View bannerView = m_bannerAd;
        // An Android View can have only one parent, so a banner re-attached after a reload must be
        // detached first or addContentView would throw.
        if(bannerView.getParent() != null && bannerView.getParent() instanceof ViewGroup)
        {
            ViewGroup oldParent = (ViewGroup) bannerView.getParent();
            oldParent.removeView(bannerView);
        }

        // The 320x50 banner size is converted with UtilityClass.SizeToDevicePixels so it matches
        // the UnityBannerSize requested in LoadBannerAd.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(UtilityClass.SizeToDevicePixels(m_unityActivity, 320), UtilityClass.SizeToDevicePixels(m_unityActivity, 50));
        params.gravity = Gravity.CENTER|Gravity.BOTTOM;
        // addContentView layers the banner over the existing activity content, pinned to the
        // bottom centre by the gravity above.
        m_unityActivity.addContentView(bannerView, params);
    }

    @Override
    protected void LoadInterstitialAd(final AdResponseData.Waterfall waterfall) {
        // The waterfall's config ID is used as the Unity placement ID; the same call is later
        // shown by ShowInterstitialAd with an ad unit ID.
        UnityAds.load(waterfall.config.GetId(), new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String s) {
                AlmadaLogger.GetInstance().Log("[UNITYADS] Interstitial ad loaded");
                if(m_interstitialAdLoader.m_interstitialAdCallbacks != null)
                {
                    // The loader's stored waterfall, not the waterfall argument, is what callbacks
                    // receive, so the loader must hold the current waterfall before this load
                    // completes.
                    m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialLoaded(m_interstitialAdLoader.m_adInfoWaterfall);
                }
            }

            @Override
            public void onUnityAdsFailedToLoad(String s, UnityAds.UnityAdsLoadError unityAdsLoadError, String s1) {
                // The error enum is logged here, while s1, the SDK message, is what the failure
                // callback receives.
                AlmadaLogger.GetInstance().Log("[UNITYADS] Interstitial ad failed to load " + unityAdsLoadError);
                if(m_adNetworkCallbacks != null){
                    // Load failures go to the network-level callbacks rather than the interstitial
                    // callbacks, with false as the second argument.
                    m_adNetworkCallbacks.AdFailedToLoad(m_interstitialAdLoader.m_adInfoWaterfall, false, s1);
                }
            }
        });
    }

    @Override
    protected void LoadRewardedAd(AdResponseData.Waterfall waterfall) {
        // Same flow as LoadInterstitialAd, but routed through the rewarded loader's callbacks and
        // waterfall.
        UnityAds.load(waterfall.config.GetId(), new IUnityAdsLoadListener() {
            @Override
            public void onUnityAdsAdLoaded(String s) {
                AlmadaLogger.GetInstance().Log("[UNITYADS] Rewarded ad loaded");
                if(m_rewardedAdLoader.m_rewardedAdCallbacks != null)
                {
                    m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdLoaded(m_rewardedAdLoader.m_adInfoWaterfall);
                }
            }

            @Override
            public void onUnityAdsFailedToLoad(String s, UnityAds.UnityAdsLoadError unityAdsLoadError, String s1) {
                AlmadaLogger.GetInstance().Log("[UNITYADS] Rewarded ad failed to load " + s1);
                if(m_adNetworkCallbacks != null){
                    m_adNetworkCallbacks.AdFailedToLoad(m_rewardedAdLoader.m_adInfoWaterfall, false, s1);

                }
            }
        });
    }

    @Override
    protected void LoadBannerAd(AdResponseData.Waterfall waterfall) {
        // Each load creates a new BannerView and stores it in the field, so the attach and
        // visibility methods act on the most recent banner.
        m_bannerAd = new BannerView(m_unityActivity, waterfall.config.GetId(), new UnityBannerSize(320,50));

        AlmadaLogger.GetInstance().Log("[UNITYADS] Loading Banner: " + waterfall.config.GetId());

        // Set up a listener for banner events:
        BannerView.IListener bannerListener = new BannerView.IListener()
        {
              // Order on load: loaded callback, enable, attach to the activity, impression
              // callback, then the network-level shown report, so the banner is on screen before
              // the impression is reported.
              @Override
              public void onBannerLoaded(BannerView bannerAdView)
              {
                  AlmadaLogger.GetInstance().Log("[UNITYADS] Banner ad loaded");

                  if(m_bannerAdLoader.m_bannerAdCallbacks != null)
                  {
                      m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdLoaded(m_bannerAdLoader.m_adInfoWaterfall);
                  }

                  bannerAdView.setEnabled(true);

                  AddBannerToView();

                  if(m_bannerAdLoader.m_bannerAdCallbacks != null)
                  {
                      m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdImpressionDataLoaded(m_bannerAdLoader.m_adInfoWaterfall);
                  }

                  if (m_adNetworkCallbacks != null){
                      // Banners count as shown when they load, unlike interstitial and rewarded
                      // ads, which report shown when the display closes.
                      m_adNetworkCallbacks.AdShown(m_adNetworkName, m_bannerAdLoader.GetAdUnitID());
                  }
              }

              @Override
              public void onBannerClick(BannerView bannerAdView)
              {
                  AlmadaLogger.GetInstance().Log("[UNITYADS] Banner ad clicked");
                  if(m_bannerAdLoader.m_bannerAdCallbacks != null)
                  {
                      m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdClicked(m_bannerAdLoader.m_adInfoWaterfall);
                  }
              }

              @Override
              public void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo)
              {
                  // The banner is destroyed and the field cleared before failure is reported, so a
                  // retry triggered from the callback starts with no banner.
                  DestroyBanner();
                  AlmadaLogger.GetInstance().Log("[UNITYADS] Banner ad failed to load " + errorInfo.errorMessage);

                  if(m_adNetworkCallbacks != null){
                      m_adNetworkCallbacks.AdFailedToLoad(m_bannerAdLoader.m_adInfoWaterfall, false, errorInfo.errorMessage);
                  }
              }

              @Override
              public void onBannerLeftApplication(BannerView bannerAdView)
              {
                  AlmadaLogger.GetInstance().Log("[UNITYADS] Banner left application");
              }

              @Override
              public void onBannerShown(BannerView bannerAdView) { }
        };

        // Set up the listener for the Banner View:
        m_bannerAd.setListener(bannerListener);

        // Load the banner:
        m_bannerAd.load();

    }



    @Override
    protected void ShowInterstitialAd(String adUnitId)  {

        IUnityAdsShowListener interstitialListener = new IUnityAdsShowListener()
        {
            @Override
            public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message)
            {
                // Show failures go only to the interstitial callbacks; the network-level callbacks
                // are not told.
                AlmadaLogger.GetInstance().Log("[UNITYADS]  interstitial ad show failed");


                if(m_interstitialAdLoader.m_interstitialAdCallbacks !=null) {
                    m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialFailedToShow(m_interstitialAdLoader.m_adInfoWaterfall, message);
                }

            }

            @Override
            public void onUnityAdsShowStart(String placementId)
            {
                AlmadaLogger.GetInstance().Log("[UNITYADS] Interstitial ad Shown");
                if(m_interstitialAdLoader.m_interstitialAdCallbacks !=null) {
                    // The SDK's show start fires both the shown and the impression callbacks, in
                    // that order.
                    m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialDidShow(m_interstitialAdLoader.m_adInfoWaterfall);
                    m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialImpressionDataLoaded(m_interstitialAdLoader.m_adInfoWaterfall);
                }
            }

            @Override
            public void onUnityAdsShowClick(String placementId)
            {
                AlmadaLogger.GetInstance().Log("[UNITYADS] clicked interstitial ad");
                if(m_interstitialAdLoader.m_interstitialAdCallbacks !=null) {
                    m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialClicked(m_interstitialAdLoader.m_adInfoWaterfall);

                }
            }

            @Override
            public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state)
            {
                // Runs for every completion state, including skipped, so closed and shown are
                // reported even if the ad was not watched to the end.
                AlmadaLogger.GetInstance().Log("[UNITYADS] Interstitial ad closed");
                if (m_interstitialAdLoader.m_interstitialAdCallbacks != null) {
                    m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialClosed(m_interstitialAdLoader.m_adInfoWaterfall);

                }

                if(m_adNetworkCallbacks != null){
                    m_adNetworkCallbacks.AdShown(m_adNetworkName, m_interstitialAdLoader.GetAdUnitID());

                }
            }
        };

        // The listener is created fresh for each show, so its events always refer to the loader's
        // current waterfall at event time.
        UnityAds.show(m_unityActivity, adUnitId, new UnityAdsShowOptions(),interstitialListener);
    }

    @Override
    protected void ShowRewardedAd(String adUnitID) {

        IUnityAdsShowListener rewardedListener = new IUnityAdsShowListener()
        {
            @Override
            public void onUnityAdsShowFailure(String placementId, UnityAds.UnityAdsShowError error, String message)
            {
                AlmadaLogger.GetInstance().Log("[UNITYADS] Rv ad failed to show: " + message);
                if(m_rewardedAdLoader.m_rewardedAdCallbacks !=null) {
                    m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdFailedToShow(m_rewardedAdLoader.m_adInfoWaterfall, message);
                }
            }

            @Override
            public void onUnityAdsShowStart(String placementId)
            {
                AlmadaLogger.GetInstance().Log("[UNITYADS] Rv ad shown");
                if(m_rewardedAdLoader.m_rewardedAdCallbacks !=null) {
                    m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdDidShow(m_rewardedAdLoader.m_adInfoWaterfall);
                    m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdImpressionDataLoaded(m_rewardedAdLoader.m_adInfoWaterfall);

                }
            }

            @Override
            public void onUnityAdsShowClick(String placementId)
            {
                AlmadaLogger.GetInstance().Log("[UNITYADS] Rv ad clicked");
                if(m_rewardedAdLoader.m_rewardedAdCallbacks !=null) {
                    m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdClicked(m_rewardedAdLoader.m_adInfoWaterfall);
                }
            }

            @Override
            public void onUnityAdsShowComplete(String placementId, UnityAds.UnityAdsShowCompletionState state)
            {
                // Only COMPLETED grants the reward; for example a SKIPPED state falls through to
                // the close and shown reports with no OnRewardUser call.
                if (state.equals(UnityAds.UnityAdsShowCompletionState.COMPLETED))
                {
                    AlmadaLogger.GetInstance().Log("[UNITYADS] RewardUser");
                    if(m_rewardedAdLoader.m_rewardedAdCallbacks !=null) {
                        m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardUser(m_rewardedAdLoader.m_adInfoWaterfall);
                    }
                    // Reward the user for watching the ad to completion.
                }

                AlmadaLogger.GetInstance().Log("[UNITYADS] Rv ad closed");
                if(m_rewardedAdLoader.m_rewardedAdCallbacks !=null) {
                    // Close is reported after any reward, so callers see the reward before the
                    // close.
                    m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdDidClose(m_rewardedAdLoader.m_adInfoWaterfall);
                }

                // The network-level shown report is made for every completion state, rewarded or
                // not.
                if(m_adNetworkCallbacks != null){
                    m_adNetworkCallbacks.AdShown(m_adNetworkName, m_rewardedAdLoader.GetAdUnitID());

                }
            }
        };

        UnityAds.show(m_unityActivity, adUnitID, new UnityAdsShowOptions(),rewardedListener);
    }

    @Override
    public String GetSDKVersion() {
        // Version is read directly from the SDK at call time.
        return UnityAds.getVersion();
    }
}
