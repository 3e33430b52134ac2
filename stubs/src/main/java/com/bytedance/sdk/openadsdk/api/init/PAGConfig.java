/*
 * Stand-in for the Pangle ad SDK (com.bytedance.sdk.openadsdk.api): a plain replacement of the outside ad
 * service with only the members that the plug-in calls.
 */
package com.bytedance.sdk.openadsdk.api.init;

public class PAGConfig {
    private static int s_gdprConsent = -1;
    public final String appId;
    public final boolean debugLog;

    private PAGConfig(String appId, boolean debugLog) {
        this.appId = appId;
        this.debugLog = debugLog;
    }

    public static void setGDPRConsent(int consent) {
        s_gdprConsent = consent;
    }

    public static class Builder {
        private String m_appId;
        private boolean m_debugLog;

        public Builder appId(String appId) {
            m_appId = appId;
            return this;
        }

        public Builder debugLog(boolean debugLog) {
            m_debugLog = debugLog;
            return this;
        }

        public Builder setGDPRConsent(int consent) {
            PAGConfig.setGDPRConsent(consent);
            return this;
        }

        public PAGConfig build() {
            return new PAGConfig(m_appId, m_debugLog);
        }
    }
}
