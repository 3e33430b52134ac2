/*
 * Adapts the Fyber Marketplace (Inneractive) SDK to the plugin's BaseAdNetwork contract: SDK
 * start-up, GDPR consent, and loading and showing of interstitial, rewarded and banner ads. Each
 * Load method destroys the previous spot for its format and builds a fresh spot with a unit
 * controller. It wires SDK listeners that forward events to the matching loader's callbacks and to
 * the network-level m_adNetworkCallbacks, then requests an ad with the waterfall's configured id.
 * The Show methods call show on the controller kept from the most recent load, so a load has to
 * run first. Banners are placed only after a successful request, by AddBannerToView binding the
 * controller to a new layout on the activity's content view.
 */
package com.cybetix.almadaplugin.adNetworks;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveAdViewEventsListenerAdapter;
import com.fyber.inneractive.sdk.external.InneractiveAdViewUnitController;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.fyber.inneractive.sdk.external.InneractiveFullScreenAdRewardedListener;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenAdEventsListenerAdapter;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenVideoContentController;
import com.fyber.inneractive.sdk.external.InneractiveUnitController;
import com.fyber.inneractive.sdk.external.OnFyberMarketplaceInitializedListener;
import com.cybetix.almadaplugin.Data.AdResponseData;
import com.cybetix.almadaplugin.Utility.AlmadaLogger;
import com.cybetix.almadaplugin.Utility.UtilityClass;

public class FyberNetwork extends BaseAdNetwork
{

    /**
     * Current banner spot; LoadBannerAd destroys it before creating the replacement, so at most
     * one banner spot is held at a time.
     */
    private InneractiveAdSpot m_bannerAdSpot;
    /**
     * Layout the banner controller is bound to; null until the first successful banner request,
     * then recreated on every later successful request.
     */
    private ViewGroup m_adViewGroup;

    private InneractiveAdSpot m_interstitialAdSpot;
    private InneractiveAdSpot m_rewardedAdSpot;
    /**
     * Stays null until the first LoadBannerAd, which is what makes SetBannersVisible and
     * DestroyBanner return early before any banner load.
     */
    private InneractiveAdViewUnitController m_bannerAdUnitController;
    /**
     * Unit controllers for the two full-screen formats are kept so ShowRewardedAd and
     * ShowInterstitialAd can display whatever the last load prepared.
     */
    private InneractiveFullscreenUnitController m_rewardedUnitController;
    private InneractiveFullscreenUnitController m_interstitialUnitController;
    /**
     * Video content controllers are attached to their unit controllers during each load and are
     * replaced along with them.
     */
    private InneractiveFullscreenVideoContentController m_interstitialVideoContentController;
    private InneractiveFullscreenVideoContentController m_rewardedVideoContentController;

    @Override
    public void Init(Activity unityActivity, String adUnitID, String secondaryKey)
    {
        // The base Init runs before the SDK call, which reads the inherited m_unityActivity here
        // and the inherited consent fields inside its callback.
        super.Init(unityActivity, adUnitID, secondaryKey);

        // adUnitID is handed to the SDK as its initialisation id. Only the SUCCESSFULLY status
        // marks the network initialised; any other status is reported as a failure.
        InneractiveAdManager.initialize(m_unityActivity.getApplicationContext(), adUnitID, new OnFyberMarketplaceInitializedListener()
        {
            @Override
            public void onFyberMarketplaceInitialized(FyberInitStatus status)
            {
                AlmadaLogger.GetInstance().Log("[FYBER] Init status: " + status);
                switch (status)
                {
                    case SUCCESSFULLY:
                        // your SDK is now initialized and you are ready to use it :)
                        if(m_consentString != null)
                        {
                            // The consent string is passed on only when one was stored; a null
                            // string leaves the SDK's string untouched, while the boolean flag
                            // below is applied every time.
                            InneractiveAdManager.setGdprConsentString(m_consentString);
                        }
                        // Consent is applied before OnAdNetworkInitialised, so any request made in
                        // response to initialisation already carries the stored consent state.
                        InneractiveAdManager.setGdprConsent(m_userConsented);
                        FyberNetwork.this.OnAdNetworkInitialised();
                        break;

                    default:
                        // The enum's toString, i.e. its constant name, becomes the failure reason.
                        FyberNetwork.this.OnAdNetworkFailedToInitialise(status.toString());
                        break;
                }
            }
        });
    }

