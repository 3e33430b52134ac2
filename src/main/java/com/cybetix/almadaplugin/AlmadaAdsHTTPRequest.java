/*
 * Builds one JSON ad request for a single ad unit, sends it, and hands the parsed answer to the
 * caller's callbacks. SendAdRequest gives each send a new random request id and starts an
 * AdRequestBackgroundTask. That task's doInBackground assembles nested maps: the impression,
 * per-network bidding info, cached ads, eCPM history, app, device and user data. It then passes
 * them to HTTPRequestsManager. A success yields AdResponseData with the raw waterfall attached,
 * and a failure forwards the error text. A timeout schedules a fresh SendAdRequest after a delay
 * held in a static field shared by every task.
 */
package com.cybetix.almadaplugin;

import android.os.AsyncTask;
import android.os.Handler;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cybetix.almadaplugin.Data.AdNetworkData;
import com.cybetix.almadaplugin.Data.AdPlacementData;
import com.cybetix.almadaplugin.Data.AdResponseData;
import com.cybetix.almadaplugin.Data.AdsRequestData;
import com.cybetix.almadaplugin.Managers.AdNetworksManager;
import com.cybetix.almadaplugin.Managers.CacheManager;
import com.cybetix.almadaplugin.Managers.HistoricalECPMsManager;
import com.cybetix.almadaplugin.Utility.AlmadaLogger;
import com.cybetix.almadaplugin.Utility.DeviceUtils;
import com.cybetix.almadaplugin.Utility.HTTPRequestsManager;
import com.cybetix.almadaplugin.Utility.UtilityClass;
import com.cybetix.almadaplugin.adNetworks.Data.AmazonAdInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AlmadaAdsHTTPRequest {
    /**
     * Returns as soon as the task is handed to AsyncTask, so results arrive only through
     * _callbacks. Every call, including each retry scheduled from OnTimeout, draws a new UUID. A
     * resent request therefore reaches the server with a different top-level id than the one that
     * timed out.
     */
    public static void SendAdRequest(AdsRequestData _adNetworkData, List<AdNetworkData> _allAdNetworksData, IAdsResponseCallbacks _callbacks, CacheManager _cacheManager, HistoricalECPMsManager _historicalECPMsManager) {
        String adsRequestId = UUID.randomUUID().toString();
        new AdRequestBackgroundTask(_adNetworkData, _allAdNetworksData, adsRequestId, _callbacks, _cacheManager, _historicalECPMsManager).execute();
    }

    /**
     * Delay in seconds before the next retry, kept between 0 and 60 in steps of 10. It is static,
     * so every task reads and writes the same value. A timeout in one request raises the delay
     * used by the next timeout anywhere, and any success or failure sets it back to 0.
     */
    private static int retryDelay = 0;

    /**
     * Holds every input needed to build the request, so OnTimeout can pass the same objects back
     * into SendAdRequest and rebuild the request from scratch.
     */
    public static class AdRequestBackgroundTask extends AsyncTask<Void, Void, Void> {
        private AdsRequestData m_adNetworkData;

        private List<AdNetworkData> m_allAdNetworksData;

        private String m_adsRequestId;

        private IAdsResponseCallbacks m_callbacks;

        private CacheManager m_cacheManager;

        private HistoricalECPMsManager m_historicalECPMsManager;

        /**
         * Only stores references. The list, managers and request data are read later on the
         * background thread, so changes the caller makes to them before doInBackground runs show
         * up in the request.
         */
        public AdRequestBackgroundTask(AdsRequestData _adNetworkData, List<AdNetworkData> _allAdNetworksData, String _adsRequestId, IAdsResponseCallbacks _callbacks, CacheManager _cacheManager, HistoricalECPMsManager _historicalECPMsManager) {
            m_adNetworkData = _adNetworkData;
            m_allAdNetworksData = _allAdNetworksData;
            m_adsRequestId = _adsRequestId;
            m_callbacks = _callbacks;
            m_cacheManager = _cacheManager;
            m_historicalECPMsManager = _historicalECPMsManager;
        }
        /**
         * Builds a new map on every call. doInBackground calls it twice, for device.geo and
         * user.geo, so the two entries are separate maps with equal content.
         */
        private Map<String, Object> GetLocationData() {
            Map<String, Object> locationData = new HashMap<>();

            boolean isLocationAvailable = false;
            String latitude = "0";
            String longitude = "0";
            String country = "";
            String metro = "";
            String region = "";
            String city = "";
            String zip = "";
            // isLocationAvailable is a local constant set to false, so these ternaries always
            // yield 2 for type and 3 for ipservice. Making availability real means replacing that
            // constant and the fixed strings above it.
            int locationTypeEnum = isLocationAvailable ? 1 : 2;
            int ipserviceEnum = isLocationAvailable ? 1 : 3;

            // Only the country is real; the rest is placeholder location data
            locationData.put("lat", latitude);
            locationData.put("lon", longitude);
            // This is the one value here read at runtime; every other field in the map is fixed.
            locationData.put("country", UtilityClass.GetInstance().GetThreeDigitCountryCode());
            locationData.put("metro", metro);
            locationData.put("region", region);
            locationData.put("city", city);
            locationData.put("zip", zip);
            locationData.put("type", locationTypeEnum);
            locationData.put("ipservice", ipserviceEnum);

            // Fixed carrier info in the ext sub-dictionary
            Map<String, String> ext = new HashMap<>();
            // These same literals also appear as device.carrier in doInBackground, so the two
            // spots must be changed together.
            ext.put("org", "VERIZON");
            ext.put("isp", "VERIZON");
            locationData.put("ext", ext);

            return locationData;
        }

        /**
         * Used only for interstitial requests, where it is added under "banner" next to the video
         * object. Unlike the banner branch of GetAdInfoDict, it has no format list, sends btype
         * [4] and sets vcm. Its size is fixed at 810 by 1626 rather than read from the device.
         */
        private Map<String, Object> GetBannerAdInfoDict() {
            Map<String, Object> adInfoDict = new HashMap<>();

            List<Integer> battr = new ArrayList<>();
            battr.add(1);
            battr.add(9);
            battr.add(10);

            List<Integer> btype = new ArrayList<>();
            btype.add(4);

            adInfoDict.put("battr", battr);
            adInfoDict.put("btype", btype);
            adInfoDict.put("topframe", 1);

            Map<String, Object> bannerExt = new HashMap<>();
            bannerExt.put("placementtype", "interstitial");
            bannerExt.put("playableonly", false);
            bannerExt.put("allowscustomclosebutton", false);

            adInfoDict.put("vcm", 1);
            adInfoDict.put("ext", bannerExt);
            // A new UUID on each call, so this object's id never matches the impression id or the
            // request id.
            adInfoDict.put("id", UUID.randomUUID().toString());
            adInfoDict.put("w", 810);
            adInfoDict.put("h", 1626);
            adInfoDict.put("pos", 7);

            List<Integer> apiList = new ArrayList<>();
            apiList.add(6);
            apiList.add(5);
            apiList.add(3);

            adInfoDict.put("api", apiList);

            return adInfoDict;
        }
        /**
         * adType must be non-null, since equals is called on it. An exact "banner" gives the fixed
         * 320 by 50 display object; any other string gives a video object. For example,
         * "interstitial" gives placement type interstitial, while "rewarded" or an unknown string
         * such as "native" both give "rewarded".
         */
        private Map<String, Object> GetAdInfoDict(String adType) {
            Map<String, Object> adInfoDict = new HashMap<>();
            if (adType.equals("banner")) {
                List<Integer> battr = new ArrayList<>();
                battr.add(1);
                battr.add(9);
                battr.add(10);

                // Left empty here, whereas the interstitial companion from GetBannerAdInfoDict
                // sends [4].
                List<Integer> btype = new ArrayList<>();

                adInfoDict.put("battr", battr);
                adInfoDict.put("btype", btype);

                // The single format entry repeats the w and h set below; both pairs must change
                // together for the size to stay consistent.
                Map<String, Integer> formatDict = new HashMap<>();
                formatDict.put("w", 320);
                formatDict.put("h", 50);
                List<Map<String, Integer>> formatList = new ArrayList<>();
                formatList.add(formatDict);
                adInfoDict.put("format", formatList);

                adInfoDict.put("topframe", 1);

                Map<String, Object> extDict = new HashMap<>();
                extDict.put("placementtype", "banner");
                extDict.put("playableonly", false);
                extDict.put("allowscustomclosebutton", false);
                adInfoDict.put("ext", extDict);

                adInfoDict.put("id", UUID.randomUUID().toString());
                adInfoDict.put("w", 320);
                adInfoDict.put("h", 50);
                adInfoDict.put("pos", 7);

                List<Integer> api = new ArrayList<>();
                api.add(3);
                api.add(5);
                api.add(6);
                adInfoDict.put("api", api);
            } else {
                List<String> mimes = new ArrayList<>();
                mimes.add("video/mp4");

                adInfoDict.put("mimes", mimes);

                // Every non-banner type that is not exactly "interstitial" falls through to
                // "rewarded". The same string feeds both ext.placementtype and videotype below.
                String placementType = (adType.equals("interstitial")) ? "interstitial" : "rewarded";

                List<Integer> protocols = new ArrayList<>();
                protocols.add(3);

                adInfoDict.put("protocols", protocols);

                Map<String, Object> extDict = new HashMap<>();
                extDict.put("placementtype", placementType);
                extDict.put("playableonly", false);
                extDict.put("allowscustomclosebutton", false);
                adInfoDict.put("ext", extDict);

                // The video size is the device's physical pixel size, the same pair sent under
                // device w and h. It therefore changes with the device, unlike the fixed banner
                // sizes.
                adInfoDict.put("w", DeviceUtils.getPhysicalDeviceWidthInPixels(UtilityClass.GetInstance().m_unityActivity));
                adInfoDict.put("h", DeviceUtils.getPhysicalDeviceHeightInPixels(UtilityClass.GetInstance().m_unityActivity));

                // Duration and skip limits are fixed literals, identical for interstitial and
                // rewarded.
                adInfoDict.put("minduration", 0);
                adInfoDict.put("maxduration", 1234);
                adInfoDict.put("skipmin", 0);
                adInfoDict.put("skipafter", 0);
                adInfoDict.put("boxingallowed", 1);
                adInfoDict.put("linearity", 2);
                adInfoDict.put("videotype", placementType);
            }

            return adInfoDict;
        }

        /**
         * Returns a new array on each call; the caller places it under bcat. Adding or removing a
         * code here changes every ad request, because nothing filters it per unit or per type.
         */
        private String[] getBlockedContentList() {
            return new String[]{
                    "IAB8-18", "IAB25-6", "IAB23-8", "IAB26-2", "IAB12-2",
                    "IAB3-7", "IAB23-2", "IAB7-9", "IAB7-21", "IAB7-25",
                    "IAB7-26", "IAB7-30", "IAB25-2", "IAB7-10", "IAB11-3",
                    "IAB25-7", "IAB7-6", "IAB26-3", "IAB11-4", "IAB7-29",
                    "IAB23-7", "IAB7-2", "IAB23-3", "IAB7-39", "IAB7-20",
                    "IAB7-18", "IAB7-14", "IAB19-3", "IAB11-5", "IAB23-1",
                    "IAB7-44", "IAB9-25", "IAB11-2", "IAB7-3", "IAB23-4",
                    "IAB25-5", "IAB17-18", "IAB7-34", "IAB7-7", "IAB25-1",
                    "IAB23-9", "IAB9-9", "IAB23-10", "IAB25-4", "IAB7-23",
                    "IAB7-12", "IAB7-37", "IAB7-41", "IAB11-1", "IAB8-5",
                    "IAB12-3", "IAB6-7", "IAB23-6", "IAB7-16", "IAB23-5",
                    "IAB7-4", "IAB26-1", "IAB7-8", "IAB7-13", "IAB25-3",
                    "IAB26-4", "IAB7-42", "IAB7-11", "IAB7-24", "IAB7-22",
                    "IAB7-36", "IAB7-5", "IAB14-1", "IAB12-1", "IAB13-2",
                    "IAB15-1", "IAB15-5"
            };
        }

        /**
         * Runs on an AsyncTask worker thread and only builds the request and starts the HTTP call.
         * The response is handled in the IRequestCallback methods, not in onPostExecute. Keys are
         * added to maps, so their order does not matter, but every value is read at build time. A
         * retry therefore picks up fresh tokens, cache contents and consent.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            // The endpoint comes from UtilityClass and the current environment, with "ads/" as the
            // path suffix.
            String adUrl = UtilityClass.GetInstance().GetUrlBasedOnEnvironment("ads/");

            // This only picks the impression key: "banner" for banner units and "video" for
            // interstitial, rewarded or any other type.
            String adType = m_adNetworkData.AdType.equals("banner") ? "banner" : "video";
            int interstitial = m_adNetworkData.AdType.equals("interstitial") ? 1 : 0;

            // Root of the request. Its id is the UUID made in SendAdRequest, so it differs between
            // a timed-out send and its retry.
            Map<String, Object> soldat = new HashMap<>();
            soldat.put("id", m_adsRequestId);
            soldat.put("at", 1);
            soldat.put("tmax", 1000);
            soldat.put("allimps", 0);

            List<Map<String, Object>> imp = new ArrayList<>();
            Map<String, Object> impDict = new HashMap<>();
            // The impression gets its own UUID, separate from the request id and from the ids
            // inside the ad objects.
            impDict.put("id", UUID.randomUUID().toString());
            // GetAdInfoDict receives the raw AdType rather than the collapsed adType key, so it
            // can still tell interstitial from rewarded.
            impDict.put(adType, GetAdInfoDict(m_adNetworkData.AdType));
            impDict.put("displaymanager", "samplesoft-Almada");
            impDict.put("displaymanagerver", "0.6.1");
            // tagid carries the ad unit id. The same id is the lookup key for the network configs,
            // the cache and the eCPM history below.
            impDict.put("tagid", m_adNetworkData.AdUnitID);
            impDict.put("secure", 1);
            impDict.put("exp", 1200);
            // Only interstitials get instl and the companion banner. A banner unit already filled
            // the "banner" key above, and since an interstitial is never a banner, this put never
            // overwrites it.
            if (interstitial == 1) {
                impDict.put("instl", interstitial);
                impDict.put("banner", GetBannerAdInfoDict());
            }
            Map<String, Object> impExt = new HashMap<>();
            // A fixed block sent unchanged on every request; none of its values are read from
            // configuration or the device.
            Map<String, Object> skadnMap = new HashMap<>();
            skadnMap.put("version", "2.0");
            skadnMap.put("sourceapp", "YOUR_APP_STORE_ID");
            List<String> skadnetIds = new ArrayList<>();
            skadnetIds.add("krvm3zuq6h.skadnetwork");
            skadnetIds.add("su67r6k2v3.skadnetwork");
            skadnetIds.add("dzg6xy7pwj.skadnetwork");
            skadnetIds.add("s69wq72ugq.skadnetwork");
            skadnetIds.add("x8uqf25wch.skadnetwork");
            skadnetIds.add("hdw39hrw9y.skadnetwork");
            skadnetIds.add("y45688jllp.skadnetwork");
            skadnetIds.add("252b5q8x7y.skadnetwork");
            skadnetIds.add("lr83yxwka7.skadnetwork");
            skadnetIds.add("8r8llnkz5a.skadnetwork");
            skadnetIds.add("4w7y6s5ca2.skadnetwork");
            skadnMap.put("skadnetids", skadnetIds);
            impExt.put("skadn", skadnMap);

            // One entry per network, keyed by network id, built from the network data whose ad
            // unit matches this request.
            Map<String, Object> ad_network_configs = createAdNetworksInfo(m_adNetworkData, m_allAdNetworksData);
            impExt.put("ad_networks_configs", ad_network_configs);

            impDict.put("ext", impExt);
            imp.add(impDict);

            soldat.put("imp", imp);
            // Read at build time, so toggling test mode affects the next request and any retry
            // built after the toggle.
            soldat.put("test", AdNetworksManager.GetInstance().IsTestMode ? 1 : 0);

            // Add the array of different raw json preloaded ads that we might have in the cache
            if ((m_cacheManager.IsSelectedAdAvailable(m_adNetworkData.AdUnitID) || m_cacheManager.IsAdAvailableFromTheCache(m_adNetworkData.AdUnitID)) &&
                    !m_adNetworkData.AdType.equals("banner")) {
                // Added only for non-banner units that have a selected ad or a cached ad. For
                // example, a rewarded unit with a cached ad sends cached_ads, while a banner unit
                // never does, whatever is cached.
                soldat.put("cached_ads", m_cacheManager.GetAllCachedAdsRaw(m_adNetworkData.AdUnitID));
            }

            Map<String, Object> playerECPM = new HashMap<>();
            // Three eCPM sources for this unit go together under player_ecpm: the stored history,
            // the current session, and the ads now in the cache.
            playerECPM.put("historical_ecpms", m_historicalECPMsManager.GetHistoricalECPMs(m_adNetworkData.AdUnitID));
            playerECPM.put("current_session_ecpms", m_historicalECPMsManager.GetCurrenSessionECPMs(m_adNetworkData.AdUnitID));
            playerECPM.put("cached_ads_ecpms", m_cacheManager.GetAllCachedAdsECPMs(m_adNetworkData.AdUnitID));
            soldat.put("player_ecpm", playerECPM);

            // The same list goes out for every ad type and app.
            soldat.put("bcat", getBlockedContentList());

            Map<String, Object> app = new HashMap<>();
            String ab_test_group_id = UtilityClass.GetInstance().GetAbTestGroupId();
            // A non-null, non-empty A/B test group id replaces the app id. For example, group "g7"
            // sends id "g7"; a null or empty group sends m_adNetworkData.AppID.
            app.put("id", ab_test_group_id == null || ab_test_group_id.isEmpty() ? m_adNetworkData.AppID : ab_test_group_id);
            app.put("name", "");
            app.put("ver", UtilityClass.GetInstance().m_appVersion);
            app.put("cat", new String[] { "IAB9-30" });
            app.put("bundle", UtilityClass.GetInstance().m_bundleId);
            HashMap<String, Object> appExt = new HashMap<>();
            appExt.put("orientation", 1);

            HashMap<String, Object> publisher = new HashMap<>();
            publisher.put("name", "Samplesoft");
            HashMap<String, Object> pubExt = new HashMap<>();

            // Publisher ext lists one installed SDK entry with fixed values.
            HashMap<String, Object> installedSdk = new HashMap<>();
            installedSdk.put("id", "MINTEGRAL_BIDDING");

            HashMap<String, String> sdkVersion = new HashMap<>();
            sdkVersion.put("major", "8");
            sdkVersion.put("minor", "3");
            sdkVersion.put("micro", "7");

            // The same sdkVersion map instance is stored under both keys, so editing it changes
            // sdk_version and adapter_version together.
            installedSdk.put("sdk_version", sdkVersion);
            installedSdk.put("adapter_version", sdkVersion);

            pubExt.put("installed_sdk", installedSdk);
            publisher.put("ext", pubExt);

            // appExt holds only the fixed orientation value.
            app.put("ext", appExt);
            app.put("publisher", publisher);

            soldat.put("app", app);

            List<String> currenciesAccepted = new ArrayList<>();
            currenciesAccepted.add("USD");
            // Only one currency is ever offered.
            soldat.put("cur", currenciesAccepted);

            // Populate device information
            Map<String, Object> deviceInfo = new HashMap<>();
            deviceInfo.put("dnt", 0);
            deviceInfo.put("w", DeviceUtils.getPhysicalDeviceWidthInPixels(UtilityClass.GetInstance().m_unityActivity));
            deviceInfo.put("h", DeviceUtils.getPhysicalDeviceHeightInPixels(UtilityClass.GetInstance().m_unityActivity));

            // Whatever DeviceUtils.isAdvertisingTrackingEnabled returns is sent under lmt, and no
            // inversion happens here.
            deviceInfo.put("lmt", DeviceUtils.isAdvertisingTrackingEnabled()); // Advertising tracking status
            deviceInfo.put("pxratio", DeviceUtils.getPPXRatio(UtilityClass.GetInstance().m_unityActivity));
            deviceInfo.put("ip", DeviceUtils.getPublicIPAddress());
            deviceInfo.put("ua", DeviceUtils.getBrowserUserAgent());
            // Advertising id and the ext ifv below both come from DeviceUtils using the activity
            // held by UtilityClass, which must be set before any request is built.
            deviceInfo.put("ifa", DeviceUtils.getDeviceIFA(UtilityClass.GetInstance().m_unityActivity));
            // Carrier and language are literals, not read from the device.
            deviceInfo.put("carrier", "VERIZON"); // Hardcoded value
            deviceInfo.put("language", "en"); // Hardcoded value
            deviceInfo.put("make", DeviceUtils.getBrand());
            deviceInfo.put("model", DeviceUtils.getModel());
            deviceInfo.put("os", "Android");
            deviceInfo.put("osv", DeviceUtils.getAndroidVersion());
            deviceInfo.put("js", 1);
            deviceInfo.put("connectiontype", 3);
            deviceInfo.put("devicetype", 1);
            // A new map from GetLocationData, independent of the one placed under user.geo.
            deviceInfo.put("geo", GetLocationData());
            deviceInfo.put("hwv", DeviceUtils.getDeviceHwv());
            deviceInfo.put("ppi", DeviceUtils.getDevicePpi(UtilityClass.GetInstance().m_unityActivity));
            Map<String, String> deviceExt = new HashMap<>();
            deviceExt.put("ifv", DeviceUtils.getDeviceIFV(UtilityClass.GetInstance().m_unityActivity));
            deviceInfo.put("ext", deviceExt);

            soldat.put("device", deviceInfo);

            // Populate user information
            Map<String, Object> user = new HashMap<>();
            user.put("id", m_adNetworkData.UserID);
            user.put("geo", GetLocationData());

            Map<String, Object> ext = new HashMap<>();
            // Both branches send the same consent string, in user.consent and in user.ext.consent;
            // only the gdpr flag differs. A non-empty string gives gdpr 1, and null or "" gives
            // gdpr 0 with the null or empty value still sent. GetConsent is called again for each
            // put, so all three values come from separate calls.
            String consentString = AdNetworksManager.GetInstance().GetConsent().GetConsentString();
            if (consentString != null && !consentString.isEmpty()) {
                ext.put("gdpr", 1);
                ext.put("consent", AdNetworksManager.GetInstance().GetConsent().GetConsentString());
                user.put("consent", AdNetworksManager.GetInstance().GetConsent().GetConsentString());
            } else {
                user.put("consent", AdNetworksManager.GetInstance().GetConsent().GetConsentString());
                ext.put("gdpr", 0);
                ext.put("consent", AdNetworksManager.GetInstance().GetConsent().GetConsentString());
            }
            // The session and install ids let the server tie this request to the app session and
            // install.
            ext.put("session_id", UtilityClass.GetInstance().SesssionID);
            ext.put("app_install_id", UtilityClass.GetInstance().AppInstallID);
            user.put("ext", ext);

            soldat.put("user", user);

            Map<String, Object> extMap = new HashMap<>();
            Map<String, Object> kmMap = new HashMap<>();
            // This sdk_ver is the same literal as displaymanagerver in the impression, so the two
            // must be updated together.
            kmMap.put("sdk_ver", "0.6.1");
            kmMap.put("explain", 0);

            extMap.put("km", kmMap);
            soldat.put("ext", extMap);

            // The common headers map is written to below, so the test headers end up in the map
            // UtilityClass returned.
            Map<String, String> headers = UtilityClass.GetInstance().GetCommonHeadersForHTTPRequests();
            // Test headers are added only when unit test mode is active and the configured header
            // value is non-null and non-empty. Otherwise the request carries only the common
            // headers.
            if (UtilityClass.GetInstance().IsUnitTestModeActive()) {
                if (UtilityClass.GetInstance().GetAdsRequestHeader() != null && !UtilityClass.GetInstance().GetAdsRequestHeader().isEmpty()) {
                    headers.put("x-test-fake", "true");
                    headers.put("x-test-code", UtilityClass.GetInstance().GetAdsRequestHeader());
                }
            }

            // Sends the soldat map as the request payload with the "GET" method; serializing it is
            // left to HTTPRequestsManager. Exactly one of the three methods below handles each
            // send. onSuccess and onFailure reach m_callbacks; OnTimeout never does and schedules
            // a resend instead.
            HTTPRequestsManager.SendHTTPRequest(adUrl, "GET", headers, soldat, new HTTPRequestsManager.IRequestCallback() {
                @Override
                public void onSuccess(String response) {
                    // Logs the full response body through AlmadaLogger.
                    AlmadaLogger.GetInstance().Log("[ALMADA] ads Request response: " + response);
                    Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                    // The body is parsed twice: once into the typed AdResponseData, and once into
                    // a plain map so the waterfall list can be kept in raw form.
                    AdResponseData data = gson.fromJson(response, AdResponseData.class);
                    Map<String, List<Map<String, Object>>> allObject = gson.fromJson(response, HashMap.class);
                    // rawWaterfall is taken from the untyped parse, so it keeps fields
                    // AdResponseData does not declare. It is null when the response has no
                    // "waterfall" key.
                    data.rawWaterfall = allObject.get("waterfall");
                    m_callbacks.onSuccess(data);
                    // Set only after m_callbacks.onSuccess returns, so the next timeout anywhere
                    // starts again from 10 seconds.
                    retryDelay = 0;
                }

                @Override
                public void onFailure(int responseCode, String errorResponse) {
                    // Only the error body reaches the caller; responseCode is not passed on.
                    m_callbacks.onFailure(errorResponse);
                    retryDelay = 0;
                }

                @Override
                public void OnTimeout() {
                    // Each timeout adds 10 seconds until the cap. From 0, successive timeouts give
                    // 10, 20, 30, 40, 50, then 60 for every further one, until a success or
                    // failure resets the value.
                    retryDelay = Math.min(retryDelay + 10, 60);

                    AlmadaLogger.GetInstance().Log("[ALMADA] ad request timed out, retrying in " + retryDelay + " seconds");

                    // Retry after a delay that grows by 10 seconds per timeout, up to 60 seconds
                    Handler handler = new Handler();
                    // new Handler() binds to the looper of the thread running OnTimeout. The delay
                    // is computed when posting: for example, retryDelay 20 waits 20000
                    // milliseconds. The resend goes through SendAdRequest, so it gets a new
                    // request id and a new task that rebuilds every field.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Call the method to send the ad request again with the same parameters
                            SendAdRequest(m_adNetworkData, m_allAdNetworksData, m_callbacks, m_cacheManager, m_historicalECPMsManager);
                        }
                    }, retryDelay * 1000);
                }
            });

            // The Void result is unused; outcomes reach the caller only through the HTTP
            // callbacks.
            return null;
        }

        /**
         * Linear scan returning the first entry whose adNetworkId and adUnitId both equal the
         * arguments; later duplicates are ignored. A null list or no match returns null. Callers
         * treat null as the network not being ready for this unit.
         */
        AdNetworkData getAdNetworkDataForNetwork(String adNetworkId, String adUnitId, List<AdNetworkData> allAdNetworksData) {
            if (allAdNetworksData == null) {
                return null;
            }

            for (int i = 0; i < allAdNetworksData.size(); i++) {
                AdNetworkData adNetworkData = allAdNetworksData.get(i);
                if (adNetworkData.adNetworkId.equals(adNetworkId) && adNetworkData.adUnitId.equals(adUnitId)) {
                    return adNetworkData;
                }
            }

            return null;
        }

        /**
         * Builds one map per network. Each has an ad_network_id and sdk_ver, except the one that
         * returns early in shape as noted below. A missing network entry for this unit puts error
         * "sdk_init_timeout"; a null or empty bidder token puts "null_bid_token". The parameters
         * carry the same objects as the task fields.
         */
        private Map<String, Object> createAdNetworksInfo(AdsRequestData m_adNetworkData, List<AdNetworkData> m_allAdNetworksData) {
            // A single space, not an empty string, is the fallback for every missing placement id,
            // unit id or token below. The server receives " " wherever data was absent.
            String bannerId = " ";
            Map<String, Object> ad_networks_info = new HashMap<>();

            // Vungle
            AdNetworkData vungleAdNetworkData = getAdNetworkDataForNetwork("vungle", m_adNetworkData.AdUnitID, m_allAdNetworksData);
            Map<String, Object> vungle = new HashMap<>();
            vungle.put("ad_network_id", "vungle");
            vungle.put("sdk_ver", "7.1.0");
            // The Vungle placement id is also used for the bidder token lookups of the other networks below
            String placementId = bannerId;
            if (vungleAdNetworkData != null) {
                List<AdPlacementData> vunglePlacements = vungleAdNetworkData.placements;

                // Only the first placement counts. Its id is used when non-null and non-empty;
                // otherwise placementId stays " ", and that " " is then also used for the other
                // networks' token lookups.
                placementId = vunglePlacements != null && !vunglePlacements.isEmpty() && vunglePlacements.get(0).placementId != null 
                        && !vunglePlacements.get(0).placementId.isEmpty() ? vunglePlacements.get(0).placementId : bannerId;

                String bidToken;
                // When the token is missing, the entry gets "null_bid_token" and still sends one
                // placement with bid_token " ", so placements is present whenever the network
                // entry exists.
                if (vungleAdNetworkData.adNetworkFactory.GetBidderToken(placementId) != null && !vungleAdNetworkData.adNetworkFactory.GetBidderToken(placementId).isEmpty()) {
                    bidToken = vungleAdNetworkData.adNetworkFactory.GetBidderToken(placementId);
                } else {
                    vungle.put("error", "null_bid_token");
                    bidToken = bannerId;
                }

                List<Map<String, String>> vunglePlacementsList = new ArrayList<>();
                Map<String, String> vunglePlacementDict = new HashMap<>();
                vunglePlacementDict.put("placement_reference_id", placementId);
                vunglePlacementDict.put("bid_token", bidToken);
                vunglePlacementsList.add(vunglePlacementDict);
                vungle.put("placements", vunglePlacementsList);
            } else {
                // With no matching network entry, this map gets no placements key at all, only the
                // id, version and error.
                vungle.put("error", "sdk_init_timeout");
            }
            ad_networks_info.put("vungle", vungle);

            // Smaato
            AdNetworkData smaatoAdNetworkData = getAdNetworkDataForNetwork("smaato", m_adNetworkData.AdUnitID, m_allAdNetworksData);
            Map<String, Object> smaato = new HashMap<>();
            smaato.put("ad_network_id", "smaato");
            smaato.put("sdk_ver", "22.0.2");
            // This entry carries only the id, version and possibly an error. The token is checked
            // but never sent, and several entries below follow the same shape.
            if (smaatoAdNetworkData != null) {
                if (smaatoAdNetworkData.adNetworkFactory.GetBidderToken(placementId) == null || smaatoAdNetworkData.adNetworkFactory.GetBidderToken(placementId).isEmpty()) {
                    smaato.put("error", "null_bid_token");
                }
            } else {
                smaato.put("error", "sdk_init_timeout");
            }
            ad_networks_info.put("smaato", smaato);

            // Amazon
            AmazonAdInfo amazonAdInfo;
            // PreloadedAds is looked up by ad unit id, and its value must be an AmazonAdInfo or
            // the cast throws. A null map or a missing key both fall back to an empty slot id and
            // an empty response map, so slot_uuid and ad_response are always present.
            if (m_adNetworkData.PreloadedAds != null) {
                amazonAdInfo = (AmazonAdInfo) m_adNetworkData.PreloadedAds.get(m_adNetworkData.AdUnitID);
                if (amazonAdInfo == null) {
                    amazonAdInfo = new AmazonAdInfo();
                    amazonAdInfo.slotUUID = "";
                    amazonAdInfo.adResponse = new HashMap<>();
                }
            } else {
                amazonAdInfo = new AmazonAdInfo();
                amazonAdInfo.slotUUID = "";
                amazonAdInfo.adResponse = new HashMap<>();
            }
            Map<String, Object> amazon = new HashMap<>();
            amazon.put("ad_network_id", "amazon");
            amazon.put("sdk_ver", "4.6.0");
            amazon.put("slot_uuid", amazonAdInfo.slotUUID);
            amazon.put("ad_response", amazonAdInfo.adResponse);
            // The error check is independent of the preloaded data: a unit can send a real slot
            // and response and still report "sdk_init_timeout" or "null_bid_token".
            AdNetworkData amazonAdNetworkData = getAdNetworkDataForNetwork("amazon", m_adNetworkData.AdUnitID, m_allAdNetworksData);
            if (amazonAdNetworkData != null) {
                if (amazonAdNetworkData.adNetworkFactory.GetBidderToken(placementId) == null || amazonAdNetworkData.adNetworkFactory.GetBidderToken(placementId).isEmpty()) {
                    amazon.put("error", "null_bid_token");
                }
            } else {
                amazon.put("error", "sdk_init_timeout");
            }
            ad_networks_info.put("amazon", amazon);

            // Minetgral
            Map<String, Object> mintegral = new HashMap<>();
            AdNetworkData mintegralAdNetworkData = getAdNetworkDataForNetwork("mintegral", m_adNetworkData.AdUnitID, m_allAdNetworksData);
            String mintegralPlacementId = bannerId;
            String unitId = bannerId;
            String bidToken = bannerId;
            // Unlike the entries above, this one always sends a placement. Every field in it
            // defaults to " " and is replaced only by non-null, non-empty values from the first
            // placement.
            if (mintegralAdNetworkData != null) {
                List<AdPlacementData> mintegralPlacements = mintegralAdNetworkData.placements;

                if (mintegralPlacements != null && !mintegralPlacements.isEmpty()) {
                    mintegralPlacementId = mintegralPlacements.get(0).placementId != null && !mintegralPlacements.get(0).placementId.isEmpty() ? mintegralPlacements.get(0).placementId : bannerId;
                    unitId = mintegralPlacements.get(0).unitId != null && !mintegralPlacements.get(0).unitId.isEmpty() ? mintegralPlacements.get(0).unitId : bannerId;
                }

                // The token is looked up with the shared placementId, not with
                // mintegralPlacementId from this network's own placement.
                if (mintegralAdNetworkData.adNetworkFactory.GetBidderToken(placementId) != null && !mintegralAdNetworkData.adNetworkFactory.GetBidderToken(placementId).isEmpty()) {
                    bidToken = mintegralAdNetworkData.adNetworkFactory.GetBidderToken(placementId);
                } else {
                    mintegral.put("error", "null_bid_token");
                }
            } else {
                mintegral.put("error", "sdk_init_timeout");
            }
            // Put after any error, but in the same map, so the outcome is the same as putting them
            // first.
            mintegral.put("ad_network_id", "mintegral");
            mintegral.put("sdk_ver", "16.5.91");
            List<Map<String, String>> mitegralPlacementList = new ArrayList<>();
            Map<String, String> mintegralPlacementDict = new HashMap<>();
            mintegralPlacementDict.put("placement_id", mintegralPlacementId);
            mintegralPlacementDict.put("unit_id", unitId);
            mintegralPlacementDict.put("bid_token", bidToken);
            mitegralPlacementList.add(mintegralPlacementDict);
            mintegral.put("placements", mitegralPlacementList);
            ad_networks_info.put("mintegral", mintegral);

            // Google Ad Manager
            Map<String, Object> googleAdManager = new HashMap<>();
            AdNetworkData googleAdManagerAdNetworkData = getAdNetworkDataForNetwork("google_ad_manager", m_adNetworkData.AdUnitID, m_allAdNetworksData);
            // Same shape as the token-only entries: id, version and an error when the network is
            // missing or its token is null or empty.
            if (googleAdManagerAdNetworkData != null) {
                if (googleAdManagerAdNetworkData.adNetworkFactory.GetBidderToken(placementId) == null || googleAdManagerAdNetworkData.adNetworkFactory.GetBidderToken(placementId).isEmpty()) {
                    googleAdManager.put("error", "null_bid_token");
                }
            } else {
                googleAdManager.put("error", "sdk_init_timeout");
            }
            googleAdManager.put("ad_network_id", "google_ad_manager");
            googleAdManager.put("sdk_ver", "22.6.0");
            ad_networks_info.put("google_ad_manager", googleAdManager);

            // Google Ad Mob
            Map<String, Object> googleAdMob = new HashMap<>();
            AdNetworkData googleAdMobAdNetworkData = getAdNetworkDataForNetwork("google_ad_mob", m_adNetworkData.AdUnitID, m_allAdNetworksData);
            // Token-only entry, with errors decided the same way as the one above.
            if (googleAdMobAdNetworkData != null) {
                if (googleAdMobAdNetworkData.adNetworkFactory.GetBidderToken(placementId) == null || googleAdMobAdNetworkData.adNetworkFactory.GetBidderToken(placementId).isEmpty()) {
                    googleAdMob.put("error", "null_bid_token");
                }
            } else {
                googleAdMob.put("error", "sdk_init_timeout");
            }
            googleAdMob.put("ad_network_id", "google_ad_mob");
            googleAdMob.put("sdk_ver", "22.6.0");
            ad_networks_info.put("google_ad_mob", googleAdMob);

            // Applovin
            Map<String, Object> applovin = new HashMap<>();
            AdNetworkData applovinAdNetworkData = getAdNetworkDataForNetwork("applovin", m_adNetworkData.AdUnitID, m_allAdNetworksData);
            // Token-only entry; the token is checked but not sent.
            if (applovinAdNetworkData != null) {
                if (applovinAdNetworkData.adNetworkFactory.GetBidderToken(placementId) == null || applovinAdNetworkData.adNetworkFactory.GetBidderToken(placementId).isEmpty()) {
                    applovin.put("error", "null_bid_token");
                }
            } else {
                applovin.put("error", "sdk_init_timeout");
            }
            applovin.put("ad_network_id", "applovin");
            applovin.put("sdk_ver", "12.1.0");
            ad_networks_info.put("applovin", applovin);

            // Pangle
            Map<String, Object> pangle = new HashMap<>();
            AdNetworkData pangleAdNetworkData = getAdNetworkDataForNetwork("pangle", m_adNetworkData.AdUnitID, m_allAdNetworksData);
            // Token-only entry with the same error rules.
            if (pangleAdNetworkData != null) {
                if (pangleAdNetworkData.adNetworkFactory.GetBidderToken(placementId) == null || pangleAdNetworkData.adNetworkFactory.GetBidderToken(placementId).isEmpty()) {
                    pangle.put("error", "null_bid_token");
                }
            } else {
                pangle.put("error", "sdk_init_timeout");
            }
            pangle.put("ad_network_id", "pangle");
            pangle.put("sdk_ver", "5.7.0.3");
            ad_networks_info.put("pangle", pangle);

            // IronSource
            Map<String, Object> ironsource = new HashMap<>();
            AdNetworkData ironSourceAdNetworkData = getAdNetworkDataForNetwork("ironsource", m_adNetworkData.AdUnitID, m_allAdNetworksData);
            // Token-only entry with the same error rules.
            if (ironSourceAdNetworkData != null) {
                if (ironSourceAdNetworkData.adNetworkFactory.GetBidderToken(placementId) == null || ironSourceAdNetworkData.adNetworkFactory.GetBidderToken(placementId).isEmpty()) {
                    ironsource.put("error", "null_bid_token");
                }
            } else {
                ironsource.put("error", "sdk_init_timeout");
            }
            ironsource.put("ad_network_id", "ironsource");
            ironsource.put("sdk_ver", "7.7.0");
            ad_networks_info.put("ironsource", ironsource);

            // Unity Ads
            Map<String, Object> unity_ads = new HashMap<>();
            AdNetworkData unityAdsAdNetworkData = getAdNetworkDataForNetwork("unity_ads", m_adNetworkData.AdUnitID, m_allAdNetworksData);
            // Token-only entry with the same error rules.
            if (unityAdsAdNetworkData != null) {
                if (unityAdsAdNetworkData.adNetworkFactory.GetBidderToken(placementId) == null || unityAdsAdNetworkData.adNetworkFactory.GetBidderToken(placementId).isEmpty()) {
                    unity_ads.put("error", "null_bid_token");
                }
            } else {
                unity_ads.put("error", "sdk_init_timeout");
            }
            unity_ads.put("ad_network_id", "unity_ads");
            unity_ads.put("sdk_ver", "4.9.2");
            ad_networks_info.put("unity_ads", unity_ads);

            // Chartboost
            AdNetworkData chartboostAdNetworkData = getAdNetworkDataForNetwork("chartboost", m_adNetworkData.AdUnitID, m_allAdNetworksData);
            Map<String, Object> chartboost = new HashMap<>();
            // ad_network_id and sdk_ver are set only inside this branch. When the network is
            // missing, this map holds nothing but the error, unlike the other entries.
            if (chartboostAdNetworkData != null) {
                List<AdPlacementData> chartboostPlacements = chartboostAdNetworkData.placements;

                // The placement id from the first placement is sent under "ad_location", falling
                // back to " ".
                String ad_location = chartboostPlacements != null && !chartboostPlacements.isEmpty() && chartboostPlacements.get(0).placementId != null && !chartboostPlacements.get(0).placementId.isEmpty() ? chartboostPlacements.get(0).placementId : bannerId;

                chartboost.put("ad_network_id", "chartboost");
                chartboost.put("sdk_ver", "9.6.0");

                String bid_token;
                if (chartboostAdNetworkData.adNetworkFactory.GetBidderToken(placementId) != null && !chartboostAdNetworkData.adNetworkFactory.GetBidderToken(placementId).isEmpty()) {
                    bid_token = chartboostAdNetworkData.adNetworkFactory.GetBidderToken(placementId);
                } else {
                    chartboost.put("error", "null_bid_token");
                    bid_token = bannerId;
                }

                List<Map<String, String>> chartboostPlacementsList = new ArrayList<>();
                Map<String, String> chartboostPlacementDict = new HashMap<>();
                chartboostPlacementDict.put("ad_location", ad_location);
                chartboostPlacementDict.put("bid_token", bid_token);
                chartboostPlacementsList.add(chartboostPlacementDict);
                chartboost.put("placements", chartboostPlacementsList);
            } else {
                chartboost.put("error", "sdk_init_timeout");
            }
            ad_networks_info.put("chartboost", chartboost);

            AdNetworkData inmobiAdNetworkData = getAdNetworkDataForNetwork("inmobi", m_adNetworkData.AdUnitID, m_allAdNetworksData);
            Map<String, Object> inmobi = new HashMap<>();
            String inmobiBidToken = bannerId;
            String inmobibannerId = bannerId;
            // The placement id and token are copied out of this branch, so the placements list
            // below is built in every case, with " " for both fields when the network is missing.
            if (inmobiAdNetworkData != null) {
                List<AdPlacementData> inmobibannerIdlacements = inmobiAdNetworkData.placements;

                String placement_id = inmobibannerIdlacements != null && !inmobibannerIdlacements.isEmpty() && inmobibannerIdlacements.get(0).placementId != null && !inmobibannerIdlacements.get(0).placementId.isEmpty() ? inmobibannerIdlacements.get(0).placementId : bannerId;

                String bid_token;
                if (inmobiAdNetworkData.adNetworkFactory.GetBidderToken(placementId) != null && !inmobiAdNetworkData.adNetworkFactory.GetBidderToken(placementId).isEmpty()) {
                    bid_token = inmobiAdNetworkData.adNetworkFactory.GetBidderToken(placementId);
                } else {
                    inmobi.put("error", "null_bid_token");
                    bid_token = bannerId;
                }
                inmobibannerId = placement_id;
                inmobiBidToken = bid_token;
            } else {
                inmobi.put("error", "sdk_init_timeout");
            }

            List<Map<String, String>> inmobiPlacementsList = new ArrayList<>();
            Map<String, String> placementDict = new HashMap<>();
            placementDict.put("placement_id", inmobibannerId);
            placementDict.put("bid_token", inmobiBidToken);
            inmobiPlacementsList.add(placementDict);

            inmobi.put("ad_network_id", "inmobi");
            inmobi.put("sdk_ver", "10.6.3");
            inmobi.put("placements", inmobiPlacementsList);

            ad_networks_info.put("inmobi", inmobi);

            // Digital Turbine
            Map<String, Object> digitalturbine = new HashMap<>();
            AdNetworkData digitalTurbineAdNetworkData = getAdNetworkDataForNetwork("digital_turbine", m_adNetworkData.AdUnitID, m_allAdNetworksData);
            if (digitalTurbineAdNetworkData != null) {
                if (digitalTurbineAdNetworkData.adNetworkFactory.GetBidderToken(placementId) == null || digitalTurbineAdNetworkData.adNetworkFactory.GetBidderToken(placementId).isEmpty()) {
                    digitalturbine.put("error", "null_bid_token");
                }
            } else {
                digitalturbine.put("error", "sdk_init_timeout");
            }

            digitalturbine.put("ad_network_id", "digital_turbine");
            digitalturbine.put("sdk_ver", "8.2.5");
            ad_networks_info.put("digital_turbine", digitalturbine);

            // AppICad
            Map<String, Object> appicad = new HashMap<>();
            AdNetworkData appicadAdNetworkData = getAdNetworkDataForNetwork("appicad", m_adNetworkData.AdUnitID, m_allAdNetworksData);
            if (appicadAdNetworkData != null) {
                if (appicadAdNetworkData.adNetworkFactory.GetBidderToken(placementId) == null || appicadAdNetworkData.adNetworkFactory.GetBidderToken(placementId).isEmpty()) {
                    appicad.put("error", "null_bid_token");
                }
            } else {
                appicad.put("error", "sdk_init_timeout");
            }
            appicad.put("ad_network_id", "appicad");
            appicad.put("sdk_ver", "8.2.3");
            ad_networks_info.put("appicad", appicad);

            // Facebook
            Map<String, Object> facebook = new HashMap<>();
            AdNetworkData faceboookAdNetworkData = getAdNetworkDataForNetwork("facebook", m_adNetworkData.AdUnitID, m_allAdNetworksData);
            Map<String, String> facebookPlacementDict = new HashMap<>();
            List<Map<String, String>> decodedFacebookPlacementsList = new ArrayList<>();
            if (faceboookAdNetworkData != null) {
                // A null or empty placements list gives " ". The value stored is the placementId
                // field, which the check above does not cover.
                String placementId2 = faceboookAdNetworkData.placements == null || faceboookAdNetworkData.placements.isEmpty() || faceboookAdNetworkData.placements.get(0) == null || faceboookAdNetworkData.placements.get(0).toString().isEmpty() ? " " : faceboookAdNetworkData.placements.get(0).placementId;
                // placements is sent only when the network exists. bid_token is stored exactly as
                // GetBidderToken returns it, so it may be null or empty here rather than " " as in
                // the other entries.
                facebookPlacementDict.put("placement_id", placementId2);
                facebookPlacementDict.put("bid_token", faceboookAdNetworkData.adNetworkFactory.GetBidderToken(placementId));
                decodedFacebookPlacementsList.add(facebookPlacementDict);
                facebook.put("placements", decodedFacebookPlacementsList);

                // The error check runs after placements is built, so an entry can carry both a
                // placement and "null_bid_token".
                if (faceboookAdNetworkData.adNetworkFactory.GetBidderToken(placementId) == null || faceboookAdNetworkData.adNetworkFactory.GetBidderToken(placementId).isEmpty()) {
                    facebook.put("error", "null_bid_token");
                }
            } else {
                facebook.put("error", "sdk_init_timeout");
            }
            facebook.put("ad_network_id", "facebook");
            facebook.put("sdk_ver", "6.17.0");

            ad_networks_info.put("facebook", facebook);

            // Evrovel
            Map<String, Object> evrovel = new HashMap<>();
            AdNetworkData evrovelAdNetworkData = getAdNetworkDataForNetwork("evrovel", m_adNetworkData.AdUnitID, m_allAdNetworksData);
            Map<String, Object> evrovelPlacementDict = new HashMap<>();
            List<Map<String, Object>> evrovelPlacementsList = new ArrayList<>();
            if (evrovelAdNetworkData != null) {
                // This network resolves its own ad unit id from the first placement and looks up
                // its token with it, rather than using the shared placementId.
                String adUnitId = evrovelAdNetworkData.placements != null && !evrovelAdNetworkData.placements.isEmpty() && evrovelAdNetworkData.placements.get(0) != null && !evrovelAdNetworkData.placements.get(0).toString().isEmpty() ? evrovelAdNetworkData.placements.get(0).placementId : bannerId;

                evrovelPlacementDict.put("ad_unit_id", adUnitId);

                String evrovelBidToken = evrovelAdNetworkData.adNetworkFactory.GetBidderToken(adUnitId);
                try {
                    ObjectMapper objectMapper = new ObjectMapper();

                    // The token must be a JSON object string; it is sent as a nested map, not as
                    // text. placements, sdk_ver and ad_network_id are added only when this parse
                    // succeeds.
                    Map<String, Object> jsonMap = objectMapper.readValue(evrovelBidToken, new TypeReference<Map<String, Object>>() {
                    });

                    evrovelPlacementDict.put("bid_token", jsonMap);
                    evrovelPlacementsList.add(evrovelPlacementDict);

                    evrovel.put("placements", evrovelPlacementsList);
                    evrovel.put("sdk_ver", "3.5.0");
                    evrovel.put("ad_network_id", "evrovel");
                } catch (Exception e) {
                    AlmadaLogger.GetInstance().Log("[ALMADA] Error parsing evrovel bid token: " + e.getMessage());
                    // On a parse failure, the entry holds only this error, with no id or version.
                    evrovel.put("error", "invalid_bid_token");
                }

                // This runs after the parse attempt, and put replaces the earlier value. A null or
                // empty token therefore ends with "null_bid_token" even if the catch already set
                // "invalid_bid_token".
                if (evrovelAdNetworkData.adNetworkFactory.GetBidderToken(adUnitId) == null || evrovelAdNetworkData.adNetworkFactory.GetBidderToken(adUnitId).isEmpty()) {
                    evrovel.put("error", "null_bid_token");
                }
            } else {
                evrovel.put("error", "sdk_init_timeout");
            }

            ad_networks_info.put("evrovel", evrovel);

            return ad_networks_info;
        }
    }

    /**
     * onSuccess receives the typed response with rawWaterfall already set, and onFailure receives
     * the error body text. Neither is called for a timeout; that case is retried, so a request
     * that keeps timing out never reaches these methods.
     */
    public interface IAdsResponseCallbacks {
        void onSuccess(AdResponseData response);
        void onFailure(String errorResponse);
    }
}
