/*
 * Sends a list of tracking URLs one at a time as HTTP GET requests. Before each request it fills
 * placeholders in the URL with the current time, the WiFi IP address, the ids from TrackingParams,
 * pixel-to-dp conversions of those ids and a request id. sendReports handles only the head of the
 * list; from the after() callback it removes that head and calls itself with the same list, so the
 * caller's list is consumed in place. A failed request starts its own retry chain through
 * scheduleRetry, which resends the same URL and headers on the main thread 500 ms after each
 * failure, at most twice, and the next report does not wait for it.
 */
package com.talreria.sdk.ad;

import android.os.Handler;
import android.os.Looper;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.utils.MediaUtils;
import com.talreria.sdk.core.APCore;
import com.talreria.sdk.core.utils.CoreUtils;
import com.talreria.sdk.core.utils.DeviceInfo;
import com.talreria.sdk.core.utils.LogUtils;
import com.talreria.sdk.core.utils.download.HttpCallback;
import com.talreria.sdk.core.utils.download.HttpRequester;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ReportSender {
    private static final String logTag = StringFog.decode(new byte[]{}, new byte[]{});

    /**
     * Six integer ids describing the ad being tracked. Each is substituted into report URLs as is,
     * and also after pxToDp conversion where a matching placeholder exists.
     */
    public static class TrackingParams {
        public int campaignId;
        public int creativeId;
        public int placementId;
        public int channelId;
        public int sourceId;
        public int trackerId;

        public TrackingParams(int campaignId, int creativeId, int placementId, int channelId, int sourceId, int trackerId) {
            this.campaignId = campaignId;
            this.creativeId = creativeId;
            this.placementId = placementId;
            this.channelId = channelId;
            this.sourceId = sourceId;
            this.trackerId = trackerId;
        }

        @Override
        public String toString() {
            // Builds a one-line text form of all six ids for logging.
            return StringFog.decode(new byte[]{}, new byte[]{}) + campaignId +
                    StringFog.decode(new byte[]{}, new byte[]{}) + creativeId +
                    StringFog.decode(new byte[]{}, new byte[]{}) + placementId +
                    StringFog.decode(new byte[]{}, new byte[]{}) + channelId +
                    StringFog.decode(new byte[]{}, new byte[]{}) + sourceId +
                    StringFog.decode(new byte[]{}, new byte[]{}) + trackerId + "}";
        }
    }

    /**
     * Bound to the main Looper when the class loads, so every retry runnable, and the retry
     * request it starts, runs on the main thread.
     */
    static Handler mainHandler = new Handler(Looper.getMainLooper());
    public static void sendReports(final List<String> _reportURLs, final TrackingParams trackingParams, final String requestId) {
        // A null or empty list ends the chain; this is also the stop case for the recursion from
        // after().
        if(_reportURLs != null && _reportURLs.size() != 0) {
            // Only the first URL is used per call; the time and WiFi IP placeholders are filled
            // even when trackingParams is null.
            String _sendPath = _reportURLs.get(0)
                    .replaceAll(StringFog.decode(new byte[]{}, new byte[]{}), "" + System.currentTimeMillis())
                    .replaceAll(StringFog.decode(new byte[]{}, new byte[]{}), DeviceInfo.getWifiIpAddress());

            if (trackingParams != null){
                _sendPath = _sendPath
                        .replaceAll(StringFog.decode(new byte[]{}, new byte[]{}), String.valueOf(trackingParams.campaignId))
                        .replaceAll(StringFog.decode(new byte[]{}, new byte[]{}), String.valueOf(trackingParams.creativeId))
                        .replaceAll(StringFog.decode(new byte[]{}, new byte[]{}), String.valueOf(trackingParams.placementId))
                        .replaceAll(StringFog.decode(new byte[]{}, new byte[]{}), String.valueOf(trackingParams.channelId))
                        .replaceAll(StringFog.decode(new byte[]{}, new byte[]{}), String.valueOf(trackingParams.sourceId))
                        .replaceAll(StringFog.decode(new byte[]{}, new byte[]{}), String.valueOf(trackingParams.trackerId));

                // These six checks fill further placeholders with an id passed through
                // MediaUtils.pxToDp using the app context; the contains test skips the conversion
                // when the placeholder is absent.
                if(_sendPath.contains(StringFog.decode(new byte[]{}, new byte[]{}))) {
                    _sendPath = _sendPath.replaceAll(StringFog.decode(new byte[]{}, new byte[]{}), String.valueOf(MediaUtils.pxToDp(APCore.getContext() ,trackingParams.sourceId)));
                }

                if(_sendPath.contains(StringFog.decode(new byte[]{}, new byte[]{}))) {
                    _sendPath = _sendPath.replaceAll(StringFog.decode(new byte[]{}, new byte[]{}), String.valueOf(MediaUtils.pxToDp(APCore.getContext() ,trackingParams.trackerId)));
                }

                if(_sendPath.contains(StringFog.decode(new byte[]{}, new byte[]{}))) {
                    _sendPath = _sendPath.replaceAll(StringFog.decode(new byte[]{}, new byte[]{}), String.valueOf(MediaUtils.pxToDp(APCore.getContext() ,trackingParams.placementId)));
                }

                if(_sendPath.contains(StringFog.decode(new byte[]{}, new byte[]{}))) {
                    _sendPath = _sendPath.replaceAll(StringFog.decode(new byte[]{}, new byte[]{}), String.valueOf(MediaUtils.pxToDp(APCore.getContext() ,trackingParams.channelId)));
                }

                if(_sendPath.contains(StringFog.decode(new byte[]{}, new byte[]{}))) {
                    _sendPath = _sendPath.replaceAll(StringFog.decode(new byte[]{}, new byte[]{}), String.valueOf(MediaUtils.pxToDp(APCore.getContext() ,trackingParams.campaignId)));
                }

                if(_sendPath.contains(StringFog.decode(new byte[]{}, new byte[]{}))) {
                    _sendPath = _sendPath.replaceAll(StringFog.decode(new byte[]{}, new byte[]{}), String.valueOf(MediaUtils.pxToDp(APCore.getContext() ,trackingParams.creativeId)));
                }
            }
            if(requestId != null) {
                // replaceAll reads a dollar sign or backslash in its replacement specially, so
                // requestId is inserted exactly as given only when it holds neither.
                _sendPath = _sendPath.replaceAll(StringFog.decode(new byte[]{}, new byte[]{}), requestId);
            }
            LogUtils.v(logTag, StringFog.decode(new byte[]{}, new byte[]{}) + _sendPath);

            final String reportPath = _sendPath;
            // The header map is built once and shared by the first request and all of its retries.
            final Map<String, String> _headers = new HashMap<>();
            _headers.put(StringFog.decode(new byte[]{}, new byte[]{}), CoreUtils.getUA(APCore.getContext()));
            _headers.put(StringFog.decode(new byte[]{}, new byte[]{}), StringFog.decode(new byte[]{}, new byte[]{}));

            HttpRequester.get(_sendPath, _headers, new HttpCallback() {
                @Override
                public void before() {

                }

                @Override
                public void cancel() {

                }

                @Override
                public void success(byte[] responseBody) {
                    LogUtils.d(StringFog.decode(new byte[]{}, new byte[]{}), StringFog.decode(new byte[]{}, new byte[]{}) + reportPath);
                }

                @Override
                public void fail(int statusCode, String errorText) {
                    // A fresh counter of 2 for each failed URL allows up to two retries for it,
                    // independent of the other URLs in the list.
                    AtomicInteger retries = new AtomicInteger(2);
                    scheduleRetry(reportPath, _headers, retries);
                }

                @Override
                public void after() {
                    // Send the next report in the list once this one has finished
                    _reportURLs.remove(0);
                    sendReports(_reportURLs, trackingParams, requestId);
                }
            });
        }
    }

    /**
     * Posts one attempt 500 ms later. Each attempt takes a value from the shared counter and stops
     * once it is 0 or less, and each failure posts the next attempt with the same counter.
     * Starting from 2, the attempts see 2 and then 1 and send, and a third sees 0 and returns, so
     * at most two extra requests go out.
     */
    private static void scheduleRetry(final String path, final Map<String,String> headers, final AtomicInteger retries) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int left = retries.getAndDecrement();
                if (left <= 0) return;
                LogUtils.d(StringFog.decode(new byte[]{}, new byte[]{}), 
                    StringFog.decode(new byte[]{}, new byte[]{}) + path + StringFog.decode(new byte[]{}, new byte[]{}) + left);
                HttpRequester.get(path, headers, new HttpCallback() {
                    @Override public void before() { }
                    @Override public void cancel() { }
                    // A successful retry ends the chain because nothing is rescheduled.
                    @Override public void success(byte[] b) { }
                    @Override
                    public void fail(int c, String e) {
                        scheduleRetry(path, headers, retries);
                    }
                    @Override public void after() { }
                });
            }
        }, 500);
    }
}
