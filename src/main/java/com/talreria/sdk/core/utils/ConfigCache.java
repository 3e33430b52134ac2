/*
 * Keeps a map from each service name to that service's config JSON object, filled from
 * APConfigManager's current config and filled again whenever the manager reports an update. The
 * static initializer loads once and registers a listener whose onConfigUpdated calls reloadConfig.
 * loadConfigs walks groups of services, matches each service against a list of config objects by a
 * name field, and stores the matches; getConfigValue then reads one string field from a stored
 * object.
 */
package com.talreria.sdk.core.utils;

import com.talreria.sdk.StringFog;
import com.talreria.sdk.core.utils.config.APConfigManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigCache {
    private static final String TAG = StringFog.decode(new byte[]{}, new byte[]{});
    /**
     * A concurrent map lets listener-driven reloads and readers touch the cache without outside
     * locking; reloads only put entries, so a name dropped from a newer config keeps its old
     * object.
     */
    private static final Map<String, JSONObject> configCache = new ConcurrentHashMap();

    static {
        // Both branches call loadConfigs; the readiness flag changes only which message is logged.
        if (!APConfigManager.getInstance().configReady) {
            //没准备好
            LogUtils.i(StringFog.decode(new byte[]{}, new byte[]{}), StringFog.decode(new byte[]{}, new byte[]{}));
            loadConfigs();
        } else {
            //准备好了
            LogUtils.i(StringFog.decode(new byte[]{}, new byte[]{}), StringFog.decode(new byte[]{}, new byte[]{}));
            loadConfigs();
        }
        // 配置更新后重新加载
        APConfigManager.getInstance().addConfigChangeListener(
                new APConfigManager.ConfigChangeListener() {
                    @Override
                    public final void onConfigRefreshFailed() {
                    }

                    @Override
                    public final void onConfigUpdated() {
                        LogUtils.i(StringFog.decode(new byte[]{}, new byte[]{}), StringFog.decode(new byte[]{}, new byte[]{}));
                        reloadConfig();
                    }

                    @Override
                    public final void onConfigRefreshStarted() {
                    }
                }
        );
    }

    static void reloadConfig() {
        loadConfigs();
    }

    /**
     * Any failure, such as a missing key or a wrong type, is caught as Throwable and logged;
     * entries stored before the failure stay in the cache.
     */
    private static final void loadConfigs() {

        try {
            JSONObject services = APConfigManager.getInstance().getCurrentConfig().getConfigObject().getJSONObject(StringFog.decode(new byte[]{}, new byte[]{}));
            JSONArray serviceGroups = services.getJSONArray(StringFog.decode(new byte[]{}, new byte[]{}));
            JSONArray configObj = services.getJSONArray(StringFog.decode(new byte[]{}, new byte[]{}));
            for (int i = 0; i < serviceGroups.length(); i++) {
                JSONObject group = serviceGroups.getJSONObject(i);
                // optJSONArray lets a group without this array be skipped instead of aborting the
                // whole load.
                JSONArray services2 = group.optJSONArray(StringFog.decode(new byte[]{}, new byte[]{}));
                if (services2 != null) {
                    for (int j = 0; j < services2.length(); j++) {
                        JSONObject service = services2.getJSONObject(j);
                        String name = service.getString(StringFog.decode(new byte[]{}, new byte[]{}));
                        // The config is matched on a different field of the service than the name
                        // used as the cache key.
                        JSONObject serviceConfig = findConfigObject(configObj, service.getString(StringFog.decode(new byte[]{}, new byte[]{})));
                        if (serviceConfig == null) {
                            LogUtils.w(TAG, StringFog.decode(new byte[]{}, new byte[]{}) + name);

                        } else {
                            LogUtils.i(TAG, StringFog.decode(new byte[]{}, new byte[]{}) + name);
                            // When two services share a name, the later one overwrites the
                            // earlier.
                            configCache.put(name, serviceConfig);
                        }
                    }
                }
            }

            LogUtils.i(TAG, StringFog.decode(new byte[]{}, new byte[]{}) + configCache);

        } catch (Throwable throwable) {
            LogUtils.w(TAG, StringFog.decode(new byte[]{}, new byte[]{}), throwable);
        }
    }

    private static JSONObject getConfigJson(String name) {
        // ConcurrentHashMap.get throws NullPointerException on a null key, so a null name is
        // turned away here first.
        if (name == null) {
            return null;
        }

        return configCache.get(name);
    }

    public static final String getConfigValue(String name) {
        String value = null;
        JSONObject configJson = getConfigJson(name);
        if (configJson != null) {
            // optString yields an empty string when the field is missing; null is returned only
            // when no entry exists for the name.
            value = configJson.optString(StringFog.decode(new byte[]{}, new byte[]{}));
        }
        return value;
    }

    /**
     * Returns the first config whose matching field equals serviceName; a null or empty array, a
     * null name, no match, or an exception during the scan (such as an entry that lacks the field)
     * all give null.
     */
    private static final JSONObject findConfigObject(JSONArray configObj, String serviceName) {

        if (configObj != null && configObj.length() != 0 && serviceName != null) {

            try {
                for (int i = 0; i < configObj.length(); i++) {

                    JSONObject config = configObj.getJSONObject(i);

                    if (config.getString(StringFog.decode(new byte[]{}, new byte[]{})).equals(serviceName)) {
                        return config;
                    }
                }
            } catch (Throwable ignored) {
                return null;
            }
        }

        return null;
    }

}
