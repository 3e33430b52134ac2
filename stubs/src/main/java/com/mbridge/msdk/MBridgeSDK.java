/*
 * Stand-in for the Mintegral SDK (com.mbridge.msdk): initialisation always succeeds, on the main looper; the
 * privacy settings are kept by the stand-in.
 */
package com.mbridge.msdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mbridge.msdk.out.SDKInitStatusListener;

import java.util.HashMap;
import java.util.Map;

public class MBridgeSDK {
    public enum PLUGIN_LOAD_STATUS { INITIAL, COMPLETED }

    private PLUGIN_LOAD_STATUS m_status = PLUGIN_LOAD_STATUS.INITIAL;
    private final Map<String, Integer> m_privateInfoTypes = new HashMap<>();
    private int m_consentStatus;

    public PLUGIN_LOAD_STATUS getStatus() {
        return m_status;
    }

    public void setUserPrivateInfoType(Context context, String key, int status) {
        m_privateInfoTypes.put(key, status);
    }

    public void setConsentStatus(Context context, int status) {
        m_consentStatus = status;
    }

    public Map<String, String> getMBConfigurationMap(String appId, String appKey) {
        Map<String, String> configuration = new HashMap<>();
        configuration.put("appId", appId);
        configuration.put("appKey", appKey);
        return configuration;
    }

    /**
     * Marks the SDK ready and reports success for any app id and key, unlike Mintegral, which
     * checks them and can call onInitFail.
     */
    public void init(Map<String, String> configuration, Context context, SDKInitStatusListener listener) {
        m_status = PLUGIN_LOAD_STATUS.COMPLETED;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(listener::onInitSuccess);
        }
    }

    public void initAsync(Map<String, String> configuration, Context context, SDKInitStatusListener listener) {
        init(configuration, context, listener);
    }
}
