/*
 * Parses one ad entry from a JSON object into fields that are read once in the constructor; the
 * private getters only return those values. Keys marked 必须 are read with getInt or getString,
 * which throw when the key is absent or has the wrong type. Keys marked 可选 are read with optInt or
 * optString, which fall back to 0 or an empty string.
 */
package com.talreria.sdk.ad.api.model;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.core.utils.LogUtils;

import org.json.JSONObject;

public class AdItem {


    private int type;
    public String source;
    private int width;
    private int height;

    private String description;
    private int index;
    private String extra;

    private static final String TAG = StringFog.decode(new byte[]{}, new byte[]{});

    public AdItem(JSONObject from) {
        // Reads run in order, so a failed required read skips every later line. For example, if
        // index fails, width and height stay 0 and extra stays null. The warning is logged and the
        // object is still built.
        try {
            type = from.getInt(StringFog.decode(new byte[]{}, new byte[]{})); // 必须
            source = from.getString(StringFog.decode(new byte[]{}, new byte[]{})); // 必须
            description = from.optString(StringFog.decode(new byte[]{}, new byte[]{})); // 可选
            index = from.getInt(StringFog.decode(new byte[]{}, new byte[]{})); // 必须
            width = from.optInt(StringFog.decode(new byte[]{}, new byte[]{})); // 可选
            height = from.optInt(StringFog.decode(new byte[]{}, new byte[]{})); // 可选
            extra = from.optString(StringFog.decode(new byte[]{}, new byte[]{})); // 可选
        } catch (Exception e) {
            LogUtils.w(StringFog.decode(new byte[]{}, new byte[]{}),
                    StringFog.decode(new byte[]{}, new byte[]{}), e);
        }
    }

    private int getType() {
        return type;
    }

    private String getSource() {
        return source;
    }

    private int getWidth() {
        return width;
    }

    private int getHeight() {
        return height;
    }

    private String getDescription() {
        return description;
    }

    private int getIndex() {
        return index;
    }

    private String getExtra() {
        return extra;
    }
}
