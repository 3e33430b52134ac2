/*
 * Stand-in for the Google Play services advertising-id client: the id is a random UUID made once and kept in the
 * app's preferences. The stand-in has no opt-out setting, so tracking is never limited.
 */
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class AdvertisingIdClient {
    public static Info getAdvertisingIdInfo(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("com.google.android.gms.ads.identifier", Context.MODE_PRIVATE);
        String id = preferences.getString("id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("id", id).apply();
        }
        return new Info(id, false);
    }

    public static final class Info {
        private final String m_id;
        private final boolean m_limitAdTrackingEnabled;

        public Info(String id, boolean limitAdTrackingEnabled) {
            m_id = id;
            m_limitAdTrackingEnabled = limitAdTrackingEnabled;
        }

        public String getId() {
            return m_id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return m_limitAdTrackingEnabled;
        }
    }
}
