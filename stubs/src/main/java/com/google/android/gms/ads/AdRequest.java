/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads): an ad request with its network extras and bid markup.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * A request holds the builder's extras map, keyed by adapter class, so a second bundle for one
 * class replaces the first.
 */
public class AdRequest {
    final Map<Class<?>, Bundle> networkExtras;
    final String adString;

    protected AdRequest(Map<Class<?>, Bundle> networkExtras, String adString) {
        this.networkExtras = networkExtras;
        this.adString = adString;
    }

    public static class Builder {
        private final Map<Class<?>, Bundle> m_networkExtras = new HashMap<>();
        private String m_adString;

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle networkExtras) {
            m_networkExtras.put(adapterClass, networkExtras);
            return this;
        }

        public Builder setAdString(String adString) {
            m_adString = adString;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(m_networkExtras, m_adString);
        }
    }
}
