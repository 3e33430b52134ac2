/*
 * Connects an ad SDK plugin to the BaseAdNetwork loader flow. Init creates the plugin and points
 * each SDK event at a private handler. Each handler branches on the placement type and forwards to
 * the matching loader's callbacks, passing that loader's m_adInfoBidding. Loads are started from
 * waterfall items that carry a bid response, and GetBidderToken supplies the nested token used in
 * bidding. Init must run before any other method, and m_bannerLoadCalled ties LoadBannerAd to the
 * load handlers so that only requested banner loads are positioned and shown.
 */
package com.cybetix.almadaplugin.adNetworks;

import android.app.Activity;

import com.cybetix.almadaplugin.Data.AdResponseData;
import com.cybetix.almadaplugin.Utility.AlmadaLogger;
import com.evrovel.sdk.BidResponse;
import com.evrovel.sdk.EvrovelPlugin;
import com.evrovel.sdk.Placement;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter that routes Evrovel SDK events to the interstitial, rewarded and banner loaders by
 * placement type. Events for other placement types are ignored.
 */
public class EvrovelNetwork extends BaseAdNetwork {
    /**
     * Created in Init. Every load, show, banner and token method dereferences it, so calling them
     * before Init throws a NullPointerException.
     */
    private EvrovelPlugin m_plugin;
    /**
     * Set true by LoadBannerAd and cleared in OnLoad or OnLoadFail. While it is false, OnLoad
     * ignores banner loads entirely.
     */
    private boolean m_bannerLoadCalled;

    @Override
    public void Init(Activity activity, String networkAdUnitID, String appKey) {
        super.Init(activity, networkAdUnitID, appKey);

        // Passes the application context to the plugin's Init, while the activity itself is handed
        // only to PrepareRenderer below.
        m_plugin = EvrovelPlugin.Init(activity.getApplicationContext(), networkAdUnitID);
        // The handlers are assigned before EnableAds and PrepareRenderer, so any events raised
        // during those calls already reach these methods.
        m_plugin.OnReady = this::OnReady;
        m_plugin.OnBid = this::OnBid;
        m_plugin.OnLoadStart = this::OnStartLoad;
        m_plugin.OnLoadFail = this::OnLoadFail;
        m_plugin.OnLoad = this::OnLoad;
        m_plugin.OnShow = this::OnShow;
        m_plugin.OnClick = this::OnClick;
        m_plugin.OnReward = this::OnReward;
        m_plugin.OnClose = this::OnClose;
        m_plugin.EnableAds(true);
        m_plugin.PrepareRenderer(activity);
    }

    /**
     * Only rewarded-video placements reward the user. A reward event for any other type is logged
     * and dropped.
     */
    private void OnReward(Placement placement) {
        AlmadaLogger.GetInstance().Log("[EVROVEL] Ad Rewarded: " + placement._type);
        if (placement._type == Placement.Types.RewardedVideo) {
            if (m_rewardedAdLoader.m_rewardedAdCallbacks != null) {
                m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardUser(m_rewardedAdLoader.m_adInfoBidding);
            }
        }
    }

    /**
     * Clicks are reported through the loader-level callbacks of the matching type. Placement types
     * other than these three are only logged.
     */
    private void OnClick(Placement placement) {
        AlmadaLogger.GetInstance().Log("[EVROVEL] Ad Clicked: " + placement._type);
        if (placement._type == Placement.Types.Interstitial) {
            if (m_interstitialAdLoader.m_interstitialAdCallbacks != null) {
                m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialClicked(m_interstitialAdLoader.m_adInfoBidding);
            }
        } else if (placement._type == Placement.Types.RewardedVideo) {
            if (m_rewardedAdLoader.m_rewardedAdCallbacks != null) {
                m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdClicked(m_rewardedAdLoader.m_adInfoBidding);
            }
        } else if (placement._type == Placement.Types.Banner) {
            if (m_bannerAdLoader.m_bannerAdCallbacks != null) {
                m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdClicked(m_bannerAdLoader.m_adInfoBidding);
            }
        }
    }

    /**
     * The placements map is not read. Initialisation is reported only when network-level callbacks
     * have been registered.
     */
    private void OnReady(HashMap<String, Placement> placements) {
        AlmadaLogger.GetInstance().Log("[EVROVEL] Init Success: " + m_adNetworkName);
        if (m_adNetworkCallbacks != null) {
            OnAdNetworkInitialised();
        }
    }

