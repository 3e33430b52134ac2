/*
 * Holds an ad's title, description and URL templates read from JSON, and turns each into a final
 * string by substituting macros. All three resolve methods share replaceMacros. It fills campaign,
 * creative, source and channel values from TrackingParams when these are given, then the current
 * time and the device's Wi-Fi IP address on every call. Templates are resolved fresh each time, so
 * the timestamp differs between calls.
 */
package com.talreria.sdk.ad.api.model;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.ad.ReportSender;
import com.talreria.sdk.core.utils.CoreUtils;
import com.talreria.sdk.core.utils.DeviceInfo;
import com.talreria.sdk.core.utils.LogUtils;

import org.json.JSONObject;

/**
 * 广告链接模板
 */
public class AdUrlTemplate {

    private static final String TAG = StringFog.a(new byte[]{}, new byte[]{});
    public int adType;
    private String titleTemplate;
    private String descTemplate;
    private String urlTemplate;

    private int adType() {
        return adType;
    }

    public AdUrlTemplate(JSONObject object) {
        try {
            // If adType is missing, getInt throws before any template is read, which leaves all
            // three templates null.
            this.adType = object.getInt(StringFog.a(new byte[]{}, new byte[]{}));
            this.titleTemplate = object.optString(StringFog.a(new byte[]{}, new byte[]{}));
            this.descTemplate = object.optString(StringFog.a(new byte[]{}, new byte[]{}));
            // 类型 3 不使用链接模板
            if (this.adType == 3) {
                this.urlTemplate = "";
            } else {
                this.urlTemplate = object.optString(StringFog.a(new byte[]{}, new byte[]{}));
            }

        } catch (Exception e) {
            LogUtils.w(StringFog.a(new byte[]{}, new byte[]{}), StringFog.a(new byte[]{}, new byte[]{}), e);
        }
    }

    public final String resolveUrl(ReportSender.TrackingParams params) {
        // Only a template that CoreUtils.isNotEmpty accepts goes through macro replacement;
        // otherwise the stored value is returned as it is.
        if (CoreUtils.isNotEmpty(this.urlTemplate)) {
            return replaceMacros(urlTemplate, params);
        }
        return this.urlTemplate;
    }

    public final String resolveTitle(ReportSender.TrackingParams params) {
        if (CoreUtils.isNotEmpty(this.titleTemplate)) {
            return replaceMacros(this.titleTemplate, params);
        }
        return this.titleTemplate;
    }

    public final String resolveDesc(ReportSender.TrackingParams params) {
        if (CoreUtils.isNotEmpty(this.descTemplate)) {
            return replaceMacros(this.descTemplate, params);
        }
        return this.descTemplate;
    }

    private boolean isVideoType() {
        return this.adType == 3;
    }


    private static String replaceMacros(String template, ReportSender.TrackingParams params) {
        String replacedTemplate = template;
        // With null params, the four ID macros are left in place and only the time and IP macros
        // are filled.
        if (params != null) {
            // replaceAll treats each key as a regular expression, and in the replacement a '$' or
            // a backslash is special; each ID is turned into text by String.valueOf first.
            replacedTemplate = replacedTemplate.replaceAll(StringFog.a(new byte[]{}, new byte[]{}), String.valueOf(params.campaignId))
                    .replaceAll(StringFog.a(new byte[]{}, new byte[]{}), String.valueOf(params.creativeId))
                    .replaceAll(StringFog.a(new byte[]{}, new byte[]{}), String.valueOf(params.sourceId))
                    .replaceAll(StringFog.a(new byte[]{}, new byte[]{}), String.valueOf(params.channelId));
        }
        // The millisecond timestamp is taken at the moment of resolving, not when the template was
        // parsed.
        replacedTemplate = replacedTemplate.replaceAll(StringFog.a(new byte[]{}, new byte[]{}), System.currentTimeMillis() + "");
        replacedTemplate = replacedTemplate.replaceAll(StringFog.a(new byte[]{}, new byte[]{}), DeviceInfo.getWifiIpAddress());
        return replacedTemplate;
    }
}
