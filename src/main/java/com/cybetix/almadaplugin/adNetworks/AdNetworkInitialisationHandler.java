package com.cybetix.almadaplugin.adNetworks;

import com.cybetix.almadaplugin.Callbacks.IAdNetworkInitialisationCallbacks;
import com.cybetix.almadaplugin.Utility.TimeBasedProcessHandler;
import com.cybetix.almadaplugin.Utility.UtilityClass;

//This is to handle some repetitive code when initialising ad networks
public class AdNetworkInitialisationHandler
{
    protected IAdNetworkInitialisationCallbacks m_adNetworkInitialisationCallbacks;
    private final BaseAdNetwork AD_NETWORK_BASE;
    private String m_appId;
    private String m_appKey;
    private String m_failedToInitialiseError;

    /**
     * Because the counter starts at 1, up to three retries run, after 20, 40 and 60 seconds.
     */
    private final int MAX_RETRY_ATTEMPTS = 3;
    private int m_currentRetryAttempt = 1;
    private float m_retryDelay = 20;

    public AdNetworkInitialisationHandler(BaseAdNetwork baseAdNetwork)
    {
        AD_NETWORK_BASE = baseAdNetwork;
    }

    protected void SetAppKeyAndAppID(String appID, String appKey)
    {
        m_appId = appID;
        m_appKey = appKey;
    }

    protected void OnAdNetworkFailedToInitialise(final String error)
    {
        // Only the first error is reported and kept, and only when callbacks are set. Later
        // failures still schedule retries.
        if(null != m_adNetworkInitialisationCallbacks && null == m_failedToInitialiseError)
        {
            m_failedToInitialiseError = error;
            m_adNetworkInitialisationCallbacks.AdNetworkFailedToInitialise(AD_NETWORK_BASE.m_adNetworkName, m_failedToInitialiseError);
        }

        //Retries the initialisation, up to MAX_RETRY_ATTEMPTS times
        RetryAdNetworkInit();
    }

    private void RetryAdNetworkInit()
    {
        // After the third retry the counter reaches 4, so further failures stop here.
        if(m_currentRetryAttempt > MAX_RETRY_ATTEMPTS) { return; }

        //Calls an init after a delay
        UtilityClass.GetInstance().StartTimeBasedProcess(AD_NETWORK_BASE.m_adNetworkName + "_init_retry", m_retryDelay, new TimeBasedProcessHandler.ITimeOutComplete()
        {
            @Override
            public void onSuccess()
            {
                //The retry delay has elapsed, try initialising again with a longer delay for the next attempt
                m_currentRetryAttempt++;
                m_retryDelay += 20;
                AD_NETWORK_BASE.Init(AD_NETWORK_BASE.m_unityActivity, m_appId, m_appKey);
            }
        });
    }

    //This will return the reason as to why the ad network failed to initialise. If null is returned, there was no error
    protected String GetFailedToInitialiseError() { return m_failedToInitialiseError; }

    /**
     * Sends nothing when no callbacks are set.
     */
    protected void SendOnAdNetworkInitialised()
    {
        if(null != m_adNetworkInitialisationCallbacks)
        {
            m_adNetworkInitialisationCallbacks.AdNetworkInitialised(AD_NETWORK_BASE.m_adNetworkName);
        }
    }

}
