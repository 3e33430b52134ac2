/*
 * Stand-in for the Smaato SDK (com.smaato.sdk): extra request parameters, here the id of a saved bid.
 */
package com.smaato.sdk.core.ad;

public class AdRequestParams {
    private final String m_ubUniqueId;

    private AdRequestParams(String ubUniqueId) {
        m_ubUniqueId = ubUniqueId;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private String m_ubUniqueId;

        public Builder setUBUniqueId(String ubUniqueId) {
            m_ubUniqueId = ubUniqueId;
            return this;
        }

        public AdRequestParams build() {
            return new AdRequestParams(m_ubUniqueId);
        }
    }
}
