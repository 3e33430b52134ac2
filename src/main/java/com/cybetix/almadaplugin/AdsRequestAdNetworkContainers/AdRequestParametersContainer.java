/*
 * Builds the parts of an ad request body: a fixed list of IAB content category ids to block, a
 * device map filled mostly from DeviceUtils readings of the Unity activity held by UtilityClass,
 * and a geo map with zeroed coordinates and a country code from UtilityClass. getDeviceMapInfo
 * pulls in both getCarrierName and getLocationData. The carrier entry is resolved by substring
 * matching against a lowercase list of known carrier names, and the result is cached on the
 * instance. Every path through getCarrierName stores a value, so each later call on the same
 * instance returns the first result whatever carrier id it is given.
 */
package com.cybetix.almadaplugin.AdsRequestAdNetworkContainers;

import android.app.Activity;

import com.cybetix.almadaplugin.Utility.DeviceUtils;
import com.cybetix.almadaplugin.Utility.UtilityClass;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class AdRequestParametersContainer
{
    /**
     * Null until the first getCarrierName call; after that it holds the resolved carrier name for
     * the life of this instance.
     */
    private String m_currentCarrier = null;

    /**
     * The array initializer builds a new array on every call, so a caller that edits the returned
     * array does not change what later calls get.
     */
    public String[] getBlockedContentList()
    {
        // IAB content category ids to block
        String[] list ={
                "IAB8-18",
                "IAB25-6",
                "IAB23-8",
                "IAB26-2",
                "IAB12-2",
                "IAB3-7",
                "IAB23-2",
                "IAB7-9",
                "IAB7-21",
                "IAB7-25",
                "IAB7-26",
                "IAB7-30",
                "IAB25-2",
                "IAB7-10",
                "IAB11-3",
                "IAB25-7",
                "IAB7-6",
                "IAB26-3",
                "IAB11-4",
                "IAB7-29",
                "IAB23-7",
                "IAB7-2",
                "IAB23-3",
                "IAB7-39",
                "IAB7-20",
                "IAB7-18",
                "IAB7-14",
                "IAB19-3",
                "IAB11-5",
                "IAB23-1",
                "IAB7-44",
                "IAB9-25",
                "IAB11-2",
                "IAB7-3",
                "IAB23-4",
                "IAB25-5",
                "IAB17-18",
                "IAB7-34",
                "IAB7-7",
                "IAB25-1",
                "IAB23-9",
                "IAB9-9",
                "IAB23-10",
                "IAB25-4",
                "IAB7-23",
                "IAB7-12",
                "IAB7-37",
                "IAB7-41",
                "IAB11-1",
                "IAB8-5",
                "IAB12-3",
                "IAB6-7",
                "IAB23-6",
                "IAB7-16",
                "IAB23-5",
                "IAB7-4",
                "IAB26-1",
                "IAB7-8",
                "IAB7-13",
                "IAB25-3",
                "IAB26-4",
                "IAB7-42",
                "IAB7-11",
                "IAB7-24",
                "IAB7-22",
                "IAB7-36",
                "IAB7-5",
                "IAB14-1",
                "IAB12-1",
                "IAB13-2",
                "IAB15-1",
                "IAB15-5"
        };

        return list;
    }

    /**
     * Builds a new map on each call, using OpenRTB-style device field names as keys; nested maps
     * are used for geo and ext.
     */
    public Map<String, Object> getDeviceMapInfo()
    {
        // Each DeviceUtils call below that takes an Activity gets this shared activity, read fresh
        // on every call rather than kept here.
        Activity unityActivity = UtilityClass.GetInstance().m_unityActivity;
        Map<String, Object> map = new HashMap<>();
        // dnt is always 0 and js is always 1, whatever the device reports.
        map.put("dnt", 0);
        map.put("w",  DeviceUtils.getPhysicalDeviceWidthInPixels(unityActivity));
        map.put("h", DeviceUtils.getPhysicalDeviceHeightInPixels(unityActivity));
        map.put("lmt", DeviceUtils.isAdvertisingTrackingEnabled());
        map.put("pxratio", DeviceUtils.getPPXRatio(unityActivity));
        map.put("ua", DeviceUtils.getBrowserUserAgent());
        map.put("ifa", DeviceUtils.getDeviceIFA(unityActivity));
        // The device carrier goes through getCarrierName, so only the first call's carrier id is
        // matched; later maps reuse the cached name.
        map.put("carrier", getCarrierName(DeviceUtils.getDeviceCarrier(unityActivity)));
        map.put("language", DeviceUtils.getDeviceLanguage(unityActivity));
        map.put("make", DeviceUtils.getBrand());
        map.put("model", DeviceUtils.getModel());
        map.put("os", "Android");
        map.put("osv", DeviceUtils.getAndroidVersion());
        map.put("js", 1);
        map.put("connectiontype",  DeviceUtils.getConnectionType(unityActivity));
        map.put("devicetype", DeviceUtils.getDeviceType(unityActivity));
        map.put("geo", getLocationData());
        map.put("hwv",  DeviceUtils.getDeviceHwv());
        map.put("ppi", DeviceUtils.getDevicePpi(unityActivity));

        // The ifv value goes into a nested ext map rather than at the top level of the device map.
        Map<String, Object> ifvMap = new HashMap<>();
        ifvMap.put("ifv", DeviceUtils.getDeviceIFV(unityActivity));
        map.put("ext", ifvMap);

        return map;
    }

    /**
     * Only country comes from the device side; lat and lon are the string "0", the address fields
     * are empty strings, and type and ipservice are fixed numbers.
     */
    public Map<String, Object> getLocationData()
    {
        Map<String, Object> map = new HashMap<>();
        map.put("lat", "0");
        map.put("lon", "0");
        map.put ("country",UtilityClass.GetInstance().GetThreeDigitCountryCode());
        map.put ("metro","");
        map.put ("region","");
        map.put ("city","");
        map.put ("zip","");
        map.put ("type",2);

        Map<String, Object> extMap = new HashMap<>();
        // org and isp are both this fixed string and do not depend on the device carrier or on
        // getCarrierName.
        String ispCarrier = "VERIZON";
        extMap.put("org",ispCarrier);
        extMap.put("isp",ispCarrier);
        map.put ("ext",extMap);

        map.put ("ipservice",3);

        return map;
    }

    /**
     * Maps a device carrier id to a known carrier name. Example: "Vodafone UK" is lowercased to
     * "vodafone uk"; the scan passes "ntt docomo" and "kddi/au" and matches "vodafone", which is
     * returned. Because the match is on substrings in list order, short entries can win over the
     * real carrier: "Three 3G" becomes "three 3g", which contains "ee", and "ee" comes before "3"
     * in the list, so "ee" is returned.
     */
    public String getCarrierName(String carrierID)
    {
        // The cache is checked before the argument is looked at, so after the first call a
        // different carrier id has no effect.
        if (m_currentCarrier != null) // return the cached carrier name
            return m_currentCarrier;

        // An empty id skips matching; the default is cached as well, so later calls also return
        // it.
        if (carrierID.isEmpty())
        {
            m_currentCarrier = "VERIZON"; // default carrier
            return m_currentCarrier;
        }

        // Locale.ENGLISH keeps the lowercase result independent of the device locale; under a
        // Turkish locale, for example, "I" would not lower to "i".
        m_currentCarrier = carrierID.toLowerCase(Locale.ENGLISH);

        String[] carrierList = getCarrierArrayLowerCase();

        // use the first known carrier name contained in the device carrier
        for (String carrier : carrierList)
        {
            // This tests containment, not equality, and the first matching entry in list order
            // decides the result. The matched list entry replaces the full lowercased id.
            if (m_currentCarrier.contains(carrier))
            {
                m_currentCarrier = carrier;
                return m_currentCarrier;
            }
        }

        // No entry matched. The default comes back in uppercase, while matched names come back in
        // lowercase, so callers see both cases.
        m_currentCarrier = "VERIZON"; // default carrier
        return m_currentCarrier;
    }

    /**
     * A new array is built on each call. Repeated entries such as "vodafone" or "t-mobile" do not
     * change any result, since matching stops at the first entry found.
     */
    private String[] getCarrierArrayLowerCase()
    {
        String[] carrierList = {
                "ntt docomo", "kddi/au", "vodafone", "rakuten mobile", "t-mobile", "vodafone", "e-plus",
                "o2", "1&1", "t-mobile", "vodafone", "o2", "ee", "hutchinson", "at&t", "sprint", "verizon", "t-mobile",
                "nextel", "metro pcs", "cellular south", "charter", "cincinnati bell", "clearsky mobile media",
                "ntelos", "union", "c spire", "supercarrier", "china mobile", "china telecom", "ucweb", "unicom",
                "telecom italia", "vodafone", "wind", "3", "orange", "sfr", "bouygues telecom", "free mobile", "airtel",
                "vodafone", "vi india", "bsnl", "idea", "tata docomo", "mtnl", "reliance", "reliance jio", "o2",
                "meteor", "vodafone", "eircom", "optus mobile", "telstra", "vodafone", "tpg", "proximus", "base",
                "mobistar", "telefonica", "vodafone", "orange", "yoigo", "kpn", "vodafone", "t-mobile", "tele2",
                "swisscom", "salt", "sunrise", "vodafone", "cosmote", "wind", "vimpelcom", "megafon",
                "mobile telesystems ojsc", "tele 2", "mts", "skylink", "supercarrier", "tele 2", "3", "telia",
                "telenor", "t-mobile", "vodafone", "pannon", "sk telecom", "lg telecom", "kt", "vodafone", "tmn",
                "optimus", "tdc", "sonofon", "telia", "t-mobile", "a1", "3", "singtel", "m1", "starhub",
                "long distance & mobile business group", "taiwan mobile", "far eastone", "vibo", "rogers", "telus",
                "bell canada", "rim", "sasktel", "videotron", "wind", "radiolinja", "dna", "ts finland datanet",
                "vodacom", "mtn", "cell c", "neotel", "telkom", "telenor", "netcom", "ice", "plus gsm",
                "pkt centertel (orange)", "project 4", "plus", "eranet", "du", "etisalat", "claro", "movistar",
                "personal", "nextel", "claro", "oi", "tim", "vivo", "claro", "entel", "movistar", "comcel", "movistar",
                "tigo", "o2", "t-mobile", "vodafone", "u:fon", "3", "pccw mobile", "smartone", "3", "indosat",
                "telkomsel", "xl", "smart", "iusacell", "movistar", "at&t", "telcel", "celcom", "digi", "maxis",
                "u mobile", "telekom malaysia", "yes", "time", "glo mobile", "mtn", "etisalat", "zain", "2degrees",
                "vodafone", "telecom", "telstraclear", "globe", "smart", "mobitel", "ais", "dtac", "true move",
                "thai mobile", "true", "avea", "turkcell", "vodafone", "turktelecom", "irancell", "jawwal", "orange",
                "cellcom", "pelephone", "mirs", "golan telecom", "vietel", "vinaphone", "mobifone", "vietnamobile",
                "vodafone", "etisalat", "mobinil", "safaricom", "airtel", "telkom kenya", "zantel", "vodacom", "zain",
                "tigo", "vodafone", "qtel", "batelco", "zain", "viva", "zain", "wataniya", "viva", "al jawal", "mobily",
                "zain", "kyivstar", "mts", "lifecell", "utel", "movistar", "nextel", "claro", "movilnet", "movistar",
                "digitel", "ancel", "movistar", "porta", "cable & wireless", "claro", "movistar", "ice", "claro",
                "orange", "orange", "vodafone", "iam", "meditel", "inwi", "ooredoo", "omantel", "telenor", "jazz",
                "zong", "ufone", "grameenphone", "banglalink", "robi", "dialog", "telenor", "mpt", "ooredoo", "mytel",
                "mtn", "vodafone", "airteltigo", "roshan", "etisalat", "mtn", "afghan wireless", "orange", "mtn",
                "moov", "orange", "mtn", "nexttel", "orange", "vodacom", "africell", "airtel", "orange", "tigo",
                "expresso", "ncell", "nepal telecom", "smart telecom", "ooredoo", "mobilis", "djezzy", "zain", "umniah",
                "orange", "zain iraq", "asiacell", "vivacom", "a1", "yettel", "telekom srbija", "yettel srbija",
                "a1 srbija"
        };

        return carrierList;
    }
}
