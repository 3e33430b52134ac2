/*
 * Adapts the ad SDK to the plugin's BaseAdNetwork contract: it starts the SDK, loads and presents
 * interstitial, rewarded and banner ads, and passes SDK listener events on to the callbacks held
 * by the base class and its per-format loaders. Each Load method builds a new SDK ad object from a
 * waterfall entry's config id, stores it in a field and starts loading it. The matching Show
 * method later presents whatever that field holds. Load successes, shows, clicks and closes go to
 * the loader callbacks, while load failures and finished ads go to the network-level callbacks.
 * Banners are attached to the activity as soon as they load.
 */
package com.cybetix.almadaplugin.adNetworks;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cybetix.almadaplugin.Data.AdResponseData;
import com.cybetix.almadaplugin.Utility.AlmadaLogger;
import com.cybetix.almadaplugin.Utility.UtilityClass;
import com.talreria.sdk.ad.banner.APAdBannerSize;
import com.talreria.sdk.ad.banner.APAdBannerView;
import com.talreria.sdk.ad.interstitial.APAdInterstitial;
import com.talreria.sdk.ad.listener.APAdBannerViewListener;
import com.talreria.sdk.ad.listener.APAdInterstitialListener;
import com.talreria.sdk.ad.listener.APAdRewardVideoListener;
import com.talreria.sdk.ad.video.APAdRewardVideo;
import com.talreria.sdk.core.APSDK;
import com.talreria.sdk.core.others.APAdError;
import com.talreria.sdk.core.utils.APSDKListener;

public class AppicAdsNetwork extends BaseAdNetwork
{
    // =================================================================================================================
    // Properties
    // =================================================================================================================
    private APAdBannerView m_bannerAd;
    /**
     * Hold the most recently created ads; each Load call replaces the stored object, and the Show
     * methods present whatever is stored at that moment.
     */
    private APAdInterstitial m_interstitialAd;
    private APAdRewardVideo m_rewardedAd;

    // =================================================================================================================
    // Methods
    // =================================================================================================================
    @Override
    public void SetUserConsent(final boolean userConsented, final String consentString) {
        super.SetUserConsent(userConsented, consentString);
        // Before initialisation the SDK call is skipped, because Init passes m_userConsented to
        // the SDK itself before starting it.
        if (IsInitialised()) {
            APSDK.setAllowPersonalAdvertising(userConsented);
        }
    }

    @Override
    public void Init(final Activity unityActivity, final String appId, final String adUnitId)
    {
        // m_unityActivity, used below, is not assigned in this method, so the base call must run
        // before it is read.
        super.Init(unityActivity, appId, adUnitId);

        // Consent is forwarded only when a consent string exists; a null or empty string both skip
        // the call and leave the SDK setting untouched.
        if (m_consentString != null && !m_consentString.isEmpty()) {
            APSDK.setAllowPersonalAdvertising(m_userConsented);
        }

        // The SDK receives the application context rather than the activity; Init returns at once
        // and the outcome arrives later through this listener.
        APSDK.init(m_unityActivity.getApplicationContext(), appId, new APSDKListener() {
            @Override
            public void onSDKInitializeSuccess() {
                // Readiness is reported to the base class before logging, so later consent changes
                // go straight to the SDK.
                OnAdNetworkInitialised();
                AlmadaLogger.GetInstance().Log("[APPIC_ADS] Initialised successfully");
            }

            @Override
            public void onSDKInitializeFail(APAdError error) {
                // The SDK's error message is the only failure detail passed upward.
                OnAdNetworkFailedToInitialise(error.getMsg());
                AlmadaLogger.GetInstance().Log("[APPIC_ADS] Faild to initialise with error: " + error.getMsg());
            }
        });
    }

    @Override
    public String GetSDKVersion()
    {
        return APSDK.getSdkVersion();
    }

    @Override
    public void SetBannerParent(ImageView parent)
    {
        m_bannerParent = parent;
    }

