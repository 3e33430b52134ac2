/*
 * Holds the request parameters for own ads. ResponseCallback takes the HTTP result map, turns it
 * into JSON and parses it with APIAD.fromJson using the loader's placementId. It then tracks load
 * success or failure: success hands the ad to the listener's onAdLoad, while an error response or
 * a failed request calls the listener's onAdReward.
 */
package com.talreria.sdk.ad.api;

import android.content.Context;

import com.talreria.sdk.core.APCore;
import com.talreria.sdk.core.utils.JsonUtils2;
import com.talreria.sdk.core.utils.download.MapHttpCallback;

import org.json.JSONArray;

import java.util.Map;

/**
 * 自有广告的请求参数；ResponseCallback 把接口返回变成 APIAD 交给 AdEventListener
 */
public class APIADLoader {

    public enum APIType {
        EXTENDED, DSP, ADX
    }

    public final APIType apiType;
    public String slotId;
    public String placementId;
    public String appId;
    public String sourceUrl;
    public int width;
    public int height;
    public boolean frequencyLimited;

    public APIADLoader(Context context, String slotId, String wrapperId, APIType apiType) {
        this.slotId = slotId;
        this.apiType = apiType;
        // appId is read from APCore when the loader is built; the other request fields are filled
        // in afterwards.
        this.appId = APCore.getAppID();
    }

    public JSONArray buildTypeArray(Integer[] types) {
        // For example, {1, 3} gives the JSON array [1,3], in the same order.
        JSONArray array = new JSONArray();
        for (Integer type : types) {
            array.put(type);
        }
        return array;
    }

    public static final class ResponseCallback implements MapHttpCallback {
        final APIADLoader loader;
        final AdEventListener listener;

        public ResponseCallback(APIADLoader loader, AdEventListener listener) {
            this.loader = loader;
            this.listener = listener;
        }

        @Override
        public final void success(Map<String, Object> data) {
            APIAD ad = APIAD.fromJson(this.loader.placementId, JsonUtils2.mapToJson(data).toString());
            // The response counts as an error when the code is not 200, when no ad object was
            // parsed, or when the ad has creatives but no creative url.
            boolean hasError = ad.statusCode != 200 || ad.adData == null || (ad.hasCreatives() && (!ad.hasCreatives() || ad.getCreativeUrl() == null));
            if (hasError) {
                ad.trackEvent(APIADTracking.API_TRACK_EVENT.LOAD_FAIL, null);
                if (this.listener != null) {
                    this.listener.onAdReward();
                }
                return;
            }
            ad.trackEvent(APIADTracking.API_TRACK_EVENT.LOAD_SUCCESS, null);
            ad.listener = this.listener;
            if (this.listener != null) {
                this.listener.onAdLoad(ad);
            }
            ad.callback = this.listener;
            ad.sourceUrl = this.loader.sourceUrl;
        }

        @Override
        public final void after() {
        }

        @Override
        public final void before() {
        }

        @Override
        public final void cancel() {
        }

        @Override
        public final void fail(int code, String msg) {
            if (this.listener != null) {
                this.listener.onAdReward();
            }
        }
    }
}
