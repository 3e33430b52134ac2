/*
 * Stand-in for the Smaato SDK (com.smaato.sdk): SDK settings.
 */
package com.smaato.sdk.core;

import com.smaato.sdk.core.log.LogLevel;

/**
 * build() copies the builder's settings into final fields, which this stub keeps without getters
 * to read them back.
 */
public class Config {
    private final boolean m_httpsOnly;
    private final boolean m_loggingEnabled;
    private final LogLevel m_logLevel;

    private Config(ConfigBuilder builder) {
        m_httpsOnly = builder.m_httpsOnly;
        m_loggingEnabled = builder.m_loggingEnabled;
        m_logLevel = builder.m_logLevel;
    }

    public static ConfigBuilder builder() {
        return new ConfigBuilder();
    }

    public static class ConfigBuilder {
        private boolean m_httpsOnly;
        private boolean m_loggingEnabled;
        private LogLevel m_logLevel;

        public ConfigBuilder setHttpsOnly(boolean httpsOnly) {
            m_httpsOnly = httpsOnly;
            return this;
        }

        public ConfigBuilder enableLogging(boolean enabled) {
            m_loggingEnabled = enabled;
            return this;
        }

        public ConfigBuilder setLogLevel(LogLevel logLevel) {
            m_logLevel = logLevel;
            return this;
        }

        public Config build() {
            return new Config(this);
        }
    }
}
