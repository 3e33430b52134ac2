/*
 * Builds a button model from one JSON object, holding an integer type and a text string read by
 * keys from StringFog.a.
 */
package com.talreria.sdk.ad.api.model;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.core.utils.LogUtils;

import org.json.JSONObject;

public class AdButton {

    public int type;
    public String text;

    public AdButton(JSONObject object) {
        try {
            this.type = object.getInt(StringFog.a(new byte[]{}, new byte[]{}));
            this.text = object.getString(StringFog.a(new byte[]{}, new byte[]{}));
        } catch (Exception e) {
            // A missing or mistyped key lands here; type is read first, so if it fails, text stays
            // null too, but the object is still built.
            LogUtils.w(StringFog.a(new byte[]{}, new byte[]{}), StringFog.a(new byte[]{}, new byte[]{}), e);
        }
    }

    private int type() {
        return type;
    }

    private String text() {
        return text;
    }
}