    /**
     * Only a null bid response is acted on, and a non-null response is merely logged. Failure goes
     * to the network-level AdFailedToLoad with the fixed message "Null bid Token", not to the
     * loader callbacks. Unlisted placement types match no case and do nothing.
     */
    private void OnBid(Placement placement, BidResponse bidResponse) {
        AlmadaLogger.GetInstance().Log("[EVROVEL] Ad Bid: " + placement._type);
        if (bidResponse == null) {
            AlmadaLogger.GetInstance().Log("[EVROVEL] Bid Response is null");
            switch (placement._type) {
                case Interstitial -> {
                    if (m_adNetworkCallbacks != null) {
                        m_adNetworkCallbacks.AdFailedToLoad(m_interstitialAdLoader.m_adInfoBidding, false, "Null bid Token");
                    }
                }
                case RewardedVideo -> {
                    if (m_adNetworkCallbacks != null) {
                        m_adNetworkCallbacks.AdFailedToLoad(m_rewardedAdLoader.m_adInfoBidding, false, "Null bid Token");
                    }
                }
                case Banner -> {
                    if (m_adNetworkCallbacks != null) {
                        m_adNetworkCallbacks.AdFailedToLoad(m_bannerAdLoader.m_adInfoBidding, false, "Null bid Token");
                    }
                }
            }
        }
    }

    private void OnStartLoad(Placement placement) {
        AlmadaLogger.GetInstance().Log("[EVROVEL] Ad Load started: " + placement._type);
    }

    /**
     * Every failure is reported through the network-level callbacks with the SDK's error text.
     * This mirrors the null-bid path in OnBid, which also passes false.
     */
    private void OnLoadFail(Placement placement, String error) {
        AlmadaLogger.GetInstance().Log("[EVROVEL] Ad Load failed: " + placement._type + " Error: " + error);
        switch (placement._type) {
            case Interstitial -> {
                if (m_adNetworkCallbacks != null) {
                    m_adNetworkCallbacks.AdFailedToLoad(m_interstitialAdLoader.m_adInfoBidding, false, error);
                }
            }
            case RewardedVideo -> {
                if (m_adNetworkCallbacks != null) {
                    m_adNetworkCallbacks.AdFailedToLoad(m_rewardedAdLoader.m_adInfoBidding, false, error);
                }
            }
            case Banner -> {
                // Clearing the flag on failure keeps a stale true from letting a later,
                // unrequested banner load be positioned and shown.
                m_bannerLoadCalled = false;
                if (m_adNetworkCallbacks != null) {
                    m_adNetworkCallbacks.AdFailedToLoad(m_bannerAdLoader.m_adInfoBidding, false, error);
                }
            }
        }
    }

    /**
     * The width and height the SDK reports are not used. Interstitial and rewarded loads only
     * notify their loader callbacks, while banners are also positioned and shown here.
     */
    private void OnLoad(Placement placement, int width, int height) {
        AlmadaLogger.GetInstance().Log("[EVROVEL] Ad Loaded: " + placement._type);

        if (placement._type == Placement.Types.Interstitial) {
            if (m_interstitialAdLoader.m_interstitialAdCallbacks != null) {
                m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialLoaded(m_interstitialAdLoader.m_adInfoBidding);
            }
        } else if (placement._type == Placement.Types.RewardedVideo) {
            if (m_rewardedAdLoader.m_rewardedAdCallbacks != null) {
                m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdLoaded(m_rewardedAdLoader.m_adInfoBidding);
            }
        } else if (placement._type == Placement.Types.Banner) {

            // Only handle banner loads that were requested by LoadBannerAd
            if (!m_bannerLoadCalled) {
                return;
            }

            // The flag is cleared before showing. A second load event for the same request
            // therefore returns early instead of showing the banner again.
            m_bannerLoadCalled = false;

            // The position is set before the loaded callback and before Show, so the banner is
            // placed before it becomes visible.
            m_plugin.SetPlacementPosition(placement._id, 1);

            if (m_bannerAdLoader.m_bannerAdCallbacks != null) {
                m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdLoaded(m_bannerAdLoader.m_adInfoBidding);
            }

            // Banners are displayed as soon as they load. AddBannerToView does nothing, so this
            // call is the only place a banner gets shown.
            m_plugin.Show(placement._id);
        }
    }

    /**
     * The impression-data callback fires together with the did-show callback, with the same
     * bidding info. For banners, AdShown is reported here, whereas interstitial and rewarded ads
     * report AdShown from OnClose.
     */
    private void OnShow(Placement placement) {
        AlmadaLogger.GetInstance().Log("[EVROVEL] Ad Shown: " + placement._type);

        if (placement._type == Placement.Types.Interstitial) {
            if (m_interstitialAdLoader.m_interstitialAdCallbacks != null) {
                m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialDidShow(m_interstitialAdLoader.m_adInfoBidding);
                m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialImpressionDataLoaded(m_interstitialAdLoader.m_adInfoBidding);
            }
        } else if (placement._type == Placement.Types.RewardedVideo) {
            if (m_rewardedAdLoader.m_rewardedAdCallbacks != null) {
                m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdDidShow(m_rewardedAdLoader.m_adInfoBidding);
                m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdImpressionDataLoaded(m_rewardedAdLoader.m_adInfoBidding);
            }
        } else if (placement._type == Placement.Types.Banner) {
            if (m_bannerAdLoader.m_bannerAdCallbacks != null) {
                m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdDidShow(m_bannerAdLoader.m_adInfoBidding);
                m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdImpressionDataLoaded(m_bannerAdLoader.m_adInfoBidding);
            }
            if (m_adNetworkCallbacks != null)
                m_adNetworkCallbacks.AdShown(m_adNetworkName, m_bannerAdLoader.GetAdUnitID());
        }
    }

