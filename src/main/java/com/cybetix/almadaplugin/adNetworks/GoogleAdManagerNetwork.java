/*
 * Adapts the Google Mobile Ads SDK, using Ad Manager requests, to the plugin's BaseAdNetwork
 * contract for banner, interstitial and rewarded ads. Init starts the SDK and reports readiness
 * through the base class. Each Load method requests one ad for a waterfall entry's id and, on
 * success, stores it in a field that the matching Show method later presents. SDK events are
 * turned into calls on the loaders' callback interfaces and on m_adNetworkCallbacks, and paid
 * events become revenue and eCPM strings on the loader's m_adInfoWaterfall. Full-screen callbacks
 * are attached only at show time, and closing an interstitial or rewarded ad clears its field so
 * the same ad cannot be shown twice.
 */
package com.cybetix.almadaplugin.adNetworks;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdView;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd;
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.cybetix.almadaplugin.Data.AdResponseData;
import com.cybetix.almadaplugin.Utility.AlmadaLogger;

import java.util.Map;

/**
 * The fields m_unityActivity, m_adNetworkName, m_adNetworkCallbacks and the three loaders are not
 * declared here and come from BaseAdNetwork; this class only reads them.
 */
public class GoogleAdManagerNetwork extends BaseAdNetwork
{
    /**
     * Banner view from the latest LoadBannerAd. It is null before any load and after
     * DestroyBanner, and every banner method checks for that.
     */
    private AdManagerAdView m_bannerAd;
    /**
     * Interstitial waiting to be shown. It is set in the load callback and cleared when the ad is
     * dismissed.
     */
    private AdManagerInterstitialAd m_interstitialAd;
    /**
     * Rewarded ad waiting to be shown, with the same lifecycle as m_interstitialAd.
     */
    private RewardedAd m_rewardedAd;

    /**
     * Dividing AdValue micros by this gives the figure stored as revenue: 2,500,000 micros becomes
     * 2.5.
     */
    private final double MICROS_TO_CENTS_DIVISION = 1000000;
    /**
     * Multiplies the per-impression figure by 1000 for the ecpm string: 2.5 becomes 2500.0.
     */
    private final double CENTS_TO_ECPM_MULTIPLICATION = 1000;

    /**
     * Kept in a field so DestroyBanner can drop it together with the view's listener.
     */
    private AdListener m_bannerAdListener;

