/*
 * Runs ad loading for each ad unit. It walks the waterfall from the latest ads response, choosing
 * bid, plain, aggregator and second-auction items, and starts each load on the UI thread. It then
 * reacts to the networks' loaded, failed, shown and closed callbacks. Per-unit flags live in maps
 * keyed by ad unit name, the items tried for the unit live in a list of SelectedAdNetworkInfo
 * records, and the winner and cached ads are held by CacheManager. Init must run first, since it
 * creates those maps. A new ads response resets the per-unit state and may restart loading, while
 * showing or failing produces waterfall and delivery reports whose results reach the external
 * listeners.
 */
package com.cybetix.almadaplugin.Managers;

import android.app.Activity;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.cybetix.almadaplugin.AdUnitsInit.AlmadaAdUnitsInitRequest;
import com.cybetix.almadaplugin.AdsRequestAdNetworkContainers.AlmadaAdsHTTPRequest;
import com.cybetix.almadaplugin.AdsRequestAdNetworkContainers.AlmadaAdsHTTPRequestBase;
import com.cybetix.almadaplugin.AlmadaMediator;
import com.cybetix.almadaplugin.Callbacks.IAdNetworkCallbacks;
import com.cybetix.almadaplugin.Callbacks.IAlmadaBannerAdCallbacks;
import com.cybetix.almadaplugin.Callbacks.IAlmadaInterstitialAdCallbacks;
import com.cybetix.almadaplugin.Callbacks.IAlmadaRewardedAdCallbacks;
import com.cybetix.almadaplugin.Data.AdNetworkData;
import com.cybetix.almadaplugin.Data.AdResponseData;
import com.cybetix.almadaplugin.Data.AdsRequestData;
import com.cybetix.almadaplugin.Data.AlmadaAdInfo;
import com.cybetix.almadaplugin.Data.SelectedAdNetworkInfo;
import com.cybetix.almadaplugin.Data.WaterfallReporting.WaterfallReportRequestData;
import com.cybetix.almadaplugin.DeliveryReport.AlmadaAdsDeliveryReportRequest;
import com.cybetix.almadaplugin.InitRequest.AppInitResponseData;
import com.cybetix.almadaplugin.TimedOutAds.ITimedOutAdsInterface;
import com.cybetix.almadaplugin.TimedOutAds.TimedOutAdsHandler;
import com.cybetix.almadaplugin.Utility.AlmadaLogger;
import com.cybetix.almadaplugin.Utility.DeviceUtils;
import com.cybetix.almadaplugin.Utility.TimeBasedProcessHandler;
import com.cybetix.almadaplugin.Utility.UtilityClass;
import com.cybetix.almadaplugin.WaterfallReport.AlmadaAdsWatefallReportRequest;
import com.cybetix.almadaplugin.adNetworks.BaseAdNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Receives network events through IAdNetworkCallbacks and format events through the three format
 * interfaces. Init hands this same object to the initialisation manager for all of them, and the
 * format handlers then forward to the external listeners.
 */
