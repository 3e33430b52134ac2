package com.talreria.sdk.ad.api;

import com.talreria.sdk.core.utils.JsonUtils2;
import com.talreria.sdk.core.utils.download.MapHttpCallback;

import java.util.Map;

public final class APIADLoader$1 implements MapHttpCallback {
    final APIADLoader loader;
    final AdEventListener listener;

    public APIADLoader$1(APIADLoader loader, AdEventListener listener) {
        this.loader = loader;
        this.listener = listener;
    }

    @Override
    public final void success(Map<String, Object> data) {
        APIAD ad = APIAD.fromJson(this.loader.placementId, JsonUtils2.mapToJson(data).toString());
        boolean hasError = ad.statusCode != 200 || ad.adData == null || (ad.hasCreatives() && (!ad.hasCreatives() || ad.getCreativeUrl() == null));
        if (hasError) {
            ad.trackEvent(APIADTracking.API_TRACK_EVENT.LOAD_FAIL, null);
            if (this.listener != null) {
                this.listener.onAdReward();
            }
            return;
        }
        ad.trackEvent(APIADTracking.API_TRACK_EVENT.LOAD_SUCCESS, null);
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
