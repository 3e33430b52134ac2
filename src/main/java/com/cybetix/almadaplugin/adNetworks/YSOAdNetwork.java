/*
 * Adapts the YsoNetwork SDK to the plugin's BaseAdNetwork contract. Init starts the SDK once; the
 * load methods pass a waterfall entry's placement id and bid markup to the SDK, and the show
 * methods relay its display, click and close events to the per-format loader callbacks and to the
 * network-level m_adNetworkCallbacks. Each load checks the SDK's initialisation first and reports
 * failure through AdFailedToLoad. A banner is shown right after it loads, and the view the SDK
 * hands back is kept in m_bannerView, which placement, visibility and destroy all work on. The SDK
 * callbacks read the loaders' m_adInfoBidding when they fire, not when the load was started.
 */
package com.cybetix.almadaplugin.adNetworks;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cybetix.almadaplugin.Data.AdResponseData;
import com.cybetix.almadaplugin.Utility.UtilityClass;
import com.ysocorp.ysonetwork.YNManager;
import com.ysocorp.ysonetwork.YsoNetwork;
import com.ysocorp.ysonetwork.enums.YNEnumActionError;

public class YSOAdNetwork extends BaseAdNetwork {

    /// --------------------------------
    /// Defines & Variables
    /// --------------------------------

    // Object references
    private View m_bannerView;

    /// --------------------------------
    /// IAdNetwork Method Implementations
    /// --------------------------------

    @Override
    public void Init(Activity activity, String appId, String appKey) {
        // The base setup runs before any SDK work, so the shared fields that Log and the callbacks
        // use are already set.
        super.Init(activity, appId, appKey);

        // A second Init call only logs. Neither OnAdNetworkInitialised nor the failure callback
        // fires on that path, so a caller waiting on one of them gets no signal.
        if (!YsoNetwork.isInitialize()) {
            try {
                // The SDK is given the Application rather than the Activity as its context.
                YsoNetwork.initialize(activity.getApplication());
                Log("Network Adapter SDK " + YsoNetwork.getSdkVersion() + " initialized");
                OnAdNetworkInitialised();
            } catch (Exception e) {
                String errorMessage = "Error initializing YSO Network: " + e.getMessage();
                Log(errorMessage);
                OnAdNetworkFailedToInitialise(errorMessage);
            }
        } else {
            Log("Network already initialized");
        }
    }

    /// --------------------------------
    /// BaseAdNetwork Overrides
    /// --------------------------------

