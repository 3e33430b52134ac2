/*
 * Builds one creative from a JSON object: type and imageUrl are required, and width, height and
 * description are optional. The raw JSON is logged first. AdMaterials creates one instance for
 * each element of its creatives array.
 */
package com.talreria.sdk.ad.api.model;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.core.utils.LogUtils;

import org.json.JSONObject;

public class AdCreative {
    public int type;
    public String imageUrl;
    private String description;
    private int width;
    private int height;
    public AdCreative(JSONObject object) {
        try {
            LogUtils.d(StringFog.a(new byte[]{}, new byte[]{}), object.toString());
            // getInt and getString throw on a missing key, so a failure here skips every later
            // field: width and height stay 0 and description null, although the optional reads
            // would have given defaults.
            this.type = object.getInt(StringFog.a(new byte[]{}, new byte[]{}));
            this.imageUrl = object.getString(StringFog.a(new byte[]{}, new byte[]{}));
            this.width = object.optInt(StringFog.a(new byte[]{}, new byte[]{}));
            this.height = object.optInt(StringFog.a(new byte[]{}, new byte[]{}));
            this.description = object.optString(StringFog.a(new byte[]{}, new byte[]{}));
        } catch (Exception e) {
            LogUtils.w(StringFog.a(new byte[]{}, new byte[]{}), StringFog.a(new byte[]{}, new byte[]{}), e);
        }
    }

    private int type() {
        return type;
    }

    private String imageUrl() {
        return imageUrl;
    }

    private String description() {
        return description;
    }

    private int width() {
        return width;
    }

    private int height() {
        return height;
    }
}
