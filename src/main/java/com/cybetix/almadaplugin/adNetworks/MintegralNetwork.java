/*
 * Adapts the MBridge ad SDK to the plugin's BaseAdNetwork contract for interstitial, rewarded and
 * banner ads. Init starts the SDK on the UI thread. Each Load method then builds one of two
 * handlers: a bidding handler fed with the bid markup, or a plain waterfall handler. The matching
 * Show method plays the stored handler for the requested placement. SDK listener callbacks are
 * routed back to the loader objects from the base class by comparing the reported unit id with the
 * waterfall ad info first and the bidding ad info second. Loaded banners are attached to the
 * activity's content view, while interstitial and rewarded ads report AdShown to the network
 * callbacks only when they close.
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
import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.newinterstitial.out.MBBidNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.MBNewInterstitialHandler;
import com.mbridge.msdk.newinterstitial.out.NewInterstitialListener;
import com.mbridge.msdk.out.BannerAdListener;
import com.mbridge.msdk.out.BannerSize;
import com.mbridge.msdk.out.MBBannerView;
import com.mbridge.msdk.out.MBBidRewardVideoHandler;
import com.mbridge.msdk.out.MBRewardVideoHandler;
import com.mbridge.msdk.out.MBridgeIds;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.mbridge.msdk.out.RewardInfo;
import com.mbridge.msdk.out.RewardVideoListener;
import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.List;
import java.util.Map;

/**
 * Holds one handler per ad format and per source, waterfall or bidding. Each Load call replaces
 * the handler for its source, so at most two ads of a format are held at once. DestroyBanner is
 * the only method that sets any of these fields back to null.
 */
public class MintegralNetwork extends BaseAdNetwork
{
    ////////////////////////////////////////////////////////////////////////////////
    // Attributes ((((((((((((((((
    ////////////////////////////////////////////////////////////////////////////////
    private MBridgeSDK m_sdk;

    /**
     * Waterfall interstitial, created in LoadInterstitialAd when the source type is not "bid" and
     * played with show().
     */
    private MBNewInterstitialHandler m_interstitialAdWaterfall;
    /**
     * Bidding interstitial, loaded from the bid markup with loadFromBid and played with
     * showFromBid().
     */
    private MBBidNewInterstitialHandler m_interstitialAdBidding;

    /**
     * Waterfall rewarded handler, created when the source type is not "bid" and played with
     * show().
     */
    private MBRewardVideoHandler m_rewardedAdWaterfall;
    /**
     * Bidding rewarded handler, loaded from bid markup and played with showFromBid().
     */
    private MBBidRewardVideoHandler m_rewardedAdBidding;

    /**
     * AddBannerToView attaches either this view or the bidding one, chosen by the loader's
     * m_currentAdIsBidding flag. SetBannersVisible toggles both views and DestroyBanner releases
     * both.
     */
    private MBBannerView m_bannerAdWaterfall;
    /**
     * Bidding banner view, loaded with loadFromBid; it shares visibility and destroy handling with
     * the waterfall view.
     */
    private MBBannerView m_bannerAdBidding;
    /**
     * Latest banner listener built by LoadBannerAd; both banner sources share this field and every
     * banner load overwrites it.
     */
    private BannerAdListener m_bannerListener;

    ////////////////////////////////////////////////////////////////////////////////
    // Methods ((((((((((((((((
    ////////////////////////////////////////////////////////////////////////////////