    @Override
    public void Init(Activity unityActivity, String appId, String token)
    {
        // Base initialisation runs before MobileAds.initialize, which is passed the inherited
        // m_unityActivity rather than the parameter.
        super.Init(unityActivity, appId, token);
        AlmadaLogger.GetInstance().Log("[GOOGLE_AD_MANAGER] init google ad manager");

        // Completion is asynchronous, so the success or failure callback is raised from this
        // listener and not by the time Init returns.
        MobileAds.initialize(m_unityActivity, new OnInitializationCompleteListener()
        {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus)
            {
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();

                // An empty adapter map is treated as success by the else branch.
                if (!statusMap.isEmpty())
                {
                    // Only the first Mobile Ads adapter decides the initialisation result
                    for (Map.Entry<String, AdapterStatus> entry: statusMap.entrySet())
                    {
                        String adapterClass = entry.getKey();
                        // Keys are adapter class names, and the match is a case-insensitive
                        // substring test, so other mediation adapters are skipped.
                        if (!adapterClass.toLowerCase().contains("mobileads"))
                        {
                            continue;
                        }

                        AdapterStatus status = entry.getValue();

                        // Only the READY state, compared through its string form, counts as
                        // success; any other state passes the adapter's description as the failure
                        // reason.
                        if (status.getInitializationState().toString().equals("READY"))
                        {
                            OnAdNetworkInitialised();
                        }
                        else
                        {
                            OnAdNetworkFailedToInitialise(status.getDescription());
                        }

                        AlmadaLogger.GetInstance().Log("[GOOGLE_AD_MANAGER] Initialization State :" + status.getInitializationState() + " Description: " + status.getDescription());
                        // Leaving after the first matching adapter means at most one
                        // initialisation callback is raised.
                        break;
                    }
                }
                else
                {
                    OnAdNetworkInitialised();
                }
            }
        });
    }

    /**
     * Installs full-screen callbacks on the current m_interstitialAd. ShowInterstitialAd calls
     * this only after checking that the field is non-null, just before show.
     */
    private void SetInterstitialAdListener()
    {
        m_interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback()
        {
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError)
            {
                AlmadaLogger.GetInstance().Log("[GOOGLE_AD_MANAGER] Interstitial ad failed to show");
                // Loader callbacks are optional; each event is forwarded only when they are set,
                // and always with the loader's current m_adInfoWaterfall.
                if (m_interstitialAdLoader.m_interstitialAdCallbacks != null)
                {
                    m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialFailedToShow(m_interstitialAdLoader.m_adInfoWaterfall, adError.getMessage());
                }
            }

            @Override
            public void onAdShowedFullScreenContent()
            {
                AlmadaLogger.GetInstance().Log("[GOOGLE_AD_MANAGER] Interstitial ad shown");
                if (m_interstitialAdLoader.m_interstitialAdCallbacks != null)
                {
                    m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialDidShow(m_interstitialAdLoader.m_adInfoWaterfall);
                }
            }

            @Override
            public void onAdImpression()
            {
                AlmadaLogger.GetInstance().Log("[GOOGLE_AD_MANAGER] Interstitial ad impressed");
            }

            @Override
            public void onAdClicked()
            {
                AlmadaLogger.GetInstance().Log("[GOOGLE_AD_MANAGER] Interstitial ad clicked");
                if (m_interstitialAdLoader.m_interstitialAdCallbacks != null)
                {
                    m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialClicked(m_interstitialAdLoader.m_adInfoWaterfall);
                }
            }

            @Override
            public void onAdDismissedFullScreenContent()
            {
                AlmadaLogger.GetInstance().Log("[GOOGLE_AD_MANAGER] Interstitial ad closed");
                if (m_interstitialAdLoader.m_interstitialAdCallbacks != null)
                {
                    m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialClosed(m_interstitialAdLoader.m_adInfoWaterfall);
                }

                // For interstitials, closing is what reports the ad as shown to the network
                // callbacks, after the loader has been told the ad closed.
                if (m_adNetworkCallbacks != null)
                {
                    m_adNetworkCallbacks.AdShown(m_adNetworkName, m_interstitialAdLoader.GetAdUnitID());
                }
                // Dropping the shown ad makes ShowInterstitialAd do nothing until another load
                // succeeds.
                m_interstitialAd = null;
            }
        });
    }

    /**
     * Works like SetInterstitialAdListener but for m_rewardedAd. The reward itself comes from the
     * listener passed to show, not from these callbacks.
     */
    private void SetRewardedAdListener()
    {
        m_rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback()
        {
            @Override
            public void onAdShowedFullScreenContent()
            {
                AlmadaLogger.GetInstance().Log("[GOOGLE_AD_MANAGER] Rewarded ad Shown");
                if (m_rewardedAdLoader.m_rewardedAdCallbacks != null)
                {
                    m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdDidShow(m_rewardedAdLoader.m_adInfoWaterfall);
                }
            }

            @Override
            public void onAdImpression()
            {
                AlmadaLogger.GetInstance().Log("[GOOGLE_AD_MANAGER] Rewarded ad impressed");
            }

            @Override
            public void onAdDismissedFullScreenContent()
            {
                AlmadaLogger.GetInstance().Log("[GOOGLE_AD_MANAGER] Rewarded ad closed");
                if (m_rewardedAdLoader.m_rewardedAdCallbacks != null)
                {
                    m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdDidClose(m_rewardedAdLoader.m_adInfoWaterfall);
                }

                if (m_adNetworkCallbacks != null)
                {
                    // As with interstitials, the network hears the ad was shown only when it
                    // closes.
                    m_adNetworkCallbacks.AdShown(m_adNetworkName, m_rewardedAdLoader.GetAdUnitID());
                }
                // Clearing the field stops ShowRewardedAd from presenting this ad again.
                m_rewardedAd = null;
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError)
            {
                AlmadaLogger.GetInstance().Log("[GOOGLE_AD_MANAGER] Rewarded ad failed to show");
                if (m_rewardedAdLoader.m_rewardedAdCallbacks != null)
                {
                    m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdFailedToShow(m_rewardedAdLoader.m_adInfoWaterfall, adError.getMessage());
                }
            }

            @Override
            public void onAdClicked()
            {
                AlmadaLogger.GetInstance().Log("[GOOGLE_AD_MANAGER] Rewarded ad clicked");
                if (m_rewardedAdLoader.m_rewardedAdCallbacks != null)
                {
                    m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdClicked(m_rewardedAdLoader.m_adInfoWaterfall);
                }
            }
        });
    }

    /**
     * Builds the banner listener and installs it on m_bannerAd. LoadBannerAd must therefore create
     * the view before calling this, and before calling loadAd.
     */
    private void SetBannerAdListener()
    {
        m_bannerAdListener = new AdListener()
        {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError)
            {
                AlmadaLogger.GetInstance().Log("[GOOGLE_AD_MANAGER] Banner ad failed to load with error: " + adError.getMessage());
                // The failed view is destroyed before the failure is reported, which leaves
                // m_bannerAd null. The waterfall info still comes from m_bannerAdLoader.
                DestroyBanner();
                if (m_adNetworkCallbacks != null)
                {
                    m_adNetworkCallbacks.AdFailedToLoad(m_bannerAdLoader.m_adInfoWaterfall, false, adError.getMessage());
                }
            }

            @Override
            public void onAdLoaded()
            {
                // The view is attached to the activity only once it has an ad. The paid listener
                // is then set before OnBannerAdLoaded is raised.
                AddBannerToView();
                m_bannerAd.setOnPaidEventListener(new OnPaidEventListener()
                {
                    @Override
                    public void onPaidEvent(AdValue adValue)
                    {
                        if (m_bannerAdLoader.m_bannerAdCallbacks != null)
                        {
                            // Same conversion for all three formats: a value of 1,200,000 micros
                            // gives revenue "1.2" and ecpm "1200.0".
                            double priceInCents = adValue.getValueMicros() / MICROS_TO_CENTS_DIVISION;
                            // These writes change the loader's shared info object, so later
                            // callbacks that pass the same object also carry the paid values.
                            m_bannerAdLoader.m_adInfoWaterfall.revenue = Double.toString(priceInCents);
                            m_bannerAdLoader.m_adInfoWaterfall.ecpm = Double.toString(priceInCents * CENTS_TO_ECPM_MULTIPLICATION);
                            m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdImpressionDataLoaded(m_bannerAdLoader.m_adInfoWaterfall);

                            AlmadaLogger.GetInstance().Log("[GOOGLE_AD_MANAGER] paid CPM: " + priceInCents * CENTS_TO_ECPM_MULTIPLICATION);
                            AlmadaLogger.GetInstance().Log("[GOOGLE_AD_MANAGER] paid: " + priceInCents);
                            AlmadaLogger.GetInstance().Log("[GOOGLE_AD_MANAGER] getValueMicros(): " + adValue.getValueMicros());
                        }
                    }
                });

                AlmadaLogger.GetInstance().Log("[GOOGLE_AD_MANAGER] Banner ad loaded");
                if (m_bannerAdLoader.m_bannerAdCallbacks != null)
                {
                    m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdLoaded(m_bannerAdLoader.m_adInfoWaterfall);
                }
            }

            @Override
            public void onAdImpression()
            {
                AlmadaLogger.GetInstance().Log("[GOOGLE_AD_MANAGER] Banner ad impressed");
                // For banners the impression, not a close, raises OnBannerAdDidShow and the
                // network-level AdShown.
                if (m_bannerAdLoader.m_bannerAdCallbacks != null)
                {
                    m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdDidShow(m_bannerAdLoader.m_adInfoWaterfall);
                }

                if (m_adNetworkCallbacks != null)
                {
                    m_adNetworkCallbacks.AdShown(m_adNetworkName, m_bannerAdLoader.GetAdUnitID());
                }
            }

            @Override
            public void onAdClicked()
            {
                AlmadaLogger.GetInstance().Log("[GOOGLE_AD_MANAGER] Banner ad clicked");
                if (m_bannerAdLoader.m_bannerAdCallbacks != null)
                {
                    m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdClicked(m_bannerAdLoader.m_adInfoWaterfall);
                }
            }
        };

        m_bannerAd.setAdListener(m_bannerAdListener);
    }

    @Override
    public void SetBannersVisible(boolean visible)
    {
        if (m_bannerAd == null)
        {
            return;
        }
        // INVISIBLE hides the view but keeps it attached and in the layout, so showing it again
        // needs no reload.
        m_bannerAd.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void DestroyBanner()
    {
        if (m_bannerAd == null)
        {
            return;
        }
        // The listener is cleared before destroy so this view's events no longer reach the plugin.
        // The field is nulled last so later calls return early.
        m_bannerAdListener = null;
        m_bannerAd.setAdListener(null);
        m_bannerAd.setVisibility(View.INVISIBLE);
        m_bannerAd.destroy();
        m_bannerAd = null;
    }

    @Override
    protected void AddBannerToView() {
        if (m_bannerAd == null)
        {
            return;
        }

        // Both dimensions wrap the banner's own size, and the gravity places it at the bottom
        // centre of the content area.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER);

        // A view can have only one parent and adding it again would throw, so any existing parent
        // is removed first.
        if (m_bannerAd.getParent() != null && m_bannerAd.getParent() instanceof ViewGroup)
        {
            ((ViewGroup)m_bannerAd.getParent()).removeView(m_bannerAd);
        }
        // addContentView adds the banner as an extra layer over the activity's existing content
        // instead of replacing it.
        m_unityActivity.addContentView(m_bannerAd, params);
    }

    @Override
    protected void LoadInterstitialAd(AdResponseData.Waterfall waterfall)
    {
        // A default request with no targeting; the ad unit id comes from the waterfall config.
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        AdManagerInterstitialAd.load(m_unityActivity, waterfall.config.GetId(), adRequest, new AdManagerInterstitialAdLoadCallback()
        {
            @Override
            public void onAdLoaded(@NonNull AdManagerInterstitialAd interstitialAd)
            {
                // Stored before OnInterstitialLoaded is raised, so a show triggered from that
                // callback finds the ad.
                m_interstitialAd = interstitialAd;
                interstitialAd.setOnPaidEventListener(new OnPaidEventListener()
                {
                    @Override
                    public void onPaidEvent(AdValue adValue)
                    {
                        if (m_interstitialAdLoader.m_interstitialAdCallbacks != null)
                        {
                            double priceInCents = adValue.getValueMicros() / MICROS_TO_CENTS_DIVISION;
                            m_interstitialAdLoader.m_adInfoWaterfall.revenue = Double.toString(priceInCents);
                            m_interstitialAdLoader.m_adInfoWaterfall.ecpm = Double.toString(priceInCents * CENTS_TO_ECPM_MULTIPLICATION);
                            m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialImpressionDataLoaded(m_interstitialAdLoader.m_adInfoWaterfall);
                            AlmadaLogger.GetInstance().Log("[GOOGLE_AD_MANAGER] paid CPM: " + priceInCents * CENTS_TO_ECPM_MULTIPLICATION);
                            AlmadaLogger.GetInstance().Log("[GOOGLE_AD_MANAGER] paid: " + priceInCents);
                            AlmadaLogger.GetInstance().Log("[GOOGLE_AD_MANAGER] getValueMicros(): " + adValue.getValueMicros());
                        }
                    }
                });
                AlmadaLogger.GetInstance().Log("[GOOGLE_AD_MANAGER] Interstitial ad loaded");
                if (m_interstitialAdLoader.m_interstitialAdCallbacks != null)
                {
                    m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialLoaded(m_interstitialAdLoader.m_adInfoWaterfall);
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError)
            {
                AlmadaLogger.GetInstance().Log("[GOOGLE_AD_MANAGER] Interstitial ad failed to load");
                // Load failures go to the network-level callbacks, not the interstitial ones,
                // together with the loader's waterfall info.
                if (m_adNetworkCallbacks != null)
                {
                    m_adNetworkCallbacks.AdFailedToLoad(m_interstitialAdLoader.m_adInfoWaterfall, false, loadAdError.getMessage());
                }
            }
        });
    }

    @Override
    protected void LoadRewardedAd(AdResponseData.Waterfall waterfall)
    {
        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();
        RewardedAd.load(m_unityActivity, waterfall.config.GetId(), adRequest, new RewardedAdLoadCallback()
        {
            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd)
            {
                // Stored before OnRewardedAdLoaded is raised, so a show started from that callback
                // finds the ad.
                m_rewardedAd = rewardedAd;
                AlmadaLogger.GetInstance().Log("[GOOGLE_AD_MANAGER] Rewarded ad loaded");
                rewardedAd.setOnPaidEventListener(new OnPaidEventListener()
                {
                    @Override
                    public void onPaidEvent(AdValue adValue)
                    {
                        if (m_rewardedAdLoader.m_rewardedAdCallbacks != null)
                        {
                            double priceInCents = adValue.getValueMicros() / MICROS_TO_CENTS_DIVISION;
                            m_rewardedAdLoader.m_adInfoWaterfall.revenue = Double.toString(priceInCents);
                            m_rewardedAdLoader.m_adInfoWaterfall.ecpm = Double.toString(priceInCents * CENTS_TO_ECPM_MULTIPLICATION);
                            m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdImpressionDataLoaded(m_rewardedAdLoader.m_adInfoWaterfall);
                            AlmadaLogger.GetInstance().Log("[GOOGLE_AD_MANAGER] paid CPM: " + priceInCents * CENTS_TO_ECPM_MULTIPLICATION);
                            AlmadaLogger.GetInstance().Log("[GOOGLE_AD_MANAGER] paid: " + priceInCents);
                            AlmadaLogger.GetInstance().Log("[GOOGLE_AD_MANAGER] getValueMicros(): " + adValue.getValueMicros());
                        }
                    }
                });
                if (m_rewardedAdLoader.m_rewardedAdCallbacks != null)
                {
                    m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdLoaded(m_rewardedAdLoader.m_adInfoWaterfall);
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError)
            {
                AlmadaLogger.GetInstance().Log("[GOOGLE_AD_MANAGER] Rewarded ad failed to load");
                // As with interstitials, a rewarded load failure is reported through
                // m_adNetworkCallbacks.
                if (m_adNetworkCallbacks != null)
                {
                    m_adNetworkCallbacks.AdFailedToLoad(m_rewardedAdLoader.m_adInfoWaterfall, false, loadAdError.getMessage());
                }
            }
        });
    }

    @Override
    public String GetSDKVersion()
    {
        // Returns the string form of the Mobile Ads SDK's version object.
        return MobileAds.getVersion().toString();
    }

    @Override
    protected void LoadBannerAd(AdResponseData.Waterfall waterfall)
    {
        AlmadaLogger.GetInstance().Log("[GOOGLE_AD_MANAGER] loading Banner: " + waterfall.config.GetId());

        AdManagerAdRequest adRequest = new AdManagerAdRequest.Builder().build();

        // Each banner load creates a new view with the fixed standard BANNER size.
        m_bannerAd = new AdManagerAdView(m_unityActivity);
        m_bannerAd.setAdSizes(AdSize.BANNER);
        m_bannerAd.setAdUnitId(waterfall.config.GetId());

        // The listener must be in place before loadAd so the load result is delivered to it.
        SetBannerAdListener();

        m_bannerAd.loadAd(adRequest);
    }

    @Override
    protected void ShowInterstitialAd(String placement)
    {
        if (m_interstitialAd != null)
        {
            // The full-screen callback is attached right before show, using the ad held at that
            // moment.
            SetInterstitialAdListener();
            m_interstitialAd.show(m_unityActivity);
        }
    }

    @Override
    protected void ShowRewardedAd(String placement)
    {
        if (m_rewardedAd != null)
        {
            SetRewardedAdListener();
            // The reward is forwarded only from this listener, so a user who closes the ad without
            // earning gets no OnRewardUser.
            m_rewardedAd.show(m_unityActivity, new OnUserEarnedRewardListener()
            {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem)
                {
                    AlmadaLogger.GetInstance().Log("[GOOGLE_AD_MANAGER] Reward user");
                    if (m_rewardedAdLoader.m_rewardedAdCallbacks != null)
                    {
                        m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardUser(m_rewardedAdLoader.m_adInfoWaterfall);
                    }
                }
            });
        }
    }
}
