/*
 * Serves as the entry point that a Unity-hosted app calls. Init stores the host activity and the
 * listeners, then sends an app init request with the API key. On success it builds a list of ad
 * units with repeated ids removed, reports a misconfiguration when any ad type has more than one
 * unit, and hands the response and listeners to AdNetworksManager. Load and show calls then look
 * up the first ad unit of the requested type and forward its id to AdNetworksManager. A per-id
 * flag map stops a second load while one is in progress. Most setters just write configuration
 * into the UtilityClass singleton.
 */
package com.cybetix.almadaplugin;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cybetix.almadaplugin.AdUnitsInit.AlmadaAdUnitsInitRequest;
import com.cybetix.almadaplugin.AdUnitsInit.Data.AdUnitsInitData;
import com.cybetix.almadaplugin.Callbacks.IAlmadaBannerAdCallbacks;
import com.cybetix.almadaplugin.Callbacks.IAlmadaInitialisationCallbacks;
import com.cybetix.almadaplugin.Callbacks.IAlmadaInterstitialAdCallbacks;
import com.cybetix.almadaplugin.Callbacks.IAlmadaRewardedAdCallbacks;
import com.cybetix.almadaplugin.InitRequest.AlmadaInitHTTPRequest;
import com.cybetix.almadaplugin.InitRequest.AppInitResponseData;
import com.cybetix.almadaplugin.Managers.AdNetworksManager;
import com.cybetix.almadaplugin.Utility.AlmadaLogger;
import com.cybetix.almadaplugin.Utility.UtilityClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AlmadaMediator 
{
    /**
     * Holds a flag per ad unit id that is true while a load has been requested; a missing entry
     * counts as not loading. The map is created only in Init, so load calls need Init to have run
     * first.
     */
    private Map<String, Boolean> m_loadingInProgress;
    /**
     * Created lazily by GetInstance.
     */
    private static AlmadaMediator s_instance = null;
    private AdNetworksManager m_adNetworksManager;
    private IAlmadaInitialisationCallbacks m_initialisationCallbacksListener;
    private Activity m_unityActivity;
    private IAlmadaInterstitialAdCallbacks m_interstitialCallbacksListenerExternal;
    private IAlmadaRewardedAdCallbacks m_rewardedCallbacksListenerExternal;
    private IAlmadaBannerAdCallbacks m_bannerCallbacksListenerExternal;
    private ImageView m_bannerParent;
    /**
     * Raw init response, kept for placement lookups; it is assigned only on the success path of
     * the init request.
     */
    private AppInitResponseData m_appInitResponseData;
    /**
     * Ad units from every network, with each id kept once; rebuilt on each successful init
     * response.
     */
    private AdUnitsInitData m_adUnitsInitData;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static AlmadaMediator GetInstance()
    {
        if (s_instance == null)
        {
            s_instance = new AlmadaMediator();
        }

        return s_instance;
    }

    public void Init(Activity unityActivity, String _apiKey, IAlmadaInitialisationCallbacks _almadaInitialisationCallbacksListener, IAlmadaInterstitialAdCallbacks interstitialCallbacksListenerExternal,
           IAlmadaRewardedAdCallbacks rewardedCallbacksListenerExternal, IAlmadaBannerAdCallbacks bannerCallbacksListenerExternal)
    {
        // The activity and shared preferences are set up before anything else, because
        // CreateBannerParent and the request below use them.
        m_unityActivity = unityActivity;
        UtilityClass.GetInstance().SetUnityActivity(unityActivity);
        UtilityClass.GetInstance().InitSharedPreferences();
        CreateBannerParent();
        // A fresh map on each Init drops any loading flags left from before.
        m_loadingInProgress = new HashMap<>();

        m_initialisationCallbacksListener = _almadaInitialisationCallbacksListener;
        m_interstitialCallbacksListenerExternal = interstitialCallbacksListenerExternal;
        m_rewardedCallbacksListenerExternal = rewardedCallbacksListenerExternal;
        m_bannerCallbacksListenerExternal = bannerCallbacksListenerExternal;

        // Keeps the manager if SetConsent already fetched it before Init.
        if (m_adNetworksManager == null)
        {
            m_adNetworksManager = AdNetworksManager.GetInstance();
        }

        AlmadaInitHTTPRequest.SendAppInitRequest(_apiKey, new AlmadaInitHTTPRequest.IAppInitRequestCallback() {
            @Override
            public void OnSuccess(AppInitResponseData data) {
                UtilityClass.GetInstance().m_bundleId = data.bundle_id;
                // The unit list must be built before checkDuplicateAdUnits, which reads
                // m_adUnitsInitData rather than the response.
                createAdUnitsInitData(data);
                checkDuplicateAdUnits();
                m_appInitResponseData = data;
                // Test mode and the external listeners are given to the manager before its Init,
                // so they are in place when it starts.
                m_adNetworksManager.IsTestMode = m_appInitResponseData.test_mode;
                m_adNetworksManager.SetInterstitialCallbacksListenerExternal(m_interstitialCallbacksListenerExternal);
                m_adNetworksManager.SetRewardedCallbacksListenerExternal(m_rewardedCallbacksListenerExternal);
                m_adNetworksManager.SetBannerCallbacksListenerExternal(m_bannerCallbacksListenerExternal);
                // The SDK is reported as initialised only after the manager's own ad unit init
                // finishes, not when the app init request succeeds.
                m_adNetworksManager.Init(unityActivity, m_appInitResponseData, m_bannerParent, new AlmadaAdUnitsInitRequest.IAlmadaAdUnitsInitResponseCallbacks() {
                    @Override
                    public void OnSuccess(AdUnitsInitData data) {
                        AlmadaLogger.GetInstance().Log("[ALMADA] almadaDidInitialise");

                        if(m_initialisationCallbacksListener != null)
                            m_initialisationCallbacksListener.AlmadaSDKDidInitialize();
                    }

                    // This failure is logged and passed on to the initialisation listener.
                    @Override
                    public void OnFailure(String error) {
                        AlmadaLogger.GetInstance().Log("[ALMADA] almadaDidInitialise failed!! ");

                        if(m_initialisationCallbacksListener != null)
                            m_initialisationCallbacksListener.AlmadaSDKFailedToInitializeWithError(new Error(error));
                    }
                });
            }

            @Override
            public void OnFailure(String error) {
                // A failed request skips all setup, so m_adUnitsInitData keeps its earlier value,
                // which is null on a first Init, and load and show calls then log and return.
                AlmadaLogger.GetInstance().Log("[ALMADA] almadaFailedToInitialise with error: " + error);

                if(m_initialisationCallbacksListener != null)
                    m_initialisationCallbacksListener.AlmadaSDKFailedToInitializeWithError(new Error(error));
            }
        });
    }

    /**
     * Walks the networks in order, and the units within each, keeping the first unit seen for each
     * id. For example, network A with u1 and u2 and network B with u2 and u3 give [u1, u2, u3].
     * Each check scans the list built so far, so the cost grows with the square of the unit count.
     */
    private void createAdUnitsInitData(AppInitResponseData data)
    {
        m_adUnitsInitData = new AdUnitsInitData();
        m_adUnitsInitData.ad_units = new ArrayList<>();

        for (AppInitResponseData.AdNetwork adNetwork : data.ad_networks)
        {
            for (AppInitResponseData.AdUnit adUnit : adNetwork.ad_units)
            {
                if(!doesAlreadyContainAdUnit(adUnit.id))
                {
                    m_adUnitsInitData.ad_units.add(adUnit);
                }
            }
        }
    }

    /**
     * Compares ids with equals against the units already collected; it relies on the list having
     * been created just before in createAdUnitsInitData.
     */
    private boolean doesAlreadyContainAdUnit(String id)
    {
        for (AppInitResponseData.AdUnit adUnit : m_adUnitsInitData.ad_units)
        {
            if(adUnit.id.equals(id))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Builds the banner host view on the UI thread. The field is assigned when the runnable runs:
     * at once if Init is called on the UI thread, and later otherwise.
     */
    private void CreateBannerParent() {
        m_unityActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ImageView imageView = new ImageView(m_unityActivity);
                imageView.setBackgroundColor(Color.WHITE);
                // An image alpha of 0 hides any image content while the white background still
                // shows.
                imageView.setImageAlpha(0);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(320, 50, Gravity.BOTTOM | Gravity.CENTER);
                m_bannerParent = imageView;
            }
        });
    }

    /**
     * Counts the remaining units per ad type and makes one OnMisconfiguration call, with all three
     * counts, when any type has more than one unit. For example, types interstitial, interstitial
     * and banner give counts 2, 0 and 1, which produces one report. Other ad_type values are not
     * counted, and Init carries on after the report.
     */
    private void checkDuplicateAdUnits() {
        int interstitialAdUnitCount = 0;
        int rewardedAdUnitCount = 0;
        int bannerAdUnitCount = 0;
        for (int i = 0; i < m_adUnitsInitData.ad_units.size(); ++i) {
            if (m_adUnitsInitData.ad_units.get(i).ad_type.equals("interstitial")) {
                interstitialAdUnitCount++;
            } else if (m_adUnitsInitData.ad_units.get(i).ad_type.equals("rewarded")) {
                rewardedAdUnitCount++;
            } else if (m_adUnitsInitData.ad_units.get(i).ad_type.equals("banner")) {
                bannerAdUnitCount++;
            }
        }
        if (interstitialAdUnitCount > 1 || rewardedAdUnitCount > 1  || bannerAdUnitCount > 1  ) {

            if (m_initialisationCallbacksListener != null) {
                String text = "[MISCONFIGURATION] Interstitial adUnits count: " + interstitialAdUnitCount + " , Rewarded adUnits count: "
                        + rewardedAdUnitCount + " , Banner adUnits count: "
                        + bannerAdUnitCount;
                m_initialisationCallbacksListener.OnMisconfiguration(text);
            }

        }
    }

    // Setters
    public void SetUserId(String userId) {UtilityClass.GetInstance().m_userId = userId;}

    public void SetEnvironmentType(String envType) {
        UtilityClass.GetInstance().m_environmentType = envType;
    }

    public void SetCountryCode(String countryCode)
    {
        UtilityClass.GetInstance().m_countryCode = countryCode;
    }

    public void SetAppVersion(String appVersion)
    {
        UtilityClass.GetInstance().m_appVersion = appVersion;
    }


    /**
     * Can be called before Init; it fetches the manager singleton so that consent reaches it
     * early.
     */
    public void SetConsent(boolean hasGivenConsent, String privacyInfo)
    {
        if (m_adNetworksManager == null)
        {
            m_adNetworksManager = AdNetworksManager.GetInstance();
        }

        m_adNetworksManager.SetConsent(hasGivenConsent, privacyInfo);
    }

    public void SetMetaData(String key)
    {
    }

    public void SetSessionId(String session) {UtilityClass.GetInstance().SesssionID = session;}

    public void SetAppInstallId(String installID)
    {
        UtilityClass.GetInstance().AppInstallID = installID;
    }

    public void SetUnitySdkVersion(String unitySdkVersion) {
        UtilityClass.GetInstance().m_unitySdkVersion = unitySdkVersion;
    }

    /**
     * Needs m_adNetworksManager to have been set by Init or SetConsent first, as do
     * SetBannersVisible and DestroyBanner.
     */
    public void ForceClearLoadedAdsInfo()
    {
        m_adNetworksManager.ForceClearLoadedAdsInfo();
    }

    public void AdjustBidAdsRevenueForUnitTests(boolean adjustBidRevenueForUnitTests) {
        UtilityClass.GetInstance().SetAdjustBidAdsRevenueForUnitTests(adjustBidRevenueForUnitTests);
    }

    public void SetLoadOnlyWaterfallAds(boolean loadOnlyWaterfallAds)
    {
        UtilityClass.GetInstance().SetLoadOnlyWaterfallAds(loadOnlyWaterfallAds);
    }

    public void SetTimeoutImmediately(boolean timeoutImmediately)
    {
        UtilityClass.GetInstance().SetTimeoutImmediately(timeoutImmediately);
    }

    public void SetBannersVisible(boolean visible)
    {
        m_adNetworksManager.SetBannersVisible(visible);
    }

    public void DestroyBanner()
    {
        m_adNetworksManager.DestroyBanner();
    }

    public void SetRetryBannersRequestTimeAfterLostBid(long retryBannersRequestTimeAfterLostBid)
    {
        UtilityClass.GetInstance().m_retryBannersRequestAfterLostBidInSeconds = retryBannersRequestTimeAfterLostBid;
    }

    /**
     * Returns the first unit whose ad_type matches exactly. It returns null when no unit matches
     * or when no init response has been handled yet. Extra units of the same type are only
     * reported, so this method never picks them.
     */
    private AppInitResponseData.AdUnit GetAdUnitForAd(String adTypeString)
    {
        if (m_adUnitsInitData == null || m_adUnitsInitData.ad_units == null)
            return null;

        for (int i = 0; i < m_adUnitsInitData.ad_units.size(); i++)
        {
            if (m_adUnitsInitData.ad_units.get(i).ad_type.equals(adTypeString))
            {
                return m_adUnitsInitData.ad_units.get(i);
            }
        }

        return null;
    }

    /**
     * Returns the ad type of the unit with this id in the list, or null when the id is absent. It
     * expects a successful init response first, because m_adUnitsInitData is read here without a
     * null check.
     */
    public String GetAdUnitType(String adUnitId)
    {
        for (int i = 0; i < m_adUnitsInitData.ad_units.size(); i++)
        {
            if (m_adUnitsInitData.ad_units.get(i).id.equals(adUnitId))
            {
                return m_adUnitsInitData.ad_units.get(i).ad_type;
            }
        }
        return null;
    }

    /**
     * Looks only in the network whose ad_network_id matches, then through each unit's bidding
     * placement configs. It returns the ad_type of the first unit that holds a config with this
     * placement id, or null if none does. It searches the raw response, so units dropped as
     * repeated ids are still searched.
     */
    public String GetAdUnitTypeBasedOnPlacement(String placementId, String adNetworkId)
    {
        for (int i = 0; i < m_appInitResponseData.ad_networks.size(); i++)
        {
            if (m_appInitResponseData.ad_networks.get(i).ad_network_id.equals(adNetworkId))
            {
                for (int j = 0; j < m_appInitResponseData.ad_networks.get(i).ad_units.size(); j++)
                {
                    for (int k = 0; k < m_appInitResponseData.ad_networks.get(i).ad_units.get(j).bidding_placements_configs.size(); k++)
                    {
                        // Each config entry is cast to BiddingPlacementsConfigs so that its
                        // placement id can be read.
                        if (placementId.equals(((AppInitResponseData.BiddingPlacementsConfigs) m_appInitResponseData.ad_networks.get(i).ad_units.get(j).bidding_placements_configs.get(k)).GetPlacementId()))
                        {
                            return m_appInitResponseData.ad_networks.get(i).ad_units.get(j).ad_type;
                        }
                    }
                }
            }
        }
        return null;
    }

    public void LoadInterstitialAd()
    {
        AppInitResponseData.AdUnit adUnit = GetAdUnitForAd("interstitial");

        if (adUnit == null)
        {
            AlmadaLogger.GetInstance().Log("[ALMADA] did not find an adUnit for Interstitial ad");

            return;
        }

        // Starts a load only when this unit has no flag or a false flag. Repeated calls while the
        // flag is true do nothing until ResetLoading sets it back to false.
        if (m_loadingInProgress.get(adUnit.id) == null || !m_loadingInProgress.get(adUnit.id))
        {
            m_loadingInProgress.put(adUnit.id, true);
            m_adNetworksManager.LoadAd(adUnit.id, null, false, false, false);
        }
    }

    /**
     * Shows the ad by id without checking the loading flag; whether an ad is ready is left to
     * AdNetworksManager.
     */
    public void ShowInterstitialAd()
    {
        AppInitResponseData.AdUnit adUnit = GetAdUnitForAd("interstitial");

        if (adUnit == null)
        {
            AlmadaLogger.GetInstance().Log("[ALMADA] did not find an adUnit for Interstitial ad");

            return;
        }
        m_adNetworksManager.ShowAd(adUnit.id);
    }

    public void LoadRewardedAd()
    {
        AppInitResponseData.AdUnit adUnit = GetAdUnitForAd("rewarded");

        if (adUnit == null)
        {
            AlmadaLogger.GetInstance().Log("[ALMADA] did not find an adUnit for Rewarded ad");

            return;
        }

        // Uses the same gate as the interstitial load: a null or false flag allows a new load.
        if (m_loadingInProgress.get(adUnit.id) == null || !m_loadingInProgress.get(adUnit.id).booleanValue())
        {
            m_loadingInProgress.put(adUnit.id, true);
            m_adNetworksManager.LoadAd(adUnit.id, null, false, false, false);
        }
    }

    public void ShowRewardedAd()
    {
        AppInitResponseData.AdUnit adUnit = GetAdUnitForAd("rewarded");

        if (adUnit == null)
        {
            AlmadaLogger.GetInstance().Log("[ALMADA] did not find an adUnit for Rewarded ad");

            return;
        }

        m_adNetworksManager.ShowAd(adUnit.id);
    }

    public void LoadBannerAd()
    {
        AppInitResponseData.AdUnit adUnit = GetAdUnitForAd("banner");

        if (adUnit == null)
        {
            AlmadaLogger.GetInstance().Log("[ALMADA] did not find an adUnit for Banner ad");

            return;
        }

        // Uses the same gate for banners; SetBannerLoading can also set this flag from outside.
        if (m_loadingInProgress.get(adUnit.id) == null || !m_loadingInProgress.get(adUnit.id))
        {
            m_loadingInProgress.put(adUnit.id, true);
            m_adNetworksManager.LoadAd(adUnit.id, null, false, false, false);
        }
    }

    /**
     * Marks the id as loading, so later LoadBannerAd calls for the same id are skipped. Any id
     * string is accepted.
     */
    public void SetBannerLoading(String adUnitId)
    {
        m_loadingInProgress.put(adUnitId, true);
    }

    /**
     * Sets the flag to false rather than removing it, and the load gate treats false the same as a
     * missing entry.
     */
    public void ResetLoading(String adUnitId)
    {
        m_loadingInProgress.put(adUnitId, false);
    }

    public void LogBiddingTokens()
    {
        m_adNetworksManager.GetAdNetworkBiddingTokens();
    }

    /**
     * Only a true argument has an effect; false leaves unit tests mode as it is.
     */
    public void ActivateUnitTestsMode(boolean activateUnitTestsMode)
    {
        if (activateUnitTestsMode)
            UtilityClass.GetInstance().ActivateUnitTestsMode();
    }

    /**
     * Each header setter here passes its string to UtilityClass unchanged.
     */
    public void SetAppInitRequestHeader(String requestHeader) {UtilityClass.GetInstance().SetAppInitRequestHeader(requestHeader);}

    public void SetAdRequestHeader(String adRequestHeader) {UtilityClass.GetInstance().SetAdsRequestHeader(adRequestHeader);}

    public void SetWaterfallReportRequestHeader(String waterfallReportRequestHeader) {UtilityClass.GetInstance().SetWaterfallReportRequestHeader(waterfallReportRequestHeader);}

    public void SetDeliveryReportRequestHeader(String deliveryReportRequestHeader) {UtilityClass.GetInstance().SetDeliveryReportRequestHeader(deliveryReportRequestHeader);}
}
