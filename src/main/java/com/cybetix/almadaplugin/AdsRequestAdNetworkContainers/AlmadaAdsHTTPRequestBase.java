/*
 * Holds the state and helpers shared by every ad request: a static registry that maps network
 * names to request-config containers, the shared request parameters container, and the retry
 * delay. SendAdRequest first makes sure the registry exists, then starts an
 * AlmadaAdsHTTPRequest.AdRequestBackgroundTask, whose body-building calls CreateAdNetworksInfo,
 * GetAdInfoDict and GetBannerAdInfoDict. CreateAdNetworksInfo walks the networks configured for
 * the unit and asks each registry container for its config. The input it passes comes from the
 * initialised networks, from the networks that failed to initialise, or is null. All fields are
 * static, so every request in the process reads and writes the same values.
 */
package com.cybetix.almadaplugin.AdsRequestAdNetworkContainers;

import android.app.Activity;

import com.cybetix.almadaplugin.Data.AdNetworkData;
import com.cybetix.almadaplugin.Data.AdResponseData;
import com.cybetix.almadaplugin.Data.AdsRequestData;
import com.cybetix.almadaplugin.Utility.AlmadaLogger;
import com.cybetix.almadaplugin.Utility.DeviceUtils;
import com.cybetix.almadaplugin.Utility.UtilityClass;
import com.cybetix.almadaplugin.adNetworks.BaseAdNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public abstract class AlmadaAdsHTTPRequestBase
{
    /**
     * Built on the first SendAdRequest and null until then; CreateAdNetworksInfo returns null
     * while it is null.
     */
    protected static Map<String, AdsRequestAdNetworkFactoryBase> m_adRequestAdNetworkConfigs = null;
    /**
     * Backoff in seconds, written by the request callbacks: raised on retried failures and
     * timeouts, and reset to 0 on success.
     */
    protected static int m_retryDelay = 0;
    /**
     * Created together with the registry, and read by the background task for blocked content,
     * device and location data.
     */
    protected static AdRequestParametersContainer m_parametersContainer = null;

    public interface IAdsResponseCallbacks {
        void onSuccess(AdResponseData adResponseData);
        void onFailure(String error);
    }

    /**
     * Entry point for first sends and delayed retries alike. The registry is set up before the
     * task runs because the task reads it and m_parametersContainer while building the body.
     */
    public static void SendAdRequest(AdsRequestData inadNetworkData)
    {
        InitialiseAdNetworkConfigs(inadNetworkData);

        // create a new background task and start it
        AlmadaAdsHTTPRequest.AdRequestBackgroundTask adRequestBGTask = new AlmadaAdsHTTPRequest.AdRequestBackgroundTask(inadNetworkData);
        // Every call starts a new AsyncTask instance, since an AsyncTask can be executed only
        // once.
        adRequestBGTask.execute();
    }

    protected static void InitialiseAdNetworkConfigs(AdsRequestData inadNetworkData)
    {
        // The first call builds every container and the parameters container; later calls keep
        // them.
        if(m_adRequestAdNetworkConfigs==null)
        {
            m_adRequestAdNetworkConfigs = new HashMap<>();
            m_parametersContainer = new AdRequestParametersContainer();

            // The Amazon container is the only one built with the request data, because its config
            // reads PreloadedAds and AdUnitID from that stored data rather than from the network
            // data it is passed.
            AmazonAdsRequestContainer amazonConfigsFactory = new AmazonAdsRequestContainer(inadNetworkData,"amazon");
            m_adRequestAdNetworkConfigs.put("amazon",amazonConfigsFactory);

            VungleAdsRequestContainer vungleConfigsFactory = new VungleAdsRequestContainer("vungle");
            m_adRequestAdNetworkConfigs.put("vungle",vungleConfigsFactory);

            MintegralAdsRequestContainer mintegralConfigFactory = new MintegralAdsRequestContainer("mintegral");
            m_adRequestAdNetworkConfigs.put("mintegral",mintegralConfigFactory);

            ChartboostAdsRequestContainer chartboostConfigFactory = new ChartboostAdsRequestContainer("chartboost");
            m_adRequestAdNetworkConfigs.put("chartboost",chartboostConfigFactory);

            InmobiAdsRequestContainer inmobiAdsRequestContainer = new InmobiAdsRequestContainer("inmobi");
            m_adRequestAdNetworkConfigs.put("inmobi",inmobiAdsRequestContainer);

            FacebookAdsRequestContainer facebookAdsRequestContainer = new FacebookAdsRequestContainer("facebook");
            m_adRequestAdNetworkConfigs.put("facebook",facebookAdsRequestContainer);

            EvrovelAdsRequestContainer evrovelAdsRequestContainer = new EvrovelAdsRequestContainer("evrovel");
            m_adRequestAdNetworkConfigs.put("evrovel",evrovelAdsRequestContainer);

            // Bid machine
            BidMachineAdsRequestContainer bidmachineAdsRequestContainer = new BidMachineAdsRequestContainer("bidmachine");
            m_adRequestAdNetworkConfigs.put("bidmachine",bidmachineAdsRequestContainer);

            YSOAdsRequestContainer ysoAdsRequestContainer = new YSOAdsRequestContainer("yso");
            m_adRequestAdNetworkConfigs.put("yso",ysoAdsRequestContainer);

            // Networks without a dedicated container share the generic WaterfallAdRequestContainer
            // type, with one instance per name.
            WaterfallAdRequestContainer smaatoAdNetworkRequestContainer = new WaterfallAdRequestContainer("smaato");
            m_adRequestAdNetworkConfigs.put("smaato",smaatoAdNetworkRequestContainer);

            WaterfallAdRequestContainer appicadAdNetworkRequestContainer = new WaterfallAdRequestContainer("appicad");
            m_adRequestAdNetworkConfigs.put("appicad",appicadAdNetworkRequestContainer);

            WaterfallAdRequestContainer digitalTurbineAdNetworkRequestContainer = new WaterfallAdRequestContainer("digital_turbine");
            m_adRequestAdNetworkConfigs.put("digital_turbine",digitalTurbineAdNetworkRequestContainer);

            WaterfallAdRequestContainer googleAdManagerAdNetworkRequestContainer = new WaterfallAdRequestContainer("google_ad_manager");
            m_adRequestAdNetworkConfigs.put("google_ad_manager",googleAdManagerAdNetworkRequestContainer);

            WaterfallAdRequestContainer googleAdMobAdNetworkRequestContainer = new WaterfallAdRequestContainer("google_ad_mob");
            m_adRequestAdNetworkConfigs.put("google_ad_mob",googleAdMobAdNetworkRequestContainer);

            WaterfallAdRequestContainer applovinAdNetworkRequestContainer = new WaterfallAdRequestContainer("applovin");
            m_adRequestAdNetworkConfigs.put("applovin",applovinAdNetworkRequestContainer);

            WaterfallAdRequestContainer pangleAdNetworkRequestContainer = new WaterfallAdRequestContainer("pangle");
            m_adRequestAdNetworkConfigs.put("pangle",pangleAdNetworkRequestContainer);

            WaterfallAdRequestContainer ironsourceAdNetworkRequestContainer = new WaterfallAdRequestContainer("ironsource");
            m_adRequestAdNetworkConfigs.put("ironsource",ironsourceAdNetworkRequestContainer);

            WaterfallAdRequestContainer unityAdsAdNetworkRequestContainer = new WaterfallAdRequestContainer("unity_ads");
            m_adRequestAdNetworkConfigs.put("unity_ads",unityAdsAdNetworkRequestContainer);

            WaterfallAdRequestContainer nimbusAdRequestContainer = new WaterfallAdRequestContainer("nimbus");
            m_adRequestAdNetworkConfigs.put("nimbus",nimbusAdRequestContainer);
        }else
        {
            // On later calls the Amazon container is replaced only when this request has preloaded
            // ads. Otherwise it keeps the request data, including AdUnitID, from whichever call
            // last created it.
            if(inadNetworkData.PreloadedAds!=null)
            {
                AmazonAdsRequestContainer amazonConfigsFactory = new AmazonAdsRequestContainer(inadNetworkData,"amazon");
                m_adRequestAdNetworkConfigs.put("amazon",amazonConfigsFactory);
            }
        }
    }

    /**
     * Linear search for the entry that matches both network id and ad unit id. It returns null for
     * a null list, or when no entry matches both, such as the right network registered under
     * another unit.
     */
    protected static AdNetworkData GetAdNetworkDataForNetwork(String adNetworkName, String adUnitID, List<AdNetworkData> adNetworkDataList)
    {
        if (adNetworkDataList == null)
            return null;

        for (int ii = 0; ii < adNetworkDataList.size(); ii++)
        {
            AdNetworkData adNetworkData = adNetworkDataList.get(ii);

            if (adNetworkData.adNetworkId.equals(adNetworkName) && adNetworkData.adUnitId.equals(adUnitID))
                return adNetworkData;
        }

        return null;
    }

    protected static Map<String, Object> CreateAdNetworksInfo(AdsRequestData inadNetworkData)
    {
        Map<String, Object> data = new HashMap<>();

        if (m_adRequestAdNetworkConfigs == null) {
            AlmadaLogger.GetInstance().Log("[ALMADA] m_adRequestAdNetworkConfigs is null!!");
            return null;
        }

        // Only networks listed as configured for this unit appear in the result, keyed by network
        // name.
        List<String> allAdNetworks =  inadNetworkData.AllAdNetworksConfigured;

        for(String adNetwork : allAdNetworks)
        {
            // A name with no registry container still gets an entry, the not-found config of a
            // throwaway WaterfallAdRequestContainer, so every configured network is present in the
            // result.
            if (!m_adRequestAdNetworkConfigs.containsKey(adNetwork)) {
                data.put(adNetwork, new WaterfallAdRequestContainer(adNetwork).GetAdNetworkNotFoundConfig());
                continue;
            }

            boolean adaNetworkFound = false;
            // A unit whose networks all failed to initialise has no initialised data.
            for(int ii =0;inadNetworkData.AllAdNetworksInitialisedData != null && ii<inadNetworkData.AllAdNetworksInitialisedData.size();ii++)
            {
                if(adNetwork.equals(inadNetworkData.AllAdNetworksInitialisedData.get(ii).adNetworkFactory.GetAdNetworkName()))
                {
                    // found the network for the sender, send their config
                    AdNetworkData adNetworkData = GetAdNetworkDataForNetwork(adNetwork, inadNetworkData.AdUnitID, inadNetworkData.AllAdNetworksInitialisedData);

                    data.put(adNetwork, m_adRequestAdNetworkConfigs.get(adNetwork).GetAdNetworkConfig(adNetworkData));

                    adaNetworkFound =true;
                    break;
                }
            }

            // This check runs even after a match in the initialised list, so a network present in
            // both lists ends up with the config built from the BaseAdNetwork overload.
            for(BaseAdNetwork adNetworkCallerFailedComparison : inadNetworkData.AdNetworksWithFailedInitialisation.values())
            {
                if(adNetwork.equals(adNetworkCallerFailedComparison .GetAdNetworkName()))
                {
                    // found the network for the sender, send their config
                    data.put(adNetwork, m_adRequestAdNetworkConfigs.get(adNetwork).GetAdNetworkConfig(adNetworkCallerFailedComparison));

                    adaNetworkFound =true;
                    break;
                }
            }

            // Networks found in neither list get the config for null data; the cast selects the
            // AdNetworkData overload.
            if(adaNetworkFound==false)
            {
                data.put(adNetwork, m_adRequestAdNetworkConfigs.get(adNetwork).GetAdNetworkConfig((AdNetworkData) null));
            }
        }

        return data;
    }

    /**
     * Builds the banner object attached to interstitial impressions: fixed blocked types and
     * attributes, interstitial placement, a size in physical pixels taken from the current
     * activity, and a new UUID on each call.
     */
    protected static Map<String, Object> GetBannerAdInfoDict()
    {
        Map<String, Object> adInfo  = new HashMap<>();

        Activity cont = UtilityClass.GetInstance().m_unityActivity;

        {
            List<Integer> btype = new ArrayList<>();
            List<Integer> battr = new ArrayList<>();

            battr.add(1);
            battr.add(9);
            battr.add(10);

            btype.add(4);

            adInfo.put("battr", battr);
            adInfo.put("btype", btype);
        }


        adInfo.put("topframe",1);
        {
            Map<String,Object> ext = new HashMap<>();
            ext.put("placementtype","interstitial");
            ext.put("playableonly",false);
            ext.put("allowscustomclosebutton",false);

            adInfo.put("vcm",1);
            adInfo.put("ext",ext);
        }

        adInfo.put("id", UUID.randomUUID().toString());
        // Width and height here are physical pixels, while GetAdInfoDict reports sizes in dips.
        adInfo.put("w", DeviceUtils.getPhysicalDeviceWidthInPixels(cont));
        adInfo.put("h", DeviceUtils.getPhysicalDeviceHeightInPixels(cont));
        adInfo.put("pos",7);

        {
            List<Integer> api = new ArrayList<>();
            api.add(6);
            api.add(5);
            api.add(3);

            adInfo.put("api",api);
        }
        return adInfo;
    }

    /**
     * Builds the object placed under "banner" or "video" in the impression. "banner" selects the
     * fixed-size branch, and every other type takes the video branch.
     */
    protected static Map<String, Object> GetAdInfoDict(String adType)
    {
        Map<String, Object> adInfo  = new HashMap<>();

        Activity cont = UtilityClass.GetInstance().m_unityActivity;
        if (adType.equals("banner"))
        {
            // Blocked types and attributes
            {
                List<Integer> btype = new ArrayList<>();
                List<Integer> battr = new ArrayList<>();

                battr.add(1);
                battr.add(9);
                battr.add(10);

                adInfo.put("battr", battr);
                // The banner path sends an empty blocked-type list, while GetBannerAdInfoDict
                // sends one entry.
                adInfo.put("btype", btype);
            }

            {
                Map<String,Object> format = new HashMap<>();

                List<Map<String,Object>> formatObject = new ArrayList<>();


                // The fixed 320 by 50 size is converted through getWidthOrHeightInDips with the
                // activity, and both "format" and the top-level w and h use that converted size.
                format.put("w", DeviceUtils.getWidthOrHeightInDips(cont, 320));
                format.put("h", DeviceUtils.getWidthOrHeightInDips(cont, 50));

                formatObject.add(format);

                adInfo.put("format",formatObject);
            }

            adInfo.put("topframe",1);

            // hardcoded mime types
            {
                List<String> mime = new ArrayList<>();
                mime.add("application/x-shockwave-flash");
                mime.add("image/jpg");
                mime.add("image/gif");

                adInfo.put("mimes",mime);
            }

            {
                Map<String,Object> ext = new HashMap<>();
                ext.put("placementtype","banner");
                ext.put("playableonly",false);
                ext.put("allowscustomclosebutton",false);

                adInfo.put("ext",ext);
            }

            adInfo.put("id", UUID.randomUUID().toString());
            adInfo.put("w", DeviceUtils.getWidthOrHeightInDips(cont, 320));
            adInfo.put("h", DeviceUtils.getWidthOrHeightInDips(cont, 50));
            adInfo.put("pos",5);

            {
                List<Integer> api = new ArrayList<>();
                api.add(3);
                api.add(5);
                api.add(6);

                adInfo.put("api",api);
            }

        }else
        {
            // hardcoded mime types
            {
                List<String> mime = new ArrayList<>();
                mime.add("video/mp4");
                mime.add("video/x-flv");
                mime.add("application/x-shockwave-flash");
                mime.add("application/javascript");

                adInfo.put("mimes",mime);
            }

            // fill in info about the video ad type
            adInfo.put("placement",1);

            // Only "interstitial" is sent as interstitial; any other non-banner type, such as
            // "rewarded" or an unrecognised string, is sent as rewarded.
            String placementType = adType.equals("interstitial") ? "interstitial" : "rewarded";

            {
                List<Integer> protocols = new ArrayList<>();
                protocols.add(3);
                adInfo.put("protocols",protocols);
            }

            {
                {
                    Map<String, Object> ext = new HashMap<>();
                    ext.put("placementtype", placementType);
                    ext.put("playableonly", false);
                    ext.put("allowscustomclosebutton", false);

                    adInfo.put("ext", ext);
                }
                // Physical pixel dimensions are converted through getWidthOrHeightInDips, so the
                // video size follows the current screen instead of a fixed size.
                adInfo.put("w", DeviceUtils.getWidthOrHeightInDips(cont, DeviceUtils.getPhysicalDeviceWidthInPixels(cont)));
                adInfo.put("h", DeviceUtils.getWidthOrHeightInDips(cont, DeviceUtils.getPhysicalDeviceHeightInPixels(cont)));

                adInfo.put("minduration", 0);
                adInfo.put("maxduration", 1234);
                adInfo.put("skipmin", 0);
                adInfo.put("skipafter", 0);
                adInfo.put("boxingallowed", 1);
                adInfo.put("linearity", 2);
                // videotype repeats the placement type chosen above, so it too is either
                // "interstitial" or "rewarded".
                adInfo.put("videotype", placementType);
            }
        }

        return adInfo;
    }

}