    @Override
    protected void AddBannerToView(){
        // Until ShowBanner's onDisplay has stored a view there is nothing to place. An existing
        // parent is detached first because Android throws IllegalStateException when a view that
        // already has a parent is added again, so a repeat call moves the banner instead of
        // failing.
        if (m_bannerView == null) {
            return;
        }

        // Remove from parent if exists
        if (m_bannerView.getParent() != null && m_bannerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) m_bannerView.getParent()).removeView(m_bannerView);
        }

        // The fixed 320 by 50 size goes through UtilityClass.SizeToDevicePixels for this activity,
        // and the gravity anchors the banner at the bottom centre.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
            UtilityClass.SizeToDevicePixels(m_unityActivity, 320),
            UtilityClass.SizeToDevicePixels(m_unityActivity, 50),
            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL
        );

        // addContentView layers the banner over the activity's existing content instead of
        // reflowing it, and the frame layout params decide where it sits.
        m_unityActivity.addContentView(m_bannerView, params);
    }

    /**
     * Loads use waterfall.config.GetId() as the placement and waterfall.bid.adm as the bid markup.
     * The same placement string must be passed to ShowInterstitialAd later.
     */
    @Override
    protected void LoadInterstitialAd(AdResponseData.Waterfall waterfall) {
        Log("Loading interstitial ad for placement: " + 
            waterfall.config.GetId());

        // When the SDK is not started, the load is reported as failed with the fixed reason "not
        // Initialised" and the SDK is never called.
        if(!YsoNetwork.isInitialize()){
            Log("Interstitial ad load failed: not Initialised");
            if (m_adNetworkCallbacks != null) {
                m_adNetworkCallbacks
                    .AdFailedToLoad(
                    m_interstitialAdLoader.m_adInfoBidding, 
                    false, 
                    "not Initialised"
                );
            }
            return;
        }

        // The SDK reports the result as a YNEnumActionError, where None means success. Success
        // reaches only the interstitial loader's callbacks. Failure reaches only the network-level
        // AdFailedToLoad, with the enum's toString as the reason.
        YsoNetwork.interstitialLoad(waterfall.config.GetId(), waterfall.bid.adm, error -> {
            if (error == YNEnumActionError.None) {
                Log("Interstitial ad loaded successfully");
                if (m_interstitialAdLoader.m_interstitialAdCallbacks != null) {
                    m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialLoaded(m_interstitialAdLoader.m_adInfoBidding);
                }
            } else {
                Log("Interstitial ad load failed: " + error);
                if (m_adNetworkCallbacks != null) { 
                    m_adNetworkCallbacks.AdFailedToLoad(
                        m_interstitialAdLoader.m_adInfoBidding, 
                        false, 
                        error.toString()
                    );
                }
            }
        });
    }

    /**
     * Follows the interstitial load pattern, but routes success to the rewarded loader's
     * callbacks.
     */
    @Override
    protected void LoadRewardedAd(AdResponseData.Waterfall waterfall) {
        Log("Loading rewarded ad for placement: " + waterfall.config.GetId());

        if(!YsoNetwork.isInitialize()){
            Log("Rewarded ad load failed: not Initialised");
            if (m_adNetworkCallbacks != null) {
                m_adNetworkCallbacks.AdFailedToLoad(
                    m_rewardedAdLoader.m_adInfoBidding, 
                    false, 
                    "not Initialised"
                );
            }
            return;
        }

        // As with interstitials, a null m_rewardedAdCallbacks makes a successful load silent,
        // because a success is never sent to m_adNetworkCallbacks.
        YsoNetwork.rewardedLoad(waterfall.config.GetId(), waterfall.bid.adm, error -> {
            if (error == YNEnumActionError.None) {
                Log("Rewarded ad loaded successfully");
                if (m_rewardedAdLoader.m_rewardedAdCallbacks != null) {
                    m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdLoaded(m_rewardedAdLoader.m_adInfoBidding);
                }
            } else {
                Log("Rewarded ad load failed: " + error);
                if (m_adNetworkCallbacks != null) {
                    m_adNetworkCallbacks.AdFailedToLoad(
                        m_rewardedAdLoader.m_adInfoBidding, 
                        false, 
                        error.toString()
                    );
                }
            }
        });
    }

    /**
     * Follows the same pattern for banners, with one difference: a successful load goes straight
     * on to display.
     */
    @Override
    protected void LoadBannerAd(AdResponseData.Waterfall waterfall) {
        Log("Loading banner ad for placement: " + waterfall.config.GetId());

        if(!YsoNetwork.isInitialize()){
            Log("Banner ad load failed: not Initialised");
            if (m_adNetworkCallbacks != null) {
                m_adNetworkCallbacks.AdFailedToLoad(
                    m_bannerAdLoader.m_adInfoBidding, 
                    false, 
                    "not Initialised"
                );
            }
            return;
        }

        YsoNetwork.bannerLoad(waterfall.config.GetId(), waterfall.bid.adm, error -> {
            if (error == YNEnumActionError.None) {
                Log("Banner ad loaded successfully");
                if (m_bannerAdLoader.m_bannerAdCallbacks != null) {
                    m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdLoaded(m_bannerAdLoader.m_adInfoBidding);
                }
                // Display starts right away with the same placement id, so a banner load always
                // leads to a show request. The visibility last set through SetBannersVisible is
                // not consulted here.
                ShowBanner(waterfall.config.GetId());
            } else {
                Log("Banner ad load failed: " + error);
                if (m_adNetworkCallbacks != null) {
                    m_adNetworkCallbacks.AdFailedToLoad(
                        m_bannerAdLoader.m_adInfoBidding, 
                        false, 
                        error.toString()
                    );
                }
            }
        });
    }

    /**
     * The activity is passed as the last argument so the SDK can present the ad there. Every
     * outcome arrives through the ActionDisplay methods below, not through a return value.
     */
    @Override
    protected void ShowInterstitialAd(String placement) {
        Log("Showing interstitial ad for placement: " + placement);
        YsoNetwork.interstitialShow(placement, new YNManager.ActionDisplay() {
            @Override
            public void onDisplay(View view) {
                // The displayed view is ignored for this full-screen format. The show and
                // impression events are always fired together, back to back, with the same bid
                // info.
                Log("Interstitial ad displayed");
                if (m_interstitialAdLoader.m_interstitialAdCallbacks != null) {
                    m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialDidShow(m_interstitialAdLoader.m_adInfoBidding);
                    m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialImpressionDataLoaded(m_interstitialAdLoader.m_adInfoBidding);
                }
            }

            @Override
            public void onClick() {
                Log("Interstitial ad clicked");
                if (m_interstitialAdLoader.m_interstitialAdCallbacks != null) {
                    m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialClicked(m_interstitialAdLoader.m_adInfoBidding);
                }
            }

            @Override
            public void onClose(boolean success, boolean reward) {
                // Only success counts as a completed show: it fires the closed event and then
                // AdShown with the loader's ad unit id. On failure, OnInterstitialFailedToShow
                // receives the fixed reason "sdk_error" and AdShown is not called. The reward flag
                // is ignored for interstitials.
                if (success) {
                    Log("Interstitial ad closed successfully");
                    if (m_interstitialAdLoader.m_interstitialAdCallbacks != null) {
                        m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialClosed(m_interstitialAdLoader.m_adInfoBidding);
                    }

                    if (m_adNetworkCallbacks != null) {
                        m_adNetworkCallbacks.AdShown(
                            m_adNetworkName,
                            m_interstitialAdLoader.GetAdUnitID()
                        );
                    }
                } else {
                    Log("Interstitial ad failed to display");
                    if (m_interstitialAdLoader.m_interstitialAdCallbacks != null) {
                        m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialFailedToShow(
                            m_interstitialAdLoader.m_adInfoBidding,
                            "sdk_error"
                        );
                    }
                }
            }
        }, m_unityActivity);
    }

    @Override
    protected void ShowRewardedAd(String placement) {
        Log("Showing rewarded ad for placement: " + placement);
        YsoNetwork.rewardedShow(placement, new YNManager.ActionDisplay() {
            @Override
            public void onDisplay(View view) {
                Log("Rewarded ad displayed");
                if (m_rewardedAdLoader.m_rewardedAdCallbacks != null) {
                    m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdDidShow(m_rewardedAdLoader.m_adInfoBidding);
                    m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdImpressionDataLoaded(m_rewardedAdLoader.m_adInfoBidding);
                }
            }

            @Override
            public void onClick() {
                Log("Rewarded ad clicked");
                if (m_rewardedAdLoader.m_rewardedAdCallbacks != null) {
                    m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdClicked(m_rewardedAdLoader.m_adInfoBidding);
                }
            }

            @Override
            public void onClose(boolean success, boolean reward) {
                if (success) {
                    Log("Rewarded ad closed");
                    // The reward is granted before OnRewardedAdDidClose, so listeners see the
                    // reward first. When success is true but reward is false, only the close and
                    // AdShown events fire. A reward flag that arrives with a failed display is
                    // ignored.
                    if (reward) {
                        Log("User earned reward");
                        if (m_rewardedAdLoader.m_rewardedAdCallbacks != null) {
                            m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardUser(m_rewardedAdLoader.m_adInfoBidding);
                        }
                    }

                    if (m_rewardedAdLoader.m_rewardedAdCallbacks != null) {
                        m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdDidClose(m_rewardedAdLoader.m_adInfoBidding);
                    }

                    if (m_adNetworkCallbacks != null) {
                        m_adNetworkCallbacks.AdShown(
                            m_adNetworkName,
                            m_rewardedAdLoader.GetAdUnitID()
                        );
                    }
                } else {
                    Log("Rewarded ad failed to display");
                    if (m_rewardedAdLoader.m_rewardedAdCallbacks != null) {
                        m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdFailedToShow(
                            m_rewardedAdLoader.m_adInfoBidding,
                            "sdk_error"
                        );
                    }
                }
            }
        }, m_unityActivity);
    }

    @Override
    public void SetBannersVisible(boolean visible) {
        // GONE is used rather than INVISIBLE so the banner takes no layout space. The call is a
        // no-op until a banner view exists, so a hide requested before onDisplay is not
        // remembered.
        if(m_bannerView == null) {
            return;
        }

        m_bannerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    // Show banner ad
    private void ShowBanner(String placement) {
        // Called only from a successful banner load. The SDK hands back the banner's View through
        // onDisplay.
        Log("Showing banner ad for placement: " + placement);
        YsoNetwork.bannerShow(placement, new YNManager.ActionDisplay() {
            @Override
            public void onDisplay(View view) {
                Log("Banner ad displayed");
                // The view is stored before any callback runs and before AddBannerToView, because
                // AddBannerToView returns early while m_bannerView is null.
                m_bannerView = view;
                if (m_bannerAdLoader.m_bannerAdCallbacks != null) {
                    m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdDidShow(m_bannerAdLoader.m_adInfoBidding);
                    m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdImpressionDataLoaded(m_bannerAdLoader.m_adInfoBidding);
                }

                // For banners, AdShown is reported on display. Interstitial and rewarded ads
                // report it on a successful close instead.
                if (m_adNetworkCallbacks != null) {
                    m_adNetworkCallbacks.AdShown(
                        m_adNetworkName,
                        m_bannerAdLoader.GetAdUnitID()
                    );
                }

                // Placement comes after the callbacks, so listeners see the show event before the
                // view is attached to the activity.
                AddBannerToView();
            }

            @Override
            public void onClick() {
                Log("Banner ad clicked");

                if (m_bannerAdLoader.m_bannerAdCallbacks != null) {
                    m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdClicked(m_bannerAdLoader.m_adInfoBidding);
                }
            }

            @Override
            public void onClose(boolean success, boolean reward) {
                // Only a failed display is handled here. A successful close leaves m_bannerView
                // and its placement as they were. Clearing the reference makes later
                // SetBannersVisible and AddBannerToView calls no-ops.
                if (!success) {
                    Log("Banner ad failed to display");
                    m_bannerView = null;
                    if (m_bannerAdLoader.m_bannerAdCallbacks != null) {
                        m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdFailedToShow(
                            m_bannerAdLoader.m_adInfoBidding,
                            "sdk_error"
                        );
                    }
                }
            }
        }, m_unityActivity);
    }

    @Override
    public void DestroyBanner() {
        // The banner is hidden, detached from its parent and then the reference is dropped, so a
        // second call only logs.
        Log("Destroying banner ad");
        if (m_bannerView != null) {
            m_bannerView.setVisibility(View.GONE);
            if (m_bannerView.getParent() != null && m_bannerView.getParent() instanceof ViewGroup) {
                ((ViewGroup) m_bannerView.getParent()).removeView(m_bannerView);
            }
            m_bannerView = null;
        }
    }

    @Override
    public String GetSDKVersion() {
        // Also used in Init's log message. The result comes straight from the SDK.
        return YsoNetwork.getSdkVersion();
    }

    @Override
    public String GetBidderToken(String adUnitID) {
        // The adUnitID is ignored: every ad unit receives the same SDK-wide signal from
        // YsoNetwork.getSignal.
        return YsoNetwork.getSignal();
    }
}
