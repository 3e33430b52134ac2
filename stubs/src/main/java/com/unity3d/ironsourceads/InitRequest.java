/*
 * Stand-in for the ironSource ad SDK (com.ironsource.mediationsdk, com.unity3d.ironsourceads): a plain
 * replacement of the outside ad service with only the members that the plug-in calls.
 */
package com.unity3d.ironsourceads;

import java.util.List;

public class InitRequest {
    public final String appKey;
    public final List<IronSourceAds.AdFormat> legacyAdFormats;

    private InitRequest(String appKey, List<IronSourceAds.AdFormat> legacyAdFormats) {
        this.appKey = appKey;
        this.legacyAdFormats = legacyAdFormats;
    }

    public static class Builder {
        private final String m_appKey;
        private List<IronSourceAds.AdFormat> m_legacyAdFormats;

        public Builder(String appKey) {
            m_appKey = appKey;
        }

        public Builder withLegacyAdFormats(List<IronSourceAds.AdFormat> adFormats) {
            m_legacyAdFormats = adFormats;
            return this;
        }

        public InitRequest build() {
            return new InitRequest(m_appKey, m_legacyAdFormats);
        }
    }
}
