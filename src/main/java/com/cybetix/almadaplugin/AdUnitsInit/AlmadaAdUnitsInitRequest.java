package com.cybetix.almadaplugin.AdUnitsInit;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.cybetix.almadaplugin.AdUnitsInit.Data.AdUnitsInitData;
import com.cybetix.almadaplugin.Utility.AlmadaLogger;
import com.cybetix.almadaplugin.Utility.HTTPRequestsManager;
import com.cybetix.almadaplugin.Utility.UtilityClass;

/**
 * Fetches the ad-unit list for one app id and reports it through
 * IAlmadaAdUnitsInitResponseCallbacks. Only timeouts are retried; other failures go straight to
 * OnFailure.
 */
public class AlmadaAdUnitsInitRequest
{
    /**
     * Seconds to wait before the next retry. It is static, so all requests share it, and any
     * response sets it back to 0.
     */
    static private int retryDelay = 0;

    /**
     * Performs an HTTP GET request on AlmadaSDK AdUnits Init endpoint to retrieve all the information pertaining to the given appId
     * @param appId - application id
     * @param initAdUnitsCallbacks - interface for the ad units init request response callbacks
     */
    static public void SendAdUnitsInitRequest(String appId, IAlmadaAdUnitsInitResponseCallbacks initAdUnitsCallbacks)
    {
        // An AsyncTask can run only once, so each call and each retry builds a new task.
        AlmadaAdUnitsInitRequestTask almadaAdUnitsInitRequestTask = new AlmadaAdUnitsInitRequestTask(initAdUnitsCallbacks);
        almadaAdUnitsInitRequestTask.execute(appId); // perform request
    }

    /**
     * The async task for performing the ad units init HTTP GET request
     */
    public static class AlmadaAdUnitsInitRequestTask extends AsyncTask<String, Void, Void>
    {
        private IAlmadaAdUnitsInitResponseCallbacks m_initAdUnitsCallbacks;

        public AlmadaAdUnitsInitRequestTask(IAlmadaAdUnitsInitResponseCallbacks initAdUnitsCallbacks)
        {
            m_initAdUnitsCallbacks = initAdUnitsCallbacks;
        }

        @Override
        protected Void doInBackground(String... urls)
        {
            // Only the first argument is read. It holds the app id, which is placed in the
            // endpoint path.
            String appID = urls[0];
            // send request
            HTTPRequestsManager.SendHTTPRequest(UtilityClass.GetInstance().GetUrlBasedOnEnvironment("ads/config/app/" + appID + "/ad-units"), "GET", UtilityClass.GetInstance().GetCommonHeadersForHTTPRequests(), null, new HTTPRequestsManager.IRequestCallback()
            {
                @Override
                public void onSuccess(String result)
                {
                    retryDelay = 0;
                    AlmadaLogger.GetInstance().Log("[ALMADA] AdUnitsInit success: " + result);
                    Gson gson = new Gson();
                    // Gson throws on malformed JSON, and an empty body gives null, which reaches
                    // OnSuccess as is.
                    AdUnitsInitData adUnitsInitData = gson.fromJson(result, AdUnitsInitData.class);
                    m_initAdUnitsCallbacks.OnSuccess(adUnitsInitData);
                }

                @Override
                public void onFailure(int errorCode, String error)
                {
                    retryDelay = 0;
                    AlmadaLogger.GetInstance().Log("[ALMADA] AdUnitsInit failed: " + error);
                    m_initAdUnitsCallbacks.OnFailure(error);
                }

                @Override
                public void OnTimeout()
                {
                    // Adds 10 s per timeout up to a cap of 60: 10, 20, 30, 40, 50, 60, then 60 for
                    // every later timeout.
                    retryDelay = Math.min(retryDelay + 10, 60);
                    AlmadaLogger.GetInstance().Log("[ALMADA] AdUnitsInit request failed, retrying in " + retryDelay + " seconds");
                    // Posts to the main looper so the new AsyncTask is started from the UI thread.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            SendAdUnitsInitRequest(appID, m_initAdUnitsCallbacks);
                        }
                    }, retryDelay * 1000);
                }
            });

            // The result is not used and there is no onPostExecute; the outcome is delivered only
            // through the callbacks.
            return null;
        }
    }

    /**
     * The interface for providing callbacks of the ad units init response
     */
    public interface IAlmadaAdUnitsInitResponseCallbacks
    {
        void OnSuccess(AdUnitsInitData adUnitsInitData);
        void OnFailure(String error);
    }
}