public class AdNetworksManager implements
        IAdNetworkCallbacks,
        IAlmadaInterstitialAdCallbacks,
        IAlmadaRewardedAdCallbacks,
        IAlmadaBannerAdCallbacks {

    /**
     * Shared instance, created lazily by GetInstance.
     */
    private static AdNetworksManager s_instance;

    /**
     * Returns the shared manager, creating it on first call. The maps and managers used by loading
     * are created in Init, so loading calls depend on Init having run first.
     */
    public static AdNetworksManager GetInstance() {
        if (s_instance == null) {
            s_instance = new AdNetworksManager();
        }
        return s_instance;
    }


    /**
     * Selects which waterfall items IsAdAvailable may load. WATERFALL skips items of type bid.
     * BIDDING skips every non-bid item and makes the method return false once its loop ends,
     * without trying a fallback.
     */
    public enum AdType {
        WATERFALL,
        BIDDING,
        NONE
    }

    //<adUnit,SelectedAdNetworkInfo list>
    private Map<String, ArrayList<SelectedAdNetworkInfo>> m_selectedAdNetworkInfoMap;

    /**
     * True once a second-auction item has been handed to LoadAdNetwork for this ad response, and
     * set back to false by ResetDataWhenDoingNewAdsRequest. The checks in IsAdAvailable read it to
     * avoid starting another auction.
     */
    private Map<String, Boolean> m_secondAuctionHasRun;
    /**
     * Set true when the second auction's ad loads or fails. While the auction has run but this is
     * not yet true, IsAdAvailable returns true without loading anything, making the caller wait.
     */
    private Map<String, Boolean> m_secondAuctionResponseReceived;
    /**
     * Set once a waterfall report has been sent for the unit's current response.
     * SendWaterfallReport refuses to send another until the reset on the next response.
     */
    private Map<String, Boolean> m_waterfallReportSent;
    /**
     * Set true when a bid ad, or a banner aggregator ad, finishes loading in the
     * background-loading branch, and cleared on the next response.
     */
    private Map<String, Boolean> m_bidAdLoaded;
    /**
     * Set by OnAdLoadedAndBestAdSelected. The final step of LoadAd fires the loaded event only
     * while this is not true, so that step does not repeat it within one response.
     */
    private Map<String, Boolean> m_adLoadedFired;
    /**
     * Marks that a delivery report went out for the unit. A later report while it is true, unless
     * it is for a second-auction ad, is flagged as ads_request_redelivered.
     */
    private Map<String, Boolean> m_deliveryReportSent;
    /**
     * Set when an interstitial or rewarded ad closes or fails to show, and when a banner of the
     * current request loads; cleared by the reset on a new response. While true, LoadAd answers
     * from the selected or cached ad, or fails fast, instead of walking the waterfall.
     */
    private Map<String, Boolean> m_adRequestInProgress;
    /**
     * Marks that LoadAd answered from cache or failed while a response was pending. The reset on
     * the next response then calls LoadAd again, so the unit gets a fresh load.
     */
    private Map<String, Boolean> m_adLoadedFromCache;
    /**
     * Timer id for the banner waterfall timeout. It is created once in Init and reused, so the
     * reset and AdFailedToLoad can stop that timer by id.
     */
    private String m_bannerWaterfallID;
    /**
     * Set when the banner waterfall timer fires. AdFailedToLoad then jumps from the failing
     * waterfall item to the second auction or to a new ads request.
     */
    private Map<String, Boolean> m_bannerWaterfallTimeoutComplete;
    private boolean m_sendWaterfallReportFromEditor = false;
    /**
     * Same role as m_secondAuctionHasRun but for the aggregator item: set in LoadAdNetwork,
     * cleared on each new response, and read to avoid loading the aggregator twice.
     */
    private Map<String, Boolean> m_aggregatorHasRun;
    public boolean IsTestMode = false;

    /**
     * Collects the eCPM of each impression and is passed to every ads request.
     */
    private HistoricalECPMsManager m_historicalECPMsManager;

    private Activity m_unityActivity;
    /**
     * Receives timed-out records from AdFailedToLoad and waterfall updates from each response.
     * IsAdAvailable asks it whether an item is still loading before loading that item again.
     */
    private ITimedOutAdsInterface m_timedOutAdsInterface;

    private AdNetworkInitialisationManagerBase m_initialisationManager;

    private CacheManager m_cacheManager;

    private IAlmadaInterstitialAdCallbacks m_interstitialCallbacksExternal;
    private IAlmadaRewardedAdCallbacks m_rewardedCallbacksExternal;
    private IAlmadaBannerAdCallbacks m_bannerCallbacksExternal;

    /**
     * True while an HTTP ads request for the unit is outstanding. DoAdRequest ignores further
     * calls until the response or the failure sets it back to false.
     */
    private HashMap<String, Boolean> m_adRequestStatusMap = new HashMap<>();

    /**
     * Delivery report sequence number per ads request id: the first report for a request id sends
     * 0, the next sends 1, and so on.
     */
    private HashMap<String, Integer> m_adResponseIdToDeliverySequenceIdMap = new HashMap<>();
    /**
     * Created with the object rather than in Init, so consent can be set before initialisation.
     */
    private ConsentManager m_consentManager = new ConsentManager();

    public AdNetworkInitialisationManagerBase GetAdNetworkInitialisationManagerBase() {
        return m_initialisationManager;
    }

    /**
     * Creates the cache and initialisation managers, then every per-unit map, and calls Initialise
     * last so that callbacks raised while networks initialise find the maps already in place.
     * Calling it again replaces the maps it creates, dropping tried records and flags.
     */
    public void Init(Activity activity, AppInitResponseData initResponseData, ImageView contentModerationIcon, AlmadaAdUnitsInitRequest.IAlmadaAdUnitsInitResponseCallbacks almadaAdUnitsInitResponseCallbacks) {
        m_cacheManager = new CacheManager();
        m_initialisationManager = new AdNetworkInitialisationManager(initResponseData,
                this,
                almadaAdUnitsInitResponseCallbacks,
                m_cacheManager,
                contentModerationIcon,
                activity,
                m_consentManager,
                this,
                this,
                this,
                this);

        m_unityActivity = activity;
        m_selectedAdNetworkInfoMap = new HashMap<>();
        m_secondAuctionHasRun = new HashMap<>();
        m_secondAuctionResponseReceived = new HashMap<>();
        m_waterfallReportSent = new HashMap<>();
        m_historicalECPMsManager = new HistoricalECPMsManager(activity);
        m_timedOutAdsInterface = new TimedOutAdsHandler();
        m_adLoadedFromCache = new HashMap<>();
        m_adRequestInProgress = new HashMap<>();
        m_bidAdLoaded = new HashMap<>();
        m_adLoadedFired = new HashMap<>();
        m_deliveryReportSent = new HashMap<>();
        m_bannerWaterfallTimeoutComplete = new HashMap<>();
        // One id for the banner waterfall timer for the whole lifetime of the manager; a new
        // response stops the timer under this id.
        m_bannerWaterfallID = GetRandomGUID();
        m_aggregatorHasRun = new HashMap<>();

        // Device identifiers and the user agent are gathered before network initialisation starts.
        DeviceUtils.getDeviceIFA(activity);
        DeviceUtils.SetUserAgent(m_unityActivity);
        m_initialisationManager.Initialise();
    }

    public void SetConsent(boolean consent, String source) {
        m_consentManager.SetConsent(consent, source);
        AlmadaLogger.GetInstance().Log("[ALMADA] Consent has been set to " + consent + " " + source);
    }

    public ConsentManager GetConsent() {
        return m_consentManager;
    }

    /**
     * Listeners may stay null. Each forward in this class checks for null first, so a format
     * without a listener gets no callbacks.
     */
    public void SetInterstitialCallbacksListenerExternal(IAlmadaInterstitialAdCallbacks listener) {
        m_interstitialCallbacksExternal = listener;
    }

    public void SetRewardedCallbacksListenerExternal(IAlmadaRewardedAdCallbacks listener) {
        m_rewardedCallbacksExternal = listener;
    }

    public void SetBannerCallbacksListenerExternal(IAlmadaBannerAdCallbacks listener) {
        m_bannerCallbacksExternal = listener;
    }

    /**
     * Returns the first tried record, in insertion order, whose network data holds a response.
     * Returns null when the unit has no list or no record has one. SendAdLoadFailedEvent uses it
     * as the record to report the waterfall from.
     */
    private SelectedAdNetworkInfo GetSelectedAdNetworkWithResponseData(String adUnitName) {

        if (m_selectedAdNetworkInfoMap.get(adUnitName) == null) {
            return null;
        }

        for (SelectedAdNetworkInfo selectedAdNetworkInfo : m_selectedAdNetworkInfoMap.get(adUnitName)) {

            if (selectedAdNetworkInfo.adNetworkData.responseData != null) {
                return selectedAdNetworkInfo;
            }
        }
        return null;
    }

    /**
     * Searches from the end of the tried list, so the newest record for the network wins: with
     * records for networks A, B, A, a lookup of A returns the third. IsAdAvailable uses this to
     * continue after the position of the last item tried.
     */
    private SelectedAdNetworkInfo GetSelectedAdNetworkByName(String adUnitName, String adNetworkName) {

        if (m_selectedAdNetworkInfoMap.get(adUnitName) == null) {
            return null;
        }

        for (int i = m_selectedAdNetworkInfoMap.get(adUnitName).size() - 1; i >= 0; i--) {
            if (m_selectedAdNetworkInfoMap.get(adUnitName).get(i).adNetworkFactory.GetAdNetworkName().equals(adNetworkName)) {
                return m_selectedAdNetworkInfoMap.get(adUnitName).get(i);
            }
        }
        return null;
    }

    public List<AppInitResponseData.AggregatorManagedNetworkAppConfig> GetAggregatorAppConfig(String adUnitName) {

        return m_initialisationManager.GetAggregatorAppConfig(adUnitName);
    }

    /**
     * Returns the record for a waterfall item id. AddSelectedAdNetwork drops records whose id is
     * already listed, so there is at most one record per id for a unit.
     */
    private SelectedAdNetworkInfo GetSelectedAdNetworkByWaterfallID(String adUnitName, String waterfallID) {

        if (m_selectedAdNetworkInfoMap.get(adUnitName) == null) {
            return null;
        }

        for (SelectedAdNetworkInfo selectedAdNetworkInfo : m_selectedAdNetworkInfoMap.get(adUnitName)) {
            if (selectedAdNetworkInfo.waterfallId.equals(waterfallID)) {
                return selectedAdNetworkInfo;
            }
        }

        return null;
    }

    /**
     * Banner views are changed on the UI thread. The flag is applied to every initialised network,
     * whether or not it currently shows a banner.
     */
    public void SetBannersVisible(final boolean visible) {
        m_unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (BaseAdNetwork adNetwork : m_initialisationManager.GetAdNetworksInitialised().values()) {
                    adNetwork.SetBannersVisible(visible);
                }
            }
        });
    }

    /**
     * Asks every initialised network, on the UI thread, to destroy its banner.
     */
    public void DestroyBanner() {
        m_unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (BaseAdNetwork adNetwork : m_initialisationManager.GetAdNetworksInitialised().values()) {
                    adNetwork.DestroyBanner();
                }
            }
        });
    }

    /**
     * Ends a failed load for the unit. First the mediator's loading mark is reset. The waterfall
     * report goes out only when no ad is showing, an ads request for the unit has finished (its
     * status entry is present and false) and the caller asks for it. A new ads request starts when
     * no ad is showing and doAdsRequest is set. Last, the format's failed-to-load handler in this
     * class forwards to the external listener.
     */
    private void SendAdLoadFailedEvent(String adUnitName, boolean shouldSendWaterfall, boolean doAdsRequest) {
        AlmadaAdInfo info = new AlmadaAdInfo();
        info.adUnit = adUnitName;
        AlmadaMediator.GetInstance().ResetLoading(adUnitName);
        // May be null, in which case SendWaterfallReport logs and returns without sending.
        SelectedAdNetworkInfo selectedAdNetworkInfo = GetSelectedAdNetworkWithResponseData(adUnitName);
        if (!IsAdShowing(adUnitName) && m_adRequestStatusMap.get(adUnitName) != null && !m_adRequestStatusMap.get(adUnitName) && shouldSendWaterfall) {
            AlmadaLogger.GetInstance().Log("[ALMADA] Sending waterfall from fail event " + adUnitName);
            SendWaterfallReport(selectedAdNetworkInfo, adUnitName, false);
        }

        if (!IsAdShowing(adUnitName) && doAdsRequest) {
            AlmadaLogger.GetInstance().Log("[ALMADA] Doing Ads Request from fail event " + adUnitName);
            DoAdRequest(adUnitName);
        }

        // The format handler is chosen from the unit type. A type other than interstitial,
        // rewarded or banner, or a missing listener, fires no callback.
        if (AlmadaMediator.GetInstance().GetAdUnitType(adUnitName).equals("interstitial") && m_interstitialCallbacksExternal != null) {
            OnInterstitialFailedToLoad(info);
        } else if (AlmadaMediator.GetInstance().GetAdUnitType(adUnitName).equals("rewarded") && m_rewardedCallbacksExternal != null) {
            OnRewardedAdFailedToLoad(info);
        } else if (AlmadaMediator.GetInstance().GetAdUnitType(adUnitName).equals("banner") && m_bannerCallbacksExternal != null) {
            OnBannerAdFailedToLoad(info);
        }
        AlmadaLogger.GetInstance().Log("[ALMADA] Sending ad load failed to the C# " + adUnitName);
    }

    /**
     * Appends a tried record for the unit, creating the list on first use. A record whose
     * waterfall id is already listed is dropped silently, so the earlier record keeps its timing
     * and load flags.
     */
    private void AddSelectedAdNetwork(String adUnitName, SelectedAdNetworkInfo selectedAdNetworkInfo) {
        if (m_selectedAdNetworkInfoMap.get(adUnitName) != null) {

            if (!IsAdNetworkAlreadyAdded(adUnitName, selectedAdNetworkInfo)) {
                m_selectedAdNetworkInfoMap.get(adUnitName).add(selectedAdNetworkInfo);
                AlmadaLogger.GetInstance().Log("[ALMADA] Adding and trying to Load: " + adUnitName + " network: " + selectedAdNetworkInfo.adNetworkFactory.GetAdNetworkName() + " bid: " + selectedAdNetworkInfo.bid + " type: " + selectedAdNetworkInfo.type + " Ads_request_id: " + selectedAdNetworkInfo.adRequestId + " waterfallID: " + selectedAdNetworkInfo.waterfallId);
            }
        } else {
            ArrayList<SelectedAdNetworkInfo> listSelectedAdNetworkInfo = new ArrayList<>();
            listSelectedAdNetworkInfo.add(selectedAdNetworkInfo);
            m_selectedAdNetworkInfoMap.put(adUnitName, listSelectedAdNetworkInfo);
            AlmadaLogger.GetInstance().Log("[ALMADA] Adding and trying to Load new: " + adUnitName + " network: " + selectedAdNetworkInfo.adNetworkFactory.GetAdNetworkName() + " bid: " + selectedAdNetworkInfo.bid + " type: " + selectedAdNetworkInfo.type + " Ads_request_id: " + selectedAdNetworkInfo.adRequestId + " waterfallID: " + selectedAdNetworkInfo.waterfallId);
        }
    }

    /**
     * Writes the same index into every tried record of the unit, so whichever network name
     * GetSelectedAdNetworkByName later finds, IsAdAvailable continues after that index. Example:
     * loading item 3 sets all records to 3, and a failure continues from item 4.
     */
    private void SetGlobalNetworkPlacementIndexAndWaterfall(String adUnitName, int index) {

        if (m_selectedAdNetworkInfoMap.get(adUnitName) == null) {
            return;
        }

        for (SelectedAdNetworkInfo selectedAdNetworkInfo : m_selectedAdNetworkInfoMap.get(adUnitName)) {
            selectedAdNetworkInfo.globalWaterfallIndex = index;
        }

    }

    /**
     * Precondition: the unit already has a list, since the list is read without a null check.
     * AddSelectedAdNetwork calls it only in that case.
     */
    private boolean IsAdNetworkAlreadyAdded(String adUnitName, SelectedAdNetworkInfo info) {
        for (SelectedAdNetworkInfo selectedAdNetworkInfo : m_selectedAdNetworkInfoMap.get(adUnitName)) {

            if (selectedAdNetworkInfo.waterfallId.equals(info.waterfallId)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Starts the second-auction record's load. For banners while a waterfall is being checked, the
     * load is delayed by the network's banner refresh timeout under a new random timer id;
     * otherwise it loads at once. m_secondAuctionHasRun is only set inside LoadAdNetwork, so for
     * delayed banners it stays false until the timer fires.
     */
    private void LoadSecondAuction(SelectedAdNetworkInfo selectedAdNetworkInfo, String adUnitName, boolean isCheckingWaterfall, float CPMFloor) {

        if (selectedAdNetworkInfo.adType.equals("banner") && isCheckingWaterfall) {

            UtilityClass.GetInstance().StartTimeBasedProcess(GetRandomGUID(), m_initialisationManager.GetBannerRefreshTimeOutValue(selectedAdNetworkInfo.adNetworkFactory.GetAdNetworkName(), adUnitName), new TimeBasedProcessHandler.ITimeOutComplete() {
                @Override
                public void onSuccess() {
                    AlmadaLogger.GetInstance().Log("[ALMADA] Waterfall loop complete, doing second auction with delay for " + selectedAdNetworkInfo.adNetworkFactory.GetAdNetworkName() + " Index: " + selectedAdNetworkInfo.currentWaterfallIndex);
                    // The record is passed as both the current and the on-load selection, so
                    // LoadAdNetwork takes the network data from the record itself, and the index
                    // is looked up again in the record's waterfall.
                    LoadAdNetwork(selectedAdNetworkInfo.adNetworkFactory, selectedAdNetworkInfo, GetAdNetworkIndex(selectedAdNetworkInfo.GetAdNetworkData().responseData.waterfall, selectedAdNetworkInfo.adNetworkFactory), adUnitName, selectedAdNetworkInfo, null, CPMFloor);
                }
            });
        } else {
            AlmadaLogger.GetInstance().Log("[ALMADA] Waterfall loop complete, doing second auction with " + selectedAdNetworkInfo.adNetworkFactory.GetAdNetworkName() + " Index: " + selectedAdNetworkInfo.currentWaterfallIndex);
            LoadAdNetwork(selectedAdNetworkInfo.adNetworkFactory, selectedAdNetworkInfo, GetAdNetworkIndex(selectedAdNetworkInfo.GetAdNetworkData().responseData.waterfall, selectedAdNetworkInfo.adNetworkFactory), adUnitName, selectedAdNetworkInfo, null, CPMFloor);
        }
    }

    /**
     * Same as LoadSecondAuction but for the aggregator, except that banner loads are delayed by
     * the refresh timeout in every case, not only while checking the waterfall.
     */
    private void LoadAggregator(SelectedAdNetworkInfo selectedAdNetworkInfo, String adUnitName, float CPMFloor) {

        if (selectedAdNetworkInfo.adType.equals("banner")) {
            UtilityClass.GetInstance().StartTimeBasedProcess(GetRandomGUID(), m_initialisationManager.GetBannerRefreshTimeOutValue(selectedAdNetworkInfo.adNetworkFactory.GetAdNetworkName(), adUnitName), new TimeBasedProcessHandler.ITimeOutComplete() {
                @Override
                public void onSuccess() {
                    AlmadaLogger.GetInstance().Log("[ALMADA] Bidding complete, loading aggregator with delay for " + selectedAdNetworkInfo.adNetworkFactory.GetAdNetworkName() + " Index: " + selectedAdNetworkInfo.currentWaterfallIndex);
                    LoadAdNetwork(selectedAdNetworkInfo.adNetworkFactory, selectedAdNetworkInfo, GetAdNetworkIndex(selectedAdNetworkInfo.GetAdNetworkData().responseData.waterfall, selectedAdNetworkInfo.adNetworkFactory), adUnitName, selectedAdNetworkInfo, null, CPMFloor);

                }
            });
        } else {
            AlmadaLogger.GetInstance().Log("[ALMADA] Bidding loop complete, loading aggregator with " + selectedAdNetworkInfo.adNetworkFactory.GetAdNetworkName() + " Index: " + selectedAdNetworkInfo.currentWaterfallIndex);

            LoadAdNetwork(selectedAdNetworkInfo.adNetworkFactory, selectedAdNetworkInfo, GetAdNetworkIndex(selectedAdNetworkInfo.GetAdNetworkData().responseData.waterfall, selectedAdNetworkInfo.adNetworkFactory), adUnitName, selectedAdNetworkInfo, null, CPMFloor);
        }
    }

    /**
     * Random UUID string used as the id of timers whose ids are not stored.
     */
    private String GetRandomGUID() {

        return UUID.randomUUID().toString();
    }


    /**
     * Tries to start one load for the unit. Returns true when a load was started or a pending
     * second auction is awaited, and false when nothing could be loaded. runAggregatorOnly is
     * handled first. Otherwise runSecondAuction or isCheckingWaterfall chooses the start index,
     * the loop loads the first eligible item, and, outside bidding mode, an unused second auction
     * is tried when the loop finds nothing.
     */
    private boolean IsAdAvailable(String adUnitName, String adNetworkName, boolean isCheckingWaterfall, boolean runSecondAuction, AdType adType, boolean runAggregatorOnly) {
        AlmadaLogger.GetInstance().Log("[ALMADA] loading adUnit: " + adUnitName + " isContinueCheckingWaterfall: " + isCheckingWaterfall + " adNetworkName: " + adNetworkName + " TypeToLoad: " + adType.toString() + " runSecondAuction " + runSecondAuction);

        // Response data holding the current waterfall for this ad unit.
        AdNetworkData responseData = m_initialisationManager.GetAdNetworkWithResponseData(adUnitName);

        // Without response data there is no waterfall to run from.
        if (responseData == null) {
            AlmadaLogger.GetInstance().Log("[ALMADA] No Network With Response Data!");
            return false;
        }

        // Get the last selected ad network with the given name.
        SelectedAdNetworkInfo selectedAdNetworkInfo = GetSelectedAdNetworkByName(adUnitName, adNetworkName);

        // Assign the waterfall from the response data.
        List<AdResponseData.Waterfall> providedWaterfall = responseData.responseData.waterfall;

        // Aggregator-only mode loads the aggregator item once per response, when its network is
        // initialised and not already cached or selected for the unit. Any other case returns
        // false, so LoadAd can fall back to the waterfall.
        if (runAggregatorOnly) {
            BaseAdNetwork aggregatorAdNetwork = GetAggregatorAdNetwork(providedWaterfall);
            boolean aggregatorHasRun = m_aggregatorHasRun.get(adUnitName) != null && m_aggregatorHasRun.get(adUnitName);

            if (aggregatorAdNetwork != null && aggregatorAdNetwork.IsInitialised() && !aggregatorHasRun && !m_cacheManager.IsAdNetworkAlreadyCachedOrSelected(adUnitName, aggregatorAdNetwork.GetAdNetworkName())) {
                SelectedAdNetworkInfo selectedAggregator = GetSelectedAdNetworkInfoFromWaterfall(null, GetAdNetworkIndex(providedWaterfall, aggregatorAdNetwork), 0, m_initialisationManager.GetAdNetworkWithResponseData(adUnitName), providedWaterfall, aggregatorAdNetwork);

                // A floor of -1 lets GetCurrentCPMFloor fall back to the winner's bid, raised by
                // the configured uplift.
                LoadAggregator(selectedAggregator, adUnitName, GetCurrentCPMFloor(adUnitName, selectedAggregator.adNetworkFactory.GetAdNetworkName(), -1));
                return true;
            }
            return false;
        }

        // Start at head of the waterfall or the waterfall index after the current ad, if provided.
        int startingWaterfallIndex = 0;

        // If we have ads at the end of a waterfall loop, check if second auction is available.
        if (runSecondAuction) {
            // Second-auction mode. Cache room is allowed up to two above the limit: with a limit
            // of 2, the auction may start while 0 to 3 ads are cached. A selected must-show ad
            // blocks it, except for banners.
            BaseAdNetwork seccondAuctionNetwork = GetSecondAuctionAdNetwork(providedWaterfall);
            boolean secondAuctionRun = m_secondAuctionHasRun.get(adUnitName) != null && m_secondAuctionHasRun.get(adUnitName);
            boolean isMustShowAvailable = m_cacheManager.GetSelectedAd(adUnitName) != null && m_cacheManager.GetSelectedAd(adUnitName).mustShow;

            if (seccondAuctionNetwork != null && seccondAuctionNetwork.IsInitialised() && !secondAuctionRun && m_cacheManager.GetCurrentCacheCount(adUnitName) < m_cacheManager.GetCacheLimit(adUnitName) + 2 && (!isMustShowAvailable || AlmadaMediator.GetInstance().GetAdUnitType(adUnitName).equals("banner"))) {
                // The auction record's global index is set to the position after the last tried
                // item, while its current index points at the auction's own entry.
                int undefinedCurrentIndex = selectedAdNetworkInfo.globalWaterfallIndex + 1;
                SelectedAdNetworkInfo selectedNetworkSecondAuction = GetSelectedAdNetworkInfoFromWaterfall(null, GetAdNetworkIndex(providedWaterfall, seccondAuctionNetwork), undefinedCurrentIndex, m_initialisationManager.GetAdNetworkWithResponseData(adUnitName), providedWaterfall, seccondAuctionNetwork);

                LoadSecondAuction(selectedNetworkSecondAuction, adUnitName, true, GetCurrentCPMFloor(adUnitName, selectedNetworkSecondAuction.adNetworkFactory.GetAdNetworkName(), -1));
                return true;
            } else {
                // Second auction not available, continue after the last tried index.
                int undefinedCurrentIndex = selectedAdNetworkInfo.globalWaterfallIndex + 1;

                // With no second auction to run, the search continues after the last tried item as
                // a normal waterfall check, or ends when that position is past the last item.
                if (undefinedCurrentIndex >= providedWaterfall.size()) {
                    AlmadaLogger.GetInstance().Log("[ALMADA] Waterfall loop complete, second auction already tried or not available");
                    return false;
                }
                startingWaterfallIndex = undefinedCurrentIndex;
                isCheckingWaterfall = true;
            }
        } else if (isCheckingWaterfall && selectedAdNetworkInfo != null) {

            // Non-banner units stop walking once the cache is full. The remaining chance is an
            // unused second auction, unless a must-show ad is selected.
            if (m_cacheManager.GetCurrentCacheCount(adUnitName) >= m_cacheManager.GetCacheLimit(adUnitName) && !(AlmadaMediator.GetInstance().GetAdUnitType(adUnitName).equals("banner"))) {

                boolean secondAuctionRun = m_secondAuctionHasRun.get(adUnitName) != null && m_secondAuctionHasRun.get(adUnitName);
                boolean isMustShowAvailable = m_cacheManager.GetSelectedAd(adUnitName) != null && m_cacheManager.GetSelectedAd(adUnitName).mustShow;

                if (!secondAuctionRun && IsSecondAuctionAvailable(providedWaterfall) && !isMustShowAvailable) {
                    BaseAdNetwork secondAuctionAdNetwork = GetSecondAuctionAdNetwork(providedWaterfall);
                    AlmadaLogger.GetInstance().Log("[ALMADA] Second auction not done, doing it now");
                    int currentIndex = selectedAdNetworkInfo.globalWaterfallIndex + 1;
                    SelectedAdNetworkInfo selectedSecondAuction = GetSelectedAdNetworkInfoFromWaterfall(null, GetAdNetworkIndex(providedWaterfall, secondAuctionAdNetwork), currentIndex, m_initialisationManager.GetAdNetworkWithResponseData(adUnitName), providedWaterfall, secondAuctionAdNetwork);

                    LoadSecondAuction(selectedSecondAuction, adUnitName, true, GetCurrentCPMFloor(adUnitName, selectedSecondAuction.adNetworkFactory.GetAdNetworkName(), -1));
                    return true;
                } else {
                    AlmadaLogger.GetInstance().Log("[ALMADA] Cache Limit is reached, will not try and load any ads");
                    return false;
                }
            }

            // Continues from the item after the last one tried, and takes the waterfall from that
            // record's own network data, so indexes refer to the list the record was built from.
            startingWaterfallIndex = selectedAdNetworkInfo.globalWaterfallIndex + 1;
            responseData = selectedAdNetworkInfo.GetAdNetworkData();
            providedWaterfall = responseData.responseData.waterfall;

            // If the starting waterfall index is greater the items in the waterfall, we have reached
            // the end of the waterfall.
            if (startingWaterfallIndex > providedWaterfall.size()) {

                BaseAdNetwork secondAuctionAdNetwork = GetSecondAuctionAdNetwork(providedWaterfall);
                boolean secondAuctionRun = m_secondAuctionHasRun.get(adUnitName) != null && m_secondAuctionHasRun.get(adUnitName);
                boolean isMustShowAvailable = m_cacheManager.GetSelectedAd(adUnitName) != null && m_cacheManager.GetSelectedAd(adUnitName).mustShow;

                // At the end of the list a second auction may still start, under the same
                // cache-room and must-show rules as above. The auction record keeps the
                // past-the-end index as its global index.
                if (secondAuctionAdNetwork != null && secondAuctionAdNetwork.IsInitialised() && !secondAuctionRun && IsSecondAuctionAvailable(providedWaterfall) && m_cacheManager.GetCurrentCacheCount(adUnitName) < m_cacheManager.GetCacheLimit(adUnitName) + 2 && (!isMustShowAvailable || AlmadaMediator.GetInstance().GetAdUnitType(adUnitName).equals("banner"))) {
                    selectedAdNetworkInfo = GetSelectedAdNetworkInfoFromWaterfall(null, GetAdNetworkIndex(providedWaterfall, secondAuctionAdNetwork), startingWaterfallIndex, responseData, providedWaterfall, secondAuctionAdNetwork);
                    LoadSecondAuction(selectedAdNetworkInfo, adUnitName, false, GetCurrentCPMFloor(adUnitName, selectedAdNetworkInfo.adNetworkFactory.GetAdNetworkName(), -1));
                    return true;
                }

                AlmadaLogger.GetInstance().Log("[ALMADA] Waterfall loop complete!");
                return false;
            }
        }

        if (providedWaterfall == null) {
            AlmadaLogger.GetInstance().Log("[ALMADA] No waterfalls no check");
            return false;
        }

        // Loop from the head, or the waterfall index after the current index.
        for (int i = startingWaterfallIndex; i < providedWaterfall.size(); i++)
        {
            // Get the network associated with the waterfall index. If the network is not
            // initialised, skip it.
            BaseAdNetwork adNetworkFactory = m_initialisationManager.GetAdNetworksInitialised().get(providedWaterfall.get(i).ad_network_id);

            if (adNetworkFactory == null || !adNetworkFactory.IsInitialised()) {
                continue;
            }

            // Build the selected network info for this waterfall item.
            SelectedAdNetworkInfo inferredSelectedNetworkOnLoad = GetSelectedAdNetworkInfoFromWaterfall(selectedAdNetworkInfo, i, i, responseData, providedWaterfall, adNetworkFactory);
            String type = providedWaterfall.get(i).type;
            String adNetworkId = providedWaterfall.get(i).ad_network_id;

            // Skip this ad if the ad is still loading.
            if (m_timedOutAdsInterface.AdIsStillLoading(adUnitName, type, inferredSelectedNetworkOnLoad.adType, adNetworkId)) {
                AlmadaLogger.GetInstance().Log("[ALMADA] " + providedWaterfall.get(i).type + " " + inferredSelectedNetworkOnLoad.adType + " from ad network" + adNetworkFactory.GetAdNetworkName() + " is still loading, will not load it again");
                continue;
            }

            // Skip this ad network if the network has already been cached or is already selected.
            if (m_cacheManager.IsAdNetworkAlreadyCachedOrSelected(adUnitName, inferredSelectedNetworkOnLoad)) {
                // Both branches only log; the item is skipped either way, and hybrid-loading
                // networks are logged with their item type.
                if (inferredSelectedNetworkOnLoad.enableHybridLoading) {
                    AlmadaLogger.GetInstance().Log("[ALMADA] " + inferredSelectedNetworkOnLoad.type + " " + inferredSelectedNetworkOnLoad.adType + " Ad from network " + inferredSelectedNetworkOnLoad.adNetworkFactory.GetAdNetworkName()  + " is already selected");
                }
                else {
                    AlmadaLogger.GetInstance().Log("[ALMADA] " + inferredSelectedNetworkOnLoad.adType + " Ad from network " + inferredSelectedNetworkOnLoad.adNetworkFactory.GetAdNetworkName()  + " is already selected");
                }
                continue;
            }

            // This loop does not load these two kinds; they start through LoadSecondAuction and
            // LoadAggregator.
            boolean isAggregator = providedWaterfall.get(i).is_aggregator;
            boolean isSecondAuction = providedWaterfall.get(i).waterfall_second_auction;

            // Second auction and aggregator items are not loaded in this loop.
            if (isSecondAuction ||  isAggregator)
            {
                continue;
            }

            // If we are looking to load a bid, do some additional checks.
            if (providedWaterfall.get(i).type.equals("bid")) {

                // Skip bids when looking for waterfall ads only.
                if (adType.equals(AdType.WATERFALL)) {
                    continue;
                }

                // Banner bids load only while IsBiddingAdNetworkReadyToLoad still finds an
                // eligible bid item for the unit.
                if (AlmadaMediator.GetInstance().GetAdUnitType(adUnitName).equals("banner")) {
                    if (!(IsBiddingAdNetworkReadyToLoad(providedWaterfall, adUnitName))) {
                        continue;
                    }
                } else {

                    // Do not load another bid from a network already tried, or one that can not be
                    // cached and does not beat the selected ad.
                    if (m_selectedAdNetworkInfoMap != null && m_selectedAdNetworkInfoMap.get(adUnitName) != null) {
                        // Other formats: a network already tried as a bid for this response is not
                        // asked again. A bid priced at or below the selected ad is skipped when
                        // that network's bid ads cannot be cached. Example: a selected ad at 2.0
                        // and an item priced 1.5 from an uncacheable network is skipped.
                        if (hasAlreadyTriedLoadingBid(adUnitName, providedWaterfall.get(i).ad_network_id)) {
                            AlmadaLogger.GetInstance().Log("[ALMADA] Already tried loading ad from: " + providedWaterfall.get(i).ad_network_id + " type: bid");
                            continue;
                        }
                        else if (m_cacheManager.IsSelectedAdAvailable(adUnitName) && m_cacheManager.GetSelectedAd(adUnitName).bid >= providedWaterfall.get(i).price) {
                            if (!m_initialisationManager.CanBidAdBeCached(providedWaterfall.get(i).ad_network_id)) {
                                AlmadaLogger.GetInstance().Log("[ALMADA] Bid ad Cannot be cached and bid is lower than selected ad, skipping: " + providedWaterfall.get(i).ad_network_id + " type: bid");
                                continue;
                            }
                        }
                    }
                }
            } else if (adType.equals(AdType.BIDDING)) {
                // Bidding mode loads only bid items.
                continue;
            } else if (m_cacheManager.GetSelectedAd(adUnitName) != null && m_cacheManager.GetSelectedAd(adUnitName).type.equals("bid") && m_cacheManager.GetSelectedAd(adUnitName).bid > providedWaterfall.get(i).price && !m_cacheManager.CanAdBeCached(adUnitName, inferredSelectedNetworkOnLoad) && !AlmadaMediator.GetInstance().GetAdUnitType(adUnitName).equals("banner")) {
                // Skipped because a selected bid ad pays more than this item and the item could
                // not be kept in the cache; for example, a selected bid of 3.0 over an item priced
                // 2.0 when the cache cannot take the item. Banners are exempt.
                AlmadaLogger.GetInstance().Log("[ALMADA] Currently selected bid ad is higher than the current waterfall ad: " + providedWaterfall.get(i).ad_network_id + " Bid " + providedWaterfall.get(i).price + " index: " + i);
                continue;
            }
            else if (m_cacheManager.GetSelectedAd(adUnitName) != null &&  (m_cacheManager.GetSelectedAd(adUnitName).bid > providedWaterfall.get(i).price || m_cacheManager.GetSelectedAd(adUnitName).isSecondAuction) && !m_cacheManager.CanAdBeCached(adUnitName, inferredSelectedNetworkOnLoad) && !AlmadaMediator.GetInstance().GetAdUnitType(adUnitName).equals("banner")) {
                // Same rule for any selected ad: the item is skipped when the selected ad pays
                // more or came from a second auction, and the item cannot be cached. Banners are
                // exempt.
                AlmadaLogger.GetInstance().Log("[ALMADA] Ad cannot be cached skipping : " + providedWaterfall.get(i).ad_network_id);
                continue;
            }

            boolean isSecondAuctionRunAccessed = (m_secondAuctionHasRun.get(adUnitName) != null) && (m_secondAuctionHasRun.get(adUnitName));

            AlmadaLogger.GetInstance().Log("[ALMADA] adNetwork : " + adNetworkFactory.GetAdNetworkName() + " Bid: " + providedWaterfall.get(i).price + " Type: " + providedWaterfall.get(i).type + "selectedAdNetworkInfo: " + inferredSelectedNetworkOnLoad.adNetworkFactory.GetAdNetworkName());

            // Do a second auction if the selected ad beats this waterfall item.
            if (m_cacheManager.GetSelectedAd(adUnitName) != null && !isSecondAuctionRunAccessed && IsSecondAuctionAvailable(providedWaterfall) && !m_cacheManager.GetSelectedAd(adUnitName).mustShow && (m_cacheManager.GetSelectedAd(adUnitName).bid > providedWaterfall.get(i).price) && !(providedWaterfall.get(i).type.equals("bid")) && m_cacheManager.GetCurrentCacheCount(adUnitName) < m_cacheManager.GetCacheLimit(adUnitName) + 2 && !(AlmadaMediator.GetInstance().GetAdUnitType(adUnitName).equals("banner"))) {

                // The floor passed below is this item's price, when positive, raised by the
                // uplift, so the auction's floor is set from the item being passed over rather
                // than from the winner's bid.
                if (GetSecondAuctionAdNetwork(providedWaterfall) != null && GetSecondAuctionAdNetwork(providedWaterfall).IsInitialised()) {
                    BaseAdNetwork secondAuctionAdNetwork = GetSecondAuctionAdNetwork(providedWaterfall);

                    AlmadaLogger.GetInstance().Log("[ALMADA] ad lower than selected ad, will do second auction");

                    SelectedAdNetworkInfo selectedNetworkSecondAuction = GetSelectedAdNetworkInfoFromWaterfall(null, GetAdNetworkIndex(providedWaterfall, secondAuctionAdNetwork), i, responseData, providedWaterfall, secondAuctionAdNetwork);

                    LoadSecondAuction(selectedNetworkSecondAuction, adUnitName, false, GetCurrentCPMFloor(adUnitName, selectedNetworkSecondAuction.adNetworkFactory.GetAdNetworkName(), providedWaterfall.get(i).price));
                    return true;
                }
                // With no usable auction network the loop falls through and loads this item
                // normally.
                AlmadaLogger.GetInstance().Log("[ALMADA] second Auction null or not Initialised");

            } else if (isSecondAuctionRunAccessed && ((m_secondAuctionResponseReceived.get(adUnitName) == null || !m_secondAuctionResponseReceived.get(adUnitName)))) {

                // An auction already started but not yet answered makes the caller wait: true is
                // returned without loading anything.
                AlmadaLogger.GetInstance().Log("[ALMADA] Second Auction In progress, waiting");
                return true;
            }

            if (isCheckingWaterfall) {
                // Remember the index of the item being loaded on all selected networks.
                SetGlobalNetworkPlacementIndexAndWaterfall(adUnitName, i);
            }

            AlmadaLogger.GetInstance().Log("[ALMADA] Loading adNetworkName: " + adNetworkFactory.GetAdNetworkName() + " Type: " + providedWaterfall.get(i).type + " Index: " + i + "/" + (providedWaterfall.size() - 1));

            // selectedAdNetworkInfo is the record being continued, or null at the head; in the
            // null case LoadAdNetwork passes responseData to the network instead. The floor of -1
            // means the winner's bid plus uplift, or 0 when there is no winner.
            LoadAdNetwork(adNetworkFactory, selectedAdNetworkInfo, i, adUnitName, inferredSelectedNetworkOnLoad, responseData, GetCurrentCPMFloor(adUnitName, inferredSelectedNetworkOnLoad.adNetworkFactory.GetAdNetworkName(), -1));

            // Ad load started.
            return true;
        }

        // A bidding pass ends without a fallback, so LoadAd can go on to the aggregator or
        // waterfall pass.
        if (adType.equals(AdType.BIDDING)) {
            return false;
        }

        // The fallback reads the unit's current response data for the auction lookup, not the
        // continued record's data.
        boolean isMustShowAvailable = m_cacheManager.GetSelectedAd(adUnitName) != null && m_cacheManager.GetSelectedAd(adUnitName).mustShow;

        // Load the second auction if it has not run, is available and initialised, the cache has
        // room and no must-show ad is selected (banners ignore must-show).
        if ((m_secondAuctionHasRun.get(adUnitName) == null || !m_secondAuctionHasRun.get(adUnitName)) && IsSecondAuctionAvailable(m_initialisationManager.GetAdNetworkWithResponseData(adUnitName).responseData.waterfall) && GetSecondAuctionAdNetwork(m_initialisationManager.GetAdNetworkWithResponseData(adUnitName).responseData.waterfall) != null && GetSecondAuctionAdNetwork(m_initialisationManager.GetAdNetworkWithResponseData(adUnitName).responseData.waterfall).IsInitialised() && m_cacheManager.GetCurrentCacheCount(adUnitName) < m_cacheManager.GetCacheLimit(adUnitName) + 2 && !(isMustShowAvailable && !(AlmadaMediator.GetInstance().GetAdUnitType(adUnitName).equals("banner")))) {

            // Every tried record takes the start index, and the auction record gets the same value
            // as its global index.
            SetGlobalNetworkPlacementIndexAndWaterfall(adUnitName, startingWaterfallIndex);
            SelectedAdNetworkInfo selectedNetworkSecondAuction = GetSelectedAdNetworkInfoFromWaterfall(null, GetAdNetworkIndex(providedWaterfall, GetSecondAuctionAdNetwork(m_initialisationManager.GetAdNetworkWithResponseData(adUnitName).responseData.waterfall)), startingWaterfallIndex, responseData, providedWaterfall, GetSecondAuctionAdNetwork(m_initialisationManager.GetAdNetworkWithResponseData(adUnitName).responseData.waterfall));

            LoadSecondAuction(selectedNetworkSecondAuction, adUnitName, true, GetCurrentCPMFloor(adUnitName, selectedNetworkSecondAuction.adNetworkFactory.GetAdNetworkName(), -1));
            return true;
        }

        AlmadaLogger.GetInstance().Log("[ALMADA] waterfall Loop complete, second auction done or not ready ");
        return false;
    }

    /**
     * Treats each tried record's network name and the item's ad_network_id as the same string, as
     * other lookups in this class do.
     */
    private boolean hasAlreadyTriedLoadingBid(String adUnitName, String adNetworkID) {
        String adType = "bid";

        List<SelectedAdNetworkInfo> adNetworkInfoList = m_selectedAdNetworkInfoMap.get(adUnitName);
        if (adNetworkInfoList == null)
        {
            return false;
        }

        for (SelectedAdNetworkInfo selectedAdNetworkInfo : adNetworkInfoList)
        {
            boolean typesMatch = selectedAdNetworkInfo.type.equals(adType);
            boolean adNetworkIDMatch = selectedAdNetworkInfo.adNetworkFactory.GetAdNetworkName().equals(adNetworkID);

            if (typesMatch && adNetworkIDMatch) {
                AlmadaLogger.GetInstance().Log("[ALMADA] Already tried loading ad from: " + adNetworkID + " type: bid");
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the initialised network for the first item flagged as second auction. Returns null
     * when no item is flagged or when that item's network is not in the initialised map.
     */
    private BaseAdNetwork GetSecondAuctionAdNetwork(List<AdResponseData.Waterfall> waterfall) {
        for (int i = 0; i < waterfall.size(); i++) {
            if (waterfall.get(i).waterfall_second_auction) {
                return m_initialisationManager.GetAdNetworksInitialised().get(waterfall.get(i).ad_network_id);
            }
        }
        return null;
    }

    /**
     * Checks by name against the unit's current response; LoadAdNetwork passes the result to the
     * network's LoadAd.
     */
    private boolean IsAdNetworkSecondAuction(String adUnitName, String networkName) {

        AdNetworkData data = m_initialisationManager.GetAdNetworkWithResponseData(adUnitName);

        if (data == null) {
            return false;
        }

        List<AdResponseData.Waterfall> waterfall = data.responseData.waterfall;

        for (int i = 0; i < waterfall.size(); i++) {
            if (waterfall.get(i).ad_network_id.equals(networkName) && waterfall.get(i).waterfall_second_auction) {
                return true;
            }
        }

        return false;

    }

    /**
     * Finds the first item whose initialised network is this very object. If none matches the
     * result is 0, so a missing network resolves to the head item.
     */
    private int GetAdNetworkIndex(List<AdResponseData.Waterfall> waterfall, BaseAdNetwork networkFactory) {
        int index = 0;
        for (int i = 0; i < waterfall.size(); i++) {
            if (m_initialisationManager.GetAdNetworksInitialised().get(waterfall.get(i).ad_network_id) == networkFactory) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Unlike GetSecondAuctionAdNetwork, this returns true for a flagged item even when its network
     * is not initialised.
     */
    private boolean IsSecondAuctionAvailable(List<AdResponseData.Waterfall> waterfall) {
        for (int i = 0; i < waterfall.size(); i++) {
            if (waterfall.get(i).waterfall_second_auction) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first aggregator item's initialised network, or null.
     */
    private BaseAdNetwork GetAggregatorAdNetwork(List<AdResponseData.Waterfall> waterfall) {
        for (int i = 0; i < waterfall.size(); i++) {
            if (waterfall.get(i).is_aggregator) {
                return m_initialisationManager.GetAdNetworksInitialised().get(waterfall.get(i).ad_network_id);
            }
        }
        return null;
    }

    private boolean IsAggregatorAvailable(List<AdResponseData.Waterfall> waterfall) {
        for (int i = 0; i < waterfall.size(); i++) {
            if (waterfall.get(i).is_aggregator) {
                return true;
            }
        }
        return false;
    }

    /**
     * Marks the second auction or aggregator as run for the response before the load is posted,
     * records the attempt in the tried list, then starts the network's load on the UI thread. The
     * network receives the continued record's data, or networkSelected when there is no continued
     * record.
     */
    private void LoadAdNetwork(final BaseAdNetwork adNetworkFactory, final SelectedAdNetworkInfo selectedAdNetworkInfo, final int waterfallIndex, final String adUnitName, final SelectedAdNetworkInfo selectedAdNetworkInfoOnLoad, AdNetworkData networkSelected, float CPMFloor) {

        if (selectedAdNetworkInfoOnLoad.isSecondAuction) {
            m_secondAuctionHasRun.put(adUnitName, true);
        } else if (selectedAdNetworkInfoOnLoad.isAggregator) {
            m_aggregatorHasRun.put(adUnitName, true);
        }

        AddSelectedAdNetwork(adUnitName, selectedAdNetworkInfoOnLoad);

        m_unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adNetworkFactory.LoadAd(selectedAdNetworkInfo == null ? networkSelected : selectedAdNetworkInfo.adNetworkData, waterfallIndex, CPMFloor, IsAdNetworkSecondAuction(adUnitName, adNetworkFactory.GetAdNetworkName()));
            }
        });
    }

    /**
     * Builds a tried record for the item at currentWaterfallInex, storing IndexToSelect as the
     * global index: a second auction found at item 7 while the loop stands at item 2 gets current
     * index 7 and global index 2. Request id, ad type and checksum are inherited from
     * currentSelected when it is given. The item id is read from networkSelected's list and the
     * other fields from waterfall, so both lists must index the same items.
     */
    private SelectedAdNetworkInfo GetSelectedAdNetworkInfoFromWaterfall(SelectedAdNetworkInfo currentSelected, int currentWaterfallInex, int IndexToSelect, AdNetworkData networkSelected, List<AdResponseData.Waterfall> waterfall, BaseAdNetwork adNetworkFactory) {
        SelectedAdNetworkInfo selectedAdNetworkInfo = new SelectedAdNetworkInfo();
        selectedAdNetworkInfo.adRequestId = currentSelected == null ? networkSelected.responseData.ads_request_id : currentSelected.adRequestId;
        String adType = currentSelected == null ? networkSelected.adType : currentSelected.adType;
        // Banner records carry no original request id.
        if (!adType.equals("banner")) {
            selectedAdNetworkInfo.originalAdRequestId = currentSelected == null ? networkSelected.responseData.ads_request_id : currentSelected.adRequestId;
        }
        selectedAdNetworkInfo.waterfallId = networkSelected.responseData.waterfall.get(currentWaterfallInex).id;
        selectedAdNetworkInfo.globalWaterfallIndex = IndexToSelect;
        selectedAdNetworkInfo.currentWaterfallIndex = currentWaterfallInex;
        selectedAdNetworkInfo.type = waterfall.get(currentWaterfallInex).type;
        selectedAdNetworkInfo.adType = currentSelected == null ? networkSelected.adType : currentSelected.adType;
        selectedAdNetworkInfo.waterfallItemsHash = currentSelected == null ? networkSelected.responseData.waterfall_checksum : currentSelected.adNetworkData.responseData.waterfall_checksum;
        selectedAdNetworkInfo.adNetworkFactory = adNetworkFactory;
        selectedAdNetworkInfo.adLoadStartTimeMillis = System.currentTimeMillis();
        selectedAdNetworkInfo.bid = waterfall.get(currentWaterfallInex).price;
        BaseAdNetwork aggNet = GetAggregatorAdNetwork(waterfall);
        // Aggregator and second-auction roles are decided by network name, so every item of that
        // network in the list gets the role.
        selectedAdNetworkInfo.isAggregator = aggNet != null && adNetworkFactory.GetAdNetworkName().equals(GetAggregatorAdNetwork(waterfall).GetAdNetworkName());
        BaseAdNetwork secondNet = GetSecondAuctionAdNetwork(waterfall);
        selectedAdNetworkInfo.isSecondAuction = secondNet != null && adNetworkFactory.GetAdNetworkName().equals(GetSecondAuctionAdNetwork(waterfall).GetAdNetworkName());
        selectedAdNetworkInfo.placementId = adNetworkFactory.GetPlacementID(currentWaterfallInex, waterfall);
        selectedAdNetworkInfo.SetAdNetworkData(currentSelected == null ? networkSelected : currentSelected.adNetworkData);
        selectedAdNetworkInfo.waterfallItemRaw = networkSelected.responseData.GetRawWaterfallWithWaterfallId(networkSelected.responseData.waterfall.get(currentWaterfallInex).id);
        selectedAdNetworkInfo.waterfallItem = waterfall.get(currentWaterfallInex);
        // Zero-impact preloading, cacheability and hybrid loading are per-network settings from
        // the initialisation manager; zero impact also depends on whether the item is a bid.
        selectedAdNetworkInfo.isZeroImpactPreload = m_initialisationManager.IsZeroImpactPreload(adNetworkFactory.GetAdNetworkName(), waterfall.get(currentWaterfallInex).type.equals("bid"));
        selectedAdNetworkInfo.canBeCached = m_initialisationManager.CanBidAdBeCached(adNetworkFactory.GetAdNetworkName());
        selectedAdNetworkInfo.enableHybridLoading = m_initialisationManager.IsHybridLoadingSupported(adNetworkFactory.GetAdNetworkName());
        selectedAdNetworkInfo.waterfall = waterfall;
        selectedAdNetworkInfo.mustShow = waterfall.get(currentWaterfallInex).must_show;
        selectedAdNetworkInfo.sessionId = networkSelected.responseData.sessionId;
        return selectedAdNetworkInfo;
    }

    /**
     * Rebuilds a record from callback info, for banner impressions reported from an older request
     * or for an item other than the selected one. The record is not added to the tried list. The
     * info's adUnitName is used as the item type, as elsewhere in this class where it is compared
     * with bid, and ecpm must parse as a float.
     */
    private SelectedAdNetworkInfo GetSelectedAdNetworkInfoFromAdInfo(AlmadaAdInfo info) {
        SelectedAdNetworkInfo selectedAdNetworkInfo = new SelectedAdNetworkInfo();
        selectedAdNetworkInfo.adRequestId = info.adsRequestId;
        String adType = info.adFormat;
        if (!adType.equals("banner")) {
            selectedAdNetworkInfo.originalAdRequestId = info.adsRequestId;
        }
        selectedAdNetworkInfo.waterfallId = info.waterfallItemId;
        selectedAdNetworkInfo.globalWaterfallIndex = 0;
        selectedAdNetworkInfo.currentWaterfallIndex = 0;
        selectedAdNetworkInfo.type = info.adUnitName;
        selectedAdNetworkInfo.adType = info.adFormat;
        selectedAdNetworkInfo.waterfallItemsHash = info.waterfallHash;
        selectedAdNetworkInfo.adNetworkFactory = m_initialisationManager.GetAdNetworksInitialised().get(info.adNetwork);
        selectedAdNetworkInfo.adLoadStartTimeMillis = System.currentTimeMillis();
        selectedAdNetworkInfo.bid = Float.parseFloat(info.ecpm);
        selectedAdNetworkInfo.isSecondAuction = false;
        selectedAdNetworkInfo.placementId = info.placement;
        selectedAdNetworkInfo.isZeroImpactPreload = m_initialisationManager.IsZeroImpactPreload(info.adNetwork, info.adUnitName.equals("bid"));
        return selectedAdNetworkInfo;
    }


    /**
     * Works out the floor for a load: the given eCPM when positive, else the winner's bid, else 0,
     * then raised by the network's uplift percentage when both are positive. Example: with no
     * explicit value, a winner bid of 2.0 and a 10 percent uplift give 2.2. With no winner the
     * result is 0 whatever the uplift.
     */
    private float GetCurrentCPMFloor(String adUnitName, String adNetworkName, float currentECPM) {

        if (GetWinnerAdNetwork(adUnitName) != null) {
            if (!(currentECPM > 0)) {
                currentECPM = GetWinnerAdNetwork(adUnitName).bid;
            }
        } else {

            if (!(currentECPM > 0)) {
                currentECPM = 0;
            }
        }

        float percentageUplift = m_initialisationManager.GetAdunitPercentageUplift(adNetworkName, adUnitName);

        if (percentageUplift > 0 && currentECPM > 0) {
            currentECPM = CalculateUpliftedValue(currentECPM, percentageUplift);
        }

        AlmadaLogger.GetInstance().Log("[ALMADA] Percentage Uplift: " + currentECPM);

        return currentECPM;
    }

    /**
     * True when the winner's adShowTriggered flag is set, which ShowAd and a banner load both set.
     * With no winner it is false.
     */
    private boolean IsAdShowing(String adUnitName) {
        SelectedAdNetworkInfo selectedNetwork = GetWinnerAdNetwork(adUnitName);

        if (selectedNetwork != null) {

            if (selectedNetwork.adShowTriggered) {
                return true;
            }
        }
        return false;
    }


    /**
     * Public entry point for loading. adNetworkName names the network whose last tried record to
     * continue from. checkLastCheckedWaterfallItem continues after that record,
     * isCheckingWaterfallSecondAuction asks for the second auction, and isCheckingAggregatorOnly
     * asks for the aggregator. Early exits answer from the cache or fail while a response is
     * pending. Otherwise bidding, then the aggregator, then the waterfall are tried, and a load
     * that starts ends the call.
     */
    public void LoadAd(String adUnit, String adNetworkName, boolean checkLastCheckedWaterfallItem, boolean isCheckingWaterfallSecondAuction, boolean isCheckingAggregatorOnly) {
        // An unknown unit type (null) counts as banner-like in the checks below.
        boolean isNonBannerRequest = AlmadaMediator.GetInstance().GetAdUnitType(adUnit) != null && !AlmadaMediator.GetInstance().GetAdUnitType(adUnit).equals("banner");

        // For a non-banner unit after a show or show failure, before the new response arrives:
        // serve the selected ad, or else the first cached one, and mark that the next response
        // should reload.
        if (isNonBannerRequest && m_adRequestInProgress.get(adUnit) != null && m_adRequestInProgress.get(adUnit) && (m_cacheManager.IsSelectedAdAvailable(adUnit) || m_cacheManager.IsAdAvailableFromTheCache(adUnit))) {

            AlmadaLogger.GetInstance().Log("[ALMADA] Ad response still not arrived, will try and Load a Cached Ad: " + adUnit);

            SelectedAdNetworkInfo cachedAd;
            if (m_cacheManager.IsSelectedAdAvailable(adUnit)) {
                cachedAd = m_cacheManager.GetSelectedAd(adUnit);
            } else {
                cachedAd = m_cacheManager.GetAdFromTheCache(adUnit,false);
            }

            // The impression data takes the bid divided by 1000 as its first value and the bid
            // itself as its second; a bid of 2.5 gives 0.0025 and 2.5.
            AlmadaAdInfo info = UtilityClass.GetInstance().BuildImpressionData(Float.toString(cachedAd.bid / 1000), Float.toString(cachedAd.bid), cachedAd.adNetworkFactory.GetAdNetworkName(), cachedAd.placementId, cachedAd.adNetworkData, cachedAd.type, cachedAd.waterfallId, cachedAd.adRequestId);

            OnAdLoadedAndBestAdSelected(Float.toString(cachedAd.bid), info);
            m_adLoadedFromCache.put(adUnit, true);
            return;
        } else if (m_adRequestInProgress.get(adUnit) != null && m_adRequestInProgress.get(adUnit) && isNonBannerRequest) {
            // When a response is pending and nothing is cached, the load fails at once without a
            // report or a new request, and reloads when the response arrives.
            m_adLoadedFromCache.put(adUnit, true);
            SendAdLoadFailedEvent(adUnit, false, false);
            AlmadaLogger.GetInstance().Log("[ALMADA] Ad Still Loading, will not load again " + adUnit);
            return;
        } else if (m_initialisationManager.GetAdUnitsToPlacements().get(adUnit) == null || m_initialisationManager.GetAdNetworkWithResponseData(adUnit) == null) {
            // When the unit has no placements or no response data yet, the selected ad is served,
            // then a cached one, or else failure is reported. Unlike the branch above, no reload
            // is scheduled when failing.
            if (m_cacheManager.IsSelectedAdAvailable(adUnit) && isNonBannerRequest) {
                AlmadaLogger.GetInstance().Log("[ALMADA] placements null, will try and Load fro the selected ad: " + adUnit);

                SelectedAdNetworkInfo cachedAd = m_cacheManager.GetSelectedAd(adUnit);

                AlmadaAdInfo info = UtilityClass.GetInstance().BuildImpressionData(Float.toString(cachedAd.bid / 1000), Float.toString(cachedAd.bid), cachedAd.adNetworkFactory.GetAdNetworkName(), cachedAd.placementId, cachedAd.adNetworkData, cachedAd.type, cachedAd.waterfallId, cachedAd.adRequestId);

                OnAdLoadedAndBestAdSelected(Float.toString(cachedAd.bid), info);
                m_adLoadedFromCache.put(adUnit, true);
            } else if (m_cacheManager.IsAdAvailableFromTheCache(adUnit) && isNonBannerRequest) {
                AlmadaLogger.GetInstance().Log("[ALMADA] placements null, will try and Load a Cached Ad: " + adUnit);

                SelectedAdNetworkInfo cachedAd = m_cacheManager.GetAdFromTheCache(adUnit,false);

                AlmadaAdInfo info = UtilityClass.GetInstance().BuildImpressionData(Float.toString(cachedAd.bid / 1000), Float.toString(cachedAd.bid), cachedAd.adNetworkFactory.GetAdNetworkName(), cachedAd.placementId, cachedAd.adNetworkData, cachedAd.type, cachedAd.waterfallId, cachedAd.adRequestId);

                OnAdLoadedAndBestAdSelected(Float.toString(cachedAd.bid), info);
                m_adLoadedFromCache.put(adUnit, true);
            } else {
                AlmadaLogger.GetInstance().Log("[ALMADA] Ad response still not arrived: " + adUnit);
                SendAdLoadFailedEvent(adUnit, false, false);
            }
            return;
        }


        if (GetWinnerAdNetwork(adUnit) != null) {
            // A banner whose winner belongs to an older request returns without any event.
            if (IsAdFromPreviousRequest(GetWinnerAdNetwork(adUnit), adUnit) && !isNonBannerRequest) {
                AlmadaLogger.GetInstance().Log("[ALMADA] Ad is From Previous Request");
                return;
            }
        }

        // A non-banner ad on screen cannot be replaced, so the load fails without a report or a
        // new request.
        if (IsAdShowing(adUnit) && isNonBannerRequest) {
            SendAdLoadFailedEvent(adUnit, false, false);
            AlmadaLogger.GetInstance().Log("[ALMADA] Ad is Already Showing: " + adUnit);
            return;
        }

        // A banner with a pending response that is not continuing from a named network, or a
        // banner with an ads request in flight, fails and reloads once the response arrives.
        if (m_adRequestInProgress.get(adUnit) != null && m_adRequestInProgress.get(adUnit) && !isNonBannerRequest && adNetworkName == null) {
            m_adLoadedFromCache.put(adUnit, true);
            SendAdLoadFailedEvent(adUnit, false, false);
            AlmadaLogger.GetInstance().Log("[ALMADA] Ad Still Loading, will not load again banner" + adUnit);
            return;
        } else if (m_adRequestStatusMap.get(adUnit) != null && m_adRequestStatusMap.get(adUnit) && !isNonBannerRequest) {
            m_adLoadedFromCache.put(adUnit, true);
            SendAdLoadFailedEvent(adUnit, false, false);
            AlmadaLogger.GetInstance().Log("[ALMADA] m_adRequestStatusMap Still Loading, will not load again banner" + adUnit);
            return;
        }

        // Test-only revenue adjustment applied before selection.
        if (UtilityClass.GetInstance().IsUnitTestModeActive() && UtilityClass.GetInstance().ShouldAdjustBidAdsRevenueForUnitTests()) {
            m_initialisationManager.AdjustBidAdsRevenueForUnitTests(adUnit);
        }

        //Load bidding first if available!
        if (IsBiddingAdNetworkReadyToLoad(m_initialisationManager.GetAdNetworkWithResponseData(adUnit).responseData.waterfall, adUnit)) {

            // The bidding pass runs first. When it starts nothing, an unused aggregator is tried
            // next, and the plain waterfall last.
            if (IsAdAvailable(adUnit, adNetworkName, checkLastCheckedWaterfallItem, isCheckingWaterfallSecondAuction, AdType.BIDDING, isCheckingAggregatorOnly)) {
                return;
            } else if ((m_aggregatorHasRun.get(adUnit) == null || !m_aggregatorHasRun.get(adUnit)) && IsAggregatorAvailable(m_initialisationManager.GetAdNetworkWithResponseData(adUnit).responseData.waterfall)) {
                if (IsAdAvailable(adUnit, adNetworkName, checkLastCheckedWaterfallItem, false, AdType.WATERFALL, true)) {
                    AlmadaLogger.GetInstance().Log("[ALMADA] Loading Aggregator, bidding complete or not available" + adUnit);
                    return;
                } else if (IsAdAvailable(adUnit, adNetworkName, checkLastCheckedWaterfallItem, isCheckingWaterfallSecondAuction, AdType.WATERFALL, false)) {
                    return;
                }
            } else if (IsAdAvailable(adUnit, adNetworkName, checkLastCheckedWaterfallItem, isCheckingWaterfallSecondAuction, AdType.WATERFALL, false)) {
                return;
            }
        } else {

            // Without an eligible bid, non-banner units try an unused aggregator before the
            // waterfall, while banners go straight to the waterfall.
            if (!(m_aggregatorHasRun.get(adUnit) != null && m_aggregatorHasRun.get(adUnit)) && IsAggregatorAvailable(m_initialisationManager.GetAdNetworkWithResponseData(adUnit).responseData.waterfall) && !(AlmadaMediator.GetInstance().GetAdUnitType(adUnit).equals("banner"))) {
                if (IsAdAvailable(adUnit, adNetworkName, checkLastCheckedWaterfallItem, false, AdType.WATERFALL, true)) {
                    AlmadaLogger.GetInstance().Log("[ALMADA] Loading Aggregator, bidding complete or not available 2" + adUnit);
                    return;
                }
            }

            if (IsAdAvailable(adUnit, adNetworkName, checkLastCheckedWaterfallItem, isCheckingWaterfallSecondAuction, AdType.WATERFALL, isCheckingAggregatorOnly)) {
                return;
            }
        }

        SelectedAdNetworkInfo winner = GetWinnerAdNetwork(adUnit);

        // When nothing started, there is no winner and the cache is empty, the unit fails, asking
        // for the waterfall report and a new ads request.
        if (winner == null && !m_cacheManager.IsAdAvailableFromTheCache(adUnit)) {

            SendAdLoadFailedEvent(adUnit, true, true);
        }

        // With a winner, the loaded event fires once per response, built from the selected ad.
        if ((m_adLoadedFired.get(adUnit) == null || !m_adLoadedFired.get(adUnit)) && winner != null) {
            SelectedAdNetworkInfo cachedAd = m_cacheManager.GetSelectedAd(adUnit);

            AlmadaAdInfo info = UtilityClass.GetInstance().BuildImpressionData(Float.toString(cachedAd.bid / 1000), Float.toString(cachedAd.bid), cachedAd.adNetworkFactory.GetAdNetworkName(), cachedAd.placementId, cachedAd.adNetworkData, cachedAd.type, cachedAd.waterfallId, cachedAd.adRequestId);

            OnAdLoadedAndBestAdSelected(Float.toString(cachedAd.bid), info);
        }
        AlmadaLogger.GetInstance().Log("[ALMADA] Load Loop Complete");
    }

    /**
     * Shows the winner on the UI thread. The waterfall report is sent first with
     * ad_impression_stopped set; then the winner is marked as showing and delivered before the
     * network is asked to show it. With no winner, only a log line results and no callback fires.
     */
    public void ShowAd(final String adUnitId) {

        m_unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlmadaLogger.GetInstance().Log("[ALMADA] ShowAd adUnitID: " + adUnitId);

                SelectedAdNetworkInfo selectedAdNetworkInfo = GetWinnerAdNetwork(adUnitId);

                if (selectedAdNetworkInfo != null) {
                    SendWaterfallReport(selectedAdNetworkInfo, adUnitId, true);
                    selectedAdNetworkInfo.adShowTriggered = true;
                    selectedAdNetworkInfo.delivered = true;
                    selectedAdNetworkInfo.adNetworkFactory.ShowAd(adUnitId, selectedAdNetworkInfo.placementId);
                } else {
                    AlmadaLogger.GetInstance().Log("[ALMADA] can't show the ad, as it isn't loaded");
                }

            }
        });
    }

    /**
     * The winner is whatever the cache manager holds as the selected ad for the unit.
     */
    private SelectedAdNetworkInfo GetWinnerAdNetwork(String adUnitId) {
        return m_cacheManager.GetSelectedAd(adUnitId);
    }



    /**
     * Public wrapper that fills the winner's waterfallReportAdsArray from the tried records.
     */
    public void populateWaterfallAdsArrayAndCacheSelectedAdInfo(SelectedAdNetworkInfo selectedAdNetworkInfo, String adUnit) {
        SetWaterfallReportRequestData(selectedAdNetworkInfo, adUnit);
    }

    /**
     * Returns the response time of the tried record with this id, or 0 when the unit has no list,
     * the id is empty or no record matches. SetWaterfallReportRequestData treats a positive value
     * as proof that the item answered.
     */
    private long WaterfallItemResponseTime(String adUnitName, String waterfallID) {

        if (m_selectedAdNetworkInfoMap.get(adUnitName) == null || waterfallID.isEmpty()) {
            return 0;
        }

        for (SelectedAdNetworkInfo selectedAdNetworkInfo : m_selectedAdNetworkInfoMap.get(adUnitName)) {

            if (selectedAdNetworkInfo.waterfallId.equals(waterfallID)) {
                return selectedAdNetworkInfo.adLoadResponseTimeMillis;
            }
        }
        return 0;
    }

    /**
     * Returns the load start time of the tried record with this id, or 0 under the same
     * conditions.
     */
    private long WaterfallItemSartTime(String adUnitName, String waterfallID) {

        if (m_selectedAdNetworkInfoMap.get(adUnitName) == null || waterfallID.isEmpty()) {
            return 0;
        }

        for (SelectedAdNetworkInfo selectedAdNetworkInfo : m_selectedAdNetworkInfoMap.get(adUnitName)) {

            if (selectedAdNetworkInfo.waterfallId.equals(waterfallID)) {
                return selectedAdNetworkInfo.adLoadStartTimeMillis;
            }
        }

        return 0;
    }

    /**
     * Returns the error message stored by AdFailedToLoad, or not_filled when there is no matching
     * record.
     */
    private String GetFailedToLoadError(String adUnitName, String waterfallID) {

        if (m_selectedAdNetworkInfoMap.get(adUnitName) == null || waterfallID.isEmpty()) {
            return "not_filled";
        }

        for (SelectedAdNetworkInfo selectedAdNetworkInfo : m_selectedAdNetworkInfoMap.get(adUnitName)) {

            if (selectedAdNetworkInfo.waterfallId.equals(waterfallID)) {
                return selectedAdNetworkInfo.failedToLoadErrorMessage;
            }
        }

        return "not_filled";
    }

    /**
     * Returns whether the tried record with this id has loaded, or false when there is none.
     */
    private boolean WaterfallItemLoaded(String adUnitName, String waterfallID) {

        if (m_selectedAdNetworkInfoMap.get(adUnitName) == null || waterfallID.isEmpty()) {
            return false;
        }

        for (SelectedAdNetworkInfo selectedAdNetworkInfo : m_selectedAdNetworkInfoMap.get(adUnitName)) {

            if (selectedAdNetworkInfo.waterfallId.equals(waterfallID)) {
                return selectedAdNetworkInfo.adLoaded;
            }
        }

        return false;
    }

    /**
     * Looks the id up among the cache manager's cached waterfall items.
     */
    private boolean IsAdCached(String adUnitName, String waterfallID) {

        if (m_cacheManager.GetAllCachedAds(adUnitName) == null) {
            return false;
        }

        for (int i = 0; i < m_cacheManager.GetAllCachedAds(adUnitName).size(); i++) {
            if (m_cacheManager.GetAllCachedAds(adUnitName).get(i).id.equals(waterfallID)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns the price of the cached item with this id, or -1 when it is not cached. Callers
     * treat any value at or below 0 as missing.
     */
    private float GetCachedAdECPM(String adUnitName, String waterfallID) {

        if (m_cacheManager.GetAllCachedAds(adUnitName) == null) {
            return -1;
        }

        for (int i = 0; i < m_cacheManager.GetAllCachedAds(adUnitName).size(); i++) {
            AdResponseData.Waterfall waterfall = m_cacheManager.GetAllCachedAds(adUnitName).get(i);

            if (waterfall.id.equals(waterfallID)) {
                return waterfall.price;
            }
        }
        return -1;
    }

    /**
     * Returns the managed network id of the cached or selected item with this id, or null.
     */
    private String GetCachedAggregatorManagedAdNetwork(String adUnitName, String waterfallID) {

        if (m_cacheManager.GetCachedOrSelectedAdBasedOnId(adUnitName, waterfallID) != null) {
            return m_cacheManager.GetCachedOrSelectedAdBasedOnId(adUnitName, waterfallID).managed_ad_network_id;
        }

        return null;
    }

    /**
     * Returns hasTimedOut of the tried record, or false when there is none.
     */
    private boolean IsWaterfallItemTimedOut(String adUnitName, String waterfallID) {

        if (m_selectedAdNetworkInfoMap.get(adUnitName) == null || waterfallID.isEmpty()) {
            return false;
        }

        for (SelectedAdNetworkInfo selectedAdNetworkInfo : m_selectedAdNetworkInfoMap.get(adUnitName)) {

            if (selectedAdNetworkInfo.waterfallId.equals(waterfallID)) {
                return selectedAdNetworkInfo.hasTimedOut;
            }
        }

        return false;
    }

    /**
     * Looks first in the tried aggregator records, then in the cache. Returns null early only when
     * the unit has neither tried records nor a cached item with this id.
     */
    private String GetAggregatorManagedAdNetwork(String adUnitName, String waterfallID) {

        if (m_selectedAdNetworkInfoMap.get(adUnitName) == null && !IsAdCached(adUnitName, waterfallID)) {
            return null;
        }

        if (m_selectedAdNetworkInfoMap.get(adUnitName) != null) {
            for (SelectedAdNetworkInfo selectedAdNetworkInfo : m_selectedAdNetworkInfoMap.get(adUnitName)) {

                if (selectedAdNetworkInfo.isAggregator && waterfallID.equals(selectedAdNetworkInfo.waterfallId)) {
                    return selectedAdNetworkInfo.managed_ad_network_id;
                }
            }
        }

        if (GetCachedAggregatorManagedAdNetwork(adUnitName, waterfallID) != null) {
            return GetCachedAggregatorManagedAdNetwork(adUnitName, waterfallID);
        }

        return null;
    }

    /**
     * Stores the managed network and its eCPM on the aggregator record with this id; ecpm must
     * parse as a float. Records that are not aggregators are left alone.
     */
    private void SetAggregatorManagedAdNetwork(String adUnitName, AlmadaAdInfo info) {

        if (m_selectedAdNetworkInfoMap.get(adUnitName) == null) {
            return;
        }

        for (SelectedAdNetworkInfo selectedAdNetworkInfo : m_selectedAdNetworkInfoMap.get(adUnitName)) {

            if (selectedAdNetworkInfo.isAggregator && info.waterfallItemId.equals(selectedAdNetworkInfo.waterfallId)) {
                selectedAdNetworkInfo.managed_ad_network_id = info.managedAdNetworkId;
                selectedAdNetworkInfo.bid = Float.parseFloat(info.ecpm);
            }
        }
    }

    /**
     * Builds one report row per waterfall item into the winner's waterfallReportAdsArray. Each row
     * starts as not_filled with the measured duration when the item answered, else as not_executed
     * with duration 0. It is then overridden as selected, cached or filled, in that order of
     * priority. Banner second-auction and aggregator rows are also marked selected, and fall back
     * to not_filled when the winner has not loaded.
     */
    private void SetWaterfallReportRequestData(SelectedAdNetworkInfo selectedAdNetworkInfo, String adUnit) {
        List<AdResponseData.Waterfall> waterfall = selectedAdNetworkInfo.waterfall;
        ArrayList<WaterfallReportRequestData> waterfallReportRequestDataList = new ArrayList<>();

        for (int i = 0; i < waterfall.size(); i++) {
            AdResponseData.Waterfall waterfallItem = waterfall.get(i);
            WaterfallReportRequestData reportData = new WaterfallReportRequestData();

            reportData.adRequestId = selectedAdNetworkInfo.adRequestId;
            reportData.adNetworkId = waterfallItem.ad_network_id;
            reportData.type = waterfallItem.type;

            if (waterfallItem.is_aggregator) {

                // Aggregator rows carry the network that actually served inside the aggregator,
                // when it is known.
                if (GetAggregatorManagedAdNetwork(adUnit, waterfallItem.id) != null) {
                    reportData.managed_ad_network_id = GetAggregatorManagedAdNetwork(adUnit, waterfallItem.id);
                }
            }

            // Example: an item started at 1000 ms and answered at 1350 ms gives a 350 ms
            // not_filled row. Its reason is timeout when the record timed out, else its stored
            // error.
            if (WaterfallItemResponseTime(adUnit, waterfallItem.id) > 0) {

                reportData.result = "not_filled";
                long duration = WaterfallItemResponseTime(adUnit, waterfallItem.id) - WaterfallItemSartTime(adUnit, waterfallItem.id);
                reportData.noFillReason = IsWaterfallItemTimedOut(adUnit, waterfallItem.id) ? "timeout" : GetFailedToLoadError(adUnit, waterfallItem.id);
                reportData.duration = (int) duration;
            } else {
                reportData.result = "not_executed";
                reportData.duration = 0;
            }

            reportData.waterfallId = waterfallItem.id;
            // For banner units, the second-auction and aggregator items are matched by network
            // name and treated as selected along with the winner's row.
            boolean isSecondAuction = GetSecondAuctionAdNetwork(waterfall) != null && AlmadaMediator.GetInstance().GetAdUnitType(adUnit).equals("banner") && GetSecondAuctionAdNetwork(waterfall).GetAdNetworkName().equals(waterfallItem.ad_network_id);
            boolean isAggregator = GetAggregatorAdNetwork(waterfall) != null && AlmadaMediator.GetInstance().GetAdUnitType(adUnit).equals("banner") && GetAggregatorAdNetwork(waterfall).GetAdNetworkName().equals(waterfallItem.ad_network_id);

            if ((waterfallItem.id.equals(selectedAdNetworkInfo.waterfallId) && selectedAdNetworkInfo.adLoaded) || isSecondAuction || isAggregator) {
                reportData.originalAdRequestId = selectedAdNetworkInfo.originalAdRequestId;
                reportData.result = "selected";
                reportData.noFillReason = "";
                // The selection time is stamped here; SendDeliveryReport measures its duration
                // from it.
                selectedAdNetworkInfo.adSelectedTimeMillis = System.currentTimeMillis();

                if (isSecondAuction) {

                    // A banner second-auction row reports the current floor rather than a bid.
                    reportData.price = String.valueOf(GetCurrentCPMFloor(adUnit, selectedAdNetworkInfo.adNetworkFactory.GetAdNetworkName(), -1));
                } else {
                    reportData.price = String.valueOf(selectedAdNetworkInfo.bid);
                }

                long duration = reportData.duration;
                if (isAggregator) {

                    // An aggregator row without a managed network reports unknown.
                    if (reportData.managed_ad_network_id == null || reportData.managed_ad_network_id.isEmpty()) {
                        reportData.managed_ad_network_id = "unknown";
                    }
                }

                // A row without its own duration takes the winner's load time, and a negative
                // difference is reported as its absolute value.
                if (reportData.duration == 0) {
                    duration = selectedAdNetworkInfo.adLoadResponseTimeMillis - selectedAdNetworkInfo.adLoadStartTimeMillis;
                }

                if (duration < 0) {
                    duration = -duration;
                }

                reportData.duration = (int) duration;

            } else if (IsAdCached(adUnit, waterfallItem.id)) {

                long duration = reportData.duration;

                if (reportData.duration == 0) {
                    duration = selectedAdNetworkInfo.adLoadResponseTimeMillis - selectedAdNetworkInfo.adLoadStartTimeMillis;
                }

                if (duration < 0) {
                    duration = -duration;
                }
                // A cached item keeps its own original request id when it has one; otherwise the
                // winner's is used.
                reportData.originalAdRequestId = waterfallItem.original_ads_request_id != null ? waterfallItem.original_ads_request_id : selectedAdNetworkInfo.originalAdRequestId;

                // The price comes from the cache. When the cached price is 0 or missing (-1), the
                // tried record's bid is used, and with no record the row has no price.
                if (GetCachedAdECPM(adUnit, waterfallItem.id) <= 0) {

                    if (GetSelectedAdNetworkByWaterfallID(adUnit, waterfallItem.id) != null) {
                        reportData.price = String.valueOf(GetSelectedAdNetworkByWaterfallID(adUnit, waterfallItem.id).bid);
                    }
                } else {
                    reportData.price = String.valueOf(GetCachedAdECPM(adUnit, waterfallItem.id));
                }

                reportData.result = "cached";
                reportData.noFillReason = "";
                reportData.duration = (int) duration;
            }
            else if (WaterfallItemLoaded(adUnit, waterfallItem.id)) {

                // An item that loaded but is neither selected nor cached is reported as filled,
                // with the same price lookup.
                if (GetCachedAdECPM(adUnit, waterfallItem.id) <= 0) {

                    if (GetSelectedAdNetworkByWaterfallID(adUnit, waterfallItem.id) != null) {
                        reportData.price = String.valueOf(GetSelectedAdNetworkByWaterfallID(adUnit, waterfallItem.id).bid);
                    }
                } else {
                    reportData.price = String.valueOf(GetCachedAdECPM(adUnit, waterfallItem.id));
                }

                reportData.result = "filled";
                reportData.noFillReason = "";
            }

            // Overrides the banner second-auction and aggregator rows when the winner itself has
            // not loaded.
            if (!selectedAdNetworkInfo.adLoaded && (isSecondAuction || isAggregator)) {
                reportData.result = "not_filled";
                reportData.noFillReason = IsWaterfallItemTimedOut(adUnit, waterfallItem.id) ? "timeout" : "no_fill";
            }

            waterfallReportRequestDataList.add(reportData);
        }

        AlmadaLogger.GetInstance().Log("[ALMADA] waterfall populated for: " + selectedAdNetworkInfo.adNetworkFactory.GetAdNetworkName());
        selectedAdNetworkInfo.waterfallReportAdsArray = waterfallReportRequestDataList;
    }

    /**
     * Sends the waterfall report at most once per response. It stops when there is no winner, a
     * report was already sent, or the winner belongs to an older request; before that last check,
     * the cache manager is given the current request id for its cached ads. The rows must contain
     * the winner's item under its request id. The sent flag is set before the HTTP call, so a
     * failed send is not retried for this response.
     */
    private void SendWaterfallReport(final SelectedAdNetworkInfo selectedAdNetworkInfo, final String adUnit, boolean ad_impression_stopped) {

        if (selectedAdNetworkInfo == null) {
            AlmadaLogger.GetInstance().Log("[ALMADA] Could not Send Waterfall Report, Winner is Null");
            return;
        }

        if (m_waterfallReportSent.get(adUnit) != null && m_waterfallReportSent.get(adUnit)) {
            AlmadaLogger.GetInstance().Log("[ALMADA] Could not Send Waterfall Report, Already Sent!");
            return;
        }


        if (m_initialisationManager.GetAdsRequestFromAdNetworkWithResponseata(adUnit) != null) {
            m_cacheManager.UpdateAdRequestIdOnCachedAds(adUnit, m_initialisationManager.GetAdsRequestFromAdNetworkWithResponseata(adUnit));
        }

        if (IsAdFromPreviousRequest(selectedAdNetworkInfo, adUnit)) {
            AlmadaLogger.GetInstance().Log("[ALMADA] Could not Send Waterfall Report, Ad from Previous Request!");
            return;
        }

        populateWaterfallAdsArrayAndCacheSelectedAdInfo(selectedAdNetworkInfo, adUnit);

        List<WaterfallReportRequestData> waterfallReportRequestDataList = selectedAdNetworkInfo.waterfallReportAdsArray;
        // Every row carries the winner's request id, so this check passes exactly when the
        // winner's item id is in its own waterfall list.
        if (!(DoesAdsRequestIdAndWaterfallIdMatch(waterfallReportRequestDataList, selectedAdNetworkInfo))) {
            AlmadaLogger.GetInstance().Log("[ALMADA] Could not Send Waterfall Report,  does not match!");
            return;
        }

        m_waterfallReportSent.put(adUnit, true);
        Map<String, Object> waterfallReport = new HashMap<>();
        waterfallReport.put("ads_request_id", selectedAdNetworkInfo.adRequestId);


        // Set when the report is sent from ShowAd, except for ads served from the cache.
        if (ad_impression_stopped && !selectedAdNetworkInfo.isCachedAd) {
            waterfallReport.put("ad_imp_stopped_waterfall", true);
        }

        List<Map<String, Object>> waterfallReportRequestDataMapList = new ArrayList<Map<String, Object>>();

        // The total duration is the sum of the row durations: rows of 350, 0 and 120 ms give 470.
        int waterfallDuration = 0;
        boolean isCompletelyExecuted = true;

        for (WaterfallReportRequestData reportData : waterfallReportRequestDataList) {

            Map<String, Object> dataMap = new HashMap<>();
            dataMap.put("waterfall_item_id", reportData.waterfallId);
            dataMap.put("original_ads_request_id", reportData.originalAdRequestId);
            dataMap.put("type", reportData.type);
            dataMap.put("ad_network_id", reportData.adNetworkId);

            if (reportData.managed_ad_network_id != null) {
                dataMap.put("managed_ad_network_id", reportData.managed_ad_network_id);
            }
            dataMap.put("duration", reportData.duration);
            dataMap.put("result", reportData.result);
            dataMap.put("price", reportData.price);

            // The waterfall counts as fully executed only when no row is not_executed.
            if (reportData.result.equals("not_executed")) {
                isCompletelyExecuted = false;
            }

            if (reportData.originalAdRequestId != null && !reportData.originalAdRequestId.isEmpty()) {
                dataMap.put("original_ads_request_id", reportData.originalAdRequestId);
            }

            if (reportData.noFillReason != null && !reportData.noFillReason.isEmpty()) {
                dataMap.put("no_fill_reason", reportData.noFillReason);
            }

            waterfallDuration += reportData.duration;
            waterfallReportRequestDataMapList.add(dataMap);
        }

        if (isCompletelyExecuted) {
            waterfallReport.put("waterfall_completely_executed", true);
        }

        waterfallReport.put("report", waterfallReportRequestDataMapList);
        waterfallReport.put("duration", waterfallDuration);

        Gson gson = new Gson();
        AlmadaLogger.GetInstance().Log("[ALMADA] Waterfall Report: " + gson.toJson(waterfallReport));

        AlmadaAdsWatefallReportRequest.SendWaterfallReport(waterfallReport, new AlmadaAdsWatefallReportRequest.IAlmadaWaterfallReportResponseCallbacks() {

            @Override
            public void OnSuccess() {
                AlmadaLogger.GetInstance().Log("[ALMADA] Successfully send Waterfall report for " + selectedAdNetworkInfo.adType + " ad");
                SendWFSuccessCallbacks(selectedAdNetworkInfo.adType, selectedAdNetworkInfo.adRequestId);
                if (!(VerifyWaterfallAndDeliveryReportAdsRequestId(selectedAdNetworkInfo.adRequestId, selectedAdNetworkInfo.adRequestId))) {
                    SendDeliveryReportFailureCallbacks(selectedAdNetworkInfo.adType, "Ad request id mismatch: WF id: " + selectedAdNetworkInfo.adRequestId + " Delivery id: " + selectedAdNetworkInfo.adRequestId);
                }
            }

            @Override
            public void OnFailure(String error) {
                AlmadaLogger.GetInstance().Log("[ALMADA] -----------> Failed to send waterfall report for " + selectedAdNetworkInfo.adType + " ad. Error: " + error);
                SendWFFailureCallbacks(selectedAdNetworkInfo.adType, error);
            }
        });
    }

    private boolean VerifyWaterfallAndDeliveryReportAdsRequestId(String waterfallAdsRequestId, String deliveryAdsRequestId) {
        if (waterfallAdsRequestId.equals(deliveryAdsRequestId)) {
            return true;
        }
        return false;
    }

    /**
     * True when any row has both the winner's waterfall id and its request id; false for null
     * inputs or an empty list.
     */
    private boolean DoesAdsRequestIdAndWaterfallIdMatch(List<WaterfallReportRequestData> waterfallReportRequestDataList, SelectedAdNetworkInfo selectedAdNetworkInfo) {

        boolean isMatch = false;

        if (waterfallReportRequestDataList == null || selectedAdNetworkInfo == null) {
            return isMatch;
        }

        for (WaterfallReportRequestData reportData : waterfallReportRequestDataList) {
            if (reportData.waterfallId.equals(selectedAdNetworkInfo.waterfallId) && reportData.adRequestId.equals(selectedAdNetworkInfo.adRequestId)) {
                isMatch = true;
            }
        }

        return isMatch;
    }

    /**
     * Forwards a report failure to the listener for the ad type; other type strings are ignored.
     */
    private void SendWFFailureCallbacks(String adType, String error) {
        AlmadaLogger.GetInstance().Log("[ALMADA] error sending waterfall report : " + error);

        if (adType.equals("interstitial")) {
            if (m_interstitialCallbacksExternal != null) {
                m_interstitialCallbacksExternal.InterstitialAdWaterfallReportFailure(error);
            }
        } else if (adType.equals("rewarded")) {
            if (m_rewardedCallbacksExternal != null) {
                m_rewardedCallbacksExternal.RewardedAdWaterfallReportFailure(error);
            }
        } else if (adType.equals("banner")) {
            if (m_bannerCallbacksExternal != null) {
                m_bannerCallbacksExternal.BannerAdWaterfallReportFailure(error);
            }
        }
    }

    /**
     * Forwards a report success, with its request id, to the listener for the ad type.
     */
    private void SendWFSuccessCallbacks(String adType, String adRequestId) {

        if (adType.equals("interstitial")) {
            if (m_interstitialCallbacksExternal != null) {
                m_interstitialCallbacksExternal.InterstitialAdWaterfallReportSuccess(adRequestId);
            }
        } else if (adType.equals("rewarded")) {
            if (m_rewardedCallbacksExternal != null) {
                m_rewardedCallbacksExternal.RewardedAdWaterfallReportSuccess(adRequestId);
            }
        } else if (adType.equals("banner")) {
            if (m_bannerCallbacksExternal != null) {
                m_bannerCallbacksExternal.BannerAdWaterfallReportSuccess(adRequestId);
            }
        }
    }

    /**
     * Builds and sends a one-row delivery report for an ad. It keeps a sequence number per request
     * id, decides whether the report is a redelivery, measures the time since the ad was selected,
     * and marks the unit as reported before sending. Afterwards a new ads request follows when
     * doAdsRequest is set; on failure, a redelivery does not trigger one.
     */
    public void SendDeliveryReport(final String adUnit, final SelectedAdNetworkInfo selectedAdNetworkInfo, String result, String noDeliveryReason, final boolean doAdsRequest) {

        Integer counter;
        // The first report for a request id gets 0, and each later one gets the previous value
        // plus 1.
        if (m_adResponseIdToDeliverySequenceIdMap.get(selectedAdNetworkInfo.adRequestId) != null) {
            counter = m_adResponseIdToDeliverySequenceIdMap.get(selectedAdNetworkInfo.adRequestId);
            m_adResponseIdToDeliverySequenceIdMap.put(selectedAdNetworkInfo.adRequestId, new Integer(counter.intValue() + 1));
        } else {
            m_adResponseIdToDeliverySequenceIdMap.put(selectedAdNetworkInfo.adRequestId, 0);
        }
        counter = m_adResponseIdToDeliverySequenceIdMap.get(selectedAdNetworkInfo.adRequestId);

        Map<String, Object> deliveryReport = new HashMap<>();
        deliveryReport.put("ads_request_id", selectedAdNetworkInfo.adRequestId);
        deliveryReport.put("sequence_id", counter);

        List<Map<String, Object>> deliveryReportDataMapList = new ArrayList<Map<String, Object>>();


        Map<String, Object> dataMap = new HashMap<>();
        dataMap.put("waterfall_item_id", selectedAdNetworkInfo.waterfallId);
        dataMap.put("type", selectedAdNetworkInfo.type);
        dataMap.put("ad_network_id", selectedAdNetworkInfo.adNetworkFactory.GetAdNetworkName());

        if (selectedAdNetworkInfo.isAggregator) {
            dataMap.put("managed_ad_network_id", selectedAdNetworkInfo.managed_ad_network_id);
        }

        dataMap.put("result", result);

        if (selectedAdNetworkInfo.isCachedAd) {
            dataMap.put("cached_ad_delivered", true);
        }

        if (selectedAdNetworkInfo.lateReceivedAdDelivered) {
            dataMap.put("late_received_ad_delivered", true);
        }

        // Redelivery is flagged in three cases. First, when the record already is one. Second,
        // when the unit already sent a report and this is not a second-auction ad. Third, when the
        // unit's flag is present but false, the record's request differs from the current
        // response, and no waterfall report was sent.
        if (selectedAdNetworkInfo.adsRequestRedelivered) {
            deliveryReport.put("ads_request_redelivered", true);
        } else if ((m_deliveryReportSent.get(adUnit) != null && m_deliveryReportSent.get(adUnit)) && !selectedAdNetworkInfo.isSecondAuction) {
            AlmadaLogger.GetInstance().Log("[ALMADA] adsRequestRedelivered Set for: " + selectedAdNetworkInfo.adNetworkFactory.GetAdNetworkName());
            selectedAdNetworkInfo.adsRequestRedelivered = true;
            deliveryReport.put("ads_request_redelivered", true);
        } else if ((m_deliveryReportSent.get(adUnit) != null && !m_deliveryReportSent.get(adUnit)) && ((m_initialisationManager.GetAdsRequestFromAdNetworkWithResponseata(adUnit) != null && !selectedAdNetworkInfo.adRequestId.equals(m_initialisationManager.GetAdsRequestFromAdNetworkWithResponseata(adUnit))) && (m_waterfallReportSent.get(adUnit) == null || !m_waterfallReportSent.get(adUnit)))) {
            selectedAdNetworkInfo.adsRequestRedelivered = true;
            deliveryReport.put("ads_request_redelivered", true);
        }

        dataMap.put("price", selectedAdNetworkInfo.bid);

        if (selectedAdNetworkInfo.originalAdRequestId != null && !selectedAdNetworkInfo.originalAdRequestId.isEmpty()) {
            dataMap.put("original_ads_request_id", selectedAdNetworkInfo.originalAdRequestId);
        }

        long currentTime = System.currentTimeMillis();
        // Milliseconds since the waterfall report stamped the ad as selected; a negative
        // difference is turned around, so the value is the absolute difference.
        long duration = currentTime - selectedAdNetworkInfo.adSelectedTimeMillis;

        if (!Double.isNaN(duration)) {
            int durationInt = (int) duration;

            if (durationInt < 0) {
                durationInt = (int) (selectedAdNetworkInfo.adSelectedTimeMillis - currentTime);
            }

            dataMap.put("duration", durationInt);
            deliveryReport.put("duration", durationInt);
        }

        if (noDeliveryReason != null && !noDeliveryReason.isEmpty()) {
            dataMap.put("no_delivery_reason", noDeliveryReason);
        }


        // is_rv marks rewarded ads.
        boolean isRv = selectedAdNetworkInfo.adType.equals("rewarded");
        dataMap.put("is_rv", isRv);

        deliveryReportDataMapList.add(dataMap);

        deliveryReport.put("report", deliveryReportDataMapList);

        Gson gson = new Gson();

        // Set before the send, so the redelivery check above sees this report even while it is
        // still in flight.
        m_deliveryReportSent.put(adUnit, true);
        AlmadaLogger.GetInstance().Log("[ALMADA] Delivery Report: " + gson.toJson(deliveryReport));

        AlmadaAdsDeliveryReportRequest.SendDeliveryReport(deliveryReport, new AlmadaAdsDeliveryReportRequest.IAlmadaDeliveryReportResponseCallbacks() {
            @Override
            public void OnSuccess() {
                AlmadaLogger.GetInstance().Log("[ALMADA] successfully sent delivery report for " + selectedAdNetworkInfo.adType + " ad");
                SendDeliveryReportSuccessCallbacks(selectedAdNetworkInfo.adType, selectedAdNetworkInfo.adRequestId);

                if (doAdsRequest) {
                    DoAdRequest(adUnit);
                } else {
                    // Without a new request, the sent flag is cleared again when
                    // m_adRequestInProgress has an entry that is false, so the next report for the
                    // unit is not counted as a redelivery.
                    AlmadaLogger.GetInstance().Log("[ALMADA] Skipping Ads Request!!!!");

                    if (m_adRequestInProgress.get(adUnit) != null && m_adRequestInProgress.get(adUnit) == false) {
                        m_deliveryReportSent.put(adUnit, false);
                    }
                }
            }

            @Override
            public void OnFailure(String error) {
                AlmadaLogger.GetInstance().Log("[ALMADA] -----------> failed to send delivery report for " + selectedAdNetworkInfo.adType + " ad, error: " + error);
                SendDeliveryReportFailureCallbacks(selectedAdNetworkInfo.adType, error);

                // A failed report still triggers a new ads request, unless the record was a
                // redelivery.
                if (doAdsRequest && !selectedAdNetworkInfo.adsRequestRedelivered) {
                    DoAdRequest(adUnit);
                } else {
                    AlmadaLogger.GetInstance().Log("[ALMADA] Skipping Ads Request!!!!");

                    if (m_adRequestInProgress.get(adUnit) != null && m_adRequestInProgress.get(adUnit) == false) {
                        m_deliveryReportSent.put(adUnit, false);
                    }
                }
            }
        });
    }

    /**
     * Forwards a delivery report success, with its request id, by ad type.
     */
    private void SendDeliveryReportSuccessCallbacks(String adType, String adRequestId) {

        if (adType.equals("interstitial")) {
            if (m_interstitialCallbacksExternal != null) {
                m_interstitialCallbacksExternal.InterstitialAdDeliveryReportSuccess(adRequestId);
            }
        } else if (adType.equals("rewarded")) {
            if (m_rewardedCallbacksExternal != null) {
                m_rewardedCallbacksExternal.RewardedAdDeliveryReportSuccess(adRequestId);
            }
        } else if (adType.equals("banner")) {
            if (m_bannerCallbacksExternal != null) {
                m_bannerCallbacksExternal.BannerAdDeliveryReportSuccess(adRequestId);
            }
        }
    }

    /**
     * Forwards a delivery report failure, or a request id mismatch, by ad type.
     */
    private void SendDeliveryReportFailureCallbacks(String adType, String error) {

        if (adType.equals("interstitial")) {
            if (m_interstitialCallbacksExternal != null) {
                m_interstitialCallbacksExternal.InterstitialAdDeliveryReportFailure(error);
            }
        } else if (adType.equals("rewarded")) {
            if (m_rewardedCallbacksExternal != null) {
                m_rewardedCallbacksExternal.RewardedAdDeliveryReportFailure(error);
            }
        } else if (adType.equals("banner")) {
            if (m_bannerCallbacksExternal != null) {
                m_bannerCallbacksExternal.BannerAdDeliveryReportFailure(error);
            }
        }
    }

    /**
     * Logs the bidding token of every initialised network, using the first bidding placement of
     * its first ad unit. Networks without ad units or bidding placements are skipped.
     */
    public void GetAdNetworkBiddingTokens() {
        m_sendWaterfallReportFromEditor = true;

        for (BaseAdNetwork adNetwork : m_initialisationManager.GetAdNetworksInitialised().values()) {

            if (adNetwork != null && adNetwork.GetAdUnits() != null && adNetwork.GetAdUnits().size() != 0) {

                AppInitResponseData.AdUnit adUnit = adNetwork.GetAdUnits().get(0);
                if (adUnit == null || adUnit.bidding_placements_configs == null || adUnit.bidding_placements_configs.size() == 0) {
                    continue;
                }

                AppInitResponseData.BiddingPlacementsConfigs placementsConfigs = adUnit.bidding_placements_configs.get(0);

                if (placementsConfigs == null) {
                    continue;
                }

                String placementId = placementsConfigs.GetPlacementId();
                AlmadaLogger.GetInstance().Log("[ALMADA] adNetworkName: " + adNetwork.GetAdNetworkName() + " Bidding Token: " + adNetwork.GetBidderToken(placementId));
            }
        }
    }


    /**
     * Called after a new response is stored. Flags that already have an entry are set back to
     * false, so units never seen keep no entry. The banner waterfall timer is stopped. Tried
     * records are dropped, except timed-out ones that were never delivered, which stay so a late
     * load can still be matched by id. Last, a unit that was answered from cache while waiting is
     * loaded again, and banners drop their selected ad.
     */
    private void ResetDataWhenDoingNewAdsRequest(String adUnitName) {
        AlmadaLogger.GetInstance().Log("[ALMADA]Resetting Data for: " + adUnitName);
        if (m_adRequestInProgress.containsKey(adUnitName)) {
            m_adRequestInProgress.put(adUnitName, false);
        }

        if (m_adLoadedFired.containsKey(adUnitName)) {
            m_adLoadedFired.put(adUnitName, false);
        }

        if (m_bidAdLoaded.containsKey(adUnitName)) {
            m_bidAdLoaded.put(adUnitName, false);
        }

        if (m_secondAuctionResponseReceived.containsKey(adUnitName)) {
            m_secondAuctionResponseReceived.put(adUnitName, false);
        }

        if (m_bannerWaterfallTimeoutComplete.containsKey(adUnitName)) {
            // Stops the shared banner timer under its single id.
            UtilityClass.GetInstance().StopTimeBasedProcess(m_bannerWaterfallID);
            m_bannerWaterfallTimeoutComplete.put(adUnitName, false);
        }

        if (m_secondAuctionHasRun.containsKey(adUnitName)) {
            m_secondAuctionHasRun.put(adUnitName, false);
        }

        if (m_aggregatorHasRun.containsKey(adUnitName)) {
            m_aggregatorHasRun.put(adUnitName, false);
        }

        if (m_waterfallReportSent.containsKey(adUnitName)) {
            m_waterfallReportSent.put(adUnitName, false);
        }

        if (m_deliveryReportSent.containsKey(adUnitName)) {
            m_deliveryReportSent.put(adUnitName, false);
        }

        if (m_selectedAdNetworkInfoMap.containsKey(adUnitName)) {
            Iterator<SelectedAdNetworkInfo> iterator = m_selectedAdNetworkInfoMap.get(adUnitName).iterator();
            while(iterator.hasNext()) {
                SelectedAdNetworkInfo info = iterator.next();

                if (info.hasTimedOut)
                {
                    // Timed out ads that were not delivered are kept.
                    if (!info.delivered) {
                        continue;
                    }
                }
                iterator.remove();
            }
        }

        if (m_adLoadedFromCache.get(adUnitName) != null && m_adLoadedFromCache.get(adUnitName)) {
            m_adLoadedFromCache.put(adUnitName, false);
            // Banners drop the selected ad and are marked loading before the reload, so the new
            // response supplies the next banner.
            if (AlmadaMediator.GetInstance().GetAdUnitType(adUnitName).equals("banner")) {
                m_cacheManager.RemoveSelectedAd(adUnitName);
                AlmadaMediator.GetInstance().SetBannerLoading(adUnitName);
            }

            AlmadaLogger.GetInstance().Log("[ALMADA] Loading ad from data reset");
            LoadAd(adUnitName, null, false, false, false);
        } else if (AlmadaMediator.GetInstance().GetAdUnitType(adUnitName).equals("banner")) {
            m_cacheManager.RemoveSelectedAd(adUnitName);
            AlmadaMediator.GetInstance().ResetLoading(adUnitName);
        }
    }

    /**
     * Sends one ads request per unit at a time. The request carries the unit's placements, failed
     * networks, cache, eCPM history, timed-out ads and configured networks. On success, the
     * response replaces the unit's data and updates the cache and timed-out lists, and then the
     * unit's state is reset, which may start LoadAd. On failure, only the in-flight flag is
     * cleared, so nothing retries here.
     */
    public void DoAdRequest(final String adUnitID) {

        if (m_adRequestStatusMap.get(adUnitID) != null && m_adRequestStatusMap.get(adUnitID)) {
            AlmadaLogger.GetInstance().Log("[ALMADA] Ads request for id " + adUnitID + " Is already in progress");
            return;
        }

        m_adRequestStatusMap.put(adUnitID, Boolean.TRUE);

        // Preloaded ads are sent only for one fixed network's placement, when the unit has that
        // placement; AdPreloaded keeps them current.
        AdsRequestData adsRequestData = new AdsRequestData(AlmadaMediator.GetInstance().GetAdUnitType(adUnitID),
                adUnitID,
                m_initialisationManager.GetAppInitResponseData().id,
                UtilityClass.GetInstance().m_userId,
                m_initialisationManager.GetAdNetworkPlacementByName(adUnitID, "amazon") == null ? null : m_initialisationManager.GetAdNetworkPlacementByName(adUnitID, "amazon").preloadedAds,
                m_initialisationManager.GetAdUnitsToPlacements().get(adUnitID),
                m_initialisationManager.GetAdNetworksWithFailedInitialisation(),
                m_cacheManager
                ,
                m_historicalECPMsManager
                ,
                m_timedOutAdsInterface,
                m_initialisationManager.GetAllAdNetworksConfiguredForAdUnit(adUnitID),
                new AlmadaAdsHTTPRequestBase.IAdsResponseCallbacks() {
                    @Override
                    public void onSuccess(AdResponseData adResponseData) {
                        m_adRequestStatusMap.put(adUnitID, Boolean.FALSE);

                        // A response for a unit without placements is dropped, and the reset does
                        // not run.
                        if (m_initialisationManager.GetAdUnitsToPlacements() == null || m_initialisationManager.GetAdUnitsToPlacements().get(adUnitID) == null) {
                            return;
                        }
                        m_initialisationManager.SetDataToAdUnitsPlacements(adResponseData, adUnitID);
                        AlmadaLogger.GetInstance().Log("[ALMADA] adResponse success");
                        m_cacheManager.UpdateWaterfallArray(adUnitID, adResponseData.waterfall);
                        m_timedOutAdsInterface.UpdateWaterfallArray(adUnitID, adResponseData.waterfall);

                        ResetDataWhenDoingNewAdsRequest(adUnitID);
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        m_adRequestStatusMap.put(adUnitID, Boolean.FALSE);
                        AlmadaLogger.GetInstance().Log("[ALMADA] adResponse failed : " + errorMessage);
                    }
                });

        AlmadaAdsHTTPRequest.SendAdRequest(adsRequestData);
    }

    /**
     * Chooses the next load after a failure. Plain waterfall items, or no record, continue after
     * the last tried item. A failed bid loads the aggregator. A failed banner aggregator goes to
     * the waterfall head when a banner waterfall timeout is set, else to the second auction if one
     * exists, else to a new ads request. Other failed aggregators restart from the head.
     */
    private void HandleAdFailedToLoad(String adUnit, String adNetworkName, SelectedAdNetworkInfo selectedAdNetworkInfo) {

        if (selectedAdNetworkInfo == null || (!selectedAdNetworkInfo.type.equals("bid") && !selectedAdNetworkInfo.isAggregator)) {
            AlmadaLogger.GetInstance().Log("[ALMADA] Loading from fail, from last tried index");
            LoadAd(adUnit, adNetworkName, true, false, false);
        } else {

            if (selectedAdNetworkInfo.adType.equals("banner")) {

                int bannerWaterfallTimeOutValue = m_initialisationManager.GetBannerWaterfallTimeOutValue(selectedAdNetworkInfo.adNetworkFactory.GetAdNetworkName(), adUnit);

                if (selectedAdNetworkInfo.type.equals("bid") && !selectedAdNetworkInfo.isAggregator) {
                    AlmadaLogger.GetInstance().Log("[ALMADA] Loading from fail, bid ad failed, doing aggregator");
                    LoadAd(adUnit, adNetworkName, false, false, true);
                } else if (selectedAdNetworkInfo.isAggregator && bannerWaterfallTimeOutValue > 0) {
                    AlmadaLogger.GetInstance().Log("[ALMADA] Loading from fail, aggregator ad failed, doing waterfall");
                    LoadAd(adUnit, adNetworkName, false, false, false);
                } else if (selectedAdNetworkInfo.isAggregator && IsSecondAuctionAvailable(m_initialisationManager.GetAdNetworkWithResponseData(adUnit).responseData.waterfall)) {
                    AlmadaLogger.GetInstance().Log("[ALMADA] Loading from fail, aggregator ad failed, doing secondAuction");
                    LoadAd(adUnit, adNetworkName, false, true, false);
                } else if (selectedAdNetworkInfo.isAggregator && !IsSecondAuctionAvailable(m_initialisationManager.GetAdNetworkWithResponseData(adUnit).responseData.waterfall)) {
                    DoAdRequest(adUnit);
                }

            } else if (selectedAdNetworkInfo.type.equals("bid") && !selectedAdNetworkInfo.isAggregator) {
                AlmadaLogger.GetInstance().Log("[ALMADA] Loading from fail, bid ad failed, doing aggregator");
                LoadAd(adUnit, adNetworkName, false, false, true);
            } else {
                AlmadaLogger.GetInstance().Log("[ALMADA] Loading from fail, from index 0");
                LoadAd(adUnit, adNetworkName, false, false, false);
            }
        }
    }

    /**
     * Handles a network-side failure for one waterfall item. It stops the item's timer, ignores a
     * second answer for the same record, records the response time, moves timed-out loads into the
     * timed-out list, and marks a failed second auction as answered. Banners may then take one of
     * four routes. Anything left stops when the item is from an older request or a non-banner ad
     * is showing; otherwise HandleAdFailedToLoad picks the next load.
     */
    @Override
    public void AdFailedToLoad(final AlmadaAdInfo adInfo, boolean hasTimedOut, String errorMessage) {
        // The item's timer runs under its waterfall id.
        UtilityClass.GetInstance().StopTimeBasedProcess(adInfo.waterfallItemId);

        SelectedAdNetworkInfo selectedAdNetworkInfo = GetSelectedAdNetworkByWaterfallID(adInfo.adUnit, adInfo.waterfallItemId);

        if (selectedAdNetworkInfo != null) {
            selectedAdNetworkInfo.failedToLoadErrorMessage = errorMessage;

            AlmadaLogger.GetInstance().Log("[ALMADA] HandleAdFailedToLoad: " + adInfo.adUnit + " adNetwork: " + adInfo.adNetwork + " Timeout: " + hasTimedOut + " hasTimedOut: " + selectedAdNetworkInfo.hasTimedOut + " watid: " + adInfo.waterfallItemId + " hasResponded: " + selectedAdNetworkInfo.hasResponded + " error: " + selectedAdNetworkInfo.failedToLoadErrorMessage);
        }

        // Skip items that have already responded or timed out.
        if (selectedAdNetworkInfo != null && (selectedAdNetworkInfo.hasTimedOut || selectedAdNetworkInfo.hasResponded))
        {
            return;
        }

        // Record the response time used in the waterfall report.
        SetWaterfallItemResponseDuration(adInfo.adUnit, adInfo.waterfallItemId, hasTimedOut);

        // Only a timed-out record that never loaded joins the timed-out list.
        if (hasTimedOut && selectedAdNetworkInfo != null && !selectedAdNetworkInfo.adLoaded) {
            m_timedOutAdsInterface.OnAdTimedOut(adInfo.adUnit, selectedAdNetworkInfo);
        }

        if (selectedAdNetworkInfo != null && selectedAdNetworkInfo.isSecondAuction) {
            m_secondAuctionResponseReceived.put(adInfo.adUnit, true);
        }

        // When the second auction fails while a selected ad exists, the waterfall report for that
        // ad is sent.
        if (m_cacheManager.IsSelectedAdAvailable(adInfo.adUnit) && selectedAdNetworkInfo != null && selectedAdNetworkInfo.isSecondAuction) {
            SendWaterfallReport(m_cacheManager.GetSelectedAd(adInfo.adUnit), adInfo.adUnit, false);
        }

        // A banner second auction that failed after the report went out starts a new ads request.
        if (selectedAdNetworkInfo != null && selectedAdNetworkInfo.adType.equals("banner") && selectedAdNetworkInfo.isSecondAuction && m_waterfallReportSent.get(adInfo.adUnit) != null && m_waterfallReportSent.get(adInfo.adUnit)) {

            DoAdRequest(adInfo.adUnit);
            return;
        } else if (selectedAdNetworkInfo != null && selectedAdNetworkInfo.adType.equals("banner") && selectedAdNetworkInfo.isSecondAuction && (m_waterfallReportSent.get(adInfo.adUnit) == null || !m_waterfallReportSent.get(adInfo.adUnit))) {

            // A banner second auction that failed before any report fails the unit, which asks for
            // the report and for new ads.
            SendAdLoadFailedEvent(adInfo.adUnit, true, true);
            return;
        } else if (selectedAdNetworkInfo != null && selectedAdNetworkInfo.adType.equals("banner") && !selectedAdNetworkInfo.isSecondAuction && selectedAdNetworkInfo.globalWaterfallIndex >= m_initialisationManager.GetAdNetworkWithResponseData(adInfo.adUnit).responseData.waterfall.size() - 1 && !selectedAdNetworkInfo.type.equals("bid")) {

            // The banner waterfall ran out when its last non-bid item failed: with 6 items, that
            // is global index 5 or more.
            SendAdLoadFailedEvent(adInfo.adUnit, true, true);
            return;
        } else if (selectedAdNetworkInfo != null && selectedAdNetworkInfo.adType.equals("banner") && !selectedAdNetworkInfo.isSecondAuction && !selectedAdNetworkInfo.type.equals("bid") && m_bannerWaterfallTimeoutComplete.get(adInfo.adUnit) != null && m_bannerWaterfallTimeoutComplete.get(adInfo.adUnit)) {
            // If the banner waterfall timer already fired, the timer is stopped and the search
            // jumps to an unused second auction, or else requests new ads.
            UtilityClass.GetInstance().StopTimeBasedProcess(m_bannerWaterfallID);

            if (IsSecondAuctionAvailable(m_initialisationManager.GetAdNetworkWithResponseData(adInfo.adUnit).responseData.waterfall) && (m_secondAuctionHasRun.get(adInfo.adUnit) == null || !m_secondAuctionHasRun.get(adInfo.adUnit))) {

                AlmadaLogger.GetInstance().Log("[ALMADA] Banner Timeout Reached, doing second auction");
                LoadAd(adInfo.adUnit, selectedAdNetworkInfo.adNetworkFactory.GetAdNetworkName(), false, true, false);
            } else {
                AlmadaLogger.GetInstance().Log("[ALMADA] Banner Timeout Reached, doing ads request");
                DoAdRequest(adInfo.adUnit);
            }
            return;
        } else {
            // Failures from an older request, or while a non-banner ad is showing, start no
            // further load.
            if (IsAdFromPreviousRequest(adInfo.adsRequestId, adInfo.adUnit)) {
                AlmadaLogger.GetInstance().Log("[ALMADA] Ad From Previous request!, will not load again: " + adInfo.adNetwork);
                return;
            } else if (selectedAdNetworkInfo != null && IsAdShowing(adInfo.adUnit) && !selectedAdNetworkInfo.adType.equals("banner")) {

                AlmadaLogger.GetInstance().Log("[ALMADA] Ad Is Showing! , will not load again: " + adInfo.adNetwork);
                return;
            }
        }

        HandleAdFailedToLoad(adInfo.adUnit, adInfo.adNetwork, selectedAdNetworkInfo);
    }

    /**
     * Stamps the response time on the first record with this id each time it is called, keeps a
     * timeout once set, and marks the record as answered. AdFailedToLoad uses that mark to ignore
     * later callbacks for the same record.
     */
    private void SetWaterfallItemResponseDuration(String adUnitName, String waterfallID, boolean hasTimedOut) {

        if (m_selectedAdNetworkInfoMap.get(adUnitName) != null) {
            for (SelectedAdNetworkInfo selectedAdNetworkInfo : m_selectedAdNetworkInfoMap.get(adUnitName)) {

                if (selectedAdNetworkInfo.waterfallId.equals(waterfallID)) {
                    selectedAdNetworkInfo.adLoadResponseTimeMillis = System.currentTimeMillis();

                    if (!selectedAdNetworkInfo.hasTimedOut) {
                        // Keep an earlier timeout flag.
                        selectedAdNetworkInfo.hasTimedOut = hasTimedOut;
                    }

                    // Mark the request as having responded.
                    selectedAdNetworkInfo.hasResponded = true;

                    return;
                }
            }
        }
    }

    /**
     * Copies the network's preloaded ads onto its placement for the unit, where DoAdRequest reads
     * them. Both lookups must find an entry.
     */
    @Override
    public void AdPreloaded(String adNetworkName, String adUnitKey) {
        AlmadaLogger.GetInstance().Log("[ALMADA] Ads preloaded for: " + adNetworkName);
        m_initialisationManager.GetAdNetworkPlacementByName(adUnitKey, adNetworkName).preloadedAds = m_initialisationManager.GetAdNetworksInitialised().get(adNetworkName).GetPreloadedAds();
    }

    /**
     * Called when a network shows an ad; it acts only when that network matches the selected ad.
     * Non-banner ads get a delivered report with a new ads request at once, and the next cached ad
     * becomes selected. Banners send the report after a delay, requesting new ads only under the
     * rule below.
     */
    @Override
    public void AdShown(String adNetworkName, final String adUnitID) {

        if (m_cacheManager.GetSelectedAd(adUnitID) != null && m_cacheManager.GetSelectedAd(adUnitID).adNetworkFactory.GetAdNetworkName().equals(adNetworkName)) {
            final SelectedAdNetworkInfo selectedAdNetworkInfo = m_cacheManager.GetSelectedAd(adUnitID);

            if (!selectedAdNetworkInfo.adType.equals("banner")) {
                SendDeliveryReport(adUnitID, selectedAdNetworkInfo, "delivered", "", true);
                m_cacheManager.RemoveSelectedAd(adUnitID);
                if (m_cacheManager.IsAdAvailableFromTheCache(adUnitID)) {
                    m_cacheManager.MarkCachedAdAsSelected(adUnitID);
                }
            } else {
                boolean secondAuctionNotDone = (m_secondAuctionHasRun.get(adUnitID) == null || !(m_secondAuctionHasRun.get(adUnitID))) && !(selectedAdNetworkInfo.isSecondAuction);
                boolean shouldRequestAds;
                // With a second auction in the waterfall, a banner requests new ads only when the
                // ad is neither late nor a redelivery, and the auction has run or this ad is the
                // auction. Without one, only non-bid banners request new ads.
                if (IsSecondAuctionAvailable(selectedAdNetworkInfo.waterfall)) {
                     shouldRequestAds = !selectedAdNetworkInfo.lateReceivedAdDelivered && !selectedAdNetworkInfo.adsRequestRedelivered && !secondAuctionNotDone;
                } else {
                     shouldRequestAds = !selectedAdNetworkInfo.type.equals("bid");
                }
                final boolean doAdsRequest = shouldRequestAds;

                // The report is delayed through a time-based process and uses the record captured
                // now, even if the selected ad changes in the meantime.
                UtilityClass.GetInstance().StartTimeBasedProcess(GetRandomGUID(), 4, new TimeBasedProcessHandler.ITimeOutComplete() {
                    @Override
                    public void onSuccess() {

                        SendDeliveryReport(adUnitID, selectedAdNetworkInfo, "delivered", "", doAdsRequest);

                    }
                });
            }
            AlmadaLogger.GetInstance().Log("[ALMADA] Ad Shown: " + adNetworkName);
        } else if (m_cacheManager.GetSelectedAd(adUnitID) != null && !(m_cacheManager.GetSelectedAd(adUnitID).adNetworkFactory.GetAdNetworkName().equals(adNetworkName))) {
            AlmadaLogger.GetInstance().Log("[ALMADA] Ad Shown but network Name does not match!!!!!!!: " + adNetworkName + " Selected: " + m_cacheManager.GetSelectedAd(adUnitID).adNetworkFactory.GetAdNetworkName());
        } else if (m_cacheManager.GetSelectedAd(adUnitID) == null) {
            AlmadaLogger.GetInstance().Log("[ALMADA] Ad Shown but selected is null!!!!!!!: " + adNetworkName);
        }
    }


    /**
     * Forwards both the best-selected and the loaded event to the listener for the format; for
     * banners, the mediator's loading mark is reset first. The fired flag is set even when no
     * listener exists.
     */
    private void OnAdLoadedAndBestAdSelected(String selectedAdBid, AlmadaAdInfo adInfo) {

        AlmadaLogger.GetInstance().Log("[ALMADA] best " + adInfo.adFormat + " ad selected, selectedAdBid: " + selectedAdBid + " competitorAdBid: " + adInfo.ecpm);
        if (adInfo.adFormat.equals("interstitial")) {

            if (m_interstitialCallbacksExternal != null) {
                m_interstitialCallbacksExternal.OnBestInterstitialAdSelected(selectedAdBid, adInfo.ecpm);
                m_interstitialCallbacksExternal.OnInterstitialLoaded(adInfo);
            }
        } else if (adInfo.adFormat.equals("rewarded")) {

            if (m_rewardedCallbacksExternal != null) {
                m_rewardedCallbacksExternal.OnBestRewardedAdSelected(selectedAdBid, adInfo.ecpm);
                m_rewardedCallbacksExternal.OnRewardedAdLoaded(adInfo);
            }
        } else if (adInfo.adFormat.equals("banner")) {

            if (m_bannerCallbacksExternal != null) {
                AlmadaMediator.GetInstance().ResetLoading(adInfo.adUnit);
                m_bannerCallbacksExternal.OnBestBannerAdSelected(selectedAdBid, adInfo.ecpm);
                m_bannerCallbacksExternal.OnBannerAdLoaded(adInfo);
            }
        }

        m_adLoadedFired.put(adInfo.adUnit, true);
    }

    /**
     * When a network loads an interstitial, the aggregator's managed network and eCPM and any
     * updated bid are stored before the shared handler runs, so the shared handler and the cache
     * see the updated price.
     */
    @Override
    public void OnInterstitialLoaded(AlmadaAdInfo adInfo) {

        String managed_ad_network_id = adInfo.managedAdNetworkId;

        if (managed_ad_network_id != null && !managed_ad_network_id.isEmpty()) {
            SetAggregatorManagedAdNetwork(adInfo.adUnit, adInfo);
        }

        UpdateLoadedNetworkBid(adInfo.adUnit, adInfo.waterfallItemId, adInfo.ecpm);

        SetNetworkLoadedAndPopulateWaterfall_isNull(adInfo);
    }

    /**
     * Test-only: swaps the record's network for the initialised network registered under one fixed
     * name.
     */
    private void OverrideAdNetworkForUnitTests(SelectedAdNetworkInfo selectedAdNetworkInfo) {

        BaseAdNetwork adNetwork = m_initialisationManager.GetAdNetworksInitialised().get("smaato");
        selectedAdNetworkInfo.adNetworkFactory = adNetwork;
    }

    /**
     * Shared handling of a loaded ad. Returns true when the load was ignored: a non-banner ad is
     * showing, the unit has no tried records, or a timed-out non-banner item arrived and was
     * cached. Returns false after normal handling, or when no unloaded record has this id. The
     * matching record is marked loaded and offered to the cache, and then the next step is chosen:
     * an unused aggregator, an unused second auction, or continued background loading.
     */
    private boolean SetNetworkLoadedAndPopulateWaterfall_isNull(AlmadaAdInfo adInfo) {

        if (IsAdShowing(adInfo.adUnit) && !adInfo.adFormat.equals("banner") && !IsWaterfallItemTimedOut(adInfo.adUnit, adInfo.waterfallItemId)) {

            AlmadaLogger.GetInstance().Log("[ALMADA] Ad is showing, will ignore ad loaded from " + adInfo.adNetwork + " type: " + adInfo.adUnitName);
            return true;
        }

        if (m_selectedAdNetworkInfoMap != null && m_selectedAdNetworkInfoMap.get(adInfo.adUnit) != null) {
            UtilityClass.GetInstance().StopTimeBasedProcess(adInfo.waterfallItemId);

            // Read before the response is stamped below, so it reflects a timeout recorded
            // earlier.
            boolean isLateReceived = IsWaterfallItemTimedOut(adInfo.adUnit, adInfo.waterfallItemId);

            SetWaterfallItemResponseDuration(adInfo.adUnit, adInfo.waterfallItemId, false);

            for (SelectedAdNetworkInfo selectedAdNetworkInfo : m_selectedAdNetworkInfoMap.get(adInfo.adUnit)) {

                // Already loaded records are skipped, so a repeated loaded callback for the same
                // item does nothing more.
                if (selectedAdNetworkInfo.adLoaded || !selectedAdNetworkInfo.waterfallId.equals(adInfo.waterfallItemId)) {
                    continue;
                }

                m_timedOutAdsInterface.CheckAndRemoveAdFromTimedOutList(adInfo.adUnit, selectedAdNetworkInfo);

                // The checksum reported with the load replaces the one copied from the response.
                selectedAdNetworkInfo.waterfallItemsHash = adInfo.waterfallHash;
                selectedAdNetworkInfo.adLoaded = true;

                if (isLateReceived) {
                    selectedAdNetworkInfo.lateReceivedAdDelivered = true;
                }

                if (selectedAdNetworkInfo.isSecondAuction) {
                    m_secondAuctionResponseReceived.put(adInfo.adUnit, true);
                }

                // A non-banner ad also counts as late when the report already went out and the ad
                // outbids a selected waterfall ad that is neither a bid nor a second auction; for
                // example, a selected ad at 1.0 and this ad at 1.5.
                if (m_waterfallReportSent.get(adInfo.adUnit) != null && m_waterfallReportSent.get(adInfo.adUnit) && m_cacheManager.IsSelectedAdAvailable(adInfo.adUnit) && !(m_cacheManager.GetSelectedAd(adInfo.adUnit).type.equals("bid")) && !(m_cacheManager.GetSelectedAd(adInfo.adUnit).isSecondAuction) && (m_cacheManager.GetSelectedAd(adInfo.adUnit).bid < selectedAdNetworkInfo.bid) && !adInfo.adFormat.equals("banner")) {
                    isLateReceived = true;
                    selectedAdNetworkInfo.lateReceivedAdDelivered = true;
                } else if (m_waterfallReportSent.get(adInfo.adUnit) != null && m_waterfallReportSent.get(adInfo.adUnit) && adInfo.adFormat.equals("banner") && !selectedAdNetworkInfo.isSecondAuction && !selectedAdNetworkInfo.isAggregator) {
                    // Any banner item other than the second auction or the aggregator counts as
                    // late when it loads after the report went out.
                    isLateReceived = true;
                    selectedAdNetworkInfo.lateReceivedAdDelivered = true;
                }


                // A second auction is still due when the waterfall has one, it has not run, and
                // this ad is not the auction itself; the aggregator check below mirrors this.
                boolean isSecondAuctionNotDone = (m_secondAuctionHasRun.get(adInfo.adUnit) == null || !m_secondAuctionHasRun.get(adInfo.adUnit)) && IsSecondAuctionAvailable(selectedAdNetworkInfo.adNetworkData.responseData.waterfall) && !selectedAdNetworkInfo.isSecondAuction;
                boolean isAggregatorStillToRun = (m_aggregatorHasRun.get(adInfo.adUnit) == null || !m_aggregatorHasRun.get(adInfo.adUnit)) && IsAggregatorAvailable(selectedAdNetworkInfo.adNetworkData.responseData.waterfall) && !selectedAdNetworkInfo.isAggregator;

                AlmadaLogger.GetInstance().Log("[ALMADA] OnAdLoaded: " + adInfo.adUnit + " Type: " + selectedAdNetworkInfo.type + " Network: " + adInfo.adNetwork + " price: " + selectedAdNetworkInfo.bid + " AdsRequestID: " + selectedAdNetworkInfo.adRequestId + " isLateReceived: " + isLateReceived + " isSecondAuctionNotDone: " + isSecondAuctionNotDone + " CanLoadBidFirstBeDone:  isAdShowing " + IsAdShowing(adInfo.adUnit) + " seconAuctionAvailable: " + IsSecondAuctionAvailable(selectedAdNetworkInfo.adNetworkData.responseData.waterfall));

                // The loaded and best-selected events fire only when the cache manager accepts the
                // ad.
                if (m_cacheManager.AddAdToTheCache(adInfo.adUnit, selectedAdNetworkInfo)) {
                    OnAdLoadedAndBestAdSelected(Float.toString(selectedAdNetworkInfo.bid), adInfo);
                }

                // A non-banner ad that arrived after its timeout is cached but starts no further
                // load.
                if (IsWaterfallItemTimedOut(adInfo.adUnit, adInfo.waterfallItemId) && !adInfo.adFormat.equals("banner")) {
                    AlmadaLogger.GetInstance().Log("[ALMADA] Timed out ad was loaded, return!");
                    return true;
                }

                // For an unused aggregator, banners send the report and load it. Other formats
                // restart the search from the head when the ad is neither late nor blocked by a
                // showing ad.
                if (isAggregatorStillToRun) {

                    if (adInfo.adFormat.equals("banner")) {
                        AlmadaLogger.GetInstance().Log("[ALMADA] will start loading Aggregator");
                        SendWaterfallReport(GetWinnerAdNetwork(adInfo.adUnit), adInfo.adUnit, false);
                        LoadAd(adInfo.adUnit, selectedAdNetworkInfo.adNetworkFactory.GetAdNetworkName(), false, false, true);
                    } else if (!isLateReceived && !IsAdShowing(adInfo.adUnit)) {
                        AlmadaLogger.GetInstance().Log("[ALMADA] will start loading bidding if available");
                        LoadAd(adInfo.adUnit, selectedAdNetworkInfo.adNetworkFactory.GetAdNetworkName(), false, false, false);
                    }
                } else if (isSecondAuctionNotDone && !(selectedAdNetworkInfo.type.equals("bid")) && !selectedAdNetworkInfo.isAggregator) {

                    // Test-only network swap before the auction starts.
                    if (UtilityClass.GetInstance().IsUnitTestModeActive() && UtilityClass.GetInstance().ShouldAdjustBidAdsRevenueForUnitTests()) {
                        OverrideAdNetworkForUnitTests(selectedAdNetworkInfo);
                    }

                    AlmadaLogger.GetInstance().Log("[ALMADA] will start loading second Auction");
                    // Banners send the report before the auction. Other formats start it only when
                    // the ad is not late and nothing is showing.
                    if (adInfo.adFormat.equals("banner")) {
                        SendWaterfallReport(GetWinnerAdNetwork(adInfo.adUnit), adInfo.adUnit, false);
                        LoadAd(adInfo.adUnit, selectedAdNetworkInfo.adNetworkFactory.GetAdNetworkName(), false, true, false);
                    } else if (!isLateReceived && !IsAdShowing(adInfo.adUnit)) {
                        LoadAd(adInfo.adUnit, selectedAdNetworkInfo.adNetworkFactory.GetAdNetworkName(), false, true, false);
                    }
                } else {
                    // Bid and aggregator ads of non-banner formats do not send the waterfall report here.
                    if ((adInfo.adFormat.equals("banner") || (!selectedAdNetworkInfo.type.equals("bid") && !selectedAdNetworkInfo.isAggregator)) && !isLateReceived) {
                        SendWaterfallReport(GetWinnerAdNetwork(adInfo.adUnit), adInfo.adUnit, false);
                    }

                    // Background loading continues only when the ad is neither late nor competing
                    // with a showing ad.
                    if (!isLateReceived && !IsAdShowing(adInfo.adUnit)) {
                        AlmadaLogger.GetInstance().Log("[ALMADA] will start loading WF ads in the BG: " + selectedAdNetworkInfo.adNetworkFactory.GetAdNetworkName());
                        // Plain items, and non-banner second auctions, continue after the last
                        // tried index, while a non-banner aggregator restarts from the head. A
                        // banner second auction loads nothing more here.
                        if (!selectedAdNetworkInfo.type.equals("bid") && !(adInfo.adFormat.equals("banner") && selectedAdNetworkInfo.isAggregator)) {
                            if (!(adInfo.adFormat.equals("banner")) || !selectedAdNetworkInfo.isSecondAuction) {

                                if (selectedAdNetworkInfo.isAggregator) {
                                    LoadAd(adInfo.adUnit, selectedAdNetworkInfo.adNetworkFactory.GetAdNetworkName(), false, false, false);
                                } else {
                                    LoadAd(adInfo.adUnit, selectedAdNetworkInfo.adNetworkFactory.GetAdNetworkName(), true, false, false);
                                }
                            }
                        } else {
                            // Bids of any format, and banner aggregators, end up here.
                            m_bidAdLoaded.put(adInfo.adUnit, true);
                            if (adInfo.adFormat.equals("banner")) {
                                // With a positive banner waterfall timeout, the waterfall head is
                                // loaded after the refresh delay, and then the timeout timer
                                // starts under the shared banner id. When that timer fires,
                                // AdFailedToLoad switches to the second auction or a new request.
                                // A zero timeout goes straight to the second auction.
                                final int timeoutValue = m_initialisationManager.GetBannerWaterfallTimeOutValue(selectedAdNetworkInfo.adNetworkFactory.GetAdNetworkName(), adInfo.adUnit);
                                if (timeoutValue > 0) {
                                    UtilityClass.GetInstance().StartTimeBasedProcess(GetRandomGUID(), m_initialisationManager.GetBannerRefreshTimeOutValue(selectedAdNetworkInfo.adNetworkFactory.GetAdNetworkName(), adInfo.adUnit), new TimeBasedProcessHandler.ITimeOutComplete() {
                                        @Override
                                        public void onSuccess() {
                                            LoadAd(adInfo.adUnit, selectedAdNetworkInfo.adNetworkFactory.GetAdNetworkName(), false, false, false);
                                            UtilityClass.GetInstance().StartTimeBasedProcess(m_bannerWaterfallID, timeoutValue, new TimeBasedProcessHandler.ITimeOutComplete() {
                                                @Override
                                                public void onSuccess() {
                                                    // Only marks the timeout as reached; the waterfall
                                                    // keeps running until an item fails.
                                                    m_bannerWaterfallTimeoutComplete.put(adInfo.adUnit, true);
                                                }
                                            });
                                        }
                                    });
                                } else {
                                    AlmadaLogger.GetInstance().Log("[ALMADA] Banner Waterfall timeout is 0, doing second auction");
                                    LoadAd(adInfo.adUnit, selectedAdNetworkInfo.adNetworkFactory.GetAdNetworkName(), false, true, false);
                                }
                            } else {
                                // Non-banner bids restart the search from the head, where further
                                // bids may still be eligible.
                                LoadAd(adInfo.adUnit, selectedAdNetworkInfo.adNetworkFactory.GetAdNetworkName(), false, false, false);
                            }
                        }
                    }
                }

                return false;
            }
        } else {
            // With no tried records for the unit there is nothing to mark, so the load is reported
            // as ignored.
            return true;
        }
        return false;
    }

    /**
     * True at the first non-aggregator bid item worth loading. An item is passed over when a
     * selected ad bids at least its price and the network cannot both cache the ad and find room,
     * or when its network was already tried as a bid. Example: a selected ad at 4.0 and an item at
     * 3.0 from a cacheable network, with 1 of 2 cache slots used, stays eligible.
     */
    private boolean IsBiddingAdNetworkReadyToLoad(List<AdResponseData.Waterfall> waterfall, String adUnitName) {

        if (waterfall == null || waterfall.size() <= 0) {
            return false;
        }

        for (int i = 0; i < waterfall.size(); i++) {

            boolean isAggregator = GetAggregatorAdNetwork(waterfall) != null && GetAggregatorAdNetwork(waterfall).GetAdNetworkName().equals(waterfall.get(i).ad_network_id);

            if (waterfall.get(i).type.equals("bid") && !isAggregator) {

                // Skip when a selected ad bids at least this price, unless the network's bid ads
                // can be cached and the cache has room.
                if ((m_cacheManager.IsSelectedAdAvailable(adUnitName) && m_cacheManager.GetSelectedAd(adUnitName).bid >= waterfall.get(i).price) && !(m_initialisationManager.CanBidAdBeCached(waterfall.get(i).ad_network_id) && m_cacheManager.GetCurrentCacheCount(adUnitName) < m_cacheManager.GetCacheLimit(adUnitName))) {
                    continue;
                }

                // Skip networks already tried as bids for this response.
                if (GetAllBiddingLoadedAdNetworks(adUnitName) != null && !(GetAllBiddingLoadedAdNetworks(adUnitName).isEmpty()) && IsAdNetworkPresent(GetAllBiddingLoadedAdNetworks(adUnitName), waterfall.get(i).ad_network_id, adUnitName)) {
                    continue;
                }
                // The first eligible bid decides the answer; later bid items are not checked.
                return true;
            }
        }
        return false;
    }

    private boolean IsAdNetworkPresent(ArrayList<SelectedAdNetworkInfo> selectedAdNetworkInfo, String adNetworkName, String adUnitName) {
        for (SelectedAdNetworkInfo info : selectedAdNetworkInfo) {
            if (info.adNetworkFactory.GetAdNetworkName().equals(adNetworkName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns every tried record of type bid, whether it loaded or failed, or null when the unit
     * has no list.
     */
    private ArrayList<SelectedAdNetworkInfo> GetAllBiddingLoadedAdNetworks(String adUnitName) {

        if (m_selectedAdNetworkInfoMap.get(adUnitName) == null) {
            return null;
        }

        ArrayList<SelectedAdNetworkInfo> loadedBiddingNetworks = new ArrayList<>();

        for (SelectedAdNetworkInfo selectedAdNetworkInfo : m_selectedAdNetworkInfoMap.get(adUnitName)) {

            if (selectedAdNetworkInfo.type.equals("bid")) {
                loadedBiddingNetworks.add(selectedAdNetworkInfo);
            }
        }
        return loadedBiddingNetworks;
    }


    /**
     * Without response data for the unit, every ad counts as coming from an older request.
     * Otherwise the record's request id must equal the current response's.
     */
    private boolean IsAdFromPreviousRequest(SelectedAdNetworkInfo selectedAdNetworkInfo, String adUnit) {

        if (m_initialisationManager.GetAdNetworkWithResponseData(adUnit) == null) {
            return true;
        }

        String adsRequestId = m_initialisationManager.GetAdsRequestFromAdNetworkWithResponseata(adUnit);

        boolean isFromPreviousRequest = !(selectedAdNetworkInfo.adRequestId.equals(adsRequestId));

        return isFromPreviousRequest;
    }

    /**
     * Same rule, applied to a raw request id.
     */
    private boolean IsAdFromPreviousRequest(String requestID, String adUnit) {

        if (m_initialisationManager.GetAdNetworkWithResponseData(adUnit) == null) {
            return true;
        }

        String adsRequestId = m_initialisationManager.GetAdsRequestFromAdNetworkWithResponseata(adUnit);

        boolean isFromPreviousRequest = !(requestID.equals(adsRequestId));

        return isFromPreviousRequest;
    }

    @Override
    public void OnInterstitialFailedToLoad(AlmadaAdInfo info) {
        AlmadaLogger.GetInstance().Log("[ALMADA] OnInterstitialFailedToLoad: " + info.adUnit + " adNetwork: " + info.adNetwork);

        if (m_interstitialCallbacksExternal != null) {
            m_interstitialCallbacksExternal.OnInterstitialFailedToLoad(info);
        }
    }

    /**
     * After an impression, replaces the stored bid with the reported eCPM for three specifically
     * named networks only, stopping at the first matching record; ecpm must parse as a number.
     */
    private void UpdateShownNetworkBid(String adUnitName, String waterfallID, String ecpm) {

        if (m_selectedAdNetworkInfoMap.get(adUnitName) == null) {
            return;
        }

        for (SelectedAdNetworkInfo selectedAdNetworkInfo : m_selectedAdNetworkInfoMap.get(adUnitName)) {

            if (selectedAdNetworkInfo.waterfallId.equals(waterfallID) && (selectedAdNetworkInfo.adNetworkFactory.GetAdNetworkName().equals("google_ad_manager") || selectedAdNetworkInfo.adNetworkFactory.GetAdNetworkName().equals("google_ad_mob") || selectedAdNetworkInfo.adNetworkFactory.GetAdNetworkName().equals("bidmachine"))) {
                AlmadaLogger.GetInstance().Log("[ALMADA] Bid Updated for " + selectedAdNetworkInfo.adNetworkFactory.GetAdNetworkName() + " From: " + selectedAdNetworkInfo.bid + " To: " + ecpm);
                selectedAdNetworkInfo.bid = (float) Double.parseDouble(ecpm);
                return;
            }
        }

    }

    /**
     * After a load, does the same for two named networks, so the cache and the floors see their
     * reported price.
     */
    private void UpdateLoadedNetworkBid(String adUnitName, String waterfallID, String ecpm) {

        if (m_selectedAdNetworkInfoMap.get(adUnitName) == null) {
            return;
        }

        for (SelectedAdNetworkInfo selectedAdNetworkInfo : m_selectedAdNetworkInfoMap.get(adUnitName)) {

            if (selectedAdNetworkInfo.adNetworkFactory.GetAdNetworkName().equals("bidmachine") && waterfallID.equals(selectedAdNetworkInfo.waterfallId)) {
                AlmadaLogger.GetInstance().Log("[ALMADA] Bid Updated for " + selectedAdNetworkInfo.adNetworkFactory.GetAdNetworkName() + " From: " + selectedAdNetworkInfo.bid + " To: " + ecpm);
                selectedAdNetworkInfo.bid = (float) Double.parseDouble(ecpm);
                return;
            } else if (selectedAdNetworkInfo.adNetworkFactory.GetAdNetworkName().equals("google_ad_mob") && waterfallID.equals(selectedAdNetworkInfo.waterfallId)) {
                AlmadaLogger.GetInstance().Log("[ALMADA] Bid Updated for " + selectedAdNetworkInfo.adNetworkFactory.GetAdNetworkName() + " From: " + selectedAdNetworkInfo.bid + " To: " + ecpm);
                selectedAdNetworkInfo.bid = (float) Double.parseDouble(ecpm);
                return;
            }
        }
    }

    @Override
    public void OnInterstitialDidShow(AlmadaAdInfo info) {
        AlmadaLogger.GetInstance().Log("[ALMADA] Intersitial did show: " + info.adNetwork);

        if (m_interstitialCallbacksExternal != null) {
            m_interstitialCallbacksExternal.OnInterstitialDidShow(info);
        }
    }

    /**
     * On a show failure, the unit is marked as waiting so LoadAd serves cached ads until the next
     * response. A not_delivered report requests new ads, and the next cached ad replaces the
     * selected one.
     */
    @Override
    public void OnInterstitialFailedToShow(AlmadaAdInfo info, String error) {
        AlmadaLogger.GetInstance().Log("[ALMADA] Intersitial Failed to show: " + info.adNetwork);
        AlmadaMediator.GetInstance().ResetLoading(info.adUnit);
        m_adRequestInProgress.put(info.adUnit, true);

        if (m_interstitialCallbacksExternal != null) {
            m_interstitialCallbacksExternal.OnInterstitialFailedToShow(info, error);
        }

        SelectedAdNetworkInfo selectedAdNetworkInfo = m_cacheManager.GetSelectedAd(info.adUnit);

        if (selectedAdNetworkInfo == null) {
            return;
        }

        SendDeliveryReport(info.adUnit, selectedAdNetworkInfo, "not_delivered", error, true);

        m_cacheManager.RemoveSelectedAd(info.adUnit);

        if (m_cacheManager.IsAdAvailableFromTheCache(info.adUnit)) {
            m_cacheManager.MarkCachedAdAsSelected(info.adUnit);
        }
    }

    @Override
    public void OnInterstitialClicked(AlmadaAdInfo info) {
        AlmadaLogger.GetInstance().Log("[ALMADA] Intersitial ad clicked");

        if (m_interstitialCallbacksExternal != null) {
            m_interstitialCallbacksExternal.OnInterstitialClicked(info);
        }
    }

    /**
     * After closing, LoadAd serves from the cache until the new response arrives. The delivery
     * report is sent from AdShown, not here.
     */
    @Override
    public void OnInterstitialClosed(AlmadaAdInfo info) {
        m_adRequestInProgress.put(info.adUnit, true);
        AlmadaMediator.GetInstance().ResetLoading(info.adUnit);
        AlmadaLogger.GetInstance().Log("[ALMADA] Intersitial ad closed");
        if (m_interstitialCallbacksExternal != null) {
            m_interstitialCallbacksExternal.OnInterstitialClosed(info);
        }
    }

    /**
     * The reported eCPM updates the bid before forwarding, and is added to the session history
     * that ads requests carry.
     */
    @Override
    public void OnInterstitialImpressionDataLoaded(AlmadaAdInfo info) {
        AlmadaLogger.GetInstance().Log("[ALMADA] OnInterstitialImpressionDataLoaded: " + info.adNetwork + " Price: " + info.ecpm);

        UpdateShownNetworkBid(info.adUnit, info.waterfallItemId, info.ecpm);

        if (m_interstitialCallbacksExternal != null) {
            m_interstitialCallbacksExternal.OnInterstitialImpressionDataLoaded(info);
        }

        m_historicalECPMsManager.AddCurrentSessionECPM(info.adUnit, info.ecpm);
    }

    /**
     * Same steps as OnInterstitialLoaded.
     */
    @Override
    public void OnRewardedAdLoaded(AlmadaAdInfo info) {
        String managed_ad_network_id = info.managedAdNetworkId;

        if (managed_ad_network_id != null && !managed_ad_network_id.isEmpty()) {
            SetAggregatorManagedAdNetwork(info.adUnit, info);
        }

        UpdateLoadedNetworkBid(info.adUnit, info.waterfallItemId, info.ecpm);

        SetNetworkLoadedAndPopulateWaterfall_isNull(info);
    }

    @Override
    public void OnRewardedAdFailedToLoad(AlmadaAdInfo info) {
        AlmadaLogger.GetInstance().Log("[ALMADA] OnRewardedAdFailedToLoad: " + info.adUnit + " adNetwork: " + info.adNetwork);
        if (m_rewardedCallbacksExternal != null) {
            m_rewardedCallbacksExternal.OnRewardedAdFailedToLoad(info);
        }
    }

    @Override
    public void OnRewardedAdDidShow(AlmadaAdInfo info) {
        AlmadaLogger.GetInstance().Log("[ALMADA] OnRewardedAdDidShow: " + info.adUnit);
        if (m_rewardedCallbacksExternal != null) {
            m_rewardedCallbacksExternal.OnRewardedAdDidShow(info);
        }
    }

    @Override
    public void OnRewardedAdImpressionDataLoaded(AlmadaAdInfo info) {
        AlmadaLogger.GetInstance().Log("[ALMADA] OnRewardedAdImpressionDataLoaded: " + info.adNetwork + " Price: " + info.ecpm);


        UpdateShownNetworkBid(info.adUnit, info.waterfallItemId, info.ecpm);

        if (m_rewardedCallbacksExternal != null) {
            m_rewardedCallbacksExternal.OnRewardedAdImpressionDataLoaded(info);
        }

        m_historicalECPMsManager.AddCurrentSessionECPM(info.adUnit, info.ecpm);
    }

    @Override
    public void OnRewardedAdClicked(AlmadaAdInfo info) {
        AlmadaLogger.GetInstance().Log("[ALMADA] OnRewardedAdClicked: " + info.adUnit);
        if (m_rewardedCallbacksExternal != null) {
            m_rewardedCallbacksExternal.OnRewardedAdClicked(info);
        }
    }

    /**
     * Same as OnInterstitialClosed.
     */
    @Override
    public void OnRewardedAdDidClose(AlmadaAdInfo info) {
        AlmadaMediator.GetInstance().ResetLoading(info.adUnit);
        m_adRequestInProgress.put(info.adUnit, true);
        AlmadaLogger.GetInstance().Log("[ALMADA] OnRewardedAdDidClose: " + info.adUnit);
        if (m_rewardedCallbacksExternal != null) {
            m_rewardedCallbacksExternal.OnRewardedAdDidClose(info);
        }
    }

    @Override
    public void OnRewardUser(AlmadaAdInfo info) {
        AlmadaLogger.GetInstance().Log("[ALMADA] OnRewardUser: " + info.adUnit);
        if (m_rewardedCallbacksExternal != null) {
            m_rewardedCallbacksExternal.OnRewardUser(info);
        }
    }

    /**
     * Same as OnInterstitialFailedToShow.
     */
    @Override
    public void OnRewardedAdFailedToShow(AlmadaAdInfo info, String error) {
        AlmadaLogger.GetInstance().Log("[ALMADA] OnRewardedAdFailedToShow: " + info.adUnit);
        AlmadaMediator.GetInstance().ResetLoading(info.adUnit);
        m_adRequestInProgress.put(info.adUnit, true);
        if (m_rewardedCallbacksExternal != null) {
            m_rewardedCallbacksExternal.OnRewardedAdFailedToShow(info, error);
        }

        SelectedAdNetworkInfo selectedAdNetworkInfo = m_cacheManager.GetSelectedAd(info.adUnit);

        if (selectedAdNetworkInfo == null) {
            return;
        }

        SendDeliveryReport(info.adUnit, selectedAdNetworkInfo, "not_delivered", error, true);

        m_cacheManager.RemoveSelectedAd(info.adUnit);

        if (m_cacheManager.IsAdAvailableFromTheCache(info.adUnit)) {
            m_cacheManager.MarkCachedAdAsSelected(info.adUnit);
        }

    }

    /**
     * A banner of the current request marks the unit as waiting, so further LoadAd calls without a
     * network name fail until the new response. When the shared handler returns false, the winner
     * counts as shown: it is flagged as showing and delivered, and its impression count grows.
     */
    @Override
    public void OnBannerAdLoaded(AlmadaAdInfo info) {
        String managed_ad_network_id = info.managedAdNetworkId;

        if (managed_ad_network_id != null && !managed_ad_network_id.isEmpty()) {
            SetAggregatorManagedAdNetwork(info.adUnit, info);
        }

        if (!(IsAdFromPreviousRequest(info.adsRequestId, info.adUnit))) {
            AlmadaLogger.GetInstance().Log("[ALMADA] OnBannerAdLoaded: m_adRequestInProgress");
            m_adRequestInProgress.put(info.adUnit, true);
        }

        UpdateLoadedNetworkBid(info.adUnit, info.waterfallItemId, info.ecpm);

        if (!SetNetworkLoadedAndPopulateWaterfall_isNull(info)) {
            SelectedAdNetworkInfo pub = GetWinnerAdNetwork(info.adUnit);
            if (pub == null)
                return;
            pub.adShowTriggered = true;
            pub.delivered = true;
            pub.bannerImpressionCount += 1;
        }
    }

    @Override
    public void OnBannerAdFailedToLoad(AlmadaAdInfo info) {
        AlmadaLogger.GetInstance().Log("[ALMADA] OnBannerAdFailedToLoad");
        if (m_bannerCallbacksExternal != null) {
            m_bannerCallbacksExternal.OnBannerAdFailedToLoad(info);
        }
    }

    @Override
    public void OnBannerAdDidShow(AlmadaAdInfo info) {
        AlmadaLogger.GetInstance().Log("[ALMADA] OnBannerAdDidShow: " + info.adUnit);
        if (m_bannerCallbacksExternal != null) {
            m_bannerCallbacksExternal.OnBannerAdDidShow(info);
        }
    }

    /**
     * Banner impressions from an older request are reported as redeliveries, without a new
     * request. An impression whose item is not the selected one is reported as late. It asks for
     * new ads only when it is from the current request, its info's adUnitName is not bid, its
     * network is not the second auction, and the waterfall has no second auction. The selected
     * ad's own report is left to AdShown.
     */
    @Override
    public void OnBannerAdImpressionDataLoaded(AlmadaAdInfo info) {
        AlmadaLogger.GetInstance().Log("[ALMADA] OnBannerAdImpressionDataLoaded: " + info.adUnit + " From: " + info.adNetwork + " RequesID: " + info.adsRequestId);

        UpdateShownNetworkBid(info.adUnit, info.waterfallItemId, info.ecpm);

        if (m_bannerCallbacksExternal != null) {
            m_bannerCallbacksExternal.OnBannerAdImpressionDataLoaded(info);
        }

        boolean doAdsRequest = true;

        if (IsAdFromPreviousRequest(info.adsRequestId, info.adUnit)) {
            SelectedAdNetworkInfo selectedAdNetworkInfo = GetSelectedAdNetworkInfoFromAdInfo(info);
            selectedAdNetworkInfo.adsRequestRedelivered = true;
            selectedAdNetworkInfo.bannerImpressionCount += 1;
            doAdsRequest = false;
            AlmadaLogger.GetInstance().Log("[ALMADA] Banner Re delivery sent From: " + info.adNetwork);
            SendDeliveryReport(info.adUnit, selectedAdNetworkInfo, "delivered", "", doAdsRequest);
        } else if (m_cacheManager.GetSelectedAd(info.adUnit) != null && !(m_cacheManager.GetSelectedAd(info.adUnit).waterfallId.equals(info.waterfallItemId))) {
            SelectedAdNetworkInfo selectedAdNetworkInfo = GetSelectedAdNetworkInfoFromAdInfo(info);
            selectedAdNetworkInfo.lateReceivedAdDelivered = true;

            if (info.adsRequestId.equals(m_initialisationManager.GetAdsRequestFromAdNetworkWithResponseata(info.adUnit)) && !info.adUnitName.equals("bid") && !IsAdNetworkSecondAuction(info.adUnit, info.adNetwork) && !IsSecondAuctionAvailable(m_initialisationManager.GetAdNetworkWithResponseData(info.adUnit).responseData.waterfall)) {
                doAdsRequest = true;
            } else {
                doAdsRequest = false;
            }

            AlmadaLogger.GetInstance().Log("[ALMADA] Banner Late received from: " + info.adNetwork + " doAdsRequest: " + doAdsRequest);
            SendDeliveryReport(info.adUnit, selectedAdNetworkInfo, "delivered", "", doAdsRequest);
        }

        m_historicalECPMsManager.AddCurrentSessionECPM(info.adUnit, info.ecpm);
    }

    /**
     * On a banner show failure, a not_delivered report requests new ads, and the selected ad is
     * removed without promoting a cached one. The external listener is told last.
     */
    @Override
    public void OnBannerAdFailedToShow(AlmadaAdInfo info, String error) {
        AlmadaLogger.GetInstance().Log("[ALMADA] OnBannerAdFailedToShow: " + info.adUnit);
        AlmadaMediator.GetInstance().ResetLoading(info.adUnit);

        SelectedAdNetworkInfo selectedAdNetworkInfo = m_cacheManager.GetSelectedAd(info.adUnit);

        if (selectedAdNetworkInfo == null) {
            return;
        }

        SendDeliveryReport(info.adUnit, selectedAdNetworkInfo, "not_delivered", error, true);

        m_cacheManager.RemoveSelectedAd(info.adUnit);

        if (m_bannerCallbacksExternal != null) {
            m_bannerCallbacksExternal.OnBannerAdFailedToShow(info, error);
        }
    }

    @Override
    public void OnBannerAdClicked(AlmadaAdInfo info) {
        AlmadaLogger.GetInstance().Log("[ALMADA] OnBannerAdClicked: " + info.adUnit);
        if (m_bannerCallbacksExternal != null) {
            m_bannerCallbacksExternal.OnBannerAdClicked(info);
        }
    }

    /**
     * Clears the tried records and the second-auction and aggregator flags for every unit; report
     * flags, the cache and the response data are kept.
     */
    public void ForceClearLoadedAdsInfo() {
        AlmadaLogger.GetInstance().Log("[ALMADA] got a request to clear loaded ads info!");
        m_selectedAdNetworkInfoMap.clear();
        m_secondAuctionHasRun.clear();
        m_aggregatorHasRun.clear();
    }

    /**
     * Raises value by percentage: 10 gives value times 1.1, so 2.0 becomes 2.2.
     */
    private float CalculateUpliftedValue(float value, float percentage) {

        float floaterPercentage = percentage / 100;
        return value * (floaterPercentage + 1);
    }
}