    @Override
    protected void AddBannerToView()
    {
        // Nothing can be attached until LoadBannerAd has created a banner.
        if (m_bannerAd == null)
        {
            return;
        }

        // The layout size matches the 320x50 banner format requested in LoadBannerAd, converted
        // through UtilityClass.SizeToDevicePixels, and the banner is pinned to the bottom centre
        // of the activity content.
        FrameLayout.LayoutParams bannerParams = new FrameLayout.LayoutParams(
                UtilityClass.SizeToDevicePixels(m_unityActivity, 320),
                UtilityClass.SizeToDevicePixels(m_unityActivity, 50),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL
        );

        // Make sure we do not call addContentView on a view that already has a parent
        if (m_bannerAd.getParent() != null && m_bannerAd.getParent() instanceof ViewGroup)
        {
            ((ViewGroup) m_bannerAd.getParent()).removeView(m_bannerAd);
        }

        // addContentView adds the banner as a new top-level child of the activity; without the
        // removal above, re-attaching a banner that already has a parent would throw.
        m_unityActivity.addContentView(m_bannerAd, bannerParams);

        // Check if we have available callbacks
        if (m_adNetworkCallbacks != null) {
            // Banners report AdShown here, when the view is attached, using the ad unit of the
            // loader's waterfall entry.
            m_adNetworkCallbacks.AdShown(m_adNetworkName, m_bannerAdLoader.m_adInfoWaterfall.adUnit);
        }
    }

    @Override
    protected void LoadInterstitialAd(AdResponseData.Waterfall waterfall) {

        // A new interstitial is built for each load, with the waterfall entry's config id as the
        // SDK identifier. The listener reads m_interstitialAdLoader when each event fires, so
        // events are credited to whichever waterfall entry the loader holds at that time.
        m_interstitialAd = new APAdInterstitial(waterfall.config.GetId(), new APAdInterstitialListener() {
            @Override
            public void onApAdInterstitialLoadSuccess(APAdInterstitial ad) {
                AlmadaLogger.GetInstance().Log("[APPIC_ADS] Interstitial ad loaded");

                // Check if we have available callbacks
                if (m_interstitialAdLoader.m_interstitialAdCallbacks != null) {
                    m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialLoaded(m_interstitialAdLoader.m_adInfoWaterfall);
                }
            }

            @Override
            public void onApAdInterstitialLoadFail(APAdInterstitial ad, APAdError error) {
                AlmadaLogger.GetInstance().Log("[APPIC_ADS] failed to load Interstitial ad with error: " + error.getMsg());

                if (m_adNetworkCallbacks != null) {
                    // Load failures go to the network-level callbacks, not to the interstitial
                    // callbacks; the false argument is passed the same way by all three ad
                    // formats.
                    m_adNetworkCallbacks.AdFailedToLoad(m_interstitialAdLoader.m_adInfoWaterfall, false, error.getMsg());
                }
            }

            @Override
            public void onApAdInterstitialPresentSuccess(APAdInterstitial ad) {
                AlmadaLogger.GetInstance().Log("[APPIC_ADS] Interstitial ad shown");

                // Check if we have available callbacks
                if (m_interstitialAdLoader.m_interstitialAdCallbacks != null) {
                    // Show and impression are reported together on present success, since this
                    // listener has no separate impression event.
                    m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialDidShow(m_interstitialAdLoader.m_adInfoWaterfall);
                    m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialImpressionDataLoaded(m_interstitialAdLoader.m_adInfoWaterfall);
                }
            }

            @Override
            public void onApAdInterstitialPresentFail(APAdInterstitial ad, APAdError error) {
                AlmadaLogger.GetInstance().Log("[APPIC_ADS] Interstitial ad failed to show with error: " + error.getMsg());

                if (m_interstitialAdLoader.m_interstitialAdCallbacks != null) {
                    m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialFailedToShow(m_interstitialAdLoader.m_adInfoWaterfall, error.getMsg());
                }
            }

            // Background, landing-open and landing-dismiss events raise no callback.
            @Override
            public void onApAdInterstitialApplicationWillEnterBackground(APAdInterstitial ad) {

            }

            @Override
            public void onApAdInterstitialClick(APAdInterstitial ad) {
                AlmadaLogger.GetInstance().Log("[APPIC_ADS] Clicked Interstitial ad");

                // Check if we have available callbacks
                if (m_interstitialAdLoader.m_interstitialAdCallbacks != null) {
                    m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialClicked(m_interstitialAdLoader.m_adInfoWaterfall);
                }
            }

            @Override
            public void onApAdInterstitialDidPresentLanding(APAdInterstitial ad) {

            }

            @Override
            public void onApAdInterstitialDidDismissLanding(APAdInterstitial ad) {

            }

            @Override
            public void onAPAdInterstitialDismiss(APAdInterstitial ad) {
                AlmadaLogger.GetInstance().Log("[APPIC_ADS] Closed interstitial ad");

                // Check if we have available callbacks
                if (m_interstitialAdLoader.m_interstitialAdCallbacks != null) {
                    // The close callback fires first, and only after it is the network told
                    // through AdShown, so an interstitial counts as shown once it is dismissed.
                    m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialClosed(m_interstitialAdLoader.m_adInfoWaterfall);
                }

                // Check if we have available callbacks
                if (m_adNetworkCallbacks != null) {
                    m_adNetworkCallbacks.AdShown(m_adNetworkName, m_interstitialAdLoader.m_adInfoWaterfall.adUnit);
                }
            }
        });

        // load() only starts the request; success or failure comes back through the listener
        // above.
        m_interstitialAd.load();
    }

