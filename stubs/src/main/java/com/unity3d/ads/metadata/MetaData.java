/*
 * Stand-in for the Unity Ads SDK (com.unity3d.ads, com.unity3d.services.banners): a plain replacement of
 * the outside ad service with only the members that the plug-in and its Nimbus extensions call.
 * Entries are set under the current category and kept process-wide on commit.
 */
package com.unity3d.ads.metadata;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MetaData {
    private static final Map<String, Object> s_committed = new HashMap<>();
    private final Map<String, Object> m_entries = new HashMap<>();
    private String m_category;

    public MetaData(Context context) {
    }

    public void setCategory(String category) {
        m_category = category;
    }

    public boolean set(String key, Object value) {
        m_entries.put(m_category == null ? key : m_category + "." + key, value);
        return true;
    }

    public void commit() {
        synchronized (s_committed) {
            s_committed.putAll(m_entries);
        }
    }
}