    @Override
    public void SetUserConsent(boolean consentGiven, String consentString)
    {
        // The base call records the new values in m_userConsented and m_consentString.
        super.SetUserConsent(consentGiven, consentString);

        // Before initialisation nothing is forwarded here; the SUCCESSFULLY branch of the init
        // listener reads the same fields, so consent given early is still applied.
        if(IsInitialised())
        {
            InneractiveAdManager.setGdprConsent(m_userConsented);
            if(m_consentString != null)
            {
                InneractiveAdManager.setGdprConsentString(m_consentString);
            }
        }
    }

    @Override
    protected void LoadInterstitialAd(AdResponseData.Waterfall waterfall)
    {
        // Destroying the old spot first means a new load discards any interstitial that was loaded
        // but never shown.
        if(m_interstitialAdSpot != null)
        {
            m_interstitialAdSpot.destroy();
        }
        m_interstitialAdSpot = InneractiveAdSpotManager.get().createSpot();
        // Fresh controllers replace the previous ones, so ShowInterstitialAd always acts on the ad
        // from the latest load.
        m_interstitialUnitController = new InneractiveFullscreenUnitController();
        m_interstitialVideoContentController = new InneractiveFullscreenVideoContentController();
        m_interstitialUnitController.setEventsListener(new InneractiveFullscreenAdEventsListenerAdapter() {

            @Override
            public void onAdImpression(InneractiveAdSpot adSpot)
            {
                AlmadaLogger.GetInstance().Log("[FYBER] Interstitial ad impression data loaded");

                // Each event re-checks the loader's callbacks for null, because nothing here
                // guarantees they were set before the SDK fires.
                if (FyberNetwork.this.m_interstitialAdLoader.m_interstitialAdCallbacks != null)
                {
                    // The single SDK impression event drives both the did-show and the
                    // impression-data callbacks, in that order.
                    FyberNetwork.this.m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialDidShow(FyberNetwork.this.m_interstitialAdLoader.m_adInfoWaterfall);
                    FyberNetwork.this.m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialImpressionDataLoaded(FyberNetwork.this.m_interstitialAdLoader.m_adInfoWaterfall);
                }
            }

            @Override
            public void onAdClicked(InneractiveAdSpot adSpot)
            {
                AlmadaLogger.GetInstance().Log("[FYBER] Clicked Interstitial ad");

                if (FyberNetwork.this.m_interstitialAdLoader.m_interstitialAdCallbacks != null)
                {
                    FyberNetwork.this.m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialClicked(FyberNetwork.this.m_interstitialAdLoader.m_adInfoWaterfall);
                }
            }

            @Override
            public void onAdEnteredErrorState(InneractiveAdSpot adSpot, InneractiveUnitController.AdDisplayError error)
            {
                AlmadaLogger.GetInstance().Log("[FYBER] Interstitial ad failed to show with error: " + error);

                if (FyberNetwork.this.m_interstitialAdLoader.m_interstitialAdCallbacks != null)
                {
                    FyberNetwork.this.m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialFailedToShow(FyberNetwork.this.m_interstitialAdLoader.m_adInfoWaterfall, error.getMessage());
                }
            }

            @Override
            public void onAdDismissed(InneractiveAdSpot adSpot)
            {
                AlmadaLogger.GetInstance().Log("[FYBER] Closed Interstitial ad");

                if (FyberNetwork.this.m_interstitialAdLoader.m_interstitialAdCallbacks != null)
                {
                    FyberNetwork.this.m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialClosed(FyberNetwork.this.m_interstitialAdLoader.m_adInfoWaterfall);
                }

                // For full-screen formats the network-level AdShown is reported on dismissal, not
                // on impression, and uses the interstitial loader's ad unit id.
                if(FyberNetwork.this.m_adNetworkCallbacks != null)
                {
                    FyberNetwork.this.m_adNetworkCallbacks.AdShown(FyberNetwork.this.m_adNetworkName, FyberNetwork.this.m_interstitialAdLoader.GetAdUnitID());
                }
            }

        });

        // The content controller is added to the unit controller, which is added to the spot, all
        // before requestAd below, so the spot has its display chain when the ad arrives.
        m_interstitialUnitController.addContentController(m_interstitialVideoContentController);
        m_interstitialAdSpot.addUnitController(m_interstitialUnitController);

        m_interstitialAdSpot.setRequestListener(new InneractiveAdSpot.RequestListener()
        {
            @Override
            public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot adSpot)
            {
                AlmadaLogger.GetInstance().Log("[FYBER] Interstitial ad loaded");

                if(FyberNetwork.this.m_interstitialAdLoader.m_interstitialAdCallbacks != null)
                {
                    FyberNetwork.this.m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialLoaded(FyberNetwork.this.m_interstitialAdLoader.m_adInfoWaterfall);
                }
            }

            @Override
            public void onInneractiveFailedAdRequest(InneractiveAdSpot adSpot, InneractiveErrorCode inneractiveErrorCode)
            {
                // A load failure is reported only to the network-level callbacks, not to the
                // interstitial loader's callbacks, along with the SDK error code's string form.
                AlmadaLogger.GetInstance().Log("[FYBER] Interstitial ad failed to load with error : " + inneractiveErrorCode.toString());

                if(FyberNetwork.this.m_adNetworkCallbacks != null)
                {
                    FyberNetwork.this.m_adNetworkCallbacks.AdFailedToLoad(FyberNetwork.this.m_interstitialAdLoader.m_adInfoWaterfall, false, inneractiveErrorCode.toString());
                }
            }
        });

