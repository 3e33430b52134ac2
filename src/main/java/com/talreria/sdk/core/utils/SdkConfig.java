package com.talreria.sdk.core.utils;

import com.talreria.sdk.core.utils.download.HttpRequester;

import org.json.JSONObject;

/**
 * The SDK part of the config. Shape:
 * {"entries": {apiKey: {"hosts": "host1,host2", "path": "...", "timeout": ms, "direct": bool}},
 *  "appCode": int, "deviceCheck": bool, "slotId": "...", "ad": {...}, "download": {"fileDownloader": bool}}
 */
public class SdkConfig {

    public static final String DOWNLOAD_SECTION = "download";
    private static final int NO_APP_CODE = -999;

    private final JSONObject json;

    public SdkConfig(JSONObject json) {
        this.json = json == null ? new JSONObject() : json;
    }

    public boolean isNotEmpty() {
        return json.length() > 0;
    }

    public SdkConfig getSection(String name) {
        return new SdkConfig(json.optJSONObject(name));
    }

    private JSONObject entry(String key) {
        JSONObject entries = json.optJSONObject("entries");
        JSONObject entry = entries == null || key == null ? null : entries.optJSONObject(key);
        return entry == null ? new JSONObject() : entry;
    }

    /** The host list of an API key, comma separated. */
    public String getEntryText(String key) {
        return entry(key).optString("hosts");
    }

    public String pickRandomValue(String text) {
        if (CoreUtils.isEmpty(text)) {
            return "";
        }
        String[] values = text.split(",");
        return values[CoreUtils.getRandom(values.length - 1)].trim();
    }

    public String pickRandomForKey(String key) {
        return pickRandomValue(getEntryText(key));
    }

    /** The path of an API key. */
    public String getEntryValue(String key) {
        return entry(key).optString("path");
    }

    public int getEntryTimeout(String key) {
        return entry(key).optInt("timeout", HttpRequester.DEFAULT_TIMEOUT_MS);
    }

    /** True when the API is called directly, without a proxy. */
    public boolean isEntryEnabled(String key) {
        return entry(key).optBoolean("direct");
    }

    public int getAppCode() {
        return json.optInt("appCode", NO_APP_CODE);
    }

    public boolean isDeviceCheckEnabled() {
        return json.optBoolean("deviceCheck");
    }

    public String getSlotId() {
        return json.optString("slotId");
    }

    public JSONObject getPrimarySection() {
        JSONObject ad = json.optJSONObject("ad");
        return ad == null ? new JSONObject() : ad;
    }

    public boolean isFileDownloaderEnabled() {
        return json.optBoolean("fileDownloader");
    }
}