    @Override
    protected void LoadRewardedAd(AdResponseData.Waterfall waterfall) {

        // Same pattern as the interstitial: a new SDK object per load, keyed by the waterfall
        // entry's config id, with events sent to the rewarded loader's callbacks.
        m_rewardedAd = new APAdRewardVideo(waterfall.config.GetId(), new APAdRewardVideoListener() {
            @Override
            public void onAPAdRewardVideoLoadSuccess(APAdRewardVideo ad) {
                AlmadaLogger.GetInstance().Log("[APPIC_ADS] Rewarded ad loaded");

                // Check if we have available callbacks
                if (m_rewardedAdLoader.m_rewardedAdCallbacks != null) {
                    m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdLoaded(m_rewardedAdLoader.m_adInfoWaterfall);
                }
            }

            @Override
            public void onAPAdRewardVideoLoadFail(APAdRewardVideo ad, APAdError error) {
                AlmadaLogger.GetInstance().Log("[APPIC_ADS] Rewarded ad failed to load with error: " + error.getMsg());

                if (m_adNetworkCallbacks != null) {
                    // Rewarded load failures are also sent to the network-level callbacks with the
                    // false argument.
                    m_adNetworkCallbacks.AdFailedToLoad(m_rewardedAdLoader.m_adInfoWaterfall, false, error.getMsg());
                }
            }

            @Override
            public void onAPAdRewardVideoPresentSuccess(APAdRewardVideo ad) {
                AlmadaLogger.GetInstance().Log("[APPIC_ADS] Rewarded ad shown");

                // Check if we have available callbacks
                if (m_rewardedAdLoader.m_rewardedAdCallbacks != null) {
                    // Show and impression are reported together here, as with interstitials.
                    m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdDidShow(m_rewardedAdLoader.m_adInfoWaterfall);
                    m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdImpressionDataLoaded(m_rewardedAdLoader.m_adInfoWaterfall);
                }
            }

            @Override
            public void onAPAdRewardVideoPresentFail(APAdRewardVideo ad, APAdError error) {
                AlmadaLogger.GetInstance().Log("[APPIC_ADS] failed to shown rewarded ad with error: " + error.getMsg());

                if (m_rewardedAdLoader.m_rewardedAdCallbacks != null) {
                    m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdFailedToShow(m_rewardedAdLoader.m_adInfoWaterfall, error.getMsg());
                }
            }

            @Override
            public void onAPAdRewardVideoClick(APAdRewardVideo ad) {
                AlmadaLogger.GetInstance().Log("[APPIC_ADS] Clicked rewarded ad");

                // Check if we have available callbacks
                if (m_rewardedAdLoader.m_rewardedAdCallbacks != null) {
                    m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdClicked(m_rewardedAdLoader.m_adInfoWaterfall);
                }
            }

            @Override
            public void onAPAdRewardVideoDidPlayComplete(APAdRewardVideo ad) {
                AlmadaLogger.GetInstance().Log("[APPIC_ADS] Finished playing rewarded video");

                // Check if we have available callbacks
                if (m_rewardedAdLoader.m_rewardedAdCallbacks != null) {
                    // OnRewardUser is raised only from the play-complete event, not from
                    // dismissal, so the reward depends on the SDK reporting that the video
                    // finished.
                    m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardUser(m_rewardedAdLoader.m_adInfoWaterfall);
                }
            }

            @Override
            public void onAPAdRewardVideoDismiss(APAdRewardVideo ad) {
                AlmadaLogger.GetInstance().Log("[APPIC_ADS] Closed rewarded ad");

                // Check if we have available callbacks
                if (m_rewardedAdLoader.m_rewardedAdCallbacks != null) {
                    // The rewarded close callback runs before the network-level AdShown below.
                    m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdDidClose(m_rewardedAdLoader.m_adInfoWaterfall);
                }

                // Check if we have available callbacks
                if (m_adNetworkCallbacks != null) {
                    m_adNetworkCallbacks.AdShown(m_adNetworkName, m_rewardedAdLoader.m_adNetworkData.adUnitId);
                }
            }
        });

        m_rewardedAd.load();
    }