    @Override
    public void Init(Activity activity, String appId, String appKey)
    {
        // The base class handles its part of Init first. The SDK setup is then posted to the UI
        // thread, so the outcome arrives later through the SDKInitStatusListener rather than when
        // Init returns.
        super.Init(activity, appId, appKey);

        // runOnUiThread runs the block at once when already on the UI thread and queues it
        // otherwise; either way, success or failure is reported only through the listener.
        m_unityActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                AlmadaLogger.GetInstance().Log("[MINTEGRAL] init mintegral. app Id: " + appId + " appKey: " + appKey);

                // The SDK instance is fetched once and reused; SetUserConsent may already have
                // fetched it if it ran before Init.
                if (m_sdk == null)
                    m_sdk = MBridgeSDKFactory.getMBridgeSDK();

                // Before init, both the private info type and the consent status are set to 1,
                // whatever an earlier SetUserConsent call passed; only a SetUserConsent call made
                // after initialisation applies the user's choice to the SDK.
                m_sdk.setUserPrivateInfoType(m_unityActivity.getApplicationContext(), "authority_all_info", 1);
                m_sdk.setConsentStatus(m_unityActivity.getApplicationContext(), 1);

                // The configuration map is built from the same appId and appKey given to Init and
                // passed to init together with the activity.
                Map<String, String> sdkMap = m_sdk.getMBConfigurationMap(appId, appKey);
                m_sdk.init(sdkMap, m_unityActivity, new SDKInitStatusListener()
                {
                    @Override
                    public void onInitSuccess()
                    {
                        AlmadaLogger.GetInstance().Log("[MINTEGRAL] Initialised SDK");
                        // Success is logged and then forwarded to the base class.
                        OnAdNetworkInitialised();
                    }

                    @Override
                    public void onInitFail(String errorMsg)
                    {
                        // On failure, the SDK's error message is forwarded to the base class
                        // before it is logged.
                        OnAdNetworkFailedToInitialise(errorMsg);
                        AlmadaLogger.GetInstance().Log("[MINTEGRAL] Initialisation failed with error: " + errorMsg);
                    }
                });
            }
        });
    }

    /**
     * Returns the buyer uid that BidManager gives for the activity; adUnitId is not used, so every
     * ad unit receives the same token.
     */
    @Override
    public String GetBidderToken(String adUnitId)
    {
        return BidManager.getBuyerUid(m_unityActivity);
    }

    @Override
    public void SetUserConsent(boolean hasUserConsent, String amazonAppKey)
    {
        // The base class records the consent first; the SDK instance is then fetched here if Init
        // has not done so yet.
        super.SetUserConsent(hasUserConsent, amazonAppKey);

        if(m_sdk == null)
        {
            m_sdk = MBridgeSDKFactory.getMBridgeSDK();
        }

        // The SDK settings change only once the network reports it is initialised; a call made
        // earlier leaves the SDK untouched here.
        if(IsInitialised())
        {
            // True consent maps to 1 and false to 0, applied identically to the private info type
            // and to the consent status.
            m_sdk.setUserPrivateInfoType(m_unityActivity.getApplicationContext(), "authority_all_info", hasUserConsent ? 1 : 0);
            m_sdk.setConsentStatus(m_unityActivity.getApplicationContext(), hasUserConsent ? 1 : 0);
        }
    }

    /**
     * Shows or hides whichever banner views exist and does nothing when neither has been created.
     * INVISIBLE, unlike GONE, keeps the hidden banner's layout space.
     */
    @Override
    public void SetBannersVisible(boolean visible)
    {
        if(m_bannerAdWaterfall == null && m_bannerAdBidding == null)
            return;

        // The two views are handled independently, so a bidding and a waterfall banner that both
        // exist are toggled together.
        if(m_bannerAdBidding != null)
        {
            m_bannerAdBidding.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }

        if(m_bannerAdWaterfall != null)
        {
            m_bannerAdWaterfall.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Releases each banner view that exists and nulls its field. After this, SetBannersVisible and
     * AddBannerToView return early until LoadBannerAd creates a new view.
     */
    @Override
    public void DestroyBanner()
    {
        if(m_bannerAdBidding == null && m_bannerAdWaterfall == null)
            return;

        if(m_bannerAdBidding != null)
        {
            // The view is released before its reference is dropped, so the SDK can free it while
            // this class still holds it.
            m_bannerAdBidding.release();
            m_bannerAdBidding = null;
        }

        if(m_bannerAdWaterfall != null)
        {
            m_bannerAdWaterfall.release();
            m_bannerAdWaterfall = null;
        }
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Helpers ((((((((((((((((
    ////////////////////////////////////////////////////////////////////////////////
    private NewInterstitialListener GetInterstitialAdListener()
    {
        // Builds a fresh interstitial listener for each handler. Every callback finds its ad info
        // by comparing ids.getUnitId() with the waterfall info's placementAdUnit first and the
        // bidding info's second. When both share one unit id, the waterfall info is always chosen,
        // and an id matching neither is ignored.
        return new NewInterstitialListener()
        {
            @Override
            public void onResourceLoadSuccess(MBridgeIds ids)
            {
                // A resource load success is dropped when no interstitial callbacks are registered
                // on the loader.
                if(m_interstitialAdLoader.m_interstitialAdCallbacks == null)
                    return;

                AlmadaLogger.GetInstance().Log("[MINTEGRAL] Interstitial ad resources load success: " + ids.getUnitId());
                // Example: if the bidding info's placementAdUnit equals the reported id but the
                // waterfall info's does not, the first test fails and OnInterstitialLoaded
                // receives the bidding info.
                if(m_interstitialAdLoader.m_adInfoWaterfall != null && m_interstitialAdLoader.m_adInfoWaterfall.placementAdUnit.equals(ids.getUnitId()))
                {
                    m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialLoaded(m_interstitialAdLoader.m_adInfoWaterfall);
                }
                else if(m_interstitialAdLoader.m_adInfoBidding != null && m_interstitialAdLoader.m_adInfoBidding.placementAdUnit.equals(ids.getUnitId()))
                {
                    AlmadaLogger.GetInstance().Log("[MINTEGRAL] Interstitial ad resources load success: " + ids.getUnitId());
                    m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialLoaded(m_interstitialAdLoader.m_adInfoBidding);
                }
            }

            // Campaign load success is not forwarded; only onResourceLoadSuccess reports a loaded
            // interstitial.
            @Override
            public void onLoadCampaignSuccess(MBridgeIds ids)
            {
                // No callbacks for mintegral
            }

            @Override
            public void onResourceLoadFail(MBridgeIds ids, String errorMsg)
            {
                AlmadaLogger.GetInstance().Log("[MINTEGRAL] Interstitial ad resources load failed: " + errorMsg);

                // Load failures go to the network-level callbacks, not to the interstitial
                // callbacks, so this guard checks m_adNetworkCallbacks instead.
                if(m_adNetworkCallbacks == null)
                    return;

                if(m_interstitialAdLoader.m_adInfoWaterfall != null && m_interstitialAdLoader.m_adInfoWaterfall.placementAdUnit.equals(ids.getUnitId()))
                {
                    // Both sources report the failure with false as the second argument and the
                    // SDK's message unchanged.
                    m_adNetworkCallbacks.AdFailedToLoad(m_interstitialAdLoader.m_adInfoWaterfall, false, errorMsg);
                }
                else if(m_interstitialAdLoader.m_adInfoBidding != null && m_interstitialAdLoader.m_adInfoBidding.placementAdUnit.equals(ids.getUnitId()))
                {
                    m_adNetworkCallbacks.AdFailedToLoad(m_interstitialAdLoader.m_adInfoBidding, false, errorMsg);
                }
            }

            @Override
            public void onAdShow(MBridgeIds ids)
            {
                AlmadaLogger.GetInstance().Log("[MINTEGRAL] Interstitial ad shown & impressed");

                // Shows, closes, show failures and clicks all require the loader's interstitial
                // callbacks, as load success does.
                if(m_interstitialAdLoader.m_interstitialAdCallbacks == null)
                    return;

                // One SDK show event raises both the did-show and the impression callbacks, in
                // that order.
                if(m_interstitialAdLoader.m_adInfoWaterfall != null && m_interstitialAdLoader.m_adInfoWaterfall.placementAdUnit.equals(ids.getUnitId()))
                {
                    m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialDidShow(m_interstitialAdLoader.m_adInfoWaterfall);
                    m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialImpressionDataLoaded(m_interstitialAdLoader.m_adInfoWaterfall);
                }
                else if (m_interstitialAdLoader.m_adInfoBidding != null && m_interstitialAdLoader.m_adInfoBidding.placementAdUnit.equals(ids.getUnitId()))
                {
                    m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialDidShow(m_interstitialAdLoader.m_adInfoBidding);
                    m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialImpressionDataLoaded(m_interstitialAdLoader.m_adInfoBidding);
                }
            }

            @Override
            public void onAdClose(MBridgeIds ids, RewardInfo rewardInfo)
            {
                AlmadaLogger.GetInstance().Log("[MINTEGRAL] Interstitial ad closed");

                // Closing is forwarded to the interstitial callbacks only when they are
                // registered, while the AdShown report below runs independently of them.
                if(m_interstitialAdLoader.m_interstitialAdCallbacks != null)
                {
                    if (m_interstitialAdLoader.m_adInfoWaterfall != null && m_interstitialAdLoader.m_adInfoWaterfall.placementAdUnit.equals(ids.getUnitId()))
                    {
                        m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialClosed(m_interstitialAdLoader.m_adInfoWaterfall);
                    }

                    else if (m_interstitialAdLoader.m_adInfoBidding != null && m_interstitialAdLoader.m_adInfoBidding.placementAdUnit.equals(ids.getUnitId()))
                    {
                        m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialClosed(m_interstitialAdLoader.m_adInfoBidding);
                    }
                }

                if(m_adNetworkCallbacks != null && m_interstitialAdLoader != null)
                {
                    // AdShown is sent on close, not in onAdShow, and uses the loader's current ad
                    // unit id rather than the closed ad's unit id.
                    m_adNetworkCallbacks.AdShown(m_adNetworkName, m_interstitialAdLoader.GetAdUnitID());
                }
            }

            // Left empty; only onAdClose forwards close events for interstitials.
            @Override
            public void onAdCloseWithNIReward(MBridgeIds ids, RewardInfo rewardInfo)
            {
            }

            // Completion is not forwarded for interstitials.
            @Override
            public void onVideoComplete(MBridgeIds ids)
            {
                // No callback for complete view
            }

            @Override
            public void onEndcardShow(MBridgeIds ids)
            {

            }

            @Override
            public void onShowFail(MBridgeIds ids, String errorMsg)
            {
                AlmadaLogger.GetInstance().Log("[MINTEGRAL] Interstitial ad failed to show: " + errorMsg);

                if(m_interstitialAdLoader.m_interstitialAdCallbacks == null)
                    return;

                // A show failure passes the SDK's error message to the matched ad info's callback;
                // an unmatched unit id produces only the log line.
                if(m_interstitialAdLoader.m_adInfoWaterfall != null && m_interstitialAdLoader.m_adInfoWaterfall.placementAdUnit.equals(ids.getUnitId()))
                {
                    m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialFailedToShow(m_interstitialAdLoader.m_adInfoWaterfall, errorMsg);
                }
                else if(m_interstitialAdLoader.m_adInfoBidding != null && m_interstitialAdLoader.m_adInfoBidding.placementAdUnit.equals(ids.getUnitId()))
                {
                    m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialFailedToShow(m_interstitialAdLoader.m_adInfoBidding, errorMsg);
                }
            }

            @Override
            public void onAdClicked(MBridgeIds ids)
            {
                AlmadaLogger.GetInstance().Log("[MINTEGRAL] Interstitial ad clicked");
                if(m_interstitialAdLoader.m_interstitialAdCallbacks == null)
                    return;

                // Clicks follow the same waterfall-then-bidding matching as the other interstitial
                // events.
                if (m_interstitialAdLoader.m_adInfoWaterfall != null && m_interstitialAdLoader.m_adInfoWaterfall.placementAdUnit.equals(ids.getUnitId()))
                {
                    m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialClicked(m_interstitialAdLoader.m_adInfoWaterfall);
                }
                else if(m_interstitialAdLoader.m_adInfoBidding != null && m_interstitialAdLoader.m_adInfoBidding.placementAdUnit.equals(ids.getUnitId()))
                {
                    m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialClicked(m_interstitialAdLoader.m_adInfoBidding);
                }
            }
        };
    }

    /**
     * Builds a fresh rewarded listener for each handler, using the same unit-id matching as the
     * interstitial listener: waterfall info first, bidding info second, otherwise ignored.
     */
    private RewardVideoListener GetRewardVideoListener()
    {
        return new RewardVideoListener()
        {
            @Override
            public void onLoadSuccess(MBridgeIds ids)
            {
                AlmadaLogger.GetInstance().Log("[MINTEGRAL] RV ad loaded");

                // onLoadSuccess is the only event that raises OnRewardedAdLoaded;
                // onVideoLoadSuccess below forwards nothing.
                if(m_rewardedAdLoader.m_rewardedAdCallbacks == null)
                    return;

                if(m_rewardedAdLoader.m_adInfoWaterfall != null && m_rewardedAdLoader.m_adInfoWaterfall.placementAdUnit.equals(ids.getUnitId()))
                {
                    m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdLoaded(m_rewardedAdLoader.m_adInfoWaterfall);
                }
                else if(m_rewardedAdLoader.m_adInfoBidding != null && m_rewardedAdLoader.m_adInfoBidding.placementAdUnit.equals(ids.getUnitId()))
                {
                    m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdLoaded(m_rewardedAdLoader.m_adInfoBidding);
                }
            }

            @Override
            public void onVideoLoadSuccess(MBridgeIds ids)
            {
                // No callbacks for mintegral for this
            }

            @Override
            public void onVideoLoadFail(MBridgeIds ids, String errorMsg)
            {
                AlmadaLogger.GetInstance().Log("[MINTEGRAL] RV ad load failed: " + errorMsg);

                // As with interstitials, load failures go to the network-level callbacks, so this
                // guard checks m_adNetworkCallbacks.
                if(m_adNetworkCallbacks == null)
                    return;

                if(m_rewardedAdLoader.m_adInfoWaterfall != null && m_rewardedAdLoader.m_adInfoWaterfall.placementAdUnit.equals(ids.getUnitId()))
                {
                    m_adNetworkCallbacks.AdFailedToLoad(m_rewardedAdLoader.m_adInfoWaterfall, false, errorMsg);
                }
                else if(m_rewardedAdLoader.m_adInfoBidding != null && m_rewardedAdLoader.m_adInfoBidding.placementAdUnit.equals(ids.getUnitId()))
                {
                    m_adNetworkCallbacks.AdFailedToLoad(m_rewardedAdLoader.m_adInfoBidding, false, errorMsg);
                }
            }

            @Override
            public void onAdShow(MBridgeIds ids)
            {
                AlmadaLogger.GetInstance().Log("[MINTEGRAL] RV ad shown & impressed");

                if(m_rewardedAdLoader.m_rewardedAdCallbacks == null)
                    return;

                // Did-show is raised before impression, both from this single SDK event.
                if(m_rewardedAdLoader.m_adInfoWaterfall != null && m_rewardedAdLoader.m_adInfoWaterfall.placementAdUnit.equals(ids.getUnitId()))
                {
                    m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdDidShow(m_rewardedAdLoader.m_adInfoWaterfall);
                    m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdImpressionDataLoaded(m_rewardedAdLoader.m_adInfoWaterfall);
                }
                else if(m_rewardedAdLoader.m_adInfoBidding != null && m_rewardedAdLoader.m_adInfoBidding.placementAdUnit.equals(ids.getUnitId()))
                {
                    m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdDidShow(m_rewardedAdLoader.m_adInfoBidding);
                    m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdImpressionDataLoaded(m_rewardedAdLoader.m_adInfoBidding);
                }
            }

            @Override
            public void onAdClose(MBridgeIds ids, RewardInfo rewardInfo)
            {
                // The reward and close callbacks both depend on the rewarded callbacks being
                // registered; AdShown below does not.
                if(m_rewardedAdLoader.m_rewardedAdCallbacks != null)
                {
                    // The reward is granted before the close callback, and only when rewardInfo
                    // reports a complete view. An ad closed without a complete view still raises
                    // OnRewardedAdDidClose but never OnRewardUser.
                    if (rewardInfo.isCompleteView())
                    {
                        AlmadaLogger.GetInstance().Log("[MINTEGRAL] RewardUser");

                        if (m_rewardedAdLoader.m_adInfoWaterfall != null && m_rewardedAdLoader.m_adInfoWaterfall.placementAdUnit.equals(ids.getUnitId()))
                        {
                            m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardUser(m_rewardedAdLoader.m_adInfoWaterfall);
                        }
                        else if (m_rewardedAdLoader.m_adInfoBidding != null && m_rewardedAdLoader.m_adInfoBidding.placementAdUnit.equals(ids.getUnitId()))
                        {
                            m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardUser(m_rewardedAdLoader.m_adInfoBidding);
                        }
                    }

                    AlmadaLogger.GetInstance().Log("[MINTEGRAL] RV ad closed");

                    if (m_rewardedAdLoader.m_adInfoWaterfall != null && m_rewardedAdLoader.m_adInfoWaterfall.placementAdUnit.equals(ids.getUnitId()))
                    {
                        m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdDidClose(m_rewardedAdLoader.m_adInfoWaterfall);
                    }
                    else if (m_rewardedAdLoader.m_adInfoBidding != null && m_rewardedAdLoader.m_adInfoBidding.placementAdUnit.equals(ids.getUnitId()))
                    {
                        m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdDidClose(m_rewardedAdLoader.m_adInfoBidding);
                    }
                }

                if(m_adNetworkCallbacks != null && m_rewardedAdLoader != null)
                {
                    // As with interstitials, AdShown is reported at close time using the loader's
                    // current ad unit id.
                    m_adNetworkCallbacks.AdShown(m_adNetworkName, m_rewardedAdLoader.GetAdUnitID());
                }
            }

            @Override
            public void onShowFail(MBridgeIds ids, String errorMsg)
            {
                AlmadaLogger.GetInstance().Log("[MINTEGRAL] RV ad failed to show: " + errorMsg);

                if(m_rewardedAdLoader.m_rewardedAdCallbacks == null)
                    return;

                // A show failure forwards the SDK's error message to the matched ad info's
                // callback.
                if(m_rewardedAdLoader.m_adInfoWaterfall != null && m_rewardedAdLoader.m_adInfoWaterfall.placementAdUnit.equals(ids.getUnitId()))
                {
                    m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdFailedToShow(m_rewardedAdLoader.m_adInfoWaterfall, errorMsg);
                }
                else if(m_rewardedAdLoader.m_adInfoBidding != null && m_rewardedAdLoader.m_adInfoBidding.placementAdUnit.equals(ids.getUnitId()))
                {
                    m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdFailedToShow(m_rewardedAdLoader.m_adInfoBidding, errorMsg);
                }
            }

            @Override
            public void onVideoAdClicked(MBridgeIds ids)
            {
                AlmadaLogger.GetInstance().Log("[MINTEGRAL] RV ad Clicked");

                if(m_rewardedAdLoader.m_rewardedAdCallbacks == null)
                    return;

                if (m_rewardedAdLoader.m_adInfoWaterfall != null && m_rewardedAdLoader.m_adInfoWaterfall.placementAdUnit.equals(ids.getUnitId()))
                {
                    m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdClicked(m_rewardedAdLoader.m_adInfoWaterfall);
                }
                else if(m_rewardedAdLoader.m_adInfoBidding != null && m_rewardedAdLoader.m_adInfoBidding.placementAdUnit.equals(ids.getUnitId()))
                {
                    m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdClicked(m_rewardedAdLoader.m_adInfoBidding);
                }
            }

            // Completion and end-card events are not forwarded; a reward is decided only in
            // onAdClose.
            @Override
            public void onVideoComplete(MBridgeIds ids)
            {

            }

            @Override
            public void onEndcardShow(MBridgeIds ids)
            {

            }
        };
    }

    /**
     * Builds a listener that both banner sources share. Here the comparison runs as
     * ids.getUnitId().equals(placementAdUnit), so a null placementAdUnit fails to match instead of
     * throwing.
     */
    private BannerAdListener GetBannerAdListener()
    {
        return new BannerAdListener()
        {
            @Override
            public void onLoadFailed(MBridgeIds ids, String errorMsg)
            {
                // Errors recognised by isAutoRefreshError are dropped before any logging or
                // reporting, so they never reach AdFailedToLoad.
                if(isAutoRefreshError(errorMsg))
                    return;

                if(m_adNetworkCallbacks != null)
                {
                    if(m_bannerAdLoader.m_adInfoWaterfall != null && ids.getUnitId().equals(m_bannerAdLoader.m_adInfoWaterfall.placementAdUnit))
                    {
                        AlmadaLogger.GetInstance().Log("[MINTEGRAL] banner ad failed to load: " + m_bannerAdLoader.m_adInfoWaterfall.placementAdUnit);
                        // Failures are logged with the matched placement and reported with false
                        // as the second argument, as the full-screen formats do.
                        m_adNetworkCallbacks.AdFailedToLoad(m_bannerAdLoader.m_adInfoWaterfall, false, errorMsg);
                    }
                    else if(m_bannerAdLoader.m_adInfoBidding != null && ids.getUnitId().equals(m_bannerAdLoader.m_adInfoBidding.placementAdUnit))
                    {
                        AlmadaLogger.GetInstance().Log("[MINTEGRAL] banner ad failed to load: " + m_bannerAdLoader.m_adInfoBidding.placementAdUnit);
                        m_adNetworkCallbacks.AdFailedToLoad(m_bannerAdLoader.m_adInfoBidding, false, errorMsg);
                    }
                }
            }

            @Override
            public void onLoadSuccessed(MBridgeIds ids)
            {
                AlmadaLogger.GetInstance().Log("[MINTEGRAL] Banner ad loaded");

                // The loaded callback fires only for a matching ad info and only when banner
                // callbacks are registered.
                if(m_bannerAdLoader.m_bannerAdCallbacks != null)
                {
                    if(m_bannerAdLoader.m_adInfoWaterfall != null && ids.getUnitId().equals(m_bannerAdLoader.m_adInfoWaterfall.placementAdUnit))
                    {
                        m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdLoaded(m_bannerAdLoader.m_adInfoWaterfall);
                    }
                    else if(m_bannerAdLoader.m_adInfoBidding != null && ids.getUnitId().equals(m_bannerAdLoader.m_adInfoBidding.placementAdUnit))
                    {
                        m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdLoaded(m_bannerAdLoader.m_adInfoBidding);
                    }
                }

                // AddBannerToView runs after every successful load, even when no banner callbacks
                // are registered or the unit id matches neither ad info.
                AddBannerToView();
            }

            @Override
            public void onLogImpression(MBridgeIds ids)
            {
                AlmadaLogger.GetInstance().Log("[MINTEGRAL] Banner ad impressed");

                if(m_bannerAdLoader.m_bannerAdCallbacks != null)
                {
                    // Impressions are forwarded as impression-data events; banners have no
                    // separate did-show callback here.
                    if(m_bannerAdLoader.m_adInfoWaterfall != null && ids.getUnitId().equals(m_bannerAdLoader.m_adInfoWaterfall.placementAdUnit))
                    {
                        m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdImpressionDataLoaded(m_bannerAdLoader.m_adInfoWaterfall);
                    }
                    else if(m_bannerAdLoader.m_adInfoBidding != null && ids.getUnitId().equals(m_bannerAdLoader.m_adInfoBidding.placementAdUnit))
                    {
                        m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdImpressionDataLoaded(m_bannerAdLoader.m_adInfoBidding);
                    }
                }
            }

            @Override
            public void onClick(MBridgeIds ids)
            {
                AlmadaLogger.GetInstance().Log("[MINTEGRAL] Banner ad clicked");
                if(m_bannerAdLoader.m_bannerAdCallbacks != null)
                {
                    if (m_bannerAdLoader.m_adInfoWaterfall != null && ids.getUnitId().equals(m_bannerAdLoader.m_adInfoWaterfall.placementAdUnit))
                    {
                        m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdClicked(m_bannerAdLoader.m_adInfoWaterfall);
                    }
                    else if(m_bannerAdLoader.m_adInfoBidding != null && ids.getUnitId().equals(m_bannerAdLoader.m_adInfoBidding.placementAdUnit))
                    {
                        m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdClicked(m_bannerAdLoader.m_adInfoBidding);
                    }
                }
            }

            // Leave-app, full-screen and close-banner events are not forwarded.
            @Override
            public void onLeaveApp(MBridgeIds ids)
            {

            }

            @Override
            public void showFullScreen(MBridgeIds ids)
            {

            }

            @Override
            public void closeFullScreen(MBridgeIds ids)
            {

            }

            @Override
            public void onCloseBanner(MBridgeIds ids)
            {

            }
        };
    }

    /**
     * Returns true only when the message contains both phrases; null gives false. Example: a
     * message with "auto refresh fail" but not the second phrase returns false, so that error is
     * still reported as a load failure.
     */
    private boolean isAutoRefreshError(String errorMsg)
    {
        return errorMsg != null &&
                errorMsg.contains("auto refresh fail")
                && errorMsg.contains("unitId status is pause or stop");
    }

    /**
     * Returns at once when neither banner view exists.
     */
    @Override
    protected void AddBannerToView()
    {
        if(m_bannerAdBidding == null && m_bannerAdWaterfall == null)
            return;

        // The banner is laid out at 320 by 50, each passed through
        // UtilityClass.SizeToDevicePixels, and placed bottom-centre in the content view.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(UtilityClass.SizeToDevicePixels(m_unityActivity, 320),
                                                                             UtilityClass.SizeToDevicePixels(m_unityActivity, 50),
                                                                             Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);

        // The view is chosen by the loader's m_currentAdIsBidding flag, not by which banner field
        // is non-null.
        View view = m_bannerAdLoader.m_currentAdIsBidding ? m_bannerAdBidding : m_bannerAdWaterfall;
        // A view can have only one parent, and addContentView throws IllegalStateException for a
        // view already attached. Detaching it first lets this method run again for the same view,
        // for example after another load success, without failing.
        if ((view.getParent() != null) && (view.getParent() instanceof ViewGroup))
        {
            ((ViewGroup) view.getParent()).removeView(view);
        }

        m_unityActivity.addContentView(view, layoutParams);

        if(m_adNetworkCallbacks != null)
        {
            // Banners report AdShown when attached, unlike interstitial and rewarded ads, which
            // report it on close.
            m_adNetworkCallbacks.AdShown(m_adNetworkName, m_bannerAdLoader.GetAdUnitID());
        }
    }
    
    /**
     * A waterfall type of exactly "bid" selects the bidding handler loaded from bid.adm; any other
     * type uses the plain handler. The new handler replaces the previous one for the same source,
     * and its listener is set before loading starts.
     */
    @Override
    protected void LoadInterstitialAd(AdResponseData.Waterfall waterfall)
    {
        if (waterfall.type.equals("bid"))
        {
            // The handler is built from the config's GetId and GetUnitId values; GetUnitId is also
            // what GetPlacementID returns for this entry.
            m_interstitialAdBidding = new MBBidNewInterstitialHandler(m_unityActivity, waterfall.config.GetId(), waterfall.config.GetUnitId());
            m_interstitialAdBidding.setInterstitialVideoListener(GetInterstitialAdListener());

            m_interstitialAdBidding.loadFromBid(waterfall.bid.adm);
        }
        else
        {
            m_interstitialAdWaterfall = new MBNewInterstitialHandler(m_unityActivity, waterfall.config.GetId(), waterfall.config.GetUnitId());
            m_interstitialAdWaterfall.setInterstitialVideoListener(GetInterstitialAdListener());

            m_interstitialAdWaterfall.load();
        }
    }

    /**
     * Same selection as for interstitials: "bid" loads from the bid markup, and any other type
     * calls load() on a new waterfall handler, replacing the previous handler of that source.
     */
    @Override
    protected void LoadRewardedAd(AdResponseData.Waterfall waterfall)
    {
        if (waterfall.type.equals("bid"))
        {
            m_rewardedAdBidding = new MBBidRewardVideoHandler(m_unityActivity, waterfall.config.GetId(), waterfall.config.GetUnitId());
            m_rewardedAdBidding.setRewardVideoListener(GetRewardVideoListener());
            m_rewardedAdBidding.loadFromBid(waterfall.bid.adm);
        }
        else
        {
            m_rewardedAdWaterfall = new MBRewardVideoHandler(m_unityActivity, waterfall.config.GetId(), waterfall.config.GetUnitId());
            m_rewardedAdWaterfall.setRewardVideoListener(GetRewardVideoListener());
            m_rewardedAdWaterfall.load();
        }
    }

    /**
     * Both banner sources are configured in the same order: refresh time 0, BannerSize and ids
     * through init, then the listener, then loading. Each call creates a new view and overwrites
     * m_bannerListener, whichever source it uses.
     */
    @Override
    protected void LoadBannerAd(AdResponseData.Waterfall waterfall)
    {
        if (waterfall.type.equals("bid"))
        {
            m_bannerAdBidding = new MBBannerView(m_unityActivity);
            m_bannerAdBidding.setRefreshTime(0);
            m_bannerAdBidding.init(new BannerSize(4, 0, 0), waterfall.config.GetId(), waterfall.config.GetUnitId());
            m_bannerListener = GetBannerAdListener();
            m_bannerAdBidding.setBannerAdListener(m_bannerListener);
            // Nothing is added to the screen here; AddBannerToView attaches the view once
            // onLoadSuccessed fires.
            m_bannerAdBidding.loadFromBid(waterfall.bid.adm);
        }
        else
        {
            m_bannerAdWaterfall = new MBBannerView(m_unityActivity);
            m_bannerAdWaterfall.setRefreshTime(0);
            m_bannerAdWaterfall.init(new BannerSize(4, 0, 0), waterfall.config.GetId(), waterfall.config.GetUnitId());
            m_bannerListener = GetBannerAdListener();
            m_bannerAdWaterfall.setBannerAdListener(m_bannerListener);
            m_bannerAdWaterfall.load();
        }
    }

    /**
     * Plays the waterfall handler when its loader info's placementAdUnit equals placementID,
     * otherwise the bidding handler under the same test. A placement matching neither is only
     * logged.
     */
    @Override
    protected void ShowInterstitialAd(String placementID)
    {
        AlmadaLogger.GetInstance().Log("[MINTEGRAL] INT placementID " + placementID);

        if (m_interstitialAdWaterfall != null && m_interstitialAdLoader.m_adInfoWaterfall.placementAdUnit.equals(placementID))
        {
            m_interstitialAdWaterfall.show();
        }
        else if (m_interstitialAdBidding != null && m_interstitialAdLoader.m_adInfoBidding.placementAdUnit.equals(placementID))
        {
            m_interstitialAdBidding.showFromBid();
        }
    }

    /**
     * Same choice as for interstitials: the waterfall handler is tried first with show(), then the
     * bidding one with showFromBid(); an unmatched placement plays nothing.
     */
    @Override
    protected void ShowRewardedAd(String placementID)
    {
        AlmadaLogger.GetInstance().Log("[MINTEGRAL] RV placementID " + placementID);

        if (m_rewardedAdWaterfall != null && m_rewardedAdLoader.m_adInfoWaterfall.placementAdUnit.equals(placementID))
        {
            m_rewardedAdWaterfall.show();
        }
        else if (m_rewardedAdBidding != null && m_rewardedAdLoader.m_adInfoBidding.placementAdUnit.equals(placementID))
        {
            m_rewardedAdBidding.showFromBid();
        }
    }

    ////////////////////////////////////////////////////////////////////////////////
    // Interface ((((((((((((((((
    ////////////////////////////////////////////////////////////////////////////////
    @Override
    public String GetPlacementID(int index, List<AdResponseData.Waterfall> waterfall)
    {
        // The placement id for the entry at index is its config unit id. List.get throws
        // IndexOutOfBoundsException when index falls outside the list.
        return waterfall.get(index).config.GetUnitId();
    }

    /**
     * Returns a fixed version string; nothing is read from the SDK at runtime.
     */
    @Override
    public String GetSDKVersion()
    {
        return "MAL_16.9.31";
    }
}
