package com.cybetix.almadaplugin.Utility;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.WebView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * Static device queries. Most results are cached in static fields after the first lookup, so later
 * changes in network, carrier or density are not picked up.
 */
public class DeviceUtils {

    private static float m_deviceDensity = -1.0f;
    private static int m_deviceType = -1;
    private static int m_connectionType = -1;
    private static String m_userAgent;
    private static String m_advertisingId;
    private static String m_deviceLanguage;
    private static String m_deviceCarrier;
    private static int m_isLimitAdTrackingEnabled;

    /**
     * @param context  activity context
     * @return physical device hight from metrics
     */
    public static int getPhysicalDeviceHeightInPixels(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * @param context  activity context
     * @return physical device width from metrics
     */
    public static int getPhysicalDeviceWidthInPixels(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * @param context  activity context
     * @return device pixels per inch (ppi) from metrics
     */
    public static String getDevicePpi(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(metrics);
            int densityDpi = metrics.densityDpi;
            return String.valueOf(densityDpi);
        } else {
            // Returns an empty string when no WindowManager is available.
            return "";
        }
    }

    /**
     * @return wehter limits ad tracking is enabled
     */
    public static int isAdvertisingTrackingEnabled() {
        // Returns the limit-ad-tracking flag: 1 when tracking is limited. It is 0 when tracking is
        // not limited, and also before the fetch started by getDeviceIFA has finished.
        return m_isLimitAdTrackingEnabled;
    }

    /**
     * @param context  activity context
     * @return device ifa
     */
    public static String getDeviceIFA(Context context) {

        if (m_advertisingId != null && !m_advertisingId.isEmpty()) {
            return m_advertisingId;
        }

        // The advertising-id lookup blocks and must not run on the main thread, so it runs on a
        // new thread. This call returns the cached id, which is null until a fetch completes.
        // Every call made before then starts another fetch.
        new Thread(() -> {
            try {
                AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                m_advertisingId = adInfo.getId();
                m_isLimitAdTrackingEnabled = (adInfo.isLimitAdTrackingEnabled() ? 1 : 0);

                AlmadaLogger.GetInstance().Log("[ALMADA] AdvertisingID: "
                        + m_advertisingId + " Tracking Limited: "
                        + m_isLimitAdTrackingEnabled);
            } catch (Exception e) {
                AlmadaLogger.GetInstance().Log("[ALMADA] Error fetching Advertising ID!!" + e);
                AlmadaLogger.GetInstance().LogException(e.getMessage(), e.getStackTrace());
            }
        }).start();

        return m_advertisingId;
    }

    /**
     * @param context  activity context
     * @return the density of the device's display in float
     */
    public static float getPPXRatio(Context context) {
        // -1 marks a value not yet computed.
        if (m_deviceDensity != -1.0f) {
            return m_deviceDensity;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(metrics);
        } else {
            // Falls back to resource metrics when no WindowManager is available.
            metrics = context.getResources().getDisplayMetrics();
        }
        m_deviceDensity = metrics.density;
        return m_deviceDensity;
    }

    /**
     * @param context  activity context
     * @return device language
     */
    public static String getDeviceLanguage(Context context) {
        // An empty cached language is looked up again.
        if (m_deviceLanguage != null && !m_deviceLanguage.isEmpty()) {
            return m_deviceLanguage;
        } else {
            m_deviceLanguage = context.getResources().getConfiguration().getLocales().get(0).getLanguage();
        }
        return m_deviceLanguage;
    }

    /**
     * @param context  activity context
     * @return device carrier
     */
    public static String getDeviceCarrier(Context context) {
        // Unlike the language, an empty carrier string is cached and never read again.
        if (m_deviceCarrier != null) {
            return m_deviceCarrier;
        }

        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telManager != null) {
            m_deviceCarrier = telManager.getNetworkOperatorName();
        } else {
            m_deviceCarrier = "";
        }
        return m_deviceCarrier;
    }

