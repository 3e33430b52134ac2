/*
 * Reads an ad's tracking URLs, its download and deeplink targets, a dialog's title and content,
 * and a delay in milliseconds from JSON. Every field is read with opt methods, so absent keys give
 * empty strings or 0 instead of errors.
 */
package com.talreria.sdk.ad.api.model;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.core.utils.LogUtils;

import org.json.JSONObject;

public class TrackingConfig {

    private static final String TAG = StringFog.a(new byte[]{}, new byte[]{});
    public String clickUrl;
    public String impressUrl;
    public String closeUrl;
    public String downloadUrl;
    public String deeplinkUrl;
    public String dialogTitle;
    public String dialogContent;
    public long delayMillis;
    // 应用信息弹窗（DisclosureRenderer → AdDialog2）用到的广告信息
    public String slotId;
    public String title;
    public String iconUrl;
    public String imageUrl;
    public String sign;
    public long expireTime;

    /**
     * Only the first eight fields are filled here; slotId through expireTime stay null or 0 until
     * other code sets them, since nothing below reads them from JSON.
     */
    public TrackingConfig(JSONObject object) {
        try {
            this.clickUrl = object.optString(StringFog.a(new byte[]{}, new byte[]{}));
            this.impressUrl = object.optString(StringFog.a(new byte[]{}, new byte[]{}));
            this.closeUrl = object.optString(StringFog.a(new byte[]{}, new byte[]{}));
            // optLong yields 0 for a missing or non-numeric value, so a delay of 0 cannot be told
            // apart from an absent one.
            this.delayMillis = object.optLong(StringFog.a(new byte[]{}, new byte[]{}));
            this.downloadUrl = object.optString(StringFog.a(new byte[]{}, new byte[]{}));
            this.deeplinkUrl = object.optString(StringFog.a(new byte[]{}, new byte[]{}));
            this.dialogTitle = object.optString(StringFog.a(new byte[]{}, new byte[]{}));
            this.dialogContent = object.optString(StringFog.a(new byte[]{}, new byte[]{}));
        } catch (Exception e) {
            // A null object raises a NullPointerException on the first read, which is caught here
            // and leaves all fields unset.
            LogUtils.e(StringFog.a(new byte[]{}, new byte[]{}), StringFog.a(new byte[]{}, new byte[]{}), e);
        }
    }

    private String clickUrl() {
        return clickUrl;
    }

    private String impressUrl() {
        return impressUrl;
    }

    private String closeUrl() {
        return closeUrl;
    }

    private String downloadUrl() {
        return downloadUrl;
    }

    private String deeplinkUrl() {
        return deeplinkUrl;
    }

    private String dialogTitle() {
        return dialogTitle;
    }

    private String dialogContent() {
        return dialogContent;
    }

    private long delayMillis() {
        return delayMillis;
    }
}
