/*
 * Reads a link's integer type and URL from a JSON object. Any parse error is swallowed without
 * logging, so a bad entry yields a link with type 0 and possibly a null url.
 */
package com.talreria.sdk.ad.api.model;

import com.talreria.sdk.StringFog;

import org.json.JSONObject;

public class AdLink {

    public int type;
    public String url;

    public AdLink(JSONObject object) {
        try {
            this.type = object.getInt(StringFog.a(new byte[]{}, new byte[]{}));
            this.url = object.getString(StringFog.a(new byte[]{}, new byte[]{}));
        } catch (Exception e) {

        }
    }

    private int type() {
        return type;
    }

    private String url() {
        return url;
    }
}
