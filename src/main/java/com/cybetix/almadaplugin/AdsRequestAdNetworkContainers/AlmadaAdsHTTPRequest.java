/*
 * Builds the ad request body for one ad unit on a background thread, sends it through
 * HTTPRequestsManager, and turns the reply into an AdResponseData for the caller's callbacks.
 * AlmadaAdsHTTPRequestBase.SendAdRequest creates the task only after it has filled the shared
 * network registry and parameters container, and doInBackground reads both, so the task must not
 * be started directly. Retries after server errors and timeouts go back through SendAdRequest
 * after a delay held in the static m_retryDelay. Every request shares that delay, and only a
 * successful response resets it to zero.
 */
package com.cybetix.almadaplugin.AdsRequestAdNetworkContainers;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cybetix.almadaplugin.Data.AdResponseData;
import com.cybetix.almadaplugin.Data.AdsRequestData;
import com.cybetix.almadaplugin.Managers.AdNetworksManager;
import com.cybetix.almadaplugin.Utility.AlmadaLogger;
import com.cybetix.almadaplugin.Utility.HTTPRequestsManager;
import com.cybetix.almadaplugin.Utility.UtilityClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AlmadaAdsHTTPRequest extends AlmadaAdsHTTPRequestBase
{
    /**
     * Runs one build-and-send of a request. Being nested in a subclass of
     * AlmadaAdsHTTPRequestBase, it calls that class's static helpers and shared fields
     * unqualified. Results reach callers only through m_adNetworkData.Callbacks, because the
     * AsyncTask result is always null.
     */
    public static class AdRequestBackgroundTask extends AsyncTask<Void, Void, Void>
    {
        /**
         * Per-request input such as unit, type, caches, eCPM history and callbacks; the same
         * object is passed back to SendAdRequest on every retry.
         */
        private final AdsRequestData m_adNetworkData;

        public AdRequestBackgroundTask(AdsRequestData inadNetworkData)
        {
            m_adNetworkData = inadNetworkData;
        }

        @Override
        protected Void doInBackground(Void... voids)
        {
            String BASE_URL = UtilityClass.GetInstance().GetUrlBasedOnEnvironment("ads/");
            // Only banners are described under the "banner" key; every other type, including
            // interstitial and rewarded, goes under "video" using GetAdInfoDict's video branch.
            String adTypeCORE = m_adNetworkData.AdType.equals("banner") ? "banner" : "video";
            int isInstl = m_adNetworkData.AdType.equals("interstitial") ? 1 : 0;

            // Despite its name this map carries the request body, which is passed to
            // SendHTTPRequest as its parameter map; the real headers are in requestHeaders.
            Map<String, Object> headers = new HashMap<>();
            // Declared outside the body block so that onSuccess can read back the session id that
            // was actually sent.
            Map<String, Object> userExtMap = new HashMap<>();

            // Setting the request body
            {
                Map<String, Object> coreBody = new HashMap<>();
                coreBody.put("id", m_adNetworkData.AdsRequestId);
                coreBody.put("at", 1);
                coreBody.put("tmax", 1000);
                coreBody.put("allimps", 0);
                List<Map<String, Object>> impsCORE = new ArrayList<>();
                {
                    Map<String, Object> impCORE = new HashMap<>();
                    // A fresh id is made on every build, so a retry sends a different impression
                    // id for the same request data.
                    impCORE.put("id", UUID.randomUUID().toString());
                    impCORE.put(adTypeCORE, GetAdInfoDict(m_adNetworkData.AdType));
                    impCORE.put("displaymanager", "cybetix-Almada");
                    impCORE.put("displaymanagerver", " 0.6.5");
                    impCORE.put("tagid",m_adNetworkData.AdUnitID);
                    impCORE.put("secure",1);
                    impCORE.put("exp",14400);


                    // Interstitials carry both a video object and a banner object from
                    // GetBannerAdInfoDict. For example, AdType "interstitial" gives isInstl 1 and
                    // the keys "video", "instl" and "banner", while "rewarded" gives only "video".
                    if (isInstl == 1)
                    {
                        // Set interstitial
                        impCORE.put("instl", isInstl);

                        // Set banner dict
                        impCORE.put("banner", GetBannerAdInfoDict());
                    }

                    Map<String, Object> ext = new HashMap<>();
                    // Per-network configs come from the shared registry through
                    // CreateAdNetworksInfo; this value is null if the registry was never built.
                    ext.put("ad_networks_configs",CreateAdNetworksInfo(m_adNetworkData));
                    impCORE.put("ext",ext);
                    impsCORE.add(impCORE);
                }
                coreBody.put("imp", impsCORE);

                coreBody.put("test", AdNetworksManager.GetInstance().IsTestMode ? 1 : 0);


                // Cached ads are reported only when either cache check finds an ad for this unit
                // and the unit is not a banner; otherwise the key is left out.
                if(m_adNetworkData.CacheManager.IsSelectedAdAvailable(m_adNetworkData.AdUnitID) || m_adNetworkData.CacheManager.IsAdAvailableFromTheCache(m_adNetworkData.AdUnitID))
                {
                    if(!m_adNetworkData.AdType.equals("banner"))
                    {
                        coreBody.put("cached_ads", m_adNetworkData.CacheManager.GetAllCachedAdsRaw(m_adNetworkData.AdUnitID));
                    }
                }

                {
                    // eCPM history is always sent, for every ad type, as three lists under
                    // "player_ecpm".
                    List<String> historical_ecpms = m_adNetworkData.HistoricalECPMsManager.GetHistoricalECPMs(m_adNetworkData.AdUnitID);
                    List<String> current_session_ecpms = m_adNetworkData.HistoricalECPMsManager.GetCurrenSessionECPMs(m_adNetworkData.AdUnitID);
                    List<Float> cached_ads_eCPMs = m_adNetworkData.CacheManager.GetAllCachedAdsECPMs(m_adNetworkData.AdUnitID);

                    Map<String, Object> playerECPMParam = new HashMap<>();
                    playerECPMParam.put("historical_ecpms", historical_ecpms);
                    playerECPMParam.put("current_session_ecpms", current_session_ecpms);
                    playerECPMParam.put("cached_ads_ecpms", cached_ads_eCPMs);

                    coreBody.put("player_ecpm", playerECPMParam);
                }

                coreBody.put("loading_ads", m_adNetworkData.m_timedOutAdsInterface.GetAllTimedOutAds(m_adNetworkData.AdUnitID));

                // m_parametersContainer is created in InitialiseAdNetworkConfigs, which
                // SendAdRequest runs before executing this task.
                coreBody.put("bcat", m_parametersContainer.getBlockedContentList());

                Map<String,Object> appInfoCORE = new HashMap<>();
                String abTestID = UtilityClass.GetInstance().GetAbTestGroupId();
                // A non-empty A/B test group id replaces the app id; a null or "" id falls back to
                // AppID.
                appInfoCORE.put("id",abTestID == null || abTestID.isEmpty() ? m_adNetworkData.AppID : abTestID);
                appInfoCORE.put("name","");
                appInfoCORE.put("ver",UtilityClass.GetInstance().m_appVersion);
                appInfoCORE.put("cat",new String[]{"IAB9-30"});
                appInfoCORE.put("bundle",UtilityClass.GetInstance().m_bundleId);

                {
                    Map<String,Object> appExt = new HashMap<>();
                    appExt.put("orientation",1);

                    Map<String,Object> publisher = new HashMap<>();
                    {
                        Map<String,Object> ext = new HashMap<>();
                        {
                            Map<String,Object> installed_sdk = new HashMap<>();

                            installed_sdk.put("id","MINTEGRAL_BIDDING");

                            Map<String,Object> version = new HashMap<>();
                            version.put("major", "8");
                            version.put("minor", "3");
                            version.put("micro", "7");

                            installed_sdk.put("sdk_version",version);
                            // The same version map object is used for both the SDK version and the
                            // adapter version.
                            installed_sdk.put("adapter_version",version);

                            ext.put("installed_sdk", installed_sdk);
                        }

                        publisher.put("name","Cybetix");
                        publisher.put("ext",ext);
                    }

                    appInfoCORE.put("ext",appExt);
                    appInfoCORE.put("publisher",publisher);
                }

                coreBody.put("app",appInfoCORE);

                List<String> curr = new ArrayList<>();
                curr.add("USD");

                coreBody.put("cur",curr);

                coreBody.put("device",m_parametersContainer.getDeviceMapInfo());

                {
                    Map<String,Object> userInfoCORE = new HashMap<>();
                    userInfoCORE.put("id",m_adNetworkData.UserID);

                    userInfoCORE.put("geo",m_parametersContainer.getLocationData());

                    {
                        // A non-null, non-empty consent string marks gdpr 1, and null or "" marks
                        // gdpr 0. In both cases the string itself is copied into the user map and
                        // into its ext map.
                        if(AdNetworksManager.GetInstance().GetConsent().GetConsentString()!= null && !AdNetworksManager.GetInstance().GetConsent().GetConsentString().isEmpty())
                        {
                            userExtMap.put("gdpr",1);
                            userExtMap.put("consent",AdNetworksManager.GetInstance().GetConsent().GetConsentString());
                            userInfoCORE.put("consent",AdNetworksManager.GetInstance().GetConsent().GetConsentString());

                        }else
                        {
                            userInfoCORE.put("consent",AdNetworksManager.GetInstance().GetConsent().GetConsentString());

                            userExtMap.put("gdpr",0);
                            userExtMap.put("consent",AdNetworksManager.GetInstance().GetConsent().GetConsentString());
                        }

                        userExtMap.put("session_id",UtilityClass.GetInstance().SesssionID);

                        userExtMap.put("app_install_id", UtilityClass.GetInstance().AppInstallID);

                        userInfoCORE.put("ext",userExtMap);
                    }

                    coreBody.put("user",userInfoCORE);
                }

                {
                    Map<String,Object> adServerExtCORE = new HashMap<>();

                    Map<String,Object> kmCORE = new HashMap<>();
                    kmCORE.put("sdk_ver"," 0.6.5");
                    kmCORE.put("explain",AdNetworksManager.GetInstance().IsTestMode ? 1 : 0);

                    adServerExtCORE.put("km",kmCORE);

                    coreBody.put("ext",adServerExtCORE);
                }

                headers.putAll(coreBody);
            }


            Map<String, String> requestHeaders = UtilityClass.GetInstance().GetCommonHeadersForHTTPRequests();

            // Test headers are added only when unit-test mode is on and a non-empty test code is
            // set.
            if(UtilityClass.GetInstance().IsUnitTestModeActive() && UtilityClass.GetInstance().GetAdsRequestHeader()!=null && !UtilityClass.GetInstance().GetAdsRequestHeader().isEmpty())
            {
                requestHeaders.put("x-test-fake","true");
                requestHeaders.put("x-test-code",UtilityClass.GetInstance().GetAdsRequestHeader());
            }

            HTTPRequestsManager.SendHTTPRequest(BASE_URL, "GET", requestHeaders, headers, new HTTPRequestsManager.IRequestCallback()
            {
                @Override
                public void onSuccess(String response)
                {
                    AlmadaLogger.GetInstance().Log("[ALMADA] ads Request response: " + response);
                    Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                    // The response is parsed twice: once into the typed AdResponseData, and once
                    // into an untyped map so the waterfall entries can be kept raw.
                    AdResponseData data = gson.fromJson(response, AdResponseData.class);
                    HashMap<String, Object> rawData = gson.fromJson(response, HashMap.class);

                    // Prefers the session id sent with this request; an empty one falls back to
                    // the current session id.
                    String sessionID = userExtMap.get("session_id").toString();
                    if (sessionID == null || sessionID.length() == 0)
                    {
                        data.sessionId = UtilityClass.GetInstance().SesssionID;
                    }
                    else
                    {
                        data.sessionId = sessionID;
                    }

                    // rawWaterfall is null when the response has no "waterfall" key.
                    data.rawWaterfall = (List<Map<String, Object>>) rawData.get("waterfall");
                    AdRequestBackgroundTask.this.m_adNetworkData.Callbacks.onSuccess(data);
                    // Success resets the shared backoff, so the next retried failure starts again
                    // at 10 seconds.
                    m_retryDelay = 0;
                }

                @Override
                public void onFailure(int statusCode, String error)
                {
                    // Call when request fails
                    AlmadaLogger.GetInstance().Log("[ALMADA] ad request failed, retrying in " + m_retryDelay + " seconds status Code : "+statusCode);

                    // Callers are told of every failure, including the 4xx ones that are not
                    // retried.
                    m_adNetworkData.Callbacks.onFailure(error);

                    // Client errors (400 to 499) stop here with no retry and leave m_retryDelay
                    // unchanged.
                    if(statusCode >=400 && statusCode<=499)
                        return;

                    // Calculate the retry delay
                    m_retryDelay = Math.min(m_retryDelay + 10, 120);

                    // Posted on the main looper. After the delay, SendAdRequest rebuilds the whole
                    // body and starts a new task.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run()
                        {
                            // Code to run after the delay

                            //after the delay, we just call the function again to retry sending the request again
                            AlmadaAdsHTTPRequestBase.SendAdRequest(AdRequestBackgroundTask.this.m_adNetworkData);

                        }
                    }, (m_retryDelay * 1000)); // convert seconds to milliseconds
                }
                @Override
                public void OnTimeout() {
                    // Calculate the retry delay
                    m_retryDelay = Math.min(m_retryDelay + 10, 60);

                    AlmadaLogger.GetInstance().Log("[ALMADA] ad request timed out, retrying in " + m_retryDelay + " seconds");


                    // Call when request times out
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run()
                        {

                            // Code to run after the delay

                            //after the delay, we just call the function again to retry sending the request again
                            AlmadaAdsHTTPRequestBase.SendAdRequest(AdRequestBackgroundTask.this.m_adNetworkData);

                        }
                    }, (m_retryDelay * 1000)); // convert seconds to milliseconds
                }
            });

            return null;
        }

    }

}