        // Both listeners are registered before this request, so neither outcome can arrive
        // unobserved; the spot id comes from the waterfall's config.
        m_interstitialAdSpot.requestAd(new InneractiveAdRequest(waterfall.config.GetId()));
    }

    /**
     * Follows the same sequence as LoadInterstitialAd, with an extra reward listener and the
     * rewarded loader's callbacks in place of the interstitial ones.
     */
    @Override
    protected void LoadRewardedAd(AdResponseData.Waterfall waterfall)
    {
        if(m_rewardedAdSpot != null)
        {
            m_rewardedAdSpot.destroy();
        }
        m_rewardedAdSpot = InneractiveAdSpotManager.get().createSpot();
        m_rewardedUnitController = new InneractiveFullscreenUnitController();
        m_rewardedVideoContentController = new InneractiveFullscreenVideoContentController();
        m_rewardedUnitController.setEventsListener(new InneractiveFullscreenAdEventsListenerAdapter() {

            @Override
            public void onAdImpression(InneractiveAdSpot adSpot)
            {
                AlmadaLogger.GetInstance().Log("[FYBER] Rewarded ad impression data loaded");

                if (FyberNetwork.this.m_rewardedAdLoader.m_rewardedAdCallbacks != null)
                {
                    // Like the interstitial path, one SDK impression event produces both did-show
                    // and impression-data callbacks.
                    FyberNetwork.this.m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdDidShow(FyberNetwork.this.m_rewardedAdLoader.m_adInfoWaterfall);
                    FyberNetwork.this.m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdImpressionDataLoaded(FyberNetwork.this.m_rewardedAdLoader.m_adInfoWaterfall);
                }
            }

            @Override
            public void onAdClicked(InneractiveAdSpot adSpot)
            {
                AlmadaLogger.GetInstance().Log("[FYBER] Rewarded ad clicked");

                if (FyberNetwork.this.m_rewardedAdLoader.m_rewardedAdCallbacks != null)
                {
                    FyberNetwork.this.m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdClicked(FyberNetwork.this.m_rewardedAdLoader.m_adInfoWaterfall);
                }
            }

            @Override
            public void onAdEnteredErrorState(InneractiveAdSpot adSpot, InneractiveUnitController.AdDisplayError error)
            {
                AlmadaLogger.GetInstance().Log("[FYBER] Rewarded ad failed to show with error: " + error);

                if (FyberNetwork.this.m_rewardedAdLoader.m_rewardedAdCallbacks != null)
                {
                    FyberNetwork.this.m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdFailedToShow(FyberNetwork.this.m_rewardedAdLoader.m_adInfoWaterfall, error.getMessage());
                }
            }

            @Override
            public void onAdDismissed(InneractiveAdSpot adSpot)
            {
                AlmadaLogger.GetInstance().Log("[FYBER] Rewarded ad closed");

                if (FyberNetwork.this.m_rewardedAdLoader.m_rewardedAdCallbacks != null)
                {
                    FyberNetwork.this.m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdDidClose(FyberNetwork.this.m_rewardedAdLoader.m_adInfoWaterfall);
                }

                // The network-level AdShown for rewarded ads also fires on dismissal, using the
                // rewarded loader's ad unit id.
                if(FyberNetwork.this.m_adNetworkCallbacks != null)
                {
                    FyberNetwork.this.m_adNetworkCallbacks.AdShown(FyberNetwork.this.m_adNetworkName, FyberNetwork.this.m_rewardedAdLoader.GetAdUnitID());
                }
            }

        });

        // The reward comes from its own SDK event, separate from dismissal, so OnRewardUser and
        // OnRewardedAdDidClose are independent calls whose relative order is set by the SDK.
        m_rewardedUnitController.setRewardedListener(new InneractiveFullScreenAdRewardedListener()
        {
            @Override
            public void onAdRewarded(InneractiveAdSpot adSpot)
            {
                AlmadaLogger.GetInstance().Log("[FYBER] Reward user");

                if (FyberNetwork.this.m_rewardedAdLoader.m_rewardedAdCallbacks != null)
                {
                    FyberNetwork.this.m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardUser(FyberNetwork.this.m_rewardedAdLoader.m_adInfoWaterfall);
                }
            }


        });

        m_rewardedUnitController.addContentController(m_rewardedVideoContentController);
        m_rewardedAdSpot.addUnitController(m_rewardedUnitController);

        m_rewardedAdSpot.setRequestListener(new InneractiveAdSpot.RequestListener()
        {
            @Override
            public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot adSpot)
            {
                AlmadaLogger.GetInstance().Log("[FYBER] Rewarded ad loaded");

                if(FyberNetwork.this.m_rewardedAdLoader.m_rewardedAdCallbacks != null)
                {
                    FyberNetwork.this.m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdLoaded(FyberNetwork.this.m_rewardedAdLoader.m_adInfoWaterfall);
                }
            }

            @Override
            public void onInneractiveFailedAdRequest(InneractiveAdSpot adSpot, InneractiveErrorCode inneractiveErrorCode)
            {
                AlmadaLogger.GetInstance().Log("[FYBER] Rewarded ad failed to load with error : " + inneractiveErrorCode);

                // As with interstitials, a failed rewarded load reaches only the network-level
                // callbacks.
                if(FyberNetwork.this.m_adNetworkCallbacks != null)
                {
                    FyberNetwork.this.m_adNetworkCallbacks.AdFailedToLoad(FyberNetwork.this.m_rewardedAdLoader.m_adInfoWaterfall, false, inneractiveErrorCode.toString());
                }
            }
        });

        // Listeners are in place before the request; the spot id again comes from
        // waterfall.config.GetId().
        m_rewardedAdSpot.requestAd(new InneractiveAdRequest(waterfall.config.GetId()));
    }

    @Override
    protected void LoadBannerAd(AdResponseData.Waterfall waterfall)
    {
        if(m_bannerAdSpot != null)
        {
            m_bannerAdSpot.destroy();
        }
        // Banners use a view unit controller rather than a full-screen one, and it is attached to
        // the spot before the request is built.
        m_bannerAdSpot = InneractiveAdSpotManager.get().createSpot();

        m_bannerAdUnitController = new InneractiveAdViewUnitController();
        m_bannerAdSpot.addUnitController(m_bannerAdUnitController);

        // Prepare a request object
        InneractiveAdRequest request = new InneractiveAdRequest(waterfall.config.GetId());

        // Only clicks are forwarded from the banner's events listener; banner show and impression
        // callbacks are issued by AddBannerToView.
        m_bannerAdUnitController.setEventsListener(new InneractiveAdViewEventsListenerAdapter() {
            @Override
            public void onAdClicked(InneractiveAdSpot adSpot)
            {
                AlmadaLogger.GetInstance().Log("[FYBER] Clicked banner ad");

                if (FyberNetwork.this.m_bannerAdLoader.m_bannerAdCallbacks != null)
                {
                    FyberNetwork.this.m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdClicked(FyberNetwork.this.m_bannerAdLoader.m_adInfoWaterfall);
                }
            }
        });

        // Define a request listener for the ad spot
        InneractiveAdSpot.RequestListener requestListener = new InneractiveAdSpot.RequestListener() {
            @Override
            public void onInneractiveFailedAdRequest(InneractiveAdSpot adSpot, InneractiveErrorCode errorCode) {
                AlmadaLogger.GetInstance().Log("[FYBER] Banner ad failed to load : " + errorCode);

                if(FyberNetwork.this.m_adNetworkCallbacks != null)
                {
                    // A failed banner request reaches only the network-level callbacks, and no
                    // container is added to the screen.
                    FyberNetwork.this.m_adNetworkCallbacks.AdFailedToLoad(FyberNetwork.this.m_bannerAdLoader.m_adInfoWaterfall, false, errorCode.toString());
                }
            }

            @Override
            public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot adSpot) {
                AlmadaLogger.GetInstance().Log("[FYBER] Banner ad loaded successfully");

                if (FyberNetwork.this.m_bannerAdLoader.m_bannerAdCallbacks != null)
                {
                    FyberNetwork.this.m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdLoaded(FyberNetwork.this.m_bannerAdLoader.m_adInfoWaterfall);
                }

                // The banner is placed on screen only on success, right after the loaded callback,
                // so each successful load adds one new container.
                FyberNetwork.this.AddBannerToView();
            }
        };
        m_bannerAdSpot.setRequestListener(requestListener);

        // Load the ad
        m_bannerAdSpot.requestAd(request);
    }

    @Override
    protected void ShowInterstitialAd(String placementId)
    {
        // Only the presence of a controller is checked; if no interstitial load has run, the call
        // does nothing and no callback fires.
        if(m_interstitialUnitController != null)
        {
            m_interstitialUnitController.show(m_unityActivity);
        }
    }

    @Override
    protected void ShowRewardedAd(String placementId)
    {
        // Same rule as interstitials: with no prior LoadRewardedAd the call returns without
        // showing anything or reporting.
        if(m_rewardedUnitController != null)
        {
            m_rewardedUnitController.show(m_unityActivity);
        }
    }

    /**
     * Each call creates a new container and adds it to the activity's content view. A container
     * from an earlier call is removed from its parent first.
     */
    @Override
    protected void AddBannerToView()
    {
        // Detaching the previous container keeps repeated successful loads from stacking several
        // banners on the content view.
        if (m_adViewGroup != null && m_adViewGroup.getParent() instanceof ViewGroup)
        {
            ((ViewGroup) m_adViewGroup.getParent()).removeView(m_adViewGroup);
        }

        // The new layout is built on the application context and has no parent yet; the controller
        // binds to it next.
        m_adViewGroup = new RelativeLayout(m_unityActivity.getApplicationContext());

        if (m_adViewGroup.getParent() != null && m_adViewGroup.getParent() instanceof ViewGroup)
        {
            ((ViewGroup) m_adViewGroup.getParent()).removeView(m_adViewGroup);
        }

        // Add the Spot to the layout

        m_bannerAdUnitController.bindView(m_adViewGroup);

        // The slot is 320 by 50 units, converted by UtilityClass.SizeToDevicePixels, and anchored
        // bottom-centre of the content view.
        FrameLayout.LayoutParams adViewLayoutParams = new FrameLayout.LayoutParams(UtilityClass.SizeToDevicePixels(m_unityActivity, 320),
                UtilityClass.SizeToDevicePixels(m_unityActivity, 50), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

        // An unattached view's getRootView returns the view itself, so the new container is what
        // gets added to the activity's content view.
        m_unityActivity.addContentView(m_adViewGroup.getRootView(), adViewLayoutParams);

        // Did-show and impression callbacks are raised as soon as the container is added, not from
        // an SDK impression event.
        if(m_bannerAdLoader.m_bannerAdCallbacks != null)
        {
            m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdDidShow(m_bannerAdLoader.m_adInfoWaterfall);
            m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdImpressionDataLoaded(m_bannerAdLoader.m_adInfoWaterfall);
        }

        if(m_adNetworkCallbacks != null)
        {
            // The banner is reported as shown under the banner loader's ad unit id right after it
            // is placed.
            m_adNetworkCallbacks.AdShown(m_adNetworkName, m_bannerAdLoader.GetAdUnitID());
        }
    }

    @Override
    public void SetBannersVisible(boolean visible)
    {
        // Before the first successful banner load there is no container to change, so the call
        // returns quietly.
        if(m_bannerAdUnitController == null || m_adViewGroup == null)
        {
            return;
        }
        // INVISIBLE hides the banner while keeping its slot in the layout, unlike GONE, and the
        // container stays attached.
        m_adViewGroup.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void DestroyBanner()
    {
        // Returns early when no banner load has happened yet.
        if(m_bannerAdUnitController == null)
        {
            return;
        }

        // Unbind the banner from its view
        m_bannerAdUnitController.unbindView(m_adViewGroup);
    }

    @Override
    public String GetSDKVersion()
    {
        // The version string is read straight from the SDK.
        return InneractiveAdManager.getVersion();
    }
}
