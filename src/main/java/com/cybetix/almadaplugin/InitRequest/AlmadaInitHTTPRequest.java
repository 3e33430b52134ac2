/*
 * Sends the app init request for an app id on an AsyncTask and returns the parsed
 * AppInitResponseData through the callback. The request POSTs the country code from
 * GetThreeDigitCountryCode and the stored A/B test ids. A successful response stores any A/B ids
 * it carries in UtilityClass, so later requests send them. A 400 response clears the stored A/B
 * ids and resends at once, up to MAX_RETRIES times, while timeouts resend after a growing delay.
 * Retry state lives in static fields shared by all requests.
 */
package com.cybetix.almadaplugin.InitRequest;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.cybetix.almadaplugin.Utility.AlmadaLogger;
import com.cybetix.almadaplugin.Utility.HTTPRequestsManager;
import com.cybetix.almadaplugin.Utility.UtilityClass;

import java.util.HashMap;
import java.util.Map;

public class AlmadaInitHTTPRequest
{
    private static final int MAX_RETRIES = 5;
    /**
     * Seconds before the next timeout retry. It grows on each timeout and returns to 0 on success
     * or on any failure.
     */
    private static int m_retryDelay = 0;
    /**
     * Number of 400-triggered retries used so far. It is reset only on success, so retries spent
     * by an earlier failed init reduce those left for a later one.
     */
    private static int m_retryCount = 0;

    public interface IAppInitRequestCallback
    {
        void OnSuccess(AppInitResponseData response);
        void OnFailure(String errorMessage);
    }
    public static void SendAppInitRequest(String appID, final IAppInitRequestCallback callback)
    {
        new AppInitRequestTask(appID, callback).execute();
    }

    private static class AppInitRequestTask extends AsyncTask<String, Void, Void>
    {
        private String appId;
        private IAppInitRequestCallback callback;

        public AppInitRequestTask(String appId, IAppInitRequestCallback callback)
        {
            this.appId = appId;
            this.callback = callback;
        }

        @Override
        protected Void doInBackground(String... params)
        {
            String request_url = UtilityClass.GetInstance().GetUrlBasedOnEnvironment("ads/config/app/" + this.appId + "/init");
            Map<String, String> headers = UtilityClass.GetInstance().GetCommonHeadersForHTTPRequests();
            if(UtilityClass.GetInstance().IsUnitTestModeActive() && UtilityClass.GetInstance().GetAppInitRequestHeader() != null && !UtilityClass.GetInstance().GetAppInitRequestHeader().isEmpty())
            {
                headers.put("x-test-fake", "true");
                headers.put("x-test-code", UtilityClass.GetInstance().GetAppInitRequestHeader());
            }
            AlmadaLogger.GetInstance().Log("[ALMADA] Init request url:" + request_url);

            Map<String, Object> user = new HashMap<>();
            user.put("country", UtilityClass.GetInstance().GetThreeDigitCountryCode());
            String ab_test_group = UtilityClass.GetInstance().GetAbTestGroupId();
            String ab_test_id = UtilityClass.GetInstance().GetAbTestId();
            // Null and empty ids are both sent as an empty string, so the user map always holds
            // both keys.
            user.put("ab_test_group_app_id", ab_test_group == null ? "" : ab_test_group.isEmpty() ? "" : ab_test_group);
            user.put("ab_test_id", ab_test_id == null ? "" : ab_test_id.isEmpty() ? "" : ab_test_id);

            Map<String, Object> body = new HashMap<>();
            body.put("user", user);
            HTTPRequestsManager.SendHTTPRequest(request_url, "POST", headers, body, new HTTPRequestsManager.IRequestCallback()
            {
                @Override
                public void onSuccess(String _jsonResponse)
                {
                    Gson gson = new Gson();
                    AlmadaLogger.GetInstance().Log("[ALMADA] Init response Json:" + _jsonResponse);
                    // Gson fills the public fields of AppInitResponseData, and its nested classes,
                    // by matching JSON key names.
                    AppInitResponseData response = gson.fromJson(_jsonResponse, AppInitResponseData.class);
                    // Only non-null ids overwrite the stored values, so a field absent from the
                    // response keeps what was stored before.
                    if(response.ab_test_group_app_id != null)
                    {
                        UtilityClass.GetInstance().SetAbTestGroupId(response.ab_test_group_app_id);
                    }
                    if(response.ab_test_id != null)
                    {
                        UtilityClass.GetInstance().SetAbTestId(response.ab_test_id);
                    }
                    callback.OnSuccess(response);
                    m_retryDelay = 0;
                    m_retryCount = 0;
                }

                @Override
                public void onFailure(int responseCode, String error)
                {
                    AlmadaLogger.GetInstance().Log("[ALMADA] Init request failed: " + error);
                    // Example: with m_retryCount at 4, a 400 raises it to 5 and resends; the next
                    // 400 finds 5, which is not below MAX_RETRIES, and reports the error. The
                    // stored A/B ids are cleared first so the resent body carries empty ids, and
                    // the resend has no delay. Any other status code fails straight away.
                    if (responseCode == 400 && m_retryCount < MAX_RETRIES) {
                        ++m_retryCount;
                        UtilityClass.GetInstance().SetAbTestGroupId(null);
                        UtilityClass.GetInstance().SetAbTestId(null);
                        SendAppInitRequest(appId, callback);
                    } else {
                        callback.OnFailure(error);
                    }
                    // Timeout backoff restarts from 0 after any non-timeout failure.
                    m_retryDelay = 0;
                }

                @Override
                public void OnTimeout()
                {
                    // Waits grow 10, 20, 30 s and so on up to a 60 s cap. Timeouts do not touch
                    // m_retryCount, so they are retried without limit.
                    m_retryDelay = Math.min(m_retryDelay + 10, 60);
                    AlmadaLogger.GetInstance().Log("[ALMADA] Init request failed, retrying in " + m_retryDelay + " seconds");
                    // Posting to the main looper makes the next execute() call run on the main
                    // thread.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SendAppInitRequest(appId, callback);
                        }
                    }, m_retryDelay * 1000);

                }
            });
            return null;
        }
    }
}