    /**
     * Only interstitial and rewarded placements are handled, so banner close events are just
     * logged. AdShown is nested inside the loader-callback check, so it is skipped when that
     * loader has no callbacks.
     */
    private void OnClose(Placement placement) {
        AlmadaLogger.GetInstance().Log("[EVROVEL] Ad Closed: " + placement._type);

        if (placement._type == Placement.Types.Interstitial) {
            if (m_interstitialAdLoader.m_interstitialAdCallbacks != null) {
                m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialClosed(m_interstitialAdLoader.m_adInfoBidding);

                if (m_adNetworkCallbacks != null)
                    m_adNetworkCallbacks.AdShown(m_adNetworkName, m_interstitialAdLoader.GetAdUnitID());
            }
        } else if (placement._type == Placement.Types.RewardedVideo) {
            if (m_rewardedAdLoader.m_rewardedAdCallbacks != null) {
                m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdDidClose(m_rewardedAdLoader.m_adInfoBidding);

                if (m_adNetworkCallbacks != null)
                    m_adNetworkCallbacks.AdShown(m_adNetworkName, m_rewardedAdLoader.GetAdUnitID());
            }
        }
    }

    @Override
    public String GetSDKVersion() {
        // Returns a fixed string rather than querying the plugin.
        return "3.5.0";
    }

    @Override
    public String GetBidderToken(String adUnitID) {
        JSONObject request = m_plugin.GetPartialBidRequest(adUnitID);
        try {
            if (request.has("ext")) {
                JSONObject ext = request.getJSONObject("ext");
                if (ext.has("evrovel")) {
                    return ext.getJSONObject("evrovel").toString();
                }
            }
        } catch (JSONException e) {
            AlmadaLogger.GetInstance().Log("[EVROVEL] JSON Exception: " + e.getMessage());
            AlmadaLogger.GetInstance().LogException(e.getMessage(), e.getStackTrace());
        }
        return null;
    }

    @Override
    protected void LoadInterstitialAd(AdResponseData.Waterfall item) {
        // The waterfall config id is used as the placement id, and the bid response object is
        // passed as its JSON string.
        m_plugin.LoadWithBidResponse(item.config.GetId(), item.bid_response.toString());
    }

    @Override
    protected void LoadRewardedAd(AdResponseData.Waterfall item) {
        m_plugin.LoadWithBidResponse(item.config.GetId(), item.bid_response.toString());
    }

    @Override
    protected void LoadBannerAd(AdResponseData.Waterfall adResponse) {
        // The flag is set before the load call, so OnLoad sees it even if the SDK reports the load
        // immediately.
        m_bannerLoadCalled = true;
        m_plugin.LoadWithBidResponse(adResponse.config.GetId(), adResponse.bid_response.toString());
    }

    @Override
    protected void AddBannerToView() {
        // Nothing in here
    }

    @Override
    public void SetBannersVisible(boolean visible) {
        // Toggles the placement recorded in the banner loader's current bidding info.
        m_plugin.EnableBanner(m_bannerAdLoader.m_adInfoBidding.placement, visible);
    }

    @Override
    public void DestroyBanner() {
        // When no banner bidding info exists, nothing is closed.
        if (m_bannerAdLoader.m_adInfoBidding != null) {
            m_plugin.Close(m_bannerAdLoader.m_adInfoBidding.placement);
        }
    }

    @Override
    protected void ShowInterstitialAd(String adUnitName) {
        AlmadaLogger.GetInstance().Log("[EVROVEL] ShowAd: " + adUnitName);
        // The ad shown is the placement stored in the loader's bidding info. adUnitName is used
        // only for logging.
        m_plugin.Show(m_interstitialAdLoader.m_adInfoBidding.placement);
    }

    @Override
    protected void ShowRewardedAd(String adUnitName) {
        AlmadaLogger.GetInstance().Log("[EVROVEL] ShowAd: " + adUnitName);
        m_plugin.Show(m_rewardedAdLoader.m_adInfoBidding.placement);
    }

}
