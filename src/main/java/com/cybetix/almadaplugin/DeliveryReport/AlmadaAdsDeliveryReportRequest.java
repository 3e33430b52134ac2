/*
 * Posts a delivery report body to the environment-specific ads/delivery-report endpoint on an
 * AsyncTask and passes the outcome to the caller's callbacks. SendDeliveryReport only builds and
 * starts the task. The task's doInBackground builds the URL and headers and hands the request to
 * HTTPRequestsManager. Success and failure reset the shared retry delay, while a timeout
 * reschedules the same body and callbacks after a growing delay.
 */
package com.cybetix.almadaplugin.DeliveryReport;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.cybetix.almadaplugin.Utility.AlmadaLogger;
import com.cybetix.almadaplugin.Utility.HTTPRequestsManager;
import com.cybetix.almadaplugin.Utility.UtilityClass;

import java.util.Map;

public class AlmadaAdsDeliveryReportRequest {
    /**
     * Seconds to wait before the next timeout retry. It is shared by every report task in the
     * process, and success or failure resets it to 0.
     */
    private static int retryDelay = 0;

    public interface IAlmadaDeliveryReportResponseCallbacks {
        void OnSuccess();

        void OnFailure(String error);
    }

    public static void SendDeliveryReport(Map<String, Object> body, IAlmadaDeliveryReportResponseCallbacks callbacks) {
        new AlmadaDeliveryReportResponseCallbacksTask(body, callbacks).execute();
    }

    public static class AlmadaDeliveryReportResponseCallbacksTask extends AsyncTask<Void, Void, Void> {
        private Map<String, Object> body;
        private IAlmadaDeliveryReportResponseCallbacks callbacks;

        public AlmadaDeliveryReportResponseCallbacksTask(Map<String, Object> body, IAlmadaDeliveryReportResponseCallbacks callbacks) {
            this.body = body;
            this.callbacks = callbacks;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            String request_url = UtilityClass.GetInstance().GetUrlBasedOnEnvironment("ads/delivery-report/");
            Map<String, String> headers = UtilityClass.GetInstance().GetCommonHeadersForHTTPRequests();
            // Test-fake headers are added only when unit-test mode is on and a non-empty
            // delivery-report test code is set.
            if(UtilityClass.GetInstance().IsUnitTestModeActive() && UtilityClass.GetInstance().GetDeliveryReportRequestHeader() != null && !UtilityClass.GetInstance().GetDeliveryReportRequestHeader().isEmpty())
            {
                headers.put("x-test-fake", "true");
                headers.put("x-test-code", UtilityClass.GetInstance().GetDeliveryReportRequestHeader());
            }

            HTTPRequestsManager.SendHTTPRequest(request_url, "POST", headers, body, new HTTPRequestsManager.IRequestCallback() {
                @Override
                public void onSuccess(String response) {
                    retryDelay = 0;
                    callbacks.OnSuccess();
                }

                @Override
                public void onFailure(int responseCode, String error) {
                    retryDelay = 0;
                    callbacks.OnFailure(error);
                }

                @Override
                public void OnTimeout() {
                    // Backoff grows by 10 s per consecutive timeout and caps at 60: waits of 10,
                    // 20, 30, 40, 50, then 60 s for every later timeout. No attempt limit applies,
                    // so timeouts keep rescheduling until a success or failure arrives.
                    retryDelay = Math.min(retryDelay + 10, 60);
                    AlmadaLogger.GetInstance().Log("[ALMADA] Delivery report request timed out, retrying in " + retryDelay + " seconds");
                    // The retry is posted to the main looper, so the new task's execute() runs on
                    // the main thread as AsyncTask expects. The same body map and callbacks are
                    // reused.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SendDeliveryReport(body, callbacks);
                        }
                    }, retryDelay * 1000);
                }
            });
            return null;
        }
    }
}