    @Override
    protected void LoadBannerAd(AdResponseData.Waterfall waterfall) {

        // The previous banner is detached and destroyed before a new one is built, so the old view
        // does not stay on screen beside the replacement.
        if (m_bannerAd != null) {
            if (m_bannerAd.getParent() instanceof ViewGroup) {
                ((ViewGroup) m_bannerAd.getParent()).removeView(m_bannerAd);
            }
            m_bannerAd.destroy();
        }

        // The fixed 320x50 size here matches the layout parameters used in AddBannerToView.
        m_bannerAd = new APAdBannerView(waterfall.config.GetId(), APAdBannerSize.APAdBannerSize320x50, new APAdBannerViewListener() {
            @Override
            public void onAPAdBannerViewLoadSuccess(APAdBannerView ad) {
                AlmadaLogger.GetInstance().Log("[APPIC_ADS] Banner ad loaded");

                // Check if we have available callbacks
                if (m_bannerAdLoader.m_bannerAdCallbacks != null) {
                    // Loaded is reported before the banner is attached, so the loaded callback
                    // runs before AddBannerToView sends AdShown.
                    m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdLoaded(m_bannerAdLoader.m_adInfoWaterfall);
                }

                // Add the banner to the view as soon as it is loaded and ready to be shown
                AddBannerToView();
            }

            @Override
            public void onAPAdBannerViewLoadFail(APAdBannerView ad, APAdError error) {
                AlmadaLogger.GetInstance().Log("[APPIC_ADS] Banner ad failed to load with error: " + error.getMsg());

                if (m_adNetworkCallbacks != null) {
                    // Banner load failures are reported like the other formats, with the false
                    // argument.
                    m_adNetworkCallbacks.AdFailedToLoad(m_bannerAdLoader.m_adInfoWaterfall, false, error.getMsg());
                }
            }

            @Override
            public void onAPAdBannerViewPresentSuccess(APAdBannerView ad) {
                AlmadaLogger.GetInstance().Log("[APPIC_ADS] Banner ad shown");

                // Check if we have available callbacks
                if (m_bannerAdLoader.m_bannerAdCallbacks != null) {
                    // Show and impression are reported together on present success.
                    m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdDidShow(m_bannerAdLoader.m_adInfoWaterfall);
                    m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdImpressionDataLoaded(m_bannerAdLoader.m_adInfoWaterfall);
                }
            }

            @Override
            public void onAPAdBannerViewClick(APAdBannerView ad) {
                AlmadaLogger.GetInstance().Log("[APPIC_ADS] Clicked banner ad");

                // Check if we have available callbacks
                if (m_bannerAdLoader.m_bannerAdCallbacks != null) {
                    // Clicks go only to the banner loader's callbacks; the network-level callbacks
                    // are not told.
                    m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdClicked(m_bannerAdLoader.m_adInfoWaterfall);
                }
            }
        });

        // The refresh setting is applied before load() so that it is in place for the first
        // request.
        m_bannerAd.setRefreshTimer(10);
        m_bannerAd.load();
    }

    @Override
    protected void ShowInterstitialAd(String placement) {
        if (m_interstitialAd != null) {
            // With no interstitial created this does nothing and raises no callback; placement is
            // not passed to the SDK.
            m_interstitialAd.presentWithActivity(m_unityActivity);
        }
    }

    @Override
    protected void ShowRewardedAd(String placement) {
        if (m_rewardedAd != null) {
            // Rewarded ads are presented with the activity as their view container; as with
            // interstitials, nothing happens if none has been created.
            m_rewardedAd.presentWithViewContainer(m_unityActivity);
        }
    }

    @Override
    public void SetBannersVisible(boolean isVisible) {
        if (m_bannerAd == null)
        {
            return;
        }

        // INVISIBLE hides the banner but keeps it attached and keeps its layout space, so showing
        // it again needs no re-attach.
        m_bannerAd.setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void DestroyBanner() {
        if (m_bannerAd == null)
        {
            return;
        }

        // The field stays set after destroy(), so SetBannersVisible and AddBannerToView still act
        // on this object until LoadBannerAd replaces it.
        m_bannerAd.destroy();
    }
}
