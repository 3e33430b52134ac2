/*
 * Holds process-wide plugin state behind a lazily created singleton: environment and unit-test
 * switches, A/B test identifiers persisted in SharedPreferences, the device country code, named
 * timers and one background worker thread. Callers first pass an Activity to SetUnityActivity,
 * which resolves the country from the last known location, then from SIM or network data, and
 * otherwise defaults to US. InitSharedPreferences must run before any A/B setter is used. The
 * stored country and A/B ids are copied into impression records built from a waterfall response,
 * and the country also drives the three-letter code lookup. Request URLs and common HTTP headers
 * are assembled here, and impression records can be serialized to JSON with Gson.
 */
package com.cybetix.almadaplugin.Utility;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.TelephonyManager;

import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.cybetix.almadaplugin.Data.AdNetworkData;
import com.cybetix.almadaplugin.Data.AlmadaAdInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UtilityClass {
    
    /**
     * Compared against "LIVE" in GetUrlBasedOnEnvironment; any other value, including this
     * default, selects the UAT base URL.
     */
    public String m_environmentType = "UAT";
    public String m_userId = "CustomUser123";
    public String m_countryCode;
    public String m_appVersion;
    public String m_bundleId;
    public String m_unitySdkVersion;
    public String SesssionID = "test";
    public String AppInstallID = "test";

    /**
     * Assigned by SetUnityActivity; InitSharedPreferences and GetCountry use it as their Context,
     * so SetUnityActivity has to run before them.
     */
    public Activity m_unityActivity;
    /**
     * Set to true only by ActivateUnitTestsMode and never cleared in this class; while true,
     * GetUrlBasedOnEnvironment ignores m_environmentType and stays on the UAT base.
     */
    private boolean m_isUnitTestModeActive = false;
    /**
     * This flag and the next are only stored and returned through their getter and setter here.
     */
    private boolean m_shouldTimeoutImmediately;
    private boolean m_loadOnlyWaterfallAds;

    /**
     * Keyed by process name and created on the first StartTimeBasedProcess call, so it is null
     * until then, which StopTimeBasedProcess checks for.
     */
    public Map<String, TimeBasedProcessHandler> TimeBasedProcesses;
    public long m_retryBannersRequestAfterLostBidInSeconds;

    // AB Test related
    private SharedPreferences m_sharedPrefs;
    /**
     * The file name and the two keys below locate persisted A/B values; renaming any of them would
     * make values already saved on devices unreadable.
     */
    private final String PREFS_NAME = "AlmadaPrefs";
    private final String AB_TEST_GROUP_APP_ID_KEY = "ab_test_group_app_id";
    private final String AB_TEST_ID_KEY = "ab_test_id";
    /**
     * Null until loaded by InitSharedPreferences or assigned by a setter; passing null to a setter
     * also removes the persisted key.
     */
    private String m_abTestGroupId;
    private String m_abTestId;

    // UnitTest data
    private boolean m_adjustBidAdsRevenueForUnitTests;
    /**
     * The four header strings are plain holders with getters and setters and stay null until set.
     */
    private String m_appInitRequestUnitTestHeader;
    private String m_adsRequestUnitTestHeader;
    private String m_waterfallReportRequestUnitTestHeader;
    private String m_deliveryReportRequestUnitTestHeader;
    
    // Singleton instance
    static private UtilityClass s_instance;

    /**
     * One static worker thread shared by every caller, so posted tasks run one at a time in
     * submission order.
     */
    static private final ExecutorService m_callbackExecutor = Executors.newSingleThreadExecutor();

    //region Public Methods
    // Public static method to get the singleton instance
    static public UtilityClass GetInstance() {
        // The country code is resolved in SetUnityActivity, once an activity is available, and is
        // not refreshed later unless m_countryCode is assigned directly.
        if (s_instance == null) {
            s_instance = new UtilityClass();
        }
        return s_instance;
    }

    /**
     * The country is looked up only if none is stored yet, so calling this again with another
     * Activity keeps the first country.
     */
    public void SetUnityActivity(Activity activity) {
        m_unityActivity = activity;
        LoadCountryCode();
    }

    public void InitSharedPreferences() {
        // Keys missing from the private preferences file load as null.
        m_sharedPrefs = m_unityActivity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        m_abTestGroupId = m_sharedPrefs.getString(AB_TEST_GROUP_APP_ID_KEY, null);
        m_abTestId = m_sharedPrefs.getString(AB_TEST_ID_KEY, null);

    }

    public void SetAbTestGroupId(String abTestGroupId) {
        m_abTestGroupId = abTestGroupId;
        // m_sharedPrefs stays null until InitSharedPreferences runs, so this must be called after
        // it.
        SharedPreferences.Editor editor = m_sharedPrefs.edit();
        if (abTestGroupId != null) {
            editor.putString(AB_TEST_GROUP_APP_ID_KEY, abTestGroupId);
        } else {
            editor.remove(AB_TEST_GROUP_APP_ID_KEY);
        }
        // apply writes to disk asynchronously, but the field was already updated above, so
        // GetAbTestGroupId sees the new value at once.
        editor.apply();
    }

    /**
     * Same persistence rules as SetAbTestGroupId, stored under AB_TEST_ID_KEY.
     */
    public void SetAbTestId(String abTestId) {
        m_abTestId = abTestId;
        SharedPreferences.Editor editor = m_sharedPrefs.edit();
        if (abTestId != null) {
            editor.putString(AB_TEST_ID_KEY, abTestId);
        } else {
            editor.remove(AB_TEST_ID_KEY);
        }
        editor.apply();
    }

    public String GetAbTestGroupId() {
        return m_abTestGroupId;
    }

    public String GetAbTestId() {
        return m_abTestId;
    }

    private void LoadCountryCode() {
        // GetCountry never returns null or empty, so once the first lookup has run, later calls
        // leave the code unchanged.
        if (m_countryCode == null || m_countryCode.isEmpty()) {
                m_countryCode = GetCountry();
        }
    }

    public boolean IsUnitTestModeActive() {
        return m_isUnitTestModeActive;
    }


    public void SetAdjustBidAdsRevenueForUnitTests(boolean adjust) {
        m_adjustBidAdsRevenueForUnitTests = adjust;
    }

    public boolean ShouldAdjustBidAdsRevenueForUnitTests() {
        return m_adjustBidAdsRevenueForUnitTests;
    }

    public void SetLoadOnlyWaterfallAds(boolean loadOnlyWaterfallAds) {
        m_loadOnlyWaterfallAds = loadOnlyWaterfallAds;
    }

    public boolean GetLoadOnlyWaterfallAds() {
        return m_loadOnlyWaterfallAds;
    }

    public void SetTimeoutImmediately(boolean shouldTimeoutImmediately) {
        m_shouldTimeoutImmediately = shouldTimeoutImmediately;
    }

    public boolean GetTimeoutImmediately() {
        return m_shouldTimeoutImmediately;
    }

    public void ActivateUnitTestsMode() {
        m_isUnitTestModeActive = true;
    }

    public String GetAppInitRequestHeader() {
        return m_appInitRequestUnitTestHeader;
    }

    public void SetAppInitRequestHeader(String header) {
        m_appInitRequestUnitTestHeader = header;
    }

    public String GetAdsRequestHeader() {
        return m_adsRequestUnitTestHeader;
    }

    public void SetAdsRequestHeader(String header) {
        m_adsRequestUnitTestHeader = header;
    }

    public String GetWaterfallReportRequestHeader() {
        return m_waterfallReportRequestUnitTestHeader;
    }

    public void SetWaterfallReportRequestHeader(String header) {
        m_waterfallReportRequestUnitTestHeader = header;
    }

    public String GetDeliveryReportRequestHeader() {
        return m_deliveryReportRequestUnitTestHeader;
    }

    public void SetDeliveryReportRequestHeader(String header) {
        m_deliveryReportRequestUnitTestHeader = header;
    }

    public String GetImpressionDataJson(AlmadaAdInfo adInfo) {
        // A new Gson with default settings is created on each call to serialize the AlmadaAdInfo
        // fields.
        Gson gson = new Gson();
        String jsonString = gson.toJson(adInfo);
        return jsonString;
    }

    /**
     * Starting a name that is already running stops and replaces the earlier handler, so the map
     * holds at most one handler per name. For example, starting "x" twice leaves only the second
     * timer active.
     */
    public void StartTimeBasedProcess(String processName, float processTime, TimeBasedProcessHandler.ITimeOutComplete callback){
        if (TimeBasedProcesses == null) {
            TimeBasedProcesses = new HashMap<>();
        }

        if (TimeBasedProcesses.containsKey(processName)) {
            TimeBasedProcesses.get(processName).OnStopRequest();
            TimeBasedProcesses.remove(processName);
        }

        TimeBasedProcessHandler newProcessHandler = new TimeBasedProcessHandler();
        newProcessHandler.OnStartTask(processTime, callback);

        TimeBasedProcesses.put(processName, newProcessHandler);
    }

    public void StopTimeBasedProcess(String processName) {
        // Null, empty or unknown names are ignored. A stopped process is also removed, so a later
        // start with the same name creates a fresh handler.
        if (TimeBasedProcesses != null && processName != null && !processName.isEmpty()){
            if (TimeBasedProcesses.containsKey(processName)) {
                TimeBasedProcesses.get(processName).OnStopRequest();
                TimeBasedProcesses.remove(processName);
            }
        }
    }
    //endregion

    //region Private Methods
    private String GetCountry(){
        // Returned when no source yields a usable code.
        String Country = "US";
        String tmp_CountryCode = "";

        try{
            LocationManager locationManager = (LocationManager) m_unityActivity.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager != null) {
                // Without ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION fall back to the default country
                if (ActivityCompat.checkSelfPermission(m_unityActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(m_unityActivity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // This early return also skips the SIM and network fallback below, so without
                    // either location permission the result is "US".
                    return Country;
                }

                // Try to get the last known location
                Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (location == null) {
                    // The network provider is tried only when GPS has no cached fix.
                    location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }

                if (location != null) {
                    // Use Geocoder to get the country code from the location's latitude and longitude
                    Geocoder geocoder = new Geocoder(m_unityActivity, Locale.getDefault());
                    // At most one address is requested, and only its country code is used.
                    List<Address> addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (addresses != null && !addresses.isEmpty()) {
                        tmp_CountryCode = addresses.get(0).getCountryCode();
                    }
                }
            }
        } catch (Exception ex){
            // An exception from location or geocoding is logged, and execution continues to the
            // checks below.
            AlmadaLogger.GetInstance().Log("Error locating country: " + ex.getMessage());
            AlmadaLogger.GetInstance().LogException(ex.getMessage(), ex.getStackTrace());
        }

        if(tmp_CountryCode == ""){
            tmp_CountryCode = getCountryBasedOnSimCardOrNetwork(m_unityActivity);
        }

        // A null or empty code keeps the "US" default, so the result is never null or empty.
        if(tmp_CountryCode != null && !tmp_CountryCode.isEmpty()){
            Country = tmp_CountryCode;
        }

        return Country;
    }

    /**
     * Prefers the SIM's ISO country and, on non-CDMA phones only, falls back to the registered
     * network's; only two-character values are accepted. Results are lowercased, for example "US"
     * becomes "us". Null means neither source gave a value or an exception was caught and logged.
     */
    private static String getCountryBasedOnSimCardOrNetwork(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String simCountry = telephonyManager.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2) { // SIM country detection
                return simCountry.toLowerCase();
            } else if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // non-CDMA device
                String networkCountry = telephonyManager.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // Network operator's info
                    return networkCountry.toLowerCase();
                }
            }
        } catch (Exception e) {
            AlmadaLogger.GetInstance().LogException(e.getMessage(), e.getStackTrace());
        }
        return null;
    }
    
    public String GetUrlBasedOnEnvironment(String urlSuffix) {
        // The UAT base is the default; only a session outside unit-test mode whose environment is
        // exactly "LIVE" switches to the live base.
        String environmentUrl = "https://bid-uat.example/";

        if (!m_isUnitTestModeActive) {
            if (m_environmentType.equals("LIVE")) {
                environmentUrl = "https://bid-live.example/";
            }
        }
        // The almada.server.url system property, when set, overrides both choices, even in
        // unit-test mode.
        environmentUrl = System.getProperty("almada.server.url", environmentUrl);

        // The suffix is appended as given, so it should not start with a slash because both bases
        // already end in one. For example, LIVE mode outside tests with no property and suffix
        // "ads" gives the live base followed by "ads".
        return environmentUrl + urlSuffix;
    }

    public Map<String, String> GetCommonHeadersForHTTPRequests() {
        // A fresh map is built on each call, so callers can add their own headers without
        // affecting later requests.
        Map<String, String> headers = new HashMap<>();
        headers.put("accept", "application/json");
        headers.put("x-openrtb-version", "2.5");
        headers.put("x-authorization", "Bearer YOUR_API_TOKEN");
        return headers;
    }

    // Function to convert size in dp to device pixels
    public static int SizeToDevicePixels(Activity activity, int sizeInDp) {
        float displayDensity = activity.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds non-negative sizes to the nearest pixel: 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.0, which becomes 28 px.
        return (int)(sizeInDp * displayDensity + 0.5f);
    }

    /**
     * currentIndex must be a valid position in responseData.waterfall, because that entry supplies
     * the unit name, item id and placementAdUnit. The country is whatever m_countryCode holds at
     * call time, and the A/B ids come from the current in-memory values.
     */
    public AlmadaAdInfo BuildImpressionData(String networkRevenue, String ecpm, String adNetwork, String loadedPlacementId, AdNetworkData adNetworkData, int currentIndex)
    {
        // AB Test Group Id and AB ID
        String ads_request_id = adNetworkData.responseData.ads_request_id;
        AlmadaAdInfo impressionData = new AlmadaAdInfo();
        impressionData.country = m_countryCode;
        impressionData.revenue = networkRevenue;
        impressionData.ecpm = ecpm;
        impressionData.adFormat = adNetworkData.adType;
        impressionData.adNetwork = adNetwork;
        impressionData.placement = loadedPlacementId;
        impressionData.adUnit = adNetworkData.adUnitId;
        impressionData.adUnitName = adNetworkData.responseData.waterfall.get(currentIndex).type;;
        impressionData.adsRequestId = ads_request_id;
        impressionData.waterfallHash = adNetworkData.responseData.waterfall_checksum;
        impressionData.waterfallItemId = adNetworkData.responseData.waterfall.get(currentIndex).id;
        impressionData.abTestGroupAppId = GetAbTestGroupId();
        impressionData.abTestId = GetAbTestId();
        impressionData.placementAdUnit = adNetworkData.responseData.waterfall.get(currentIndex).config.GetUnitId();
        impressionData.currentPlacementIndex = currentIndex;
        return impressionData;
    }

    /**
     * For callers that already know the waterfall item details: unit name, item id and request id
     * come from the arguments. placementAdUnit and currentPlacementIndex are not assigned here, so
     * they keep AlmadaAdInfo's defaults.
     */
    public AlmadaAdInfo BuildImpressionData(String networkRevenue, String ecpm, String adNetwork, String loadedPlacementId, AdNetworkData adNetworkData, String adUnitName, String waterfallItemId, String adsRequestId)
    {
        // AB Test Group Id and AB ID
        AlmadaAdInfo impressionData = new AlmadaAdInfo();
        impressionData.country = m_countryCode;
        impressionData.revenue = networkRevenue;
        impressionData.ecpm = ecpm;
        impressionData.adFormat = adNetworkData.adType;
        impressionData.adNetwork = adNetwork;
        impressionData.placement = loadedPlacementId;
        impressionData.adUnit = adNetworkData.adUnitId;
        impressionData.adUnitName = adUnitName;
        impressionData.adsRequestId = adsRequestId;
        impressionData.waterfallHash = adNetworkData.responseData.waterfall_checksum;
        impressionData.waterfallItemId = waterfallItemId;
        impressionData.abTestGroupAppId = GetAbTestGroupId();
        impressionData.abTestId = GetAbTestId();
        return impressionData;
    }

    /**
     * Maps ISO 3166-1 two-letter country codes to three-letter codes, keyed in upper case.
     */
    private HashMap<String, String> threeDigitCountryCodes = new HashMap<String, String>() {{
        put("AF", "AFG");
        put("AX", "ALA");
        put("AL", "ALB");
        put("DZ", "DZA");
        put("AS", "ASM");
        put("AD", "AND");
        put("AO", "AGO");
        put("AI", "AIA");
        put("AQ", "ATA");
        put("AG", "ATG");
        put("AR", "ARG");
        put("AM", "ARM");
        put("AW", "ABW");
        put("AU", "AUS");
        put("AT", "AUT");
        put("AZ", "AZE");
        put("BS", "BHS");
        put("BH", "BHR");
        put("BD", "BGD");
        put("BB", "BRB");
        put("BY", "BLR");
        put("BE", "BEL");
        put("BZ", "BLZ");
        put("BJ", "BEN");
        put("BM", "BMU");
        put("BT", "BTN");
        put("BO", "BOL");
        put("BA", "BIH");
        put("BW", "BWA");
        put("BV", "BVT");
        put("BR", "BRA");
        put("IO", "IOT");
        put("BN", "BRN");
        put("BG", "BGR");
        put("BF", "BFA");
        put("BI", "BDI");
        put("KH", "KHM");
        put("CM", "CMR");
        put("CA", "CAN");
        put("CV", "CPV");
        put("KY", "CYM");
        put("CF", "CAF");
        put("TD", "TCD");
        put("CL", "CHL");
        put("CN", "CHN");
        put("CX", "CXR");
        put("CC", "CCK");
        put("CO", "COL");
        put("KM", "COM");
        put("CG", "COG");
        put("CD", "COD");
        put("CK", "COK");
        put("CR", "CRI");
        put("CI", "CIV");
        put("HR", "HRV");
        put("CU", "CUB");
        put("CY", "CYP");
        put("CZ", "CZE");
        put("DK", "DNK");
        put("DJ", "DJI");
        put("DM", "DMA");
        put("DO", "DOM");
        put("EC", "ECU");
        put("EG", "EGY");
        put("SV", "SLV");
        put("GQ", "GNQ");
        put("ER", "ERI");
        put("EE", "EST");
        put("ET", "ETH");
        put("FK", "FLK");
        put("FO", "FRO");
        put("FJ", "FJI");
        put("FI", "FIN");
        put("FR", "FRA");
        put("GF", "GUF");
        put("PF", "PYF");
        put("TF", "ATF");
        put("GA", "GAB");
        put("GM", "GMB");
        put("GE", "GEO");
        put("DE", "DEU");
        put("GH", "GHA");
        put("GI", "GIB");
        put("GR", "GRC");
        put("GL", "GRL");
        put("GD", "GRD");
        put("GP", "GLP");
        put("GU", "GUM");
        put("GT", "GTM");
        put("GG", "GGY");
        put("GN", "GIN");
        put("GW", "GNB");
        put("GY", "GUY");
        put("HT", "HTI");
        put("HM", "HMD");
        put("VA", "VAT");
        put("HN", "HND");
        put("HK", "HKG");
        put("HU", "HUN");
        put("IS", "ISL");
        put("IN", "IND");
        put("ID", "IDN");
        put("IR", "IRN");
        put("IQ", "IRQ");
        put("IE", "IRL");
        put("IM", "IMN");
        put("IL", "ISR");
        put("IT", "ITA");
        put("JM", "JAM");
        put("JP", "JPN");
        put("JE", "JEY");
        put("JO", "JOR");
        put("KZ", "KAZ");
        put("KE", "KEN");
        put("KI", "KIR");
        put("KP", "PRK");
        put("KR", "KOR");
        put("KW", "KWT");
        put("KG", "KGZ");
        put("LA", "LAO");
        put("LV", "LVA");
        put("LB", "LBN");
        put("LS", "LSO");
        put("LR", "LBR");
        put("LY", "LBY");
        put("LI", "LIE");
        put("LT", "LTU");
        put("LU", "LUX");
        put("MO", "MAC");
        put("MK", "MKD");
        put("MG", "MDG");
        put("MW", "MWI");
        put("MY", "MYS");
        put("MV", "MDV");
        put("ML", "MLI");
        put("MT", "MLT");
        put("MH", "MHL");
        put("MQ", "MTQ");
        put("MR", "MRT");
        put("MU", "MUS");
        put("YT", "MYT");
        put("MX", "MEX");
        put("FM", "FSM");
        put("MD", "MDA");
        put("MC", "MCO");
        put("MN", "MNG");
        put("ME", "MNE");
        put("MS", "MSR");
        put("MA", "MAR");
        put("MZ", "MOZ");
        put("MM", "MMR");
        put("NA", "NAM");
        put("NR", "NRU");
        put("NP", "NPL");
        put("NL", "NLD");
        put("AN", "ANT");
        put("NC", "NCL");
        put("NZ", "NZL");
        put("NI", "NIC");
        put("NE", "NER");
        put("NG", "NGA");
        put("NU", "NIU");
        put("NF", "NFK");
        put("MP", "MNP");
        put("NO", "NOR");
        put("OM", "OMN");
        put("PK", "PAK");
        put("PW", "PLW");
        put("PS", "PSE");
        put("PA", "PAN");
        put("PG", "PNG");
        put("PY", "PRY");
        put("PE", "PER");
        put("PH", "PHL");
        put("PN", "PCN");
        put("PL", "POL");
        put("PT", "PRT");
        put("PR", "PRI");
        put("QA", "QAT");
        put("RE", "REU");
        put("RO", "ROU");
        put("RU", "RUS");
        put("RW", "RWA");
        put("BL", "BLM");
        put("SH", "SHN");
        put("KN", "KNA");
        put("LC", "LCA");
        put("MF", "MAF");
        put("PM", "SPM");
        put("VC", "VCT");
        put("WS", "WSM");
        put("SM", "SMR");
        put("ST", "STP");
        put("SA", "SAU");
        put("SN", "SEN");
        put("RS", "SRB");
        put("SC", "SYC");
        put("SL", "SLE");
        put("SG", "SGP");
        put("SK", "SVK");
        put("SI", "SVN");
        put("SB", "SLB");
        put("SO", "SOM");
        put("ZA", "ZAF");
        put("GS", "SGS");
        put("SS", "SSD");
        put("ES", "ESP");
        put("LK", "LKA");
        put("SD", "SDN");
        put("SR", "SUR");
        put("SJ", "SJM");
        put("SZ", "SWZ");
        put("SE", "SWE");
        put("CH", "CHE");
        put("SY", "SYR");
        put("TW", "TWN");
        put("TJ", "TJK");
        put("TZ", "TZA");
        put("TH", "THA");
        put("TL", "TLS");
        put("TG", "TGO");
        put("TK", "TKL");
        put("TO", "TON");
        put("TT", "TTO");
        put("TN", "TUN");
        put("TR", "TUR");
        put("TM", "TKM");
        put("TC", "TCA");
        put("TV", "TUV");
        put("UG", "UGA");
        put("UA", "UKR");
        put("AE", "ARE");
        put("GB", "GBR");
        put("US", "USA");
        put("UM", "UMI");
        put("UY", "URY");
        put("UZ", "UZB");
        put("VU", "VUT");
        put("VE", "VEN");
        put("VN", "VNM");
        put("VG", "VGB");
        put("VI", "VIR");
        put("WF", "WLF");
        put("EH", "ESH");
        put("YE", "YEM");
        put("ZM", "ZMB");
        put("ZW", "ZWE");
    }};

    public String GetThreeDigitCountryCode(){
        // m_countryCode is uppercased before the lookup because the telephony fallback stores it
        // in lower case: "us" becomes "US" and yields "USA". A code not in the table yields null,
        // and m_countryCode must already be set by SetUnityActivity.
        AlmadaLogger.GetInstance().Log("[ALMADA] Country Used: " + threeDigitCountryCodes.get(m_countryCode.toUpperCase()));
        return threeDigitCountryCodes.get(m_countryCode.toUpperCase());
    }

    public void PostBackgroundTask(Runnable runnable) {
        // Tasks posted after the executor has been shut down are dropped silently instead of
        // causing submit to throw RejectedExecutionException.
        if(!m_callbackExecutor.isShutdown()){
            m_callbackExecutor.submit(runnable);
        }
    }
    //endregion
}
