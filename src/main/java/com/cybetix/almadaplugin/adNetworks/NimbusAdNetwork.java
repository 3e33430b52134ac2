/*
 * Adapts the Nimbus SDK to the plugin's BaseAdNetwork contract, loading and showing interstitial,
 * rewarded and banner ads through Nimbus auctions. Init starts the SDK, then after a timed delay
 * initialises the demand partners whose app configs are active, and reports the network as
 * initialised only at that point. Each load reads the per-type CPM floor stored by LoadAd, builds
 * a NimbusRequest, lets each enabled partner add itself, and sends it. Interstitial and rewarded
 * responses become blocking-ad controllers kept in fields until Show starts them, while banners
 * render straight into a new FrameLayout that is attached once rendered. The winning price and
 * network are written into the matching loader's waterfall info, and controller listeners pass
 * impression, close and reward events on to the loaders' callbacks.
 */
package com.cybetix.almadaplugin.adNetworks;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.valtator.Nimbus;
import com.valtator.NimbusAdManager;
import com.valtator.NimbusError;
import com.valtator.openrtb.request.Format;
import com.valtator.render.AdController;
import com.valtator.render.AdEvent;
import com.valtator.render.BlockingAdRenderer;
import com.valtator.render.Renderer;
import com.valtator.request.NimbusRequest;
import com.valtator.request.NimbusResponse;
import com.valtator.request.RequestManager;
import com.cybetix.almadaplugin.Data.AdNetworkData;
import com.cybetix.almadaplugin.Data.AdResponseData;
import com.cybetix.almadaplugin.InitRequest.AppInitResponseData;
import com.cybetix.almadaplugin.Managers.AdNetworksManager;
import com.cybetix.almadaplugin.Utility.AlmadaLogger;
import com.cybetix.almadaplugin.Utility.TimeBasedProcessHandler;
import com.cybetix.almadaplugin.Utility.UtilityClass;
import com.cybetix.almadaplugin.adNetworks.NimbusDemandPartners.AdmobNimbusDemandPartner;
import com.cybetix.almadaplugin.adNetworks.NimbusDemandPartners.AmazonNimbusDemandPartner;
import com.cybetix.almadaplugin.adNetworks.NimbusDemandPartners.FacebookNimbusDemandPartner;
import com.cybetix.almadaplugin.adNetworks.NimbusDemandPartners.MintegralNimbusDemandPartner;
import com.cybetix.almadaplugin.adNetworks.NimbusDemandPartners.MobileFuseNimbusDemandPartner;
import com.cybetix.almadaplugin.adNetworks.NimbusDemandPartners.UnityNimbusDemandPartner;
import com.cybetix.almadaplugin.adNetworks.NimbusDemandPartners.VungleNimbusDemandPartner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class NimbusAdNetwork extends BaseAdNetwork {
    private final String TAG = "NIMBUS";
    
    /**
     * Created only after Nimbus reports itself initialised; it stays null if SDK start-up fails,
     * and every load and request path goes through it.
     */
    private NimbusAdManager m_nimbusAdManager;
    /**
     * Set in makeRequest when an interstitial response arrives; ShowInterstitialAd starts it, or
     * reports a show failure while it is still null.
     */
    private AdController m_interstitialVideoAdController;
    private AdController m_rewardVideoAdController;
    /**
     * Assigned in onAdRendered of the banner listener and cleared by DestroyBanner, so it is
     * non-null only while a rendered banner exists.
     */
    private AdController m_bannerAdController;
    /**
     * A fresh frame is created on each banner load and handed to Nimbus to render into;
     * AddBannerToView attaches it to the activity and DestroyBanner detaches it.
     */
    private FrameLayout m_bannerAdFrame;
    /**
     * Gates loading and consent forwarding; it becomes true only when
     * Nimbus.INSTANCE.isInitialized() holds right after initialisation.
     */
    private boolean m_isInitialized = false;

    private List<AggregatorDemandPartnerBase> m_demandPartners;
    /**
     * Close-button delays come from the waterfall config at load time and are applied in
     * makeRequest just before the blocking ad is built.
     */
    private int m_rvCloseButtonDelay;
    private int m_intCloseButtonDelay;
    /**
     * Keyed by the ad type strings "interstitial", "rewarded" and "banner"; each LoadAd call
     * overwrites the floor for its type, and the load methods read it back by the same key.
     */
    private HashMap<String, Float> m_cpmFloor = new HashMap<>();

    /**
     * Builds the seven partner objects in a fixed order, and that order is the order in which
     * partners are matched in InitDemandPartners and added to each request.
     */
    private void InitialiseDemandPartners()
    {
        m_demandPartners = new ArrayList<>();
        
        
        MintegralNimbusDemandPartner mintegralNimbusDemandPartner = new MintegralNimbusDemandPartner();
        m_demandPartners.add(mintegralNimbusDemandPartner);
        
        AmazonNimbusDemandPartner amazonDemandPartner = new AmazonNimbusDemandPartner();
        m_demandPartners.add(amazonDemandPartner);
        
        AdmobNimbusDemandPartner admobNimbusDemandPartner = new AdmobNimbusDemandPartner();
        m_demandPartners.add(admobNimbusDemandPartner);
        
        FacebookNimbusDemandPartner facebookDemandPartner = new FacebookNimbusDemandPartner();
        m_demandPartners.add(facebookDemandPartner);
        
        UnityNimbusDemandPartner unityDemandPartner = new UnityNimbusDemandPartner();
        m_demandPartners.add(unityDemandPartner);
        
        MobileFuseNimbusDemandPartner mobileFuseDemandPartner = new MobileFuseNimbusDemandPartner();
        m_demandPartners.add(mobileFuseDemandPartner);
        
        VungleNimbusDemandPartner vungleDemandPartner = new VungleNimbusDemandPartner();
        m_demandPartners.add(vungleDemandPartner);
    }

    /**
     * Returns the bidding placement ID from the first ad unit whose ad_type equals the first
     * argument and that lists the given network; null when no unit matches, which leaves that slot
     * of the init config empty.
     */
    private String GetDemandPartnerAdUnitBasedOnAdType(String interstitial, String adNetworkID) {
        for (AppInitResponseData.AdUnit curr : m_adUnits) {
            if (curr.ad_type.equals(interstitial)) {
                for (AppInitResponseData.AggregatorManagedNetworkPlacementConfig config : curr.agg_managed_network_placements) {
                    if (config.ad_network_id.equals(adNetworkID)) {
                        return config.bidding_placements_configs.GetPlacementID();
                    }
                }
            }
        }
        return null;
    }
    
    /**
     * Uses the same search as GetDemandPartnerAdUnitBasedOnAdType but only checks for presence, so
     * a partner counts as enabled for a type if any ad unit of that type lists its network ID.
     */
    private boolean IsDemandPartnerEnabled(String interstitial, String adNetworkID) {
        for (AppInitResponseData.AdUnit curr : m_adUnits) {
            if (curr.ad_type.equals(interstitial)) {
                for (AppInitResponseData.AggregatorManagedNetworkPlacementConfig config : curr.agg_managed_network_placements) {
                    if (config.ad_network_id.equals(adNetworkID)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * Combines the network's app-level config (app ID and key) with its interstitial, rewarded and
     * banner placement IDs and the activity; returns null when the aggregator app config has no
     * entry for this network ID.
     */
    private AggregatorInitConfig GetAdNetworkInitConfig(String adNetworkId) {
        for (AppInitResponseData.AggregatorManagedNetworkAppConfig curr : AdNetworksManager.GetInstance().GetAggregatorAppConfig(GetAdNetworkName())) {
            if (curr.ad_network_id.equals(adNetworkId)) {
                return new AggregatorInitConfig(
                        GetDemandPartnerAdUnitBasedOnAdType("interstitial", adNetworkId),
                        GetDemandPartnerAdUnitBasedOnAdType("rewarded", adNetworkId),
                        GetDemandPartnerAdUnitBasedOnAdType("banner", adNetworkId),
                        curr.bidding_app_config.GetAppID(),
                        curr.bidding_app_config.app_key,
                        m_unityActivity);
            }
        }
        return null;
    }
    
    @Override
    public void Init(Activity unityActivity, String adNetworkName, String appId) {
        // Base initialisation runs first so that m_unityActivity, m_adUnits and the network name
        // are in place before the partners and SDK are set up.
        super.Init(unityActivity, adNetworkName, appId);

        // The partner list is built before the SDK starts, so load paths can iterate it even if
        // SDK start-up fails.
        InitialiseDemandPartners();
        logInfo("Initializing SDK");
        
        Nimbus.initialize(unityActivity, adNetworkName, appId);
        // Test mode is copied from the manager on each Init.
        Nimbus.testMode = AdNetworksManager.GetInstance().IsTestMode;
        
        if (Nimbus.INSTANCE.isInitialized()) {
            logInfo("SDK Initialized successfully with version: " + GetSDKVersion());
            m_isInitialized = true;
            m_nimbusAdManager = new NimbusAdManager();

            // Partner setup is deferred by the 5f delay given to StartTimeBasedProcess; because
            // OnAdNetworkInitialised is only called from InitDemandPartners, the network is not
            // reported ready until this timer completes.
            UtilityClass.GetInstance().StartTimeBasedProcess("demandPartnerStartDelay", 5f, new TimeBasedProcessHandler.ITimeOutComplete() {
                @Override
                public void onSuccess() {
                    InitDemandPartners();
                }
            });
        } else {
            // On failure m_isInitialized stays false, so every later load reports "not
            // Initialised" through notifyAdFailedToLoad.
            logError("SDK Failed to Initialize");
            OnAdNetworkFailedToInitialise("Failed to initialize Nimbus SDK");
        }
        
    }

    /**
     * For each active app config, finds the first partner whose name equals ad_network_id and
     * initialises it with a freshly built init config; configs with is_active false or no matching
     * partner are skipped. If the app config list is null, no partner is set up, but
     * initialisation is still reported.
     */
    private void InitDemandPartners() {
        if (AdNetworksManager.GetInstance().GetAggregatorAppConfig(GetAdNetworkName()) != null) {
            for (AppInitResponseData.AggregatorManagedNetworkAppConfig currentAppNetworkConfig : AdNetworksManager.GetInstance().GetAggregatorAppConfig(GetAdNetworkName())) {
                if (!currentAppNetworkConfig.bidding_app_config.is_active) {
                    continue;
                }
                for (AggregatorDemandPartnerBase currentDemandPartner : m_demandPartners) {
                    if (currentAppNetworkConfig.ad_network_id.equals(currentDemandPartner.GetDemandPartnerName()) && GetAdNetworkInitConfig(currentAppNetworkConfig.ad_network_id) != null) {
                        currentDemandPartner.Initialise(GetAdNetworkInitConfig(currentAppNetworkConfig.ad_network_id));
                        break;
                    }
                }
            }
        }

        // Reached whether or not any partner matched, so the network is reported initialised even
        // with zero partners.
        if (m_adNetworkCallbacks != null) {
            OnAdNetworkInitialised();
        }
    }
    
    @Override
    public String GetSDKVersion() {
        return "2.31.0";
    }

    @Override
    public void SetUserConsent(boolean hasUserConsent, String consentString) {
        // Before initialisation the call is ignored; only the consent string is passed to Nimbus,
        // and hasUserConsent is only logged.
        if (m_isInitialized) {
            NimbusAdManager.setGdprConsent(consentString);
            logInfo("User consent set: " + hasUserConsent + ", consent string: " + consentString);
        }
    }
    
    
    @Override
    public void SetBannersVisible(boolean visible) {
        if (m_bannerAdFrame != null) {
            // GONE rather than INVISIBLE, so a hidden banner takes up no layout space; the
            // controller keeps running.
            m_bannerAdFrame.setVisibility(visible ? View.VISIBLE : View.GONE);
            logInfo("Banner visibility set to: " + visible);
        }
    }

    @Override
    public void DestroyBanner() {
        // The controller is destroyed before the frame is emptied and detached, and both fields
        // are nulled so a later load starts from a clean state.
        if (m_bannerAdController != null) {
            m_bannerAdController.destroy();
            m_bannerAdController = null;
            logInfo("Banner ad destroyed");
        }

        if (m_bannerAdFrame != null) {
            m_bannerAdFrame.removeAllViews();
            ViewGroup parent = (ViewGroup) m_bannerAdFrame.getParent();
            if (parent != null) {
                parent.removeView(m_bannerAdFrame);
            }
            m_bannerAdFrame = null;
        }
    }

    @Override
    protected void AddBannerToView() {
        // A 320 by 50 area, converted by SizeToDevicePixels for this device, anchored at the
        // bottom centre of the content view, which matches the BANNER_320_50 format requested in
        // LoadBannerAd.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                UtilityClass.SizeToDevicePixels(m_unityActivity, 320),
                UtilityClass.SizeToDevicePixels(m_unityActivity, 50),
                Gravity.CENTER | Gravity.BOTTOM
        );

        // Remove from current parent if exists
        if (m_bannerAdFrame.getParent() != null && m_bannerAdFrame.getParent() instanceof ViewGroup) {
            ((ViewGroup)m_bannerAdFrame.getParent()).removeView(m_bannerAdFrame);
        }

        // addContentView throws if the view already has a parent, which is why the frame is
        // detached from any parent first.
        m_unityActivity.addContentView(m_bannerAdFrame, params);
        logInfo("Banner view added to activity");
    }

    @Override
    public void LoadAd(AdNetworkData Data, int index, float cpmFloor, boolean b_addBidResponeToRequest) {
        // The floor is recorded before delegating, so it is already present when the type-specific
        // load methods look it up by Data.adType.
        m_cpmFloor.put(Data.adType, cpmFloor);
        super.LoadAd(Data, index, cpmFloor, b_addBidResponeToRequest);
    }

    @Override
    protected void LoadInterstitialAd(AdResponseData.Waterfall config) {
        if (!m_isInitialized) {
            logError("Cannot load interstitial ad - SDK not initialized");
            notifyAdFailedToLoad("interstitial", "not Initialised");
            return;
        }

        logInfo("Loading interstitial ad: " + config.config.GetId() + " With Floor: " + m_cpmFloor);
        // Stored here and applied only when the response arrives, since the renderer's
        // close-button delay is set on the shared BlockingAdRenderer right before building the ad.
        m_intCloseButtonDelay = config.config.close_button_delay;
        NimbusRequest adRequest = NimbusRequest.forInterstitialAd(config.config.GetId());
        // The floor is clamped to at least 0.01, so a floor of 0 or less becomes 0.01 while 2.5
        // stays 2.5; both video and banner impressions get it because an interstitial may be
        // filled by either format.
        adRequest.request.imp[0].video.bidfloor = Math.max(m_cpmFloor.get("interstitial"), 0.01f);
        adRequest.request.imp[0].banner.bidfloor = Math.max(m_cpmFloor.get("interstitial"), 0.01f);
        // Each partner listed for interstitial ad units adds its own bidding data to the same
        // request before it is sent.
        for (AggregatorDemandPartnerBase currentDemandPartner : m_demandPartners) {
            if (IsDemandPartnerEnabled("interstitial", currentDemandPartner.GetDemandPartnerName())) {
                logInfo("Adding demand partner to Request INT: "+ currentDemandPartner.GetDemandPartnerName());
                currentDemandPartner.AddInterstitialDemandPartnerToRequest(adRequest);
            } 
        }
        makeRequest(adRequest, "interstitial");
    }

    @Override
    protected void LoadRewardedAd(AdResponseData.Waterfall config) {
        if (!m_isInitialized) {
            logError("Cannot load rewarded ad - SDK not initialized");
            notifyAdFailedToLoad("rewarded", "not Initialised");
            return;
        }
        m_rvCloseButtonDelay = config.config.close_button_delay;
        NimbusRequest adRequest = NimbusRequest.forRewardedVideo(config.config.GetId());
        // Only the video impression gets a floor here, with the same 0.01 minimum as
        // interstitials.
        adRequest.request.imp[0].video.bidfloor = Math.max(m_cpmFloor.get("rewarded"), 0.01f);
        for (AggregatorDemandPartnerBase currentDemandPartner : m_demandPartners) {
            if (IsDemandPartnerEnabled("rewarded", currentDemandPartner.GetDemandPartnerName())) {
                logInfo("Adding demand partner to Request RV: "+ currentDemandPartner.GetDemandPartnerName());
                currentDemandPartner.AddRewardDemandPartnerToRequest(adRequest);
            }
        }
        makeRequest(adRequest, "rewarded");
    }

    @Override
    protected void LoadBannerAd(AdResponseData.Waterfall config) {
        if (!m_isInitialized) {
            logError("Cannot load banner ad - SDK not initialized");
            notifyAdFailedToLoad("banner", "not Initialised");
            return;
        }

        logInfo("Loading banner ad");
        NimbusRequest adRequest = NimbusRequest.forBannerAd(config.config.GetId(), Format.BANNER_320_50, (byte) 5);
        // requireNonNull throws NullPointerException straight away if the request has no banner
        // impression, rather than failing later on the field write.
        Objects.requireNonNull(adRequest.request.imp[0].banner).bidfloor = Math.max(m_cpmFloor.get("banner"), 0.01f);

        for (AggregatorDemandPartnerBase currentDemandPartner : m_demandPartners) {
            if (IsDemandPartnerEnabled("banner", currentDemandPartner.GetDemandPartnerName())) {
                logInfo("Adding demand partner to Request BANNER: "+ currentDemandPartner.GetDemandPartnerName());
                currentDemandPartner.AddBannerDemandPartnerToRequest(adRequest);
            }
        }
        // Banners skip makeRequest: showAd requests and renders in one step into the new frame,
        // and the listener attaches the frame once onAdRendered fires.
        m_bannerAdFrame = new FrameLayout(m_unityActivity);
        m_nimbusAdManager.showAd(adRequest, m_bannerAdFrame, GetBannerAdListener());
    }

    @Override
    protected void ShowInterstitialAd(String adUnitId) {
        logInfo("Showing interstitial ad for placement: " + adUnitId);
        if (m_interstitialVideoAdController != null) {
            // Starting the controller shows the blocking ad loaded in makeRequest; its listener
            // then reports impression and close.
            m_interstitialVideoAdController.start();
        } else {
            logInfo("interstitial failed to show for placement: " + adUnitId);
            // Without a loaded controller the failure is reported as "sdk_error", but only when
            // both the callbacks and the waterfall info exist; otherwise it is only logged.
            if (m_interstitialAdLoader.m_interstitialAdCallbacks != null && m_interstitialAdLoader.m_adInfoWaterfall != null) {
                m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialFailedToShow(m_interstitialAdLoader.m_adInfoWaterfall, "sdk_error");
            }
        }
    }

    @Override
    protected void ShowRewardedAd(String adUnitId) {
        logInfo("Showing rewarded ad for placement: " + adUnitId);
        if (m_rewardVideoAdController != null) {
            m_rewardVideoAdController.start();
        } else {
            // Same fallback as interstitials: "sdk_error" goes to the rewarded callbacks only when
            // callbacks and waterfall info are both present.
            if (m_rewardedAdLoader.m_rewardedAdCallbacks != null && m_rewardedAdLoader.m_adInfoWaterfall != null) {
                m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdFailedToShow(m_rewardedAdLoader.m_adInfoWaterfall, "sdk_error");
            }
        }
    }

    private void makeRequest(NimbusRequest request, String adType) {
        logInfo(adType + " - Making ad request");
        // Used for interstitial and rewarded ads; the adType string captured by the listener
        // decides which controller field and callbacks the response goes to.
        m_nimbusAdManager.makeRequest(m_unityActivity, request, new RequestManager.Listener() {
            @Override
            public void onAdResponse(NimbusResponse response) {
                logInfo(adType + " - Ad request successful, Price: " + response.bidRaw() + " Ad_Network: "+ response.network() + " Auction ID: "+ response.bid.auction_id);
                // Price and network are written into the waterfall info before the loaded callback
                // fires, so listeners see the winning bid's values.
                UpdateCPMAndNameOnImpressionData(adType, response);               
                switch (adType) {
                    case "interstitial":
                        // The close-button delay is set on BlockingAdRenderer as a whole, so it
                        // must be set again for each type right before loadBlockingAd, or an ad
                        // would use the other type's delay.
                        BlockingAdRenderer.setCloseButtonDelay(m_intCloseButtonDelay);
                        logInfo("INT: Set Close Button Delay To "+m_intCloseButtonDelay);
                        m_interstitialVideoAdController = Renderer.loadBlockingAd(m_unityActivity, response);
                        // The listener is attached before the loaded callback, so impression and
                        // close events are caught once Show starts the controller.
                        m_interstitialVideoAdController.listeners.add(GetInterstitialAdControllerListener());
                        if (m_interstitialAdLoader != null && m_interstitialAdLoader.m_interstitialAdCallbacks != null) {
                            m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialLoaded(m_interstitialAdLoader.m_adInfoWaterfall);
                        }
                        break;
                    case "rewarded":
                        BlockingAdRenderer.setCloseButtonDelay(m_rvCloseButtonDelay);
                        logInfo("RV: Set Close Button Delay To "+m_rvCloseButtonDelay);
                        m_rewardVideoAdController = Renderer.loadBlockingAd(m_unityActivity, response);
                        m_rewardVideoAdController.listeners.add(GetRewardedAdControllerListener());
                        if (m_rewardedAdLoader != null && m_rewardedAdLoader.m_rewardedAdCallbacks != null) {
                            m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdLoaded(m_rewardedAdLoader.m_adInfoWaterfall);
                        }
                        break;
                    // Banner responses come through GetBannerAdListener, so nothing is done here.
                    case "banner":
                        break;
                    default:
                        logError(adType + " - Unknown ad type");
                        break;
                }
            }

            @Override
            public void onError(NimbusError error) {
                logError(adType + " - Request failed: " + error.getMessage());
                // Request errors go to the manager's AdFailedToLoad for the matching loader's
                // waterfall entry.
                notifyAdFailedToLoad(adType, error.getMessage());
            }
        });
    }

    private void UpdateCPMAndNameOnImpressionData(String adType, NimbusResponse response) {
        float Price = response.bidRaw();
        logInfo(adType + " - Price: " + Price);
        logInfo(adType + " - m_cpmFloor: " + m_cpmFloor); 
        String adNetworkName = response.network();
        // A null or empty network name is recorded as "unknown" so the waterfall info never holds
        // an empty network ID.
        if (adNetworkName == null || adNetworkName.isEmpty()) {
            adNetworkName = "unknown";
        }
        switch (adType) {
            case "interstitial":
                m_interstitialAdLoader.m_adInfoWaterfall.managedAdNetworkId = adNetworkName;
                // Locale.ROOT keeps a '.' decimal separator whatever the device locale; "%f" gives
                // six decimals, so a price of 4.2 becomes ecpm "4.200000".
                m_interstitialAdLoader.m_adInfoWaterfall.ecpm = String.format(Locale.ROOT, "%f", Price);
                // Revenue is the price divided by 1000, one impression's share of a per-thousand
                // price: 4.2 gives "0.004200".
                m_interstitialAdLoader.m_adInfoWaterfall.revenue = String.format(Locale.ROOT, "%f", Price/1000);
                break;
            case "rewarded":
                m_rewardedAdLoader.m_adInfoWaterfall.managedAdNetworkId = adNetworkName;
                m_rewardedAdLoader.m_adInfoWaterfall.ecpm = String.format(Locale.ROOT, "%f", Price);
                m_rewardedAdLoader.m_adInfoWaterfall.revenue = String.format(Locale.ROOT, "%f", Price/1000);
                break;
            case "banner":
                m_bannerAdLoader.m_adInfoWaterfall.managedAdNetworkId = adNetworkName;
                m_bannerAdLoader.m_adInfoWaterfall.ecpm = String.format(Locale.ROOT, "%f", Price);
                m_bannerAdLoader.m_adInfoWaterfall.revenue = String.format(Locale.ROOT, "%f", Price/1000);
                break;
            default:
                logError(adType + " - Unknown ad type");
                break;
        }
    }

    private NimbusAdManager.Listener GetBannerAdListener() {
        return new NimbusAdManager.Listener() {
            @Override
            public void onError(NimbusError error) {
                logInfo("banner GetBannerAdListener - Error: " + error.getMessage());
                notifyAdFailedToLoad("banner", error.getMessage());
            }

            @Override
            public void onAdResponse(NimbusResponse response) {
                // Price and network are recorded first so the loaded and impression-data callbacks
                // that follow carry them.
                UpdateCPMAndNameOnImpressionData("banner", response);
                logInfo("banner GetBannerAdListener - onAdResponse: ");
                // Loaded, impression data and AdShown are all reported together when the response
                // arrives, and only if the loader, its callbacks and its waterfall info all exist.
                if (m_bannerAdLoader != null && m_bannerAdLoader.m_bannerAdCallbacks != null && m_bannerAdLoader.m_adInfoWaterfall != null) {
                    m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdLoaded(m_bannerAdLoader.m_adInfoWaterfall);
                    m_bannerAdLoader.m_bannerAdCallbacks.OnBannerAdImpressionDataLoaded(m_bannerAdLoader.m_adInfoWaterfall);
                    m_adNetworkCallbacks.AdShown(m_adNetworkName, m_bannerAdLoader.GetAdUnitID());
                }
            }

            @Override
            public void onAdRendered(AdController controller) {
                logInfo("banner GetBannerAdListener - onAdRendered:");
                // The controller is kept so DestroyBanner can destroy it, and the frame is
                // attached only now that content has rendered into it.
                m_bannerAdController = controller;
                AddBannerToView();
            }
        };
    }

    private AdController.Listener GetInterstitialAdControllerListener() {
        return new AdController.Listener() {
            @Override
            public void onError(NimbusError error) {
                logInfo("interstitial - Error: " + error.getMessage());
                logInfo("interstitial - Error Cause: " + error.getCause());
            }

            @Override
            public void onAdEvent(AdEvent event) {
                logInfo("interstitial - Event: " + event);
                if (event == AdEvent.LOADED) {
                    logInfo("interstitial - Ad loaded");
                } else if (event == AdEvent.IMPRESSION) {
                    logInfo("interstitial AdEvent.IMPRESSION");
                    if (m_interstitialAdLoader.m_interstitialAdCallbacks != null && m_interstitialAdLoader.m_adInfoWaterfall != null) {
                        m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialImpressionDataLoaded(m_interstitialAdLoader.m_adInfoWaterfall);
                    }
                } else if (event == AdEvent.DESTROYED) {
                    logInfo("interstitial AdEvent.DESTROYED");
                    if (m_interstitialVideoAdController != null) {
                        m_interstitialVideoAdController.destroy();
                    }
                    if (m_adNetworkCallbacks != null && m_interstitialAdLoader.m_adInfoWaterfall != null) {
                        m_interstitialAdLoader.m_interstitialAdCallbacks.OnInterstitialClosed(m_interstitialAdLoader.m_adInfoWaterfall);
                        m_adNetworkCallbacks.AdShown(m_adNetworkName, m_interstitialAdLoader.GetAdUnitID());
                    }
                }
            }
        };
    }

    private AdController.Listener GetRewardedAdControllerListener() {
        return new AdController.Listener() {
            @Override
            public void onError(NimbusError error) {
                logInfo("rewarded - Error: " + error.getMessage());
                logInfo("rewarded - Error Cause: " + error.getCause());
            }

            @Override
            public void onAdEvent(AdEvent event) {
                // Rewarded events follow the interstitial pattern, plus COMPLETED for granting the
                // reward.
                if (event == AdEvent.LOADED) {
                    logInfo("rewarded - Ad loaded");
                } else if (event == AdEvent.IMPRESSION) {
                    if (m_rewardedAdLoader.m_rewardedAdCallbacks != null && m_rewardedAdLoader.m_adInfoWaterfall != null) {
                        m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdImpressionDataLoaded(m_rewardedAdLoader.m_adInfoWaterfall);
                    }
                    logInfo("rewarded AdEvent.IMPRESSION");
                } else if (event == AdEvent.DESTROYED) {
                    logInfo("rewarded AdEvent.DESTROYED");
                    if (m_rewardVideoAdController != null) {
                        m_rewardVideoAdController.destroy();
                    }
                    if (m_adNetworkCallbacks != null && m_rewardedAdLoader.m_adInfoWaterfall != null) {
                        m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardedAdDidClose(m_rewardedAdLoader.m_adInfoWaterfall);
                        m_adNetworkCallbacks.AdShown(m_adNetworkName, m_rewardedAdLoader.GetAdUnitID());
                    }
                } else if (event == AdEvent.COMPLETED) {
                    logInfo("Rewarded ad completed");
                    if (m_rewardedAdLoader.m_rewardedAdCallbacks != null) {
                        m_rewardedAdLoader.m_rewardedAdCallbacks.OnRewardUser(m_rewardedAdLoader.m_adInfoWaterfall);
                    }
                }
            }
        };
    }

    /**
     * Sends a load failure to the manager for the loader of the given type; nothing happens when
     * there are no network callbacks, the loader is null, or the type is not one of the three
     * known strings.
     */
    private void notifyAdFailedToLoad(String adType, String error) {
        if (m_adNetworkCallbacks == null) {
            return;
        }

        switch (adType) {
            case "interstitial":
                if (m_interstitialAdLoader != null) {
                    m_adNetworkCallbacks.AdFailedToLoad(m_interstitialAdLoader.m_adInfoWaterfall, false, error);
                }
                break;
            case "rewarded":
                if (m_rewardedAdLoader != null) {
                    m_adNetworkCallbacks.AdFailedToLoad(m_rewardedAdLoader.m_adInfoWaterfall, false, error);
                }
                break;
            case "banner":
                if (m_bannerAdLoader != null) {
                    m_adNetworkCallbacks.AdFailedToLoad(m_bannerAdLoader.m_adInfoWaterfall, false, error);
                }
                break;
        }
    }

    /**
     * Every message goes through AlmadaLogger with the "[NIMBUS]" prefix, so entries from this
     * network can be filtered.
     */
    private void logInfo(String message) {
        AlmadaLogger.GetInstance().Log("[" + TAG + "] " + message);
    }

    /**
     * Uses the same Log call as logInfo; errors differ only by the "Error:" text in the message.
     */
    private void logError(String message) {
        AlmadaLogger.GetInstance().Log("[" + TAG + "] Error: " + message);
    }
}
