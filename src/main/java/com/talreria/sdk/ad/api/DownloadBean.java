/*
 * Holds a parsed JSON response: an integer code plus a nested data object carrying a name and a
 * URL. parse builds the bean, and isSuccess treats code 0 as success.
 */
package com.talreria.sdk.ad.api;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.core.utils.CoreUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class DownloadBean {

    /**
     * The default of -1 means a bean not filled by parse reports failure.
     */
    private int code = -1;
    private DataBean data;

    /**
     * Invalid JSON, a missing data object or a missing field makes the JSONObject getters throw.
     * The exception goes to CoreUtils.handleExceptions and the method returns null, so callers
     * must check for null.
     */
    private static DownloadBean parse(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject data = jsonObject.getJSONObject(StringFog.a(new byte[]{}, new byte[]{}));
            DownloadBean downloadBean = new DownloadBean();
            downloadBean.data = new DataBean();
            downloadBean.code = jsonObject.getInt(StringFog.a(new byte[]{}, new byte[]{}));
            downloadBean.data.name = data.getString(StringFog.a(new byte[]{}, new byte[]{}));
            downloadBean.data.url = data.getString(StringFog.a(new byte[]{}, new byte[]{}));
            return downloadBean;
        } catch (Exception e) {
            CoreUtils.handleExceptions(e);
        }
        return null;
    }

    private boolean isSuccess() {
        return code == 0;
    }

    private DataBean getData() {
        return data;
    }

    /**
     * DataBean is Serializable while the outer DownloadBean is not.
     */
    public static class DataBean implements Serializable {

        private String url;
        private String name;

        private String getUrl() {
            return url;
        }

        private String getName() {
            return name;
        }

        @Override
        public String toString() {
            return StringFog.a(new byte[]{}, new byte[]{}) + url + '\'' + StringFog.a(new byte[]{}, new byte[]{}) + name + '\'' + '}';
        }
    }
}
