/*
 * Stand-in for Facebook Audience Network (com.facebook.ads): initialisation always succeeds; the listener is called
 * on the main looper.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Initialisation here succeeds at once with a fixed result, and isInitialized turns true before
 * the listener runs, unlike the real SDK, which can report failure and only finishes later.
 */
public class AudienceNetworkAds {
    private static boolean s_initialized;

    public interface InitListener {
        void onInitialized(InitResult result);
    }

    public static class InitResult {
        private final boolean m_success;
        private final String m_message;

        InitResult(boolean success, String message) {
            m_success = success;
            m_message = message;
        }

        public boolean isSuccess() {
            return m_success;
        }

        public String getMessage() {
            return m_message;
        }
    }

    public static class InitSettingsBuilder {
        private InitListener m_listener;

        public InitSettingsBuilder withInitListener(InitListener listener) {
            m_listener = listener;
            return this;
        }

        public InitSettingsBuilder withMediationService(String mediationService) {
            AdSettings.setMediationService(mediationService);
            return this;
        }

        public void initialize() {
            s_initialized = true;
            if (m_listener != null) {
                InitListener listener = m_listener;
                new Handler(Looper.getMainLooper()).post(() -> listener.onInitialized(new InitResult(true, "Initialized")));
            }
        }
    }

    public static InitSettingsBuilder buildInitSettings(Context context) {
        return new InitSettingsBuilder();
    }

    public static void initialize(Context context) {
        buildInitSettings(context).initialize();
    }

    public static boolean isInitialized(Context context) {
        return s_initialized;
    }
}