    /**
     * @param context  activity context
     * @return type of device
     */
    public static int getDeviceType(Context context) {
        if (m_deviceType != -1) {
            return m_deviceType;
        }
        // Large and extra-large screen layouts map to 5. All other layouts map to 4.
        boolean isTablet = (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        if (isTablet) {
            m_deviceType = 5;
        } else {
            m_deviceType = 4;
        }
        return m_deviceType;
    }

    /**
     * @param context  activity context
     * @return the connection type of the device
     */
    public static int getConnectionType(Context context) {
        // Cached after the first call, so this keeps reporting the type seen then. The mapping is
        // Ethernet 1, Wi-Fi 2, mobile 3, and 0 for anything else or no connection.
        if (m_connectionType != -1) {
            return m_connectionType;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            int connectionType = networkInfo.getType();
            if (connectionType == ConnectivityManager.TYPE_WIFI) {
                m_connectionType = 2;
            } else if (connectionType == ConnectivityManager.TYPE_MOBILE) {
                m_connectionType = 3;
            } else if (connectionType == ConnectivityManager.TYPE_ETHERNET) {
                m_connectionType = 1;
            } else {
                m_connectionType = 0;
            }
        } else {
            // No network
            m_connectionType = 0;
        }

        return m_connectionType;
    }

    /**
     * Converts the input width or height to dips
     *
     * @param context  activity context
     * @param size     width or height
     * @return the size in dips, rounded to the nearest integer
     */
    public static int getWidthOrHeightInDips(Context context, float size) {
        // Adding 0.5 before truncating rounds to the nearest value. For example, 301 px at density
        // 2.0 is 150.5 + 0.5, which gives 151 dips.
        return (int) (size / getPPXRatio(context) + 0.5f);
    }

    /**
     * @return device model
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * @return device Hardware
     */
    public static String getDeviceHwv() {
        return Build.HARDWARE;
    }

    /**
     * @return device brand
     */
    public static String getBrand() {
        return Build.BRAND;
    }

    /**
     * @return Android version
     */
    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * @param context  activity context
     * @return IFV
     */


    public static String getDeviceIFV(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * @return the first public (not loopback, link-local or site-local) address of the device's
     * network interfaces, or null when it has none, e.g. behind a NAT
     */
    public static String getPublicIPAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && !address.isLinkLocalAddress() && !address.isSiteLocalAddress()) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            AlmadaLogger.GetInstance().Log("[ALMADA] Failed to get IP address: " + ex.getMessage());
        }
        return null;
    }


    /**
     * @return ALMADA dedicated user agent string built on OS and device information
     */
    public static String getBrowserUserAgent() {
        // Uses, in order, a value already set (for example by SetUserAgent), the http.agent system
        // property, then the built default string.
        if (m_userAgent == null || m_userAgent.isEmpty()) {
            m_userAgent = System.getProperty("http.agent");
            if (m_userAgent == null || m_userAgent.isEmpty()) {
                m_userAgent = getDefaultUserAgent();
            }
            AlmadaLogger.GetInstance().Log("[ALMADA] User Agent Set: " + m_userAgent);
        }
        return m_userAgent;
    }

    private static String getDefaultUserAgent() {
        return UtilityClass.GetInstance().m_bundleId + "/ 0.6.5 (Linux; Android "
                + Build.VERSION.RELEASE + "; "
                + Build.MODEL + ") Mobile";
    }

    /**
     * Sets the user agent via webview
     * @param context  activity context
     */
    public static void SetUserAgent(Context context) {
        // A WebView must be created on the main thread, so this is posted there. m_userAgent is
        // replaced later, overwriting any value getBrowserUserAgent has already cached.
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                WebView webView = new WebView(context.getApplicationContext());
                m_userAgent = webView.getSettings().getUserAgentString();
                AlmadaLogger.GetInstance().Log("[ALMADA] User Agent Set: " + m_userAgent);
            } catch (Exception ex) {
                AlmadaLogger.GetInstance().Log("[ALMADA] Failed to get User Agent: " + ex.getMessage());
            }
        });
    }

}
