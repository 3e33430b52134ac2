/*
 * Adapts the Vungle ads SDK to the BaseAdNetwork contract: it initialises the SDK, loads and plays
 * interstitial, rewarded and banner ads, and passes SDK listener events back to the loaders'
 * callbacks. Each format keeps two slots, one for a bid response carrying ad markup and one for a
 * waterfall response loaded by placement alone. Every ad created here registers this object as its
 * listener, so events for all formats arrive at the same onAd* methods. Those methods branch on
 * the ad's type, then find the slot by comparing the event's ad with each field, and pick the
 * matching loader info. In unit test mode, load failures become successes and playback is replaced
 * by a direct sequence of listener calls.
 */
package com.cybetix.almadaplugin.adNetworks;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cybetix.almadaplugin.Data.AdResponseData;
import com.cybetix.almadaplugin.Utility.AlmadaLogger;
import com.cybetix.almadaplugin.Utility.UtilityClass;
import com.vungle.ads.AdConfig;
import com.vungle.ads.BannerAd;
import com.vungle.ads.BannerAdListener;
import com.vungle.ads.BannerAdSize;
import com.vungle.ads.BaseAd;
import com.vungle.ads.InitializationListener;
import com.vungle.ads.InterstitialAd;
import com.vungle.ads.InterstitialAdListener;
import com.vungle.ads.RewardedAd;
import com.vungle.ads.RewardedAdListener;
import com.vungle.ads.VungleAds;
import com.vungle.ads.VungleError;
import com.vungle.ads.VunglePrivacySettings;

/**
 * Serves as the single listener for all three Vungle formats. Slot fields are replaced on each
 * load, and events are routed by matching against them.
 */
public class VungleNetwork extends BaseAdNetwork implements InterstitialAdListener, RewardedAdListener, BannerAdListener
{
    /**
     * Set by each non-bid interstitial load. Events from an older instance no longer match once
     * this field is replaced.
     */
    private InterstitialAd m_interstitialAdWaterfall;
    /**
     * Set by each "bid" interstitial load and checked before the waterfall slot in every
     * interstitial event.
     */
    private InterstitialAd m_interstitialAdBidding;

    /**
     * Waterfall rewarded slot, replaced on each non-bid rewarded load.
     */
    private RewardedAd m_rewardedAdWaterfall;
    /**
     * Bid rewarded slot. ShowRewardedAd prefers it only when the loader's bidding placement
     * matches the request.
     */
    private RewardedAd m_rewardedAdBidding;

    /**
     * Waterfall banner slot. DestroyBanner finishes it and sets it to null.
     */
    private BannerAd m_bannerAdWaterfall;
    /**
     * Bid banner slot. AddBannerToView attaches it when the loader's m_currentAdIsBidding flag is
     * true.
     */
    private BannerAd m_bannerAdBidding;

    /**
     * Runs super.Init first, then starts the SDK, which reads m_unityActivity. The SDK reports its
     * result asynchronously through the anonymous listener. Success and failure are turned into
     * the base class's initialised and failed-to-initialise notifications.
     */
    @Override
    public void Init(Activity p_activity, final String p_appId, String p_appKey)
    {
        super.Init(p_activity, p_appId, p_appKey);

        // Passes the application context rather than the activity, so the SDK does not hold the
        // activity itself.
        VungleAds.init(m_unityActivity.getApplicationContext(), p_appId, new InitializationListener() {
            @Override
            public void onSuccess() {
                // Notifies the base class before logging, so the network is marked ready even if
                // logging misbehaves.
                OnAdNetworkInitialised();
                AlmadaLogger.GetInstance().Log("[VUNGLE] Vungle ads SDK initialised successfully");
            }

            @Override
            public void onError(VungleError vungleError) {
                AlmadaLogger.GetInstance().Log("[VUNGLE] Vungle ads SDK failed to initialise with error: " + vungleError.getErrorMessage());
                // Forwards only the SDK's error message text. The VungleError object itself is not
                // passed on.
                OnAdNetworkFailedToInitialise(vungleError.getErrorMessage());
            }
        });
    }

