/*
 * Posts a waterfall report map to the server endpoint for the current environment on an AsyncTask,
 * and reports the outcome through the caller's success or failure callback. A timeout does not
 * reach the callbacks. Instead, the same body and callbacks are sent again from the main thread
 * after a delay. That delay is held in one static field shared by every report: it grows by 10
 * seconds per timeout up to 60, and returns to 0 once any request succeeds or fails.
 */
package com.cybetix.almadaplugin.WaterfallReport;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.cybetix.almadaplugin.Utility.AlmadaLogger;
import com.cybetix.almadaplugin.Utility.HTTPRequestsManager;
import com.cybetix.almadaplugin.Utility.UtilityClass;

import java.util.Map;

public class AlmadaAdsWatefallReportRequest
{
    public interface IAlmadaWaterfallReportResponseCallbacks
    {
        void OnSuccess();
        void OnFailure(String error);
    }

    /**
     * Seconds to wait before the next resend; being static, all reports in flight share and
     * advance the same backoff.
     */
    private static int retryDelay = 0;

    public static void SendWaterfallReport(final Map<String, Object> data, final IAlmadaWaterfallReportResponseCallbacks responseCallbacks)
    {
        AlmadaAdsWaterfallReportRequestTask requestTask = new AlmadaAdsWaterfallReportRequestTask(data, responseCallbacks);
        // The string argument is ignored by doInBackground; each call, including each resend,
        // builds a new task because an AsyncTask instance can be executed only once.
        requestTask.execute(new String[]{""});
    }

    public static class  AlmadaAdsWaterfallReportRequestTask extends AsyncTask<String, Void, Void>
    {
        private IAlmadaWaterfallReportResponseCallbacks m_callbacks;
        private Map<String, Object> body;

        public AlmadaAdsWaterfallReportRequestTask(final Map<String, Object> data, final IAlmadaWaterfallReportResponseCallbacks responseCallbacks)
        {
            body = data;
            m_callbacks = responseCallbacks;
        }

        @Override
        protected Void doInBackground(String... ignore)
        {
            String url = UtilityClass.GetInstance().GetUrlBasedOnEnvironment("ads/waterfall-report/");

            Map<String, String> headers = UtilityClass.GetInstance().GetCommonHeadersForHTTPRequests();

            //TEST CODE
            if(UtilityClass.GetInstance().IsUnitTestModeActive()
                    && null != UtilityClass.GetInstance().GetWaterfallReportRequestHeader()
                    && !UtilityClass.GetInstance().GetWaterfallReportRequestHeader().isEmpty())
            {
                // The test headers are added only when unit test mode is on and a non-empty test
                // code is set.
                headers.put("x-test-fake", "true");
                headers.put("x-test-code", UtilityClass.GetInstance().GetWaterfallReportRequestHeader());
            }

            HTTPRequestsManager.SendHTTPRequest(url, "POST", headers, body, new HTTPRequestsManager.IRequestCallback() {
                @Override
                public void onSuccess(String response) {
                    m_callbacks.OnSuccess();
                    retryDelay = 0;
                }

                @Override
                public void onFailure(int responseCode, String error) {
                    m_callbacks.OnFailure(error);
                    retryDelay = 0;
                }

                @Override
                public void OnTimeout() {
                    // Example: the first timeout waits 10 s, the next 20, then 30, and every
                    // timeout from the sixth onward waits 60 s until a success or failure resets
                    // it to 0.
                    retryDelay = Math.min(retryDelay + 10, 60);
                    AlmadaLogger.GetInstance().Log("[ALMADA] WF report request timed out, retrying in " + retryDelay + " seconds");
                    // The resend is scheduled on the main looper, and the delay is converted from
                    // seconds to milliseconds.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SendWaterfallReport(body, m_callbacks);
                        }
                    }, retryDelay * 1000);
                }
            });

            return null;
        }
    }
}
