/*
 * Holds one ad from the own ad API. fromJson stores code in statusCode and, when an "ad" object is
 * present, builds an AdInfo from its materials, template, tracking and events sections plus the
 * rating fields. A parsing exception is logged and the partly filled ad is still returned. The
 * other methods read the parsed content: the creative url, click view binding and the interactive
 * flag.
 */
package com.talreria.sdk.ad.api;

import android.view.View;

import com.talreria.sdk.ad.api.model.AdInfo;
import com.talreria.sdk.ad.api.model.AdMaterials;
import com.talreria.sdk.ad.api.model.AdUrlTemplate;
import com.talreria.sdk.ad.api.model.TrackingConfig;
import com.talreria.sdk.core.utils.LogUtils;

import org.json.JSONObject;

/**
 * 自有广告接口返回的一条广告
 */
public class APIAD extends APIBaseAD {
    static final String KEY_CODE = "code";
    static final String KEY_REQUEST_ID = "request_id";
    static final String KEY_AD = "ad";
    static final String KEY_MATERIALS = "materials";
    static final String KEY_TEMPLATE = "template";
    static final String KEY_TRACKING = "tracking";
    static final String KEY_EVENTS = "events";
    static final String KEY_LIMITED = "frequency_limited";
    static final String KEY_INTERACTIVE = "interactive";

    public int statusCode;
    public boolean isEnabled;
    public Object impressionInfo;

    public APIAD(String placementId) {
        super(placementId);
    }

    /** 解析接口返回；解析不了时 statusCode 为 0、adData 为 null */
    public static APIAD fromJson(String placementId, String json) {
        APIAD ad = new APIAD(placementId);
        try {
            JSONObject root = new JSONObject(json);
            ad.statusCode = root.optInt(KEY_CODE);
            JSONObject data = root.optJSONObject(KEY_AD);
            if (data != null) {
                ad.content = data;
                AdInfo info = new AdInfo();
                info.placementId = placementId;
                // Materials stay null when the section is absent, while template and tracking are
                // always built because section() turns a missing section into an empty object.
                info.materials = data.has(KEY_MATERIALS) ? new AdMaterials(data.getJSONObject(KEY_MATERIALS)) : null;
                info.urlTemplate = new AdUrlTemplate(section(data, KEY_TEMPLATE));
                info.trackingConfig = new TrackingConfig(section(data, KEY_TRACKING));
                info.trackingConfig.slotId = placementId;
                info.trackingConfig.title = ad.getTitle();
                info.trackingConfig.iconUrl = ad.getIconUrl();
                info.trackingConfig.imageUrl = ad.getImageUrl();
                // The request id comes from the top-level object and is null when absent.
                info.tracker = new APIADTracking(data.optJSONObject(KEY_EVENTS), root.optString(KEY_REQUEST_ID, null));
                ad.adData = info;
                // isEnabled takes the frequency_limited flag and is false when the key is absent.
                ad.isEnabled = data.optBoolean(KEY_LIMITED);
                ad.rating = (float) data.optDouble(KEY_RATING, 0);
                ad.ratingCount = data.optLong(KEY_RATING_COUNT);
            }
        } catch (Exception e) {
            LogUtils.w(TAG, "bad ad response", e);
        }
        return ad;
    }

    private static JSONObject section(JSONObject data, String key) {
        JSONObject section = data.optJSONObject(key);
        return section != null ? section : new JSONObject();
    }

    public String getCreativeUrl() {
        String url = getVideoUrl();
        // An empty video url becomes null, so callers check a single value.
        return url.isEmpty() ? null : url;
    }

    public void bindClickView(View container, View view) {
        registerClickView(container, view);
    }

    /** 可互动（摇一摇/扭一扭）的广告 */
    public boolean isSpecialType() {
        // Reads content, so it needs a parsed ad object; it is false when the key is absent.
        return this.content.optBoolean(KEY_INTERACTIVE);
    }
}