    /**
     * Forwards the consent flag to Vungle's GDPR setting. The country is only handed to the base
     * class.
     */
    @Override
    public void SetUserConsent(boolean p_consent, String p_country)
    {
        super.SetUserConsent(p_consent, p_country);

        // The second argument is the consent message version string that Vungle stores alongside
        // the GDPR status.
        VunglePrivacySettings.setGDPRStatus(p_consent, "2.1.0");
    }

    /**
     * Returns the SDK's app-wide bidding token. The result does not depend on p_adUnitId.
     */
    @Override
    public String GetBidderToken(String p_adUnitId)
    {
        String bidderToken = VungleAds.getBiddingToken(m_unityActivity.getApplicationContext());
        return bidderToken;
    }

    /**
     * Toggles both banner slots, because either may hold the attached view. INVISIBLE hides the
     * view but keeps its layout space, unlike GONE.
     */
    @Override
    public void SetBannersVisible(boolean p_isVisible)
    {
        // Only non-null slots are touched, so calling this before any banner load, or after
        // DestroyBanner, does nothing.
        if(m_bannerAdWaterfall != null || m_bannerAdBidding != null)
        {
            if (m_bannerAdBidding != null)
                m_bannerAdBidding.getBannerView().setVisibility(p_isVisible ? View.VISIBLE : View.INVISIBLE);
            if (m_bannerAdWaterfall != null)
                m_bannerAdWaterfall.getBannerView().setVisibility(p_isVisible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Finishes both banner slots and sets them to null. Any later listener event for those ads
     * then matches no slot and is not forwarded. AddBannerToView and SetBannersVisible also skip
     * once both slots are null.
     */
    @Override
    public void DestroyBanner()
    {
        if(m_bannerAdBidding != null || m_bannerAdWaterfall != null)
        {
            if (m_bannerAdBidding != null)
            {
                m_bannerAdBidding.finishAd();
                m_bannerAdBidding = null;
            }
            if (m_bannerAdWaterfall != null)
            {
                m_bannerAdWaterfall.finishAd();
                m_bannerAdWaterfall = null;
            }
        }
    }

    /***********************************************************************************************
     * AD LISTENER CALLBACKS
     **********************************************************************************************/
    @Override
    public void onAdClicked(BaseAd p_baseAd)
    {
        // Each handler here follows one shape: check the ad type, skip if the loader has no
        // callbacks, then match the bidding slot before the waterfall slot. The log line is
        // written even when neither slot matches, for example after a newer load has replaced the
        // field.
        if(IsInterstitialAd(p_baseAd))
        {
            AlmadaLogger.GetInstance().Log("[VUNGLE] Interstitial ad clicked");

            if(m_interstitialAdLoader.m_interstitialAdCallbacks != null)
            {
                if(m_interstitialAdBidding != null && m_interstitialAdBidding.equals(p_baseAd))
                {
                    m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialClicked(m_interstitialAdLoader.m_adInfoBidding);
                }
                else if(m_interstitialAdWaterfall != null && m_interstitialAdWaterfall.equals(p_baseAd))
                {
                    m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialClicked(m_interstitialAdLoader.m_adInfoWaterfall);
                }
            }
        }
        else if(IsRewardedAd(p_baseAd))
        {
            AlmadaLogger.GetInstance().Log("[VUNGLE] Rewarded ad clicked");

            if(m_rewardedAdLoader.m_rewardedAdCallbacks != null)
            {
                if (m_rewardedAdBidding != null && m_rewardedAdBidding.equals(p_baseAd))
                {
                    m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdClicked(m_rewardedAdLoader.m_adInfoBidding);
                } else if (m_rewardedAdWaterfall != null && m_rewardedAdWaterfall.equals(p_baseAd))
                {
                    m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdClicked(m_rewardedAdLoader.m_adInfoWaterfall);
                }
            }
        }
        else if(IsBannerAd(p_baseAd))
        {
            AlmadaLogger.GetInstance().Log("[VUNGLE] Banner ad clicked");

            if(m_bannerAdLoader.m_bannerAdCallbacks != null)
            {
                if (m_bannerAdBidding != null && m_bannerAdBidding.equals(p_baseAd))
                {
                    m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdClicked(m_bannerAdLoader.m_adInfoBidding);
                } else if (m_bannerAdWaterfall != null && m_bannerAdWaterfall.equals(p_baseAd))
                {
                    m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdClicked(m_bannerAdLoader.m_adInfoWaterfall);
                }
            }
        }
    }

    /**
     * A closed full-screen ad is reported twice: as a close to the loader's callbacks, and as
     * AdShown to the network callbacks. Banner end events fall through, because banners report
     * AdShown when attached instead.
     */
    @Override
    public void onAdEnd(BaseAd p_baseAd)
    {
        if(IsInterstitialAd(p_baseAd))
        {
            AlmadaLogger.GetInstance().Log("[VUNGLE] Interstitial ad ended");

            if(m_interstitialAdLoader.m_interstitialAdCallbacks != null)
            {
                if(m_interstitialAdBidding != null && m_interstitialAdBidding.equals(p_baseAd))
                {
                    m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialClosed(m_interstitialAdLoader.m_adInfoBidding);
                }
                else if(m_interstitialAdWaterfall != null && m_interstitialAdWaterfall.equals(p_baseAd))
                {
                    m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialClosed(m_interstitialAdLoader.m_adInfoWaterfall);
                }
            }
            // This runs whether or not a slot matched, and it uses the loader's current ad unit ID
            // rather than one tied to the ended ad.
            if(m_adNetworkCallbacks != null)
            {
                m_adNetworkCallbacks.AdShown(m_adNetworkName,m_interstitialAdLoader.GetAdUnitID());
            }
        }
        else if(IsRewardedAd(p_baseAd)) {
            AlmadaLogger.GetInstance().Log("[VUNGLE] Rewarded ad ended");

            if(m_rewardedAdLoader.m_rewardedAdCallbacks != null)
            {
                if (m_rewardedAdBidding != null && m_rewardedAdBidding.equals(p_baseAd))
                {
                    m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdDidClose(m_rewardedAdLoader.m_adInfoBidding);
                } else if (m_rewardedAdWaterfall != null && m_rewardedAdWaterfall.equals(p_baseAd))
                {
                    m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdDidClose(m_rewardedAdLoader.m_adInfoWaterfall);
                }
            }

            if(m_adNetworkCallbacks != null)
            {
                m_adNetworkCallbacks.AdShown(m_adNetworkName,m_rewardedAdLoader.GetAdUnitID());
            }
        }
    }

    /**
     * In unit test mode, a failed load of any format is treated as a successful load, so tests can
     * run without live fill. Otherwise the failure goes to the network callbacks with the matched
     * slot's info, and false as the second argument.
     */
    @Override
    public void onAdFailedToLoad(BaseAd p_baseAd, VungleError p_vungleError)
    {
        if(IsInterstitialAd(p_baseAd))
        {
            if(UtilityClass.GetInstance().IsUnitTestModeActive())
            {
                // Redirects to onAdLoaded, which sends the usual loaded callback for this slot.
                onAdLoaded(p_baseAd);
            }
            else
            {
                AlmadaLogger.GetInstance().Log("[VUNGLE] Interstitial ad failed to load with error: " + p_vungleError.getErrorMessage());

                if (m_adNetworkCallbacks != null) {
                    if(m_interstitialAdBidding != null && m_interstitialAdBidding.equals(p_baseAd))
                    {
                        m_adNetworkCallbacks.AdFailedToLoad(m_interstitialAdLoader.m_adInfoBidding, false, p_vungleError.getErrorMessage());
                    }
                    else if(m_interstitialAdWaterfall != null && m_interstitialAdWaterfall.equals(p_baseAd))
                    {
                        m_adNetworkCallbacks.AdFailedToLoad(m_interstitialAdLoader.m_adInfoWaterfall, false, p_vungleError.getErrorMessage());
                    }
                }
            }
        }
        else if(IsRewardedAd(p_baseAd))
        {
            if(UtilityClass.GetInstance().IsUnitTestModeActive())
            {
                onAdLoaded(p_baseAd);
            }
            else
            {
                AlmadaLogger.GetInstance().Log("[VUNGLE] Rewarded ad failed to load with error: " + p_vungleError.getErrorMessage());

                if (m_adNetworkCallbacks != null)
                {
                    if (m_rewardedAdBidding != null && m_rewardedAdBidding.equals(p_baseAd))
                    {
                        m_adNetworkCallbacks.AdFailedToLoad(m_rewardedAdLoader.m_adInfoBidding, false, p_vungleError.getErrorMessage());
                    } else if (m_rewardedAdWaterfall != null && m_rewardedAdWaterfall.equals(p_baseAd))
                    {
                        m_adNetworkCallbacks.AdFailedToLoad(m_rewardedAdLoader.m_adInfoWaterfall, false, p_vungleError.getErrorMessage());
                    }
                }
            }
        }
        else if(IsBannerAd(p_baseAd))
        {
            if(UtilityClass.GetInstance().IsUnitTestModeActive())
            {
                // For banners this reaches onAdLoaded's test branch, which simulates start and
                // impression without attaching any view.
                onAdLoaded(p_baseAd);
            }
            else
            {
                AlmadaLogger.GetInstance().Log("[VUNGLE] Banners ad failed to load with error: " + p_vungleError.getErrorMessage());

                if (m_adNetworkCallbacks != null)
                {
                    if (m_bannerAdBidding != null && m_bannerAdBidding.equals(p_baseAd))
                    {
                        m_adNetworkCallbacks.AdFailedToLoad(m_bannerAdLoader.m_adInfoBidding, false, p_vungleError.getErrorMessage());
                    } else if (m_bannerAdWaterfall != null && m_bannerAdWaterfall.equals(p_baseAd))
                    {
                        m_adNetworkCallbacks.AdFailedToLoad(m_bannerAdLoader.m_adInfoWaterfall, false, p_vungleError.getErrorMessage());
                    }
                }
                // Runs after reporting because the slot match needs the fields to be non-null.
                // Destroying first would leave nothing to report. It clears both banner slots, not
                // only the one that failed.
                DestroyBanner();
            }
        }
    }

    /**
     * Forwards a playback failure with the SDK's message to the format's show-failure callback.
     * Nothing is sent to the network callbacks, so no AdShown is recorded for a failed play.
     */
    @Override
    public void onAdFailedToPlay(BaseAd p_baseAd, VungleError p_vungleError)
    {
        if(IsInterstitialAd(p_baseAd))
        {
            AlmadaLogger.GetInstance().Log("[VUNGLE] Interstitial ad failed to show");

            if (m_interstitialAdLoader.m_interstitialAdCallbacks != null)
            {
                if(m_interstitialAdBidding != null && m_interstitialAdBidding.equals(p_baseAd))
                {
                    m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialFailedToShow(m_interstitialAdLoader.m_adInfoBidding, p_vungleError.getErrorMessage());
                }
                else if(m_interstitialAdWaterfall != null && m_interstitialAdWaterfall.equals(p_baseAd))
                {
                    m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialFailedToShow(m_interstitialAdLoader.m_adInfoWaterfall, p_vungleError.getErrorMessage());
                }
            }
        }
        else if(IsRewardedAd(p_baseAd))
        {
            AlmadaLogger.GetInstance().Log("[VUNGLE] Rewarded ad failed to show");

            if(m_rewardedAdLoader.m_rewardedAdCallbacks != null)
            {
                if (m_rewardedAdBidding != null && m_rewardedAdBidding.equals(p_baseAd))
                {
                   m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdFailedToShow(m_rewardedAdLoader.m_adInfoBidding, p_vungleError.getErrorMessage());
                } else if(m_rewardedAdWaterfall != null && m_rewardedAdWaterfall.equals(p_baseAd))
                {
                    m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdFailedToShow(m_rewardedAdLoader.m_adInfoWaterfall, p_vungleError.getErrorMessage());
                }
            }
        }
        else if(IsBannerAd(p_baseAd))
        {
            AlmadaLogger.GetInstance().Log("[VUNGLE] Banner ad failed to show");

            if(m_bannerAdLoader.m_bannerAdCallbacks != null)
            {
                if (m_bannerAdBidding != null && m_bannerAdBidding.equals(p_baseAd))
                {
                    m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdFailedToShow(m_bannerAdLoader.m_adInfoBidding, p_vungleError.getErrorMessage());
                } else if(m_bannerAdWaterfall != null && m_bannerAdWaterfall.equals(p_baseAd))
                {
                    m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdFailedToShow(m_bannerAdLoader.m_adInfoWaterfall, p_vungleError.getErrorMessage());
                }
            }
        }
    }

    /**
     * Forwards impressions as the loaders' "impression data loaded" callbacks, using the bidding
     * or waterfall info of the slot that matches.
     */
    @Override
    public void onAdImpression(BaseAd p_baseAd)
    {
        if(IsInterstitialAd(p_baseAd))
        {
            AlmadaLogger.GetInstance().Log("[VUNGLE] Interstitial ad impression");

            if(m_interstitialAdLoader.m_interstitialAdCallbacks != null)
            {
                if(m_interstitialAdBidding != null && m_interstitialAdBidding.equals(p_baseAd))
                {
                    m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialImpressionDataLoaded(m_interstitialAdLoader.m_adInfoBidding);
                }
                else if(m_interstitialAdWaterfall != null && m_interstitialAdWaterfall.equals(p_baseAd))
                {
                    m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialImpressionDataLoaded(m_interstitialAdLoader.m_adInfoWaterfall);
                }
            }
        }
        else if(IsRewardedAd(p_baseAd))
        {
            AlmadaLogger.GetInstance().Log("[VUNGLE] Rewarded ad impression");

            if(m_rewardedAdLoader.m_rewardedAdCallbacks != null)
            {
                if (m_rewardedAdBidding != null && m_rewardedAdBidding.equals(p_baseAd))
                {
                    m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdImpressionDataLoaded(m_rewardedAdLoader.m_adInfoBidding);
                } else if (m_rewardedAdWaterfall != null && m_rewardedAdWaterfall.equals(p_baseAd))
                {
                    m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdImpressionDataLoaded(m_rewardedAdLoader.m_adInfoWaterfall);
                }
            }
        }
        else if(IsBannerAd(p_baseAd))
        {
            AlmadaLogger.GetInstance().Log("[VUNGLE] Banner ad impression");

            if(m_bannerAdLoader.m_bannerAdCallbacks != null)
            {
                if (m_bannerAdBidding != null && m_bannerAdBidding.equals(p_baseAd))
                {
                    m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdImpressionDataLoaded(m_bannerAdLoader.m_adInfoBidding);
                } else if (m_bannerAdWaterfall != null && m_bannerAdWaterfall.equals(p_baseAd))
                {
                    m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdImpressionDataLoaded(m_bannerAdLoader.m_adInfoWaterfall);
                }
            }
        }
    }
    /**
     * For interstitials and rewarded ads this only notifies the loader. Banners also get attached
     * to the screen. In unit test mode a banner skips both the loaded callback and attachment, and
     * the started and impression events are fired directly instead.
     */
    @Override
    public void onAdLoaded(BaseAd p_baseAd)
    {
        if(IsInterstitialAd(p_baseAd))
        {
            // Logs the placement ID for interstitials only. The other formats log a fixed message.
            AlmadaLogger.GetInstance().Log("[VUNGLE] Interstitial ad loaded " + p_baseAd.getPlacementId());

            if(m_interstitialAdLoader.m_interstitialAdCallbacks != null)
            {
                if(m_interstitialAdBidding != null && m_interstitialAdBidding.equals(p_baseAd))
                {
                    m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialLoaded(m_interstitialAdLoader.m_adInfoBidding);
                }
                else if(m_interstitialAdWaterfall != null && m_interstitialAdWaterfall.equals(p_baseAd))
                {
                    m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialLoaded(m_interstitialAdLoader.m_adInfoWaterfall);
                }
            }
        }
        else if(IsRewardedAd(p_baseAd))
        {
            AlmadaLogger.GetInstance().Log("[VUNGLE] Rewarded ad loaded");

            if(m_rewardedAdLoader.m_rewardedAdCallbacks != null) {
                if (m_rewardedAdBidding != null && m_rewardedAdBidding.equals(p_baseAd))
                {
                    m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdLoaded(m_rewardedAdLoader.m_adInfoBidding);
                } else if (m_rewardedAdWaterfall != null && m_rewardedAdWaterfall.equals(p_baseAd))
                {
                    m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdLoaded(m_rewardedAdLoader.m_adInfoWaterfall);
                }
            }
        }
        else if(IsBannerAd(p_baseAd))
        {
            if(UtilityClass.GetInstance().IsUnitTestModeActive())
            {
                onAdStart(p_baseAd);
                onAdImpression(p_baseAd);
            }
            else
            {
                AlmadaLogger.GetInstance().Log("[VUNGLE] Banner ad loaded");

                if(m_bannerAdLoader.m_bannerAdCallbacks != null)
                {
                    if (m_bannerAdBidding != null && m_bannerAdBidding.equals(p_baseAd))
                    {
                        m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdLoaded(m_bannerAdLoader.m_adInfoBidding);
                    } else if (m_bannerAdWaterfall != null && m_bannerAdWaterfall.equals(p_baseAd))
                    {
                        m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdLoaded(m_bannerAdLoader.m_adInfoWaterfall);
                    }
                }
                // Called after the loaded callback, so the loader can update m_currentAdIsBidding
                // before AddBannerToView reads it to choose the view.
                AddBannerToView();
            }
        }
    }

    /**
     * Leaving the application is not forwarded to any callback.
     */
    @Override
    public void onAdLeftApplication(BaseAd p_baseAd)
    {
    }

    /**
     * Attaches a banner to the activity's content, bottom-centred. The view comes from the slot
     * named by the loader's m_currentAdIsBidding flag, not from whichever ad just loaded. The
     * guard only checks that at least one slot is non-null.
     */
    @Override
    protected void AddBannerToView()
    {
        if(m_bannerAdBidding != null || m_bannerAdWaterfall != null)
        {
            // 320 by 50 is converted to device pixels, which matches the BannerAdSize.BANNER size
            // requested in LoadBannerAd.
            FrameLayout.LayoutParams bannerRootParams = new FrameLayout.LayoutParams(
                    UtilityClass.SizeToDevicePixels(m_unityActivity, 320),
                    UtilityClass.SizeToDevicePixels(m_unityActivity, 50),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

            Object bannerObj = m_bannerAdLoader.m_currentAdIsBidding ? m_bannerAdBidding : m_bannerAdWaterfall;

            View bannerView = ((BannerAd) bannerObj).getBannerView();

            // Android throws IllegalStateException when a view that already has a parent is added
            // again. Detaching it first lets a reloaded or re-attached banner be added.
            if(bannerView.getParent() != null) {
                if(bannerView.getParent() instanceof ViewGroup)
                    ((ViewGroup)bannerView.getParent()).removeView(bannerView);
            }

            // addContentView layers the banner over the existing content instead of replacing it.
            m_unityActivity.addContentView(bannerView, bannerRootParams);

            if(m_adNetworkCallbacks != null)
            {
                // Banners count as shown when attached, while interstitial and rewarded ads count
                // as shown in onAdEnd.
                m_adNetworkCallbacks.AdShown(m_adNetworkName,m_bannerAdLoader.GetAdUnitID());
            }
        }
    }

    /**
     * A type of exactly "bid" (case-sensitive; type must not be null) fills the bidding slot and
     * loads the bid's ad markup. Any other type fills the waterfall slot. Each call builds a new
     * ad with a fresh AdConfig and drops the slot's previous reference.
     */
    @Override
    protected void LoadInterstitialAd(AdResponseData.Waterfall p_adConfig)
    {
        if(p_adConfig.type.equals("bid"))
        {
            m_interstitialAdBidding = new InterstitialAd(m_unityActivity, p_adConfig.config.GetId(), new AdConfig());
            // The listener is set before load, so the load result reaches onAdLoaded or
            // onAdFailedToLoad.
            m_interstitialAdBidding.setAdListener(this);
            // The bid's adm markup is the payload, so the SDK renders the ad won in the auction.
            m_interstitialAdBidding.load(p_adConfig.bid.adm);
        }
        else
        {
            m_interstitialAdWaterfall = new InterstitialAd(m_unityActivity, p_adConfig.config.GetId(), new AdConfig());
            m_interstitialAdWaterfall.setAdListener(this);
            // A null payload loads the placement without bid markup.
            m_interstitialAdWaterfall.load(null);
        }
    }

    /**
     * Same bid and waterfall split as LoadInterstitialAd, filling the rewarded slots. "bid" uses
     * the markup and any other type loads with null.
     */
    @Override
    protected void LoadRewardedAd(AdResponseData.Waterfall p_adConfig)
    {
        if(p_adConfig.type.equals("bid"))
        {
            m_rewardedAdBidding = new RewardedAd(m_unityActivity, p_adConfig.config.GetId(), new AdConfig());
            m_rewardedAdBidding.setAdListener(this);
            m_rewardedAdBidding.load(p_adConfig.bid.adm);
        }
        else
        {
            m_rewardedAdWaterfall = new RewardedAd(m_unityActivity, p_adConfig.config.GetId(), new AdConfig());
            m_rewardedAdWaterfall.setAdListener(this);
            m_rewardedAdWaterfall.load(null);
        }
    }

    /**
     * Same split for banners at BannerAdSize.BANNER. The view is not attached here; onAdLoaded
     * does that after a successful load.
     */
    @Override
    protected void LoadBannerAd(AdResponseData.Waterfall p_adConfig)
    {
        if(p_adConfig.type.equals("bid"))
        {
            m_bannerAdBidding = new BannerAd(m_unityActivity, p_adConfig.config.GetId(), BannerAdSize.BANNER);
            m_bannerAdBidding.setAdListener(this);
            m_bannerAdBidding.load(p_adConfig.bid.adm);
        }
        else
        {
            m_bannerAdWaterfall = new BannerAd(m_unityActivity, p_adConfig.config.GetId(), BannerAdSize.BANNER);
            m_bannerAdWaterfall.setAdListener(this);
            m_bannerAdWaterfall.load(null);
        }
    }

    /**
     * Plays the bidding interstitial only if it exists, the loader has bidding info, and that
     * info's placement equals p_placement. Otherwise the waterfall slot is played. For example, a
     * request for "menu" while the bidding info holds "level_end" plays the waterfall ad. Test
     * mode calls start, impression and end directly, so callbacks and AdShown fire as in a real
     * play.
     */
    @Override
    protected void ShowInterstitialAd(String p_placement)
    {
        // If p_placement is null, equals returns false and the waterfall branch is taken.
        if(m_interstitialAdBidding != null && m_interstitialAdLoader.m_adInfoBidding != null && m_interstitialAdLoader.m_adInfoBidding.placement.equals(p_placement))
        {
            if(UtilityClass.GetInstance().IsUnitTestModeActive())
            {
                onAdStart(m_interstitialAdBidding);
                onAdImpression(m_interstitialAdBidding);
                onAdEnd(m_interstitialAdBidding);
            }
            else
            {
                // Interstitials are played with the application context, while rewarded ads below
                // are played with the activity.
                m_interstitialAdBidding.play(m_unityActivity.getApplicationContext());
            }
        }
        else
        {
            if(UtilityClass.GetInstance().IsUnitTestModeActive())
            {
                onAdStart(m_interstitialAdWaterfall);
                onAdImpression(m_interstitialAdWaterfall);
                onAdEnd(m_interstitialAdWaterfall);
            }
            else
            {
                m_interstitialAdWaterfall.play(m_unityActivity.getApplicationContext());
            }
        }
    }

    /**
     * Uses the same placement rule as ShowInterstitialAd for choosing between the bidding and
     * waterfall rewarded slots. In test mode the simulated sequence also includes a reward step.
     */
    @Override
    protected void ShowRewardedAd(String p_placement)
    {
        if(m_rewardedAdBidding != null && m_rewardedAdLoader.m_adInfoBidding != null && m_rewardedAdLoader.m_adInfoBidding.placement.equals(p_placement))
        {
            if(UtilityClass.GetInstance().IsUnitTestModeActive())
            {
                onAdStart(m_rewardedAdBidding);
                onAdImpression(m_rewardedAdBidding);
                // The reward is granted before onAdEnd, so the user is rewarded before the close
                // callback and AdShown.
                onAdRewarded(m_rewardedAdBidding);
                onAdEnd(m_rewardedAdBidding);
            }
            else
            {
                // Rewarded ads are played with the activity itself rather than its application
                // context.
                m_rewardedAdBidding.play(m_unityActivity);
            }
        }
        else
        {
            if(UtilityClass.GetInstance().IsUnitTestModeActive())
            {
                onAdStart(m_rewardedAdWaterfall);
                onAdImpression(m_rewardedAdWaterfall);
                onAdRewarded(m_rewardedAdWaterfall);
                onAdEnd(m_rewardedAdWaterfall);
            }
            else
            {
                m_rewardedAdWaterfall.play(m_unityActivity);
            }
        }

    }

    /**
     * Forwards the start of playback as the loaders' "did show" callbacks. ShowInterstitialAd,
     * ShowRewardedAd and onAdLoaded's test branch also call it directly.
     */
    @Override
    public void onAdStart(BaseAd p_baseAd)
    {
        if(IsInterstitialAd(p_baseAd))
        {
            AlmadaLogger.GetInstance().Log("[VUNGLE] Interstitial ad started: " + p_baseAd.getPlacementId());

            if(m_interstitialAdLoader.m_interstitialAdCallbacks != null)
            {
                if(m_interstitialAdBidding != null && m_interstitialAdBidding.equals(p_baseAd))
                {
                    m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialDidShow(m_interstitialAdLoader.m_adInfoBidding);
                }
                else if(m_interstitialAdWaterfall != null && m_interstitialAdWaterfall.equals(p_baseAd))
                {
                    m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialDidShow(m_interstitialAdLoader.m_adInfoWaterfall);
                }
            }
        }
        else if(IsRewardedAd(p_baseAd))
        {
            AlmadaLogger.GetInstance().Log("[VUNGLE] Rewarded ad started: " + p_baseAd.getPlacementId());

            if(m_rewardedAdLoader.m_rewardedAdCallbacks != null)
            {
                if (m_rewardedAdBidding != null && m_rewardedAdBidding.equals(p_baseAd))
                {
                    m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdDidShow(m_rewardedAdLoader.m_adInfoBidding);
                } else if (m_rewardedAdWaterfall != null && m_rewardedAdWaterfall.equals(p_baseAd))
                {
                    m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdDidShow(m_rewardedAdLoader.m_adInfoWaterfall);
                }
            }

        }
        else if(IsBannerAd(p_baseAd))
        {
            AlmadaLogger.GetInstance().Log("[VUNGLE] Banner ad started");

            if(m_bannerAdLoader.m_bannerAdCallbacks != null)
            {
                if (m_bannerAdBidding != null && m_bannerAdBidding.equals(p_baseAd))
                {
                    m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdDidShow(m_bannerAdLoader.m_adInfoBidding);
                } else if (m_bannerAdWaterfall != null && m_bannerAdWaterfall.equals(p_baseAd))
                {
                    m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdDidShow(m_bannerAdLoader.m_adInfoWaterfall);
                }
            }
        }
    }

    /**
     * Only rewarded ads can grant a reward. The reward goes to the matching slot's info, and the
     * log line is written even if no slot matched.
     */
    @Override
    public void onAdRewarded(BaseAd p_baseAd)
    {
        if(!IsRewardedAd(p_baseAd))
            return;

        if(m_rewardedAdLoader.m_rewardedAdCallbacks != null)
        {
            if (m_rewardedAdBidding != null && m_rewardedAdBidding.equals(p_baseAd))
            {
                m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardUser(m_rewardedAdLoader.m_adInfoBidding);
            }
            else if (m_rewardedAdWaterfall != null && m_rewardedAdWaterfall.equals(p_baseAd))
            {
                m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardUser(m_rewardedAdLoader.m_adInfoWaterfall);
            }
        }

        AlmadaLogger.GetInstance().Log("[VUNGLE] RewardUser");
    }

    /**
     * Reports the linked Vungle SDK's version string as provided by the SDK.
     */
    @Override
    public String GetSDKVersion()
    {
        return VungleAds.getSdkVersion();
    }

    /**
     * instanceof is false for null, so a null ad fails all three type checks and every event
     * handler ignores it.
     */
    private boolean IsInterstitialAd(BaseAd p_baseAd)
    {
        return p_baseAd instanceof com.vungle.ads.InterstitialAd;
    }

    /**
     * Checked after IsInterstitialAd in each handler, so the order of the else-if branches decides
     * which type wins.
     */
    private boolean IsRewardedAd(BaseAd p_baseAd)
    {
        return p_baseAd instanceof com.vungle.ads.RewardedAd;
    }

    /**
     * Banner events are checked last in each handler. onAdEnd and onAdRewarded have no banner
     * branch at all.
     */
    private boolean IsBannerAd(BaseAd p_baseAd)
    {
        return p_baseAd instanceof com.vungle.ads.BannerAd;
    }
}
